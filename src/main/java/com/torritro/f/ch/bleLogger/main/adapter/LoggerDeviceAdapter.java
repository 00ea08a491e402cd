/*
 * Adapts a shared list of LoggerDevice objects to list rows. getView reuses or inflates a row and
 * fills in the name, serial and type, work status, current reading and battery icon. The check box
 * is shown only while the device's show flag is set. A click on it writes its state back to the
 * device and tells the optional listener, so the selection lives in the LoggerDevice objects
 * rather than in the views. The list is held by reference, so its owner edits it and then calls
 * notifyDataSetChanged.
 */
package com.torritro.f.ch.bleLogger.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.bleLogger.utils.LoggerWorkStatusUtil;

import java.util.List;

/**
 * One row per logger seen nearby: name, serial and type, work status, current values, battery; in
 * multi-select mode ({@link LoggerDevice#isShow()}) a check box that toggles the logger's selection.
 */
public class LoggerDeviceAdapter extends BaseAdapter {

    /**
     * Called after a device's checked flag has been changed through its check box.
     */
    public interface OnShowItemClickListener {
        void onShowItemClick(LoggerDevice device);
    }

    /**
     * The same list object the caller passed in; changes the caller makes show up after
     * notifyDataSetChanged.
     */
    private List<LoggerDevice> list;
    private Context context;
    private LayoutInflater inflater;
    private OnShowItemClickListener onShowItemClickListener;

    public LoggerDeviceAdapter(List<LoggerDevice> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnShowItemClickListener(OnShowItemClickListener listener) {
        onShowItemClickListener = listener;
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
        // The row id is the position, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view in the row is set again below for the current device.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_logger_device, parent, false);
        }
        final LoggerDevice device = list.get(position);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_logger_device_name);
        TextView tv_serial = (TextView) convertView.findViewById(R.id.tv_logger_device_serial);
        TextView tv_status = (TextView) convertView.findViewById(R.id.tv_logger_device_status);
        TextView tv_value = (TextView) convertView.findViewById(R.id.tv_logger_device_value);
        ImageView iv_battery = (ImageView) convertView.findViewById(R.id.iv_logger_device_battery);
        final CheckBox cb_check = (CheckBox) convertView.findViewById(R.id.cb_logger_device_check);

        // A device with an empty name shows its serial in the name field instead.
        tv_name.setText(TextUtils.isEmpty(device.getName()) ? device.getSerial() : device.getName());
        tv_serial.setText(device.getSerial() + "  " + LoggerTypeUtil.getDeviceType(device.getType()));
        tv_status.setText(LoggerWorkStatusUtil.getDeviceWorkStatus(context, device.getWorkStatus()));
        // On a probe error the value shows the probe-error text and the humidity part is left out.
        // Otherwise, for example, temperature 4.5 with unit °C and humidity 60 on a humidity
        // logger gives "4.5°C  60%RH".
        String value = device.isError() ? context.getString(R.string.probe_error)
                : device.getTemperature() + device.getUnit();
        if (LoggerTypeUtil.humidityDevice(device.getType()) && !device.isError()) {
            value += "  " + device.getHumidity() + "%RH";
        }
        tv_value.setText(value);
        // Battery values 2 and 3 pick ic_battery_0 and ic_battery_1; any other value, 0 included,
        // shows ic_battery_2.
        switch (device.getBattery()) {
            case 2:
                iv_battery.setImageResource(R.mipmap.ic_battery_0);
                break;
            case 3:
                iv_battery.setImageResource(R.mipmap.ic_battery_1);
                break;
            default:
                iv_battery.setImageResource(R.mipmap.ic_battery_2);
                break;
        }
        cb_check.setVisibility(device.isShow() ? View.VISIBLE : View.GONE);
        // Removing any checked-change listener before setChecked keeps a recycled box from
        // reporting the previous device's state. Selection is reported through the click listener
        // instead, which fires only on user taps.
        cb_check.setOnCheckedChangeListener(null);
        cb_check.setChecked(device.isChecked());
        cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click arrives the box has already toggled, so isChecked is the
                // new state.
                device.setChecked(cb_check.isChecked());
                if (onShowItemClickListener != null) {
                    onShowItemClickListener.onShowItemClick(device);
                }
            }
        });
        return convertView;
    }
}
