/*
 * Click handler that opens the question web screen from the given fragment's activity, passing a
 * fixed title and page URL as intent extras, and starts it through that fragment.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.content.Intent;
import android.view.View;

import com.torritro.f.ch.view.activity.QuestionActivityNew;

public class ExperienceClickListener implements View.OnClickListener {

    private final DeviceListFragment fragment;

    public ExperienceClickListener(DeviceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), QuestionActivityNew.class);
        intent.putExtra("title", "数字化冷库体验");
        intent.putExtra("url", "http://app.example/appDownLoad/experience/index");
        fragment.startActivity(intent);
    }
}
