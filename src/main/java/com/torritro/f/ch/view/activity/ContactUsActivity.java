/*
 * Shows the contact-us layout under a navigation bar titled from a string resource.
 */
package com.torritro.f.ch.view.activity;

import android.os.Bundle;
import android.view.View;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.view.activity.base.BaseActivity;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar mNav;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.menu_contact_us));
        // The bar's left button finishes this activity, which returns the user to the screen that
        // opened it.
        mNav.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ContactUsActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {

        }
    }


}
