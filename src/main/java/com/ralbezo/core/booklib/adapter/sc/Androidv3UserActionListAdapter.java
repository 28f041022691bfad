/*
 * Binds a list of TagLinksInfo entries to user action rows, each with an icon, title, intro, an
 * optional tip badge and one of two divider views. SetLinkList supplies the list that getCount,
 * getItem and getView read directly, so it must be called before the list view asks for rows. A
 * null list becomes an empty one. Each row click is first throttled by FastClickUtil. The click
 * then opens the login screen through CommandHelper when the current user's ID is "0"; otherwise
 * it passes the row's link op to CommandHelper.HandleOp.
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
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.sc.TagLinksInfo;
import com.ralbezo.core.booklib.interfaces.ILinkListAdapter;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Androidv3UserActionListAdapter extends BaseAdapter implements ILinkListAdapter {

    private Context ctx = null;
    private Handler handler = null;
    private LayoutInflater inflater = null;
    private List<TagLinksInfo> linkinfos = null;
    private CommandHelper helper = null;
    private CustumApplication application = null;

    public Androidv3UserActionListAdapter(Context context, Handler mhandler) {
        this.ctx = context;
        this.handler = mhandler;
        // CommandHelper gets the same context and handler, so anything it starts reports back
        // through the handler passed in here.
        helper = new CommandHelper(this.ctx, this.handler);
        // The cast requires the app's Application class to be CustumApplication; it is kept so
        // each click can read the current user.
        application = (CustumApplication) this.ctx.getApplicationContext();
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void SetLinkList(List<TagLinksInfo> infos) {
        // Null becomes an empty list so getCount returns 0. A non-null list is kept by reference,
        // so later changes the caller makes to it are seen by this adapter.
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
        // Reads the field directly, so SetLinkList must have run before the list view first asks
        // for rows.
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

    /**
     * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {
        ImageView actionicon;
        TextView flag_tipnum;
        TextView actionname;
        TextView actionintro;
        View useractionlistviewline;
        View useractionlistviewline02;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout params on the XML root are not applied
            // to the row.
            convertView = inflater.inflate(R.layout.listitem_androidv3useractionlist, null);
            holder = new ViewHolder();
            holder.actionicon = (ImageView) convertView.findViewById(R.id.action_icon);
            holder.flag_tipnum = (TextView) convertView.findViewById(R.id.action_flag_tipnum);
            holder.actionname = (TextView) convertView.findViewById(R.id.action_name);
            holder.actionintro = (TextView) convertView.findViewById(R.id.action_intro);
            holder.useractionlistviewline = convertView.findViewById(R.id.useractionlistviewline);
            holder.useractionlistviewline02 = convertView.findViewById(R.id.useractionlistviewline02);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TagLinksInfo info = this.linkinfos.get(position);

        // A recycled row may still show the previous item's icon, so an empty image clears it. A
        // new ImageLoader is created on every bind.
        if (StringUtils.isNotNull(info.getLinkImage())) {
            ImageLoader imgloader = new ImageLoader(ctx, true);
            imgloader.loadImage(info.getLinkImage(), holder.actionicon);
        } else {
            holder.actionicon.setImageDrawable(null);
        }

        // Only the one fixed title literal shows the second divider instead of the first. When the
        // title is empty, the name text and both dividers keep whatever the recycled row showed
        // before.
        if (StringUtils.isNotNull(info.getLinkTitle())) {
            holder.actionname.setText(info.getLinkTitle());
            if (info.getLinkTitle().equalsIgnoreCase("恢复阅读记录")) {
                holder.useractionlistviewline.setVisibility(View.GONE);
                holder.useractionlistviewline02.setVisibility(View.VISIBLE);
            } else {
                holder.useractionlistviewline.setVisibility(View.VISIBLE);
                holder.useractionlistviewline02.setVisibility(View.GONE);
            }
        }

        if (StringUtils.isNotNull(info.getLinkIntro())) {
            holder.actionintro.setText(info.getLinkIntro());
        } else {
            // Cleared explicitly so a recycled row does not keep the previous item's intro.
            holder.actionintro.setText("");
        }

        // The tip badge shows only when the op exists and its recom text is non-empty; the other
        // two cases hide it.
        if (info.getLinkop() != null) {
            if (StringUtils.isNotNull(info.getLinkop().getRecomText())) {
                holder.flag_tipnum.setVisibility(View.VISIBLE);
                holder.flag_tipnum.setText(info.getLinkop().getRecomText());
            } else {
                holder.flag_tipnum.setVisibility(View.GONE);
            }
        } else {
            holder.flag_tipnum.setVisibility(View.GONE);
        }

        convertView.setBackgroundResource(R.drawable.listview_item_selector);

        // A new listener is set on every bind and captures this row's info, replacing the listener
        // for whatever item the recycled row held before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 防止快速重复点击

                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }

                // A user record whose ID is "0", in any case, sends the click to the login screen.
                // When GetUserInfo returns null, the click goes on to the op branch.
                if (application.GetUserInfo(ctx) != null && application.GetUserInfo(ctx).getUserID().equalsIgnoreCase("0")) {
                    helper.ShowUserLoginActivity();
                } else {
                    // A row whose op is null does nothing when clicked.
                    if (info.getLinkop() != null) {
                        helper.HandleOp(info.getLinkop());
                    }
                }
            }
        });

        return convertView;
    }
}
