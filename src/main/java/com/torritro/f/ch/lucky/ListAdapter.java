/*
 * Makes a short list of prize records look endless for a scrolling view: it reports
 * Integer.MAX_VALUE rows and maps each position to index position % size. With 3 records,
 * positions 0, 3 and 6 all show the first record. Each row shows the record's contact phone and
 * prize name.
 */
package com.torritro.f.ch.lucky;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.PrizeRecordBean;

import java.util.List;

public class ListAdapter extends BaseAdapter {

    private List<PrizeRecordBean> prizeRecordBeans;

    /**
     * Set only by the two-argument constructor.
     */
    public LayoutInflater inflater = null;

    private Context context;

    public ListAdapter(){}


    public ListAdapter(Context context,List<PrizeRecordBean> prizeRecordBeans) {
        this.context = context;
        this.prizeRecordBeans = prizeRecordBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty list has no rows, because every lookup divides by its size.
        return prizeRecordBeans == null || prizeRecordBeans.isEmpty() ? 0 : Integer.MAX_VALUE;//无限循环。count为集合长度，因而实际条目为通过position对count取余得到
    }

    @Override
    public Object getItem(int arg0) {
        return prizeRecordBeans.get(arg0%prizeRecordBeans.size());//通过对size取余得到实际内容
    }

    @Override
    public long getItemId(int arg0) {
        // Ids repeat every size positions, so many rows share the same id.
        return arg0%prizeRecordBeans.size();//同样，id也是通过对size取余得到
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // New rows are inflated once and keep their text views in a ViewHolder tag; recycled rows
        // reuse that holder instead of looking the views up again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lucky_user, null);
            viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.tv_prize = (TextView) convertView.findViewById(R.id.tv_prize);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_phone.setText(prizeRecordBeans.get(position % prizeRecordBeans.size()).getContactPhone());
        viewHolder.tv_prize.setText(prizeRecordBeans.get(position % prizeRecordBeans.size()).getPrizeName());
        return convertView;
    }
}
