/*
 * Renders a list of TagLinksInfo entries as list rows, each with an icon, a title, an intro and a
 * corner badge, and sends a tapped row's link op to CommandHelper.HandleOp. SetLinkList stores the
 * backing list and GetLinkList reads it back. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag. The list starts null and getCount reads it directly, so SetLinkList must
 * be called before a list view queries the adapter.
 */
package com.ralbezo.core.booklib.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.TagLinksInfo;
import com.ralbezo.core.booklib.interfaces.ILinkListAdapter;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserActionListAdapter extends BaseAdapter implements ILinkListAdapter{

	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Set only by SetLinkList, which puts an empty list in place of null. getCount, getItem and
	 * getView use it without a null check.
	 */
	private List<TagLinksInfo> linkinfos = null;
	private Handler handler;
	private CommandHelper helper=null;

	public UserActionListAdapter(Context context, Handler handler) {
		this.ctx = context;
		this.handler = handler;
		// The helper is built once with the caller's handler and runs the op of each tapped row.
		this.helper = new CommandHelper(ctx, this.handler);
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void SetLinkList(List<TagLinksInfo> infolist) {
		// A null argument becomes a fresh empty list so that size() and get() work. Otherwise the
		// caller's own list is kept, not a copy.
		if (infolist == null) {
			this.linkinfos = new ArrayList<TagLinksInfo>();
		} else {
			this.linkinfos = infolist;
		}
	}

	@Override
	public List<TagLinksInfo> GetLinkList() {
		// Returns a new empty list when nothing is set yet. That list is not stored, so adding to
		// it does not reach the adapter.
		if (this.linkinfos == null) {
			return new ArrayList<TagLinksInfo>();
		} else {
			return this.linkinfos;
		}
	}

	@Override
	public int getCount() {
		return this.linkinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return this.linkinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once, when a row is inflated, and cached in a ViewHolder set
		// as the row's tag. A recycled row takes its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_useractionlist, null);
			holder = new ViewHolder();
			holder.actionicon = (ImageView) convertView.findViewById(R.id.action_icon);
			holder.flag_arrow = (ImageView) convertView.findViewById(R.id.action_flag_arrow);
			holder.flag_tip = (ImageView) convertView.findViewById(R.id.action_flag_tip);
			holder.flag_tipnum = (TextView) convertView.findViewById(R.id.action_flag_tipnum);
			holder.actionname = (TextView) convertView.findViewById(R.id.action_name);
			holder.actionintro = (TextView) convertView.findViewById(R.id.action_intro);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final TagLinksInfo info = this.linkinfos.get(position);
		// The icon is loaded only for a non-empty image link. Otherwise the icon is cleared, so a
		// recycled row does not keep the icon it already had.
		if(!info.getLinkImage().equalsIgnoreCase("")){
			ImageLoader tool =new ImageLoader(ctx,true);
			tool.loadImage(info.getLinkImage(), holder.actionicon);
		}else{
			holder.actionicon.setImageDrawable(null);
		}
		holder.actionname.setText(info.getLinkTitle());
		holder.actionintro.setText(info.getLinkIntro());
		// Every bind first resets the badge to the arrow-only default, because a recycled row may
		// still show a tip dot or a number.
		holder.flag_arrow.setVisibility(View.VISIBLE);
		holder.flag_tip.setVisibility(View.INVISIBLE);
		holder.flag_tipnum.setVisibility(View.INVISIBLE);
		//处理角标数据
		if(!info.getLinkPlusData().equalsIgnoreCase("")){
			// The plus data is split on "&" into a map. tiptype defaults to "" and tipnum defaults
			// to 0.
			HashMap<String, String> plusdata = LeDuUtil.GetPara(info.getLinkPlusData(), "&");
			String tiptype = LeDuUtil.GetParaValue(plusdata, "tiptype", "");
			if(!tiptype.equalsIgnoreCase("")){
				Integer tipnum = LeDuUtil.GetParaValue(plusdata, "tipnum", 0);
				// "tip" shows the dot whatever tipnum holds. Other tiptype values keep the arrow.
				if(tiptype.equalsIgnoreCase("tip")){
					holder.flag_arrow.setVisibility(View.INVISIBLE);
					holder.flag_tip.setVisibility(View.VISIBLE);
					holder.flag_tipnum.setVisibility(View.INVISIBLE);
				}else if(tiptype.equalsIgnoreCase("tipnum") && tipnum>0){
					holder.flag_arrow.setVisibility(View.INVISIBLE);
					holder.flag_tip.setVisibility(View.INVISIBLE);
					holder.flag_tipnum.setVisibility(View.VISIBLE);
					holder.flag_tipnum.setText(String.valueOf(tipnum));
				}
			}
		}
		//处理点击事件
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is read from linkinfos when the row is tapped, not when it is
				// bound. If the list was replaced in between, the entry at that position in the
				// new list is used.
				helper.HandleOp(linkinfos.get(position).getLinkop());
			}
		});
		return convertView;
	}

	private class ViewHolder{
		ImageView actionicon;
		ImageView flag_arrow;
		ImageView flag_tip;
		TextView flag_tipnum;
		TextView actionname;
		TextView actionintro;
	}
	
}
