/*
 * A prize cell for a lucky-draw panel that inflates a layout holding two images, one for the
 * normal state and one for the selected state, and lets XML attributes replace either image. All
 * constructors chain to the three-argument one, which looks up both ImageViews. setFocus relies on
 * that lookup, because it only swaps which of the two images is visible.
 */
package com.torritro.f.ch.util.widget.lucky;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torritro.f.ch.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class LuckyMonkeyPanelItemView extends AutoRelativeLayout implements ItemView {
    private ImageView item_image_normal;
    private ImageView item_image_selected;

    /**
     * The order of this array fixes the indexes used below. A TypedArray from
     * obtainStyledAttributes is indexed by position in this array, so entry 0 is read with
     * ATTR_PRIZE_IMAGE_NORMAL and entry 1 with ATTR_PRIZE_IMAGE_SELECTED.
     */
    private static final int[] mAttr = new int[]{R.attr.prizeImgNormal, R.attr.prizeImgSelected, R.attr.prizeName};
    private static final int ATTR_PRIZE_IMAGE_NORMAL = 0;
    private static final int ATTR_PRIZE_IMAGE_SELECTED = 1;
    private static final int ATTR_PRIZE_NAME = 2;

    @Override
    public void setFocus(boolean focus) {
        // Exactly one image is visible after each call. GONE also removes the hidden image from
        // layout.
        if (focus) {
            item_image_normal.setVisibility(View.GONE);
            item_image_selected.setVisibility(View.VISIBLE);
        } else {
            item_image_selected.setVisibility(View.GONE);
            item_image_normal.setVisibility(View.VISIBLE);
        }
    }

    public LuckyMonkeyPanelItemView(Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyMonkeyPanelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout is attached directly to this view, so the findViewById calls below
        // search its children.
        RelativeLayout.inflate(context, R.layout.view_panel_item, this);

        item_image_normal = (ImageView) findViewById(R.id.item_image_normal);
        item_image_selected = (ImageView) findViewById(R.id.item_image_selected);

        // If attrs is null, as it is from the one-argument constructor, no drawables are found and
        // the images set by the layout stay.
        TypedArray a = context.obtainStyledAttributes(attrs, mAttr);

        Drawable imgNormal = a.getDrawable(ATTR_PRIZE_IMAGE_NORMAL);
        if (imgNormal != null) {
            item_image_normal.setImageDrawable(imgNormal);
        }

        Drawable imgSelected = a.getDrawable(ATTR_PRIZE_IMAGE_SELECTED);
        if (imgSelected != null) {
            item_image_selected.setImageDrawable(imgSelected);
        }
        // The TypedArray is recycled only after both drawables have been read.
        a.recycle();
    }
}
