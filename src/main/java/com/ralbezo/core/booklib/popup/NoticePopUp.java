/*
 * Builds a transient text notice as a popup window, either a top banner or a bottom dialog chosen
 * by the istop flag. The constructor inflates the matching layout, sets size, background, focus
 * and animation, runs the base init steps, and then fills the chosen layout from the title and
 * message it was given. The static instance field tracks the most recently built notice: each
 * constructor overwrites it, and the static HidePopup dismisses whatever it points at and clears
 * it. The top banner schedules its own dismissal on a Handler, while the bottom dialog closes only
 * through its confirm button or through HidePopup.
 */
package com.ralbezo.core.booklib.popup;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BasePopUp;
import com.ralbezo.core.booklib.utility.StringUtils;

/***
 * 提示
 *
 */

public class NoticePopUp extends BasePopUp {
    /**
     * Shared by all NoticePopUp objects. Each constructor sets it, GetInstance and HidePopup read
     * it, and HidePopup, ClearInstance or the top timer reset it to null.
     */
    public static NoticePopUp instance;
    private String title = "";
    private String message = "";
    // TOP
    private RelativeLayout topnotice_praent;
    private ImageView topnotice_pic;
    private TextView topnotice_title;
    private TextView topnotice_content;
    private Runnable runnable;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * popup. Construction must therefore happen on a thread that has one, normally the UI thread.
     */
    private Handler callback = new Handler() {
    };
    // FOOT
    private RelativeLayout footnotice_parent;
    private ImageView footnotice_pic;
    private TextView footnotice_title;
    private TextView footnotice_content;
    private TextView footnotice_cancel;
    private TextView footnotice_ok;

    public NoticePopUp(Context ctx, boolean istop, String tit, String con) {
        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.title = tit;
        this.message = con;
        inflater = LayoutInflater.from(this.ctx);
        // istop picks the layout and animation style. Clipping is turned off only for the top
        // banner, and only the bottom variant sets soft-input resize.
        if (istop) {
            popupview = inflater.inflate(R.layout.popup_notify_top, null);
            setContentView(popupview);
            // Replaces any earlier notice's reference before the views are filled. The earlier
            // popup is not dismissed here, but HidePopup no longer reaches it.
            instance = this;
            setClippingEnabled(false);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.touming_background));
            setOutsideTouchable(true);
            setTouchable(true);
            setFocusable(true);
            setAnimationStyle(R.style.popup_top_anim);
            InitUI();
            InitData();
            InitListener();
            // InitTopUI reads popupview, so it depends on the inflate and setContentView above.
            InitTopUI();
        } else {
            popupview = inflater.inflate(R.layout.popup_notify_foot, null);
            setContentView(popupview);
            instance = this;
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.touming_background));
            setOutsideTouchable(true);
            setTouchable(true);
            setFocusable(true);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setAnimationStyle(R.style.popup_anim);
            InitUI();
            InitData();
            InitListener();
            InitFootUI();
        }
    }

    @Override
    public void InitPopupUI() {

    }

    @Override
    public void InitPopupData() {

    }

    @Override
    public void InitPopupListener() {

    }

    private void InitTopUI() {
        topnotice_praent = popupview.findViewById(R.id.topnotify_parent);
        // Drawable alpha runs from 0 to 255, so 220 leaves the banner background about 86 percent
        // opaque.
        topnotice_praent.getBackground().setAlpha(220);
        topnotice_pic = popupview.findViewById(R.id.topnotify_pic);
        topnotice_title = popupview.findViewById(R.id.topnotify_title);
        topnotice_content = popupview.findViewById(R.id.topnotify_content);
        topnotice_title.setText(title);
        topnotice_content.setText(message);
        // The icon is always the launcher mipmap; the notice carries no picture of its own.
        topnotice_pic.setImageResource(R.mipmap.ic_launcher);
        // 5000 ms after construction, this hides this popup and clears the static instance if it
        // still refers to it.
        callback.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Because of the isShowing check, a notice that is still not shown when the
                    // timer fires is left alone, and instance is not cleared.
                    if (NoticePopUp.this.isShowing()) {
                        NoticePopUp.this.dismiss();
                        if (instance == NoticePopUp.this) {
                            instance = null;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, 5000);
    }

    private void InitFootUI() {
        footnotice_parent = popupview.findViewById(R.id.footnotify_parent);
        footnotice_pic = popupview.findViewById(R.id.footnotify_pic);
        footnotice_title = popupview.findViewById(R.id.footnotify_title);
        footnotice_content = popupview.findViewById(R.id.footnotify_content);
        footnotice_cancel = popupview.findViewById(R.id.footnotify_cancel);
        footnotice_ok = popupview.findViewById(R.id.footnotify_ok);

        // INVISIBLE keeps the cancel view's space in the layout but hides it, so the bottom notice
        // offers a single confirm action.
        footnotice_cancel.setVisibility(View.INVISIBLE);
        footnotice_ok.setText("确认");
        // Falls back to a fixed heading when StringUtils.isNotNull rejects title. The message has
        // no such fallback and is set as given.
        if (StringUtils.isNotNull(title)) {
            footnotice_title.setText(title);
        } else {
            footnotice_title.setText("消息提醒");
        }
        footnotice_content.setText(message);

        footnotice_pic.setImageResource(R.mipmap.ic_launcher);
        footnotice_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the static HidePopup, so the button dismisses whichever notice
                // instance currently refers to.
                HideCurrentPopup();
            }
        });
    }

    @Override
    public BasePopUp GetInstance() {
        return instance;
    }

    @Override
    public void ClearInstance() {
        // The identity check keeps a newer notice's registration when an older notice is cleared.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void HideCurrentPopup() {
        // Acts on the static instance rather than this object. It does nothing when instance is
        // null or not showing.
        HidePopup();
    }

    /**
     * Dismisses and clears the current notice only when it is showing; otherwise instance is left
     * unchanged. Exceptions are swallowed, so callers see no failure.
     */
    public static void HidePopup() {
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
        }
    }

}
