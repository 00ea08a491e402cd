// Stand-in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuListView (not on Maven Central): a
// ListView whose rows show their menu (built by the SwipeMenuCreator) when swiped to the left or
// long-pressed; the menu sits over the row's right end and a tap on one of its buttons goes to the
// OnMenuItemClickListener (the menu closes unless the listener returns true).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private PopupWindow mMenuWindow;
    private float mDownX;
    private float mDownY;
    private boolean mSwiped;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return openMenu(position);
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiped = false;
                closeMenu();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = Math.abs(ev.getY() - mDownY);
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!mSwiped && dx < -3 * slop && dy < slop) {
                    mSwiped = true;
                    // Unlike the library, which slides the row's own content aside to reveal the
                    // menu inside the row, this stub lays a PopupWindow over the row's right end,
                    // so the row itself never moves.
                    openMenu(pointToPosition((int) mDownX, (int) mDownY));
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiped) {
                    return true;
                }
                break;
            default:
                if (mSwiped) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void closeMenu() {
        if (mMenuWindow != null) {
            mMenuWindow.dismiss();
            mMenuWindow = null;
        }
    }

    private boolean openMenu(final int position) {
        closeMenu();
        if (mMenuCreator == null || position == INVALID_POSITION) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return false;
        }
        final SwipeMenu menu = new SwipeMenu(getContext());
        mMenuCreator.create(menu);
        if (menu.getMenuItems().isEmpty()) {
            return false;
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        int menuWidth = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setImageDrawable(item.getIcon());
            button.setBackground(item.getBackground());
            int width = item.getWidth() > 0 ? item.getWidth() : row.getHeight();
            menuWidth += width;
            layout.addView(button, new LinearLayout.LayoutParams(width, row.getHeight()));
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = mOnMenuItemClickListener != null
                            && mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        closeMenu();
                    }
                }
            });
        }
        mMenuWindow = new PopupWindow(layout, menuWidth, row.getHeight() > 0 ? row.getHeight()
                : ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // With focusable true and outside touches on, a tap anywhere outside the popup dismisses
        // it, while mMenuWindow still holds the dismissed window until the next closeMenu or
        // openMenu drops it.
        mMenuWindow.setOutsideTouchable(true);
        mMenuWindow.showAsDropDown(row, row.getWidth() - menuWidth, -row.getHeight(), Gravity.START);
        return true;
    }
}
