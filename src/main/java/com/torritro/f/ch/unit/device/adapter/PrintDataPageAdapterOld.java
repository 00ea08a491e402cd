/*
 * Renders stored device records as one table row per record and produces the same cells as
 * semicolon-joined text for printing. getView and getRowText share probeValue, probeType and
 * probeText, so screen and printout show the same texts. Each row shows the time formatted from
 * createTime, then each probe value with its type as unit and an up or down arrow against the
 * probe's limits. The column count and the probe list are fixed at construction, and probe column
 * i is matched to mProbes element i-1.
 */
package com.torritro.f.ch.unit.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Print preview table of the old platform: one row per data record with mColumnNum cells, the
 * record time first, then probe 1 to mColumnNum-1 with "↑"/"↓" when the value is at or beyond the
 * probe's upper/lower limit.
 */
public class PrintDataPageAdapterOld extends BaseAdapter {
    private Context mContext;
    private List<DeviceDataBean> mDataLists;
    /**
     * The time column plus one per probe; getView divides the screen width by it, so it must be at
     * least 1.
     */
    private int mColumnNum = 0;
    /**
     * Limits source, index-aligned with the probe columns; it may be null or shorter, and
     * uncovered columns then get no arrow.
     */
    private List<ProbeBean> mProbes;

    public PrintDataPageAdapterOld(Context context, List<DeviceDataBean> dataList, int columnNum, List<ProbeBean> probes) {
        mContext = context;
        mDataLists = dataList;
        mColumnNum = columnNum;
        mProbes = probes;
    }

    @Override
    public int getCount() {
        return mDataLists.size();
    }

    @Override
    public DeviceDataBean getItem(int position) {
        return mDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and fills all mColumnNum cells.
        View view = LayoutInflater.from(mContext).inflate(R.layout.print_data_row_old, null);
        LinearLayout rowLayout = view.findViewById(R.id.listViewRow);
        DeviceDataBean dataBean = mDataLists.get(position);
        for (int i = 0; i < mColumnNum; i++) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_text, null);
            TextView itemValue = itemView.findViewById(R.id.itemValueTv);
            if (i == 0) {
                // createTime's time field is taken as epoch milliseconds and formatted in the
                // device's locale.
                itemValue.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new java.util.Date(dataBean.getCreateTime().time)));
                itemValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_28));
            } else {
                ProbeBean probe = mProbes != null && i - 1 < mProbes.size() ? mProbes.get(i - 1) : null;
                itemValue.setText(probeText(probeValue(dataBean, i), probeType(dataBean, i), probe));
            }
            // More than 5 columns (over 4 probes) fix each cell at a quarter of the screen width;
            // otherwise the width is split evenly, so 4 columns on a 1080 px screen give 270 px
            // each.
            if (mColumnNum > 5) {
                rowLayout.addView(itemView, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1));
            } else {
                rowLayout.addView(itemView, new LinearLayout.LayoutParams(Utils.displayWidth / mColumnNum, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }
        return view;
    }

    /**
     * The row as the printer takes it: "time;v1;v2;..." with the same texts as the table.
     */
    public String getRowText(int position) {
        DeviceDataBean dataBean = mDataLists.get(position);
        StringBuilder sb = new StringBuilder(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new java.util.Date(dataBean.getCreateTime().time)));
        // Starts at 1 because the time is already in the builder, so 3 columns give "time;v1;v2".
        for (int i = 1; i < mColumnNum; i++) {
            ProbeBean probe = mProbes != null && i - 1 < mProbes.size() ? mProbes.get(i - 1) : null;
            sb.append(";").append(probeText(probeValue(dataBean, i), probeType(dataBean, i), probe));
        }
        return sb.toString();
    }

    private String probeText(String value, String type, ProbeBean probe) {
        // An empty or null value gives an empty cell even when a type is known.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String unit = type == null ? "" : type;
        // Arrows need both limits; with either one missing, only the value and unit are shown.
        if (probe == null || TextUtils.isEmpty(probe.getUpperLimit()) || TextUtils.isEmpty(probe.getLowerLimit())) {
            return value + unit;
        }
        try {
            float v = Float.parseFloat(value);
            // The upper limit is checked first and both checks are inclusive: with limits 2 and 8,
            // "8" gets ↑, "2" gets ↓ and "5" gets none. If the value or either limit fails to
            // parse, the arrow is dropped.
            if (v >= Float.parseFloat(probe.getUpperLimit())) {
                return value + unit + "\u2191";
            } else if (v <= Float.parseFloat(probe.getLowerLimit())) {
                return value + unit + "\u2193";
            }
        } catch (NumberFormatException e) {
            // Text values carry no arrow.
        }
        return value + unit;
    }

    private static String probeValue(DeviceDataBean data, int number) {
        switch (number) {
            case 1: return data.getProbe1();
            case 2: return data.getProbe2();
            case 3: return data.getProbe3();
            case 4: return data.getProbe4();
            case 5: return data.getProbe5();
            case 6: return data.getProbe6();
            case 7: return data.getProbe7();
            // Numbers other than 1 to 7 fall through to probe 8, so columns past the eighth repeat
            // probe 8.
            default: return data.getProbe8();
        }
    }

    private static String probeType(DeviceDataBean data, int number) {
        switch (number) {
            case 1: return data.getProbe1Type();
            case 2: return data.getProbe2Type();
            case 3: return data.getProbe3Type();
            case 4: return data.getProbe4Type();
            case 5: return data.getProbe5Type();
            case 6: return data.getProbe6Type();
            case 7: return data.getProbe7Type();
            // Same mapping as probeValue, so a cell's value and unit always come from the same
            // probe.
            default: return data.getProbe8Type();
        }
    }
}
