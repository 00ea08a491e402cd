/*
 * Feeds a list view with one row per project, showing its name, creation time and device count.
 * Rows are recycled: a new row is inflated only when no old view is offered, and its text views
 * are looked up once and kept in a ViewHolder stored as the view's tag.
 */
package com.torritro.f.ch.iot.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.ProjectListResponse;

import java.util.List;

public class ProjectListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ProjectListResponse.DataBean> list;
	private Context context;
	public ProjectListAdapter(Context context,List<ProjectListResponse.DataBean> list){

		this.inflater=LayoutInflater.from(context);
		this.list=list;
		this.context=context;
	}
	@Override
	public int getCount() {
		// A null list shows no rows, but getItem and getView read the list directly and so expect
		// it set whenever the count is above zero.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, not a project field.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_project, null);
			holder.project_name=(TextView)convertView.findViewById(R.id.project_name);
			holder.project_time=(TextView)convertView.findViewById(R.id.project_time);
			holder.project_device_num=(TextView)convertView.findViewById(R.id.project_device_num);
			convertView.setTag(holder);
		}else{

			// A recycled view already carries the holder attached when it was first inflated.
			holder=(ViewHolder)convertView.getTag();
		}
		ProjectListResponse.DataBean bean=list.get(position);
		holder.project_name.setText(bean.getProjectName());
		holder.project_time.setText(bean.getGmtCreate());
		// The count and the localized suffix string are joined as text; for example, a count of 3
		// gives "3" followed by the suffix.
		holder.project_device_num.setText(bean.getDeviceNum()+context.getString(R.string.project_device_count));
		return convertView;
	}

	public final class ViewHolder
	{
		public TextView project_name;
		public TextView project_time;
		public TextView project_device_num;
	}
}
