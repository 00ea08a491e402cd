/*
 * A DialogFragment that builds an AlertDialog around a DatePicker seeded from the stored date. The
 * OK handler rebuilds a Calendar from the picker's fields, writes it back to the same field and
 * passes it on, so showing this instance again starts at the last accepted day. The stored date is
 * read only in onCreateDialog, so setSelectedDateTime must be called before the dialog is created.
 * The listener only has to be set before a button is clicked.
 */
package com.torritro.f.ch.view.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a day: a date picker in a dialog, starting at the date last given to setSelectedDateTime
 * (today when none). OK hands the day at 00:00 to the listener, Cancel calls onCancelClick.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDatePickerClickListener {
        void onAcceptClick(Date date);

        void onCancelClick();
    }

    private Date selected;
    private OnDatePickerClickListener listener;

    public void setSelectedDateTime(Date date) {
        selected = date;
    }

    public void setOnDatePickerClickListener(OnDatePickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(getActivity());
        Calendar c = Calendar.getInstance();
        // A null selection leaves the calendar at the current time, so the picker opens on today.
        if (selected != null) c.setTime(selected);
        // Calendar.MONTH is zero-based, as DatePicker expects, so it passes through unchanged; the
        // null change listener means the picker is only read when OK is pressed.
        picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        return new AlertDialog.Builder(getActivity()).setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar day = Calendar.getInstance();
                        // clear() zeroes every field, hour and milliseconds included, so picking 5
                        // March gives 5 March 00:00:00.000 in the default time zone instead of
                        // keeping the current time of day.
                        day.clear();
                        day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        // Keeping the result means a later onCreateDialog on this same instance
                        // opens at the accepted day.
                        selected = day.getTime();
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
