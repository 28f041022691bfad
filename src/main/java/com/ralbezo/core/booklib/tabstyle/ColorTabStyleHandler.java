/*
 * Styles a single row of tabs with colours taken from the item's tag parameters: the checked tab
 * gets the selected colour and the drawable_box_footborder background, and the others get the
 * unselected colour. UpdateTabStyle records the screen size, which InitTabRadioButton and
 * SetRadioGroup use to scale the RadioGroup's height, so it has to run first. InitTabRadioButton
 * also reads the colours and adds a divider below the group. Checking a tab sends its tag to the
 * handler.
 */
package com.ralbezo.core.booklib.tabstyle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.TabInfo;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.DisplayUtil;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;

import java.util.HashMap;

/**
 * 可配置颜色的标签
 */
public class ColorTabStyleHandler implements ITabStyleHandler {

	// 标签已选中颜色
	private String selectedcolor;
	// 标签未选中颜色
	private String unselectedcolor;
	// 分割线颜色
	private String linecolor;
	private ViewPager viewpager;
	private TabInfo info;
	// 宽度
	private int screenWidth = 0;
	/**
	 * Filled by UpdateTabStyle; while it is still 0, the scaled group height works out to 0.
	 */
	private int screenHeight = 0;

	@Override
	public void UpdateTabStyle(Context context, LayoutInflater inflater,
			RelativeLayout rlTop, IIndexDataItem dataitem, Handler handler) {

		// 宽度
		screenWidth = DisplayUtil.getWidth(context);
		screenHeight = DisplayUtil.getHeight(context);

		// rlTop must sit in a LinearLayout; its height follows its content, so the scaled
		// RadioGroup height sets it.
		LinearLayout.LayoutParams layoutParms = (LinearLayout.LayoutParams) rlTop.getLayoutParams();
		layoutParms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		rlTop.setLayoutParams(layoutParms);
	}

	@Override
	public RadioButton InitTabRadioButton(Context context,
			LayoutInflater inflater, RelativeLayout rlTop, LinksInfo item) {

		// 创建控件
		RadioButton rb = (RadioButton) inflater.inflate(
				R.layout.part_sc_part_green_tabitem, null);

		View line = new View(context);

		// 分割线
		HashMap<String, String> datainfo = LeDuUtil.GetPara(
				item.getTagPlusData(), "&");
		LeDuUtil.GetParaValue(datainfo, "tabdatapara", "");
		LeDuUtil.GetParaValue(datainfo, "tabstyle", "");
		// Each call overwrites the colour fields from this item's tag data, so the last button
		// built decides the colours for all later styling.
		this.selectedcolor = LeDuUtil.GetParaValue(datainfo, "selectedcolor",
				"");
		this.unselectedcolor = LeDuUtil.GetParaValue(datainfo,
				"unselectedcolor", "");
		this.linecolor = LeDuUtil.GetParaValue(datainfo, "linecolor", "");
		if (StringUtils.isNotNull(this.linecolor)) {
			line.setBackgroundColor(Color.parseColor(this.linecolor));
		}
		// The divider is 0.5dp high, placed below the RadioGroup, and only coloured when linecolor
		// is given.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,  DisplayUtil.dip2px(context, 0.5f));

		RadioGroup rg = (RadioGroup) rlTop.getChildAt(0);
		RelativeLayout.LayoutParams lpRg = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpRg.rightMargin = DisplayUtil.dip2px(context, 20);
		lpRg.leftMargin = DisplayUtil.dip2px(context, 20);
		lpRg.topMargin = DisplayUtil.dip2px(context, 7);
		// The group height is scaled against a 1280px screen height: a 1920px screen gives 1920 *
		// 76 / 1280 = 114px. Multiplying before dividing keeps the integer result from collapsing.
		int h = (screenHeight * 76 / 1280);

		lpRg.height = h; // 按1280屏高等比缩放
		rg.setLayoutParams(lpRg);

		layoutParams.addRule(RelativeLayout.BELOW, rg.getId());
		line.setLayoutParams(layoutParams);
		// Every call adds another divider view to rlTop.
		rlTop.addView(line);

		if (StringUtils.isNotNull(this.unselectedcolor)) {
			rb.setTextColor(Color.parseColor(this.unselectedcolor));
		}
		rb.setPadding( 0,  0,  0,  DisplayUtil.dip2px(context, 6));
		rb.setBackgroundResource(0);

		return rb;
	}

	/**
	 * When checked, the tab gets the selected text colour and drawable_box_footborder, whose first
	 * layer's stroke is set to 4 raw pixels (not dp) in that colour, and then its tag is sent to
	 * the handler. Both branches reapply the group layout and padding through SetRadioGroup.
	 */
	@Override
	public void SetRadioButtonCheckChange(Context context,
			RelativeLayout rlTop, RadioButton rb, Boolean isChecked,
			IIndexDataItem dataitem, Handler handler) {
		if (isChecked) {
			if (StringUtils.isNotNull(this.selectedcolor)) {
				rb.setTextColor(Color.parseColor(this.selectedcolor));
			}
			rb.setBackgroundResource(R.drawable.drawable_box_footborder);
			LayerDrawable laery = (LayerDrawable) rb.getBackground();
			if (laery.getNumberOfLayers() >= 1) {
				GradientDrawable itemTab1 = (GradientDrawable) laery
						.getDrawable(0);
				if (StringUtils.isNotNull(this.selectedcolor)) {
					itemTab1.setStroke(4, Color.parseColor(this.selectedcolor));
				}
			}
			SetRadioGroup(context, rlTop, rb);

			// 通知界面切换标签
			Message objmessage = new Message();
			objmessage.what = 20000007;
			// rb must carry a tag; the handler receives it as the key of the tab to show.
			objmessage.obj = rb.getTag().toString();
			handler.sendMessage(objmessage);
		} else {
			rb.setBackgroundResource(0);
			if (StringUtils.isNotNull(this.unselectedcolor)) {
				rb.setTextColor(Color.parseColor(this.unselectedcolor));
			}
			SetRadioGroup(context, rlTop, rb);
		}
	}

	@Override
	public void InitHandler(final Context context, ViewPager viewpager,
			TabInfo info) {
		this.viewpager = viewpager;
		this.info = info;
	}

	/**
	 * Returns the position of the last tab whose name matches, ignoring case, or 0 when none does.
	 */
	@Override
	public int GetTabCheckedIndex(Context context, String[] tablist,
			IIndexDataItem dataitem, String currenttabtype) {
		int index = 0;
		try {
			for (int i = 0; i < tablist.length; i++) {
				if (tablist[i].equalsIgnoreCase(currenttabtype)) {
					index = i;
				}
			}
		} catch (Exception ex) {
		}
		return index;
	}
	/**
	 * Repeats the RadioGroup layout from InitTabRadioButton, with the same 20dp side margins, 7dp
	 * top margin and screen-scaled height, and reapplies rb's 6dp bottom padding.
	 */
	private void SetRadioGroup(Context context,RelativeLayout rlTop,RadioButton rb)
	{
		RadioGroup rg = (RadioGroup) rlTop.getChildAt(0);
		RelativeLayout.LayoutParams lpRg = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpRg.rightMargin = DisplayUtil.dip2px(context, 20);
		lpRg.leftMargin = DisplayUtil.dip2px(context, 20);
		lpRg.topMargin = DisplayUtil.dip2px(context, 7);
		int h = (screenHeight * 76 / 1280);
		lpRg.height = h; // 按1280屏高等比缩放
		rg.setLayoutParams(lpRg);

		rb.setPadding(
				0,
				0,
				0,
				 DisplayUtil.dip2px(context, 6));
	}
	/**
	 * This style builds no combined page keys, so callers get null.
	 */
	@Override
	public TabInfo GetTabInfo(Context context, IIndexDataItem dataitem) {
		return null;
	}

	@Override
	public String TabStyleName() {
		return "colortab";
	}
}
