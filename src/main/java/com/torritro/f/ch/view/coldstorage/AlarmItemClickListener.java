package com.torritro.f.ch.view.coldstorage;

import android.view.View;
import android.widget.AdapterView;

import com.torritro.f.ch.R;

import unnamed.zq0;

/**
 * Opens the deal prompt when a list row is tapped.
 */
public class AlarmItemClickListener implements AdapterView.OnItemClickListener  {

    public final AlarmListActivity activity;


    public AlarmItemClickListener(AlarmListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // List positions run one ahead of arrays, so position 1 is arrays index 0. Only unhandled
        // alarms (state 0) get the prompt.
        if(activity.arrays.get(position - 1).getState() == 0){
            new zq0.e(activity.mContext)
                    .J(R.string.dialog_title_alarm_deal)
                    .e(R.string.dialog_content_alarm_deal)
                    .E(R.string.label_confirm)
                    .B(new DealConfirmCallback(this, position))
                    .y(R.string.label_cancel)
                    .A(new DealCancelCallback(this)).I();
        }
    }
}
