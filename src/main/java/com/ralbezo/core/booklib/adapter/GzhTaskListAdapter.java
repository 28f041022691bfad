/*
 * Builds list rows for follow tasks from GzhDataInfo. Each row has a rounded avatar, a name, an
 * intro, optional gift text, a donut progress ring showing the claimed rate, and a follow button.
 * Status codes "0", "1" and "2" each set their own mix of ring colours, followed-badge visibility
 * and button state. The caller passes the ImageLoader in. A tap on the button is debounced, then
 * the account id is reported on a background task, and then the tap is dispatched through
 * CommandHelper according to the subscribe type.
 */
package com.ralbezo.core.booklib.adapter;

import android.content.Context;
import android.os.AsyncTask;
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
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.utility.imageloader.ImageLoader;
import com.ralbezo.core.booklib.webservice.UserDataService;
import com.ralbezo.core.booklib.widget.imageview.RoundedImageView;
import com.ralbezo.core.booklib.widget.progress.DonutProgress;

import java.util.List;

public class GzhTaskListAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    private List<GzhDataInfo> list = null;
    private ImageLoader loader = null;
    private CommandHelper helper = null;

    public GzhTaskListAdapter(Context ctx, CommandHelper helper, ImageLoader loader) {
        super();
        this.ctx = ctx;
        this.helper = helper;
        this.loader = loader;
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        RoundedImageView item_gzhhead;
        ImageView item_gzhygz;
        TextView item_gzhname;
        TextView item_gzhintro;
        DonutProgress progress;
        TextView item_gzhgift;
        TextView item_gzhgz;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row inflates the layout and caches its seven child views in a tagged ViewHolder;
        // a recycled row reuses them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_gzh, null);
            holder = new ViewHolder();
            holder.item_gzhhead = (RoundedImageView) convertView.findViewById(R.id.item_gzhhead);
            holder.item_gzhygz = (ImageView) convertView.findViewById(R.id.item_gzhygz);
            holder.item_gzhname = (TextView) convertView.findViewById(R.id.item_gzhname);
            holder.item_gzhintro = (TextView) convertView.findViewById(R.id.item_gzhintro);
            holder.progress = (DonutProgress) convertView.findViewById(R.id.progress);
            holder.item_gzhgift = (TextView) convertView.findViewById(R.id.item_gzhgift);
            holder.item_gzhgz = (TextView) convertView.findViewById(R.id.item_gzhgz);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GzhDataInfo info = list.get(position);
        // The image, name and intro are each written only when they pass StringUtils.isNotNull. A
        // value that fails the check leaves its view as the recycled row last set it.
        if (StringUtils.isNotNull(info.getGzhimage())) {
            loader.loadImage(info.getGzhimage(), holder.item_gzhhead);
        }
        if (StringUtils.isNotNull(info.getGzhname())) {
            holder.item_gzhname.setText(info.getGzhname());
        }
        if (StringUtils.isNotNull(info.getGzhintro())) {
            holder.item_gzhintro.setText(info.getGzhintro());
        }
        // For status "0" the followed badge is hidden and the ring is drawn in the orange pair of
        // colours. The rate string is parsed as an integer percentage: for example, "35" sets
        // progress 35, and the text below the ring later becomes "35%". The button is enabled.
        if (info.getGzhstatus().equalsIgnoreCase("0")) {//可关注
            holder.item_gzhygz.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setFinishedStrokeColor(ctx.getResources().getColor(R.color.color_FF6400));
            holder.progress.setUnfinishedStrokeColor(ctx.getResources().getColor(R.color.color_ffe5d4));
            holder.progress.setTextColor(ctx.getResources().getColor(R.color.color_FF6400));
            holder.progress.setInnerBottomTextColor(ctx.getResources().getColor(R.color.color_FF6400));
            holder.progress.setText("已抢");
            holder.progress.setProgress(Integer.parseInt(info.getGzhrate()));

            holder.item_gzhgz.setBackgroundResource(R.mipmap.btn_gz);
            holder.item_gzhgz.setText("+关注");
            holder.item_gzhgz.setEnabled(true);
        } else if (info.getGzhstatus().equalsIgnoreCase("1")) {//已关注
            holder.progress.setVisibility(View.GONE);
            holder.item_gzhygz.setVisibility(View.VISIBLE);

            holder.item_gzhgz.setBackgroundResource(R.mipmap.btn_yqg);
            holder.item_gzhgz.setText("已关注");
            holder.item_gzhgz.setEnabled(false);
        } else if (info.getGzhstatus().equalsIgnoreCase("2")) {//没抢到，不可关注
            holder.item_gzhygz.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setFinishedStrokeColor(ctx.getResources().getColor(R.color.color_dadada));
            holder.progress.setUnfinishedStrokeColor(ctx.getResources().getColor(R.color.color_dadada));
            holder.progress.setTextColor(ctx.getResources().getColor(R.color.edittexthint_color));
            holder.progress.setInnerBottomTextColor(ctx.getResources().getColor(R.color.color_dadada));

            holder.item_gzhgz.setBackgroundResource(R.mipmap.btn_yqg);
            holder.progress.setText("已抢");
            holder.progress.setProgress(Integer.parseInt(info.getGzhrate()));
            holder.item_gzhgz.setText("已抢光");
            holder.item_gzhgz.setEnabled(false);
        }

        // Gift text is shown only when present; otherwise it is collapsed with GONE, so it takes
        // no space.
        if (StringUtils.isNotNull(info.getGzhgift())) {
            holder.item_gzhgift.setText(info.getGzhgift());
            holder.item_gzhgift.setVisibility(View.VISIBLE);
        } else {
            holder.item_gzhgift.setVisibility(View.GONE);
        }
        // This text is set for every status, including "1", where the ring is hidden.
        // postInvalidate then asks the ring to redraw with the new values.
        holder.progress.setInnerBottomText(info.getGzhrate() + "%");
        holder.progress.postInvalidate();

        // The listener is rebuilt on every bind, so it captures this row's info.
        holder.item_gzhgz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                ReportGzhTraceInfo(info.getGzhid());
                if (info.getSubscribetype().equalsIgnoreCase("guide")) {
                    helper.ToGzhActivity(info.getGzhid());
                }
                else if (info.getSubscribetype().equalsIgnoreCase("link")) {
                    helper.HandleOp(new BookShelfTopRecom("openhideweb", "url=" + info.getSubscribelink()));
                } else {
                    CustomToAst.showCentreToast(ctx, "暂未开通关注功能", Toast.LENGTH_SHORT);
                }
            }
        });

        return convertView;
    }

    /**
     * Runs a one-off AsyncTask that calls UserDataService.ReportGzhTraceInfo off the main thread.
     * The returned result is not inspected.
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
