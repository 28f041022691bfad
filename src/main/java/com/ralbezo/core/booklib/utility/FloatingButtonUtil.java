/*
 * Shows a draggable floating view over the app window through WindowManager, using an image loaded
 * from the AppAdInfo. The view starts at the bottom-right corner, lifted by the given bottom
 * height. createFloatView must run first; the show, hide and remove methods do nothing while
 * manager or view is null. A gesture that ends within 20 pixels of its start counts as a tap and
 * calls the listener set through onFloatViewClick, which passes the info's recommendation to
 * CommandHelper and reports the click. A longer drag hides the view, as does the close button, and
 * hiding also clears the ad info in LocalData.
 */
package com.ralbezo.core.booklib.utility;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.db.LocalData;
import com.ralbezo.core.booklib.entity.ad.AppAdInfo;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.webservice.AdDataService;

public class FloatingButtonUtil {

    private ImageView drag_iv;
    private ImageView drag_close;
    private FrameLayout drag_rl;

    private Context context;
    private AppAdInfo info = null;
    private CommandHelper helper = null;

    // 定义浮动窗口布局
    private View view;
    // 窗口管理器
    private WindowManager manager;

    /**
     * 点击事件
     */
    private View.OnClickListener listener;

    public FloatingButtonUtil(Context context, CommandHelper helper,
                              AppAdInfo icon) {
        this.context = context;
        this.helper = helper;
        this.info = icon;
    }

    public void createFloatView(int bottom_height) {
        manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        view = LayoutInflater.from(context).inflate(R.layout.draglayout, null);
        drag_iv = (ImageView) view.findViewById(R.id.drag_iv);
        drag_close = (ImageView) view.findViewById(R.id.drag_close);
        drag_rl = (FrameLayout) view.findViewById(R.id.drag_rl);
        // Measuring with UNSPECIFIED gives the layout's natural size, which becomes the window
        // size, because the view is not attached yet.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        drag_rl.measure(w, h);
        int width = drag_rl.getMeasuredWidth();
        int height = drag_rl.getMeasuredHeight();

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // These flags let key input and touches outside the view reach the window beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = width;
        params.height = height;
        params.gravity = Gravity.LEFT | Gravity.TOP;

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // Example: a 1080x1920 screen, a 150x150 view and bottom_height 100 give x = 930 and y =
        // 1670, so the view sits flush right and 100 px above the bottom edge.
        params.x = screenWidth - width;
        params.y = screenHeight - height - bottom_height;

        ImageLoader loader = new ImageLoader(context, true);
        if (info != null && StringUtils.isNotNull(info.getAdImage())) {
            loader.loadImage(info.getAdImage(), drag_iv);
        }

        // 调用touch事件
        view.setOnTouchListener(new View.OnTouchListener() {
            // 手指第一次落下的位置
            float lastX, lastY;
            int oldOffsetX, oldOffsetY;
            int tag = 0;// 悬浮球 所需成员变量

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                float x = event.getX();
                float y = event.getY();
                // tag 0 means no drag is under way, so the start position is captured only then;
                // ACTION_UP compares the end position against it.
                if (tag == 0) {
                    oldOffsetX = params.x; // 偏移量
                    oldOffsetY = params.y; // 偏移量
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    lastX = x;
                    lastY = y;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // lastX is set only on ACTION_DOWN, so each move adds a third of the finger's
                    // distance from the down point; a move event 60 px right of it adds 20 to
                    // params.x.
                    params.x += (int) (x - lastX) / 3; // 减小偏移量,防止过度抖动
                    params.y += (int) (y - lastY) / 3; // 减小偏移量,防止过度抖动
                    tag = 1;
                    manager.updateViewLayout(view, params); // 刷新显示
                } else if (action == MotionEvent.ACTION_UP) {
                    int newOffsetX = params.x;
                    int newOffsetY = params.y;
                    // Example: a net shift of (15, -10) is a tap, while (25, 0) counts as a drag
                    // and hides the view.
                    if (Math.abs(oldOffsetX - newOffsetX) <= 20
                            && Math.abs(oldOffsetY - newOffsetY) <= 20) {// 误差像素可设置大些
                        tag = 0;
                        if (listener != null) {
                            listener.onClick(view);
                        }
                    } else {
                        tag = 0;
                        hideFloatView();
                    }
                }
                // Consuming every event keeps the whole gesture, up to ACTION_UP, delivered to
                // this listener.
                return true;
            }
        });

        // 点击浮动窗口后执行事件
        onFloatViewClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ReportAdClick();
            }
        });

        // 点击取消按钮后执行事件
        drag_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideFloatView();
            }
        });

        // The listeners are attached before the window manager shows the view.
        manager.addView(view, params);
    }

    /**
     * 点击浮动窗口后执行事件
     *
     * @param listener
     */
    public void onFloatViewClick(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * 删除浮动窗口
     */
    public void removeFloatView() {
        if (manager != null && view != null) {
            // Clearing view and manager after the synchronous removal turns later show, hide and
            // remove calls into no-ops.
            manager.removeViewImmediate(view);
            view = null;
            manager = null;
        }
    }

    /**
     * 隐藏浮动窗口
     */
    public void hideFloatView() {
        // Hiding only sets GONE; the view stays attached until removeFloatView.
        if (manager != null && view != null && view.isShown()) {
            view.setVisibility(View.GONE);
            LocalData.getInstance(context).SetAdInfo(null);
        }
    }

    /**
     * 显示浮动窗口
     */
    public void showFloatView() {
        if (manager != null && view != null && !view.isShown()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The recommendation runs on the calling thread, while the report by ad number runs on a new
     * thread.
     */
    private void ReportAdClick() {
        if (info != null && info.getAdRecom() != null) {
            helper.HandleOp(info.getAdRecom());
        }
        if (info != null && StringUtils.isNotNull(info.getAdNO())) {
            try {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        AdDataService.ReportAdClick(context, info.getAdNO());
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
