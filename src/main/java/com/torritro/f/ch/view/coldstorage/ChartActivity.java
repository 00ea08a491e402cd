/*
 * Shows a line chart of one cold-storage device's probe readings over a chosen time range.
 * onCreate reads the DeviceBean from the intent, and initView gates the screen by comparing the
 * stored authLevel with the device's "GRAPHIC" requirement. When access is allowed, it wires the
 * date fields, the today/7-day/30-day shortcuts, the query button and the probe spinner, then runs
 * a first query. initQuery checks the two date texts and stores the range in jsStartTime and
 * jsendTime. loadFlowHtml posts that range with the device id and draws either the selected probe
 * or all probes through LineChartManagerNew.
 */
package com.torritro.f.ch.view.coldstorage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.model.CItem;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceDataChartModelOld;
import com.torritro.f.ch.network.volley.UnAuthModelOld;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNew;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * The chart, empty-text view, date fields, spinner and shortcut buttons are bound only in the
 * allowed branch of initView. initQuery and loadFlowHtml are reached only from that branch, so
 * they can use these fields without checks.
 */
public class ChartActivity extends BaseActivity{
    private NavigationBar mNav;
    private LineChart mLineChart;
    private TextView tv_vip_tip,tv_empty;
    private LinearLayout linVipExpired, linVip;
    private Spinner sp_servNum;
    private Button btn_today,btn_7_day,btn_30_day;
    /**
     * Spinner adapter over probeList; it is rebuilt on every initProb call with a custom dropdown
     * row that shows a check mark on the active probe.
     */
    private ArrayAdapter<CItem> myaAdapterNum;
    /**
     * Current probe filter sent to the chart code: "" means all probes, otherwise the selected
     * probe's number as a string. It starts as "" to match the spinner's first item, and
     * onItemSelected compares against it so that reselecting the same probe does not reload.
     */
    private String sp_servNumyValue = "";
    /**
     * Spinner items in display order: the "all probes" entry with value "" first, then one entry
     * per device probe whose value is its number.
     */
    private List<CItem> probeList = new ArrayList<>();
    private AppCompatTextView mStartDateTime,mEndDateTime;

    /**
     * Validated range in "yyyy-MM-dd HH:mm:ss" form, written only by initQuery after its checks
     * pass. loadFlowHtml sends these values, so a spinner change redraws with the last accepted
     * range, not with whatever the date fields show now.
     */
    public String jsStartTime,jsendTime;

    /**
     * Month pattern used by getDate to label each month as "yyyy-MM".
     */
    private final String DEFAULT_SHOWN_MONTH_PATTERN = "yyyy-MM";
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    private DeviceBean device;
    public boolean isVip;
    public int vipLevel;
    /**
     * Stored authorization level from preferences. initView compares it with the device's
     * "GRAPHIC" requirement to decide between the chart and the upgrade tip.
     */
    public int authLevel;

    /**
     * Rebuilds the probe spinner from device.getProbes() and requires sp_servNum to be bound
     * first. For example, probes numbered 1 and 2 named A and B give the items ("", all), ("1",
     * A), ("2", B). Selecting an item stores its value and redraws through loadFlowHtml.
     */
    private void initProb() {
        // Clearing first keeps a repeated call from appending a second copy of every probe.
        this.probeList.clear();
        CItem currCItem = new CItem("", getString(R.string.probe_all));
        this.probeList.add(currCItem);
        for (ProbeBean probeBean : device.getProbes()) {
            CItem cItem = new CItem(String.valueOf(probeBean.getNumber()), probeBean.getName());
            this.probeList.add(cItem);
        }
        // Overrides only the dropdown row so it can show a CheckedTextView with a check mark; the
        // collapsed spinner uses the plain simple_spinner_item layout.
        this.myaAdapterNum = new ArrayAdapter<CItem>(this.mContext, R.layout.simple_spinner_item, this.probeList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, and only a fresh row is inflated, so the text and
                // checked state must be set on every call.
                if (convertView == null) {
                    convertView = LayoutInflater.from(ChartActivity.this.mContext).inflate(R.layout.simple_spinner_dropdown_item, parent, false);
                }
                CheckedTextView textView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
                textView.setText(getItem(position).getText());
                // A row is checked when its position equals the spinner's current selection, so
                // the mark follows the active filter.
                textView.setChecked(ChartActivity.this.sp_servNum.getSelectedItemPosition() == position);
                textView.setCheckMarkDrawable(R.drawable.spinner_item_selector);
                return convertView;
            }
        };
        this.sp_servNum.setAdapter(this.myaAdapterNum);
        sp_servNum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Value "" stands for all probes. Any other value is a probe number that
                // loadFlowHtml turns into a list index.
                final String sp_value = probeList.get(position).getValue();
                // The spinner's first automatic selection of position 0 carries "", which equals
                // the field's starting value. That skip keeps it from sending a second request
                // next to the initQuery call in initView.
                if (!sp_servNumyValue.equals(sp_value)) {
                    sp_servNumyValue = sp_value;
                    loadFlowHtml();
                }
            }
        });
        this.myaAdapterNum.notifyDataSetChanged();
    }

    /**
     * Loads the VIP and auth values from preferences, sets the title, then shows either the
     * upgrade tip or the chart controls. Only the allowed branch binds the chart views, sets a
     * default seven-day range, wires the buttons, and ends by filling the spinner and running the
     * first query.
     */
    private void initView() {
        isVip = mSharedPreferences.getBoolean("isVip", false);
        vipLevel = mSharedPreferences.getInt("vipLevel", 0);
        authLevel = mSharedPreferences.getInt("authLevel", 0);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.chart));
        linVipExpired = (LinearLayout) findViewById(R.id.linVipExpired);
        tv_vip_tip = (TextView) findViewById(R.id.tv_vip_tip);
        linVip = (LinearLayout) findViewById(R.id.linVip);

        // Required level for charts comes from the device's authority map under "GRAPHIC". The
        // user may chart only when authLevel is at least this value.
        int requireAuthLevel = device.getAuthorityMap().get("GRAPHIC");
        if (authLevel < requireAuthLevel) {
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            String level_tip = "Standard";
            // Maps required levels 1, 2 and 3 to a tier name for the tip. Any other value keeps
            // the initial "Standard".
            switch (requireAuthLevel){
                case 1:
                    level_tip = "Standard";
                    break;
                case 2:
                    level_tip = "Advanced";
                    break;
                case 3:
                    level_tip = "Professional";
                    break;
            }
            // The tier name fills the placeholder in the auth_tip string, and the chart area stays
            // hidden.
            tv_vip_tip.setText(String.format(getString(R.string.auth_tip),level_tip));
        } else {
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
            mLineChart = (LineChart) findViewById(R.id.lineChart);
            tv_empty = (TextView) findViewById(R.id.tv_empty);
            mStartDateTime = (AppCompatTextView) findViewById(R.id.actv_start_date_time);
            mEndDateTime = (AppCompatTextView) findViewById(R.id.actv_end_date_time);
            String startTime,endTime;
            Calendar c=Calendar.getInstance();
            // With a positive last data time, the default range is the seven calendar days that
            // end on that day. For example, last data on the 10th gives the 4th at 00:00 through
            // the 10th at 23:59.
            if(device.getLastDataTime() != null && device.getLastDataTime().time > 0){
                c.setTime(new Date(device.getLastDataTime().time));
                c.add(Calendar.DAY_OF_MONTH,-6);
                startTime = DateUtils.formatDate1(c.getTime().getTime(),"yyyy-MM-dd")+" 00:00";
                endTime = DateUtils.formatDate1(device.getLastDataTime().time,"yyyy-MM-dd")+" 23:59";
            }else{
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                endTime = simpleDateFormat.format(c.getTime())+" 23:59";
                c.add(Calendar.DAY_OF_MONTH, -6);
                startTime = simpleDateFormat.format(c.getTime())+" 00:00";
            }
            mStartDateTime.setText(startTime);
            mEndDateTime.setText(endTime);
            mStartDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the picker for the start field. A new value has no effect on the chart
                    // until initQuery runs from a shortcut or the query button.
                    PickerUtils.onDateTimePicker(ChartActivity.this,mStartDateTime);
                }
            });
            mEndDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PickerUtils.onDateTimePicker(ChartActivity.this, mEndDateTime);
                }
            });
            // Bound here, before initProb at the end of this branch, because initProb sets this
            // spinner's adapter and listener.
            sp_servNum = (Spinner) findViewById(R.id.sp_servNum);
            // A manual query clears all three shortcut highlights because the range may no longer
            // match any preset. It then validates the typed range through initQuery.
            findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_today.setSelected(false);
                    btn_7_day.setSelected(false);
                    btn_30_day.setSelected(false);
                    // Text colour depends on the night-mode check: white in dark mode and black in
                    // light mode for all three buttons here.
                    if(getDarkModeStatus(ApplicationEx.getInstance())){
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    }else{
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_7_day.setTextColor(getResources().getColor(R.color.black));
                        btn_30_day.setTextColor(getResources().getColor(R.color.black));
                    }
                    initQuery();
                }
            });

            // Today sets both fields to the current date, 00:00 to 23:59, and queries at once.
            btn_today = (Button) findViewById(R.id.btn_today);
            btn_today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_today.setSelected(true);
                    btn_7_day.setSelected(false);
                    btn_30_day.setSelected(false);
                    // In dark mode all labels stay white. In light mode only the selected button
                    // turns white and the others turn black, which matches the other shortcuts.
                    if(getDarkModeStatus(ApplicationEx.getInstance())){
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    }else{
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.black));
                        btn_30_day.setTextColor(getResources().getColor(R.color.black));
                    }
                    Calendar c=Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String startTime = simpleDateFormat.format(c.getTime())+" 00:00";
                    String endTime = simpleDateFormat.format(c.getTime())+" 23:59";

                    mStartDateTime.setText(startTime);
                    mEndDateTime.setText(endTime);

                    initQuery();
                }
            });

            btn_7_day = (Button) findViewById(R.id.btn_7_day);
            btn_7_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_7_day.setSelected(true);
                    btn_today.setSelected(false);
                    btn_30_day.setSelected(false);
                    if(getDarkModeStatus(ApplicationEx.getInstance())){
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    }else{
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.black));
                    }
                    Calendar c=Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String endTime = simpleDateFormat.format(c.getTime())+" 23:59";
                    // Moving back six days gives seven calendar days counting today, so a click on
                    // the 10th covers the 4th at 00:00 through the 10th at 23:59.
                    c.add(Calendar.DAY_OF_MONTH, -6);
                    String startTime = simpleDateFormat.format(c.getTime())+" 00:00";

                    mStartDateTime.setText(startTime);
                    mEndDateTime.setText(endTime);

                    initQuery();
                }
            });
            btn_30_day = (Button) findViewById(R.id.btn_30_day);
            btn_30_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_30_day.setSelected(true);
                    btn_today.setSelected(false);
                    btn_7_day.setSelected(false);
                    if(getDarkModeStatus(ApplicationEx.getInstance())){
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    }else{
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_7_day.setTextColor(getResources().getColor(R.color.black));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    }
                    Calendar c=Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String endTime = simpleDateFormat.format(c.getTime())+" 23:59";
                    // Moving back 29 days gives 30 calendar days counting today. Together with the
                    // 23:59 end, this stays within the 31-day limit that initQuery checks.
                    c.add(Calendar.DAY_OF_MONTH,-29);
                    String startTime = simpleDateFormat.format(c.getTime())+" 00:00";

                    mStartDateTime.setText(startTime);
                    mEndDateTime.setText(endTime);

                    initQuery();
                }
            });
            // The spinner is filled before the first query. Its automatic first selection carries
            // "", which does not trigger a reload, so initQuery alone issues the first request.
            initProb();
            initQuery();
        }
    }

    /**
     * Returns true only when DATE2 is strictly later than DATE1 under the given pattern. Equal
     * times, an earlier DATE2, or text that fails to parse all give false. For example,
     * "…08:00:00" against "…09:00:00" gives true, and the same time twice gives false.
     */
    public boolean compareDate(String DATE1, String DATE2,String DEFAULT_SHOWN_PATTERN) {
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN);
        try {
            Date dt1 = sdf.parse(DATE1);
            Date dt2 = sdf.parse(DATE2);
            if (dt2.getTime() > dt1.getTime()) // 大于
            {
                return true;
            } else // 小于等于
            {
                return false;
            }
        } catch (Exception exception) {
            // The message is read and discarded, so a parse failure falls through to the final
            // false.
            exception.getLocalizedMessage();
        }
        return false;
    }

    /** 获取最近三个月 */
    public List<String> getDate() {
        // Returns the current month and the two before it as "yyyy-MM" strings, newest first.
        List<String> dateList = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_SHOWN_MONTH_PATTERN);
        Calendar calendar = Calendar.getInstance();// 日历对象
        calendar.setTime(new Date());// 设置当前日期
        // Pinning the day to the 1st keeps the month steps from overflowing. Stepping back from
        // the 31st into a 30-day month would otherwise roll forward into the next month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The first pass keeps the current month and each later pass sets MONTH one lower. In
        // January, month -1 is normalized by the lenient Calendar to December of the previous
        // year.
        for (int i = 0; i < 3; i++) {
            if (i == 0)
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));// 设置为当前月
            else
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);// 月份减一
            dateList.add(dateFormat.format(calendar.getTime()));
        }
        return dateList;
    }

    /**
     * Reads both date fields and checks the span. It appends seconds, requires the end to be
     * strictly after the start, and only then stores the range and calls loadFlowHtml. Each
     * rejection shows a toast and leaves jsStartTime and jsendTime as they were.
     */
    public void initQuery() {
        String startTime = mStartDateTime.getText().toString();
        String endTime = mEndDateTime.getText().toString();
        // An empty field stops the query silently, with no toast.
        if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
            return;
        }
        try {
            long startLong = DateUtils.stringToLong(startTime,"yyyy-MM-dd HH:mm");
            long endLong = DateUtils.stringToLong(endTime,"yyyy-MM-dd HH:mm");
            // The difference of the two stringToLong results is compared with 31*24*3600 =
            // 2,678,400. A larger span shows the too-long toast and no request is sent.
            if((endLong - startLong) > (31*24*3600)){
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }
            // Seconds are added to fit the "yyyy-MM-dd HH:mm:ss" form sent to the server. For
            // example, start "… 08:30" becomes "… 08:30:00" and end "… 23:59" becomes "…
            // 23:59:59", so the last minute is included.
            jsStartTime = startTime+":00";
            jsendTime = endTime+":59";
            // Because compareDate is strict, a start equal to the end shows the timeLimit toast
            // instead of loading.
            if (compareDate(jsStartTime,jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                loadFlowHtml();
            } else {
                String timeLimit = getResources().getString(R.string.timeLimit);
                Toast.makeText(mContext,timeLimit, Toast.LENGTH_SHORT).show();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests chart data for the device and the stored range, then redraws. Only the probe picked
     * by sp_servNumyValue is drawn, or every probe when it is "". Error replies end in a toast,
     * relogin(), or a server message in place of the chart.
     */
    public void loadFlowHtml() {
        // The inherited shared paramsMap is cleared first so keys from an earlier request are not
        // sent along.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("startDate", jsStartTime);
        paramsMap.put("endDate", jsendTime);
        APIActionOld.getChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading indicator is shown before the request and removed first thing in
                // each of the three outcome callbacks.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The reply is parsed three ways from the same text: first as BaseResponseModelOld
                // to read the success flag, then as UnAuthModelOld or DeviceDataChartModelOld
                // depending on that flag.
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result,BaseResponseModelOld.class);
                if(!responseModel.isSuccess()){
                    // A failed reply with a string result is either the "login" marker, which
                    // triggers relogin(), or anything else including empty, which shows the
                    // generic server-error toast.
                    if(responseModel.getResult() != null && responseModel.getResult() instanceof String){
                        String mstr = (String) responseModel.getResult();
                        if(TextUtils.isEmpty(mstr)){
                            Toast.makeText(mContext,getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }else{
                            if("login".equals(mstr)){
                                relogin();
                            }else{
                                Toast.makeText(mContext,getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        // A failed reply whose result is not a string is read again as an
                        // UnAuthModelOld.
                        UnAuthModelOld unAuthModel = JsonUtils.fromJson(result,UnAuthModelOld.class);
                        if(unAuthModel != null){
                            // Only status "201" with a non-empty message changes the screen: the
                            // chart is hidden and the message is shown in its place. Any other
                            // status leaves the view unchanged.
                            if(unAuthModel.getStatus().equals("201")){
                                String msg = unAuthModel.getMessage();
                                if(!TextUtils.isEmpty(msg)){
                                    mLineChart.setVisibility(View.GONE);
                                    tv_empty.setVisibility(View.VISIBLE);
                                    tv_empty.setText(msg);
                                }
                            }
                        }else{
                            Toast.makeText(mContext,getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    DeviceDataChartModelOld deviceDataChartModel = JsonUtils.fromJson(result,DeviceDataChartModelOld.class);
                    List<List<String>> dataArray = deviceDataChartModel.getDataArray();
                    List<String> timeArray = deviceDataChartModel.getTimeArray();
                    int total = deviceDataChartModel.getTotal();
                    // A positive total draws the chart. Zero or a negative total shows the no-data
                    // text instead.
                    if(total > 0){
                        // Limit lines and forced axis bounds from the previous draw are removed on
                        // both axes, so a new probe or range gets fresh scaling.
                        mLineChart.getAxisLeft().removeAllLimitLines();
                        mLineChart.getAxisLeft().resetAxisMaximum();
                        mLineChart.getAxisLeft().resetAxisMinimum();

                        mLineChart.getAxisRight().removeAllLimitLines();
                        mLineChart.getAxisRight().resetAxisMaximum();
                        mLineChart.getAxisRight().resetAxisMinimum();

                        // Clearing the old data before showing the chart keeps earlier series from
                        // mixing with the new ones.
                        mLineChart.clear();
                        mLineChart.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.GONE);
                        List<List<Float>> deviceDataChartList = new ArrayList<>();
                        // A non-empty filter draws one probe, and an empty filter draws all
                        // probes.
                        if(!sp_servNumyValue.equals("")){
                            List<Float> deviceDataChart = new ArrayList<>();
                            // The probe number N is turned into index N-1 for both dataArray and
                            // device.getProbes(). This relies on probe N sitting at position N-1
                            // in both.
                            int index = Integer.valueOf(sp_servNumyValue) - 1;
                            List<List<String>> dataArrayParam = new ArrayList<>();
                            List<String> dataStrings = dataArray.get(index);
                            dataArrayParam.add(dataStrings);
                            // The single-probe path walks that probe's whole string list, not just
                            // total entries.
                            for(int j=0; j<dataStrings.size(); j++){
                                // Empty or "-" readings become NaN instead of being dropped, so
                                // every value keeps its position against timeArray. For example,
                                // ["3.5","-","4"] becomes [3.5, NaN, 4.0].
                                if(!TextUtils.isEmpty(dataStrings.get(j)) && !dataStrings.get(j).equals("-")){
                                    deviceDataChart.add(Float.valueOf(dataStrings.get(j)));
                                }else{
                                    deviceDataChart.add(Float.NaN);
                                }
                            }
                            ProbeBean probeBean = device.getProbes()[index];
                            List<ProbeBean> probeBeanListParam = new ArrayList<>();
                            probeBeanListParam.add(probeBean);
                            int color = 0;
                            // Colour follows the probe number, 1 to 8 mapping to the eight legend
                            // colours. Any other number leaves colour at 0.
                            switch (Integer.valueOf(sp_servNumyValue)){
                                case 1:
                                    color = getResources().getColor(R.color.linechart_legend1);
                                    break;
                                case 2:
                                    color = getResources().getColor(R.color.linechart_legend2);
                                    break;
                                case 3:
                                    color = getResources().getColor(R.color.linechart_legend3);
                                    break;
                                case 4:
                                    color = getResources().getColor(R.color.linechart_legend4);
                                    break;
                                case 5:
                                    color = getResources().getColor(R.color.linechart_legend5);
                                    break;
                                case 6:
                                    color = getResources().getColor(R.color.linechart_legend6);
                                    break;
                                case 7:
                                    color = getResources().getColor(R.color.linechart_legend7);
                                    break;
                                case 8:
                                    color = getResources().getColor(R.color.linechart_legend8);
                                    break;
                            }
                            // The single probe and its raw string list are wrapped in one-element
                            // lists because the manager's constructor takes lists.
                            LineChartManagerNew lineChartManager = new LineChartManagerNew(mContext, mLineChart, probeBeanListParam, dataArrayParam,timeArray);
                            lineChartManager.showLineChart(deviceDataChart,probeBean,color);
                            lineChartManager.setDescription("");
                        }else{
                            // The all-probes path reads one string list per device probe and
                            // exactly total readings from each. dataArray must therefore have at
                            // least as many lists as there are probes, and each list at least
                            // total entries.
                            for(int i=0; i<device.getProbes().length; i++){
                                List<String> dataStrings = dataArray.get(i);
                                List<Float> deviceDataChart = new ArrayList<>();
                                for(int j=0; j<total; j++){
                                    if(!TextUtils.isEmpty(dataStrings.get(j)) && !dataStrings.get(j).equals("-")){
                                        deviceDataChart.add(Float.valueOf(dataStrings.get(j)));
                                    }else{
                                        deviceDataChart.add(Float.NaN);
                                    }
                                }
                                if(deviceDataChart.size() > 0){
                                    deviceDataChartList.add(deviceDataChart);
                                }
                            }

                            // Eight legend colours in the same order as the single-probe switch,
                            // passed with the series and names to the manager.
                            List<Integer> colours = new ArrayList<>();
                            colours.add(getResources().getColor(R.color.linechart_legend1));
                            colours.add(getResources().getColor(R.color.linechart_legend2));
                            colours.add(getResources().getColor(R.color.linechart_legend3));
                            colours.add(getResources().getColor(R.color.linechart_legend4));
                            colours.add(getResources().getColor(R.color.linechart_legend5));
                            colours.add(getResources().getColor(R.color.linechart_legend6));
                            colours.add(getResources().getColor(R.color.linechart_legend7));
                            colours.add(getResources().getColor(R.color.linechart_legend8));
                            List<ProbeBean> probeBeans = new ArrayList<>();
                            List<String> sensorNames = new ArrayList<>();
                            // Probes and their names are collected in device order, matching the
                            // order in which series were added to deviceDataChartList.
                            for(int i=0; i<device.getProbes().length; i++){
                                probeBeans.add(device.getProbes()[i]);
                                sensorNames.add(device.getProbes()[i].getName());
                            }
                            LineChartManagerNew lineChartManager = new LineChartManagerNew(mContext, mLineChart, probeBeans, dataArray,timeArray);
                            lineChartManager.showLineChart(deviceDataChartList,sensorNames,colours);
                            lineChartManager.setDescription("");
                        }
                    }else{
                        // With no readings, the chart is hidden and the no-data text is shown.
                        mLineChart.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText(R.string.tv_no_data);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_cold_storage_chart);

        // The device must be read before initView, which uses its authority map, last data time
        // and probes.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
