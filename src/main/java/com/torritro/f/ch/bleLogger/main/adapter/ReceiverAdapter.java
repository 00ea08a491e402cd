/*
 * Shows saved Receiver names in a list, one recycled row per entry using the shared party row
 * layout. The list is kept by reference, so its owner updates it and calls notifyDataSetChanged
 * for the view to follow.
 */
package com.torritro.f.ch.bleLogger.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.model.Receiver;

import java.util.List;

/**
 * One row per saved print receiver: its name.
 */
public class ReceiverAdapter extends BaseAdapter {
    private List<Receiver> list;
    private LayoutInflater inflater;

    public ReceiverAdapter(List<Receiver> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        // The row id is the list position, not the database id of the Receiver.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row only has its name text replaced, since the row holds nothing else.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_logger_party, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_party_name);
        tv_name.setText(list.get(position).getName());
        return convertView;
    }
}
