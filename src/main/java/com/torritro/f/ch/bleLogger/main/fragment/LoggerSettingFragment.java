/*
 * Settings screen for the logger that shows the user's name and email and lets the user edit the
 * email and toggle email notifications. The email editor validates input, writes a valid address
 * to the "APP_DATA_KEY" preferences, and keeps its dialog open on invalid input. The notification
 * switch is stored as "pref_notification_email" and is only kept on while an email is shown.
 * Clearing the email also turns the switch off.
 */
package com.torritro.f.ch.bleLogger.main.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.PreferenceUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class LoggerSettingFragment extends Fragment
{
    private View view;
    private NavigationBar mNav;
    private TextView tv_logger_user_name;
    private LinearLayout ll_logger_email_address;
    private TextView tv_logger_email_address;
    private Switch switch_notification_email;
    
    public LoggerSettingFragment()
    {
    
    }
    
    public static LoggerSettingFragment getInstance()
    {
        LoggerSettingFragment fragment = new LoggerSettingFragment();
        return fragment;
    }
    
    /**
     * Name and email are read from ApplicationEx once per view creation. The switch starts checked
     * only when the stored flag is true and an email is present, so a saved true flag alone is not
     * enough.
     */
    private void initView(View view)
    {
        mNav = (NavigationBar) view.findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_user_setting));
        mNav.setBtnLeft(R.mipmap.ic_menu);
        mNav.setLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DrawerLayout drawerLayout = (DrawerLayout) view.getRootView().findViewById(R.id.drawer_layout);
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        
        tv_logger_user_name = (TextView) view.findViewById(R.id.tv_logger_user_name);
        String userName = ApplicationEx.getInstance().getUserName();
        tv_logger_user_name.setText(userName);
        
        ll_logger_email_address = (LinearLayout) view.findViewById(R.id.ll_logger_email_address);
        tv_logger_email_address = (TextView) view.findViewById(R.id.tv_logger_email_address);
        String email = ApplicationEx.getInstance().getEmail();
        tv_logger_email_address.setText(email);
        ll_logger_email_address.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setInputDialogString(tv_logger_email_address);
            }
        });
        
        switch_notification_email = (Switch) view.findViewById(R.id.switch_notification_email);
        boolean prefBoolean = PreferenceUtils.getPrefBoolean(getActivity(), "pref_notification_email", false);
        if (prefBoolean && !TextUtils.isEmpty(email)) {
            switch_notification_email.setChecked(true);
        } else {
            switch_notification_email.setChecked(false);
        }
        // The email shown in the text view, not the stored one, decides what happens. With no
        // email, the switch is forced off, the user is told why, and the preference is left as it
        // was. Otherwise the stored flag follows the switch.
        switch_notification_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (TextUtils.isEmpty(tv_logger_email_address.getText())) {
                    switch_notification_email.setChecked(false);
                    Toast.makeText(getActivity(), R.string.toast_logger_email_empty, Toast.LENGTH_SHORT).show();
                } else {
                    if (isChecked) {
                        PreferenceUtils.setPrefBoolean(getActivity(), "pref_notification_email", true);
                    } else {
                        PreferenceUtils.setPrefBoolean(getActivity(), "pref_notification_email", false);
                    }
                }
                
            }
        });
        
    }
    
    /**
     * Email edit dialog prefilled with the current text. Because of autoDismiss(false), a button
     * press does not close it; each branch below decides whether to dismiss.
     */
    private void setInputDialogString(final TextView textView)
    {
        final String email = textView.getText().toString();
        new MaterialDialog.Builder(getActivity())
                .title(R.string.logger_setting_email)             // 设置显示的标题
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) // Email格式输入
                .input(email, email, new MaterialDialog.InputCallback()
                {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input)
                    {
                        final String inputText = input.toString();
                        // An empty entry clears the shown email and turns notifications off, both
                        // in preferences and on the switch. This branch writes nothing under
                        // "email".
                        if (TextUtils.isEmpty(inputText)) {
                            PreferenceUtils.setPrefBoolean(getActivity(), "pref_notification_email", false);
                            switch_notification_email.setChecked(false);
                            textView.setText(inputText);
                            dialog.dismiss();
                        } else {
                            // A non-empty entry is saved and shown only if FormatCheckUtil accepts
                            // it as an email. Otherwise a toast appears and the dialog stays open
                            // for correction.
                            if (FormatCheckUtil.isEmail(inputText)) {
                                // 写入邮箱地址
                                SharedPreferences.Editor edit = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit();
                                edit.putString("email", inputText);
                                // commit writes synchronously before the dialog closes.
                                edit.commit();
                                textView.setText(inputText);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(getActivity(), R.string.toast_logger_email_invalid, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        // Cancel closes the dialog explicitly, since autoDismiss is off.
                        dialog.cancel();
                    }
                })
                .autoDismiss(false)
                .show();
    }
    
    /**
     * Generic single-choice dialog from the array resource items, preselecting index select and
     * writing the chosen label into textView.
     */
    public void setSelectDialog(String title, int items, int select, final TextView textView)
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity()).title(title);
        builder.items(items)
                .itemsColorRes(R.color.colorPrimary)
                .alwaysCallSingleChoiceCallback()
                .itemsCallbackSingleChoice(select, new MaterialDialog.ListCallbackSingleChoice()
                {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text)
                    {
                        // A negative index means nothing is selected, so a prompt is shown instead
                        // of changing the text.
                        if (which < 0) {
                            Toast.makeText(getActivity(), "请选择需要设置的值", Toast.LENGTH_SHORT).show();
                        } else {
                            String s = text.toString(); // 获取选择的字符串
                            textView.setText(s);
                        }
                        return false;
                    }
                })
                .positiveText(R.string.done)
                .negativeText(R.string.cancle)
                .show();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Like the cloud screen, the inflated view is cached and detached from any old parent;
        // initView then runs again so the shown values are reloaded.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_logger_setting, null);
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        initView(view);
        return view;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("蓝牙记录仪-设置界面");
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("蓝牙记录仪-设置界面");
    }
    
}
