/*
 * Shows a bottom action sheet for one bookmark and reports the user's choice to the caller's
 * Handler. The bookmark is known only by its list position. The constructor inflates the layout
 * and sizes it full width and content height, then runs the base class's InitUI, InitData and
 * InitListener steps. Jump and delete send message codes 10000502 and 10000503 with the position
 * as obj. Header and back just close the sheet through the static HidePopup.
 */
package com.ralbezo.core.booklib.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BasePopUp;

public class BookMarkActionPopUp extends BasePopUp {

    /**
     * Points at the most recently built sheet; it is cleared when HidePopup dismisses it or
     * ClearInstance runs.
     */
    public static BookMarkActionPopUp instance = null;
    private RelativeLayout header = null;
    /**
     * Position of the bookmark in the caller's list, passed back unchanged so the caller can find
     * the item.
     */
    private int pos = 0;
    private Handler handler = null;
    private LinearLayout jump = null;
    private LinearLayout back = null;
    private LinearLayout delete = null;


    public BookMarkActionPopUp(Context ctx, int pos, Handler _handler) {

        super(ctx);
        super.Init();
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(this.ctx);
        this.handler = _handler;
        this.popupview = inflater.inflate(R.layout.popup_bookmarklongclick, null);
        setContentView(popupview);
        instance = this;
        this.pos = pos;

        // 设置宽度
        setWidth(LayoutParams.MATCH_PARENT);
        // 设置高度
        setHeight(LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background)); // 设置背景透明

        setOutsideTouchable(true); // 设置点击外面关闭PopUpWindow
        setTouchable(true); // 设置是否能点击
        setFocusable(true); // 设置获取焦点

        setAnimationStyle(R.style.popup_anim);

        InitUI();

        InitData();

        InitListener();
    }

    @Override
    public void InitPopupUI() {

        this.header = (RelativeLayout) popupview.findViewById(R.id.header);
        this.jump = (LinearLayout)popupview.findViewById(R.id.bookmark_action_jump);
        this.delete = (LinearLayout)popupview.findViewById(R.id.bookmark_action_delete);
        this.back = (LinearLayout) popupview.findViewById(R.id.bookmark_action_back);
    }

    /**
     * Nothing to bind; the sheet's rows are fixed by the layout.
     */
    @Override
    public void InitPopupData() {

    }

    @Override
    public void InitPopupListener() {

        this.header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                HidePopup();
            }
        });

        this.back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HidePopup();
            }
        });
        this.jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new Message is built on each tap. obj carries pos boxed as an Integer, so the
                // receiver must cast it back. This listener does not dismiss the sheet itself.
                Message msg = new Message();
                msg.what = 10000502;
                msg.obj = pos;
                handler.sendMessage(msg);
            }
        });
        this.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same message shape as jump; only the code differs, so the receiver tells the two
                // actions apart by what.
                Message msg = new Message();
                msg.what = 10000503;
                msg.obj = pos;
                handler.sendMessage(msg);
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
     * Dismisses the latest sheet only while it is showing, then clears the reference. Exceptions
     * are swallowed, so repeat calls do nothing.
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
