/*
 * Shows a full-width menu with share, copy-link and refresh buttons and reports each tap to the
 * caller's Handler as an empty message with its own code: 10000352, 10000353 and 10000354 in that
 * order. The popup does no work of its own; the handler's owner acts on the code, and a tap leaves
 * the popup open. The most recently built menu is kept in a static field, which HidePopup
 * dismisses and clears.
 */
package com.ralbezo.core.booklib.popup;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BasePopUp;

/**
 * 网页菜单弹框：分享、复制链接、刷新
 */
public class WebRightBarPopUp extends BasePopUp {

    /**
     * Static, so building a second WebRightBarPopUp replaces the first here, and HidePopup then
     * reaches only the newer one.
     */
    public static WebRightBarPopUp instance;
    private Handler handler;

    private LinearLayout share;
    private LinearLayout copylink;
    private LinearLayout refresh;

    public WebRightBarPopUp(Context context, Handler handler) {
        super(context);
        super.Init();
        this.ctx = context;
        inflater = LayoutInflater.from(ctx);
        this.handler=handler;

        popupview = inflater.inflate(R.layout.popup_webrightbar, null);
        setContentView(popupview);

        instance = WebRightBarPopUp.this;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(ctx.getResources().getDrawable(R.color.touming_background));

        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);

        InitUI();
        InitData();
        InitListener();
    }

    @Override
    public void InitPopupUI() {
        // These lookups must run before InitPopupListener, which attaches click handlers to these
        // three fields.
        share = (LinearLayout) popupview.findViewById(R.id.web_rightbar_btn_share);
        copylink = (LinearLayout) popupview.findViewById(R.id.web_rightbar_btn_copylink);
        refresh = (LinearLayout) popupview.findViewById(R.id.web_rightbar_btn_refresh);
    }

    @Override
    public void InitPopupData() {

    }

    @Override
    public void InitPopupListener() {
        // Each handler only sends a code; the handler's owner must tell the three codes apart by
        // what.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(10000352);
            }
        });

        copylink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(10000353);
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(10000354);
            }
        });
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
     * Dismisses only when the stored popup is showing, then clears the reference; a hidden popup
     * stays referenced, and exceptions are swallowed.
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
