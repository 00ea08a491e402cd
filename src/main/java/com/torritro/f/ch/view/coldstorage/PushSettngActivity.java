/*
 * Loads a device's alarm push settings from the server, lets the user edit them on one form, and
 * sends them back. onCreate reads the device from the intent and calls initView, which binds the
 * views, wires the click handlers and pickers, and starts getPushconfig. Its success callback
 * replaces pushConfigVo with the server's config, fills the form through initData, and builds
 * three name-to-index maps plus matching index strings for the selectable alarm items. The
 * alarm-item dialog rewrites those strings and the online/offline flags; every other value lives
 * only as display text until setPushconfig calls prepareData to validate it and parse it back
 * before sending.
 */
package com.torritro.f.ch.view.coldstorage;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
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
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;

//指令报警推送设置
public class PushSettngActivity extends BaseActivity {

    /**
     * Badge beside the timed status push section; initView picks its icon from the device's
     * TIMING_PUSH authority level (3, 2 or 1) and hides the badge for any other value.
     */
    private ImageView iv_status_push_level;
    /**
     * Shows the remaining and total SMS counts computed in initData; it sits inside the SMS
     * section, which initView hides.
     */
    private TextView tv_sms_info;
    /**
     * Contact rows 2 to 5 appear when the add button of the row before is pressed, and their own
     * delete button clears and hides them; row 1 is never hidden, and its delete button only
     * empties its two fields.
     */
    private TextView tv_contact_delete_2;
    private TextView tv_contact_add_2;
    private LinearLayout ll_contact_3;
    private TextView tv_contact_delete_3;
    private TextView tv_contact_add_3;
    private LinearLayout ll_contact_4;
    private TextView tv_contact_delete_4;
    private TextView tv_contact_add_4;
    private LinearLayout ll_contact_5;
    private TextView tv_contact_delete_5;
    private TextView tv_contact_delete_1;
    private TextView tv_contact_add_1;
    /**
     * E-mail rows use the same add and delete scheme as the contact rows, so a deleted row is left
     * blank and prepareData treats it as an unset slot.
     */
    private TextView tv_email_delete_2;
    private TextView tv_email_add_2;
    private LinearLayout ll_email_3;
    private TextView tv_email_delete_3;
    private TextView tv_email_add_3;
    private LinearLayout ll_email_4;
    private TextView tv_email_delete_4;
    private TextView tv_email_add_4;
    private LinearLayout ll_email_5;
    private TextView tv_email_delete_5;
    private TextView tv_email_delete_1;
    private TextView tv_email_add_1;
    private NavigationBar mNav;
    /**
     * Spinner shown only while a save request is running; the load request uses addLoad and
     * removeLoad instead, and onDestroy dismisses this one if it is still up.
     */
    private ProgressDialog mProgressDialog;

    private LinearLayout ll_alarm_item_setting;//报警项
    /**
     * Holds the selected alarm item names, each followed by "; "; the alarm-item dialog splits
     * this text to decide which entries start checked, so its format is part of the screen's
     * state.
     */
    private TextView tv_alarm_item_setting;
    private LinearLayout ll_alarm_push_interval;//推送间隔
    /**
     * Holds the interval as a number plus the minute or hour unit string; prepareData parses this
     * text back into minutes, so whatever is written here has to keep that shape.
     */
    private TextView tv_alarm_push_interval;
    private LinearLayout ll_alarm_push_number;//推送次数
    /**
     * Holds the push count as a number plus the count unit string; prepareData strips the unit and
     * parses the integer that is left.
     */
    private TextView tv_alarm_push_number;

    private LinearLayout ll_status_push_setting;//状态推送权限
    private LinearLayout ll_status_push_1;//定时推送1
    /**
     * Each status push text holds either an hour as H:00, where a stored 0 is shown as 24, or the
     * push_status_title placeholder for an unset slot; prepareData maps these back to 0 to 23 or
     * -1.
     */
    private TextView tv_status_push_1;
    private LinearLayout ll_status_push_2;//定时推送2
    private TextView tv_status_push_2;
    private LinearLayout ll_status_push_3;//定时推送3
    private TextView tv_status_push_3;

    private LinearLayout ll_sms_setting;//短信
    /**
     * Its listener does nothing; the checked state is read only when prepareData copies it into
     * pushSms.
     */
    private Switch cb_sms_push_check;
    private LinearLayout ll_contact_2;
    private EditText et_contact_name_1;//联系人1
    private EditText et_contact_number_1;
    private EditText et_contact_name_2;//联系人2
    private EditText et_contact_number_2;
    private EditText et_contact_name_3;//联系人3
    private EditText et_contact_number_3;
    private EditText et_contact_name_4;//联系人4
    private EditText et_contact_number_4;
    private EditText et_contact_name_5;//联系人5
    private EditText et_contact_number_5;

    /**
     * As with the SMS switch, the state is read only at save time, where it becomes pushEmail.
     */
    private Switch cb_email_push_check;
    private LinearLayout ll_email_2;
    private EditText et_email_name_1;//邮件1
    /**
     * The *_number fields of the e-mail rows are bound to the et_email_address views and hold the
     * address itself, while the *_name fields hold the display name.
     */
    private EditText et_email_number_1;
    private EditText et_email_name_2;//邮件2
    private EditText et_email_number_2;
    private EditText et_email_name_3;//邮件3
    private EditText et_email_number_3;
    private EditText et_email_name_4;//邮件4
    private EditText et_email_number_4;
    private EditText et_email_name_5;//邮件5
    private EditText et_email_number_5;

    /**
     * Starts setPushconfig; nothing is sent when prepareData rejects the form.
     */
    private AppCompatButton acb_save;


    //收到的推送配置对象
    private ApiAlarmPushConfigVo pushConfigVo;


    /**
     * Set from the "device" intent extra in onCreate before initView runs; initView reads its
     * authority map and getPushconfig its guid and subuid, so it has to be present by then.
     */
    private DeviceBean device;
    /**
     * Read from shared preferences in initView; of the three level values, only authLevel is
     * compared with the device's authority levels on this screen.
     */
    public boolean isVip;
    public int vipLevel;
    /**
     * Compared with REMOTE_ALARM to choose between the expired notice and the settings panel, and
     * with TIMING_PUSH to decide whether the status push rows open hour pickers.
     */
    public int authLevel;

    /**
     * Shown in place of linVip when authLevel is below the device's REMOTE_ALARM level, with
     * tv_vip_tip naming the level that is needed.
     */
    private LinearLayout linVipExpired;
    private TextView tv_vip_tip;
    private LinearLayout linVip;

    /**
     * Option texts for the single pickers, loaded from string arrays in initView;
     * alarmPushTimeList is filled only when the user's level allows editing timed status pushes.
     */
    private List<CharSequence> alarmPushIntervalList = new ArrayList<>();
    private List<CharSequence> alarmPushCountList = new ArrayList<>();
    private List<CharSequence> alarmPushTimeList = new ArrayList<>();


    /**
     * Indexes of the selected base alarm items, each followed by ";", e.g. "0;2;"; it is built on
     * load, rebuilt whenever the alarm-item dialog confirms, and sent as alarmPushBit on save.
     */
    private String alarmPushBit;
    /**
     * Item names from the server, one per index; an empty entry marks an index with no item and is
     * left out of alarmMap and of the dialog list.
     */
    private String[] alarmAllParamNames;
    /**
     * Selection flags parallel to alarmAllParamNames; when the server sends no flags, every
     * non-empty name starts selected.
     */
    private Boolean[] alarmSelectParamValues;
    /**
     * Maps each non-empty item name to its index, the number written into alarmPushBit; names
     * double as dialog entries, so two items with the same name share one key and the later index
     * overwrites the earlier.
     */
    private Map<String, Integer> alarmMap;

    /**
     * Same scheme as the base alarm fields for the Ext group, whose index string is sent as
     * alarmExtPushBit.
     */
    private String alarmExtPushBit;
    private String[] alarmExtAllParamNames;
    private Boolean[] alarmExtSelectParamValues;
    private Map<String, Integer> alarmExtMap;

    /**
     * Same scheme again for the Ext2 group, whose index string is sent as alarmExt2PushBit.
     */
    private String alarmExt2PushBit;
    private String[] alarmExt2AllParamNames;
    private Boolean[] alarmExt2SelectParamValues;
    private Map<String, Integer> alarmExt2Map;

    /**
     * Binds every view, wires the handlers and pickers, starts the config request and applies the
     * level checks. Both authority lookups cast map values to int, so device and its TIMING_PUSH
     * and REMOTE_ALARM entries must exist. Several handlers refer to row views that are looked up
     * further down; this works because handlers run only on clicks, after this method has
     * returned.
     */
    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.device_detail_push));

        linVipExpired = findViewById(R.id.linVipExpired);
        tv_vip_tip = findViewById(R.id.tv_vip_tip);
        linVip = findViewById(R.id.linVip);

        // Placeholder so the handlers have an object to read before getPushconfig succeeds; the
        // success callback replaces it with the server's config.
        pushConfigVo = new ApiAlarmPushConfigVo();
        // Created here but shown only by the save request; touching outside does not cancel it, so
        // it stays until a save callback or onDestroy dismisses it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

        ll_alarm_item_setting = findViewById(R.id.ll_alarm_item_setting);
        tv_alarm_item_setting = findViewById(R.id.tv_alarm_item_setting);
        ll_alarm_push_interval = findViewById(R.id.ll_alarm_push_interval);
        tv_alarm_push_interval = findViewById(R.id.tv_alarm_push_interval);
        ll_alarm_push_number = findViewById(R.id.ll_alarm_push_number);
        tv_alarm_push_number = findViewById(R.id.tv_alarm_push_number);

        ll_status_push_setting = findViewById(R.id.ll_status_push_setting);

        iv_status_push_level = findViewById(R.id.iv_status_push_level);
        // The cast unboxes the TIMING_PUSH value, which selects the badge below and later decides
        // whether the status push rows are editable.
        int statusPushLevelTemp = (int) device.getAuthorityMap().get("TIMING_PUSH");
        if(statusPushLevelTemp == 3) {
            iv_status_push_level.setVisibility(View.VISIBLE);
            iv_status_push_level.setImageResource(R.mipmap.ic_svip);
        } else if(statusPushLevelTemp == 2) {
            iv_status_push_level.setVisibility(View.VISIBLE);
            iv_status_push_level.setImageResource(R.mipmap.ic_v2);
        } else if(statusPushLevelTemp == 1) {
            iv_status_push_level.setVisibility(View.VISIBLE);
            iv_status_push_level.setImageResource(R.mipmap.ic_v1);
        } else {
            iv_status_push_level.setVisibility(View.GONE);
        }

        ll_status_push_1 = findViewById(R.id.ll_status_push_1);
        tv_status_push_1 = findViewById(R.id.tv_status_push_1);
        ll_status_push_2 = findViewById(R.id.ll_status_push_2);
        tv_status_push_2 = findViewById(R.id.tv_status_push_2);
        ll_status_push_3 = findViewById(R.id.ll_status_push_3);
        tv_status_push_3 = findViewById(R.id.tv_status_push_3);

        ll_sms_setting = findViewById(R.id.ll_sms_setting);
        tv_sms_info = findViewById(R.id.tv_sms_info);
        cb_sms_push_check = findViewById(R.id.cb_sms_push_check);
        cb_sms_push_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        et_contact_name_1 = findViewById(R.id.et_contact_name_1);
        et_contact_number_1 = findViewById(R.id.et_contact_number_1);
        et_contact_name_2 = findViewById(R.id.et_contact_name_2);
        et_contact_number_2 = findViewById(R.id.et_contact_number_2);
        et_contact_name_3 = findViewById(R.id.et_contact_name_3);
        et_contact_number_3 = findViewById(R.id.et_contact_number_3);
        et_contact_name_4 = findViewById(R.id.et_contact_name_4);
        et_contact_number_4 = findViewById(R.id.et_contact_number_4);
        et_contact_name_5 = findViewById(R.id.et_contact_name_5);
        et_contact_number_5 = findViewById(R.id.et_contact_number_5);
        cb_email_push_check = findViewById(R.id.cb_email_push_check);
        cb_email_push_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        et_email_name_1 = findViewById(R.id.et_email_name_1);
        et_email_number_1 = findViewById(R.id.et_email_address_1);
        et_email_name_2 = findViewById(R.id.et_email_name_2);
        et_email_number_2 = findViewById(R.id.et_email_address_2);
        et_email_name_3 = findViewById(R.id.et_email_name_3);
        et_email_number_3 = findViewById(R.id.et_email_address_3);
        et_email_name_4 = findViewById(R.id.et_email_name_4);
        et_email_number_4 = findViewById(R.id.et_email_address_4);
        et_email_name_5 = findViewById(R.id.et_email_name_5);
        et_email_number_5 = findViewById(R.id.et_email_address_5);

        acb_save = findViewById(R.id.acb_save);

        // The SMS section is hidden on this screen, and prepareData sends every SMS contact slot
        // as empty.
        ll_sms_setting.setVisibility(View.GONE);

        // Builds the multi-choice list each time it opens: the online and offline entries only for
        // connType 0, then the keys of the three alarm maps in each map's iteration order.
        ll_alarm_item_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取报警项
                List<String> alarmItem = new ArrayList<>();
                if(pushConfigVo.getConnType() == 0) {
                    alarmItem.add(getString(R.string.alarm_online));
                    alarmItem.add(getString(R.string.alarm_offline));
                }

                if (alarmMap != null && !alarmMap.isEmpty()) {
                    for (String key : alarmMap.keySet()) {
                        alarmItem.add(key);
                    }
                }
                if (alarmExtMap != null && !alarmExtMap.isEmpty()) {
                    for (String key : alarmExtMap.keySet()) {
                        alarmItem.add(key);
                    }
                }
                if (alarmExt2Map != null && !alarmExt2Map.isEmpty()) {
                    for (String key : alarmExt2Map.keySet()) {
                        alarmItem.add(key);
                    }
                }

                String[] alarmPushItems = alarmItem.toArray(new String[alarmItem.size()]);

                List<Integer> selectedList = new ArrayList<>();
                // Pre-selection is recovered from the displayed text, not from the index strings:
                // text "A; C; " split on "; " gives [A, C], and every list position whose name
                // equals one of those is checked.
                String alarmItemStr = tv_alarm_item_setting.getText().toString();
                // Text without "; " pre-selects nothing; text this screen writes always ends with
                // "; " whenever at least one item is selected.
                if(!TextUtils.isEmpty(alarmItemStr) && alarmItemStr.contains("; ")) {
                    String[] selectedItems =  alarmItemStr.split("; ");
                    for(int i = 0; i < alarmPushItems.length; i++) {
                        String item = alarmPushItems[i];
                        for(int j = 0; j < selectedItems.length; j++) {
                            String selectedItem = selectedItems[j];
                            if(item.equals(selectedItem)) selectedList.add(i);
                        }
                    }
                }

                Integer[] initializeItems =  selectedList.toArray(new Integer[selectedList.size()]);

                // The dialog receives the pre-checked positions and a callback that rewrites both
                // the displayed text and the index strings that will be saved.
                new MaterialDialog.Builder(mContext).title(R.string.alarm_items)
                .items(alarmPushItems).itemsColorRes(R.color.colorPrimary)
                .itemsCallbackMultiChoice(initializeItems,
                        new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] selectedIndices, CharSequence[] selectedItems) {
                                // The selected names are rejoined with "; " for display and turned
                                // back into the online/offline flags and the three index strings.
                                StringBuilder alarmItemsStr = new StringBuilder();

                                // When nothing is checked, selectedItems is null or empty and the
                                // clearing branch below runs instead.
                                if(selectedItems != null && selectedItems.length > 0) {
                                    for(CharSequence str : selectedItems) {
                                        alarmItemsStr.append(str).append("; ");
                                    }
                                    // Online and offline are derived only for connType 0, matching
                                    // the entries that were added to the list.
                                    if(pushConfigVo.getConnType() == 0) {
                                        String selectedStr = alarmItemsStr.toString();
                                        // The flags come from whether the joined selection text
                                        // contains the localized label.
                                        if(selectedStr.contains(getString(R.string.alarm_online))) {
                                            pushConfigVo.setPushOnline(true);
                                        } else {
                                            pushConfigVo.setPushOnline(false);
                                        }
                                        if(selectedStr.contains(getString(R.string.alarm_offline))) {
                                            pushConfigVo.setPushOffline(true);
                                        } else {
                                            pushConfigVo.setPushOffline(false);
                                        }
                                    }

                                    // Rebuilds the index string from scratch: each map key that
                                    // appears among the selected names adds its index plus ";".
                                    // The order follows the map's key iteration, so selecting
                                    // indexes 0 and 2 can give "0;2;" or "2;0;".
                                    if (alarmMap != null && !alarmMap.isEmpty()) {
                                        StringBuilder bit = new StringBuilder();
                                        Iterator<String> iter = alarmMap.keySet().iterator();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            for (CharSequence str : selectedItems) {
                                                if (key.equals(str)) {
                                                    bit.append(alarmMap.get(key));
                                                    bit.append(";");
                                                }
                                            }
                                        }
                                        alarmPushBit = bit.toString();
                                    }

                                    // Same rebuild for the Ext group; a group whose map is null or
                                    // empty keeps its previous index string.
                                    if (alarmExtMap != null && !alarmExtMap.isEmpty()) {
                                        StringBuilder bit = new StringBuilder();
                                        Iterator<String> iter = alarmExtMap.keySet().iterator();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            for (CharSequence str : selectedItems) {
                                                if (key.equals(str)) {
                                                    bit.append(alarmExtMap.get(key));
                                                    bit.append(";");
                                                }
                                            }
                                        }
                                        alarmExtPushBit = bit.toString();
                                    }

                                    // Same rebuild for the Ext2 group.
                                    if (alarmExt2Map != null && !alarmExt2Map.isEmpty()) {
                                        StringBuilder bit = new StringBuilder();
                                        Iterator<String> iter = alarmExt2Map.keySet().iterator();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            for (CharSequence str : selectedItems) {
                                                if (key.equals(str)) {
                                                    bit.append(alarmExt2Map.get(key));
                                                    bit.append(";");
                                                }
                                            }
                                        }
                                        alarmExt2PushBit = bit.toString();
                                    }

                                } else {
                                    // An empty selection clears both flags and all three index
                                    // strings, so a save then sends each group as an empty string.
                                    pushConfigVo.setPushOnline(false);
                                    pushConfigVo.setPushOffline(false);
                                    alarmPushBit = "";
                                    alarmExtPushBit = "";
                                    alarmExt2PushBit = "";
                                }
                                // This text is what the next opening of the dialog reads back;
                                // prepareData does not parse it, because the index strings already
                                // hold the selection.
                                tv_alarm_item_setting.setText(alarmItemsStr.toString());

                                return true;
                            }
                        }).positiveText(R.string.label_input_add_device_sure)
                        .negativeText(R.string.cancel).show();
            }
        });

        // prepareData updates pushInterval only when this view's text contains the hour or minute
        // unit string; otherwise the loaded value is kept.
        alarmPushIntervalList = Arrays.asList(getResources().getTextArray(R.array.alarm_push_interval));
        ll_alarm_push_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is bound to the text view it fills; that text is the only place the
                // chosen value lives until prepareData parses it.
                PickerUtils.onSinglePicker(PushSettngActivity.this, tv_alarm_push_interval, alarmPushIntervalList);
            }
        });

        // Likewise, prepareData updates pushLimit only when the count view's text contains the
        // count unit string.
        alarmPushCountList = Arrays.asList(getResources().getTextArray(R.array.alarm_push_number));
        ll_alarm_push_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(PushSettngActivity.this, tv_alarm_push_number, alarmPushCountList);
            }
        });

        acb_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushconfig();
            }
        });

        // Row 1 stays visible, so its delete only empties the fields and there is always one
        // contact row to edit.
        tv_contact_delete_1 = findViewById(R.id.tv_contact_delete_1);
        tv_contact_delete_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_contact_name_1.setText("");
                et_contact_number_1.setText("");
            }
        });
        // Add buttons only reveal the next row: row 1's shows row 2, row 2's shows row 3, and so
        // on up to row 5.
        tv_contact_add_1 = findViewById(R.id.tv_contact_add_1);
        tv_contact_add_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_contact_2.setVisibility(View.VISIBLE);
            }
        });

        ll_contact_2 = findViewById(R.id.ll_contact_2);
        tv_contact_delete_2 = findViewById(R.id.tv_contact_delete_2);
        // Deleting a middle row clears and hides only that row; rows after it keep their values
        // and visibility.
        tv_contact_delete_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_contact_name_2.setText("");
                et_contact_number_2.setText("");
                ll_contact_2.setVisibility(View.GONE);
            }
        });
        tv_contact_add_2 = findViewById(R.id.tv_contact_add_2);
        tv_contact_add_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_contact_3.setVisibility(View.VISIBLE);
            }
        });
        ll_contact_3 = findViewById(R.id.ll_contact_3);
        tv_contact_delete_3 = findViewById(R.id.tv_contact_delete_3);
        tv_contact_delete_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_contact_name_3.setText("");
                et_contact_number_3.setText("");
                ll_contact_3.setVisibility(View.GONE);
            }
        });
        tv_contact_add_3 = findViewById(R.id.tv_contact_add_3);
        tv_contact_add_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_contact_4.setVisibility(View.VISIBLE);
            }
        });
        ll_contact_4 = findViewById(R.id.ll_contact_4);
        tv_contact_delete_4 = findViewById(R.id.tv_contact_delete_4);
        tv_contact_delete_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_contact_name_4.setText("");
                et_contact_number_4.setText("");
                ll_contact_4.setVisibility(View.GONE);
            }
        });
        tv_contact_add_4 = findViewById(R.id.tv_contact_add_4);
        tv_contact_add_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_contact_5.setVisibility(View.VISIBLE);
            }
        });
        // Row 5 has no add button, which caps the list at five contacts.
        ll_contact_5 = findViewById(R.id.ll_contact_5);
        tv_contact_delete_5 = findViewById(R.id.tv_contact_delete_5);
        tv_contact_delete_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_contact_name_5.setText("");
                et_contact_number_5.setText("");
                ll_contact_5.setVisibility(View.GONE);
            }
        });

        // Same scheme for the e-mail rows; a cleared row has both fields empty, which prepareData
        // stores as an unset slot.
        tv_email_delete_1 = findViewById(R.id.tv_email_delete_1);
        tv_email_delete_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_email_name_1.setText("");
                et_email_number_1.setText("");
            }
        });
        tv_email_add_1 = findViewById(R.id.tv_email_add_1);
        tv_email_add_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_email_2.setVisibility(View.VISIBLE);
            }
        });
        ll_email_2 = findViewById(R.id.ll_email_2);
        tv_email_delete_2 = findViewById(R.id.tv_email_delete_2);
        tv_email_delete_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_email_name_2.setText("");
                et_email_number_2.setText("");
                ll_email_2.setVisibility(View.GONE);
            }
        });
        tv_email_add_2 = findViewById(R.id.tv_email_add_2);
        tv_email_add_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_email_3.setVisibility(View.VISIBLE);
            }
        });
        ll_email_3 = findViewById(R.id.ll_email_3);
        tv_email_delete_3 = findViewById(R.id.tv_email_delete_3);
        tv_email_delete_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_email_name_3.setText("");
                et_email_number_3.setText("");
                ll_email_3.setVisibility(View.GONE);
            }
        });
        tv_email_add_3 = findViewById(R.id.tv_email_add_3);
        tv_email_add_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_email_4.setVisibility(View.VISIBLE);
            }
        });
        ll_email_4 = findViewById(R.id.ll_email_4);
        tv_email_delete_4 = findViewById(R.id.tv_email_delete_4);
        tv_email_delete_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_email_name_4.setText("");
                et_email_number_4.setText("");
                ll_email_4.setVisibility(View.GONE);
            }
        });
        tv_email_add_4 = findViewById(R.id.tv_email_add_4);
        tv_email_add_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_email_5.setVisibility(View.VISIBLE);
            }
        });
        ll_email_5 = findViewById(R.id.ll_email_5);
        tv_email_delete_5 = findViewById(R.id.tv_email_delete_5);
        tv_email_delete_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_email_name_5.setText("");
                et_email_number_5.setText("");
                ll_email_5.setVisibility(View.GONE);
            }
        });

        // Starts the asynchronous load; the response arrives after this method returns, and its
        // initData call overwrites the form, including anything edited in the meantime.
        getPushconfig();

        // Level values default to false and 0 when never stored; with authLevel 0, any device
        // level of 1 or more blocks the settings below.
        isVip = mSharedPreferences.getBoolean("isVip", false);
        vipLevel = mSharedPreferences.getInt("vipLevel", 0);
        authLevel = mSharedPreferences.getInt("authLevel", 0);

        // The REMOTE_ALARM value is unboxed by the cast. If the user's level is lower, the
        // settings panel is replaced by the expired panel naming the needed level: 2 gives
        // Advanced, 3 gives Professional, anything else Standard.
        int alarmLevel = (int) device.getAuthorityMap().get("REMOTE_ALARM");
        if (authLevel < alarmLevel) {
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            String level = "Standard";
            switch (alarmLevel) {
                case 2:
                    level = "Advanced";
                    break;
                case 3:
                    level = "Professional";
                    break;
            }
            tv_vip_tip.setText(String.format(getString(R.string.auth_tip), level));
        } else {
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
        }

        // With a lower level, the whole status section only shows a toast naming the required
        // level; otherwise each of the three rows opens an hour picker. The listener can read
        // statusPushLevelTemp because that local is never reassigned.
        if (authLevel < statusPushLevelTemp) {
            ll_status_push_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String level = "Standard";
                    switch (statusPushLevelTemp) {
                        case 1:
                            level = "Standard";
                            break;
                        case 2:
                            level = "Advanced";
                            break;
                        case 3:
                            level = "Professional";
                            break;
                    }
                    Toast.makeText(mContext, String.format(getString(R.string.auth_tip), level), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            // The hour options are loaded only on this path, because the blocked path never opens
            // a picker.
            alarmPushTimeList = Arrays.asList(getResources().getTextArray(R.array.status_push));
            ll_status_push_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerUtils.onSinglePicker(PushSettngActivity.this, tv_status_push_1, alarmPushTimeList);
                }
            });
            ll_status_push_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerUtils.onSinglePicker(PushSettngActivity.this, tv_status_push_2, alarmPushTimeList);
                }
            });

            ll_status_push_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerUtils.onSinglePicker(PushSettngActivity.this, tv_status_push_3, alarmPushTimeList);
                }
            });
        }
    }
    /**
     * Shows the alarm-item row with the given joined names; getPushconfig calls it at the end of a
     * successful load and skips it on its early return, leaving the row hidden.
     */
    private void initAlarmItem(String itemName) {
        ll_alarm_item_setting.setVisibility(View.VISIBLE);

        tv_alarm_item_setting.setText(itemName);
    }

    /**
     * Copies pushConfigVo into the form. Null or zero interval and count fall back to 10 minutes
     * and 3 pushes, unset hours show a placeholder, and contact and e-mail rows 2 to 5 appear only
     * when both name and value are present. It also hides the alarm-item row, which the caller
     * shows again when it has items.
     */
    private void initData() {
        ll_alarm_item_setting.setVisibility(View.GONE);

        //剩余短信次数
        int total = pushConfigVo.getSmsPushLimit() != null?pushConfigVo.getSmsPushLimit():0;
        // Remaining SMS is the limit minus the sent count, each taken as 0 when null; e.g. limit
        // 50 and sent 12 show 38 of 50.
        int sent = pushConfigVo.getSmsPushCount() != null?pushConfigVo.getSmsPushCount():0;
        int remain = total - sent;
        tv_sms_info.setText("剩余" + remain + "条/" + "共" + total + "条");

        //推送间隔
        int pushInterval = 10;
        // The interval is in minutes, and null or 0 means 10. Under 60 it is shown in minutes;
        // otherwise in hours, with 120 shown as 2 by integer division and 90 shown as 1.5 by float
        // division.
        if(pushConfigVo.getPushInterval() != null && pushConfigVo.getPushInterval() != 0) {
            pushInterval = pushConfigVo.getPushInterval();
        }
        if(pushInterval < 60) {
            tv_alarm_push_interval.setText(pushInterval + " " + getString(R.string.push_interval_m));
        } else {
            if(pushInterval % 60 != 0) {
                tv_alarm_push_interval.setText(pushInterval / 60.0f * 10/10 + " " + getString(R.string.push_interval_h));
            } else {
                tv_alarm_push_interval.setText(pushInterval / 60 + " " + getString(R.string.push_interval_h));
            }
        }

        //推送次数
        int pushLimit = 3;
        // The push count defaults to 3 when null or 0.
        if(pushConfigVo.getPushLimit() != null && pushConfigVo.getPushLimit() != 0) {
            pushLimit = pushConfigVo.getPushLimit();
        }
        tv_alarm_push_number.setText(pushLimit + " " + getString(R.string.push_interval_time));

        //定时状态推送
        int pushTimeConfig1 = pushConfigVo.getPushHour1() == null?-1:pushConfigVo.getPushHour1();
        // Hour slots: null becomes -1 and shows the placeholder title; 0 is shown as 24:00, which
        // prepareData turns back into 0. For example, a stored 0 shows "24:00" and saves 0, and a
        // stored 8 shows "8:00" and saves 8.
        if(pushTimeConfig1 < 0) {
            tv_status_push_1.setText(getString(R.string.push_status_title));
        } else {
            if(pushTimeConfig1 == 0) {
                pushTimeConfig1 = 24;
            }
            tv_status_push_1.setText(pushTimeConfig1 + ":00");
        }
        int pushTimeConfig2 = pushConfigVo.getPushHour2() == null?-1:pushConfigVo.getPushHour2();
        if(pushTimeConfig2 < 0) {
            tv_status_push_2.setText(getString(R.string.push_status_title));
        } else {
            if(pushTimeConfig2 == 0) {
                pushTimeConfig2 = 24;
            }
            tv_status_push_2.setText(pushTimeConfig2 + ":00");
        }
        int pushTimeConfig3 = pushConfigVo.getPushHour3() == null?-1:pushConfigVo.getPushHour3();
        if(pushTimeConfig3 < 0) {
            tv_status_push_3.setText(getString(R.string.push_status_title));
        } else {
            if(pushTimeConfig3 == 0) {
                pushTimeConfig3 = 24;
            }
            tv_status_push_3.setText(pushTimeConfig3 + ":00");
        }

        // Row 1 always receives the stored contact values, even empty ones, because it is never
        // hidden.
        cb_sms_push_check.setChecked(pushConfigVo.getPushSms());
        et_contact_name_1.setText(pushConfigVo.getSmsUser1());
        et_contact_number_1.setText(pushConfigVo.getSmsPhone1());

        // Each later row also forces every row before it visible, so a config with only slot 4
        // filled shows rows 2 to 4, with rows 2 and 3 keeping whatever their fields held; each
        // else branch hides only its own row.
        if(!TextUtils.isEmpty(pushConfigVo.getSmsUser2()) && !TextUtils.isEmpty(pushConfigVo.getSmsPhone2())) {
            ll_contact_2.setVisibility(View.VISIBLE);
            et_contact_name_2.setText(pushConfigVo.getSmsUser2());
            et_contact_number_2.setText(pushConfigVo.getSmsPhone2());
        } else {
            ll_contact_2.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(pushConfigVo.getSmsUser3()) && !TextUtils.isEmpty(pushConfigVo.getSmsPhone3())) {
            ll_contact_2.setVisibility(View.VISIBLE);
            ll_contact_3.setVisibility(View.VISIBLE);
            et_contact_name_3.setText(pushConfigVo.getSmsUser3());
            et_contact_number_3.setText(pushConfigVo.getSmsPhone3());
        } else {
            ll_contact_3.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(pushConfigVo.getSmsUser4()) && !TextUtils.isEmpty(pushConfigVo.getSmsPhone4())) {
            ll_contact_2.setVisibility(View.VISIBLE);
            ll_contact_3.setVisibility(View.VISIBLE);
            ll_contact_4.setVisibility(View.VISIBLE);
            et_contact_name_4.setText(pushConfigVo.getSmsUser4());
            et_contact_number_4.setText(pushConfigVo.getSmsPhone4());
        } else {
            ll_contact_4.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(pushConfigVo.getSmsUser5()) && !TextUtils.isEmpty(pushConfigVo.getSmsPhone5())) {
            ll_contact_2.setVisibility(View.VISIBLE);
            ll_contact_3.setVisibility(View.VISIBLE);
            ll_contact_4.setVisibility(View.VISIBLE);
            ll_contact_5.setVisibility(View.VISIBLE);
            et_contact_name_5.setText(pushConfigVo.getSmsUser5());
            et_contact_number_5.setText(pushConfigVo.getSmsPhone5());
        } else {
            ll_contact_5.setVisibility(View.GONE);
        }

        // The e-mail rows use the same visibility cascade as the contact rows.
        cb_email_push_check.setChecked(pushConfigVo.getPushEmail());
        et_email_name_1.setText(pushConfigVo.getEmailUser1());
        et_email_number_1.setText(pushConfigVo.getEmailAddress1());

        if(!TextUtils.isEmpty(pushConfigVo.getEmailUser2()) && !TextUtils.isEmpty(pushConfigVo.getEmailAddress2())) {
            ll_email_2.setVisibility(View.VISIBLE);
            et_email_name_2.setText(pushConfigVo.getEmailUser2());
            et_email_number_2.setText(pushConfigVo.getEmailAddress2());
        } else {
            ll_email_2.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(pushConfigVo.getEmailUser3()) && !TextUtils.isEmpty(pushConfigVo.getEmailAddress3())) {
            ll_email_2.setVisibility(View.VISIBLE);
            ll_email_3.setVisibility(View.VISIBLE);
            et_email_name_3.setText(pushConfigVo.getEmailUser3());
            et_email_number_3.setText(pushConfigVo.getEmailAddress3());
        } else {
            ll_email_3.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(pushConfigVo.getEmailUser4()) && !TextUtils.isEmpty(pushConfigVo.getEmailAddress4())) {
            ll_email_2.setVisibility(View.VISIBLE);
            ll_email_3.setVisibility(View.VISIBLE);
            ll_email_4.setVisibility(View.VISIBLE);
            et_email_name_4.setText(pushConfigVo.getEmailUser4());
            et_email_number_4.setText(pushConfigVo.getEmailAddress4());
        } else {
            ll_email_4.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(pushConfigVo.getEmailUser5()) && !TextUtils.isEmpty(pushConfigVo.getEmailAddress5())) {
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
     *获取基本信息
     */
    public void getPushconfig(){
        // Loads the config for this device, keyed by guid and subuid in the inherited paramsMap,
        // which is cleared first so keys from an earlier request are not sent. addLoad is paired
        // with removeLoad in every callback outcome.
        String deviceGuid = device.getGuid();
        String deviceSubuid = String.valueOf(device.getSubuid());
        paramsMap.clear();
        paramsMap.put("device.guid", deviceGuid);
        paramsMap.put("device.subuid", deviceSubuid);
        APIActionOld.getPushConfig(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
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
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The response is parsed twice: first as the generic envelope for the success
                // flag, then as the config model from the same JSON.
                BaseResponseModelOld response1 = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (response1.isSuccess()) {
                    PushConfigModelOld pushConfigModel = JsonUtils.fromJson(result, PushConfigModelOld.class);
                    // From here on, the handlers and prepareData work on the server's object
                    // instead of the placeholder created in initView.
                    pushConfigVo = pushConfigModel.getApiAlarmPushConfigVo();
                    // initData runs before the alarm maps are built and hides the alarm-item row;
                    // initAlarmItem shows it again at the end.
                    initData();

                    StringBuilder alarmItems = new StringBuilder();
                    int connType= pushConfigVo.getConnType();
                    // The legacy flag comes from the model envelope, not from the config object.
                    boolean isLegacy = pushConfigModel.isLegacy();
                    //老版本老设备
                    if ((connType != 0) && isLegacy) {
                        // For a legacy model with non-zero connType, the alarm-item row stays
                        // hidden, and the three maps and index strings keep their previous values,
                        // which are null on a first load.
                        return;
                    }
                    // For connType 0 the online and offline labels lead the joined text, in the
                    // same order as the dialog list.
                    if(connType == 0) {
                        if(pushConfigVo.getPushOnline()) {
                            alarmItems.append(getString(R.string.alarm_online)).append("; ");
                        }
                        if(pushConfigVo.getPushOffline()) {
                            alarmItems.append(getString(R.string.alarm_offline)).append("; ");
                        }
                    }
                    // Non-legacy models carry the three named item groups; a legacy model with
                    // connType 0 gets only the online and offline entries.
                    if(!isLegacy) {
                        try {
                            // Each name list is copied into an array. An exception anywhere in
                            // this block is logged, and the remaining groups in it are skipped,
                            // keeping their previous arrays.
                            alarmAllParamNames = new String[pushConfigModel.getAlarmAllParamNames().size()];
                            pushConfigModel.getAlarmAllParamNames().toArray(alarmAllParamNames);
                            if (alarmAllParamNames == null) {
                            } else {
                                // With no flags from the server, every non-empty name starts
                                // selected; flags at indexes with empty names stay null and are
                                // never read, because the map loop below checks the name first.
                                if (pushConfigModel.getAlarmSelectParamValues() == null || pushConfigModel.getAlarmSelectParamValues().size() < 1) {
                                    alarmSelectParamValues = new Boolean[alarmAllParamNames.length];
                                    for (int i=0; i < alarmAllParamNames.length; i++) {
                                        if (!TextUtils.isEmpty(alarmAllParamNames[i])) {
                                            alarmSelectParamValues[i] = true;
                                        }
                                    }
                                } else {
                                    // Otherwise the server's flags are used as given; the map loop
                                    // reads them by name index, so this list needs an entry for
                                    // each non-empty name's position.
                                    alarmSelectParamValues = new Boolean[pushConfigModel.getAlarmSelectParamValues().size()];
                                    pushConfigModel.getAlarmSelectParamValues().toArray(alarmSelectParamValues);
                                }
                            }

                            // The Ext group is read with the same defaulting rule as the base
                            // group.
                            alarmExtAllParamNames = new String[pushConfigModel.getAlarmExtAllParamNames().size()];
                            pushConfigModel.getAlarmExtAllParamNames().toArray(alarmExtAllParamNames);
                            if (alarmExtAllParamNames == null) {
                            } else {
                                if (pushConfigModel.getAlarmExtSelectParamValues() == null || pushConfigModel.getAlarmExtSelectParamValues().size() < 1) {
                                    alarmExtSelectParamValues = new Boolean[alarmExtAllParamNames.length];
                                    for (int i=0; i < alarmExtAllParamNames.length; i++) {
                                        if (!TextUtils.isEmpty(alarmExtAllParamNames[i])) {
                                            alarmExtSelectParamValues[i] = true;
                                        }
                                    }
                                } else {
                                    alarmExtSelectParamValues = new Boolean[pushConfigModel.getAlarmExtSelectParamValues().size()];
                                    pushConfigModel.getAlarmExtSelectParamValues().toArray(alarmExtSelectParamValues);
                                }
                            }

                            // The Ext2 group is read with the same defaulting rule.
                            alarmExt2AllParamNames = new String[pushConfigModel.getAlarmExt2AllParamNames().size()];
                            pushConfigModel.getAlarmExt2AllParamNames().toArray(alarmExt2AllParamNames);
                            if (alarmExt2AllParamNames == null) {
                            } else {
                                if (pushConfigModel.getAlarmExt2SelectParamValues() == null || pushConfigModel.getAlarmExt2SelectParamValues().size() < 1) {
                                    alarmExt2SelectParamValues = new Boolean[alarmExt2AllParamNames.length];
                                    for (int i=0; i < alarmExt2AllParamNames.length; i++) {
                                        if (!TextUtils.isEmpty(alarmExt2AllParamNames[i])) {
                                            alarmExt2SelectParamValues[i] = true;
                                        }
                                    }
                                } else {
                                    alarmExt2SelectParamValues = new Boolean[pushConfigModel.getAlarmExt2SelectParamValues().size()];
                                    pushConfigModel.getAlarmExt2SelectParamValues().toArray(alarmExt2SelectParamValues);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            e.getMessage();
                        }

                        // Builds the name-to-index map and the first index string, and appends
                        // each selected name to the display text. Example: names ["High", "",
                        // "Low"] with flags [true, null, false] give map {High=0, Low=2}, index
                        // string "0;" and display text "High; ".
                        if (alarmAllParamNames != null) {
                            //获取报警项
                            alarmMap = new HashMap<>();
                            StringBuilder bit = new StringBuilder();
                            for (int i = 0; i < alarmAllParamNames.length; i++) {
                                String alarmParam = alarmAllParamNames[i];
                                if (TextUtils.isEmpty(alarmParam)) {
                                } else {
                                    alarmMap.put(alarmParam, i);
                                    if (alarmSelectParamValues[i]) {
                                        alarmItems.append(alarmParam).append("; ");
                                        bit.append(i).append(";");
                                    }
                                }
                            }
                            alarmPushBit = bit.toString();
                        }

                        // Same build for the Ext group, appending to the same display text.
                        if (alarmExtAllParamNames != null) {
                            alarmExtMap = new HashMap<>();
                            StringBuilder bit = new StringBuilder();
                            for (int i = 0; i < alarmExtAllParamNames.length; i++) {
                                String alarmExtParam = alarmExtAllParamNames[i];
                                if (TextUtils.isEmpty(alarmExtParam)) {
                                } else {
                                    alarmExtMap.put(alarmExtParam, i);
                                    if (alarmExtSelectParamValues[i]) {
                                        alarmItems.append(alarmExtParam).append("; ");
                                        bit.append(i).append(";");
                                    }
                                }
                            }
                            alarmExtPushBit = bit.toString();
                        }

                        // Same build for the Ext2 group.
                        if (alarmExt2AllParamNames != null) {
                            alarmExt2Map = new HashMap<>();
                            StringBuilder bit = new StringBuilder();
                            for (int i = 0; i < alarmExt2AllParamNames.length; i++) {
                                String alarmExt2Param = alarmExt2AllParamNames[i];
                                if (TextUtils.isEmpty(alarmExt2Param)) {
                                } else {
                                    alarmExt2Map.put(alarmExt2Param, i);
                                    if (alarmExt2SelectParamValues[i]) {
                                        alarmItems.append(alarmExt2Param).append("; ");
                                        bit.append(i).append(";");
                                    }
                                }
                            }
                            alarmExt2PushBit = bit.toString();
                        }
                    }

                    // Shows text such as "High; Low; ", which the dialog later splits on "; " to
                    // decide which entries start checked.
                    initAlarmItem(alarmItems.toString());



                } else {
                    // A failed result that is the string "login" triggers relogin; an empty or any
                    // other string shows the server error toast, and a non-string result shows
                    // nothing.
                    if (response1.getResult() instanceof String) {
                        String r = (String) response1.getResult();
                        if (TextUtils.isEmpty(r)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(r)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }

    /**
     * The device extra must be read before initView, which uses it straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_push);

        device = (DeviceBean) getIntent().getSerializableExtra("device");

        initView();
    }

    /**
     * Dismissing a still-showing dialog before the activity is destroyed keeps its window from
     * leaking when a save is still running.
     */
    @Override
    public void onDestroy() {
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Validates the e-mail rows and copies the form into pushConfigVo, returning false after a
     * toast at the first invalid row. A row with both fields empty clears its slot; otherwise both
     * fields are required, and the address has to pass FormatCheckUtil.isEmail and must not repeat
     * an earlier accepted row. On false, fields set before the failing row stay changed in
     * pushConfigVo.
     */
    private boolean prepareData() {
        et_contact_name_1.getText().toString();
        et_contact_number_1.getText().toString();
        //短信联系人全部清空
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

        StringBuilder sbEmailNumber = new StringBuilder();//邮箱防重用

        // Accepted addresses collect in sbEmailNumber as "addr;" entries; row 1 is checked against
        // an empty list, so it cannot be a repeat.
        String email_1_name = et_email_name_1.getText().toString();
        String email_1_number = et_email_number_1.getText().toString();
        if(TextUtils.isEmpty(email_1_name) && TextUtils.isEmpty(email_1_number)) {
            pushConfigVo.setEmailUser1("");
            pushConfigVo.setEmailAddress1("");
        } else {
            if(TextUtils.isEmpty(email_1_name)) {
                // The toast formats receive the row number as text, "1" to "5".
                Toast.makeText(mContext, getString(R.string.toast_email_name_empty_1, "1"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if(TextUtils.isEmpty(email_1_number)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_empty_1, "1"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if(!FormatCheckUtil.isEmail(email_1_number)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_illegal_1, "1"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (sbEmailNumber.toString().contains(email_1_number)) {
                Toast.makeText(mContext, R.string.toast_email_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }
            pushConfigVo.setEmailUser1(email_1_name);
            pushConfigVo.setEmailAddress1(email_1_number);
            sbEmailNumber.append(email_1_number).append(";");
        }

        String email_2_name = et_email_name_2.getText().toString();
        String email_2_number = et_email_number_2.getText().toString();
        if(TextUtils.isEmpty(email_2_name) && TextUtils.isEmpty(email_2_number)) {
            pushConfigVo.setEmailUser2("");
            pushConfigVo.setEmailAddress2("");
        } else {
            if(TextUtils.isEmpty(email_2_name)) {
                Toast.makeText(mContext, getString(R.string.toast_email_name_empty_1, "2"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if(TextUtils.isEmpty(email_2_number)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_empty_1, "2"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if(!FormatCheckUtil.isEmail(email_2_number)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_illegal_1, "2"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if ((";" + sbEmailNumber.toString()).contains(";" + email_2_number + ";")) {
                Toast.makeText(mContext, R.string.toast_email_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }
            pushConfigVo.setEmailUser2(email_2_name);
            pushConfigVo.setEmailAddress2(email_2_number);
            sbEmailNumber.append(email_2_number).append(";");
        }

        String email_3_name = et_email_name_3.getText().toString();
        String email_3_number = et_email_number_3.getText().toString();
        if(TextUtils.isEmpty(email_3_name) && TextUtils.isEmpty(email_3_number)) {
            pushConfigVo.setEmailUser3("");
            pushConfigVo.setEmailAddress3("");
        } else {
            if(TextUtils.isEmpty(email_3_name)) {
                Toast.makeText(mContext, getString(R.string.toast_email_name_empty_1, "3"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if(TextUtils.isEmpty(email_3_number)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_empty_1, "3"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if(!FormatCheckUtil.isEmail(email_3_number)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_illegal_1, "3"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if ((";" + sbEmailNumber.toString()).contains(";" + email_3_number + ";")) {
                Toast.makeText(mContext, R.string.toast_email_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }
            pushConfigVo.setEmailUser3(email_3_name);
            pushConfigVo.setEmailAddress3(email_3_number);
            sbEmailNumber.append(email_3_number).append(";");
        }

        String email_4_name = et_email_name_4.getText().toString();
        String email_4_number = et_email_number_4.getText().toString();
        if(TextUtils.isEmpty(email_4_name) && TextUtils.isEmpty(email_4_number)) {
            pushConfigVo.setEmailUser4("");
            pushConfigVo.setEmailAddress4("");
        } else {
            if(TextUtils.isEmpty(email_4_name)) {
                Toast.makeText(mContext, getString(R.string.toast_email_name_empty_1, "4"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if(TextUtils.isEmpty(email_4_number)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_empty_1, "4"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if(!FormatCheckUtil.isEmail(email_4_number)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_illegal_1, "4"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if ((";" + sbEmailNumber.toString()).contains(";" + email_4_number + ";")) {
                Toast.makeText(mContext, R.string.toast_email_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }
            pushConfigVo.setEmailUser4(email_4_name);
            pushConfigVo.setEmailAddress4(email_4_number);
            sbEmailNumber.append(email_4_number).append(";");
        }

        String email_5_name = et_email_name_5.getText().toString();
        String email_5_number = et_email_number_5.getText().toString();
        if(TextUtils.isEmpty(email_5_name) && TextUtils.isEmpty(email_5_number)) {
            pushConfigVo.setEmailUser5("");
            pushConfigVo.setEmailAddress5("");
        } else {
            if(TextUtils.isEmpty(email_5_name)) {
                Toast.makeText(mContext, getString(R.string.toast_email_name_empty_1, "5"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if(TextUtils.isEmpty(email_5_number)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_empty_1, "5"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if(!FormatCheckUtil.isEmail(email_5_number)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_illegal_1, "5"), Toast.LENGTH_SHORT).show();
                return false;
            }
            if ((";" + sbEmailNumber.toString()).contains(";" + email_5_number + ";")) {
                Toast.makeText(mContext, R.string.toast_email_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }
            pushConfigVo.setEmailUser5(email_5_name);
            pushConfigVo.setEmailAddress5(email_5_number);
            sbEmailNumber.append(email_5_number).append(";");
        }

        // Both switch states are stored as they are shown, including the SMS switch in its hidden
        // section.
        pushConfigVo.setPushSms(cb_sms_push_check.isChecked());
        pushConfigVo.setPushEmail(cb_email_push_check.isChecked());

        // Turns the interval text back into minutes: hour text "1.5" plus the unit gives (int)(1.5
        // * 60) = 90, and minute text "45" plus the unit gives 45. Text containing neither unit
        // string leaves the loaded interval.
        String pushInterval = tv_alarm_push_interval.getText().toString();
        if(!TextUtils.isEmpty(pushInterval) && pushInterval.contains(getString(R.string.push_interval_h))) {
            pushInterval = pushInterval.replace(getString(R.string.push_interval_h), "");
            pushInterval = pushInterval.trim();
            float f = Float.parseFloat(pushInterval);
            int i = (int)(f * 60);
            pushConfigVo.setPushInterval(i);
        } else if(!TextUtils.isEmpty(pushInterval) && pushInterval.contains(getString(R.string.push_interval_m))) {
            pushInterval = pushInterval.replace(getString(R.string.push_interval_m), "");
            pushInterval = pushInterval.trim();
            int i = Integer.parseInt(pushInterval);
            pushConfigVo.setPushInterval(i);
        }

        // The count text loses its unit and is parsed as an integer, e.g. "3" plus the unit gives
        // 3.
        String pushLimit = tv_alarm_push_number.getText().toString();
        if(!TextUtils.isEmpty(pushLimit) && pushLimit.contains(getString(R.string.push_interval_time))) {
            pushLimit = pushLimit.replace(getString(R.string.push_interval_time), "");
            pushLimit = pushLimit.trim();
            int i = Integer.parseInt(pushLimit);
            pushConfigVo.setPushLimit(i);
        }

        // Hour text "H:00" gives H, with 24 stored as 0; the placeholder title gives -1; any other
        // text leaves the loaded hour.
        String pushHour1 = tv_status_push_1.getText().toString();
        if(!TextUtils.isEmpty(pushHour1) && pushHour1.contains(":00")) {
            pushHour1 = pushHour1.replace(":00", "");
            pushHour1 = pushHour1.trim();
            int i = Integer.parseInt(pushHour1);
            if(i == 24) {
                pushConfigVo.setPushHour1(0);
            } else {
                pushConfigVo.setPushHour1(i);
            }
        } else if(!TextUtils.isEmpty(pushHour1) && pushHour1.contains(getString(R.string.push_status_title))) {
            pushConfigVo.setPushHour1(-1);
        }

        // Same mapping for the second hour slot.
        String pushHour2 = tv_status_push_2.getText().toString();
        if(!TextUtils.isEmpty(pushHour2) && pushHour2.contains(":00")) {
            pushHour2 = pushHour2.replace(":00", "");
            pushHour2 = pushHour2.trim();
            int i = Integer.parseInt(pushHour2);
            if(i == 24) {
                pushConfigVo.setPushHour2(0);
            } else {
                pushConfigVo.setPushHour2(i);
            }
        } else if(!TextUtils.isEmpty(pushHour2) && pushHour2.contains(getString(R.string.push_status_title))) {
            pushConfigVo.setPushHour2(-1);
        }

        // Same mapping for the third hour slot.
        String pushHour3 = tv_status_push_3.getText().toString();
        if(!TextUtils.isEmpty(pushHour3) && pushHour3.contains(":00")) {
            pushHour3 = pushHour3.replace(":00", "");
            pushHour3 = pushHour3.trim();
            int i = Integer.parseInt(pushHour3);
            if(i == 24) {
                pushConfigVo.setPushHour3(0);
            } else {
                pushConfigVo.setPushHour3(i);
            }
        } else if(!TextUtils.isEmpty(pushHour3) && pushHour3.contains(getString(R.string.push_status_title))) {
            pushConfigVo.setPushHour3(-1);
        }

        // Every e-mail row passed, so pushConfigVo now holds the values to send.
        return true;
    }

    /**
     *保存
     */
    public void setPushconfig(){

        // Sends only after prepareData accepts the form. Each field of pushConfigVo, via
        // MapUtils.object2Map, becomes a parameter named alarmPushConfig.<field>, and paramsMap is
        // cleared first to drop the device keys left by getPushconfig.
        if(prepareData()) {
            paramsMap.clear();
            Map<String, String> parames = new HashMap<>();
            Map<String, Object> m = MapUtils.object2Map(pushConfigVo);
            // One formatter serves every date field, with its zone fixed at GMT+8 whatever the
            // phone's default zone is.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            for (String key : m.keySet()) {
                // Date fields are formatted from their millisecond time. A null date puts an empty
                // value under its key.
                if(key.equals("smsPushLatestTime")) {//最近一次推送时间
                    // The bean Date keeps milliseconds in its time field, which is wrapped in a
                    // java.util.Date; e.g. time 0 formats as 1970-01-01 08:00:00 in GMT+8.
                    Date date = pushConfigVo.getSmsPushLatestTime();
                    String d = "";
                    if(date != null) {
                        java.util.Date d2 = new java.util.Date(date.time);
                        d = sdf.format(d2);
                    }
                    paramsMap.put("alarmPushConfig."+key, d);
                } else if(key.equals("pushTime")) {
                    Date date = pushConfigVo.getPushTime();
                    String d = "";
                    if(date != null) {
                        java.util.Date d2 = new java.util.Date(date.time);
                        d = sdf.format(d2);
                    }
                    paramsMap.put("alarmPushConfig."+key, d);
                } else if(key.equals("powerDownPushTime")) {
                    Date date = pushConfigVo.getPowerDownPushTime();
                    String d = "";
                    if(date != null) {
                        java.util.Date d2 = new java.util.Date(date.time);
                        d = sdf.format(d2);
                    }
                    paramsMap.put("alarmPushConfig."+key, d);
                } else if(key.equals("sensorFaultPushTime")) {
                    Date date = pushConfigVo.getSensorFaultPushTime();
                    String d = "";
                    if(date != null) {
                        java.util.Date d2 = new java.util.Date(date.time);
                        d = sdf.format(d2);
                    }
                    paramsMap.put("alarmPushConfig."+key, d);
                } else if(key.equals("pushedHour1")) {
                    Date date = pushConfigVo.getPushedHour1();
                    String d = "";
                    if(date != null) {
                        java.util.Date d2 = new java.util.Date(date.time);
                        d = sdf.format(d2);
                    }
                    paramsMap.put("alarmPushConfig."+key, d);
                } else if(key.equals("pushedHour2")) {
                    Date date = pushConfigVo.getPushedHour2();
                    String d = "";
                    if(date != null) {
                        java.util.Date d2 = new java.util.Date(date.time);
                        d = sdf.format(d2);
                    }
                    paramsMap.put("alarmPushConfig."+key, d);
                } else if(key.equals("pushedHour3")) {
                    Date date = pushConfigVo.getPushedHour3();
                    String d = "";
                    if(date != null) {
                        java.util.Date d2 = new java.util.Date(date.time);
                        d = sdf.format(d2);
                    }
                    paramsMap.put("alarmPushConfig."+key, d);
                } else {
                    // Other values are sent as text; Double values are truncated to int first, so
                    // 3.0 becomes "3" and 2.7 becomes "2".
                    Object o = m.get(key);
                    if(o instanceof Double) {
                        paramsMap.put("alarmPushConfig."+key, ((Double) o).intValue() + "");
                    } else {
                        paramsMap.put("alarmPushConfig."+key, o+"");
                    }
                }
            }

            // Index strings that were never built are still null here and are sent as empty
            // strings.
            if (TextUtils.isEmpty(alarmPushBit)) alarmPushBit = "";
            if (TextUtils.isEmpty(alarmExtPushBit)) alarmExtPushBit = "";
            if (TextUtils.isEmpty(alarmExt2PushBit)) alarmExt2PushBit = "";
            paramsMap.put("alarmPushBit", alarmPushBit);
            paramsMap.put("alarmExtPushBit", alarmExtPushBit);
            paramsMap.put("alarmExt2PushBit", alarmExt2PushBit);

            // The progress dialog opens before the request and is dismissed in each outcome; a
            // successful save only shows a toast and does not reload the config.
            APIActionOld.setPushConfig(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                @Override
                public void onRequestBefore() {
                    mProgressDialog.show();
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    if(mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    if(mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(Response response, String result) {
                    if(mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    BaseResponseModelOld response1 = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                    // Failures are handled as on load: a "login" result triggers relogin, and
                    // other string results show the server error toast.
                    if (response1.isSuccess()) {
                        Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                    } else {
                        if (response1.getResult() instanceof String) {
                            String r = (String) response1.getResult();
                            if (TextUtils.isEmpty(r)) {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            } else if ("login".equals(r)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }

    }
}
