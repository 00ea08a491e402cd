/*
 * Stacks a DatePicker over a 24-hour TimePicker in a vertical LinearLayout that serves as the
 * AlertDialog's view, and seeds both from one Calendar built from the stored moment. On OK the
 * fields of the two pickers are merged into one cleared Calendar. The result replaces the stored
 * moment and goes to the listener, so reopening this instance starts there. The stored moment is
 * read only in onCreateDialog, so setSelectedDateTime has effect only before the dialog is built.
 */
package com.torritro.f.ch.view.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a day and a time of day (24 h) in one dialog, starting at the moment last given to
 * setSelectedDateTime (now when none). OK hands the moment (seconds 0) to the listener, Cancel
 * calls onCancelClick.
 */
public class DateTimeAllPickerDialog extends DialogFragment {

    public interface OnDateTimeAllPickerClickListener {
        void onAcceptClick(Date date);

        void onCancelClick();
    }

    private Date selected;
    private OnDateTimeAllPickerClickListener listener;

    public void setSelectedDateTime(Date date) {
        selected = date;
    }

    public void setOnDateTimeAllPickerClickListener(OnDateTimeAllPickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(getActivity());
        final TimePicker timePicker = new TimePicker(getActivity());
        // Shows hours 0 to 23, the same range that setHour and getHour use below.
        timePicker.setIs24HourView(true);
        layout.addView(datePicker);
        layout.addView(timePicker);
        Calendar c = Calendar.getInstance();
        // With no stored moment the calendar stays at now, so both pickers open on the current day
        // and minute.
        if (selected != null) c.setTime(selected);
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        // HOUR_OF_DAY rather than HOUR, so 3 pm goes in as 15, which is what setHour expects.
        timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(c.get(Calendar.MINUTE));
        return new AlertDialog.Builder(getActivity()).setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar moment = Calendar.getInstance();
                        // clear() before set leaves milliseconds at zero and the set call zeroes
                        // seconds; for example 5 March with 14:07 becomes 5 March 14:07:00.000 in
                        // the default time zone, with nothing carried over from the moment of the
                        // click.
                        moment.clear();
                        moment.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute(), 0);
                        selected = moment.getTime();
                        if (listener != null) listener.onAcceptClick(selected);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onCancelClick();
                    }
                }).create();
    }
}
