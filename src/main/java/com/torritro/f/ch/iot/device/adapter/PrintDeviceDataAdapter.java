/*
 * Builds each row of a tabular data printout. Every call inflates a fresh row layout and fills it
 * with mColumnNum cells: the first holds the record's monitor time and each later cell the
 * matching parameter, formatted by setProbeValue. setProbeValue appends the unit, and through
 * getRangeSymbol an up arrow when a numeric value reaches the upper limit or a down arrow when it
 * reaches the lower limit. Cells share the display width evenly up to four columns and take a
 * fixed quarter width beyond that.
 */
package com.torritro.f.ch.iot.device.adapter;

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
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.Utils;

import java.util.List;

public class PrintDeviceDataAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeviceDataListResponse.DataBeanX.DataBean> mDataLists;
    /**
     * Cells per row, counting the time column; the no-argument constructor leaves this at 0 and
     * mDataLists null.
     */
    private int mColumnNum=0;

    public PrintDeviceDataAdapter() {
    }

    public PrintDeviceDataAdapter(Context mContext, List<DeviceDataListResponse.DataBeanX.DataBean> dataLists, int columnNum) {
        this.mContext = mContext;
        this.mDataLists = dataLists;
        this.mColumnNum = columnNum;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; a new row layout is inflated on every call.
        View view = LayoutInflater.from(mContext).inflate(R.layout.datapage_list_row_layout, null);
        LinearLayout rowLayout = view.findViewById(R.id.listViewRow);
        if (rowLayout != null) {
            // Clears any children the row layout declares, so the row holds only the cells added
            // below.
            rowLayout.removeAllViews();
        }

        DeviceDataListResponse.DataBeanX.DataBean dataBean = mDataLists.get(position);
        for (int i = 0; i < mColumnNum; i++) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.data_print_item_text, null);
            TextView itemValue = itemView.findViewById(R.id.itemValueTv);
            if(i==0){
                itemValue.setText(dataBean.getMonitorTime());
                // Three-column printouts use the sp_25 dimension for the time text, and all other
                // column counts use sp_28.
                if(mColumnNum==3){
                    itemValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_25));
                }else{
                    itemValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_28));
                }
            }
            else{
                // Cell i shows parameter i-1; with 4 columns, cells 1 to 3 show parameters 0 to 2.
                // A missing parameter throws and is caught, leaving that cell with its layout's
                // default text.
                try {
                    setProbeValue(dataBean.getParamDataModelList().get(i-1), itemValue);
                }catch (Exception ignore){
                    ignore.toString();
                }
            }

            // With a display width of 1080, six columns get 270 px each (a 1620 px row), while
            // three columns get 360 px each.
            if(mColumnNum > 4){
                rowLayout.addView(itemView, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }else{
                rowLayout.addView(itemView, new LinearLayout.LayoutParams(Utils.displayWidth/mColumnNum, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }
        return view;
    }

    /**
     * 设置探针值
     */
    private void setProbeValue(final DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean dataBean, TextView view) {
        // Null fields become empty strings, so the concatenations below never show "null".
        String probeValue = dataBean.getParamValue() == null ? "" : dataBean.getParamValue();
        String unitValue = dataBean.getUnitCode() == null ? "" : dataBean.getUnitCode();
        // Only values that FormatCheckUtil.isNumber accepts get a range arrow.
        if (FormatCheckUtil.isNumber(probeValue)) {
            String upperLimit = dataBean.getUpperLimit();
            String lowerLimit = dataBean.getLowerLimit();
            view.setText(probeValue + unitValue + getRangeSymbol(upperLimit, lowerLimit, probeValue));
        } else {
            view.setText(probeValue + unitValue);
        }
    }

    /**
     * Returns "" unless all three strings are non-empty and parse as floats. Both bounds are
     * inclusive and the upper one is checked first. With upper "30" and lower "10", the value "30"
     * gives ↑, "10" gives ↓ and "20" gives no symbol.
     */
    private String getRangeSymbol(String upperLimitValue, String lowerLimitValue, String probeValue) {
        String symbol = "";
        if (!TextUtils.isEmpty(upperLimitValue) && !TextUtils.isEmpty(lowerLimitValue) && !TextUtils.isEmpty(probeValue)) {
            try {
                float ulValue = Float.parseFloat(upperLimitValue);
                float llValue = Float.parseFloat(lowerLimitValue);
                float pbValue = Float.parseFloat(probeValue);
                if ((float) pbValue >= ulValue) {
                    symbol = "\u2191";
                } else if ((float) pbValue <= llValue) {
                    symbol = "\u2193";
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        return symbol;
    }
}
