/*
 * Supplies a ProgressBarWebView to PullToRefreshBase, so a pull down can start only while the page
 * is scrolled to its very top.
 */
package com.ralbezo.core.booklib.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.ralbezo.core.booklib.widget.webview.ProgressBarWebView;

/**
 * The app's ProgressBarWebView, pulled down at the top of the page to reload it.
 */
public class PullToRefreshWebView extends PullToRefreshBase<ProgressBarWebView> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ProgressBarWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new ProgressBarWebView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return getRefreshableView().getScrollY() == 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected boolean isReadyForPullUp() {
        ProgressBarWebView webView = getRefreshableView();
        // The content height is scaled by the page's zoom so it is in the same pixels as
        // getScrollY and getHeight. The bottom is reached once the scroll position plus the view's
        // height covers it.
        float contentHeight = webView.getContentHeight() * webView.getScale();
        return webView.getScrollY() + webView.getHeight() >= (int) contentHeight;
    }
}
