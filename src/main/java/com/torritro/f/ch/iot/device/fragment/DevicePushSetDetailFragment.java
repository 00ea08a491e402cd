/*
 * Shows and edits one device's alarm push settings: delivery channels, repeat count and interval,
 * allowed hour window, hourly report times, push mode, new-alarm delay, and recipient contacts.
 * Contacts are kept either as one single list or in up to three escalation levels. Loading runs in
 * a fixed order: onCreateView calls queryCountryCodeDict, and only its success calls
 * selectDevicePushSetting, which stores dataBean and redraws through updateTopView and then
 * updatePushUserView. Most edits go to the server at once through updateDevicePush, which redraws
 * the matching label only after a zero result code. Contacts are instead read back from the
 * inflated rows and sent as one batch by saveUserList.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.DevicePushSettingResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 设备推送设置详情
 */

public class DevicePushSetDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bound by ButterKnife.bind in onCreateView. The four channel labels use their selected state
     * as an on/off flag, and selectPushModel turns those flags into the comma-separated pushMode
     * codes sent to the server.
     */
    @BindView(R.id.tv_push_model_sms)
    public TextView tv_push_model_sms;
    @BindView(R.id.tv_push_model_email)
    public TextView tv_push_model_email;
    @BindView(R.id.tv_push_model_weixin)
    public TextView tv_push_model_weixin;
    @BindView(R.id.tv_push_model_voice)
    public TextView tv_push_model_voice;

    /**
     * Shows the repeat count picked from alarmPushCountList; updateDevicePush rewrites it only
     * after the server accepts the new count.
     */
    @BindView(R.id.tv_push_count)
    public TextView tv_push_count;
    /**
     * Shows the repeat interval as minutes or hours; it is set by updateTopView on load and by
     * updateDevicePush after a successful change.
     */
    @BindView(R.id.tv_push_interval)
    public TextView tv_push_interval;
    /**
     * Tapping this row opens the start-hour picker. After the start hour is saved,
     * updateDevicePush opens the end-hour picker, so both ends are chosen in one flow.
     */
    @BindView(R.id.ll_alarm_time_range)
    public LinearLayout ll_alarm_time_range;
    @BindView(R.id.tv_alarm_push_start)
    public TextView tv_alarm_push_start;
    @BindView(R.id.tv_alarm_push_end)
    public TextView tv_alarm_push_end;
    /**
     * Holds the three hourly report labels. Its alpha, 1.0 or 0.5, mirrors whether hourly push is
     * enabled, both on load and after each pick.
     */
    @BindView(R.id.ll_alarm_time)
    public LinearLayout ll_alarm_time;
    @BindView(R.id.tv_alarm_time_1)
    public TextView tv_alarm_time_1;
    @BindView(R.id.tv_alarm_time_2)
    public TextView tv_alarm_time_2;
    @BindView(R.id.tv_alarm_time_3)
    public TextView tv_alarm_time_3;
    /**
     * Shows the current push mode and opens selectPushLevel when tapped; its text changes only
     * after the server accepts the new mode.
     */
    @BindView(R.id.tv_alarm_push_level)
    public TextView tv_alarm_push_level;
    /**
     * Container for the contact rows of the single-recipient mode. addUserView caps it at five
     * rows, and saveUserList reads the rows back in screen order.
     */
    @BindView(R.id.ll_single_user)
    public LinearLayout ll_single_user;
    @BindView(R.id.tv_add_contact)
    public TextView tv_add_contact;
    /**
     * ll_alarm_push_single and ll_alarm_push_multi are the two mode panels. At most one of them is
     * made visible, and both are hidden when neither push mode is enabled.
     */
    @BindView(R.id.ll_alarm_push_single)
    public LinearLayout ll_alarm_push_single;
    /**
     * Holds one inflated level view per escalation level, at most three. When saving, a level's
     * position plus one becomes its level number.
     */
    @BindView(R.id.ll_alarm_push_level)
    public LinearLayout ll_alarm_push_level;
    @BindView(R.id.btn_add_level)
    public Button btn_add_level;
    /**
     * Dimmed to alpha 0.3 when only one level remains, because deleteLevelView never removes the
     * last level. It returns to full opacity when a level is added.
     */
    @BindView(R.id.btn_delete_level)
    public Button btn_delete_level;
    @BindView(R.id.btn_use_all)
    public Button btn_use_all;
    @BindView(R.id.btn_save)
    public Button btn_save;
    /**
     * Panel with the graded levels and their add, delete and save controls; updateDevicePush and
     * updatePushUserView toggle it against the single panel.
     */
    @BindView(R.id.ll_alarm_push_multi)
    public LinearLayout ll_alarm_push_multi;
    @BindView(R.id.tv_new_alarm_push_delay)
    public TextView tv_new_alarm_push_delay;
    /**
     * Root view, inflated once and reused. A second onCreateView keeps the existing rows, bindings
     * and filled option lists.
     */
    private View view;
    /**
     * Read from the arguments in onCreate and sent with every update and apply-all request, and
     * with the setting lookup.
     */
    private long deviceId;
    private List<DevicePermissionResponse.DataBean> permissionList;
    /**
     * Only the value 1 allows editing. With any other value each editing handler shows a
     * permission-denied toast and does nothing else.
     */
    private int setStatus;
    /**
     * Server copy of the push setting. It is null until selectDevicePushSetting succeeds, and
     * updateDevicePush and saveUserList return early while it is null because they need its id.
     */
    private DevicePushSettingResponse.DataBean dataBean;
    /**
     * Spinner shown during update, save and apply-all requests. selectDevicePushSetting uses
     * addLoad and removeLoad instead.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Repeat count options "1" to "5" followed by the count unit, filled once in onCreateView.
     */
    private List<String> alarmPushCountList = new ArrayList<>();
    /**
     * Interval options. They are replaced in onCreateView by a fixed-size list from a string array
     * resource, and the same list also feeds the level delay picker in addLevelView.
     */
    private List<String> alarmPushIntervalList = new ArrayList<>();
    /**
     * Hour options 0 to 24 with the hour unit, used for both the start and the end of the allowed
     * push window.
     */
    private List<String> alarmPushTimeList = new ArrayList<>();
    /**
     * Hourly report options: a title entry at index 0 followed by hours 1 to 24. A stored hourPush
     * value is used directly as a position in this list, so index 0 stands for the title entry.
     */
    private List<String> alarmPushTimeList2 = new ArrayList<>();

    /**
     * Minute options 0 to 60 for the new-alarm delay picker.
     */
    private List<String> alarmPushDelayList = new ArrayList<>();
    /**
     * Local copies of the three level delays, in minutes. They are seeded from dataBean and
     * changed only after a successful save, and the level delay picker checks new values against
     * them to keep level 1 < level 2 < level 3.
     */
    private int pushLevel1DelayMinute;
    private int pushLevel2DelayMinute;
    private int pushLevel3DelayMinute;
    private int pushModeIndex = 2;// 0：单人推送 1：分级推送 2：无推送
    /**
     * Labels from the country code dictionary. While the list is empty, newly built contact rows
     * get no country code picker.
     */
    private List<String> countryCodeList = new ArrayList<>();
    /**
     * Code shown on newly added blank rows. Any pick in a row's country code picker replaces it,
     * so later rows start with the last picked code.
     */
    private String selectCountryCode = "1";

    /**
     * 添加各分级用户
     */
    private void addLevelUserView(View childLevelView, DevicePushSettingResponse.DataBean.ItemsBean user) {
        // Adds one contact row to the given level view. The row is filled from user when user is
        // non-null, or left blank with the current selectCountryCode.
        final View userView = LayoutInflater.from(getContext()).inflate(R.layout.item_device_alarm_push_user_en, null);
        // The row list is looked up inside this level's own view, so the five-row cap, deletion
        // and the delete-icon rule all apply per level.
        LinearLayout ll_multi_user = (LinearLayout) childLevelView.findViewById(R.id.ll_multi_user);
        if (ll_multi_user.getChildCount() >= 5) {
            Toast.makeText(mContext, R.string.toast_add_5_recipients_most, Toast.LENGTH_SHORT).show();
            return;
        }
        if (user != null) {
            SwitchCompat sc_contact = userView.findViewById(R.id.sc_contact);
            sc_contact.setChecked(user.isPushStatus());
            ContainsEmojiEditText et_contact_name = userView.findViewById(R.id.et_contact_name);
            et_contact_name.setText(user.getName());
            String phone = user.getPhone();
            String countryCode = String.valueOf(user.getCountryCode());
            // A stored phone containing "+" is taken to begin with "+" and the country code, and
            // that prefix is cut off. For example, code 86 and phone "+861234" cut 2 + 1 = 3
            // characters and leave "1234", shown beside the separate code label.
            if (!TextUtils.isEmpty(phone) && phone.contains("+")) {
                phone = phone.substring(countryCode.length() + 1);
            }
            EditText et_contact_phone = userView.findViewById(R.id.et_contact_phone);
            et_contact_phone.setText(phone);
            EditText et_contact_email = userView.findViewById(R.id.et_contact_email);
            et_contact_email.setText(user.getEmail());
            TextView tv_country_code = userView.findViewById(R.id.tv_country_code);
            tv_country_code.setText(countryCode);
        } else {
            TextView tv_country_code = userView.findViewById(R.id.tv_country_code);
            tv_country_code.setText(selectCountryCode);
        }
        View iv_contact_delete = userView.findViewById(R.id.iv_contact_delete);
        iv_contact_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked when the icon is tapped, not when the row is built, so the current
                // setStatus decides.
                if (setStatus == 1) {
                    // A row can be removed only while the level still has more than one row, and
                    // only after the user confirms in the dialog.
                    if (ll_multi_user.getChildCount() > 1) {
                        new MaterialDialog.Builder(mContext).title(R.string.dialog_tip).content(R.string.content_delete_receiver).
                                positiveText(R.string.label_confirm).
                                onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        ll_multi_user.removeView(userView);
                                    }
                                }).
                                negativeText(R.string.label_cancel).
                                onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The picker is attached only if the dictionary has already loaded. Rows built before that
        // keep a country code label that does not react to taps.
        if (countryCodeList.size() > 0) {
            userView.findViewById(R.id.tv_country_code).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (setStatus == 1) {
                        PickerUtils.onSinglePicker(getActivity(), userView.findViewById(R.id.tv_country_code), countryCodeList, new PickerUtils.MyPickClickListener() {
                            @Override
                            public void onPickClick(String code) {
                                if (!TextUtils.isEmpty(code)) {
                                    // The pick becomes the new default for blank rows and is
                                    // copied to every contact row of every level, so the whole
                                    // graded list shares one country code.
                                    selectCountryCode = code;
                                    TextView tv_contact_code = userView.findViewById(R.id.tv_country_code);
                                    tv_contact_code.setText(selectCountryCode);
                                    //把所有的用户都改成一样的区号
                                    int levelCount = ll_alarm_push_level.getChildCount();
                                    for (int l = 0; l < levelCount; l++) {
                                        LinearLayout childLevelView = (LinearLayout) ll_alarm_push_level.getChildAt(l);
                                        // Child 1 of each level view is taken as its contact list,
                                        // the same layout assumption saveUserList makes; a level
                                        // view with a single child is skipped.
                                        if (childLevelView.getChildCount() > 1) {
                                            LinearLayout ll_multi_user = (LinearLayout) childLevelView.getChildAt(1);
                                            int userCount = ll_multi_user.getChildCount();
                                            for (int b = 0; b < userCount; b++) {
                                                LinearLayout mUserView = (LinearLayout) ll_multi_user.getChildAt(b);
                                                TextView tv_code = mUserView.findViewById(R.id.tv_country_code);
                                                tv_code.setText(selectCountryCode);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
        // The first row of a level gets an invisible delete icon. Together with the more-than-one
        // check, this keeps at least one row in each level.
        if (ll_multi_user.getChildCount() == 0) {
            iv_contact_delete.setVisibility(View.INVISIBLE);
        }
        ll_multi_user.addView(userView);
    }

    /**
     * 分级推送时添加级别
     */
    private void addLevelView(List<DevicePushSettingResponse.DataBean.ItemsBean> levelUserList) {
        // Builds one escalation level below the existing ones, up to three. Each level has a
        // title, a delay label with its picker, an add-contact action and its contact rows.
        if (ll_alarm_push_level.getChildCount() >= 3) {
            Toast.makeText(mContext, R.string.toast_add_3_level_most, Toast.LENGTH_SHORT).show();
            return;
        }
        final View childLevelView = LayoutInflater.from(getContext()).inflate(R.layout.item_device_alarm_push_level, null);
        TextView tv_level = childLevelView.findViewById(R.id.tv_level);
        // The level number is the current child count plus one, so the first level is titled with
        // 1 and the third with 3.
        tv_level.setText(String.format(getString(R.string.push_level_title), ll_alarm_push_level.getChildCount() + 1));
        final TextView tv_alarm_push_continue = (TextView) childLevelView.findViewById(R.id.tv_alarm_push_continue);
        int continueDMinute;
        // The delay shown depends on how many levels already exist: none means level 1's delay,
        // one means level 2's, and two means level 3's.
        if (ll_alarm_push_level.getChildCount() == 0) {
            continueDMinute = pushLevel1DelayMinute;
        } else if (ll_alarm_push_level.getChildCount() == 1) {
            continueDMinute = pushLevel2DelayMinute;
        } else {
            continueDMinute = pushLevel3DelayMinute;
        }
        String countinue;
        // Minutes become a label. Under 60 stays in minutes (45 gives "45" plus the minute unit),
        // whole hours are divided by 60 (120 gives "2"), and other values use float division (90
        // gives 1.5, times 10 is 15, divided by 10 is 1.5).
        if (continueDMinute >= 60) {
            if (continueDMinute % 60 != 0) {
                float f = continueDMinute / 60f;
                float f1 = f * 10;
                countinue = f1 / 10 + " " + getString(R.string.push_interval_h);
            } else {
                countinue = (continueDMinute / 60) + " " + getString(R.string.push_interval_h);
            }
        } else {
            countinue = continueDMinute + " " + getString(R.string.push_interval_m);
        }
        tv_alarm_push_continue.setText(getString(R.string.alarm_continue) + " " + countinue);//告警持续时间
        // The tag stores the 1-based level number as an Integer. The picker callback compares it
        // with equals(1), equals(2) and equals(3) to choose which delay field to check and send.
        tv_alarm_push_continue.setTag(ll_alarm_push_level.getChildCount() + 1);//第几级别
        tv_alarm_push_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setStatus == 1) {
                    PickerUtils.onSinglePicker(getActivity(), tv_alarm_push_continue, alarmPushIntervalList, new PickerUtils.MyPickClickListener() {
                        @Override
                        public void onPickClick(String item) {
                            // Hour options are turned into minutes by stripping the hour unit and
                            // parsing the number, so "1.5" plus the hour unit gives 1.5 × 60 = 90
                            // minutes.
                            if (!TextUtils.isEmpty(item) && item.contains(getString(R.string.push_interval_h))) {
                                String str = item.replace(getString(R.string.push_interval_h), "").trim();
                                float f = Float.parseFloat(str);
                                int minute = (int) (f * 60);
                                Map<String, Object> paramMap = new HashMap<>();
                                // Level 1 must stay below every later level that exists. With
                                // three levels it must be under both level 2 and level 3, with two
                                // levels under level 2, and a lone level 1 is sent with no check.
                                if (tv_alarm_push_continue.getTag().equals(1)) {
                                    if (ll_alarm_push_level.getChildCount() == 3) {
                                        if (minute >= pushLevel2DelayMinute || minute >= pushLevel3DelayMinute) {
                                            Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                        } else {
                                            paramMap.put("pushLevel1DelayMinute", minute);
                                            updateDevicePush(paramMap, tv_alarm_push_continue);
                                        }
                                    } else if (ll_alarm_push_level.getChildCount() == 2) {
                                        if (minute >= pushLevel2DelayMinute) {
                                            Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                        } else {
                                            paramMap.put("pushLevel1DelayMinute", minute);
                                            updateDevicePush(paramMap, tv_alarm_push_continue);
                                        }
                                    } else {
                                        paramMap.put("pushLevel1DelayMinute", minute);
                                        updateDevicePush(paramMap, tv_alarm_push_continue);
                                    }
                                } else if (tv_alarm_push_continue.getTag().equals(2)) {
                                    if (ll_alarm_push_level.getChildCount() == 3) {
                                        if (minute <= pushLevel1DelayMinute || minute >= pushLevel3DelayMinute) {
                                            Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                        } else {
                                            paramMap.put("pushLevel2DelayMinute", minute);
                                            updateDevicePush(paramMap, tv_alarm_push_continue);
                                        }
                                    } else {
                                        if (minute <= pushLevel1DelayMinute) {
                                            Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                        } else {
                                            paramMap.put("pushLevel2DelayMinute", minute);
                                            updateDevicePush(paramMap, tv_alarm_push_continue);
                                        }
                                    }
                                } else if (tv_alarm_push_continue.getTag().equals(3)) {
                                    if (minute <= pushLevel1DelayMinute || minute <= pushLevel2DelayMinute) {
                                        Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                    } else {
                                        paramMap.put("pushLevel3DelayMinute", minute);
                                        updateDevicePush(paramMap, tv_alarm_push_continue);
                                    }
                                }
                            } else if (!TextUtils.isEmpty(item) && item.contains(getString(R.string.push_interval_m))) {
                                String str = item.replace(getString(R.string.push_interval_m), "").trim();
                                int minute = Integer.parseInt(str);
                                Map<String, Object> paramMap = new HashMap<>();
                                if (tv_alarm_push_continue.getTag().equals(1)) {
                                    if (ll_alarm_push_level.getChildCount() == 3) {
                                        if (minute >= pushLevel2DelayMinute || minute >= pushLevel3DelayMinute) {
                                            Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                        } else {
                                            paramMap.put("pushLevel1DelayMinute", minute);
                                            updateDevicePush(paramMap, tv_alarm_push_continue);
                                        }
                                    } else if (ll_alarm_push_level.getChildCount() == 2) {
                                        if (minute >= pushLevel2DelayMinute) {
                                            Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                        } else {
                                            paramMap.put("pushLevel1DelayMinute", minute);
                                            updateDevicePush(paramMap, tv_alarm_push_continue);
                                        }
                                    } else {
                                        paramMap.put("pushLevel1DelayMinute", minute);
                                        updateDevicePush(paramMap, tv_alarm_push_continue);
                                    }
                                } else if (tv_alarm_push_continue.getTag().equals(2)) {
                                    if (ll_alarm_push_level.getChildCount() == 3) {
                                        if (minute <= pushLevel1DelayMinute || minute >= pushLevel3DelayMinute) {
                                            Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                        } else {
                                            paramMap.put("pushLevel2DelayMinute", minute);
                                            updateDevicePush(paramMap, tv_alarm_push_continue);
                                        }
                                    } else {
                                        if (minute <= pushLevel1DelayMinute) {
                                            Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                        } else {
                                            paramMap.put("pushLevel2DelayMinute", minute);
                                            updateDevicePush(paramMap, tv_alarm_push_continue);
                                        }
                                    }
                                } else if (tv_alarm_push_continue.getTag().equals(3)) {
                                    if (minute <= pushLevel1DelayMinute || minute <= pushLevel2DelayMinute) {
                                        Toast.makeText(mContext, R.string.toast_alarm_continue_time_illegal, Toast.LENGTH_SHORT).show();
                                    } else {
                                        paramMap.put("pushLevel3DelayMinute", minute);
                                        updateDevicePush(paramMap, tv_alarm_push_continue);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Adding a contact here goes through addLevelUserView with this captured level view, so
        // the five-row cap and the shared country code apply to this level.
        final View tv_add_contact_level = childLevelView.findViewById(R.id.tv_add_contact_level);//添加该级别联系人
        tv_add_contact_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setStatus == 1) {
                    addLevelUserView(childLevelView, null);
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Every level after the first gets a 30-pixel top margin to separate it from the level
        // above.
        if (ll_alarm_push_level.getChildCount() > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 30, 0, 0);
            childLevelView.setLayoutParams(layoutParams);
        }
        // Appended as the last level. Its users are added after it is attached, and with no users
        // one blank row is added so the level is never empty.
        ll_alarm_push_level.addView(childLevelView, ll_alarm_push_level.getChildCount());
        if (levelUserList != null && levelUserList.size() > 0) {
            for (DevicePushSettingResponse.DataBean.ItemsBean item : levelUserList) {
                addLevelUserView(childLevelView, item);
            }
        } else {
            addLevelUserView(childLevelView, null);//添加每个级别的第一个联系人（默认显示）
        }
    }

    /**
     * 添加单人联系人
     */
    private void addUserView(DevicePushSettingResponse.DataBean.ItemsBean user) {
        // Single-mode counterpart of addLevelUserView: same row layout, five-row cap and prefill
        // rules, but rows go into ll_single_user.
        if (ll_single_user.getChildCount() >= 5) {
            Toast.makeText(mContext, R.string.toast_add_5_recipients_most, Toast.LENGTH_SHORT).show();
            return;
        }
        final View childView = LayoutInflater.from(getContext()).inflate(R.layout.item_device_alarm_push_user_en, null);
        if (user != null) {
            SwitchCompat sc_contact = childView.findViewById(R.id.sc_contact);
            sc_contact.setChecked(user.isPushStatus());
            ContainsEmojiEditText et_contact_name = childView.findViewById(R.id.et_contact_name);
            et_contact_name.setText(user.getName());

            String phone = user.getPhone();

            String countryCode = String.valueOf(user.getCountryCode());
            // Same prefix cut as in addLevelUserView: code 1 and phone "+15550" cut 2 characters
            // and leave "5550".
            if (!TextUtils.isEmpty(phone) && phone.contains("+")) {
                phone = phone.substring(countryCode.length() + 1);
            }
            EditText et_contact_phone = childView.findViewById(R.id.et_contact_phone);
            et_contact_phone.setText(phone);

            EditText et_contact_email = childView.findViewById(R.id.et_contact_email);
            et_contact_email.setText(user.getEmail());

            TextView tv_country_code = childView.findViewById(R.id.tv_country_code);
            tv_country_code.setText(countryCode);
        } else {
            TextView tv_country_code = childView.findViewById(R.id.tv_country_code);
            tv_country_code.setText(selectCountryCode);
        }
        View iv_contact_delete = childView.findViewById(R.id.iv_contact_delete);
        iv_contact_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs edit rights, at least two rows, and a confirm tap; otherwise
                // nothing is removed.
                if (setStatus == 1) {
                    if (ll_single_user.getChildCount() > 1) {
                        new MaterialDialog.Builder(mContext).title(R.string.dialog_tip).content(R.string.content_delete_receiver).
                                positiveText(R.string.label_confirm).
                                onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        ll_single_user.removeView(childView);
                                    }
                                }).
                                negativeText(R.string.label_cancel).
                                onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Attached only once countryCodeList has entries; rows built earlier keep a country code
        // label that does not react to taps.
        if (countryCodeList.size() > 0) {
            childView.findViewById(R.id.tv_country_code).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (setStatus == 1) {
                        PickerUtils.onSinglePicker(getActivity(), childView.findViewById(R.id.tv_country_code), countryCodeList, new PickerUtils.MyPickClickListener() {
                            @Override
                            public void onPickClick(String code) {
                                if (!TextUtils.isEmpty(code)) {
                                    selectCountryCode = code;
                                    TextView tv_contact_code = childView.findViewById(R.id.tv_country_code);
                                    tv_contact_code.setText(selectCountryCode);
                                    //把所有的用户都改成一样的区号
                                    int userCount = ll_single_user.getChildCount();
                                    // The loop runs only with two or more rows. With one row, the
                                    // tapped row was already updated just above.
                                    if (userCount > 1) {
                                        for (int b = 0; b < userCount; b++) {
                                            LinearLayout mUserView = (LinearLayout) ll_single_user.getChildAt(b);
                                            TextView tv_code = mUserView.findViewById(R.id.tv_country_code);
                                            tv_code.setText(selectCountryCode);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
        // The first single-mode row gets no visible delete icon, so the list always keeps one row
        // on screen.
        if (ll_single_user.getChildCount() == 0) {
            iv_contact_delete.setVisibility(View.INVISIBLE);
        }
        ll_single_user.addView(childView);
    }

    /**
     * Sends only deviceId to the apply-all endpoint. On success it shows the server's message
     * whatever the result code, and the screen is left as it is.
     */
    private void applyAllDevice() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("deviceId", deviceId);
        APIAction.applyAllDevice(mContext, mOkHttpHelper, paramMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // No null check here, unlike the other callbacks, because onCreateView creates
                // mProgressDialog before any click can reach this request.
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Parsed only to read the message; the result code is not examined.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // An HTTP 401 triggers relogin; any other error status only closes the spinner.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Posts the whole contact list built by saveUserList in one request. On success only the
     * server message is shown, and the rows on screen stay as they are.
     */
    private void insertListUser(List<DevicePushSettingResponse.DataBean.ItemsBean> userList) {
        APIAction.insertListUser(mContext, mOkHttpHelper, userList, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mProgressDialog.show();

            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The message is shown whatever the result code, so a rejected save shows the
                // server's reason.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * 删除最后一级
     */
    private void deleteLevelView() {
        // Only the last level can be removed, and only while more than one exists. The prompt
        // shows the level count, which equals the number of the level being removed.
        if (ll_alarm_push_level.getChildCount() > 1) {
            String content = String.format(getString(R.string.delete_alarm_push_level), ll_alarm_push_level.getChildCount());
            new MaterialDialog.Builder(mContext).title(R.string.dialog_tip).
                    content(content).
                    positiveText(R.string.label_confirm).
                    onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // After removal the delete button is dimmed once a single level
                            // remains, matching the more-than-one check above.
                            ll_alarm_push_level.removeViewAt(ll_alarm_push_level.getChildCount() - 1);
                            if (ll_alarm_push_level.getChildCount() <= 1) {
                                btn_delete_level.setAlpha(0.3f);
                            } else {
                                btn_delete_level.setAlpha(1.0f);
                            }
                        }
                    }).
                    negativeText(R.string.label_cancel).
                    onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Packs the device id, permission list and edit status into the arguments that onCreate reads
     * back. The Serializable cast throws ClassCastException if the list passed in does not
     * implement Serializable.
     */
    public static DevicePushSetDetailFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList, int setStatus) {
        DevicePushSetDetailFragment fragment = new DevicePushSetDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putSerializable("permissionList", (Serializable) permissionList);
        bundle.putInt("setStatus", setStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the contact rows of the current mode back into items and sends them through
     * insertListUser. Validation stops at the first bad row with a toast, and then nothing is
     * sent.
     */
    private void saveUserList() {
        if (dataBean == null) return;
        // Single mode reads every row of ll_single_user in screen order.
        if (pushModeIndex == 0) {//单人推送保存
            List<DevicePushSettingResponse.DataBean.ItemsBean> userList = new ArrayList<>();
            final int userCount = ll_single_user.getChildCount();
            for (int i = 0; i < userCount; i++) {
                DevicePushSettingResponse.DataBean.ItemsBean item = new DevicePushSettingResponse.DataBean.ItemsBean();
                LinearLayout childView = (LinearLayout) ll_single_user.getChildAt(i);
                SwitchCompat sc_contact = childView.findViewById(R.id.sc_contact);
                item.setPushStatus(sc_contact.isChecked());
                ContainsEmojiEditText et_contact_name = childView.findViewById(R.id.et_contact_name);
                String name = et_contact_name.getText().toString();
                // A row that is switched on needs a name. The toast gives the row's 1-based
                // position, so the second row reports 2.
                if (sc_contact.isChecked() && TextUtils.isEmpty(name)) {
                    String content_toast = String.format(getString(R.string.toast_push_receiver_name_empty), i + 1);
                    Toast.makeText(mContext, content_toast, Toast.LENGTH_SHORT).show();
                    return;
                }
                item.setName(name);
                TextView tv_country_code = childView.findViewById(R.id.tv_country_code);
                // The country code label must hold a plain integer, as set from the dictionary or
                // from selectCountryCode, because parseInt reads it here.
                item.setCountryCode(Integer.parseInt(tv_country_code.getText().toString().trim()));

                EditText et_contact_phone = childView.findViewById(R.id.et_contact_phone);
                String phone = et_contact_phone.getText().toString();
                // An empty phone or email is left unset on the item instead of being sent as an
                // empty string.
                if (!TextUtils.isEmpty(phone)) {
                    item.setPhone(phone);
                }

                EditText et_contact_email = childView.findViewById(R.id.et_contact_email);
                String email = et_contact_email.getText().toString();
                if (!TextUtils.isEmpty(email)) {
                    // A non-empty email must pass FormatCheckUtil.isEmail, or saving stops at this
                    // row.
                    if (!FormatCheckUtil.isEmail(email)) {
                        String content_toast = String.format(getString(R.string.toast_push_receiver_email_illegal), i + 1);
                        Toast.makeText(mContext, content_toast, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    item.setEmail(email);
                }
                // An enabled row needs at least a phone or an email. A disabled row may have
                // neither and is still sent.
                if (sc_contact.isChecked() && TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
                    String content_toast = String.format(getString(R.string.toast_push_receiver_email_and_phone_empty), i + 1);
                    Toast.makeText(mContext, content_toast, Toast.LENGTH_SHORT).show();
                    return;
                }
                item.setPushSettingId(dataBean.getId());
                userList.add(item);
            }
            // With no rows, one item carrying only the setting id is sent, so the request body
            // always holds at least one item.
            if (userList.size() <= 0) {
                DevicePushSettingResponse.DataBean.ItemsBean item = new DevicePushSettingResponse.DataBean.ItemsBean();
                item.setPushSettingId(dataBean.getId());
                userList.add(item);//无联系人时只提交推送设置id
            }
            insertListUser(userList);
        } else if (pushModeIndex == 1) {//分级推送保存
            List<DevicePushSettingResponse.DataBean.ItemsBean> userList = new ArrayList<>();
            final int levelCount = ll_alarm_push_level.getChildCount();
            for (int l = 0; l < levelCount; l++) {
                LinearLayout childLevelView = (LinearLayout) ll_alarm_push_level.getChildAt(l);
                // Child 1 of each level view is its contact list. Level numbers come from
                // position, so after the last level is deleted the remaining levels still number 1
                // to n.
                if (childLevelView.getChildCount() > 1) {
                    LinearLayout ll_multi_user = (LinearLayout) childLevelView.getChildAt(1);
                    int userCount = ll_multi_user.getChildCount();
                    for (int b = 0; b < userCount; b++) {
                        DevicePushSettingResponse.DataBean.ItemsBean item = new DevicePushSettingResponse.DataBean.ItemsBean();
                        item.setPushLevel(l + 1);
                        LinearLayout mUserView = (LinearLayout) ll_multi_user.getChildAt(b);
                        SwitchCompat sc_contact = mUserView.findViewById(R.id.sc_contact);
                        item.setPushStatus(sc_contact.isChecked());
                        ContainsEmojiEditText et_contact_name = mUserView.findViewById(R.id.et_contact_name);
                        String name = et_contact_name.getText().toString();
                        if (sc_contact.isChecked() && TextUtils.isEmpty(name)) {
                            // Row numbers in these toasts count within the level, so the second
                            // row of level 3 reports 2, not its place in the whole list.
                            String content_toast = String.format(getString(R.string.toast_push_receiver_name_empty), b + 1);
                            Toast.makeText(mContext, content_toast, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        item.setName(name);
                        TextView tv_country_code = mUserView.findViewById(R.id.tv_country_code);
                        item.setCountryCode(Integer.parseInt(tv_country_code.getText().toString().trim()));

                        EditText et_contact_phone = mUserView.findViewById(R.id.et_contact_phone);
                        String phone = et_contact_phone.getText().toString();

                        if (!TextUtils.isEmpty(phone)) {
                            item.setPhone(phone);
                        }

                        EditText et_contact_email = mUserView.findViewById(R.id.et_contact_email);
                        String email = et_contact_email.getText().toString();
                        if (!TextUtils.isEmpty(email)) {
                            if (!FormatCheckUtil.isEmail(email)) {
                                String content_toast = String.format(getString(R.string.toast_push_receiver_email_illegal), b + 1);
                                Toast.makeText(mContext, content_toast, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            item.setEmail(email);
                        }
                        if (sc_contact.isChecked() && TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
                            String content_toast = String.format(getString(R.string.toast_push_receiver_email_and_phone_empty), b + 1);
                            Toast.makeText(mContext, content_toast, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        item.setPushSettingId(dataBean.getId());
                        userList.add(item);
                    }
                }
            }
            if (userList.size() <= 0) {
                DevicePushSettingResponse.DataBean.ItemsBean item = new DevicePushSettingResponse.DataBean.ItemsBean();
                item.setPushSettingId(dataBean.getId());
                userList.add(item);//无联系人时只提交推送设置id
            }

            insertListUser(userList);
        } else {
            List<DevicePushSettingResponse.DataBean.ItemsBean> userList = new ArrayList<>();
            DevicePushSettingResponse.DataBean.ItemsBean item = new DevicePushSettingResponse.DataBean.ItemsBean();
            item.setPushSettingId(dataBean.getId());
            userList.add(item);//无联系人时只提交推送设置id
            insertListUser(userList);
        }
    }


    /**
     * Loads the device's push setting. It reuses the shared paramsMap, which queryCountryCodeDict
     * has just filled, so the map is cleared first.
     */
    private void selectDevicePushSetting() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        APIAction.selectDevicePushSetting(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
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
                // A non-zero code shows the message and leaves the screen as it is. Zero parses
                // the full response, stores dataBean, and redraws the top settings before the
                // contact panels.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DevicePushSettingResponse pushSettingResponse = JsonUtils.fromJson(result, DevicePushSettingResponse.class);
                    dataBean = pushSettingResponse.getData();
                    updateTopView();
                    updatePushUserView();
                }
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

    private void selectPushLevel() {
        // The item order matches the meaning of pushModeIndex, which is passed below to preselect
        // the current mode.
        String[] alarmPushLevelItems = new String[]{getString(R.string.push_alarm_single), getString(R.string.push_alarm_multi_level), getString(R.string.alarm_level_no)};//推送级别
        new MaterialDialog.Builder(mContext).
                title(R.string.alarm_level_selection).
                items(alarmPushLevelItems).
                itemsColorRes(R.color.colorPrimary).
                alwaysCallSingleChoiceCallback().
                itemsCallbackSingleChoice(pushModeIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        Map<String, Object> paramMap = new HashMap<>();
                        // Single mode sends only pushEnable true, graded mode sends only
                        // gradePushEnable true, and no push sends both as false. pushModeIndex and
                        // the panels change only in updateDevicePush after success.
                        if (which == 0) {
                            paramMap.put("pushEnable", true);
                            updateDevicePush(paramMap, tv_alarm_push_level);
                        } else if (which == 1) {
                            paramMap.put("gradePushEnable", true);
                            updateDevicePush(paramMap, tv_alarm_push_level);
                        } else {
                            paramMap.put("pushEnable", false);
                            paramMap.put("gradePushEnable", false);
                            updateDevicePush(paramMap, tv_alarm_push_level);
                        }
                        return false;
                    }
                }).
                positiveText(R.string.dialog_set).
                negativeText(R.string.cancel).show();
    }

    private void selectPushModel() {
        // Builds the channel list in the fixed order 1 sms, 2 weixin, 3 email, 4 voice, whatever
        // the click order. Sms plus email gives "1,3".
        StringBuilder sb = new StringBuilder();
        if (tv_push_model_sms.isSelected()) {
            sb.append("1");
            sb.append(",");
        }
        if (tv_push_model_weixin.isSelected()) {
            sb.append("2");
            sb.append(",");
        }
        if (tv_push_model_email.isSelected()) {
            sb.append("3");
            sb.append(",");
        }
        if (tv_push_model_voice.isSelected()) {
            sb.append("4");
            sb.append(",");
        }
        String pushModel = sb.toString();
        if (!TextUtils.isEmpty(pushModel)) {
            // Removes the trailing comma left by appending one after each code, so "1,3," becomes
            // "1,3". With nothing selected the empty string is sent as it is.
            int lastIndex = pushModel.lastIndexOf(",");
            if (lastIndex == pushModel.length() - 1) {
                pushModel = pushModel.substring(0, pushModel.length() - 1);
            }
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("pushMode", pushModel);
        // No label is passed because the channel views already show their new selected state, and
        // updateDevicePush has no branch for pushMode.
        updateDevicePush(paramMap, null);
    }

    /**
     * Sends one partial update of the push setting. Callers put only the changed fields in
     * paramMap, and deviceId and the setting id are added here. On a zero result code the else-if
     * chain finds the first known key and redraws tv and any local state. Keys outside the chain,
     * such as pushMode or the hourPush fields, leave the screen untouched, so those callers pass a
     * null tv.
     */
    private void updateDevicePush(final Map<String, Object> paramMap, final TextView tv) {
        if (dataBean == null) {
            return;
        }
        // paramMap is the caller's own map and is changed in place; the success callback reads it
        // again to decide what to redraw.
        paramMap.put("deviceId", deviceId);
        paramMap.put("id", dataBean.getId());
        APIAction.updateDevicePushSetting(mContext, mOkHttpHelper, paramMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown for every successful HTTP response, including
                // updates the server rejects with a non-zero code.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    // Each request carries one kind of change, and the first key found here
                    // decides how tv is redrawn. pushCount arrives as a string such as "3" and is
                    // shown with the count unit.
                    if (paramMap.containsKey("pushCount")) {
                        String c = paramMap.get("pushCount").toString();
                        tv.setText(c + " " + getString(R.string.push_interval_time));
                    } else if (paramMap.containsKey("pushIntervalMinute")) {
                        // Same minute formatting as the level labels: 30 gives "30" in minutes,
                        // 180 gives "3" hours, and 150 gives "2.5" hours.
                        int minute = Integer.parseInt(paramMap.get("pushIntervalMinute").toString().trim());
                        if (minute < 60) {
                            tv.setText(minute + " " + getString(R.string.push_interval_m));
                        } else {
                            if (minute % 60 != 0) {
                                float f = minute / 60f;
                                float f1 = f * 10;
                                tv.setText(f1 / 10 + " " + getString(R.string.push_interval_h));
                            } else {
                                tv.setText((minute / 60) + " " + getString(R.string.push_interval_h));
                            }
                        }
                    } else if (paramMap.containsKey("pushTimeStart")) {
                        // After a start hour is saved, the end-hour picker opens on its own, and
                        // its choice is sent as a second update whose label is tv_alarm_push_end.
                        String startStr = paramMap.get("pushTimeStart").toString();
                        tv.setText(startStr + " " + getString(R.string.hour));
                        Toast.makeText(mContext, R.string.toast_please_set_end_time, Toast.LENGTH_SHORT).show();
                        PickerUtils.onSinglePicker(getActivity(), tv_alarm_push_end, alarmPushTimeList, getString(R.string.content_logger_end), new PickerUtils.MyPickClickListener() {
                            @Override
                            public void onPickClick(String item) {
                                if (!TextUtils.isEmpty(item) && item.contains(getString(R.string.hour))) {
                                    String endTimeStr = item.replace(getString(R.string.hour), "");
                                    Map<String, Object> paramMap = new HashMap<>();
                                    paramMap.put("pushTimeEnd", endTimeStr);
                                    updateDevicePush(paramMap, tv_alarm_push_end);
                                }
                            }
                        });
                    } else if (paramMap.containsKey("pushTimeEnd")) {
                        String endStr = paramMap.get("pushTimeEnd").toString();
                        tv.setText(endStr + " " + getString(R.string.hour));
                    } else if (paramMap.containsKey("gradePushEnable") || paramMap.containsKey("pushEnable")) {
                        // pushEnable true is checked first, then gradePushEnable true. Anything
                        // else, including the both-false request, means no push and hides both
                        // panels.
                        if (paramMap.containsKey("pushEnable") && ((boolean) paramMap.get("pushEnable") == true)) {
                            pushModeIndex = 0;
                            tv.setText(R.string.push_alarm_single);
                            ll_alarm_push_single.setVisibility(View.VISIBLE);
                            ll_alarm_push_multi.setVisibility(View.GONE);
                        } else if (paramMap.containsKey("gradePushEnable") && ((boolean) paramMap.get("gradePushEnable") == true)) {
                            pushModeIndex = 1;
                            tv.setText(R.string.push_alarm_multi_level);
                            ll_alarm_push_single.setVisibility(View.GONE);
                            ll_alarm_push_multi.setVisibility(View.VISIBLE);
                        } else {
                            pushModeIndex = 2;
                            tv.setText(R.string.alarm_level_no);
                            ll_alarm_push_single.setVisibility(View.GONE);
                            ll_alarm_push_multi.setVisibility(View.GONE);
                        }
                    } else if (paramMap.containsKey("pushDelayMinute")) {
                        // pushDelayMinute arrives as the string taken from the picker and is
                        // parsed here only for formatting; 75 gives "1.25" hours.
                        String time = paramMap.get("pushDelayMinute").toString();
                        String content;
                        if (Integer.parseInt(time) >= 60) {
                            int m = Integer.parseInt(time);
                            if (m % 60 != 0) {
                                float f = m / 60f;
                                float f1 = f * 10;
                                content = f1 / 10 + " " + getString(R.string.push_interval_h);
                            } else {
                                content = (m / 60) + " " + getString(R.string.push_interval_h);
                            }
                        } else {
                            content = time + " " + getString(R.string.push_interval_m);
                        }
                        tv.setText(getString(R.string.push_delay_new_alarm_single) + " " + content);
                    } else if (paramMap.containsKey("pushLevel1DelayMinute")) {
                        // The level delay fields change only after success, so the ordering checks
                        // in addLevelView always compare against values the server accepted.
                        pushLevel1DelayMinute = Integer.parseInt(paramMap.get("pushLevel1DelayMinute").toString());
                        String countinue;
                        if (pushLevel1DelayMinute >= 60) {
                            if (pushLevel1DelayMinute % 60 != 0) {
                                float f = pushLevel1DelayMinute / 60f;
                                float f1 = f * 10;
                                countinue = f1 / 10 + " " + getString(R.string.push_interval_h);
                            } else {
                                countinue = (pushLevel1DelayMinute / 60) + " " + getString(R.string.push_interval_h);
                            }
                        } else {
                            countinue = pushLevel1DelayMinute + " " + getString(R.string.push_interval_m);
                        }
                        tv.setText(getString(R.string.alarm_continue) + " " + countinue);//第一级告警持续时间
                    } else if (paramMap.containsKey("pushLevel2DelayMinute")) {
                        pushLevel2DelayMinute = Integer.parseInt(paramMap.get("pushLevel2DelayMinute").toString());
                        String countinue;
                        if (pushLevel2DelayMinute >= 60) {
                            if (pushLevel2DelayMinute % 60 != 0) {
                                float f = pushLevel2DelayMinute / 60f;
                                float f1 = f * 10;
                                countinue = f1 / 10 + " " + getString(R.string.push_interval_h);
                            } else {
                                countinue = (pushLevel2DelayMinute / 60) + " " + getString(R.string.push_interval_h);
                            }
                        } else {
                            countinue = pushLevel2DelayMinute + " " + getString(R.string.push_interval_m);
                        }
                        tv.setText(getString(R.string.alarm_continue) + " " + countinue);//第二级告警持续时间
                    } else if (paramMap.containsKey("pushLevel3DelayMinute")) {
                        pushLevel3DelayMinute = Integer.parseInt(paramMap.get("pushLevel3DelayMinute").toString());
                        String countinue;
                        if (pushLevel3DelayMinute >= 60) {
                            if (pushLevel3DelayMinute % 60 != 0) {
                                float f = pushLevel3DelayMinute / 60f;
                                float f1 = f * 10;
                                countinue = f1 / 10 + " " + getString(R.string.push_interval_h);
                            } else {
                                countinue = (pushLevel3DelayMinute / 60) + " " + getString(R.string.push_interval_h);
                            }
                        } else {
                            countinue = pushLevel3DelayMinute + " " + getString(R.string.push_interval_m);
                        }
                        tv.setText(getString(R.string.alarm_continue) + " " + countinue);//第三级告警持续时间
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Rebuilds both contact panels from dataBean, which must already be set. Items with no
     * pushLevel go to the single list, and items with level 1, 2 or 3 go to the graded list.
     */
    private void updatePushUserView() {
        // pushEnable is applied first and gradePushEnable afterwards, so if both are true the
        // graded mode ends up visible and pushModeIndex ends at 1.
        if (dataBean.isPushEnable()) {
            tv_alarm_push_level.setText(R.string.push_alarm_single);
            ll_alarm_push_single.setVisibility(View.VISIBLE);
            ll_alarm_push_multi.setVisibility(View.GONE);
            pushModeIndex = 0;
        }
        String countinue;
        if (dataBean.getPushDelayMinute() >= 60) {
            if (dataBean.getPushDelayMinute() % 60 != 0) {
                float f = dataBean.getPushDelayMinute() / 60f;
                float f1 = f * 10;
                countinue = f1 / 10 + " " + getString(R.string.push_interval_h);
            } else {
                countinue = (dataBean.getPushDelayMinute() / 60) + " " + getString(R.string.push_interval_h);
            }
        } else {
            countinue = dataBean.getPushDelayMinute() + " " + getString(R.string.push_interval_m);
        }
        tv_new_alarm_push_delay.setText(getString(R.string.push_delay_new_alarm_single) + " " + countinue);
        // Existing rows are cleared first so a reload does not append to old ones. With no items
        // at all, one blank row is shown.
        ll_single_user.removeAllViews();
        List<DevicePushSettingResponse.DataBean.ItemsBean> itemsList = dataBean.getItems();
        // If items exist but all carry a level, this loop adds nothing and the single list stays
        // empty.
        if (itemsList != null && itemsList.size() > 0) {
            for (DevicePushSettingResponse.DataBean.ItemsBean item : itemsList) {
                if (item.getPushLevel() == null) {
                    addUserView(item);
                }
            }
        } else {
            addUserView(null);//添加一个联系人（默认显示）
        }

        // The level delays are copied before any addLevelView call, because addLevelView labels
        // each level from these fields.
        pushLevel1DelayMinute = dataBean.getPushLevel1DelayMinute();
        pushLevel2DelayMinute = dataBean.getPushLevel2DelayMinute();
        pushLevel3DelayMinute = dataBean.getPushLevel3DelayMinute();
        if (dataBean.isGradePushEnable()) {
            tv_alarm_push_level.setText(R.string.push_alarm_multi_level);
            ll_alarm_push_multi.setVisibility(View.VISIBLE);
            ll_alarm_push_single.setVisibility(View.GONE);
            pushModeIndex = 1;
        }
        // Cleared before rebuilding so the level count starts at zero. addLevelView uses that
        // count for titles, tags and which delay to show.
        ll_alarm_push_level.removeAllViews();
        final List<DevicePushSettingResponse.DataBean.ItemsBean> items = dataBean.getItems();
        List<DevicePushSettingResponse.DataBean.ItemsBean> level1UserList = new ArrayList<>();
        List<DevicePushSettingResponse.DataBean.ItemsBean> level2UserList = new ArrayList<>();
        List<DevicePushSettingResponse.DataBean.ItemsBean> level3UserList = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (DevicePushSettingResponse.DataBean.ItemsBean item : items) {
                if (item.getPushLevel() != null) {
                    if (item.getPushLevel() == 1) {
                        level1UserList.add(item);
                    } else if (item.getPushLevel() == 2) {
                        level2UserList.add(item);
                    } else if (item.getPushLevel() == 3) {
                        level3UserList.add(item);
                    }
                }
            }
        }
        // Level 1 is always built, left blank if it has no users. Levels 2 and 3 are built only
        // when they have users.
        if (level1UserList.size() > 0) {
            addLevelView(level1UserList);
        } else {
            addLevelView(null);//添加第一级联系人（默认显示）
        }
        if (level2UserList.size() > 0) {
            addLevelView(level2UserList);
            // The delete button is at full opacity only when a second level was built.
            btn_delete_level.setAlpha(1.0f);
        } else {
            btn_delete_level.setAlpha(0.3f);
        }
        if (level3UserList.size() > 0) {
            addLevelView(level3UserList);
        }
        // With neither mode enabled both panels are hidden. Their rows are still built and appear
        // once updateDevicePush makes a panel visible.
        if (!dataBean.isPushEnable() && !dataBean.isGradePushEnable()) {
            ll_alarm_push_multi.setVisibility(View.GONE);
            ll_alarm_push_single.setVisibility(View.GONE);
        }
    }

    private void updateTopView() {
        // Redraws the non-contact settings from dataBean. Channel codes only switch labels on;
        // none are cleared here.
        String pushModel = dataBean.getPushMode();
        if (!TextUtils.isEmpty(pushModel)) {
            // A list such as "1,3" is split on commas, a single code takes the else branch, and
            // codes other than 1 to 4 are ignored.
            if (pushModel.contains(",")) {
                for (String mode : pushModel.split(",")) {
                    switch (mode) {
                        case "1":
                            tv_push_model_sms.setSelected(true);
                            break;
                        case "2":
                            tv_push_model_weixin.setSelected(true);
                            break;
                        case "3":
                            tv_push_model_email.setSelected(true);
                            break;
                        case "4":
                            tv_push_model_voice.setSelected(true);
                            break;
                    }
                }
            } else {
                switch (pushModel) {
                    case "1":
                        tv_push_model_sms.setSelected(true);
                        break;
                    case "2":
                        tv_push_model_weixin.setSelected(true);
                        break;
                    case "3":
                        tv_push_model_email.setSelected(true);
                        break;
                    case "4":
                        tv_push_model_voice.setSelected(true);
                        break;
                }
            }
        }

        // The count is shown with the count unit, in the same form updateDevicePush uses after a
        // change.
        tv_push_count.setText(dataBean.getPushCount() + " " + getString(R.string.push_interval_time));
        // Same minute formatting as elsewhere: 30 gives "30" in minutes, 180 gives "3" hours, and
        // 150 gives "2.5" hours.
        int minute = dataBean.getPushIntervalMinute();
        if (minute < 60) {
            tv_push_interval.setText(minute + " " + getString(R.string.push_interval_m));
        } else {
            if (minute % 60 != 0) {
                float f = minute / 60f;
                float f1 = f * 10;
                tv_push_interval.setText(f1 / 10 + " " + getString(R.string.push_interval_h));
            } else {
                tv_push_interval.setText((minute / 60) + " " + getString(R.string.push_interval_h));
            }
        }
        // Start and end are shown as plain numbers with the hour unit, in the form the hour picker
        // offers.
        tv_alarm_push_start.setText(dataBean.getPushTimeStart() + " " + getString(R.string.hour));
        tv_alarm_push_end.setText(dataBean.getPushTimeEnd() + " " + getString(R.string.hour));

        // hourPush values are positions in alarmPushTimeList2, where 0 is the title entry and 1 to
        // 24 are hours, so each must lie in 0..24.
        tv_alarm_time_1.setText(alarmPushTimeList2.get(dataBean.getHourPush1()));
        tv_alarm_time_2.setText(alarmPushTimeList2.get(dataBean.getHourPush2()));
        tv_alarm_time_3.setText(alarmPushTimeList2.get(dataBean.getHourPush3()));

        // Dims the hourly row when hourly push is off, the same way the picker callback does.
        if (dataBean.isHourPushEnable()) {
            ll_alarm_time.setAlpha(1.0f);
        } else {
            ll_alarm_time.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click listener set to this in onCreateView lands here. Without edit rights none of
        // the cases run, and one permission-denied toast is shown.
        if (setStatus == 1) {
            switch (v.getId()) {
                case R.id.tv_push_model_sms:
                    // The selected state is flipped before selectPushModel reads all four labels,
                    // so the request already includes this change.
                    tv_push_model_sms.setSelected(!tv_push_model_sms.isSelected());
                    selectPushModel();
                    break;
                case R.id.tv_push_model_weixin:
                    tv_push_model_weixin.setSelected(!tv_push_model_weixin.isSelected());
                    selectPushModel();
                    break;
                case R.id.tv_push_model_email:
                    tv_push_model_email.setSelected(!tv_push_model_email.isSelected());
                    selectPushModel();
                    break;
                case R.id.tv_push_model_voice:
                    tv_push_model_voice.setSelected(!tv_push_model_voice.isSelected());
                    selectPushModel();
                    break;
                case R.id.tv_push_count:
                    PickerUtils.onSinglePicker(getActivity(), tv_push_count, alarmPushCountList, new PickerUtils.MyPickClickListener() {
                        @Override
                        public void onPickClick(String item) {
                            if (!TextUtils.isEmpty(item)) {
                                // The count unit is stripped, leaving for example "3", which is
                                // sent as a string.
                                String it = item.replace(getString(R.string.push_interval_time), "").trim();
                                Map<String, Object> paramMap = new HashMap<>();
                                paramMap.put("pushCount", it);
                                updateDevicePush(paramMap, tv_push_count);
                            }
                        }
                    });
                    break;
                case R.id.tv_push_interval:
                    PickerUtils.onSinglePicker(getActivity(), tv_push_interval, alarmPushIntervalList, new PickerUtils.MyPickClickListener() {
                        @Override
                        public void onPickClick(String item) {
                            // An hour option is converted to minutes before sending: "2.5" hours
                            // gives 150. A minute option is parsed as it is.
                            if (!TextUtils.isEmpty(item) && item.contains(getString(R.string.push_interval_h))) {
                                String str = item.replace(getString(R.string.push_interval_h), "").trim();
                                float f = Float.parseFloat(str);
                                int minute = (int) (f * 60);
                                Map<String, Object> paramMap = new HashMap<>();
                                paramMap.put("pushIntervalMinute", minute);
                                updateDevicePush(paramMap, tv_push_interval);
                            } else if (!TextUtils.isEmpty(item) && item.contains(getString(R.string.push_interval_m))) {
                                String str = item.replace(getString(R.string.push_interval_m), "").trim();
                                Map<String, Object> paramMap = new HashMap<>();
                                int minute = Integer.parseInt(str);
                                paramMap.put("pushIntervalMinute", minute);
                                updateDevicePush(paramMap, tv_push_interval);
                            }
                        }
                    });
                    break;
                case R.id.ll_alarm_time_range:
                    // Opens the start-hour picker on tv_alarm_push_start; the end hour follows
                    // after a successful save.
                    PickerUtils.onSinglePicker(getActivity(), tv_alarm_push_start, alarmPushTimeList, getString(R.string.content_logger_started), new PickerUtils.MyPickClickListener() {
                        @Override
                        public void onPickClick(String item) {
                            if (!TextUtils.isEmpty(item) && item.contains(getString(R.string.hour))) {
                                String startTimeStr = item.replace(getString(R.string.hour), "");
                                Map<String, Object> paramMap = new HashMap<>();
                                paramMap.put("pushTimeStart", startTimeStr);
                                updateDevicePush(paramMap, tv_alarm_push_start);
                            }
                        }
                    });
                    break;
                case R.id.ll_alarm_time:
                    // dataBean is needed to hand the current hourly-push flag to the picker.
                    if (dataBean == null) break;
                    PickerUtils.onTriplePicker(getActivity(), tv_alarm_time_1, tv_alarm_time_2, tv_alarm_time_3, alarmPushTimeList2, "", getString(R.string.hourly_push), dataBean.isHourPushEnable(), new PickerUtils.MyPickClickListener3() {
                        @Override
                        public void onPickClick(boolean isSelected, int hour1Index, int hour2Index, int hour3Index) {
                            // Index 0 is the title entry and may repeat; any two non-zero indexes
                            // must differ. For example, (2,5,2) fails this first check, (0,4,4)
                            // the second, (5,0,5) the third and (3,3,0) the fourth, while (0,0,5)
                            // passes.
                            if (hour1Index != 0 && hour2Index != 0 && hour3Index != 0 && (hour1Index == hour2Index || hour1Index == hour3Index || hour2Index == hour3Index)) {
                                Toast.makeText(mContext, R.string.hourly_push_time_cannot_same, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (hour1Index == 0 && hour2Index == hour3Index && hour2Index != 0) {
                                Toast.makeText(mContext, R.string.hourly_push_time_cannot_same, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (hour2Index == 0 && hour1Index == hour3Index && hour1Index != 0) {
                                Toast.makeText(mContext, R.string.hourly_push_time_cannot_same, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (hour3Index == 0 && hour1Index == hour2Index && hour1Index != 0) {
                                Toast.makeText(mContext, R.string.hourly_push_time_cannot_same, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The flag, alpha and labels change here before the request is sent.
                            // updateDevicePush has no branch for these keys, so nothing is redrawn
                            // after the reply.
                            Map<String, Object> paramMap = new HashMap<>();
                            paramMap.put("hourPushEnable", isSelected);
                            if (isSelected) {
                                ll_alarm_time.setAlpha(1.0f);
                                dataBean.setHourPushEnable(true);
                            } else {
                                ll_alarm_time.setAlpha(0.5f);
                                dataBean.setHourPushEnable(false);
                            }
                            paramMap.put("hourPush1", hour1Index);
                            tv_alarm_time_1.setText(alarmPushTimeList2.get(hour1Index));
                            paramMap.put("hourPush2", hour2Index);
                            tv_alarm_time_2.setText(alarmPushTimeList2.get(hour2Index));
                            paramMap.put("hourPush3", hour3Index);
                            tv_alarm_time_3.setText(alarmPushTimeList2.get(hour3Index));
                            updateDevicePush(paramMap, null);
                        }
                    });
                    break;
                case R.id.tv_alarm_push_level:
                    selectPushLevel();
                    break;
                case R.id.btn_use_all:
                    applyAllDevice();
                    break;
                case R.id.tv_add_contact:
                    // A new single-mode row starts blank with the current selectCountryCode; the
                    // five-row cap is checked inside addUserView.
                    addUserView(null);
                    break;
                case R.id.btn_add_level:
                    // A new level starts with one blank row and brings the delete button to full
                    // opacity.
                    addLevelView(null);
                    btn_delete_level.setAlpha(1.0f);
                    break;
                case R.id.btn_delete_level:
                    deleteLevelView();
                    break;
                case R.id.btn_save:
                    // Contacts are sent only from here; adding or deleting rows alone does not
                    // reach the server.
                    saveUserList();
                    break;
                case R.id.tv_new_alarm_push_delay:
                    // Uses the minute list 0 to 60. The unit is stripped and the number is sent as
                    // a string.
                    PickerUtils.onSinglePicker(getActivity(), tv_new_alarm_push_delay, alarmPushDelayList, new PickerUtils.MyPickClickListener() {
                        @Override
                        public void onPickClick(String item) {
                            if (!TextUtils.isEmpty(item) && item.contains(getString(R.string.minute))) {
                                String str = item.replace(getString(R.string.minute), "").trim();
                                Map<String, Object> paramMap = new HashMap<>();
                                paramMap.put("pushDelayMinute", str);
                                updateDevicePush(paramMap, tv_new_alarm_push_delay);
                            }
                        }
                    });
                    break;

            }
        } else {
            Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the arguments set by getInstance. getArguments must not be null, so the
        // fragment has to be created through getInstance.
        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        setStatus = getArguments().getInt("setStatus");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on the first call; later calls return the cached view, so the option
        // lists are not filled twice.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_push_setting, null);
            ButterKnife.bind(this, view);

            tv_push_model_sms.setOnClickListener(this);
            tv_push_model_email.setOnClickListener(this);
            tv_push_model_weixin.setOnClickListener(this);
            // The weixin and voice labels get a centered two-line title with a smaller gray
            // subtitle. Both are then hidden but keep their click listeners.
            RxTextToolUtil.getBuilder("").setAlign(Layout.Alignment.ALIGN_CENTER).append(getString(R.string.wechat_public_account)).append("\n").append(getString(R.string.push_mode_focus_wechat_public_account)).setProportion(0.6f).setForegroundColor(getResources().getColor(R.color.gray)).into(tv_push_model_weixin);
            tv_push_model_voice.setOnClickListener(this);
            RxTextToolUtil.getBuilder("").setAlign(Layout.Alignment.ALIGN_CENTER).append(getString(R.string.voice)).append("\n").append(getString(R.string.push_mode_only_alarm)).setProportion(0.6f).setForegroundColor(getResources().getColor(R.color.gray)).into(tv_push_model_voice);
            tv_push_model_weixin.setVisibility(View.INVISIBLE);
            tv_push_model_voice.setVisibility(View.INVISIBLE);
            tv_push_count.setOnClickListener(this);
            tv_push_interval.setOnClickListener(this);
            ll_alarm_time_range.setOnClickListener(this);
            ll_alarm_time.setOnClickListener(this);
            tv_alarm_push_level.setOnClickListener(this);
            tv_new_alarm_push_delay.setOnClickListener(this);
            tv_add_contact.setOnClickListener(this);
            btn_add_level.setOnClickListener(this);
            btn_delete_level.setOnClickListener(this);
            btn_use_all.setOnClickListener(this);
            btn_save.setOnClickListener(this);

            // The spinner cannot be closed by touching outside it; each request callback dismisses
            // it.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

            // Produces "1" to "5" followed by the count unit, the same form updateDevicePush and
            // updateTopView write to tv_push_count.
            for (int i = 1; i <= 5; i++) {
                alarmPushCountList.add(i + " " + getString(R.string.push_interval_time));
            }
            // Interval options come from a string array resource. Each entry must contain the hour
            // or the minute unit for the pickers to parse it.
            alarmPushIntervalList = Arrays.asList(getResources().getStringArray(R.array.alarm_push_interval_new));

            for (int i = 0; i <= 24; i++) {
                alarmPushTimeList.add(i + " " + getString(R.string.hour));
            }
            // The title entry takes index 0, so hours 1 to 24 land at indexes 1 to 24 and a stored
            // hourPush value maps directly to its label.
            alarmPushTimeList2.add(getString(R.string.push_status_title));
            for (int i = 1; i <= 24; i++) {
                alarmPushTimeList2.add(i + " " + getString(R.string.hour));
            }

            for (int i = 0; i <= 60; i++) {
                alarmPushDelayList.add(i + " " + getString(R.string.minute));
            }

        }
        // Called on every onCreateView, even with the cached view; the push setting itself loads
        // only after this request succeeds.
        queryCountryCodeDict();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume; both calls must use the same page name to
        // pair up.
        MobclickAgent.onPageEnd("推送设置");
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart("推送设置");
    }

    /**
     * Fetches the country code dictionary into countryCodeList, and only on success loads the push
     * setting. That way the contact rows are built after the list is ready and get their code
     * picker. A failure or a non-zero code leaves the setting unloaded and dataBean null.
     */
    public void queryCountryCodeDict() {
        paramsMap.clear();
        // Shares paramsMap with selectDevicePushSetting, so it is cleared first to drop the
        // previous request's fields.
        paramsMap.put("dataType", "COUNTRY_CODE");
        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DictListResponse listResponse = JsonUtils.fromJson(result, DictListResponse.class);
                    List<DictListResponse.DataBean> dataBeans = listResponse.getData();
                    // Cleared before refilling, because this runs on each onCreateView and would
                    // otherwise repeat labels.
                    countryCodeList.clear();
                    for (DictListResponse.DataBean dataBean : dataBeans) {
                        countryCodeList.add(dataBean.getLabel());
                    }

                    selectDevicePushSetting();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // An HTTP 401 triggers relogin; other errors leave the dictionary and the setting
                // unloaded.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

}
