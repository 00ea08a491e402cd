package com.torritro.f.ch.view.coldstorage;

import unnamed.vq0;
import unnamed.zq0;

/**
 * Cancel button of the deal prompt. It only dismisses the dialog.
 */
public class DealCancelCallback implements zq0.n {
    public final AlarmItemClickListener itemListener;

    public DealCancelCallback(AlarmItemClickListener AlarmItemClickListener) {
        this.itemListener = AlarmItemClickListener;
    }

    @Override
    public void onClick(zq0 dialog, vq0 action) {
        dialog.dismiss();
    }
}
