// Stand-in for MultiStateView (com.kennyc.view.MultiStateView), written from this app's callers: a
// FrameLayout whose direct children carry android:tag "content", "loading", "error" or "empty"; it
// shows the child of its current state (CONTENT at first) and hides the other tagged children.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Locale;

public class MultiStateView extends FrameLayout {

    /**
     * The view states; a state's child carries the state's name in lower case as its tag.
     */
    public enum c_2 {
        CONTENT,
        LOADING,
        ERROR,
        EMPTY
    }

    private c_2 viewState = c_2.CONTENT;

    public MultiStateView(Context context) {
        super(context);
    }

    /**
     * This stub reads none of attrs, so the starting state is always CONTENT and a state's view
     * comes only from a tagged child; MultiStateView takes its starting state and its loading,
     * error and empty layouts from its msv_ attributes.
     */
    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public c_2 getViewState() {
        return viewState;
    }

    public void setViewState(c_2 state) {
        viewState = state;
        for (int i = 0; i < getChildCount(); i++) {
            applyState(getChildAt(i));
        }
    }

    /**
     * The child shown for state, or null when there is none.
     */
    public View b(c_2 state) {
        String tag = tagOf(state);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (tag.equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        applyState(child);
        super.addView(child, index, params);
    }

    private static String tagOf(c_2 state) {
        return state.name().toLowerCase(Locale.ROOT);
    }

    private void applyState(View child) {
        Object tag = child.getTag();
        for (c_2 state : c_2.values()) {
            if (tagOf(state).equals(tag)) {
                child.setVisibility(state == viewState ? View.VISIBLE : View.GONE);
                return;
            }
        }
    }
}
