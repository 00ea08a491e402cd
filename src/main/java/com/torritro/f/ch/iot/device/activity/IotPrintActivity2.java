/*
 * Shows a print preview for an IoT device. onCreate takes the shipper, the receiver, the device
 * fields and the probe list from the launching Intent. initView binds the views and the print
 * button, and initData fills the header and per-probe summary, then starts MyThread. MyThread
 * parses the saved readings from preferences off the main thread and signals mHandler, which
 * builds a title row with one time column plus one column per probe and binds the reading table.
 * Pressing print turns the same fields, probes and readings into text headers and semicolon-joined
 * rows for BTDeviceListActivity.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.AlertDialog;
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
import com.torritro.f.ch.bean.ProbeBeanPrint;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.iot.device.adapter.PrintDeviceDataAdapter;
import com.torritro.f.ch.network.newModel.DeviceDataListResponse;
import com.torritro.f.ch.unit.device.BTDeviceListActivity;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.Utils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IotPrintActivity2 extends BaseActivity {
    public final String LOG_TAG = getClass().getSimpleName();
    private TextView tv_device_name, tv_device_type, tv_device_guid, tv_sender, tv_receiver, tv_logger_print_time;
    private NavigationBar mNav;
    private ListView lv_data;

    private AppCompatButton acb_print_next;
    private String sender, receiver, deviceName, deviceType, deviceGuid;
    /**
     * Replaced in onCreate by the "probeList" extra; its size sets the column count for the table
     * title, the table adapter and the print headers.
     */
    private List<ProbeBeanPrint> probeList = new ArrayList<>();
    private CommonAdapter<ProbeBeanPrint> commonAdapter;
    private LinearLayout ll_sender, ll_receiver;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mTitleLayout;
    private ListView mListView;
    private PrintDeviceDataAdapter mAdapter;//数据表
    /**
     * Starts empty and is replaced by MyThread on a worker thread; the print button reads whatever
     * it holds when pressed, so a press before MyThread finishes sends no data rows.
     */
    private List<DeviceDataListResponse.DataBeanX.DataBean> dataList = new ArrayList<>();

    /**
     * 根据当前数值与上下限值和数值的判断显示符号
     */
    private String getRangeSymbol(String upperLimit, String lowerLimit, String data) {
        String rangeSymbol = "";
        // All three strings must be non-empty or no symbol is returned; a value that fails to
        // parse is logged and also yields an empty symbol.
        if (!TextUtils.isEmpty(upperLimit) && !TextUtils.isEmpty(lowerLimit) && !TextUtils.isEmpty(data)) {
            try {
                float dataUpperLimit = Float.parseFloat(upperLimit);
                float dataLowerLimit = Float.parseFloat(lowerLimit);
                float dataFloat = Float.parseFloat(data);
                // Both bounds are inclusive: with lower "2" and upper "8", data "8" gives "↑",
                // data "2" gives "↓" and data "5" gives "".
                if (dataFloat >= dataUpperLimit) {
                    rangeSymbol = "↑";
                } else if (dataFloat <= dataLowerLimit) {
                    rangeSymbol = "↓";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return rangeSymbol;
    }

    /**
     * Needs initView to have run first, since it writes into the views that method binds; the
     * shipper and receiver rows are hidden entirely when their value is empty.
     */
    private void initData() {
        if (TextUtils.isEmpty(sender)) {
            ll_sender.setVisibility(View.GONE);
        } else {
            ll_sender.setVisibility(View.VISIBLE);
            tv_sender.setText(sender);
        }
        if (TextUtils.isEmpty(receiver)) {
            ll_receiver.setVisibility(View.GONE);
        } else {
            ll_receiver.setVisibility(View.VISIBLE);
            tv_receiver.setText(receiver);
        }
        tv_device_name.setText(deviceName);
        tv_device_type.setText(deviceType);
        tv_device_guid.setText(deviceGuid);
        // The print time is taken once here, and the print button later reads it back from this
        // view, so the printed time is when the preview opened, not when print was pressed.
        tv_logger_print_time.setText(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));

        commonAdapter = new CommonAdapter<ProbeBeanPrint>(this, R.layout.item_iot_probe_summary, probeList) {
            @Override
            public void convert(ViewHolder holder, ProbeBeanPrint probeBean) {
                String probeType = probeBean.getType();
                // Names follow list position, so the first probe is "P1", matching the "P" + index
                // labels in the table title and the print headers.
                holder.setText(R.id.tv_probe_name, "P" + (holder.getPosition() + 1) + "(" + probeType + ")");
                // An empty limit shows as "--", e.g. no lower limit and upper "8" gives "--~8";
                // max and min follow the same rule.
                holder.setText(R.id.tv_probe_limit, (TextUtils.isEmpty(probeBean.getLowerLimit()) ? "--" : probeBean.getLowerLimit()) + "~" + (TextUtils.isEmpty(probeBean.getUpperLimit()) ? "--" : probeBean.getUpperLimit()));
                holder.setText(R.id.tv_probe_max, TextUtils.isEmpty(probeBean.getMaxValue()) ? "--" : probeBean.getMaxValue());
                holder.setText(R.id.tv_probe_min, TextUtils.isEmpty(probeBean.getMinValue()) ? "--" : probeBean.getMinValue());
            }
        };
        lv_data.setAdapter(commonAdapter);

        // The loading view shown here is cleared by removeLoad at the end of mHandler's
        // handleMessage, after MyThread posts its message.
        addLoad();
        new MyThread().start();
    }

    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.btn_print_preview));
        mNav.setBtnRight(R.mipmap.ic_tip);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip dialog can be cancelled, and its confirm button only dismisses it.
                View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_logger_print, null);
                TextView txtSure = popView.findViewById(R.id.txtSure);
                final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(popView).show();
                dialog.setCancelable(true);
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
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
        acb_print_next = findViewById(R.id.acb_print_next);
        acb_print_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shipper and receiver lines are added only when their extras were non-empty,
                // matching the rows initData shows; device name, type and guid are always added,
                // with no newline after the last one.
                StringBuilder reportSubDesc = new StringBuilder();
                if (!TextUtils.isEmpty(sender)) {
                    reportSubDesc.append(getString(R.string.tv_shipper)).append(tv_sender.getText().toString()).append("\n");
                }
                if (!TextUtils.isEmpty(receiver)) {
                    reportSubDesc.append(getString(R.string.tv_receiver)).append(tv_receiver.getText().toString()).append("\n");
                }
                reportSubDesc.append(getString(R.string.device_name)).append(tv_device_name.getText().toString()).append("\n")
                        .append(getString(R.string.device_type)).append(tv_device_type.getText().toString()).append("\n")
                        .append(getString(R.string.device_guid)).append(tv_device_guid.getText().toString());

                StringBuilder reportPrintTime = new StringBuilder();
                reportPrintTime.append(getString(R.string.print_time)).append(tv_logger_print_time.getText().toString());

                //表头集合
                ArrayList<String> tabHeaders = new ArrayList<>();
                //表格数据
                ArrayList<String> tabRows = new ArrayList<>();
                //添加时间表头
                tabHeaders.add(getString(R.string.logger_export_logging_time));
                //添加其余探头后的数据
                for (int i = 0; i < probeList.size(); i++) {
                    // Headers are the logging-time label followed by P1..Pn, one per probe, in the
                    // same order as the table title built in mHandler.
                    tabHeaders.add("P" + (i + 1));
                }

                for (DeviceDataListResponse.DataBeanX.DataBean bean : dataList) {
                    // Each reading becomes one row, built by setTabRow as the time followed by
                    // ";"-separated probe values.
                    tabRows.add(setTabRow(bean));
                }


                // The values go to BTDeviceListActivity as they are; subDesc and printTime are
                // StringBuilder objects rather than Strings, and "type" marks the report as IoT.
                Map<String, Object> params = new HashMap<>();
                params.put("subDesc", reportSubDesc);//底部底部多余数据
                params.put("probeList", probeList);//探头信息
                params.put("printTime", reportPrintTime);//打印时间
                params.put("tabHeaders", tabHeaders);//表头
                params.put("tabRows", tabRows);//数据
                params.put("type", "iot");//是否是Iot
                IntentUtil.startActivity(mContext, BTDeviceListActivity.class, params);
            }
        });


    }

    /**
     * Reads the JSON saved under "iot_print_dataList", stores the parsed list in dataList and then
     * signals mHandler with what 1.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            String iot_print_dataList = PreferenceUtils.getPrefString(mContext, "iot_print_dataList", "");
            Gson gson = new Gson();
            List<DeviceDataListResponse.DataBeanX.DataBean> parsedList = gson.fromJson(iot_print_dataList, new TypeToken<List<DeviceDataListResponse.DataBeanX.DataBean>>() {
            }.getType());
            // A null parse result becomes an empty list, so the table adapter and the print loop
            // never receive null.
            dataList = parsedList != null ? parsedList : new ArrayList<DeviceDataListResponse.DataBeanX.DataBean>();
            // The list is assigned before the message is sent, so handleMessage on the main thread
            // sees the new list.
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so this constructor binds it
     * to that thread's looper and handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mTitleLayout != null) {
                    mTitleLayout.removeAllViews();
                }
                mHorizontalScrollView.setVisibility(View.VISIBLE);
                //超过4个探头时每列固定为屏宽的四分之一，可横向拖动
                if (probeList.size() > 4) {
                    // Runs probeList.size() + 1 times: index 0 is the recording-time column and
                    // index i is probe "P" + i.
                    for (int i = 0; i < probeList.size() + 1; i++) {
                        View view = LayoutInflater.from(IotPrintActivity2.this).inflate(R.layout.data_print_item_title, null);
                        TextView textView = (TextView) view.findViewById(R.id.itemTitleTv);
                        if (i == 0) {
                            textView.setText(getResources().getString(R.string.datapage_recording_time));
                        } else {
                            textView.setText("P" + i);
                        }
                        // Example: with 6 probes on a 1080-pixel-wide display, each of the 7
                        // columns is 270 pixels, 1890 in total, which is wider than the screen, so
                        // the scroll view carries the overflow.
                        mTitleLayout.addView(view, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    }
                } else {
                    //否则各列平分屏宽
                    for (int i = 0; i < probeList.size() + 1; i++) {
                        View view = LayoutInflater.from(IotPrintActivity2.this).inflate(R.layout.data_print_item_title, null);
                        TextView textView = (TextView) view.findViewById(R.id.itemTitleTv);
                        if (i == 0) {
                            textView.setText(getResources().getString(R.string.datapage_recording_time));
                        } else {
                            textView.setText("P" + i);
                        }
                        // Example: with 3 probes on a 1080-pixel display, 4 columns of 1080 / 4 =
                        // 270 pixels fill the width; integer division drops any remainder pixels.
                        mTitleLayout.addView(view, new LinearLayout.LayoutParams(Utils.displayWidth / (probeList.size() + 1), ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    }
                }
                //绑定适配器

                mAdapter = new PrintDeviceDataAdapter(mContext, dataList, probeList.size() + 1);
                mListView.setAdapter(mAdapter);


            }
            // Runs for every message, not only what 1, so the loading view started in initData is
            // cleared.
            removeLoad();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_print_new_2);
        // Expects the launching Intent to carry extras under these keys; "probeList" must hold a
        // serializable List of ProbeBeanPrint.
        Bundle bundle = getIntent().getExtras();
        sender = bundle.getString("sender");
        receiver = bundle.getString("receiver");
        deviceName = bundle.getString("deviceName");
        deviceType = bundle.getString("deviceType");
        deviceGuid = bundle.getString("deviceGuid");
        probeList = (List<ProbeBeanPrint>) bundle.getSerializable("probeList");
        // initView must come before initData, which fills the views initView binds and starts
        // MyThread.
        initView();
        initData();
    }


    /**
     * 填充表格的行
     */
    private String setTabRow(DeviceDataListResponse.DataBeanX.DataBean bean) {
        // Example: time T, a normal item "9" with unit "U" and limits 2~8, and a fault item "E"
        // give "T;9U↑;E".
        StringBuilder sb = new StringBuilder();
        String monitorTime = bean.getMonitorTime();
        sb.append(monitorTime);
        List<DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean> dataBeans = bean.getParamDataModelList();
        for (DeviceDataListResponse.DataBeanX.DataBean.ParamDataModelListBean item : dataBeans) {
            String data = item.getParamValue();
            String unitCode = item.getUnitCode();
            boolean isIntData = item.isFault();
            // Items flagged by isFault, and values that are not numeric, are written bare, with no
            // unit and no range symbol.
            if (isIntData || !FormatCheckUtil.isNumber(data)) {
                sb.append(";");
                sb.append(data);
            } else {
                sb.append(";");
                sb.append(data).append(unitCode).append(getRangeSymbol(item.getUpperLimit(), item.getLowerLimit(), data));
            }
        }

        return sb.toString();
    }
}
