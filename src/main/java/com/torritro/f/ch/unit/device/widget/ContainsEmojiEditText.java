package com.torritro.f.ch.unit.device.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that refuses emoji (device names and settings go to devices that cannot store them).
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return containsEmoji(source.subSequence(start, end).toString()) ? "" : null;
            }
        };
        setFilters(filters);
    }

    /**
     * True when the text holds an emoji or another character outside the Basic Multilingual
     * Plane, or one of the symbol blocks emoji come from.
     */
    public static boolean containsEmoji(String source) {
        if (source == null) return false;
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if (isEmojiCodePoint(cp)) return true;
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmojiCodePoint(int cp) {
        return cp >= 0x10000
                || (cp >= 0x2600 && cp <= 0x27BF)   // miscellaneous symbols, dingbats
                || (cp >= 0x2B00 && cp <= 0x2BFF)   // arrows and stars (⭐)
                || (cp >= 0xFE00 && cp <= 0xFE0F)   // variation selectors
                || cp == 0x200D || cp == 0x20E3;    // joiner, keycap
    }
}
