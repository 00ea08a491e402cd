/*
 * Binds device parameters to rows that show each parameter's name and a display string for its
 * paramDefault value. Rows reuse inflated views through a ViewHolder kept in the view tag. The
 * value text is gray when readWriteType is 1 and otherwise uses the dark or light main text color.
 * The formatting depends on dataType: 13 looks up a label from the comma-separated valueRange
 * through getOptionValue, 2 maps "1" to a true string, 12 lists the names of set flags, and any
 * other type appends the unit name.
 */
package com.torritro.f.ch.iot.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.OtherParamListResponse;
import com.torritro.f.ch.network.newModel.ParamBitBean;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.List;

public class DeviceOtherSettingAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<OtherParamListResponse.DataBean.ParamListBean> list;

    public DeviceOtherSettingAdapter(Context context, List<OtherParamListResponse.DataBean.ParamListBean> data) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.list = data;
    }


    @Override
    public int getCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_device_other_param, null);
            holder.iv_vip_level = convertView.findViewById(R.id.iv_vip_level);
            holder.ll_setting = convertView.findViewById(R.id.ll_setting);
            holder.setting_name = convertView.findViewById(R.id.setting_name);
            holder.setting_value = convertView.findViewById(R.id.setting_value);
            // The holder is stored in the tag so recycled rows skip the lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OtherParamListResponse.DataBean.ParamListBean bean = list.get(position);

        // The color is set in both branches because recycled rows keep the last color applied.
        if (bean.getReadWriteType() == 1) {
            holder.setting_value.setTextColor(mContext.getResources().getColor(R.color.color_gray));
        } else {
            if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                holder.setting_value.setTextColor(mContext.getResources().getColor(R.color.main_text_color_dark));
            } else {
                holder.setting_value.setTextColor(mContext.getResources().getColor(R.color.main_text_color_light));
            }
        }


        int dataType = bean.getDataType();
        String paramDefault = bean.getParamDefault();
        String paramName = bean.getParamName();
        String paramUnitName = bean.getParamUnitName();
        if (!TextUtils.isEmpty(paramName)) {
            holder.setting_name.setText(paramName);
        } else {
            // The name is cleared when empty so a recycled row never shows another parameter's
            // name.
            holder.setting_name.setText("");
        }
        if (paramDefault == null) {
            // A null value shows as empty whatever the dataType.
            holder.setting_value.setText("");
        } else {
            if (dataType == 13) {//单选
                // valueRange is cast to String and split into "value:label" options. For example,
                // "0:Off,1:On" with value "1" shows "On"; a value with no matching option shows
                // empty text.
                String[] split = ((String) bean.getValueRange()).split(",");
                if (split.length > 0) {
                    String optionValue = getOptionValue(split, paramDefault);
                    holder.setting_value.setText(optionValue);
                } else
                    holder.setting_value.setText(paramDefault);
            } else if (dataType == 2) {//boolean
                // Only the exact string "1" counts as true; any other value, including "true",
                // shows the false string.
                String s = paramDefault.equals("1") ?
                        mContext.getString(R.string.boolean_true) : mContext.getString(R.string.boolean_false);
                holder.setting_value.setText(s);
            } else if (dataType == 12) {//bit
                if (TextUtils.isEmpty(paramDefault)) {
                    holder.setting_value.setText("");
                } else {
                    // In each comma-separated item, the first character is the flag and the rest
                    // is the name. For example, "1Alarm,0Light,1Fan" shows "Alarm,Fan". An empty
                    // item counts as flag "0".
                    String[] split = paramDefault.split(",");
                    if (split.length > 0) {
                        StringBuilder sBuilder = new StringBuilder();
                        for (int i = 0; i < split.length; i++) {
                            ParamBitBean bean1 = new ParamBitBean();
                            String item = split[i];
                            if (item.length() > 0) {
                                bean1.setValue(item.substring(0, 1));
                            } else {
                                bean1.setValue("0");
                            }
                            if (item.length() > 1) {
                                bean1.setName(item.substring(1)); //名称
                            } else {
                                bean1.setName("");
                            }

                            if (bean1.getValue().equals("1")) {
                                sBuilder.append(bean1.getName());
                                sBuilder.append(",");
                            }
                        }
                        String s = sBuilder.toString();
                        // This strips the trailing comma; when no flag is "1" the text stays
                        // empty.
                        if (s.contains(",")) {
                            s = s.substring(0, s.length() - 1);
                        }
                        holder.setting_value.setText(s);
                    }
                }
            } else {//普通文本
                if (TextUtils.isEmpty(paramUnitName)) {
                    holder.setting_value.setText(paramDefault);
                } else {
                    // The unit is appended with no space, so "25" and "C" show "25C".
                    holder.setting_value.setText(paramDefault + paramUnitName);
                }
            }
        }


        return convertView;
    }

    /**
     * Returns the text after the first colon of the first item whose key equals curVal. Items
     * without a colon are skipped. A matching key with nothing after the colon, or no match at
     * all, returns "". For example, {"1:On","2:Off"} with "2" returns "Off".
     */
    public static String getOptionValue(String[] strings, String curVal) {
        for (String optionItem : strings) {
            if (optionItem != null && optionItem.contains(":")) {
                String[] split = optionItem.split(":");
                if (split[0].equals(curVal)) {
                    if (split.length > 1)
                        return split[1];
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Caches one row's child views so getView looks them up only once per inflated row.
     */
    public class ViewHolder {
        public AppCompatImageView iv_vip_level;
        public LinearLayout ll_setting;
        public TextView setting_name;
        public TextView setting_value;
    }
}
