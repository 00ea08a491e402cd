/*
 * Binds a list of device records to list rows, each showing name, type, up to four probe readings,
 * battery and signal icons, and a row alpha that dims offline or disabled devices. getView reuses
 * inflated rows through a ViewHolder kept in the view tag, so every view it touches must be set
 * again on each bind. Tapping a row's service-level icon calls selectDevicePermission, which shows
 * a progress dialog through addLoad and then queries the device's permission. When the reply has a
 * zero code and permission data, it opens DeviceDetailActivity. removeLoad closes the dialog in
 * the success, error and failure callbacks, and a 401 error opens the login screen.
 */
package com.torritro.f.ch.iot.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.adapter.DeviceListAdapterOld;
import com.torritro.f.ch.dialog.CustomProgressDialog;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceListResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.bumptech.glide.Glide;

public class DeviceListAdapter extends BaseAdapter {
    private static final String TAG = DeviceListAdapterOld.class.getSimpleName();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Kept as passed in, not copied; a null list yields zero rows through getCount.
     */
    private List<DeviceListResponse.DataBeanX.ListBean> list;

    /**
     * Replaced on each addLoad call, so removeLoad can only cancel the dialog created most
     * recently.
     */
    private CustomProgressDialog progressDialog;


    public DeviceListAdapter(Context context, List<DeviceListResponse.DataBeanX.ListBean> data) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.list = data;
    }


    @Override
    public int getCount() {
        // A null list is treated as empty, so the widget asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; only positions below getCount are valid.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.device_list_item_new, null);
            holder.ll_device = convertView.findViewById(R.id.ll_device);
            holder.device_name = convertView.findViewById(R.id.device_name);
            holder.tv_device_type = convertView.findViewById(R.id.tv_device_type);
            holder.iv_service_type = convertView.findViewById(R.id.iv_service_type);
            holder.iv_sim_or_wifi = convertView.findViewById(R.id.iv_sim_or_wifi);
            holder.iv_battery = convertView.findViewById(R.id.iv_battery);
            holder.iv_device_type = convertView.findViewById(R.id.iv_device_type);
            holder.ll_probe_detail = convertView.findViewById(R.id.ll_probe_detail);
            holder.ll_probe1 = convertView.findViewById(R.id.ll_probe1);
            holder.iv_probe1 = convertView.findViewById(R.id.iv_probe1);
            holder.tv_probe1_value = convertView.findViewById(R.id.tv_probe1_value);
            holder.tv_probe1_unit = convertView.findViewById(R.id.tv_probe1_unit);
            holder.ll_probe2 = convertView.findViewById(R.id.ll_probe2);
            holder.iv_probe2 = convertView.findViewById(R.id.iv_probe2);
            holder.tv_probe2_value = convertView.findViewById(R.id.tv_probe2_value);
            holder.tv_probe2_unit = convertView.findViewById(R.id.tv_probe2_unit);
            holder.ll_probe3 = convertView.findViewById(R.id.ll_probe3);
            holder.iv_probe3 = convertView.findViewById(R.id.iv_probe3);
            holder.tv_probe3_value = convertView.findViewById(R.id.tv_probe3_value);
            holder.tv_probe3_unit = convertView.findViewById(R.id.tv_probe3_unit);
            holder.ll_probe4 = convertView.findViewById(R.id.ll_probe4);
            holder.iv_probe4 = convertView.findViewById(R.id.iv_probe4);
            holder.tv_probe4_value = convertView.findViewById(R.id.tv_probe4_value);
            holder.tv_probe4_unit = convertView.findViewById(R.id.tv_probe4_unit);
            // Storing the holder in the tag lets recycled rows skip the findViewById lookups
            // above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The record is captured by the click listener below, so each bind must install a new
        // listener.
        DeviceListResponse.DataBeanX.ListBean bean = list.get(position);

        holder.device_name.setText(bean.getDeviceName());
        holder.tv_device_type.setText(bean.getDeviceTypeName());

        // All four probe slots are hidden first because a recycled row may still show slots from a
        // device that had more probes.
        holder.ll_probe1.setVisibility(View.GONE);
        holder.ll_probe2.setVisibility(View.GONE);
        holder.ll_probe3.setVisibility(View.GONE);
        holder.ll_probe4.setVisibility(View.GONE);

        if (bean.getData() != null) {
            int size = bean.getData().size();
            if (size > 0) {
                // Slot k shows data entry k-1, filled from the last slot back to the first. Counts
                // above four fall to default and show only entries 0 to 3. For example, six
                // entries fill slots 1 to 4 with entries 0 to 3, and entries 4 and 5 are not
                // shown.
                switch (size) {
                    case 1:
                        holder.ll_probe1.setVisibility(View.VISIBLE);
                        setProbeValue(bean.getData().get(0), holder.iv_probe1, holder.tv_probe1_value, holder.tv_probe1_unit);
                        break;
                    case 2:
                        holder.ll_probe2.setVisibility(View.VISIBLE);
                        setProbeValue(bean.getData().get(1), holder.iv_probe2, holder.tv_probe2_value, holder.tv_probe2_unit);
                        holder.ll_probe1.setVisibility(View.VISIBLE);
                        setProbeValue(bean.getData().get(0), holder.iv_probe1, holder.tv_probe1_value, holder.tv_probe1_unit);
                        break;
                    case 3:
                        holder.ll_probe3.setVisibility(View.VISIBLE);
                        setProbeValue(bean.getData().get(2), holder.iv_probe3, holder.tv_probe3_value, holder.tv_probe3_unit);
                        holder.ll_probe2.setVisibility(View.VISIBLE);
                        setProbeValue(bean.getData().get(1), holder.iv_probe2, holder.tv_probe2_value, holder.tv_probe2_unit);
                        holder.ll_probe1.setVisibility(View.VISIBLE);
                        setProbeValue(bean.getData().get(0), holder.iv_probe1, holder.tv_probe1_value, holder.tv_probe1_unit);
                        break;
                    case 4:
                        holder.ll_probe4.setVisibility(View.VISIBLE);
                        setProbeValue(bean.getData().get(3), holder.iv_probe4, holder.tv_probe4_value, holder.tv_probe4_unit);
                        holder.ll_probe3.setVisibility(View.VISIBLE);
                        setProbeValue(bean.getData().get(2), holder.iv_probe3, holder.tv_probe3_value, holder.tv_probe3_unit);
                        holder.ll_probe2.setVisibility(View.VISIBLE);
                        setProbeValue(bean.getData().get(1), holder.iv_probe2, holder.tv_probe2_value, holder.tv_probe2_unit);
                        holder.ll_probe1.setVisibility(View.VISIBLE);
                        setProbeValue(bean.getData().get(0), holder.iv_probe1, holder.tv_probe1_value, holder.tv_probe1_unit);
                        break;
                    default:
                        holder.ll_probe4.setVisibility(View.VISIBLE);
                        setProbeValue(bean.getData().get(3), holder.iv_probe4, holder.tv_probe4_value, holder.tv_probe4_unit);
                        holder.ll_probe3.setVisibility(View.VISIBLE);
                        setProbeValue(bean.getData().get(2), holder.iv_probe3, holder.tv_probe3_value, holder.tv_probe3_unit);
                        holder.ll_probe2.setVisibility(View.VISIBLE);
                        setProbeValue(bean.getData().get(1), holder.iv_probe2, holder.tv_probe2_value, holder.tv_probe2_unit);
                        holder.ll_probe1.setVisibility(View.VISIBLE);
                        setProbeValue(bean.getData().get(0), holder.iv_probe1, holder.tv_probe1_value, holder.tv_probe1_unit);
                        break;
                }
            }
        }

        // The level icon is reloaded on every bind so a recycled row never keeps the previous
        // device's icon.
        Glide.with(mContext).load(bean.getVipInfo().getLevelIcon()).into(holder.iv_service_type);
        // The default device image is shown while the remote image loads.
        Glide.with(mContext).load(bean.getDeviceImg()).placeholder(R.mipmap.ic_device_default).into(holder.iv_device_type);

        //显示信号
        holder.iv_sim_or_wifi.setVisibility(View.VISIBLE);
        //显示电量
        holder.iv_battery.setVisibility(View.VISIBLE);

        //如果在线
        if (bean.isOnlineFlag()) {
            //显示电量
            if (bean.getDevicePower() != null) {
                // Battery levels by power: above 75 gives icon 4, 51 to 75 gives 3, 26 to 50 gives
                // 2, 1 to 25 gives 1, and 0 or less gives 0. For example, power 50 gives icon 2
                // because the test is strictly greater than 50.
                Integer power = bean.getDevicePower();
                holder.iv_battery.setVisibility(View.VISIBLE);
                if (power > 75) {
                    holder.iv_battery.setImageResource(R.drawable.ic_device_battery_4);
                } else if (power > 50) {
                    holder.iv_battery.setImageResource(R.drawable.ic_device_battery_3);
                } else if (power > 25) {
                    holder.iv_battery.setImageResource(R.drawable.ic_device_battery_2);
                } else if (power > 0) {
                    holder.iv_battery.setImageResource(R.drawable.ic_device_battery_1);
                } else {
                    holder.iv_battery.setImageResource(R.drawable.ic_device_battery_0);
                }
            } else {
                // With no power reading the battery icon is hidden, even though it was made
                // visible just above.
                holder.iv_battery.setVisibility(View.GONE);
            }

            //显示信号
            if (bean.getSignalStrength() != null) {
                Integer signal = bean.getSignalStrength();
                if (bean.getNetType() != null) {
                    // A netType of 2 uses the sim icon set and 1 uses the wifi set, with the same
                    // thresholds. 80 or more gives 4, 51 to 79 gives 3, 21 to 50 gives 2, 1 to 20
                    // gives 1, and anything else gives 0. For example, signal 80 gives icon 4 and
                    // signal 50 gives icon 2.
                    if (bean.getNetType() == 2) {
                        holder.iv_sim_or_wifi.setVisibility(View.VISIBLE);
                        if (signal >= 80) {
                            holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_4);
                        } else if (signal > 50) {
                            holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_3);
                        } else if (signal > 20) {
                            holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_2);
                        } else if (signal > 0) {
                            holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_1);
                        } else {
                            holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_sim_online_0);
                        }
                    } else if (bean.getNetType() == 1) {
                        holder.iv_sim_or_wifi.setVisibility(View.VISIBLE);
                        if (signal >= 80) {
                            holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_4);
                        } else if (signal > 50) {
                            holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_3);
                        } else if (signal > 20) {
                            holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_2);
                        } else if (signal > 0) {
                            holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_1);
                        } else {
                            holder.iv_sim_or_wifi.setImageResource(R.drawable.ic_device_wifi_online_0);
                        }
                    } else {
                        // Any other netType, a missing netType or a missing signal value hides the
                        // signal icon.
                        holder.iv_sim_or_wifi.setVisibility(View.GONE);
                    }
                } else {
                    holder.iv_sim_or_wifi.setVisibility(View.GONE);
                }
            } else {
                holder.iv_sim_or_wifi.setVisibility(View.GONE);
            }
        } else {
                // Offline devices show neither signal nor battery.
                holder.iv_sim_or_wifi.setVisibility(View.GONE);
                holder.iv_battery.setVisibility(View.GONE);
        }

        //如果停卡或未启状态  透明度0.3 不显示信号和电量
        if (bean.isStopUse() || !bean.isUseFlag() || bean.isDeprecated()) {
            // Stopped, not-in-use or deprecated devices are dimmed and lose both icons even when
            // online, so this check overrides the online branch above.
            holder.ll_device.setAlpha(0.3f);
            holder.iv_sim_or_wifi.setVisibility(View.GONE);
            holder.iv_battery.setVisibility(View.GONE);
        } else {
            // Alpha is set in every branch because a recycled row may carry 0.3 from a previous
            // device.
            if (!bean.isOnlineFlag()) {
                holder.ll_device.setAlpha(0.3f);
            } else {
                holder.ll_device.setAlpha(1.0f);
            }
        }

        // The listener is replaced on each bind so a tap on a reused row acts on the record now
        // shown.
        holder.iv_service_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDevicePermission(bean);
            }
        });

        return convertView;
    }

    /**
     * Each call sends one request with the device id as a string. The reply decides whether to
     * open the detail screen, show a message, or go to login.
     */
    private void selectDevicePermission(DeviceListResponse.DataBeanX.ListBean bean) {
        //获取数据
        final OkHttpHelper httpHelper = OkHttpHelper.getInstance(mContext);
        Map<String, String> maps = new HashMap<String, String>();
        maps.clear();
        maps.put("deviceId", String.valueOf(bean.getId()));
        APIAction.selectDevicePermission(mContext, httpHelper, maps, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The dialog is shown before the request starts. Each later callback below
                // dismisses it.
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The reply is parsed twice: first as BaseResponse to check the code, then as
                // DevicePermissionResponse for the permission data. A nonzero code shows the
                // server's message and stops.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0){
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                DevicePermissionResponse detailAllResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                // A zero code with null permission data shows the permission_denied message
                // instead of opening the screen.
                if (detailAllResponse.getData() != null) {
                    // These extras go to DeviceDetailActivity through IntentUtil. The device
                    // fields come from the tapped record, and select and recharge are fixed at 0
                    // and true.
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("deviceId", bean.getId());
                    maps.put("typeId", bean.getTypeId());
                    maps.put("deviceName", bean.getDeviceName());
                    maps.put("deviceGuid", bean.getDeviceGuid());
                    maps.put("deviceTypeName", bean.getDeviceTypeName());
                    maps.put("gmtRealTimeData", bean.getGmtRealTimeData());
                    maps.put("permission", detailAllResponse.getData());
                    maps.put("select", 0);
                    maps.put("recharge", true);
                    IntentUtil.startActivity(mContext, DeviceDetailActivity.class, maps);
                } else {
                    Toast.makeText(mContext,R.string.permission_denied,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // Only 401 leads anywhere; it opens the login screen with CLEAR_TOP. Other error
                // codes just close the dialog without a message.
                if (response.code() == 401) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A failed request closes the dialog and shows nothing.
                removeLoad();
            }
        });
    }

    /**
     * Fills one probe slot from only the first entry of the probe's detail list. It sets the icon,
     * the text color from alarm state and theme, and the value and unit text.
     */
    private void setProbeValue(DeviceListResponse.DataBeanX.ListBean.DataBean data, ImageView iv_probe, TextView tv_probe_value, TextView tv_probe_unit) {
        String value = data.getDataDetailList().get(0).getValue();
        if (TextUtils.isEmpty(value)) {
            // An empty value shows as "--".
            value = "--";
        }
        String unit = data.getDataDetailList().get(0).getUnitCode();

        if (TextUtils.isEmpty(unit)) {
            unit = "";
        }

        // A non-numeric value drops the unit. For example, a value "--" with unit "C" shows "--"
        // alone, while "23" with "C" shows both.
        if (!FormatCheckUtil.isNumber(value)) {
            unit = "";
        }


        // A state of 1 shows the alarm picture with red text. Any other state shows the unit
        // picture with the theme's main text color.
        if (data.getDataDetailList().get(0).getState() == 1) {
            if (TextUtils.isEmpty(data.getDataDetailList().get(0).getAlarmPic())) {
                // INVISIBLE rather than GONE keeps the icon's space, so values stay aligned when
                // no picture is set.
                iv_probe.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(mContext).load(data.getDataDetailList().get(0).getAlarmPic()).into(iv_probe);
                iv_probe.setVisibility(View.VISIBLE);
            }
            tv_probe_value.setTextColor(mContext.getResources().getColor(R.color.red));
            tv_probe_unit.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            if (TextUtils.isEmpty(data.getDataDetailList().get(0).getUnitPic())) {
                iv_probe.setVisibility(View.INVISIBLE);
            } else {
                Glide.with(mContext).load(data.getDataDetailList().get(0).getUnitPic()).into(iv_probe);
                iv_probe.setVisibility(View.VISIBLE);
            }
            // The theme check and the colors both go through the application instance, not the
            // adapter's context.
            if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                tv_probe_value.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
                tv_probe_unit.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
            } else {
                tv_probe_value.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
                tv_probe_unit.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
            }
        }
        // The text is set last, after the empty and non-numeric cases have adjusted value and
        // unit.
        tv_probe_value.setText(value);
        tv_probe_unit.setText(unit);
    }

    public void addLoad() {
        // Builds a new dialog on each call; touching outside it does not close it.
        progressDialog = CustomProgressDialog.createDialog(mContext);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void removeLoad() {
        // The guard lets removeLoad run safely when no dialog was created or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * One holder is created per inflated row and reused with it, caching the row's child views.
     */
    public class ViewHolder {
        public LinearLayout ll_device;
        public TextView device_name;
        public TextView tv_device_type;
        public ImageView iv_service_type;
        public ImageView iv_sim_or_wifi;
        public ImageView iv_battery;
        public ImageView iv_device_type;

        public LinearLayout ll_probe_detail;

        public LinearLayout ll_probe1;
        public ImageView iv_probe1;
        public TextView tv_probe1_value;
        public TextView tv_probe1_unit;

        public LinearLayout ll_probe2;
        public ImageView iv_probe2;
        public TextView tv_probe2_value;
        public TextView tv_probe2_unit;

        public LinearLayout ll_probe3;
        public ImageView iv_probe3;
        public TextView tv_probe3_value;
        public TextView tv_probe3_unit;

        public LinearLayout ll_probe4;
        public ImageView iv_probe4;
        public TextView tv_probe4_value;
        public TextView tv_probe4_unit;
    }
}
