/*
 * Fragment base that builds, in code, a pull-to-refresh XListView with an error tip and a hidden
 * floating button, and forwards list gestures to an OnQueryData listener. A pull resets page to 1
 * and calls onQuery(true); load-more calls onQuery(false). refreshData starts the first load only
 * once per fragment instance through hasRefreshed, while refresh, the error tip and subclasses can
 * call firstLoad at any time. setAdapter and setOnQueryLisetener need mListView, which exists only
 * after onCreateView.
 */
package com.torritro.f.ch.view.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.inter.OnQueryData;
import com.torritro.f.ch.base.inter.RefreshData;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

public class RefreshListFragment extends Fragment implements RefreshData {
    public XListView mListView;
    public RelativeLayout mContainer;
    public TextView nullTip;

    private OnQueryData queryListener;
    public FloatingActionButton mFloatingAb;

    /**
     * Current page for paged queries; reset to 1 on every pull refresh.
     */
    public int page = 1;
    /**
     * Taken from the "needRefresh" argument, defaulting to false, when arguments exist; without
     * arguments it stays true.
     */
    public boolean needRefresh = true;
    /**
     * Once true, refreshData does nothing, even after the view is rebuilt for the same instance.
     */
    public boolean hasRefreshed = false;
    public XListView getListView() {
        return mListView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            needRefresh = getArguments().getBoolean("needRefresh",false);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String tag = getClass().getSimpleName();
        mContainer = new RelativeLayout(getActivity());
        mContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Zero-height placeholder, added first to the container.
        View top = new View(getActivity());
        top.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0));
        mContainer.addView(top);

        mListView = new XListView(getActivity());
        mListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        // Load-more starts off and is switched off again on each pull refresh.
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(XListView.SCROLLBARS_OUTSIDE_OVERLAY);
        mContainer.addView(mListView);

        initNullTip();
        mContainer.addView(nullTip);

        mFloatingAb = new FloatingActionButton(getActivity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 16 dp margins from the right and bottom edges, converted to pixels.
        lp.setMargins(0, 0, Utils.dp2px(getActivity(), 16), Utils.dp2px(getActivity(), 16));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mFloatingAb.setLayoutParams(lp);
        mFloatingAb.setSize(FloatingActionButton.SIZE_NORMAL);
        mFloatingAb.setImageResource(R.drawable.ic_call_48);
        // Hidden until a subclass makes it visible.
        mFloatingAb.setVisibility(View.GONE);
        mFloatingAb.setClickable(true);
        mContainer.addView(mFloatingAb);
        return mContainer;
    }

    /**
     * 刷新
     * */
    public void refresh() {
        mListView.firstLoad();
    }

    /**
     * 刷新列表数据，只刷新1次
     * 强制刷新请调用refresh
     * */
    @Override
    public void refreshData() {
        String tag = getClass().getSimpleName();
        String message = "refreshData:" + hasRefreshed;
        if(hasRefreshed) return;
        // The flag is set before firstLoad, so a load that throws is only logged and refreshData
        // will not try again; refresh still can.
        hasRefreshed = true;
        try {
            mListView.firstLoad();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * The tip fills the container, is centred, and tells the user a network error happened and
     * that tapping the screen retries.
     */
    private void initNullTip() {
        nullTip = new TextView(getActivity());
        nullTip.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        nullTip.setGravity(Gravity.CENTER);
        nullTip.setText("网络出现错误\n点击屏幕刷新重试");
        // Size is given in pixels because getDimensionPixelSize has already converted the
        // dimension.
        nullTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getActivity().getResources().getDimensionPixelSize(R.dimen.sp_42));
        nullTip.setTextColor(getActivity().getResources().getColor(R.color.gray));
        nullTip.setVisibility(View.GONE);
        nullTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping reloads the first page and hides the tip until showNull(true) is called
                // again.
                mListView.firstLoad();
                v.setVisibility(View.GONE);
            }
        });
    }

    public void setAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setOnQueryLisetener(OnQueryData l) {
        queryListener = l;
    }

    /**
     * 列表刷新接口
     * */
    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {

            // Paging is reset, the tip hidden and load-more disabled before the listener is asked
            // for a fresh first page.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            if (queryListener != null) {


                queryListener.onQuery(true);
            }
        }

        @Override
        public void onLoadMore() {
            // With no listener registered, neither gesture triggers a query.
            if (queryListener != null) {
                queryListener.onQuery(false);
            }
        }
    };
}
