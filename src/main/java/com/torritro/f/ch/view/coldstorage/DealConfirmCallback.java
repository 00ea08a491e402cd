package com.torritro.f.ch.view.coldstorage;

import com.torritro.f.ch.R;

import unnamed.vq0;
import unnamed.zq0;

/**
 * Confirm button of the deal prompt. position is the raw list-view position of the tapped row.
 */
public class DealConfirmCallback implements zq0.n {
    public final AlarmItemClickListener itemListener;
    public final int position;

    public DealConfirmCallback(AlarmItemClickListener AlarmItemClickListener, int position) {
        this.itemListener = AlarmItemClickListener;
        this.position = position;
    }


    /**
     * Opens a second dialog over activity.alarmTypes. The choice is handled by
     * AlarmTypeSelectCallback, which reads position from this object.
     */
    @Override
    public void onClick(zq0 dialog, vq0 which) {
        //选择报警类型后处理该报警
        new zq0.e(itemListener.activity.mContext)
                .J(R.string.dialog_title_alarm_type)
                .p(itemListener.activity.alarmTypes)
                .v(R.color.colorPrimary)
                .t(0, new AlarmTypeSelectCallback(this))
                .E(R.string.label_input_add_device_sure)
                .y(R.string.cancel)
                .I();
    }
}
