/*
 * Loads a device's alarm push settings from the server, shows them in a form, lets the user edit
 * them and posts them back. The form covers alarm items, push interval, push count, three daily
 * status hours and up to five email contacts. The DeviceBean arrives through getInstance's
 * arguments and is read in onCreate. onCreateView inflates the layout once, wires every listener
 * and calls getPushconfig, whose success callback replaces pushConfigVo, fills the widgets through
 * initData and rebuilds the alarm-name maps and push-bit strings that the alarm-item dialog later
 * edits. onResume locks or unlocks panels by comparing the stored authLevel with the device's
 * authority levels. The save button runs setPushconfig, which validates through prepareData before
 * turning pushConfigVo into request parameters.
 */
package com.torritro.f.ch.unit.device;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.Date;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.PushConfigModelOld;
import com.torritro.f.ch.unit.model.ApiAlarmPushConfigVo;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.MapUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;

/**
 * Relies on members inherited from BaseFragment that are not declared here: mContext,
 * mOkHttpHelper, paramsMap, addLoad, removeLoad and relogin. All network calls go through
 * APIActionOld with the shared paramsMap.
 */
public class DevPushSetFragmentOld extends BaseFragment {

    private View view;
    /**
     * Working copy of the push configuration. It is a blank instance until getPushconfig succeeds,
     * then the object parsed from the server; the alarm dialog and prepareData change it in place
     * and setPushconfig sends it field by field.
     */
    private ApiAlarmPushConfigVo pushConfigVo;
    /**
     * Read from the fragment arguments in onCreate. Its guid and subuid identify the device in the
     * load request, and its authority map supplies the TIMING_PUSH and REMOTE_ALARM levels used
     * for the badge and the feature locks.
     */
    private DeviceBean device;
    private AppCompatButton acb_save;

    private LinearLayout ll_status_push_setting;
    private ImageView iv_status_push_level;

    /**
     * Containers for contact rows 2 to 5. Row 1 has no container field, so it cannot be hidden;
     * later rows are revealed by the previous row's add button, or by initData when stored data
     * fills them.
     */
    private LinearLayout ll_contact_2, ll_contact_3, ll_contact_4, ll_contact_5;
    private TextView tv_contact_delete_1, tv_contact_add_1, tv_contact_delete_2, tv_contact_add_2;
    private TextView tv_contact_delete_3, tv_contact_add_3, tv_contact_delete_4, tv_contact_add_4;
    private TextView tv_contact_delete_5;
    private EditText et_contact_name_1, et_contact_number_1, et_contact_name_2, et_contact_number_2;
    private EditText et_contact_name_3, et_contact_number_3, et_contact_name_4, et_contact_number_4;
    private EditText et_contact_name_5, et_contact_number_5;

    /**
     * Containers for email rows 2 to 5, handled the same way as the contact rows: the previous
     * row's add button or initData shows them, and their own delete button hides them.
     */
    private LinearLayout ll_email_2, ll_email_3, ll_email_4, ll_email_5;
    private TextView tv_email_delete_1, tv_email_add_1, tv_email_delete_2, tv_email_add_2;
    private TextView tv_email_delete_3, tv_email_add_3, tv_email_delete_4, tv_email_add_4;
    private TextView tv_email_delete_5;
    private EditText et_email_name_1, et_email_number_1, et_email_name_2, et_email_number_2;
    private EditText et_email_name_3, et_email_number_3, et_email_name_4, et_email_number_4;
    private EditText et_email_name_5, et_email_number_5;

    /* vip check */
    private LinearLayout linVipExpired, linVip;
    /**
     * Inside the expired panel; onResume fills it with auth_tip formatted with the required tier
     * name when authLevel is below the device's REMOTE_ALARM level.
     */
    private TextView tv_vip_tip;

    private LinearLayout ll_alarm_item_setting, ll_alarm_push_interval, ll_alarm_push_number;
    private TextView tv_alarm_item_setting, tv_alarm_push_interval, tv_alarm_push_number;

    private LinearLayout ll_status_push_1, ll_status_push_2, ll_status_push_3;
    private TextView tv_status_push_1, tv_status_push_2, tv_status_push_3;

    private LinearLayout ll_sms_setting;
    private TextView tv_sms_info;
    private Switch cb_sms_push_check;

    private Switch cb_email_push_check;

    /**
     * Private preferences file APP_DATA_KEY. It is read for credentials when the view is first
     * built and for the VIP and auth levels on every resume.
     */
    private SharedPreferences sp;
    public String username, password;
    public boolean isVip;
    public int vipLevel;
    /**
     * Compared in onResume against the device's per-feature authority levels; a value below a
     * feature's level locks that feature's part of the screen.
     */
    public int authLevel;

    /**
     * Stores the device as a Serializable argument so that onCreate can read it back, including
     * after the system recreates the fragment from its saved arguments.
     */
    public static DevPushSetFragmentOld getInstance(DeviceBean device) {
        DevPushSetFragmentOld sf = new DevPushSetFragmentOld();
        Bundle b = new Bundle();
        b.putSerializable("device", device);
        sf.setArguments(b);
        return sf;
    }

    /**
     * Each map takes an alarm display name to its index in the matching name array from the
     * server. That index, not the name, is what goes into the push-bit strings, and empty names
     * are never put in.
     */
    private Map<String, Integer> alarmMap, alarmExtMap, alarmExt2Map;
    private String[] alarmAllParamNames, alarmExtAllParamNames, alarmExt2AllParamNames;
    /**
     * Parallel to the name arrays: element i says whether name i is selected. When the server
     * sends no selection list, every non-empty name starts out selected.
     */
    private Boolean[] alarmSelectParamValues, alarmExtSelectParamValues, alarmExt2SelectParamValues;
    /**
     * Semicolon-terminated lists of selected indexes; for example, indexes 0 and 2 selected give
     * "0;2;". They are built in getPushconfig, rebuilt by the alarm dialog and sent as separate
     * top-level parameters on save.
     */
    private String alarmPushBit = "", alarmExtPushBit = "", alarmExt2PushBit = "";

    /**
     * Called last in the load path. initData hides this row first, so the row only reappears when
     * the load callback gets as far as this call.
     */
    private void initAlarmItem(String alarmItem) {
        ll_alarm_item_setting.setVisibility(View.VISIBLE);
        tv_alarm_item_setting.setText(alarmItem);
    }

    /**
     * Spinner shown only while the save request is running; the load request uses the inherited
     * addLoad and removeLoad instead.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Option lists for the single pickers. They are replaced by resource arrays when the view is
     * built (interval and count) or on resume (status hours).
     */
    private List<CharSequence> alarmPushIntervalList = new ArrayList<>();
    private List<CharSequence> alarmPushCountList = new ArrayList<>();
    private List<CharSequence> alarmPushTimeList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must be created through getInstance. Otherwise getArguments()
        // returns null and this line throws before any view exists.
        device = (DeviceBean) getArguments().getSerializable("device");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The inflated view is cached in a field. Returning to this fragment reuses the same
        // widgets with their current contents and skips both the listener wiring and the reload
        // below.
        if (view == null) {
            // Inflated with a null parent, so the XML root's layout parameters are not resolved
            // against the container.
            view = inflater.inflate(R.layout.fragment_device_push_setting_old, null);
            sp = getActivity().getSharedPreferences("APP_DATA_KEY", getActivity().MODE_PRIVATE);
            username = sp.getString("username", "");
            password = sp.getString("password", "");

            linVipExpired = view.findViewById(R.id.linVipExpired);
            tv_vip_tip = view.findViewById(R.id.tv_vip_tip);
            linVip = view.findViewById(R.id.linVip);

            // Placeholder so that code reading the configuration before the server answers finds
            // an object rather than null; the load callback replaces it.
            pushConfigVo = new ApiAlarmPushConfigVo();
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

            ll_alarm_item_setting = view.findViewById(R.id.ll_alarm_item_setting);
            tv_alarm_item_setting = view.findViewById(R.id.tv_alarm_item_setting);

            ll_alarm_push_interval = view.findViewById(R.id.ll_alarm_push_interval);
            tv_alarm_push_interval = view.findViewById(R.id.tv_alarm_push_interval);

            ll_alarm_push_number = view.findViewById(R.id.ll_alarm_push_number);
            tv_alarm_push_number = view.findViewById(R.id.tv_alarm_push_number);

            ll_status_push_setting = view.findViewById(R.id.ll_status_push_setting);
            iv_status_push_level = view.findViewById(R.id.iv_status_push_level);
            // The authority value is cast and unboxed to int, so the map must hold TIMING_PUSH as
            // an Integer. Levels 3, 2 and 1 pick a tier badge, and any other level hides the
            // badge.
            int pushServiceLv = (int) device.getAuthorityMap().get("TIMING_PUSH");
            if (pushServiceLv == 3) {
                iv_status_push_level.setVisibility(View.VISIBLE);
                iv_status_push_level.setImageResource(R.mipmap.ic_svip);
            } else if (pushServiceLv == 2) {
                iv_status_push_level.setVisibility(View.VISIBLE);
                iv_status_push_level.setImageResource(R.mipmap.ic_v2);
            } else if (pushServiceLv == 1) {
                iv_status_push_level.setVisibility(View.VISIBLE);
                iv_status_push_level.setImageResource(R.mipmap.ic_v1);
            } else {
                iv_status_push_level.setVisibility(View.GONE);
            }

            ll_status_push_1 = view.findViewById(R.id.ll_status_push_1);
            tv_status_push_1 = view.findViewById(R.id.tv_status_push_1);

            ll_status_push_2 = view.findViewById(R.id.ll_status_push_2);
            tv_status_push_2 = view.findViewById(R.id.tv_status_push_2);

            ll_status_push_3 = view.findViewById(R.id.ll_status_push_3);
            tv_status_push_3 = view.findViewById(R.id.tv_status_push_3);

            ll_sms_setting = view.findViewById(R.id.ll_sms_setting);
            tv_sms_info = view.findViewById(R.id.tv_sms_info);
            cb_sms_push_check = view.findViewById(R.id.cb_sms_push_check);
            cb_sms_push_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });


            et_contact_name_1 = view.findViewById(R.id.et_contact_name_1);
            et_contact_number_1 = view.findViewById(R.id.et_contact_number_1);

            et_contact_name_2 = view.findViewById(R.id.et_contact_name_2);
            et_contact_number_2 = view.findViewById(R.id.et_contact_number_2);

            et_contact_name_3 = view.findViewById(R.id.et_contact_name_3);
            et_contact_number_3 = view.findViewById(R.id.et_contact_number_3);

            et_contact_name_4 = view.findViewById(R.id.et_contact_name_4);
            et_contact_number_4 = view.findViewById(R.id.et_contact_number_4);

            et_contact_name_5 = view.findViewById(R.id.et_contact_name_5);
            et_contact_number_5 = view.findViewById(R.id.et_contact_number_5);

            cb_email_push_check = view.findViewById(R.id.cb_email_push_check);
            cb_email_push_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });

            et_email_name_1 = view.findViewById(R.id.et_email_name_1);
            et_email_number_1 = view.findViewById(R.id.et_email_address_1);

            et_email_name_2 = view.findViewById(R.id.et_email_name_2);
            et_email_number_2 = view.findViewById(R.id.et_email_address_2);

            et_email_name_3 = view.findViewById(R.id.et_email_name_3);
            et_email_number_3 = view.findViewById(R.id.et_email_address_3);

            et_email_name_4 = view.findViewById(R.id.et_email_name_4);
            et_email_number_4 = view.findViewById(R.id.et_email_address_4);

            et_email_name_5 = view.findViewById(R.id.et_email_name_5);
            et_email_number_5 = view.findViewById(R.id.et_email_address_5);

            acb_save = view.findViewById(R.id.acb_save);

            // The SMS section is hidden whatever the data says, although initData still fills its
            // switch, its text and the contact fields.
            ll_sms_setting.setVisibility(View.GONE);

            ll_alarm_item_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the option list. Online and offline come first, and only when
                    // connType is 0; then come the names from alarmMap, alarmExtMap and
                    // alarmExt2Map in each HashMap's iteration order. Dialog positions are
                    // therefore not the server's indexes, and names are mapped back to indexes
                    // through the maps on confirm.
                    List<String> buf = new ArrayList<>();
                    if (pushConfigVo.getConnType() == 0) {
                        buf.add(getString(R.string.alarm_online));
                        buf.add(getString(R.string.alarm_offline));
                    }
                    if (alarmMap != null && !alarmMap.isEmpty()) {
                        Iterator<String> it = alarmMap.keySet().iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            buf.add(key);
                        }
                    }

                    if (alarmExtMap != null && !alarmExtMap.isEmpty()) {
                        Iterator<String> it = alarmExtMap.keySet().iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            buf.add(key);
                        }
                    }

                    if (alarmExt2Map != null && !alarmExt2Map.isEmpty()) {
                        Iterator<String> it = alarmExt2Map.keySet().iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            buf.add(key);
                        }
                    }

                    String[] allParams = buf.toArray(new String[buf.size()]);
                    List<Integer> selectParamBuf = new ArrayList<>();
                    // The current selection is recovered from the label text, which the dialog and
                    // getPushconfig both write as items joined by "; ".
                    String selectAlarms = tv_alarm_item_setting.getText().toString();
                    // Every non-empty label ends with "; ", so even a single item passes this
                    // test. For example, "A; C; " splits into [A, C] because split drops the
                    // trailing empty piece, and the positions of A and C in allParams are
                    // pre-checked.
                    if (!TextUtils.isEmpty(selectAlarms) && selectAlarms.contains("; ")) {
                        String[] selectAlarmArr = selectAlarms.split("; ");
                        for (int i = 0; i < allParams.length; i++) {
                            String allParam = allParams[i];
                            for (int j = 0; j < selectAlarmArr.length; j++) {
                                if (allParam.equals(selectAlarmArr[j])) {
                                    selectParamBuf.add(i);
                                }
                            }
                        }
                    }
                    Integer[] selectParamArr = selectParamBuf.toArray(new Integer[selectParamBuf.size()]);
                    // Multi-choice dialog over allParams with the recovered positions pre-checked.
                    // Its callback receives the checked positions and their texts, and everything
                    // below works from the texts.
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.alarm_items)
                            .items(allParams)
                            .itemsColorRes(R.color.colorPrimary)
                            .itemsCallbackMultiChoice(selectParamArr, new MaterialDialog.ListCallbackMultiChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                    // Rebuilds the label as each checked text followed by "; ",
                                    // the same format that the pre-check step parses the next time
                                    // the dialog opens.
                                    StringBuilder buf = new StringBuilder();
                                    if (text != null && text.length > 0) {
                                        for (CharSequence tt : text) {
                                            buf.append(tt).append("; ");
                                        }
                                        // Online and offline are boolean flags on pushConfigVo
                                        // rather than indexes, so they are decided by searching
                                        // the joined label for their display texts.
                                        if (pushConfigVo.getConnType() == 0) {
                                            String alarms = buf.toString();
                                            if (alarms.contains(getString(R.string.alarm_online))) {
                                                pushConfigVo.setPushOnline(true);
                                            } else {
                                                pushConfigVo.setPushOnline(false);
                                            }
                                            if (alarms.contains(getString(R.string.alarm_offline))) {
                                                pushConfigVo.setPushOffline(true);
                                            } else {
                                                pushConfigVo.setPushOffline(false);
                                            }
                                        }
                                        // Turns checked names back into server indexes: for each
                                        // map key that equals a checked text, its index is
                                        // appended with ";". For example, alarmMap {A=0, C=2} with
                                        // both checked gives "0;2;" or "2;0;", depending on
                                        // HashMap iteration order.
                                        if (alarmMap != null && !alarmMap.isEmpty()) {
                                            StringBuilder pushBitBuf = new StringBuilder();
                                            Iterator<String> it = alarmMap.keySet().iterator();
                                            while (it.hasNext()) {
                                                String key = it.next();
                                                for (CharSequence tt : text) {
                                                    if (key.equals(tt)) {
                                                        int paramIndex = alarmMap.get(key);
                                                        pushBitBuf.append(paramIndex).append(";");
                                                    }
                                                }
                                            }
                                            // Assigned only when the map exists and is non-empty;
                                            // otherwise the previous push-bit string is kept
                                            // unchanged.
                                            alarmPushBit = pushBitBuf.toString();
                                        }

                                        if (alarmExtMap != null && !alarmExtMap.isEmpty()) {
                                            StringBuilder pushBitBuf = new StringBuilder();
                                            Iterator<String> it = alarmExtMap.keySet().iterator();
                                            while (it.hasNext()) {
                                                String key = it.next();
                                                for (CharSequence tt : text) {
                                                    if (key.equals(tt)) {
                                                        int paramIndex = alarmExtMap.get(key);
                                                        pushBitBuf.append(paramIndex).append(";");
                                                    }
                                                }
                                            }
                                            alarmExtPushBit = pushBitBuf.toString();
                                        }

                                        if (alarmExt2Map != null && !alarmExt2Map.isEmpty()) {
                                            StringBuilder pushBitBuf = new StringBuilder();
                                            Iterator<String> it = alarmExt2Map.keySet().iterator();
                                            while (it.hasNext()) {
                                                String key = it.next();
                                                for (CharSequence tt : text) {
                                                    if (key.equals(tt)) {
                                                        int paramIndex = alarmExt2Map.get(key);
                                                        pushBitBuf.append(paramIndex).append(";");
                                                    }
                                                }
                                            }
                                            alarmExt2PushBit = pushBitBuf.toString();
                                        }
                                    } else {
                                        // Nothing checked clears both flags and all three push-bit
                                        // strings, and the label below becomes empty.
                                        pushConfigVo.setPushOnline(false);
                                        pushConfigVo.setPushOffline(false);
                                        alarmPushBit = "";
                                        alarmExtPushBit = "";
                                        alarmExt2PushBit = "";
                                    }

                                    // The label is the only record of the selection used for the
                                    // next pre-check. prepareData does not read it, because the
                                    // flags and push bits have already been updated above.
                                    tv_alarm_item_setting.setText(buf.toString());
                                    return true;
                                }
                            })
                            .positiveText(R.string.label_input_add_device_sure)
                            .negativeText(R.string.cancel)
                            .show();
                }
            });

            // The picker receives the TextView to fill. prepareData later parses that text back
            // into minutes, so each entry must be a number followed by either the push_interval_h
            // or the push_interval_m unit text.
            alarmPushIntervalList = Arrays.asList(getResources().getTextArray(R.array.alarm_push_interval));
            ll_alarm_push_interval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerUtils.onSinglePicker(getActivity(), tv_alarm_push_interval, alarmPushIntervalList);
                }
            });

            // prepareData expects the chosen count text to be a bare integer plus the
            // push_interval_time unit, since whatever remains after removing the unit goes through
            // Integer.parseInt.
            alarmPushCountList = Arrays.asList(getResources().getTextArray(R.array.alarm_push_number));
            ll_alarm_push_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerUtils.onSinglePicker(getActivity(), tv_alarm_push_number, alarmPushCountList);
                }
            });

            acb_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save runs validation and the request in one step; nothing is sent when
                    // prepareData returns false.
                    setPushconfig();
                }
            });

            // Row 1's delete only clears its two fields, because row 1 has no container to hide.
            tv_contact_delete_1 = view.findViewById(R.id.tv_contact_delete_1);
            tv_contact_delete_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_contact_name_1.setText("");
                    et_contact_number_1.setText("");
                }
            });
            tv_contact_add_1 = view.findViewById(R.id.tv_contact_add_1);
            // The listener reads ll_contact_2 when clicked, by which time the lookup just below
            // has assigned it. The same holds for each add button and the next row's container.
            tv_contact_add_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_contact_2.setVisibility(View.VISIBLE);
                }
            });
            ll_contact_2 = view.findViewById(R.id.ll_contact_2);
            tv_contact_delete_2 = view.findViewById(R.id.tv_contact_delete_2);
            // Hiding a middle row leaves the later rows as they are, so the visible rows can have
            // gaps; initData shows rows again from stored data the next time the view is built.
            tv_contact_delete_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_contact_name_2.setText("");
                    et_contact_number_2.setText("");
                    ll_contact_2.setVisibility(View.GONE);
                }
            });

            tv_contact_add_2 = view.findViewById(R.id.tv_contact_add_2);
            tv_contact_add_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_contact_3.setVisibility(View.VISIBLE);
                }
            });
            ll_contact_3 = view.findViewById(R.id.ll_contact_3);
            tv_contact_delete_3 = view.findViewById(R.id.tv_contact_delete_3);
            tv_contact_delete_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_contact_name_3.setText("");
                    et_contact_number_3.setText("");
                    ll_contact_3.setVisibility(View.GONE);
                }
            });

            tv_contact_add_3 = view.findViewById(R.id.tv_contact_add_3);
            tv_contact_add_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_contact_4.setVisibility(View.VISIBLE);
                }
            });
            ll_contact_4 = view.findViewById(R.id.ll_contact_4);
            tv_contact_delete_4 = view.findViewById(R.id.tv_contact_delete_4);
            tv_contact_delete_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_contact_name_4.setText("");
                    et_contact_number_4.setText("");
                    ll_contact_4.setVisibility(View.GONE);
                }
            });

            tv_contact_add_4 = view.findViewById(R.id.tv_contact_add_4);
            tv_contact_add_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_contact_5.setVisibility(View.VISIBLE);
                }
            });
            ll_contact_5 = view.findViewById(R.id.ll_contact_5);
            tv_contact_delete_5 = view.findViewById(R.id.tv_contact_delete_5);
            tv_contact_delete_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_contact_name_5.setText("");
                    et_contact_number_5.setText("");
                    ll_contact_5.setVisibility(View.GONE);
                }
            });

            // Email rows work like the contact rows: add reveals the next row, and delete clears
            // name and address and, for rows 2 to 5, hides the row.
            tv_email_delete_1 = view.findViewById(R.id.tv_email_delete_1);
            tv_email_delete_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_email_name_1.setText("");
                    et_email_number_1.setText("");
                }
            });
            tv_email_add_1 = view.findViewById(R.id.tv_email_add_1);
            tv_email_add_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_email_2.setVisibility(View.VISIBLE);
                }
            });
            ll_email_2 = view.findViewById(R.id.ll_email_2);
            tv_email_delete_2 = view.findViewById(R.id.tv_email_delete_2);
            // Clearing matters more than hiding here. prepareData reads all five email rows by
            // their text, whatever their visibility, so a hidden row that still held text would be
            // validated and saved.
            tv_email_delete_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_email_name_2.setText("");
                    et_email_number_2.setText("");
                    ll_email_2.setVisibility(View.GONE);
                }
            });

            tv_email_add_2 = view.findViewById(R.id.tv_email_add_2);
            tv_email_add_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_email_3.setVisibility(View.VISIBLE);
                }
            });
            ll_email_3 = view.findViewById(R.id.ll_email_3);
            tv_email_delete_3 = view.findViewById(R.id.tv_email_delete_3);
            tv_email_delete_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_email_name_3.setText("");
                    et_email_number_3.setText("");
                    ll_email_3.setVisibility(View.GONE);
                }
            });

            tv_email_add_3 = view.findViewById(R.id.tv_email_add_3);
            tv_email_add_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_email_4.setVisibility(View.VISIBLE);
                }
            });
            ll_email_4 = view.findViewById(R.id.ll_email_4);
            tv_email_delete_4 = view.findViewById(R.id.tv_email_delete_4);
            tv_email_delete_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_email_name_4.setText("");
                    et_email_number_4.setText("");
                    ll_email_4.setVisibility(View.GONE);
                }
            });

            tv_email_add_4 = view.findViewById(R.id.tv_email_add_4);
            tv_email_add_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_email_5.setVisibility(View.VISIBLE);
                }
            });
            ll_email_5 = view.findViewById(R.id.ll_email_5);
            tv_email_delete_5 = view.findViewById(R.id.tv_email_delete_5);
            tv_email_delete_5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_email_name_5.setText("");
                    et_email_number_5.setText("");
                    ll_email_5.setVisibility(View.GONE);
                }
            });

            // Loads once per view creation; on success it runs initData and rebuilds the alarm
            // maps and label.
            getPushconfig();
        }
        return view;
    }

    /**
     * Copies pushConfigVo into the widgets, using defaults for missing values. It is called only
     * from the load success path, before the alarm maps are rebuilt.
     */
    private void initData() {
        // Hidden here and shown again by initAlarmItem, so an early return in the load callback
        // leaves the alarm-item row hidden.
        ll_alarm_item_setting.setVisibility(View.GONE);
        Integer s = pushConfigVo.getSmsPushLimit();
        if (s == null) s = 0;
        int t = pushConfigVo.getSmsPushCount() == null ? 0 : pushConfigVo.getSmsPushCount();
        // Remaining SMS count: a limit of 100 with 30 already sent shows 70 remaining out of 100.
        // A null limit or count is treated as 0.
        int num = s - t;
        tv_sms_info.setText("剩余" + num + "条/共" + s + "条");

        Integer pushInterval = pushConfigVo.getPushInterval();
        // A null or 0 interval defaults to 10 minutes. Values under 60 are shown in minutes; whole
        // hours are shown as an int, so 120 gives 2; other values are shown as a float, so 90
        // gives 1.5. prepareData parses both forms back.
        if (pushInterval == null || pushInterval == 0) pushInterval = 10;
        if (pushInterval < 60) {
            tv_alarm_push_interval.setText(pushInterval + " " + getString(R.string.push_interval_m));
        } else {
            if (pushInterval % 60 != 0) {
                float hour = (pushInterval / 60f) * 10 / 10;
                tv_alarm_push_interval.setText(hour + " " + getString(R.string.push_interval_h));
            } else {
                tv_alarm_push_interval.setText(pushInterval / 60 + " " + getString(R.string.push_interval_h));
            }
        }
        // The count defaults to 3 when the server sends null or 0.
        int pushLimit = 3;
        if (pushConfigVo.getPushLimit() != null && pushConfigVo.getPushLimit() != 0) {
            pushLimit = pushConfigVo.getPushLimit();
        }
        tv_alarm_push_number.setText(pushLimit + " " + getString(R.string.push_interval_time));

        // Status hours: null or negative shows the unset title. A stored hour of 0 is displayed as
        // 24:00, and prepareData maps 24 back to 0, so midnight survives a round trip.
        int pushHour1 = pushConfigVo.getPushHour1() == null ? -1 : pushConfigVo.getPushHour1();
        if (pushHour1 < 0) {
            tv_status_push_1.setText(getString(R.string.push_status_title));
        } else {
            if (pushHour1 == 0) pushHour1 = 24;
            tv_status_push_1.setText(pushHour1 + ":00");
        }

        int pushHour2 = pushConfigVo.getPushHour2() == null ? -1 : pushConfigVo.getPushHour2();
        if (pushHour2 < 0) {
            tv_status_push_2.setText(getString(R.string.push_status_title));
        } else {
            if (pushHour2 == 0) pushHour2 = 24;
            tv_status_push_2.setText(pushHour2 + ":00");
        }

        int pushHour3 = pushConfigVo.getPushHour3() == null ? -1 : pushConfigVo.getPushHour3();
        if (pushHour3 < 0) {
            tv_status_push_3.setText(getString(R.string.push_status_title));
        } else {
            if (pushHour3 == 0) pushHour3 = 24;
            tv_status_push_3.setText(pushHour3 + ":00");
        }

        cb_sms_push_check.setChecked(pushConfigVo.getPushSms());
        et_contact_name_1.setText(pushConfigVo.getSmsUser1());
        et_contact_number_1.setText(pushConfigVo.getSmsPhone1());
        // A slot counts as filled only when both name and phone are non-empty, and a filled later
        // slot also forces every earlier row visible. The checks run from 2 to 5, so with only
        // slot 4 filled, rows 2 and 3 are first hidden, then shown again by the slot 4 branch,
        // while row 5 stays hidden.
        if (!TextUtils.isEmpty(pushConfigVo.getSmsUser2()) && !TextUtils.isEmpty(pushConfigVo.getSmsPhone2())) {
            ll_contact_2.setVisibility(View.VISIBLE);
            et_contact_name_2.setText(pushConfigVo.getSmsUser2());
            et_contact_number_2.setText(pushConfigVo.getSmsPhone2());
        } else {
            ll_contact_2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pushConfigVo.getSmsUser3()) && !TextUtils.isEmpty(pushConfigVo.getSmsPhone3())) {
            ll_contact_2.setVisibility(View.VISIBLE);
            ll_contact_3.setVisibility(View.VISIBLE);
            et_contact_name_3.setText(pushConfigVo.getSmsUser3());
            et_contact_number_3.setText(pushConfigVo.getSmsPhone3());
        } else {
            ll_contact_3.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pushConfigVo.getSmsUser4()) && !TextUtils.isEmpty(pushConfigVo.getSmsPhone4())) {
            ll_contact_2.setVisibility(View.VISIBLE);
            ll_contact_3.setVisibility(View.VISIBLE);
            ll_contact_4.setVisibility(View.VISIBLE);
            et_contact_name_4.setText(pushConfigVo.getSmsUser4());
            et_contact_number_4.setText(pushConfigVo.getSmsPhone4());
        } else {
            ll_contact_4.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pushConfigVo.getSmsUser5()) && !TextUtils.isEmpty(pushConfigVo.getSmsPhone5())) {
            ll_contact_2.setVisibility(View.VISIBLE);
            ll_contact_3.setVisibility(View.VISIBLE);
            ll_contact_4.setVisibility(View.VISIBLE);
            ll_contact_5.setVisibility(View.VISIBLE);
            et_contact_name_5.setText(pushConfigVo.getSmsUser5());
            et_contact_number_5.setText(pushConfigVo.getSmsPhone5());
        } else {
            ll_contact_5.setVisibility(View.GONE);
        }

        cb_email_push_check.setChecked(pushConfigVo.getPushEmail());
        et_email_name_1.setText(pushConfigVo.getEmailUser1());
        et_email_number_1.setText(pushConfigVo.getEmailAddress1());
        // Same cascading visibility as the contact rows, with the email address taking the place
        // of the phone number.
        if (!TextUtils.isEmpty(pushConfigVo.getEmailUser2()) && !TextUtils.isEmpty(pushConfigVo.getEmailAddress2())) {
            ll_email_2.setVisibility(View.VISIBLE);
            et_email_name_2.setText(pushConfigVo.getEmailUser2());
            et_email_number_2.setText(pushConfigVo.getEmailAddress2());
        } else {
            ll_email_2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pushConfigVo.getEmailUser3()) && !TextUtils.isEmpty(pushConfigVo.getEmailAddress3())) {
            ll_email_2.setVisibility(View.VISIBLE);
            ll_email_3.setVisibility(View.VISIBLE);
            et_email_name_3.setText(pushConfigVo.getEmailUser3());
            et_email_number_3.setText(pushConfigVo.getEmailAddress3());
        } else {
            ll_email_3.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pushConfigVo.getEmailUser4()) && !TextUtils.isEmpty(pushConfigVo.getEmailAddress4())) {
            ll_email_2.setVisibility(View.VISIBLE);
            ll_email_3.setVisibility(View.VISIBLE);
            ll_email_4.setVisibility(View.VISIBLE);
            et_email_name_4.setText(pushConfigVo.getEmailUser4());
            et_email_number_4.setText(pushConfigVo.getEmailAddress4());
        } else {
            ll_email_4.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(pushConfigVo.getEmailUser5()) && !TextUtils.isEmpty(pushConfigVo.getEmailAddress5())) {
            ll_email_2.setVisibility(View.VISIBLE);
            ll_email_3.setVisibility(View.VISIBLE);
            ll_email_4.setVisibility(View.VISIBLE);
            ll_email_5.setVisibility(View.VISIBLE);
            et_email_name_5.setText(pushConfigVo.getEmailUser5());
            et_email_number_5.setText(pushConfigVo.getEmailAddress5());
        } else {
            ll_email_5.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the email rows in order and copies the form into pushConfigVo. On the first
     * invalid row it shows a toast and returns false; the rows before it have already been written
     * into pushConfigVo by then.
     */
    private boolean prepareData() {
        String name1 = et_contact_name_1.getText().toString();
        String number1 = et_contact_number_1.getText().toString();
        pushConfigVo.setSmsUser1("");
        pushConfigVo.setSmsPhone1("");
        pushConfigVo.setSmsUser2("");
        pushConfigVo.setSmsPhone2("");
        pushConfigVo.setSmsUser3("");
        pushConfigVo.setSmsPhone3("");
        pushConfigVo.setSmsUser4("");
        pushConfigVo.setSmsPhone4("");
        pushConfigVo.setSmsUser5("");
        pushConfigVo.setSmsPhone5("");
        // Collects accepted addresses, each followed by ";", so later rows can be checked for
        // duplicates.
        StringBuilder buf = new StringBuilder();

        String eName1 = et_email_name_1.getText().toString();
        String eNumber1 = et_email_number_1.getText().toString();
        // Rules for each row: if both fields are empty, the slot is cleared. Otherwise the name is
        // required, the address is required, the address must pass FormatCheckUtil.isEmail, and it
        // must not repeat an earlier row. The row number is passed as the argument to the toast
        // strings.
        if (TextUtils.isEmpty(eName1) && TextUtils.isEmpty(eNumber1)) {
            pushConfigVo.setEmailUser1("");
            pushConfigVo.setEmailAddress1("");
        } else {
            if (TextUtils.isEmpty(eName1)) {
                Toast.makeText(mContext, getString(R.string.toast_email_name_empty_1, "1"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(eNumber1)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_empty_1, "1"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!FormatCheckUtil.isEmail(eNumber1)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_illegal_1, "1"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if ((";" + buf).contains(";" + eNumber1 + ";")) {
                Toast.makeText(mContext, R.string.toast_email_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }
            pushConfigVo.setEmailUser1(eName1);
            pushConfigVo.setEmailAddress1(eNumber1);
            buf.append(eNumber1).append(";");
        }
        // Rows 2 to 5 repeat row 1's rules. Gaps are allowed: row 2 empty with row 3 filled saves
        // slot 2 empty and slot 3 filled.
        String eName2 = et_email_name_2.getText().toString();
        String eNumber2 = et_email_number_2.getText().toString();
        if (TextUtils.isEmpty(eName2) && TextUtils.isEmpty(eNumber2)) {
            pushConfigVo.setEmailUser2("");
            pushConfigVo.setEmailAddress2("");
        } else {
            if (TextUtils.isEmpty(eName2)) {
                Toast.makeText(mContext, getString(R.string.toast_email_name_empty_1, "2"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(eNumber2)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_empty_1, "2"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!FormatCheckUtil.isEmail(eNumber2)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_illegal_1, "2"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if ((";" + buf).contains(";" + eNumber2 + ";")) {
                Toast.makeText(mContext, R.string.toast_email_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }
            pushConfigVo.setEmailUser2(eName2);
            pushConfigVo.setEmailAddress2(eNumber2);
            buf.append(eNumber2).append(";");
        }
        String eName3 = et_email_name_3.getText().toString();
        String eNumber3 = et_email_number_3.getText().toString();
        if (TextUtils.isEmpty(eName3) && TextUtils.isEmpty(eNumber3)) {
            pushConfigVo.setEmailUser3("");
            pushConfigVo.setEmailAddress3("");
        } else {
            if (TextUtils.isEmpty(eName3)) {
                Toast.makeText(mContext, getString(R.string.toast_email_name_empty_1, "3"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(eNumber3)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_empty_1, "3"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!FormatCheckUtil.isEmail(eNumber3)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_illegal_1, "3"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if ((";" + buf).contains(";" + eNumber3 + ";")) {
                Toast.makeText(mContext, R.string.toast_email_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }
            pushConfigVo.setEmailUser3(eName3);
            pushConfigVo.setEmailAddress3(eNumber3);
            buf.append(eNumber3).append(";");
        }

        String eName4 = et_email_name_4.getText().toString();
        String eNumber4 = et_email_number_4.getText().toString();
        if (TextUtils.isEmpty(eName4) && TextUtils.isEmpty(eNumber4)) {
            pushConfigVo.setEmailUser4("");
            pushConfigVo.setEmailAddress4("");
        } else {
            if (TextUtils.isEmpty(eName4)) {
                Toast.makeText(mContext, getString(R.string.toast_email_name_empty_1, "4"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(eNumber4)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_empty_1, "4"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!FormatCheckUtil.isEmail(eNumber4)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_illegal_1, "4"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if ((";" + buf).contains(";" + eNumber4 + ";")) {
                Toast.makeText(mContext, R.string.toast_email_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }
            pushConfigVo.setEmailUser4(eName4);
            pushConfigVo.setEmailAddress4(eNumber4);
            buf.append(eNumber4).append(";");
        }

        String eName5 = et_email_name_5.getText().toString();
        String eNumber5 = et_email_number_5.getText().toString();
        if (TextUtils.isEmpty(eName5) && TextUtils.isEmpty(eNumber5)) {
            pushConfigVo.setEmailUser5("");
            pushConfigVo.setEmailAddress5("");
        } else {
            if (TextUtils.isEmpty(eName5)) {
                Toast.makeText(mContext, getString(R.string.toast_email_name_empty_1, "5"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (TextUtils.isEmpty(eNumber5)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_empty_1, "5"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!FormatCheckUtil.isEmail(eNumber5)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_illegal_1, "5"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if ((";" + buf).contains(";" + eNumber5 + ";")) {
                Toast.makeText(mContext, R.string.toast_email_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }
            pushConfigVo.setEmailUser5(eName5);
            pushConfigVo.setEmailAddress5(eNumber5);
            buf.append(eNumber5).append(";");
        }


        // The switch states are copied as they are; the SMS switch keeps whatever value initData
        // gave it, because its section is hidden.
        pushConfigVo.setPushSms(cb_sms_push_check.isChecked());

        pushConfigVo.setPushEmail(cb_email_push_check.isChecked());

        // Turns the interval label back into minutes. An hour label with the push_interval_h text
        // removed and trimmed, such as 1.5, is multiplied by 60 to give 90. A minute label is
        // parsed directly. A label containing neither unit leaves the loaded value unchanged.
        String pushInterval = tv_alarm_push_interval.getText().toString();
        if (!TextUtils.isEmpty(pushInterval) && pushInterval.contains(getString(R.string.push_interval_h))) {
            String hourStr = pushInterval.replace(getString(R.string.push_interval_h), "").trim();
            float h = Float.parseFloat(hourStr);
            // The int cast drops any fraction of a minute left after the multiplication.
            int mm = (int) (h * 60);
            pushConfigVo.setPushInterval(mm);
        } else if (!TextUtils.isEmpty(pushInterval) && pushInterval.contains(getString(R.string.push_interval_m))) {
            String mmStr = pushInterval.replace(getString(R.string.push_interval_m), "").trim();
            int mm = Integer.parseInt(mmStr);
            pushConfigVo.setPushInterval(mm);
        }

        // A count label such as 5 followed by the unit text is stored as 5. A label without the
        // unit leaves the loaded limit unchanged.
        String pushLimit = tv_alarm_push_number.getText().toString();
        if (!TextUtils.isEmpty(pushLimit) && pushLimit.contains(getString(R.string.push_interval_time))) {
            String pCountStr = pushLimit.replace(getString(R.string.push_interval_time), "").trim();
            int pCount = Integer.parseInt(pCountStr);
            pushConfigVo.setPushLimit(pCount);
        }

        // Hour labels such as "8:00" become 8, and "24:00" becomes 0. The unset title becomes -1,
        // which matches initData's treatment of negative values as unset.
        String pushH_1 = tv_status_push_1.getText().toString();
        if (!TextUtils.isEmpty(pushH_1) && pushH_1.contains(":00")) {
            String pCountStr = pushH_1.replace(":00", "");
            int pCount = Integer.valueOf(pCountStr);
            if (pCount == 24) {
                pushConfigVo.setPushHour1(0);
            } else {
                pushConfigVo.setPushHour1(pCount);
            }
        } else if (!TextUtils.isEmpty(pushH_1) && pushH_1.contains(getString(R.string.push_status_title))) {
            pushConfigVo.setPushHour1(-1);
        }

        String pushH_2 = tv_status_push_2.getText().toString();
        if (!TextUtils.isEmpty(pushH_2) && pushH_2.contains(":00")) {
            String pCountStr = pushH_2.replace(":00", "");
            int pCount = Integer.valueOf(pCountStr);
            if (pCount == 24) {
                pushConfigVo.setPushHour2(0);
            } else {
                pushConfigVo.setPushHour2(pCount);
            }
        } else if (!TextUtils.isEmpty(pushH_2) && pushH_2.contains(getString(R.string.push_status_title))) {
            pushConfigVo.setPushHour2(-1);
        }

        String pushH_3 = tv_status_push_3.getText().toString();
        if (!TextUtils.isEmpty(pushH_3) && pushH_3.contains(":00")) {
            String pCountStr = pushH_3.replace(":00", "");
            int pCount = Integer.valueOf(pCountStr);
            if (pCount == 24) {
                pushConfigVo.setPushHour3(0);
            } else {
                pushConfigVo.setPushHour3(pCount);
            }
        } else if (!TextUtils.isEmpty(pushH_3) && pushH_3.contains(getString(R.string.push_status_title))) {
            pushConfigVo.setPushHour3(-1);
        }

        // Reaching this point means every email row passed. Interval, count and hours were only
        // updated where their labels matched a known format.
        return true;
    }

    /**
     * Requests the device's push configuration. paramsMap is an inherited map that setPushconfig
     * also uses, so it is cleared before the device keys are added.
     */
    public void getPushconfig() {
        String deviceID = device.getGuid();
        String subid = String.valueOf(device.getSubuid());
        paramsMap.clear();
        paramsMap.put("device.guid", deviceID);
        paramsMap.put("device.subuid", subid);
        APIActionOld.getPushConfig(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // addLoad and removeLoad bracket the request; each of the three completion paths
                // below calls removeLoad once.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                removeLoad();
                // The body is parsed twice: first as a generic response to check for success, then
                // as PushConfigModelOld to read the data.
                BaseResponseModelOld brm = JsonUtils.fromJson(resultStr, BaseResponseModelOld.class);
                if (!brm.isSuccess()) {
                    Object err = brm.getResult();
                    // Only string error results are handled. "login" calls relogin, an empty or
                    // any other string shows the server-error toast, and a non-string result shows
                    // nothing.
                    if (err instanceof String) {
                        String res = (String) err;
                        if (TextUtils.isEmpty(res)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(res)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Skips the update if the fragment is no longer attached, because getString
                    // throws on a detached fragment and the widgets would be stale.
                    if (isAdded()) {
                        PushConfigModelOld pushConfigCodeModel = JsonUtils.fromJson(resultStr, PushConfigModelOld.class);
                        // pushConfigVo is replaced as a whole, so edits made to the blank
                        // placeholder before the response arrived are lost.
                        pushConfigVo = pushConfigCodeModel.getApiAlarmPushConfigVo();
                        initData();
                        StringBuilder pushItems = new StringBuilder();
                        Integer connType = pushConfigVo.getConnType();
                        boolean newAuth = pushConfigCodeModel.isLegacy();
                        // legacy configs with a non-zero connection type show no alarm items
                        if (connType != 0 && newAuth) {
                            return;
                        }

                        // Online and offline go first in the label, matching their place at the
                        // top of the dialog's list.
                        if (connType == 0) {
                            if (pushConfigVo.getPushOnline()) {
                                pushItems.append(getString(R.string.alarm_online)).append("; ");
                            }
                            if (pushConfigVo.getPushOffline()) {
                                pushItems.append(getString(R.string.alarm_offline)).append("; ");
                            }
                        }

                        // The name and selection arrays are refreshed only when isLegacy() is
                        // false. Otherwise only the online and offline items reach the label, and
                        // the maps keep their previous values, which are null on the first load.
                        if (!newAuth) {
                            // Any exception in this block skips the remaining groups and leaves
                            // their arrays as they were; for example, size() throws if a list
                            // getter returns null.
                            try {
                                alarmAllParamNames = new String[pushConfigCodeModel.getAlarmAllParamNames().size()];
                                pushConfigCodeModel.getAlarmAllParamNames().toArray(alarmAllParamNames);
                                if (alarmAllParamNames != null) {
                                    if (pushConfigCodeModel.getAlarmSelectParamValues() != null && pushConfigCodeModel.getAlarmSelectParamValues().size() >= 1) {
                                        alarmSelectParamValues = new Boolean[pushConfigCodeModel.getAlarmSelectParamValues().size()];
                                        pushConfigCodeModel.getAlarmSelectParamValues().toArray(alarmSelectParamValues);
                                    } else {
                                        // With no selection list from the server, every non-empty
                                        // name defaults to selected. Slots for empty names stay
                                        // null and are skipped below because their names are
                                        // empty.
                                        alarmSelectParamValues = new Boolean[alarmAllParamNames.length];
                                        for (int i = 0; i < alarmAllParamNames.length; i++) {
                                            if (!TextUtils.isEmpty(alarmAllParamNames[i])) {
                                                alarmSelectParamValues[i] = true;
                                            }
                                        }
                                    }
                                }

                                alarmExtAllParamNames = new String[pushConfigCodeModel.getAlarmExtAllParamNames().size()];
                                pushConfigCodeModel.getAlarmExtAllParamNames().toArray(alarmExtAllParamNames);
                                if (alarmExtAllParamNames != null) {
                                    if (pushConfigCodeModel.getAlarmExtSelectParamValues() != null && pushConfigCodeModel.getAlarmExtSelectParamValues().size() >= 1) {
                                        alarmExtSelectParamValues = new Boolean[pushConfigCodeModel.getAlarmExtSelectParamValues().size()];
                                        pushConfigCodeModel.getAlarmExtSelectParamValues().toArray(alarmExtSelectParamValues);
                                    } else {
                                        alarmExtSelectParamValues = new Boolean[alarmExtAllParamNames.length];
                                        for (int i = 0; i < alarmExtAllParamNames.length; i++) {
                                            if (!TextUtils.isEmpty(alarmExtAllParamNames[i])) {
                                                alarmExtSelectParamValues[i] = true;
                                            }
                                        }
                                    }
                                }

                                alarmExt2AllParamNames = new String[pushConfigCodeModel.getAlarmExt2AllParamNames().size()];
                                pushConfigCodeModel.getAlarmExt2AllParamNames().toArray(alarmExt2AllParamNames);
                                if (alarmExt2AllParamNames != null) {
                                    if (pushConfigCodeModel.getAlarmExt2SelectParamValues() != null && pushConfigCodeModel.getAlarmExt2SelectParamValues().size() >= 1) {
                                        alarmExt2SelectParamValues = new Boolean[pushConfigCodeModel.getAlarmExt2SelectParamValues().size()];
                                        pushConfigCodeModel.getAlarmExt2SelectParamValues().toArray(alarmExt2SelectParamValues);
                                    } else {
                                        alarmExt2SelectParamValues = new Boolean[alarmExt2AllParamNames.length];
                                        for (int i = 0; i < alarmExt2AllParamNames.length; i++) {
                                            if (!TextUtils.isEmpty(alarmExt2AllParamNames[i])) {
                                                alarmExt2SelectParamValues[i] = true;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Builds the name-to-index map, the initial label and the push-bit
                            // string in one pass. For example, names [A, "", C] with selections
                            // [true, false, true] give alarmMap {A=0, C=2}, label items "A; C; "
                            // and alarmPushBit "0;2;". Element i of the selection array is read
                            // for every non-empty name, so that array must be at least as long as
                            // the name array.
                            if (alarmAllParamNames != null) {
                                alarmMap = new HashMap<>();
                                StringBuilder buf = new StringBuilder();
                                for (int i = 0; i < alarmAllParamNames.length; i++) {
                                    String key = alarmAllParamNames[i];
                                    if (!TextUtils.isEmpty(key)) {
                                        alarmMap.put(key, i);
                                        if (alarmSelectParamValues[i]) {
                                            pushItems.append(key).append("; ");
                                            buf.append(i).append(";");
                                        }
                                    }
                                }
                                alarmPushBit = buf.toString();
                            }
                            // Same pass for the extended alarm group, producing alarmExtMap and
                            // alarmExtPushBit.
                            if (alarmExtAllParamNames != null) {
                                alarmExtMap = new HashMap<>();
                                StringBuilder buf = new StringBuilder();
                                for (int i = 0; i < alarmExtAllParamNames.length; i++) {
                                    String key = alarmExtAllParamNames[i];
                                    if (!TextUtils.isEmpty(key)) {
                                        alarmExtMap.put(key, i);
                                        if (alarmExtSelectParamValues[i]) {
                                            pushItems.append(key).append("; ");
                                            buf.append(i).append(";");
                                        }
                                    }
                                }
                                alarmExtPushBit = buf.toString();
                            }

                            // Same pass for the second extended group, producing alarmExt2Map and
                            // alarmExt2PushBit.
                            if (alarmExt2AllParamNames != null) {
                                alarmExt2Map = new HashMap<>();
                                StringBuilder buf = new StringBuilder();
                                for (int i = 0; i < alarmExt2AllParamNames.length; i++) {
                                    String key = alarmExt2AllParamNames[i];
                                    if (!TextUtils.isEmpty(key)) {
                                        alarmExt2Map.put(key, i);
                                        if (alarmExt2SelectParamValues[i]) {
                                            pushItems.append(key).append("; ");
                                            buf.append(i).append(";");
                                        }
                                    }
                                }
                                alarmExt2PushBit = buf.toString();
                            }
                        }
                        // Shows the alarm-item row with the combined label; the dialog parses this
                        // same text to pre-check items the next time it opens.
                        initAlarmItem(pushItems.toString());
                    }
                }
            }
        });
    }

    /**
     * Re-reads the VIP and auth levels on every resume, so a level changed elsewhere takes effect
     * when the user comes back. Both feature locks below depend on authLevel.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under this page name; onPause ends it under the same name.
        MobclickAgent.onPageStart("推送配置");
        isVip = sp.getBoolean("isVip", false);
        vipLevel = sp.getInt("vipLevel", 0);
        authLevel = sp.getInt("authLevel", 0);
        // REMOTE_ALARM level from the device. When authLevel is below it, the whole settings panel
        // is replaced by the expired panel naming the required tier. Levels 1, 2 and 3 map to
        // Standard, Advanced and Professional, and any other value keeps Standard.
        int alarmService = (int) device.getAuthorityMap().get("REMOTE_ALARM");
        if (authLevel < alarmService) {
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            String alarmServiceStr = "Standard";
            switch (alarmService) {
                case 1:
                    alarmServiceStr = "Standard";   // 1
                    break;
                case 2:
                    alarmServiceStr = "Advanced";    //2
                    break;
                case 3:
                    alarmServiceStr = "Professional";    //3
                    break;
            }
            // auth_tip takes the English tier name as its single format argument.
            tv_vip_tip.setText(String.format(getString(R.string.auth_tip), alarmServiceStr));
        } else {
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
        }

        // TIMING_PUSH controls the three daily status-hour pickers. Below that level, tapping the
        // section only shows a toast naming the required tier; otherwise each row opens a picker
        // over the status_push array.
        int pushService = (int) device.getAuthorityMap().get("TIMING_PUSH");
        if (authLevel < pushService) {
            // Listeners are set again on every resume; setOnClickListener replaces any earlier
            // listener on the same view.
            ll_status_push_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pushServiceStr = "Standard";
                    switch (pushService) {
                        case 1:
                            pushServiceStr = "Standard";   // 1
                            break;
                        case 2:
                            pushServiceStr = "Advanced";    //2
                            break;
                        case 3:
                            pushServiceStr = "Professional";    //3
                            break;
                    }
                    Toast.makeText(getActivity(), String.format(getString(R.string.auth_tip), pushServiceStr), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Entries in status_push must parse in prepareData: each must be either "N:00" or text
            // containing push_status_title.
            alarmPushTimeList = Arrays.asList(getResources().getTextArray(R.array.status_push));
            ll_status_push_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerUtils.onSinglePicker(getActivity(), tv_status_push_1, alarmPushTimeList);
                }
            });
            ll_status_push_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerUtils.onSinglePicker(getActivity(), tv_status_push_2, alarmPushTimeList);
                }
            });
            ll_status_push_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerUtils.onSinglePicker(getActivity(), tv_status_push_3, alarmPushTimeList);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page tracking started in onResume.
        MobclickAgent.onPageEnd("推送配置");
    }


    /**
     * Saves the form. It runs prepareData, turns pushConfigVo into parameters prefixed with
     * "alarmPushConfig.", adds the three push-bit strings and posts them. A validation failure
     * sends nothing.
     */
    public void setPushconfig() {
        boolean perPare = prepareData();
        if (perPare) {
            paramsMap.clear();
            Map<String, String> pushMap = new HashMap<>();
            // Each key returned by MapUtils.object2Map becomes one request parameter, and the
            // value is handled by one of the branches below.
            Map<String, Object> map = MapUtils.object2Map(pushConfigVo);
            Iterator<String> it = map.keySet().iterator();
            // Date fields are sent as "yyyy-MM-dd HH:mm:ss" in GMT+8, so an instant at 00:00 UTC
            // is sent as 08:00 on the same day. A null date is sent as an empty string.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            while (it.hasNext()) {
                String key = it.next();
                // Seven time keys are read through their getters instead of from the map. Each
                // branch ends with continue, so the generic handling below never sees these keys.
                if (key.equals("smsPushLatestTime")) {
                    Date smsPushLatestTime = pushConfigVo.getSmsPushLatestTime();
                    String time = "";
                    if (smsPushLatestTime != null) {
                        time = sdf.format(new java.util.Date(smsPushLatestTime.getTime()));
                    }

                    paramsMap.put("alarmPushConfig." + key, time);
                    continue;
                }
                if (key.equals("pushTime")) {
                    Date sdPushTime = pushConfigVo.getPushTime();
                    String time = "";
                    if (sdPushTime != null) {
                        time = sdf.format(new java.util.Date(sdPushTime.getTime()));
                    }

                    paramsMap.put("alarmPushConfig." + key, time);
                    continue;
                }
                if (key.equals("powerDownPushTime")) {
                    Date powerDownPushTime = pushConfigVo.getPowerDownPushTime();
                    String time = "";
                    if (powerDownPushTime != null) {
                        time = sdf.format(new java.util.Date(powerDownPushTime.getTime()));
                    }

                    paramsMap.put("alarmPushConfig." + key, time);
                    continue;
                }
                if (key.equals("sensorFaultPushTime")) {
                    Date sensorFaultPushTime = pushConfigVo.getSensorFaultPushTime();
                    String time = "";
                    if (sensorFaultPushTime != null) {
                        time = sdf.format(new java.util.Date(sensorFaultPushTime.getTime()));
                    }

                    paramsMap.put("alarmPushConfig." + key, time);
                    continue;
                }

                if (key.equals("pushedHour1")) {
                    Date sdPushTime = pushConfigVo.getPushedHour1();
                    String time = "";
                    if (sdPushTime != null) {
                        time = sdf.format(new java.util.Date(sdPushTime.getTime()));
                    }

                    paramsMap.put("alarmPushConfig." + key, time);
                    continue;
                }

                if (key.equals("pushedHour2")) {
                    Date sdPushTime = pushConfigVo.getPushedHour2();
                    String time = "";
                    if (sdPushTime != null) {
                        time = sdf.format(new java.util.Date(sdPushTime.getTime()));
                    }

                    paramsMap.put("alarmPushConfig." + key, time);
                    continue;
                }

                if (key.equals("pushedHour3")) {
                    Date sdPushTime = pushConfigVo.getPushedHour3();
                    String time = "";
                    if (sdPushTime != null) {
                        time = sdf.format(new java.util.Date(sdPushTime.getTime()));
                    }

                    paramsMap.put("alarmPushConfig." + key, time);
                    continue;
                }

                // Remaining values: a Double is sent as its int part, so 10.0 becomes "10".
                // Everything else goes through string concatenation, which gives "null" for a null
                // value and "true" or "false" for booleans.
                Object obj = map.get(key);
                if (obj instanceof Double) {
                    int intValue = ((Double) obj).intValue();
                    paramsMap.put("alarmPushConfig." + key, intValue + "");
                    continue;
                }
                paramsMap.put("alarmPushConfig." + key, obj + "");
            }

            // Turns a null push-bit string into "" so that the parameter is always present; an
            // empty string stays empty.
            if (TextUtils.isEmpty(alarmPushBit)) {
                alarmPushBit = "";
            }
            if (TextUtils.isEmpty(alarmExtPushBit)) {
                alarmExtPushBit = "";
            }
            if (TextUtils.isEmpty(alarmExt2PushBit)) {
                alarmExt2PushBit = "";
            }
            // The push bits are top-level parameters, outside the alarmPushConfig prefix.
            paramsMap.put("alarmPushBit", alarmPushBit);
            paramsMap.put("alarmExtPushBit", alarmExtPushBit);
            paramsMap.put("alarmExt2PushBit", alarmExt2PushBit);
            APIActionOld.setPushConfig(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                @Override
                public void onRequestBefore() {
                    // Each outcome below dismisses this dialog before doing anything else.
                    mProgressDialog.show();
                }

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
                public void onSuccess(Response response, String resultStr) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    BaseResponseModelOld brm = JsonUtils.fromJson(resultStr, BaseResponseModelOld.class);
                    // Error handling matches getPushconfig: "login" calls relogin and other
                    // strings show the server-error toast. Success only shows a confirmation; the
                    // form is not reloaded, so it keeps what the user entered.
                    if (!brm.isSuccess()) {
                        Object err = brm.getResult();
                        if (err instanceof String) {
                            String res = (String) err;
                            if (TextUtils.isEmpty(res)) {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            } else if ("login".equals(res)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

}
