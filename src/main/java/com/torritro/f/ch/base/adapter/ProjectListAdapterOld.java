/*
 * Shows each ProjectBean as one row with its name and creation time, and reuses recycled rows
 * through a ViewHolder kept in the row's tag. The list is held by reference, so changes to it
 * appear after notifyDataSetChanged.
 */
package com.torritro.f.ch.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.ProjectBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Old-platform project list: name and creation time of each project.
 */
public class ProjectListAdapterOld extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ProjectBean> list;

	public ProjectListAdapterOld(Activity activity, List<ProjectBean> list) {
		this.inflater = LayoutInflater.from(activity);
		this.list = list;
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
			convertView = inflater.inflate(R.layout.item_project_old, null);
			holder.project_name = (TextView) convertView.findViewById(R.id.project_name);
			holder.project_time = (TextView) convertView.findViewById(R.id.project_time);
			convertView.setTag(holder);
		} else {
			// The tag is always a ViewHolder, because rows are only ever created in the branch
			// above.
			holder = (ViewHolder) convertView.getTag();
		}
		ProjectBean bean = list.get(position);
		holder.project_name.setText(bean.getName());
		// A null createTime shows as empty text; otherwise the milliseconds are formatted in the
		// default locale and time zone, e.g. time 0 in UTC shows "1970-01-01 00:00:00".
		holder.project_time.setText(bean.getCreateTime() == null ? ""
				: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new java.util.Date(bean.getCreateTime().time)));
		return convertView;
	}

	public final class ViewHolder {
		public TextView project_name;
		public TextView project_time;
	}
}
