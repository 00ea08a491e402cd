/*
 * Closes the alarm-handling prompt when its negative button is pressed; it keeps the item listener
 * it was built with but acts only on the dialog.
 */
package com.torritro.f.ch.unit.warn;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class AlarmDealCancelListener implements MaterialDialog.SingleButtonCallback {

    final AlarmItemClickListener itemListener;

    public AlarmDealCancelListener(AlarmItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }
}
