/*
 * Shows TagLinksInfo titles as keyword cells, each with a background from eight drawable
 * selectors, and passes a tapped cell's op to CommandHelper. SetLinkList stores the list and also
 * rebuilds backgroundids so it has an entry for every link, reordered through LeDuUtil.RandomSort.
 * getView picks each cell's background by position. SetLinkList must therefore run before the list
 * is displayed and again whenever the list changes.
 */
package com.ralbezo.core.booklib.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.TagLinksInfo;
import com.ralbezo.core.booklib.interfaces.ILinkListAdapter;
import com.ralbezo.core.booklib.utility.LeDuUtil;

import java.util.ArrayList;
import java.util.List;

public class TextLinkAdapter extends BaseAdapter implements ILinkListAdapter {
	private Context ctx = null;
	private List<TagLinksInfo> linkinfos = null;
	private Handler handler = null;
	private Integer[] backgroundids = null;
	private LayoutInflater inflater = null;
	private CommandHelper helper = null;

	public TextLinkAdapter(Context c, Handler h) {
		ctx = c;
		handler = h;
		helper = new CommandHelper(ctx, handler);
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// These eight selectors are the base palette that SetLinkList repeats and reorders.
		backgroundids = new Integer[] { R.drawable.listview_hotkeyword_1_selector,
				R.drawable.listview_hotkeyword_2_selector, R.drawable.listview_hotkeyword_3_selector,
				R.drawable.listview_hotkeyword_4_selector, R.drawable.listview_hotkeyword_5_selector,
				R.drawable.listview_hotkeyword_6_selector, R.drawable.listview_hotkeyword_7_selector,
				R.drawable.listview_hotkeyword_8_selector, };

	}

	public void SetLinkList(List<TagLinksInfo> infos) {
		if (infos == null) {
			linkinfos = new ArrayList<TagLinksInfo>();
		} else {
			linkinfos = infos;
		}
		// With eight links or fewer, the existing ids are passed through LeDuUtil.RandomSort
		// without being repeated.
		if (linkinfos.size() <= backgroundids.length) {
			backgroundids = LeDuUtil.RandomSort(backgroundids);
		} else {
			// With more links than ids, the ids are repeated in a cycle of eight before
			// reordering. For example, 10 links give the ids at indexes 0 to 7 and then 0 and 1
			// again.
			Integer[] result = new Integer[linkinfos.size()];
			for (int i = 0; i < result.length; i++) {
				int fenmu = i % 8;
				result[i] = backgroundids[fenmu];
			}
			backgroundids = result;
			backgroundids = LeDuUtil.RandomSort(backgroundids);
		}
	}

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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_hotkeyword, null);
			holder = new ViewHolder();
			holder.hotkeyword = (LinearLayout) convertView.findViewById(R.id.listview_hotkeyword);
			holder.text = (TextView) convertView.findViewById(R.id.listview_hotkeyword_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String title = linkinfos.get(position).getLinkTitle();
		holder.text.setText(title);
		// position indexes the array that SetLinkList built for the current list. Replacing the
		// list without calling SetLinkList can leave the array too short.
		holder.text.setBackgroundResource(backgroundids[position]);

		// The listener is replaced on every bind, and it looks the link up by position when the
		// tap happens.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helper.HandleOp(linkinfos.get(position).getLinkop());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public TextView text;
		public LinearLayout hotkeyword;
	}
}
