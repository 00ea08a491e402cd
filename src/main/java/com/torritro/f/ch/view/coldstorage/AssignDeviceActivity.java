/*
 * Shows the server's sub-users in a searchable list indexed by letter, and lets the user grant the
 * device named in the launching intent to one or several of them. onCreate reads deviceId and
 * deviceName, then initView wires the navigation bar, search box, side bar and adapter, and loads
 * users through getAllSubusers. A plain row tap (onItemClick) or the multi-select confirm fills
 * selectUserList and opens assignDevice, whose confirm button posts the user ids, the device and
 * the chosen permission. addUser opens a registration dialog; after a successful create it reloads
 * the list and opens assignDevice for the new user. The isShow flag and selectUserList are shared
 * by the navigation handlers, the adapter callbacks and the assignment callback, which resets both
 * after success.
 */
package com.torritro.f.ch.view.coldstorage;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.UserBean;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.UserListModelOld;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.unit.model.UserSortModel;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PinyinComparator;
import com.torritro.f.ch.util.PinyinUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.StringComparator;
import com.torritro.f.ch.view.activity.adapter.SortAdapter;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.GuideView;
import com.torritro.f.ch.view.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Implements both SortAdapter callbacks. Which one acts depends on isShow: onItemClick works
 * outside multi-select mode and onShowItemClick works inside it.
 */
public class AssignDeviceActivity extends BaseActivity implements SortAdapter.OnShowItemClickListener,SortAdapter.OnItemClickListener{

    private NavigationBar nav_bar;
    private LinearLayout ll_data;
    private EditText et_query;
    private ListView lv_user;
    private TextView tv_dialog;
    private SideBar side_bar;
    private AppCompatTextView nullTip;
    private SortAdapter sortAdapter;
    /**
     * Backing list handed to SortAdapter at construction. getAllSubusers refills it in place with
     * clear and addAll rather than replacing it, then calls notifyDataSetChanged on that adapter.
     */
    private List<UserSortModel> userSortList=new ArrayList<>();
    /**
     * Users that the next assignDevice dialog lists and sends. When it is empty, assignDevice
     * shows a toast and opens nothing.
     */
    private List<UserSortModel> selectUserList=new ArrayList<>();
    /**
     * True while multi-select mode is on. It decides what the back arrow, left text and right text
     * do, and whether row taps reach onItemClick or onShowItemClick.
     */
    private boolean isShow = false;
    /**
     * Both come from intent extras in onCreate. deviceId is posted with each assignment and
     * deviceName is shown in the assignment dialog.
     */
    private String deviceId,deviceName;
    /**
     * Converts server rows into list models and drops any row whose username is empty. An empty
     * phone is stored as "---". Each kept row gets a sort letter for the side bar and section
     * lookup.
     */
    private List<UserSortModel> filledData(List<UserBean> date){
        List<UserSortModel> mSortList = new ArrayList<>();
        for (int i=0; i<date.size(); i++){
            UserBean userBean=date.get(i);
            String userName=userBean.getUsername();
            String userPhone=userBean.getPhone();
            if(!TextUtils.isEmpty(userName)){
                UserSortModel sortModel = new UserSortModel();
                sortModel.setUserId(userBean.getId());
                sortModel.setUserName(userName);
                if(TextUtils.isEmpty(userPhone)){
                    userPhone="---";
                }
                sortModel.setPhone(userPhone);
                sortModel.setPermission(userBean.getPermission());
                // The letter comes from the pinyin of the name, so names that are not Latin still
                // land in an A to Z section.
                String pinyin = PinyinUtils.getPingYin(userName);
                // Upper-casing the first pinyin character puts "alice" and "Alice" under the same
                // section "A".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // Any first character outside A to Z, for example a digit, puts the row in the "#"
                // group, which getAllSubusers moves to the end.
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                mSortList.add(sortModel);
            }
        }
        return mSortList;

    }

    /**
     * An empty query shows the whole list. Otherwise a row matches when its name contains the
     * query, ignoring case, or its pinyin starts with the query. Example: "zh" matches a name
     * whose pinyin begins "ZHANG" even if the name itself has no "zh".
     */
    private void filterData(String filterStr){
        List<UserSortModel> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // This assigns userSortList itself rather than a copy, so the sort on the next
            // branch-exit reorders the backing list in place.
            filterDateList = userSortList;
        } else {
            filterDateList.clear();
            for (UserSortModel sortModel : userSortList) {
                String name = sortModel.getUserName();
                if (name.toUpperCase().indexOf(filterStr.toUpperCase()) != -1 || PinyinUtils.getPingYin(name).toUpperCase().startsWith(filterStr.toUpperCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // Results are re-sorted before being handed to the adapter, so the displayed order follows
        // PinyinComparator.
        Collections.sort(filterDateList, new PinyinComparator());
        sortAdapter.updateListView(filterDateList);
    }

    /**
     * Builds the screen, attaches every listener, optionally queues the first-run guide, and
     * starts the user download as the last step.
     */
    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_user_list));
        // In multi-select mode the back arrow cancels the selection instead of leaving. It clears
        // the show and check flags on every row, empties selectUserList and restores the bar
        // labels. Outside that mode it finishes the activity.
        nav_bar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShow){
                    isShow = false;
                    for (UserSortModel sortModel : userSortList) {
                        sortModel.setShow(false);
                        sortModel.setCheck(false);
                    }
                    sortAdapter.notifyDataSetChanged();
                    selectUserList.clear();
                    nav_bar.setLeftText(null);
                    nav_bar.setRightText(getString(R.string.title_mult_select));
                }else {
                    finish();
                }
            }
        });
        // Same behaviour as the back arrow. The left text is only set during multi-select (the
        // "probe_closed" label) and is reset to null when the mode ends.
        nav_bar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShow){
                    isShow = false;
                    for (UserSortModel sortModel : userSortList) {
                        sortModel.setShow(false);
                        sortModel.setCheck(false);
                    }
                    sortAdapter.notifyDataSetChanged();
                    selectUserList.clear();
                    nav_bar.setLeftText(null);
                    nav_bar.setRightText(getString(R.string.title_mult_select));
                }else {
                    finish();
                }
            }
        });
        nav_bar.setRightText(getString(R.string.title_mult_select));
        // The first tap enters multi-select, showing check boxes with nothing checked. A tap while
        // in that mode confirms and opens assignDevice with the checked users.
        nav_bar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShow){
                    assignDevice(false);
                }else {
                    isShow = true;
                    for (UserSortModel sortModel : userSortList) {
                        sortModel.setShow(true);
                        // Unchecking every row here keeps the row flags consistent with
                        // selectUserList, which is cleared a few lines below.
                        sortModel.setCheck(false);
                    }
                    sortAdapter.notifyDataSetChanged();
                    nav_bar.setLeftText(getString(R.string.probe_closed));
                    nav_bar.setRightText(getString(R.string.assign_select_user_ok));
                    selectUserList.clear();
                }
            }
        });
        // The image button on the right starts the add-user dialog.
        nav_bar.setBtnRight(R.drawable.selector_add_btn);
        nav_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUser();
            }
        });

        ll_data = findViewById(R.id.ll_data);
        nullTip = findViewById(R.id.nullTip);
        et_query = findViewById(R.id.et_query);
        et_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke, using the whole current text.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lv_user = findViewById(R.id.lv_user);
        side_bar = findViewById(R.id.side_bar);
        tv_dialog = findViewById(R.id.tv_dialog);
        // tv_dialog is handed to the side bar before any touch listener is attached.
        side_bar.setTextView(tv_dialog);


        sortAdapter = new SortAdapter(this, userSortList);
        lv_user.setAdapter(sortAdapter);
        sortAdapter.setOnShowItemClickListener(this);
        sortAdapter.setOnItemClickListener(this);

        side_bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // getPositionForSection returns -1 when no row has that letter. In that case the
                // list stays where it is.
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    lv_user.setSelection(position);
                }
            }
        });
        // First-run guide, controlled by the "pre_add_user" preference, which defaults to true.
        // Posting to the button's queue delays the guide until after onCreate finishes, so the
        // target view has been attached before GuideView measures it.
        if(PreferenceUtils.getPrefBoolean(AssignDeviceActivity.this,  "pre_add_user", true)){
            nav_bar.findViewById(R.id.nav_imgBtn_to).post(new Runnable() {
                @Override
                public void run() {
                    showAddGuideView(nav_bar.findViewById(R.id.nav_imgBtn_to));
                }
            });

        }
        // The download starts after the adapter is set, because its success callback notifies that
        // adapter.
        getAllSubusers();
    }

    /**
     * Shows a small dialog with a title and text for a permission option. It is closed by the
     * close icon or, since it is cancelable, by tapping outside or pressing back.
     */
    private void showTipDialog(String title, String content) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_auth_tip, null);
        ImageView iv_close = (ImageView) layout.findViewById(R.id.iv_close);
        TextView tv_auth_title = (TextView) layout.findViewById(R.id.tv_auth_title);
        tv_auth_title.setText(title);
        TextView tv_auth_content = (TextView) layout.findViewById(R.id.tv_auth_content);
        tv_auth_content.setText(content);
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(layout).show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Example: on a 1080 px wide display the dialog becomes (int)(1080 * 0.6) = 648 px wide.
        p.width = (int) (d.getWidth() * 0.6); // 宽度为屏幕的0.6
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p); // 设置生效

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the registration dialog. Each field is checked when it loses focus, and its error is
     * hidden again once typing makes it valid. The create button re-checks everything before
     * sending.
     */
    public void addUser() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_add_user, null);
        final ContainsEmojiEditText et_user_name = (ContainsEmojiEditText) view.findViewById(R.id.et_user_name);
        final TextView tv_name_exist = (TextView) view.findViewById(R.id.tv_name_exist);
        // Username rule: not empty and 6 to 20 characters inclusive. Example: "bob" (3 characters)
        // shows the length error, and "bobsmith" (8) clears it.
        et_user_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String nickName = et_user_name.getText().toString();
                    if (TextUtils.isEmpty(nickName)) {
                        tv_name_exist.setText(R.string.hint_input_user_name);
                        tv_name_exist.setVisibility(View.VISIBLE);
                    } else if (nickName.length() < 6 || nickName.length() > 20) {
                        tv_name_exist.setText(R.string.toast_username_length_error);
                        tv_name_exist.setVisibility(View.VISIBLE);
                    } else {
                        tv_name_exist.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        et_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing only ever hides the message, never shows it. Showing is left to focus
                // loss and the create button, so the user isn't warned mid-entry.
                if (tv_name_exist.getVisibility() == View.VISIBLE) {
                    String nickName = et_user_name.getText().toString();
                    if (!TextUtils.isEmpty(nickName)) {
                        if (nickName.length() >= 6 && nickName.length() <= 20) {
                            tv_name_exist.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        final ImageView iv_email_phone = (ImageView) view.findViewById(R.id.iv_phone_email);
        final EditText et_user_phone_email = (EditText) view.findViewById(R.id.et_user_phone_email);
        final TextView tv_phone_email_exist = view.findViewById(R.id.tv_phone_email_exist);
        // The keyboard is set for email entry, and validity is judged only by
        // FormatCheckUtil.isEmail.
        et_user_phone_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        et_user_phone_email.setMaxLines(100);
        tv_phone_email_exist.setText(R.string.toast_email_exist);
        et_user_phone_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String account = et_user_phone_email.getText().toString();
                    if (TextUtils.isEmpty(account)) {
                        tv_phone_email_exist.setText(getString(R.string.toast_register_empty_account));
                        tv_phone_email_exist.setVisibility(View.VISIBLE);
                    } else {
                        if (!FormatCheckUtil.isEmail(account)) {
                            tv_phone_email_exist.setText(getString(R.string.user_phone_error));
                            tv_phone_email_exist.setVisibility(View.VISIBLE);
                        } else {
                            tv_phone_email_exist.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
        et_user_phone_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tv_phone_email_exist.getVisibility() == View.VISIBLE) {
                    String account = et_user_phone_email.getText().toString();
                    if (!TextUtils.isEmpty(account)) {
                        boolean isEmail = FormatCheckUtil.isEmail(account);
                        if (isEmail) {
                            tv_phone_email_exist.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        final EditText et_password = (EditText) view.findViewById(R.id.et_password);
        final ImageView iv_password_eye = (ImageView) view.findViewById(R.id.iv_password_eye);
        // The icon's selected state records whether the password is visible.
        // HideReturnsTransformationMethod shows plain text and PasswordTransformationMethod masks
        // it again.
        iv_password_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!iv_password_eye.isSelected()) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    et_password
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
                iv_password_eye.setSelected(!iv_password_eye.isSelected());
            }
        });
        final TextView tv_password_illegal = (TextView) view.findViewById(R.id.tv_password_illegal);
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String pwd = et_password.getText().toString();
                    if (!TextUtils.isEmpty(pwd)) {
                        // Length is measured after trim here. Example: "  abc  " trims to 3
                        // characters and shows the reset_password_tip message.
                        if (pwd.trim().length() >= 6 && pwd.trim().length() <= 20) {
                            tv_password_illegal.setVisibility(View.INVISIBLE);
                        } else {
                            tv_password_illegal.setText(R.string.reset_password_tip);
                            tv_password_illegal.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_password_illegal.setText(R.string.toast_register_empty_pwd);
                        tv_password_illegal.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tv_password_illegal.getVisibility() == View.VISIBLE) {
                    String pwd = et_password.getText().toString();
                    if (!TextUtils.isEmpty(pwd)) {
                        if (pwd.length() >= 6 && pwd.length() <= 20) {
                            tv_password_illegal.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        final EditText et_confirm_password = (EditText) view.findViewById(R.id.et_confirm_password);
        final ImageView iv_confirm_pwd_eye = (ImageView) view.findViewById(R.id.iv_confirm_pwd_eye);
        // Same visibility toggle for the confirmation field, tracked by its own icon's selected
        // state.
        iv_confirm_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!iv_confirm_pwd_eye.isSelected()) {
                    et_confirm_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    et_confirm_password
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
                iv_confirm_pwd_eye.setSelected(!iv_confirm_pwd_eye.isSelected());
            }
        });
        final TextView tv_password_error = (TextView) view.findViewById(R.id.tv_password_error);
        et_confirm_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String pwd = et_password.getText().toString();
                    String confirm_pwd = et_confirm_password.getText().toString();
                    // The confirmation must equal the password exactly, including spaces and case.
                    if (!confirm_pwd.equals(pwd)) {
                        tv_password_error.setVisibility(View.VISIBLE);
                    } else {
                        tv_password_error.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        et_confirm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tv_password_error.getVisibility() == View.VISIBLE) {
                    String pwd = et_password.getText().toString();
                    String confirm_pwd = et_confirm_password.getText().toString();
                    if (confirm_pwd.equals(pwd)) {
                        tv_password_error.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        final LinearLayout ll_create = (LinearLayout) view.findViewById(R.id.ll_create);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        // MaterialDialog hosts the inflated form. customView's second argument is false, so the
        // form is added without a scroll wrapper. The dialog is sized to 80% of screen width
        // below.
        final MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .customView(view, false)
                .show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕的0.8
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p); // 设置生效

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Validation order is name, account, password, then confirmation. The first failure shows
        // its message and returns, so later fields keep whatever message state they had.
        ll_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = et_user_name.getText().toString();
                if (TextUtils.isEmpty(nickName)) {
                    tv_name_exist.setText(R.string.hint_input_user_name);
                    tv_name_exist.setVisibility(View.VISIBLE);
                    return;
                } else {
                    if (nickName.length() < 6 || nickName.length() > 20) {
                        tv_name_exist.setText(R.string.toast_username_length_error);
                        tv_name_exist.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                tv_name_exist.setVisibility(View.INVISIBLE);
                String account = et_user_phone_email.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    tv_phone_email_exist.setText(getString(R.string.toast_register_empty_account));
                    tv_phone_email_exist.setVisibility(View.VISIBLE);
                    return;
                }
                if (!FormatCheckUtil.isEmail(account)) {
                    tv_phone_email_exist.setText(getString(R.string.user_phone_error));
                    tv_phone_email_exist.setVisibility(View.VISIBLE);
                    return;
                }
                tv_phone_email_exist.setVisibility(View.INVISIBLE);
                String pwd = et_password.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    if (pwd.trim().length() >= 6 && pwd.trim().length() <= 20) {
                        tv_password_illegal.setVisibility(View.INVISIBLE);
                    } else {
                        tv_password_illegal.setText(R.string.reset_password_tip);
                        tv_password_illegal.setVisibility(View.VISIBLE);
                        return;
                    }
                } else {
                    tv_password_illegal.setText(R.string.toast_register_empty_pwd);
                    tv_password_illegal.setVisibility(View.VISIBLE);
                    return;
                }
                String confirm_pwd = et_confirm_password.getText().toString();
                if (!confirm_pwd.equals(pwd)) {
                    tv_password_error.setVisibility(View.VISIBLE);
                    return;
                } else {
                    tv_password_error.setVisibility(View.INVISIBLE);
                }
                tv_name_exist.setVisibility(View.INVISIBLE);
                tv_phone_email_exist.setVisibility(View.INVISIBLE);
                tv_password_illegal.setVisibility(View.INVISIBLE);
                tv_password_error.setVisibility(View.INVISIBLE);
                // paramsMap is reused by every request in this class, so it is cleared first to
                // drop keys such as userIds or deviceId left from an earlier call.
                paramsMap.clear();
                paramsMap.put("user.username", nickName);
                paramsMap.put("user.password", pwd);
                // The account field is sent under the email key, matching the isEmail check above.
                paramsMap.put("user.email", account);

                APIActionOld.addUser(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                    @Override
                    public void onSuccess(Response response, String result) {
                        // On failure, known server codes are shown next to the matching field. Any
                        // other non-empty code, or an empty one, becomes a server-error toast. A
                        // result that is not a String shows nothing.
                        BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                        boolean resultBool = responseModel.isSuccess();
                        if (!resultBool) {
                            if (responseModel.getResult() instanceof String) {
                                String resultStr = (String) responseModel.getResult();
                                if (TextUtils.isEmpty(resultStr)) {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                } else {
                                    switch (resultStr) {
                                        case "user.add.exist":
                                            tv_name_exist.setText(R.string.toast_user_name_exist);
                                            tv_name_exist.setVisibility(View.VISIBLE);
                                            break;
                                        case "user.phone.exist":
                                            tv_phone_email_exist.setText(R.string.toast_phone_exist);
                                            tv_phone_email_exist.setVisibility(View.VISIBLE);
                                            break;
                                        case "user.email.exist":
                                            tv_phone_email_exist.setText(R.string.toast_email_exist);
                                            tv_phone_email_exist.setVisibility(View.VISIBLE);
                                            break;
                                        default:
                                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                }
                            }
                        } else {
                            // On success the form closes, the list is reloaded, and the new user
                            // becomes the only selection. assignDevice(true) then opens with the
                            // "created" banner visible.
                            dialog.dismiss();
                            getAllSubusers();
                            // The result arrives as a generic object, so it is serialised back to
                            // JSON and parsed as UserBean to read its fields.
                            UserBean user = JsonUtils.fromJson(JsonUtils.toJson(responseModel.getResult()), UserBean.class);
                            selectUserList.clear();
                            // Only id and name are filled because the assignment dialog displays
                            // the name and posts the id.
                            UserSortModel sortModel = new UserSortModel();
                            sortModel.setUserId(user.getId());
                            sortModel.setUserName(user.getUsername());
                            selectUserList.add(sortModel);
                            assignDevice(true);
                        }
                    }

                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Opens the dialog that assigns the device to everyone in selectUserList. showAdd controls
     * whether the success banner for a newly created user is shown. An empty selection only
     * produces a toast.
     */
    public void assignDevice(boolean showAdd) {
        if(selectUserList.size() < 1){
            Toast.makeText(AssignDeviceActivity.this, getString(R.string.toast_select_user), Toast.LENGTH_SHORT).show();
            return;
        }
        View  view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_assign_device, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).show();
        dialog.setCancelable(true);
        //设置弹出窗大小
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Example: a 1080 px wide display gives a dialog (int)(1080 * 0.8) = 864 px wide.
        p.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕的0.8
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p); // 设置生效

        LinearLayout ll_create_success = view.findViewById(R.id.ll_create_success);
        if(showAdd){
            ll_create_success.setVisibility(View.VISIBLE);
        }else{
            ll_create_success.setVisibility(View.GONE);
        }
        TextView tv_device_name = view.findViewById(R.id.tv_device_name);
        tv_device_name.setText(deviceName);
        ListView lv_user_name  = view.findViewById(R.id.lv_user_name);
        // The name list is bound directly to selectUserList, so it shows exactly the users that
        // the confirm button will send.
        lv_user_name.setAdapter(new CommonAdapter<UserSortModel>(this, R.layout.item_user, selectUserList) {
            @Override
            public void convert(ViewHolder holder, UserSortModel userSortModel) {
                holder.setText(R.id.tv_name,userSortModel.getUserName());
            }
        });
        RadioButton rb_look = view.findViewById(R.id.rb_look);
        ImageView iv_look_tip = view.findViewById(R.id.iv_look_tip);
        iv_look_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Explains the view-only permission in a secondary dialog stacked on this one.
                showTipDialog(getString(R.string.title_permission_look), getString(R.string.content_permission_look));
            }
        });
        RadioButton rb_look_set = view.findViewById(R.id.rb_look_set);
        ImageView iv_look_set_tip = view.findViewById(R.id.iv_look_set_tip);
        iv_look_set_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog(getString(R.string.title_permission_setting), getString(R.string.content_permission_setting));
            }
        });
        // The two radio buttons are kept mutually exclusive by hand. Checking one unchecks the
        // other, so at most one is checked.
        rb_look.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    rb_look_set.setChecked(false);
                }
            }
        });
        rb_look_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    rb_look.setChecked(false);
                }
            }
        });
        Button btn_sure = view.findViewById(R.id.btn_sure);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are joined with a comma after each one, including the last. Example:
                // users 12 and 15 give "12,15,".
                String userIds = "";
                for (int i = 0; i < selectUserList.size(); i++) {
                    userIds += selectUserList.get(i).getUserId() + ",";
                }
                String permission;
                // Permission is "1" only when the view-and-set button is checked. Otherwise it is
                // "0", including when neither button is checked.
                if(rb_look_set.isChecked()){
                    permission = "1";
                }else{
                    permission = "0";
                }
                paramsMap.clear();
                paramsMap.put("userIds", userIds);
                paramsMap.put("deviceId", deviceId);
                paramsMap.put("permission", permission);
                APIActionOld.assignDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                    @Override
                    public void onSuccess(Response response, String result) {
                        BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                        boolean resultBool = responseModel.isSuccess();
                        if (!resultBool) {
                            if (responseModel.getResult() instanceof String) {
                                String resultStr = (String) responseModel.getResult();
                                if (TextUtils.isEmpty(resultStr)) {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                } else {
                                    switch (resultStr) {
                                        // A "login" code means the session is no longer accepted,
                                        // so relogin() is called. Any other code shows the
                                        // assignment-failed toast.
                                        case "login":
                                            relogin();
                                            break;
                                        default:
                                            Toast.makeText(mContext, getString(R.string.assign_device_failed), Toast.LENGTH_LONG).show();
                                            break;
                                    }
                                }
                            }
                        } else {
                            // Success closes the dialog and, if multi-select was active, resets it
                            // exactly as the back arrow does. After a single-row or new-user
                            // assignment, selectUserList keeps its entry until the next selection
                            // replaces it.
                            dialog.dismiss();
                            Toast.makeText(mContext, getString(R.string.assign_device_success), Toast.LENGTH_LONG).show();
                            if(isShow){
                                isShow = false;
                                for (UserSortModel sortModel : userSortList) {
                                    sortModel.setShow(false);
                                    sortModel.setCheck(false);
                                }
                                sortAdapter.notifyDataSetChanged();
                                selectUserList.clear();
                                nav_bar.setLeftText(null);
                                nav_bar.setRightText(getString(R.string.title_mult_select));
                            }
                        }
                    }

                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        Toast.makeText(mContext, getString(R.string.assign_device_failed), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(Response response, int errorCode, Exception e) {
                        Toast.makeText(mContext, getString(R.string.assign_device_failed), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Downloads the sub-users and rebuilds userSortList. The loading indicator is added in
     * onRequestBefore and removed in onSuccess, onFailure and onError.
     */
    public void getAllSubusers() {
        paramsMap.clear();
        APIActionOld.getAllSubusers(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The body is parsed twice: once as the generic response to read the success flag
                // and error code, and again below as UserListModelOld to read the rows.
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                boolean resultBool = responseModel.isSuccess();
                if (!resultBool) {
                    if (responseModel.getResult() instanceof String) {
                        String resultStr = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(resultStr)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            switch (resultStr) {
                                case "login":
                                    relogin();
                                    break;
                                default:
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                } else {
                    UserListModelOld userListResponse = JsonUtils.fromJson(result, UserListModelOld.class);
                    if (userListResponse != null) {
                        List<UserBean> userList = userListResponse.getRows();
                        // When there are rows, the empty tip is hidden and the list is replaced.
                        // When there are none, the list area is hidden and the empty tip is shown
                        // instead.
                        if(userList.size() > 0){
                            nullTip.setVisibility(View.GONE);
                            ll_data.setVisibility(View.VISIBLE);
                            userSortList.clear();
                            userSortList.addAll(filledData(userList));
                            // Collections.sort is stable, so sorting by StringComparator first and
                            // then by PinyinComparator keeps the string order among rows that
                            // PinyinComparator ranks equal.
                            Collections.sort(userSortList, new StringComparator());
                            Collections.sort(userSortList, new PinyinComparator());
                            List<UserSortModel> charDataList = new ArrayList<>();
                            List<UserSortModel> charOtherDataList = new ArrayList<>();
                            // Splits rows into letter sections and the "#" section so that "#"
                            // rows always follow the lettered ones. Example: sort letters B, #, A
                            // end up ordered A, B, #.
                            for (UserSortModel sortModel : userSortList) {
                                if(sortModel.getSortLetters().equals("#")){
                                    charOtherDataList.add(sortModel);
                                }else{
                                    charDataList.add(sortModel);
                                }
                            }
                            // Only the "#" group is re-sorted by StringComparator, and it is then
                            // appended after the lettered rows.
                            Collections.sort(charOtherDataList, new StringComparator());
                            userSortList.clear();
                            userSortList.addAll(charDataList);
                            userSortList.addAll(charOtherDataList);
                            // The current search text is not re-applied here, so a reload shows
                            // the full list until the query changes again.
                            sortAdapter.notifyDataSetChanged();
                        }else{
                            ll_data.setVisibility(View.GONE);
                            nullTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
            }
        });
    }

    /**
     * Missing extras leave deviceId or deviceName null. They are read before initView so that they
     * are set before any dialog can open.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_device);
        deviceId = getIntent().getStringExtra("deviceId");
        deviceName = getIntent().getStringExtra("deviceName");
        initView();
    }

    /**
     * Outside multi-select mode, a tap replaces the selection with just that user and opens the
     * dialog at once. Inside the mode it does nothing here.
     */
    @Override
    public void onItemClick(UserSortModel userSortModel) {
        if(!isShow){
            selectUserList.clear();
            selectUserList.add(userSortModel);
            assignDevice(false);
        }
    }

    /**
     * Syncs selectUserList with the row's current check flag. The contains checks stop a user
     * being added twice or removed when absent. The right label shows the count, for example "(3)"
     * with three users checked.
     */
    @Override
    public void onShowItemClick(UserSortModel userSortModel) {
        if(isShow){
            if(userSortModel.isCheck() && !selectUserList.contains(userSortModel)){
                selectUserList.add(userSortModel);
            }else if(!userSortModel.isCheck() && selectUserList.contains(userSortModel)){
                selectUserList.remove(userSortModel);
            }
            nav_bar.setRightText(getString(R.string.assign_select_user_ok)+"("+selectUserList.size()+")");
        }
    }

    /**
     * First of three chained guides: it points at the add button, and tapping it moves on to the
     * multi-select label.
     */
    private GuideView guideViewAdd;
    public void showAddGuideView(View targeView){
        ImageView img = new ImageView(this);
        img.setImageResource(R.mipmap.img_guide_add);
        img.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // LEFT_BOTTOM with offset (-50, 50) positions the guide image relative to the add button,
        // over a shadow-coloured background.
        guideViewAdd = GuideView.Builder
                .newInstance(mContext)
                .setTargetView(targeView)
                .setCustomGuideView(img)
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(10)
                .setOffset(-50,50)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideViewAdd.hide();
                        showSelectGuideView(nav_bar.findViewById(R.id.nav_right_text));
                    }
                })
                .build();

        //显示出来
        guideViewAdd.show();
    }

    private GuideView guideViewSelect;
    /**
     * Second guide, pointing at the multi-select text. Tapping it records that the guides were
     * seen and moves on to the first row.
     */
    public void showSelectGuideView(View targeView){
        ImageView img = new ImageView(this);
        img.setImageResource(R.mipmap.img_guide_select);
        img.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        guideViewSelect = GuideView.Builder
                .newInstance(mContext)
                .setTargetView(targeView)
                .setCustomGuideView(img)
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(10)
                .setOffset(-50,50)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        // The preference is cleared only here, so the whole chain shows again on
                        // the next visit if the user leaves before tapping this step.
                        PreferenceUtils.setPrefBoolean(mContext, "pre_add_user", false);
                        guideViewSelect.hide();
                        // The third guide runs only when users exist. It targets the name view
                        // inside getChildAt(0), the first row currently attached to the ListView.
                        if(userSortList.size() > 0){
                            showAssignGuideView(lv_user.getChildAt(0).findViewById(R.id.tv_user_name));
                        }
                    }
                })
                .build();

        //显示出来
        guideViewSelect.show();
    }

    private GuideView guideViewAssign;
    /**
     * Final guide, pointing at a user's name below the target with offset (0, 50). Tapping it only
     * hides it.
     */
    public void showAssignGuideView(View targeView){
        ImageView img = new ImageView(mContext);
        img.setImageResource(R.mipmap.img_guide_assign);
        img.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        guideViewAssign = GuideView.Builder
                .newInstance(mContext)
                .setTargetView(targeView)
                .setCustomGuideView(img)
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(mContext.getResources().getColor(R.color.shadow))
                .setRadius(10)
                .setOffset(0,50)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideViewAssign.hide();
                    }
                })
                .build();

        //显示出来
        guideViewAssign.show();
    }
}
