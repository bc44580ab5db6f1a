/*
 * Drives two behaviours of the headlines RecyclerView from scroll events: enabling pull-to-refresh
 * only at the top of the list, and starting image prefetch. Prefetch runs when scrolling settles
 * to idle and on any scroll callback with no vertical movement. The refresh toggle reads the
 * fragment's recyclerView, swipeRefresh and showingSavedItems fields afresh on each callback.
 */
package app.fragments;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class FeedScrollListener extends RecyclerView.OnScrollListener {

    public final HeadlinesFragment fragment;

    public FeedScrollListener(HeadlinesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            HeadlinesFragment.prefetchUpcomingImages(fragment);
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Pull-to-refresh is enabled only while the first laid-out child is adapter position 0.
        // The state is left alone while showingSavedItems is set.
        if (fragment.recyclerView != null && fragment.swipeRefresh != null && !fragment.showingSavedItems) {
            boolean enable = false;
            if (fragment.recyclerView.getChildCount() > 0) {
                // The layout manager must be a GridLayoutManager, because the cast is
                // unconditional.
                GridLayoutManager layoutManager = (GridLayoutManager)fragment.recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // NO_POSITION (-1) is returned when no item is fully visible, which leaves
                    // refresh disabled. So a partly clipped first row also disables it.
                    int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (pos == 0) {
                        enable = true;
                    }
                }
            }
            // setEnabled is called only when the state actually changes, not on every scroll
            // frame.
            if (fragment.swipeRefresh.isEnabled() != enable) {
                fragment.swipeRefresh.setEnabled(enable);
            }
        }
        // RecyclerView also calls onScrolled with zero deltas after a layout pass, so prefetch
        // runs after layout as well as on horizontal-only movement.
        if (dy == 0) {
            HeadlinesFragment.prefetchUpcomingImages(fragment);
        }
    }
}
