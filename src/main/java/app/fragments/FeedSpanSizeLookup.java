/*
 * Tells the grid how many spans each headline occupies: in grid mode the span stored at that
 * position in the adapter's spanSizes list, otherwise a single span.
 */
package app.fragments;

import androidx.recyclerview.widget.GridLayoutManager;

import app.headlines.HeadlineAdapter;

public final class FeedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final HeadlinesFragment fragment;

    public FeedSpanSizeLookup(HeadlinesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getSpanSize(int position) {
        HeadlineAdapter adapter = (HeadlineAdapter)fragment.recyclerView.getAdapter();
        // With no adapter attached, 0 is reported for every position.
        if (adapter == null) {
            return 0;
        }
        return adapter.gridMode ? adapter.spanSizes.get(position) : 1;
    }
}
