/*
 * Builds the title bar in code as three LinearLayout groups inside a RelativeLayout: the back
 * image and left text pinned left, the title with an optional image centred, and the progress bar,
 * four image buttons and a text button pinned right. Every view except the back image and the
 * title starts hidden. Image setters hide their view on -1 and otherwise set the resource and show
 * it; text setters hide their view on null or empty text. The bar is 48dp high unless its layout
 * gives an exact height.
 */
package com.torritro.f.ch.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritro.f.ch.R;

/**
 * The screens' title bar: a back button on the left (it finishes the activity unless a left listener is set),
 * a centred title and, on the right, up to two image buttons, a text button and a progress indicator.
 * A right image of -1 hides that button.
 */
public class NavigationBar extends RelativeLayout {

    protected final ImageView btnLeft;
    protected final TextView tvLeft;
    protected final TextView tvTitle;
    protected final ImageView ivTitleRight;
    protected final ImageView btnRight;
    protected final ImageView btnRightLeft;
    protected final ImageView ivShare;
    protected final ImageView ivDelete;
    protected final TextView tvRight;
    protected final ProgressBar roundProgress;
    /**
     * Kept so that setTitleClickListener makes the title text and its image one click target.
     */
    private final LinearLayout titleGroup;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Used only as right padding, so the last visible right item stays 8dp from the edge.
        int pad = dp(8);
        setMinimumHeight(dp(48));
        setBackgroundResource(R.color.colorPrimary);

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        // The back image is the only image built with a drawable; the others have none until a
        // setter supplies one.
        btnLeft = image(R.id.nav_imgBtn_back, R.drawable.ic_nav_back);
        tvLeft = text(R.id.nav_left_text, 14);
        tvLeft.setVisibility(GONE);
        left.addView(btnLeft);
        left.addView(tvLeft);
        // MATCH_PARENT height lets each group's CENTER_VERTICAL gravity centre its children within
        // the bar's full height.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(left, lp);

        titleGroup = new LinearLayout(context);
        titleGroup.setGravity(Gravity.CENTER);
        tvTitle = text(R.id.nav_title, 18);
        // Resource 0 skips setImageResource in image(), so this view has no drawable until
        // setTitleRightImage is called.
        ivTitleRight = image(R.id.nav_title_image, 0);
        ivTitleRight.setVisibility(GONE);
        titleGroup.addView(tvTitle);
        titleGroup.addView(ivTitleRight);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(titleGroup, lp);

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        // The horizontal style is determinate, so setRoundProgressMax and setRoundProgressValue
        // move its fill; it stays hidden until setRoundProgress shows it.
        roundProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        roundProgress.setId(R.id.nav_round_progress);
        roundProgress.setVisibility(GONE);
        right.addView(roundProgress, new LinearLayout.LayoutParams(dp(40), dp(40)));
        ivDelete = hidden(R.id.nav_imgBtn_delete);
        ivShare = hidden(R.id.nav_imgBtn_share);
        btnRightLeft = hidden(R.id.nav_imgBtn_right_left);
        btnRight = hidden(R.id.nav_imgBtn_to);
        tvRight = text(R.id.nav_right_text, 14);
        tvRight.setVisibility(GONE);
        // Add order fixes the left-to-right order: delete, share, right-left, right, then text.
        right.addView(ivDelete);
        right.addView(ivShare);
        right.addView(btnRightLeft);
        right.addView(btnRight);
        right.addView(tvRight);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(right, lp);
        right.setPadding(0, 0, pad, 0);

        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the context is not itself an Activity, e.g. a wrapper around one, a tap on
                // back does nothing.
                if (getContext() instanceof android.app.Activity) {
                    ((android.app.Activity) getContext()).finish();
                }
            }
        });
    }

    /** A bar whose height isn't given exactly is 48dp high. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST and UNSPECIFIED both become exactly 48dp, so a wrap_content height gives 48dp,
        // while a fixed dp height is kept.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(int v) {
        // Scales by screen density and truncates, e.g. 48dp at density 2.75 gives 132px and 8dp at
        // 1.5 gives 12px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private ImageView image(int id, int res) {
        ImageView iv = new ImageView(getContext());
        iv.setId(id);
        // 10dp of padding on each side of a 44dp square leaves a 24dp area for the icon.
        int pad = dp(10);
        iv.setPadding(pad, pad, pad, pad);
        if (res != 0) iv.setImageResource(res);
        // LinearLayout params, because every image goes into one of the three LinearLayout groups.
        iv.setLayoutParams(new LinearLayout.LayoutParams(dp(44), dp(44)));
        return iv;
    }

    private ImageView hidden(int id) {
        ImageView iv = image(id, 0);
        iv.setVisibility(GONE);
        return iv;
    }

    private TextView text(int id, int sp) {
        TextView tv = new TextView(getContext());
        tv.setId(id);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(8), 0, dp(8), 0);
        return tv;
    }

    private static void showImage(ImageView iv, int res) {
        // -1 is the only value that hides the view; any other value, 0 included, is passed to
        // setImageResource and the view is shown.
        if (res == -1) {
            iv.setVisibility(GONE);
        } else {
            iv.setImageResource(res);
            iv.setVisibility(VISIBLE);
        }
    }

    private static void showText(TextView tv, String text) {
        tv.setText(text);
        // Null or "" hides the view; whitespace such as " " still counts as text and shows it.
        tv.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setTitleString(String title) {
        tvTitle.setText(title);
    }

    public void setTitleRightImage(int res) {
        showImage(ivTitleRight, res);
    }

    public void setTitleClickListener(OnClickListener l) {
        titleGroup.setOnClickListener(l);
    }

    public void setBtnLeft(int res) {
        showImage(btnLeft, res);
    }

    public void setLeftClickListener(OnClickListener l) {
        btnLeft.setOnClickListener(l);
    }

    public void setLeftText(String text) {
        showText(tvLeft, text);
    }

    public void setLeftTextClickListener(OnClickListener l) {
        tvLeft.setOnClickListener(l);
    }

    public void setBtnRight(int res) {
        showImage(btnRight, res);
    }

    public void setRightClickListener(OnClickListener l) {
        btnRight.setOnClickListener(l);
    }

    public void setBtnRightLeft(int res) {
        showImage(btnRightLeft, res);
    }

    public void setRightLeftClickListener(OnClickListener l) {
        btnRightLeft.setOnClickListener(l);
    }

    public void setImageShare(int res) {
        showImage(ivShare, res);
    }

    public void setImageShareClickListener(OnClickListener l) {
        ivShare.setOnClickListener(l);
    }

    public void setImageDelete(int res) {
        showImage(ivDelete, res);
    }

    public void setDeleteClickListener(OnClickListener l) {
        ivDelete.setOnClickListener(l);
    }

    /** Text of the right text button; empty hides it. */
    public void setRightText(String text) {
        showText(tvRight, text);
    }

    /**
     * Same effect as setRightText; both this and setBtnText lead to the one right text view.
     */
    public void setTextRight(String text) {
        setRightText(text);
    }

    public void setBtnText(String text) {
        setRightText(text);
    }

    public void setRightTextClickListener(OnClickListener l) {
        tvRight.setOnClickListener(l);
    }

    /**
     * One listener goes on both the right text and the right image, so a tap on either runs the
     * same action.
     */
    public void setRightTextImageClickListener(OnClickListener l) {
        tvRight.setOnClickListener(l);
        btnRight.setOnClickListener(l);
    }

    /** Visibility of the progress indicator (View.VISIBLE, INVISIBLE or GONE). */
    public void setRoundProgress(int visibility) {
        // Changes only visibility; the max and the current value stay as they were.
        roundProgress.setVisibility(visibility);
    }

    public void setRoundProgressMax(int max) {
        roundProgress.setMax(max);
    }

    public void setRoundProgressValue(int value) {
        roundProgress.setProgress(value);
    }
}
