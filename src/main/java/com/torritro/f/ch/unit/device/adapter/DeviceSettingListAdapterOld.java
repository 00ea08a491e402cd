/*
 * Lists a device's setting parameters: each row shows a label, a value formatted according to the
 * parameter type, and a VIP level icon. Two view types keep "STC1000WIFI" rows, which use their
 * own layout, apart from all others, and ViewHolder caches each row's views in its tag.
 * getOptionValue maps a numeric ENUM value to its option text.
 */
package com.torritro.f.ch.unit.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.unit.model.ApiDeviceParamVo;

import java.util.List;
import java.util.Map;

public class DeviceSettingListAdapterOld extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ApiDeviceParamVo> list;

    public DeviceSettingListAdapterOld(Context pContext,List<ApiDeviceParamVo> pList) {
        super();
        this.inflater = LayoutInflater.from(pContext);
        this.mContext = pContext;
        this.list = pList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, though getItem and getView would still index it.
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the layout choice in getView, or a recycled view could carry the wrong
        // layout and holder.
        return list.get(position).getType().equals("STC1000WIFI") ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ApiDeviceParamVo item = list.get(position);
        // The layout is picked only when a view is inflated; getItemViewType keeps recycled views
        // to rows of the same layout.
        if (convertView == null) {
            holder = new ViewHolder();
            if(item.getType().equals("STC1000WIFI")) {
                convertView = inflater.inflate(R.layout.device_setting_stc1000wifi_list_item, null);
            }else {
                convertView = inflater.inflate(R.layout.device_setting_list_item, null);
            }
            holder.iv_vip_level = (AppCompatImageView) convertView.findViewById(R.id.iv_vip_level);
            holder.ll_setting = (LinearLayout) convertView.findViewById(R.id.ll_setting);
            holder.setting_name = (TextView) convertView.findViewById(R.id.setting_name);
            holder.setting_value = (TextView) convertView.findViewById(R.id.setting_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        boolean isVipv0 = item.isVipv0Set();
        boolean isVipv1 = item.isVipv1Set();
        boolean isVipv2 = item.isVipv2Set();
        boolean isVipv3 = item.isVipv3Set();

        // The icon is made visible first so a recycled row that hid it shows it again. Level 3
        // wins over 2, 2 over 1, and otherwise the icon is INVISIBLE, keeping its space.
        holder.iv_vip_level.setVisibility(View.VISIBLE);
        if (isVipv3) {
            holder.iv_vip_level.setImageResource(R.mipmap.ic_svip);
        } else if (isVipv2) {
            holder.iv_vip_level.setImageResource(R.mipmap.ic_v2);
        } else if (isVipv1) {
            holder.iv_vip_level.setImageResource(R.mipmap.ic_v1);
        } else if (isVipv0) {
            holder.iv_vip_level.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_vip_level.setVisibility(View.INVISIBLE);
        }


        String type = item.getType();
        Object value = item.getValue();
        String label = item.getLabel();
        // An empty or null label clears the name, so a recycled row never shows the previous
        // label.
        if (!TextUtils.isEmpty(label)) {
            holder.setting_name.setText(label + ":");
        } else {
            holder.setting_name.setText("");
        }
        // Every path sets the value text, clearing it for a null value or an unknown type, so
        // recycled rows carry nothing over.
        if (value != null) {
            if (type.equals("ENUM")) {
                // The value is parsed through toString, so a number such as 2.0 or the string "2"
                // both work; a non-numeric string makes Double.valueOf throw.
                double numberValue = Double.valueOf(value.toString());
                String[] options = item.getOptions();
                if (options != null && options.length > 0) {
                    String optionValue = getOptionValue(options,numberValue);
                    holder.setting_value.setText(optionValue);
                }else {
                    holder.setting_value.setText("");
                }
            } else if (type.equals("CHAR") || type.equals("INT") || type.equals("LONG")) {
                double numberValue = Double.valueOf(value.toString());
                String unit = item.getUnit();
                // One decimal place, two spaces, then the unit; 25 with unit "u" shows "25.0  u".
                holder.setting_value.setText(String.format("%.1f", numberValue) + "  " + unit);

            } else if (type.equals("UNICODE") || type.equals("ASCII") || type.equals("PASSWORD")) {
                // These string types are cast directly, so the value must already be a String.
                String strValue = (String) value;
                holder.setting_value.setText(strValue);
            } else if (type.equals("BOOLEAN")) {
                boolean res = (boolean) value;
                String boolStr = res ? mContext.getString(R.string.boolean_true)
                        : mContext.getString(R.string.boolean_false);
                holder.setting_value.setText(boolStr);
            } else if (type.equals("DATE") || type.equals("TIME") || type.equals("DATETIME")) {
                // Date-like values arrive as a map whose "time" entry is parsed as a double and
                // truncated to long before formatting with the pattern for the type.
                Map map = (Map) value;
                double times = Double.valueOf(map.get("time").toString());
                String formatDate = null;
                if (type.equals("DATE")) {
                    formatDate = DateUtils.formatDate1((long) times, "yyyy-MM-dd");
                    holder.setting_value.setText(formatDate);
                } else if (type.equals("TIME")) {
                    formatDate = DateUtils.formatDate1((long) times, "HH:mm:ss");
                    holder.setting_value.setText(formatDate);
                } else {
                    formatDate = DateUtils.formatDate1((long) times, "yyyy-MM-dd HH:mm:ss");
                    holder.setting_value.setText(formatDate);
                }
            } else if (type.equals("STC1000WIFI")) {
                // STC1000WIFI values use the same one-decimal number-and-unit format as the
                // numeric types.
                double numberValue = Double.valueOf(value.toString());
                String unit = item.getUnit();
                holder.setting_value.setText(String.format("%.1f", numberValue) + "  " + unit);
            }else {
                holder.setting_value.setText("");
            }
        } else {
            holder.setting_value.setText("");
        }
        return convertView;
    }

    public class ViewHolder {
        public AppCompatImageView iv_vip_level;
        public LinearLayout ll_setting;
        public TextView setting_name,setting_value;
    }
    /**
     * Each option is "key:text". The key is compared with the value truncated to int, so for
     * {"0:Off","1:On"} the value 1.0 returns "On". Options without ":" are skipped, "1:" matches
     * with empty text, and no match returns "".
     */
    public static String getOptionValue(String[] options,double value) {
        for (String option : options) {
            if (option != null && option.contains(":")) {
                String[] split = option.split(":");
                if (split[0].equals(String.valueOf((int)value))) {
                    return split.length > 1 ? split[1] : "";
                }
            }
        }
        return "";
    }
}
