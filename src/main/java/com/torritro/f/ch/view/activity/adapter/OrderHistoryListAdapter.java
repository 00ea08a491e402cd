/*
 * Backs a ListView with a list of PayOrderVo, reusing row views. Each row is filled from one
 * order: code, creation time, amount and a state label picked by stateText.
 */
package com.torritro.f.ch.view.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.PayOrderVo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the old platform's order history: order code, time, amount and state (paid orders say whether an
 * invoice was issued or applied for).
 */
public class OrderHistoryListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PayOrderVo> list;

    public OrderHistoryListAdapter(Context context, List<PayOrderVo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PayOrderVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift if the list changes.
        return position;
    }

    /** String resource describing the order's state and invoice. */
    static int stateText(PayOrderVo order) {
        // Any state other than 2, e.g. 0 or 3, is shown as unpaid, and the invoice flags are not
        // read.
        if (order.getState() != 2) {
            return R.string.order_state_unpaid;
        }
        // Invoiced is checked before applied, so an order with both flags at 1 shows as invoiced.
        if (order.getInvoliceFlag() == 1) {
            return R.string.order_state_invoiced;
        }
        if (order.getApplyFlag() == 1) {
            return R.string.order_state_invoice_applied;
        }
        return R.string.order_state_paid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only inflated when no recycled row is given. All four texts are set on every call,
            // so a reused row keeps nothing from its earlier order.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_history_old, parent, false);
        }
        // A null create time shows an empty string. Money is divided by 100 and printed with two
        // decimals in the default locale, e.g. 1999 gives "19.99" (or "19,99" where the comma is
        // the decimal mark).
        PayOrderVo order = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_order_code)).setText(order.getOrderCode());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(order.getCreateTime() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(order.getCreateTime().time)));
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(String.format("%.2f", order.getMoney() / 100.0));
        ((TextView) convertView.findViewById(R.id.tv_state)).setText(stateText(order));
        return convertView;
    }
}
