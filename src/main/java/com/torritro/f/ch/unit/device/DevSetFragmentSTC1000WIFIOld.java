/*
 * Shows and edits the remote settings of one device passed in through the fragment arguments. On
 * first view creation it fetches the device's parameter list, keeps only the user-settable
 * entries, inserts computed read-only rows, and binds the result to a list view through a shared
 * list instance. Tapping a row compares the user's auth level, read from shared preferences in
 * onResume, with the level the row requires. It then opens an editor chosen by the row's type:
 * text input, numeric input, single-choice list, or a date, time or date-time picker. Each editor
 * ends in setDeviceParam, which posts the key and value and refetches the list after a successful
 * write.
 */
package com.torritro.f.ch.unit.device;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.unit.device.adapter.DeviceSettingListAdapterOld;
import com.torritro.f.ch.unit.device.utils.ParamTypeUtil;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.unit.model.ApiDeviceParamVo;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.widget.DatePickerDialog;
import com.torritro.f.ch.view.widget.DateTimeAllPickerDialog;
import com.torritro.f.ch.view.widget.TimePickerDialog;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;

public class DevSetFragmentSTC1000WIFIOld extends BaseFragment {
    private View view;
    /**
     * Device whose settings are shown. It is read back from the arguments bundle in onCreate and
     * supplies the identifiers for every request, the REMOTE_PARAM_SET threshold checked in
     * onResume, and the connType that picks the success message.
     */
    private DeviceBean device;
    private TextView tv_no_available;
    private TextView tv_no_list;
    /**
     * Opened in onCreateView and read again in onResume; this works because the fragment lifecycle
     * calls onCreateView before onResume.
     */
    private SharedPreferences sp;
    public String username;
    public String password;
    public boolean isVip;
    public int vipLevel;
    /**
     * Refreshed from preferences on every onResume. The row click handler compares it with each
     * parameter's required level, so a level changed elsewhere only takes effect here once the
     * fragment resumes.
     */
    public int authLevel;
    private LinearLayout linVipExpired;
    private LinearLayout linVip;
    private TextView tv_vip_tip;
    private ListView lv_device_setting;
    /**
     * Built over deviceParamVoList itself, so getDeviceSettingList fills that same list in place
     * and then calls notifyDataSetChanged; assigning a new list to the field would leave the
     * adapter showing the old one.
     */
    private DeviceSettingListAdapterOld settingListAdapter;
    /**
     * 处理过程Dialog
     */
    private ProgressDialog mProgressDialog;

    /**
     * Created lazily by the matching show method and kept for reuse, so later opens reuse the same
     * instance with a new listener and preselection.
     */
    public DatePickerDialog mDatePickerDialog;
    public DateTimeAllPickerDialog mDateTimeAllPickerDialog;
    public TimePickerDialog mTimePickerDialog;
    /**
     * Each pattern is used both to format the current value for preselection and to format the
     * picked value that is sent, so a DATE parameter is always sent as year-month-day text with no
     * time part.
     */
    private final String DEFAULT_SHOWN_DATE_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_TIME_PATTERN = "HH:mm:ss";
    private final String DEFAULT_SHOWN_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Holds the filtered server entries plus the computed STC1000WIFI rows, in server order; the
     * same instance is shared with the adapter.
     */
    private List<ApiDeviceParamVo> deviceParamVoList = new ArrayList<>();

    /**
     * Stores the device in the arguments bundle under "device" so the framework can restore it
     * when it recreates the fragment; onCreate reads the same key back.
     */
    public static DevSetFragmentSTC1000WIFIOld getInstance(DeviceBean device) {
        DevSetFragmentSTC1000WIFIOld fragment = new DevSetFragmentSTC1000WIFIOld();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires the arguments set by getInstance; a fragment built without them has no bundle
        // to read.
        device = (DeviceBean) bundle.getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field, so when the view is requested again the same
        // view and listeners are returned and the list is not fetched again.
        if (null == view) {
            view = inflater.inflate(R.layout.activity_linedata_new, null);
            sp = getActivity().getSharedPreferences("APP_DATA_KEY", Activity.MODE_PRIVATE);
            username = sp.getString("username", "");
            password = sp.getString("password", "");
            linVipExpired = (LinearLayout) view.findViewById(R.id.linVipExpired);
            tv_vip_tip = (TextView) view.findViewById(R.id.tv_vip_tip);
            linVip = (LinearLayout) view.findViewById(R.id.linVip);
            lv_device_setting = (ListView) view.findViewById(R.id.lv_device_setting);
            tv_no_available = (TextView) view.findViewById(R.id.tv_no_available);
            tv_no_list = (TextView) view.findViewById(R.id.tv_no_list);
            settingListAdapter = new DeviceSettingListAdapterOld(getActivity(), deviceParamVoList);
            lv_device_setting.setAdapter(settingListAdapter);

            // Uses the inherited mContext and blocks outside-touch cancelling, so stray taps do
            // not hide the spinner while a write is running.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

            lv_device_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter returns entries from deviceParamVoList, so the position maps
                    // straight to a server or computed row.
                    ApiDeviceParamVo data = (ApiDeviceParamVo) settingListAdapter.getItem(position);
                    /**
                     * 计算得出的STC1000WIFI项不可设置
                     */
                    if (!data.getType().equals("STC1000WIFI")) {
                        // Required level is 0 when vipv0Set is true; otherwise it is the first of
                        // v1, v2, v3 that is set, checked in that order, and 0 when none is.
                        // Example: v0 false, v1 false, v2 true, v3 true gives 2.
                        int paramAuthLevel = 0;
                        if (!data.isVipv0Set()) {
                            if (data.isVipv1Set()) {
                                paramAuthLevel = 1;
                            } else if (data.isVipv2Set()) {
                                paramAuthLevel = 2;
                            } else if (data.isVipv3Set()) {
                                paramAuthLevel = 3;
                            }
                        }

                        // Level 3 has its own message; lower levels format the number into the
                        // generic tip. Example: a level-2 row tapped with authLevel 1 shows the
                        // tip with 2 and opens no editor.
                        if (authLevel < paramAuthLevel) {
                            if (paramAuthLevel == 3) {
                                Toast.makeText(getActivity(), R.string.auth_tip_svip, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), String.format(getString(R.string.auth_tip), paramAuthLevel), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dialogSetting(data);
                        }
                    }
                }
            });

            // Runs only on first view creation; after that the list is fetched again only after a
            // successful write.
            getDeviceSettingList();
            //-------------------初始化不同状态的展示
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause using the same page name string, so each visible period
        // is counted once.
        MobclickAgent.onPageStart("参数设置-STC1000WIFI");
        isVip = sp.getBoolean("isVip", false);
        vipLevel = sp.getInt("vipLevel", 0);
        authLevel = sp.getInt("authLevel", 0);

        // The device's authority map is expected to hold REMOTE_PARAM_SET, and its Integer is
        // unboxed to int. When the user's level is below it, the whole list panel is replaced by
        // the tip panel, on top of the per-row checks in the click listener.
        int deviceMinAuthLevel = device.getAuthorityMap().get("REMOTE_PARAM_SET");
        if (authLevel < deviceMinAuthLevel) {
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);

            // Level 3 uses its own tip text; other thresholds are formatted into the generic tip,
            // e.g. threshold 2 shows the tip with 2.
            if (deviceMinAuthLevel == 3) {
                tv_vip_tip.setText(R.string.auth_tip_svip);
            } else {
                tv_vip_tip.setText(String.format(getString(R.string.auth_tip), deviceMinAuthLevel));
            }
        } else {
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("参数设置-STC1000WIFI");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 根据指定的模式将字符串转换成日期
     *
     * @param datetime
     * @param pattern
     * @return
     */
    private Date getDateByPattern(String datetime, String pattern) {
        // Builds a new formatter on each call, using the default locale and time zone. Any text
        // that does not match the pattern yields null, and the show methods take null as "no
        // preselection".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            return simpleDateFormat.parse(datetime);
        } catch (Exception e) {
            String tmp = e.getLocalizedMessage();
        }

        return null;
    }

    /**
     * 日期格式化
     * 根据指定的模式将 日期转换成字符串
     *
     * @param date
     * @param pattern
     * @return
     */
    private String getDateStrByPattern(Date date, String pattern) {
        // 如果在SimpleDateFormat构造函数中指定了模式，则 format 方法将使用此模式和日期格式符号。
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // Formats in the default time zone, so the text sent matches the wall-clock value the user
        // picked in the dialog.
        try {
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            String tmp = e.getLocalizedMessage();
        }

        return null;
    }

    /**
     * 设置项切换
     *
     * @param data
     */
    public void dialogSetting(final ApiDeviceParamVo data) {
        // Dispatches on the parameter's type string to one editor. Every editor that accepts a
        // value ends by calling setDeviceParam with the value as text.
        String title = data.getLabel();
        Object value = data.getValue();
        String type = data.getType();
        // Types not listed here open no editor, so tapping such a row has no effect.
        switch (type) {
            // Text types share one editor. A null value starts the input empty; any other value is
            // cast to String, so these types need a string value from the server.
            case "ASCII":
            case "UNICODE":
            case "PASSWORD":
                String paramStr = "";
                if (value != null) {
                    paramStr = (String) value;
                }
                editDeviceParamString(data, paramStr);
                break;
            case "BOOLEAN":
                // Localized labels for true and false; their index order must match the
                // selectIndex choice below.
                final String[] arrValue = new String[]{getString(R.string.boolean_true), getString(R.string.boolean_false)};
                int selectIndex = 0;
                // The value is unboxed, so it must be a non-null Boolean; true preselects index 0
                // and false index 1.
                if (!(Boolean) value) {
                    selectIndex = 1;
                }

                MaterialDialog.Builder builder3 = new MaterialDialog.Builder(mContext)
                        .title(title)
                        .items(arrValue)
                        .itemsColorRes(R.color.colorPrimary)
                        .alwaysCallSingleChoiceCallback()
                        .itemsCallbackSingleChoice(selectIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // which is below 0 when no item is chosen. Otherwise the label is
                                // mapped back by comparing it with the localized true string, so
                                // the sent text is always "true" or "false" whatever the language.
                                if (which < 0) {
                                    Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                                } else {
                                    String paramValue = getString(R.string.boolean_true).equals(arrValue[which]) ? "true" : "false";
                                    // There is no input dialog to close after the request, so null
                                    // is passed and setDeviceParam skips its dismiss steps.
                                    setDeviceParam(data, paramValue, null);
                                }
                                return false;
                            }
                        })
                        .positiveText(R.string.dialog_set)
                        .negativeText(R.string.cancel);
                builder3.show();
                break;
            case "CHAR":
            // Numeric types use the signed-decimal editor, prefilled with the value's toString; a
            // null value starts it empty.
            case "INT":
            case "LONG":
                String paramStr2 = "";
                if (value != null) {
                    paramStr2 = value.toString();
                }
                editDeviceParamDouble(data, paramStr2);
                break;
            case "ENUM":
                // Each option is expected as "key:label" text; the label is shown and the key is
                // sent.
                final String[] options = data.getOptions();
                if (options != null && options.length > 0) {
                    CharSequence[] arrValue2 = new CharSequence[options.length];
                    for (int i = 0; i < options.length; i++) {
                        String option = options[i];
                        // Entries without a colon or shorter than three characters leave a null
                        // slot, which keeps display positions aligned with options so the chosen
                        // index maps back to the same entry. Example: "2:Auto" shows "Auto".
                        if (option != null && option.contains(":") && option.length() > 2) {
                            option = option.split(":")[1];
                            arrValue2[i] = option;
                        }
                    }

                    // Parses the current value as a double and finds the option whose key matches
                    // it; value must be non-null here. When no key matches, -1 is passed as the
                    // preselection.
                    int selectOptionIndex = getOptionKey(options, Double.valueOf(value.toString()));
                    MaterialDialog.Builder builder4 = new MaterialDialog.Builder(mContext)
                            .title(title)
                            .items(arrValue2)
                            .itemsColorRes(R.color.colorPrimary)
                            .alwaysCallSingleChoiceCallback()
                            .itemsCallbackSingleChoice(selectOptionIndex, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    if (which < 0) {
                                        Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Sends only the key part of the chosen option, e.g.
                                        // choosing "2:Auto" sends "2"; an entry with no colon
                                        // sends "0".
                                        String optionStr = options[which];
                                        String optionValue = "0";
                                        if (optionStr != null && optionStr.contains(":")) {
                                            optionValue = optionStr.split(":")[0];
                                        }
                                        setDeviceParam(data, optionValue, null);
                                    }
                                    return false;
                                }
                            })
                            .positiveText(R.string.dialog_set)
                            .negativeText(R.string.cancel);
                    builder4.show();
                } else {
                    // With no options there is nothing to choose from, so no dialog opens.
                    Toast.makeText(mContext, R.string.toast_no_available_data, Toast.LENGTH_SHORT).show();
                }
                break;
            case "DATE":
                String dateStrForShow = "";
                if (value != null) {
                    // Date-like values arrive as a map with a "time" entry in epoch milliseconds.
                    // It is read through Double because the number's text form may be decimal,
                    // then cast to long.
                    Map map = (Map) value;
                    double milliseconds = Double.valueOf(map.get("time").toString());
                    SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_SHOWN_DATE_PATTERN);
                    // Formatting and reparsing with the same pattern drops everything finer than
                    // the pattern, so the DATE picker opens on the start of the stored day.
                    dateStrForShow = sdf.format(new Date((long) milliseconds));
                }
                showDatePickerDialog(new DatePickerDialog.OnDatePickerClickListener() {
                    @Override
                    public void onAcceptClick(Date value) {
                        // Formats the pick, closes the picker first, then sends; a cancelled pick
                        // sends nothing.
                        String paramValue = getDateStrByPattern(value, DEFAULT_SHOWN_DATE_PATTERN);
                        hideDatePickerDialog();
                        setDeviceParam(data, paramValue, null);
                    }

                    @Override
                    public void onCancelClick() {
                        hideDatePickerDialog();
                    }
                }, getDateByPattern(dateStrForShow, DEFAULT_SHOWN_DATE_PATTERN));
                break;
            case "TIME":
                String timeStrForShow = "";
                if (value != null) {
                    Map map = (Map) value;
                    double milliseconds = Double.valueOf(map.get("time").toString());
                    SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_SHOWN_TIME_PATTERN);
                    // Only the time of day survives the format and reparse, so the picker gets
                    // that time on the formatter's default date.
                    timeStrForShow = sdf.format(new Date((long) milliseconds));
                }
                showTimePickerDialog(new TimePickerDialog.OnTimePickerClickListener() {
                    @Override
                    public void onAcceptClick(Date value) {
                        // Sends hours, minutes and seconds as text in the time pattern.
                        String paramValue = getDateStrByPattern(value, DEFAULT_SHOWN_TIME_PATTERN);
                        hideTimePickerDialog();
                        setDeviceParam(data, paramValue, null);
                    }

                    @Override
                    public void onCancelClick() {
                        hideTimePickerDialog();
                    }
                }, getDateByPattern(timeStrForShow, DEFAULT_SHOWN_TIME_PATTERN));
                break;
            case "DATETIME":
                String dateTimeStrForShow = "";
                if (value != null) {
                    Map map = (Map) value;
                    double milliseconds = Double.valueOf(map.get("time").toString());
                    SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_SHOWN_DATETIME_PATTERN);
                    // Keeps precision down to seconds; milliseconds in the stored value are
                    // dropped before the picker sees it.
                    dateTimeStrForShow = sdf.format(new Date((long) milliseconds));
                }
                showDateTimeAllPickerDialog(new DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener() {
                    @Override
                    public void onAcceptClick(Date value) {
                        // Sends the full date and time in the date-time pattern after closing the
                        // picker.
                        String paramValue = getDateStrByPattern(value, DEFAULT_SHOWN_DATETIME_PATTERN);
                        hideDateTimeAllPickerDialog();
                        setDeviceParam(data, paramValue, null);
                    }

                    @Override
                    public void onCancelClick() {
                        hideDateTimeAllPickerDialog();
                    }
                }, getDateByPattern(dateTimeStrForShow, DEFAULT_SHOWN_DATETIME_PATTERN));
                break;
        }

    }

    /**
     * 编辑数值型参数
     * 输入框
     */
    public void editDeviceParamDouble(final ApiDeviceParamVo data, String paramValue) {
        // Number input dialog. autoDismiss(false) keeps it open after a rejected input, so the
        // user can correct the value; it closes only from the cancel button or from a
        // setDeviceParam result that dismisses it.
        MaterialDialog.Builder builder1 = new MaterialDialog.Builder(mContext)
                .title(data.getLabel())
                .content(data.getDesc())
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED)
                .input(paramValue, paramValue, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String paramValue = input.toString();
                        // Checks the trimmed length: 0 gives the empty message and more than 10
                        // gives the too-long message. Example: "-12.5" is 5 characters and passes
                        // on to the emoji check.
                        if (TextUtils.isEmpty(paramValue) || paramValue.trim().length() <= 0 || paramValue.trim().length() > 10) {
                            if (paramValue.trim().length() > 10) {
                                Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (!ContainsEmojiEditText.containsEmoji(paramValue)) {
                                // Sends the trimmed text and hands over the dialog, so
                                // setDeviceParam can close it only when the server reply calls for
                                // it.
                                setDeviceParam(data, paramValue.trim(), dialog);
                            } else {
                                Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).positiveText(R.string.dialog_set).negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // With autoDismiss off, the cancel button would otherwise leave the dialog
                        // open, so it cancels explicitly.
                        dialog.cancel();
                    }
                }).autoDismiss(false);
        builder1.show();
    }

    /**
     * 编辑设置字符串对应的key
     */
    public void editDeviceParamString(final ApiDeviceParamVo data, String paramValue) {
        // Plain-text variant of the numeric editor, with the same open-until-accepted behaviour
        // and explicit cancel.
        MaterialDialog.Builder builder1 = new MaterialDialog.Builder(mContext)
                .title(data.getLabel())
                .content(data.getDesc())
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(paramValue, paramValue, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String paramValue = input.toString();
                        // Same checks as the numeric editor but with a 20-character limit on the
                        // trimmed text; "  abc  " is sent as "abc".
                        if (TextUtils.isEmpty(paramValue) || paramValue.trim().length() <= 0 || paramValue.trim().length() > 20) {
                            if (paramValue.trim().length() > 20) {
                                Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (!ContainsEmojiEditText.containsEmoji(paramValue)) {
                                setDeviceParam(data, paramValue.trim(), dialog);
                            } else {
                                Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).positiveText(R.string.dialog_set).negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.cancel();
                    }
                }).autoDismiss(false);
        builder1.show();
    }

    /**
     * 设置参数
     *
     * @param data
     */
    public void setDeviceParam(final ApiDeviceParamVo data, final String paramValue, final MaterialDialog
            dialog) {
        // cfConvert parameters first show a confirmation; the request is sent only from the
        // positive button, and cancel sends nothing.
        if (!TextUtils.isEmpty(data.getDeviceProperty()) && data.getDeviceProperty().equals("cfConvert")) {//如果是温度开关，则需要提示用户
            MaterialDialog.Builder alertDialogBuilder = new MaterialDialog.Builder(mContext)
                    .title(R.string.logger_tip).content(R.string.dialog_content_cf_switch).positiveText(R.string.done)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog confirmDialog, DialogAction which) {
                            // Builds the same request and handles the result the same way as the
                            // direct branch below, so a change to one branch needs the same change
                            // in the other.
                            String deviceGuid = device.getGuid();
                            String deviceSubuid = String.valueOf(device.getSubuid());
                            String deviceType = device.getType();
                            String keyType = data.getType();
                            String key = String.valueOf(data.getKey());
                            String value = paramValue;
                            // paramsMap is inherited and also filled by getDeviceSettingList, so
                            // it is cleared first to keep earlier keys out of this request.
                            paramsMap.clear();
                            paramsMap.put("deviceGuid", deviceGuid);
                            paramsMap.put("deviceSubuid", deviceSubuid);
                            paramsMap.put("deviceType", deviceType);
                            // The prefix returned for the parameter's type names both fields, e.g.
                            // a prefix p gives "p.key" and "p.value".
                            String paramType = ParamTypeUtil.getParamType(keyType);
                            paramsMap.put(paramType + ".key", key);
                            paramsMap.put(paramType + ".value", value);
                            APIActionOld.setDeviceParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                                @Override
                                public void onError(Response response, int code, Exception e) {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFailure(Request request, Exception e) {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onRequestBefore() {
                                    mProgressDialog.show();
                                }

                                @Override
                                public void onSuccess(Response response, String resultMsg) {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(resultMsg, BaseResponseModelOld.class);
                                    // Only a string result is handled in detail; the handling
                                    // matches the direct branch below.
                                    if (baseResponseModel.getResult() instanceof String) {
                                        String result = (String) baseResponseModel.getResult();
                                        if (baseResponseModel.isSuccess()) {
                                            if ("success".equals(result)) {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                // connType 0 shows the set-success message; any
                                                // other value shows the wait message.
                                                if (DevSetFragmentSTC1000WIFIOld.this.device.getConnType() == 0) {
                                                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(mContext, R.string.toast_wait_handle, Toast.LENGTH_SHORT).show();
                                                }
                                                // Refetches so the list shows values after the
                                                // write; the input dialog was already closed above.
                                                getDeviceSettingList();
                                            } else if ("fail".equals(result)) {
                                                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                            } else if ("timeout".equals(result)) {
                                                Toast.makeText(mContext, R.string.toast_set_timeout, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            if (TextUtils.isEmpty(result)) {
                                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                            } else if ("login".equals(result)) {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                relogin();
                                            } else if ("error".equals(result)) {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                Toast.makeText(mContext, R.string.toast_system_error, Toast.LENGTH_SHORT).show();
                                            } else if ("dataerror".equals(result)) {
                                                Toast.makeText(mContext, R.string.toast_input_illegal, Toast.LENGTH_SHORT).show();
                                            } else if ("neterror".equals(result)) {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                Toast.makeText(mContext, getString(R.string.text_net_err), Toast.LENGTH_SHORT).show();
                                            } else if ("isrunning".equals(result)) {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                Toast.makeText(mContext, R.string.toast_device_is_setting, Toast.LENGTH_SHORT).show();
                                            } else if ("offline".equals(result)) {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                Toast.makeText(mContext, R.string.toast_device_offline, Toast.LENGTH_SHORT).show();
                                            } else {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    })
                    .negativeText(R.string.cancel).autoDismiss(true);
            alertDialogBuilder.show();
        } else {
            String deviceGuid = device.getGuid();
            String deviceSubuid = String.valueOf(device.getSubuid());
            String deviceType = device.getType();
            String keyType = data.getType();
            String key = String.valueOf(data.getKey());
            String value = paramValue;
            paramsMap.clear();
            // Identifies the device by guid, subuid and type; the parameter's key and value go
            // under the type prefix.
            paramsMap.put("deviceGuid", deviceGuid);
            paramsMap.put("deviceSubuid", deviceSubuid);
            paramsMap.put("deviceType", deviceType);
            String paramType = ParamTypeUtil.getParamType(keyType);
            paramsMap.put(paramType + ".key", key);
            paramsMap.put(paramType + ".value", value);
            // The spinner is shown in onRequestBefore and hidden in each of the other three
            // callbacks, so it does not stay up after an error or failure.
            APIActionOld.setDeviceParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                @Override
                public void onError(Response response, int code, Exception e) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onRequestBefore() {
                    mProgressDialog.show();
                }

                @Override
                public void onSuccess(Response response, String resultMsg) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(resultMsg, BaseResponseModelOld.class);
                    // A result that is not a string is treated as a failed write. For a string
                    // result, the success flag picks one of two groups of result codes.
                    if (baseResponseModel.getResult() instanceof String) {
                        String result = (String) baseResponseModel.getResult();
                        if (baseResponseModel.isSuccess()) {
                            if ("success".equals(result)) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (DevSetFragmentSTC1000WIFIOld.this.device.getConnType() == 0) {
                                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, R.string.toast_wait_handle, Toast.LENGTH_SHORT).show();
                                }
                                // Refetches the list so it shows the values after the write.
                                getDeviceSettingList();
                            } else if ("fail".equals(result)) {
                                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                            } else if ("timeout".equals(result)) {
                                Toast.makeText(mContext, R.string.toast_set_timeout, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // On failure: an empty result shows the server-error message without
                            // closing the dialog, and dataerror also keeps it open for correction.
                            // login closes the dialog and calls relogin; the other codes close the
                            // dialog and then show their own message.
                            if (TextUtils.isEmpty(result)) {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            } else if ("login".equals(result)) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                relogin();
                            } else if ("error".equals(result)) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(mContext, R.string.toast_system_error, Toast.LENGTH_SHORT).show();
                            } else if ("dataerror".equals(result)) {
                                Toast.makeText(mContext, R.string.toast_input_illegal, Toast.LENGTH_SHORT).show();
                            } else if ("neterror".equals(result)) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(mContext, getString(R.string.text_net_err), Toast.LENGTH_SHORT).show();
                            } else if ("isrunning".equals(result)) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(mContext, R.string.toast_device_is_setting, Toast.LENGTH_SHORT).show();
                            } else if ("offline".equals(result)) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(mContext, R.string.toast_device_offline, Toast.LENGTH_SHORT).show();
                            } else {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Result of any other shape shows the set-failed message and leaves the
                        // dialog open.
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    //-----------------------------------------------------------获取设备可设置项
    public void getDeviceSettingList() {
        // Fetches every parameter of the device and rebuilds deviceParamVoList, including the
        // computed rows, then picks one of three visibility states.
        final String deviceGuid = device.getGuid();
        final String deviceSubuid = String.valueOf(device.getSubuid());
        final String deviceType = device.getType();
        // Cleared because paramsMap is shared with setDeviceParam; this request only carries the
        // three device identifiers.
        paramsMap.clear();
        paramsMap.put("deviceGuid", deviceGuid);
        paramsMap.put("deviceSubuid", deviceSubuid);
        paramsMap.put("deviceType", deviceType);
        APIActionOld.getDeviceParamList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int code, Exception e) {
                // removeLoad pairs with addLoad in onRequestBefore; each of the other callbacks
                // calls it once.
                removeLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(resultStr, BaseResponseModelOld.class);
                if (baseResponseModel.isSuccess()) {
                    if (deviceParamVoList != null) {
                        // Cleared before refilling so repeated fetches do not duplicate rows.
                        deviceParamVoList.clear();
                    }
                    Type type = new TypeToken<List<ApiDeviceParamVo>>() {
                    }.getType();
                    // The result is an untyped object; serializing it again and parsing with the
                    // TypeToken turns it into ApiDeviceParamVo instances.
                    List<ApiDeviceParamVo> list = (List<ApiDeviceParamVo>) JsonUtils.fromJson(JsonUtils.toJson(baseResponseModel.getResult()), type);
                    if (list != null && list.size() > 0) {
                        List<ApiDeviceParamVo> validData = new ArrayList<>();
                        for (ApiDeviceParamVo apiDeviceParamVo : list) {
                            // Keeps only entries flagged both isSet and isUserSet whose type is
                            // not "NULL".
                            if (apiDeviceParamVo.isSet() && apiDeviceParamVo.isUserSet() && !apiDeviceParamVo.getType().equals("NULL")) {
                                validData.add(apiDeviceParamVo);
                            }
                        }

                        if (validData.size() > 0) {
                            // cp holds the value of key 259 seen so far in list order, and is 0.0
                            // if that key has not appeared yet, so the computed rows depend on key
                            // 259 coming earlier in the list.
                            double cp = 0.0;
                            for (ApiDeviceParamVo apiDeviceParamVo : validData) {
                                deviceParamVoList.add(apiDeviceParamVo);
                                if(apiDeviceParamVo.getKey()==259){
                                    cp = Double.valueOf(apiDeviceParamVo.getValue().toString());
                                }
                                // After the key 260 entry, adds a computed Csp row with value csp
                                // + cp. Example: cp 4.0 and csp 2.5 give 6.5.
                                if(apiDeviceParamVo.getKey()==260){
                                    double csp = Double.valueOf(apiDeviceParamVo.getValue().toString());
                                    ApiDeviceParamVo vo = new ApiDeviceParamVo();
                                    vo.setLabel("Csp | Cooling Start Point");
                                    vo.setValue(csp+cp);
                                    // This type makes the click listener ignore the row; the unit
                                    // is copied from the source entry.
                                    vo.setType("STC1000WIFI");
                                    vo.setUnit(apiDeviceParamVo.getUnit());
                                    deviceParamVoList.add(vo);
                                }
                                // After the key 261 entry, adds a computed Hsp row with value cp -
                                // hsp. Example: cp 4.0 and hsp 1.5 give 2.5.
                                if(apiDeviceParamVo.getKey()==261){
                                    double hsp = Double.valueOf(apiDeviceParamVo.getValue().toString());
                                    ApiDeviceParamVo vo = new ApiDeviceParamVo();
                                    vo.setLabel("Hsp | Heating Start Point");
                                    vo.setValue(cp-hsp);
                                    vo.setType("STC1000WIFI");
                                    vo.setUnit(apiDeviceParamVo.getUnit());
                                    deviceParamVoList.add(vo);
                                }
                            }
                            // Shows the list only when at least one entry passed the filter.
                            settingListAdapter.notifyDataSetChanged();
                            lv_device_setting.setVisibility(View.VISIBLE);
                            tv_no_available.setVisibility(View.GONE);
                            tv_no_list.setVisibility(View.GONE);
                        } else {
                            // The server returned entries but none passed the filter.
                            tv_no_available.setVisibility(View.VISIBLE);
                            lv_device_setting.setVisibility(View.GONE);
                            tv_no_list.setVisibility(View.GONE);
                        }
                    } else {
                        // The result held no entries at all, or none could be parsed.
                        tv_no_list.setVisibility(View.VISIBLE);
                        lv_device_setting.setVisibility(View.GONE);
                        tv_no_available.setVisibility(View.GONE);
                    }
                } else {
                    // Only a string result is handled; login calls relogin, and an empty or other
                    // result shows the server-error message.
                    if (baseResponseModel.getResult() instanceof String) {
                        String result = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(result)) {
                            relogin();

                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }

    // *********************************************** 小工具 ***************************************************

    /**
     * 获取选项key对应的index
     *
     * @param options
     * @param key
     * @return
     */
    public int getOptionKey(String[] options, double key) {
        // Each option's key text is compared with the key cut down to an int, so 2.0 matches "2"
        // and so does 2.9. The first match wins, and -1 comes back when none matches.
        int index = -1;
        for (int i = 0; i < options.length; i++) {
            String option = options[i];
            if (option != null && option.contains(":")) {
                String optionKeyStr = option.split(":")[0];
                if (optionKeyStr.equals(String.valueOf((int) key))) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 隐藏DateTimePicker
     */
    public void hideDateTimeAllPickerDialog() {
        // Does nothing when the picker was never created, is hidden, or the fragment is not
        // resumed.
        if (mDateTimeAllPickerDialog == null) {
            return;
        }
        if (mDateTimeAllPickerDialog.isHidden() || !isResumed()) {
            return;
        }
        mDateTimeAllPickerDialog.dismiss();
    }

    /**
     * 显示DateTimePicker
     *
     * @param listener
     * @param selectedDateTime
     */
    public void showDateTimeAllPickerDialog(DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener listener, Date selectedDateTime) {
        // Created on first use and then reused on every later call.
        if (mDateTimeAllPickerDialog == null) {
            mDateTimeAllPickerDialog = new DateTimeAllPickerDialog();
        }
        // A null preselection leaves the picker's previously selected value in place.
        if (selectedDateTime != null) {
            mDateTimeAllPickerDialog.setSelectedDateTime(selectedDateTime);
        }
        // The listener is replaced on every call, so accepting sends the value for the row tapped
        // most recently.
        mDateTimeAllPickerDialog.setOnDateTimeAllPickerClickListener(listener);
        if (!mDateTimeAllPickerDialog.isVisible()) {
            // executePendingTransactions flushes pending fragment transactions, so isAdded
            // reflects a show that was just committed and the same instance is not added twice.
            String TAG = "flag:" + getFragmentManager().executePendingTransactions();
            if (!mDateTimeAllPickerDialog.isAdded()) {
                mDateTimeAllPickerDialog.show(getFragmentManager(), "dateTimePickerDialog");
            }
        }
    }

    /**
     * 隐藏DatePicker
     */
    public void hideDatePickerDialog() {
        // Same guards as the date-time picker: never created, hidden, or fragment not resumed
        // means no dismiss.
        if (mDatePickerDialog == null) {
            return;
        }
        if (mDatePickerDialog.isHidden() || !isResumed()) {
            return;
        }
        mDatePickerDialog.dismiss();
    }

    /**
     * 显示DatePicker
     *
     * @param listener
     * @param selectedDate
     */
    public void showDatePickerDialog(DatePickerDialog.OnDatePickerClickListener listener, Date selectedDate) {
        // Created on first use and reused, with a new listener on every call.
        if (mDatePickerDialog == null) {
            mDatePickerDialog = new DatePickerDialog();
        }
        if (selectedDate != null) {
            mDatePickerDialog.setSelectedDateTime(selectedDate);
        }
        mDatePickerDialog.setOnDatePickerClickListener(listener);
        if (!mDatePickerDialog.isVisible()) {
            // Flushes pending transactions before the isAdded check, as in
            // showDateTimeAllPickerDialog.
            String TAG = "flag:" + getFragmentManager().executePendingTransactions();
            if (!mDatePickerDialog.isAdded()) {
                mDatePickerDialog.show(getFragmentManager(), "datePickerDialog");
            }
        }
    }

    /**
     * 隐藏TimePicker
     */
    public void hideTimePickerDialog() {
        // Dismisses only a created, shown picker while the fragment is resumed.
        if (mTimePickerDialog == null) {
            return;
        }
        if (mTimePickerDialog.isHidden() || !isResumed()) {
            return;
        }
        mTimePickerDialog.dismiss();
    }

    /**
     * 显示TimePicker
     *
     * @param listener
     * @param selectedTime
     */
    public void showTimePickerDialog(TimePickerDialog.OnTimePickerClickListener listener, Date selectedTime) {
        // Created on first use; a null selectedTime keeps its previous selection.
        if (mTimePickerDialog == null) {
            mTimePickerDialog = new TimePickerDialog();
        }
        if (selectedTime != null) {
            mTimePickerDialog.setSelectedDateTime(selectedTime);
        }
        mTimePickerDialog.setOnTimePickerClickListener(listener);
        if (!mTimePickerDialog.isVisible()) {
            // Flushes pending transactions so isAdded is current before showing.
            String TAG = "flag:" + getFragmentManager().executePendingTransactions();
            if (!mTimePickerDialog.isAdded()) {
                mTimePickerDialog.show(getFragmentManager(), "dateTimePickerDialog");
            }
        }
    }

}
