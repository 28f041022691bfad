/*
 * Binds TagLinksInfo entries to single-text rows, each showing one link's title. SetLinkList turns
 * null into an empty list and otherwise keeps the caller's list by reference. getCount, getItem
 * and getView read that list directly, so it must be set before the list view asks for rows.
 */
package com.ralbezo.core.booklib.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.TagLinksInfo;
import com.ralbezo.core.booklib.interfaces.ILinkListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GrayTextAdapter extends BaseAdapter implements ILinkListAdapter {

    private Context ctx = null;
    private Handler handler = null;
    private LayoutInflater inflater = null;
    private List<TagLinksInfo> linkinfos = null;
    private CommandHelper helper = null;
    /**
     * Eight selector drawables, held in a fixed array indexed 0 to 7.
     */
    private Integer[] backgroundids = {
            R.drawable.listview_hotkeyword_1_selector,
            R.drawable.listview_hotkeyword_2_selector,
            R.drawable.listview_hotkeyword_3_selector,
            R.drawable.listview_hotkeyword_4_selector,
            R.drawable.listview_hotkeyword_5_selector,
            R.drawable.listview_hotkeyword_6_selector,
            R.drawable.listview_hotkeyword_7_selector,
            R.drawable.listview_hotkeyword_8_selector};

    public GrayTextAdapter(Context context, Handler mhandler) {
        this.ctx = context;
        this.handler = mhandler;
        helper = new CommandHelper(this.ctx, this.handler);
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void SetLinkList(List<TagLinksInfo> infos) {
        // Null becomes an empty list so getCount returns 0.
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
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    private class ViewHolder {
        TextView text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the XML root are not applied to
            // the row.
            convertView = inflater.inflate(R.layout.listitem_graytext, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String title = this.linkinfos.get(position).getLinkTitle();

        // The title is set on every bind without a check, so a recycled row never keeps the
        // previous item's text.
        holder.text.setText(title);

        return convertView;
    }
}
