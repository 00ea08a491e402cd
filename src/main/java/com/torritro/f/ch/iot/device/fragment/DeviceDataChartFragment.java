/*
 * Shows a device's probe readings over a chosen time range as up to three line charts: one for ℃
 * and ℉ probes, one for %RH probes and one for every other unit. The range comes from two
 * date-time text fields, filled by the pickers or by the today, 7-day and 30-day preset buttons.
 * initQuery checks the range and loadFlowHtml sends the request. Its success callback fills
 * allDataList, dataArray and timeArray, then initProb splits the probes into the three groups and
 * updateTemChart, updateHumChart and updateOtherChart draw them. Each group has a tag row whose
 * selection replaces that group's select list and redraws only its chart, while the isPrepared and
 * mHasLoadedOnce flags make the first query run only after the views exist and stop lazyLoad from
 * repeating it once a response has been accepted.
 */
package com.torritro.f.ch.iot.device.fragment;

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
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDataChartResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.unit.device.utils.LineChartManagerNew2;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.widget.flowlayout.FlowLayout;
import com.torritro.f.ch.util.widget.flowlayout.TagAdapter;
import com.torritro.f.ch.util.widget.flowlayout.TagFlowLayout;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.LazyBaseFragment;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Request;

public class DeviceDataChartFragment extends LazyBaseFragment {

    /**
     * deviceId and typeId are read from the arguments in onCreate and sent as the deviceId and
     * deviceTypeId request parameters in loadFlowHtml.
     */
    private long deviceId;
    private int typeId;
    private String gmtRealTimeData;
    private ScrollView sv_chart;
    private LineChart mLineChartTem;
    private LineChart mLineChartHum;
    private LineChart mLineChartOther;
    private TextView tv_empty;
    private LayoutInflater inflater = null;
    private Button btn_today, btn_7_day, btn_30_day;
    private AppCompatTextView mStartDateTime;
    private AppCompatTextView mEndDateTime;
    /**
     * Date-only pattern; the preset buttons append " 00:00" or " 23:59" to its output, so the
     * field text always has the shape of DEFAULT_SHOWN_PATTERN.
     */
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Shape of the text in both date-time fields, which initQuery parses before any seconds are
     * appended.
     */
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Query bounds with seconds added by initQuery: a start field ending in "08:30" becomes
     * "08:30:00" and an end field ending in "17:45" becomes "17:45:59". loadFlowHtml parses both
     * with a seconds pattern.
     */
    public String jsStartTime;
    public String jsendTime;

    /**
     * Puts the ids and the extra string into the arguments Bundle under the same keys that
     * onCreate reads back, so the values are still there when the system recreates the fragment.
     */
    public static DeviceDataChartFragment getInstance(long deviceId, int typeId, String gmtRealTimeData) {
        DeviceDataChartFragment instance = new DeviceDataChartFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("deviceId", deviceId);
        bundle.putInt("typeId", typeId);
        bundle.putString("gmtRealTimeData", gmtRealTimeData);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Tag rows and their containers for the three probe groups; initProb and the update methods
     * hide a container when its group has no probes.
     */
    private TagFlowLayout tfl_tem, tfl_hum, tfl_other;
    private LinearLayout ll_probe_tem, ll_probe_hum, ll_probe_other;

    /**
     * One list of value strings per probe, in the same order as allDataList, so row i always
     * belongs to allDataList.get(i). A probe without readings still gets an empty row so the
     * indexes stay aligned.
     */
    private List<List<String>> dataArray = new ArrayList<>();
    /**
     * X-axis labels, taken only from the first probe's readings and shortened in onSuccess; every
     * chart manager gets this same list.
     */
    private List<String> timeArray = new ArrayList<>();

    /**
     * Probes of each group and the selected positions within that group's list. The tag adapters
     * in onCreateView are constructed over these same list objects, and initProb refills them in
     * place rather than assigning new lists.
     */
    private List<DeviceDataChartResponse.DataBean> temProbeList = new ArrayList<>();
    private List<Integer> temProbeSelectList = new ArrayList<>();
    private List<DeviceDataChartResponse.DataBean> humProbeList = new ArrayList<>();
    private List<Integer> humProbeSelectList = new ArrayList<>();
    private List<DeviceDataChartResponse.DataBean> otherProbeList = new ArrayList<>();
    private List<Integer> otherProbeSelectList = new ArrayList<>();

    /**
     * Probes from the last accepted response, in server order; it is cleared before each new
     * result is stored.
     */
    private List<DeviceDataChartResponse.DataBean> allDataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, which holds when the fragment is created through
        // getInstance.
        deviceId = getArguments().getLong("deviceId");
        typeId = getArguments().getInt("typeId");
        gmtRealTimeData = getArguments().getString("gmtRealTimeData");
    }

    //按单位将探头分为温度、湿度和其他三类
    private void initProb(){
        // All six lists are emptied first, so a second response replaces the groups of the first
        // instead of adding to them.
        temProbeList.clear();
        temProbeSelectList.clear();
        humProbeList.clear();
        humProbeSelectList.clear();
        otherProbeList.clear();
        otherProbeSelectList.clear();
        // Running counters give each probe its position inside its own group. For example, units
        // ℃, %RH, ℃ give temperature positions 0 and 1 and humidity position 0.
        int temIndex = 0;
        int humIndex = 0;
        int otherIndex = 0;
        for (int i = 0; i < allDataList.size(); i++) {
            DeviceDataChartResponse.DataBean bean = allDataList.get(i);
            String unitCode = bean.getUnitCode();
            // A probe with an empty unit joins no group. The three update methods skip it the same
            // way when they rebuild their rows, which keeps group positions and row indexes
            // matching.
            if(TextUtils.isEmpty(unitCode)){
                continue;
            }
            if(unitCode.equals("℃") || unitCode.equals("℉")){
                //tem
                temProbeList.add(bean);
                temProbeSelectList.add(temIndex++);
            }else if(unitCode.equals("%RH")){
                //hum
                humProbeList.add(bean);
                humProbeSelectList.add(humIndex++);
            }else {
                //other
                otherProbeList.add(bean);
                otherProbeSelectList.add(otherIndex++);
            }
        }
        //默认全选
        tfl_tem.getAdapter().setSelectedList(new HashSet<>(temProbeSelectList));
        // Each row is shown only when its group received at least one probe; the counter equals
        // that group's size.
        if(temIndex > 0){
            ll_probe_tem.setVisibility(View.VISIBLE);
        }else {
            ll_probe_tem.setVisibility(View.GONE);
        }

        tfl_hum.getAdapter().setSelectedList(new HashSet<>(humProbeSelectList));
        if(humIndex > 0){
            ll_probe_hum.setVisibility(View.VISIBLE);
        }else {
            ll_probe_hum.setVisibility(View.GONE);
        }

        tfl_other.getAdapter().setSelectedList(new HashSet<>(otherProbeSelectList));
        if(otherIndex > 0){
            ll_probe_other.setVisibility(View.VISIBLE);
        }else {
            ll_probe_other.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the %RH group from the current humProbeSelectList. It runs after each accepted
     * response and on every change to the hum tag selection.
     */
    private void updateHumChart(){
        if(humProbeList.size() > 0){
            // Rebuilds the humidity rows by walking allDataList with the same unit test as
            // initProb, so humDataArray.get(k) is the row of humProbeList.get(k).
            List<List<String>> humDataArray = new ArrayList<>();
            for (int i = 0; i < allDataList.size(); i++) {
                String unitCode = allDataList.get(i).getUnitCode();
                if(!TextUtils.isEmpty(unitCode) && unitCode.equals("%RH")){
                    List<String> strings = dataArray.get(i);
                    humDataArray.add(strings);
                }
            }
            // Keeps only the selected rows, in select-list order; every selected position has to
            // be below humDataArray.size().
            List<List<String>> showHumDataArray = new ArrayList<>();
            for (int i = 0; i < humProbeSelectList.size(); i++) {
                List<String> strings = humDataArray.get(humProbeSelectList.get(i));
                showHumDataArray.add(strings);
            }

            ll_probe_hum.setVisibility(View.VISIBLE);
            // Limit lines, fixed axis bounds and data from the previous draw are removed before
            // redrawing, so nothing from an earlier selection or response stays on the chart.
            mLineChartHum.getAxisLeft().removeAllLimitLines();
            mLineChartHum.getAxisLeft().resetAxisMaximum();
            mLineChartHum.getAxisLeft().resetAxisMinimum();
            mLineChartHum.getAxisRight().removeAllLimitLines();
            mLineChartHum.getAxisRight().resetAxisMaximum();
            mLineChartHum.getAxisRight().resetAxisMinimum();
            mLineChartHum.clear();
            // With no tag selected, the chart stays cleared and shows its no-data text, while the
            // row stays visible so the user can select again.
            if (humProbeSelectList.size() > 0) {
                List<List<Float>> chartList = new ArrayList<>();
                // A single selection is drawn through showLineChartNew2 with one bean and one
                // colour. Two or more selections go through showLineChartNew with one float list
                // per probe.
                if(humProbeSelectList.size() < 2){
                    int select = humProbeSelectList.get(0);
                    List<Float> chart = new ArrayList<>();
                    List<List<String>> showHumDataArrayList = new ArrayList<>();
                    List<String> strings = showHumDataArray.get(0);
                    // If the one selected probe has no readings, nothing is drawn and the chart
                    // stays cleared.
                    if(strings.size() > 0){
                        showHumDataArrayList.add(strings);
                        for (int j = 0; j < strings.size(); j++) {
                            // Empty, "-" or non-numeric readings become NaN points, so they leave
                            // gaps instead of failing the parse.
                            if(TextUtils.isEmpty(strings.get(j)) || strings.get(j).equals("-")
                            || !FormatCheckUtil.isNumber(strings.get(j))){
                                chart.add(Float.NaN);
                            }else {
                                float f = Float.parseFloat(strings.get(j));
                                // Negative humidity is plotted at 0, so "-2.5" becomes 0. Only
                                // this single-probe humidity path does that; the multi-probe path
                                // below keeps negative values.
                                if(f < 0){
                                    f = 0;
                                }
                                chart.add(f);
                            }
                        }
                        DeviceDataChartResponse.DataBean chartSelectBean = humProbeList.get(select);
                        List<DeviceDataChartResponse.DataBean> shwoSelectList = new ArrayList<>();
                        shwoSelectList.add(chartSelectBean);
                        int color = 0;
                        // select is the probe's position in humProbeList, made 1-based for the
                        // switch. Position 0 gets legend8 and position 7 gets legend1, the same
                        // reversed order as the hum tag backgrounds. A position of 8 or more
                        // leaves color at 0.
                        switch (++select){
                            case 1:
                                color = getResources().getColor(R.color.linechart_legend8);
                                break;
                            case 2:
                                color = getResources().getColor(R.color.linechart_legend7);
                                break;
                            case 3:
                                color = getResources().getColor(R.color.linechart_legend6);
                                break;
                            case 4:
                                color = getResources().getColor(R.color.linechart_legend5);
                                break;
                            case 5:
                                color = getResources().getColor(R.color.linechart_legend4);
                                break;
                            case 6:
                                color = getResources().getColor(R.color.linechart_legend3);
                                break;
                            case 7:
                                color = getResources().getColor(R.color.linechart_legend2);
                                break;
                            case 8:
                                color = getResources().getColor(R.color.linechart_legend1);
                                break;
                        }
                        // A new manager is built for each draw. It gets the chart view, the one
                        // drawn bean, its row and the shared time labels.
                        LineChartManagerNew2 lineChartManager = new LineChartManagerNew2(getActivity(), mLineChartHum, shwoSelectList, showHumDataArrayList, timeArray);
                        lineChartManager.showLineChartNew2(chart, chartSelectBean, color);
                        lineChartManager.setDescription("");
                    }
                }else {
                    // Rows that give no points are left out of chartList, so chartList can have
                    // fewer entries than the selection.
                    for (int i = 0; i < showHumDataArray.size(); i++) {
                        List<String> strings = showHumDataArray.get(i);

                        List<Float> chart = new ArrayList<>();
                        for (int j = 0; j < strings.size(); j++) {
                            if(TextUtils.isEmpty(strings.get(j)) || strings.get(j).equals("-")
                                    || !FormatCheckUtil.isNumber(strings.get(j))){
                                chart.add(Float.NaN);
                            }else {
                                chart.add(Float.parseFloat(strings.get(j)));
                            }

                        }
                        if(chart.size() > 0){
                            chartList.add(chart);
                        }
                    }
                    if(chartList.size() > 0){
                        List<Integer> colors = new ArrayList<>();
                        List<DeviceDataChartResponse.DataBean> showSelectList = new ArrayList<>();
                        List<String> labels = new ArrayList<>();
                        // showSelectList gets every selected bean, but labels and colors get
                        // entries only for selected probes that have readings, matching chartList.
                        // For example, selections 0, 1 and 2 where 1 has no readings give three
                        // beans but only two series, two labels and two colours.
                        for (int i = 0; i < humProbeSelectList.size(); i++) {
                            showSelectList.add(humProbeList.get(humProbeSelectList.get(i)));
                            if(showHumDataArray.get(i).size() == 0){
                                continue;
                            }
                            labels.add(humProbeList.get(humProbeSelectList.get(i)).getProbeName());
                            // Uses the same reversed palette as the single-probe case. A position
                            // of 8 or more adds no colour, so colors can be shorter than labels.
                            switch (humProbeSelectList.get(i) + 1){
                                case 1:
                                    colors.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                                case 2:
                                    colors.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 3:
                                    colors.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 4:
                                    colors.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                                case 5:
                                    colors.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 6:
                                    colors.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 7:
                                    colors.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 8:
                                    colors.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                            }
                        }
                        LineChartManagerNew2 lineChartManager = new LineChartManagerNew2(getActivity(), mLineChartHum, showSelectList, showHumDataArray, timeArray);
                        lineChartManager.showLineChartNew(chartList, labels, colors);
                        lineChartManager.setDescription("");
                    }

                }
            }
        }else {
            // When the response holds no %RH probe, the whole humidity section is hidden.
            ll_probe_hum.setVisibility(View.GONE);
        }

    }

    /**
     * Draws the group of probes whose unit is neither ℃, ℉ nor %RH. It follows the same steps as
     * updateHumChart but keeps negative values and uses its own colour order.
     */
    private void updateOtherChart(){
        if(otherProbeList.size() > 0){
            // Collects rows for every probe whose unit is neither ℃, ℉ nor %RH. Probes with an empty
            // unit are skipped, as initProb skips them, so the indexes match otherProbeList.
            List<List<String>> otherDataArray = new ArrayList<>();
            for (int i = 0; i < allDataList.size(); i++) {
                String unitCode = allDataList.get(i).getUnitCode();
                if(!TextUtils.isEmpty(unitCode)){
                    if(!unitCode.equals("%RH") && !unitCode.equals("℃") && !unitCode.equals("℉")){
                        List<String> strings = dataArray.get(i);
                        otherDataArray.add(strings);
                    }
                }
            }
            // Selected rows in select-list order; each selected position has to index into
            // otherDataArray.
            List<List<String>> showOtherDataArray = new ArrayList<>();
            for (int i = 0; i < otherProbeSelectList.size(); i++) {
                List<String> strings = otherDataArray.get(otherProbeSelectList.get(i));
                showOtherDataArray.add(strings);
            }

            ll_probe_other.setVisibility(View.VISIBLE);
            mLineChartOther.getAxisLeft().removeAllLimitLines();
            mLineChartOther.getAxisLeft().resetAxisMaximum();
            mLineChartOther.getAxisLeft().resetAxisMinimum();
            mLineChartOther.getAxisRight().removeAllLimitLines();
            mLineChartOther.getAxisRight().resetAxisMaximum();
            mLineChartOther.getAxisRight().resetAxisMinimum();
            mLineChartOther.clear();
            if (otherProbeSelectList.size() > 0) {
                List<List<Float>> chartList = new ArrayList<>();
                // For one selected probe, readings are parsed with Float.valueOf, unusable ones
                // become NaN, and the probe is drawn alone in one colour.
                if(otherProbeSelectList.size() < 2){
                    int select = otherProbeSelectList.get(0);
                    List<Float> chart = new ArrayList<>();
                    List<List<String>> showOtherDataArrayList = new ArrayList<>();
                    List<String> strings = showOtherDataArray.get(0);
                    if(strings.size() > 0){
                        showOtherDataArrayList.add(strings);
                        for (int j = 0; j < strings.size(); j++) {
                            if(TextUtils.isEmpty(strings.get(j)) || strings.get(j).equals("-")
                                    || !FormatCheckUtil.isNumber(strings.get(j))){
                                chart.add(Float.NaN);
                            }else {
                                chart.add(Float.valueOf(strings.get(j)));
                            }
                        }
                        DeviceDataChartResponse.DataBean chartSelectBean = otherProbeList.get(select);
                        List<DeviceDataChartResponse.DataBean> shwoSelectList = new ArrayList<>();
                        shwoSelectList.add(chartSelectBean);
                        int color = 0;
                        // This group's palette starts at legend4 and counts down to legend1, then
                        // wraps from legend8 down to legend5. Position 0 gets legend4 and position
                        // 4 gets legend8, the same order as the other-group tag backgrounds.
                        switch (++select){
                            case 1:
                                color = getResources().getColor(R.color.linechart_legend4);
                                break;
                            case 2:
                                color = getResources().getColor(R.color.linechart_legend3);
                                break;
                            case 3:
                                color = getResources().getColor(R.color.linechart_legend2);
                                break;
                            case 4:
                                color = getResources().getColor(R.color.linechart_legend1);
                                break;
                            case 5:
                                color = getResources().getColor(R.color.linechart_legend8);
                                break;
                            case 6:
                                color = getResources().getColor(R.color.linechart_legend7);
                                break;
                            case 7:
                                color = getResources().getColor(R.color.linechart_legend6);
                                break;
                            case 8:
                                color = getResources().getColor(R.color.linechart_legend5);
                                break;
                        }
                        LineChartManagerNew2 lineChartManager = new LineChartManagerNew2(getActivity(), mLineChartOther, shwoSelectList, showOtherDataArrayList, timeArray);
                        lineChartManager.showLineChartNew2(chart, chartSelectBean, color);
                        lineChartManager.setDescription("");
                    }
                }else {
                    // For several selections, each selected row becomes one float list, and empty
                    // rows are left out of chartList.
                    for (int i = 0; i < showOtherDataArray.size(); i++) {
                        List<String> strings = showOtherDataArray.get(i);

                        List<Float> chart = new ArrayList<>();
                        for (int j = 0; j < strings.size(); j++) {
                            if(TextUtils.isEmpty(strings.get(j)) || strings.get(j).equals("-")
                                    || !FormatCheckUtil.isNumber(strings.get(j))){
                                chart.add(Float.NaN);
                            }else {
                                chart.add(Float.valueOf(strings.get(j)));
                            }

                        }
                        if(chart.size() > 0){
                            chartList.add(chart);
                        }
                    }
                    if(chartList.size() > 0){
                        List<Integer> colors = new ArrayList<>();
                        List<DeviceDataChartResponse.DataBean> showSelectList = new ArrayList<>();
                        List<String> labels = new ArrayList<>();
                        // As in the humidity chart, showSelectList keeps every selected bean,
                        // while labels and colours skip selected probes whose row is empty.
                        for (int i = 0; i < otherProbeSelectList.size(); i++) {
                            showSelectList.add(otherProbeList.get(otherProbeSelectList.get(i)));
                            if(showOtherDataArray.get(i).size() == 0){
                                continue;
                            }
                            labels.add(otherProbeList.get(otherProbeSelectList.get(i)).getProbeName());
                            switch (otherProbeSelectList.get(i) + 1){
                                case 1:
                                    colors.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 2:
                                    colors.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 3:
                                    colors.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 4:
                                    colors.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                                case 5:
                                    colors.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                                case 6:
                                    colors.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 7:
                                    colors.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 8:
                                    colors.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                            }
                        }
                        LineChartManagerNew2 lineChartManager = new LineChartManagerNew2(getActivity(), mLineChartOther, showSelectList, showOtherDataArray, timeArray);
                        lineChartManager.showLineChartNew(chartList, labels, colors);
                        lineChartManager.setDescription("");
                    }
                }
            }
        }else {
            // Hidden when the response held no probe with another unit.
            ll_probe_other.setVisibility(View.GONE);
        }

    }


    /**
     * Draws the ℃ and ℉ group. Rows are matched to temProbeList by the same unit test used in
     * initProb, and neither path clamps, so readings below zero plot as they are.
     */
    private void updateTemChart(){
        if(temProbeList.size() > 0){
            List<List<String>> temDataArray = new ArrayList<>();
            for (int i = 0; i < allDataList.size(); i++) {
                String unitCode = allDataList.get(i).getUnitCode();
                if(!TextUtils.isEmpty(unitCode)){
                    if(unitCode.equals("℃") || unitCode.equals("℉")){
                        List<String> strings = dataArray.get(i);
                        temDataArray.add(strings);
                    }
                }
            }
            // Picks the selected temperature rows in select-list order; every selected position
            // has to index into temDataArray.
            List<List<String>> showTemDataArray = new ArrayList<>();
            for (int i = 0; i < temProbeSelectList.size(); i++) {
                List<String> strings = temDataArray.get(temProbeSelectList.get(i));
                showTemDataArray.add(strings);
            }

            ll_probe_tem.setVisibility(View.VISIBLE);
            mLineChartTem.getAxisLeft().removeAllLimitLines();
            mLineChartTem.getAxisLeft().resetAxisMaximum();
            mLineChartTem.getAxisLeft().resetAxisMinimum();
            mLineChartTem.getAxisRight().removeAllLimitLines();
            mLineChartTem.getAxisRight().resetAxisMaximum();
            mLineChartTem.getAxisRight().resetAxisMinimum();
            mLineChartTem.clear();
            if (temProbeSelectList.size() > 0) {
                List<List<Float>> chartList = new ArrayList<>();
                // One selected probe goes through the single-series call; if its row is empty,
                // nothing is drawn.
                if(temProbeSelectList.size() < 2){
                    int select = temProbeSelectList.get(0);
                    List<Float> chart = new ArrayList<>();
                    List<List<String>> showTemDataArrayList = new ArrayList<>();
                    List<String> strings = showTemDataArray.get(0);
                    if(strings.size() > 0){
                        showTemDataArrayList.add(strings);
                        for (int j = 0; j < strings.size(); j++) {
                            if(TextUtils.isEmpty(strings.get(j)) || strings.get(j).equals("-")
                                    || !FormatCheckUtil.isNumber(strings.get(j))){
                                chart.add(Float.NaN);
                            }else {
                                chart.add(Float.valueOf(strings.get(j)));
                            }
                        }
                        DeviceDataChartResponse.DataBean chartSelectBean = temProbeList.get(select);
                        List<DeviceDataChartResponse.DataBean> shwoSelectList = new ArrayList<>();
                        shwoSelectList.add(chartSelectBean);
                        int color = 0;
                        // Temperature positions use the palette in ascending order, from legend1
                        // at position 0 to legend8 at position 7, in step with the tem tag
                        // backgrounds flow_chart_color_1 to flow_chart_color_8.
                        switch (++select){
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
                        LineChartManagerNew2 lineChartManager = new LineChartManagerNew2(getActivity(), mLineChartTem, shwoSelectList, showTemDataArrayList, timeArray);
                        lineChartManager.showLineChartNew2(chart, chartSelectBean, color);
                        lineChartManager.setDescription("");
                    }
                }else {
                    // Several selected probes: each row becomes a float list with NaN for unusable
                    // readings, and empty rows are left out of chartList.
                    for (int i = 0; i < showTemDataArray.size(); i++) {
                        List<String> strings = showTemDataArray.get(i);

                        List<Float> chart = new ArrayList<>();
                        for (int j = 0; j < strings.size(); j++) {
                            if(TextUtils.isEmpty(strings.get(j)) || strings.get(j).equals("-")
                                    || !FormatCheckUtil.isNumber(strings.get(j))){
                                chart.add(Float.NaN);
                            }else {
                                chart.add(Float.parseFloat(strings.get(j)));
                            }

                        }
                        if(chart.size() > 0){
                            chartList.add(chart);
                        }
                    }
                    if(chartList.size() > 0){
                        List<Integer> colors = new ArrayList<>();
                        List<DeviceDataChartResponse.DataBean> showSelectList = new ArrayList<>();
                        List<String> labels = new ArrayList<>();
                        // Labels and colours skip selected probes with empty rows, so they stay
                        // paired with the series in chartList.
                        for (int i = 0; i < temProbeSelectList.size(); i++) {
                            showSelectList.add(temProbeList.get(temProbeSelectList.get(i)));
                            if(showTemDataArray.get(i).size() == 0){
                                continue;
                            }
                            labels.add(temProbeList.get(temProbeSelectList.get(i)).getProbeName());
                            switch (temProbeSelectList.get(i) + 1){
                                case 1:
                                    colors.add(getResources().getColor(R.color.linechart_legend1));
                                    break;
                                case 2:
                                    colors.add(getResources().getColor(R.color.linechart_legend2));
                                    break;
                                case 3:
                                    colors.add(getResources().getColor(R.color.linechart_legend3));
                                    break;
                                case 4:
                                    colors.add(getResources().getColor(R.color.linechart_legend4));
                                    break;
                                case 5:
                                    colors.add(getResources().getColor(R.color.linechart_legend5));
                                    break;
                                case 6:
                                    colors.add(getResources().getColor(R.color.linechart_legend6));
                                    break;
                                case 7:
                                    colors.add(getResources().getColor(R.color.linechart_legend7));
                                    break;
                                case 8:
                                    colors.add(getResources().getColor(R.color.linechart_legend8));
                                    break;
                            }
                        }
                        LineChartManagerNew2 lineChartManager = new LineChartManagerNew2(getActivity(), mLineChartTem, showSelectList, showTemDataArray, timeArray);
                        lineChartManager.showLineChartNew(chartList, labels, colors);
                        lineChartManager.setDescription("");
                    }

                }
            }
        }else {
            // Hidden when the response held no ℃ or ℉ probe.
            ll_probe_tem.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the page and wires the date pickers, the preset buttons and the three tag rows. It
     * then fills the range with today, marks the view prepared and tries the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent, so no layout params from a container are applied to the root.
        View view = inflater.inflate(R.layout.fragment_chart_page_new, null);

        // The charts, tag rows and containers are looked up through view only after the second
        // layout has been added to sv_chart. This lets the lookups reach views inside that added
        // layout.
        View child = View.inflate(getActivity(), R.layout.chart_page_temp_and_hum, null);
        sv_chart = view.findViewById(R.id.sv_chart);
        sv_chart.addView(child);
        mLineChartTem = view.findViewById(R.id.lc_temp);
        mLineChartTem.setNoDataText(getString(R.string.tv_no_data));
        mLineChartHum = view.findViewById(R.id.lc_hum);
        mLineChartHum.setNoDataText(getString(R.string.tv_no_data));
        mLineChartOther = view.findViewById(R.id.lc_other);
        mLineChartOther.setNoDataText(getString(R.string.tv_no_data));
        tv_empty = view.findViewById(R.id.tv_empty);

        mStartDateTime = view.findViewById(R.id.actv_start_date_time);
        mEndDateTime = view.findViewById(R.id.actv_end_date_time);
        // Each field hands itself to the date-time picker. initQuery later reads whatever text the
        // field holds, and nothing is queried until the query button or a preset is pressed.
        mStartDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
            }
        });
        mEndDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
            }
        });
        Button btn_query = view.findViewById(R.id.btn_query);
        // A manual query clears every preset highlight, since the chosen range may match none of
        // them.
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                boolean darkModeStatus = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
                // No button is selected here, so text is white for all three in dark mode and
                // black for all three in light mode.
                if(darkModeStatus){
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                }else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                initQuery();
            }
        });

        // The today preset sets the range from today 00:00 to today 23:59 in the device's default
        // time zone and queries at once.
        btn_today = view.findViewById(R.id.btn_today);
        btn_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_today.setSelected(true);
                btn_7_day.setSelected(false);
                btn_30_day.setSelected(false);
                boolean darkModeStatus = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
                // In light mode the selected button gets white text and the others black; in dark
                // mode all three are white.
                if(darkModeStatus){
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                }else {
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                Calendar calendar = Calendar.getInstance();
                String shownDayValue = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
                String endDayValue = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
                mStartDateTime.setText(shownDayValue);
                mEndDateTime.setText(endDayValue);
                initQuery();
            }
        });
        // Seven calendar days including today: the end string is taken first, then the calendar
        // moves back 6 days for the start. Day N therefore gives a start on day N minus 6 at
        // 00:00.
        btn_7_day = view.findViewById(R.id.btn_7_day);
        btn_7_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_7_day.setSelected(true);
                btn_today.setSelected(false);
                btn_30_day.setSelected(false);
                boolean darkModeStatus = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
                if(darkModeStatus){
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));
                }else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    btn_30_day.setTextColor(getResources().getColor(R.color.black));
                }
                Calendar calendar1 = Calendar.getInstance();
                String endDayValue = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar1.getTime()) + " 23:59";
                calendar1.add(Calendar.DATE, -6);
                String shownDayValue = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar1.getTime()) + " 00:00";
                mStartDateTime.setText(shownDayValue);
                mEndDateTime.setText(endDayValue);
                initQuery();
            }
        });
        // Thirty calendar days including today, so the start is 29 days back. The end string must
        // be taken before calendar1 is moved, or it would carry the start date.
        btn_30_day = view.findViewById(R.id.btn_30_day);
        btn_30_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_30_day.setSelected(true);
                btn_today.setSelected(false);
                btn_7_day.setSelected(false);
                boolean darkModeStatus = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
                if(darkModeStatus){
                    btn_today.setTextColor(getResources().getColor(R.color.white));
                    btn_7_day.setTextColor(getResources().getColor(R.color.white));
                }else {
                    btn_today.setTextColor(getResources().getColor(R.color.black));
                    btn_7_day.setTextColor(getResources().getColor(R.color.black));
                }
                // The selected 30-day button gets white text in either mode; only the other two
                // depend on dark mode.
                btn_30_day.setTextColor(getResources().getColor(R.color.white));
                Calendar calendar1 = Calendar.getInstance();
                String endDayValue = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar1.getTime()) + " 23:59";
                calendar1.add(Calendar.DATE, -29);
                String shownDayValue = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar1.getTime()) + " 00:00";
                mStartDateTime.setText(shownDayValue);
                mEndDateTime.setText(endDayValue);
                initQuery();
            }
        });

        ll_probe_tem = view.findViewById(R.id.ll_probe_tem);
        tfl_tem = view.findViewById(R.id.tfl_tem);
        // The adapter is built over temProbeList itself, so the rows it shows follow initProb's
        // in-place refill.
        tfl_tem.setAdapter(new TagAdapter<DeviceDataChartResponse.DataBean>(temProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, DeviceDataChartResponse.DataBean s) {
                LayoutInflater mInflater = LayoutInflater.from(getActivity());
                View view = mInflater.inflate(R.layout.item_flow_tag, tfl_tem, false);
                TextView tv_tag = view.findViewById(R.id.tv_tag);
                // Positions 0 to 7 get flow_chart_color_1 to flow_chart_color_8 in order. A ninth
                // or later tag keeps the background from item_flow_tag.
                switch (position){
                    case 0:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                        break;
                    case 1:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                        break;
                    case 2:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                        break;
                    case 3:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                        break;
                    case 4:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                        break;
                    case 5:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                        break;
                    case 6:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                        break;
                    case 7:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                        break;
                }
                TextView tv_tag_2 = view.findViewById(R.id.tv_tag_2);
                tv_tag_2.setText(s.getProbeName());
                // Tag text colour comes from a colour state list resource chosen by dark mode. The
                // parser is closed in finally whether parsing succeeds or throws, and on an error
                // the text keeps the layout's colour.
                boolean darkModeStatus = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
                if (darkModeStatus){
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color_dark);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl != null){
                            tv_tag_2.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                }else {
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl != null){
                            tv_tag_2.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                }

                return view;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean s) {
                return true;
            }
        });
        tfl_tem.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        // Each selection change replaces temProbeSelectList with the new positions and redraws
        // only the temperature chart. The series order follows the iteration order of the set
        // passed in.
        tfl_tem.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                String s = "onSelected " + selectPosSet.toString();
                temProbeSelectList.clear();
                for (Integer i:
                     selectPosSet) {
                    temProbeSelectList.add(i);
                }
                updateTemChart();
            }
        });

        ll_probe_hum = view.findViewById(R.id.ll_probe_hum);
        tfl_hum = view.findViewById(R.id.tfl_hum);
        // Backgrounds run in reverse compared with the tem tags, from flow_chart_color_8 at
        // position 0 down to flow_chart_color_1 at position 7, the same index order as
        // updateHumChart's legend colours.
        tfl_hum.setAdapter(new TagAdapter<DeviceDataChartResponse.DataBean>(humProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, DeviceDataChartResponse.DataBean s) {
                LayoutInflater mInflater = LayoutInflater.from(getActivity());
                View view = mInflater.inflate(R.layout.item_flow_tag, tfl_hum, false);
                TextView tv_tag = view.findViewById(R.id.tv_tag);
                switch (position){
                    case 0:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                        break;
                    case 1:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                        break;
                    case 2:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                        break;
                    case 3:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                        break;
                    case 4:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                        break;
                    case 5:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                        break;
                    case 6:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                        break;
                    case 7:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                        break;
                }
                TextView tv_tag_2 = view.findViewById(R.id.tv_tag_2);
                tv_tag_2.setText(s.getProbeName());

                boolean darkModeStatus = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
                if (darkModeStatus){
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color_dark);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl != null){
                            tv_tag_2.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                }else {
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl != null){
                            tv_tag_2.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                }
                return view;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean s) {
                return true;
            }
        });
        tfl_hum.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        // Replaces humProbeSelectList with the new positions and redraws only the humidity chart.
        tfl_hum.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                String s = "onSelected " + selectPosSet.toString();
                humProbeSelectList.clear();
                for (Integer i:
                        selectPosSet) {
                    humProbeSelectList.add(i);
                }
                updateHumChart();
            }
        });

        ll_probe_other = view.findViewById(R.id.ll_probe_other);
        tfl_other = view.findViewById(R.id.tfl_other);
        // Backgrounds start at flow_chart_color_4, count down to 1, then continue from 8 down to
        // 5, the same order updateOtherChart uses for its legend colours.
        tfl_other.setAdapter(new TagAdapter<DeviceDataChartResponse.DataBean>(otherProbeList) {
            @Override
            public View getView(FlowLayout parent, int position, DeviceDataChartResponse.DataBean s) {
                LayoutInflater mInflater = LayoutInflater.from(getActivity());
                View view = mInflater.inflate(R.layout.item_flow_tag, tfl_other, false);
                TextView tv_tag = view.findViewById(R.id.tv_tag);
                switch (position){
                    case 0:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_4));
                        break;
                    case 1:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_3));
                        break;
                    case 2:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_2));
                        break;
                    case 3:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_1));
                        break;
                    case 4:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_8));
                        break;
                    case 5:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_7));
                        break;
                    case 6:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_6));
                        break;
                    case 7:
                        tv_tag.setBackground(getResources().getDrawable(R.drawable.flow_chart_color_5));
                        break;
                }
                TextView tv_tag_2 = view.findViewById(R.id.tv_tag_2);
                tv_tag_2.setText(s.getProbeName());

                boolean darkModeStatus = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
                if (darkModeStatus){
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color_dark);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl != null){
                            tv_tag_2.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                }else {
                    XmlResourceParser xrp = getResources().getXml(R.drawable.flow_text_color);
                    try {
                        ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
                        if (csl != null){
                            tv_tag_2.setTextColor(csl);
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        xrp.close();
                    }
                }
                return view;
            }

            @Override
            public boolean setSelected(int position, DeviceDataChartResponse.DataBean s) {
                return true;
            }
        });
        tfl_other.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        // Replaces otherProbeSelectList with the new positions and redraws only the chart for
        // other units.
        tfl_other.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                String s = "onSelected " + selectPosSet.toString();
                otherProbeSelectList.clear();
                for (Integer i:
                        selectPosSet) {
                    otherProbeSelectList.add(i);
                }
                updateOtherChart();
            }
        });

        // Initial state: the today preset is highlighted and the fields cover today from 00:00 to
        // 23:59, which is the range the first query uses.
        btn_today.setSelected(true);
        btn_7_day.setSelected(false);
        btn_30_day.setSelected(false);
        boolean darkModeStatus = BaseActivity.getDarkModeStatus(ApplicationEx.getInstance());
        if(darkModeStatus){
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.white));
            btn_30_day.setTextColor(getResources().getColor(R.color.white));
        }else {
            btn_today.setTextColor(getResources().getColor(R.color.white));
            btn_7_day.setTextColor(getResources().getColor(R.color.black));
            btn_30_day.setTextColor(getResources().getColor(R.color.black));
        }
        Calendar calendar = Calendar.getInstance();
        String shownDayValue = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 00:00";
        String endDayValue = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN).format(calendar.getTime()) + " 23:59";
        mStartDateTime.setText(shownDayValue);
        mEndDateTime.setText(endDayValue);
        // isPrepared is set only after every view and listener exists, because initData may start
        // a query whose callbacks use them.
        isPrepared = true;
        initData();
        return view;
    }

    /**
     * Returns true only when DATE2 is strictly later than DATE1 under the given pattern; equal
     * times or a parse failure give false. For example, start 10:00:00 and end 10:00:59 give true.
     */
    public boolean compareDate(String DATE1, String DATE2, String timeType) {
        SimpleDateFormat sdf = new SimpleDateFormat(timeType);
        boolean can = false;
        try {
            Date dt1 = sdf.parse(DATE1);
            Date dt2 = sdf.parse(DATE2);
            if (dt2.getTime() > dt1.getTime()) {
                return can = true;
            } else {
                return can = false;
            }
        } catch (Exception exception) {
            String e = exception.getLocalizedMessage();
        }
        return can;
    }

    /**
     * Reads both fields, checks the length and order of the range, and only then calls
     * loadFlowHtml.
     */
    public void initQuery(){
        String startTime = mStartDateTime.getText().toString();
        String endTime = mEndDateTime.getText().toString();
        // If either field is empty, no query is sent.
        if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
            return;
        }
        try {
            // start holds the parsed end text and end holds the parsed start text, so start minus
            // end is the range length in the units DateUtils.stringToLong returns. A range longer
            // than query_time_max shows a toast and sends nothing.
            Long start = DateUtils.stringToLong(endTime, DEFAULT_SHOWN_PATTERN);
            Long end = DateUtils.stringToLong(startTime, DEFAULT_SHOWN_PATTERN);
            Long query_time_max = 2678400L;
            if(start - end > query_time_max){
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }else {
                // Seconds are added so the end covers its whole minute. A start and end both at
                // 08:00 become 08:00:00 and 08:00:59, which compareDate accepts, while an end
                // minute before the start minute is refused with the timeLimit toast.
                jsStartTime = startTime + ":00";
                jsendTime = endTime + ":59";
                String s = "endDayValue->" + jsStartTime + "----" + jsendTime;
                boolean isValidate = compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss");
                if (isValidate){
                    loadFlowHtml();
                }else {
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (ParseException e) {
            // A field whose text does not match DEFAULT_SHOWN_PATTERN ends the query here with
            // only a printed stack trace.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both flags are reset together with the view, so the next onCreateView counts as
        // unprepared and unloaded and queries again.
        isPrepared = false;
        mHasLoadedOnce = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Goes through the same guarded initData path as the end of onCreateView, so repeated calls
     * send no new query once a response has been accepted for this view.
     */
    @Override
    public void lazyLoad() {
        initData();
    }

    @Override
    public View initView() {
        return null;
    }

    /**
     * Sends the device, its type and the range as epoch seconds, shows a loading indicator around
     * the request, and on success replaces all chart data.
     */
    public void loadFlowHtml() {
        // paramsMap is a shared field, so it is cleared first to drop keys left from an earlier
        // request.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("deviceTypeId", String.valueOf(typeId));
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // Times are parsed in the device's default time zone, and the milliseconds are divided
            // by 1000 to give whole seconds. If the start fails to parse, neither time key is
            // added, since both puts sit in one try.
            paramsMap.put("startTime", String.valueOf(simpleDateFormat1.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(simpleDateFormat1.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        APIAction.getDeviceChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {


            @Override
            public void onRequestBefore() {
                // Each of the three later callbacks calls removeLoad, which pairs with this call.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // A non-zero code shows the server message and leaves the previous lists and
                // charts as they were.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Once the code check has passed, the same JSON is parsed again as the full chart
                // response.
                DeviceDataChartResponse bean = JsonUtils.fromJson(result, DeviceDataChartResponse.class);
                // Marked loaded before the lists are rebuilt, so initData does not repeat the
                // query even when the response holds no probes.
                mHasLoadedOnce = true;
                // The three shared lists are emptied together, so the rows, labels and probes
                // always come from one response.
                timeArray.clear();
                dataArray.clear();
                allDataList.clear();
                if(bean.getData().size() > 0){
                    allDataList.addAll(bean.getData());
                    // initProb needs only allDataList, so it runs before dataArray is rebuilt; the
                    // update methods read dataArray later in this callback.
                    initProb();
                    //只用第一个探头的监测时间作为横轴
                    int index = 0;
                    for (DeviceDataChartResponse.DataBean dataBean:
                            allDataList) {
                        List<String> dArray = new ArrayList<>();
                        // Every probe adds one row, even one with no readings, which keeps
                        // dataArray aligned with allDataList.
                        if(dataBean.getProbeDataList() != null && dataBean.getProbeDataList().size() > 0){
                            for(DeviceDataChartResponse.DataBean.ProbeDataListBean probeDataListBean: dataBean.getProbeDataList()){
                                dArray.add(probeDataListBean.getValue());
                                // Only the first probe's times become x-axis labels, so the other
                                // probes' values are plotted against them by position.
                                if(index == 0){
                                    String monitorTime = probeDataListBean.getMonitorTime();
                                    // The first 5 and last 3 characters are dropped; a time shaped
                                    // like yyyy-MM-dd HH:mm:ss becomes MM-dd HH:mm. When the text
                                    // has a bracketed part, the same trim is applied to the text
                                    // before the first "(" and the bracketed part is appended
                                    // again.
                                    if(monitorTime.contains("(")){
                                        String[] split = monitorTime.split("\\(");
                                        monitorTime = split[0].substring(5, split[0].length() - 3) + "(" + split[1];
                                    }else {
                                        monitorTime = monitorTime.substring(5, monitorTime.length() - 3);
                                    }

                                    timeArray.add(monitorTime);
                                }
                            }
                        }
                        index++;
                        dataArray.add(dArray);
                    }
                    // The scroll view is shown again before drawing, because an earlier empty
                    // response may have hidden it.
                    sv_chart.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);
                    updateTemChart();
                    updateHumChart();
                    updateOtherChart();

                }else {
                    // A response without probes hides the charts and shows the no-data text in
                    // their place.
                    sv_chart.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText(R.string.tv_no_data);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                // An HTTP 401 status leads to relogin; other errors only remove the loading
                // indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * isPrepared means the views are built; mHasLoadedOnce means a response with code 0 has
     * arrived for the current view.
     */
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    @Override
    public void initData() {
        // All three conditions must hold: the views exist, isVisible is set, and no response has
        // been accepted yet. This makes the query run at most until one load succeeds per view.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            initQuery();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same page name is ended here and started in onResume, so each resumed period is
        // reported as one page view.
        MobclickAgent.onPageEnd("数据图表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("数据图表");
    }
}
