/*
 * Lets the user search a device list passed in by the launching screen and open one device. The
 * full list and an authority map arrive as extras: deviceList keeps the full list, while arrays,
 * handed to the adapter, holds the rows shown. Each text change rebuilds arrays by a
 * case-insensitive match on name or type. Tapping a row opens a detail screen chosen by department
 * id and type code, and carries the authority map with it.
 */
package com.torritro.f.ch.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.adapter.DeviceListAdapterOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.unit.device.DeviceDetailActivityOld;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.coldstorage.ColdStorageActivity;
import com.torritro.f.ch.view.coldstorage.ColdStorageTHActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSearchActivity extends BaseActivity {

    private ListView mListView;
    private DeviceListAdapterOld mListAdapter;
    private ClearableEditText et_search_name;

    private TextView tv_cancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_search);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.lv_device);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);
        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent it = null;
                // Rows index arrays, not deviceList, so the position matches the filtered list
                // shown. Departments 2 and 8 route by type code: below 0x08000 goes to the old
                // detail screen, 0x892C to ColdStorageActivity, 0x8549 to ColdStorageTHActivity,
                // and any other code to the old detail screen. Other departments always get the
                // old detail screen; for example, department 8 with type 0x8549 opens
                // ColdStorageTHActivity.
                DeviceBean deviceBean = arrays.get(position);
                if((deviceBean.getDeviceDepartmentId() == 2 || deviceBean.getDeviceDepartmentId() == 8)) {
                    if(deviceBean.getTypeCode() < 0x08000) {
                        it = new Intent(mContext, DeviceDetailActivityOld.class);
                    } else {
                        if(deviceBean.getTypeCode() == 0x892C){
                            it = new Intent(mContext, ColdStorageActivity.class);
                        } else if(deviceBean.getTypeCode() == 0x8549) {
                            it = new Intent(mContext, ColdStorageTHActivity.class);
                        } else {
                            it = new Intent(mContext, DeviceDetailActivityOld.class);
                        }
                    }
                } else {
                    it = new Intent(mContext, DeviceDetailActivityOld.class);
                }
                // The authority map is set on the bean before the bean goes into the intent, so
                // the detail screen receives it with the device; select is 0 and the request code
                // is 2.
                deviceBean.setAuthorityMap(authorityMap);
                it.putExtra("data", deviceBean);
                it.putExtra("select", 0);
                startActivityForResult(it, 2);
            }
        });

        // The list and map are taken only when both extras are present; otherwise both stay empty
        // and no devices are shown.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            if(bundle.containsKey("deviceList") && bundle.containsKey("authorityMap")) {
                deviceList = (List<DeviceBean>) bundle.get("deviceList");
                authorityMap = (Map<String, Integer>) bundle.get("authorityMap");
            }
        }

        arrays.addAll(deviceList);
        mListAdapter = new DeviceListAdapterOld(mContext, arrays);
        mListView.setAdapter(mListAdapter);

        et_search_name = (ClearableEditText) findViewById(R.id.et_search_name);
        // Enter hides the soft keyboard if the input method is active and consumes the key; other
        // keys return false and are handled normally.
        et_search_name.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    InputMethodManager manager = (InputMethodManager) view.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        et_search_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With an empty full list every change is ignored, and clearing the text restores
                // the full list. A device with a name matches on name or type, and one without a
                // name matches on type alone; for example, "th" matches type "ColdStorageTH" even
                // when the name is "Room 1".
                if(deviceList.size() > 0) {
                    String searchStr =  editable.toString();
                    if(!TextUtils.isEmpty(searchStr)) {
                        arrays.clear();
                        for(DeviceBean bean : deviceList) {
                            if(bean.getName() != null && bean.getName().length() > 0) {
                                if(bean.getName().toLowerCase().contains(searchStr.toLowerCase())
                                        || bean.getType().toLowerCase().contains(searchStr.toLowerCase())) {
                                    arrays.add(bean);
                                }
                            } else{
                                if(bean.getType().toLowerCase().contains(searchStr.toLowerCase())) {
                                    arrays.add(bean);
                                }
                            }
                        }
                    } else {
                        arrays.clear();
                        arrays.addAll(deviceList);
                    }
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Empty by default, so the screen starts with no devices unless the extras replace these.
     */
    private Map<String, Integer> authorityMap = new HashMap<>();
    private List<DeviceBean> deviceList = new ArrayList<>();
    /**
     * Shown list, handed to the adapter at creation; the filter refills it in place and then calls
     * notifyDataSetChanged.
     */
    private List<DeviceBean> arrays = new ArrayList<>();
}
