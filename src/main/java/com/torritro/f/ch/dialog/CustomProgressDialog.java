/*
 * Builds a centered loading dialog from the CustomProgressDialog style and layout, and lets
 * callers set or hide its message text. createDialog has to run first, because setMessage looks up
 * the text view inside the content that createDialog sets.
 */
package com.torritro.f.ch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torritro.f.ch.R;

/**
 * The app's loading dialog: a spinner with an optional message.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    /**
     * Shows message under the spinner; an empty message hides the text.
     */
    public CustomProgressDialog setMessage(String message) {
        TextView tvMessage = (TextView) findViewById(R.id.tv_loading_msg);
        // A dialog built without createDialog has no such view, so the call does nothing and still
        // returns the dialog for chaining.
        if (tvMessage != null) {
            tvMessage.setText(message);
            tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
        return this;
    }
}
