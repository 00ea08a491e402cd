/*
 * Displays a project's name, type, creator and creation time in a fixed layout and leaves the
 * inherited list hooks empty. getInstance stores the ProjectBean in the arguments, onCreate reads
 * it back, and onCreateView inflates the layout once and fills the text views through initView.
 */
package com.torritro.f.ch.unit.project;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.ProjectBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.util.Const;
import com.torritro.f.ch.view.fragment.ListFragment;

public class ProjectDetailFragment extends ListFragment implements AdapterView.OnItemClickListener{
	
	
	private TextView mNameTv;
	
	private TextView mTypeTv;
	
	private TextView mCreatorTv;
	
	private TextView mCreateTimeTv;
	
	
	private ProjectBean project;
	
	private View view;
	
	/**
	 * The "project" key used here must match the one onCreate reads back.
	 */
	public static ProjectDetailFragment getInstance(ProjectBean pBean) {

		ProjectDetailFragment fragment = new ProjectDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("project", pBean);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	private void initView() {
		needRefresh = true;
		
		mNameTv = (TextView) view.findViewById(R.id.project_name);
		mTypeTv = (TextView) view.findViewById(R.id.project_type);
		mCreatorTv = (TextView) view.findViewById(R.id.project_creator);
		mCreateTimeTv = (TextView) view.findViewById(R.id.create_time);
		
		mNameTv.setText(project.getName());
		// The type code is shown through the Const.DeviceType lookup rather than as its raw value.
		mTypeTv.setText(Const.DeviceType.get(project.getType()));
		mCreatorTv.setText(project.getCreatorName());
		// Any failure while formatting, including a null creation time, is caught and printed; the
		// time field stays blank while the other fields stay filled.
		try {
			mCreateTimeTv.setText(DateUtils.formatDate1(project.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		project = (ProjectBean) bundle.getSerializable("project");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The inflated view is cached, so a later onCreateView returns it as it is without reading
		// the bean again.
		if (view == null) {
			view = inflater.inflate(R.layout.project_detail_fragment, null);
			
			initView();
		}

		return view;
	}
	
	@Override
	public void initAdapterURL() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onQuery(boolean isMore) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume under the same page name, so the analytics library
		// records the span while the page is visible.
		MobclickAgent.onPageEnd("项目详情");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("项目详情");
	}
}
