/*
 * linkRanges finds the first two bracketed parts of the content, and showRuleDialogZh puts a
 * clickable coloured span over each one. The text is shown in a dialog that cannot be cancelled,
 * whose two buttons call rule(true) and rule(false). The class holds no state, so the one shared
 * instance can serve any screen.
 */
package com.torritro.f.ch.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torritro.f.ch.R;

/**
 * The terms-and-privacy consent dialog. In the content the first and second parts written in square
 * brackets (e.g. "[Terms of Service]", "[Privacy Policy]") become links in the given colour that call
 * oneClick() and twoClick(); the buttons report agreement through rule(boolean).
 */
public class Policy {

    public interface RuleListener {
        void rule(boolean agree);

        void oneClick();

        void twoClick();
    }

    private static final Policy INSTANCE = new Policy();

    public static Policy getInstance() {
        return INSTANCE;
    }

    /** Start and end (exclusive, brackets included) of the first two [..] parts of text; -1 where missing. */
    static int[] linkRanges(String text) {
        // Example: "Read [A] and [B]." gives {5, 8, 13, 16}. The second search starts after the
        // first ']'.
        int[] r = {-1, -1, -1, -1};
        int from = 0;
        for (int i = 0; i < 2; i++) {
            int s = text.indexOf('[', from);
            int e = s < 0 ? -1 : text.indexOf(']', s);
            // A missing '[', or a '[' with no later ']', stops the scan, and the remaining ranges
            // stay -1.
            if (e < 0) break;
            r[2 * i] = s;
            r[2 * i + 1] = e + 1;
            from = e + 1;
        }
        return r;
    }

    public void showRuleDialogZh(Activity activity, String title, String content, int colorRes,
                                 final RuleListener listener) {
        final int color = ContextCompat.getColor(activity, colorRes);
        SpannableString text = new SpannableString(content);
        int[] r = linkRanges(content);
        for (int i = 0; i < 2; i++) {
            // Ranges are filled in order, so the first -1 means there are no further links.
            if (r[2 * i] < 0) break;
            // Copied into a final local so the span knows which of the two links it is.
            final boolean first = i == 0;
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (first) {
                        listener.oneClick();
                    } else {
                        listener.twoClick();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    // Links show only in the given colour, without the default underline.
                    ds.setUnderlineText(false);
                }
            }, r[2 * i], r[2 * i + 1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView message = new TextView(activity);
        // This is 20 dp in pixels: at density 2 it gives 40 px on the sides and 20 px at the top.
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(pad, pad / 2, pad, 0);
        message.setText(text);
        // Without this movement method the spans would not receive clicks.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        // Because the dialog cannot be cancelled, back presses and outside touches do not close
        // it. Only a button does, and each button reports the choice.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(message)
                .setCancelable(false)
                .setPositiveButton(R.string.rule_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.rule(true);
                    }
                })
                .setNegativeButton(R.string.rule_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.rule(false);
                    }
                })
                .show();
    }
}
