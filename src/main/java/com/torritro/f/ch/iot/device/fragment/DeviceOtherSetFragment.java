/*
 * Lists a device's parameters for one classification and lets the user change them through a
 * dialog suited to each parameter's data type. The fragment reads the device id, classification
 * and permission from its arguments and builds its view and list only once. queryParams loads the
 * list by flattening the server's groups into paramList, which it shares with the adapter. A tap
 * passes a permission check, then editParam opens the dialog, whose result goes to saveParam;
 * after a save the list is reloaded. The static helpers options and setBits parse and rebuild the
 * text of choice and bit-flag values.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.iot.device.adapter.DeviceOtherSettingAdapter;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.OtherParamListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One parameter class of the parameter settings (dictionary value dataValue): the device's
 * parameters of that class, shown by DeviceOtherSettingAdapter. With set permission (setStatus 1)
 * a tap on a writable parameter edits it by its data type: a choice (13), on/off (2), bit flags
 * (12) or a value.
 */
public class DeviceOtherSetFragment extends BaseFragment {

    private long deviceId;
    private int dataValue;
    private int setStatus;
    private View view;
    private TextView tv_no_data;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    private final List<OtherParamListResponse.DataBean.ParamListBean> paramList = new ArrayList<>();
    private DeviceOtherSettingAdapter adapter;

    /**
     * The values travel as fragment arguments, so onCreate can read them back even when the system
     * recreates the fragment.
     */
    public static DeviceOtherSetFragment getInstance(long deviceId, int dataValue, int setStatus) {
        DeviceOtherSetFragment fragment = new DeviceOtherSetFragment();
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
        // The inflated view is kept and reused, so the list, the adapter and the first load are
        // set up only once even if onCreateView runs again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_param_list, null);
            tv_no_data = view.findViewById(R.id.tv_no_data);
            ListView lv_param = view.findViewById(R.id.lv_param);
            adapter = new DeviceOtherSettingAdapter(mContext, paramList);
            lv_param.setAdapter(adapter);
            lv_param.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    OtherParamListResponse.DataBean.ParamListBean param = paramList.get(position);
                    // Editing needs setStatus 1 and a parameter whose readWriteType is not 1; any
                    // other case only shows the permission toast.
                    if (setStatus != 1 || param.getReadWriteType() == 1) {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    editParam(param);
                }
            });
            queryParams();
        }
        return view;
    }

    /** The options of a choice parameter: "key:label" items of its value range. */
    static List<String[]> options(OtherParamListResponse.DataBean.ParamListBean param) {
        // The value range text is split on commas and each item on colons. Items with fewer than
        // two parts are skipped and parts after the second are ignored. Example: "0:Off,1:On"
        // gives [0, Off] and [1, On]; a null range gives an empty list.
        List<String[]> options = new ArrayList<>();
        Object range = param.getValueRange();
        if (range == null) return options;
        for (String item : range.toString().split(",")) {
            String[] kv = item.split(":");
            if (kv.length >= 2) options.add(new String[]{kv[0], kv[1]});
        }
        return options;
    }

    /** Sets the flags of a bit parameter ("1Door,0Power": flag then name) to the chosen ones. */
    static String setBits(String paramDefault, Integer[] chosen) {
        // The first character of each item is its flag and the rest its name. The flag becomes 1
        // when the item's index is among chosen, otherwise 0, and the name is kept. Example:
        // "1Door,0Power" with chosen {1} becomes "0Door,1Power". A one-character item keeps only
        // its new flag.
        String[] items = paramDefault.split(",");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            boolean on = false;
            for (Integer c : chosen) if (c == i) on = true;
            if (i > 0) sb.append(",");
            sb.append(on ? "1" : "0").append(items[i].length() > 1 ? items[i].substring(1) : "");
        }
        return sb.toString();
    }

    private void editParam(final OtherParamListResponse.DataBean.ParamListBean param) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext).title(param.getParamName())
                .negativeText(R.string.label_cancel);
        // A null default is treated as empty text, so the comparisons and splits below never see
        // null.
        final String current = param.getParamDefault() == null ? "" : param.getParamDefault();
        if (param.getDataType() == 13) {
            final List<String[]> options = options(param);
            List<String> labels = new ArrayList<>();
            // -1 leaves no option preselected when the current value matches no key. The which >=
            // 0 test in the callback skips saving when nothing was picked.
            int selected = -1;
            for (int i = 0; i < options.size(); i++) {
                labels.add(options.get(i)[1]);
                if (options.get(i)[0].equals(current)) selected = i;
            }
            builder.items(labels).itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    if (which >= 0) saveParam(param, options.get(which)[0]);
                    return true;
                }
            }).positiveText(R.string.label_confirm);
        } else if (param.getDataType() == 2) {
            builder.items(getString(R.string.boolean_false), getString(R.string.boolean_true))
                    .itemsCallbackSingleChoice("1".equals(current) ? 1 : 0, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            saveParam(param, which == 1 ? "1" : "0");
                            return true;
                        }
                    }).positiveText(R.string.label_confirm);
        } else if (param.getDataType() == 12) {
            // A bit parameter with no current text has no flags to show, so no dialog opens.
            if (TextUtils.isEmpty(current)) return;
            String[] items = current.split(",");
            List<String> names = new ArrayList<>();
            List<Integer> on = new ArrayList<>();
            for (int i = 0; i < items.length; i++) {
                // Names and initial checks come from the same format that setBits writes back:
                // items starting with "1" start checked.
                names.add(items[i].length() > 1 ? items[i].substring(1) : "");
                if (items[i].startsWith("1")) on.add(i);
            }
            builder.items(names).itemsCallbackMultiChoice(on.toArray(new Integer[0]), new MaterialDialog.ListCallbackMultiChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                    // The rebuilt string keeps the names from current and changes only the flags,
                    // so the item count and order stay the same.
                    saveParam(param, setBits(current, which));
                    return true;
                }
            }).positiveText(R.string.label_confirm);
        } else {
            // Every other data type is edited as free text. The input is prefilled with the
            // current value and hinted with the unit name, and the trimmed input is saved without
            // further checks.
            builder.inputType(InputType.TYPE_CLASS_TEXT).input(param.getParamUnitName(), current, new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    saveParam(param, input.toString().trim());
                }
            }).positiveText(R.string.label_confirm);
        }
        builder.show();
    }

    private void queryParams() {
        // paramsMap is cleared first so that no keys from an earlier request are sent.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("classify", String.valueOf(dataValue));
        APIAction.selectDeviceParamByClassify(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the server message and leaves the current list unchanged.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                OtherParamListResponse listResponse = JsonUtils.fromJson(result, OtherParamListResponse.class);
                // Groups in the reply are flattened into one list in reply order, and groups
                // without a parameter list are skipped.
                paramList.clear();
                if (listResponse.getData() != null) {
                    for (OtherParamListResponse.DataBean group : listResponse.getData()) {
                        if (group.getParamList() != null) paramList.addAll(group.getParamList());
                    }
                }
                adapter.notifyDataSetChanged();
                tv_no_data.setVisibility(paramList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    private void saveParam(OtherParamListResponse.DataBean.ParamListBean param, String value) {
        // The save request is a list holding one item: the device, the parameter id, its key and
        // the new value as a string.
        Map<String, Object> item = new HashMap<>();
        item.put("deviceId", deviceId);
        item.put("id", param.getId());
        item.put("paramKey", param.getParamKey());
        item.put("value", value);
        APIAction.saveParam(mContext, mOkHttpHelper, Collections.singletonList(item), new BaseCallback<String>() {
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
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // After any reply, even one with a non-zero code, the message is shown and the
                // list is reloaded so the screen shows the values the server stored.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                queryParams();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // A 401 reply triggers relogin(); other errors only clear the loading indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
