/*
 * Dismisses the handle-alarm confirm dialog when cancel is pressed; the alarm keeps its state, so
 * tapping the row opens the dialog again.
 */
package com.torritro.f.ch.view.coldstorage;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class DealCancelCallback implements MaterialDialog.SingleButtonCallback {
    public final AlarmItemClickListener itemListener;

    public DealCancelCallback(AlarmItemClickListener AlarmItemClickListener) {
        this.itemListener = AlarmItemClickListener;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }
}
