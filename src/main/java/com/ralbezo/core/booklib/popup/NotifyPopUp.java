/*
 * Shows an AppNotifyInfo notification as either a top banner or a bottom dialog, chosen by istop.
 * The constructor inflates the matching layout, sets the window options and calls InitTopUI or
 * InitFootUI. Each of these reports the display, fills title, picture and content from info, and
 * wires the click handlers; the base init steps are not called here, and the three InitPopup
 * overrides are empty. Actions go through one CommandHelper built before either branch. The static
 * instance tracks the most recently built popup, and every dismissal path shown goes through the
 * static HidePopup. The top banner also dismisses itself after a delay taken from the notification
 * data.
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
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.AppNotifyInfo;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

/***
 * 消息提醒
 */

public class NotifyPopUp extends BasePopUp {
    /**
     * Each constructor replaces this, so the timer check and HidePopup see the newest popup.
     * ClearInstance and HidePopup set it back to null.
     */
    public static NotifyPopUp instance;
    /**
     * Built in the constructor before the istop branch, because the handlers of both variants use
     * it.
     */
    private CommandHelper helper = null;
    private AppNotifyInfo info;
    // TOP
    private RelativeLayout topnotify_praent;
    private ImageView topnotify_pic;
    private TextView topnotify_title;
    private TextView topnotify_content;
    private ImageView topnotify_right;
    private Runnable runnable;
    /**
     * Filled by InitTopUI and used only as the timer delay; the bottom variant leaves it at 0.
     */
    private long delayMillis = 0;
    /**
     * Bound to the Looper of the constructing thread, because no Looper is passed, so construction
     * needs a thread that has one.
     */
    private Handler callback = new Handler() {
    };
    // FOOT
    private RelativeLayout footnotify_parent;
    private ImageView footnotify_pic;
    private TextView footnotify_title;
    private TextView footnotify_content;
    private TextView footnotify_cancel;
    private TextView footnotify_ok;
    private TextView footnotify_cancel2;

    public NotifyPopUp(Context ctx, boolean istop, AppNotifyInfo info) {
        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.info = info;
        inflater = LayoutInflater.from(this.ctx);
        helper = new CommandHelper(this.ctx, null);
        // Only the bottom variant sets a soft-input mode.
        if (istop) {
            popupview = inflater.inflate(R.layout.popup_notify_top, null);
            setContentView(popupview);
            instance = this;
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.touming_background));
            setOutsideTouchable(true);
            setTouchable(true);
            setFocusable(true);
            setAnimationStyle(R.style.popup_top_anim);
            // No base InitUI call comes first, so InitTopUI does the only view setup for this
            // layout.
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
        topnotify_praent = popupview.findViewById(R.id.topnotify_parent);
        // On the 0 to 255 alpha scale, 220 makes the background about 86 percent opaque.
        topnotify_praent.getBackground().setAlpha(220);
        topnotify_pic = popupview.findViewById(R.id.topnotify_pic);
        topnotify_title = popupview.findViewById(R.id.topnotify_title);
        topnotify_content = popupview.findViewById(R.id.topnotify_content);
        topnotify_right = popupview.findViewById(R.id.topnotify_right);

        // Reported during construction, before the popup is shown. info must not be null, because
        // it is read here without a check.
        AppNotifyInfo.ReportNotificationDisplay(ctx, info.getNotifyNO());
        // Title and content are set only when present; otherwise the layout's own text remains.
        if (StringUtils.isNotNull(info.getNotifyTitle())) {
            topnotify_title.setText(info.getNotifyTitle());
        }
        // The launcher icon is used when there is no data or no picture URL.
        if (info.getNotifyData() != null) {
            if (StringUtils.isNotNull(info.getNotifyData().getPicurl())) {
                ImageLoader imageLoader = new ImageLoader(ctx, true);
                imageLoader.loadImage(info.getNotifyData().getPicurl(), topnotify_pic);
            } else {
                topnotify_pic.setImageResource(R.mipmap.ic_launcher);
            }
        } else {
            topnotify_pic.setImageResource(R.mipmap.ic_launcher);
        }
        if (StringUtils.isNotNull(info.getNotifyContent())) {
            topnotify_content.setText(info.getNotifyContent());
        }
        // display time is given in seconds
        if (info.getNotifyData() != null) {
            if (StringUtils.isNotNull(info.getNotifyData().getDisplaytime())) {
                // For example, a display time of "8" gives 8 * 1000 = 8000 ms; with no data or no
                // display time the delay is 5000 ms. The text must be decimal digits, since
                // Long.parseLong throws NumberFormatException otherwise and nothing here catches
                // it.
                delayMillis = Long.parseLong(info.getNotifyData().getDisplaytime()) * 1000;
            } else {
                delayMillis = 5000;
            }
        } else {
            delayMillis = 5000;
        }
        // The right-hand marker is shown only when there is a recommended action to run on tap.
        if (info.getNotifyRecom() != null) {
            topnotify_right.setVisibility(View.VISIBLE);
        } else {
            topnotify_right.setVisibility(View.GONE);
        }
        // The timer starts at construction, not at show time. When it fires, it hides the popup
        // only if the static instance still holds this one.
        callback.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                // Once a newer popup has replaced instance, this older timer does nothing, so it
                // cannot dismiss the newer popup.
                if (instance == NotifyPopUp.this) {
                    HideCurrentPopup();
                }
            }
        }, delayMillis);
        // A tap anywhere on the banner dismisses it. The command and click report run only when a
        // recommended action exists.
        topnotify_praent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.getNotifyRecom() != null) {
                    helper.HandleOp(info.getNotifyRecom());
                    AppNotifyInfo.ReportNotificationClick(ctx, info.getNotifyNO());
                }
                // Removing the pending runnable stops the timer from firing later for a popup that
                // has already been dismissed.
                callback.removeCallbacks(runnable);
                HideCurrentPopup();
            }
        });
    }

    private void InitFootUI() {
        footnotify_parent = popupview.findViewById(R.id.footnotify_parent);
        footnotify_pic = popupview.findViewById(R.id.footnotify_pic);
        footnotify_title = popupview.findViewById(R.id.footnotify_title);
        footnotify_content = popupview.findViewById(R.id.footnotify_content);
        footnotify_cancel = popupview.findViewById(R.id.footnotify_cancel);
        footnotify_ok = popupview.findViewById(R.id.footnotify_ok);
        footnotify_cancel2 = popupview.findViewById(R.id.footnotify_cancel2);

        // Reported at construction, as in the top variant, so info must not be null here.
        AppNotifyInfo.ReportNotificationDisplay(ctx, info.getNotifyNO());
        // The 220 alpha leaves the bottom panel about 86 percent opaque.
        footnotify_parent.getBackground().setAlpha(220);

        if (StringUtils.isNotNull(info.getNotifyTitle())) {
            footnotify_title.setText(info.getNotifyTitle());
        }
        if (info.getNotifyData() != null) {
            if (StringUtils.isNotNull(info.getNotifyData().getPicurl())) {
                ImageLoader imageLoader = new ImageLoader(ctx, true);
                imageLoader.loadImage(info.getNotifyData().getPicurl(), footnotify_pic);
            } else {
                footnotify_pic.setImageResource(R.mipmap.ic_launcher);
            }
        } else {
            footnotify_pic.setImageResource(R.mipmap.ic_launcher);
        }
        if (StringUtils.isNotNull(info.getNotifyContent())) {
            footnotify_content.setText(info.getNotifyContent());
        }
        // A recommended action may relabel the ok button with its own text; otherwise the layout's
        // label stays.
        if (info.getNotifyRecom() != null) {
            if (StringUtils.isNotNull(info.getNotifyRecom().getRecomText())) {
                footnotify_ok.setText(info.getNotifyRecom().getRecomText());
            }
        }
        // With an action, the ok and cancel views are shown; without one, only the second cancel
        // view is visible. Either way exactly one button set is on screen.
        if (info.getNotifyRecom() != null) {
            footnotify_cancel2.setVisibility(View.GONE);
            footnotify_ok.setVisibility(View.VISIBLE);
            footnotify_cancel.setVisibility(View.VISIBLE);
        } else {
            footnotify_cancel2.setVisibility(View.VISIBLE);
            footnotify_ok.setVisibility(View.GONE);
            footnotify_cancel.setVisibility(View.GONE);
        }

        footnotify_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This matches the visibility rule above. Since ok is visible only when there is
                // an action, a tap runs it, reports the click and then dismisses.
                if (info.getNotifyRecom() != null) {
                    helper.HandleOp(info.getNotifyRecom());
                    AppNotifyInfo.ReportNotificationClick(ctx, info.getNotifyNO());
                    HideCurrentPopup();
                }
            }
        });
        footnotify_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HideCurrentPopup();
            }
        });
        // Both cancel views do the same thing: they dismiss through the static instance.
        footnotify_cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Clears without an identity check, so calling this on an older popup also drops the
        // newest popup's registration.
        instance = null;
    }

    @Override
    public void HideCurrentPopup() {
        // Acts on the static instance, which is not necessarily this object.
        HidePopup();
    }

    /**
     * Dismisses and clears only when the tracked popup is showing; otherwise instance is kept.
     * Exceptions are swallowed.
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
