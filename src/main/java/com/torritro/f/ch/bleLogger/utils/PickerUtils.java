/*
 * Builds AlertDialogs around NumberPicker wheels and delivers the choice either to a listener or
 * into a TextView. Every list-based wheel comes from wheel, which maps list positions to wheel
 * values so a wheel's value is also the list index. Every NumberPicker dialog is shown through
 * show, which adds an OK handler and a plain Cancel. single serves one-list pickers, multi joins
 * several wheels with labels, and timeWheels does the same but pads one-digit picks; the date-time
 * and hour-minute pickers build their own dialogs. No state is kept between calls, and the wheels
 * are read only when OK is pressed.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Pickers shown from form rows: one, two or three wheels over given lists, a date-time picker and an
 * hours/minutes picker. Without a listener the picked text goes into the row's TextView; with one, the
 * listener gets it and the caller decides. Numbers put before a unit label get two digits ("05h"), the
 * form the Config*Util parsers read back.
 */
public class PickerUtils {

    /**
     * Receives the composed text of the pick.
     */
    public interface MyPickClickListener {
        void onPickClick(String s);
    }

    /**
     * Receives the chosen list position and its text.
     */
    public interface MyPickClickListener2 {
        void onPickClick(int index, String s);
    }

    /**
     * Receives the check box state and the three wheel values, which are indexes into the one
     * shared list.
     */
    public interface MyPickClickListener3 {
        void onPickClick(boolean isSelected, int hour1Index, int hour2Index, int hour3Index);
    }

    /**
     * Converts each CharSequence to String, both for setDisplayedValues and for the equals match
     * against the row's current text.
     */
    private static String[] values(List<? extends CharSequence> list) {
        String[] values = new String[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i).toString();
        }
        return values;
    }

    private static NumberPicker wheel(Activity activity, List<? extends CharSequence> list, String current) {
        NumberPicker picker = new NumberPicker(activity);
        String[] values = values(list);
        picker.setMinValue(0);
        // An empty list still gets the single value 0, with no displayed labels; pick turns that
        // case into "".
        picker.setMaxValue(Math.max(0, values.length - 1));
        picker.setDisplayedValues(values.length == 0 ? null : values);
        picker.setWrapSelectorWheel(false);
        // Selects the entry equal to the current text; with duplicates the last match wins, and
        // with no match the wheel stays at the first entry.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(current)) {
                picker.setValue(i);
            }
        }
        return picker;
    }

    private static String pick(List<? extends CharSequence> list, NumberPicker picker) {
        // The empty check avoids get(0) on an empty list; otherwise the wheel value is used
        // directly as the list index.
        return list.isEmpty() ? "" : list.get(picker.getValue()).toString();
    }

    /** "5" → "05", other texts as they are. */
    private static String twoDigits(String s) {
        // Only a one-character digit string is padded, so "12", "00" and non-numeric entries pass
        // unchanged.
        return s.length() == 1 && Character.isDigit(s.charAt(0)) ? "0" + s : s;
    }

    private static LinearLayout row(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    private static void show(Activity activity, String title, android.view.View view,
                             DialogInterface.OnClickListener onOk) {
        // Cancel has no listener, so it only dismisses; OK runs onOk.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(view)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, null);
        // A null or empty title leaves the dialog without a title bar.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    private static void single(Activity activity, final TextView textView, final List<? extends CharSequence> list,
                               String title, final MyPickClickListener listener, final MyPickClickListener2 listener2) {
        // Preselects the wheel from the row's current text; a null TextView means no preselection.
        final NumberPicker picker = wheel(activity, list, textView == null ? null : textView.getText().toString());
        show(activity, title, picker, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = pick(list, picker);
                // At most one target gets the pick, in this order: listener, then listener2 (with
                // the index), then the TextView. With no TextView and no listener the pick is
                // dropped.
                if (listener != null) {
                    listener.onPickClick(s);
                } else if (listener2 != null) {
                    listener2.onPickClick(picker.getValue(), s);
                } else if (textView != null) {
                    textView.setText(s);
                }
            }
        });
    }

    public static void onSinglePicker(Activity activity, TextView textView, List<? extends CharSequence> list) {
        single(activity, textView, list, null, null, null);
    }

    public static void onSinglePicker(Activity activity, TextView textView, List<? extends CharSequence> list,
                                      MyPickClickListener listener) {
        single(activity, textView, list, null, listener, null);
    }

    public static void onSinglePicker(Activity activity, TextView textView, List<? extends CharSequence> list,
                                      MyPickClickListener2 listener) {
        single(activity, textView, list, null, null, listener);
    }

    public static void onSinglePicker(Activity activity, TextView textView, List<? extends CharSequence> list,
                                      String title, MyPickClickListener listener) {
        single(activity, textView, list, title, listener, null);
    }

    /**
     * Behaves exactly like the three-argument onSinglePicker.
     */
    public static void onSinglePickerTimezone(Activity activity, TextView textView, List<? extends CharSequence> list) {
        single(activity, textView, list, null, null, null);
    }

    /**
     * Behaves exactly like onSinglePicker with a MyPickClickListener and no title.
     */
    public static void onPickerTimezone(Activity activity, TextView textView, List<? extends CharSequence> list,
                                        MyPickClickListener listener) {
        single(activity, textView, list, null, listener, null);
    }

    /**
     * labels needs at least as many entries as lists. labels[i] is shown after wheel i and
     * appended after pick i, so picks "25" and "3" with labels "." and " ℃" give "25.3 ℃".
     */
    private static void multi(Activity activity, final TextView textView, final String[] labels,
                              final MyPickClickListener listener, final List<? extends CharSequence>... lists) {
        LinearLayout layout = row(activity);
        final NumberPicker[] pickers = new NumberPicker[lists.length];
        for (int i = 0; i < lists.length; i++) {
            // No preselection here, so each wheel opens at its first entry whatever the TextView
            // holds.
            pickers[i] = wheel(activity, lists[i], null);
            layout.addView(pickers[i]);
            // An empty label gets no view, and appending it adds nothing to the result.
            if (!TextUtils.isEmpty(labels[i])) {
                TextView label = new TextView(activity);
                label.setText(labels[i]);
                layout.addView(label);
            }
        }
        show(activity, null, layout, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < lists.length; i++) {
                    sb.append(pick(lists[i], pickers[i])).append(labels[i]);
                }
                if (listener != null) {
                    listener.onPickClick(sb.toString());
                } else {
                    // Without a listener the text goes into textView, so textView must then be
                    // non-null.
                    textView.setText(sb.toString());
                }
            }
        });
    }

    /** Two lists joined by {@code separator}, then " " + {@code unit}: "25.3 ℃". */
    public static void onDoublePicker(Activity activity, TextView textView, List<? extends CharSequence> first,
                                      List<? extends CharSequence> second, String separator, String unit) {
        // An empty unit becomes "" so the result has no trailing space.
        multi(activity, textView, new String[]{separator, TextUtils.isEmpty(unit) ? "" : " " + unit}, null, first, second);
    }

    /** Two lists joined by "-": "2024-05". */
    public static void onDoublePicker(Activity activity, TextView textView, List<? extends CharSequence> first,
                                      List<? extends CharSequence> second) {
        multi(activity, textView, new String[]{"-", ""}, null, first, second);
    }

    /** Hours and minutes: "01h30m". */
    public static void onDoublePickerNFC(Activity activity, TextView textView, List<? extends CharSequence> hours,
                                         List<? extends CharSequence> minutes, String hourLabel, String minuteLabel) {
        // Goes through timeWheels, so picks "1" and "30" with labels "h" and "m" give "01h30m".
        timeWheels(activity, textView, null, new String[]{hourLabel, minuteLabel}, hours, minutes);
    }

    /** Hours, minutes and seconds: "01h30m05s". */
    public static void onTriplePicker(Activity activity, TextView textView, List<? extends CharSequence> hours,
                                      List<? extends CharSequence> minutes, List<? extends CharSequence> seconds,
                                      String hourLabel, String minuteLabel, String secondLabel) {
        timeWheels(activity, textView, null, new String[]{hourLabel, minuteLabel, secondLabel}, hours, minutes, seconds);
    }

    /**
     * Works like multi, with two differences: every label gets a view even when empty, and each
     * pick is padded by twoDigits before its label.
     */
    private static void timeWheels(Activity activity, final TextView textView, final MyPickClickListener listener,
                                   final String[] labels, final List<? extends CharSequence>... lists) {
        LinearLayout layout = row(activity);
        final NumberPicker[] pickers = new NumberPicker[lists.length];
        // The wheels and labels alternate in one horizontal row, so the labels read as units after
        // their numbers.
        for (int i = 0; i < lists.length; i++) {
            pickers[i] = wheel(activity, lists[i], null);
            layout.addView(pickers[i]);
            TextView label = new TextView(activity);
            label.setText(labels[i]);
            layout.addView(label);
        }
        show(activity, null, layout, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < lists.length; i++) {
                    // Padding keeps the two-digit-per-unit form that the span parsers expect, e.g.
                    // "5" becomes "05".
                    sb.append(twoDigits(pick(lists[i], pickers[i]))).append(labels[i]);
                }
                if (listener != null) {
                    listener.onPickClick(sb.toString());
                } else {
                    textView.setText(sb.toString());
                }
            }
        });
    }

    /**
     * Three wheels over one list for three TextViews, with a check box: the listener gets the box state
     * and the three indexes (the caller fills the rows).
     */
    public static void onTriplePicker(Activity activity, TextView first, TextView second, TextView third,
                                      final List<? extends CharSequence> list, String title, String checkLabel,
                                      boolean checked, final MyPickClickListener3 listener) {
        // Vertical layout, so the check box sits above the row of three wheels.
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final CheckBox checkBox = new CheckBox(activity);
        checkBox.setText(checkLabel);
        checkBox.setChecked(checked);
        layout.addView(checkBox);
        LinearLayout wheels = row(activity);
        // Each wheel starts at the entry matching its own TextView; text not found in the list
        // leaves that wheel at index 0.
        final NumberPicker p1 = wheel(activity, list, first.getText().toString());
        final NumberPicker p2 = wheel(activity, list, second.getText().toString());
        final NumberPicker p3 = wheel(activity, list, third.getText().toString());
        wheels.addView(p1);
        wheels.addView(p2);
        wheels.addView(p3);
        layout.addView(wheels);
        show(activity, title, layout, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is called without a null check, so callers must pass one; the three
                // TextViews are not written here.
                listener.onPickClick(checkBox.isChecked(), p1.getValue(), p2.getValue(), p3.getValue());
            }
        });
    }

    /** Date then time, "yyyy-MM-dd HH:mm". */
    public static void onDateTimePicker(final Activity activity, final TextView textView) {
        // The current date and time are the initial values of both dialogs.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int day) {
                // The time dialog opens only after a date is set, so cancelling the date dialog
                // leaves the TextView unchanged.
                new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // DatePicker months run from 0, hence month + 1: month index 4 becomes
                        // "05"; hour 7 and minute 5 become "07:05".
                        textView.setText(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
                                year, month + 1, day, hour, minute));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Hours (0–23) and minutes (0–59) starting at the given values; the listener gets "01h30m". */
    public static void onTimePicker(Activity activity, int hour, int minute, String hourLabel, String minuteLabel,
                                    MyPickClickListener listener) {
        LinearLayout layout = row(activity);
        final NumberPicker hours = new NumberPicker(activity);
        // Fixed ranges 0–23 and 0–59, unlike the list-based pickers, so the wheel value itself is
        // the number.
        hours.setMinValue(0);
        hours.setMaxValue(23);
        hours.setValue(hour);
        final NumberPicker minutes = new NumberPicker(activity);
        minutes.setMinValue(0);
        minutes.setMaxValue(59);
        minutes.setValue(minute);
        layout.addView(hours);
        TextView h = new TextView(activity);
        h.setText(hourLabel);
        layout.addView(h);
        layout.addView(minutes);
        TextView m = new TextView(activity);
        m.setText(minuteLabel);
        layout.addView(m);
        // Final copies so the anonymous OK listener can capture them.
        final String hl = hourLabel;
        final String ml = minuteLabel;
        final MyPickClickListener l = listener;
        show(activity, null, layout, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pads both numbers to two digits: 7 and 5 with labels "h" and "m" give "07h05m".
                l.onPickClick(String.format(Locale.US, "%02d%s%02d%s", hours.getValue(), hl, minutes.getValue(), ml));
            }
        });
    }

    /**
     * Delegates unchanged to onTimePicker.
     */
    public static void onTimePicker17N(Activity activity, int hour, int minute, String hourLabel, String minuteLabel,
                                       MyPickClickListener listener) {
        onTimePicker(activity, hour, minute, hourLabel, minuteLabel, listener);
    }
}
