/*
 * Shows a print preview of a BLE logger's records. onCreate reads the LoggerDataPrint extra and
 * whether the logger type records humidity. initView binds the views and the print button, and
 * initData fills the header and starts MyThread to parse the stored rows. MyThread writes dataList
 * and posts message 1 to mHandler, which sets the list adapter on the main thread and closes the
 * progress dialog. The print button turns the shown header and the loaded rows into a text block,
 * column headers and semicolon-separated rows, and hands them to BTDeviceListActivity.
 */
package com.torritro.f.ch.bleLogger.main.activity;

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
import com.torritro.f.ch.bleLogger.data.adapter.LoggerDataAdapter;
import com.torritro.f.ch.bleLogger.data.model.DataDetailDto;
import com.torritro.f.ch.bleLogger.main.model.LoggerDataPrint;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.LoggerTypeUtil;
import com.torritro.f.ch.dialog.CustomProgressDialog;
import com.torritro.f.ch.unit.device.BTDeviceListActivity;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Print preview of a BLE logger's records: the header of {@code loggerDataPrint} (sender, receiver, serial,
 * limits, summary) and the rows BlePrintActivityNew1 stored under "logger_print_dataList"; "print" hands
 * the text and the rows (time;temperature[;humidity] with ↑/↓ for readings over/under the limits) to the
 * printer screen. Twin of the NFC print preview.
 */
public class BlePrintActivityNew2 extends BaseActivity {
    public final String LOG_TAG = getClass().getSimpleName();
    private NavigationBar mNav;
    private LinearLayout ll_sender, ll_receiver;
    private TextView tv_sender, tv_receiver, tv_logger_serial, tv_temperature_limit, tv_temperature_summary, tv_logger_print_time;
    private AppCompatButton acb_print_next;
    private ListView lv_data;
    private LoggerDataPrint loggerDataPrint;
    /**
     * True when the logger type records humidity; it adds a humidity column to the preview list,
     * to the print headers and to each printed row.
     */
    private boolean humidityType;
    /**
     * Starts empty and is replaced once MyThread has parsed the stored JSON; a print tapped before
     * that sends headers with no rows.
     */
    private List<DataDetailDto> dataList = new ArrayList<>();
    private CustomProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_print_new_2);
        Bundle bundle = getIntent().getExtras();
        // initData reads loggerDataPrint without a null check, so this screen expects the
        // "loggerDataPrint" extra to always be present.
        if (bundle != null && bundle.containsKey("loggerDataPrint")) {
            loggerDataPrint = (LoggerDataPrint) bundle.get("loggerDataPrint");
            humidityType = LoggerTypeUtil.humidityDevice(loggerDataPrint.getLoggerType());
        }
        // initView must run before initData, because initData writes to the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        // Sender and receiver rows are hidden when their text is empty; the print button checks
        // the same fields, so the printed text matches what is shown.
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
        // The print time is the moment the preview opens, not the moment print is tapped, because
        // the button copies this text.
        tv_logger_print_time.setText(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));
        // The dialog stays up until mHandler handles the message from MyThread, and touching
        // outside it does not close it.
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        new MyThread().start();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        // The right-hand button opens a help popup that closes on its txtSure view or on back.
        mNav.setTitleString(getString(R.string.btn_print_preview));
        mNav.setBtnRight(R.mipmap.ic_tip);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_logger_print, null);
                TextView txtSure = (TextView) viewDialog.findViewById(R.id.txtSure);
                final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(viewDialog).show();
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
                // Header lines are read back from the displayed TextViews, so they match the
                // preview exactly; each line except the last ends with a newline.
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(loggerDataPrint.getSender())) {
                    sb.append(getString(R.string.tv_shipper) + tv_sender.getText().toString() + "\n");
                }
                if (!TextUtils.isEmpty(loggerDataPrint.getReceiver())) {
                    sb.append(getString(R.string.tv_receiver) + tv_receiver.getText().toString() + "\n");
                }
                sb.append(getString(R.string.logger_device_serial) + tv_logger_serial.getText().toString() + "\n");
                // The unit comes straight from loggerDataPrint, because no view on this screen
                // shows it.
                sb.append(getString(R.string.nfc_print_temper_unit) + loggerDataPrint.getUnit() + "\n");
                sb.append(getString(R.string.logger_device_temperature_limit) + tv_temperature_limit.getText().toString() + "\n");
                sb.append(getString(R.string.logger_device_temperature_summary) + tv_temperature_summary.getText().toString() + "\n");
                sb.append(getString(R.string.print_time) + tv_logger_print_time.getText().toString());

                // The column headers are time and temperature, plus humidity only for humidity
                // loggers, so each row built below has the same number of ";"-separated fields as
                // there are headers.
                List<String> tabHeaders = new ArrayList<>();
                tabHeaders.add(getString(R.string.logger_export_logging_time));
                tabHeaders.add(getString(R.string.logger_graph_temperature));
                if (humidityType) {
                    tabHeaders.add(getString(R.string.logger_graph_humidity));
                }
                List<String> list = new ArrayList<>();
                for (DataDetailDto dto : dataList) {
                    StringBuilder row = new StringBuilder();
                    // logTime must be at least eight characters long; the substring below drops
                    // the five-character year prefix and the three-character seconds suffix.
                    String logTime = dto.getLogTime();
                    // "yyyy-MM-dd HH:mm:ss" prints as "MM-dd HH:mm".
                    row.append(logTime.substring(5, logTime.length() - 3)).append(";");
                    // A positive error value marks a reading with no valid value, and both
                    // temperature and humidity print "NC" for that row; on a humidity logger such
                    // a row prints as time;NC;NC.
                    if (dto.getError() > 0) {
                        row.append("NC");
                    } else {
                        // The temperature is printed without its unit, followed by the arrow for
                        // its status; for example 8.2 with status 1 prints as 8.2↑.
                        row.append(dto.getTemperature()).append(arrow(dto.getStatus()));
                    }
                    if (humidityType) {
                        row.append(";");
                        row.append(dto.getError() > 0 ? "NC" : dto.getHumidity() + arrow(dto.getHumStatus()));
                    }
                    list.add(row.toString());
                }
                Map<String, Object> mapIntent = new HashMap<>();
                // subDesc carries the StringBuilder object itself, not its toString result.
                mapIntent.put("subDesc", sb);
                mapIntent.put("tabHeaders", tabHeaders);
                mapIntent.put("tabRows", list);
                mapIntent.put("type", "logger");
                IntentUtil.startActivity(mContext, BTDeviceListActivity.class, mapIntent);
            }
        });
    }

    /** Status 1 over the upper limit, 2 under the lower one (as LoggerDataAdapter shows them). */
    private static String arrow(int status) {
        // Any other status, 0 for instance, gives an empty string, so readings within the limits
        // print with no mark.
        return status == 1 ? "↑" : status == 2 ? "↓" : "";
    }

    /**
     * Loads the rows saved under "logger_print_dataList" off the main thread and reports back with message 1.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            // BlePrintActivityNew1 stored the rows as a JSON list under this key; here they are
            // parsed into DataDetailDto objects.
            String dataJson = PreferenceUtils.getPrefString(mContext, "logger_print_dataList", "");
            // dataList is assigned on this worker thread, and the main thread reads it only after
            // message 1 arrives through mHandler.
            dataList = new Gson().fromJson(dataJson, new TypeToken<List<DataDetailDto>>() {
            }.getType());
            // Message 1 hands control back to the main thread, where the list view may be touched.
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * A Handler built without a Looper argument binds to the thread that creates the activity, the
     * main thread, so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The adapter is built only after the rows are loaded; the unit is passed for
                // display and humidityType for the extra column.
                lv_data.setAdapter(new LoggerDataAdapter(loggerDataPrint.getUnit(), dataList, mContext, humidityType));
            }
            // The dialog is closed for any message, and only while it is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    };
}
