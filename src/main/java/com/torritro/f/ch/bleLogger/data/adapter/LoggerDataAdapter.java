/*
 * Binds logged readings to list rows showing the log time, temperature and, when humidityType is
 * set, humidity. Each value gets its unit plus an arrow chosen by its status: 2 gives a down arrow
 * and 1 an up arrow. For example temperature 23.5 with status 1 prints "23.5" + unit + " ↑". A
 * positive error code replaces both readings with the probe error text.
 */
package com.torritro.f.ch.bleLogger.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.model.DataDetailDto;

import java.util.List;

public class LoggerDataAdapter extends BaseAdapter {
	/**
	 * The list is read directly on every call, so getCount follows its current size.
	 */
	private List<DataDetailDto> list;
	private LayoutInflater inflater;
	private String unit;
	private Context context;
	private boolean humidityType;

	public LoggerDataAdapter(String unit, List<DataDetailDto> list, Context context, boolean humidityType) {
		this.unit = unit;
		this.list = list;
		this.context = context;
		this.humidityType = humidityType;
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
		// Row ids are just positions, so they are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows store their three TextViews in a ViewHolder tag, and recycled rows read them
		// back without calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_logger_data, null);
			holder.tv_log_time = (TextView) convertView.findViewById(R.id.tv_log_time);
			holder.tv_log_temp = (TextView) convertView.findViewById(R.id.tv_log_temp);
			holder.tv_log_hum = (TextView) convertView.findViewById(R.id.tv_log_hum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set on every bind, so a recycled row never keeps an older state.
		if(humidityType){
			holder.tv_log_hum.setVisibility(View.VISIBLE);
		}else{
			holder.tv_log_hum.setVisibility(View.GONE);
		}
		DataDetailDto dto = list.get(position);
		holder.tv_log_time.setText(dto.getLogTime());

		double temp = dto.getTemperature();

		if(dto.getError() > 0){
			holder.tv_log_temp.setText(R.string.probe_error);
			holder.tv_log_hum.setText(R.string.probe_error);
		}else{
			// Any status other than 1 or 2 prints the bare value and unit.
			if(dto.getStatus() == 2){
				holder.tv_log_temp.setText(temp + unit + " \u2193");
			}else if(dto.getStatus() == 1){
				holder.tv_log_temp.setText(temp + unit + " \u2191");
			}else{
				holder.tv_log_temp.setText(temp + unit);
			}
			// Humidity text is written only when the column is shown. A hidden column in the error
			// branch still gets the error text.
			if(humidityType){
				double hum = dto.getHumidity();
				if(dto.getHumStatus() == 2){
					holder.tv_log_hum.setText(hum + context.getString(R.string.humidity_unit) + " \u2193");
				}else if(dto.getHumStatus() == 1){
					holder.tv_log_hum.setText(hum + context.getString(R.string.humidity_unit) + " \u2191");
				}else{
					holder.tv_log_hum.setText(hum + context.getString(R.string.humidity_unit));
				}
			}
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_log_time;
		public TextView tv_log_temp;
		public TextView tv_log_hum;
	}
}
