/*
 * Shows a device's recorded readings as up to three line charts over a user-chosen time window:
 * one for temperature-unit probes, one for '%RH' probes and one for probes of any other non-empty
 * type. onCreateView first compares the stored account level with the device's GRAPHIC
 * requirement. When the account qualifies, it wires the date pickers, the quick-range buttons and
 * one tag filter per chart, then calls initData. initData runs once per built layout: initProb
 * sorts the probes into the three groups with all of them selected, and initQuery checks the
 * window before loadFlowHtml fetches data. A successful response replaces the shared timeArray and
 * dataArray and redraws all three charts, while a tag selection change redraws only its own chart.
 */
package com.torritro.f.ch.unit.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.github.mikephil.charting.charts.LineChart;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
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
import com.torritro.f.ch.util.widget.flowlayout.FlowLayout;
import com.torritro.f.ch.util.widget.flowlayout.TagAdapter;
import com.torritro.f.ch.util.widget.flowlayout.TagFlowLayout;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.LazyBaseFragment;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 设备图表
 */
public class ChartPageFragmentOld extends LazyBaseFragment {

    /**
     * Set in onCreate from the fragment arguments and read unchecked by later methods. It supplies
     * the probe array and count, the id sent with each request, the last data time used for the
     * default window, and the authority map.
     */
    private DeviceBean device; // 设备信息
    /**
     * Read from preferences in onCreateView, with 0 when absent, and compared with the device's
     * GRAPHIC level to decide whether any chart is built.
     */
    public int authLevel; //当前账号的权限等级
    public boolean isVip; //当前账号是否为vip
    public int vipLevel; //账号vip等级
    public String username;
    public String password;
    /**
     * Becomes true only at the end of the unlocked branch of onCreateView, after every view that
     * initData and the update methods touch is bound. In the locked branch it stays false, so
     * initData does nothing there.
     */
    private boolean isPrepared;
    /**
     * Makes initData a one-shot per built layout. Becoming visible again therefore neither resets
     * the probe selections nor repeats the query.
     */
    private boolean mHasLoadedOnce;
    /**
     * Query bounds sent to the server, built in initQuery by adding seconds to the label text. A
     * start of '... 08:30' becomes '... 08:30:00' and an end of '... 17:45' becomes '...
     * 17:45:59', so the whole end minute is included.
     */
    public String jsStartTime;
    public String jsendTime;
    /**
     * These labels hold the window as 'yyyy-MM-dd HH:mm' text. initQuery reads the range back from
     * them, so pickers and quick-range buttons act only by changing this text.
     */
    private AppCompatTextView mStartDateTime;
    private AppCompatTextView mEndDateTime;

    /**
     * One chart per probe group; each is cleared and redrawn by its own update method.
     */
    private LineChart mLineChartTem;
    private LineChart mLineChartHum;
    private LineChart mLineChartOther;

    private Button btn_today;
    private Button btn_7_day;
    private Button btn_30_day;

    /**
     * Filter rows whose tag positions follow the order of the matching probe list, so tag k and
     * line k describe the same probe.
     */
    private TagFlowLayout tfl_tem;
    private TagFlowLayout tfl_hum;
    private TagFlowLayout tfl_other;

    /**
     * Shown instead of linVip when the stored account level is below the device's GRAPHIC level.
     */
    private LinearLayout linVipExpired;//鉴权过期提示
    private LinearLayout linVip;//图表展示
    private TextView tv_vip_tip; //鉴权过期提示
    private LinearLayout ll_probe_tem; //温度 图表探头筛选布局
    private LinearLayout ll_probe_hum;//湿度 图表探头筛选布局
    private LinearLayout ll_probe_other;//其它 图表探头筛选布局

    private ScrollView sv_chart;

    private TextView tv_empty; //空数据时显示的文字

    private LayoutInflater inflater = null;

    private final String DEFAULT_SHOWN_MONTH_PATTERN = "yyyy-MM";
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Server rows in device probe order: row i belongs to device.getProbes()[i], and each row
     * holds one string per reading, where empty or '-' marks a missing value. The update methods
     * index it by device probe position, so it must be refilled before they run.
     */
    private List<List<String>> dataArray = new ArrayList<>();
    /**
     * Time labels from the last successful response, handed unchanged to LineChartManagerNew for
     * every chart. The list is cleared and refilled, never reassigned.
     */
    private List<String> timeArray = new ArrayList<>();
    /**
     * Temperature probes in device order, so position k here matches the k-th temperature row the
     * update method collects from dataArray.
     */
    private List<ProbeBean> temProbeList = new ArrayList<>();
    /**
     * Positions into temProbeList that are currently selected. Each position also picks the color
     * slot for both the tag swatch and the chart line.
     */
    private List<Integer> temProbeSelectList = new ArrayList<>();
    /**
     * The same pairing for '%RH' probes, whose color slots run in reverse order.
     */
    private List<ProbeBean> humProbeList = new ArrayList<>();
    private List<Integer> humProbeSelectList = new ArrayList<>();
    /**
     * The same pairing for probes of any other non-empty type, whose color table starts at slot 4.
     */
    private List<ProbeBean> otherProbeList = new ArrayList<>();
    private List<Integer> otherProbeSelectList = new ArrayList<>();

    /**
     * Passes the device through fragment arguments under the key 'device', so the framework can
     * rebuild the fragment with it. onCreate reads the same key back, which means the fragment has
     * to be created through this method.
     */
    public static ChartPageFragmentOld getInstance(DeviceBean deviceBean) {
        ChartPageFragmentOld chartFragment = new ChartPageFragmentOld();
        Bundle args = new Bundle();
        args.putSerializable("device", deviceBean);
        chartFragment.setArguments(args);
        return chartFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // This relies on the arguments set by getInstance; every later method uses device without
        // a null check.
        device = (DeviceBean) arguments.getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // Account state comes from the 'APP_DATA_KEY' preferences file. When nothing is stored the
        // defaults are empty strings, false and 0, so a missing authLevel counts as level 0.
        SharedPreferences preferences = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        username = preferences.getString("username", "");
        password = preferences.getString("password", "");
        isVip = preferences.getBoolean("isVip", false);
        vipLevel = preferences.getInt("vipLevel", 0);
        authLevel = preferences.getInt("authLevel", 0);

        // The layout is inflated without a parent here and returned at the end for the fragment to
        // attach.
        View viewContent = inflater.inflate(R.layout.fragment_chart_page_new, null);

        linVipExpired = (LinearLayout) viewContent.findViewById(R.id.linVipExpired);
        tv_vip_tip = (TextView) viewContent.findViewById(R.id.tv_vip_tip);
        linVip = (LinearLayout) viewContent.findViewById(R.id.linVip);

        // The authority map gives the level required for charts under 'GRAPHIC'. For example, a
        // required level of 2 with a stored authLevel of 1 takes the locked branch and labels the
        // tip 'Advanced'.
        int graphicAuthLevel = device.getAuthorityMap().get("GRAPHIC");
        if (authLevel < graphicAuthLevel) {
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            // Required levels other than 1, 2 or 3 keep this 'Standard' label.
            String authLabel = "Standard";
            switch (graphicAuthLevel) {
                case 1:
                    authLabel = "Standard";
                    break;
                case 2:
                    authLabel = "Advanced";
                    break;
                case 3:
                    authLabel = "Professional";
                    break;
            }
            // auth_tip is a format string; its placeholder receives the label chosen above.
            String authTip = String.format(getString(R.string.auth_tip), authLabel);
            tv_vip_tip.setText(authTip);
        } else {
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
            // The charts, filters and buttons live in a separate layout that is added into the
            // ScrollView. It has to be added first, because the findViewById calls below search
            // viewContent and can reach these views only once they are its descendants.
            View mChartPageTemp = View.inflate(getActivity(), R.layout.chart_page_temp_and_hum, null);
            sv_chart = (ScrollView) viewContent.findViewById(R.id.sv_chart);
            sv_chart.addView(mChartPageTemp);

            //图表
            mLineChartTem = (LineChart) viewContent.findViewById(R.id.lc_temp);
            // Each chart shows this no-data string whenever it is cleared or given nothing to
            // plot.
            mLineChartTem.setNoDataText(getString(R.string.tv_no_data));
            mLineChartHum = (LineChart) viewContent.findViewById(R.id.lc_hum);
            mLineChartHum.setNoDataText(getString(R.string.tv_no_data));
            mLineChartOther = (LineChart) viewContent.findViewById(R.id.lc_other);
            mLineChartOther.setNoDataText(getString(R.string.tv_no_data));

            tv_empty = (TextView) viewContent.findViewById(R.id.tv_empty);


            mStartDateTime = viewContent.findViewById(R.id.actv_start_date_time);
            mEndDateTime = viewContent.findViewById(R.id.actv_end_date_time);

            // The default window is seven calendar days in both branches; only the day it ends on
            // differs.
            DateFormat dateFormat = null;
            String calendarInitStartDate = "";
            String calendarInitEndDate = "";
            Calendar calendar = Calendar.getInstance();

            // With a last reading time above 0, the window ends on that reading's day: a reading
            // on the 10th gives the 4th 00:00 to the 10th 23:59. The start comes from the calendar
            // after it moves back six days, while the end is formatted from the raw time.
            if (device.getLastDataTime() != null && device.getLastDataTime().time > 0) {
                calendar.setTime(new Date(device.getLastDataTime().time));
                calendar.add(Calendar.DATE, -6);
                String startDate = DateUtils.formatDate1(calendar.getTime().getTime(), "yyyy-MM-dd");

                calendarInitStartDate = startDate + " 00:00";
                calendarInitEndDate = DateUtils.formatDate1(device.getLastDataTime().time, "yyyy-MM-dd") + " 23:59";

            } else {
                // Without a usable last time (null or not above 0), the same seven-day window ends
                // today. The end is formatted before the calendar moves back six days, because
                // both values come from the same Calendar.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String endDate = dateFormat.format(calendar.getTime());
                calendarInitEndDate = endDate + " 23:59";

                calendar.add(Calendar.DATE, -6);
                String startDate = dateFormat.format(calendar.getTime());
                calendarInitStartDate = startDate + " 00:00";
            }

            // These values only seed the labels; the first query reads them back when initData
            // runs.
            mStartDateTime.setText(calendarInitStartDate);
            mEndDateTime.setText(calendarInitEndDate);
            mStartDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker writes the chosen value into the label, and no query runs until
                    // one of the buttons below is pressed.
                    PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
                }
            });

            mEndDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
                }
            });

            // Query uses whatever the two labels hold, so it clears the quick-range highlight
            // first. btn_today and the other two buttons are assigned further down, but that
            // happens before this method returns, and therefore before any click can arrive.
            Button btnQuery = (Button) viewContent.findViewById(R.id.btn_query);
            btnQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    btn_today.setSelected(false);
                    btn_7_day.setSelected(false);
                    btn_30_day.setSelected(false);

                    // In dark mode every range button uses white text; in light mode the Query
                    // button turns all three black because none is selected.
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_7_day.setTextColor(getResources().getColor(R.color.black));
                        btn_30_day.setTextColor(getResources().getColor(R.color.black));
                    }


                    initQuery();
                }
            });

            btn_today = (Button) viewContent.findViewById(R.id.btn_today);
            btn_today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Selection state and text color are set together for all three buttons; in
                    // light mode only the selected button is white.
                    btn_today.setSelected(true);
                    btn_7_day.setSelected(false);
                    btn_30_day.setSelected(false);

                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.black));
                        btn_30_day.setTextColor(getResources().getColor(R.color.black));
                    }

                    // The window covers 00:00 to 23:59 of the current day, not of the device's
                    // last reading.
                    Calendar calendar = Calendar.getInstance();
                    Date today = calendar.getTime();
                    String todayStartValue = new SimpleDateFormat("yyyy-MM-dd")
                            .format(today) + " 00:00";
                    String todayEndValue = new SimpleDateFormat("yyyy-MM-dd")
                            .format(today) + " 23:59";
                    mStartDateTime.setText(todayStartValue);
                    mEndDateTime.setText(todayEndValue);
                    initQuery();
                }
            });

            btn_7_day = (Button) viewContent.findViewById(R.id.btn_7_day);
            btn_7_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    btn_7_day.setSelected(true);
                    btn_today.setSelected(false);
                    btn_30_day.setSelected(false);

                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.black));
                    }

                    // The end is formatted before the calendar moves back six days. Six days back
                    // plus today gives seven calendar days, for example the 4th to the 10th.
                    Calendar calendar = Calendar.getInstance();
                    Date today = calendar.getTime();
                    String todayEndValue = new SimpleDateFormat("yyyy-MM-dd")
                            .format(today) + " 23:59";
                    calendar.add(Calendar.DATE, -6);
                    String lastMonthValue = new SimpleDateFormat("yyyy-MM-dd")
                            .format(calendar.getTime()) + " 00:00";
                    mStartDateTime.setText(lastMonthValue);
                    mEndDateTime.setText(todayEndValue);
                    initQuery();
                }
            });

            btn_30_day = (Button) viewContent.findViewById(R.id.btn_30_day);
            btn_30_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    btn_30_day.setSelected(true);
                    btn_today.setSelected(false);
                    btn_7_day.setSelected(false);

                    // Unlike the other handlers, this one sets btn_30_day's own text color once
                    // after the branch, to white in both modes.
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    }
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));

                    Calendar calendar = Calendar.getInstance();
                    Date today = calendar.getTime();
                    String todayEndValue = new SimpleDateFormat("yyyy-MM-dd")
                            .format(today) + " 23:59";
                    // Going back 29 days gives a 30-day inclusive window, for example the 1st to
                    // the 30th. This stays within the 31-day limit that initQuery checks.
                    calendar.add(Calendar.DATE, -29);
                    String lastMonthValue = new SimpleDateFormat("yyyy-MM-dd")
                            .format(calendar.getTime()) + " 00:00";
                    mStartDateTime.setText(lastMonthValue);
                    mEndDateTime.setText(todayEndValue);
                    initQuery();
                }
            });

            //temp hum other
            ll_probe_tem = (LinearLayout) viewContent.findViewById(R.id.ll_probe_tem);
            // Each tag adapter wraps the probe list object itself. initProb therefore has to
            // refill that same list with clear and add rather than assign a new one.
            tfl_tem = (TagFlowLayout) viewContent.findViewById(R.id.tfl_tem);
            tfl_tem.setAdapter(new TagAdapter<ProbeBean>(temProbeList) {
                @Override
                public View getView(FlowLayout parent, int position, ProbeBean s) {
                    // Inflated with the flow layout as parent but not attached, so the tag gets
                    // its layout parameters and the flow layout adds the view itself.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow_tag, tfl_tem, false);
                    TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
                    // The swatch background follows the tag position: colors 1 to 8 for positions
                    // 0 to 7, the same numbering updateTemChart uses for line legends. Positions
                    // from 8 on keep the layout's own background.
                    switch (position) {
                        case 0:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                            break;
                        case 1:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                            break;
                        case 2:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                            break;
                        case 3:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                            break;
                        case 4:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                            break;
                        case 5:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                            break;
                        case 6:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                            break;
                        case 7:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                            break;
                    }
                    TextView tvTag2 = (TextView) view.findViewById(R.id.tv_tag_2);
                    tvTag2.setText(s.getName());


                    // The label color is a state list loaded from XML, in a dark or light variant.
                    // The parser is closed in finally whether parsing succeeds or throws, and a
                    // failed parse leaves the layout's color in place.
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        XmlResourceParser colors = getResources().getXml(R.drawable.flow_text_color_dark);
                        try {
                            ColorStateList csl = ColorStateList.createFromXml(getResources(), colors);
                            if (csl != null) {
                                //设置文本颜色
                                tvTag2.setTextColor(csl);
                            }
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            colors.close();
                        }

                    } else {
                        XmlResourceParser colors = getResources().getXml(R.drawable.flow_text_color);
                        try {
                            ColorStateList csl = ColorStateList.createFromXml(getResources(), colors);
                            if (csl != null) {
                                //设置文本颜色
                                tvTag2.setTextColor(csl);
                            }
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            colors.close();
                        }
                    }
                    return view;
                }

                @Override
                public boolean setSelected(int position, ProbeBean probeBean) {
                    return true;
                }

            });
            tfl_tem.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    return true;
                }
            });
            // A selection change replaces temProbeSelectList with the new positions, in the set's
            // iteration order, and redraws only the temperature chart. An empty set leaves that
            // chart cleared.
            tfl_tem.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {

                    String logString = "onSelected " + selectPosSet.toString();
                    temProbeSelectList.clear();
                    for (Integer integer : selectPosSet) {
                        temProbeSelectList.add(integer);
                    }
                    updateTemChart();
                }
            });

            ll_probe_hum = (LinearLayout) viewContent.findViewById(R.id.ll_probe_hum);
            tfl_hum = (TagFlowLayout) viewContent.findViewById(R.id.tfl_hum);
            tfl_hum.setAdapter(new TagAdapter<ProbeBean>(humProbeList) {
                @Override
                public View getView(FlowLayout parent, int position, ProbeBean s) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow_tag, tfl_hum, false);
                    TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
                    // Humidity swatches run in reverse: color 8 for position 0 down to color 1 for
                    // position 7, matching the legend colors in updateHumChart.
                    switch (position) {
                        case 0:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                            break;
                        case 1:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                            break;
                        case 2:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                            break;
                        case 3:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                            break;
                        case 4:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                            break;
                        case 5:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                            break;
                        case 6:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                            break;
                        case 7:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                            break;
                    }
                    TextView tvTag2 = (TextView) view.findViewById(R.id.tv_tag_2);
                    tvTag2.setText(s.getName());

                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        XmlResourceParser colors = getResources().getXml(R.drawable.flow_text_color_dark);
                        try {
                            ColorStateList csl = ColorStateList.createFromXml(getResources(), colors);
                            if (csl != null) {
                                //设置文本颜色
                                tvTag2.setTextColor(csl);
                            }
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            colors.close();
                        }
                    } else {
                        XmlResourceParser colors = getResources().getXml(R.drawable.flow_text_color);
                        try {
                            ColorStateList csl = ColorStateList.createFromXml(getResources(), colors);
                            if (csl != null) {
                                //设置文本颜色
                                tvTag2.setTextColor(csl);
                            }
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            colors.close();
                        }
                    }

                    return view;
                }

                @Override
                public boolean setSelected(int position, ProbeBean probeBean) {
                    return true;
                }

            });

            tfl_hum.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    return true;
                }
            });
            // Replaces humProbeSelectList with the new positions and redraws only the humidity
            // chart.
            tfl_hum.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {

                    String logString = "onSelected " + selectPosSet.toString();
                    humProbeSelectList.clear();
                    for (Integer integer : selectPosSet) {
                        humProbeSelectList.add(integer);
                    }
                    updateHumChart();
                }
            });

            ll_probe_other = (LinearLayout) viewContent.findViewById(R.id.ll_probe_other);
            tfl_other = (TagFlowLayout) viewContent.findViewById(R.id.tfl_other);
            tfl_other.setAdapter(new TagAdapter<ProbeBean>(otherProbeList) {
                @Override
                public View getView(FlowLayout parent, int position, ProbeBean s) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_flow_tag, tfl_other, false);
                    TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
                    // Other-type swatches start at color 4 and wrap, so positions 0 to 7 get 4, 3,
                    // 2, 1, 8, 7, 6, 5, matching the legend colors in updateOtherChart.
                    switch (position) {
                        case 0:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                            break;
                        case 1:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                            break;
                        case 2:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                            break;
                        case 3:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                            break;
                        case 4:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                            break;
                        case 5:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                            break;
                        case 6:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                            break;
                        case 7:
                            tvTag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                            break;
                    }
                    TextView tvTag2 = (TextView) view.findViewById(R.id.tv_tag_2);
                    tvTag2.setText(s.getName());

                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        XmlResourceParser colors = getResources().getXml(R.drawable.flow_text_color_dark);
                        try {
                            ColorStateList csl = ColorStateList.createFromXml(getResources(), colors);
                            if (csl != null) {
                                //设置文本颜色
                                tvTag2.setTextColor(csl);
                            }
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            colors.close();
                        }
                    } else {
                        XmlResourceParser colors = getResources().getXml(R.drawable.flow_text_color);
                        try {
                            ColorStateList csl = ColorStateList.createFromXml(getResources(), colors);
                            if (csl != null) {
                                //设置文本颜色
                                tvTag2.setTextColor(csl);
                            }
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            colors.close();
                        }
                    }

                    return view;
                }

                @Override
                public boolean setSelected(int position, ProbeBean probeBean) {
                    return true;
                }

            });

            tfl_other.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    return true;
                }
            });
            // Replaces otherProbeSelectList with the new positions and redraws only the other-type
            // chart.
            tfl_other.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {

                    String logString = "onSelected " + selectPosSet.toString();
                    otherProbeSelectList.clear();
                    for (Integer integer : selectPosSet) {
                        otherProbeSelectList.add(integer);
                    }
                    updateOtherChart();
                }
            });

            // Set only now, once every view used by initData and the update methods is bound.
            // initData then loads at once if the fragment is already visible; otherwise lazyLoad
            // triggers the load later.
            isPrepared = true;
            initData();
        }

        return viewContent;
    }

    /**
     * The layout is built in onCreateView, so this base-class hook contributes no view.
     */
    @Override
    public View initView() {
        return null;
    }

    @Override
    public void onResume() {
        // onPageStart here and onPageEnd in onPause bracket each period the page is on screen
        // under the same page name. The two strings must stay equal for the pair to match.
        super.onResume();
        MobclickAgent.onPageStart("数据图表");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("数据图表");
    }

    /**
     * Rebuilds the three probe groups from the device and selects every probe. Each probe with a
     * non-empty type goes to exactly one group: the two temperature unit strings, '%RH', or
     * anything else; probes with an empty type are skipped. For types [temperature unit, %RH,
     * temperature unit, V], the temperature list gets probes 0 and 2 with selection {0, 1},
     * humidity gets probe 1 with {0}, and other gets probe 3 with {0}.
     */
    private void initProb() {
        // The selection lists are cleared along with the probe lists, so no old position can point
        // past the end of a refilled list.
        temProbeList.clear();
        temProbeSelectList.clear();

        humProbeList.clear();
        humProbeSelectList.clear();

        otherProbeList.clear();
        otherProbeSelectList.clear();

        ProbeBean[] probeArray = device.getProbes();

        int tempCount = 0;
        int humCount = 0;
        int otherCount = 0;

        for (ProbeBean probeBean : probeArray) {
            String type = probeBean.getType();
            if (TextUtils.isEmpty(type)) continue;
            if (type.equals("\u2103") || type.equals("\u2109")) {
                temProbeList.add(probeBean);
                // The selection entry is the probe's position within its group, not within the
                // device. The update methods use that position to index both the group list and
                // the data rows they collect.
                temProbeSelectList.add(tempCount);
                tempCount = tempCount + 1;
            } else if (type.equals("%RH")) {
                humProbeList.add(probeBean);
                humProbeSelectList.add(humCount);
                humCount = humCount + 1;
            } else {
                otherProbeList.add(probeBean);
                otherProbeSelectList.add(otherCount);
                otherCount = otherCount + 1;
            }
        }

        //默认全部选中
        tfl_tem.getAdapter().setSelectedList(new HashSet<>(temProbeSelectList));
        // The selection is passed to the tag adapter as a new set, so every tag starts selected. A
        // group with no probes hides its whole filter row.
        if (tempCount > 0) {
            ll_probe_tem.setVisibility(View.VISIBLE);
        } else {
            ll_probe_tem.setVisibility(View.GONE);
        }

        tfl_hum.getAdapter().setSelectedList(new HashSet<>(humProbeSelectList));
        if (humCount > 0) {
            ll_probe_hum.setVisibility(View.VISIBLE);
        } else {
            ll_probe_hum.setVisibility(View.GONE);
        }

        tfl_other.getAdapter().setSelectedList(new HashSet<>(otherProbeSelectList));
        if (otherCount > 0) {
            ll_probe_other.setVisibility(View.VISIBLE);
        } else {
            ll_probe_other.setVisibility(View.GONE);
        }
    }

    /**
     * 显示温度图表
     */
    private void updateTemChart() {
        // Without temperature probes the filter row is hidden and nothing is drawn. Otherwise the
        // chart is rebuilt from dataArray using the current selection; updateHumChart and
        // updateOtherChart follow the same steps for their own groups.
        if (temProbeList.size() > 0) {

            //dataArray
            List<List<String>> allList = new ArrayList<>(); //所有温度数据
            List<List<String>> selectList = new ArrayList<>(); //选中温度数据
            ProbeBean[] probeArray = device.getProbes();

            //获取所有温度数据
            for (int i = 0; i < device.getProbeCount(); i++) {
                // Walking the device probes in the same order, with the same type test as
                // initProb, keeps allList aligned with temProbeList. With temperature probes at
                // device indexes 0 and 2, allList holds dataArray rows 0 and 2, and position 1 in
                // either list refers to device probe 2.
                ProbeBean probeBean = probeArray[i];
                String type = probeBean.getType();
                if (TextUtils.isEmpty(type)) continue;
                if (type.equals("\u2103") || type.equals("\u2109")) {
                    allList.add(dataArray.get(i));
                }
            }

            //获取选中的温度数据
            for (int i = 0; i < temProbeSelectList.size(); i++) {
                // Selection positions index into allList, so selectList follows the order of
                // temProbeSelectList.
                selectList.add(allList.get(temProbeSelectList.get(i)));
            }

            ll_probe_tem.setVisibility(View.VISIBLE);

            //图表属性设置
            mLineChartTem.getAxisLeft().removeAllLimitLines();
            // Limit lines and fixed axis ranges are removed and the chart is cleared before
            // drawing, so nothing from an earlier window or selection remains. With an empty
            // selection the method ends after this reset, leaving the chart cleared.
            mLineChartTem.getAxisLeft().resetAxisMaximum();
            mLineChartTem.getAxisLeft().resetAxisMinimum();

            mLineChartTem.getAxisRight().removeAllLimitLines();
            mLineChartTem.getAxisRight().resetAxisMaximum();
            mLineChartTem.getAxisRight().resetAxisMinimum();
            mLineChartTem.clear();
            if (temProbeSelectList.size() > 0) {
                //数据
                List<List<Float>> lineDataList = new ArrayList<>();
                //只选中一条线的情况
                if (temProbeSelectList.size() < 2) {
                    // With exactly one selected probe, one series and one color go through the
                    // single-series overload of LineChartManagerNew.
                    int selectId = temProbeSelectList.get(0);

                    List<Float> valueList = new ArrayList<>();
                    List<List<String>> tempProbeValuseList = new ArrayList<>();
                    List<String> rowValues = selectList.get(0);
                    tempProbeValuseList.add(rowValues);
                    for (int j = 0; j < rowValues.size(); j++) {
                        // Empty strings and '-' become NaN, which keeps each value at the same
                        // index as its time label instead of dropping it. For ['21.5', '-', '22']
                        // the list is [21.5, NaN, 22.0].
                        if (TextUtils.isEmpty(rowValues.get(j)) || rowValues.get(j).equals("-")) {
                            valueList.add(Float.NaN);
                        } else {
                            valueList.add(Float.valueOf(rowValues.get(j)));
                        }
                    }
                    ProbeBean probeBean = temProbeList.get(selectId);
                    List<ProbeBean> probeTemName = new ArrayList<>();
                    probeTemName.add(probeBean);
                    int legend = 0;
                    // The color is chosen by position plus one: position 0 maps to
                    // linechart_legend1, the same number as its tag's flow_chart_color_1.
                    // Positions from 8 on leave legend at 0.
                    selectId = selectId + 1;
                    switch (selectId) {
                        case 1:
                            legend = getResources().getColor(R.color.linechart_legend1);
                            break;
                        case 2:
                            legend = getResources().getColor(R.color.linechart_legend2);
                            break;
                        case 3:
                            legend = getResources().getColor(R.color.linechart_legend3);
                            break;
                        case 4:
                            legend = getResources().getColor(R.color.linechart_legend4);
                            break;
                        case 5:
                            legend = getResources().getColor(R.color.linechart_legend5);
                            break;
                        case 6:
                            legend = getResources().getColor(R.color.linechart_legend6);
                            break;
                        case 7:
                            legend = getResources().getColor(R.color.linechart_legend7);
                            break;
                        case 8:
                            legend = getResources().getColor(R.color.linechart_legend8);
                            break;
                    }
                    LineChartManagerNew lineChartManager = new LineChartManagerNew(getActivity(), mLineChartTem, probeTemName, tempProbeValuseList, timeArray);
                    lineChartManager.showLineChartNew(valueList, probeBean, legend);
                    lineChartManager.setDescription("");

                } else {
                    // With several selected probes, each row is converted the same way, and only
                    // rows with at least one entry become a line.
                    for (int i = 0; i < selectList.size(); i++) {
                        List<String> rowValues = selectList.get(i);
                        List<Float> valueList = new ArrayList<>();
                        for (int j = 0; j < rowValues.size(); j++) {
                            if (TextUtils.isEmpty(rowValues.get(j)) || rowValues.get(j).equals("-")) {
                                valueList.add(Float.NaN);
                            } else {
                                valueList.add(Float.valueOf(rowValues.get(j)));
                            }
                        }
                        if (valueList.size() > 0) {
                            lineDataList.add(valueList);
                        }
                    }

                    //颜色
                    List<Integer> tempColors = new ArrayList<>();
                    List<ProbeBean> probeTemList = new ArrayList<>();
                    List<String> probeTemName = new ArrayList<>();
                    // Beans, names and colors are built in selection order, so the n-th color
                    // belongs to the n-th line. The colors use the same position-plus-one table as
                    // the single-line case.
                    for (int i = 0; i < temProbeSelectList.size(); i++) {
                        probeTemList.add(temProbeList.get(temProbeSelectList.get(i)));
                        probeTemName.add(temProbeList.get(temProbeSelectList.get(i)).getName());
                        int legend;
                        int temLegentId = temProbeSelectList.get(i);
                        switch (temLegentId + 1) {
                            case 1:
                                legend = getResources().getColor(R.color.linechart_legend1);
                                break;
                            case 2:
                                legend = getResources().getColor(R.color.linechart_legend2);
                                break;
                            case 3:
                                legend = getResources().getColor(R.color.linechart_legend3);
                                break;
                            case 4:
                                legend = getResources().getColor(R.color.linechart_legend4);
                                break;
                            case 5:
                                legend = getResources().getColor(R.color.linechart_legend5);
                                break;
                            case 6:
                                legend = getResources().getColor(R.color.linechart_legend6);
                                break;
                            case 7:
                                legend = getResources().getColor(R.color.linechart_legend7);
                                break;
                            case 8:
                                legend = getResources().getColor(R.color.linechart_legend8);
                                break;
                            default:
                                continue;
                        }

                        tempColors.add(legend);
                    }

                    // The multi-series overload receives the selected beans and raw rows, together
                    // with the parsed values, names and colors.
                    LineChartManagerNew lineChartManager = new LineChartManagerNew(getActivity(), mLineChartTem, probeTemList, selectList, timeArray);
                    lineChartManager.showLineChartNew(lineDataList, probeTemName, tempColors);
                    lineChartManager.setDescription("");
                }

            }

        } else {
            // Reached when the device has no temperature probes, whatever the selection holds.
            ll_probe_tem.setVisibility(View.GONE);
        }
    }

    /**
     * 显示湿度图表
     */
    private void updateHumChart() {
        // The same procedure as updateTemChart, applied to '%RH' probes, with legend colors taken
        // in reverse order.
        if (humProbeList.size() > 0) {
            //dataArray
            List<List<String>> allList = new ArrayList<>(); //所有湿度数据
            List<List<String>> selectList = new ArrayList<>(); //选中湿度数据
            ProbeBean[] probeArray = device.getProbes();

            //获取所有湿度数据
            for (int i = 0; i < device.getProbeCount(); i++) {
                // Uses the same '%RH' test as initProb, so the positions in allList match the
                // positions in humProbeList.
                ProbeBean probeBean = probeArray[i];
                String type = probeBean.getType();
                if (TextUtils.isEmpty(type)) continue;
                if (type.equals("%RH")) {
                    allList.add(dataArray.get(i));
                }
            }

            //获取选中的湿度数据
            for (int i = 0; i < humProbeSelectList.size(); i++) {
                selectList.add(allList.get(humProbeSelectList.get(i)));
            }

            ll_probe_hum.setVisibility(View.VISIBLE);

            //图表属性设置
            mLineChartHum.getAxisLeft().removeAllLimitLines();
            mLineChartHum.getAxisLeft().resetAxisMaximum();
            mLineChartHum.getAxisLeft().resetAxisMinimum();

            mLineChartHum.getAxisRight().removeAllLimitLines();
            mLineChartHum.getAxisRight().resetAxisMaximum();
            mLineChartHum.getAxisRight().resetAxisMinimum();
            mLineChartHum.clear();
            if (humProbeSelectList.size() > 0) {
                //数据
                List<List<Float>> lineDataList = new ArrayList<>();
                //只选中一条线的情况
                if (humProbeSelectList.size() < 2) {
                    int selectId = humProbeSelectList.get(0);
                    List<Float> valueList = new ArrayList<>();
                    List<List<String>> humProbeValuseList = new ArrayList<>();
                    List<String> rowValues = selectList.get(0);
                    humProbeValuseList.add(rowValues);
                    for (int j = 0; j < rowValues.size(); j++) {
                        if (TextUtils.isEmpty(rowValues.get(j)) || rowValues.get(j).equals("-")) {
                            valueList.add(Float.NaN);
                        } else {
                            // In the single-line humidity path, a parsed value below 0 is drawn as
                            // 0: '-1.2' becomes 0.0, while '45.3' is kept as is.
                            float curProbe = Float.valueOf(rowValues.get(j));
                            if (curProbe < 0) {
                                curProbe = 0;
                            }
                            valueList.add(curProbe);
                        }
                    }

                    ProbeBean probeBean = humProbeList.get(selectId);
                    List<ProbeBean> probeHumName = new ArrayList<>();
                    probeHumName.add(probeBean);
                    int legend = 0;
                    selectId = selectId + 1;
                    // Reverse table: position 0 gets linechart_legend8 and position 7 gets
                    // linechart_legend1, as in the humidity tag swatches.
                    switch (selectId) {
                        case 1:
                            legend = getResources().getColor(R.color.linechart_legend8);
                            break;
                        case 2:
                            legend = getResources().getColor(R.color.linechart_legend7);
                            break;
                        case 3:
                            legend = getResources().getColor(R.color.linechart_legend6);
                            break;
                        case 4:
                            legend = getResources().getColor(R.color.linechart_legend5);
                            break;
                        case 5:
                            legend = getResources().getColor(R.color.linechart_legend4);
                            break;
                        case 6:
                            legend = getResources().getColor(R.color.linechart_legend3);
                            break;
                        case 7:
                            legend = getResources().getColor(R.color.linechart_legend2);
                            break;
                        case 8:
                            legend = getResources().getColor(R.color.linechart_legend1);
                            break;
                    }
                    LineChartManagerNew lineChartManager = new LineChartManagerNew(getActivity(), mLineChartHum, probeHumName, humProbeValuseList, timeArray);
                    lineChartManager.showLineChartNew(valueList, probeBean, legend);
                    lineChartManager.setDescription("");

                } else {
                    // With two or more humidity lines, values are used exactly as parsed, without
                    // the clamp to 0 applied in the single-line path.
                    for (int i = 0; i < selectList.size(); i++) {
                        List<String> rowValues = selectList.get(i);
                        List<Float> valueList = new ArrayList<>();
                        for (int j = 0; j < rowValues.size(); j++) {
                            if (TextUtils.isEmpty(rowValues.get(j)) || rowValues.get(j).equals("-")) {
                                valueList.add(Float.NaN);
                            } else {
                                valueList.add(Float.valueOf(rowValues.get(j)));
                            }
                        }
                        if (valueList.size() > 0) {
                            lineDataList.add(valueList);
                        }
                    }

                    //颜色
                    List<Integer> humColors = new ArrayList<>();
                    List<ProbeBean> probeHumList = new ArrayList<>();
                    List<String> probeHumName = new ArrayList<>();
                    for (int i = 0; i < humProbeSelectList.size(); i++) {
                        probeHumList.add(humProbeList.get(humProbeSelectList.get(i)));
                        probeHumName.add(humProbeList.get(humProbeSelectList.get(i)).getName());
                        int legend;
                        int humLegentId = humProbeSelectList.get(i);
                        // Same reverse table as the single-line path, so a probe keeps its color
                        // whether it is drawn alone or with others.
                        switch (humLegentId + 1) {
                            case 1:
                                legend = getResources().getColor(R.color.linechart_legend8);
                                break;
                            case 2:
                                legend = getResources().getColor(R.color.linechart_legend7);
                                break;
                            case 3:
                                legend = getResources().getColor(R.color.linechart_legend6);
                                break;
                            case 4:
                                legend = getResources().getColor(R.color.linechart_legend5);
                                break;
                            case 5:
                                legend = getResources().getColor(R.color.linechart_legend4);
                                break;
                            case 6:
                                legend = getResources().getColor(R.color.linechart_legend3);
                                break;
                            case 7:
                                legend = getResources().getColor(R.color.linechart_legend2);
                                break;
                            case 8:
                                legend = getResources().getColor(R.color.linechart_legend1);
                                break;
                            default:
                                continue;
                        }

                        humColors.add(legend);
                    }

                    LineChartManagerNew lineChartManager = new LineChartManagerNew(getActivity(), mLineChartHum, probeHumList, selectList, timeArray);
                    lineChartManager.showLineChartNew(lineDataList, probeHumName, humColors);
                    lineChartManager.setDescription("");
                }
            }
        } else {
            ll_probe_hum.setVisibility(View.GONE);
        }
    }

    /**
     * 显示其它图表
     */
    private void updateOtherChart() {
        // The same procedure for every probe whose type is non-empty and is neither '%RH' nor a
        // temperature unit; its color table starts at legend 4.
        if (otherProbeList.size() > 0) {
            //dataArray
            List<List<String>> allList = new ArrayList<>(); //所有其它数据
            List<List<String>> selectList = new ArrayList<>(); //选中其它数据
            ProbeBean[] probeArray = device.getProbes();

            //获取所有其它数据
            for (int i = 0; i < device.getProbeCount(); i++) {
                ProbeBean probeBean = probeArray[i];
                String type = probeBean.getType();
                // This exclusion test has to stay the inverse of initProb's grouping; otherwise
                // allList would fall out of step with otherProbeList.
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                if (type.equals("%RH") || type.equals("\u2103") || type.equals("\u2109"))
                    continue;
                allList.add(dataArray.get(i));
            }

            //获取选中的其它各种 数据
            for (int i = 0; i < otherProbeSelectList.size(); i++) {
                selectList.add(allList.get(otherProbeSelectList.get(i)));
            }



            ll_probe_other.setVisibility(View.VISIBLE);

            //图表属性设置
            mLineChartOther.getAxisLeft().removeAllLimitLines();
            mLineChartOther.getAxisLeft().resetAxisMaximum();
            mLineChartOther.getAxisLeft().resetAxisMinimum();

            mLineChartOther.getAxisRight().removeAllLimitLines();
            mLineChartOther.getAxisRight().resetAxisMaximum();
            mLineChartOther.getAxisRight().resetAxisMinimum();
            mLineChartOther.clear();
            if (otherProbeSelectList.size() > 0) {
                //数据
                List<List<Float>> lineDataList = new ArrayList<>();
                //只选中一条线的情况
                if (otherProbeSelectList.size() < 2) {
                    int selectId = otherProbeSelectList.get(0);
                    List<Float> valueList = new ArrayList<>();
                    List<List<String>> otherProbeValuseList = new ArrayList<>();
                    List<String> rowValues = selectList.get(0);
                    otherProbeValuseList.add(rowValues);
                    for (int j = 0; j < rowValues.size(); j++) {
                        if (TextUtils.isEmpty(rowValues.get(j)) || rowValues.get(j).equals("-")) {
                            valueList.add(Float.NaN);
                        } else {
                            valueList.add(Float.valueOf(rowValues.get(j)));
                        }
                    }

                    ProbeBean probeBean = otherProbeList.get(selectId);
                    List<ProbeBean> probeOtherName = new ArrayList<>();
                    probeOtherName.add(probeBean);
                    int legend = 0;
                    selectId = selectId + 1;
                    // Rotated table: positions 0 to 3 get legends 4 down to 1, and positions 4 to
                    // 7 get legends 8 down to 5, matching the swatches in tfl_other.
                    switch (selectId) {
                        case 1:
                            legend = getResources().getColor(R.color.linechart_legend4);
                            break;
                        case 2:
                            legend = getResources().getColor(R.color.linechart_legend3);
                            break;
                        case 3:
                            legend = getResources().getColor(R.color.linechart_legend2);
                            break;
                        case 4:
                            legend = getResources().getColor(R.color.linechart_legend1);
                            break;
                        case 5:
                            legend = getResources().getColor(R.color.linechart_legend8);
                            break;
                        case 6:
                            legend = getResources().getColor(R.color.linechart_legend7);
                            break;
                        case 7:
                            legend = getResources().getColor(R.color.linechart_legend6);
                            break;
                        case 8:
                            legend = getResources().getColor(R.color.linechart_legend5);
                            break;
                    }
                    LineChartManagerNew lineChartManager = new LineChartManagerNew(getActivity(), mLineChartOther, probeOtherName, otherProbeValuseList, timeArray);
                    lineChartManager.showLineChartNew(valueList, probeBean, legend);
                    lineChartManager.setDescription("");

                } else {
                    for (int i = 0; i < selectList.size(); i++) {
                        List<String> rowValues = selectList.get(i);
                        List<Float> valueList = new ArrayList<>();
                        for (int j = 0; j < rowValues.size(); j++) {
                            if (TextUtils.isEmpty(rowValues.get(j)) || rowValues.get(j).equals("-")) {
                                valueList.add(Float.NaN);
                            } else {
                                valueList.add(Float.valueOf(rowValues.get(j)));
                            }
                        }
                        if (valueList.size() > 0) {
                            lineDataList.add(valueList);
                        }
                    }

                    //颜色
                    List<Integer> tempColors = new ArrayList<>();
                    List<ProbeBean> probeOtherList = new ArrayList<>();
                    List<String> probeOtherName = new ArrayList<>();
                    for (int i = 0; i < otherProbeSelectList.size(); i++) {
                        probeOtherList.add(otherProbeList.get(otherProbeSelectList.get(i)));
                        probeOtherName.add(otherProbeList.get(otherProbeSelectList.get(i)).getName());
                        int legend;
                        int temLegentId = otherProbeSelectList.get(i);
                        // Same rotated table as the single-line path, so each line matches its tag
                        // swatch.
                        switch (temLegentId + 1) {
                            case 1:
                                legend = getResources().getColor(R.color.linechart_legend4);
                                break;
                            case 2:
                                legend = getResources().getColor(R.color.linechart_legend3);
                                break;
                            case 3:
                                legend = getResources().getColor(R.color.linechart_legend2);
                                break;
                            case 4:
                                legend = getResources().getColor(R.color.linechart_legend1);
                                break;
                            case 5:
                                legend = getResources().getColor(R.color.linechart_legend8);
                                break;
                            case 6:
                                legend = getResources().getColor(R.color.linechart_legend7);
                                break;
                            case 7:
                                legend = getResources().getColor(R.color.linechart_legend6);
                                break;
                            case 8:
                                legend = getResources().getColor(R.color.linechart_legend5);
                                break;
                            default:
                                continue;
                        }

                        tempColors.add(legend);
                    }

                    LineChartManagerNew lineChartManager = new LineChartManagerNew(getActivity(), mLineChartOther, probeOtherList, selectList, timeArray);
                    lineChartManager.showLineChartNew(lineDataList, probeOtherName, tempColors);
                    lineChartManager.setDescription("");
                }

            }

        } else {
            ll_probe_other.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when date2 is strictly later than date1 after both are parsed with the
     * given pattern. Equal times, an earlier date2 or any parse failure give false, and the return
     * in finally makes false the result of every exception. For example, date1 '... 10:00:00' with
     * date2 '... 10:00:59' gives true.
     */
    public boolean compareDate(String date1, String date2, String format1) {
        boolean data2_greater_date1_flag_ = false;
        SimpleDateFormat formatS = new SimpleDateFormat(format1);
        try {
            Date d2 = formatS.parse(date2);
            Date d1 = formatS.parse(date1);
            if (d2.getTime() > d1.getTime()) {
                data2_greater_date1_flag_ = true;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
            data2_greater_date1_flag_ = false;
        } finally {
            return data2_greater_date1_flag_;
        }
    }
    @Override
    public void lazyLoad() {
        // The base class calls this for deferred loading; initData's own checks decide whether
        // anything loads.
        initData();//如果需要在加载完成后进行数据的初始化操作写在这里.
    }

    @Override
    public void initData() {
        // All three conditions are needed: isPrepared ensures the views exist, the inherited
        // visibility flag defers work while hidden, and mHasLoadedOnce stops a later call from
        // resetting selections. initProb must run before initQuery, because the charts drawn after
        // the response index into the probe and selection lists it fills.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            initProb();
            initQuery();
            mHasLoadedOnce = true;
        }
    }
    /**
     * Checks the window held in the two labels and, if it passes, hands it to loadFlowHtml through
     * jsStartTime and jsendTime. It does nothing when either label is empty; a parse error in the
     * text is printed and the query is skipped.
     */
    public void initQuery() {

        String startValue = mStartDateTime.getText().toString();
        String endValue = mEndDateTime.getText().toString();

        if (TextUtils.isEmpty(startValue) || TextUtils.isEmpty(endValue)) return;

        try {
            long time1 = DateUtils.stringToLong(endValue, "yyyy-MM-dd HH:mm") - DateUtils.stringToLong(startValue, "yyyy-MM-dd HH:mm");
            // The limit 31 * 24 * 60 * 60 is 2,678,400, which is 31 days counted in seconds. It is
            // compared with the end-minus-start difference from DateUtils.stringToLong; a longer
            // span shows a toast and sends no request.
            if (time1 > 31 * 24 * 60 * 60) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }
            jsStartTime = startValue + ":00";
            jsendTime = endValue + ":59";

            String endDayValue = "endDayValue->" + jsStartTime + "----" + jsendTime;
            // The end must be strictly after the start. A window whose end is at or before its
            // start shows the timeLimit toast instead of querying.
            if(compareDate(jsStartTime,jsendTime,"yyyy-MM-dd HH:mm:ss")){
                loadFlowHtml();
            }else {
                Toast.makeText(mContext,getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests chart data for the window in jsStartTime and jsendTime and, on success, refreshes
     * all three charts. paramsMap is a base-class field, so it is cleared first to drop keys left
     * from any earlier request.
     */
    public void loadFlowHtml() {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("startDate", jsStartTime);
        paramsMap.put("endDate", jsendTime);

        APIActionOld.getChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                String request = TAG;
                // addLoad before the request is matched by removeLoad in onFailure, onError and
                // onSuccess, so each outcome hides the indicator.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                String requestFail = TAG;
                // On a transport failure or an error status, only the loading indicator is
                // removed; the charts keep what they showed before.
                removeLoad();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                String requestError = TAG;
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                String tag = TAG;
                String json = "onSuccess,result->" + result;
                removeLoad();
                // The body is parsed twice: first into the common response model to test for
                // success, then into the chart model for the arrays and the total.
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (baseResponseModel.isSuccess()) {
                    DeviceDataChartModelOld usageModel = JsonUtils.fromJson(result, DeviceDataChartModelOld.class);
                    String successTag = TAG;
                    String success = "onSuccess,total->" + usageModel.getTotal();

                    // Both arrays are cleared and refilled in place. This must happen before the
                    // update methods run, because they read dataArray by device probe index and
                    // pass timeArray to the charts.
                    timeArray.clear();
                    timeArray.addAll(usageModel.getTimeArray());

                    dataArray.clear();
                    dataArray.addAll(usageModel.getDataArray());

                    // A total above 0 shows the chart area and redraws every group. A total of 0
                    // hides the area and shows the no-data text, leaving the old chart contents
                    // behind the hidden view.
                    if (usageModel.getTotal() > 0) {
                        sv_chart.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.GONE);

                        updateTemChart();
                        updateHumChart();
                        updateOtherChart();
                    } else {
                        sv_chart.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText(R.string.tv_no_data);
                    }

                } else {

                    // When the response is unsuccessful and its result is a string, 'login'
                    // triggers relogin, and an empty or any other string shows the generic server
                    // error.
                    if (baseResponseModel.getResult() != null && baseResponseModel.getResult() instanceof String) {
                        String responseData = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(responseData)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(responseData)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A result that is absent or not a string is read again as the
                        // unauthorized model. Status '201' with a non-empty message shows that
                        // message in place of the charts; other statuses change nothing on screen.
                        UnAuthModelOld unAuthModel = JsonUtils.fromJson(result, UnAuthModelOld.class);
                        if (unAuthModel != null) {
                            if (unAuthModel.getStatus().equals("201")) {
                                String message = unAuthModel.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    sv_chart.setVisibility(View.GONE);
                                    tv_empty.setVisibility(View.VISIBLE);
                                    tv_empty.setText(message);
                                }
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a later initData call does not touch views from the destroyed layout,
        // and so that a rebuilt layout loads its data again.
        isPrepared = false;
        // With isPrepared false, initData stays inert until onCreateView rebuilds the views and
        // sets it again.
        mHasLoadedOnce = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Adds nothing beyond the base class; loading on visibility goes through lazyLoad and
        // initData.
        super.onHiddenChanged(hidden);
    }

}
