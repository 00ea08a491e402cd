/*
 * Opens QuestionActivityNew from the given fragment's activity, passing a fixed title and page
 * address as the "title" and "url" extras; the fragment must be attached for getActivity to build
 * the intent.
 */
package com.torritro.f.ch.unit.device;

import android.content.Intent;
import android.view.View;

import com.torritro.f.ch.view.activity.QuestionActivityNew;

public class ExperienceClickListener implements View.OnClickListener {
    public final DeviceListFragmentOld fragment;

    public ExperienceClickListener(DeviceListFragmentOld fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), QuestionActivityNew.class);
        intent.putExtra("title", "数字化冷库体验");
        intent.putExtra("url", "http://portal.example/appDownLoad/experience/index");
        fragment.startActivity(intent);
    }
}
