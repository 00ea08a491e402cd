/*
 * Lets the user pick a registration type and opens RegisterActivityNew with type 2, 3 or 1,
 * depending on which of three buttons was clicked. RegisterActivityNew reads an int extra named
 * type, falling back to 1, and shows the company row only for 2.
 */
package com.torritro.f.ch.iot.main;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class RegisterSelectActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatButton btn_register_personal, btn_register_company, btn_register_contractors;
    private NavigationBar nav_bar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_select);
        initDataAndViews();
        HideIMEUtil.wrap(this);
    }

    public void initDataAndViews() {

        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString("选择注册类型");

        btn_register_company = (AppCompatButton) findViewById(R.id.btn_register_company);
        btn_register_contractors = (AppCompatButton) findViewById(R.id.btn_register_contractors);
        btn_register_personal = (AppCompatButton) findViewById(R.id.btn_register_personal);
        btn_register_company.setOnClickListener(this);
        btn_register_personal.setOnClickListener(this);
        btn_register_contractors.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A fresh map is built on each click and handed to IntentUtil together with the target
        // class.
        Map<String, Object> map = new HashMap<>();
        switch (v.getId()) {
            case R.id.btn_register_company:
                map.put("type", 2);
                IntentUtil.startActivity(mContext, RegisterActivityNew.class, map);
                break;
            case R.id.btn_register_contractors:
                // Type 3 gets no own branch in RegisterActivityNew: the company row stays hidden
                // as for 1, and the value is only sent as the type parameter.
                map.put("type", 3);
                IntentUtil.startActivity(mContext, RegisterActivityNew.class, map);
                break;
            case R.id.btn_register_personal:
                map.put("type", 1);
                IntentUtil.startActivity(mContext, RegisterActivityNew.class, map);
                break;
        }
    }
}
