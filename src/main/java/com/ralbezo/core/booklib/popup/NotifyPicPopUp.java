/*
 * Shows a full-screen picture notification built from an AppNotifyInfo. The constructor inflates
 * the layout, sizes the window to fill the screen and runs the base init steps. InitPopupUI looks
 * up the image and close views and reports the display, InitPopupData loads the picture URL into
 * the image, and InitPopupListener wires the click handlers, so the view lookups must come before
 * the other two. Tapping the picture runs the notification's recommended command through a
 * CommandHelper and reports a click; the close button dismisses through the static instance.
 */
package com.ralbezo.core.booklib.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BasePopUp;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.AppNotifyInfo;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.widget.imageview.RoundedImageView;

/***
 * 图片提醒
 *
 */

public class NotifyPicPopUp extends BasePopUp {
    /**
     * Every constructor overwrites this, so it holds only the most recent picture popup. HidePopup
     * and ClearInstance reset it.
     */
    public static NotifyPicPopUp instance;
    private ImageView picnotify_close;
    private RoundedImageView picnotify_pic;
    private CommandHelper helper = null;
    private AppNotifyInfo info = null;

    public NotifyPicPopUp(Context ctx, AppNotifyInfo info) {
        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.info = info;
        inflater = LayoutInflater.from(this.ctx);

        popupview = inflater.inflate(R.layout.popup_notify_pic, null);
        setContentView(popupview);
        instance = this;
        setClippingEnabled(false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.touming_background));
        // Created once per popup and reused for each tap on the picture.
        helper = new CommandHelper(this.ctx, null);

        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.popup_anim);
        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        picnotify_pic = (RoundedImageView) popupview.findViewById(R.id.picnotify_pic);
        picnotify_close = (ImageView) popupview.findViewById(R.id.picnotify_close);

        // The display is reported here, during view setup, using the notification number from
        // info.
        AppNotifyInfo.ReportNotificationDisplay(ctx, info.getNotifyNO());
    }

    @Override
    public void InitPopupData() {
        // Each level is checked in turn. With no info, no data or no picture URL, the image view
        // keeps its layout default.
        if (info != null) {
            if (info.getNotifyData() != null) {
                if (StringUtils.isNotNull(info.getNotifyData().getPicurl())) {
                    ImageLoader imageLoader = new ImageLoader(ctx, true);
                    imageLoader.loadImage(info.getNotifyData().getPicurl(), picnotify_pic);
                }
            }
        }
    }

    @Override
    public void InitPopupListener() {
        picnotify_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info != null) {
                    if (info.getNotifyRecom() != null) {
                        // This handler does not dismiss the popup; only the close button or
                        // HidePopup does.
                        helper.HandleOp(info.getNotifyRecom());
                        AppNotifyInfo.ReportNotificationClick(ctx, info.getNotifyNO());
                    }
                }
            }
        });

        picnotify_close.setOnClickListener(new View.OnClickListener() {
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
        HidePopup();
    }

    /**
     * Dismisses and clears the tracked popup only when it is showing. Any exception is swallowed.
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
