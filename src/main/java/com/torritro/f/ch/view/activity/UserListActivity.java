/*
 * Shows a searchable, letter-indexed list of sub-users fetched from the server, and lets the user
 * add, inspect and delete them through MaterialDialog popups built from custom layouts. onCreate
 * calls initView, which wires the search box, side letter bar and SortAdapter to the shared
 * userSortList and then calls getAllSubusers. That request rebuilds userSortList from the
 * response, places names with a letter heading before "#" names, and notifies the adapter. Tapping
 * a row opens getUserDetail, whose delete button leads to deleteUser; deleteUser and addUser both
 * call getAllSubusers after a successful server reply, so the list is reloaded rather than edited
 * locally. Every request reuses the inherited paramsMap and clears it first.
 */
package com.torritro.f.ch.view.activity;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.UserBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.UserListModelOld;
import com.torritro.f.ch.unit.device.widget.ContainsEmojiEditText;
import com.torritro.f.ch.unit.model.UserSortModel;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PinyinComparator;
import com.torritro.f.ch.util.PinyinUtils;
import com.torritro.f.ch.util.StringComparator;
import com.torritro.f.ch.view.activity.adapter.SortAdapter;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;

/**
 * Implements the adapter's item-click interface so that SortAdapter can pass row taps back to
 * onItemClick, which opens the detail popup for that user.
 */
public class UserListActivity extends BaseActivity implements SortAdapter.OnItemClickListener {

    private NavigationBar nav_bar;
    private LinearLayout ll_data;
    /**
     * Placeholder shown in place of ll_data when the server returns zero user rows; getAllSubusers
     * toggles the two views in opposite directions.
     */
    private AppCompatTextView nullTip;
    private EditText et_query;
    private ListView lv_user;
    private SideBar side_bar;
    private TextView tv_dialog;
    /**
     * Created in initView over userSortList itself, so any in-place change to that list followed
     * by notifyDataSetChanged reaches the screen.
     */
    private SortAdapter sortAdapter;

    /**
     * Master list of loaded users; getAllSubusers clears and refills this same instance instead of
     * assigning a new one, so the adapter created over it keeps seeing current data.
     */
    private List<UserSortModel> userSortList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every view id that initView looks up, because each lookup result
        // is cast and used immediately.
        setContentView(R.layout.activity_assign_device);
        initView();
    }

    /**
     * Converts server beans into sortable rows, skipping any bean whose username is empty, so the
     * result can be shorter than the input. The sort letter is the upper-cased first character of
     * the name's pinyin: if getPingYin returns "zhang", the letter is "Z"; if it returns text
     * starting with "3" or any non A–Z character, the letter is "#".
     */
    private List<UserSortModel> filledData(List<UserBean> userModelList) {
        List<UserSortModel> sortModels = new ArrayList<>();
        for (int i = 0; i < userModelList.size(); i++) {
            UserBean userBean = userModelList.get(i);
            String userName = userBean.getUsername();
            String phone = userBean.getPhone();
            if (!TextUtils.isEmpty(userName)) {
                UserSortModel sortModel = new UserSortModel();
                sortModel.setUserId(userBean.getId());
                sortModel.setUserName(userName);
                // An empty phone is stored as "---" so that the detail popup, which shows getPhone
                // directly, never displays a blank value.
                sortModel.setPhone(TextUtils.isEmpty(phone) ? "---" : phone);
                sortModel.setPermission(userBean.getPermission());
                String pingyin = PinyinUtils.getPingYin(userName);
                // substring(0, 1) needs getPingYin to return at least one character for a
                // non-empty name; the regex below then sorts the result into the A–Z group or the
                // "#" group.
                String firstUpperCase = pingyin.substring(0, 1).toUpperCase();
                if (firstUpperCase.matches("[A-Z]")) {
                    sortModel.setSortLetters(firstUpperCase.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }

                sortModels.add(sortModel);
            }
        }
        return sortModels;
    }

    /**
     * Recomputes what the adapter shows for a search string. An empty query uses userSortList
     * itself, not a copy, and sorts it in place; any other query builds a new list and leaves the
     * master list untouched. Both paths finish by sorting with PinyinComparator and passing the
     * list to the adapter.
     */
    private void filterData(String filterStr) {
        List<UserSortModel> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // This assignment aliases the master list, so the sort below also reorders
            // userSortList, not just the displayed rows.
            filterDateList = userSortList;
        } else {
            filterDateList.clear();
            for (UserSortModel sortModel : userSortList) {
                String userName = sortModel.getUserName();
                // A row matches when the query appears anywhere in the name, ignoring case, or
                // when the name's pinyin starts with the query, ignoring case; for example, "li"
                // matches "Lily" by containment and a name whose pinyin is "liming" by prefix.
                if (userName.toUpperCase().indexOf(filterStr.toUpperCase()) != -1 || PinyinUtils.getPingYin(userName).toUpperCase().startsWith(filterStr.toUpperCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, new PinyinComparator());
        // Only the adapter receives the filtered list; the master list keeps every loaded user, so
        // clearing the query later brings all rows back.
        sortAdapter.updateListView(filterDateList);

    }

    /**
     * Looks up the views, attaches the search, side-bar and navigation listeners, binds the
     * adapter to userSortList, and calls getAllSubusers last, so the views and adapter that the
     * response updates already exist when it arrives.
     */
    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_user_list));
        // The right-hand navigation button opens the add-user dialog.
        nav_bar.setBtnRight(R.drawable.selector_add_btn);
        nav_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUser();
            }
        });
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        nullTip = (AppCompatTextView) findViewById(R.id.nullTip);

        et_query = (EditText) findViewById(R.id.et_query);
        et_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值改变式为triger，根据输入内容进行列表内容的更新
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lv_user = (ListView) findViewById(R.id.lv_user);
        side_bar = (SideBar) findViewById(R.id.side_bar);
        tv_dialog = (TextView) findViewById(R.id.tv_dialog);
        side_bar.setTextView(tv_dialog);

        // 设置adapter
        sortAdapter = new SortAdapter(this, userSortList);
        lv_user.setAdapter(sortAdapter);
        sortAdapter.setOnItemClickListener(this);

        side_bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                //该字母首次出现的位置
                int position = sortAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    lv_user.setSelection(position);
                }

            }
        });
        getAllSubusers();
    }

    /**
     * Builds the add-user dialog with four fields: name, email, password and confirmation. Each
     * field shows its error label when it loses focus and has a text watcher that only hides an
     * error that is already visible once the input becomes valid. The create button runs all the
     * checks again in field order, stops at the first failure, and sends the request only when all
     * four pass.
     */
    public void addUser() {
        LayoutInflater lif = LayoutInflater.from(mContext);
        View popView = lif.inflate(R.layout.layout_custom_popup_add_user, null);

        ContainsEmojiEditText et_user_name = (ContainsEmojiEditText) popView.findViewById(R.id.et_user_name);
        TextView tv_name_exist = (TextView) popView.findViewById(R.id.tv_name_exist);
        et_user_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Name rule: not empty and 6 to 50 characters inclusive by String.length; for
                // example, "abcde" (5) shows the length error and "abcdef" (6) clears it.
                if (!hasFocus) {
                    String userName = et_user_name.getText().toString();
                    if (TextUtils.isEmpty(userName)) {
                        tv_name_exist.setText(R.string.hint_input_user_name);
                        tv_name_exist.setVisibility(View.VISIBLE);
                    } else {
                        int length = userName.length();
                        if (length < 6 || length > 50) {
                            tv_name_exist.setText(R.string.toast_username_length_error);
                            tv_name_exist.setVisibility(View.VISIBLE);
                        } else {
                            tv_name_exist.setVisibility(View.INVISIBLE);
                        }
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
                // The watcher never shows an error; it only hides one that focus loss or the
                // create button has already shown, so the label disappears as soon as the name
                // reaches a valid length.
                if (tv_name_exist.getVisibility() == View.VISIBLE) {
                    String userName = et_user_name.getText().toString();
                    if (!TextUtils.isEmpty(userName)) {
                        int length = userName.length();
                        if (length >= 6 && length <= 50) tv_name_exist.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        final ImageView iv_phone_email = (ImageView) popView.findViewById(R.id.iv_phone_email);
        final EditText et_user_phone_email = (EditText) popView.findViewById(R.id.et_user_phone_email);
        final TextView tv_phone_email_exist = (TextView) popView.findViewById(R.id.tv_phone_email_exist);
        // Although the field and label are named for phone or email, every check on this input
        // accepts only text that FormatCheckUtil.isEmail approves.
        et_user_phone_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        et_user_phone_email.setMaxLines(100);
        // Initial text for the label; each validation path below sets its own message before
        // making the label visible.
        tv_phone_email_exist.setText(R.string.toast_email_exist);
        et_user_phone_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String phone_email = et_user_phone_email.getText().toString();
                    if (TextUtils.isEmpty(phone_email)) {
                        tv_phone_email_exist.setText(getString(R.string.toast_register_empty_account));
                        tv_phone_email_exist.setVisibility(View.VISIBLE);
                    } else {
                        if (FormatCheckUtil.isEmail(phone_email)) {
                            tv_phone_email_exist.setVisibility(View.INVISIBLE);
                        } else {
                            tv_phone_email_exist.setText(getString(R.string.user_phone_error));
                            tv_phone_email_exist.setVisibility(View.VISIBLE);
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
                    String phone_email = et_user_phone_email.getText().toString();
                    if (!TextUtils.isEmpty(phone_email)) {
                        if (FormatCheckUtil.isEmail(phone_email)) {
                            tv_phone_email_exist.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        final EditText et_password = (EditText) popView.findViewById(R.id.et_password);
        final ImageView iv_password_eye = (ImageView) popView.findViewById(R.id.iv_password_eye);
        iv_password_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not selected means the password is masked, so the first tap shows plain text and
                // the next tap masks it again; the selected state is flipped after the
                // transformation so that it tracks visibility.
                if (!iv_password_eye.isSelected()) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_password_eye.setSelected(!iv_password_eye.isSelected());
            }
        });
        final TextView tv_password_illegal = (TextView) popView.findViewById(R.id.tv_password_illegal);
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String password = et_password.getText().toString();
                    if (!TextUtils.isEmpty(password)) {
                        // Length is measured after trim, so leading and trailing spaces do not
                        // count: "  abc  " has a trimmed length of 3 and shows the 6–20 rule
                        // message, while an empty field shows the empty-password message.
                        if (password.trim().length() < 6 || password.trim().length() > 20) {
                            tv_password_illegal.setText(R.string.reset_password_tip);
                            tv_password_illegal.setVisibility(View.VISIBLE);
                        } else {
                            tv_password_illegal.setVisibility(View.INVISIBLE);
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
                    String password = et_password.getText().toString();
                    // Hides the visible password error once the current text is non-empty and
                    // between 6 and 20 characters long.
                    if (!TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 20) {
                        tv_password_illegal.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        final EditText et_confirm_password = (EditText) popView.findViewById(R.id.et_confirm_password);
        final ImageView iv_confirm_pwd_eye = (ImageView) popView.findViewById(R.id.iv_confirm_pwd_eye);
        iv_confirm_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!iv_confirm_pwd_eye.isSelected()) {
                    et_confirm_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_confirm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_confirm_pwd_eye.setSelected(!iv_confirm_pwd_eye.isSelected());
            }
        });
        final TextView tv_password_error = (TextView) popView.findViewById(R.id.tv_password_error);
        et_confirm_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String password = et_password.getText().toString();
                    String confirm_password = et_confirm_password.getText().toString();
                    // Plain String.equals comparison, so whitespace and case must match exactly;
                    // two empty fields count as a match here, and the create button catches the
                    // empty password earlier.
                    if (!confirm_password.equals(password)) {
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
                    String password = et_password.getText().toString();
                    String confirm_password = et_confirm_password.getText().toString();
                    if (confirm_password.equals(password)) {
                        tv_password_error.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        /* ******************* 控件初始化，动作处理 start ************************ */
        LinearLayout ll_create = (LinearLayout) popView.findViewById(R.id.ll_create);
        ImageView iv_next = (ImageView) popView.findViewById(R.id.iv_next);
        // The next-arrow image in the shared popup layout is hidden in this dialog, leaving only
        // the create area and the cancel button.
        iv_next.setVisibility(View.GONE);

        Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);
        // The dialog is shown before its window is resized, because the layout parameters below
        // are read from and written back to the live window.
        final MaterialDialog dialog = dialogBuilder.customView(popView, false).show();
        dialog.setCancelable(true);
        //设置宽度占屏幕 80% 宽度
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display dis = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 80% of the display width, truncated to int; for example, a 1080-pixel-wide
        // display gives 864 pixels, and the height wraps the content.
        lp.width = (int) (dis.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Checks run in the order name, email, password, confirmation; each failure sets its label
        // text, shows it, and returns before anything is sent, so only the first problem is
        // reported per tap.
        ll_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = et_user_name.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    tv_name_exist.setText(R.string.hint_input_user_name);
                    tv_name_exist.setVisibility(View.VISIBLE);
                    return;
                }
                int length = userName.length();
                if (length < 6 || length > 50) {
                    tv_name_exist.setText(R.string.toast_username_length_error);
                    tv_name_exist.setVisibility(View.VISIBLE);
                    return;
                } else {
                    tv_name_exist.setVisibility(View.INVISIBLE);
                }
                String phoneEmail = et_user_phone_email.getText().toString();
                if (TextUtils.isEmpty(phoneEmail)) {
                    tv_phone_email_exist.setText(getString(R.string.toast_register_empty_account));
                    tv_phone_email_exist.setVisibility(View.VISIBLE);
                    return;
                } else {
                    if (!FormatCheckUtil.isEmail(phoneEmail)) {
                        tv_phone_email_exist.setText(getString(R.string.user_phone_error));
                        tv_phone_email_exist.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        tv_phone_email_exist.setVisibility(View.INVISIBLE);
                    }
                }

                String password = et_password.getText().toString();
                if (!TextUtils.isEmpty(password)) {
                    if (password.trim().length() < 6 || password.trim().length() > 20) {
                        tv_password_illegal.setText(R.string.reset_password_tip);
                        tv_password_illegal.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        tv_password_illegal.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tv_password_illegal.setText(R.string.toast_register_empty_pwd);
                    tv_password_illegal.setVisibility(View.VISIBLE);
                    return;
                }

                String confirm_password = et_confirm_password.getText().toString();
                if (!confirm_password.equals(password)) {
                    tv_password_error.setVisibility(View.VISIBLE);
                    return;
                } else {
                    tv_password_error.setVisibility(View.INVISIBLE);
                }
                tv_name_exist.setVisibility(View.INVISIBLE);
                tv_phone_email_exist.setVisibility(View.INVISIBLE);
                tv_password_illegal.setVisibility(View.INVISIBLE);
                tv_password_error.setVisibility(View.INVISIBLE);

                // paramsMap is shared by every request in this activity, so it is cleared first to
                // stop keys from an earlier call, such as userId, from going out with this one.
                paramsMap.clear();
                paramsMap.put("user.username", userName);
                paramsMap.put("user.password", password);
                paramsMap.put("user.email", phoneEmail);
                APIActionOld.addUser(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onSuccess(Response httpResponse, String result) {
                        BaseResponseModelOld baseBean = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                        // A failed reply is acted on only when its result is a String. An empty
                        // string shows a generic server error, "login" triggers relogin, known
                        // duplicate codes are shown next to the relevant field, and any other
                        // string shows the server error toast. A non-String result shows nothing.
                        if (!baseBean.isSuccess()) {
                            if (baseBean.getResult() instanceof String) {//重新登录
                                String err = (String) baseBean.getResult();
                                if (TextUtils.isEmpty(err)) {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                } else {
                                    if ("login".equals(err)) {
                                        relogin();
                                    } else {
                                        // Duplicate-name, duplicate-phone and duplicate-email
                                        // codes are written into the dialog's own labels, and the
                                        // dialog stays open so the user can correct the field and
                                        // tap create again.
                                        if (err.equals("user.add.exist")) {
                                            tv_name_exist.setText(R.string.toast_user_name_exist);
                                            tv_name_exist.setVisibility(View.VISIBLE);
                                        } else if (err.equals("user.phone.exist")) {
                                            tv_phone_email_exist.setText(R.string.toast_phone_exist);
                                            tv_phone_email_exist.setVisibility(View.VISIBLE);
                                        } else if (err.equals("user.email.exist")) {
                                            tv_phone_email_exist.setText(R.string.toast_email_exist);
                                            tv_phone_email_exist.setVisibility(View.VISIBLE);
                                        } else {
                                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        } else {
                            // On success the dialog closes and the whole list is fetched again, so
                            // the new user appears in its sorted position.
                            dialog.dismiss();
                            getAllSubusers();
                            Toast.makeText(mContext, getString(R.string.add_user_success), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response httpResponse, int code, Exception e) {
                    }
                });
            }
        });
    }

    /**
     * Shows a confirmation popup naming the user; only the delete button sends the request, and
     * the popup stays open until the server reports success or the user cancels.
     */
    public void deleteUser(final UserSortModel user) {
        LayoutInflater lif = LayoutInflater.from(mContext);
        View popView = lif.inflate(R.layout.layout_custom_popup_delete_user, null);

        TextView tv_user_name = (TextView) popView.findViewById(R.id.tv_user_name);
        tv_user_name.setText(user.getUserName());
        Button btn_delete = (Button) popView.findViewById(R.id.btn_delete);
        Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);
        final MaterialDialog dialog = dialogBuilder.customView(popView, false).show();
        dialog.setCancelable(true);
        //设置宽度占屏幕 80% 宽度
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display dis = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (dis.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paramsMap.clear();
                // The id is sent as its decimal string form, because paramsMap holds string
                // values.
                paramsMap.put("userId", String.valueOf(user.getUserId()));
                APIActionOld.deleteUser(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onSuccess(Response httpResponse, String result) {
                        BaseResponseModelOld baseBean = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                        // Same failure handling as adding, except that any non-empty code other
                        // than "login" shows the generic delete-failed toast.
                        if (!baseBean.isSuccess()) {
                            if (baseBean.getResult() instanceof String) {//重新登录
                                String err = (String) baseBean.getResult();
                                if (TextUtils.isEmpty(err)) {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                } else {
                                    if ("login".equals(err)) {
                                        relogin();
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.user_delete_failed), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else {
                            // Close the confirmation and reload, so the deleted user is removed by
                            // the fresh list rather than by editing userSortList.
                            dialog.dismiss();
                            getAllSubusers();
                            Toast.makeText(mContext, getString(R.string.user_delete_success), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response httpResponse, int code, Exception e) {
                    }
                });
            }
        });
    }

    /**
     * Fetches every sub-user with an empty parameter map. The loading indicator is added in
     * onRequestBefore and removed in each of onFailure, onSuccess and onError, so each request
     * that starts ends with removeLoad.
     */
    public void getAllSubusers() {
        paramsMap.clear();
        APIActionOld.getAllSubusers(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                removeLoad();

                // The body is parsed twice: first as the generic response to read the success flag
                // and error code, then, only on success, as the list model to read its rows.
                BaseResponseModelOld baseBean = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseBean.isSuccess()) {
                    if (baseBean.getResult() instanceof String) {//重新登录
                        String err = (String) baseBean.getResult();
                        if (TextUtils.isEmpty(err)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(err)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    UserListModelOld baseModel = JsonUtils.fromJson(result, UserListModelOld.class);
                    if (baseModel != null) {
                        List<UserBean> result1 = baseModel.getRows();
                        // With at least one row, the data area replaces the empty tip and the
                        // master list is rebuilt; with zero rows, the tip is shown instead.
                        if (result1.size() > 0) {
                            nullTip.setVisibility(View.GONE);
                            ll_data.setVisibility(View.VISIBLE);

                            // Clearing and refilling the same instance keeps the adapter's
                            // reference valid; filledData may return fewer rows than the server
                            // sent because it drops nameless entries.
                            userSortList.clear();
                            userSortList.addAll(filledData(result1));

                            // 根据a-z进行排序
                            Collections.sort(userSortList, new StringComparator());
                            // Collections.sort is stable, so sorting by StringComparator first and
                            // PinyinComparator second keeps rows that PinyinComparator ranks equal
                            // in StringComparator order.
                            Collections.sort(userSortList, new PinyinComparator());

                            List<UserSortModel> tempEnList = new ArrayList<UserSortModel>();
                            List<UserSortModel> tempOtherList = new ArrayList<UserSortModel>();

                            // Splits the sorted rows into the letter group and the "#" group,
                            // keeping each group's order; the "#" group is then sorted again by
                            // StringComparator and appended after the letters. For example, rows
                            // with letters B, #, A end up as A, B, then #.
                            for (UserSortModel sortModel : userSortList) {
                                if (sortModel.getSortLetters().equals("#")) {
                                    tempOtherList.add(sortModel);
                                } else {
                                    tempEnList.add(sortModel);
                                }
                            }
                            Collections.sort(tempOtherList, new StringComparator());

                            userSortList.clear();
                            userSortList.addAll(tempEnList);
                            userSortList.addAll(tempOtherList);
                            // The list was changed in place, so the adapter must be notified for
                            // the ListView to redraw.
                            sortAdapter.notifyDataSetChanged();
                        } else {
                            // With zero rows the list area is hidden and the empty tip is shown.
                            ll_data.setVisibility(View.GONE);
                            nullTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Reached when the second parse returns null; a generic server error toast
                        // is shown.
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response httpResponse, int code, Exception e) {
                removeLoad();
            }
        });

    }

    /**
     * Shows the tapped user's name and phone (already "---" when the server gave none); its delete
     * button hands over to deleteUser, which asks for confirmation.
     */
    public void getUserDetail(final UserSortModel user) {
        LayoutInflater lif = LayoutInflater.from(mContext);
        View popView = lif.inflate(R.layout.layout_custom_popup_user_detail, null);

        TextView tv_user_name = (TextView) popView.findViewById(R.id.tv_user_name);
        tv_user_name.setText(user.getUserName());
        TextView tv_user_phone = (TextView) popView.findViewById(R.id.tv_user_phone);
        tv_user_phone.setText(user.getPhone());

        Button btn_delete = (Button) popView.findViewById(R.id.btn_delete);
        Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);
        final MaterialDialog dialog = dialogBuilder.customView(popView, false).show();
        dialog.setCancelable(true);
        //设置宽度占屏幕 80% 宽度
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
        Display dis = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (dis.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This popup is dismissed before the confirmation opens, so only one dialog is on
                // screen at a time.
                dialog.dismiss();
                deleteUser(user);
            }
        });
    }

    @Override
    public void onItemClick(UserSortModel user) {
        getUserDetail(user);
    }
}
