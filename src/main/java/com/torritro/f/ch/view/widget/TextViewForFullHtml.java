package com.torritro.f.ch.view.widget;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows an HTML text (already parsed into a Spanned) with working links.
 */
public class TextViewForFullHtml extends AppCompatTextView {

    public TextViewForFullHtml(Context context) {
        this(context, null);
    }

    public TextViewForFullHtml(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void loadContent(Spanned content) {
        setText(content);
    }
}
