/*
 * Edits and saves a named permission template for the device whose id arrives in the deviceId
 * extra. selectDevicePermission loads the permissions into permissionList, and each row shows a
 * set toggle and a view toggle driven by that entry's status values. Tapping a toggle flips the
 * status directly on the data bean. permissionList itself therefore holds the edited state, which
 * savePermission later validates and posts with the template name and device id. A save with
 * server code 0 returns RESULT_OK and closes the screen, while cancel closes without setting a
 * result.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class DeviceAuthoritySettingActivity extends BaseActivity {
    private NavigationBar mNav;
    private ListView lv_permission;
    private EditText et_model_name;
    private Button btn_cancel;
    private Button btn_save;
    private long deviceId;
    /**
     * Backs the adapter and is also the payload of the save request, so the edits made through the
     * toggles are what gets sent.
     */
    private List<DevicePermissionResponse.DataBean> permissionList = new ArrayList<>();
    private CommonAdapter<DevicePermissionResponse.DataBean> commonAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_authority);
        // A missing extra leaves deviceId at 0, and that value is still used both to load and to
        // save.
        deviceId = getIntent().getLongExtra("deviceId",0);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_device_authority));
        lv_permission = findViewById(R.id.lv_permission);
        et_model_name = findViewById(R.id.et_model_name);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePermission();
            }
        });

        commonAdapter = new CommonAdapter<DevicePermissionResponse.DataBean>(mContext,R.layout.item_select_permission, permissionList) {
            @Override
            public void convert(ViewHolder holder, final DevicePermissionResponse.DataBean item) {
                holder.setText(R.id.tv_permission_label, item.getPermissionName());
                // Status 1 shows the green check and 0 the gray one. Any other value hides that
                // toggle, so the permission cannot be changed through it.
                if(item.getSetStatus()==1){
                    holder.setVisibility(R.id.ll_set, View.VISIBLE);
                    holder.setImageResource(R.id.iv_set, R.mipmap.ic_select_green);
                }else if(item.getSetStatus()==0){
                    holder.setVisibility(R.id.ll_set, View.VISIBLE);
                    holder.setImageResource(R.id.iv_set, R.mipmap.ic_unselected_gray);
                }else{
                    holder.setVisibility(R.id.ll_set, View.GONE);
                }
                if(item.getViewStatus()==1){
                    holder.setVisibility(R.id.ll_view, View.VISIBLE);
                    holder.setImageResource(R.id.iv_view, R.mipmap.ic_select_green);
                }else if(item.getViewStatus()==0){
                    holder.setVisibility(R.id.ll_view, View.VISIBLE);
                    holder.setImageResource(R.id.iv_view, R.mipmap.ic_unselected_gray);
                }else{
                    holder.setVisibility(R.id.ll_view, View.GONE);
                }
                // Listeners are reattached on every bind because row views are reused, so each
                // click acts on the item now shown in that row.
                holder.getView(R.id.ll_set).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles between 0 and 1; a hidden toggle's view is gone, so it is never
                        // clicked.
                        if(item.getSetStatus()==1){
                            item.setSetStatus(0);
                        }else{
                            item.setSetStatus(1);
                        }
                        commonAdapter.notifyDataSetChanged();
                    }
                });
                holder.getView(R.id.ll_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(item.getViewStatus()==1){
                            item.setViewStatus(0);
                        }else{
                            item.setViewStatus(1);
                        }
                        commonAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        lv_permission.setAdapter(commonAdapter);

        selectDevicePermission();

    }


    private void savePermission() {
        String modelName = et_model_name.getText().toString();
        // The trimmed check also rejects a name made only of spaces, though the untrimmed name is
        // what gets sent.
        if(TextUtils.isEmpty(modelName)||TextUtils.isEmpty(modelName.trim())){
            Toast.makeText(mContext, R.string.toast_template_name_empty,Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty list gets the same message as a list with nothing selected.
        if(permissionList.size()<1){
            Toast.makeText(mContext, R.string.toast_select_one_permission,Toast.LENGTH_SHORT).show();
            return;
        }
        boolean selectAnyone = false;
        // Example: given an entry with view 0 and set 1 followed by one with view 1 and set 0, the
        // loop stops at the first, since one entry with either status at 1 is enough.
        for(DevicePermissionResponse.DataBean dataBean : permissionList){
            int viewStatus = dataBean .getViewStatus();
            int setStatus = dataBean.getSetStatus();
            if(viewStatus==1||setStatus==1){
                selectAnyone = true;
                break;
            }
        }
        if(!selectAnyone){
            Toast.makeText(mContext, R.string.toast_select_one_permission,Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String,Object> params = new HashMap<>();
        // The full list goes to the server, including entries with both statuses at 0 or with
        // hidden values.
        params.put("detailList",permissionList);
        params.put("modelName",modelName);
        params.put("deviceId",deviceId);
        APIAction.savePermission(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A network failure is only logged; no message is shown and the screen stays open.
                Log.d(TAG, "onFailure,e->" + e);

            }
            @Override
            public void onSuccess(Response response, String result) {
                Log.d(TAG, "onSuccess,result->" + result);
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown for every parsed reply; only code 0 closes the
                // screen with RESULT_OK.
                Toast.makeText(mContext,baseResponse.getMessage(),Toast.LENGTH_SHORT).show();
                int code = baseResponse.getCode() ;
                if (code ==0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.d(TAG, "onError,response->" + response + ",e->" + e);
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    relogin();
                }
            }
        });
    }
    private void selectDevicePermission(){
        // paramsMap is reused across requests, so it is cleared first to keep earlier keys out of
        // this one. The id is sent as a string.
        paramsMap.clear();
        paramsMap.put("deviceId",String.valueOf(deviceId));
        APIAction.selectDevicePermission(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.d(TAG, "onFailure,e->" + e);

            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.d(TAG, "onSuccess,result->" + result);
                // The reply is parsed as BaseResponse to check the code, then again as
                // DevicePermissionResponse only when the code is 0.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                int code = baseResponse.getCode() ;
                if (code !=0) {
                    Toast.makeText(mContext,baseResponse.getMessage(),Toast.LENGTH_SHORT).show();
                } else {
                    DevicePermissionResponse devicePermissionResponse = JsonUtils.fromJson(result, DevicePermissionResponse.class);
                    // The entries are appended rather than replacing the list. This request runs
                    // once, from onCreate, so the list starts empty.
                    permissionList.addAll(devicePermissionResponse.getData());
                    commonAdapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.d(TAG, "onError,response->" + response + ",e->" + e);
                // An unauthorized status sends the user to log in again; other errors are only
                // logged.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    relogin();
                }
            }
        });
    }
}
