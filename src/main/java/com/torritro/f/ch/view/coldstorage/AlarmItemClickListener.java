/*
 * Handles taps on alarm list rows. For an alarm whose state is 0 it opens a confirm dialog:
 * confirm leads to type selection through DealConfirmCallback, and cancel only dismisses. Taps on
 * other states do nothing.
 */
package com.torritro.f.ch.view.coldstorage;

import android.view.View;
import android.widget.AdapterView;

import com.torritro.f.ch.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class AlarmItemClickListener implements AdapterView.OnItemClickListener  {

    public final AlarmListActivity activity;


    public AlarmItemClickListener(AlarmListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position - 1 maps the tapped row to its alarm in arrays; the unshifted position is
        // passed on and shifted again in AlarmTypeSelectCallback.
        if(activity.arrays.get(position - 1).getState() == 0){
            new MaterialDialog.Builder(activity.mContext)
                    .title(R.string.dialog_title_alarm_deal)
                    .content(R.string.dialog_content_alarm_deal)
                    .positiveText(R.string.label_confirm)
                    .onPositive(new DealConfirmCallback(this, position))
                    .negativeText(R.string.label_cancel)
                    .onNegative(new DealCancelCallback(this)).show();
        }
    }
}
