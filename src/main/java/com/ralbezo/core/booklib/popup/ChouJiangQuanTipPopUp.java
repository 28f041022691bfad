/*
 * Shows a full-screen tip with a text and a close icon, tracking the newest tip in a static field.
 * Tapping the text runs the supplied recommendation through a new command helper without closing
 * the tip. Tapping the close icon hides it.
 */
package com.ralbezo.core.booklib.popup;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.BasePopUp;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;

/**
 * 抽奖券提示框
 */
public class ChouJiangQuanTipPopUp extends BasePopUp {

    private TextView choujiangquan_tv=null;
    private ImageView choujiangquan_close=null;
    private RelativeLayout popupheader;

    /**
     * Operation run when the text is tapped; when it is null, the tap does nothing.
     */
    private BookShelfTopRecom recom =null;


    private Handler handler;

    public ChouJiangQuanTipPopUp(Context ctx,Handler handler,BookShelfTopRecom recom) {
        super(ctx);
        super.Init();

        this.ctx = ctx;
        inflater = LayoutInflater.from(this.ctx);
        this.handler = handler;
        this.recom=recom;
        popupview = inflater.inflate(R.layout.popup_choujianquan_tip, null);
        setContentView(popupview);

        instance = this;
        // With clipping disabled, the window may extend past the screen bounds.
        setClippingEnabled(false);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.bantouming_background));
        // 设置点击窗口外边窗口消失
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);

        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.popup_anim);

        this.InitUI();
        this.InitData();
        this.InitListener();

        // Returns false, so this listener consumes no key and events continue to default handling.
        popupview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }
    @Override
    public void InitPopupUI() {
        this.choujiangquan_tv=(TextView)this.popupview.findViewById(R.id.choujiangquan_tv);
        this.choujiangquan_close=(ImageView)this.popupview.findViewById(R.id.choujiangquan_close);
    }
    /**
     * Nothing is bound here; the views keep what the layout gives them.
     */
    @Override
    public void InitPopupData() {
    }
    @Override
    public void InitPopupListener() {
        this.choujiangquan_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HidePopup();
            }
        });
        this.choujiangquan_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built with a null handler, so this helper is given no handler to message.
                CommandHelper helper = new CommandHelper(ctx, null);
                if (recom != null) {
                    helper.HandleOp(recom);
                }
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

    public static ChouJiangQuanTipPopUp instance = null;//唯一静态本ChouJiangQuanTipPopUp对象
    /**
     * Dismisses only a showing tip and then clears the static reference; exceptions are ignored.
     */
    public static void HidePopup() {
        try {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception ex) {
        }
    }

}
