package com.torritro.f.ch.view.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;

/**
 * A ListView with a refresh header row (so adapter row i is list position i + 1) and a load-more footer.
 * Pulling down at the top past the threshold, or firstLoad(), starts a refresh; tapping the footer or
 * scrolling to within fetchMore rows of the end (when set) loads more. The owner ends each with
 * stopRefresh()/stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final int PULL_THRESHOLD_DP = 60;

    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private int fetchMore;
    private boolean parentIsScrollView;
    private float downY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(12);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, pad, 0, pad);
        header.setText(R.string.xlistview_header_hint_refreshing);
        header.setVisibility(GONE);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, pad, 0, pad);
        footer.setText(R.string.xlistview_footer_hint_normal);
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addHeaderView(box(header), null, false);
        addFooterView(box(footer), null, false);
        super.setOnScrollListener(this);
    }

    /** A list row that is GONE still takes its height; in a box it takes none while hidden. */
    private static View box(View row) {
        FrameLayout box = new FrameLayout(row.getContext());
        box.addView(row, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return box;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) loading = false;
    }

    /** Loads more automatically once the last visible row is within this many rows of the end (0 = off). */
    public void setFetchMore(int rows) {
        fetchMore = rows;
    }

    /** Inside a ScrollView the list measures all its rows instead of scrolling itself. */
    public void setParentIsScrollView(boolean parentIsScrollView) {
        this.parentIsScrollView = parentIsScrollView;
        requestLayout();
    }

    /** Shows the refresh header and asks the listener for the first page. */
    public void firstLoad() {
        startRefresh();
    }

    private void startRefresh() {
        if (refreshing || listener == null) return;
        refreshing = true;
        header.setVisibility(VISIBLE);
        listener.onRefresh();
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loading || refreshing || listener == null) return;
        loading = true;
        footer.setText(R.string.xlistview_footer_hint_loading);
        listener.onLoadMore();
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(R.string.xlistview_footer_hint_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downY >= 0 && pullRefreshEnable && getFirstVisiblePosition() == 0
                        && ev.getRawY() - downY > dp(PULL_THRESHOLD_DP)) {
                    startRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (parentIsScrollView) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (fetchMore > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - fetchMore) {
            startLoadMore();
        }
    }
}
