/*
 * Shows a list of luck-draw history entries, one row per UserLuckInfo.LuckHistoryInfo. Each row
 * shows a nickname and the draw result in quotes, followed by a fixed suffix. A null data list
 * makes getCount return 0 and getItem return null, so the list is simply empty.
 */
package com.ralbezo.core.booklib.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.user.UserLuckInfo;

import java.util.List;

public class LuckHistoryAdapter extends BaseAdapter {
    private Handler handler;
    private Context ctx;
    private LayoutInflater inflater = null;
    private List<UserLuckInfo.LuckHistoryInfo> datalist = null;

    public LuckHistoryAdapter(Context ctx, Handler handler) {
        this.ctx = ctx;
        this.handler = handler;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Accepts null, which empties the list. The list is kept by reference.
     */
    public void SetDataList(List<UserLuckInfo.LuckHistoryInfo> datalist) {
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        if (datalist == null) {
            return 0;
        }
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        if (datalist == null) {
            return null;
        }
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHodler;
        if (convertView == null) {
            // A fresh row inflates the layout and caches both text views in the tag; a recycled
            // row reuses them.
            convertView = inflater.inflate(R.layout.listitem_luck_history, null);
            viewHodler = new ViewHolder();
            viewHodler.nickname = (TextView) convertView.findViewById(R.id.luck_item_nickname);
            viewHodler.luckresult = (TextView) convertView.findViewById(R.id.luck_item_luckitem);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHolder) convertView.getTag();
        }
        // Any exception during binding is caught and ignored, which leaves the row showing its
        // previous text. For example, a result of X is shown as "X" in quotes, followed by the
        // suffix.
        try {
            UserLuckInfo.LuckHistoryInfo luckHistorydata = datalist.get(pos);
            if ((luckHistorydata != null)) {
                viewHodler.nickname.setText(luckHistorydata.getNickName());
                viewHodler.luckresult.setText("\"" + luckHistorydata.getLuckResult() + "\"" + "魔法道具");
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    private class ViewHolder {
        TextView nickname;
        TextView luckresult;
    }
}
