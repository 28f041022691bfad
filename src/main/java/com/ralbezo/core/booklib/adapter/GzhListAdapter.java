/*
 * Fills a grid of followable accounts from GzhDataInfo. Each cell loads the account image, shows
 * its name, and styles a follow label according to its status. A tap on the label first passes a
 * fast double-click check. It then reports the account id on a background task and routes by
 * subscribe type through the shared CommandHelper: it opens a screen for the account, passes a
 * link to HandleOp, or shows a toast. One ImageLoader, created in the constructor, serves every
 * cell, and a null list gives an empty grid.
 */
package com.ralbezo.core.booklib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.BookShelfTopRecom;
import com.ralbezo.core.booklib.entity.gzh.GzhDataInfo;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.FastClickUtil;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.webservice.UserDataService;

import java.util.List;

public class GzhListAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    private List<GzhDataInfo> list = null;
    /**
     * Built once and shared by all cells, so binding a cell does not create a loader.
     */
    private ImageLoader loader = null;
    private CommandHelper helper = null;

    public GzhListAdapter(Context ctx, CommandHelper helper) {
        super();
        this.ctx = ctx;
        this.helper = helper;
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loader = new ImageLoader(this.ctx, true);
    }


    public List<GzhDataInfo> getList() {
        return list;
    }

    public void setList(List<GzhDataInfo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        if (list == null) {
            return null;
        }
        // An out-of-range position is logged and answered with null instead of throwing.
        try {
            return list.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        ImageView item_image;
        TextView item_name;
        TextView item_follow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh cell inflates the layout and caches its views in the tag; a recycled cell reads
        // them back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.griditem_gzh, null);
            holder = new ViewHolder();
            holder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            holder.item_follow = (TextView) convertView.findViewById(R.id.item_follow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GzhDataInfo item = list.get(position);
        if (item != null) {
            loader.loadImage(item.getGzhimage(), holder.item_image);
            holder.item_name.setText(item.getGzhname());
            // Status "0" gives an enabled label with 10 px top padding, horizontal centring and
            // red text. Status "1" gives a disabled label, fully centred with no padding. Any
            // other status leaves the label exactly as the recycled cell last set it.
            if (item.getGzhstatus().equalsIgnoreCase("0")) {// 关注
                holder.item_follow.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.item_follow.setPadding(0, 10, 0, 0);
                holder.item_follow.setBackgroundResource(R.mipmap.btn_gzh_unfollowed);
                holder.item_follow.setText("关注");
                holder.item_follow.setTextColor(ctx.getResources().getColor(R.color.red_color));
                holder.item_follow.setEnabled(true);
            } else if (item.getGzhstatus().equalsIgnoreCase("1")) {// 已关注
                holder.item_follow.setGravity(Gravity.CENTER);
                holder.item_follow.setPadding(0, 0, 0, 0);
                holder.item_follow.setBackgroundResource(R.mipmap.btn_gzh_followed);
                holder.item_follow.setText("已关注");
                holder.item_follow.setTextColor(Color.parseColor("#9c8ad9"));
                holder.item_follow.setEnabled(false);
            }

            // Every tap that passes the debounce is reported first, including taps that end in the
            // toast because no subscribe type matched.
            holder.item_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    ReportGzhTraceInfo(item.getGzhid());
                    if (item.getSubscribetype().equalsIgnoreCase("guide")) {
                        helper.ToGzhActivity(item.getGzhid());
                    }
                    else if (item.getSubscribetype().equalsIgnoreCase("link")) {
                        // The link is sent to HandleOp as a "url=" parameter string together with
                        // the openhideweb command.
                        helper.HandleOp(new BookShelfTopRecom("openhideweb", "url=" + item.getSubscribelink()));
                    } else {
                        CustomToAst.showCentreToast(ctx, "暂未开通关注功能", Toast.LENGTH_SHORT);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Runs a one-off AsyncTask that calls UserDataService.ReportGzhTraceInfo off the main thread.
     * onPostExecute only calls super, so the result of the report does not change what the tap
     * does.
     */
    private void ReportGzhTraceInfo(final String wxappid) {
        new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
            @Override
            protected void onPostExecute(ObjectParsing<BaseParsing> objectParsing) {
                super.onPostExecute(objectParsing);
            }

            @Override
            protected ObjectParsing<BaseParsing> doInBackground(Object... params) {
                return UserDataService.ReportGzhTraceInfo(ctx, wxappid);
            }
        }.execute();
    }
}
