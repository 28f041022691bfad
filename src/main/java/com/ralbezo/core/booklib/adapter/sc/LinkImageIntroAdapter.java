/*
 * Binds TagLinksInfo into rows with an optional image, a title, an HTML intro and an optional time
 * taken from the link's plus data. Tapping a row passes the link's op to CommandHelper.
 * measureTextViewHeight is a standalone static helper: it lays text out with a StaticLayout to
 * find where it overflows a line limit and how tall the part that fits is. The holder's isload
 * flag is reset on every reuse, so the binding block runs on each getView. SetLinkList must be
 * called before the list is shown, since getCount reads linkinfos directly.
 */
package com.ralbezo.core.booklib.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.TagLinksInfo;
import com.ralbezo.core.booklib.interfaces.ILinkListAdapter;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LinkImageIntroAdapter extends BaseAdapter implements ILinkListAdapter {
	private Context ctx = null;
	private List<TagLinksInfo> linkinfos = null;
	private Handler handler = null;
	private LayoutInflater inflater = null;
	private CommandHelper helper = null;

	public LinkImageIntroAdapter(Context c, Handler h) {
		ctx = c;
		handler = h;
		helper = new CommandHelper(ctx, handler);
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Null becomes a new empty list. Otherwise the caller's list is kept by reference.
	 */
	public void SetLinkList(List<TagLinksInfo> infos) {
		if (infos == null) {
			linkinfos = new ArrayList<TagLinksInfo>();
		} else {
			linkinfos = infos;
		}
	}

	/**
	 * Returns an unstored empty list when nothing was set, so changes to that result do not reach
	 * the adapter.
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
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 测量textview实际高度
	 * 
	 * @param tv
	 *            textview
	 * @param content
	 *            要显示的文本
	 * @param mwidth
	 *            最大宽度
	 * @param maxLines
	 *            最大行数
	 * @return int0 数组0能显示的编码，-1为全部显示，否则为未截取的编码,int1为当前能显示的textview高度
	 */
	public static int[] measureTextViewHeight(TextView tv, String content, int mwidth, int maxLines) {
		Log.i("Alex", "宽度是" + mwidth);
		TextPaint paint;
		paint = tv.getPaint();// 获得使用的画笔

		// Lays out the whole text at width mwidth with the TextView's own paint, spacing
		// multiplier 1 and no extra spacing, to count the lines that paint produces.
		StaticLayout staticLayout = new StaticLayout(content, paint, mwidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		int curMaxLines = staticLayout.getLineCount();// 实际占用行数
		int[] result = new int[2];
		// Example: maxLines 3, text breaking into 5 lines, and line index 3 starting at character
		// 120. result[0] is then 119, and the first 119 characters are laid out again so result[1]
		// is their height. With 3 lines or fewer, result[0] is -1 and result[1] is the full
		// height.
		if (curMaxLines > maxLines) {
			// 传出已显示的编码，下次从未编码行显示
			result[0] = staticLayout.getLineStart(maxLines) - 1;// 能显示的编码
			// 传出以显示最大行数高度
			StaticLayout staticLayout2 = new StaticLayout(content.substring(0, result[0]), paint, mwidth,
					Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
			result[1] = staticLayout2.getHeight();
		} else {
			// 传出已显示的编码
			result[0] = -1;
			result[1] = staticLayout.getHeight();
		}
		return result;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_linkimageintro, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.sc_image);
			holder.title = (TextView) convertView.findViewById(R.id.sc_title);
			holder.time = (TextView) convertView.findViewById(R.id.sc_time);
			holder.intro = (TextView) convertView.findViewById(R.id.sc_intro);
			holder.sc_intro_ll = (LinearLayout) convertView.findViewById(R.id.sc_intro_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.isload = false;
		}
		// A reused view has isload reset above, so it is bound again with the contents and click
		// target of its current position.
		if (!holder.isload) {

			// An empty image address hides the image with GONE, so it takes no space and the text
			// fills the row.
			if (!linkinfos.get(position).getLinkImage().equalsIgnoreCase("")) {
				holder.image.setVisibility(View.VISIBLE);
				ImageLoader imageloader = new ImageLoader(ctx,true);
				imageloader.loadImage(linkinfos.get(position).getLinkImage(), holder.image);
			} else {
				holder.image.setVisibility(View.GONE);
			}
			holder.title.setText(linkinfos.get(position).getLinkTitle());
			// The intro is parsed as HTML, so markup in it renders as styled text rather than
			// literal tags.
			holder.intro.setText(Html.fromHtml(linkinfos.get(position).getLinkIntro()));

			// The time view uses INVISIBLE rather than GONE, so it keeps its space whether or not
			// a time is shown.
			if (linkinfos.get(position).getLinkPlusData().equalsIgnoreCase("")) {
				holder.time.setVisibility(View.INVISIBLE);
			} else {
				// The plus data is split on "&" by LeDuUtil.GetPara, and the "time" entry is read
				// with "" as the default. An empty result hides the time.
				String timevalue = LeDuUtil.GetParaValue(
						LeDuUtil.GetPara(linkinfos.get(position).getLinkPlusData(), "&"), "time", "");
				if (timevalue.equalsIgnoreCase("")) {
					holder.time.setVisibility(View.INVISIBLE);
				} else {
					holder.time.setVisibility(View.VISIBLE);
					holder.time.setText(timevalue);
				}

			}

			// The listener is set on each bind along with the rest, so a reused row runs the op of
			// the position it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					helper.HandleOp(linkinfos.get(position).getLinkop());
				}
			});
			holder.isload = true;
			convertView.setTag(holder);
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView image;
		public TextView title;
		public TextView time;
		public TextView intro;
		public LinearLayout sc_intro_ll;
		/**
		 * Starts false for a new holder and is set back to false on reuse, so the bind block above
		 * runs on every getView call.
		 */
		public Boolean isload = false;
	}
}
