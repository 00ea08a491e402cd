/*
 * Listens for taps on the alarm list and starts the handling flow with a confirm prompt. Its
 * buttons go to AlarmDealConfirmListener or AlarmDealCancelListener, which reach back to the
 * fragment through this object.
 */
package com.torritro.f.ch.unit.warn;

import android.view.View;
import android.widget.AdapterView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.view.base.BaseFragment;

import com.afollestad.materialdialogs.MaterialDialog;

public class AlarmItemClickListener implements AdapterView.OnItemClickListener {

    public final WarnListFragmentOld fragment;

    public AlarmItemClickListener(WarnListFragmentOld fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped, and list rows map to arrays index position - 1, so tapping row 3
        // inspects arrays[2]. Only alarms still in state 0 get the prompt, since dealAlarm sets
        // state 1 once an alarm is handled.
        if (position > 0 && fragment.arrays.get(position - 1).getState() == 0) {
            new MaterialDialog.Builder(((BaseFragment) fragment).mContext)
                    .title(R.string.dialog_title_alarm_deal)
                    .content(R.string.dialog_content_alarm_deal)
                    .positiveText(R.string.label_confirm)
                    .onPositive(new AlarmDealConfirmListener(this, position))
                    .negativeText(R.string.label_cancel)
                    .onNegative(new AlarmDealCancelListener(this))
                    .show();
        }
    }
}
