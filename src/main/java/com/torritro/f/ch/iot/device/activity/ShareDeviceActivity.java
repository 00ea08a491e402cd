/*
 * Shares or transfers one device to another account, identified by email, depending on the
 * "actionFlag" intent extra (1 shares, anything else transfers). onCreate sets the labels for the
 * chosen mode and, when sharing, loads the permission models that fill the permission picker. A
 * watcher on the account field looks the account up by email and, when found, fills and locks the
 * user name field. Results from the user list and permission settings screens refill the form or
 * reload the models. Save checks the fields in order, then sends shareDevice or transferDevice,
 * and on success sets the "addDevice" preference and closes the screen.
 */
package com.torritro.f.ch.iot.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.PermissionModelListResponse;
import com.torritro.f.ch.network.newModel.QueryUserResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Request;

/**
 * 设备分享或转让.
 */

public class ShareDeviceActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar mNav;
    private TextView tv_share_history_user;
    private Button btn_customize;
    private Button btn_cancel;
    private Button btn_save;
    private ContainsEmojiEditText et_source_name;
    private EditText et_phone_number;
    private EditText et_user_name;
    private long deviceId;
    private TextView tv_user_info_title;
    private TextView tv_transfer_tip;
    private LinearLayout ll_share_auth;
    private TextView tv_permission;
    /**
     * Holds the loaded permission models. It is kept in step with permissionModelStrList, so a
     * picker index selects the model at the same position here.
     */
    private List<PermissionModelListResponse.DataBean> permissionModelList = new ArrayList<>();
    /**
     * Holds the model names shown by the single picker, in the same order as permissionModelList.
     */
    private List<String> permissionModelStrList = new ArrayList<>();
    /**
     * Stays -1 until a model list with at least one entry has loaded or the user picks one. Save
     * refuses to share while it is -1.
     */
    private int permissionModelId = -1;
    private int actionFlag;//1代表分享，否则为转让
    /**
     * Request codes that onActivityResult uses to tell which launched screen returned.
     */
    private static final int REQUEST_CODE_SELECT_USER = 1;
    private static final int REQUEST_CODE_SELECT_PERMISSION = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
        // Defaults to 0 when the extra is absent. That value is then sent as the device id in
        // every request.
        deviceId = getIntent().getLongExtra("deviceId", 0L);
        actionFlag = getIntent().getIntExtra("actionFlag", 0);//actionFlag为1代表分享，否则为转让

        mNav = findViewById(R.id.nav_bar);
        tv_share_history_user = findViewById(R.id.tv_share_history_user);
        tv_share_history_user.setOnClickListener(this);
        tv_user_info_title = findViewById(R.id.tv_user_info_title);
        tv_transfer_tip = findViewById(R.id.tv_transfer_tip);
        ll_share_auth = findViewById(R.id.ll_share_auth);
        tv_permission = findViewById(R.id.tv_permission);
        // Share mode shows the permission row and starts loading models. Transfer mode hides that
        // row, so permissionModelId is never needed there.
        if (actionFlag == 1) {
            mNav.setTitleString(getString(R.string.title_share_device));
            tv_share_history_user.setText(R.string.select_shared_user);
            tv_user_info_title.setText(R.string.shared_user_info);
            tv_transfer_tip.setVisibility(View.GONE);
            //获取权限设置列表
            selectModelList();
        } else {
            mNav.setTitleString(getString(R.string.title_transfer_device));
            tv_user_info_title.setText(R.string.transfer_user_info);
            ll_share_auth.setVisibility(View.GONE);
        }
        btn_customize = findViewById(R.id.btn_customize);
        btn_customize.setOnClickListener(this);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        tv_permission.setOnClickListener(this);

        et_phone_number = findViewById(R.id.et_phone_number);
        // The field takes an email account, so it gets an email keyboard and a 100-character cap.
        et_phone_number.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        et_phone_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        et_user_name = findViewById(R.id.et_user_name);
        et_source_name = findViewById(R.id.et_source_name);

        // Runs a lookup on every edit that leaves an email-looking value, so several requests can
        // be in flight at once. onSuccess drops the stale ones.
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means input of only spaces counts as empty and clears the user name.
                String editText = s.toString().trim();
                if (TextUtils.isEmpty(editText)) {
                    et_user_name.setText("");
                } else {
                    if (editText.contains("@") && editText.contains(".")) {
                        getAccountInfoByEmail("email", s.toString().trim());
                    } else {
                        // Without a lookup the user name must be typed by hand, so the field is
                        // unlocked and shown at full opacity.
                        et_user_name.setEnabled(true);
                        et_user_name.setAlpha(1.0f);
                    }
                }
            }
        });
    }

    /**
     * 获取账号信息
     */
    private void getAccountInfoByEmail(String key, final String value) {
        // paramsMap is an inherited field shared by the other lookup and list requests, so it is
        // cleared first to keep earlier keys out of this request.
        paramsMap.clear();
        paramsMap.put(key, value);
        APIAction.getAccountInfoByEmail(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (!value.equals(et_phone_number.getText().toString().trim())) {
                    return;
                }
                // Parses the reply once as a generic response to read the code, then again as
                // QueryUserResponse to reach the user data.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    QueryUserResponse queryUserResponse = JsonUtils.fromJson(result, QueryUserResponse.class);
                    QueryUserResponse.DataBean dataBean = queryUserResponse.getData();
                    if (dataBean != null) {
                        et_user_name.setText(dataBean.getUserName());
                        // A found account supplies the name, so the field is locked and dimmed to
                        // 0.3 to show it is not editable.
                        et_user_name.setEnabled(false);
                        et_user_name.setAlpha(0.3f);
                    } else {
                        et_user_name.setEnabled(true);
                        et_user_name.setAlpha(1.0f);
                    }
                } else {
                    et_user_name.setEnabled(true);
                    et_user_name.setAlpha(1.0f);
                }
            }

            @Override
            public void onError(Response response, int what, Exception e) {
                // A 401 sends the user to log in again. Other errors and failures leave the form
                // as it is.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * 获取账号信息
     */
    private void getAccountInfoByPhone(String key, String value) {
        // Works like the email lookup but has no check that the field still holds the same value,
        // so any reply fills the name.
        paramsMap.clear();
        paramsMap.put(key, value);
        APIAction.getAccountInfoByPhone(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    QueryUserResponse queryUserResponse = JsonUtils.fromJson(result, QueryUserResponse.class);
                    QueryUserResponse.DataBean dataBean = queryUserResponse.getData();
                    if (dataBean != null) {
                        et_user_name.setText(dataBean.getUserName());
                        et_user_name.setEnabled(false);
                        et_user_name.setAlpha(0.3f);
                    } else {
                        et_user_name.setEnabled(true);
                        et_user_name.setAlpha(1.0f);
                    }
                } else {
                    et_user_name.setEnabled(true);
                    et_user_name.setAlpha(1.0f);
                }
            }

            @Override
            public void onError(Response response, int what, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either screen leave the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_USER) {
                Bundle bundle = data.getExtras();
                // A returned user is used only when it has a userName plus a phone or email key.
                if (bundle != null && (bundle.containsKey("phone") || bundle.containsKey("email")) && bundle.containsKey("userName")) {
                    // The account comes from the "email" key and falls back to "" when absent.
                    // Setting it fires the text watcher, which can start another lookup.
                    String account = bundle.getString("email", "");
                    et_phone_number.setText(account);
                    String userName = bundle.getString("userName", "");
                    // The picked user's name is set after the account text, so it overwrites
                    // whatever the watcher's synchronous branch just did to the field.
                    et_user_name.setText(userName);
                    et_user_name.setEnabled(false);
                    et_user_name.setAlpha(0.3f);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_PERMISSION) {
                // Reloading after the settings screen returns picks up changed models, and a
                // non-empty result resets the selection to the first model.
                selectModelList();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                // Checks run in a fixed order, and only the first failing check shows a toast.
                String account = et_phone_number.getText().toString();
                String userName = et_user_name.getText().toString();
                String sourceUserName = et_source_name.getText().toString();
                // The account must be non-empty and pass FormatCheckUtil.isEmail.
                if (TextUtils.isEmpty(account) || !FormatCheckUtil.isEmail(account)) {
                    Toast.makeText(mContext, R.string.toast_logger_email_invalid, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(mContext, R.string.please_input_source_name, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(sourceUserName) || sourceUserName.length() < 2) {
                    Toast.makeText(mContext, R.string.please_input_source_name, Toast.LENGTH_SHORT).show();
                } else {
                    // -1 means no permission model has been loaded or picked yet. Only
                    // selectModelList or the picker replaces it; a transfer needs none.
                    if (actionFlag == 1 && permissionModelId == -1) {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    } else {
                        if (actionFlag == 1) {
                            shareDevice(account, userName, sourceUserName);
                        } else {
                            transferDevice(account, userName, sourceUserName);
                        }
                    }
                }
                break;
            case R.id.btn_customize:
                // Opens permission settings for this device. Its OK result triggers
                // selectModelList through REQUEST_CODE_SELECT_PERMISSION.
                Map<String, Object> map = new HashMap<>();
                map.put("deviceId", deviceId);
                IntentUtil.startActivity(mContext, DeviceAuthoritySettingActivity.class, map, true, REQUEST_CODE_SELECT_PERMISSION);
                break;
            case R.id.tv_share_history_user:
                // Passes the current mode to the user list screen, and its result arrives as
                // REQUEST_CODE_SELECT_USER.
                Map<String, Object> map1 = new HashMap<>();
                map1.put("actionFlag", actionFlag);
                IntentUtil.startActivity(mContext, SelectUserListActivity.class, map1, true, REQUEST_CODE_SELECT_USER);
                break;
            case R.id.tv_permission:
                // The picker opens only once models are loaded. Otherwise the same toast as a
                // missing permission is shown.
                if (permissionModelStrList.size() > 0) {
                    PickerUtils.onSinglePicker(this, tv_permission, permissionModelStrList, new PickerUtils.MyPickClickListener2() {
                        @Override
                        public void onPickClick(int index, String s) {
                            tv_permission.setText(s);
                            // The picked index is used directly in permissionModelList, which
                            // holds because both lists are filled together in selectModelList.
                            permissionModelId = permissionModelList.get(index).getId();
                        }
                    });
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取权限设置列表
     */
    private void selectModelList() {
        paramsMap.clear();
        // The device id is sent here as a string, while the share and transfer bodies carry it as
        // a Long inside a list.
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectModelList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the server message and keeps the previously loaded lists
                // and selection.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    PermissionModelListResponse permissionModelListResponse = JsonUtils.fromJson(result,
                            PermissionModelListResponse.class);
                    // Both lists are cleared together so their indexes keep matching.
                    permissionModelList.clear();
                    permissionModelStrList.clear();
                    // Null or empty data leaves both lists empty but does not reset
                    // permissionModelId, so an earlier selection is still what Save sends.
                    if (permissionModelListResponse.getData() != null && permissionModelListResponse.getData().size() > 0) {
                        permissionModelList.addAll(permissionModelListResponse.getData());
                        for (PermissionModelListResponse.DataBean dataBean : permissionModelList) {
                            permissionModelStrList.add(dataBean.getModelName());
                        }
                        // Preselects the first model, so sharing can go ahead without opening the
                        // picker.
                        tv_permission.setText(permissionModelStrList.get(0));
                        permissionModelId = permissionModelList.get(0).getId();
                    }
                }
            }

            @Override
            public void onError(Response response, int what, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * 分享设备
     */
    private void shareDevice(String account, String userName, String sourceUserName) {
        // The request takes a list of device ids, here holding just this one.
        List<Long> deviceIdList = new ArrayList<>();
        deviceIdList.add(deviceId);
        Map<String, Object> map = new HashMap<>();
        map.put("deviceIdList", deviceIdList);
        map.put("email", account);
        map.put("userName", userName);
        map.put("sourceUserName", sourceUserName);
        // Sends the chosen permission model id. onClick ensures it is not -1 before calling this
        // method.
        map.put("deviceAuthId", permissionModelId);
        APIAction.shareDevice(mContext, mOkHttpHelper, map, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Shows the loading indicator. Each of the other callbacks removes it, so it does
                // not stay on screen after any outcome.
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
                // The server message is shown whether the share succeeded or not.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // On code 0 it records "addDevice" as true in preferences before closing, and
                    // on any other code the screen stays open.
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int what, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * 转让设备
     */
    private void transferDevice(String account, String userName, String sourceUserName) {
        // Builds the same body as shareDevice minus deviceAuthId, and this request shows no
        // loading indicator.
        List<Long> deviceIdList = new ArrayList<>();
        deviceIdList.add(deviceId);
        Map<String, Object> map = new HashMap<>();
        map.put("deviceIdList", deviceIdList);
        map.put("email", account);
        map.put("userName", userName);
        map.put("sourceUserName", sourceUserName);
        APIAction.transferDevice(mContext, mOkHttpHelper, map, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown for both outcomes, and only code 0 stores the flag
                // and closes the screen.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int what, Exception e) {
                // Only a 401 is handled, by logging in again. Other errors leave the screen open
                // with no message.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
