/*
 * Adapts a list of monitoring records into list rows, each made of a time cell followed by
 * mColumnNum - 1 cells. All but the last of those cells show a probe value from the record's
 * parameter list, and the last shows the record's remark. getView rebuilds the cells on every call
 * and sizes them from Utils.displayWidth, while setProbeValue colors each value by theme, offline
 * mode, fault flag and limits. Each row's horizontal scroll view follows the header's scroll view
 * through OnScrollChangedListenerImp, and tapping the time cell reports the row position through
 * OnItemClickListener.
 */
package com.torritro.f.ch.iot.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.unit.device.widget.MyHScrollView;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.List;

public class DeviceDataAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeviceDataListResponse.DataBeanX.DataBean> mDataLists;
    /**
     * Counts the time column as well, so a value of 0 or 1 gives rows with only the time cell at
     * full screen width.
     */
    private int mColumnNum = 0;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Header row whose scroll view drives horizontal scrolling of every row; getView reads it
     * unconditionally.
     */
    private View mHeadView;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Leaves context, list and header unset; only the other constructors supply them.
     */
    public DeviceDataAdapter() {
    }

    public DeviceDataAdapter(Context context, List<DeviceDataListResponse.DataBeanX.DataBean> dataLists, int columnNum) {
        mContext = context;
        // The caller's list is kept by reference, so its later changes show up once the adapter is
        // notified.
        mDataLists = dataLists;
        mColumnNum = columnNum;
    }

    public DeviceDataAdapter(Context context, List<DeviceDataListResponse.DataBeanX.DataBean> dataLists, int columnNum, View headView) {
        mContext = context;
        mDataLists = dataLists;
        mColumnNum = columnNum;
        mHeadView = headView;
    }

    @Override
    public int getCount() {
        return mDataLists.size();
    }

    @Override
    public DeviceDataListResponse.DataBeanX.DataBean getItem(int position) {
        return mDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when given; every cell below is set again.
        View itemView = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.data_list_item_whith_remark, null);

        LinearLayout linearLayout = itemView.findViewById(R.id.titleLayout);
        if (linearLayout != null) {
            // Clearing first matters because a reused row still holds the previous record's cells,
            // and the loop below would otherwise append more.
            linearLayout.removeAllViews();
        }

        TextView txtTime = itemView.findViewById(R.id.tv_time);

        DeviceDataListResponse.DataBeanX.DataBean dataBean = mDataLists.get(position);
        String monitorTime = dataBean.getMonitorTime();
        txtTime.setText(monitorTime);
        // With four or more columns the time text uses the smaller size so it fits the narrower
        // cell.
        if (mColumnNum >= 4) {
            txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_28));
        } else {
            txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_32));
        }
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            txtTime.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        } else {
            txtTime.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }
        // Runs after the theme color so that offline records (mode 0) always show gray time text.
        if (dataBean.getOnOfflineMode() == 0) {
            txtTime.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.gray));
        }
        if (mColumnNum > 1) {
            // For example, with mColumnNum 4, i = 1 and 2 show parameters at list index 0 and 1,
            // and i = 3 shows the remark.
            for (int i = 1; i < mColumnNum; i++) {
                TextView item_tv;
                View transformView;
                // the last column shows the remark, the others the probe values
                if (i == mColumnNum -1) {
                    transformView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_text, null);
                    item_tv = transformView.findViewById(R.id.itemValueTv);
                    String remark = dataBean.getRemark();
                    if (TextUtils.isEmpty(remark)) {
                        remark = "";
                    }
                    item_tv.setText(remark);
                    // A remark longer than 25 characters switches to the smaller text size.
                    if (remark.length() > 25) {
                        item_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_22));
                    } else {
                        item_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                    }
                } else {
                    transformView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_text, null);
                    item_tv = transformView.findViewById(R.id.itemValueTv);
                    try {
                        // The index is i - 1 because column 0 holds the time. Any exception, such
                        // as a list shorter than the column count or an unparsable limit in
                        // setProbeValue, leaves the cell showing "--".
                        setProbeValue(dataBean, dataBean.getParamDataModelList().get(i - 1), item_tv);
                    } catch (Exception e) {
                        e.toString();
                        item_tv.setText("--");
                    }
                }

                FrameLayout.LayoutParams param1 = (FrameLayout.LayoutParams) txtTime.getLayoutParams();
                // Above four columns every cell is a quarter of the screen wide, so the row grows
                // wider than the screen and scrolls: with a width of 1080 and 6 columns, each cell
                // is 270 and the total is 1620. Otherwise the screen is split evenly, for example
                // 1080 / 3 = 360.
                if (mColumnNum > 4) {
                    param1.width = (int) (Utils.displayWidth * 0.25f);
                    txtTime.setLayoutParams(param1);
                    linearLayout.addView(transformView, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                } else {
                    param1.width = Utils.displayWidth / mColumnNum;
                    txtTime.setLayoutParams(param1);
                    linearLayout.addView(transformView, new LinearLayout.LayoutParams(Utils.displayWidth / mColumnNum, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                }
            }
        } else {
            FrameLayout.LayoutParams param1 = (FrameLayout.LayoutParams) txtTime.getLayoutParams();
            // With one column or fewer the time cell takes the full screen width and no value
            // cells are added.
            param1.width = Utils.displayWidth;
            txtTime.setLayoutParams(param1);
        }

        MyHScrollView scrollView_item = itemView.findViewById(R.id.myHScrollView);
        MyHScrollView scrollView_title = mHeadView.findViewById(R.id.myHScrollView);

        // Each new row adds one listener to the header's scroll view, so scrolling the header
        // moves each row's scroll view to the same offset. mHeadView must be non-null here, which
        // only the four-argument constructor provides.
        if (convertView == null) {
            scrollView_title.AddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView_item));
        }
        // The listener is recreated on every bind, so a reused row reports its current position
        // rather than the one from its first bind.
        txtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onClick(position);
            }
        });
        return itemView;
    }

    /**
     * Colors and fills one value cell, with later rules overriding earlier ones: theme color
     * first, then gray when offline, then red for faults or values outside the limits.
     */
    private void setProbeValue(DeviceDataListResponse.DataBeanX.DataBean dataBean, DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean bean, TextView textView) {
        String paramValue = bean.getParamValue();
        String unitCode = bean.getUnitCode();
        if (TextUtils.isEmpty(unitCode)) {
            unitCode = "";
        }
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            textView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        } else {
            textView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }
        if (dataBean.getOnOfflineMode() == 0) {
            textView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.gray));
        }
        boolean fault = bean.isFault();
        // An empty value shows "--" followed by the unit. A faulty value is shown red without its
        // unit, and a non-numeric value is shown without its unit in the current color.
        if (!TextUtils.isEmpty(paramValue)) {
            if (fault) {
                textView.setTextColor(Color.RED);
                textView.setText(paramValue);
            } else if (!FormatCheckUtil.isNumber(paramValue)) {
                textView.setText(paramValue);
            } else {
                // When either limit is missing, the number is shown with its unit and no range
                // check.
                if (TextUtils.isEmpty(bean.getLowerLimit()) || TextUtils.isEmpty(bean.getUpperLimit())) {
                    textView.setText(paramValue + unitCode);
                } else {
                    // The limits are inclusive: with lower 10 and upper 50, values 10 and 50 turn
                    // red while 30 keeps the normal color.
                    if (Double.parseDouble(paramValue) <= Double.parseDouble(bean.getLowerLimit()) || Double.parseDouble(paramValue) >= Double.parseDouble(bean.getUpperLimit())) {
                        textView.setTextColor(Color.RED);
                    }
                    textView.setText(paramValue + unitCode);
                }
            }
        } else {
            textView.setText("--" + unitCode);
        }
    }

    /**
     * Links one row's scroll view to the header. One instance is registered per newly inflated
     * row.
     */
    public class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
        public MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Copies the header's new offset to the row with a smooth scroll, so the row lines up
            // with the header columns.
            mScrollViewArg.smoothScrollTo(l, t);
        }
    }

    /**
     * Receives the list position of the row whose time cell was tapped.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
