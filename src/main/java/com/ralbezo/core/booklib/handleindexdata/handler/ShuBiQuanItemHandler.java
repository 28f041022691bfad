/*
 * Builds one "quan" list row as a View from a LinksInfo item. Amount, unit, condition, time and a
 * status badge come from the item's plus-data parameters; colour, name and intro come from the
 * item's own fields. Any field that is empty keeps whatever the layout already shows. Tapping the
 * row passes the item's more-op string to the CommandHelper, and HandlerName gives the key this
 * handler is listed under.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.HashMap;

public class ShuBiQuanItemHandler implements IHandleIndexData{

	private ImageLoader loader = null;
	@Override
	public View HandleIndexData(Context ctx, final CommandHelper helper,
			final LayoutInflater inflater, IIndexDataItem dataitem,
			Handler handler) {
		// The cast throws ClassCastException if the caller passes any other IIndexDataItem, so
		// this handler must only be chosen for LinksInfo items.
		final LinksInfo items = (LinksInfo)dataitem;
		View view = inflater.inflate(R.layout.listitem_quan, null);
		
		ImageView quan_flag = (ImageView)view.findViewById(R.id.quanitem_flag);
		ImageView quan_top = (ImageView)view.findViewById(R.id.quanitem_top);
		TextView quan_name = (TextView)view.findViewById(R.id.quanitem_quan_name);
		TextView quan_num = (TextView)view.findViewById(R.id.quanitem_quan_num);
		TextView quan_unit = (TextView)view.findViewById(R.id.quanitem_quan_unit);
		TextView quan_info_left = (TextView)view.findViewById(R.id.quanitem_info_left);
		TextView quan_info_right = (TextView)view.findViewById(R.id.quanitem_info_right);
		
		TextView quan_mid_text1 = (TextView)view.findViewById(R.id.quanitem_main_mid_text1);
		TextView quan_mid_text2 = (TextView)view.findViewById(R.id.quanitem_main_mid_text2);
		

		// Plus data is split on "&" into a key/value map, and each key below falls back to "" when
		// absent. Each view is set only when its value is non-empty.
		if(StringUtils.isNotNull(items.getTagPlusData())){
			HashMap<String,String> p = LeDuUtil.GetPara(items.getTagPlusData(), "&");
			String quanmoney = LeDuUtil.GetParaValue(p,"quanmoney", "");
			String quancondition = LeDuUtil.GetParaValue(p,"quancondition", "");
			String quantime = LeDuUtil.GetParaValue(p,"quantime", "");
			LeDuUtil.GetParaValue(p,"endtime", "");
			String quanunit = LeDuUtil.GetParaValue(p,"quanunit", "");
			String quanstatus = LeDuUtil.GetParaValue(p,"quanstatus", "");
			
			
			if(StringUtils.isNotNull(quanmoney)){
				quan_num.setText(quanmoney);
			}
			
			if(StringUtils.isNotNull(quancondition)){
				quan_mid_text2.setText(quancondition);
			}
			
			if(StringUtils.isNotNull(quantime)){
				quan_info_right.setText(quantime);
			}
			
			if(StringUtils.isNotNull(quanunit)){
				quan_unit.setText(quanunit);
			}
			
			// Status is matched case-insensitively. "used", "neardate" and "outofdate" show the
			// flag with their own image, and "unused" removes it from layout. Any other value
			// leaves the flag as the layout defines it.
			if(StringUtils.isNotNull(quanstatus)){
				if(quanstatus.equalsIgnoreCase("used"))
				{
					quan_flag.setBackgroundResource(R.mipmap.quan_used);
					quan_flag.setVisibility(View.VISIBLE);
				}
				else if(quanstatus.equalsIgnoreCase("unused"))
				{
					quan_flag.setVisibility(View.GONE);
				}
				else if(quanstatus.equalsIgnoreCase("neardate"))
				{
					quan_flag.setBackgroundResource(R.mipmap.quan_neardate);
					quan_flag.setVisibility(View.VISIBLE);
				}
				else if(quanstatus.equalsIgnoreCase("outofdate"))
				{
					quan_flag.setBackgroundResource(R.mipmap.quan_outdate);
					quan_flag.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// Color.parseColor throws IllegalArgumentException on a string it cannot read, and that
		// would abort building the whole row. The one tag colour is applied to the top strip and
		// to the number, name and unit text.
		if(StringUtils.isNotNull(items.getTagColor()))
		{
			quan_top.setBackgroundColor(Color.parseColor(items.getTagColor()));
			
			quan_num.setTextColor(Color.parseColor(items.getTagColor()));
			quan_name.setTextColor(Color.parseColor(items.getTagColor()));
			quan_unit.setTextColor(Color.parseColor(items.getTagColor()));
		}
		if(StringUtils.isNotNull(items.getTagName()))
		{
			quan_name.setText(items.getTagName());
		}
		// The left info text is always cleared, whatever the layout holds.
		quan_info_left.setText("");
		if(StringUtils.isNotNull(items.getTagIntro()))
		{
			quan_mid_text1.setText(items.getTagIntro());
		}
		

		// The op string is read from the item when the click happens, not when the row is built.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				helper.HandleOp(items.getMoreOP());

			}
		});
		
		return view;
	}

	@Override
	public String HandlerName() {
		return "v4.shubiquanitem";
	}

}
