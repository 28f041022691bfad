/*
 * Binds link entries to vertical box rows that each hold a title and an intro text. Two
 * ampersand-separated key=value strings style them: the constructor's plus string sets the row
 * background and divider colours, and each link's colour string sets the two text colours.
 * SetLinkList replaces the whole link list and GetLinkList reads it back. Rows reuse a ViewHolder
 * kept in the view's tag.
 */
package com.ralbezo.core.booklib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.sc.TagLinksInfo;
import com.ralbezo.core.booklib.interfaces.ILinkListAdapter;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VerticalBoxAdapter extends BaseAdapter implements ILinkListAdapter {

	private Context ctx = null;
	private LayoutInflater inflater;
	
	private List<TagLinksInfo> linkinfos = null;//楼层元素列表
	
	private String TagPlusData = "";//模块背景颜色和分割线颜色信息
	
	public VerticalBoxAdapter(Context contx,String tabplusdata){
		this.ctx = contx;
		TagPlusData = tabplusdata;
		inflater = (LayoutInflater)contx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}
	
	/**
	 * 设置list
	 * @param links  元素列表数据
	 */
	@Override
	public void SetLinkList(List<TagLinksInfo> links){
		// A null input becomes an empty list, so getCount and getView see a non-null list after
		// this call.
		if(links==null){
			this.linkinfos = new ArrayList<TagLinksInfo>();
		}else{
			this.linkinfos = links;
		}
		
	}
	
	/**
	 * 获取list
	 * @return
	 */
	@Override
	public List<TagLinksInfo> GetLinkList(){
		// Returns a new empty list without storing it, so adding to the result changes nothing in
		// the adapter.
		if(linkinfos==null){
			return new ArrayList<TagLinksInfo>();
		}else{
			return linkinfos;
		}
		
	}
	
	@Override
	public int getCount() {
		// Reads linkinfos directly, so SetLinkList must run before the adapter is attached.
		return linkinfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return linkinfos.get(arg0);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		
		if(convertView==null){
			convertView = inflater.inflate(R.layout.griditem_verticalbox, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_payrecordslist = (LinearLayout)convertView.findViewById(R.id.payrecordslist_ll);
			viewHolder.vewline01 = convertView.findViewById(R.id.payrecordslist_viewline01);
			viewHolder.accounttitle = (TextView)convertView.findViewById(R.id.payrecordslist_account_title);
			viewHolder.accountintro = (TextView)convertView.findViewById(R.id.payrecordslist_account_intro);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		//模块背景颜色和分割线的颜色
		if(StringUtils.isNotNull(TagPlusData)){
			// The plus string is parsed as "&"-separated key=value pairs. A missing bgcolor or
			// splitcolor keeps the layout's colour.
			HashMap<String, String> paras = LeDuUtil.GetPara(TagPlusData, "&");//plus="bgcolor=#FFFFFF&splitcolor=#e8e8e8"
			String bgcolor = LeDuUtil.GetParaValue(paras, "bgcolor", "");
			String splitcolor = LeDuUtil.GetParaValue(paras, "splitcolor", "");
			if(StringUtils.isNotNull(bgcolor)){
				// Color.parseColor throws IllegalArgumentException for a value it cannot read,
				// such as a colour missing its leading '#'.
				viewHolder.ll_payrecordslist.setBackgroundColor(Color.parseColor(bgcolor));
			}
			if(StringUtils.isNotNull(splitcolor)){
				viewHolder.vewline01.setBackgroundColor(Color.parseColor(splitcolor));
			}
		}
		
		//标题
		if(StringUtils.isNotNull(linkinfos.get(i).getLinkIntro())){
			// The title view shows the link's intro text, and the intro view below shows the
			// link's title.
			viewHolder.accounttitle.setText(linkinfos.get(i).getLinkIntro());
		}
		
		if(StringUtils.isNotNull(linkinfos.get(i).getLinkTitle())){
			viewHolder.accountintro.setText(linkinfos.get(i).getLinkTitle());
		}
		
		if(StringUtils.isNotNull(linkinfos.get(i).getLinkColor())){
			// Same format as the plus string. A missing titlecolor or introcolor, as in the
			// default "#000000", keeps the layout's colour.
			HashMap<String, String> paras = LeDuUtil.GetPara(linkinfos.get(i).getLinkColor(), "&");//defaultcolor="titlecolor=#FFFFFF&introcolor=#e8e8e8"
			// Worked through: "titlecolor=#FFFFFF&introcolor=#e8e8e8" gives a white title and a
			// light grey intro.
			String titlecolor = LeDuUtil.GetParaValue(paras, "titlecolor", "");
			String introcolor = LeDuUtil.GetParaValue(paras, "introcolor", "");
			if(StringUtils.isNotNull(introcolor)){
				viewHolder.accountintro.setTextColor(Color.parseColor(introcolor));
			}
			if(StringUtils.isNotNull(titlecolor)){
				viewHolder.accounttitle.setTextColor(Color.parseColor(titlecolor));
			}
		}
		
		
		return convertView;
	}
	
	/**
	 * Per-row view cache kept in the row's tag.
	 */
	private class ViewHolder{
		LinearLayout ll_payrecordslist;
		View vewline01;
		TextView accounttitle;
		TextView accountintro;
	}

}
