/*
 * Binds a list of FontItem entries to ListView rows. Each row shows a name, either a preview image
 * or fallback text, an optional size, and an action button whose label and background depend on
 * whether the font is in use, downloaded, or neither. The owner must call SetDataList before the
 * list is drawn, because getCount reads the list without a null check. Button taps are not handled
 * here: they post a message carrying the row position to the supplied Handler. getItemViewHolder
 * lets that owner reach the holder of a row on screen and update it in place.
 */
package com.ralbezo.core.booklib.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.user.FontItem;
import com.ralbezo.core.booklib.utility.LeDuUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.List;

public class FontAdapter extends BaseAdapter {
    private Handler handler;
    private Context ctx;
    private ListView listview;
    private LayoutInflater inflater;
    /**
     * Stays null until SetDataList receives a non-null list.
     */
    private List<FontItem> datalist = null;

    public FontAdapter(Context ctx, ListView listview, Handler handler) {
        super();
        this.ctx = ctx;
        this.handler = handler;
        this.listview = listview;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null argument is ignored, so the previous list stays in place. The list is kept by
     * reference, so changes made to it later appear once the adapter is told to redraw with
     * notifyDataSetChanged.
     */
    public void SetDataList(List<FontItem> datalist) {
        if (datalist == null) {
            return;
        }
        this.datalist = datalist;
    }

    public List<FontItem> GetDataList() {
        return this.datalist;
    }

    @Override
    public int getCount() {
        return this.datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return this.datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled. Only a fresh row inflates the layout and caches its child views in a
        // ViewHolder stored as the tag; a recycled row reuses that tag. That is why each branch
        // below sets both visibility states, so no state is left over from the previous item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_fontitem, null);
            holder = new ViewHolder();
            holder.displayname = ((TextView) convertView.findViewById(R.id.font_displayname));
            holder.fonttext = ((TextView) convertView.findViewById(R.id.font_text));
            holder.fontsize = ((TextView) convertView.findViewById(R.id.font_fontsize));
            holder.fontimg = (ImageView) convertView.findViewById(R.id.font_img);
            holder.fontactionbtn = (Button) convertView.findViewById(R.id.font_actionbtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FontItem item = this.datalist.get(pos);
        if ((item != null)) {
            holder.displayname.setText(item.getDisplayName());

            // When the item has an image URL, the image replaces the text preview. A new
            // ImageLoader is created for each bind.
            if (StringUtils.isNotNull(item.getFontImg())) {
                holder.fontimg.setVisibility(View.VISIBLE);
                holder.fonttext.setVisibility(View.GONE);
                new ImageLoader(ctx, true).loadImage(item.getFontImg(), holder.fontimg);
            } else {
                holder.fontimg.setVisibility(View.GONE);
                holder.fonttext.setVisibility(View.VISIBLE);
            }

            // A size of "0" or an empty string hides the size label with INVISIBLE rather than
            // GONE, so the label keeps its layout space. Any other value is passed through
            // LeDuUtil.countTxtNub before display.
            if ((item.getFontSize().equalsIgnoreCase("0")) || (item.getFontSize().equalsIgnoreCase(""))) {
                holder.fontsize.setVisibility(View.INVISIBLE);
            } else {
                holder.fontsize.setVisibility(View.VISIBLE);
                holder.fontsize.setText(LeDuUtil.countTxtNub(item.getFontSize()));
            }

            // The in-use check comes first, so an item that is both in use and downloaded gets the
            // in-use label and the style4 background. Only an item that is neither gets the
            // download label.
            if (item.getInUse()) {
                holder.fontactionbtn.setText("正在使用");
                holder.fontactionbtn.setBackgroundResource(R.drawable.clickbtn_style4_selector);
            } else if (item.getHasDown()) {
                holder.fontactionbtn.setText("点击使用");
                holder.fontactionbtn.setBackgroundResource(R.drawable.clickbtn_style1_selector);
            } else {
                holder.fontactionbtn.setText("点击下载");
                holder.fontactionbtn.setBackgroundResource(R.drawable.clickbtn_style1_selector);
            }

            // The listener is replaced on every bind, so a recycled button reports the current
            // position. The Handler receives what 10000501, with obj set to the boxed int
            // position.
            holder.fontactionbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = new Message();
                    message.what = 10000501;
                    message.obj = pos;
                    handler.sendMessage(message);
                }
            });
        }
        return convertView;
    }

    /**
     * Converts an adapter position to a child index by subtracting the first visible position. For
     * example, if position 5 is the first row on screen, position 7 maps to child 2. The row must
     * be on screen at the time for getChildAt to return a view.
     */
    public ViewHolder getItemViewHolder(int pos) {
        int i = this.listview.getFirstVisiblePosition();
        ViewHolder holder = (ViewHolder) this.listview.getChildAt(pos - i).getTag();
        return holder;
    }

    public class ViewHolder {
        public TextView displayname;
        public TextView fonttext;
        public TextView fontsize;
        public ImageView fontimg;
        public Button fontactionbtn;
    }
}
