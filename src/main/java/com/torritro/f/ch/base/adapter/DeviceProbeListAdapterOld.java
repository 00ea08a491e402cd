/*
 * Shows one row per probe of a single device, numbering names from P1. Each reading's text and
 * color follow the same state rules as DeviceListAdapterOld.setProbeValue, repeated inline here.
 * The shared deviceBean decides whether a normal-state probe shows "---".
 */
package com.torritro.f.ch.base.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;

public class DeviceProbeListAdapterOld extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<ProbeBean> list;

	private DeviceBean deviceBean;

	public DeviceProbeListAdapterOld(Activity activity, ListView listView,
			ArrayList<ProbeBean> list, DeviceBean deviceBean) {
		this.list = list;
		// The inflater comes from the list view's context, so rows inherit that context's theme.
		this.inflater = LayoutInflater.from(listView.getContext());
		this.deviceBean = deviceBean;
	}

	@Override
	public int getCount() {
		return null == this.list ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.device_probe_list_item_old, null);
			holder.probe_name = convertView.findViewById(R.id.probe_name);
			holder.percent = convertView.findViewById(R.id.percent);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every view is set again on each bind, because recycled rows still hold the previous
		// probe's text and color.
		ProbeBean bean = this.list.get(position);
		// The label number comes from the row position, so position 0 shows "P1: " followed by the
		// name.
		holder.probe_name.setText("P" + (position + 1) + ": " + bean.getName());
		String value = bean.getCurrentValue();
		String type = bean.getType();
		// Humidity readings containing "-" are shown as "0". For example, "-3" with "%RH" displays
		// "0%RH".
		if(!TextUtils.isEmpty(type) && type.equals("%RH") && !TextUtils.isEmpty(value) && value.contains("-")){
			value = "0";
		}
		int state = bean.getState();
		// Resets to the theme color before any state sets red or orange.
		if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
			holder.percent.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
		} else {
			holder.percent.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
		}
		if (state == 0 || state == 5) {
			holder.percent.setText(R.string.probe_closed);
		} else if (state == 255) {
			holder.percent.setText(R.string.probe_error);
		} else if (state == 3 || state == 7) {
			holder.percent.setTextColor(Color.RED);
			if(value!=null&& value.length()!=0) {
				holder.percent.setText(value + type);
			}else {
				holder.percent.setText(R.string.probe_error);
			}

		} else if (state == 2 || state == 6) {
			holder.percent.setTextColor(0xFFFF8200);// 橙色
			if(value!=null&& value.length()!=0) {
				holder.percent.setText(value + type);
			}else {
				holder.percent.setText(R.string.probe_error);
			}
		} else {
			// Uses the device's last data time, not the probe's, so one missing timestamp makes
			// every normal-state probe show "---".
			if (deviceBean.getLastDataTime() == null
					|| deviceBean.getLastDataTime().time <= 0) {
				holder.percent.setText("---");
			} else {
				if(value!=null&& value.length()!=0) {
					holder.percent.setText(value + type);
				}else {
					holder.percent.setText(R.string.probe_error);
				}
			}
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView probe_name;
		public TextView percent;
	}
}
