/*
 * Loads a device's probes from the server and lists each one's shown name and its "lower ~ upper"
 * alarm limits. queryProbeParam runs once, when the view is first built, and refills probeList,
 * which the adapter, the click listener and both network callbacks share. A tap opens editProbe
 * only when setStatus is 1. The dialog checks the input with checkLimits and writes the edits into
 * the same bean held in probeList. saveProbeParam then sends that one bean and queries the list
 * again after every outcome except a 401 error, so the rows show what the server holds.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.app.AppConstant;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceProbeParamResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Probe parameters tab of the parameter settings: each probe's name and alarm limits. With set
 * permission (setStatus 1) a tap edits them; a saved change also tells the data and detail tabs
 * to reload (the probe names they show may have changed).
 */
public class DeviceProbeSetFragment extends BaseFragment {

    private long deviceId;
    /**
     * Sent to the server as the "classify" parameter of the probe query.
     */
    private int dataValue;
    /**
     * Only the value 1 lets a tap open the editor; any other value shows a permission toast.
     */
    private int setStatus;
    /**
     * Kept for the fragment's lifetime so a second onCreateView returns the same tree without
     * inflating it or querying again.
     */
    private View view;
    private TextView tv_no_data;
    /**
     * Flat list of the probes from every group in the last successful query; the dialog edits its
     * beans in place before saving.
     */
    private final List<DeviceProbeParamResponse.DataBean.ProbeListBean> probeList = new ArrayList<>();
    private ProbeAdapter adapter;

    /**
     * The values travel in the arguments Bundle under these keys, and onCreate reads them back
     * under the same keys, so they are set again when the system recreates the fragment.
     */
    public static DeviceProbeSetFragment getInstance(long deviceId, int dataValue, int setStatus) {
        DeviceProbeSetFragment fragment = new DeviceProbeSetFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("dataValue", dataValue);
        bundle.putInt("setStatus", setStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getArguments().getLong("deviceId");
        dataValue = getArguments().getInt("dataValue");
        setStatus = getArguments().getInt("setStatus");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the list, sets the listener and sends the query; later calls
        // reuse the stored view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_param_list, null);
            tv_no_data = view.findViewById(R.id.tv_no_data);
            ListView lv_param = view.findViewById(R.id.lv_param);
            adapter = new ProbeAdapter();
            lv_param.setAdapter(adapter);
            lv_param.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    if (setStatus != 1) {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // position is used directly as an index into probeList, the same list the
                    // adapter draws its rows from.
                    editProbe(probeList.get(position));
                }
            });
            queryProbeParam();
        }
        return view;
    }

    /** The name a probe is shown under: the device's own name for it, else the model's name. */
    static String probeName(DeviceProbeParamResponse.DataBean.ProbeListBean probe) {
        // An empty or null device-specific name falls back to the model's name; for example, a
        // device name of "" and a probe name of "Temp" give "Temp".
        return TextUtils.isEmpty(probe.getDeviceProbeName()) ? probe.getProbeName() : probe.getDeviceProbeName();
    }

    /** "lower ~ upper" of the limits in force; "--" for a side without one. */
    static String limitText(DeviceProbeParamResponse.DataBean.ProbeListBean probe) {
        // A side shows its value only when its status flag is on and its text is non-empty; for
        // example, lower off and upper "30" on give "-- ~ 30".
        String lower = probe.isLowerLimitStatus() && !TextUtils.isEmpty(probe.getLowerLimit()) ? probe.getLowerLimit() : "--";
        String upper = probe.isUpperLimitStatus() && !TextUtils.isEmpty(probe.getUpperLimit()) ? probe.getUpperLimit() : "--";
        return lower + " ~ " + upper;
    }

    /**
     * Checks edited limits: each one empty or a number within the probe's range (paramMin to
     * paramMax where given), and the lower one below the upper one. Returns the message's string
     * id, or 0 when they are fine.
     */
    static int checkLimits(DeviceProbeParamResponse.DataBean.ProbeListBean probe, String lower, String upper) {
        // Both limits pass through the same checks; an empty one is skipped, which means no limit
        // on that side.
        for (String limit : new String[]{lower, upper}) {
            if (TextUtils.isEmpty(limit)) continue;
            if (!FormatCheckUtil.isNumber(limit)) return R.string.toast_limit_not_number;
            double v = Double.parseDouble(limit);
            // A bound applies only when paramMin or paramMax is itself a number, so a probe
            // without bounds accepts any number; with paramMin "-40" and paramMax "85", an upper
            // limit of "90" is rejected.
            if (FormatCheckUtil.isNumber(probe.getParamMin()) && v < Double.parseDouble(probe.getParamMin())
                    || FormatCheckUtil.isNumber(probe.getParamMax()) && v > Double.parseDouble(probe.getParamMax())) {
                return R.string.toast_limit_out_of_range;
            }
        }
        // This is reached only when each non-empty limit has passed isNumber above; equal limits
        // such as 10 and 10 are rejected as well.
        if (!TextUtils.isEmpty(lower) && !TextUtils.isEmpty(upper) && Double.parseDouble(lower) >= Double.parseDouble(upper)) {
            return R.string.toast_limit_lower_above_upper;
        }
        // 0 can mean "valid" because Android resource ids are never 0.
        return 0;
    }

    /**
     * Opens the editor prefilled with the shown name and only the active limits; a disabled limit
     * starts empty, so confirming without typing keeps it disabled.
     */
    private void editProbe(final DeviceProbeParamResponse.DataBean.ProbeListBean probe) {
        View editView = LayoutInflater.from(mContext).inflate(R.layout.layout_edit_probe_param, null);
        final EditText et_probe_name = editView.findViewById(R.id.et_probe_name);
        final EditText et_lower_limit = editView.findViewById(R.id.et_lower_limit);
        final EditText et_upper_limit = editView.findViewById(R.id.et_upper_limit);
        et_probe_name.setText(probeName(probe));
        et_lower_limit.setText(probe.isLowerLimitStatus() ? probe.getLowerLimit() : "");
        et_upper_limit.setText(probe.isUpperLimitStatus() ? probe.getUpperLimit() : "");
        // With autoDismiss off, a failed check leaves the dialog open with the user's input, and
        // each button closes the dialog itself.
        new MaterialDialog.Builder(mContext)
                .title(R.string.title_probe_param)
                .customView(editView, true)
                .positiveText(R.string.label_confirm)
                .negativeText(R.string.label_cancel)
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String name = et_probe_name.getText().toString().trim();
                        String lower = et_lower_limit.getText().toString().trim();
                        String upper = et_upper_limit.getText().toString().trim();
                        // A name that is empty after trimming keeps the dialog open.
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(mContext, R.string.toast_probe_name_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int error = checkLimits(probe, lower, upper);
                        if (error != 0) {
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The dialog closes only after every check has passed.
                        dialog.dismiss();
                        // Both name fields get the new name, and the change goes into the bean
                        // inside probeList, not into a copy.
                        probe.setDeviceProbeName(name);
                        probe.setProbeName(name);
                        // Each limit's status follows whether text was entered: an empty field
                        // turns that limit off and stores an empty string.
                        probe.setLowerLimitStatus(!TextUtils.isEmpty(lower));
                        probe.setLowerLimit(lower);
                        probe.setUpperLimitStatus(!TextUtils.isEmpty(upper));
                        probe.setUpperLimit(upper);
                        saveProbeParam(probe);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Cancel only closes the dialog; the probe bean has not been touched at
                        // this point.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void queryProbeParam() {
        // paramsMap belongs to the base class, so it is cleared to drop keys left by earlier
        // requests.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("classify", String.valueOf(dataValue));
        APIAction.selectDeviceProbeParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // Parsed first as BaseResponse to read the code; a non-zero code shows the
                // server's message and leaves the current rows as they are.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The data is a list of groups; their probe lists are joined in order into
                // probeList, and groups without a list are skipped.
                DeviceProbeParamResponse paramResponse = JsonUtils.fromJson(result, DeviceProbeParamResponse.class);
                probeList.clear();
                if (paramResponse.getData() != null) {
                    for (DeviceProbeParamResponse.DataBean group : paramResponse.getData()) {
                        if (group.getProbeList() != null) probeList.addAll(group.getProbeList());
                    }
                }
                adapter.notifyDataSetChanged();
                // The "no data" text shows whenever the refreshed list is empty, including when
                // the data is null.
                tv_no_data.setVisibility(probeList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // A 401 status sends the user to log in again; other errors only remove the
                // loading indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    private void saveProbeParam(DeviceProbeParamResponse.DataBean.ProbeListBean probe) {
        // The edited probe is sent as a one-element list.
        APIAction.saveProbeParam(mContext, mOkHttpHelper, Collections.singletonList(probe), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                // After a network failure the list is queried again, so the local edits give way
                // to the server's copy.
                queryProbeParam();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server's message shows whether the save succeeded or not.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // The data and detail tabs show probe names: they reload when next shown.
                    PreferenceUtils.setPrefBoolean(mContext, AppConstant.PREFERENCE_MODIFY_PROBE_NAME_DATA, true);
                    PreferenceUtils.setPrefBoolean(mContext, AppConstant.PREFERENCE_MODIFY_PROBE_NAME_DETAIL, true);
                }
                // Queried again after both success and rejection, so the rows always match the
                // server.
                queryProbeParam();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // After a 401 the user logs in again without a new query; any other error triggers
                // a new query.
                if (response.code() == 401) {
                    relogin();
                } else {
                    queryProbeParam();
                }
            }
        });
    }

    /**
     * Draws rows straight from probeList; the item id is just the position.
     */
    private class ProbeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return probeList.size();
        }

        @Override
        public Object getItem(int position) {
            return probeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both texts are set on every call rather than only when a row
            // is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_other_param, null);
            }
            DeviceProbeParamResponse.DataBean.ProbeListBean probe = probeList.get(position);
            ((TextView) convertView.findViewById(R.id.setting_name)).setText(probeName(probe));
            ((TextView) convertView.findViewById(R.id.setting_value)).setText(limitText(probe));
            return convertView;
        }
    }
}
