/*
 * Turns the chosen row of the alarm-type dialog into a dealAlarm call. which indexes
 * apiAlarmClassifyVos, whose order matches alarmTypes, and the stored list position is reduced by
 * one to index arrays.
 */
package com.torritro.f.ch.view.coldstorage;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public class AlarmTypeSelectCallback implements MaterialDialog.ListCallbackSingleChoice {
    public final DealConfirmCallback confirmCallback;

    public AlarmTypeSelectCallback(DealConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        String describe = confirmCallback.itemListener.activity.apiAlarmClassifyVos.get(which).getTitle();
        confirmCallback.itemListener.activity.dealAlarm(confirmCallback.position - 1, describe);
        return true;
    }
}
