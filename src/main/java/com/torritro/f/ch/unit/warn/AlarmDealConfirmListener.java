/*
 * Handles the positive button of the alarm-handling prompt by opening a second, single-choice
 * dialog of alarm types. It keeps the tapped list position so AlarmTypeSelectListener can tell the
 * fragment which alarm to update.
 */
package com.torritro.f.ch.unit.warn;

import com.torritro.f.ch.R;
import com.torritro.f.ch.view.base.BaseFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class AlarmDealConfirmListener implements MaterialDialog.SingleButtonCallback {

    final AlarmItemClickListener itemListener;
    final int position;

    public AlarmDealConfirmListener(AlarmItemClickListener itemListener, int position) {
        this.itemListener = itemListener;
        this.position = position;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The choices are the fragment's alarmTypes as they stand at click time, with the first
        // entry preselected; until the type request succeeds that list is empty.
        new MaterialDialog.Builder(((BaseFragment) itemListener.fragment).mContext)
                .title(R.string.dialog_title_alarm_type)
                .items(itemListener.fragment.alarmTypes)
                .itemsColorRes(R.color.colorPrimary)
                .itemsCallbackSingleChoice(0, new AlarmTypeSelectListener(this))
                .positiveText(R.string.label_input_add_device_sure)
                .negativeText(R.string.cancel)
                .show();
    }
}
