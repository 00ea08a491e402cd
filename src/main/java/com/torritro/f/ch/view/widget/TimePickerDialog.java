/*
 * Wraps a 24-hour TimePicker in an AlertDialog seeded with the hour and minute of the stored Date;
 * only those two fields are read, so the stored day does not carry over. On OK the picked hour and
 * minute are written onto a Calendar for the current moment, which replaces the stored Date and
 * goes to the listener. setSelectedDateTime has effect only before the dialog is created.
 */
package com.torritro.f.ch.view.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a time of day (24 h): a time picker in a dialog, starting at the time last given to
 * setSelectedDateTime (now when none). OK hands that time on today's date to the listener, Cancel
 * calls onCancelClick.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimePickerClickListener {
        void onAcceptClick(Date date);

        void onCancelClick();
    }

    private Date selected;
    private OnTimePickerClickListener listener;

    public void setSelectedDateTime(Date date) {
        selected = date;
    }

    public void setOnTimePickerClickListener(OnTimePickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TimePicker picker = new TimePicker(getActivity());
        picker.setIs24HourView(true);
        Calendar c = Calendar.getInstance();
        if (selected != null) c.setTime(selected);
        // HOUR_OF_DAY gives 0 to 23, the range setHour takes.
        picker.setHour(c.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(c.get(Calendar.MINUTE));
        return new AlertDialog.Builder(getActivity()).setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar time = Calendar.getInstance();
                        // Starts from now instead of clearing, so the date is the day OK is
                        // pressed; e.g. stored 3 March 09:30 and picked 10:15 on 7 March gives 7
                        // March 10:15:00.000.
                        time.set(Calendar.HOUR_OF_DAY, picker.getHour());
                        time.set(Calendar.MINUTE, picker.getMinute());
                        // Seconds and milliseconds are zeroed so two picks of the same minute give
                        // equal Dates.
                        time.set(Calendar.SECOND, 0);
                        time.set(Calendar.MILLISECOND, 0);
                        selected = time.getTime();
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
