/*
 * Builds one row of the recharge layout from a LinksInfo item. Amount and terminal text come from
 * the tag plus data, and type, date, image and color come from the item's fields, with the logo
 * sized relative to the screen. Unlike the recharge log row it sets no click handler and writes
 * every text without a presence check, and non-LinksInfo data yields null.
 */
package com.ralbezo.core.booklib.handleindexdata.handler.recharge;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class RechargeSendLogHandler implements IHandleIndexData {
    // 屏幕信息
    private int screenWidth;// 宽度
    /**
     * Refreshed at the start of each call and used only for the logo size in that same call.
     */
    private int screenHeight;// 高度

    @Override
    public View HandleIndexData(Context context, final CommandHelper linkop, LayoutInflater inflater, IIndexDataItem data, Handler handler) {

        screenWidth = DisplayUtil.getWidth(context);
        screenHeight = DisplayUtil.getHeight(context);

        if (data instanceof LinksInfo) {
            LinksInfo linkinfo = (LinksInfo) data;
            ImageLoader imageLoader = new ImageLoader(context, true);
            View rl_recharge_detail = inflater.inflate(R.layout.activity_user_recharge, null);
            ImageView iv_recharge_logo = (ImageView) rl_recharge_detail.findViewById(R.id.recharge_logo);//图标
            TextView tv_recharge_type = (TextView) rl_recharge_detail.findViewById(R.id.recharge_type);//充值方式
            TextView recharge_money = (TextView) rl_recharge_detail.findViewById(R.id.recharge_money);//充值金额
            TextView tv_recharge_date = (TextView) rl_recharge_detail.findViewById(R.id.recharge_date);//日期
            TextView tv_recharge_state = (TextView) rl_recharge_detail.findViewById(R.id.recharge_state);//状态
            // Only the color is guarded here: a missing or empty color keeps the layout's colors.
            // The tag plus data, name, intro and image are used as given, so they must be present.
            HashMap<String, String> tagPlusDatas = LeDuUtil.GetPara(linkinfo.getTagPlusData(), "&");
            // Both lookups fall back to "", so a missing key blanks the amount or state view
            // instead of keeping layout text.
            String rechargemoney = LeDuUtil.GetParaValue(tagPlusDatas, "rechargemoney", "");
            String payon = LeDuUtil.GetParaValue(tagPlusDatas, "payon", "");
            RelativeLayout.LayoutParams logivL = (RelativeLayout.LayoutParams) iv_recharge_logo.getLayoutParams();
            // Same 109x74-on-720x1280 scaling as the recharge log row; a 720x1280 screen gives
            // exactly 109x74 pixels.
            logivL.width = screenWidth * 109 / 720;
            logivL.height = screenHeight * 74 / 1280;
            iv_recharge_logo.setLayoutParams(logivL);
            tv_recharge_type.setText(linkinfo.getTagName());
            // Computed once and reused for both colored views; a non-empty but malformed string
            // still reaches Color.parseColor, which throws IllegalArgumentException.
            boolean hasTagColor = linkinfo.getTagColor() != null && !linkinfo.getTagColor().isEmpty();
            if (hasTagColor) tv_recharge_type.setTextColor(Color.parseColor(linkinfo.getTagColor()));
            tv_recharge_date.setText(linkinfo.getTagIntro());
            recharge_money.setText(rechargemoney);
            tv_recharge_state.setText(payon);
            imageLoader.loadImage(linkinfo.getTagImage(), iv_recharge_logo);
            if (hasTagColor) recharge_money.setTextColor(Color.parseColor(linkinfo.getTagColor()));
            return rl_recharge_detail;
        }
        return null;
    }

    @Override
    public String HandlerName() {
        return "v4.rechargesendlog";
    }
}
