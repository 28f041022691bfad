/*
 * Builds a two-level tab bar: the top RadioGroup already inside rlTop, plus a row of sub-tab
 * buttons made from the item's tag parameters, with an optional tag image above them. GetTabInfo
 * pairs each top key with each sub key into one flat list of "top_sub" page keys.
 * GetTabCheckedIndex maps a top tab to the page of its first pair. A click on either level sends
 * the combined key to the handler, and a sub-tab click also moves the ViewPager. UpdateTabStyle
 * stores the colours the other styling methods read, and InitHandler must supply the ViewPager and
 * TabInfo before any sub-tab is clicked.
 */
package com.ralbezo.core.booklib.tabstyle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 灰色底子TAB插件
 * 具备子TAB
 */

public class BlackSubTabStyleHandler implements ITabStyleHandler {
	// 标签已选中颜色
	private String selectedcolor;
	// 标签未选中颜色
	private String unselectedcolor;
	// 分割线颜色
	private String linecolor;
	/**
	 * Set by InitHandler; a sub-tab click moves it to the page of the combined key, and while it
	 * is null the click only sends the message.
	 */
	private ViewPager viewpager;
	/**
	 * Page key list from GetTabInfo, passed in through InitHandler; a sub-tab click searches it
	 * for the page index.
	 */
	private TabInfo info;

	@Override
	public void UpdateTabStyle(final Context context,
			final LayoutInflater inflater, final RelativeLayout rlTop,
			final IIndexDataItem dataitem, final Handler handler) {
		// rlTop's params are cast to LinearLayout.LayoutParams, so rlTop must sit in a
		// LinearLayout; the fixed 202dp height leaves room for the sub-tab row under the top tabs.
		LinearLayout.LayoutParams layoutParms = (LinearLayout.LayoutParams) rlTop.getLayoutParams();

		LinksInfo item = (LinksInfo) dataitem;
		layoutParms.height = DisplayUtil.dip2px(context, 202);
		layoutParms.topMargin =DisplayUtil.dip2px(context, 10);
		layoutParms.gravity = Gravity.NO_GRAVITY;
		rlTop.setLayoutParams(layoutParms);
		
		// The top-level tabs must be rlTop's first child; the new container is laid out below them
		// by id.
		final RadioGroup rg = (RadioGroup) rlTop.getChildAt(0);
		final RelativeLayout rlTabRoot = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlTabRootLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlTabRootLp.addRule(RelativeLayout.BELOW, rg.getId());
		rlTabRoot.setLayoutParams(rlTabRootLp);
		// 标签图片
		if (!item.getTagImage().equalsIgnoreCase("")) {
			ImageView rlTop1 = new ImageView(context);
			rlTop1.setId(R.id.rl_Image_ID);
			new ImageLoader(
					context, true).loadImage(item.getTagImage(), rlTop1);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = DisplayUtil.dip2px(
					context, 10);
			rlTop1.setLayoutParams(lp);
			rlTabRoot.addView(rlTop1);
		}
		// The sub-tab row is a plain LinearLayout, not a RadioGroup, so checking one button does
		// not uncheck the others; SetCheckChange does the restyling instead.
		final LinearLayout rlbuttom = new LinearLayout(context);
		rlbuttom.setId(R.id.Bottom_Button_ID);
		rlbuttom.setOrientation(LinearLayout.HORIZONTAL);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.rightMargin = DisplayUtil.dip2px(context, 20);
		rlp.leftMargin = DisplayUtil.dip2px(context, 20);
		rlp.topMargin = DisplayUtil.dip2px(context, 10);
		rlp.addRule(RelativeLayout.BELOW, R.id.rl_Image_ID);
		rlbuttom.setLayoutParams(rlp);
		// 获取标签数据
		HashMap<String, String> datainfo = LeDuUtil.GetPara(
				item.getTagPlusData(), "&");
		// 取数据名称
		String subtabstr = LeDuUtil.GetParaValue(datainfo, "subtabstr",
				"");
		String subtabdatastr = LeDuUtil.GetParaValue(datainfo,
				"subtabdatastr", "");

		LeDuUtil.GetParaValue(datainfo, "tabstyle", "");
		// A missing colour keeps the layout's. A given one goes through Color.parseColor, which
		// throws IllegalArgumentException unless it is a colour string such as "#RRGGBB".
		this.selectedcolor = LeDuUtil.GetParaValue(datainfo,
				"selectedcolor", "");
		this.unselectedcolor = LeDuUtil.GetParaValue(datainfo,
				"unselectedcolor", "");
		this.linecolor = LeDuUtil.GetParaValue(datainfo, "linecolor", "");

		// Splitting an empty string gives one empty element, so a missing subtabstr still makes
		// one blank sub-tab; subtabdatastr needs at least as many entries as subtabstr, since
		// entry i becomes button i's tag.
		String[] tabstrlist = subtabstr.split(",");
		String[] tabdatastrlist = subtabdatastr.split(",");

		List<TabBookListItem> tabitems = new ArrayList<TabBookListItem>();
		// 进行循环
		for (int i = 0; i < tabstrlist.length; i++) {
			TabBookListItem tabitem = new TabBookListItem();
			tabitem.setTitle(tabstrlist[i]);
			tabitem.setTabType(tabstrlist[i]);
			tabitems.add(tabitem);

			// 取样式文件
			RadioButton rb = (RadioButton) inflater.inflate(
					R.layout.part_sc_part_green_tabitem, null);
			rb.setText(tabstrlist[i]);
			rb.setGravity(Gravity.CENTER);
			rb.setTextSize(14);
			if (StringUtils.isNotNull(this.unselectedcolor)) {
				rb.setTextColor(Color.parseColor(this.unselectedcolor));
			}
			rb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			rb.setPadding(0, 0, 0,  DisplayUtil.dip2px(
					context, 6));
			rb.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			// The tag is the sub-tab's data key; the click handler, SetCheckChange and
			// SetRadioButtonCheckChange all build keys or compare buttons from it.
			rb.setTag(tabdatastrlist[i]);
			rlbuttom.addView(rb);
			// Sub-tab click: joins the checked top tab's tag and this button's tag with "_" (for
			// example "a" and "x" give "a_x"), pages to that key's index in info, then tells the
			// handler.
			rb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final RadioButton rb = (RadioButton) v;
					boolean isselected = rb.isChecked();
					RadioButton brCurrent = null;
					// Scans the top RadioGroup for its checked button; if more than one is
					// checked, the last one found is used.
					for (int i = 0; i < rg.getChildCount(); i++) {
						if (rg.getChildAt(i) instanceof RadioButton) {
							if (((RadioButton) rg.getChildAt(i)).isChecked()) {
								brCurrent = (RadioButton) rg.getChildAt(i);
							}
						}
					}
					String prv_tab_data_key = brCurrent.getTag().toString();
					String current_tab_data_key = rb.getTag().toString();
					int index = 0;
					// The index stays 0 when no key matches, and with duplicate keys the last
					// match wins. With top keys a,b and sub keys x,y the list is a_x, a_y, b_x,
					// b_y, so choosing b then y gives 3.
					for (int i = 0; i < info.getTabItems().size(); i++) {
						if (info.getTabItems().get(i)
								.getTabItemDataKey().equalsIgnoreCase(
										prv_tab_data_key + "_"
												+ current_tab_data_key)) {
							index = i;
						}
					}
					// 切换标签
					if (viewpager != null) {
						viewpager.setCurrentItem(index);
					}
					// 通知界面切换标签
					Message objmessage = new Message();
					// Every tab style here uses the what value 20000007 to pass a tab key; in this
					// case obj is the combined key.
					objmessage.what = 20000007;
					objmessage.obj = prv_tab_data_key + "_"
							+ current_tab_data_key;
					handler.sendMessage(objmessage);
					// Restyles the row after paging, so that only buttons with the clicked tag
					// look selected.
					SetCheckChange(context, rlbuttom, rb, isselected);
				}
			});
		}
		// Only the first child matches, so the row starts with its first sub-tab checked and
		// styled as selected.
		for (int i = 0; i < rlbuttom.getChildCount(); i++) {
			if (rlbuttom.getChildAt(i) instanceof RadioButton) {
				RadioButton rbitem = (RadioButton) rlbuttom.getChildAt(i);
				if (rbitem == rlbuttom.getChildAt(0)) {
					rbitem.setChecked(true);
					SetCheckChange(context,rlbuttom,rbitem,true);
				}
			}
		}

		// The divider is 1dp high with 10dp side margins; it only gets a background when linecolor
		// is given.
		View line = new View(context);
		if (StringUtils.isNotNull(linecolor)) {
			line.setBackgroundColor(Color.parseColor(linecolor));
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				 DisplayUtil.dip2px(context, 1));
		lp.setMargins(DisplayUtil.dip2px(context, 10),
				0, DisplayUtil.dip2px(context, 10), 0);
		line.setLayoutParams(lp);
		// The rule is added after setLayoutParams, but to the same params object, so the divider
		// is still laid out below the button row.
		lp.addRule(RelativeLayout.BELOW, R.id.Bottom_Button_ID);
		rlTabRoot.addView(line);

		// The row is added after the divider; both live in rlTabRoot, which becomes rlTop's second
		// child and is what SetRadioButtonCheckChange looks for.
		rlTabRoot.addView(rlbuttom);
		rlTop.addView(rlTabRoot);
	}

	/**
	 * Styles a top-level tab. When checked, it gets btn_rb_bg with a 4dp stroke in the selected
	 * colour, the sub-tab row is reset to its first button, and the combined key of this tab and
	 * that button is sent. When unchecked, the background and bold type are removed.
	 */
	@Override
	public void SetRadioButtonCheckChange(final Context context,
			final RelativeLayout rlTop,final RadioButton rb,
			final Boolean isChecked, final IIndexDataItem dataitem,
			final Handler handler) {
		if (isChecked) {
			rb.setBackgroundResource(R.drawable.btn_rb_bg);
			// btn_rb_bg must be a layer list whose first layer is a shape drawable, or these casts
			// throw.
			LayerDrawable laery = (LayerDrawable) rb.getBackground();
			if (laery.getNumberOfLayers() >= 1) {
				GradientDrawable itemTab1 = (GradientDrawable) laery
						.getDrawable(0);
				if (StringUtils.isNotNull(this.selectedcolor)) {
					itemTab1.setStroke(
							DisplayUtil.dip2px(context, 4),
							Color.parseColor(this.selectedcolor));
				}
			}
			rb.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			if (StringUtils.isNotNull(this.selectedcolor)) {
				rb.setTextColor(Color.parseColor(this.selectedcolor));
			}
			try {
				// Expects rlTop to hold exactly the RadioGroup and the container built by
				// UpdateTabStyle; with any other child count, sub-tabs are left alone and no
				// message is sent, and any exception in this block is swallowed.
				if (rlTop.getChildCount() == 2) {
					// 获取第一个数据
					if (rlTop.getChildAt(1) != null
							&& rlTop.getChildAt(1) instanceof RelativeLayout) {
						RelativeLayout obj = (RelativeLayout) rlTop
								.getChildAt(1);
						// Walks the container's children: the LinearLayout among them is the
						// sub-tab row, and its first child is the sub-tab to reset to.
						for (int i = 0; i < obj.getChildCount(); i++) {
							// 第一个按钮
							if (obj.getChildAt(i) instanceof LinearLayout) {
								if (obj.getChildCount() > 0) {
									if (((LinearLayout) obj.getChildAt(i))
											.getChildAt(0) instanceof RadioButton) {
										RadioButton rbFirst=(RadioButton)((LinearLayout) obj.getChildAt(i)).getChildAt(0);
										// 切换当前的数据
										Message objmessage = new Message();
										objmessage.what = 20000007;
										// The key is this top tab's tag followed by the first
										// sub-tab's tag, for example "b_x", matching an entry
										// built by GetTabInfo.
										objmessage.obj = rb.getTag()
												.toString()
												+ "_"
												+ rbFirst.getTag()
														.toString();
										handler.sendMessage(objmessage);
										SetCheckChange(context, (LinearLayout) obj.getChildAt(i),rbFirst,true);
					 				}
								}
							}
						}
					}
				}
			} catch (Exception ex) {

			}

		} else {
			// When unchecked, clearing the background and typeface leaves only the checked tab
			// highlighted.
			rb.setBackgroundResource(0);
			rb.setTypeface(null);
			if (StringUtils.isNotNull(this.unselectedcolor)) {
				rb.setTextColor(Color.parseColor(this.unselectedcolor));
			}
		}
	}
	
	// 切换二级标签
	public void SetCheckChange(Context context,final LinearLayout rlbuttom,final RadioButton rb,final Boolean isselected) {
		// Restyles the row for rb. Each tagged button whose tag differs from rb's (ignoring case)
		// loses its background and takes the unselected colour. The button with rb's tag gets the
		// selected colour and stroked background when isselected is true, and the unselected look
		// otherwise. Buttons without a tag are skipped.
		for (int i = 0; i < rlbuttom.getChildCount(); i++) {
			if (rlbuttom.getChildAt(i) instanceof RadioButton) {
				RadioButton rbitem = (RadioButton) rlbuttom.getChildAt(i);
				if (rbitem.getTag() != null) {
					if (!rbitem.getTag().toString().equalsIgnoreCase(rb.getTag().toString())) {
						rbitem.setBackgroundResource(0);
						if (StringUtils.isNotNull(this.unselectedcolor)) {
							rbitem.setTextColor(Color.parseColor(this.unselectedcolor));
						}
					} else {
						if(isselected)
						{
							if (StringUtils.isNotNull(this.selectedcolor)) {
								rb.setTextColor(Color.parseColor(this.selectedcolor));
							}
							rb.setBackgroundResource(R.drawable.btn_rb_bg);
							LayerDrawable laery = (LayerDrawable) rb.getBackground();
							if (laery.getNumberOfLayers() >= 1) {
								GradientDrawable itemTab1 = (GradientDrawable) laery.getDrawable(0);
								if (StringUtils.isNotNull(this.selectedcolor)) {
									itemTab1.setStroke(DisplayUtil.dip2px(context, 4),Color.parseColor(this.selectedcolor));
								}
							}
						}
						else
						{
							if (StringUtils.isNotNull(this.unselectedcolor)) {
								rb.setTextColor(Color.parseColor(this.unselectedcolor));
							}
							rbitem.setBackgroundResource(0);
						}
					}
				}
			}
		}
	}
	/**
	 * Builds one top-level tab button from the green tab item layout; the colour fields are only
	 * assigned in UpdateTabStyle, so the unselected colour applies only once that has run on this
	 * instance.
	 */
	@Override
	public RadioButton InitTabRadioButton(final Context context,
			final LayoutInflater inflater,final RelativeLayout rlTop,final LinksInfo item) {
		RadioButton rb = (RadioButton) inflater.inflate(R.layout.part_sc_part_green_tabitem, null);
		rb.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL); // 底部居中
		rb.setPadding(0, 0, 0,  DisplayUtil.dip2px(context, 2));
		if (StringUtils.isNotNull(this.unselectedcolor)) {
			rb.setTextColor(Color.parseColor(this.unselectedcolor));
		}
		rb.setTextSize(15);
		rb.setBackgroundResource(0);
		return rb;
	}

	/**
	 * Maps a top tab to the page of its first combined key, since each top tab owns as many pages
	 * as there are sub keys. With subtabdatastr x,y,z and the second name matched (i = 1), the
	 * result is 3 * 1 = 3. No match or any exception gives 0, and the last match wins.
	 */
	@Override
	public int GetTabCheckedIndex(final Context context,final String[] tablist,final IIndexDataItem dataitem,final String currenttabtype) {
		int index = 0;
		try {
			LinksInfo item = (LinksInfo)dataitem;
			HashMap<String, String> datainfo = LeDuUtil.GetPara(
					item.getTagPlusData(), "&");
			String tabdatastr = LeDuUtil.GetParaValue(datainfo, "subtabdatastr", "");
			String[] datalist = tabdatastr.split(",");
			for (int i = 0; i < tablist.length; i++) {
				if (tablist[i].equalsIgnoreCase(currenttabtype)) {
					index = datalist.length * i;
				}
			}
		} catch (Exception ex) {
		}
		return index;

	}
	
	/**
	 * Must run before a sub-tab is clicked, because the click reads info's items.
	 */
	@Override
	public void InitHandler(final Context context,final ViewPager viewpager,final TabInfo info) {
		this.viewpager = viewpager;
		this.info = info;
	}

	/**
	 * Builds the page key list by pairing every key in datastr with every key in subtabdatastr,
	 * outer loop first: a,b with x,y gives a_x, a_y, b_x, b_y. tabdatapara is stored unchanged.
	 */
	@Override
	public TabInfo GetTabInfo(final Context context,final IIndexDataItem dataitem) {
		LinksInfo item = (LinksInfo) dataitem;
		HashMap<String, String> datainfo = LeDuUtil.GetPara(
				item.getTagPlusData(), "&");

		String tabdatastr = LeDuUtil.GetParaValue(datainfo, "datastr", "");
		String tabdatastr1 = LeDuUtil.GetParaValue(datainfo, "subtabdatastr", "");
		String tabdatapara = LeDuUtil.GetParaValue(datainfo, "tabdatapara", "");

		TabInfo info = new TabInfo();
		info.setTabDataPara(tabdatapara);
		for (int i = 0; i < tabdatastr.split(",").length; i++) {
			for (int j = 0; j < tabdatastr1.split(",").length; j++) {
				TabItemInfo tabitem = new TabItemInfo();
				tabitem.setTabItemDataKey(tabdatastr.split(",")[i] + "_"
						+ tabdatastr1.split(",")[j]);
				info.getTabItems().add(tabitem);
			}

		}
		return info;
	}

	@Override
	public String TabStyleName() {
		return "colorsubtab";
	}
}
