/*
 * Builds a print preview of old-platform device data and passes it on as plain text for Bluetooth
 * printing. onCreate takes the IotDataPrintOld and the GUID from the extras. initData fills the
 * device fields and the probe summary at once, then reads the stored rows on a worker thread and
 * posts message 1 so that mHandler builds the column titles and the table on the main thread.
 * print reads the rows back out of that table's adapter, so tapping next before the handler has
 * run gives a report with headers but no rows.
 */
package com.torritro.f.ch.unit.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bean.ProbeBean;
import com.torritro.f.ch.bean.ProbeBeanPrint;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.main.model.IotDataPrintOld;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.unit.device.adapter.PrintDataPageAdapterOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Print preview of old-platform device data (the old twin of iot IotPrintActivity2): device info,
 * probe summary and the rows IotPrintActivity1Old left in the "iot_print_dataList" preference;
 * "next" hands the report to BTDeviceListActivity for printing.
 */
public class IotPrintActivity2Old extends BaseActivity {
    private TextView tv_device_name, tv_device_type, tv_device_guid, tv_sender, tv_receiver, tv_logger_print_time;
    private ListView lv_data;
    private LinearLayout ll_sender, ll_receiver;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mTitleLayout;
    private ListView mListView;
    private IotDataPrintOld iotDataPrint;
    private String deviceGuid;
    /**
     * Starts as an empty list so the preview still works when the print model carries no probes.
     */
    private List<ProbeBeanPrint> probeList = new ArrayList<>();
    /**
     * Replaced by the worker thread with the parsed rows, and read on the main thread only after
     * message 1.
     */
    private List<DeviceDataBean> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_print_old_2);
        Bundle bundle = getIntent().getExtras();
        iotDataPrint = (IotDataPrintOld) bundle.getSerializable("iotDataPrint");
        deviceGuid = bundle.getString("deviceGuid");
        // A null probe list keeps the empty default.
        if (iotDataPrint.getProbePrints() != null) {
            probeList = iotDataPrint.getProbePrints();
        }
        initView();
        initData();
    }

    private void initView() {
        NavigationBar mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.btn_print_preview));
        ll_sender = findViewById(R.id.ll_sender);
        ll_receiver = findViewById(R.id.ll_receiver);
        tv_sender = findViewById(R.id.tv_sender);
        tv_receiver = findViewById(R.id.tv_receiver);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_type = findViewById(R.id.tv_device_type);
        tv_device_guid = findViewById(R.id.tv_device_guid);
        tv_logger_print_time = findViewById(R.id.tv_logger_print_time);
        lv_data = findViewById(R.id.lv_data);
        mHorizontalScrollView = findViewById(R.id.mHorizontalScrollView);
        mListView = findViewById(R.id.mListView);
        mTitleLayout = findViewById(R.id.titleLayout);
        AppCompatButton acb_print_next = findViewById(R.id.acb_print_next);
        acb_print_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print();
            }
        });
    }

    private void initData() {
        String sender = iotDataPrint.getSender();
        String receiver = iotDataPrint.getReceiver();
        ll_sender.setVisibility(TextUtils.isEmpty(sender) ? View.GONE : View.VISIBLE);
        tv_sender.setText(sender);
        ll_receiver.setVisibility(TextUtils.isEmpty(receiver) ? View.GONE : View.VISIBLE);
        tv_receiver.setText(receiver);
        tv_device_name.setText(iotDataPrint.getDeviceName());
        tv_device_type.setText(iotDataPrint.getDeviceType());
        tv_device_guid.setText(deviceGuid);
        // The print time is taken when the preview opens, not when it prints; print() reads this
        // text back.
        tv_logger_print_time.setText(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));

        lv_data.setAdapter(new CommonAdapter<ProbeBeanPrint>(this, R.layout.item_probe_summary_old, probeList) {
            @Override
            public void convert(ViewHolder holder, ProbeBeanPrint probe) {
                // The probe number is its 1-based position found with indexOf, so the third probe
                // shows as "P3(type)".
                holder.setText(R.id.tv_probe_name, "P" + (probeList.indexOf(probe) + 1) + "(" + probe.getType() + ")");
                // An empty limit shows as "--" on its side, so lower 2 with no upper gives "2~--".
                holder.setText(R.id.tv_probe_limit, (TextUtils.isEmpty(probe.getLowerLimit()) ? "--" : probe.getLowerLimit())
                        + "~" + (TextUtils.isEmpty(probe.getUpperLimit()) ? "--" : probe.getUpperLimit()));
                holder.setText(R.id.tv_probe_max, TextUtils.isEmpty(probe.getMaxValue()) ? "--" : probe.getMaxValue());
                holder.setText(R.id.tv_probe_min, TextUtils.isEmpty(probe.getMinValue()) ? "--" : probe.getMinValue());
            }
        });

        // The loading indicator stays until handleMessage calls removeLoad.
        addLoad();
        new Thread() {
            @Override
            public void run() {
                // The earlier print step left the rows here as JSON; an empty string makes Gson
                // return null, and dataList then keeps its empty default.
                String json = PreferenceUtils.getPrefString(mContext, "iot_print_dataList", "");
                List<DeviceDataBean> rows = new Gson().fromJson(json, new TypeToken<List<DeviceDataBean>>() {
                }.getType());
                if (rows != null) {
                    dataList = rows;
                }
                // Sent after parsing even when nothing was parsed, so the table is still built and
                // the loader removed.
                mHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mTitleLayout.removeAllViews();
                mHorizontalScrollView.setVisibility(View.VISIBLE);
                // One time column plus one per probe, so 3 probes give 4 columns.
                int columns = probeList.size() + 1;
                for (int i = 0; i < columns; i++) {
                    View view = LayoutInflater.from(IotPrintActivity2Old.this).inflate(R.layout.data_print_item_title, null);
                    TextView textView = view.findViewById(R.id.itemTitleTv);
                    textView.setText(i == 0 ? getString(R.string.datapage_recording_time) : "P" + i);
                    // Up to 4 probes share the screen width evenly (4 columns at a quarter each).
                    // With more, each column is fixed at a quarter of the screen and the row
                    // scrolls sideways, which matches the adapter's columns-above-5 rule.
                    int width = probeList.size() > 4 ? (int) (Utils.displayWidth * 0.25f) : Utils.displayWidth / columns;
                    mTitleLayout.addView(view, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                // Copied into a List<ProbeBean> because the adapter takes the base type; the
                // elements are the same objects.
                List<ProbeBean> probes = new ArrayList<>();
                for (ProbeBeanPrint probe : probeList) {
                    probes.add(probe);
                }
                mListView.setAdapter(new PrintDataPageAdapterOld(mContext, dataList, columns, probes));
            }
            // Runs for every message, so the loader is removed even for an unexpected what.
            removeLoad();
        }
    };

    private void print() {
        // The sub-description holds shipper and receiver lines only when they are set, then name,
        // type and GUID on separate lines, with the GUID line last and unterminated.
        StringBuilder reportSubDesc = new StringBuilder();
        if (!TextUtils.isEmpty(iotDataPrint.getSender())) {
            reportSubDesc.append(getString(R.string.tv_shipper)).append(iotDataPrint.getSender()).append("\n");
        }
        if (!TextUtils.isEmpty(iotDataPrint.getReceiver())) {
            reportSubDesc.append(getString(R.string.tv_receiver)).append(iotDataPrint.getReceiver()).append("\n");
        }
        reportSubDesc.append(getString(R.string.device_name)).append(iotDataPrint.getDeviceName()).append("\n")
                .append(getString(R.string.device_type)).append(iotDataPrint.getDeviceType()).append("\n")
                .append(getString(R.string.device_guid)).append(deviceGuid);
        StringBuilder reportPrintTime = new StringBuilder();
        // Reuses the time shown in the preview, so the printout and the preview agree.
        reportPrintTime.append(getString(R.string.print_time)).append(tv_logger_print_time.getText().toString());

        ArrayList<String> tabHeaders = new ArrayList<>();
        tabHeaders.add(getString(R.string.logger_export_logging_time));
        // One header per probe, P1 to Pn, after the time header, matching the table's columns.
        for (int i = 0; i < probeList.size(); i++) {
            tabHeaders.add("P" + (i + 1));
        }
        ArrayList<String> tabRows = new ArrayList<>();
        // Rows come from the table's adapter as "time;v1;v2" texts; before the handler has set it
        // the adapter is null and the loop adds nothing.
        PrintDataPageAdapterOld rowsText = (PrintDataPageAdapterOld) mListView.getAdapter();
        for (int r = 0; rowsText != null && r < rowsText.getCount(); r++) {
            tabRows.add(rowsText.getRowText(r));
        }

        Map<String, Object> params = new HashMap<>();
        params.put("subDesc", reportSubDesc);
        params.put("probeList", (java.io.Serializable) probeList);
        params.put("printTime", reportPrintTime);
        params.put("tabHeaders", tabHeaders);
        params.put("tabRows", tabRows);
        // "iot" selects the iot title in BTDeviceListActivity.
        params.put("type", "iot");
        IntentUtil.startActivity(mContext, BTDeviceListActivity.class, params);
    }
}
