package com.ralbezo.core.booklib.widget.noscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView as tall as all its rows, for use inside a scroll view; it never scrolls itself.
 * isonmeasure is true from a measure pass until the next layout, so adapters can skip binding the
 * rows that are only measured.
 */
public class NoScrollListView extends ListView {

    public boolean isonmeasure;

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isonmeasure = true;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isonmeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
