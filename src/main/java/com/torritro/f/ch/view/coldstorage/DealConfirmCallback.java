/*
 * Runs when the user confirms handling an alarm. It opens a single-choice dialog listing the
 * activity's alarmTypes with the first one preselected. It passes itself to
 * AlarmTypeSelectCallback so the selection reaches the activity with the stored position. That
 * position is the unshifted list view position, one ahead of the arrays index.
 */
package com.torritro.f.ch.view.coldstorage;

import com.torritro.f.ch.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class DealConfirmCallback implements MaterialDialog.SingleButtonCallback {
    public final AlarmItemClickListener itemListener;
    public final int position;

    public DealConfirmCallback(AlarmItemClickListener AlarmItemClickListener, int position) {
        this.itemListener = AlarmItemClickListener;
        this.position = position;
    }


    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        //选择报警类型后处理该报警
        new MaterialDialog.Builder(itemListener.activity.mContext)
                .title(R.string.dialog_title_alarm_type)
                .items(itemListener.activity.alarmTypes)
                .itemsColorRes(R.color.colorPrimary)
                .itemsCallbackSingleChoice(0, new AlarmTypeSelectCallback(this))
                .positiveText(R.string.label_input_add_device_sure)
                .negativeText(R.string.cancel)
                .show();
    }
}
