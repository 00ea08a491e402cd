/*
 * Shows a stopped logger's recorded readings as a line chart, with min, average, max and MKT
 * summary text, alarm limit lines, and then saves a PNG snapshot of the chart. getInstance puts
 * the record in the arguments and onCreate reads it back. onCreateView then runs initView,
 * initData and initChartView in order; initChartView builds the datasets in generateAllDataLine
 * and adds limit lines through the four limit helpers. At the end a short thread posts a delayed
 * message, and the handler writes the chart bitmap to app storage and records its path in shared
 * preferences. The chart, dataList, loggerStopData and waitDialog fields are shared across these
 * steps.
 */
package com.torritro.f.ch.bleLogger.data.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ChartUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.dialog.CustomProgressDialog;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.base.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.components.YAxis;

public class GraphFragmentNew extends BaseFragment {

    /**
     * The message code the handler reacts to; SaveGraphImageThread posts the literal 100, so the
     * two must stay equal.
     */
    private static final int SAVE_GRAPH_IMAGE = 100;
    /**
     * Typeface loaded in initView and applied to every limit line label, so initView must run
     * before any limit helper.
     */
    private Typeface mTf;
    private LinearLayout ll_chart;
    private LineChart chart;
    private TextView tv_log_point;
    private TextView tv_logger_min, tv_logger_avg, tv_logger_max, tv_logger_mkt;
    private LoggerStopData loggerStopData;
    private String protocolVersion;
    /**
     * Readings parsed from the "dataDetails" preference; each item's list index becomes its x
     * value on the chart. It may be null when nothing is stored.
     */
    private List<DataDetail> dataList;
    /**
     * Progress dialog shown while the snapshot is pending; it is dismissed by the handler or by
     * onDestroyView, whichever comes first.
     */
    private CustomProgressDialog waitDialog;

    /**
     * The Handler is built without a Looper, so it binds to the thread creating the fragment and
     * handleMessage runs there. When the chart has a nonzero width, it saves the chart image and
     * stores its absolute path under "chart_path"; otherwise, or if saving fails, it stores an
     * empty string so readers can tell no image exists.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SAVE_GRAPH_IMAGE) {
                if (waitDialog != null) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
                // The message can arrive after the fragment is detached; without an activity there
                // are no preferences or storage to use.
                if (getActivity() == null) {
                    return;
                }

                SharedPreferences settings = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // A width of 0 means the chart has not been laid out yet, and a bitmap taken then
                // would be empty.
                if (chart != null && chart.getWidth() > 0) {
                    boolean fileSaveResult = saveToPath("chart_image", "/Chart");
                    if (fileSaveResult) {
                        // Rebuilds the same path that saveToPath writes, external files dir +
                        // "/Chart" + "/chart_image.png", so both must change together.
                        editor.putString("chart_path", getActivity().getExternalFilesDir(null).getAbsolutePath() + "/Chart" + "/" + "chart_image" + ".png");
                        editor.commit();
                    } else {
                        editor.putString("chart_path", "");
                        editor.commit();
                    }
                } else {
                    editor.putString("chart_path", "");
                    editor.commit();
                }
            }
        }
    };

    /**
     * Does no work itself: it only schedules the save message one second later, which gives the
     * chart time to be laid out before the handler captures it.
     */
    public class SaveGraphImageThread extends Thread {
        @Override
        public void run() {
            mHandler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    /**
     * 生成一个数据
     */
    private LineData generateAllDataLine() {

        // For a null or empty dataList the result is a LineData with no datasets, which the
        // getDataSetCount checks in initChartView rely on.
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        if (dataList != null) {
            if (dataList.size() > 0) {
                // Humidity devices get two datasets in a fixed order, temperature at index 0 on
                // the left axis and humidity at index 1 on the right axis; initChartView reads
                // them by those indices.
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                    ArrayList<Entry> yVals1 = new ArrayList<Entry>();
                    ArrayList<Entry> yVals2 = new ArrayList<Entry>();

                    float tempertature;
                    float humidity;
                    int error;
                    for (int i = 0; i < dataList.size(); i++) {
                        DataDetail data = dataList.get(i);
                        tempertature = (float) data.getTemperature();
                        humidity = (float) data.getHumidity();
                        error = data.getError();

                        // A reading with error > 0 keeps its x slot but gets a NaN y value, so x
                        // positions stay aligned with list indices. For example, an error at item
                        // 3 still yields Entry(3, NaN) in both lists.
                        if (error > 0) {
                            yVals1.add(new Entry(i, Float.NaN));
                            yVals2.add(new Entry(i, Float.NaN));
                        } else {
                            yVals1.add(new Entry(i, tempertature));
                            yVals2.add(new Entry(i, humidity));
                        }
                    }
                    // create a dataset and give it a type
                    String tempTitle = getString(R.string.logger_graph_temperature) + " " + loggerStopData.getUnit();
                    LineDataSet set1 = new LineDataSet(yVals1, tempTitle);

                    set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                    ChartUtil.setUpLineDataSet(set1, -360334);
                    dataSets.add(set1); // add the datasets

                    String humTitle = getString(R.string.prob_para_dap) + " " + getString(R.string.humidity_unit);
                    LineDataSet set2 = new LineDataSet(yVals2, humTitle);

                    set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
                    ChartUtil.setUpLineDataSet(set2, -12070329);
                    dataSets.add(set2); // add the datasets
                } else {
                    ArrayList<Entry> yVals1 = new ArrayList<Entry>();

                    float tempertature;
                    int error;
                    for (int i = 0; i < dataList.size(); i++) {
                        DataDetail data = dataList.get(i);
                        tempertature = (float) data.getTemperature();
                        error = data.getError();

                        if (error > 0) {
                            yVals1.add(new Entry(i, Float.NaN));
                        } else {
                            yVals1.add(new Entry(i, tempertature));
                        }
                    }
                    // create a dataset and give it a type
                    String tepTitle = getString(R.string.logger_graph_temperature) + " " + loggerStopData.getUnit();
                    LineDataSet set1 = new LineDataSet(yVals1, tepTitle);

                    set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                    ChartUtil.setUpLineDataSet(set1, -360334);
                    dataSets.add(set1); // add the datasets

                    // Despite the variable name this is the right axis; setting its text color to
                    // 0, fully transparent in Android's ARGB ints, hides its labels when there is
                    // no humidity series.
                    YAxis leftAxis = chart.getAxisRight();
                    leftAxis.setTextColor(0);
                }
            }
        }

        // create a data object with the datasets
        LineData data = new LineData(dataSets);

        return data;
    }

    /**
     * The only shown way to create the fragment with the argument that onCreate needs; creating it
     * otherwise leaves getArguments() null.
     */
    public static GraphFragmentNew getInstance(LoggerStopData loggerData) {
        GraphFragmentNew fragment = new GraphFragmentNew();
        Bundle args = new Bundle();
        args.putSerializable("loggerStopData", loggerData);
        fragment.setArguments(args);
        return fragment;
    }

    /***
     * 初始化图表
     */
    private void initChartView() {
        // The chart is set up before the datasets are built because generateAllDataLine may change
        // the right axis of the same chart.
        ChartUtil.setUpChartView(getActivity(), chart, loggerStopData.getUnit(), dataList, LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType()));
        LineData data = generateAllDataLine();

        // Alarm type is matched against localized strings, so it must have been stored with the
        // same language resources. A limit string containing "--" means that limit is not set and
        // is skipped.
        if (loggerStopData.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
            String highTempH3Limit = loggerStopData.getHigh3TempLimit();
            String highTempH2Limit = loggerStopData.getHigh2TempLimit();
            String highTempH1Limit = loggerStopData.getHigh1TempLimit();
            String lowTempL1Limit = loggerStopData.getLow1TempLimit();
            String lowTempL2Limit = loggerStopData.getLow2TempLimit();
            // 温度报警上限
            if (!highTempH3Limit.contains("--")) {
                double hTemp3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(highTempH3Limit, loggerStopData.getUnit());
                setUpLimit((float) hTemp3, "", data, chart);
            }

            if (!highTempH2Limit.contains("--")) {
                double hTemp2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(highTempH2Limit, loggerStopData.getUnit());
                setUpLimit((float) hTemp2, "", data, chart);
            }

            if (!highTempH1Limit.contains("--")) {
                double hTemp1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(highTempH1Limit, loggerStopData.getUnit());
                setUpLimit((float) hTemp1, "", data, chart);
            }

            // 设置温度下限
            if (!lowTempL1Limit.contains("--")) {
                double lTemp1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(lowTempL1Limit, loggerStopData.getUnit());
                setLowLimit((float) lTemp1, "", data, chart);
            }

            if (!lowTempL2Limit.contains("--")) {
                double lTemp2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(lowTempL2Limit, loggerStopData.getUnit());
                setLowLimit((float) lTemp2, "", data, chart);
            }
        } else if (loggerStopData.getAlarmType().equals(getString(R.string.logger_single_alarm))) {
            String highTempH1Limit = loggerStopData.getHigh1TempLimit();
            String lowTempL1Limit = loggerStopData.getLow1TempLimit();

            // 温度报警上限
            if (!highTempH1Limit.contains("--")) {
                double hTemp1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(highTempH1Limit, loggerStopData.getUnit());
                setUpLimit((float) hTemp1, "", data, chart);
            }

            // 设置温度下限
            if (!lowTempL1Limit.contains("--")) {
                double lTemp1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(lowTempL1Limit, loggerStopData.getUnit());
                setLowLimit((float) lTemp1, "", data, chart);
            }

        } else if (data.getDataSetCount() > 0) {
            AxisBase leftAxis = chart.getAxisLeft();
            float max = data.getDataSetByIndex(0).getYMax();
            float min = data.getDataSetByIndex(0).getYMin();
            float topLimit = max + 10;
            float bottomLimit = min - 10;
            leftAxis.setAxisMaximum(topLimit);
            leftAxis.setAxisMinimum(bottomLimit);
        }

        if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
            // Humidity gets the same ±10 padding from dataset 1 when no alarm type matches.
            // Otherwise only the H1 and L1 humidity limits are drawn, parsed with the "%RH" unit.
            if (!(loggerStopData.getAlarmType().equals(getString(R.string.logger_multiple_alarm)) || loggerStopData.getAlarmType().equals(getString(R.string.logger_single_alarm)))) {
                if (data.getDataSetCount() > 1) {
                    AxisBase rightAxis = chart.getAxisRight();
                    float max_hum = data.getDataSetByIndex(1).getYMax();
                    float min_hum = data.getDataSetByIndex(1).getYMin();
                    float top_limit_hum = max_hum + 10;
                    float bottom_limit_hum = min_hum - 10;
                    rightAxis.setAxisMaximum(top_limit_hum);
                    rightAxis.setAxisMinimum(bottom_limit_hum);
                }
            } else {
                String highHumH1Limit = loggerStopData.getHigh1HumLimit();
                String lowHumL1Limit = loggerStopData.getLow1HumLimit();
                if (!highHumH1Limit.contains("--")) {
                    double hHum1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(highHumH1Limit, "%RH");
                    setHumUpLimit((float) hHum1, "", data, chart);
                }

                // 设置湿度下限
                if (!lowHumL1Limit.contains("--")) {
                    double lHum1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(lowHumL1Limit, "%RH");
                    setHumLowLimit((float) lHum1, "", data, chart);
                }
            }
        }
        // Data is attached only after all axis bounds and limit lines are set.
        ChartUtil.setUpChartData(chart, data);

        // The dialog stays up until the delayed save message is handled, and it cannot be
        // dismissed by touching outside it.
        waitDialog = CustomProgressDialog.createDialog(getActivity());
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
        new SaveGraphImageThread().start();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        String points = String.valueOf(loggerStopData.getLoggerCount());
        // Shows the point count from the stop record, not the size of dataList.
        tv_log_point.setText("(" + points + getString(R.string.logger_graph_data_points) + ")");
        if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
            // For humidity devices each summary box shows temperature on the first line and
            // humidity on the second.
            tv_logger_min.setText(loggerStopData.getMinTemp() + "\n" + loggerStopData.getMinHum());
            tv_logger_avg.setText(loggerStopData.getAvgTemp() + "\n" + loggerStopData.getAvgHum());
            tv_logger_max.setText(loggerStopData.getMaxTemp() + "\n" + loggerStopData.getMaxHum());
        } else {
            tv_logger_min.setText(loggerStopData.getMinTemp());
            tv_logger_avg.setText(loggerStopData.getAvgTemp());
            tv_logger_max.setText(loggerStopData.getMaxTemp());
        }

        tv_logger_mkt.setText(loggerStopData.getMktTemp());

        String dataDetails = PreferenceUtils.getPrefString(getActivity(), "dataDetails", "");
        Gson gson = new Gson();
        dataList = new ArrayList<DataDetail>();
        // Gson returns null for an empty string, so with nothing stored dataList becomes null and
        // the chart is built with no datasets.
        dataList = gson.fromJson(dataDetails, new TypeToken<List<DataDetail>>() {
        }.getType());

        initChartView();
    }

    /**
     * Every view lookup must finish before initData, since it writes to these TextViews and to the
     * chart.
     */
    private void initView(View view) {
        mTf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        ll_chart = view.findViewById(R.id.ll_chart);
        chart = view.findViewById(R.id.chart);
        tv_log_point = view.findViewById(R.id.tv_log_point);
        tv_logger_min = view.findViewById(R.id.tv_logger_min);
        tv_logger_avg = view.findViewById(R.id.tv_logger_avg);
        tv_logger_max = view.findViewById(R.id.tv_logger_max);
        tv_logger_mkt = view.findViewById(R.id.tv_logger_mkt);

        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the record that getInstance stored; it fails if the fragment was created without
        // those arguments.
        loggerStopData = (LoggerStopData) getArguments().getSerializable("loggerStopData");
        protocolVersion = loggerStopData.getProtocolVersion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, and all chart setup runs at once inside initView, before the
        // view is returned.
        View view = inflater.inflate(R.layout.fragment_logger_graph_new, null);
        initView(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name so the analytics library can
        // time the visit.
        MobclickAgent.onPageEnd("蓝牙记录仪-数据图表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("蓝牙记录仪-数据图表");
    }

    @Override
    public void onDestroyView() {
        // Drops a pending save so the handler does not capture a chart whose view is gone, and
        // closes the dialog so it is not left attached to a destroyed view.
        mHandler.removeMessages(SAVE_GRAPH_IMAGE);
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Writes the chart bitmap to <external files dir><savePath>/<fileName>.png, creating the
     * folder if needed. It returns false when external storage is unavailable or when opening,
     * compressing or closing the file throws. Android ignores the quality value for PNG output.
     */
    public boolean saveToPath(String fileName, String savePath) {
        Bitmap b = chart.getChartBitmap();
        File sdCardDir = getActivity().getExternalFilesDir(null);
        if (sdCardDir != null) {
            File path = new File(sdCardDir.getPath() + savePath);
            if (!path.exists()) {
                path.mkdirs();
            }
            FileOutputStream fos;

            try {
                fos = new FileOutputStream(path.getAbsolutePath()
                        + "/" + fileName + ".png");
                b.compress(Bitmap.CompressFormat.PNG, 40, fos);
                fos.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 湿度下限
     */
    public void setHumLowLimit(float limit, String label, LineData data, LineChart chart) {
        // Works on the right axis and compares with the lowest y among right-axis datasets only.
        AxisBase leftAxis = chart.getAxisRight();
        float min = data.getYMin(YAxis.AxisDependency.RIGHT);
        LimitLine ll1 = new LimitLine(limit, label);
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(20f, 15f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll1.setLineColor(this.getResources().getColor(R.color.mediumblue));
        ll1.setTextSize(6f);
        ll1.setTypeface(mTf);
        leftAxis.addLimitLine(ll1);
        // The bottom is 10 below whichever is lower, the data or the limit. For example, data min
        // 35 and limit 30 give 20, and data min 25 with limit 30 give 15.
        float bottomLimit;
        if (min < limit) {
            bottomLimit = min - 10;
        } else {
            bottomLimit = limit - 10;
        }
        leftAxis.setAxisMinimum(bottomLimit);
    }

    /**
     * 湿度上限
     */
    public void setHumUpLimit(float limit, String label, LineData data, LineChart chart) {
        AxisBase leftAxis = chart.getAxisRight();
        // Unlike the lower helper, this compares with the highest y across every dataset in data,
        // temperature included.
        float max = data.getYMax();
        LimitLine ll1 = new LimitLine(limit, label);
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(20f, 15f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.setLineColor(this.getResources().getColor(R.color.red));
        ll1.setTextSize(6f);
        ll1.setTypeface(mTf);
        leftAxis.addLimitLine(ll1);
        float topLimit;
        // Top is 10 above the larger of that max and the limit, so the dashed line and the data
        // both stay visible.
        if (max > limit) {
            topLimit = max + 10;
        } else {
            topLimit = limit + 10;
        }
        leftAxis.setAxisMaximum(topLimit);
    }

    public void setLowLimit(float limit, String label, LineData data, LineChart chart) {
        AxisBase leftAxis = chart.getAxisLeft();
        // Takes the lowest y across all datasets in data, so on humidity devices the humidity
        // series also counts.
        float min = data.getYMin();
        LimitLine ll1 = new LimitLine(limit, label);
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(20f, 15f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll1.setLineColor(this.getResources().getColor(R.color.mediumblue));
        ll1.setTextSize(6f);
        ll1.setTypeface(mTf);
        leftAxis.addLimitLine(ll1);
        float bottomLimit;
        // For example, data min 5 with limit 2 gives a bottom of -8; a second call with limit -10
        // then gives -20, replacing the first value.
        if (min < limit) {
            bottomLimit = min - 10;
        } else {
            bottomLimit = limit - 10;
        }
        leftAxis.setAxisMinimum(bottomLimit);
    }

    /**
     * Draws an upper temperature limit line on the left axis. With several upper limits, each call
     * sets the bound again from the highest limit line on the axis.
     */
    public void setUpLimit(float limit, String label, LineData data, LineChart chart) {
        AxisBase leftAxis = chart.getAxisLeft();
        float max = data.getYMax(YAxis.AxisDependency.LEFT);
        LimitLine ll1 = new LimitLine(limit, label);
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(20f, 15f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.setLineColor(this.getResources().getColor(R.color.red));
        ll1.setTextSize(6f);
        ll1.setTypeface(mTf);
        leftAxis.addLimitLine(ll1);
        float topLimit;
        // The scan includes the line just added and any lower-limit lines already on the left
        // axis. For example, with H3 = 40 and H2 = 30 and data max 35, both calls end with a top
        // of 50.
        float highest = limit;
        for (LimitLine line : leftAxis.getLimitLines()) {
            highest = Math.max(highest, line.getLimit());
        }
        if (max > highest) {
            topLimit = max + 10;
        } else {
            topLimit = highest + 10;
        }
        leftAxis.setAxisMaximum(topLimit);
    }
}
