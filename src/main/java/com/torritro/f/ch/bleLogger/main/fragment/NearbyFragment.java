/*
 * Scans for Bluetooth LE loggers and lists them under four work-status tabs plus an alarm filter.
 * It runs a request-and-reply protocol that reads a logger's 256-byte configuration, its 368-byte
 * statistics block and its stored records in chunks. Notifications enter through
 * onCharacteristicChanged, must pass the readConfig, readStatistics or readData gate, and are
 * posted as messages that handleCallBack buffers before sending the next request until the block
 * is complete. A single read ends on a chart screen. A multi read or stop walks selectList one
 * logger at a time through server sync, an optional stop, a chart snapshot, PDF export and upload,
 * while flags such as activeStop, activeConnect and stopSuccess decide whether a disconnect is
 * retried.
 */
package com.torritro.f.ch.bleLogger.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.base.BLEDataParse;
import com.torritro.f.ch.ui.BaseBluetoothFragment;
import com.torritro.f.ch.bleLogger.config.model.SetConfigResponse;
import com.torritro.f.ch.bleLogger.data.activity.DataChartActivityNew;
import com.torritro.f.ch.bleLogger.data.model.DataDetail;
import com.torritro.f.ch.bleLogger.mail.SendMailUtil;
import com.torritro.f.ch.bleLogger.main.activity.SetConfigActivityNew;
import com.torritro.f.ch.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.torritro.f.ch.bleLogger.main.model.LoggerDevice;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.utils.ActivityUtil;
import com.torritro.f.ch.bleLogger.utils.ChartUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigSerialUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStartDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStatusUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigUnitUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.ExportPDFUtil;
import com.torritro.f.ch.bleLogger.utils.MarkEventUtil;
import com.torritro.f.ch.bleLogger.utils.ParseScanRecordUtil;
import com.torritro.f.ch.bleLogger.utils.ScreenUtil;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.view.activity.MipcaActivityCapture;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.ActionPopup;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import unnamed.BackPressHelper;
import unnamed.BackPressListener;
import unnamed.BleConnectionCallback;
import unnamed.BleManager;
import unnamed.BleScanCallback;
import unnamed.BleStateChecker;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.ConnectionListener;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.DpUtils;
import pub.devrel.easypermissions.EasyPermissions;
import com.afollestad.materialdialogs.GravityEnum;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.MessageCallback;
import unnamed.PopupUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.github.mikephil.charting.components.YAxis;

/**
 * One object serves as the list item listener, the permission callback target, the message handler
 * callback, the scan and connection listener, the pull-to-refresh listener and the back-press
 * interceptor, so every event path below shares the same fields.
 */
public class NearbyFragment extends BaseBluetoothFragment implements
        LoggerDeviceAdapter.OnShowItemClickListener, EasyPermissions.PermissionCallbacks,
        MessageCallback, BleScanCallback, BleConnectionCallback,
        ConnectionListener, SwipeRefreshLayout.OnRefreshListener, BackPressListener {
    public final String LOG_TAG = getClass().getSimpleName();

    /**
     * Cached root view: onCreateView inflates it only once and later reuses the same instance
     * after detaching it from its old parent.
     */
    private View view;
    private LoggerDeviceAdapter loggerDeviceAdapter;
    /**
     * dataListAll holds every accepted scan result keyed by MAC. dataListRecord, dataListStop and
     * dataListInactive are per-tab subsets rebuilt on each MESSAGE_UPDATE_UI. dataList is the tab
     * subset after the alarm filter, and it is the list the adapter was built with and the one
     * item positions index into.
     */
    private List<LoggerDevice> dataList, dataListAll, dataListRecord, dataListStop, dataListInactive;
    /**
     * Devices checked in multi-select mode. Their order is also the order in which a batch read or
     * batch stop visits them, through selectIndex.
     */
    private List<LoggerDevice> selectList;
    private ListView listView;
    /**
     * isShow is true while multi-select checkboxes are shown. multi marks the current read as part
     * of a batch, and multiStop additionally asks to stop each logger after its data is synced.
     */
    private boolean isShow, multi = false, multiStop = false;
    private LinearLayout lay, mTab;
    /**
     * Index of the highlighted tab. It stays -1 until the first selected() call, which makes the
     * first selected(0) go through.
     */
    private int currentSelection = -1;
    private NavigationBar mNav;
    private TextView tv_empty;
    private RelativeLayout rl_nearby;
    private SwipeRefreshLayout swipe_container;
    private static final int REQUEST_CODE_QRCODE = 1;
    /**
     * Byte buffers that collect the payload of successive reply packets until the configuration
     * (256 bytes), the statistics (368 bytes) or the record data (loggerCount × oneDataLength
     * bytes) is complete.
     */
    private List<Byte> tempConfigArray, tempStatisticsArray, tempDataArray;
    private LineChart tem_chart_full;
    private LinearLayout ll_temp_full;
    private Typeface mTf;
    /**
     * The sizes match the completion thresholds in handleCallBack: the copy loops read exactly 256
     * and 368 bytes from the buffers, so any extra buffered bytes are ignored.
     */
    private byte[] readConfigData = new byte[256];
    private byte[] readStatisticsData = new byte[368];
    /**
     * syncDialog covers the server login, registration and upload calls. waitDialog covers record
     * parsing and PDF export, and is dismissed by PARSE_DATA_OK, EXPORT_PDF_OK or EXPORT_PDF_FAIL.
     */
    private ProgressDialog syncDialog, waitDialog;
    private List<DataDetail> dataDetails;
    private ActionPopup popWindow;
    private File temBitmap, file;
    /**
     * alarmType is the title-popup filter index (0 all, 1 high alarm, 2 low alarm). reConnect
     * counts automatic reconnect attempts and is reset on a successful connect or when the
     * attempts give up.
     */
    private int alarmType, reConnect = 0;
    /**
     * Progress dialog shown while a connection is being set up. It is dismissed by
     * DEVICE_CONNECTED, DEVICE_SERVICES_DISCOVERED, a failed reconnect, or back press.
     */
    private ProgressDialog connectDialog;
    /**
     * Progress dialog shared by the configuration, statistics and record reads. Each stage
     * retitles it and resets its maximum (256, 368, then loggerCount).
     */
    private MaterialDialog readingDataDialog;
    /**
     * Background thread that runs readDataOK. Every cancel button interrupts it when it exists.
     */
    private MyThread myThread;
    private String mPath, fileName;
    /**
     * activeStop marks a disconnect the app asked for (cancel, failed write, stop), so
     * DEVICE_DISCONNECTED does not retry. stopSuccess lets the disconnect after a successful stop
     * skip the state reset. activeConnect marks a connect the app started, which may be retried.
     */
    private boolean activeStop = false, stopSuccess = false, activeConnect = false;
    /**
     * The read flags gate which incoming packets onCharacteristicChanged accepts. stopDevice makes
     * the next DEVICE_SERVICES_DISCOVERED send the stop command instead of starting a
     * configuration read.
     */
    private boolean readConfig = false, readStatistics = false, readData = false, stopDevice = false;
    /**
     * The logger currently being read. It is rebuilt from the scan entry before each read, filled
     * by parseConfigData and parseStatisticsData, and its MAC is set only when the statistics read
     * starts.
     */
    private LoggerStopData loggerStopData;
    /**
     * selectIndex is the position in selectList of the logger a batch is working on. headByte is
     * the number of 0x55 bytes placed before each read request frame.
     */
    private int selectIndex, headByte = 8;

    /**
     * Message codes posted to mHandler. Each one has a case in handleCallBack, which is where the
     * BLE, thread and network results are acted on.
     */
    private static final int MESSAGE_UPDATE_UI = 200;
    private static final int DEVICE_CONNECTED = 201;
    private static final int DEVICE_DISCONNECTED = 202;
    private static final int RECEIVE_READ_CONFIG_DATA = 203;
    private static final int RECEIVE_READ_STATISTICS_DATA = 204;
    private static final int RECEIVE_READ_DATA = 205;
    private static final int PARSE_DATA_OK = 206;
    private static final int RECEIVE_STOP_DATA = 207;
    private static final int EXPORT_PDF_OK = 208;
    private static final int EXPORT_PDF_FAIL = 209;
    private static final int DEVICE_SERVICES_DISCOVERED = 210;
    private static final int MESSAGE_RESCAN = 211;
    private static final int SCREEN_TEM_BITMAP = 212;
    /**
     * Bundle key under which onCharacteristicChanged passes the raw notification bytes to
     * handleCallBack.
     */
    private static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";

    /**
     * dataLength is the number of records asked for per data request, and oneDataLength is the
     * number of bytes per record. Both defaults are replaced in readStatisticsOK by 60/4 or 30/8
     * before a batch record read.
     */
    private int dataLength = 70;
    private int oneDataLength = 4;

    /**
     * Plain factory: the fragment keeps no arguments, and all of its state is built in
     * onCreateView and initView.
     */
    public static NearbyFragment getInstance() {
        return new NearbyFragment();
    }

    /**
     * EasyPermissions calls this method again by itself once the permissions of request code 10
     * are granted, so a grant leads straight on to the location-service check.
     */
    @AfterPermissionGranted(10)
    private void checkCustomPermissions() {
        // Android 12 and later also need the Bluetooth scan and connect permissions.
        String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}
                : new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        // With every permission granted, API 23 and above also checks that location services are
        // on, and opens the settings prompt in openLocation when they are off.
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // Have permission, do the thing!
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!BleStateChecker.isLocationEnabled(getActivity())) {
                    openLocation();
                }
            }
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.logger_location_permission),
                    10,
                    perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only a toast is shown here; the follow-up work comes from the @AfterPermissionGranted
        // re-run of checkCustomPermissions.
        Toast.makeText(getActivity(), R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(getActivity(), R.string.logger_location_denied, Toast.LENGTH_SHORT).show();
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale(getString(R.string.label_rationale_ask_again))
                    .build()
                    .show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once. On later calls the cached view is detached from its previous
        // parent, because Android throws an IllegalStateException when a view that still has a
        // parent is added again.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_logger_nearby, null);
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        // initView runs on every call, so the lists and adapter are rebuilt and a scan is started
        // again. If currentSelection is already 0, selected(0) returns at once and the new empty
        // list stays empty until the next scan result posts MESSAGE_UPDATE_UI.
        initView(view);
        selected(0);
        return view;
    }

    /**
     * Builds the full-screen temperature chart used for the PDF snapshot in a batch run, from
     * dataDetails (filled by readDataOK) and the high1/low1 limit strings that parseConfigData
     * stored.
     */
    private void initChartView() {
        String tempLowLimit = loggerStopData.getLow1TempLimit();
        String tempHighLimit = loggerStopData.getHigh1TempLimit();
        // A limit string containing "--" means no limit and becomes the -300/300 sentinel, which
        // setUpLimits treats as "draw no line"; any other string is parsed with the logger's unit.
        float low1Temp = tempLowLimit.contains("--") ? -300f : (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempLowLimit, loggerStopData.getUnit());
        float high1Temp = tempHighLimit.contains("--") ? 300f : (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempHighLimit, loggerStopData.getUnit());
        // The chart view is set up before the data is built, so axis settings from ChartUtil are
        // already in place when setUpLimits overrides the left-axis range.
        ChartUtil.setUpChartView(getActivity(), tem_chart_full, loggerStopData.getUnit(), dataDetails, false);
        // create a data object with the data sets
        LineData mLineData = generateTemDataLine();
        setUpLimits(high1Temp, low1Temp, getString(R.string.logger_graph_high_temp_limit), getString(R.string.logger_graph_low_temp_limit), mLineData, tem_chart_full);
        // set data
        ChartUtil.setUpChartData(tem_chart_full, mLineData);
    }

    /**
     * Draws the high and low limit lines on the left axis and widens the axis range to 10 beyond
     * whichever is further out, the data or the limit. Example: highLimit 8 with data max 12 gives
     * axis max 22, while data max 5 gives 18. With lowLimit -20 and data min -15 the axis min is
     * -30. Sentinels of 300 or -300 skip the line and pad the data extreme by 10.
     */
    public void setUpLimits(float highLimit, float lowLimit, String highLabel, String lowLabel, LineData mLineData, LineChart mChart) {
        YAxis leftAxis = mChart.getAxisLeft();
        // Old limit lines are cleared first, so charting again on the same chart does not pile up
        // lines from the previous logger.
        leftAxis.removeAllLimitLines();
        //Calculate max and min data
        float maxTempData = mLineData.getYMax();
        float minTempData = mLineData.getYMin();
        // Only limits strictly below 300 get a line, which matches the 300 sentinel that
        // initChartView uses for "--".
        if (highLimit < 300) {
            LimitLine highLimitLine = new LimitLine(highLimit, highLabel);
            highLimitLine.setLineWidth(2.5f);
            highLimitLine.enableDashedLine(10f, 0f, 0f);
            highLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            highLimitLine.setLineColor(getResources().getColor(R.color.red));
            highLimitLine.setTextSize(6f);
            highLimitLine.setTypeface(mTf);
            leftAxis.addLimitLine(highLimitLine);
            // The axis top is the larger of the data max and the limit, plus 10, so both the line
            // and its RIGHT_TOP label stay inside the plot.
            float max = maxTempData > highLimit ? maxTempData + 10 : highLimit + 10;
            leftAxis.setAxisMaximum(max);
        } else {
            leftAxis.setAxisMaximum(maxTempData + 10);
        }
        // Only limits strictly above -300 get a line, which matches the -300 sentinel used for a
        // missing low limit.
        if (lowLimit > -300) {
            // add limit lines
            LimitLine lowLimitLine = new LimitLine(lowLimit, lowLabel);
            lowLimitLine.setLineWidth(2.5f);
            lowLimitLine.enableDashedLine(10f, 0f, 0f);
            lowLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            lowLimitLine.setLineColor(getResources().getColor(R.color.mediumblue));
            lowLimitLine.setTextSize(6f);
            lowLimitLine.setTypeface(mTf);
            leftAxis.addLimitLine(lowLimitLine);
            // The axis bottom is the smaller of the data min and the limit, minus 10, so both the
            // line and its RIGHT_BOTTOM label stay visible.
            float min = minTempData < lowLimit ? minTempData - 10 : lowLimit - 10;
            leftAxis.setAxisMinimum(min);
        } else {
            leftAxis.setAxisMinimum(minTempData - 10);
        }
    }

    /**
     * Builds one temperature dataset whose x value is the record index in dataDetails. Readings of
     * -100, -101 or 300 are replaced by the last plotted value, and such readings before any valid
     * one are dropped. Example: readings [-100, 5, 300, 6] give points (1,5), (2,5), (3,6).
     */
    private LineData generateTemDataLine() {
        ArrayList<Entry> yVals = new ArrayList<>();
        for (int i = 0; i < dataDetails.size(); i++) {
            float val = (float) dataDetails.get(i).getTemperature();
            if (val == -100f || val == -101f || val == 300f) {
                // invalid reading: repeat the last valid value
                if (!yVals.isEmpty()) {
                    float val1 = yVals.get(yVals.size() - 1).getY();
                    yVals.add(new Entry(i, val1));
                }
            } else {
                yVals.add(new Entry(i, val));
            }
        }
        // create a dataset and give it a type
        String label = getString(R.string.logger_graph_temperature) + " " + loggerStopData.getUnit();
        LineDataSet set = new LineDataSet(yVals, label);
        ChartUtil.setupLineDataSet(set);
        List<ILineDataSet> list = new ArrayList<>();
        list.add(set);
        // create a data object with the data sets
        LineData data = new LineData(list);
        return data;
    }

    /**
     * Builds the humidity dataset the same way as the temperature one, but every record is plotted
     * as it is, with no sentinel replacement.
     */
    private LineData generateHumDataLine() {
        ArrayList<Entry> yVals = new ArrayList<>();
        for (int i = 0; i < dataDetails.size(); i++) {
            float val = (float) dataDetails.get(i).getHumidity();
            yVals.add(new Entry(i, val));
        }
        // create a dataset and give it a type
        String label = "Humidity " + getString(R.string.humidity_unit);
        LineDataSet set = new LineDataSet(yVals, label);
        ChartUtil.setupLineDataSet(set);
        List<ILineDataSet> list = new ArrayList<>();
        list.add(set);
        // create a data object with the data sets
        LineData data = new LineData(list);
        return data;
    }

    /**
     * Wires the tabs, the navigation bar, the list and the multi-select handlers, creates fresh
     * lists and adapter, and finally asks for Bluetooth or starts scanning. It runs again each
     * time onCreateView is called.
     */
    private void initView(View v) {
        mTab = (LinearLayout) v.findViewById(R.id.tab);
        for (int i = 0; i < mTab.getChildCount(); i++) {
            // The loop index is copied into a final local so each tab's listener keeps its own
            // position.
            final int position = i;
            mTab.getChildAt(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected(position);
                }
            });
        }
        mNav = (NavigationBar) v.findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_nearby));
        mNav.setBtnLeft(R.mipmap.ic_menu);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is looked up from the window's root view, so the menu button does
                // nothing when the host layout has no drawer_layout.
                DrawerLayout drawer = (DrawerLayout) view.getRootView().findViewById(R.id.drawer_layout);
                if (null != drawer) {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
        mNav.setBtnRightLeft(R.drawable.ic_scaner);
        mNav.setRightLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开二维码扫描界面
                Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                // The scanned serial comes back in onActivityResult under REQUEST_CODE_QRCODE, and
                // is matched against the serials in dataListAll.
                startActivityForResult(intent, REQUEST_CODE_QRCODE);
            }
        });
        mNav.setBtnRight(R.drawable.ic_refresh);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner is turned off again by the next MESSAGE_UPDATE_UI or MESSAGE_RESCAN,
                // or when Bluetooth or location is refused.
                swipe_container.setRefreshing(true);
                startScan();
            }
        });
        mNav.setTitleRightImage(R.mipmap.ic_down_sanjiao);
        mNav.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order of these items defines alarmType: 0 all devices, 1 high-alarm devices,
                // 2 low-alarm devices, which is the filter upDateList applies.
                final String[] listItems = new String[]{getString(R.string.logger_all_device),
                        getString(R.string.logger_alarm_high_device), getString(R.string.logger_alarm_low_device)};
                List<String> broadInfo = new ArrayList<>();
                Collections.addAll(broadInfo, listItems);
                ArrayAdapter aa = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item_pop, broadInfo);
                popWindow = PopupUtil.createListPopup(getActivity(), DpUtils.dp2px(getActivity(), 180), DpUtils.dp2px(getActivity(), 200),
                        aa, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View parent, int position, long l) {
                                mNav.setTitleString(listItems[position]);
                                popWindow.dismiss();
                                // Changing the filter only stores the index; the list is
                                // re-filtered on the next MESSAGE_UPDATE_UI, which scanning posts
                                // often.
                                alarmType = position;
                            }
                        });
                popWindow.setVerticalGravity(3);
                popWindow.setHorizontalGravity(1);
                popWindow.showAtAnchorView(view);
            }
        });
        // Typeface used for the limit-line labels in setUpLimits.
        mTf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        ll_temp_full = (LinearLayout) v.findViewById(R.id.ll_temp_full);
        tem_chart_full = (LineChart) v.findViewById(R.id.tem_chart_full);
        rl_nearby = (RelativeLayout) v.findViewById(R.id.rl_nearby);

        swipe_container = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        // A pull on the list calls onRefresh, which runs startScan and so clears the lists first.
        swipe_container.setOnRefreshListener(this);

        listView = (ListView) v.findViewById(R.id.lv_stop);
        tv_empty = (TextView) v.findViewById(R.id.tv_empty);
        lay = (LinearLayout) v.findViewById(R.id.lay);
        tempConfigArray = new ArrayList<>();
        tempStatisticsArray = new ArrayList<>();
        tempDataArray = new ArrayList<>();

        dataListAll = new ArrayList<>();
        dataListRecord = new ArrayList<>();
        dataListStop = new ArrayList<>();
        dataListInactive = new ArrayList<>();
        dataList = new ArrayList<>();
        selectList = new ArrayList<>();
        dataDetails = new ArrayList<>();
        // upDateList refills this same dataList object in place before calling
        // notifyDataSetChanged, so the list must not be replaced by a new instance.
        loggerDeviceAdapter = new LoggerDeviceAdapter(dataList, getActivity());
        listView.setAdapter(loggerDeviceAdapter);
        loggerDeviceAdapter.setOnShowItemClickListener(this);
        // a long press starts multi-select (left again by back or the operate bar's back)
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press enters multi-select. Every known device shows a checkbox, long
                // click is disabled while the mode is on, and the operation bar appears with
                // buttons chosen by the current tab.
                isShow = true;
                for (LoggerDevice bean : dataListAll) {
                    bean.setShow(true);
                }
                listView.setLongClickable(false);
                showOpervate();
                loggerDeviceAdapter.notifyDataSetChanged();
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The position indexes dataList, the filtered list the adapter shows, not
                // dataListAll.
                final LoggerDevice bean = dataList.get(position);
                // In multi-select a tap only flips the check, and onShowItemClick keeps selectList
                // in step with it.
                if (isShow) {
                    if (bean.isChecked()) {
                        bean.setChecked(false);
                    } else {
                        bean.setChecked(true);
                    }
                    onShowItemClick(bean);
                    loggerDeviceAdapter.notifyDataSetChanged();
                } else {
                    // A single tap clears the batch flags, so the later PARSE_DATA_OK takes the
                    // single-read path to the chart screen.
                    multi = false;
                    multiStop = false;
                    activeStop = false;
                    int workStatus = bean.getWorkStatus();
                    // Status 7 or 8 starts a read at once. Statuses 3 to 6 and 9 open a
                    // read/configure menu, and any other status is rejected with a toast.
                    if (workStatus == 7 || workStatus == 8) {
                        List<String> deviceAddresses = new ArrayList<>();
                        // The logger counts as connected only if its MAC is in BleManager's list
                        // of connected addresses; a null list means not connected.
                        deviceAddresses = BleManager.getConnectedAddresses();
                        boolean isConnected = deviceAddresses != null && deviceAddresses.contains(bean.getMac());
                        // Fresh per-read record seeded from the scan entry. When the scan flagged
                        // an error, both current readings show as "Error" instead of a value with
                        // its unit.
                        loggerStopData = new LoggerStopData();
                        loggerStopData.setLoggerName(bean.getName());
                        loggerStopData.setLoggerType(bean.getType());
                        loggerStopData.setNewModule(bean.isNewModule());
                        loggerStopData.setNewPCB(bean.isNewPCB());
                        loggerStopData.setWorkStatus(workStatus);
                        if (bean.isError()) {
                            loggerStopData.setCurrentTemp("Error");
                            loggerStopData.setCurrentHum("Error");
                        } else {
                            loggerStopData.setCurrentTemp(bean.getTemperature() + bean.getUnit());
                            loggerStopData.setCurrentHum(bean.getHumidity() + "%RH");
                        }
                        loggerStopData.setBattery(bean.getBattery());
                        // Already connected: the configuration read starts now. Otherwise the
                        // connection is opened, and DEVICE_SERVICES_DISCOVERED starts the same
                        // read once notifications are enabled.
                        if (isConnected) {
                            // Any dialog left from an earlier read is closed before the field is
                            // pointed at the new one.
                            if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                readingDataDialog.dismiss();
                            }
                            // The buffers are emptied so bytes from an interrupted earlier read
                            // are not mixed into this one.
                            tempConfigArray.clear();
                            tempStatisticsArray.clear();
                            tempDataArray.clear();
                            //读设备参数
                            readingDataDialog = new MaterialDialog.Builder(getActivity())
                                    .title(R.string.dialog_logger_title_read_config)
                                    .content(R.string.dialog_logger_content_read_config)
                                    .progress(false, 256, true)
                                    .cancelable(false)
                                    .negativeText(R.string.label_cancel)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        // Cancel marks the disconnect as deliberate (activeStop)
                                        // so DEVICE_DISCONNECTED does not reconnect, clears all
                                        // buffers, and interrupts a parse thread that may still be
                                        // running.
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.cancel();
                                            if (connectDialog != null) {
                                                connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                connectDialog.show();
                                            }
                                            BleManager.disconnect(bean.getMac());
                                            activeStop = true;
                                            tempConfigArray.clear();
                                            tempStatisticsArray.clear();
                                            tempDataArray.clear();
                                            if (myThread != null) {
                                                myThread.interrupt();
                                            }
                                        }
                                    })
                                    .show();
                            if (bean.isNewModule()) {
                                headByte = 8;
                            } else {
                                headByte = 8;
                            }
                            // The first configuration request is command 3 with start offset {0,
                            // 0}. The frame is prefixed with headByte bytes of 0x55, so an n-byte
                            // frame goes out as n + headByte bytes.
                            byte[] data = BLEDataParse.generateBleData(3, new byte[]{0, 0});
                            byte[] newData = new byte[data.length + headByte];
                            for (int i = 0; i < headByte; i++) {
                                newData[i] = (byte) 0x55;
                            }
                            for (int i = 0; i < data.length; i++) {
                                newData[i + headByte] = data[i];
                            }
                            // When the write is accepted, readConfig lets replies with byte 4 =
                            // 0x03 through, and the dialog moves 48 of its 256 steps.
                            boolean hasSend = sendData(bean.getMac(), newData);
                            if (hasSend) {
                                readConfig = true;
                                readingDataDialog.incrementProgress(48);
                            } else {
                                // If the write fails, the toast is skipped when the user already
                                // cancelled. The disconnect is then marked deliberate so it is not
                                // retried.
                                if (!activeStop) {
                                    Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                readingDataDialog.cancel();
                                readConfig = false;
                                activeStop = true;
                                BleManager.disconnect(bean.getMac());
                            }
                        } else {
                            // activeConnect lets DEVICE_DISCONNECTED retry this connection up to
                            // three times before giving up.
                            activeConnect = true;
                            BleManager.connect(bean.getMac());
                            connectDialog = new ProgressDialog(getActivity());
                            connectDialog.setMessage(getString(R.string.pd_logger_message));
                            connectDialog.setCanceledOnTouchOutside(false);
                            connectDialog.show();
                        }
                    } else if ((workStatus >= 3 && workStatus <= 6) || workStatus == 9) {
                        new MaterialDialog.Builder(getActivity()).title(bean.getName())
                                .titleGravity(GravityEnum.CENTER)
                                .items(R.array.logger_stop_select_dialog_items)
                                .itemsColorRes(R.color.colorPrimary).itemsGravity(GravityEnum.CENTER)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View view,
                                                            int which, CharSequence text) {
                                        // Menu item 0 reads the logger and item 1 opens its
                                        // configuration screen.
                                        switch (which) {
                                            case 0:
                                                //读设备统计数据
                                                if (workStatus == 9) {
                                                    // Same start-up as the status 7/8 path: read at once
                                                    // when connected, otherwise connect and let
                                                    // DEVICE_SERVICES_DISCOVERED begin the configuration
                                                    // read.
                                                    List<String> deviceAddresses = new ArrayList<>();
                                                    deviceAddresses = BleManager.getConnectedAddresses();
                                                    boolean isConnected = deviceAddresses != null && deviceAddresses.contains(bean.getMac());
                                                    loggerStopData = new LoggerStopData();
                                                    loggerStopData.setLoggerName(bean.getName());
                                                    loggerStopData.setLoggerType(bean.getType());
                                                    loggerStopData.setNewModule(bean.isNewModule());
                                                    loggerStopData.setNewPCB(bean.isNewPCB());
                                                    loggerStopData.setWorkStatus(workStatus);
                                                    loggerStopData.setBattery(bean.getBattery());
                                                    if (bean.isError()) {
                                                        loggerStopData.setCurrentTemp("Error");
                                                        loggerStopData.setCurrentHum("Error");
                                                    } else {
                                                        loggerStopData.setCurrentTemp(bean.getTemperature() + bean.getUnit());
                                                        loggerStopData.setCurrentHum(bean.getHumidity() + "%RH");
                                                    }
                                                    if (isConnected) {
                                                        if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                                            readingDataDialog.dismiss();
                                                        }
                                                        tempConfigArray.clear();
                                                        tempStatisticsArray.clear();
                                                        tempDataArray.clear();
                                                        //读设备参数
                                                        readingDataDialog = new MaterialDialog.Builder(getActivity())
                                                                .title(R.string.dialog_logger_title_read_config)
                                                                .content(R.string.dialog_logger_content_read_config)
                                                                .progress(false, 256, true)
                                                                .cancelable(false)
                                                                .negativeText(R.string.cancle)
                                                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                                    // Cancel during this read follows the same rules: a
                                                                    // deliberate disconnect, cleared buffers, and an
                                                                    // interrupted parse thread.
                                                                    @Override
                                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                        dialog.cancel();
                                                                        if (connectDialog != null) {
                                                                            connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                                            connectDialog.show();
                                                                        }
                                                                        BleManager.disconnect(bean.getMac());
                                                                        activeStop = true;
                                                                        tempConfigArray.clear();
                                                                        tempStatisticsArray.clear();
                                                                        tempDataArray.clear();
                                                                        if (myThread != null) {
                                                                            myThread.interrupt();
                                                                        }
                                                                    }
                                                                })
                                                                .show();
                                                        if (bean.isNewModule()) {
                                                            headByte = 8;
                                                        } else {
                                                            headByte = 8;
                                                        }
                                                        // Same first configuration request (command 3,
                                                        // offset 0) behind headByte bytes of 0x55.
                                                        byte[] data = BLEDataParse.generateBleData(3, new byte[]{0, 0});
                                                        byte[] newData = new byte[data.length + headByte];
                                                        for (int i = 0; i < headByte; i++) {
                                                            newData[i] = (byte) 0x55;
                                                        }
                                                        for (int i = 0; i < data.length; i++) {
                                                            newData[i + headByte] = data[i];
                                                        }
                                                        // Success arms the config-reply gate. Failure ends
                                                        // this read and disconnects deliberately.
                                                        boolean hasSend = sendData(bean.getMac(), newData);
                                                        if (hasSend) {
                                                            readConfig = true;
                                                            readingDataDialog.incrementProgress(48);
                                                        } else {
                                                            if (!activeStop) {
                                                                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                                            }
                                                            readingDataDialog.cancel();
                                                            readConfig = false;
                                                            activeStop = true;
                                                            BleManager.disconnect(bean.getMac());
                                                        }
                                                    } else {
                                                        // The connection is started here and the read
                                                        // resumes in DEVICE_SERVICES_DISCOVERED.
                                                        activeConnect = true;
                                                        BleManager.connect(bean.getMac());
                                                        connectDialog = new ProgressDialog(getActivity());
                                                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                                                        connectDialog.setCanceledOnTouchOutside(false);
                                                        connectDialog.show();
                                                    }
                                                } else {
                                                    new MaterialDialog.Builder(getActivity())
                                                            .title(R.string.logger_tip)
                                                            .content(R.string.logger_device_no_data)
                                                            .negativeText(R.string.done)
                                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                    dialog.cancel();
                                                                }
                                                            })
                                                            .show();
                                                }
                                                break;
                                            case 1:
                                                //修改配置
                                                Intent intent = new Intent(getActivity(), SetConfigActivityNew.class);
                                                intent.putExtra("source", "nearby");
                                                intent.putExtra("multi", false);
                                                intent.putExtra("device", bean);
                                                startActivity(intent);
                                                break;
                                        }
                                    }
                                })
                                .show();
                    } else {
                        // Any work status outside 3 to 9 reaches here and the device cannot be
                        // opened.
                        Toast.makeText(getActivity(), R.string.toast_logger_device_invalid, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // With Bluetooth off, the system enable prompt is shown with request code 20, and its OK
        // result starts a scan. Otherwise the permission check runs and scanning starts right
        // away, without waiting for the permission answer.
        if (!BleStateChecker.isBluetoothEnabled(getActivity())) {
            Intent enableBtIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            startActivityForResult(enableBtIntent, 20);
        } else {
            //检查定位权限
            checkCustomPermissions();
            BleManager.startScan();
        }
    }

    /**
     * Switches the tab and always leaves multi-select mode: checkboxes and checks are cleared on
     * every known device and selectList is emptied. It returns early when the tab is already
     * current or there are no tabs, so no update is posted in that case.
     */
    public void selected(int index) {
        if (index == currentSelection || mTab.getChildCount() == 0) {
            return;
        }
        // The old tab is deselected only when there is one; -1 means nothing was selected yet.
        if (currentSelection != -1) {
            mTab.getChildAt(currentSelection).setSelected(false);
        }
        mTab.getChildAt(index).setSelected(true);
        currentSelection = index;
        isShow = false;
        listView.setLongClickable(true);
        dismissOperate();
        for (LoggerDevice bean : dataListAll) {
            bean.setShow(false);
            bean.setChecked(false);
        }
        selectList.clear();
        // The list itself is rebuilt by the MESSAGE_UPDATE_UI case, which picks the subset for
        // currentSelection.
        mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
    }

    /**
     * Refills dataList from a tab subset, filtered by alarmType: 0 keeps every device, 1 keeps
     * devices whose high-alarm status is 1, and 2 keeps those whose low-alarm status is 1. Any
     * other alarmType leaves the list empty.
     */
    private void upDateList(List<LoggerDevice> list) {
        dataList.clear();
        List<LoggerDevice> dataListTemp = new ArrayList<>();
        switch (alarmType) {
            case 0:
                //All Devices
                dataListTemp.addAll(list);
                break;
            case 1:
                //High Alarm Devices
                for (int i = 0; i < list.size(); i++) {
                    LoggerDevice bean = list.get(i);
                    if (bean.getAlarmHighStatus() == 1) {
                        dataListTemp.add(bean);
                    }
                }
                break;
            case 2:
                //Low Alarm Devices
                for (int i = 0; i < list.size(); i++) {
                    LoggerDevice bean = list.get(i);
                    if (bean.getAlarmLowStatus() == 1) {
                        dataListTemp.add(bean);
                    }
                }
                break;
        }
        // The filtered result is copied into the adapter's own list rather than assigned, so the
        // adapter sees the change on notify.
        dataList.addAll(dataListTemp);
        loggerDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the operation bar with its exit animation, and does nothing if the bar is already
     * hidden.
     */
    private void dismissOperate() {
        if (lay.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_out);
            lay.setVisibility(View.GONE);
            lay.setAnimation(animation);
        }
    }

    /**
     * Shows the operation bar and sets which batch buttons fit the current tab. It attaches its
     * click listeners again on every call, replacing the previous ones.
     */
    private void showOpervate() {
        lay.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_in);
        lay.setAnimation(animation);
        TextView operate_back = (TextView) lay.findViewById(R.id.operate_back);
        TextView operate_delete = (TextView) lay.findViewById(R.id.operate_delete);
        TextView operate_select = (TextView) lay.findViewById(R.id.operate_select);
        TextView invert_select = (TextView) lay.findViewById(R.id.invert_select);
        TextView tv_mul_config = (TextView) lay.findViewById(R.id.tv_mul_config);
        TextView tv_mul_readData = (TextView) lay.findViewById(R.id.tv_mul_readData);
        TextView tv_mul_stop = (TextView) lay.findViewById(R.id.tv_mul_stop);
        TextView operate_unSelect = (TextView) lay.findViewById(R.id.operate_unSelect);

        // All three batch buttons are made visible first, because the same views are reused and an
        // earlier tab may have hidden some.
        tv_mul_config.setVisibility(View.VISIBLE);
        tv_mul_readData.setVisibility(View.VISIBLE);
        tv_mul_stop.setVisibility(View.VISIBLE);
        // Tab 1 (status 7 or 8) hides batch read and batch config. Tab 2 (status 3 to 6 or 9)
        // hides batch stop. Tabs 0 and 3 keep all three.
        switch (currentSelection) {
            case 0:
                break;
            case 1:
                tv_mul_readData.setVisibility(View.GONE);
                tv_mul_config.setVisibility(View.GONE);
                break;
            case 2:
                tv_mul_stop.setVisibility(View.GONE);
                break;
            case 3:
                break;
        }
        operate_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves multi-select the same way as interceptBackPressed: unchecks and hides
                // checkboxes in both lists, empties selectList, and re-enables long press.
                if (isShow) {
                    selectList.clear();
                    for (LoggerDevice bean : dataListAll) {
                        bean.setChecked(false);
                        bean.setShow(false);
                    }
                    for (LoggerDevice bean : dataList) {
                        bean.setChecked(false);
                        bean.setShow(false);
                    }
                    loggerDeviceAdapter.notifyDataSetChanged();
                    isShow = false;
                    listView.setLongClickable(true);
                    dismissOperate();
                }
            }
        });
        // 全选
        operate_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select all covers only dataList, the visible filtered list, so devices hidden by
                // the tab or filter are not selected. The contains check keeps selectList free of
                // duplicates.
                for (LoggerDevice bean : dataList) {
                    if (!bean.isChecked()) {
                        bean.setChecked(true);
                        if (!selectList.contains(bean)) {
                            selectList.add(bean);
                        }
                    }
                }
                loggerDeviceAdapter.notifyDataSetChanged();
            }
        });
        // 反选
        invert_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Invert flips each visible device and adds or removes it from selectList to match
                // its new state.
                for (LoggerDevice bean : dataList) {
                    if (!bean.isChecked()) {
                        bean.setChecked(true);
                        if (!selectList.contains(bean)) {
                            selectList.add(bean);
                        }
                    } else {
                        bean.setChecked(false);
                        if (selectList.contains(bean)) {
                            selectList.remove(bean);
                        }
                    }
                }
                loggerDeviceAdapter.notifyDataSetChanged();
            }
        });
        // 删除
        operate_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete needs at least one selection, otherwise a toast asks for one.
                if (selectList != null && selectList.size() > 0) {
                    for (LoggerDevice bean : selectList) {
                        // Each selected device is found in dataListAll by MAC. A device no longer
                        // there (index -1) is skipped.
                        int index = getIndex(bean.getMac());
                        if (index < 0) {
                            continue;
                        }
                        // Remove-and-reinsert at the same index unchecks the entry while keeping
                        // its place in the order.
                        LoggerDevice bean2 = dataListAll.remove(index);
                        bean2.setChecked(false);
                        dataListAll.add(index, bean2);
                    }
                    // Deleting hides devices only from the current list. dataListAll keeps them,
                    // so the next MESSAGE_UPDATE_UI shows them again.
                    dataList.removeAll(selectList);
                    selectList.clear();
                    loggerDeviceAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), R.string.toast_logger_nearby_no_select, Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_mul_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Batch configuration hands the whole selectList to SetConfigActivityNew as one
                // Serializable extra, with multi = true.
                if (selectList != null && selectList.size() > 0) {
                    // 修改配置
                    Intent intent = new Intent(getActivity(), SetConfigActivityNew.class);
                    intent.putExtra("source", "nearby");
                    intent.putExtra("multi", true);
                    intent.putExtra("deviceList", (Serializable) selectList);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), R.string.toast_logger_nearby_no_select, Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_mul_readData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //读取数据
                if (selectList != null && selectList.size() > 0) {
                    // A batch read starts with the first selected device. Each later device is
                    // started from addRecorderData after the previous upload succeeds.
                    multi = true;
                    multiStop = false;
                    selectIndex = 0;
                    final LoggerDevice bean = selectList.get(selectIndex);
                    List<String> deviceAddresses = new ArrayList<>();
                    deviceAddresses = BleManager.getConnectedAddresses();
                    // The first device goes through the same connected-or-connect start as a
                    // single read, but with multi set, readStatisticsOK goes on to read records.
                    boolean isConnected = deviceAddresses != null && deviceAddresses.contains(bean.getMac());
                    loggerStopData = new LoggerStopData();
                    loggerStopData.setLoggerName(bean.getName());
                    loggerStopData.setLoggerType(bean.getType());
                    loggerStopData.setNewModule(bean.isNewModule());
                    loggerStopData.setNewPCB(bean.isNewPCB());
                    loggerStopData.setWorkStatus(bean.getWorkStatus());
                    loggerStopData.setBattery(bean.getBattery());
                    if (bean.isError()) {
                        loggerStopData.setCurrentTemp("Error");
                        loggerStopData.setCurrentHum("Error");
                    } else {
                        loggerStopData.setCurrentTemp(bean.getTemperature() + bean.getUnit());
                        loggerStopData.setCurrentHum(bean.getHumidity() + "%RH");
                    }
                    if (isConnected) {
                        if (readingDataDialog != null && readingDataDialog.isShowing()) {
                            readingDataDialog.dismiss();
                        }
                        tempConfigArray.clear();
                        tempStatisticsArray.clear();
                        tempDataArray.clear();
                        //读设备参数
                        readingDataDialog = new MaterialDialog.Builder(getActivity())
                                .title(R.string.dialog_logger_title_read_config)
                                .content(R.string.dialog_logger_content_read_config)
                                .progress(false, 256, true)
                                .cancelable(false)
                                .negativeText(R.string.label_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    // Cancelling here stops the whole batch, since the next device
                                    // is started only after a successful upload.
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.cancel();
                                        if (connectDialog != null) {
                                            connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                            connectDialog.show();
                                        }
                                        BleManager.disconnect(bean.getMac());
                                        activeStop = true;
                                        tempConfigArray.clear();
                                        tempStatisticsArray.clear();
                                        tempDataArray.clear();
                                        if (myThread != null) {
                                            myThread.interrupt();
                                        }
                                    }
                                })
                                .show();
                        // Same command-3 request at offset 0, this time with the eight 0x55 prefix
                        // bytes written out one by one.
                        byte[] data = BLEDataParse.generateBleData(3, new byte[]{0, 0});
                        byte[] newData = new byte[data.length + 8];
                        newData[0] = (byte) 0x55;
                        newData[1] = (byte) 0x55;
                        newData[2] = (byte) 0x55;
                        newData[3] = (byte) 0x55;
                        newData[4] = (byte) 0x55;
                        newData[5] = (byte) 0x55;
                        newData[6] = (byte) 0x55;
                        newData[7] = (byte) 0x55;
                        for (int i = 0; i < data.length; i++) {
                            newData[i + 8] = data[i];
                        }
                        // Success arms the config-reply gate and moves the dialog 48 steps.
                        // Failure cancels and disconnects deliberately.
                        boolean hasSend = sendData(bean.getMac(), newData);
                        if (hasSend) {
                            readConfig = true;
                            readingDataDialog.incrementProgress(48);
                        } else {
                            if (!activeStop) {
                                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            }
                            readingDataDialog.cancel();
                            readConfig = false;
                            activeStop = true;
                            BleManager.disconnect(bean.getMac());
                        }
                    } else {
                        // Not connected yet: the batch continues from DEVICE_SERVICES_DISCOVERED
                        // once the connection is ready.
                        activeConnect = true;
                        BleManager.connect(bean.getMac());
                        connectDialog = new ProgressDialog(getActivity());
                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                        connectDialog.setCanceledOnTouchOutside(false);
                        connectDialog.show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.toast_logger_nearby_no_select, Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_mul_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectList != null && selectList.size() > 0) {
                    // A batch stop reads each logger like a batch read. multiStop makes addLogger
                    // ask to stop the logger after its device is registered.
                    multi = true;
                    multiStop = true;
                    selectIndex = 0;
                    final LoggerDevice bean = selectList.get(selectIndex);
                    List<String> deviceAddresses = new ArrayList<>();
                    deviceAddresses = BleManager.getConnectedAddresses();
                    // Connected-or-connect start for the first selected logger, the same as a
                    // batch read.
                    boolean isConnected = deviceAddresses != null && deviceAddresses.contains(bean.getMac());
                    loggerStopData = new LoggerStopData();
                    loggerStopData.setLoggerName(bean.getName());
                    loggerStopData.setLoggerType(bean.getType());
                    loggerStopData.setNewModule(bean.isNewModule());
                    loggerStopData.setNewPCB(bean.isNewPCB());
                    loggerStopData.setWorkStatus(bean.getWorkStatus());
                    loggerStopData.setBattery(bean.getBattery());
                    if (bean.isError()) {
                        loggerStopData.setCurrentTemp("Error");
                        loggerStopData.setCurrentHum("Error");
                    } else {
                        loggerStopData.setCurrentTemp(bean.getTemperature() + bean.getUnit());
                        loggerStopData.setCurrentHum(bean.getHumidity() + "%RH");
                    }
                    if (isConnected) {
                        if (readingDataDialog != null && readingDataDialog.isShowing()) {
                            readingDataDialog.dismiss();
                        }
                        tempConfigArray.clear();
                        tempStatisticsArray.clear();
                        tempDataArray.clear();
                        //读设备参数
                        readingDataDialog = new MaterialDialog.Builder(getActivity())
                                .title(R.string.dialog_logger_title_read_config)
                                .content(R.string.dialog_logger_content_read_config)
                                .progress(false, 256, true)
                                .cancelable(false)
                                .negativeText(R.string.label_cancel)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    // Cancel ends the batch: a deliberate disconnect, cleared
                                    // buffers, and an interrupted parse thread.
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.cancel();
                                        if (connectDialog != null) {
                                            connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                            connectDialog.show();
                                        }
                                        BleManager.disconnect(bean.getMac());
                                        activeStop = true;
                                        tempConfigArray.clear();
                                        tempStatisticsArray.clear();
                                        tempDataArray.clear();
                                        if (myThread != null) {
                                            myThread.interrupt();
                                        }
                                    }
                                })
                                .show();
                        // Command 3 at offset 0 with eight 0x55 prefix bytes starts the
                        // configuration read.
                        byte[] data = BLEDataParse.generateBleData(3, new byte[]{0, 0});
                        byte[] newData = new byte[data.length + 8];
                        newData[0] = (byte) 0x55;
                        newData[1] = (byte) 0x55;
                        newData[2] = (byte) 0x55;
                        newData[3] = (byte) 0x55;
                        newData[4] = (byte) 0x55;
                        newData[5] = (byte) 0x55;
                        newData[6] = (byte) 0x55;
                        newData[7] = (byte) 0x55;
                        for (int i = 0; i < data.length; i++) {
                            newData[i + 8] = data[i];
                        }
                        // Success arms the config-reply gate. Failure disconnects deliberately, so
                        // no reconnect follows.
                        boolean hasSend = sendData(bean.getMac(), newData);
                        if (hasSend) {
                            readConfig = true;
                            readingDataDialog.incrementProgress(48);
                        } else {
                            if (!activeStop) {
                                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            }
                            readingDataDialog.cancel();
                            readConfig = false;
                            activeStop = true;
                            BleManager.disconnect(bean.getMac());
                        }
                    } else {
                        // The connect here is retried up to three times by DEVICE_DISCONNECTED.
                        activeConnect = true;
                        BleManager.connect(bean.getMac());
                        connectDialog = new ProgressDialog(getActivity());
                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                        connectDialog.setCanceledOnTouchOutside(false);
                        connectDialog.show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.toast_logger_nearby_no_select, Toast.LENGTH_SHORT).show();
                }
            }
        });
        operate_unSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unselect clears only the checked flags of selected devices and empties
                // selectList. Multi-select mode stays on.
                for (LoggerDevice ldb : selectList) {
                    ldb.setChecked(false);
                }
                selectList.clear();
                loggerDeviceAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Keeps selectList in step with a device's checked flag. Nothing changes when the two already
     * agree, so repeated calls add no duplicates.
     */
    @Override
    public void onShowItemClick(LoggerDevice data) {
        if (data.isChecked() && !selectList.contains(data)) {
            selectList.add(data);
        } else if (!data.isChecked() && selectList.contains(data)) {
            selectList.remove(data);
        }
    }

    @Override
    public void onLeScanStarted() {

    }

    /**
     * Accepts only advertisers whose name is exactly 12 characters. Each accepted advertisement is
     * merged into dataListAll by MAC, and updateMessage then posts a list refresh.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (!TextUtils.isEmpty(device.getName()) && device.getName().length() == 12) {
            try {
                String mac = device.getAddress();
                // A snapshot of the MACs already known, used to decide between inserting a new
                // entry and replacing an existing one.
                List<String> size = new ArrayList<>();
                for (int i = 0; i < dataListAll.size(); i++) {
                    size.add(dataListAll.get(i).getMac());
                }
                // The scan record is parsed into a fresh entry every time. When the record yields
                // no name, the system device name is used.
                LoggerDevice ldb = ParseScanRecordUtil.getDevice(device.getName(), scanRecord);
                // New entries take the current multi-select state, so devices found during
                // selection also show checkboxes.
                ldb.setShow(isShow);
                ldb.setMac(mac);
                if (TextUtils.isEmpty(ldb.getName())) {
                    ldb.setName(device.getName());
                }
                ldb.setRssi(rssi);
                // New devices are appended, or put first when their parsed callMe flag is set.
                if (!size.contains(mac) && !ldb.isCallMe()) {
                    dataListAll.add(ldb);
                    updateMessage(ldb);
                } else if (!size.contains(mac) && ldb.isCallMe()) {
                    dataListAll.add(0, ldb);
                    updateMessage(ldb);
                } else if (size.contains(mac) && ldb.isCallMe()) {
                    int indexTemp = getIndex(mac);
                    LoggerDevice iscanBean = dataListAll.get(indexTemp);
                    if (!iscanBean.isCallMe()) {
                        ldb.setChecked(iscanBean.isChecked());
                        dataListAll.remove(indexTemp);
                        dataListAll.add(0, ldb);
                        updateMessage(ldb);
                    }
                } else {
                    // A known device without callMe is replaced at the same index. Its checked
                    // state is carried over so an ongoing selection survives the refresh.
                    int index = getIndex(mac);
                    LoggerDevice bean = dataListAll.remove(index);
                    ldb.setChecked(bean.isChecked());
                    dataListAll.add(index, ldb);
                    updateMessage(ldb);
                }
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    /**
     * Each time a scan stops, a new one is scheduled 400 ms later through MESSAGE_RESCAN, so the
     * fragment keeps scanning while it exists.
     */
    @Override
    public void onLeScanStoped() {
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400L);
    }

    /**
     * Posts a list refresh, and for a status-7 logger may send an alert email. The email needs the
     * email preference on, a stored address, a temperature or humidity limit flag of 1, and more
     * than 600 seconds since the last email for that MAC. Example: an alert 300 s after the
     * previous one is skipped; one after 601 s is sent and resets the timestamp.
     */
    private void updateMessage(LoggerDevice iscanBean) {
        mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
        if (iscanBean.getWorkStatus() == 7) {
            boolean isEmail = PreferenceUtils.getPrefBoolean(getActivity(), "pref_notification_email", false);
            SharedPreferences appData = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String email = appData.getString("email", "");
            // With no stored timestamp the default is 0, so the difference is very large and the
            // first alert for a MAC is sent.
            long lastTime = appData.getLong(iscanBean.getMac() + "_time", 0);
            long currentTime = System.currentTimeMillis();
            long differTime = (currentTime - lastTime) / 1000;
            if (isEmail && !TextUtils.isEmpty(email)) {
                if (iscanBean.getTemLimitStatus() == 1 || iscanBean.getHumLimitStatus() == 1) {
                    if (differTime > 600) {
                        String message = "";
                        if (iscanBean.getTemLimitStatus() == 1) {
                            message = getString(R.string.logger_send_email_temperature)
                                    + " " + iscanBean.getName() + " " + getString(R.string.logger_send_email_temperature_current)
                                    + " " + iscanBean.getTemperature() + iscanBean.getUnit();
                        }
                        if (iscanBean.getHumLimitStatus() == 1) {
                            String tempHum = getString(R.string.logger_send_email_humidity)
                                    + " " + iscanBean.getName() + " " + getString(R.string.logger_send_email_humidity_current)
                                    + " " + iscanBean.getHumidity() + "%RH";
                            // When both flags are set, the humidity sentence is joined directly
                            // after the temperature sentence in one message.
                            message += tempHum;
                        }
                        SendMailUtil.sendMessage(getActivity(), iscanBean.getName(), email, message);
                        SharedPreferences.Editor editor = appData.edit();
                        editor.putLong((iscanBean.getMac() + "_time"), currentTime);
                        // The per-MAC timestamp is written with commit, so it is saved before the
                        // next advertisement is checked.
                        editor.commit();
                    }
                }
            }
        }
    }

    /**
     * Linear search of dataListAll by MAC. It returns the first matching index, or -1 when the MAC
     * is unknown.
     */
    private int getIndex(String mac) {
        int num = -1;
        for (int i = 0; i < dataListAll.size(); i++) {
            if (mac.equals(dataListAll.get(i).getMac())) {
                num = i;
                break;
            }
        }
        return num;
    }

    @Override
    public void retrieveConnectedDevices() {
        // the service is bound only after initView's first scan request, which then found no service
        BleManager.startScan();
    }

    /**
     * Connection changes are acted on only while the host activity is in the foreground and the
     * app's current logger index is 2. They are passed on after a 1 s delay as DEVICE_CONNECTED or
     * DEVICE_DISCONNECTED.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status) {
        if (ActivityUtil.isForeground(getActivity()) && ApplicationEx.getInstance().getCurrentLoggerIndex() == 2) {
            if (status == BluetoothGatt.STATE_DISCONNECTED) {
                Message message = new Message();
                message.what = DEVICE_DISCONNECTED;
                message.obj = device;
                mHandler.sendMessageDelayed(message, 1000L);
            } else if (status == BluetoothGatt.STATE_CONNECTED) {
                Message message = new Message();
                message.what = DEVICE_CONNECTED;
                message.obj = device;
                mHandler.sendMessageDelayed(message, 1000L);
            }
        }
    }

    /**
     * Under the same foreground and index-2 condition, notifications are enabled on the notify
     * characteristic before any request is sent. DEVICE_SERVICES_DISCOVERED follows 400 ms later,
     * and that is when the first request goes out.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (ActivityUtil.isForeground(getActivity()) && ApplicationEx.getInstance().getCurrentLoggerIndex() == 2) {
            // Without both UUIDs nothing happens, so no read or stop starts for this connection.
            if (BleUuids.SERVICE.getUuid() != null && BleUuids.NOTIFY_CHARACTERISTIC.getUuid() != null) {
                BleManager.enableNotification(device.getAddress(), BleUuids.SERVICE.getUuid().toString(),
                        BleUuids.NOTIFY_CHARACTERISTIC.getUuid().toString());
                String message = "connected and start notify device:" + device.getAddress();
                Message message1 = new Message();
                message1.what = DEVICE_SERVICES_DISCOVERED;
                message1.obj = device;
                mHandler.sendMessageDelayed(message1, 400L);
            }
        }
    }

    /**
     * Sorts replies by byte 4. 0x03 is accepted while readConfig is set, 0x05 while readStatistics
     * is set, and 0x01 while readData is set. 192 followed by 0x03 in byte 5 is a stop reply and
     * needs no flag. Anything else, or anything arriving while another activity is in front, is
     * dropped.
     */
    @Override
    public void onCharacteristicChanged(String address, byte[] receiveData) {
        String message = "onCharacteristicChanged called ,address:" + address + ",receiveData:" + ByteUtils.toHexString(receiveData);
        if (ActivityUtil.isForeground(getActivity()) && ApplicationEx.getInstance().getCurrentLoggerIndex() == 2) {
            Message message1 = new Message();
            // The whole packet travels in the message bundle, and its address goes in obj so the
            // reply can be answered on the same connection.
            if (receiveData[4] == 0x03 && readConfig) {
                message1.what = RECEIVE_READ_CONFIG_DATA;
                message1.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                message1.setData(bundle);
                mHandler.sendMessage(message1);
            } else if (receiveData[4] == 0x05 && readStatistics) {
                message1.what = RECEIVE_READ_STATISTICS_DATA;
                message1.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                message1.setData(bundle);
                mHandler.sendMessage(message1);
            } else if (receiveData[4] == 0x01 && readData) {
                message1.what = RECEIVE_READ_DATA;
                message1.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                message1.setData(bundle);
                mHandler.sendMessage(message1);
            } else if (receiveData[4] == ByteUtils.intToByte(192) && receiveData[5] == 0x03) {
                message1.what = RECEIVE_STOP_DATA;
                message1.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                message1.setData(bundle);
                mHandler.sendMessage(message1);
            }
        }
    }

    /**
     * Each what code sent through mHandler in this class has a case here. All the follow-up work
     * of the read protocol, the connection handling and the export chain happens in these cases.
     */
    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case MESSAGE_UPDATE_UI:
                // Any refresh ends the pull-to-refresh spinner, whether a scan result or the
                // refresh itself triggered it.
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                // Tab 0 shows everything, tab 1 statuses 7 and 8, tab 2 statuses 3 to 6 and 9, and
                // tab 3 statuses 1 and 3 to 6. Each subset then goes through the alarm filter in
                // upDateList.
                if (currentSelection == 0) {
                    upDateList(dataListAll);
                } else if (currentSelection == 1) {
                    dataListRecord.clear();
                    for (LoggerDevice bean : dataListAll) {
                        if (bean.getWorkStatus() == 7 || bean.getWorkStatus() == 8) {
                            dataListRecord.add(bean);
                        }
                    }
                    upDateList(dataListRecord);
                } else if (currentSelection == 2) {
                    dataListStop.clear();
                    for (LoggerDevice bean : dataListAll) {
                        // Statuses 3 to 6 match both this tab and tab 3, so such a device appears
                        // in both.
                        if (bean.getWorkStatus() >= 3 && bean.getWorkStatus() <= 6) {
                            dataListStop.add(bean);
                        } else if (bean.getWorkStatus() == 9) {
                            dataListStop.add(bean);
                        }
                    }
                    upDateList(dataListStop);
                } else if (currentSelection == 3) {
                    dataListInactive.clear();
                    for (LoggerDevice bean : dataListAll) {
                        if (bean.getWorkStatus() == 1 || bean.getWorkStatus() == 3
                                || bean.getWorkStatus() == 4 || bean.getWorkStatus() == 5
                                || bean.getWorkStatus() == 6) {
                            dataListInactive.add(bean);
                        }
                    }
                    upDateList(dataListInactive);
                }
                // The empty-state text depends on the filtered adapter count, so a non-empty scan
                // can still show it when the alarm filter removes every device.
                tv_empty.setVisibility(loggerDeviceAdapter.getCount() < 1 ? View.VISIBLE : View.GONE);
                break;
            case DEVICE_CONNECTED:
                // A plain connect only closes the dialog and resets the retry counter. The actual
                // read waits for services and notifications to be ready.
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                reConnect = 0;
                break;
            case DEVICE_DISCONNECTED:
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                // Only an unplanned drop during an app-started connect is retried.
                if (!activeStop && activeConnect) {
                    // reConnect values 0, 1 and 2 each allow one more attempt. The fourth drop
                    // gives up, clears activeConnect and shows a connection-failure toast.
                    if (reConnect < 3) {
                        BleManager.connect(device.getAddress());
                        reConnect++;
                        if (connectDialog != null) {
                            connectDialog.setMessage(getString(R.string.pd_logger_reconnect));
                        }
                    } else {
                        reConnect = 0;
                        activeConnect = false;
                        if (connectDialog != null && connectDialog.isShowing()) {
                            connectDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other disconnect, unless it follows a successful stop, pauses the
                    // calling thread for one second. It then closes both dialogs and clears all
                    // read gates, so late packets are ignored.
                    if (!stopSuccess) {
                        try {
                            Thread.sleep(1000L);
                            activeConnect = false;
                            if (connectDialog != null && connectDialog.isShowing()) {
                                connectDialog.dismiss();
                            }
                            if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                readingDataDialog.dismiss();
                            }
                            readConfig = false;
                            readStatistics = false;
                            readData = false;
                            reConnect = 0;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // After a successful stop the disconnect only consumes the flag. The chart
                        // snapshot and export that the stop started are left running.
                        stopSuccess = false;
                    }
                }
                break;
            case RECEIVE_READ_CONFIG_DATA:
                Object obj = msg.obj;
                // Messages missing their address or bundle are dropped without a reply, so the
                // read simply stops there.
                if (obj == null) {
                    return;
                }
                String address = (String) obj;
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    return;
                }
                byte[] receiveData = bundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                String message = "generated data -> " + ByteUtils.toHexString(receiveData);
                // The payload runs from byte 11 up to, but not including, the last byte. Example:
                // a 20-byte packet adds bytes 11 to 18, eight bytes, to the buffer.
                for (int i = 11; i < (receiveData.length - 1); i++) {
                    byte data = receiveData[i];
                    tempConfigArray.add(data);
                }
                // Until 256 bytes are buffered, the next offset is the unsigned value in bytes 7
                // and 8 plus the unsigned byte 10. Example: 0 and 48 give a next request at 48.
                if (tempConfigArray.size() < 256) {
                    int startIndex = ByteUtils.bytesToUnsignedShort(new byte[]{receiveData[7], receiveData[8]})
                            + ByteUtils.unsignedByteToInt(receiveData[10]);
                    String message1 = "generated startInt -> " + startIndex;
                    byte[] data = BLEDataParse.generateBleData(3, ByteUtils.intToBytes(startIndex));
                    byte[] newData = new byte[data.length + headByte];
                    for (int i = 0; i < headByte; i++) {
                        newData[i] = (byte) 0x55;
                    }
                    for (int i = 0; i < data.length; i++) {
                        newData[i + headByte] = data[i];
                    }
                    // Each follow-up request keeps the gate armed and moves the dialog another 48
                    // steps. A failed write ends the read with a deliberate disconnect.
                    boolean hasSend = sendData(address, newData);
                    if (hasSend) {
                        readConfig = true;
                        readingDataDialog.incrementProgress(48);
                    } else {
                        if (!activeStop) {
                            Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        }
                        readingDataDialog.cancel();
                        readConfig = false;
                        activeStop = true;
                        BleManager.disconnect(address);
                    }
                } else {
                    // 256 or more bytes completes the configuration; readConfigOK parses it and
                    // moves on to the statistics.
                    readConfigOK(address);
                }
                break;
            case RECEIVE_READ_STATISTICS_DATA:
                Object obj1 = msg.obj;
                if (obj1 == null) {
                    return;
                }
                String mac = (String) obj1;
                Bundle bundle1 = msg.getData();
                if (bundle1 == null) {
                    return;
                }
                byte[] receiveData1 = bundle1.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                String message2 = "generated data -> " + ByteUtils.toHexString(receiveData1);
                // Statistics replies carry their payload in the same layout: from byte 11 up to
                // the byte before the last.
                for (int i = 11; i < (receiveData1.length - 1); i++) {
                    byte data = receiveData1[i];
                    tempStatisticsArray.add(data);
                }
                // Requests continue until 368 bytes are buffered, with the next offset worked out
                // the same way as for the configuration.
                if (tempStatisticsArray.size() < 368) {
                    int startInt = ByteUtils.bytesToUnsignedShort(new byte[]{receiveData1[7], receiveData1[8]})
                            + ByteUtils.unsignedByteToInt(receiveData1[10]);
                    String message3 = "generated startInt -> " + startInt;
                    // Statistics follow-ups use command 5 with the computed offset, behind
                    // headByte bytes of 0x55.
                    byte[] newData = BLEDataParse.generateBleData(5, ByteUtils.intToBytes(startInt));
                    byte[] data = new byte[newData.length + headByte];
                    for (int i = 0; i < headByte; i++) {
                        data[i] = (byte) 0x55;
                    }
                    for (int i = 0; i < newData.length; i++) {
                        data[i + headByte] = newData[i];
                    }
                    boolean hasSend = sendData(mac, data);
                    if (hasSend) {
                        readStatistics = true;
                        readingDataDialog.incrementProgress(48);
                    } else {
                        if (!activeStop) {
                            Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        }
                        readingDataDialog.cancel();
                        readStatistics = false;
                        activeStop = true;
                        BleManager.disconnect(mac);
                    }
                } else {
                    // The full block goes to readStatisticsOK, which parses it and then either
                    // reads records (batch) or finishes (single).
                    readStatisticsOK(mac);
                }
                break;
            case RECEIVE_READ_DATA:
                Object obj2 = msg.obj;
                if (obj2 == null) {
                    return;
                }
                String macAddress = (String) obj2;
                Bundle bundle2 = msg.getData();
                if (bundle2 == null) {
                    return;
                }
                byte[] receiveData2 = bundle2.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                String message4 = "generated data -> " + ByteUtils.toHexString(receiveData2);
                // Packets shorter than 15 bytes are dropped, and no follow-up request is sent for
                // them.
                if (receiveData2.length < 15) {
                    return;
                }
                for (int i = 11; i < (receiveData2.length - 1); i++) {
                    byte data = receiveData2[i];
                    tempDataArray.add(data);
                }
                // The number of records read so far is the buffered byte count divided by
                // oneDataLength. Example with 4-byte records and 150 records: after 240 bytes, 60
                // < 150, so reading continues.
                if (tempDataArray.size() / oneDataLength < loggerStopData.getLoggerCount()) {
                    int startInt = ByteUtils.bytesToUnsignedShort(new byte[]{receiveData2[7], receiveData2[8]})
                            + ByteUtils.unsignedByteToInt(receiveData2[10]);
                    String message5 = "generated startInt -> " + startInt;
                    byte[] array = ByteUtils.intToBytes(startInt);
                    // A full chunk is requested while it still fits inside loggerCount. Example:
                    // 60 + 60 = 120 ≤ 150 asks for 60 more, but at 120 records 180 > 150 takes the
                    // remainder branch.
                    if (tempDataArray.size() / oneDataLength + dataLength <= loggerStopData.getLoggerCount()) {
                        // A data request is command 1 with two offset bytes and a one-byte record
                        // count.
                        byte[] newData = BLEDataParse.generateBleData(1,
                                new byte[]{array[0], array[1], ByteUtils.intToByte(dataLength)});
                        byte[] data = new byte[newData.length + headByte];
                        for (int i = 0; i < headByte; i++) {
                            data[i] = (byte) 0x55;
                        }
                        for (int i = 0; i < newData.length; i++) {
                            data[i + headByte] = newData[i];
                        }
                        boolean hasSend = sendData(macAddress, data);
                        if (hasSend) {
                            // Progress moves by the number of records requested, because this
                            // dialog's maximum is loggerCount.
                            readingDataDialog.incrementProgress(dataLength);
                        } else {
                            if (!activeStop) {
                                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            }
                            readingDataDialog.cancel();
                            activeStop = true;
                            BleManager.disconnect(macAddress);
                        }
                    } else {
                        // The remainder is loggerCount minus the records read so far. Example: 150
                        // − 120 = 30 records in the last request.
                        int endLength = loggerStopData.getLoggerCount() - tempDataArray.size() / oneDataLength;
                        byte[] newData = BLEDataParse.generateBleData(1, new byte[]{array[0], array[1], (byte) endLength});
                        byte[] data = new byte[newData.length + headByte];
                        for (int i = 0; i < headByte; i++) {
                            data[i] = (byte) 0x55;
                        }
                        for (int i = 0; i < newData.length; i++) {
                            data[i + headByte] = newData[i];
                        }
                        boolean hasSend = sendData(macAddress, data);
                        if (hasSend) {
                            readingDataDialog.incrementProgress(endLength);
                        } else {
                            if (!activeStop) {
                                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            }
                            readingDataDialog.cancel();
                            activeStop = true;
                            BleManager.disconnect(macAddress);
                        }
                    }
                } else {
                    // With all records in, the bar is filled to its maximum before closing,
                    // whatever the accumulated steps were.
                    readingDataDialog.setContent(R.string.dialog_logger_read_ok);
                    readingDataDialog.incrementProgress(readingDataDialog.getMaxProgress() - readingDataDialog.getCurrentProgress());
                    readingDataDialog.cancel();
                    //开启线程后执解析
                    waitDialog = new ProgressDialog(getActivity());
                    waitDialog.setMessage(getString(R.string.pd_logger_parse_data));
                    waitDialog.show();
                    myThread = new MyThread();
                    myThread.start();
                }
                break;
            case PARSE_DATA_OK:
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // A batch goes on to addLogger for server sync and, after that, stop or snapshot,
                // export and upload.
                if (multi) {
                    // multi read/stop: sync, stop (multiStop), chart, PDF and upload, then the next logger
                    addLogger();
                    break;
                }
                // A single read opens the chart screen with the parsed record. loggerStopData
                // travels as an intent extra.
                Intent intent = new Intent(getActivity(), DataChartActivityNew.class);
                intent.putExtra("loggerStopData", loggerStopData);
                startActivity(intent);
                break;
            case RECEIVE_STOP_DATA:
                Object obj3 = msg.obj;
                if (obj3 == null) {
                    return;
                }
                String address_stop = (String) obj3;
                Bundle stopBundle = msg.getData();
                if (stopBundle == null) {
                    return;
                }
                byte[] receiveData_stop = stopBundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                String message_stop = "generated data -> " + ByteUtils.toHexString(receiveData_stop);
                // The stop counts as done only if the reply parses, its extended command is 0x03
                // and its result flag is true. Otherwise a failure toast is shown and the
                // connection stays up.
                SetConfigResponse response = BLEDataParse.getConfigStatusFromBytes(receiveData_stop, address_stop);
                if (response != null && response.getExtenedCommand() == 0x03 && response.isResult()) {
                    Toast.makeText(getActivity(), R.string.toast_logger_stop_success, Toast.LENGTH_SHORT).show();
                    // stopSuccess is set before the disconnect, so the DEVICE_DISCONNECTED it
                    // causes skips the reset. activeStop keeps it from being retried.
                    stopSuccess = true;
                    BleManager.disconnect(address_stop);
                    activeStop = true;
                    // The list and operation bar are hidden and the rotated full-screen chart is
                    // shown. TemBitmapThread then schedules the snapshot that starts the export.
                    rl_nearby.setVisibility(View.GONE);
                    lay.setVisibility(View.GONE);
                    ll_temp_full.setVisibility(View.VISIBLE);
                    setViewFullScreen(tem_chart_full);
                    new TemBitmapThread().start();
                } else {
                    Toast.makeText(getActivity(), R.string.toast_logger_stop_fail, Toast.LENGTH_SHORT).show();
                }
                break;
            case MESSAGE_RESCAN:
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                // This restart keeps the scan cycle begun in onLeScanStoped going, and also ends a
                // refresh spinner that is still showing.
                BleManager.startScan();
                break;
            case DEVICE_SERVICES_DISCOVERED:
                BluetoothDevice deviceNormal = (BluetoothDevice) msg.obj;
                // The headByte setting is looked up by MAC in the visible list. If the device is
                // not in dataList, headByte keeps its last value.
                for (LoggerDevice bean : dataList) {
                    if (bean.getMac().equals(deviceNormal.getAddress())) {
                        if (bean.isNewModule()) {
                            headByte = 8;
                        } else {
                            headByte = 8;
                        }
                        break;
                    }
                }
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                // The connection is now ready, so both flags are cleared. Later disconnects are
                // not retried until a new connect sets activeConnect again.
                activeStop = false;
                activeConnect = false;
                if (readingDataDialog != null && readingDataDialog.isShowing()) {
                    readingDataDialog.dismiss();
                }
                // After a batch-stop confirmation that had to connect first, the stop command
                // (command 192 with data 3) is sent now behind two 0x55 bytes. Its reply is
                // handled in RECEIVE_STOP_DATA.
                if (stopDevice) {
                    stopDevice = false;
                    byte[] data = BLEDataParse.generateBleData(192, new byte[]{3});
                    byte[] newData = new byte[data.length + 2];
                    newData[0] = (byte) 0x55;
                    newData[1] = (byte) 0x55;
                    for (int i = 0; i < data.length; i++) {
                        newData[i + 2] = data[i];
                    }
                    // The target is loggerStopData's MAC, which readStatisticsData set during this
                    // logger's read.
                    boolean hasSend = sendData(loggerStopData.getMac(), newData);
                    if (!hasSend) {
                        Toast.makeText(getActivity(), R.string.toast_logger_stop_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Every other connection is followed by the configuration read, so a connect
                    // started from a click, a batch or a QR scan resumes here.
                    tempConfigArray.clear();
                    tempStatisticsArray.clear();
                    tempDataArray.clear();
                    //读设备参数
                    readingDataDialog = new MaterialDialog.Builder(getActivity())
                            .title(R.string.dialog_logger_title_read_config)
                            .content(R.string.dialog_logger_content_read_config)
                            .progress(false, 256, true)
                            .cancelable(false)
                            .negativeText(R.string.label_cancel)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.cancel();
                                    if (connectDialog != null) {
                                        connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                        connectDialog.show();
                                    }
                                    BleManager.disconnect(deviceNormal.getAddress());
                                    activeStop = true;
                                    tempConfigArray.clear();
                                    tempStatisticsArray.clear();
                                    tempDataArray.clear();
                                    if (myThread != null) {
                                        myThread.interrupt();
                                    }
                                }
                            })
                            .show();
                    // Same first configuration request: command 3 at offset 0, behind headByte
                    // bytes of 0x55.
                    byte[] data = BLEDataParse.generateBleData(3, new byte[]{0, 0});
                    byte[] newData = new byte[data.length + headByte];
                    for (int i = 0; i < headByte; i++) {
                        newData[i] = (byte) 0x55;
                    }
                    for (int i = 0; i < data.length; i++) {
                        newData[i + headByte] = data[i];
                    }
                    // Success arms the config gate and moves the dialog 48 steps. Failure ends the
                    // read and disconnects deliberately.
                    boolean hasSend = sendData(deviceNormal.getAddress(), newData);
                    if (hasSend) {
                        readConfig = true;
                        readingDataDialog.incrementProgress(48);
                    } else {
                        if (!activeStop) {
                            Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        }
                        readingDataDialog.cancel();
                        readConfig = false;
                        activeStop = true;
                        BleManager.disconnect(deviceNormal.getAddress());
                    }
                }
                break;
            case SCREEN_TEM_BITMAP:
                // The chart has no width until it has been laid out, so the snapshot is tried
                // again every 500 ms while the chart exists.
                if (null != tem_chart_full && tem_chart_full.getWidth() > 0) {
                    if (tem_chart_full.saveToPath("tem_chart_image", "/Chart")) {
                        // After a successful save, temBitmap points at the png under the app's
                        // external files directory, and the PDF export embeds that file.
                        String path = getActivity().getExternalFilesDir(null).getPath() + "/Chart/tem_chart_image.png";
                        temBitmap = new File(path);
                        ll_temp_full.setVisibility(View.GONE);
                        rl_nearby.setVisibility(View.VISIBLE);
                        lay.setVisibility(View.VISIBLE);
                        waitDialog = new ProgressDialog(getActivity());
                        waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                        waitDialog.show();
                        // The PDF is built off the handler on ExportPDFThread, which reports
                        // EXPORT_PDF_OK or EXPORT_PDF_FAIL.
                        new ExportPDFThread().start();
                    } else {
                        ll_temp_full.setVisibility(View.GONE);
                        rl_nearby.setVisibility(View.VISIBLE);
                        lay.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                    }
                } else if (null != tem_chart_full) {
                    mHandler.sendEmptyMessageDelayed(SCREEN_TEM_BITMAP, 500);
                }
                break;
            case EXPORT_PDF_OK:
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // A created PDF starts the upload. A successful upload moves the batch on to the
                // next selected logger.
                addRecorderData();
                break;
            case EXPORT_PDF_FAIL:
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // An export failure ends the batch at this logger, because addRecorderData, which
                // starts the next one, is not called.
                Toast.makeText(getActivity(), R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * A manual rescan: Bluetooth off shows the enable prompt. Otherwise both device lists are
     * cleared first, so loggers no longer advertising disappear from the list.
     */
    private void startScan() {
        if (!BleStateChecker.isBluetoothEnabled(getActivity())) {
            Intent enableBtIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            startActivityForResult(enableBtIntent, 20);
        } else {
            //检查定位权限
            checkCustomPermissions();
            // The lists are emptied and the adapter is notified before scanning, so the user sees
            // an empty list until new results arrive.
            dataListAll.clear();
            dataList.clear();
            loggerDeviceAdapter.notifyDataSetChanged();
            tv_empty.setVisibility(View.GONE);
            BleManager.startScan();
        }
    }

    /**
     * Copies the first 256 buffered bytes, parses them, and either asks for the logger password or
     * goes straight to the statistics read. readConfig is cleared first, so late config packets
     * are ignored.
     */
    private void readConfigOK(final String address) {
        readConfig = false;
        for (int i = 0; i < readConfigData.length; i++) {
            readConfigData[i] = tempConfigArray.get(i);
        }
        String message = "readConfigData -> \n" + ByteUtils.formatBytes(readConfigData, 16);
        //解析数据，生成Logger Info
        parseConfigData();
        // A logger whose password flag is 1 must have its 6-character password entered before its
        // statistics are read.
        if (loggerStopData.getPasswordFlag() == 1) {
            final String password = loggerStopData.getPassword();
            new MaterialDialog.Builder(mContext)
                    .content(R.string.dialog_logger_content_enter_password)
                    .inputType(144)
                    .inputRange(6, 6).input("", "",
                    new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            String psd = input.toString();
                            // Only an exact match of the password from configuration bytes 128–133
                            // continues. A mismatch shows a toast, and the dialog stays open
                            // because autoDismiss is off.
                            if (password.equals(psd)) {
                                dialog.dismiss();
                                readStatisticsData(address);
                            } else {
                                Toast.makeText(mContext, R.string.toast_logger_password_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .positiveText(R.string.done)
                    .negativeText(R.string.label_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Cancelling the password closes both dialogs, disconnects
                            // deliberately and clears the buffers, so the read ends without
                            // statistics.
                            dialog.cancel();
                            readingDataDialog.cancel();
                            if (connectDialog != null) {
                                connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                connectDialog.show();
                            }
                            BleManager.disconnect(address);
                            activeStop = true;
                            tempConfigArray.clear();
                            tempStatisticsArray.clear();
                            tempDataArray.clear();
                        }
                    })
                    .autoDismiss(false)
                    .show();

        } else {
            readStatisticsData(address);
        }
    }

    /**
     * Decodes the 256-byte configuration block into loggerStopData: serial, interval, start and
     * stop settings, unit, password, probe type, alarm type, alarm limits with their delays and
     * types, protocol version, trip ID and trip text. The bit tests read the byte's 8-character
     * binary string, so characters 0–7 run from the most to the least significant bit.
     */
    private void parseConfigData() {
        //唯一序列号
        String loggerSerial = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 2, 14));
        loggerStopData.setLoggerSerial(loggerSerial);
        //记录周期
        byte[] cycleBytes = Arrays.copyOfRange(readConfigData, 76, 78);
        int cycleInt = ConfigIntervalUtil.getIntInterval(cycleBytes);
        loggerStopData.setLoggerIntervalInt(cycleInt);
        String intervalStr = ConfigIntervalUtil.getStrInterval(getActivity(), cycleInt);
        loggerStopData.setLoggerInterval(intervalStr);
        //设备特性
        int propertyInt = ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[30]).substring(4, 8), 2);
        loggerStopData.setLoggerProperty(propertyInt);
        // The top bit of byte 29 sets the log-cycle flag.
        if (ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[29]).substring(0, 1), 2) == 1) {
            loggerStopData.setLogCycle(true);
        } else {
            loggerStopData.setLogCycle(false);
        }
        if (ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[32]).substring(1, 2), 2) == 1) {
            loggerStopData.setLogMulSw(true);
        } else {
            loggerStopData.setLogMulSw(false);
        }
        // The low three bits of byte 32 give the start type. 0 is an immediate start, 1 is a
        // button press plus a delay, and any other value is a time-based start read from bytes 48
        // to 54.
        int startType = ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[32]).substring(5, 8), 2);
        loggerStopData.setStartType(startType);
        if (startType == 0) {
            //立即启动
            loggerStopData.setStartDelay(getString(R.string.logger_start_no_delay));
        } else if (startType == 1) {
            loggerStopData.setButtonPress(true);
            //按键后延时启动
            byte[] dataBytes = Arrays.copyOfRange(readConfigData, ConfigStartDelayUtil.INDEX_1, ConfigStartDelayUtil.INDEX_1 + 2);
            int startDelayInt = ConfigStartDelayUtil.getIntStartDelay(dataBytes);
            String startDelayStr = ConfigStartDelayUtil.getStrStartDelay(getActivity(), startDelayInt);
            loggerStopData.setStartDelay(startDelayStr);
        } else {
            //基于时间启动
            byte[] dataBytes = Arrays.copyOfRange(readConfigData, 48, 55);
            String timeStr = ConfigDateUtil.getTimeStr(dataBytes);
            loggerStopData.setStartDelay(timeStr);
        }
        //温度单位
        String unitStr = ConfigUnitUtil.getStrUnit(ConfigUnitUtil.getIntUnit(readConfigData[33]));
        loggerStopData.setUnit(unitStr);
        //密码设置
        byte type_1Byte = readConfigData[33];
        int psdFlag = ConfigSerialUtil.getIntPasswordFlag(type_1Byte);
        loggerStopData.setPasswordFlag(psdFlag);
        if (psdFlag == 1) {
            // The password is kept as the text from bytes 128 to 133, the six characters the
            // 6-character input is compared with.
            String psdStr = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 128, 134));
            loggerStopData.setPassword(psdStr);
        }
        //探头类型
        int probeType = ConfigSerialUtil.getIntProbeType(type_1Byte);
        loggerStopData.setProbeType(probeType);
        //报警类型
        String alarmTypeStr = ConfigAlarmTypeUtil.getStrAlarmType(getActivity(), ConfigAlarmTypeUtil.getIntAlarmType(readConfigData[33]));
        loggerStopData.setAlarmType(alarmTypeStr);
        //停止设置
        byte typeStopByte = readConfigData[32];
        StringBuffer sb = new StringBuffer();
        // Each stop option whose bit is set in byte 32 (characters 2, 3 and 4) adds its label and
        // a "+". Timing and manual together give "<timing>+<manual>+"; no option gives an empty
        // string.
        if (ByteUtils.parseInt(ByteUtils.toBinaryString(typeStopByte).substring(2, 3), 2) == 1) {
            sb.append(getString(R.string.logger_set_stop_timing));
            sb.append("+");
        }
        if (ByteUtils.parseInt(ByteUtils.toBinaryString(typeStopByte).substring(3, 4), 2) == 1) {
            sb.append(getString(R.string.logger_set_stop_software));
            sb.append("+");
        }
        if (ByteUtils.parseInt(ByteUtils.toBinaryString(typeStopByte).substring(4, 5), 2) == 1) {
            sb.append(getString(R.string.logger_set_stop_manual));
            sb.append("+");
        }
        loggerStopData.setStopTypeSet(sb.toString());
        // The stop type is the low three bits of byte 38.
        int stopTypeInt = ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[38]).substring(5, 8), 2);
        loggerStopData.setStopType(stopTypeInt);
        //协议版本
        String protocolVersionStr = ByteUtils.toHexString(readConfigData[149]);
        loggerStopData.setProtocolVersion(protocolVersionStr);

        // With no alarm configured, every limit shows "--" with its unit, and initChartView later
        // turns these into the no-line sentinels.
        if (alarmTypeStr.equals(getString(R.string.logger_no_alarm))) {
            String noAlarmLimit = "--" + unitStr;
            String noAlarmHumLimit = "--%RH";
            loggerStopData.setHigh3TempLimit(noAlarmLimit);
            loggerStopData.setHigh2TempLimit(noAlarmLimit);
            loggerStopData.setHigh1TempLimit(noAlarmLimit);
            loggerStopData.setLow1TempLimit(noAlarmLimit);
            loggerStopData.setLow2TempLimit(noAlarmLimit);
            loggerStopData.setHigh1HumLimit(noAlarmHumLimit);
            loggerStopData.setLow1HumLimit(noAlarmHumLimit);
        } else {
            //报警和限
            //高3温度报警限
            byte[] alarmBytes = Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH3, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH3 + 2);
            double alarmDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmBytes);
            // Below version 23, a high limit of 300.0 (or a low limit of -300.0) means unset. From
            // 23 on, 400.0 and -400.0 do. Unset limits are shown as "--" plus the unit.
            if (TextUtils.isEmpty(protocolVersionStr) || Integer.parseInt(protocolVersionStr) < 23) {
                if (alarmDouble == 300.0) {
                    loggerStopData.setHigh3TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh3TempLimit(alarmDouble + " " + unitStr);
                }
            } else {
                if (alarmDouble == 400.0) {
                    loggerStopData.setHigh3TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh3TempLimit(alarmDouble + " " + unitStr);
                }
            }
            // Each limit's delay is two bytes at its own index, turned into display text by
            // ConfigLimitAlarmDelayUtil.
            byte[] alarmDelayBytes = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH3_DELAY,
                    ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH3_DELAY + 2);
            int alarmDelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(alarmDelayBytes);
            String alarmDelayStr = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), alarmDelayInt);
            loggerStopData.setHigh3TempLimitDelay(alarmDelayStr);
            // Each limit's alarm type comes from the same byte at INDEX_ALARM_TYPE, with a
            // different bit index per limit: 7, 6 and 5 for the temperature highs, 4 and 3 for the
            // temperature lows, 1 and 0 for the humidity limits.
            String typeAlarm = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), ConfigAlarmLimitTypeUtil.getIntAlarmType(readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE], 7));
            loggerStopData.setHigh3TempLimitType(typeAlarm);
            //高2温度报警限
            byte[] high2byte = Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH2, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH2 + 2);
            double high2Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high2byte);
            // High2 uses the same version-dependent sentinel test as High3.
            if (TextUtils.isEmpty(protocolVersionStr) || Integer.parseInt(protocolVersionStr) < 23) {
                if (high2Double == 300.0) {
                    loggerStopData.setHigh2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh2TempLimit(high2Double + " " + unitStr);
                }
            } else {
                if (high2Double == 400.0) {
                    loggerStopData.setHigh2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh2TempLimit(high2Double + " " + unitStr);
                }
            }
            byte[] high2AlarmDelayBytes = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH2_DELAY,
                    ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH2_DELAY + 2);
            int high2AlarmDelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(high2AlarmDelayBytes);
            String high2AlarmDelayStr = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), high2AlarmDelayInt);
            loggerStopData.setHigh2TempLimitDelay(high2AlarmDelayStr);
            String typeAlarm2 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), ConfigAlarmLimitTypeUtil.getIntAlarmType(
                    readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE], 6));
            loggerStopData.setHigh2TempLimitType(typeAlarm2);
            //高1温度报警限
            byte[] high1byte = Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH1, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH1 + 2);
            double high1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1byte);
            // High1 is the limit that initChartView draws as the red upper line.
            if (TextUtils.isEmpty(protocolVersionStr) || Integer.parseInt(protocolVersionStr) < 23) {
                if (high1Double == 300.0) {
                    loggerStopData.setHigh1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh1TempLimit(high1Double + " " + unitStr);
                }
            } else {
                if (high1Double == 400.0) {
                    loggerStopData.setHigh1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh1TempLimit(high1Double + " " + unitStr);
                }
            }
            byte[] high1AlarmDelayBytes = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH1_DELAY,
                    ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH1_DELAY + 2);
            int high1AlarmDelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(high1AlarmDelayBytes);
            String high1AlarmDelayStr = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), high1AlarmDelayInt);
            loggerStopData.setHigh1TempLimitDelay(high1AlarmDelayStr);
            String typeAlarm3 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), ConfigAlarmLimitTypeUtil.getIntAlarmType(
                    readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE], 5));
            loggerStopData.setHigh1TempLimitType(typeAlarm3);
            //低1温度报警限
            byte[] low1byte = Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_LOW1, ConfigAlarmLimitUtil.INDEX_TEMP_LOW1 + 2);
            double low1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1byte);
            // Low1 uses the negative sentinels, and initChartView draws it as the blue lower line.
            if (TextUtils.isEmpty(protocolVersionStr) || Integer.parseInt(protocolVersionStr) < 23) {
                if (low1Double == -300.0) {
                    loggerStopData.setLow1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow1TempLimit(low1Double + " " + unitStr);
                }
            } else {
                if (low1Double == -400.0) {
                    loggerStopData.setLow1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow1TempLimit(low1Double + " " + unitStr);
                }
            }
            byte[] low1AlarmDelayBytes = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW1_DELAY,
                    ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW1_DELAY + 2);
            int low1AlarmDelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(low1AlarmDelayBytes);
            String low1AlarmDelayStr = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), low1AlarmDelayInt);
            loggerStopData.setLow1TempLimitDelay(low1AlarmDelayStr);
            String typeAlarm4 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), ConfigAlarmLimitTypeUtil.getIntAlarmType(
                    readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE], 4));
            loggerStopData.setLow1TempLimitType(typeAlarm4);
            //低2温度报警限
            byte[] low2byte = Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_LOW2, ConfigAlarmLimitUtil.INDEX_TEMP_LOW2 + 2);
            double low2Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low2byte);
            // Low2 is decoded like Low1, with -300.0 or -400.0 meaning unset.
            if (TextUtils.isEmpty(protocolVersionStr) || Integer.parseInt(protocolVersionStr) < 23) {
                if (low2Double == -300.0) {
                    loggerStopData.setLow2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow2TempLimit(low2Double + " " + unitStr);
                }
            } else {
                if (low2Double == -400.0) {
                    loggerStopData.setLow2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow2TempLimit(low2Double + " " + unitStr);
                }
            }
            byte[] low2AlarmDelayBytes = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW2_DELAY,
                    ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW2_DELAY + 2);
            int low2AlarmDelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(low2AlarmDelayBytes);
            String low2AlarmDelayStr = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), low2AlarmDelayInt);
            loggerStopData.setLow2TempLimitDelay(low2AlarmDelayStr);
            String typeAlarm5 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), ConfigAlarmLimitTypeUtil.getIntAlarmType(
                    readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE], 3));
            loggerStopData.setLow2TempLimitType(typeAlarm5);
            //高1湿度报警限
            byte[] hum1byte = Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_HUM_HIGH1, ConfigAlarmLimitUtil.INDEX_HUM_HIGH1 + 2);
            double hum1Double = ConfigAlarmLimitUtil.getDoubleAlarmLimit(hum1byte);
            // The humidity high limit uses the same version-dependent 300/400 sentinels as
            // temperature, but is always labelled "%RH".
            if (TextUtils.isEmpty(protocolVersionStr) || Integer.parseInt(protocolVersionStr) < 23) {
                if (hum1Double == 300.0) {
                    loggerStopData.setHigh1HumLimit("--%RH");
                } else {
                    loggerStopData.setHigh1HumLimit(hum1Double + " %RH");
                }
            } else {
                if (hum1Double == 400.0) {
                    loggerStopData.setHigh1HumLimit("--%RH");
                } else {
                    loggerStopData.setHigh1HumLimit(hum1Double + " %RH");
                }
            }
            byte[] hum1AlarmDelayBytes = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_HUM_HIGH1_DELAY,
                    ConfigLimitAlarmDelayUtil.INDEX_HUM_HIGH1_DELAY + 2);
            int hum1AlarmDelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(hum1AlarmDelayBytes);
            String hum1AlarmDelayStr = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), hum1AlarmDelayInt);
            loggerStopData.setHigh1HumLimitDelay(hum1AlarmDelayStr);
            String typeAlarmHum1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), ConfigAlarmLimitTypeUtil.getIntAlarmType(
                    readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE], 1));
            loggerStopData.setHigh1HumLimitType(typeAlarmHum1);
            //低1湿度报警限
            byte[] low1HumByte = Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_HUM_LOW1, ConfigAlarmLimitUtil.INDEX_HUM_LOW1 + 2);
            double low1HumDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1HumByte);
            // The humidity low limit is unset at -300.0 or -400.0 depending on the protocol
            // version.
            if (TextUtils.isEmpty(protocolVersionStr) || Integer.parseInt(protocolVersionStr) < 23) {
                if (low1HumDouble == -300.0) {
                    loggerStopData.setLow1HumLimit("--%RH");
                } else {
                    loggerStopData.setLow1HumLimit(low1HumDouble + " %RH");
                }
            } else {
                if (low1HumDouble == -400.0) {
                    loggerStopData.setLow1HumLimit("--%RH");
                } else {
                    loggerStopData.setLow1HumLimit(low1HumDouble + " %RH");
                }
            }
            byte[] low1HumDelayBytes = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_HUM_LOW1_DELAY,
                    ConfigLimitAlarmDelayUtil.INDEX_HUM_LOW1_DELAY + 2);
            int low1HumDelayInt = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(low1HumDelayBytes);
            String low1HumDelayStr = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), low1HumDelayInt);
            loggerStopData.setLow1HumLimitDelay(low1HumDelayStr);
            String typeAlarmLow1Hum = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), ConfigAlarmLimitTypeUtil.getIntAlarmType(
                    readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE], 0));
            loggerStopData.setLow1HumLimitType(typeAlarmLow1Hum);
        }
        //Trip ID
        String tripIdStr = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 16, 29));
        loggerStopData.setTripId(tripIdStr);
        //Trip Information
        String tripInformationStr = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 152, 253));
        loggerStopData.setTripInformation(tripInformationStr);
    }

    /**
     * Starts the statistics read. It records the MAC on loggerStopData for the later stop and
     * upload, switches the shared dialog to a 368-step statistics stage, and sends command 5 at
     * offset 0.
     */
    private void readStatisticsData(String mac) {
        loggerStopData.setMac(mac);
        //清空参数缓冲区
        tempConfigArray.clear();
        readingDataDialog.setTitle(R.string.dialog_logger_title_read_statistics);
        readingDataDialog.setContent(R.string.dialog_logger_content_read_statistics);
        readingDataDialog.setProgress(0);
        readingDataDialog.setMaxProgress(368);
        //统计信息
        byte[] data = BLEDataParse.generateBleData(5, new byte[]{0, 0});
        // Eight 0x55 bytes come before the command-5 frame, the same prefix length the other
        // requests use through headByte.
        byte[] newData = new byte[data.length + 8];
        newData[0] = (byte) 0x55;
        newData[1] = (byte) 0x55;
        newData[2] = (byte) 0x55;
        newData[3] = (byte) 0x55;
        newData[4] = (byte) 0x55;
        newData[5] = (byte) 0x55;
        newData[6] = (byte) 0x55;
        newData[7] = (byte) 0x55;
        for (int i = 0; i < data.length; i++) {
            newData[i + 8] = data[i];
        }
        // Success arms the statistics gate, so replies with byte 4 = 0x05 are accepted. Failure
        // cancels and disconnects deliberately.
        boolean hasSend = sendData(mac, newData);
        if (hasSend) {
            readStatistics = true;
            readingDataDialog.incrementProgress(48);
        } else {
            if (!activeStop) {
                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
            }
            readingDataDialog.cancel();
            readStatistics = false;
            activeStop = true;
            BleManager.disconnect(mac);
        }
    }

    /**
     * Copies and parses the 368-byte statistics block. A batch then starts reading stored records,
     * while a single read finishes at once with PARSE_DATA_OK.
     */
    private void readStatisticsOK(String mac) {
        readStatistics = false;
        for (int i = 0; i < readStatisticsData.length; i++) {
            readStatisticsData[i] = tempStatisticsArray.get(i);
        }
        String message = "readStatisticsData -> \n" + ByteUtils.formatBytes(readStatisticsData, 16);
        tempStatisticsArray.clear();
        //解析数据，生成Logger Info
        parseStatisticsData();
        if (multi) {
            // New modules and new PCBs send 4-byte records (60 a block), the others 8-byte ones (30 a block).
            boolean fourByteRecords = loggerStopData.isNewModule() || loggerStopData.isNewPCB();
            dataLength = fourByteRecords ? 60 : 30;
            oneDataLength = fourByteRecords ? 4 : 8;
            //读取记录数据
            readingDataDialog.setTitle(R.string.dialog_logger_title_read_data);
            readingDataDialog.setContent(R.string.dialog_logger_content_read_data);
            readingDataDialog.setProgress(0);
            // In the record stage the dialog counts records, so each request adds the number of
            // records it asked for.
            readingDataDialog.setMaxProgress(loggerStopData.getLoggerCount());
            byte[] startByte = new byte[]{0x00, 0x00};
            // If at least one full chunk exists, the first request asks for dataLength records
            // from offset 0. Example: 150 records with 4-byte records asks for 60 first.
            if (dataLength <= loggerStopData.getLoggerCount()) {
                byte[] data = BLEDataParse.generateBleData(1, new byte[]{startByte[0], startByte[1], ByteUtils.intToByte(dataLength)});
                byte[] newData = new byte[data.length + 8];
                newData[0] = (byte) 0x55;
                newData[1] = (byte) 0x55;
                newData[2] = (byte) 0x55;
                newData[3] = (byte) 0x55;
                newData[4] = (byte) 0x55;
                newData[5] = (byte) 0x55;
                newData[6] = (byte) 0x55;
                newData[7] = (byte) 0x55;
                for (int i = 0; i < data.length; i++) {
                    newData[i + 8] = data[i];
                }
                boolean hasSend = sendData(mac, newData);
                if (hasSend) {
                    readData = true;
                    readingDataDialog.incrementProgress(dataLength);
                } else {
                    if (!activeStop) {
                        Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                    }
                    readingDataDialog.cancel();
                    readData = false;
                    activeStop = true;
                    BleManager.disconnect(mac);
                }
            } else {
                // A logger with no stored records ends here with a toast. In a batch the chain
                // also stops, because no upload follows to start the next logger.
                if (loggerStopData.getLoggerCount() == 0) {
                    if (readingDataDialog != null && readingDataDialog.isShowing()) {
                        readingDataDialog.dismiss();
                    }
                    readData = false;
                    Toast.makeText(getActivity(), R.string.toast_logger_no_data, Toast.LENGTH_SHORT).show();
                } else {
                    // Fewer records than one chunk are all asked for in a single request; the
                    // count goes into one byte.
                    int loggerCountInt = loggerStopData.getLoggerCount();
                    byte[] data = BLEDataParse.generateBleData(1, new byte[]{startByte[0], startByte[1], (byte) loggerCountInt});
                    byte[] newData = new byte[data.length + 8];
                    newData[0] = (byte) 0x55;
                    newData[1] = (byte) 0x55;
                    newData[2] = (byte) 0x55;
                    newData[3] = (byte) 0x55;
                    newData[4] = (byte) 0x55;
                    newData[5] = (byte) 0x55;
                    newData[6] = (byte) 0x55;
                    newData[7] = (byte) 0x55;
                    for (int i = 0; i < data.length; i++) {
                        newData[i + 8] = data[i];
                    }
                    boolean hasSend = sendData(mac, newData);
                    if (hasSend) {
                        readData = true;
                        readingDataDialog.incrementProgress(loggerCountInt);
                    } else {
                        if (!activeStop) {
                            Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        }
                        readingDataDialog.cancel();
                        readData = false;
                        activeStop = true;
                        BleManager.disconnect(mac);
                    }
                }
            }
        } else {
            //单机读取数据
            readingDataDialog.setContent(R.string.dialog_logger_read_ok);
            readingDataDialog.incrementProgress(readingDataDialog.getMaxProgress() - readingDataDialog.getCurrentProgress());
            readingDataDialog.cancel();
            mHandler.sendEmptyMessage(PARSE_DATA_OK);
        }
    }

    /**
     * Decodes the 368-byte statistics block into loggerStopData: times, time zone, duration,
     * record count, temperature and humidity summaries, per-limit alarm status with duration and
     * count, normal durations, and mark events.
     */
    private void parseStatisticsData() {
        //启动时间
        String startTimeStr = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(readStatisticsData, 8, 15));
        loggerStopData.setStartTime(startTimeStr);
        //结束时间
        String endTimeStr = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(readStatisticsData, 18, 25));
        loggerStopData.setEndTime(endTimeStr);
        //存储数据时间
        String dataTimeStr = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(readStatisticsData, 25, 32));
        loggerStopData.setFirstDataTime(dataTimeStr);
        //时区
        String timeZoneStr = ConfigTimeZoneUtil.getTimeZoneStr(readConfigData[47], readConfigData[36]);
        loggerStopData.setTimeZone(timeZoneStr);
        //设备运行时长
        byte[] timeByteArray = Arrays.copyOfRange(readStatisticsData, 128, 132);
        // Bytes 128 to 131 hold the running time in seconds, turned into display text.
        int timeSeconds = ByteUtils.bytesToInt(timeByteArray);
        String loggerDurationStr = ConfigStartDelayUtil.getStrDuration(getActivity(), timeSeconds);
        loggerStopData.setLoggerDuration(loggerDurationStr);
        //设备数据个数
        byte[] countByteArray = Arrays.copyOfRange(readStatisticsData, 132, 134);
        // The record count is an unsigned 16-bit value from bytes 132 and 133, so 0 to 65535. It
        // decides how many records the data read asks for.
        int loggerCount = ByteUtils.bytesToUnsignedShort(countByteArray);
        String loggerCountStr = "send data -> loggingCount: " + loggerCount;
        loggerStopData.setLoggerCount(loggerCount);

        //最大温度
        String protocolVersionStr = loggerStopData.getProtocolVersion();
        byte[] maxTempBytes = Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MAX,
                ConfigAlarmLimitUtil.INDEX_TEMP_MAX + 2);
        double maxTempDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(maxTempBytes);
        // Max, min, average and MKT temperature each show "--" when they hit the version's
        // sentinel, and otherwise the value with the unit.
        if (TextUtils.isEmpty(protocolVersionStr) || Integer.parseInt(protocolVersionStr) < 23) {
            if (maxTempDouble == 300.0) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(maxTempDouble + " " + loggerStopData.getUnit());
            }
        } else {
            if (maxTempDouble == 400.0) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(maxTempDouble + " " + loggerStopData.getUnit());
            }
        }
        //最小温度
        byte[] minTempBytes = Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MIN,
                ConfigAlarmLimitUtil.INDEX_TEMP_MIN + 2);
        double minTempDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(minTempBytes);
        if (TextUtils.isEmpty(protocolVersionStr) || Integer.parseInt(protocolVersionStr) < 23) {
            if (minTempDouble == 300.0) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(minTempDouble + " " + loggerStopData.getUnit());
            }
        } else {
            if (minTempDouble == 400.0) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(minTempDouble + " " + loggerStopData.getUnit());
            }
        }
        //平均温度
        byte[] avgTempBytes = Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_AVG,
                ConfigAlarmLimitUtil.INDEX_TEMP_AVG + 2);
        double avgTempDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(avgTempBytes);
        if (TextUtils.isEmpty(protocolVersionStr) || Integer.parseInt(protocolVersionStr) < 23) {
            if (avgTempDouble == 300.0) {
                loggerStopData.setAvgTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setAvgTemp(avgTempDouble + " " + loggerStopData.getUnit());
            }
        } else {
            if (avgTempDouble == 400.0) {
                loggerStopData.setAvgTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setAvgTemp(avgTempDouble + " " + loggerStopData.getUnit());
            }
        }
        //MKT温度
        byte[] mktTempBytes = Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MKT,
                ConfigAlarmLimitUtil.INDEX_TEMP_MKT + 2);
        double mktTempDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(mktTempBytes);
        if (TextUtils.isEmpty(protocolVersionStr) || Integer.parseInt(protocolVersionStr) < 23) {
            if (mktTempDouble == 300.0) {
                loggerStopData.setMktTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMktTemp(mktTempDouble + " " + loggerStopData.getUnit());
            }
        } else {
            if (mktTempDouble == 400.0) {
                loggerStopData.setMktTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMktTemp(mktTempDouble + " " + loggerStopData.getUnit());
            }
        }
        //最大湿度
        byte[] maxHumBytes = Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_HUM_MAX,
                ConfigAlarmLimitUtil.INDEX_HUM_MAX + 2);
        double maxHumDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(maxHumBytes);
        // The humidity summaries use only the 400.0 sentinel, whatever the protocol version.
        if (maxHumDouble == 400.0) {
            loggerStopData.setMaxHum("--%RH");
        } else {
            loggerStopData.setMaxHum(maxHumDouble + " %RH");
        }
        //最小湿度
        byte[] minHumBytes = Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_HUM_MIN,
                ConfigAlarmLimitUtil.INDEX_HUM_MIN + 2);
        double minHumDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(minHumBytes);
        if (minHumDouble == 400.0) {
            loggerStopData.setMinHum("--%RH");
        } else {
            loggerStopData.setMinHum(minHumDouble + " %RH");
        }
        //平均湿度
        byte[] avgHumBytes = Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_HUM_AVG,
                ConfigAlarmLimitUtil.INDEX_HUM_AVG + 2);
        double avgHumDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(avgHumBytes);
        if (avgHumDouble == 400.0) {
            loggerStopData.setAvgHum("--%RH");
        } else {
            loggerStopData.setAvgHum(avgHumDouble + " %RH");
        }
        //温度报警，高3
        byte th3Status = readStatisticsData[ConfigStatusUtil.INDEX_TH3];
        loggerStopData.setTh3Status(th3Status);
        String thDuration_3 = ConfigStatusUtil.getStrTHStatusDuration(getActivity(), Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH3_DURATION,
                ConfigStatusUtil.INDEX_TH3_DURATION + 4));
        loggerStopData.setTh3StatusDuration(thDuration_3);
        int thCount_3 = ConfigStatusUtil.getStrTHCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH3_COUNT,
                ConfigStatusUtil.INDEX_TH3_COUNT + 2));
        loggerStopData.setTh3StatusCount(thCount_3);
        //高2
        byte th2Status = readStatisticsData[ConfigStatusUtil.INDEX_TH2];
        loggerStopData.setTh2Status(th2Status);
        String thDuration_2 = ConfigStatusUtil.getStrTHStatusDuration(getActivity(), Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH2_DURATION,
                ConfigStatusUtil.INDEX_TH2_DURATION + 4));
        loggerStopData.setTh2StatusDuration(thDuration_2);
        int thCount_2 = ConfigStatusUtil.getStrTHCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH2_COUNT,
                ConfigStatusUtil.INDEX_TH2_COUNT + 2));
        loggerStopData.setTh2StatusCount(thCount_2);
        //高1
        byte th1Status = readStatisticsData[ConfigStatusUtil.INDEX_TH1];
        loggerStopData.setTh1Status(th1Status);
        String thDuration_1 = ConfigStatusUtil.getStrTHStatusDuration(getActivity(), Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH1_DURATION,
                ConfigStatusUtil.INDEX_TH1_DURATION + 4));
        loggerStopData.setTh1StatusDuration(thDuration_1);
        int thCount_1 = ConfigStatusUtil.getStrTHCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH1_COUNT,
                ConfigStatusUtil.INDEX_TH1_COUNT + 2));
        loggerStopData.setTh1StatusCount(thCount_1);
        //低1
        byte tl1Status = readStatisticsData[ConfigStatusUtil.INDEX_TL1];
        loggerStopData.setTl1Status(tl1Status);
        String tlDuration_1 = ConfigStatusUtil.getStrTLStatusDuration(getActivity(), Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL1_DURATION,
                ConfigStatusUtil.INDEX_TL1_DURATION + 4));
        loggerStopData.setTl1StatusDuration(tlDuration_1);
        int tlCount_1 = ConfigStatusUtil.getStrTLCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL1_COUNT,
                ConfigStatusUtil.INDEX_TL1_COUNT + 2));
        loggerStopData.setTl1StatusCount(tlCount_1);
        //低2
        byte tl2Status = readStatisticsData[ConfigStatusUtil.INDEX_TL2];
        loggerStopData.setTl2Status(tl2Status);
        String tlDuration_2 = ConfigStatusUtil.getStrTLStatusDuration(getActivity(), Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL2_DURATION,
                ConfigStatusUtil.INDEX_TL2_DURATION + 4));
        loggerStopData.setTl2StatusDuration(tlDuration_2);
        int tlCount_2 = ConfigStatusUtil.getStrTLCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL2_COUNT,
                ConfigStatusUtil.INDEX_TL2_COUNT + 2));
        loggerStopData.setTl2StatusCount(tlCount_2);
        //湿度报警高1
        byte hh1Status = readStatisticsData[ConfigStatusUtil.INDEX_HH1];
        loggerStopData.setHh1Status(hh1Status);
        String hhDuration_1 = ConfigStatusUtil.getStrHHStatusDuration(getActivity(), Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HH1_DURATION,
                ConfigStatusUtil.INDEX_HH1_DURATION + 4));
        loggerStopData.setHh1StatusDuration(hhDuration_1);
        int hhCount_1 = ConfigStatusUtil.getStrTHCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HH1_COUNT,
                ConfigStatusUtil.INDEX_HH1_COUNT + 2));
        loggerStopData.setHh1StatusCount(hhCount_1);
        //湿度低1
        byte hl1Status = readStatisticsData[ConfigStatusUtil.INDEX_HL1];
        loggerStopData.setHl1Status(hl1Status);
        String hlDuration_1 = ConfigStatusUtil.getStrHLStatusDuration(getActivity(), Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HL1_DURATION,
                ConfigStatusUtil.INDEX_HL1_DURATION + 4));
        loggerStopData.setHl1StatusDuration(hlDuration_1);
        int hlCount_1 = ConfigStatusUtil.getStrTHCount(Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HL1_COUNT,
                ConfigStatusUtil.INDEX_HL1_COUNT + 2));
        loggerStopData.setHl1StatusCount(hlCount_1);
        //正常状态
        String normalTempDuration = ConfigStatusUtil.getStrNormalStatusDuration(getActivity(), Arrays.copyOfRange(readStatisticsData,
                ConfigStatusUtil.INDEX_TEMP_NORMAL_DURATION, ConfigStatusUtil.INDEX_TEMP_NORMAL_DURATION + 4));
        loggerStopData.setNormalTempStatusDuration(normalTempDuration);
        String normalHumDuration = ConfigStatusUtil.getStrNormalStatusDuration(getActivity(), Arrays.copyOfRange(readStatisticsData,
                ConfigStatusUtil.INDEX_HUM_NORMAL_DURATION, ConfigStatusUtil.INDEX_HUM_NORMAL_DURATION + 4));
        loggerStopData.setNormalHumStatusDuration(normalHumDuration);
        //用户标记事件
        byte[] markEvent = Arrays.copyOfRange(readStatisticsData, MarkEventUtil.INDEX_MARK_EVENT,
                MarkEventUtil.INDEX_MARK_EVENT + 80);
        List<DataDetail> detailList = MarkEventUtil.getMarkEvent(markEvent);
        loggerStopData.setDataDetails(detailList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three results: the QR scan (request 1), the Bluetooth enable prompt (request
        // 20), and the return from location settings (request 30).
        switch (requestCode) {
            case REQUEST_CODE_QRCODE:
                //扫描二维码回传
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The scan result must carry a "result" string, which is compared with each
                    // known device's serial.
                    if (bundle != null && bundle.containsKey("result")) {
                        String serialNumber = bundle.getString("result", "");
                        String message = "result ->" + serialNumber;
                        //查找到设备
                        boolean scanDevice = false;
                        for (int i = 0; i < dataListAll.size(); i++) {
                            LoggerDevice bean = dataListAll.get(i);
                            if (!TextUtils.isEmpty(bean.getSerial()) && bean.getSerial().equals(serialNumber)) {
                                scanDevice = true;
                                // The first device whose serial matches is opened as if it had
                                // been tapped; the break stops the search there.
                                activeStop = false;
                                int workStatus = bean.getWorkStatus();
                                // Statuses 7 and 8 start a read, either at once or after
                                // connecting.
                                if (workStatus == 7 || workStatus == 8) {
                                    List<String> deviceAddresses = new ArrayList<>();
                                    deviceAddresses = BleManager.getConnectedAddresses();
                                    boolean isConnected = deviceAddresses != null && deviceAddresses.contains(bean.getMac());
                                    loggerStopData = new LoggerStopData();
                                    loggerStopData.setLoggerName(bean.getName());
                                    loggerStopData.setLoggerType(bean.getType());
                                    loggerStopData.setNewModule(bean.isNewModule());
                                    loggerStopData.setNewPCB(bean.isNewPCB());
                                    loggerStopData.setWorkStatus(workStatus);
                                    if (bean.isError()) {
                                        loggerStopData.setCurrentTemp("Error");
                                        loggerStopData.setCurrentHum("Error");
                                    } else {
                                        loggerStopData.setCurrentTemp(bean.getTemperature() + bean.getUnit());
                                        loggerStopData.setCurrentHum(bean.getHumidity() + "%RH");
                                    }
                                    loggerStopData.setBattery(bean.getBattery());
                                    // Connected: open the config dialog and send the first request
                                    // now. Not connected: connect and let
                                    // DEVICE_SERVICES_DISCOVERED send it.
                                    if (isConnected) {
                                        if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                            readingDataDialog.dismiss();
                                        }
                                        tempConfigArray.clear();
                                        tempStatisticsArray.clear();
                                        tempDataArray.clear();
                                        //读设备参数
                                        readingDataDialog = new MaterialDialog.Builder(getActivity())
                                                .title(R.string.dialog_logger_title_read_config)
                                                .content(R.string.dialog_logger_content_read_config)
                                                .progress(false, 256, true)
                                                .cancelable(false)
                                                .negativeText(R.string.label_cancel)
                                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        dialog.cancel();
                                                        if (connectDialog != null) {
                                                            connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                            connectDialog.show();
                                                        }
                                                        BleManager.disconnect(bean.getMac());
                                                        activeStop = true;
                                                        tempConfigArray.clear();
                                                        tempStatisticsArray.clear();
                                                        tempDataArray.clear();
                                                        if (myThread != null) {
                                                            myThread.interrupt();
                                                        }
                                                    }
                                                })
                                                .show();
                                        if (bean.isNewModule()) {
                                            headByte = 8;
                                        } else {
                                            headByte = 8;
                                        }
                                        byte[] newData = new byte[]{0x00, 0x00};
                                        // Command 3 with offset bytes {0, 0}, behind headByte
                                        // bytes of 0x55.
                                        byte[] bleData = BLEDataParse.generateBleData(3, new byte[]{newData[0], newData[1]});
                                        byte[] newData2 = new byte[bleData.length + headByte];
                                        for (int i1 = 0; i1 < headByte; i1++) {
                                            newData2[i1] = (byte) 0x55;
                                        }
                                        for (int i1 = 0; i1 < bleData.length; i1++) {
                                            newData2[i1 + headByte] = bleData[i1];
                                        }
                                        // Success arms the config gate and moves the dialog 48
                                        // steps. Failure disconnects deliberately.
                                        boolean hasSend = sendData(bean.getMac(), newData2);
                                        if (hasSend) {
                                            readConfig = true;
                                            readingDataDialog.incrementProgress(48);
                                        } else {
                                            if (!activeStop) {
                                                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                            }
                                            readingDataDialog.cancel();
                                            readConfig = false;
                                            activeStop = true;
                                            BleManager.disconnect(bean.getMac());
                                        }
                                    } else {
                                        // The connect is retried up to three times, and the read
                                        // starts once services are ready.
                                        activeConnect = true;
                                        BleManager.connect(bean.getMac());
                                        connectDialog = new ProgressDialog(getActivity());
                                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                                        connectDialog.setCanceledOnTouchOutside(false);
                                        connectDialog.show();
                                    }
                                } else if ((workStatus >= 3 && workStatus <= 6) || workStatus == 9) {
                                    // Statuses 3 to 6 and 9 get the same read/configure menu as a
                                    // tap.
                                    new MaterialDialog.Builder(getActivity())
                                            .title(bean.getName())
                                            .titleColorRes(R.color.black)
                                            .titleGravity(GravityEnum.CENTER)
                                            .items(R.array.logger_stop_select_dialog_items)
                                            .itemsColorRes(R.color.colorPrimary)
                                            .itemsGravity(GravityEnum.CENTER)
                                            .itemsCallback(new MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                                    switch (which) {
                                                        case 0:
                                                            //读设备统计数据
                                                            if (workStatus == 9) {
                                                                List<String> deviceAddresses = new ArrayList<>();
                                                                deviceAddresses = BleManager.getConnectedAddresses();
                                                                boolean isConnected = deviceAddresses != null && deviceAddresses.contains(bean.getMac());
                                                                loggerStopData = new LoggerStopData();
                                                                loggerStopData.setLoggerName(bean.getName());
                                                                loggerStopData.setLoggerType(bean.getType());
                                                                loggerStopData.setNewModule(bean.isNewModule());
                                                                loggerStopData.setNewPCB(bean.isNewPCB());
                                                                loggerStopData.setWorkStatus(workStatus);
                                                                loggerStopData.setBattery(bean.getBattery());
                                                                if (bean.isError()) {
                                                                    loggerStopData.setCurrentTemp("Error");
                                                                    loggerStopData.setCurrentHum("Error");
                                                                } else {
                                                                    loggerStopData.setCurrentTemp(bean.getTemperature() + bean.getUnit());
                                                                    loggerStopData.setCurrentHum(bean.getHumidity() + "%RH");
                                                                }
                                                                // The same connected-or-connect start of the
                                                                // configuration read.
                                                                if (isConnected) {
                                                                    if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                                                        readingDataDialog.dismiss();
                                                                    }
                                                                    tempConfigArray.clear();
                                                                    tempStatisticsArray.clear();
                                                                    tempDataArray.clear();
                                                                    //读设备参数
                                                                    readingDataDialog = new MaterialDialog.Builder(getActivity())
                                                                            .title(R.string.dialog_logger_title_read_config)
                                                                            .content(R.string.dialog_logger_content_read_config)
                                                                            .progress(false, 256, true)
                                                                            .cancelable(false)
                                                                            .negativeText(R.string.cancle)
                                                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                                                @Override
                                                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                                    dialog.cancel();
                                                                                    if (connectDialog != null) {
                                                                                        connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                                                        connectDialog.show();
                                                                                    }
                                                                                    BleManager.disconnect(bean.getMac());
                                                                                    activeStop = true;
                                                                                    tempConfigArray.clear();
                                                                                    tempStatisticsArray.clear();
                                                                                    tempDataArray.clear();
                                                                                    if (myThread != null) {
                                                                                        myThread.interrupt();
                                                                                    }
                                                                                }
                                                                            })
                                                                            .show();
                                                                    if (bean.isNewModule()) {
                                                                        headByte = 8;
                                                                    } else {
                                                                        headByte = 8;
                                                                    }
                                                                    byte[] newData = new byte[]{0x00, 0x00};
                                                                    // The first configuration request, at offset 0,
                                                                    // behind headByte bytes of 0x55.
                                                                    byte[] data = BLEDataParse.generateBleData(3, new byte[]{newData[0], newData[1]});
                                                                    byte[] newData2 = new byte[data.length + headByte];
                                                                    for (int i1 = 0; i1 < headByte; i1++) {
                                                                        newData2[i1] = (byte) 0x55;
                                                                    }
                                                                    for (int i1 = 0; i1 < data.length; i1++) {
                                                                        newData2[i1 + headByte] = data[i1];
                                                                    }
                                                                    boolean hasSend = sendData(bean.getMac(), newData2);
                                                                    if (hasSend) {
                                                                        readConfig = true;
                                                                        readingDataDialog.incrementProgress(48);
                                                                    } else {
                                                                        if (!activeStop) {
                                                                            Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                                                        }
                                                                        readingDataDialog.cancel();
                                                                        readConfig = false;
                                                                        activeStop = true;
                                                                        BleManager.disconnect(bean.getMac());
                                                                    }
                                                                } else {
                                                                    // Connecting first: DEVICE_SERVICES_DISCOVERED sends
                                                                    // the configuration request afterwards.
                                                                    activeConnect = true;
                                                                    BleManager.connect(bean.getMac());
                                                                    connectDialog = new ProgressDialog(getActivity());
                                                                    connectDialog.setMessage(getString(R.string.pd_logger_message));
                                                                    connectDialog.setCanceledOnTouchOutside(false);
                                                                    connectDialog.show();
                                                                }
                                                            } else {
                                                                // Statuses 3 to 6 have nothing to read, so a notice
                                                                // is shown instead.
                                                                new MaterialDialog.Builder(getActivity())
                                                                        .title(R.string.logger_tip)
                                                                        .content(R.string.logger_device_no_data)
                                                                        .negativeText(R.string.done)
                                                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                                            @Override
                                                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                                dialog.cancel();
                                                                            }
                                                                        })
                                                                        .show();
                                                            }
                                                            break;
                                                        case 1:
                                                            //修改配置
                                                            Intent intent = new Intent(getActivity(), SetConfigActivityNew.class);
                                                            intent.putExtra("source", "nearby");
                                                            intent.putExtra("multi", false);
                                                            intent.putExtra("device", bean);
                                                            startActivity(intent);
                                                            break;
                                                    }
                                                }
                                            })
                                            .show();
                                } else {
                                    Toast.makeText(getActivity(), R.string.toast_logger_device_invalid, Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }
                        }
                        // No serial in dataListAll matched, so the scanned logger has not been
                        // seen by the current scan.
                        if (!scanDevice) {
                            Toast.makeText(getActivity(), R.string.logger_scan_device_empty, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 20:
                // With Bluetooth on now, startScan clears the lists and scans.
                if (resultCode == Activity.RESULT_OK) {
                    String message = getString(R.string.logger_bluetooth_open);
                    Toast.makeText(getActivity(), R.string.logger_bluetooth_open, Toast.LENGTH_SHORT).show();
                    startScan();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    String message = getString(R.string.logger_bluetooth_closed);
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                    Toast.makeText(getActivity(), R.string.logger_bluetooth_closed, Toast.LENGTH_SHORT).show();
                    // Returning early skips the super call for a refused Bluetooth prompt.
                    return;
                }
                break;
            case 30:
                //系统定位
                if (!BleStateChecker.isLocationEnabled(getActivity())) {
                    String message = getString(R.string.logger_location_closed);
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                    Toast.makeText(getActivity(), R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String message = getString(R.string.logger_location_open);
                    Toast.makeText(getActivity(), R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the user to turn location services on. Done opens the system location settings with
     * request code 30. Cancel ends any refresh spinner and shows a toast.
     */
    private void openLocation() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.logger_ad_location_msg)
                .setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 30);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (swipe_container.isRefreshing()) {
                            swipe_container.setRefreshing(false);
                        }
                        Toast.makeText(getActivity(), R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    /**
     * 添加记录设备
     */
    private void addLogger() {
        // The batch chart is built from the freshly parsed dataDetails before syncing, so it is
        // ready when the chart snapshot is taken.
        if (multi) {
            initChartView();
        }
        syncDialog = new ProgressDialog(getActivity());
        syncDialog.setMessage(getString(R.string.pd_logger_sync_device));
        syncDialog.show();
        String userName = ApplicationEx.getInstance().getUserName();
        String passWord = ApplicationEx.getInstance().getPassword();
        // paramsMap is shared by every request, so it is cleared before the login fields go in and
        // again before the device fields.
        paramsMap.clear();
        paramsMap.put("username", userName);
        paramsMap.put("password", passWord);
        // Each sync logs in again with the stored user name and password before registering the
        // device. The registration runs only after the login succeeds.
        APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                String message = LOG_TAG;
            }

            @Override
            public void onFailure(Request request, Exception e) {
                String message = LOG_TAG;
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
            }

            @Override
            public void onError(Response response, int httpErrorCode, Exception e) {
                String message = LOG_TAG;

                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                String message = "result->" + result;
                BaseResponseModelOld bean = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // A rejected login ends the batch. The logger's GATT connection is closed, and the
                // login screen opens, clearing the activity stack and finishing this activity.
                if (!bean.isSuccess()) {
                    if (BleManager.service != null) {
                        BleManager.service.disconnectGatt(loggerStopData.getMac());
                    }
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    String serialNumber = loggerStopData.getLoggerSerial();
                    String deviceName = loggerStopData.getLoggerName();
                    paramsMap.clear();
                    // The server's device ID is "r" followed by the logger serial. addRecorderData
                    // uploads under the same ID.
                    String hardId = "r" + serialNumber;
                    paramsMap.put("device.hardid", hardId);
                    paramsMap.put("device.name", deviceName);
                    APIActionOld.addRecordDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {
                            String message = LOG_TAG;
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            String message = LOG_TAG;
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Response response, int httpErrorCode, Exception e) {
                            String message = LOG_TAG;
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            String message = "onSuccess,result->" + result;
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            BaseResponseModelOld bean = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                            // A failed registration shows a message chosen from the server's
                            // reason string. Unknown reasons get the generic failure text, and the
                            // batch stops there.
                            if (!bean.isSuccess()) {
                                if (bean.getResult() instanceof String) {
                                    String reason = (String) bean.getResult();
                                    String message2 = getString(R.string.toast_add_device_fail);
                                    if (TextUtils.isEmpty(reason)) {
                                        message2 = getString(R.string.toast_add_device_fail);
                                    } else if ("hardidinvalid".equals(reason)) {
                                        message2 = getString(R.string.toast_logger_add_device_hardid_invalid);
                                    } else if ("saveexcption".equals(reason)) {
                                        message2 = getString(R.string.toast_add_device_fail);
                                    } else if ("error".equals(reason)) {
                                        message2 = getString(R.string.toast_add_device_fail) + getString(R.string.toast_add_device_error);
                                    }
                                    Toast.makeText(mContext, message2, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // The sync time is stamped only after the registration succeeds,
                                // so the chart screen and PDF show the sync time.
                                loggerStopData.setSyncTime(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));
                                // In a batch stop, the user confirms the stop first. If the logger
                                // is still connected, the stop command is sent as a bare frame
                                // without 0x55 prefix bytes. Otherwise stopDevice is set and a
                                // connect is started, and DEVICE_SERVICES_DISCOVERED sends the
                                // stop.
                                if (multiStop) {
                                    new MaterialDialog.Builder(getActivity())
                                            .title(R.string.nav_logger_title_stop)
                                            .content(R.string.dialog_logger_content_stop)
                                            .negativeText(R.string.label_cancel)
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    dialog.cancel();
                                                    if (connectDialog != null) {
                                                        connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                        connectDialog.show();
                                                    }
                                                    BleManager.disconnect(loggerStopData.getMac());
                                                    activeStop = true;
                                                    tempConfigArray.clear();
                                                    tempStatisticsArray.clear();
                                                    tempDataArray.clear();
                                                }
                                            })
                                            .positiveText(R.string.done)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    List<String> deviceAddresses = new ArrayList<>();
                                                    deviceAddresses = BleManager.getConnectedAddresses();
                                                    boolean isConnected = deviceAddresses != null && deviceAddresses.contains(loggerStopData.getMac());
                                                    if (isConnected) {
                                                        byte[] data = BLEDataParse.generateBleData(192, new byte[]{3});
                                                        boolean hasSend = sendData(loggerStopData.getMac(), data);
                                                        if (!hasSend) {
                                                            Toast.makeText(getActivity(), R.string.toast_logger_stop_fail, Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        stopDevice = true;
                                                        activeConnect = true;
                                                        BleManager.connect(loggerStopData.getMac());
                                                        connectDialog = new ProgressDialog(getActivity());
                                                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                                                        connectDialog.setCanceledOnTouchOutside(false);
                                                        connectDialog.show();
                                                    }
                                                }
                                            })
                                            .show();
                                } else if (multi) {
                                    //停止设备
                                    stopSuccess = true;
                                    // A batch read without stop takes the same path as a confirmed
                                    // stop. stopSuccess lets the deliberate disconnect skip the
                                    // reset, and the full-screen chart is shown for the snapshot.
                                    BleManager.disconnect(loggerStopData.getMac());
                                    activeStop = true;
                                    rl_nearby.setVisibility(View.GONE);
                                    lay.setVisibility(View.GONE);
                                    ll_temp_full.setVisibility(View.VISIBLE);
                                    setViewFullScreen(tem_chart_full);
                                    new TemBitmapThread().start();
                                } else {
                                    //跳转图表
                                    Intent intent1 = new Intent(getActivity(), DataChartActivityNew.class);
                                    intent1.putExtra("loggerStopData", loggerStopData);
                                    startActivity(intent1);
                                }
                            }
                        }
                    });
                }
            }

        });
    }

    /**
     * 添加记录文件
     */
    private void addRecorderData() {
        // Uploads the exported PDF (file, set by ExportPDFThread) for the current logger. On
        // success it moves the batch to the next entry in selectList.
        syncDialog = new ProgressDialog(getActivity());
        syncDialog.setMessage(getString(R.string.pd_logger_sync_device));
        syncDialog.show();
        String userName = ApplicationEx.getInstance().getUserName();
        String passWord = ApplicationEx.getInstance().getPassword();
        paramsMap.clear();
        paramsMap.put("username", userName);
        paramsMap.put("password", passWord);
        // Login is repeated before the upload with the stored credentials, like addLogger; a
        // rejected login opens the login screen.
        APIActionOld.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                String message = LOG_TAG;
            }

            @Override
            public void onFailure(Request request, Exception e) {
                String message = LOG_TAG;
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
            }

            @Override
            public void onError(Response response, int httpErrorCode, Exception e) {
                String message = LOG_TAG;
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                String message = "result->" + result;
                BaseResponseModelOld bean = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!bean.isSuccess()) {
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    final String serialNumber = "r" + loggerStopData.getLoggerSerial();
                    // The file goes up under the same "r" plus serial device ID that addLogger
                    // registered.
                    APIActionOld.addRecordData(mContext, mOkHttpHelper, serialNumber, file, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {
                            String message = LOG_TAG;
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            String message = LOG_TAG;
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Response response, int httpErrorCode, Exception e) {
                            String message = LOG_TAG;
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                            // A failed upload shows a message for the server's reason, and the
                            // batch does not go on to the next logger.
                            if (!responseModel.isSuccess()) {
                                if (responseModel.getResult() instanceof String) {
                                    String reason = (String) responseModel.getResult();
                                    String message = getString(R.string.toast_add_device_fail);
                                    if (TextUtils.isEmpty(reason)) {
                                        message = getString(R.string.toast_add_device_fail);
                                    } else if ("nodevice".equals(reason)) {
                                        message = getString(R.string.toast_add_device_noexist);
                                    } else if ("norecords ".equals(reason)) {
                                        message = getString(R.string.toast_logger_upload_file_empty);
                                    } else if ("error".equals(reason)) {
                                        message = getString(R.string.toast_logger_upload_fail);
                                    }
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), R.string.toast_logger_file_sync_success, Toast.LENGTH_SHORT).show();
                                // After a successful upload, the next selected logger is started
                                // the same way as the first. After the last one, the batch just
                                // ends.
                                if (selectIndex < selectList.size() - 1) {
                                    selectIndex++;
                                    final LoggerDevice bean = selectList.get(selectIndex);
                                    List<String> deviceAddresses = new ArrayList<>();
                                    deviceAddresses = BleManager.getConnectedAddresses();
                                    boolean isConnected = deviceAddresses != null && deviceAddresses.contains(bean.getMac());
                                    // A fresh loggerStopData is built for the next logger, so the
                                    // previous logger's parsed values are not carried over.
                                    loggerStopData = new LoggerStopData();
                                    loggerStopData.setLoggerName(bean.getName());
                                    loggerStopData.setLoggerType(bean.getType());
                                    loggerStopData.setNewModule(bean.isNewModule());
                                    loggerStopData.setNewPCB(bean.isNewPCB());
                                    loggerStopData.setWorkStatus(bean.getWorkStatus());
                                    loggerStopData.setBattery(bean.getBattery());
                                    if (bean.isError()) {
                                        loggerStopData.setCurrentTemp("Error");
                                        loggerStopData.setCurrentHum("Error");
                                    } else {
                                        loggerStopData.setCurrentTemp(bean.getTemperature() + bean.getUnit());
                                        loggerStopData.setCurrentHum(bean.getHumidity() + "%RH");
                                    }
                                    // Connected: send the first configuration request now.
                                    // Otherwise connect and continue in
                                    // DEVICE_SERVICES_DISCOVERED.
                                    if (isConnected) {
                                        if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                            readingDataDialog.dismiss();
                                        }
                                        tempConfigArray.clear();
                                        tempStatisticsArray.clear();
                                        tempDataArray.clear();
                                        //读设备参数
                                        readingDataDialog = new MaterialDialog.Builder(getActivity())
                                                .title(R.string.dialog_logger_title_read_config)
                                                .content(R.string.dialog_logger_content_read_config)
                                                .progress(false, 256, true)
                                                .cancelable(false)
                                                .negativeText(R.string.label_cancel)
                                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        // Cancel for this logger disconnects deliberately,
                                                        // clears the buffers and interrupts a parse thread.
                                                        if (connectDialog != null) {
                                                            connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                            connectDialog.show();
                                                        }
                                                        BleManager.disconnect(bean.getMac());
                                                        activeStop = true;
                                                        tempConfigArray.clear();
                                                        tempStatisticsArray.clear();
                                                        tempDataArray.clear();
                                                        if (myThread != null) {
                                                            myThread.interrupt();
                                                        }
                                                    }
                                                })
                                                .show();
                                        // Command 3 at offset 0 with eight 0x55 prefix bytes
                                        // restarts the read chain for the next logger.
                                        byte[] data = BLEDataParse.generateBleData(3, new byte[]{0, 0});
                                        byte[] newData = new byte[data.length + 8];
                                        newData[0] = (byte) 0x55;
                                        newData[1] = (byte) 0x55;
                                        newData[2] = (byte) 0x55;
                                        newData[3] = (byte) 0x55;
                                        newData[4] = (byte) 0x55;
                                        newData[5] = (byte) 0x55;
                                        newData[6] = (byte) 0x55;
                                        newData[7] = (byte) 0x55;
                                        for (int i = 0; i < data.length; i++) {
                                            newData[i + 8] = data[i];
                                        }
                                        // Success arms the config gate. Failure ends the batch
                                        // with a deliberate disconnect.
                                        boolean hasSend = sendData(bean.getMac(), newData);
                                        if (hasSend) {
                                            readConfig = true;
                                            readingDataDialog.incrementProgress(48);
                                        } else {
                                            if (!activeStop) {
                                                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                            }
                                            readingDataDialog.cancel();
                                            readConfig = false;
                                            activeStop = true;
                                            BleManager.disconnect(bean.getMac());
                                        }
                                    } else {
                                        // The connect is retried up to three times, and the read
                                        // resumes once services are discovered.
                                        activeConnect = true;
                                        BleManager.connect(bean.getMac());
                                        connectDialog = new ProgressDialog(getActivity());
                                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                                        connectDialog.setCanceledOnTouchOutside(false);
                                        connectDialog.show();
                                    }
                                }
                            }
                        }

                    });
                }
            }
        });
    }

    /**
     * Only schedules SCREEN_TEM_BITMAP 500 ms ahead; the snapshot itself runs in that handler
     * case.
     */
    public class TemBitmapThread extends Thread {
        @Override
        public void run() {
            mHandler.sendEmptyMessageDelayed(SCREEN_TEM_BITMAP, 500);
        }
    }

    /**
     * Runs readDataOK away from the handler. The cancel buttons interrupt it, and it reports
     * through PARSE_DATA_OK or EXPORT_PDF_FAIL.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            readDataOK();
        }
    }

    /**
     * Writes the PDF into an "Export" folder under the app's external files directory. It stores
     * the result in file for the upload and reports EXPORT_PDF_OK or EXPORT_PDF_FAIL.
     */
    public class ExportPDFThread extends Thread {
        @Override
        public void run() {
            File externalFilesDir = getActivity().getApplicationContext().getExternalFilesDir(null);
            // mPath is updated only when the directory exists, so a null directory leaves the
            // previous path in place.
            if (null != externalFilesDir) {
                mPath = externalFilesDir.getPath() + "/Export";
                String message = "generate file dir :" + mPath;
            }
            File filePath = new File(mPath);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            // The name is the logger name plus the current time to the second, so exports of the
            // same logger in different seconds do not overwrite each other.
            String time = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");
            fileName = loggerStopData.getLoggerName() + "_" + time;
            file = new File(filePath, fileName + ".pdf");
            // The PDF combines the parsed logger data, the records and the chart image saved in
            // SCREEN_TEM_BITMAP.
            ExportPDFUtil pdfUtil = new ExportPDFUtil(getActivity(), file, loggerStopData,
                    dataDetails, temBitmap, null);
            boolean ok = pdfUtil.createPDF();
            if (ok) {
                mHandler.sendEmptyMessage(EXPORT_PDF_OK);
            } else {
                mHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
            }
        }
    }

    /**
     * Captures the window's drawing cache, crops it to the area below the status bar and
     * navigation bar, and rotates it by -90 degrees.
     */
    public Bitmap loadBitmapFromViewBySystem() {
        View view = getActivity().getWindow().getDecorView();
        //打开图像缓存
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        int statusHeight = ScreenUtil.getStatusHeight(getActivity());
        //获取屏幕的实际宽高
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        // The crop starts one nav height below the status bar and leaves out a second nav height
        // at the bottom. Example: 2000 px screen, 60 px status bar, 150 px nav gives a 1640 px
        // tall crop from y = 210.
        height = height - statusHeight - mNav.getHeight() * 2;
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, statusHeight + mNav.getHeight(),
                width, height);

        //释放资源
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return rotateBitmap(bitmap, -90f);
    }

    /**
     * Back first leaves multi-select. Otherwise it closes an open connect dialog and disconnects
     * every device deliberately. Only when neither applies does BackPressHelper decide.
     */
    @Override
    public boolean interceptBackPressed() {
        if (isShow) {
            selectList.clear();
            for (LoggerDevice bean : dataListAll) {
                bean.setChecked(false);
                bean.setShow(false);
            }
            for (LoggerDevice bean : dataList) {
                bean.setChecked(false);
                bean.setShow(false);
            }
            loggerDeviceAdapter.notifyDataSetChanged();
            isShow = false;
            listView.setLongClickable(true);
            dismissOperate();
            return true;
        } else {
            if (null != connectDialog && connectDialog.isShowing()) {
                connectDialog.dismiss();
                // activeStop and the counter reset keep DEVICE_DISCONNECTED from reconnecting
                // after the user backs out of a connect.
                if (BleManager.service != null) {
                    BleManager.service.disconnectAll();
                    activeStop = true;
                    reConnect = 0;
                }
                return true;
            }
        }
        return BackPressHelper.handleBackPress(this);
    }

    /**
     * Sizes the chart for a 90-degree turn: its width is the usable screen height and its height
     * the screen width minus the status bar, then it is shifted left. Example: 1080 × 2340 px, 60
     * px status bar, 150 px nav gives a 1980 × 1020 chart.
     */
    private void setViewFullScreen(View view) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int statusHeight = ScreenUtil.getStatusHeight(getActivity());
        int layoutHeight = height - statusHeight - mNav.getHeight() * 2;
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(layoutHeight,
                width - statusHeight);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        tem_chart_full.setRotation(90f);
        int dip = ScreenUtil.getDpi(getActivity());
        // Integer division: dpi divided by pixel width is 2 or more only on very dense, narrow
        // screens. Example: 480 dpi at 1080 px gives 0, so the shift is one status bar plus one
        // nav height.
        int ratio = dip / width;
        if (ratio >= 2) {
            view.setTranslationX(0 - (statusHeight + mNav.getHeight() * 2));
        } else {
            view.setTranslationX(0 - (statusHeight + mNav.getHeight()));
        }
    }

    /**
     * 将图片指定角度旋转
     *
     * @param bitmap 需要旋转的图片
     * @param degree 旋转角度
     * @return 旋转后的图片
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        if (null == bitmap) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(degree);
        Bitmap localBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h,
                matrix, false);
        // Bitmap.createBitmap may return the source itself when nothing changes. In that case the
        // source must not be recycled, because it is the result.
        if (localBitmap.equals(bitmap)) {
            return localBitmap;
        }
        bitmap.recycle();
        return localBitmap;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the same rescan as the refresh button, including the Bluetooth and
        // permission checks.
        startScan();
    }

    @Override
    public void onResume() {
        // The page view is logged for analytics, and the screen is kept awake while the page is
        // visible so long BLE reads are not cut short by sleep. onPause undoes both.
        super.onResume();
        MobclickAgent.onPageStart("蓝牙记录仪-附近界面");
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("蓝牙记录仪-附近界面");
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Writes one frame to the write characteristic of the logger service. The boolean is
     * BleManager's report of whether the write was accepted, and every caller uses it to choose
     * between continuing and a deliberate disconnect.
     */
    private boolean sendData(String address, byte[] data) {
        String message = "send data -> " + ByteUtils.toHexString(data);
        return BleManager.writeCharacteristic(address, BleUuids.SERVICE.getUuid().toString(),
                BleUuids.WRITE_CHARACTERISTIC.getUuid().toString(), data);
    }

    /**
     * 4-byte records (new modules, new PCBs) as DataChartActivityNew reads them: no time stamp (first record
     * time + index × interval), temperature 12 bits in tenths with a sign flag, humidity 10 bits in tenths.
     */
    private void readFourByteRecords(byte[] data) {
        try {
            // The first record time is parsed in the logger's time zone. formatDate is fed seconds
            // elsewhere in this class, so the record offsets below are added in the same units.
            long startLong = DateUtils.stringToLong(loggerStopData.getFirstDataTime(), "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone());
            for (int i = 0; i + 4 <= data.length; i += 4) {
                // The time of record n is the first record time plus n times the logging interval.
                // Example: the record at byte 12 is index 3.
                String time = DateUtils.formatDate(startLong + i / 4 * loggerStopData.getLoggerIntervalInt(), "yyyy-MM-dd HH:mm:ss", loggerStopData.getTimeZone());
                // Character 3 of byte i+1 is the sign flag. The low four bits of byte i+1 followed
                // by all of byte i form the 12-bit magnitude. Example: 0x00, 0xFA gives 25.0, and
                // 0x10, 0xFA gives -25.0.
                int out = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 1]).substring(3, 4), 2);
                int temperatureInt = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 1]).substring(4, 8) + ByteUtils.byteToBinary(data[i]).substring(0, 8), 2);
                double temperature = out == 0 ? temperatureInt / 10.0 : 0.0 - temperatureInt / 10.0;
                // The low two bits of byte i+3 followed by byte i+2 form the 10-bit humidity.
                // Example: 0x02, 0x00 gives 512, so 51.2.
                double humidity = ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 3]).substring(6, 8) + ByteUtils.byteToBinary(data[i + 2]).substring(0, 8), 2) / 10.0;
                DataDetail dataDetail = new DataDetail();
                dataDetail.setLogTime(time);
                dataDetail.setTemperature(Math.round(temperature * 10.0) / 10.0);
                dataDetail.setHumidity(Math.round(humidity * 10.0) / 10.0);
                // The top three bits of byte i+1 are the mark, pause and stop flags. Character 2
                // of byte i+3 is the error flag.
                dataDetail.setMark(ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 1]).substring(0, 1), 2));
                dataDetail.setPause(ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 1]).substring(1, 2), 2));
                dataDetail.setStop(ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 1]).substring(2, 3), 2));
                dataDetail.setError(ByteUtils.binaryToInt(ByteUtils.byteToBinary(data[i + 3]).substring(2, 3), 2));
                dataDetails.add(dataDetail);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the buffered record bytes, decodes them as 4-byte or 8-byte records into dataDetails,
     * stores the list as JSON in preferences and posts PARSE_DATA_OK. It runs on MyThread.
     */
    private void readDataOK() {
        // 收到的所有数据
        int size = tempDataArray.size();
        byte[] receiveData = new byte[size];
        for (int i = 0; i < receiveData.length; i++) {
            receiveData[i] = tempDataArray.get(i);
        }
        // The stored JSON from the previous logger is removed first, so a failed parse leaves no
        // stale records under that key.
        PreferenceUtils.removePreference(getActivity(), "dataDetails");
        tempDataArray.clear();
        dataDetails.clear();
        if (oneDataLength == 4) {
            readFourByteRecords(receiveData);
            // An empty result from at least one 4-byte record means the time parse failed, so
            // EXPORT_PDF_FAIL is posted instead of PARSE_DATA_OK.
            if (dataDetails.isEmpty() && receiveData.length >= 4) {
                mHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
                return;
            }
        }
        // The 8-byte decoder runs only for the 8-byte layout; with 4-byte records the loop
        // condition is false from the start.
        for (int i = 0; oneDataLength == 8 && i < receiveData.length; i += 8) {
            // The year is the low seven bits of byte i+2 plus 2000.
            int year = ByteUtils.parseInt(ByteUtils.toBinaryString(receiveData[i + 2]).substring(1, 8), 2) + 2000;
            // The month is the low three bits of byte i+3 followed by the top bit of byte i+2, a
            // 4-bit value. Example: "011" and "1" give 0111, month 7, written as "07".
            int month = ByteUtils.parseInt((ByteUtils.toBinaryString(receiveData[i + 3]).substring(5, 8) +
                    ByteUtils.toBinaryString(receiveData[i + 2]).substring(0, 1)), 2);
            String monthStr = month < 10 ? "0" + String.valueOf(month) : String.valueOf(month);
            // The day is the top five bits of byte i+3. The hour is the low five bits of byte i+4,
            // the minute the low six bits of byte i+6, and the second the top six bits of byte
            // i+1.
            int day = ByteUtils.parseInt(ByteUtils.toBinaryString(receiveData[i + 3]).substring(0, 5), 2);
            String dayStr = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
            int hour = ByteUtils.parseInt(ByteUtils.toBinaryString(receiveData[i + 4]).substring(3, 8), 2);
            String hourStr = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
            int minute = ByteUtils.parseInt(ByteUtils.toBinaryString(receiveData[i + 6]).substring(2, 8), 2);
            String minuteStr = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
            int second = ByteUtils.parseInt(ByteUtils.toBinaryString(receiveData[i + 1]).substring(0, 6), 2);
            String secondStr = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);
            StringBuffer sb = new StringBuffer()
                    .append(year)
                    .append("-")
                    .append(monthStr)
                    .append("-")
                    .append(dayStr)
                    .append(" ")
                    .append(hourStr)
                    .append(":")
                    .append(minuteStr)
                    .append(":")
                    .append(secondStr);
            // Every field is zero-padded to two digits, so the string matches the "yyyy-MM-dd
            // HH:mm:ss" pattern used for 4-byte records.
            String timeStr = sb.toString();
            // The four low bits of byte i, from the last one up, are the mark, pause, stop and
            // temperature-sign flags.
            int i_guid = ByteUtils.parseInt(ByteUtils.toBinaryString(receiveData[i]).substring(7, 8), 2);
            int i_pasue = ByteUtils.parseInt(ByteUtils.toBinaryString(receiveData[i]).substring(6, 7), 2);
            int i_stop = ByteUtils.parseInt(ByteUtils.toBinaryString(receiveData[i]).substring(5, 6), 2);
            int t_sign = ByteUtils.parseInt(ByteUtils.toBinaryString(receiveData[i]).substring(4, 5), 2);
            // All of byte i+5 followed by the top three bits of byte i+4 form an 11-bit magnitude
            // in tenths. The sign flag makes it negative.
            int i_temp = ByteUtils.parseInt(
                    ByteUtils.toBinaryString(receiveData[i + 5]).substring(0, 8) +
                            ByteUtils.toBinaryString(receiveData[i + 4]).substring(0, 3), 2);
            double t_temp = 0;
            if (t_sign == 0) {
                t_temp = i_temp / 10.0;
            } else {
                t_temp = 0 - i_temp / 10.0;
            }
            // All of byte i+7 followed by the top two bits of byte i+6 form a 10-bit humidity in
            // tenths.
            int i_hum = ByteUtils.parseInt(
                    ByteUtils.toBinaryString(receiveData[i + 7]).substring(0, 8) +
                            ByteUtils.toBinaryString(receiveData[i + 6]).substring(0, 2), 2);
            double t_hum = i_hum / 10.0;
            DataDetail dataDetail = new DataDetail();
            dataDetail.setLogTime(timeStr);
            // Rounding to one decimal removes floating-point noise from dividing by 10.0, so 251
            // is stored as 25.1.
            dataDetail.setTemperature((Math.round(t_temp * 10.0) / 10.0));
            dataDetail.setHumidity((Math.round(t_hum * 10.0) / 10.0));
            dataDetail.setMark(i_guid);
            dataDetail.setPause(i_pasue);
            dataDetail.setStop(i_stop);
            dataDetails.add(dataDetail);
        }
        //保存
        Gson gson = new Gson();
        // The decoded list is kept in preferences as JSON under "dataDetails", the key cleared at
        // the start of this method.
        String dataDetailsStr = gson.toJson(dataDetails);
        PreferenceUtils.setPrefString(getActivity(), "dataDetails", dataDetailsStr);
        // PARSE_DATA_OK closes waitDialog and either opens the chart screen or goes on with the
        // batch in addLogger.
        mHandler.sendEmptyMessage(PARSE_DATA_OK);
    }
}
