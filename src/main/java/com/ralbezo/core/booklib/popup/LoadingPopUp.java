/*
 * Shows a small loading popup whose image cycles through eleven frames while it is displayed.
 * ShowPopup hides any earlier loading popup, shows this one and schedules a Timer task every 200
 * ms. The task posts a message to a Handler, which swaps the frame on the Handler's own thread
 * rather than the Timer thread. Dismissing cancels and drops both the timer and the task, and
 * ShowPopup builds a new timer when needed, since a cancelled Timer cannot be reused.
 */
package com.ralbezo.core.booklib.popup;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BasePopUp;
import com.ralbezo.core.booklib.interfaces.IActivityInterface;
import com.ralbezo.core.booklib.utility.Constant;
import com.ralbezo.core.booklib.utility.DisplayUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 *加载框
 */
public class LoadingPopUp extends BasePopUp implements IActivityInterface {
    /**
     * Cancelled and set to null on dismiss; ShowPopup creates a new one when it is null.
     */
    private Timer timer;
    private TimerTask task;

    private ImageView loadingimg;
    /**
     * One-based index of the next frame; it wraps from 12 back to 1.
     */
    private int timerimgcnt = 1;
    private int[] imgs = null;

    public LoadingPopUp(Context ctx) {
        super(ctx);
        try{
            super.Init();

            this.ctx = ctx;
            inflater = LayoutInflater.from(this.ctx);
            popupview = inflater.inflate(R.layout.popup_loading, null);
            // Dismisses any earlier showing loading popup before this one becomes the tracked
            // instance.
            HidePopup();
            instance = this;
            setContentView(popupview);

            // 131 dp converted to pixels for the device density, giving a square window.
            int width = DisplayUtil.dip2px(this.ctx,131);
            int height = DisplayUtil.dip2px(this.ctx,131);
            this.setWidth(width);
            this.setHeight(height);
            this.setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.touming_background));

            // 设置点击窗口外边窗口消失
            setOutsideTouchable(true);
            setTouchable(true);
            setFocusable(true);

            this.InitUI();
            this.InitData();
            this.InitListener();
            timer = new Timer();
        }
        catch (Exception ex){
            // Any failure during setup hides whichever loading popup is tracked.
            this.HidePopup();
        }
    }
    @Override
    public void InitPopupUI() {
        imgs = new int[]{
                R.mipmap.loading_01,
                R.mipmap.loading_02,
                R.mipmap.loading_03,
                R.mipmap.loading_04,
                R.mipmap.loading_05,
                R.mipmap.loading_06,
                R.mipmap.loading_07,
                R.mipmap.loading_08,
                R.mipmap.loading_09,
                R.mipmap.loading_10,
                R.mipmap.loading_11
        };
        this.loadingimg=(ImageView)this.popupview.findViewById(R.id.loadingimg);
    }

    @Override
    public void InitPopupData() {
    }
    @Override
    public void InitPopupListener() {
    }
    @Override
    public BasePopUp GetInstance() {
        return instance;
    }
    @Override
    public void ClearInstance() {
        instance = null;
    }
    @Override
    public void HideCurrentPopup() {
        HidePopup();
    }

    /**
     * Stops the timer and task however the popup closes, so frame ticks stop with it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public static LoadingPopUp instance = null;//唯一静态本LoadingPopUp对象
    /**
     * Only when the tracked popup is showing, cancels its timer and task, dismisses it and clears
     * the static reference; exceptions are printed, not thrown.
     */
    public static void HidePopup() {
        try {
            if (instance != null && instance.isShowing()) {
                if (instance.timer != null) {
                    instance.timer.cancel();
                }
                if (instance.task != null) {
                    instance.task.cancel();
                }
                instance.task = null;
                instance.timer = null;
                instance.dismiss();
                instance = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 循环切换加载动画图片
    private Handler handler = new Handler() {
        // Runs on the Looper of the thread that built the popup. With timerimgcnt at 11, it shows
        // imgs[10] and moves to 12; the next tick resets to 1 and shows imgs[0]. One full cycle is
        // therefore 11 ticks, about 2.2 s.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == Constant.Msg_Loading_UpdateLoadingUI) {
                if (timerimgcnt > 11) {
                    timerimgcnt = 1;
                }
                loadingimg.setBackgroundResource(imgs[timerimgcnt - 1]);
                timerimgcnt++;
            }
        }
    };

    /**
     * Creates a fresh task each time, since a cancelled TimerTask cannot be scheduled again.
     */
    private void getnewtask() {
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(Constant.Msg_Loading_UpdateLoadingUI);
            }
        };
    }

    public void ShowPopup(View v, Integer align, Integer x, Integer y) {
        // HidePopup may dismiss this same popup and set its timer to null, which is why the timer
        // is rebuilt below when null.
        this.HidePopup();
        instance = this;
        if (timer == null) {
            timer = new Timer();
        }
        showAtLocation(v, align, x, y);
        if(task!=null){
            task.cancel();
        }
        getnewtask();
        // The first frame fires at once, then one every 200 ms.
        timer.schedule(task, 0, 200);
    }
}
