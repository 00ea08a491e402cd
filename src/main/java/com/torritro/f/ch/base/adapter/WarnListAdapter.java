/*
 * Lists the alarms of one device, one row per alarm, showing the device's name, the alarm's
 * creation time and a handled or not-handled label. The device is shared by every row, so all rows
 * show the same name. Rows are reused through a ViewHolder kept in the row's tag, and a new date
 * formatter is built on each bind.
 */
package com.torritro.f.ch.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.AlarmBean;
import com.torritro.f.ch.bean.DeviceBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Alarm rows of one device on the old platform: device name, alarm time and whether the alarm is
 * handled (state 0 = not handled, the rows the deal dialog opens for).
 */
public class WarnListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AlarmBean> list;
    /**
     * May be null; every row then shows an empty name.
     */
    private DeviceBean device;

    public WarnListAdapter(Context context, List<AlarmBean> list, DeviceBean device) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.device = device;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout params of the row's XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_warn_old, null);
            holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.tv_alarm_time = (TextView) convertView.findViewById(R.id.tv_alarm_time);
            holder.tv_alarm_state = (TextView) convertView.findViewById(R.id.tv_alarm_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlarmBean bean = list.get(position);
        holder.tv_device_name.setText(device == null ? "" : device.getName());
        // A null createTime gives empty text; otherwise the milliseconds are formatted in the
        // default locale and time zone, e.g. 86400000 in UTC shows "1970-01-02 00:00:00".
        holder.tv_alarm_time.setText(bean.getCreateTime() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new java.util.Date(bean.getCreateTime().time)));
        // Only state 0 reads as not handled; any other value, e.g. 1 or 2, reads as handled, and
        // setText(int) resolves the string resource.
        holder.tv_alarm_state.setText(bean.getState() == 0 ? R.string.alarm_state_untreated : R.string.alarm_state_treated);
        return convertView;
    }

    public final class ViewHolder {
        public TextView tv_device_name;
        public TextView tv_alarm_time;
        public TextView tv_alarm_state;
    }
}
