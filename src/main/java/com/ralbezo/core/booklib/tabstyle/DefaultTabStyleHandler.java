/*
 * Plain tab style: buttons come from the part_sc_part_tabitem layout in grey, and a checked button
 * turns orange with the drawable_tab_style1 background and sends its tag to the handler. It
 * changes no layout and builds no page key list.
 */
package com.ralbezo.core.booklib.tabstyle;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.TabInfo;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;

/**
 * 默认TAB
 */
public class DefaultTabStyleHandler implements ITabStyleHandler {
	private ViewPager viewpager;
	private TabInfo info;

	@Override
	public void UpdateTabStyle(final Context context,
			final LayoutInflater inflater, final RelativeLayout rlTop,
			final IIndexDataItem dataitem, final Handler handler) {
	}

	@Override
	public RadioButton InitTabRadioButton(final Context context,
			final LayoutInflater inflater, final RelativeLayout rlview,
			final LinksInfo item) {
		final RadioButton rb = (RadioButton) inflater.inflate(
				R.layout.part_sc_part_tabitem, null);
		// Clears the inflated background so that only a checked tab shows drawable_tab_style1.
		rb.setBackgroundResource(0);
		rb.setTextColor(context.getResources().getColor(R.color.color_666666));
		return rb;
	}

	@Override
	public void SetRadioButtonCheckChange(final Context context,
			final RelativeLayout rlTop, final RadioButton rb,final Boolean isChecked,
			final IIndexDataItem dataitem, final Handler handler) {
		// The checked colour is fixed rather than read from tag data; rb must carry a tag, or the
		// message cannot be built.
		if (isChecked) {
			rb.setTextColor(Color.parseColor("#ff6400"));
			rb.setBackgroundResource(R.drawable.drawable_tab_style1);
			// 通知界面切换标签
			Message objmessage = new Message();
			// Uses the same what code as the other tab styles, with the tab's key as obj.
			objmessage.what = 20000007;
			objmessage.obj = rb.getTag().toString();
			handler.sendMessage(objmessage);
		} else {
			rb.setBackgroundResource(0);
			rb.setTextColor(context.getResources().getColor(R.color.color_666666));
		}
	}

	/**
	 * Returns the position of the last case-insensitive name match, or 0 if none matches.
	 */
	@Override
	public int GetTabCheckedIndex(final Context context,final String[] tablist,
			final IIndexDataItem dataitem,final String currenttabtype) {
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

	@Override
	public void InitHandler(final Context context,final ViewPager viewpager,final TabInfo info) {
		this.viewpager = viewpager;
		this.info = info;
	}

	/**
	 * Unlike BlackSubTabStyleHandler, this style has no combined page keys and returns null.
	 */
	@Override
	public TabInfo GetTabInfo(Context context,final IIndexDataItem dataitem) {
		return null;
	}

	@Override
	public String TabStyleName() {
		return "default";
	}
}
