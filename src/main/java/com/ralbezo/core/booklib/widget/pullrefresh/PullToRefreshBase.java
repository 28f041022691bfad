package com.ralbezo.core.booklib.widget.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A vertical layout of a header text, the refreshable view and a footer text. Dragging down while
 * the refreshable view is at its top pulls the header out; let go past the trigger height, it
 * stays showing "正在刷新..." and onPullDownToRefresh is called. Dragging up at the bottom does the
 * same with the footer and onPullUpToRefresh (only when pull-load is enabled, which it is not by
 * default). The screen ends each with onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** A finger drag of 2 px pulls the header out by 1 px. */
    private static final float RESISTANCE = 2f;

    private T refreshableView;
    private TextView headerView;
    private TextView footerView;
    private OnRefreshListener<T> listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean refreshing = false;
    private boolean loading = false;
    /** 1 while pulling the header down, -1 while pulling the footer up, 0 otherwise. */
    private int pulling = 0;
    private float downY;
    private int touchSlop;
    private int triggerHeight;
    private String lastUpdateTime = "";

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = createIndicator(context);
        footerView = createIndicator(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its top, so a drag down pulls the header. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its bottom, so a drag up pulls the footer. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    /** Starts a pull-down refresh from code, as if the user had pulled the header out. */
    public void doPullRefreshing() {
        if (pullRefreshEnabled && !refreshing && !loading) {
            startRefreshing();
        }
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        setIndicatorHeight(headerView, 0);
    }

    public void onPullUpRefreshComplete() {
        loading = false;
        setIndicatorHeight(footerView, 0);
    }

    /** Records now as the last update; the header shows it the next time it is pulled. */
    public void setLastUpdateTime() {
        lastUpdateTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
            checkPullStart(ev.getY());
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    checkPullStart(ev.getY());
                }
                int offset = (int) ((ev.getY() - downY) / RESISTANCE);
                if (pulling > 0) {
                    pullIndicator(headerView, Math.max(offset, 0), "下拉刷新", "松开刷新");
                } else if (pulling < 0) {
                    pullIndicator(footerView, Math.max(-offset, 0), "上拉加载更多", "松开加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling > 0) {
                    if (headerView.getLayoutParams().height >= triggerHeight) {
                        startRefreshing();
                    } else {
                        setIndicatorHeight(headerView, 0);
                    }
                } else if (pulling < 0) {
                    if (footerView.getLayoutParams().height >= triggerHeight) {
                        startLoading();
                    } else {
                        setIndicatorHeight(footerView, 0);
                    }
                }
                pulling = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void checkPullStart(float y) {
        float dy = y - downY;
        if (Math.abs(dy) <= touchSlop || refreshing || loading) {
            return;
        }
        if (dy > 0 && pullRefreshEnabled && isReadyForPullDown()) {
            pulling = 1;
        } else if (dy < 0 && pullLoadEnabled && isReadyForPullUp()) {
            pulling = -1;
        }
    }

    private void pullIndicator(TextView indicator, int height, String pullText, String releaseText) {
        String text = height >= triggerHeight ? releaseText : pullText;
        if (!lastUpdateTime.equals("")) {
            text = text + "\n最后更新：" + lastUpdateTime;
        }
        indicator.setText(text);
        setIndicatorHeight(indicator, height);
    }

    private void startRefreshing() {
        refreshing = true;
        headerView.setText("正在刷新...");
        setIndicatorHeight(headerView, triggerHeight);
        if (listener != null) {
            listener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        loading = true;
        footerView.setText("正在加载...");
        setIndicatorHeight(footerView, triggerHeight);
        if (listener != null) {
            listener.onPullUpToRefresh(this);
        }
    }

    private void setIndicatorHeight(TextView indicator, int height) {
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            indicator.setLayoutParams(lp);
        }
    }

    private static TextView createIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextSize(14);
        indicator.setTextColor(Color.GRAY);
        return indicator;
    }
}
