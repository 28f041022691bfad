/*
 * Styles a single-level tab bar with green accents: each first-level button comes with a green
 * line below the group. A checked button switches to a white-on-background look and reports its
 * tag to the Handler with message code 20000007. No TabInfo is built, and the checked index is
 * just the position of the matching tab name.
 */
package com.ralbezo.core.booklib.tabstyle;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.TabInfo;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.DisplayUtil;

public class GreenTabStyleHandler implements ITabStyleHandler {

    private ViewPager viewpager;
    private TabInfo info;

    @Override
    public void UpdateTabStyle(final Context ctx, LayoutInflater inflater, RelativeLayout rl, IIndexDataItem item, final Handler mHandler) {
        // Only adds a 15dp top margin; the cast assumes rl sits inside a LinearLayout.
        LinearLayout.LayoutParams rlTopParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
        rlTopParams.topMargin = DisplayUtil.dip2px(ctx, 15);
        rl.setLayoutParams(rlTopParams);

    }

    @Override
    public RadioButton InitTabRadioButton(Context ctx, LayoutInflater inflater, RelativeLayout layout, LinksInfo li) {

        RadioButton rb = (RadioButton) inflater.inflate(R.layout.part_sc_part_green_tabitem, null);
        // 在标签栏下方加一条绿色分隔线
        View line = new View(ctx);
        line.setBackgroundColor(Color.parseColor("#74c359"));
        RelativeLayout.LayoutParams lineparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(ctx, 1));
        // The RadioGroup is taken to be layout's first child; each call adds one 1dp line placed
        // directly below it, inset 10dp on both sides.
        RadioGroup rg = (RadioGroup) layout.getChildAt(0);
        lineparams.addRule(RelativeLayout.BELOW, rg.getId());
        lineparams.setMargins(DisplayUtil.dip2px(ctx, 10), 0, DisplayUtil.dip2px(ctx, 10), 0);
        line.setLayoutParams(lineparams);
        layout.addView(line);

        rb.setTextColor(Color.parseColor("#1d1d1d"));
        rb.setBackgroundResource(0);

        return rb;
    }

    @Override
    public void SetRadioButtonCheckChange(final Context ctx, RelativeLayout placeview, RadioButton rb, Boolean ischeck, IIndexDataItem item, Handler mHandler) {
        if (ischeck) {
            rb.setTextColor(ctx.getResources().getColor(R.color.white_color));
            //监听到为true时要做一些操作，图片改变颜色
            rb.setBackgroundResource(R.mipmap.tv_bg);
            // Sends the button's tag alone as the message object, so the tag has to be set before
            // the button is checked.
            Message msg = new Message();
            msg.what = 20000007;
            msg.obj = rb.getTag().toString();
            mHandler.sendMessage(msg);
        } else {
            rb.setBackgroundResource(0);
            rb.setTextColor(Color.parseColor("#1d1d1d"));
        }

    }

    @Override
    public TabInfo GetTabInfo(Context ctx, IIndexDataItem item) {
        // This style has no per-page key table, so it returns null in place of a TabInfo.
        return null;
    }

    @Override
    public int GetTabCheckedIndex(Context ctx, String[] tabNames, IIndexDataItem item, String datatag) {

        // Gives the index of the last tab name equal to datatag, ignoring case; it is 0 when
        // nothing matches or when tabNames is null, since that exception is caught.
        int postion = 0;
        try {
            for (int j = 0; j < tabNames.length; j++) {
                String tb = tabNames[j];
                if (tb.equalsIgnoreCase(datatag)) {
                    postion = j;
                }
            }
        } catch (Exception ex) {

        }

        return postion;
    }

    @Override
    public void InitHandler(Context ctx, ViewPager viewpager, TabInfo ti) {

        this.viewpager = viewpager;
        this.info = ti;
    }

    @Override
    public String TabStyleName() {
        return "greentab";
    }
}
