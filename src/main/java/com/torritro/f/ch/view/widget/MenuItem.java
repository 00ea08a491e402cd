/*
 * Builds the row entirely in code as a horizontal LinearLayout with fixed dp paddings and sizes,
 * reading the icon and title from XML attributes once in the constructor. The title takes all
 * spare width, which pushes the badge and arrow to the end. After construction only the title and
 * the badge can change, through setTitle and showBadgeText.
 */
package com.torritro.f.ch.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.R;

/**
 * One row of a settings menu: icon, title (attributes mi_icon, mi_title), an optional badge text and an arrow.
 */
public class MenuItem extends LinearLayout {

    private final TextView tvTitle;
    private final TextView tvBadge;

    public MenuItem(Context context) {
        this(context, null);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // 12 dp padding and a 48 dp minimum height; on a screen of density 2.0 these are 24 px and
        // 96 px.
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        setMinimumHeight(dp(48));

        ImageView icon = new ImageView(context);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTitle.setTextColor(Color.DKGRAY);
        tvTitle.setPadding(dp(10), 0, 0, 0);
        tvBadge = new TextView(context);
        tvBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvBadge.setTextColor(Color.RED);
        tvBadge.setVisibility(GONE);
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.ic_menu_arrow);

        // With the one-argument constructor attrs is null, so no icon id is found and the title
        // starts empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuItem);
        int iconRes = a.getResourceId(R.styleable.MenuItem_mi_icon, 0);
        tvTitle.setText(a.getString(R.styleable.MenuItem_mi_title));
        // Releases the TypedArray, so every attribute must be read before this line.
        a.recycle();
        // Id 0 means no mi_icon was given; then no icon view is added and the title starts at the
        // row's left padding.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
            addView(icon, new LayoutParams(dp(24), dp(24)));
        }
        // Width 0 with weight 1 gives the title all width left after the badge and the arrow.
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tvBadge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(arrow, new LayoutParams(dp(16), dp(16)));
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /** Shows a short note at the end of the row; empty hides it. */
    public void showBadgeText(String text) {
        tvBadge.setText(text);
        // Both null and "" hide the badge; GONE rather than INVISIBLE means a hidden badge takes
        // no space, so the title can use it.
        tvBadge.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }
}
