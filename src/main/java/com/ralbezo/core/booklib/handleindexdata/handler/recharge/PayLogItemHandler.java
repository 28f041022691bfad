/*
 * Builds one payment-record row. Given a LinksInfo item, it inflates the pay log layout and fills
 * the amount, description and icon from the item's own fields. Transaction details come from named
 * values in the item's tag plus data, and five fixed benefit slots come from its tag links by
 * position. Each value is written only when present, so a missing one leaves the layout's own
 * content. Two click handlers go through the shared CommandHelper: the recommendation text runs
 * the item's MoreOP and the service button runs a fixed operation, while any other data type
 * yields null.
 */
package com.ralbezo.core.booklib.handleindexdata.handler.recharge;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.HashMap;

/**
 * Holds no fields: everything it touches is local to one HandleIndexData call, so one instance can
 * build any number of rows.
 */
public class PayLogItemHandler implements IHandleIndexData {

    @Override
    public View HandleIndexData(Context context, final CommandHelper helper, LayoutInflater inflater, IIndexDataItem data, Handler messageHandler) {
        // Any other item type falls through to the null return at the end, so the caller must cope
        // with getting no view.
        if (data instanceof LinksInfo) {
            // Declared final because both click listeners below read it after this method has
            // returned.
            final LinksInfo linkInfo = (LinksInfo) data;
            // A fresh loader per row; each image in this row goes through it, and a load starts
            // only when StringUtils.isNotNull accepts that image's string.
            ImageLoader imageLoader = new ImageLoader(context, true);
            // No parent is passed, so layout attributes on the XML root are dropped and the
            // container that later receives this view supplies its own.
            View paylogitem_layout = inflater.inflate(R.layout.part_sc_part_paylogitem, null);
            /* 列表项控件 */
            // 图标
            ImageView paylogitem_logo = (ImageView) paylogitem_layout.findViewById(R.id.paylogitem_logo);
            // 金额
            TextView paylogitem_money = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_money);
            // 充值说明
            TextView paylogitem_intro = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_intro);
            // 交易类型
            TextView paylogitem_type = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_type);
            // 交易时间
            TextView paylogitem_date = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_date);
            // 支付终端
            TextView paylogitem_payon = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_payon);
            // 商户订单号
            TextView paylogitem_tradeno = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_tradeno);
            // 购买者身份标识
            TextView paylogitem_userid = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_userid);
            // 第三方支付流水号
            TextView paylogitem_mediacode = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_mediacode);
            // 商品编号
            TextView paylogitem_versionid = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_versionid);
            // 推荐文本
            TextView paylogitem_recomtext = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_recomtext);
            // 阅读币
            ImageView paylogitem_yuedubi_img = (ImageView) paylogitem_layout.findViewById(R.id.paylogitem_yuedubi_img);
            // 畅读包
            ImageView paylogitem_changdubao_img = (ImageView) paylogitem_layout.findViewById(R.id.paylogitem_changdubao_img);
            // 下载包
            ImageView paylogitem_xiazaibao_img = (ImageView) paylogitem_layout.findViewById(R.id.paylogitem_xiazaibao_img);
            // 奖券
            ImageView paylogitem_jiangquan_img = (ImageView) paylogitem_layout.findViewById(R.id.paylogitem_jiangquan_img);
            // 积分
            ImageView paylogitem_jifen_img = (ImageView) paylogitem_layout.findViewById(R.id.paylogitem_jifen_img);
            // 阅读币
            TextView paylogitem_yuedubi_title = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_yuedubi_title);
            // 畅读包
            TextView paylogitem_changdubao_title = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_changdubao_title);
            // 下载包
            TextView paylogitem_xiazaibao_title = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_xiazaibao_title);
            // 奖券
            TextView paylogitem_jiangquan_title = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_jiangquan_title);
            // 积分
            TextView paylogitem_jifen_title = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_jifen_title);
            // 阅读币描述
            TextView paylogitem_yuedubi_intro = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_yuedubi_intro);
            // 畅读包描述
            TextView paylogitem_changdubao_intro = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_changdubao_intro);
            // 下载包描述
            TextView paylogitem_xiazaibao_intro = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_xiazaibao_intro);
            // 奖券描述
            TextView paylogitem_jiangquan_intro = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_jiangquan_intro);
            // 积分描述
            TextView paylogitem_jifen_intro = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_jifen_intro);
            // 客服按钮
            TextView paylogitem_service = (TextView) paylogitem_layout.findViewById(R.id.paylogitem_service);

            /* 加载控件值 */
            // 图标
            if (StringUtils.isNotNull(linkInfo.getTagImage()))
                imageLoader.loadImage(linkInfo.getTagImage(), paylogitem_logo);
            // 金额
            if (StringUtils.isNotNull(linkInfo.getTagName()))
                paylogitem_money.setText(linkInfo.getTagName());
            // 充值说明
            if (StringUtils.isNotNull(linkInfo.getTagIntro()))
                paylogitem_intro.setText(linkInfo.getTagIntro());
            // 扩展数据
            if (StringUtils.isNotNull(linkInfo.getTagPlusData())) {
                // The tag plus data is one string, split on "&" into named values; each lookup
                // below supplies "" as the default for an absent key.
                HashMap<String, String> tagPlusDatas = LeDuUtil.GetPara(linkInfo.getTagPlusData(), "&");
                // The seven lookups only read the map, so their order does not matter; the views
                // are filled afterwards.
                String _tradeno = LeDuUtil.GetParaValue(tagPlusDatas, "tradeno", ""); // 商户订单号
                String _userid = LeDuUtil.GetParaValue(tagPlusDatas, "userid", "");// 购买者身份标识
                String _versionid = LeDuUtil.GetParaValue(tagPlusDatas, "versionid", "");// 商品编号
                String _mediacode = LeDuUtil.GetParaValue(tagPlusDatas, "mediacode", "");// 第三方支付流水号
                String _paytypename = LeDuUtil.GetParaValue(tagPlusDatas, "paytypename", ""); // 交易类型名称
                String _paytime = LeDuUtil.GetParaValue(tagPlusDatas, "paytime", ""); // 交易时间
                String _payon = LeDuUtil.GetParaValue(tagPlusDatas, "payon", "");// 支付终端
                // Each detail view is set only when StringUtils.isNotNull accepts its value;
                // otherwise it keeps the text from the layout.
                if (StringUtils.isNotNull(_paytypename))
                    paylogitem_type.setText(_paytypename);
                if (StringUtils.isNotNull(_paytime))
                    paylogitem_date.setText(_paytime);
                if (StringUtils.isNotNull(_payon))
                    paylogitem_payon.setText(_payon);
                if (StringUtils.isNotNull(_tradeno))
                    paylogitem_tradeno.setText(_tradeno);
                if (StringUtils.isNotNull(_userid))
                    paylogitem_userid.setText(_userid);
                if (StringUtils.isNotNull(_mediacode))
                    paylogitem_mediacode.setText(_mediacode);
                if (StringUtils.isNotNull(_versionid))
                    paylogitem_versionid.setText(_versionid);
            }
            // 推荐文本
            if (linkInfo.getMoreOP() != null) {
                // With a MoreOP present but no recommendation text, the view stays visible with
                // its layout text and is still clickable.
                if (StringUtils.isNotNull(linkInfo.getMoreOP().getRecomText()))
                    paylogitem_recomtext.setText(linkInfo.getMoreOP().getRecomText());
                // The listener calls getMoreOP() again at click time, so the operation it runs is
                // whatever the item holds when tapped.
                paylogitem_recomtext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.HandleOp(linkInfo.getMoreOP());
                    }
                });
            } else {
                // GONE, not INVISIBLE, so the text also gives up its space in the row when there
                // is no operation to run.
                paylogitem_recomtext.setVisibility(View.GONE);
            }

            // 标记链接
            if (linkInfo.getTagLinks() != null && linkInfo.getTagLinks().size() > 0) {
                // 阅读币
                if (StringUtils.isNotNull(linkInfo.getTagLinks().get(0).getLinkImage())) {
                    // Tag links are read by fixed position: 0 reading coins, 1 reading pack, 2
                    // download pack, 3 coupon, 4 points. The server list must keep this order; a
                    // shorter list leaves the slots past its end at the layout defaults.
                    imageLoader.loadImage(linkInfo.getTagLinks().get(0).getLinkImage(), paylogitem_yuedubi_img);
                }
                // 畅读包
                if (linkInfo.getTagLinks().size() > 1 && StringUtils.isNotNull(linkInfo.getTagLinks().get(1).getLinkImage())) {
                    // Each later slot checks the list size before get(i) because the list may hold
                    // fewer than five links; slot 0 needs no size check since the enclosing
                    // condition already requires at least one link.
                    imageLoader.loadImage(linkInfo.getTagLinks().get(1).getLinkImage(), paylogitem_changdubao_img);
                }
                // 下载包
                if (linkInfo.getTagLinks().size() > 2 && StringUtils.isNotNull(linkInfo.getTagLinks().get(2).getLinkImage())) {
                    imageLoader.loadImage(linkInfo.getTagLinks().get(2).getLinkImage(), paylogitem_xiazaibao_img);
                }
                // 奖券
                if (linkInfo.getTagLinks().size() > 3 && StringUtils.isNotNull(linkInfo.getTagLinks().get(3).getLinkImage())) {
                    imageLoader.loadImage(linkInfo.getTagLinks().get(3).getLinkImage(), paylogitem_jiangquan_img);
                }
                // 积分
                if (linkInfo.getTagLinks().size() > 4 && StringUtils.isNotNull(linkInfo.getTagLinks().get(4).getLinkImage())) {
                    imageLoader.loadImage(linkInfo.getTagLinks().get(4).getLinkImage(), paylogitem_jifen_img);
                }

                /* 标题 */
                // 阅读币
                if (StringUtils.isNotNull(linkInfo.getTagLinks().get(0).getLinkTitle())) {
                    // Titles repeat the image slots' position mapping and size guards, but each is
                    // checked on its own, so a link with an image and no title fills only the
                    // image.
                    paylogitem_yuedubi_title.setText(linkInfo.getTagLinks().get(0).getLinkTitle());
                }
                // 畅读包
                if (linkInfo.getTagLinks().size() > 1 && StringUtils.isNotNull(linkInfo.getTagLinks().get(1).getLinkTitle())) {
                    paylogitem_changdubao_title.setText(linkInfo.getTagLinks().get(1).getLinkTitle());
                }
                // 下载包
                if (linkInfo.getTagLinks().size() > 2 && StringUtils.isNotNull(linkInfo.getTagLinks().get(2).getLinkTitle())) {
                    paylogitem_xiazaibao_title.setText(linkInfo.getTagLinks().get(2).getLinkTitle());
                }
                // 奖券
                if (linkInfo.getTagLinks().size() > 3 && StringUtils.isNotNull(linkInfo.getTagLinks().get(3).getLinkTitle())) {
                    paylogitem_jiangquan_title.setText(linkInfo.getTagLinks().get(3).getLinkTitle());
                }
                // 积分
                if (linkInfo.getTagLinks().size() > 4 && StringUtils.isNotNull(linkInfo.getTagLinks().get(4).getLinkTitle())) {
                    paylogitem_jifen_title.setText(linkInfo.getTagLinks().get(4).getLinkTitle());
                }
                /* 描述 */
                // 阅读币
                if (StringUtils.isNotNull(linkInfo.getTagLinks().get(0).getLinkIntro())) {
                    // Intros follow the same per-slot rules; links past index 4 are never read, so
                    // a sixth link has no place in this row.
                    paylogitem_yuedubi_intro.setText(linkInfo.getTagLinks().get(0).getLinkIntro());
                }
                // 畅读包
                if (linkInfo.getTagLinks().size() > 1 && StringUtils.isNotNull(linkInfo.getTagLinks().get(1).getLinkIntro())) {
                    paylogitem_changdubao_intro.setText(linkInfo.getTagLinks().get(1).getLinkIntro());
                }
                // 下载包
                if (linkInfo.getTagLinks().size() > 2 && StringUtils.isNotNull(linkInfo.getTagLinks().get(2).getLinkIntro())) {
                    paylogitem_xiazaibao_intro.setText(linkInfo.getTagLinks().get(2).getLinkIntro());
                }
                // 奖券
                if (linkInfo.getTagLinks().size() > 3 && StringUtils.isNotNull(linkInfo.getTagLinks().get(3).getLinkIntro())) {
                    paylogitem_jiangquan_intro.setText(linkInfo.getTagLinks().get(3).getLinkIntro());
                }
                // 积分
                if (linkInfo.getTagLinks().size() > 4 && StringUtils.isNotNull(linkInfo.getTagLinks().get(4).getLinkIntro())) {
                    paylogitem_jifen_intro.setText(linkInfo.getTagLinks().get(4).getLinkIntro());

                }
            }

			/* 交易反馈 */
            paylogitem_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The service button ignores the item and always dispatches the same
                    // BookShelfTopRecom built from "tokefu", so every row opens the same operation
                    // through the helper.
                    helper.HandleOp(new BookShelfTopRecom("tokefu"));// 客服
                }
            });
            // Returned unattached; the caller is responsible for placing it.
            return paylogitem_layout;
        }
        return null;
    }

    @Override
    public String HandlerName() {
        // A constant identifier, distinct from the names returned by the three sibling handlers.
        return "v4.paylogitem";
    }
}
