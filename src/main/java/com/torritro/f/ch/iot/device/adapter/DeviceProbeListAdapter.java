/*
 * Fills a ListView with one row per probe entry, showing the probe's name and the first reading in
 * its detail list as value, unit and icon. getView reuses recycled rows through a ViewHolder kept
 * as the row's tag. It then chooses the icon and text colour by the reading's state. State 1 shows
 * the alarm picture with red text; any other state shows the unit picture in the light or dark
 * theme's main text colour.
 */
package com.torritro.f.ch.iot.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DeviceDetailResponse;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.List;

import com.bumptech.glide.Glide;

public class DeviceProbeListAdapter extends  BaseAdapter{

    /**
     * Rows the adapter shows; getCount treats a null list as empty.
     */
    private List<DeviceDetailResponse.DataBeanX.DataBean> list;
    private List<DeviceDetailResponse.DataBeanX.ProbeListBean> probeList;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Rows are inflated from the ListView's context, while mContext is used for image loading and
     * for the colours of the alarm branch.
     */
    public DeviceProbeListAdapter(Context mContext,ListView listView,List<DeviceDetailResponse.DataBeanX.DataBean> list ,List<DeviceDetailResponse.DataBeanX.ProbeListBean> probeList){
        this.list = list;
        this.probeList = probeList;
        this.mContext = mContext;
        inflater = LayoutInflater.from(listView.getContext());
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions come from getCount, so this indexes straight into the row list.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (null == convertView) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_device_detail_probe, null);
            mHolder.iv_probe_img = convertView.findViewById(R.id.iv_probe_img);
            mHolder.tv_probe_name = convertView.findViewById(R.id.tv_probe_name);
            mHolder.tv_probe_value = convertView.findViewById(R.id.tv_probe_value);
            mHolder.tv_probe_unit = convertView.findViewById(R.id.tv_probe_unit);
            mHolder.iv_probe_state = convertView.findViewById(R.id.iv_probe_state);
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups in
            // the else branch.
            convertView.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        DeviceDetailResponse.DataBeanX.DataBean dataBean = list.get(position);

        mHolder.tv_probe_name.setText(dataBean.getProbeName());
        // Only element 0 of the detail list is shown, and an empty value becomes the "--"
        // placeholder.
        String probeValue = dataBean.getDataDetailList().get(0).getValue();
        if(TextUtils.isEmpty(probeValue)){
            probeValue = "--";
        }
        String unitValue = dataBean.getDataDetailList().get(0).getUnitCode();
        if(TextUtils.isEmpty(unitValue)){
            unitValue = "";
        }
        // The unit is blanked whenever FormatCheckUtil.isNumber rejects the value, so a
        // non-numeric reading is shown without a unit.
        if(!FormatCheckUtil.isNumber(probeValue)) {
            unitValue = "";
        }
        if(dataBean.getDataDetailList().get(0).getState() == 1){//1不合格
            if(TextUtils.isEmpty(dataBean.getDataDetailList().get(0).getAlarmPic())){
                // Rows are recycled, so every branch sets visibility and colours explicitly.
                // Otherwise a row could keep the icon or red text of the probe it showed before;
                // INVISIBLE also keeps the icon's space in the layout.
                mHolder.iv_probe_img.setVisibility(View.INVISIBLE);
            }else {
                // Glide loads the picture asynchronously into this row's ImageView.
                Glide.with(mContext)
                        .load(dataBean.getDataDetailList().get(0).getAlarmPic())
                        .into(mHolder.iv_probe_img);
                mHolder.iv_probe_img.setVisibility(View.VISIBLE);
            }
            mHolder.tv_probe_value.setTextColor(mContext.getResources().getColor(R.color.red));
            mHolder.tv_probe_unit.setTextColor(mContext.getResources().getColor(R.color.red));
        }else {
            if(TextUtils.isEmpty(dataBean.getDataDetailList().get(0).getUnitPic())){
                mHolder.iv_probe_img.setVisibility(View.INVISIBLE);
            }else {
                Glide.with(mContext)
                        .load(dataBean.getDataDetailList().get(0).getUnitPic())
                        .into(mHolder.iv_probe_img);
                mHolder.iv_probe_img.setVisibility(View.VISIBLE);
            }
            // The theme check and normal colours use the application instance rather than
            // mContext.
            if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
                mHolder.tv_probe_value.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                mHolder.tv_probe_unit.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
            }else {
                mHolder.tv_probe_value.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
                mHolder.tv_probe_unit.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
            }
        }

        // Set after the branches so the "--" placeholder and the blanked unit chosen above are
        // what appear.
        mHolder.tv_probe_value.setText(probeValue);
        mHolder.tv_probe_unit.setText(unitValue);
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so they are looked up only once.
     */
    public class ViewHolder{
        public ImageView iv_probe_img;
        public TextView tv_probe_name;
        public TextView tv_probe_value;
        public TextView tv_probe_unit;
        public ImageView iv_probe_state;
    }
}
