package com.ralbezo.core.booklib.widget.noscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView as tall as all its rows, for use inside a scroll view; it never scrolls itself.
 * isonmeasure stays false, so adapters fill in the rows that are measured and the list's height is
 * that of its filled rows.
 */
public class NoScrollListView extends ListView {

    public boolean isonmeasure;

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
