/*
 * Binds TagLinksInfo entries to grid cells, each with an image, a title in an optional custom
 * color, an intro and a right-hand divider line. Each cell records its layout's original title
 * colors when it is inflated, so a cell recycled from a colored item can go back to the default.
 * The divider shows on even positions and hides on odd ones. A tap passes the item's op to
 * CommandHelper.HandleOp. SetLinkList must run before the grid asks for cells, because getCount
 * reads the list directly.
 */
package com.ralbezo.core.booklib.adapter.sc;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridPicNavAdapter extends BaseAdapter implements ILinkListAdapter {

    private Context ctx = null;
    private Handler handler = null;
    private LayoutInflater inflater = null;
    private List<TagLinksInfo> linkinfos = null;
    private CommandHelper helper = null;

    public GridPicNavAdapter(Context context, Handler mhandler) {
        this.ctx = context;
        this.handler = mhandler;
        helper = new CommandHelper(this.ctx, this.handler);
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void SetLinkList(List<TagLinksInfo> infos) {
        // Null becomes an empty list; a non-null list is kept by reference.
        if (infos == null) {
            this.linkinfos = new ArrayList<TagLinksInfo>();

        } else {
            this.linkinfos = infos;
        }
    }

    @Override
    public List<TagLinksInfo> GetLinkList() {
        // When nothing was set, a fresh empty list is returned, so adding to it does not change
        // the adapter.
        if (this.linkinfos == null) {
            return new ArrayList<TagLinksInfo>();
        }
        return this.linkinfos;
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


    private class ViewHolder {
        ImageView picnav_img;
        TextView picnav_text;
        TextView picnav_intro;
        ImageView picnav_rightline;
        /**
         * Captured once from the freshly inflated title view, so it always holds the layout's
         * colors, including any per-state colors, and never a color set later by an item.
         */
        ColorStateList picnav_textcolor;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_gridpicnav, null);
            holder = new ViewHolder();
            holder.picnav_img = (ImageView) convertView.findViewById(R.id.gridpicnav_img);
            holder.picnav_rightline = (ImageView) convertView.findViewById(R.id.gridpicnav_rightline);
            holder.picnav_text = (TextView) convertView.findViewById(R.id.gridpicnav_text);
            holder.picnav_intro = (TextView) convertView.findViewById(R.id.gridpicnav_intro);
            // This has to be read before any bind changes the text color; otherwise a custom color
            // could be saved as the default.
            holder.picnav_textcolor = holder.picnav_text.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Title, color, intro and image are applied when present. Otherwise the recycled
        // cell's values are cleared or restored to the layout defaults.
        if (StringUtils.isNotNull(this.linkinfos.get(position).getLinkTitle())) {
            holder.picnav_text.setText(this.linkinfos.get(position).getLinkTitle());
        } else {
            holder.picnav_text.setText("");
        }

        if (StringUtils.isNotNull(this.linkinfos.get(position).getLinkColor())) {
            // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and throws
            // IllegalArgumentException on text it cannot parse, such as "#12".
            holder.picnav_text.setTextColor(Color.parseColor(this.linkinfos.get(position).getLinkColor()));
        } else {
            // Restores the saved layout colors, so a cell that last showed a custom-colored title
            // does not carry that color over.
            holder.picnav_text.setTextColor(holder.picnav_textcolor);
        }

        if (StringUtils.isNotNull(this.linkinfos.get(position).getLinkIntro())) {
            holder.picnav_intro.setText(this.linkinfos.get(position).getLinkIntro());
        } else {
            holder.picnav_intro.setText("");
        }

        if (StringUtils.isNotNull(this.linkinfos.get(position).getLinkImage())) {
            // 图片加载
            ImageLoader imgloader = new ImageLoader(ctx, true);
            imgloader.loadImage(this.linkinfos.get(position).getLinkImage(),
                    holder.picnav_img);
        } else {
            // Clearing the image stops a recycled cell from showing the previous item's picture
            // when this item has none.
            holder.picnav_img.setImageDrawable(null);
        }

        // For example, positions 0 and 2 show the divider, while 1 and 3 hide it.
        if (position % 2 == 1) {
            holder.picnav_rightline.setVisibility(View.GONE);
        } else {
            holder.picnav_rightline.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind and captures the final position. It reads linkinfos
        // at click time and passes getLinkop to HandleOp without a null check.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                helper.HandleOp(linkinfos.get(position).getLinkop());
            }
        });

        return convertView;
    }
}
