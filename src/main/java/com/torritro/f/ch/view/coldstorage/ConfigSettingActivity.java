/*
 * Shows a device's configurable parameters and lets the user change them one at a time. On
 * creation it reads the device from the launching intent and compares the stored authorization
 * level with the device's REMOTE_PARAM_SET requirement. Depending on the result it shows either an
 * upgrade hint or the parameter list. getDeviceSettingList fetches, filters and orders the
 * parameters into deviceParamVoList, which backs the adapter. Tapping a row goes through
 * dialogSetting, which picks an editor from the parameter type; each editor ends in
 * setDeviceParam, whose successful result reloads the list. Both requests clear and refill the
 * inherited paramsMap, so it holds only the most recently built request.
 */
package com.torritro.f.ch.view.coldstorage;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.unit.device.adapter.DeviceSettingListAdapterOld;
import com.torritro.f.ch.unit.device.utils.ParamTypeUtil;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.unit.model.ApiDeviceParamVo;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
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

/**
 * Relies on BaseActivity for mContext, mSharedPreferences, mOkHttpHelper, paramsMap, addLoad,
 * removeLoad and relogin, none of which are declared in this class.
 */
public class ConfigSettingActivity extends BaseActivity {
    private NavigationBar mNav;

    private LinearLayout linVipExpired, linVip;
    private ListView lv_device_setting;
    private TextView tv_vip_tip, tv_no_available, tv_no_list;

    /**
     * Device passed under the "device" intent extra. Its guid, subuid and type identify it in
     * every request, its authority map gates the whole screen, and its type code and connection
     * type change how the list is built and which success message appears.
     */
    private DeviceBean device;

    public boolean isVip;
    /**
     * authLevel is read from shared preferences with a default of 0. It is compared both with the
     * screen-wide requirement and with each row's required level, so a user with nothing stored
     * fails any check that needs level 1 or more.
     */
    public int vipLevel, authLevel;

    private ProgressDialog mProgressDialog;
    private DeviceSettingListAdapterOld settingListAdapter;

    /**
     * Each pattern serves twice: it formats the stored value for preselection and it formats the
     * picked date that is sent. The device therefore receives text in exactly these layouts, for
     * example a time picked as half past eight in the morning is sent as 08:30:00.
     */
    private final String DEFAULT_SHOWN_DATE_PATTERN = "yyyy-MM-dd"; // 默认显示的日期模式
    private final String DEFAULT_SHOWN_TIME_PATTERN = "HH:mm:ss"; // 默认显示的时间模式
    private final String DEFAULT_SHOWN_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss"; // 默认显示的日期时间模式

    /**
     * Shared with the adapter by reference and cleared and refilled in place rather than replaced,
     * so the adapter keeps pointing at the same list and only needs notifyDataSetChanged after
     * each reload.
     */
    private List<ApiDeviceParamVo> deviceParamVoList = new ArrayList<>();

    /**
     * Parses with a new SimpleDateFormat in the default locale and returns null instead of
     * throwing when the text does not fit, as with the empty text used when a parameter has no
     * value. The picker helpers treat null as "keep the current selection".
     */
    private Date getDateByPattern(String dateStr, String pattern) { // 根据日期模式字符串获取日期对象
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date result;
        try {
            result = sdf.parse(dateStr);
        } catch (Exception e) {
            e.getLocalizedMessage();
            result = null;
        }
        return result;
    }

    /**
     * Formats with a new SimpleDateFormat; any exception during formatting turns into a null
     * result, and that null is what the picker callbacks would pass on to setDeviceParam.
     */
    private String getDateStrByPattern(Date date, String pattern) { // 根据日期模式对象获取日期字符串
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String result;
        try {
            result = sdf.format(date);
        } catch (Exception e) {
            e.getLocalizedMessage();
            result = null;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_config_old);

        // Must be present before initView runs, because initView immediately reads the device's
        // authority map.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        initView();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.device_set));

        linVipExpired = (LinearLayout) findViewById(R.id.linVipExpired);
        tv_vip_tip = (TextView) findViewById(R.id.tv_vip_tip);
        linVip = (LinearLayout) findViewById(R.id.linVip);

        isVip = mSharedPreferences.getBoolean("isVip", false);
        vipLevel = mSharedPreferences.getInt("vipLevel", 0);
        authLevel = mSharedPreferences.getInt("authLevel", 0);

        // The map entry is cast to int through unboxing, so the map must hold a non-null Integer
        // under REMOTE_PARAM_SET for the screen to open.
        int REMOTE_PARAM_SET = (int) device.getAuthorityMap().get("REMOTE_PARAM_SET");
        if (authLevel < REMOTE_PARAM_SET) {//权限等级小于设备支持的此功能所需的最低权限等级，无此权限，显示vip升级提示
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);

            // Turns the required level into a tier name for the hint; levels other than 1, 2 and 3
            // keep the Standard default. Example: authLevel 1 against a requirement of 3 shows the
            // hint with Professional.
            String vip = "Standard";
            switch (REMOTE_PARAM_SET) {
                case 1:
                    vip = "Standard";
                    break;
                case 2:
                    vip = "Advanced";
                    break;
                case 3:
                    vip = "Professional";
                    break;
            }
            tv_vip_tip.setText(String.format(getString(R.string.auth_tip), vip));
        } else {
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);

            // The list, adapter, progress dialog and click handling are only set up in this
            // branch, so users below the requirement never get a list. setDeviceParam depends on
            // the mProgressDialog created here, and it is reachable only through taps on this
            // list.
            lv_device_setting = (ListView) findViewById(R.id.lv_device_setting);
            tv_no_available = (TextView) findViewById(R.id.tv_no_available);
            tv_no_list = (TextView) findViewById(R.id.tv_no_list);
            settingListAdapter = new DeviceSettingListAdapterOld(ConfigSettingActivity.this, deviceParamVoList);
            lv_device_setting.setAdapter(settingListAdapter);

            // Cannot be dismissed by touching outside, so the spinner stays up while a set request
            // is pending. It is shown in onRequestBefore and dismissed on failure, error and
            // success of each set request.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

            lv_device_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItem returns the element at this position of deviceParamVoList, the list
                    // the adapter was built with.
                    final ApiDeviceParamVo data = (ApiDeviceParamVo) settingListAdapter.getItem(position);

                    // Required level for this row is 0 when vipv0 is set. Otherwise it is the
                    // first of vipv1, vipv2 and vipv3 that is set, and it stays 0 if none are.
                    // Example: v0 false, v2 true and v3 true give 2, so authLevel 1 is refused
                    // while 2 or 3 opens the editor.
                    int level = 0;
                    if (!data.isVipv0Set()) {
                        if (data.isVipv1Set()) level = 1;
                        else if (data.isVipv2Set()) level = 2;
                        else if (data.isVipv3Set()) level = 3;
                    }
                    //权限等级小于可设置该参数的最低权限等级，无此该参数的设置权限，显示vip升级提示
                    if (authLevel < level) {
                        // Level 3 has a message of its own; levels 1 and 2 fill the general tip
                        // format with the level number itself rather than a tier name.
                        if (level == 3)
                            Toast.makeText(mContext, R.string.auth_tip_svip, Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(mContext, String.format(getString(R.string.auth_tip), level), Toast.LENGTH_SHORT).show();
                    } else
                        dialogSetting(data);
                }
            });

            //获取设备支持参数列表
            getDeviceSettingList();
        }
    }

    /**
     * Picks an editor from the type string. INT, LONG and CHAR get a numeric dialog; ASCII,
     * UNICODE and PASSWORD get a text dialog; BOOLEAN and ENUM get single-choice lists; DATETIME,
     * DATE and TIME get pickers. Any other type, including the derived STC1000WIFI rows, does
     * nothing when tapped.
     */
    public void dialogSetting(final ApiDeviceParamVo data) {
        String label = data.getLabel();
        String type = data.getType();
        Object value = data.getValue();

        switch (type) {
            case "INT":
            case "LONG":
            case "CHAR":
                // The current value is pre-filled through its toString, and a null value leaves
                // the field empty.
                editDeviceParamDouble(data, value != null ? value.toString() : "");
                break;
            case "ASCII":
            case "UNICODE":
            case "PASSWORD":
                // A present value is cast to String, so text-type parameters must carry a String
                // value.
                editDeviceParamString(data, value != null ? (String) value : "");
                break;
            case "BOOLEAN": {
                // Index 0 means true and index 1 false. The chosen label is compared with the true
                // label to produce the literal text "true" or "false" that is sent.
                final String[] arrValue = {getString(R.string.boolean_true), getString(R.string.boolean_false)};//数组中存放的是选项内容
                // With alwaysCallSingleChoiceCallback the callback runs as soon as an item is
                // tapped, so each tap sends the choice immediately instead of waiting for the
                // positive button.
                new MaterialDialog.Builder(mContext).title(label).items(arrValue)
                        .widgetColorRes(R.color.colorPrimary)
                        .alwaysCallSingleChoiceCallback()
                        .itemsCallbackSingleChoice(value == null ? -1 : (((boolean) value) ? 0 : 1), // 默认选中的选项索引号
                                new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                        // A negative index means nothing is chosen, so no request
                                        // is sent and the user is prompted to pick an item.
                                        if (which < 0) {
                                            Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                                            return false;
                                        }
                                        String content = getString(R.string.boolean_true).equals(arrValue[which]) ? "true" : "false";
                                        setDeviceParam(data, content, null);
                                        return false;
                                    }
                                })
                        .positiveText(R.string.dialog_set).negativeText(R.string.cancel).show();
            }
            break;
            case "ENUM": {
                // Options are strings of the form key:label; the list shows the labels, and the
                // device is sent the key of the chosen entry.
                String[] options = data.getOptions();
                if (options != null && options.length > 0) {
                    String[] arrValue = new String[options.length];
                    for (int i = 0; i < options.length; i++) {
                        String option = options[i];
                        // Entries with no colon, or with 2 or fewer characters, stay null in the
                        // shown list. Example: "1:On" shows "On"; split keeps only the text
                        // between the first and the second colon.
                        if (option != null && option.contains(":") && option.length() > 2) {
                            arrValue[i] = option.split(":")[1];
                        }
                    }
                    // getOptionKey finds the entry whose key equals the current value truncated to
                    // int. Example: options "0:Off" and "1:On" with value 1.0 give index 1, and no
                    // match gives -1, meaning no preselection. The value must be present and
                    // numeric on this path.
                    int selectItemKey = getOptionKey(options, Double.valueOf(value.toString()));
                    new MaterialDialog.Builder(mContext).title(label).items(arrValue)
                            .widgetColorRes(R.color.colorPrimary)
                            .alwaysCallSingleChoiceCallback()
                            .itemsCallbackSingleChoice(selectItemKey, // 默认选中的选项索引号
                                    new MaterialDialog.ListCallbackSingleChoice() {
                                        @Override
                                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                            if (which < 0) {
                                                Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                                                return false;
                                            }
                                            // Indexes the raw options array, not the shown labels,
                                            // and sends its key part; an option without a colon
                                            // sends "0".
                                            String option = options[which];
                                            String content = "0";
                                            if (option != null && option.contains(":")) {
                                                content = option.split(":")[0];
                                            }
                                            setDeviceParam(data, content, null);
                                            return false;
                                        }
                                    })
                            .positiveText(R.string.dialog_set).negativeText(R.string.cancel).show();
                } else {
                    Toast.makeText(mContext, R.string.toast_no_available_data, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case "DATETIME": {
                String shownDate = "";
                if (value != null) {
                    // Date-like values arrive as a map whose "time" entry holds milliseconds. The
                    // entry is parsed through Double and then truncated to long to build the Date.
                    Double v = Double.valueOf(((Map) value).get("time").toString());
                    // Formatting to the pattern and parsing back in the call below gives the
                    // picker a Date cut to the pattern's precision. With no stored value, the
                    // empty text parses to null and the picker keeps whatever selection it already
                    // had.
                    shownDate = new SimpleDateFormat(DEFAULT_SHOWN_DATETIME_PATTERN).format(new Date(v.longValue()));
                }
                showDateTimeAllPickerDialog(
                        new DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener() {
                            @Override
                            public void onAcceptClick(Date date) {
                                // The picked date is sent as formatted text, not as milliseconds,
                                // and the picker is dismissed before the request starts.
                                String dateStr = getDateStrByPattern(date, DEFAULT_SHOWN_DATETIME_PATTERN);
                                hideDateTimeAllPickerDialog();
                                setDeviceParam(data, dateStr, null);
                            }

                            @Override
                            public void onCancelClick() {
                                hideDateTimeAllPickerDialog();
                            }
                        },
                        getDateByPattern(shownDate, DEFAULT_SHOWN_DATETIME_PATTERN)
                );
            }
            break;
            case "DATE": {
                String shownDate = "";
                if (value != null) {
                    Double v = Double.valueOf(((Map) value).get("time").toString());
                    // Only the day survives this round trip, so the picker starts at midnight of
                    // the stored day.
                    shownDate = new SimpleDateFormat(DEFAULT_SHOWN_DATE_PATTERN).format(new Date(v.longValue()));
                }
                showDatePickerDialog(
                        new DatePickerDialog.OnDatePickerClickListener() {
                            @Override
                            public void onAcceptClick(Date date) {
                                String dateStr = getDateStrByPattern(date, DEFAULT_SHOWN_DATE_PATTERN);
                                hideDatePickerDialog();
                                setDeviceParam(data, dateStr, null);
                            }

                            @Override
                            public void onCancelClick() {
                                hideDatePickerDialog();
                            }
                        },
                        getDateByPattern(shownDate, DEFAULT_SHOWN_DATE_PATTERN)
                );
            }
            break;
            case "TIME": {
                String shownDate = "";
                if (value != null) {
                    Double v = Double.valueOf(((Map) value).get("time").toString());
                    // Parsing HH:mm:ss alone gives that clock time on a fixed default day, which
                    // is all the time picker needs.
                    shownDate = new SimpleDateFormat(DEFAULT_SHOWN_TIME_PATTERN).format(new Date(v.longValue()));
                }
                showTimePickerDialog(
                        new TimePickerDialog.OnTimePickerClickListener() {

                            @Override
                            public void onAcceptClick(Date date) {
                                String dateStr = getDateStrByPattern(date, DEFAULT_SHOWN_TIME_PATTERN);
                                hideTimePickerDialog();
                                setDeviceParam(data, dateStr, null);
                            }

                            @Override
                            public void onCancelClick() {
                                hideTimePickerDialog();
                            }
                        },
                        getDateByPattern(shownDate, DEFAULT_SHOWN_TIME_PATTERN)
                );
            }
            break;
            default:
                break;
        }

    }

    /**
     * Numeric editor whose keyboard allows signed decimals. Trimmed input of 1 to 10 characters
     * with no emoji is sent as text, along with the dialog so setDeviceParam can close it
     * depending on the response. Example: " -3.5 " is sent as "-3.5", while an 11-character entry
     * only shows the too-long toast.
     */
    public void editDeviceParamDouble(final ApiDeviceParamVo data, final String value) {
        new MaterialDialog.Builder(mContext).title(data.getLabel()).content(data.getDesc())
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .input(value, value, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // isEmpty rejects empty input, and the trimmed-length check also rejects
                        // input that is only spaces. The toast reports "too long" only when the
                        // trimmed length is over the limit and "empty" otherwise.
                        if (!TextUtils.isEmpty(input.toString()) && input.toString().trim().length() > 0 && input.toString().trim().length() <= 10) {
                            if (!ContainsEmojiEditText.containsEmoji(input.toString()))
                                setDeviceParam(data, input.toString().trim(), dialog);
                            else
                                Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(mContext, input.toString().trim().length() > 10 ? R.string.toast_data_too_long : R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                    }
                }).positiveText(R.string.dialog_set).negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                materialDialog.cancel();
            }
        }).cancelable(false).show();
    }

    /**
     * Text editor with the same flow as the numeric one, but it uses a plain text keyboard and a
     * 20-character limit on the trimmed input.
     */
    public void editDeviceParamString(final ApiDeviceParamVo data, final String value) {
        new MaterialDialog.Builder(mContext).title(data.getLabel()).content(data.getDesc())
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(value, value, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The emoji check runs on the untrimmed input, but the value sent is
                        // trimmed.
                        if (!TextUtils.isEmpty(input.toString()) && input.toString().trim().length() > 0 && input.toString().trim().length() <= 20) {
                            if (!ContainsEmojiEditText.containsEmoji(input.toString()))
                                setDeviceParam(data, input.toString().trim(), dialog);
                            else
                                Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(mContext, input.toString().trim().length() > 20 ? R.string.toast_data_too_long : R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                    }
                }).positiveText(R.string.dialog_set).negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                materialDialog.cancel();
            }
        }).cancelable(false).show();
    }

    /**
     * Loads the parameter list with only the device's guid, subuid and type. addLoad runs in
     * onRequestBefore, and removeLoad runs on failure, error and success alike.
     */
    public void getDeviceSettingList() {
        final String deviceGuid = device.getGuid();
        final String deviceSubuid = String.valueOf(device.getSubuid());
        final String deviceType = device.getType();

        // paramsMap is inherited and shared with setDeviceParam, so it is cleared first to drop
        // the key and value entries a previous set request added.
        paramsMap.clear();
        paramsMap.put("deviceGuid", deviceGuid);
        paramsMap.put("deviceSubuid", deviceSubuid);
        paramsMap.put("deviceType", deviceType);

        APIActionOld.getDeviceParamList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                // The result field is untyped, so it is turned back into JSON and parsed again
                // with a TypeToken to get a typed parameter list.
                BaseResponseModelOld brm = JsonUtils.fromJson(result, BaseResponseModelOld.class);

                if (brm.isSuccess()) {
                    // The backing list is emptied before the outcome is known; the adapter is
                    // notified only on the paths that refill it.
                    if (deviceParamVoList != null)
                        deviceParamVoList.clear();

                    Type thisTime = new TypeToken<List<ApiDeviceParamVo>>() {}.getType();
                    //获得返回的结果
                    String s = JsonUtils.toJson(brm.getResult());
                    List<ApiDeviceParamVo> paramNew = (List<ApiDeviceParamVo>) JsonUtils.fromJson(s, thisTime);

                    // Three display states follow. The list is shown when rows survive filtering,
                    // tv_no_available when parameters exist but none are settable, and tv_no_list
                    // when the server returned none.
                    if (paramNew != null && paramNew.size() > 0) {//判断获取的参数列表是否为空
                        // Devices of type code 35116 keep the server order and get derived rows
                        // inserted; every other type is regrouped by tier.
                        if (device.getTypeCode() == 35116) {
                            List<ApiDeviceParamVo> param = new ArrayList<>();
                            for (ApiDeviceParamVo vo : paramNew) {
                                // Rows are kept only when both settable flags are true and the
                                // type is not "NULL"; getType must not return null on this path.
                                if (vo.isSet() && vo.isUserSet()) {
                                    final String type = vo.getType();
                                    if (!type.equals("NULL"))
                                        param.add(vo);
                                }
                            }
                            if (param.size() > 0) {
                                //根据设定点追加制冷/制热启动点
                                double scp = 0;
                                // Each kept row is added. Rows with key 260 or 261 are followed by
                                // a derived row computed from the latest key-259 value seen so
                                // far, which is 0 if key 259 comes later or is missing. Example:
                                // key 259 = 20, key 260 = 2 and key 261 = 3 give a Csp row of 22
                                // and an Hsp row of 17.
                                for (ApiDeviceParamVo vo : param) {
                                    deviceParamVoList.add(vo);
                                    if (vo.getKey() == 259) {
                                        scp = Double.valueOf(vo.getValue().toString());
                                    }
                                    if (vo.getKey() == 260) {
                                        double csp = Double.valueOf(vo.getValue().toString());
                                        ApiDeviceParamVo vo1 = new ApiDeviceParamVo();
                                        vo1.setLabel("Csp | Cooling Start Point");
                                        vo1.setValue(csp + scp);
                                        // The STC1000WIFI type matches no case in dialogSetting,
                                        // so tapping a derived row opens nothing. The derived row
                                        // takes the unit of the row it was computed from.
                                        vo1.setType("STC1000WIFI");
                                        vo1.setUnit(vo.getUnit());
                                        deviceParamVoList.add(vo1);
                                    }
                                    if (vo.getKey() == 261) {
                                        double hsp = Double.valueOf(vo.getValue().toString());
                                        ApiDeviceParamVo vo1 = new ApiDeviceParamVo();
                                        vo1.setLabel("Hsp | Heating Start Point");
                                        vo1.setValue(scp - hsp);
                                        vo1.setType("STC1000WIFI");
                                        vo1.setUnit(vo.getUnit());
                                        deviceParamVoList.add(vo1);
                                    }
                                }
                                // Notifying after the whole loop refreshes the list once with the
                                // rows and derived rows together.
                                settingListAdapter.notifyDataSetChanged();

                                lv_device_setting.setVisibility(View.VISIBLE);
                                tv_no_available.setVisibility(View.GONE);
                                tv_no_list.setVisibility(View.GONE);
                            } else {
                                // Parameters came back, but none passed the settable filter.
                                tv_no_available.setVisibility(View.VISIBLE);
                                lv_device_setting.setVisibility(View.GONE);
                                tv_no_list.setVisibility(View.GONE);
                            }
                        } else {
                            List<ApiDeviceParamVo> vipLevel0 = new ArrayList<>();
                            List<ApiDeviceParamVo> vipLevel1 = new ArrayList<>();
                            List<ApiDeviceParamVo> vipLevel2 = new ArrayList<>();
                            List<ApiDeviceParamVo> vipLevel3 = new ArrayList<>();
                            List<ApiDeviceParamVo> param = new ArrayList<>();
                            //获取用户可以设置的所有参数
                            for (ApiDeviceParamVo vo : paramNew) {
                                if (vo.isSet() && vo.isUserSet()) {
                                    final String type = vo.getType();
                                    if (!type.equals("NULL")) {
                                        // Tier sorting checks v3 first, so a row flagged for
                                        // several tiers goes into the highest; rows with none of
                                        // v1 to v3 go to tier 0.
                                        if (vo.isVipv3Set()) vipLevel3.add(vo);//获取vip3可设置的所有参数
                                        else if (vo.isVipv2Set()) vipLevel2.add(vo);//获取vip2可设置的所有参数
                                        else if (vo.isVipv1Set()) vipLevel1.add(vo);//获取vip1可设置的所有参数
                                        else vipLevel0.add(vo);//获取vip0可设置的所有参数
                                    }
                                }
                            }
                            // Joining the buckets puts lower tiers first and keeps server order
                            // inside each tier. Example: rows A (v2), B (no flag) and C (v1) are
                            // shown as B, C, A.
                            param.addAll(vipLevel0);
                            param.addAll(vipLevel1);
                            param.addAll(vipLevel2);
                            param.addAll(vipLevel3);

                            // Rows go into the existing backing list rather than replacing it, so
                            // the adapter sees them after the notify call.
                            if (param.size() > 0) {
                                deviceParamVoList.addAll(param);
                                settingListAdapter.notifyDataSetChanged();

                                lv_device_setting.setVisibility(View.VISIBLE);
                                tv_no_available.setVisibility(View.GONE);
                                tv_no_list.setVisibility(View.GONE);
                            } else {
                                tv_no_available.setVisibility(View.VISIBLE);
                                lv_device_setting.setVisibility(View.GONE);
                                tv_no_list.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // The server returned no parameters at all.
                        tv_no_list.setVisibility(View.VISIBLE);
                        lv_device_setting.setVisibility(View.GONE);
                        tv_no_available.setVisibility(View.GONE);
                    }
                } else {
                    // On a failed response with a String result, "login" triggers relogin, and any
                    // other text, including empty, shows the server-error toast. A non-String
                    // result shows nothing.
                    if (brm.getResult() instanceof String) {
                        String rs = (String) brm.getResult();

                        if (TextUtils.isEmpty(rs))
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        else {
                            if ("login".equals(rs)) {
                                relogin();
                            } else
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }
        });
    }

    /**
     * Returns the index of the first option whose text before the first colon equals
     * selectItemValue cast to int, or -1 when none match. The cast truncates toward zero, so 2.9
     * matches key "2" and -1.5 matches "-1".
     */
    public int getOptionKey(String[] options, double selectItemValue) {
        int key = -1;

        for (int i = 0; i < options.length; i++) {
            String option = options[i];
            if (option != null && option.contains(":")
                    && option.split(":")[0].equals(String.valueOf((int) selectItemValue))) {
                key = i;
                break;
            }
        }
        return key;
    }

    /**
     * Each picker fragment is created once and reused. Its listener is replaced on every show, so
     * accept and cancel always act on the most recently tapped parameter.
     */
    public DatePickerDialog mDatePickerDialog;

    public void showDatePickerDialog(DatePickerDialog.OnDatePickerClickListener onDatePickerListener, Date selectedDateTime) {
        if (mDatePickerDialog == null)
            mDatePickerDialog = new DatePickerDialog();
        if (selectedDateTime != null)
            mDatePickerDialog.setSelectedDateTime(selectedDateTime);
        mDatePickerDialog.setOnDatePickerClickListener(onDatePickerListener);
        // executePendingTransactions runs any committed fragment work so isAdded reflects a show
        // that is still pending, which keeps a quick second tap from adding the same fragment
        // twice.
        final boolean isVisible = mDatePickerDialog.isVisible();
        if (!isVisible) {
            getSupportFragmentManager().executePendingTransactions();
            if (!mDatePickerDialog.isAdded()) {
                mDatePickerDialog.show(getSupportFragmentManager(), "datePickerDialog");
            }
        }
    }

    /**
     * Does nothing if the picker was never created; otherwise it dismisses the picker unless the
     * fragment reports itself hidden.
     */
    public void hideDatePickerDialog() {
        if (mDatePickerDialog == null)
            return;
        final boolean isHidden = mDatePickerDialog.isHidden();
        if (!isHidden) {
            mDatePickerDialog.dismiss();
        }
    }

    /**
     * Same lazy, reused lifecycle and visibility checks as the date picker, applied to the time
     * picker.
     */
    public TimePickerDialog mTimePickerDialog;

    public void showTimePickerDialog(TimePickerDialog.OnTimePickerClickListener onTimePickerClickListener, Date selectedDateTime) {
        if (mTimePickerDialog == null)
            mTimePickerDialog = new TimePickerDialog();
        if (selectedDateTime != null)
            mTimePickerDialog.setSelectedDateTime(selectedDateTime);
        mTimePickerDialog.setOnTimePickerClickListener(onTimePickerClickListener);
        final boolean isVisible = mTimePickerDialog.isVisible();
        if (!isVisible) {
            getSupportFragmentManager().executePendingTransactions();
            if (!mTimePickerDialog.isAdded()) {
                mTimePickerDialog.show(getSupportFragmentManager(), "dateTimePickerDialog");
            }
        }
    }

    public void hideTimePickerDialog() {
        if (mTimePickerDialog == null)
            return;
        final boolean isHidden = mTimePickerDialog.isHidden();
        if (!isHidden) {
            mTimePickerDialog.dismiss();
        }
    }

    /**
     * Same lazy, reused lifecycle as the other pickers, for combined date and time selection.
     */
    public DateTimeAllPickerDialog mDateTimeAllPickerDialog;

    public void showDateTimeAllPickerDialog(DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener onDateTimeAllPickerClickListener, Date selectedDateTime) {
        if (mDateTimeAllPickerDialog == null)
            mDateTimeAllPickerDialog = new DateTimeAllPickerDialog();
        if (selectedDateTime != null)
            mDateTimeAllPickerDialog.setSelectedDateTime(selectedDateTime);
        mDateTimeAllPickerDialog.setOnDateTimeAllPickerClickListener(onDateTimeAllPickerClickListener);
        final boolean isVisible = mDateTimeAllPickerDialog.isVisible();
        if (!isVisible) {
            getSupportFragmentManager().executePendingTransactions();
            if (!mDateTimeAllPickerDialog.isAdded()) {
                mDateTimeAllPickerDialog.show(getSupportFragmentManager(), "dateTimePickerDialog");
            }
        }
    }

    public void hideDateTimeAllPickerDialog() {
        if (mDateTimeAllPickerDialog == null)
            return;
        final boolean isHidden = mDateTimeAllPickerDialog.isHidden();
        if (!isHidden) {
            mDateTimeAllPickerDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends one key and value change. Parameters whose deviceProperty is cfConvert first show a
     * confirmation dialog and send only after its positive button; all others send at once. Both
     * paths build the same request and handle the response the same way. The dialog argument is
     * the editor that produced the value and may be null for list and picker editors.
     */
    public void setDeviceParam(ApiDeviceParamVo data, final String value, final MaterialDialog dialog) {
        // The isEmpty check comes first, so a null property skips the equals comparison and takes
        // the direct path.
        if (!TextUtils.isEmpty(data.getDeviceProperty()) && data.getDeviceProperty().equals("cfConvert")) {
            new MaterialDialog.Builder(mContext).title(R.string.logger_tip).content(R.string.dialog_content_cf_switch)
                    .positiveText(R.string.done).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                    final String deviceGuid = device.getGuid();
                    final String deviceSubuid = String.valueOf(device.getSubuid());
                    final String deviceType = device.getType();
                    final String type = data.getType();
                    final String key = String.valueOf(data.getKey());
                    // value is copied into a final local so the confirmation callback can use it
                    // when the button is pressed.
                    final String content = value;

                    paramsMap.clear();
                    paramsMap.put("deviceGuid", deviceGuid);
                    paramsMap.put("deviceSubuid", deviceSubuid);
                    paramsMap.put("deviceType", deviceType);
                    // The key and the value entries both use the prefix that ParamTypeUtil returns
                    // for this parameter's type, next to the device's guid, subuid and type.
                    final String paramType = ParamTypeUtil.getParamType(type);
                    paramsMap.put(paramType + ".key", key);
                    paramsMap.put(paramType + ".value", content);

                    APIActionOld.setDeviceParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                        @Override
                        public void onFailure(Request request, Exception e) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Response response, int errorCode, Exception e) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }

                            // The outcome is read from the result text, which must be a String;
                            // any other result shows the set-failed toast.
                            BaseResponseModelOld brm = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                            if (brm.getResult() instanceof String) {
                                String rs = (String) brm.getResult();
                                // On failure, "login" closes the editor and logs in again. Among
                                // the named codes, only "dataerror" leaves the editor open so the
                                // input can be corrected, and each other code closes it with a
                                // matching toast. An empty result only shows a toast.
                                if (!brm.isSuccess()) {
                                    if (TextUtils.isEmpty(rs))
                                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                    else {
                                        if ("login".equals(rs)) {

                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            relogin();
                                        } else if ("error".equals(rs)) {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            Toast.makeText(mContext, R.string.toast_system_error, Toast.LENGTH_SHORT).show();
                                        } else if ("dataerror".equals(rs)) {
                                            Toast.makeText(mContext, R.string.toast_input_illegal, Toast.LENGTH_SHORT).show();
                                        } else if ("neterror".equals(rs)) {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            Toast.makeText(mContext, getString(R.string.text_net_err), Toast.LENGTH_SHORT).show();
                                        } else if ("isrunning".equals(rs)) {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            Toast.makeText(mContext, R.string.toast_device_is_setting, Toast.LENGTH_SHORT).show();
                                        } else if ("offline".equals(rs)) {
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
                                    // "success" closes the editor, shows set-success when the
                                    // connection type is 0 and wait-for-handling otherwise, then
                                    // reloads the list so the rows show the new values. "fail",
                                    // "timeout" and other text keep the editor open.
                                    if ("success".equals(rs)) {//返回内容为指令发送成功，获取设备参数信息
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }

                                        if (device.getConnType() == 0) {
                                            Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mContext, R.string.toast_wait_handle, Toast.LENGTH_SHORT).show();
                                        }

                                        getDeviceSettingList();
                                    } else if ("fail".equals(rs)) {
                                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                    } else if ("timeout".equals(rs)) {
                                        Toast.makeText(mContext, R.string.toast_set_timeout, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onRequestBefore() {
                            // Shown before the request goes out and dismissed in each outcome
                            // callback above, so the spinner covers exactly the time the request
                            // is in flight.
                            mProgressDialog.show();
                        }
                    });
                }
            }).negativeText(R.string.cancel).cancelable(true).show();
        } else {
            // Same request building as the confirmed branch, minus the confirmation step, with
            // value used directly because it is already final.
            final String deviceGuid = device.getGuid();
            final String deviceSubuid = String.valueOf(device.getSubuid());
            final String deviceType = device.getType();
            final String type = data.getType();
            final String key = String.valueOf(data.getKey());
            paramsMap.clear();
            paramsMap.put("deviceGuid", deviceGuid);
            paramsMap.put("deviceSubuid", deviceSubuid);
            paramsMap.put("deviceType", deviceType);
            final String paramType = ParamTypeUtil.getParamType(type);
            paramsMap.put(paramType + ".key", key);
            paramsMap.put(paramType + ".value", value);

            // Response handling matches the confirmed branch step for step: the spinner is
            // dismissed first, then the result text decides whether the editor closes and which
            // toast appears.
            APIActionOld.setDeviceParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                @Override
                public void onFailure(Request request, Exception e) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Response response, int errorCode, Exception e) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(Response response, String result) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    BaseResponseModelOld brm = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                    if (brm.getResult() instanceof String) {
                        String rs = (String) brm.getResult();
                        // Failure codes close the editor in the same way as in the confirmed
                        // branch, with "dataerror" again the only named code that leaves it open.
                        if (!brm.isSuccess()) {
                            if (TextUtils.isEmpty(rs))
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            else {
                                if ("login".equals(rs)) {

                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    relogin();
                                } else if ("error".equals(rs)) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(mContext, R.string.toast_system_error, Toast.LENGTH_SHORT).show();
                                } else if ("dataerror".equals(rs)) {
                                    Toast.makeText(mContext, R.string.toast_input_illegal, Toast.LENGTH_SHORT).show();
                                } else if ("neterror".equals(rs)) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(mContext, getString(R.string.text_net_err), Toast.LENGTH_SHORT).show();
                                } else if ("isrunning".equals(rs)) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(mContext, R.string.toast_device_is_setting, Toast.LENGTH_SHORT).show();
                                } else if ("offline".equals(rs)) {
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
                            // On "success" the list is reloaded through getDeviceSettingList,
                            // which rebuilds paramsMap, so nothing from this request is reused
                            // afterwards.
                            if ("success".equals(rs)) {//返回内容为指令发送成功，获取设备参数信息
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                                if (device.getConnType() == 0) {
                                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, R.string.toast_wait_handle, Toast.LENGTH_SHORT).show();
                                }

                                getDeviceSettingList();
                            } else if ("fail".equals(rs)) {
                                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                            } else if ("timeout".equals(rs)) {
                                Toast.makeText(mContext, R.string.toast_set_timeout, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onRequestBefore() {
                    mProgressDialog.show();
                }
            });
        }
    }


}
