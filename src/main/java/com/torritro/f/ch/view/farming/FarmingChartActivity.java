/*
 * Shows one device's temperature and humidity history as two line charts over a date range the
 * user picks. onCreate reads the device from the launching Intent, and initView then does one of
 * two things: it shows a tier notice when the stored authLevel is below the device's "GRAPHIC"
 * requirement, or it wires the date fields, the query button and the today, 7-day and 30-day
 * shortcuts. Each of those controls fills the two text fields and calls initQuery, which checks
 * the range and passes it to loadFlowHtml through jsStartTime and jsendTime. A successful response
 * refills the shared timeArray and dataArray, and updateTemChart and updateHumChart redraw from
 * them, with x-axis labels whose style depends on selectToday.
 */
package com.torritro.f.ch.view.farming;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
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

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Activity whose chart views and buttons are bound only when the tier check in initView passes;
 * every later step assumes that branch was taken.
 */
public class FarmingChartActivity extends  BaseActivity {

    private NavigationBar mNav;
    private LineChart mLineChartTem;
    private LineChart mLineChartHum;

    /**
     * Month pattern used only by getDate for its "yyyy-MM" labels.
     */
    private final String DEFAULT_SHOWN_MONTH_PATTERN = "yyyy-MM";
    /**
     * Day pattern used to build the range text; " 00:00" or " 23:59" is appended so the result
     * matches DEFAULT_SHOWN_PATTERN.
     */
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Format of the start and end text fields; initQuery parses both with it before sending
     * anything.
     */
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    private AppCompatTextView mStartDateTime,mEndDateTime;
    private DeviceBean device;
    /**
     * Start of the last range that passed initQuery, with ":00" appended for seconds; loadFlowHtml
     * sends it, so it must be set before that call.
     */
    public String jsStartTime;
    /**
     * End of that same range with ":59" appended, sent as endDate.
     */
    public String jsendTime;
    public boolean isVip;
    public int vipLevel;
    /**
     * Tier read from shared preferences and compared in initView against the device's "GRAPHIC"
     * requirement.
     */
    public int authLevel;

    /**
     * Series values as strings, replaced by each successful response: row 0 feeds the temperature
     * chart and row 1 the humidity chart, and each entry lines up with the same index of
     * timeArray.
     */
    private List<List<String>> dataArray        = new ArrayList();

    /**
     * Sample timestamps; a chart's x value is an index into this list, which the axis formatters
     * read to build labels.
     */
    private List<String> timeArray        = new ArrayList();
    /**
     * True only after the today shortcut is pressed. The query, 7-day and 30-day buttons set it
     * back to false, while changing a field through the picker leaves it unchanged. It switches
     * axis labels between time-only and month-day-time form.
     */
    private boolean selectToday = false;

    /**
     * Reads tier values from shared preferences, then builds either the notice panel or the full
     * chart screen; it must run after setContentView and after device is set.
     */
    private void initView(){
        isVip = mSharedPreferences.getBoolean("isVip", false);
        vipLevel = mSharedPreferences.getInt("vipLevel", 0);
        authLevel = mSharedPreferences.getInt("authLevel", 0);
        mNav = (NavigationBar)findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.chart));
        linVipExpired = (LinearLayout) findViewById(R.id.linVipExpired);
        tv_vip_tip = (TextView) findViewById(R.id.tv_vip_tip);
        linVip = (LinearLayout) findViewById(R.id.linVip);
        // The authority map must hold an Integer under "GRAPHIC"; the cast unboxes it, so a
        // missing entry fails here before any view is shown.
        int getAuth = (Integer) device.getAuthorityMap().get("GRAPHIC");
        // Lower tiers get the notice panel and nothing else: chart and button views stay unbound
        // and no query runs.
        if(authLevel < getAuth){
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            String name = "Standard";
            // Requirement levels 1 to 3 choose a tier name for the message; any other value keeps
            // "Standard".
            switch (getAuth) {
                case 1:
                    name = "Standard";
                    break;
                case 2:
                    name = "Advanced";
                    break;
                case 3:
                    name = "Professional";
                    break;
            }
            tv_vip_tip.setText(String.format(getString(R.string.auth_tip), name));
        }else {
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
            mLineChartTem = (LineChart)findViewById(R.id.lc_temp);
            mLineChartTem.setNoDataText(getString(R.string.tv_no_data));
            mLineChartHum = (LineChart)findViewById(R.id.lc_hum);
            mLineChartHum.setNoDataText(getString(R.string.tv_no_data));

            //开始时间
            mStartDateTime = (AppCompatTextView)findViewById(R.id.actv_start_date_time);
            //结束时间
            mEndDateTime = (AppCompatTextView)findViewById(R.id.actv_end_date_time);
            // The calendar starts at now and is moved when the device reports a last-data time, so
            // the default window ends on the day of the newest sample rather than today.
            Calendar startCalendar = Calendar.getInstance();
            String startCollectTime = null;
            String endCollectTime = null;
            if (device.getLastDataTime() != null && device.getLastDataTime().time > 0) {
                startCalendar.setTime(new Date(device.getLastDataTime().time));
                // Going back 6 days gives 7 whole days counting the end day: a newest sample on
                // the 10th gives the 4th 00:00 to the 10th 23:59.
                startCalendar.add(Calendar.DATE, -6);
                startCollectTime = DateUtils.formatDate1(startCalendar.getTime().getTime(), DEFAULT_SHOWN_DAY_PATTERN) + " 00:00";
                endCollectTime = DateUtils.formatDate1(device.getLastDataTime().time, DEFAULT_SHOWN_DAY_PATTERN) + " 23:59";
            } else {
                //当前时间
                SimpleDateFormat simFmt = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
                // Without a last-data time the same 7-day window ends today; the end text is taken
                // before the calendar moves back.
                endCollectTime = simFmt.format(startCalendar.getTime()) + " 23:59";
                startCalendar.add(Calendar.DATE, -6);
                startCollectTime = simFmt.format(startCalendar.getTime()) + " 00:00";
            }
            mStartDateTime.setText(startCollectTime);
            mEndDateTime.setText(endCollectTime);

            // The picker writes the chosen value into the field; nothing is queried until a button
            // is pressed.
            mStartDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //开始时间弹出
                    PickerUtils.onDateTimePicker(FarmingChartActivity.this, mStartDateTime);
                }
            });


            mEndDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //结束时间弹出
                    PickerUtils.onDateTimePicker(FarmingChartActivity.this, mEndDateTime);
                }
            });

            Button bn_query = (Button) findViewById(R.id.btn_query);
            // The listener refers to btn_today, btn_7_day and btn_30_day, which are assigned
            // further down; this works because a click can only run after initView has finished.
            bn_query.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Query uses the fields as they stand, so every shortcut is deselected and
                    // labels return to month-day-time form.
                    selectToday = false;
                    btn_today.setSelected(false);
                    btn_7_day.setSelected(false);
                    btn_30_day.setSelected(false);
                    // Dark mode draws every button label white; in light mode unselected labels
                    // are black.
                    if(getDarkModeStatus(ApplicationEx.getInstance())){
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    }else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_7_day.setTextColor(getResources().getColor(R.color.black));
                        btn_30_day.setTextColor(getResources().getColor(R.color.black));
                    }
                    //查询
                    initQuery();
                }
            });

            btn_today = (Button) findViewById(R.id.btn_today);
            btn_today.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    btn_today.setSelected(true);
                    selectToday = true;
                    btn_7_day.setSelected(false);
                    btn_30_day.setSelected(false);
                    // In light mode only the selected today label turns white and the other two
                    // turn black, as the 7-day and 30-day handlers do for their own buttons.
                    if(getDarkModeStatus(ApplicationEx.getInstance())){
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    }else {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.black));
                        btn_30_day.setTextColor(getResources().getColor(R.color.black));
                    }
                    // Both texts come from the current day: the value ending in 00:00 goes to the
                    // start field and the one ending in 23:59 to the end field.
                    Calendar startCalendar = Calendar.getInstance();
                    SimpleDateFormat simFmt = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
                    String endCollectTime = simFmt.format(startCalendar.getTime()) + " 00:00";
                    String startCollectTime = simFmt.format(startCalendar.getTime()) + " 23:59";
                    mStartDateTime.setText(endCollectTime);
                    mEndDateTime.setText(startCollectTime);
                    initQuery();
                }
            });
            btn_7_day = (Button) findViewById(R.id.btn_7_day);
            btn_7_day.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    btn_7_day.setSelected(true);
                    selectToday = false;
                    btn_today.setSelected(false);
                    btn_30_day.setSelected(false);
                    if(getDarkModeStatus(ApplicationEx.getInstance())){
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    }else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.black));
                    }
                    // The end is today 23:59, taken before the calendar moves back.
                    Calendar startCalendar = Calendar.getInstance();
                    SimpleDateFormat simFmt = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
                    String endCollectTime = simFmt.format(startCalendar.getTime()) + " 23:59";
                    // Going back 6 days gives 7 calendar days inclusive, for example the 4th
                    // through the 10th.
                    startCalendar.add(Calendar.DATE, -6);
                    String startCollectTime = simFmt.format(startCalendar.getTime()) + " 00:00";
                    mStartDateTime.setText(startCollectTime);
                    mEndDateTime.setText(endCollectTime);
                    initQuery();
                }
            });

            btn_30_day = (Button) findViewById(R.id.btn_30_day);
            btn_30_day.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    btn_30_day.setSelected(true);
                    selectToday = false;
                    btn_today.setSelected(false);
                    btn_7_day.setSelected(false);
                    // Here only the two other labels depend on theme; the 30-day label is set
                    // white after the branch.
                    if(getDarkModeStatus(ApplicationEx.getInstance())){
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    }else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    }
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    Calendar startCalendar = Calendar.getInstance();
                    SimpleDateFormat simFmt = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
                    String endCollectTime = simFmt.format(startCalendar.getTime()) + " 23:59";
                    // Going back 29 days gives 30 calendar days inclusive, for example the 1st to
                    // the 30th, which stays within the 31-day cap checked in initQuery.
                    startCalendar.add(Calendar.DATE, -29);
                    String startCollectTime = simFmt.format(startCalendar.getTime()) + " 00:00";
                    mStartDateTime.setText(startCollectTime);
                    mEndDateTime.setText(endCollectTime);
                    initQuery();
                }
            });
            // The first query runs with the default 7-day window set above; no shortcut starts out
            // selected.
            initQuery();
        }

    }

    /**
     * 更新湿度图表
     */
    private void updateHumChart() {
        // Removes limit lines and fixed axis bounds left by the previous draw so the new data sets
        // its own range; clear then drops the old data.
        mLineChartHum.getAxisLeft().removeAllLimitLines();
        mLineChartHum.getAxisLeft().resetAxisMaximum();
        mLineChartHum.getAxisLeft().resetAxisMinimum();
        mLineChartHum.getAxisRight().removeAllLimitLines();
        mLineChartHum.getAxisRight().resetAxisMaximum();
        mLineChartHum.getAxisRight().resetAxisMinimum();


        mLineChartHum.clear();
        List<Float>  tempList = new ArrayList<>();    //数据集合
        List<List<String>> dataArrayTemp=new ArrayList<>();//单条线的数据
        // Row 1 of the response holds humidity; dataArray must have at least two rows and
        // device.getProbes() at least two entries for this method to run.
        List<String> dataArrayHum = dataArray.get(1);
        dataArrayTemp.add(dataArrayHum);
        // Each string becomes one point so indexes stay aligned with timeArray; empty or "-"
        // entries become NaN, so ["45.2", "-", ""] gives [45.2, NaN, NaN]. Any other non-numeric
        // text throws from Float.valueOf.
        for (int i =0;i<dataArrayHum.size();i++){
            if (!TextUtils.isEmpty(dataArrayHum.get(i)) && dataArrayHum.get(i).equals("-") == false) {
                tempList.add(Float.valueOf(dataArrayHum.get(i)));
            }else{
                tempList.add(Float.NaN);
            }
        }

        List<ProbeBean> devicesList = new ArrayList<ProbeBean>();//单条线的探针及设备
        // Probe 1 is paired with humidity row 1, matching the index used for the data.
        ProbeBean probeBeanHum = device.getProbes()[1];
        devicesList.add(probeBeanHum);
        int colorHum = getResources().getColor(R.color.linechart_legend2);

        // The manager receives single-item lists of probe and series plus the shared timeArray,
        // then draws tempList in the humidity legend colour.
        LineChartManagerNew lineChartManager = new LineChartManagerNew(mContext, mLineChartHum, devicesList, dataArrayTemp, timeArray);
        lineChartManager.showLineChartNew(tempList, probeBeanHum, colorHum);

        lineChartManager.setDescription("");
        // Installed after drawing, replacing the x-axis formatter; it reads timeArray and
        // selectToday at draw time, so later changes to either show on the next redraw.
        mLineChartHum.getXAxis().setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The x value is truncated to an index; values outside timeArray give an empty
                // label.
                int i = (int) value;
                String showTime = "";
                if(i >= 0 && i < timeArray.size()){
                    String time = timeArray.get(i);
                    if(selectToday){//可选今日格式，显示：21:05这种格式
                        // For an entry shaped "yyyy-MM-dd HH:mm:ss", characters 11 to length−3 are
                        // "HH:mm", dropping both the date and the seconds.
                        showTime = time.substring(11, time.length() - 3 );
                    }else {//显示：01-12 15:49 这种格式
                        // Index 5 to length−3 keeps "MM-dd HH:mm"; entries must be at least this
                        // long for the substring to succeed.
                        showTime = time.substring(5, time.length() - 3 );
                    }
                }

                return showTime;
            }

        });
    }

    /**
     * 更新温度图表
     */
    private void updateTemChart() {
        // Same steps as updateHumChart, applied to the temperature chart with row 0, probe 0 and
        // the first legend colour.
        mLineChartTem.getAxisLeft().removeAllLimitLines();
        mLineChartTem.getAxisLeft().resetAxisMaximum();
        mLineChartTem.getAxisLeft().resetAxisMinimum();
        mLineChartTem.getAxisRight().removeAllLimitLines();
        mLineChartTem.getAxisRight().resetAxisMaximum();
        mLineChartTem.getAxisRight().resetAxisMinimum();
        mLineChartTem.clear();
        List<Float>  tempList = new ArrayList<>();    //数据集合
        List<List<String>> dataArrayTemp=new ArrayList<>();//单条线的数据
        // Row 0 holds temperature; "-" or empty entries become NaN below, so the line leaves a gap
        // at that index.
        List<String> dataArrayTem = dataArray.get(0);
        dataArrayTemp.add(dataArrayTem);
        for (int i =0;i<dataArrayTem.size();i++){
            if (!TextUtils.isEmpty(dataArrayTem.get(i)) && dataArrayTem.get(i).equals("-") == false) {
                tempList.add(Float.valueOf(dataArrayTem.get(i)));
            }else{
                tempList.add(Float.NaN);
            }
        }

        List<ProbeBean> devicesList = new ArrayList<ProbeBean>();//单条线的探针及设备
        // Probe 0 matches row 0; the device must have at least one probe.
        ProbeBean probeBeanTemp = device.getProbes()[0];
        devicesList.add(probeBeanTemp);
        int colorTemp = getResources().getColor(R.color.linechart_legend1);
        LineChartManagerNew lineChartManager = new LineChartManagerNew(mContext, mLineChartTem, devicesList, dataArrayTemp, timeArray);
        lineChartManager.showLineChartNew(tempList, probeBeanTemp, colorTemp);

        lineChartManager.setDescription("");
        // Uses the same label rules as the humidity chart, so both x axes show identical times for
        // one index.
        mLineChartTem.getXAxis().setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int i = (int) value;
                String showTime = "";
                if(i >= 0 && i < timeArray.size()){
                    String time = timeArray.get(i);
                    if(selectToday){//可选今日格式，显示：21:05这种格式
                        showTime = time.substring(11, time.length() - 3 );
                    }else {//显示：01-12 15:49 这种格式
                        showTime = time.substring(5, time.length() - 3 );
                    }
                }

                return showTime;
            }

        });
    }



    /**
     * Returns true only when startDate is strictly later than latestDate, both parsed with the
     * given pattern, which hides the field of the same name. Equal times, a parse failure or any
     * other exception give false, so callers treat bad input as an out-of-order range.
     */
    public boolean compareDate(final String latestDate, final String startDate, final String DEFAULT_SHOWN_PATTERN) {
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_SHOWN_PATTERN);
        try {
            Date latestDate1 = sdf.parse(latestDate);
            Date startDate2 = sdf.parse(startDate);

            // Example with "yyyy-MM-dd HH:mm:ss": "…10:00:00" then "…10:00:59" gives true, because
            // the second is 59 seconds later.
            if (startDate2.getTime() > latestDate1.getTime()) {
                return true;
            }
        } catch (Exception e) {
            // The message is read and then dropped; control falls through to return false.
            String errorString = e.getLocalizedMessage();
        }

        return false;
    }


    /**
     * Returns three "yyyy-MM" labels: the current month first, then the two months before it.
     */
    public List<String> getDate() {
        List<String> mTitleList = new ArrayList<>();
        // 先添加当前时间的月份数据
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DEFAULT_SHOWN_MONTH_PATTERN);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Pinning to day 1 keeps month arithmetic from rolling over; on the 31st, stepping back to
        // a 30-day month would otherwise land in the following month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
// 以下为历史月份
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                // The first pass leaves the month unchanged so the current month comes first.
                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH));

            } else {
                // Each later pass steps back one month; the calendar is lenient, so in January
                // month −1 becomes December of the previous year.
                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);

            }

            mTitleList.add(simpleDateFormat.format(cal.getTime()));
        }
        return mTitleList;
    }

    /**
     * 初始化数据查询
     */
    public void initQuery() {

        // Reads both fields, which hold "yyyy-MM-dd HH:mm"; if either is empty nothing happens.
        String startDay = mStartDateTime.getText().toString();
        String endDay = mEndDateTime.getText().toString();
        if (!TextUtils.isEmpty(startDay) && !TextUtils.isEmpty(endDay)) {
            long endDayValue = 0;
            long startDayValue = 0;
            try {
                endDayValue = DateUtils.stringToLong(endDay, DEFAULT_SHOWN_PATTERN);
                startDayValue = DateUtils.stringToLong(startDay, DEFAULT_SHOWN_PATTERN);
                // 2678400 is 31 × 86400, the number of seconds in 31 days; the difference is in
                // whatever unit DateUtils.stringToLong returns. Longer ranges show a toast and
                // send nothing.
                if (endDayValue - startDayValue > 2678400) {//31天最大
                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                } else {
                    // Seconds are added so the window covers whole minutes, starting at :00 and
                    // ending at :59; equal start and end fields therefore still give a one-minute
                    // range.
                    jsStartTime = startDay + ":00";
                    jsendTime = endDay + ":59";
                    String TAG = "endDayValue->" + jsStartTime + "----" + jsendTime;
                    // Proceeds only when the end is strictly after the start; otherwise a
                    // time-limit toast is shown.
                    if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
                        loadFlowHtml();
                    } else {
                        Toast.makeText(mContext,getResources().getString(R.string.timeLimit),Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (ParseException e) {
                // A field that doesn't match the pattern ends here with only a stack trace and no
                // message to the user.
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the device id and the range last stored by initQuery, then updates the charts from the
     * response; the loading indicator added before the request is removed in each of the three
     * outcomes.
     */
    public void loadFlowHtml() {
        // paramsMap is shared, so clearing it first keeps keys from an earlier request out of this
        // one.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("startDate", jsStartTime);
        paramsMap.put("endDate", jsendTime);
        APIActionOld.getChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The body is parsed once as the generic response to check success, then parsed
                // again below into the model that fits the outcome.
                BaseResponseModelOld baseResponse = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // On failure, a string result of "login" triggers relogin, and any other string,
                // including an empty one, shows a server-error toast.
                if (baseResponse.isSuccess() == false) {
                    if(baseResponse.getResult() != null && baseResponse.getResult() instanceof String) {
                        String resultStatus = (String) baseResponse.getResult();
                        if (TextUtils.isEmpty(resultStatus)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }else if ("login".equals(resultStatus)) {//re-login
                            relogin();
                        } else {//logical error
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // Non-string results are reread as UnAuthModelOld: status "201" shows the
                        // server's message when there is one, other statuses show nothing, and a
                        // null model shows the server-error toast.
                        UnAuthModelOld tryAgainLaterModel = JsonUtils.fromJson(result, UnAuthModelOld.class);
                        if(tryAgainLaterModel != null){
                            if(tryAgainLaterModel.getStatus().equals("201")){
                                String msg = tryAgainLaterModel.getMessage();
                                if(!TextUtils.isEmpty(msg)){
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else{
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    DeviceDataChartModelOld deviceDataListsModel = JsonUtils.fromJson(result, DeviceDataChartModelOld.class);
                    // Both lists are updated in place; the chart formatters read timeArray, so
                    // labels follow the new response.
                    timeArray.clear();
                    timeArray.addAll(deviceDataListsModel.getTimeArray());
                    dataArray.clear();
                    dataArray.addAll(deviceDataListsModel.getDataArray());
                    // Only a positive total redraws; otherwise both charts are cleared so lines
                    // from the previous range don't stay on screen.
                    if (deviceDataListsModel.getTotal() > 0) {
                        updateTemChart();
                        updateHumChart();
                    }else{
                        mLineChartTem.clear();
                        mLineChartTem.notifyDataSetChanged();
                        mLineChartHum.clear();
                        mLineChartHum.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Error responses only remove the loading indicator; no message is shown.
                removeLoad();
            }
        });

    }

    /**
     * Views bound in initView; they stay null when the tier check fails.
     */
    private LinearLayout linVip, linVipExpired;
    private Button btn_today, btn_7_day, btn_30_day;
    private TextView tv_vip_tip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farming_chart);
        // The launching Intent must carry a DeviceBean under "device"; it is read before initView
        // because the tier check and the default range depend on it.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        // setContentView above must run first so the findViewById calls in initView find their
        // views.
        initView();
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }




}
