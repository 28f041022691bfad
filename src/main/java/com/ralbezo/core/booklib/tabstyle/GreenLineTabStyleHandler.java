/*
 * Builds and styles a two-level tab bar: first-level radio buttons sit in an existing RadioGroup,
 * and a row of second-level buttons, parsed from the item's tag data, is added below it with an
 * optional image above the row. Pages are keyed as first-level tag plus "_" plus second-level tag,
 * so GetTabInfo creates one page per pair and GetTabCheckedIndex maps a first-level tab to the
 * first page of its block. InitHandler has to run before a second-level button is clicked, because
 * the click listener reads the stored pager and page table. Each selection sends message code
 * 20000007 with the combined key to the supplied Handler.
 */
package com.ralbezo.core.booklib.tabstyle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.TabInfo;
import com.ralbezo.core.booklib.entity.TabItemInfo;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.entity.sc.TabBookListItem;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GreenLineTabStyleHandler implements ITabStyleHandler {

    /**
     * Set by InitHandler and read by the second-level click listeners to move the pager.
     */
    private ViewPager viewpager;
    /**
     * Page keys from GetTabInfo, searched by the click listener to turn a key into a pager index.
     */
    private TabInfo info;

    @Override
    public void UpdateTabStyle(final Context ctx, LayoutInflater inflater, RelativeLayout rl, IIndexDataItem item, final Handler mHandler) {
        LinearLayout.LayoutParams rlTopParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
        final LinksInfo li = (LinksInfo) item;
        // The container gets a fixed 225dp height and a 5dp top margin; the cast assumes rl sits
        // inside a LinearLayout.
        rlTopParams.height = DisplayUtil.dip2px(ctx, 225);
        rlTopParams.topMargin = DisplayUtil.dip2px(ctx, 5);
        rlTopParams.gravity = Gravity.NO_GRAVITY;
        rl.setLayoutParams(rlTopParams);
        // The first child of rl is taken to be the RadioGroup of first-level tabs, and the new
        // block is anchored below it by id.
        final RadioGroup rg = (RadioGroup) rl.getChildAt(0);
        RelativeLayout rltop = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams rltopParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rltopParams.addRule(RelativeLayout.BELOW, rg.getId());
        rltop.setLayoutParams(rltopParams);

        // The image is added only for a non-empty tag image; it gets the id rl_Image_ID so the
        // button row can anchor under it.
        if (!li.getTagImage().equalsIgnoreCase("")) {
            ImageView iv = new ImageView(ctx);
            iv.setId(R.id.rl_Image_ID);
            ImageLoader loader = new ImageLoader(ctx, true);
            loader.loadImage(li.getTagImage(), iv);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params2.topMargin = DisplayUtil.dip2px(ctx, 15);
            iv.setLayoutParams(params2);
            rltop.addView(iv);
        }

        final LinearLayout rlbuttom = new LinearLayout(ctx);
        rlbuttom.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // When no image was added, RelativeLayout ignores this rule because no sibling has that
        // id, so the row sits at the top of rltop.
        rlParams.addRule(RelativeLayout.BELOW, R.id.rl_Image_ID);
        rlParams.setMargins(0, DisplayUtil.dip2px(ctx, 15), DisplayUtil.dip2px(ctx, 10), 0);
        rlbuttom.setLayoutParams(rlParams);

        // Tag data is read as &-separated parameters: subtabstr gives the labels and subtabdatastr
        // the data keys, both comma-separated and paired by position. For example, subtabstr=A,B
        // with subtabdatastr=a,b gives two buttons tagged a and b. datastrs needs at least as many
        // entries as strs, since datastrs[i] is read for each label. An empty subtabstr still
        // splits into one empty label.
        HashMap<String, String> paras = LeDuUtil.GetPara(li.getTagPlusData(), "&");
        String subtabstrs = LeDuUtil
                .GetParaValue(paras, "subtabstr", "");
        String subtabdatastrs = LeDuUtil.GetParaValue(paras,
                "subtabdatastr", "");
        String[] strs = subtabstrs.split(",");
        String[] datastrs = subtabdatastrs.split(",");
        List<TabBookListItem> tablist = new ArrayList<>();
        for (int i = 0; i < strs.length; i++) {
            TabBookListItem tbl = new TabBookListItem();
            tbl.setTitle(strs[i]);
            tbl.setTabType(strs[i]);
            tablist.add(tbl);
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.part_sc_part_green_tabitem, null);
            rb.setText(strs[i]);
            rb.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            rb.setTextSize(14);
            rb.setTextColor(Color.parseColor("#494949"));
            LinearLayout.LayoutParams rbparams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(ctx, 67), DisplayUtil.dip2px(ctx, 30));
            rbparams.leftMargin = DisplayUtil.dip2px(ctx, 10);
            rb.setLayoutParams(rbparams);
            // The data key becomes the tag; SetCheckChange compares tags ignoring case, so two
            // buttons with the same key are highlighted together.
            rb.setTag(datastrs[i]);
            rlbuttom.addView(rb);
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    RadioButton rb = (RadioButton) view;
                    // The checked state is read before any restyling so SetCheckChange gets the
                    // state from the moment of the click.
                    Boolean bl = rb.isChecked();
                    RadioButton prb = null;
                    // Scans the first-level group for its checked button; if several report
                    // checked, the last one wins.
                    for (int i = 0; i < rg.getChildCount(); i++) {
                        if (rg.getChildAt(i) instanceof RadioButton && ((RadioButton) rg.getChildAt(i)).isChecked()) {
                            prb = (RadioButton) rg.getChildAt(i);
                        }
                    }
                    String ptag = prb.getTag().toString();
                    String stag = rb.getTag().toString();
                    int sindex = 0;
                    // Looks up the key parentTag_subTag; with no match sindex stays 0, and the
                    // last match wins. With first tags x,y and sub tags a,b the keys are x_a, x_b,
                    // y_a, y_b, so clicking b while y is checked gives index 3.
                    for (int i = 0; i < info.getTabItems().size(); i++) {
                        if (info.getTabItems().get(i).getTabItemDataKey().equalsIgnoreCase(ptag + "_" + stag)) {
                            sindex = i;
                        }
                    }

                    if (viewpager != null) {
                        viewpager.setCurrentItem(sindex);
                    }
                    // The owner of mHandler receives code 20000007 with the same combined key used
                    // for the page lookup.
                    Message msg = new Message();
                    msg.what = 20000007;
                    msg.obj = ptag + "_" + stag;
                    mHandler.sendMessage(msg);
                    SetCheckChange(ctx, rlbuttom, rb, bl);
                }
            });
        }
        // Only the child at index 0 passes the identity check, so the first second-level button
        // starts checked and highlighted.
        for (int i = 0; i < rlbuttom.getChildCount(); i++) {
            if (rlbuttom.getChildAt(i) instanceof RadioButton) {
                RadioButton rb = (RadioButton) rlbuttom.getChildAt(i);
                if (rb == rlbuttom.getChildAt(0)) {
                    rb.setChecked(true);
                    SetCheckChange(ctx, rlbuttom, rb, true);
                }
            }
        }
        // rltop is attached to rl only after the image and the row have been added to it.
        rltop.addView(rlbuttom);
        rl.addView(rltop);
    }

    @Override
    public RadioButton InitTabRadioButton(Context ctx, LayoutInflater inflater, RelativeLayout layout, LinksInfo li) {

        // Builds a first-level button with text centered at the bottom, 8px bottom padding and no
        // background; the checked look is applied later by SetRadioButtonCheckChange.
        RadioButton rb = (RadioButton) inflater.inflate(R.layout.part_sc_part_green_tabitem, null);
        rb.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        rb.setPadding(0, 0, 0, 8);
        rb.setTextColor(Color.parseColor("#1d1d1d"));
        rb.setTextSize(15);
        rb.setBackgroundResource(0);

        return rb;
    }

    @Override
    public void SetRadioButtonCheckChange(Context context, RelativeLayout placeview, RadioButton rb, Boolean ischeck, IIndexDataItem item, final Handler mHandler) {
        // The checked first-level button gets a highlighted background, bold text and green color;
        // the unchecked branch resets all three.
        if (ischeck) {
            //监听到为true时要做一些操作，图片改变颜色
            rb.setBackgroundResource(R.mipmap.bg_text);
            rb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            //设置字体颜色
            rb.setTextColor(Color.parseColor("#74c359"));
            // Any exception in the sub-row lookup is caught and ignored, so only the first-level
            // styling above takes effect.
            try {
                // Expects placeview to have exactly two children, the RadioGroup and the rltop
                // block from UpdateTabStyle. In each LinearLayout inside rltop, the first button
                // is reported with the key firstTag_subTag and highlighted. Switching a
                // first-level tab therefore resets the sub-selection to its first entry.
                if (placeview.getChildCount() == 2) {
                    if (placeview.getChildAt(1) != null) {
                        if (placeview.getChildAt(1) instanceof RelativeLayout) {
                            RelativeLayout rblayer = (RelativeLayout) placeview.getChildAt(1);
                            for (int m = 0; m < rblayer.getChildCount(); m++) {
                                if (rblayer.getChildAt(m) instanceof LinearLayout) {
                                    if (rblayer.getChildCount() > 0) {
                                        if (((LinearLayout) rblayer.getChildAt(m)).getChildAt(0) instanceof RadioButton) {
                                            RadioButton grb = (RadioButton) ((LinearLayout) rblayer.getChildAt(m)).getChildAt(0);
                                            Message msg = new Message();
                                            msg.what = 20000007;
                                            msg.obj = rb.getTag().toString() + "_" + grb.getTag().toString();
                                            mHandler.sendMessage(msg);
                                            SetCheckChange(context, (LinearLayout) rblayer.getChildAt(m), grb, true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }
        } else {
            rb.setBackgroundResource(0);
            rb.setTypeface(null);
            rb.setTextColor(Color.parseColor("#494949"));
        }

    }

    /**
     * Restyles one row: every tagged button whose tag differs from rb's, ignoring case, gets the
     * unchecked look, and a matching one gets the checked or unchecked look chosen by ischeck.
     * Untagged children are skipped. rb's tag has to be non-null, because it is read for every
     * comparison.
     */
    public void SetCheckChange(Context context, final LinearLayout g,
                               final RadioButton rb, Boolean ischeck) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof RadioButton) {
                RadioButton grb = (RadioButton) g.getChildAt(i);
                if (grb.getTag() != null) {
                    if (!grb.getTag().toString().equalsIgnoreCase(rb.getTag().toString())) {
                        grb.setBackgroundResource(R.drawable.rb_unchecked_bg);
                        grb.setTextColor(Color.parseColor("#6d6d6d"));
                    } else {
                        if (ischeck) {
                            rb.setBackgroundResource(R.drawable.rb_checked_bg);
                            rb.setTextColor(context.getResources().getColor(R.color.white_color));
                        } else {
                            rb.setBackgroundResource(R.drawable.rb_unchecked_bg);
                            rb.setTextColor(Color.parseColor("#6d6d6d"));
                        }
                    }
                }
            }
        }
    }

    @Override
    public TabInfo GetTabInfo(Context ctx, IIndexDataItem item) {
        // Builds one page key for each pair of a datastr entry and a subtabdatastr entry, with the
        // first level in the outer loop, so each first-level tab gets a contiguous block. For
        // example, datastr=x,y and subtabdatastr=a,b,c give x_a, x_b, x_c, y_a, y_b, y_c.
        // tabdatapara is stored on the TabInfo.
        LinksInfo li = (LinksInfo) item;
        HashMap<String, String> paras = LeDuUtil.GetPara(li.getTagPlusData(), "&");
        String tabstrs = LeDuUtil.GetParaValue(paras, "datastr", "");
        String subtabdatastrs = LeDuUtil.GetParaValue(paras, "subtabdatastr", "");
        String tabdatapara = LeDuUtil.GetParaValue(paras, "tabdatapara", "");

        TabInfo ti = new TabInfo();
        ti.setTabDataPara(tabdatapara);
        String[] listpara = tabstrs.split(",");
        String[] subtabdatapara = subtabdatastrs.split(",");

        for (int i = 0; i < listpara.length; i++) {
            String tabstr = listpara[i];
            for (int j = 0; j < subtabdatapara.length; j++) {
                String subtabdatastr = subtabdatapara[j];
                TabItemInfo tii = new TabItemInfo();
                tii.setTabItemDataKey(tabstr + "_" + subtabdatastr);
                ti.getTabItems().add(tii);
            }
        }
        return ti;
    }

    //每个一级标签下有 subtabdatastr 个页面，返回该一级标签第一个页面的位置
    @Override
    public int GetTabCheckedIndex(Context ctx, String[] tabNames, IIndexDataItem item, String datatag) {

        // Returns the start of the matching tab's block, which is the tab index times the sub-tab
        // count. With three sub-tabs, a datatag matching tabNames[1] gives 3. The last
        // case-insensitive match wins; no match, or any exception, gives 0.
        int postion = 0;
        try {
            LinksInfo li = (LinksInfo) item;
            HashMap<String, String> paras = LeDuUtil.GetPara(li.getTagPlusData(), "&");
            String subtabdatastrs = LeDuUtil.GetParaValue(paras, "subtabdatastr", "");
            String[] datastrs = subtabdatastrs.split(",");

            for (int j = 0; j < tabNames.length; j++) {
                String tb = tabNames[j];
                if (tb.equalsIgnoreCase(datatag)) {
                    postion = datastrs.length * j;
                }
            }
        } catch (Exception ex) {

        }

        return postion;
    }

    @Override
    public void InitHandler(Context ctx, ViewPager viewpager, TabInfo ti) {
        // A null viewpager is tolerated; the click listener then skips page switching and only
        // sends the message.
        this.viewpager = viewpager;
        this.info = ti;
    }

    @Override
    public String TabStyleName() {
        // TabStyleHelper registers this handler under this key.
        return "greenlinetab";
    }
}
