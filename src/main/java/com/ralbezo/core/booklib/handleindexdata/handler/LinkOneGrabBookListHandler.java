/*
 * Builds one card for a one-unit grab book list item from a LinksInfo, showing its name, cover,
 * quota, date and serial status. The item's plus data is parsed as & separated key=value pairs.
 * The detail button opens the book through a new CommandHelper with an "openbook" op. The grab
 * button stays active only while the computed remainder is positive, and it posts the item back to
 * the caller's Handler. Both buttons are tinted from the item's tag colour after their backgrounds
 * are mutated.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.pay.PayUtility;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class LinkOneGrabBookListHandler implements IHandleIndexData {
    /**
     * Set again on every HandleIndexData call and read later by the grab button's click listener.
     */
    private CustumApplication application;

    @SuppressLint({"NewApi", "SetTextI18n"})
    @Override
    public View HandleIndexData(final Context ctx, final CommandHelper helper,
                                LayoutInflater inflater, IIndexDataItem item, final Handler callback) {
        application = (CustumApplication) ctx.getApplicationContext();
        ImageLoader localImageLoader = new ImageLoader(ctx, true);
        final LinksInfo baseinfo = (LinksInfo) item;
        View localView = inflater.inflate(R.layout.item_unary_grab_bookslist, null);
        TextView bookname = (TextView) localView.findViewById(R.id.item_name);
        ImageView bookimg = (ImageView) localView.findViewById(R.id.item_cover);
        TextView bookgrabnum = (TextView) localView.findViewById(R.id.item_number);
        TextView bookremainnum = (TextView) localView.findViewById(R.id.item_remainnumber);
        TextView booksendtime = (TextView) localView.findViewById(R.id.item_date);
        ImageView bookupdatestatus = (ImageView) localView.findViewById(R.id.item_state);
        Button goodbookclick = (Button) localView.findViewById(R.id.btn_bookdetail);
        Button booklistdetail = (Button) localView.findViewById(R.id.btn_grab);
        bookname.setText(baseinfo.getTagName());
        localImageLoader.loadImage(baseinfo.getTagImage(), bookimg);
        // Each key below falls back to the empty string passed as the GetParaValue default.
        HashMap<String, String> paras = LeDuUtil.GetPara(baseinfo.getTagPlusData(), "&");
        final String grabnum = LeDuUtil.GetParaValue(paras, "grabnum", "");
        final String totalnum = LeDuUtil.GetParaValue(paras, "totalnum", "");
        final String grabtime = LeDuUtil.GetParaValue(paras, "grabtime", "");
        final String bookstatus = LeDuUtil.GetParaValue(paras, "bookstatus", "");
        final String bookid = LeDuUtil.GetParaValue(paras, "bookid", "");
        final String grabmoney = LeDuUtil.GetParaValue(paras, "grabmoney", "");
        final String specialpaytype = LeDuUtil.GetParaValue(paras, "specialpaytype", "");
        PayUtility mpayutilities = new PayUtility();
        mpayutilities.InitUtility(ctx, callback);
        bookgrabnum.setText("一元名额：" + grabnum + "个");
        // Integer.parseInt throws NumberFormatException for a non-numeric value, including the
        // empty default, so grabnum and totalnum must both hold integers. Example: grabnum=10 and
        // totalnum=3 give remaincnt 7; grabnum=5 and totalnum=5 give 0 and take the sold-out
        // branch below.
        int remaincnt = Integer.parseInt(grabnum) - Integer.parseInt(totalnum);
        booksendtime.setText("发布日期：" + grabtime);
        // Any other status value leaves the state image as the layout inflated it.
        if (bookstatus.equals("正在连载")) {
            bookupdatestatus.setImageResource(R.mipmap.updating);
        } else if (bookstatus.equals("已经完结")) {
            bookupdatestatus.setImageResource(R.mipmap.over);
        }
        goodbookclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                CommandHelper cobj = new CommandHelper(ctx, callback);
                // booktype is always 2 and chapteid always 0; the name and image come straight
                // from the item, concatenated without encoding.
                BookShelfTopRecom btop = new BookShelfTopRecom("openbook",
                        "booktype=2&bookid=" + bookid + "&bookname=" + baseinfo.getTagName() + "&bookimg=" + baseinfo.getTagImage() + "&chapteid=" + 0);
                cobj.HandleOp(btop);
            }
        });
        // A zero or negative remainder shows 0, clears any click listener and swaps in the gray
        // background.
        if (remaincnt <= 0) {
            bookremainnum.setText("剩余名额：0个");
            booklistdetail.setOnClickListener(null);
            booklistdetail.setText("已抢完");
            booklistdetail.setBackgroundResource(R.drawable.btn_grab_book_gray_bg);
        } else {
            bookremainnum.setText("剩余名额：" + remaincnt + "个");
            booklistdetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // GetUserInfo runs before the message is sent; the message carries the whole
                    // LinksInfo as obj so the receiver has every field of the item.
                    application.GetUserInfo(ctx);
                    Message message = new Message();
                    message.what = 40000001;
                    message.obj = baseinfo;
                    callback.sendMessage(message);
                }
            });
        }
        // mutate gives this view its own drawable state, so the stroke and text colour changes do
        // not spread to other views that share the background resource. The cast expects a
        // LayerDrawable whose first layer is a GradientDrawable.
        LayerDrawable lb = (LayerDrawable) goodbookclick.getBackground().mutate();
        if (lb.getNumberOfLayers() >= 1) {
            GradientDrawable sd = (GradientDrawable) lb.getDrawable(0);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the tag colour must be a form such as #RRGGBB.
            sd.setStroke(1, Color.parseColor(baseinfo.getTagColor()));
            goodbookclick.setTextColor(Color.parseColor(baseinfo.getTagColor()));
        }
        // Runs after the branch above, so the fill colour is applied to whichever background that
        // branch left on the grab button, which must be a GradientDrawable.
        GradientDrawable gd = (GradientDrawable) booklistdetail.getBackground().mutate();
        gd.setColor(Color.parseColor(baseinfo.getTagColor()));
        return localView;
    }

    public String HandlerName() {
        return "v4.linkonegrabbooklist";
    }
}
