package app.fragments;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class FeedScrollListener extends RecyclerView.q_2 {

    public final HeadlinesFragment fragment;

    public FeedScrollListener(HeadlinesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(int newState, RecyclerView recyclerView) {
        // Prefetch upcoming images only once scrolling has come to rest.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            HeadlinesFragment.prefetchUpcomingImages(fragment);
        }
    }

    @Override
    public final void b(RecyclerView recyclerView, int dx, int dy) {
        // Pull-to-refresh is enabled only while the first laid-out child is adapter position 0.
        // The state is left alone while feedChanged is set.
        if (fragment.recyclerView != null && fragment.swipeRefresh != null && !fragment.feedChanged) {
            boolean enable = false;
            if (fragment.recyclerView.getChildCount() > 0) {
                GridLayoutManager layoutManager = (GridLayoutManager)fragment.recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    View firstView = layoutManager.S0(0, layoutManager.x(), true, false);
                    int pos = firstView == null ? RecyclerView.NO_POSITION : RecyclerView.m_2.I(firstView);
                    if (pos == 0) {
                        enable = true;
                    }
                }
            }
            // Call setEnabled only when the state actually flips.
            if (fragment.swipeRefresh.isEnabled() != enable) {
                fragment.swipeRefresh.setEnabled(enable);
            }
        }
        // A callback with no vertical movement also triggers a prefetch.
        if (dy == 0) {
            HeadlinesFragment.prefetchUpcomingImages(fragment);
        }
    }
}
