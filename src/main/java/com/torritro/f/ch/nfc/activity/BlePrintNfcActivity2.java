/*
 * Shows a print preview for one logger record set and hands it to a device-picker screen for
 * printing. onCreate copies the LoggerDataPrint, limits, data type and storage type from the
 * intent extras, then initView binds views and initData fills the header. MyThread reads the saved
 * reading list from preferences off the UI thread and posts message 1 to mHandler, which builds
 * the list adapter. The limit fields, dataStorageType and dataList are shared by the list
 * rendering and by the print button, which rebuilds the same readings as semicolon-separated text
 * rows.
 */
package com.torritro.f.ch.nfc.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.main.model.LoggerDataPrint;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.unit.device.BTDeviceListActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlePrintNfcActivity2 extends BaseActivity {
    public final String LOG_TAG = getClass().getSimpleName();
    private NavigationBar mNav;
    private LinearLayout ll_sender, ll_receiver;
    private TextView tv_sender, tv_receiver, tv_logger_serial, tv_temperature_limit, tv_temperature_summary, tv_logger_print_time;
    private AppCompatButton acb_print_next;
    private ListView lv_data;
    private TextView tv_log_max, tv_log_min, tv_log_avg;
    private LoggerDataPrint loggerDataPrint;
    /**
     * Readings above upLimitMin get an up arrow and those below lowLimitMax a down arrow. Max, min
     * and average readings at or below ncLimit show "NC" instead, and this test runs before the
     * limit checks.
     */
    private double upLimitMin, lowLimitMax, ncLimit;
    /**
     * 0 selects three columns per row (max, min, average); any other value selects a single
     * temperature column.
     */
    private int dataStorageType;
    private String dataType;
    private CommonAdapter<NfcDataDetail> commonAdapter;
    /**
     * Starts empty and is replaced by MyThread, so a print tap before loading finishes sends
     * headers with no rows.
     */
    private List<NfcDataDetail> dataList = new ArrayList<>();

    /**
     * These defaults apply only when the extras carry no "loggerDataPrint". The limits are wide
     * enough that normal readings get no arrow.
     */
    public BlePrintNfcActivity2() {
        this.upLimitMin = 400;
        this.lowLimitMax = -400;
        this.ncLimit = -35;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_print_2);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("loggerDataPrint")) {
                loggerDataPrint = (LoggerDataPrint) bundle.get("loggerDataPrint");
                // Bundle.getDouble returns 0.0 for a missing key, so a record without limits flags
                // every positive reading as above the limit.
                upLimitMin = bundle.getDouble("upLimitMin");
                lowLimitMax = bundle.getDouble("lowLimitMax");
                dataType = bundle.getString("dataType");
                dataStorageType = bundle.getInt("dataStorageType");
                // Any unit other than exactly "℃" moves the NC cutoff from -35 to -31. getUnit
                // must be non-null here, or equals throws.
                if (!loggerDataPrint.getUnit().equals("℃")) {
                    ncLimit = -31;
                }
            }
        }
        // initView reads dataStorageType and dataType for the column headers, so the extras must
        // be parsed first. initData writes into the views, so it must run after initView.
        initView();
        initData();
    }

    private void initData() {
        // A null or empty sender hides the whole sender row. The print button applies the same
        // test, so the printed text matches the screen.
        if (TextUtils.isEmpty(loggerDataPrint.getSender())) {
            ll_sender.setVisibility(View.GONE);
        } else {
            ll_sender.setVisibility(View.VISIBLE);
            tv_sender.setText(loggerDataPrint.getSender());
        }
        if (TextUtils.isEmpty(loggerDataPrint.getReceiver())) {
            ll_receiver.setVisibility(View.GONE);
        } else {
            ll_receiver.setVisibility(View.VISIBLE);
            tv_receiver.setText(loggerDataPrint.getReceiver());
        }
        tv_logger_serial.setText(loggerDataPrint.getSerial());
        tv_temperature_limit.setText(loggerDataPrint.getTempLimit());
        tv_temperature_summary.setText(loggerDataPrint.getTempSummary());
        // The print time is taken when the screen opens, not when print is pressed. The print
        // button copies this text as shown.
        tv_logger_print_time.setText(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));
        // This is called before the loader thread starts; the matching removeLoad call is at the
        // end of mHandler.handleMessage.
        addLoad();
        new MyThread().start();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.btn_print_preview));
        mNav.setBtnRight(R.mipmap.ic_tip);
        // The right navigation button only opens an informational dialog whose one button closes
        // it.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View viewDialog = inflater.inflate(R.layout.layout_custom_popup_logger_print, null);
                TextView txtSure = (TextView) viewDialog.findViewById(R.id.txtSure);
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(viewDialog);
                final AlertDialog alertDialog = builder.show();
                // A cancelable dialog can also be closed with the back key, not only with txtSure.
                alertDialog.setCancelable(true);
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
        ll_sender = (LinearLayout) findViewById(R.id.ll_sender);
        ll_receiver = (LinearLayout) findViewById(R.id.ll_receiver);
        tv_sender = (TextView) findViewById(R.id.tv_sender);
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        tv_logger_serial = (TextView) findViewById(R.id.tv_logger_serial);
        tv_temperature_limit = (TextView) findViewById(R.id.tv_temperature_limit);
        tv_temperature_summary = (TextView) findViewById(R.id.tv_temperature_summary);
        tv_logger_print_time = (TextView) findViewById(R.id.tv_logger_print_time);
        lv_data = (ListView) findViewById(R.id.lv_data);
        acb_print_next = (AppCompatButton) findViewById(R.id.acb_print_next);
        acb_print_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header lines use the label string plus the value currently shown in the view,
                // each ending in "\n" except the print-time line. Unit has no view, so it comes
                // straight from loggerDataPrint.
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(loggerDataPrint.getSender())) {
                    sb.append(getString(R.string.tv_shipper) + tv_sender.getText().toString() + "\n");
                }
                if (!TextUtils.isEmpty(loggerDataPrint.getReceiver())) {
                    sb.append(getString(R.string.tv_receiver) + tv_receiver.getText().toString() + "\n");
                }
                sb.append(getString(R.string.logger_device_serial) + tv_logger_serial.getText().toString() + "\n");
                sb.append(getString(R.string.nfc_print_temper_unit) + loggerDataPrint.getUnit() + "\n");
                sb.append(getString(R.string.logger_device_temperature_limit) + tv_temperature_limit.getText().toString() + "\n");
                sb.append(getString(R.string.logger_device_temperature_summary) + tv_temperature_summary.getText().toString() + "\n");
                sb.append(getString(R.string.print_time) + tv_logger_print_time.getText().toString());

                // Each row below holds one field per header, joined by ";": four for storage type
                // 0 (time, max, min, average) and two otherwise (time, temperature).
                List<String> tabHeaders = new ArrayList<>();
                List<String> list = new ArrayList<>();

                tabHeaders.add(getString(R.string.logger_export_logging_time));
                if (dataStorageType == 0) {
                    tabHeaders.add(getString(R.string.logger_graph_max));
                    tabHeaders.add(getString(R.string.logger_graph_min));
                    // The average column is headed by dataType, matching the label set on
                    // tv_log_avg.
                    tabHeaders.add(dataType);
                } else {
                    tabHeaders.add(getString(R.string.logger_graph_temperature));
                }
                for (NfcDataDetail nfcDataDetail : dataList) {
                    StringBuilder rowTemper = new StringBuilder();
                    String logTime = nfcDataDetail.getLogTime();
                    // This drops the first five and last three characters. A value shaped
                    // "yyyy-MM-dd HH:mm:ss" becomes "MM-dd HH:mm" (index 5 up to 16 of 19). A
                    // logTime shorter than eight characters makes substring throw.
                    rowTemper.append(logTime.substring(5, logTime.length() - 3));
                    rowTemper.append(";");
                    if (dataStorageType == 0) {
                        double maxTemperature = nfcDataDetail.getMaxTemperature();
                        // Worked case with ncLimit -35 and lowLimitMax -20: -35.0 appends "NC",
                        // while -30.0 appends "-30.0↓". StringBuilder appends a double in Java
                        // form, so 25 prints as "25.0".
                        if (maxTemperature <= ncLimit) {
                            rowTemper.append("NC");
                        } else {
                            rowTemper.append(maxTemperature);
                            if (maxTemperature > upLimitMin) {
                                rowTemper.append("↑");
                            } else if (maxTemperature < lowLimitMax) {
                                rowTemper.append("↓");
                            }
                        }
                        rowTemper.append(";");

                        double minTemperature = nfcDataDetail.getMinTemperature();
                        if (minTemperature <= ncLimit) {
                            rowTemper.append("NC");
                        } else {
                            rowTemper.append(minTemperature);
                            if (minTemperature > upLimitMin) {
                                rowTemper.append("↑");
                            } else if (minTemperature < lowLimitMax) {
                                rowTemper.append("↓");
                            }
                        }
                        // A ";" follows max and min but not average, so every row has exactly four
                        // fields.
                        rowTemper.append(";");

                        double averageTemperature = nfcDataDetail.getAvgTemperature();
                        if (averageTemperature <= ncLimit) {
                            rowTemper.append("NC");
                        } else {
                            rowTemper.append(averageTemperature);
                            if (averageTemperature > upLimitMin) {
                                rowTemper.append("↑");
                            } else if (averageTemperature < lowLimitMax) {
                                rowTemper.append("↓");
                            }
                        }
                    } else {
                        double temperature = nfcDataDetail.getTemperature();
                        // Single-temperature mode uses a fixed -100.0 NC cutoff instead of
                        // ncLimit, so the unit-based switch in onCreate has no effect here.
                        if (temperature <= -100.0) {
                            rowTemper.append("NC");
                        } else {
                            rowTemper.append(temperature);
                            if (temperature > upLimitMin) {
                                rowTemper.append("↑");
                            } else if (temperature < lowLimitMax) {
                                rowTemper.append("↓");
                            }
                        }
                    }
                    list.add(rowTemper.toString());
                }
                // BTDeviceListActivity receives these keys through IntentUtil. "subDesc" holds the
                // StringBuilder itself, not a String, and "type" marks the payload as logger data.
                Map<String, Object> mapIntent = new HashMap<>();
                mapIntent.put("subDesc", sb);
                mapIntent.put("tabHeaders", tabHeaders);
                mapIntent.put("tabRows", list);
                mapIntent.put("type", "logger");
                IntentUtil.startActivity(mContext, BTDeviceListActivity.class, mapIntent);
            }
        });
        tv_log_max = (TextView) findViewById(R.id.tv_log_max);
        tv_log_min = (TextView) findViewById(R.id.tv_log_min);
        tv_log_avg = (TextView) findViewById(R.id.tv_log_avg);
        // In three-column mode the third list header reads dataType. In single mode only
        // tv_log_max stays visible, and it is relabelled as temperature.
        tv_log_avg.setText(dataType);
        if (dataStorageType == 0) {
            tv_log_max.setText(R.string.logger_graph_max);
        } else {
            tv_log_max.setText(R.string.logger_graph_temperature);
            tv_log_min.setVisibility(View.GONE);
            tv_log_avg.setVisibility(View.GONE);
        }
    }

    /**
     * Runs off the UI thread so that preference reading and JSON parsing do not block the screen.
     * It replaces dataList before posting message 1, so the handler sees the loaded list.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            String dataJson = PreferenceUtils.getPrefString(mContext, "logger_print_dataList", "");
            Gson gson = new Gson();
            // Gson returns null for the empty default string, and the next line turns that into an
            // empty list so the adapter and print loop never see null.
            List<NfcDataDetail> loaded = gson.fromJson(dataJson, new TypeToken<List<NfcDataDetail>>() {
            }.getType());
            dataList = loaded != null ? loaded : new ArrayList<NfcDataDetail>();
            // Only the handler touches views, because they must be changed on the thread that owns
            // them.
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. This lets handleMessage set the adapter safely.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A new adapter is built around whatever list MyThread stored. Any later
                    // replacement of dataList would not reach this adapter.
                    commonAdapter = new CommonAdapter<NfcDataDetail>(mContext, R.layout.item_nfc_data, dataList) {
                        @Override
                        public void convert(ViewHolder viewHolder, NfcDataDetail object) {
                            // The list shows the full log time, while the printed rows use the
                            // trimmed form.
                            viewHolder.setText(R.id.tv_log_time, object.getLogTime());
                            // Visibility is set on every bind, so a recycled row view never keeps
                            // the wrong column state.
                            if (dataStorageType == 0) {
                                viewHolder.setVisibility(R.id.tv_log_min, View.VISIBLE);
                                viewHolder.setVisibility(R.id.tv_log_avg, View.VISIBLE);
                                double maxTemperature = object.getMaxTemperature();
                                // This uses the same NC, up and down rules as the print rows. On
                                // screen, though, the unit is appended and a space comes before
                                // the arrow: 41.5 with upLimitMin 40 and unit "℃" shows "41.5℃ ↑".
                                if (maxTemperature <= ncLimit) {
                                    viewHolder.setText(R.id.tv_log_max, "NC");
                                } else {
                                    if (maxTemperature > upLimitMin) {
                                        viewHolder.setText(R.id.tv_log_max, maxTemperature + loggerDataPrint.getUnit() + " ↑");
                                    } else if (maxTemperature < lowLimitMax) {
                                        viewHolder.setText(R.id.tv_log_max, maxTemperature + loggerDataPrint.getUnit() + " ↓");
                                    } else {
                                        viewHolder.setText(R.id.tv_log_max, maxTemperature + loggerDataPrint.getUnit());
                                    }
                                }
                                double minTemperature = object.getMinTemperature();
                                if (minTemperature <= ncLimit) {
                                    viewHolder.setText(R.id.tv_log_min, "NC");
                                } else {
                                    if (minTemperature > upLimitMin) {
                                        viewHolder.setText(R.id.tv_log_min, minTemperature + loggerDataPrint.getUnit() + " ↑");
                                    } else if (minTemperature < lowLimitMax) {
                                        viewHolder.setText(R.id.tv_log_min, minTemperature + loggerDataPrint.getUnit() + " ↓");
                                    } else {
                                        viewHolder.setText(R.id.tv_log_min, minTemperature + loggerDataPrint.getUnit());
                                    }
                                }
                                double avgTemperature = object.getAvgTemperature();
                                if (avgTemperature <= ncLimit) {
                                    viewHolder.setText(R.id.tv_log_avg, "NC");
                                } else {
                                    if (avgTemperature > upLimitMin) {
                                        viewHolder.setText(R.id.tv_log_avg, avgTemperature + loggerDataPrint.getUnit() + " ↑");
                                    } else if (avgTemperature < lowLimitMax) {
                                        viewHolder.setText(R.id.tv_log_avg, avgTemperature + loggerDataPrint.getUnit() + " ↓");
                                    } else {
                                        viewHolder.setText(R.id.tv_log_avg, avgTemperature + loggerDataPrint.getUnit());
                                    }
                                }
                            } else {
                                // The min and average cells are hidden so only the single
                                // temperature in tv_log_max is shown, matching the two-column
                                // print layout.
                                viewHolder.setVisibility(R.id.tv_log_min, View.GONE);
                                viewHolder.setVisibility(R.id.tv_log_avg, View.GONE);
                                double temperature = object.getTemperature();
                                // As in the print path, single-temperature NC uses the fixed
                                // -100.0 cutoff, not ncLimit.
                                if (temperature <= -100.0) {
                                    viewHolder.setText(R.id.tv_log_max, "NC");
                                } else {
                                    if (temperature > upLimitMin) {
                                        viewHolder.setText(R.id.tv_log_max, temperature + loggerDataPrint.getUnit() + " ↑");
                                    } else if (temperature < lowLimitMax) {
                                        viewHolder.setText(R.id.tv_log_max, temperature + loggerDataPrint.getUnit() + " ↓");
                                    } else {
                                        viewHolder.setText(R.id.tv_log_max, temperature + loggerDataPrint.getUnit());
                                    }
                                }
                            }
                        }
                    };
                    lv_data.setAdapter(commonAdapter);
                    break;
            }
            // This runs after the switch for any message code, so the loading call made in
            // initData is always paired once the load message arrives.
            removeLoad();
        }
    };

}
