/*
 * Lays out payment options from PayListInfo in a grid. The option whose special pay type matches
 * defaultpay gets the selected background and white text; every other option gets the normal
 * background and orange text. Callers set the options with setList and the highlighted type with
 * setDefaultpay, then refresh the grid. The list must be set before the grid asks for a count. The
 * constructor also builds a CommandHelper from the context and Handler and casts the application
 * context to CustumApplication.
 */
package com.ralbezo.core.booklib.adapter;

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
import com.ralbezo.core.booklib.base.CustumApplication;
import com.ralbezo.core.booklib.entity.user.PayListInfo;
import com.ralbezo.core.booklib.utility.StringUtils;

import java.util.List;

public class PayListAdapter extends BaseAdapter {
    private Context ctx;
    private Handler handler;
    private LayoutInflater inflater;
    private List<PayListInfo> list = null;
    /**
     * Compared case-insensitively with each item's special pay type. After changing it, call
     * notifyDataSetChanged so the cells on screen are restyled.
     */
    private String defaultpay = "";
    private CommandHelper helper = null;
    private CustumApplication application = null;

    public PayListAdapter(Context ctx, Handler handler) {
        super();
        this.ctx = ctx;
        this.handler = handler;
        this.helper = new CommandHelper(this.ctx, this.handler);
        this.application = (CustumApplication) this.ctx.getApplicationContext();
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<PayListInfo> getList() {
        return list;
    }

    public void setList(List<PayListInfo> list) {
        this.list = list;
    }

    public String getDefaultpay() {
        return defaultpay;
    }

    public void setDefaultpay(String defaultpay) {
        this.defaultpay = defaultpay;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        LinearLayout item_pay_container;
        TextView item_payname;
        TextView item_sendinfo;
        TextView item_paymoney;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh cell inflates the layout and caches its container and three text views in the
        // tag; a recycled cell reuses them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.griditem_paylist, null);
            holder = new ViewHolder();
            holder.item_pay_container = (LinearLayout) convertView.findViewById(R.id.item_pay_container);
            holder.item_payname = (TextView) convertView.findViewById(R.id.item_payname);
            holder.item_sendinfo = (TextView) convertView.findViewById(R.id.item_sendinfo);
            holder.item_paymoney = (TextView) convertView.findViewById(R.id.item_paymoney);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayListInfo item = list.get(position);
        // Both branches set the background and both text colours, so a recycled cell never keeps
        // the other style. The colour of the amount text is never changed here.
        if (item.getSpecialpaytype().equalsIgnoreCase(defaultpay)) {
            holder.item_pay_container.setBackgroundResource(R.mipmap.pay_common_s);
            holder.item_payname.setTextColor(ctx.getResources().getColor(R.color.white_color));
            holder.item_sendinfo.setTextColor(ctx.getResources().getColor(R.color.white_color));
        } else {
            holder.item_pay_container.setBackgroundResource(R.mipmap.pay_common_n);
            holder.item_payname.setTextColor(ctx.getResources().getColor(R.color.color_ff7e2a));
            holder.item_sendinfo.setTextColor(ctx.getResources().getColor(R.color.color_ff7e2a));
        }
        // An empty name or amount is written as empty text, so a recycled cell drops its old
        // value, while empty send info hides its view instead. For example, an amount of "30" is
        // shown as 30 followed by the unit suffix.
        if (StringUtils.isNotNull(item.getPayName())) {
            holder.item_payname.setText(item.getPayName());
        } else {
            holder.item_payname.setText("");
        }
        if (StringUtils.isNotNull(item.getSendInfo())) {
            holder.item_sendinfo.setText(item.getSendInfo());
            holder.item_sendinfo.setVisibility(View.VISIBLE);
        } else {
            holder.item_sendinfo.setVisibility(View.GONE);
        }
        if (StringUtils.isNotNull(item.getPayMoney())) {
            holder.item_paymoney.setText(item.getPayMoney() + "元");
        } else {
            holder.item_paymoney.setText("");
        }
        return convertView;
    }
}
