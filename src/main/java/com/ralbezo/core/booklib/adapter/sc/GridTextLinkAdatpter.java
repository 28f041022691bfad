/*
 * Binds a list of TagLinksInfo to grid cells that show each link's title, and hands a tap on a
 * cell to CommandHelper.HandleOp with that link's op. SetLinkList has to be called before the
 * adapter is shown, because getCount and getView read linkinfos directly. Passing null to it
 * stores an empty list instead. Cells are recycled: the looked-up child views are kept in a
 * ViewHolder stored as the view's tag.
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

import java.util.ArrayList;
import java.util.List;

public class GridTextLinkAdatpter extends BaseAdapter implements ILinkListAdapter {
	private Context ctx = null;
	private List<TagLinksInfo> linkinfos = null;
	private Handler handler = null;
	private Integer[] backgroundids = { R.drawable.listview_hotkeyword_1_selector,
			R.drawable.listview_hotkeyword_2_selector, R.drawable.listview_hotkeyword_3_selector,
			R.drawable.listview_hotkeyword_4_selector, R.drawable.listview_hotkeyword_5_selector,
			R.drawable.listview_hotkeyword_6_selector, R.drawable.listview_hotkeyword_7_selector,
			R.drawable.listview_hotkeyword_8_selector, };
	private LayoutInflater inflater = null;
	private CommandHelper helper = null;

	public GridTextLinkAdatpter(Context c, Handler h) {
		ctx = c;
		handler = h;
		// One helper is built here from the same context and handler, and every click listener
		// created in getView reuses it.
		helper = new CommandHelper(ctx, handler);
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list itself rather than a copy. Null becomes a new empty list, so
	 * getCount then reports 0 instead of failing.
	 */
	public void SetLinkList(List<TagLinksInfo> infos) {
		if (infos == null) {
			linkinfos = new ArrayList<TagLinksInfo>();
		} else {
			linkinfos = infos;
		}
	}

	/**
	 * When no list was set, this returns a new empty list that is not stored, so adding to it does
	 * not change the adapter.
	 */
	public List<TagLinksInfo> GetLinkList() {
		if (linkinfos == null) {
			return new ArrayList<TagLinksInfo>();
		} else {
			return linkinfos;
		}
	}

	@Override
	public int getCount() {
		return linkinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return linkinfos.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh view is inflated and searched. A recycled view brings its holder back
		// through getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_gridtext, null);
			holder = new ViewHolder();

			holder.rightline = (ImageView) convertView.findViewById(R.id.grid_text_rightline);
			holder.text = (TextView) convertView.findViewById(R.id.grid_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position indexes linkinfos directly, so it must be below the size of the current list.
		String title = linkinfos.get(position).getLinkTitle();
		holder.text.setText(title);

		// A new listener replaces the old one on every bind, so a recycled cell runs the op of the
		// position it now shows. The link is looked up again when the tap happens.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helper.HandleOp(linkinfos.get(position).getLinkop());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public ImageView rightline;
		public TextView text;
	}
}
