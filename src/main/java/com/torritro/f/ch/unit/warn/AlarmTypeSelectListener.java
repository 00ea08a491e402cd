/*
 * Receives the chosen alarm type and hands it, with the alarm's array index, to the fragment's
 * dealAlarm.
 */
package com.torritro.f.ch.unit.warn;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public class AlarmTypeSelectListener implements MaterialDialog.ListCallbackSingleChoice {

    final AlarmDealConfirmListener confirmListener;

    public AlarmTypeSelectListener(AlarmDealConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public boolean onSelection(MaterialDialog materialDialog, View view, int which, CharSequence text) {
        // which indexes apiAlarmClassifyVos, which is built in step with alarmTypes, so the label
        // shown and the title sent share an index; position - 1 undoes the row offset from the
        // click.
        String title = confirmListener.itemListener.fragment.apiAlarmClassifyVos.get(which).getTitle();
        confirmListener.itemListener.fragment.dealAlarm(confirmListener.position - 1, title);
        return true;
    }
}
