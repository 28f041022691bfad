/*
 * Supplies a plain ListView to PullToRefreshBase and reports when the list sits at either end.
 * That report decides whether a drag pulls out the header or the footer.
 */
package com.ralbezo.core.booklib.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that is pulled down at its first row to refresh and, when enabled, pulled up at its
 * last row to load more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    /** Listens to the list's scrolling. */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        // An empty list counts as being at both its top and its bottom, so either pull can start.
        if (list.getCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        // Position 0 alone is not enough: the first row must also not be scrolled partly off,
        // meaning its top is no higher than the list's top padding.
        return list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // Likewise, the last visible row must be the adapter's last row and must sit fully above
        // the bottom padding.
        return list.getLastVisiblePosition() == list.getCount() - 1
                && (last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
}
