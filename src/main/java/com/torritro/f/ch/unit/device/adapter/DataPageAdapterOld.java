/*
 * Renders a table of logged device readings: each row shows the record time followed by probe
 * values, and each row's horizontal scroller follows a shared header scroller. getView rebuilds
 * the probe cells for each row and sizes them from mColumnNum and the display width. setProbeValue
 * turns a probe's value, state and unit into text and colour, and OnScrollChangedListenerImp
 * forwards header scrolls to each row. getView reads mHeadView, which only the four-argument
 * constructor sets.
 */
package com.torritro.f.ch.unit.device.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.unit.device.widget.MyHScrollView;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.List;

public class DataPageAdapterOld extends BaseAdapter {
    private List<DeviceDataBean> mDataLists;
    private Context mContext;
    /**
     * Total column count including the time column: 5 means time plus probes 1 to 4. The switch
     * covers probes 1 to 8 only.
     */
    private int mColumnNum = 0;
    private View mHeadView;

    public DataPageAdapterOld() {
    }

    public DataPageAdapterOld(Context context, List<DeviceDataBean> dataList, int colNum) {
        mContext = context;
        mDataLists = dataList;
        mColumnNum = colNum;
    }

    public DataPageAdapterOld(Context context, List<DeviceDataBean> dataList, int colNum, View headView) {
        mContext = context;
        mDataLists = dataList;
        mColumnNum = colNum;
        mHeadView = headView;
    }

    public int getCount() {
        return mDataLists.size();
    }

    public DeviceDataBean getItem(int position) {
        return mDataLists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when given. The time text and every probe column are set again
        // below, so no state from an earlier item carries over.
        boolean isNewRow = convertView == null;
        if (isNewRow) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.data_list_item, null);
        }
        // A recycled row still holds the previous item's probe cells, so they are removed before
        // new ones are added.
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.titleLayout);
        if (layout != null) {
            layout.removeAllViews();
        }

        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        DeviceDataBean dataInfo = mDataLists.get(position);

        //时间
        tv_time.setText(DateUtils.formatDate1(dataInfo.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));
        // Exactly five columns uses the smaller time text size; every other count uses the larger
        // one.
        if(mColumnNum == 5){
            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_28));
        }else{
            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
        }
        //添加探针值
        for (int i = 1; i < mColumnNum; i++) {
            // A fresh cell is inflated for each probe on every call. An index above 8 matches no
            // case, so its cell keeps the layout's default text.
            View text_item = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_text, null);

            TextView itemValueTv = (TextView) text_item.findViewById(R.id.itemValueTv);

            switch (i) {
                case 1:
                    setProbeValue(new ProbeBean(dataInfo.getProbe1(), dataInfo.getProbe1State(), dataInfo.getProbe1Type()), itemValueTv);
                    break;
                case 2:
                    setProbeValue(new ProbeBean(dataInfo.getProbe2(), dataInfo.getProbe2State(), dataInfo.getProbe2Type()), itemValueTv);
                    break;
                case 3:
                    setProbeValue(new ProbeBean(dataInfo.getProbe3(), dataInfo.getProbe3State(), dataInfo.getProbe3Type()), itemValueTv);
                    break;
                case 4:
                    setProbeValue(new ProbeBean(dataInfo.getProbe4(), dataInfo.getProbe4State(), dataInfo.getProbe4Type()), itemValueTv);
                    break;
                case 5:
                    setProbeValue(new ProbeBean(dataInfo.getProbe5(), dataInfo.getProbe5State(), dataInfo.getProbe5Type()), itemValueTv);
                    break;
                case 6:
                    setProbeValue(new ProbeBean(dataInfo.getProbe6(), dataInfo.getProbe6State(), dataInfo.getProbe6Type()), itemValueTv);
                    break;
                case 7:
                    setProbeValue(new ProbeBean(dataInfo.getProbe7(), dataInfo.getProbe7State(), dataInfo.getProbe7Type()), itemValueTv);
                    break;
                case 8:
                    setProbeValue(new ProbeBean(dataInfo.getProbe8(), dataInfo.getProbe8State(), dataInfo.getProbe8Type()), itemValueTv);
                    break;
            }
            // With more than five columns, the time and every probe cell get a quarter of the
            // display width, so the row is wider than the screen and must scroll; at 1080 px each
            // is 270 px. Otherwise the width is split evenly, so 5 columns at 1080 px give 216 px
            // each.
            if(mColumnNum > 5){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                lp.width = (int) (Utils.displayWidth * 0.25f);
                tv_time.setLayoutParams(lp);
                layout.addView(text_item, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            }else{
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_time.getLayoutParams();
                lp.width = Utils.displayWidth / mColumnNum;
                tv_time.setLayoutParams(lp);
                layout.addView(text_item, new LinearLayout.LayoutParams(Utils.displayWidth / mColumnNum, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            }
        }

        MyHScrollView item = (MyHScrollView) convertView.findViewById(R.id.myHScrollView);
        MyHScrollView head = (MyHScrollView) mHeadView.findViewById(R.id.myHScrollView);
        // The header listener is added only when a row view is first inflated, so each row view
        // registers once however often it is recycled, and recycled rows keep following the
        // header.
        if (isNewRow) {
            head.AddOnScrollChangedListener(new OnScrollChangedListenerImp(item));
        }

        return convertView;
    }

    /**
     * Picks the text and colour for one probe cell. A "%RH" value containing "-" shows as "0", so
     * "-1.2" becomes "0%RH". States 0 and 5 show closed and 255 shows error. States 3 and 7 are
     * red, states 2 and 6 are orange (0xffff8200), and all others use the theme colour. An empty
     * or null value shows error in every non-closed state.
     */
    private void setProbeValue(ProbeBean probe, TextView itemValueTv) {
        String currentValue = probe.getCurrentValue();
        String type = probe.getType();
        if (!TextUtils.isEmpty(type) && type.equals("%RH") && !TextUtils.isEmpty(currentValue)) {
            if (currentValue.contains("-")) {
                currentValue = "0";
            }
        }
        int state = probe.getState();
        // The theme colour is set first so the red and orange states below can override it.
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            itemValueTv.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        } else {
            itemValueTv.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }
        if (state == 0 || state == 5) {
            itemValueTv.setText(R.string.probe_closed);
        } else if (state == 255) {
            itemValueTv.setText(R.string.probe_error);
        } else if (state == 3 || state == 7) {
            itemValueTv.setTextColor(Color.RED);
            if (currentValue == null || currentValue.length() == 0) {
                itemValueTv.setText(R.string.probe_error);
            } else {
                itemValueTv.setText(currentValue + type);
            }
        } else if (state == 2 || state == 6) {
            itemValueTv.setTextColor(0xffff8200);
            if (currentValue == null || currentValue.length() == 0) {
                itemValueTv.setText(R.string.probe_error);
            } else {
                itemValueTv.setText(currentValue + type);
            }
        } else {
            if (currentValue == null || currentValue.length() == 0) {
                itemValueTv.setText(R.string.probe_error);
            } else {
                itemValueTv.setText(currentValue + type);
            }
        }
    }

    /**
     * Copies the header's scroll offset onto one row, keeping the row's probe columns aligned with
     * the header.
     */
    public class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
        public MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Smooth scrolling moves the row to the same x and y offsets the header just reached.
            mScrollViewArg.smoothScrollTo(l, t);
        }
    }
}
