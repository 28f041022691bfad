/*
 * Builds one recharge-history row from a LinksInfo item. The tag plus data supplies the top and
 * foot texts, the item's own fields supply type, date, color and icon, and the logo is resized to
 * a share of the screen. Tapping anywhere on the row runs the item's MoreOP through the
 * CommandHelper when it has one, and other data types yield null.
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
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class RechargeLogHandler implements IHandleIndexData {

    // 屏幕信息
    private int screenWidth;// 宽度
    /**
     * Overwritten at the start of every call and read only within that call, so a shared instance
     * sizes by the latest context.
     */
    private int screenHeight;// 高度

    @Override
    public View HandleIndexData(Context context, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem data, Handler messageHandler) {

        // Set before the type check, so even a call that returns null updates them.
        screenWidth = DisplayUtil.getWidth(context);
        screenHeight = DisplayUtil.getHeight(context);

        if (data instanceof LinksInfo) {

            final LinksInfo linkitem = (LinksInfo) data;

            ImageLoader imageLoader = new ImageLoader(context, true);
            View view = inflater.inflate(R.layout.activity_user_recharge, null);
            //控件
            ImageView logoiv = (ImageView) view.findViewById(R.id.recharge_logo);//图标
            TextView typetv = (TextView) view.findViewById(R.id.recharge_type);//充值方式
            TextView moneytv = (TextView) view.findViewById(R.id.recharge_money);//充值金额
            TextView datetv = (TextView) view.findViewById(R.id.recharge_date);//日期
            TextView statetv = (TextView) view.findViewById(R.id.recharge_state);//状态

            /* 加载控件值 */
            if (StringUtils.isNotNull(linkitem.getTagPlusData())) {
                HashMap<String, String> tagPlusDatas = LeDuUtil.GetPara(linkitem.getTagPlusData(), "&");
                String toptext = LeDuUtil.GetParaValue(tagPlusDatas, "toptext", "");
                String foottext = LeDuUtil.GetParaValue(tagPlusDatas, "foottext", "");
                // Unlike the other views, these are set without a check once tag plus data exists,
                // so a missing key blanks the layout text with "".
                moneytv.setText(toptext);
                statetv.setText(foottext);
            }
            if (StringUtils.isNotNull(linkitem.getTagImage()))
                imageLoader.loadImage(linkitem.getTagImage(), logoiv);

            RelativeLayout.LayoutParams logivL = (RelativeLayout.LayoutParams) logoiv.getLayoutParams();
            // Scales a 109x74 box on a 720x1280 reference screen, multiplying before dividing:
            // 1080 wide gives 1080*109/720 = 163 and 1920 tall gives 1920*74/1280 = 111 after
            // integer truncation.
            logivL.width = screenWidth * 109 / 720;
            logivL.height = screenHeight * 74 / 1280;
            logoiv.setLayoutParams(logivL);
            if (StringUtils.isNotNull(linkitem.getTagName())) {
                typetv.setText(linkitem.getTagName());
            }
            if (StringUtils.isNotNull(linkitem.getTagColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so a malformed tag color fails the whole row.
                typetv.setTextColor(Color.parseColor(linkitem.getTagColor()));
                moneytv.setTextColor(Color.parseColor(linkitem.getTagColor()));
            }

            if (StringUtils.isNotNull(linkitem.getTagIntro())) {
                datetv.setText(linkitem.getTagIntro());
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time: a row without MoreOP still takes taps but does
                    // nothing.
                    if (linkitem.getMoreOP() != null) {
                        helper.HandleOp(linkitem.getMoreOP());
                    }
                }
            });

            return view;
        }
        return null;
    }

    @Override
    public String HandlerName() {
        return "v4.rechargelog";
    }
}
