/*
 * Loads the settable parameters of one device from the server, shows them in a list, and lets the
 * user change one at a time through a dialog chosen by the parameter's type, then sends the new
 * value back and reloads the list. getInstance stores the device in the arguments, onCreate reads
 * it back, and onCreateView builds the view once, wires the list and starts the first fetch.
 * onResume must run before any item click, because it loads the authLevel that the click handler
 * compares against each parameter's required level. A tap goes from dialogSetting to an editor or
 * picker, then to setDeviceParam, and a "success" reply triggers getDeviceSettingList again. Both
 * requests reuse the base class's paramsMap, so each one clears it before filling it.
 */
package com.torritro.f.ch.unit.device;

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

import androidx.fragment.app.FragmentManager;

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

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Build instances through getInstance so onCreate finds the "device" argument. The fields below
 * are filled in a fixed lifecycle order: device in onCreate, the views, sp and credentials in
 * onCreateView, and the VIP fields in onResume.
 */
public class DevSetFragmentOld extends BaseFragment {
    /**
     * Cached root view. onCreateView inflates, wires and fetches only while this is null, so a
     * recreated view for the same instance reuses the old one without a second list request.
     */
    private View view;
    /**
     * Shown instead of linVip when the user's authLevel is below the device's REMOTE_PARAM_SET
     * level; onResume switches the two layouts in opposite directions.
     */
    private LinearLayout linVipExpired;
    /**
     * Holds the tier hint text that onResume builds from the auth_tip format string and a tier
     * name.
     */
    private TextView tv_vip_tip;
    private LinearLayout linVip;
    /**
     * Each picker is created on first use by its show method and then reused, so a later show
     * keeps the earlier selection unless a new date is passed; the hide methods do nothing while
     * the field is still null.
     */
    public DateTimeAllPickerDialog mDateTimeAllPickerDialog;
    public DatePickerDialog mDatePickerDialog;
    public TimePickerDialog mTimePickerDialog;

    /**
     * Used both to format a DATE value for display and to parse that text back into the Date that
     * preselects the picker, so the format and parse patterns always match.
     */
    private final String DEFAULT_SHOWN_DATE_PATTERN = "yyyy-MM-dd";
    /**
     * For example, a time value is formatted as text such as "14:05:09" and then parsed back with
     * the same pattern; the parsed Date keeps only the time-of-day fields.
     */
    private final String DEFAULT_SHOWN_TIME_PATTERN = "HH:mm:ss";
    private final String DEFAULT_SHOWN_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * username and password are read from SharedPreferences in onCreateView and default to empty
     * strings when the keys are absent.
     */
    public String username;
    public String password;
    /**
     * isVip, vipLevel and authLevel are reloaded from SharedPreferences on every onResume and
     * default to false and 0, so a user with no stored level can open only parameters whose
     * required level is 0.
     */
    public boolean isVip;
    public int vipLevel;
    public int authLevel;

    /**
     * Assigned in onCreateView and read again in onResume; the fragment lifecycle runs
     * onCreateView before onResume.
     */
    private SharedPreferences sp;

    /**
     * 设备信息
     */
    private DeviceBean device;

    /**
     * 设备参数列表容器
     */
    private List<ApiDeviceParamVo> deviceParamVoList = new ArrayList<ApiDeviceParamVo>();
    /**
     * Shown only when the filtered parameter list is non-empty; getDeviceSettingList sets it and
     * the two empty-state texts so that exactly one of the three is visible.
     */
    private ListView lv_device_setting;

    /**
     * Visible when the server returned parameters but none passed the set/userSet/non-"NULL"
     * filter.
     */
    private TextView tv_no_available;
    /**
     * 设备参数列表配置Adapter
     */
    private DeviceSettingListAdapterOld settingListAdapter;

    /**
     * Progress type Dialog
     */
    private ProgressDialog mProgressDialog;
    /**
     * Visible when the server returned a null or empty list.
     */
    private TextView tv_no_list;

    /**
     * 将字符串转成日期
     */
    private Date getDateByPattern(String dateTime, String pattern) {
        // A new formatter is made on each call. A parse failure, such as the empty string
        // dialogSetting passes when a parameter has no value, is caught, and null is returned; the
        // show picker methods read null as "no preselection".
        SimpleDateFormat sdfFormat = new SimpleDateFormat(pattern);
        try {
            // parse reads from the start of the string and needs the whole pattern to match;
            // "12:30" against "HH:mm:ss" fails and falls through to null.
            return sdfFormat.parse(dateTime);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return null;
    }

    /**
     * Inverse of getDateByPattern. Any exception from format is caught and null is returned, and
     * that null is then passed on as the parameter value.
     */
    private String getDateStrByPattern(Date date, String pattern) {

        SimpleDateFormat sdfFormat = new SimpleDateFormat(pattern);

        try {
            return sdfFormat.format(date);
        } catch (Exception e) {

            e.getLocalizedMessage();
        }

        return null;
    }

    /**
     * Stores the device under the "device" key that onCreate reads back; DeviceBean must be
     * Serializable for putSerializable to accept it.
     */
    public static DevSetFragmentOld getInstance(DeviceBean device) {
        DevSetFragmentOld fragmentOld = new DevSetFragmentOld();

        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        fragmentOld.setArguments(bundle);

        return fragmentOld;
    }

    /**
     * Opens the editor that fits the parameter's type and forwards the chosen value, always as a
     * String, to setDeviceParam. Only the two text editors pass their dialog on; the choice and
     * picker paths pass null, so setDeviceParam never dismisses those.
     */
    public void dialogSetting(ApiDeviceParamVo deviceParamVo) {

        // 参数标签
        final String label = deviceParamVo.getLabel();
        // 参数类型
        String type = deviceParamVo.getType();
        // 参数选项
        final String[] options = deviceParamVo.getOptions();
        // Object类型值
        Object obj = deviceParamVo.getValue();

        // A string switch needs a non-null type. Types that match no case fall to default and
        // nothing opens.
        switch (type) {

            // INT, CHAR and LONG fall through to the same numeric editor. The current value is
            // shown through toString, or as empty text when it is null.
            case "INT":

            case "CHAR":

            case "LONG":
                editDeviceParamDouble(deviceParamVo, obj != null ? obj.toString() : "");
                break;

            // These three text types cast the value straight to String, so a value of any other
            // runtime type would throw ClassCastException here.
            case "ASCII":
            case "UNICODE":
            case "PASSWORD":
                editDeviceParamString(deviceParamVo, obj != null ? (String) obj : "");
                break;

            // ENUM options are strings of the form "key:text". The dialog shows the text part and
            // sends the key part.
            case "ENUM":

                if (options != null && options.length > 0) {

                    // Entries for options without a colon, or of length 2 or less, stay null in
                    // this array.
                    String[] arrayValue = new String[options.length];

                    for (int i = 0; i < options.length; i++) {
                        String opt = options[i];

                        if (opt != null && opt.contains(":")) {
                            // For example, "1:On" has length 4 and split(":") gives ["1", "On"],
                            // so "On" is shown at that position.
                            if (opt.length() > 2) {
                                String text = opt.split(":")[1];
                                arrayValue[i] = text;
                            }
                        }
                    }

                    // The current value is read as a double so that numeric forms like "2" or
                    // "2.0" both work; getOptionKey then compares its int part with each option
                    // key.
                    final double key = obj != null ? Double.valueOf(obj.toString()) : 0;

                    // 表示菜单中哪个item的index被默认选中
                    int tmpInt = obj != null ? getOptionKey(options, key) : -1;

                    new MaterialDialog.Builder(mContext).title(label)
                            .items(arrayValue)
                            .widgetColorRes(R.color.colorPrimary)
                            .alwaysCallSingleChoiceCallback()
                            .itemsCallbackSingleChoice(tmpInt, new MaterialDialog.ListCallbackSingleChoice() {

                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                                    // which is negative when the dialog opened with nothing
                                    // checked and the positive button was pressed without a
                                    // choice.
                                    if (which < 0) {
                                        Toast.makeText(DevSetFragmentOld.this.mContext,
                                                R.string.toast_select_title,
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Falls back to "0" when the chosen option has no colon.
                                        String tmpKey = "0";
                                        String tmpOpt = options[which];

                                        if (tmpOpt != null && tmpOpt.contains(":")) {

                                            tmpKey = tmpOpt.split(":")[0];
                                        }

                                        // For example, choosing "3:High" sends the key "3".
                                        setDeviceParam(deviceParamVo, tmpKey, null);
                                    }

                                    // Returning true tells the library to accept the tapped item
                                    // as the new checked one.
                                    return true;
                                }
                            })
                            .positiveText(R.string.dialog_set)
                            .negativeText(R.string.cancel)
                            .show();
                } else {
                    // With no options there is nothing to pick, so only a toast is shown.
                    Toast.makeText(mContext, R.string.toast_no_available_data, Toast.LENGTH_SHORT).show();
                }
                break;

            case "BOOLEAN":
                // Localized labels: the first entry stands for true and the second for false,
                // which the index below relies on.
                final String[] arrValue = new String[]{getString(R.string.boolean_true), getString(R.string.boolean_false)};

                // Only an actual Boolean.TRUE counts as true; a value held as the string "true" is
                // read as false here.
                final boolean btmp = Boolean.TRUE.equals(obj);

                // -1 leaves nothing checked when there is no value; otherwise 0 checks the true
                // label and 1 checks the false label.
                int index = obj == null ? -1 : (btmp ? 0 : 1);

                new MaterialDialog.Builder(mContext).title(label)
                        .items(arrValue)
                        .widgetColorRes(R.color.colorPrimary)
                        .alwaysCallSingleChoiceCallback()
                        .itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

                                if (which < 0) {
                                    Toast.makeText(DevSetFragmentOld.this.mContext,
                                            R.string.toast_select_title,
                                            Toast.LENGTH_SHORT).show();
                                } else {

                                    // The tapped label decides the value, so the server always
                                    // receives the literal text "true" or "false".
                                    boolean bTmp = getString(R.string.boolean_true)
                                            .equals(arrValue[which]);

                                    String tmpStr = bTmp ? "true" : "false";

                                    setDeviceParam(deviceParamVo, tmpStr, null);
                                }

                                // Returning false tells the library not to move the check mark;
                                // the value has still been sent above.
                                return false;
                            }
                        })
                        .positiveText(R.string.dialog_set)
                        .negativeText(R.string.cancel)
                        .show();
                break;

            // DATETIME, DATE and TIME values arrive as a map whose "time" entry holds epoch
            // milliseconds. The map is formatted to text and parsed back so that the picker's
            // preselection is cut to the pattern's precision.
            case "DATETIME":

                String dateTime = "";

                if (obj != null) {
                    Map<String, Object> mapObj = (Map<String, Object>) obj;

                    // Going through toString and Double.valueOf accepts numbers in any boxed form,
                    // including exponent text such as "1.5E12".
                    double dTmp = Double.valueOf(mapObj.get("time").toString());

                    SimpleDateFormat sdfFormat = new SimpleDateFormat(DEFAULT_SHOWN_DATETIME_PATTERN);

                    // The cast to long drops any fractional milliseconds; a time of 1000.0 becomes
                    // new Date(1000L).
                    dateTime = sdfFormat.format(new Date((long) dTmp));
                }

                // On accept, the picked Date is sent as text in the same pattern, not as
                // milliseconds, and the picker is hidden before the request starts.
                showDateTimeAllPickerDialog(new DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener() {
                    @Override
                    public void onAcceptClick(Date dateTime) {


                        String date = getDateStrByPattern(dateTime,
                                DEFAULT_SHOWN_DATETIME_PATTERN);

                        hideDateTimeAllPickerDialog();

                        setDeviceParam(deviceParamVo, date, null);
                    }

                    @Override
                    public void onCancelClick() {
                        hideDateTimeAllPickerDialog();
                    }
                }, getDateByPattern(dateTime, DEFAULT_SHOWN_DATETIME_PATTERN));
                break;

            case "DATE":

                String date = "";
                if (obj != null) {

                    Map<String, Object> mapObj = (Map<String, Object>) obj;

                    // Like DATETIME, except that the pattern keeps only the day, so the time of
                    // day in the stored value is dropped from the preselection.
                    double dTmp = Double.valueOf(mapObj.get("time").toString());

                    SimpleDateFormat sdfFormat = new SimpleDateFormat(DEFAULT_SHOWN_DATE_PATTERN);

                    date = sdfFormat.format(new Date((long) dTmp));
                }

                // The accepted date is sent as "yyyy-MM-dd" text.
                showDatePickerDialog(new DatePickerDialog.OnDatePickerClickListener() {
                    @Override
                    public void onAcceptClick(Date date) {

                        String dateStr =
                                getDateStrByPattern(date, DEFAULT_SHOWN_DATE_PATTERN);
                        hideDatePickerDialog();

                        setDeviceParam(deviceParamVo, dateStr, null);
                    }

                    @Override
                    public void onCancelClick() {

                        hideDatePickerDialog();
                    }
                }, getDateByPattern(date, DEFAULT_SHOWN_DATE_PATTERN));

                break;

            case "TIME":

                String time = "";

                if (obj != null) {
                    Map<String, Object> mapObj = (Map<String, Object>) obj;

                    // The time part is taken in the device's default time zone, because
                    // SimpleDateFormat formats with it.
                    double dTmp = Double.valueOf(mapObj.get("time").toString());

                    SimpleDateFormat sdfFormat = new SimpleDateFormat(DEFAULT_SHOWN_TIME_PATTERN);

                    time = sdfFormat.format(new Date((long) dTmp));
                }

                // The accepted time is sent as "HH:mm:ss" text.
                showTimePickerDialog(new TimePickerDialog.OnTimePickerClickListener() {
                    @Override
                    public void onAcceptClick(Date time) {
                        String timeStr = getDateStrByPattern(time, DEFAULT_SHOWN_TIME_PATTERN);

                        hideTimePickerDialog();

                        setDeviceParam(deviceParamVo, timeStr, null);
                    }

                    @Override
                    public void onCancelClick() {
                        hideTimePickerDialog();
                    }
                }, getDateByPattern(time, DEFAULT_SHOWN_TIME_PATTERN));
                break;

            // Unknown types, including "NULL" (which the list filter already removes), open
            // nothing.
            default:
                break;
        }
    }

    /**
     * Numeric editor. The keyboard accepts signed decimals, and the trimmed input must be 1 to 10
     * characters with no emoji before it is sent. autoDismiss(false) keeps the dialog open after a
     * rejected input, so the user can correct it, and only the negative button or a server reply
     * closes it.
     */
    public void editDeviceParamDouble(ApiDeviceParamVo deviceParamVo, String text) {
        new MaterialDialog.Builder(mContext).title(deviceParamVo.getLabel())
                .content(deviceParamVo.getDesc())
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .input(text, text, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                        // For example, " 12.5 " trims to "12.5" (4 characters) and is sent, while
                        // "12345678901" (11 characters) gets the too-long toast and the dialog
                        // stays open.
                        String str = input.toString();
                        if (TextUtils.isEmpty(str)) {
                            Toast.makeText(DevSetFragmentOld.this.mContext,
                                    R.string.toast_data_empty,
                                    Toast.LENGTH_SHORT).show();
                        } else if (str.trim().length() > 0
                                && str.trim().length() <= 10) {

                            if (!ContainsEmojiEditText.containsEmoji(str)) {
                                // The dialog is passed along so that setDeviceParam can close it
                                // once the server answers.
                                setDeviceParam(deviceParamVo, str.trim(), dialog);
                            } else {
                                Toast.makeText(DevSetFragmentOld.this.mContext,
                                        R.string.toast_no_support_emoji,
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {

                            // This branch is also reached by whitespace-only input, whose trimmed
                            // length is 0, and that case gets the empty-data toast.
                            if (str.trim().length() > 10) {
                                Toast.makeText(DevSetFragmentOld.this.mContext,
                                        R.string.toast_data_too_long,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DevSetFragmentOld.this.mContext,
                                        R.string.toast_data_empty,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                })
                .positiveText(R.string.dialog_set)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // Needed because autoDismiss(false) stops the library from closing the
                        // dialog on the negative button.
                        dialog.cancel();
                    }
                })
                .autoDismiss(false)
                .show();
    }

    /**
     * Text editor for ASCII, UNICODE and PASSWORD values. It follows the same checks and dismiss
     * rules as the numeric editor, but allows up to 20 trimmed characters.
     */
    public void editDeviceParamString(ApiDeviceParamVo deviceParamVo, String text) {
        new MaterialDialog.Builder(mContext).title(deviceParamVo.getLabel())
                .content(deviceParamVo.getDesc())
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(text, text, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                        // For example, "  hello  " trims to "hello" (5 characters) and is sent,
                        // while a trimmed length of 21 gets the too-long toast.
                        String str = input.toString();
                        if (TextUtils.isEmpty(str)) {
                            Toast.makeText(DevSetFragmentOld.this.mContext,
                                    R.string.toast_data_empty,
                                    Toast.LENGTH_SHORT).show();

                        } else if (str.trim().length() > 0
                                && str.trim().length() <= 20) {

                            if (!ContainsEmojiEditText.containsEmoji(str)) {
                                // The trimmed text is sent, so leading and trailing spaces never
                                // reach the server.
                                setDeviceParam(deviceParamVo, str.trim(), dialog);
                            } else {
                                Toast.makeText(DevSetFragmentOld.this.mContext,
                                        R.string.toast_no_support_emoji,
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // A non-empty input that trims to nothing ends here and gets the
                            // empty-data toast instead of the too-long one.
                            if (str.trim().length() > 20) {
                                Toast.makeText(DevSetFragmentOld.this.mContext,
                                        R.string.toast_data_too_long,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DevSetFragmentOld.this.mContext,
                                        R.string.toast_data_empty,
                                        Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                })
                .positiveText(R.string.dialog_set)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // Explicit cancel, because this dialog is built with autoDismiss(false).
                        dialog.cancel();
                    }
                })
                .autoDismiss(false)
                .show();
    }

    /**
     * 获取当前设备参数列表
     */
    public void getDeviceSettingList() {
        // The device is identified by guid, subuid (sent as text) and type. paramsMap is shared
        // with setDeviceParam, so clearing it first removes any leftover key/value entries from a
        // previous set request.
        String guid = device.getGuid();
        String subuid = String.valueOf(device.getSubuid());
        String type = device.getType();
        paramsMap.clear();
        paramsMap.put("deviceGuid", guid);
        paramsMap.put("deviceSubuid", subuid);
        paramsMap.put("deviceType", type);
        // addLoad runs before the request and removeLoad runs on each of failure, error and
        // success, so the loading indicator is paired on every outcome.
        APIActionOld.getDeviceParamList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                BaseResponseModelOld baseResultVo = JsonUtils.fromJson(result,
                        BaseResponseModelOld.class);

                // On an unsuccessful reply with a String result, "login" triggers relogin and
                // anything else, including empty, shows a server-error toast. An unsuccessful
                // reply whose result is not a String shows nothing, and the list is left as it
                // was.
                if (!baseResultVo.isSuccess()) {
                    if (baseResultVo.getResult() instanceof String) {
                        String res = (String) baseResultVo.getResult();
                        if (TextUtils.isEmpty(res)) {
                            Toast.makeText(DevSetFragmentOld.this.mContext,
                                    getString(R.string.toast_server_error),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(res)) {
                                relogin();
                            } else {
                                Toast.makeText(DevSetFragmentOld.this.mContext,
                                        getString(R.string.toast_server_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {

                    // The list handed to the adapter in onCreateView is cleared and refilled in
                    // place, and then notifyDataSetChanged is called.
                    if (deviceParamVoList != null) {
                        deviceParamVoList.clear();
                    }
                    // 解析对象
                    Type listType = new TypeToken<List<ApiDeviceParamVo>>() {
                    }.getType();

                    // The result arrives as an untyped object, so it is turned back into JSON and
                    // parsed with the TypeToken to get typed ApiDeviceParamVo items.
                    List<ApiDeviceParamVo> tmpList = (List<ApiDeviceParamVo>) JsonUtils.fromJson(
                            JsonUtils.toJson(baseResultVo.getResult()),
                            listType);

                    if (tmpList != null && tmpList.size() > 0) {
                        List<ApiDeviceParamVo> finalList = new ArrayList<>();
                        List<ApiDeviceParamVo> normalList = new ArrayList<>();
                        List<ApiDeviceParamVo> vip1List = new ArrayList<>();
                        List<ApiDeviceParamVo> vip2List = new ArrayList<>();
                        List<ApiDeviceParamVo> vip3List = new ArrayList<>();
                        // Only parameters that are both set and user-settable, with a type other
                        // than "NULL", are kept. Each one goes to the highest VIP bucket it is
                        // flagged for, checking v3 first, so one flagged for v1 and v3 lands in
                        // vip3List.
                        for (ApiDeviceParamVo paramVo : tmpList) {
                            if (paramVo.isSet() && paramVo.isUserSet()) {
                                if (!paramVo.getType().equals("NULL")) {
                                    if (paramVo.isVipv3Set()) {
                                        vip3List.add(paramVo);
                                    } else if (paramVo.isVipv2Set()) {
                                        vip2List.add(paramVo);
                                    } else if (paramVo.isVipv1Set()) {
                                        vip1List.add(paramVo);
                                    } else//非会员可设置的排前面
                                    {
                                        normalList.add(paramVo);
                                    }
                                }
                            }
                        }
                        // The buckets are joined from lowest to highest tier, and server order is
                        // kept within each bucket. For example, server order [A(v2), B(none),
                        // C(v1)] becomes [B, C, A].
                        finalList.addAll(normalList);
                        finalList.addAll(vip1List);
                        finalList.addAll(vip2List);
                        finalList.addAll(vip3List);
                        if (finalList.size() > 0) {
                            deviceParamVoList.addAll(finalList);
                            settingListAdapter.notifyDataSetChanged();

                            lv_device_setting.setVisibility(View.VISIBLE);
                            tv_no_available.setVisibility(View.GONE);
                            tv_no_list.setVisibility(View.GONE);
                        } else {
                            // The server returned items, but the filter removed all of them.
                            tv_no_available.setVisibility(View.VISIBLE);
                            lv_device_setting.setVisibility(View.GONE);
                            tv_no_list.setVisibility(View.GONE);
                        }

                    } else {
                        // The server returned nothing, or the result did not parse to a list.
                        tv_no_list.setVisibility(View.VISIBLE);
                        lv_device_setting.setVisibility(View.GONE);
                        tv_no_available.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    /**
     * Returns the index of the first option whose text before the colon equals the int part of
     * value, or -1 if none does. For example, 2.7 is compared as "2", so options ["1:Low",
     * "2:Mid"] give 1. The caller passes non-null options only.
     */
    public int getOptionKey(String[] options, double value) {
        for (int i = 0; i < options.length; i++) {
            String opt = options[i];
            if (opt != null) {
                if (opt.contains(":")) {
                    String key = opt.split(":")[0];
                    if (key.equals(String.valueOf((int) value))) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    public void hideDatePickerDialog() {

        // Returns when the picker was never shown through showDatePickerDialog and so was never
        // created.
        if (mDatePickerDialog == null) {
            return;
        }

        // isHidden reports the fragment-level hidden flag set by a hide transaction, not whether
        // the dialog was dismissed.
        if (mDatePickerDialog.isHidden()) {
            return;
        }

        // dismiss runs only while this fragment is resumed; otherwise the call does nothing and
        // the dialog stays up.
        if (isResumed()) {
            mDatePickerDialog.dismiss();
        }
    }

    public void hideDateTimeAllPickerDialog() {

        // Same guard order as hideDatePickerDialog: not created, then hidden, then not resumed.
        if (mDateTimeAllPickerDialog == null) {
            return;
        }

        if (mDateTimeAllPickerDialog.isHidden()) {
            return;
        }

        if (isResumed()) {
            mDateTimeAllPickerDialog.dismiss();
        }
    }

    public void hideTimePickerDialog() {

        // Same guard order as the other two hide methods.
        if (mTimePickerDialog == null) {
            return;
        }

        if (mTimePickerDialog.isHidden()) {
            return;
        }

        if (isResumed()) {
            mTimePickerDialog.dismiss();
        }
    }

    /**
     * getArguments is non-null only when the fragment was built through getInstance, so creating
     * it any other way fails here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //接收参数
        device = (DeviceBean) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // Everything in this block runs once per instance, because the inflated view is cached and
        // returned on later calls.
        if (view == null) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied against the container.
            view = inflater.inflate(R.layout.activity_linedata_new, null);
            // 用sp来保存数据
            sp = getActivity().getSharedPreferences("APP_DATA_KEY",
                    getActivity().MODE_PRIVATE);
            username = sp.getString("username", "");
            password = sp.getString("password", "");

            linVipExpired = (LinearLayout) view.findViewById(R.id.linVipExpired);
            tv_vip_tip = (TextView) view.findViewById(R.id.tv_vip_tip);
            linVip = (LinearLayout) view.findViewById(R.id.linVip);

            lv_device_setting = (ListView) view.findViewById(R.id.lv_device_setting);
            tv_no_available = (TextView) view.findViewById(R.id.tv_no_available);
            tv_no_list = (TextView) view.findViewById(R.id.tv_no_list);
            // The adapter is built over deviceParamVoList, which getDeviceSettingList clears and
            // refills in place.
            settingListAdapter = new DeviceSettingListAdapterOld(getActivity(), deviceParamVoList);
            lv_device_setting.setAdapter(settingListAdapter);

            // One spinner dialog is reused by every setDeviceParam request, which shows it before
            // the request and dismisses it on each outcome. Touches outside it do not close it.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
            lv_device_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ApiDeviceParamVo deviceParamVo = (ApiDeviceParamVo) settingListAdapter.getItem(position);
                    // authFlag is the level this parameter requires. It is 0 when the v0 flag is
                    // set or no flag is set; otherwise it is the first of v1, v2, v3 that is set.
                    // Because v1 is checked before v3 here, a parameter flagged for both needs
                    // only level 1, even though the list groups it under vip3.
                    int authFlag = 0;
                    if (!deviceParamVo.isVipv0Set()) {
                        if (deviceParamVo.isVipv1Set()) {
                            authFlag = 1;
                        } else if (deviceParamVo.isVipv2Set()) {
                            authFlag = 2;
                        } else if (deviceParamVo.isVipv3Set()) {
                            authFlag = 3;
                        }
                    }
                    // For example, with authLevel 1 and authFlag 2 the toast names "Advanced" and
                    // no dialog opens; with authLevel 2 the editor opens.
                    if (authLevel < authFlag) {
                        // Levels outside 1 to 3 keep this default name.
                        String tipVip = "Standard";
                        switch (authFlag) {

                            case 1:
                                tipVip = "Standard";
                                break;
                            case 2:
                                tipVip = "Advanced";
                                break;
                            case 3:
                                tipVip = "Professional";
                                break;

                            default:
                                break;
                        }
                        Toast.makeText(DevSetFragmentOld.this.getActivity(), String.format(getString(R.string.auth_tip), tipVip), Toast.LENGTH_SHORT).show();
                    } else {
                        dialogSetting(deviceParamVo);
                    }
                }
            });
            //查询列表
            getDeviceSettingList();
        }


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the page-tracking span that onResume opened under the same page name.
        MobclickAgent.onPageEnd("参数设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("参数设置");
        // Reloaded on each resume so that level changes stored elsewhere take effect when the user
        // returns to this screen.
        isVip = sp.getBoolean("isVip", false);
        vipLevel = sp.getInt("vipLevel", 0);
        authLevel = sp.getInt("authLevel", 0);
        // The authority map must hold an Integer under "REMOTE_PARAM_SET"; a missing entry fails
        // when unboxed.
        int auth = (Integer) device.getAuthorityMap().get("REMOTE_PARAM_SET");
        // For example, authLevel 1 with auth 3 shows the expired layout with "Professional" in the
        // tip, while authLevel 3 shows the normal layout.
        if (authLevel < auth) {
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            String tipVip = "Standard";
            switch (auth) {

                case 1:
                    tipVip = "Standard";
                    break;
                case 2:
                    tipVip = "Advanced";
                    break;
                case 3:
                    tipVip = "Professional";
                    break;

                default:
                    break;
            }
            tv_vip_tip.setText(String.format(getString(R.string.auth_tip), tipVip));
        } else {
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sends one parameter change. If the parameter's deviceProperty is "cfConvert", a confirmation
     * dialog comes first and the request runs only on its positive button; otherwise the request
     * runs at once. Both paths build the same request and handle the reply the same way. dialog is
     * the text editor to close on most replies, or null.
     */
    public void setDeviceParam(final ApiDeviceParamVo deviceParamVo, final String paramValue, final MaterialDialog dialog) {
        if (!TextUtils.isEmpty(deviceParamVo.getDeviceProperty()) && deviceParamVo.getDeviceProperty().equals("cfConvert")) {
            new MaterialDialog.Builder(mContext).title(R.string.logger_tip)
                    .content(R.string.dialog_content_cf_switch)
                    .positiveText(R.string.done)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog confirmDialog, DialogAction which) {

                            // The value fields are named from ParamTypeUtil.getParamType: for a
                            // prefix P returned there, the keys are "P.key" and "P.value" next to
                            // the three device fields.
                            String guid = device.getGuid();
                            String subuid = String.valueOf(device.getSubuid());
                            String type = device.getType();
                            String paramType = deviceParamVo.getType();
                            String paramKey = String.valueOf(deviceParamVo.getKey());
                            String paramValueString = paramValue;
                            // Cleared because paramsMap is shared with getDeviceSettingList and
                            // earlier set requests.
                            paramsMap.clear();
                            paramsMap.put("deviceGuid", guid);
                            paramsMap.put("deviceSubuid", subuid);
                            paramsMap.put("deviceType", type);

                            String paramTypeFinal = ParamTypeUtil.getParamType(paramType);
                            paramsMap.put(paramTypeFinal + ".key", paramKey);
                            paramsMap.put(paramTypeFinal + ".value", paramValueString);
                            APIActionOld.setDeviceParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                                @Override
                                public void onFailure(Request request, Exception e) {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onError(Response response, int code, Exception e) {
                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onRequestBefore() {
                                    // Shown before the request; each of the three outcome
                                    // callbacks below dismisses it only if it is still showing.
                                    mProgressDialog.show();
                                }

                                @Override
                                public void onSuccess(Response response, String result) {

                                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }

                                    BaseResponseModelOld baseResultVo = JsonUtils.fromJson(result,
                                            BaseResponseModelOld.class);

                                    // The reply is read only when its result is a String, which
                                    // also means res is non-null. Any other result counts as a
                                    // failed set, whatever the success flag says.
                                    if (baseResultVo.getResult() instanceof String) {
                                        String res = (String) baseResultVo.getResult();
                                        if (!baseResultVo.isSuccess()) {
                                            if (TextUtils.isEmpty(res)) {
                                                Toast.makeText(DevSetFragmentOld.this.mContext,
                                                        getString(R.string.toast_server_error),
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                // "login" starts relogin after closing the editor.
                                                // "dataerror" leaves the editor open so the input
                                                // can be fixed, and an empty res on failure also
                                                // leaves it open.
                                                if ("login".equals(res)) {
                                                    if (dialog != null && dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                    relogin();
                                                } else if ("error".equals(res)) {
                                                    if (dialog != null && dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                    Toast.makeText(DevSetFragmentOld.this.mContext,
                                                            R.string.toast_system_error,
                                                            Toast.LENGTH_SHORT).show();
                                                } else if ("dataerror".equals(res)) {
                                                    Toast.makeText(DevSetFragmentOld.this.mContext,
                                                            R.string.toast_input_illegal,
                                                            Toast.LENGTH_SHORT).show();
                                                } else if ("neterror".equals(res)) {
                                                    if (dialog != null && dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                    Toast.makeText(DevSetFragmentOld.this.mContext,
                                                            getString(R.string.text_net_err),
                                                            Toast.LENGTH_SHORT).show();
                                                } else if ("isrunning".equals(res)) {
                                                    if (dialog != null && dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                    Toast.makeText(DevSetFragmentOld.this.mContext,
                                                            R.string.toast_device_is_setting,
                                                            Toast.LENGTH_SHORT).show();
                                                } else if ("offline".equals(res)) {
                                                    if (dialog != null && dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                    Toast.makeText(DevSetFragmentOld.this.mContext,
                                                            R.string.toast_device_offline,
                                                            Toast.LENGTH_SHORT).show();
                                                } else {
                                                    if (dialog != null && dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                    Toast.makeText(DevSetFragmentOld.this.mContext,
                                                            getString(R.string.toast_server_error),
                                                            Toast.LENGTH_SHORT).show();

                                                }

                                            }
                                        } else {
                                            // On "success" the editor closes, and the toast
                                            // depends on the device's connection type: 0 gets the
                                            // set-success text, anything else gets the
                                            // wait-for-handling text. The list is then reloaded so
                                            // the new value shows.
                                            if (res.equals("success")) {
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                }
                                                if (device.getConnType() == 0) {
                                                    Toast.makeText(DevSetFragmentOld.this.mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(DevSetFragmentOld.this.mContext, R.string.toast_wait_handle, Toast.LENGTH_SHORT).show();
                                                }

                                                getDeviceSettingList();
                                            } else if (res.equals("fail")) {
                                                Toast.makeText(DevSetFragmentOld.this.mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                            } else if (res.equals("timeout")) {
                                                Toast.makeText(DevSetFragmentOld.this.mContext, R.string.toast_set_timeout, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(DevSetFragmentOld.this.mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(DevSetFragmentOld.this.mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        }
                    }).negativeText(R.string.cancel)
                    .autoDismiss(true)
                    .show();
        } else {
            // Unconfirmed path. It builds the same paramsMap with the same prefixed key/value pair
            // and handles replies exactly like the confirmed path above.
            String guid = device.getGuid();
            String subuid = String.valueOf(device.getSubuid());
            String type = device.getType();
            String paramType = deviceParamVo.getType();
            String paramKey = String.valueOf(deviceParamVo.getKey());
            String paramValueString = paramValue;
            paramsMap.clear();
            paramsMap.put("deviceGuid", guid);
            paramsMap.put("deviceSubuid", subuid);
            paramsMap.put("deviceType", type);

            String paramTypeFinal = ParamTypeUtil.getParamType(paramType);
            paramsMap.put(paramTypeFinal + ".key", paramKey);
            paramsMap.put(paramTypeFinal + ".value", paramValueString);
            APIActionOld.setDeviceParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                @Override
                public void onFailure(Request request, Exception e) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onRequestBefore() {
                    // The progress spinner is tied to this request and is dismissed on failure,
                    // error and success alike.
                    mProgressDialog.show();
                }

                @Override
                public void onSuccess(Response response, String result) {

                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    BaseResponseModelOld baseResultVo = JsonUtils.fromJson(result,
                            BaseResponseModelOld.class);

                    // A result that is not a String always ends in the set-failed toast, even when
                    // the success flag is true.
                    if (baseResultVo.getResult() instanceof String) {
                        String res = (String) baseResultVo.getResult();
                        if (!baseResultVo.isSuccess()) {
                            if (TextUtils.isEmpty(res)) {
                                Toast.makeText(DevSetFragmentOld.this.mContext,
                                        getString(R.string.toast_server_error),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // These replies follow the same mapping as the confirmed path;
                                // only "dataerror" and an empty res keep the editor open here.
                                if ("login".equals(res)) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    relogin();
                                } else if ("error".equals(res)) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(DevSetFragmentOld.this.mContext,
                                            R.string.toast_system_error,
                                            Toast.LENGTH_SHORT).show();
                                } else if ("dataerror".equals(res)) {
                                    Toast.makeText(DevSetFragmentOld.this.mContext,
                                            R.string.toast_input_illegal,
                                            Toast.LENGTH_SHORT).show();
                                } else if ("neterror".equals(res)) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(DevSetFragmentOld.this.mContext,
                                            getString(R.string.text_net_err),
                                            Toast.LENGTH_SHORT).show();
                                } else if ("isrunning".equals(res)) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(DevSetFragmentOld.this.mContext,
                                            R.string.toast_device_is_setting,
                                            Toast.LENGTH_SHORT).show();
                                } else if ("offline".equals(res)) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(DevSetFragmentOld.this.mContext,
                                            R.string.toast_device_offline,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Toast.makeText(DevSetFragmentOld.this.mContext,
                                            getString(R.string.toast_server_error),
                                            Toast.LENGTH_SHORT).show();

                                }

                            }
                        } else {
                            // The reload after success refreshes the list and the dialogs' next
                            // initial values from the server.
                            if (res.equals("success")) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (device.getConnType() == 0) {
                                    Toast.makeText(DevSetFragmentOld.this.mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(DevSetFragmentOld.this.mContext, R.string.toast_wait_handle, Toast.LENGTH_SHORT).show();
                                }

                                getDeviceSettingList();
                            } else if (res.equals("fail")) {
                                Toast.makeText(DevSetFragmentOld.this.mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                            } else if (res.equals("timeout")) {
                                Toast.makeText(DevSetFragmentOld.this.mContext, R.string.toast_set_timeout, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DevSetFragmentOld.this.mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(DevSetFragmentOld.this.mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }


    /**
     * Creates the picker on first use and reuses it afterwards. The listener is replaced on each
     * call so that accept and cancel reach the parameter that opened it; a null date leaves the
     * earlier selection in place.
     */
    public void showDatePickerDialog(DatePickerDialog.OnDatePickerClickListener onDatePickerClickListener,
                                     Date dateTime) {

        if (mDatePickerDialog == null) {
            mDatePickerDialog = new DatePickerDialog();
        }

        if (dateTime != null) {
            mDatePickerDialog.setSelectedDateTime(dateTime);
        }

        mDatePickerDialog.setOnDatePickerClickListener(onDatePickerClickListener);

        // A dialog that is already visible is not shown again; it only gets the new selection and
        // listener.
        if (!mDatePickerDialog.isVisible()) {

            // executePendingTransactions flushes queued fragment transactions, so the isAdded
            // check below sees any show or dismiss that was still pending.
            FragmentManager fm = getFragmentManager();
            String tag = "flag:" + fm.executePendingTransactions();
            // Showing a fragment that is already added would throw, so it is shown only when not
            // yet attached.
            if (!mDatePickerDialog.isAdded()) {
                mDatePickerDialog.show(getFragmentManager(), "datePickerDialog");
            }
        }
    }

    /**
     * Same create-once, preselect-if-given, replace-listener flow as showDatePickerDialog, for the
     * combined date-and-time picker.
     */
    public void showDateTimeAllPickerDialog(DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener listener,
                                            Date dateTime) {

        if (mDateTimeAllPickerDialog == null) {
            mDateTimeAllPickerDialog = new DateTimeAllPickerDialog();
        }

        if (dateTime != null) {
            mDateTimeAllPickerDialog.setSelectedDateTime(dateTime);
        }

        mDateTimeAllPickerDialog.setOnDateTimeAllPickerClickListener(listener);

        // Skips showing again while visible and flushes pending transactions before the isAdded
        // check.
        if (!mDateTimeAllPickerDialog.isVisible()) {

            FragmentManager fm = getFragmentManager();
            String tag = "flag:" + fm.executePendingTransactions();
            if (!mDateTimeAllPickerDialog.isAdded()) {
                mDateTimeAllPickerDialog.show(getFragmentManager(), "dateTimePickerDialog");
            }
        }
    }

    /**
     * Same flow as the other two show methods, for the time-only picker used by TIME parameters.
     */
    public void showTimePickerDialog(TimePickerDialog.OnTimePickerClickListener listener,
                                     Date dateTime) {


        if (mTimePickerDialog == null) {
            mTimePickerDialog = new TimePickerDialog();
        }

        if (dateTime != null) {
            mTimePickerDialog.setSelectedDateTime(dateTime);
        }

        mTimePickerDialog.setOnTimePickerClickListener(listener);

        // Visible pickers only get the new selection and listener; a picker that is neither
        // visible nor added is shown.
        if (!mTimePickerDialog.isVisible()) {
            FragmentManager fm = getFragmentManager();
            String tag = "flag:" + fm.executePendingTransactions();
            if (!mTimePickerDialog.isAdded()) {
                mTimePickerDialog.show(getFragmentManager(), "dateTimePickerDialog");
            }
        }
    }


}
