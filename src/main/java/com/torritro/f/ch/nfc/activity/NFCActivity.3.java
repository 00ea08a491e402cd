package com.torritro.f.ch.nfc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.navigation.NavigationView;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleController.activity.BleControllerScanActivity;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ChartUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import java.util.ArrayList;
import java.util.List;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

/**
 * 扫描到NFC后
 * 获取NFC中数据
 * 解释
 * 特点是设置温度上下限设置
 */
public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    private CommonAdapter<NfcDataDetail> commonAdapter;
    private ListView lv_logger_data;
    private List<NfcDataDetail> dataList = new ArrayList<>();
    //获取了NfcData 数据之后
    private LoggerStopData loggerStopData;

    /**
     * Rows are colored red above upLimitMin and blue below lowLimitMax. With the starting values
     * 400 and -400, only readings beyond ±400 are colored.
     */
    private double upLimitMin = 400;
    private double lowLimitMax = -400;

    private ProgressDialog waitDialog;
    private TextView tv_log_avg;
    private TextView tv_log_max;
    private TextView tv_log_min;
    private SharedPreferences.Editor edit;
    private DrawerLayout mDrawerLayout;
    private LineChart chart;
    private double ncLimit;
    private NFCAlarmLimit nfcAlarmLimit;
    private NavigationView navigationView;

    /**
     * sendEmptyMessageDelayed returns at once, so this thread ends right away. The one-second
     * delay is kept by myHandler's queue, and message 104 is handled there.
     */
    public class SaveGraphImageThread extends Thread {
        @Override
        public void run() {
            myHandler.sendEmptyMessageDelayed(104, 1000);
        }
    }

    /**
     * 初始化曲线图及报警线
     */
    private void initChartView() {
        // This needs loggerStopData, nfcAlarmLimit, chart and waitDialog to be set, and dataList
        // to be filled, before it runs.
        ChartUtil.setUpChartView(mContext, chart, loggerStopData.getUnit(), dataList, loggerStopData
                .getDataType(), loggerStopData.getStorageType());

        LineData lineData = generateAllDataLine();
        // These start as opposite sentinels so the first limit drawn replaces both. For limits 8
        // and 2, newMaxLimit ends at 8 and newMinLimit at 2.
        float newMaxLimit = -400;
        float newMinLimit = 400;
        // A limitNum above 6 matches no case, so no limit line is drawn. The sentinels then stay
        // at -400 and 400, and the axis follows the data range as long as the data lies within
        // ±400.
        if (nfcAlarmLimit.getLimitNum() > 0) {
            // No case has a break until case 1, so control falls through on purpose. A limitNum of
            // N draws limits T(N-1) down to T0. For example, 3 draws T2, T1 and T0. Adding a break
            // to any case would silently drop every lower limit.
            switch (nfcAlarmLimit.getLimitNum()) {
                case 6:
                    float tempLimit5 = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT5TempLimit(),
                            loggerStopData.getUnit());
                    newMaxLimit = newMaxLimit < tempLimit5 ? tempLimit5 : newMaxLimit;
                    newMinLimit = newMinLimit > tempLimit5 ? tempLimit5 : newMinLimit;
                    // Only a name equal to the nfc_limit_up string gives an upper line. Any other
                    // name, including an empty one, draws a lower line. The name must not be null.
                    if (nfcAlarmLimit.getT5TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(tempLimit5, "", chart);
                    } else {
                        setLowLimit(tempLimit5, "", chart);
                    }
                case 5:
                    float tempLimit4 = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT4TempLimit(),
                            loggerStopData.getUnit());
                    newMaxLimit = newMaxLimit < tempLimit4 ? tempLimit4 : newMaxLimit;
                    newMinLimit = newMinLimit > tempLimit4 ? tempLimit4 : newMinLimit;
                    if (nfcAlarmLimit.getT4TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(tempLimit4, "", chart);
                    } else {
                        setLowLimit(tempLimit4, "", chart);
                    }
                case 4:
                    float tempLimit3 = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT3TempLimit(),
                            loggerStopData.getUnit());
                    newMaxLimit = newMaxLimit < tempLimit3 ? tempLimit3 : newMaxLimit;
                    newMinLimit = newMinLimit > tempLimit3 ? tempLimit3 : newMinLimit;
                    if (nfcAlarmLimit.getT3TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(tempLimit3, "", chart);
                    } else {
                        setLowLimit(tempLimit3, "", chart);
                    }
                case 3:
                    float tempLimit2 = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT2TempLimit(),
                            loggerStopData.getUnit());
                    newMaxLimit = newMaxLimit < tempLimit2 ? tempLimit2 : newMaxLimit;
                    newMinLimit = newMinLimit > tempLimit2 ? tempLimit2 : newMinLimit;
                    if (nfcAlarmLimit.getT2TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(tempLimit2, "", chart);
                    } else {
                        setLowLimit(tempLimit2, "", chart);
                    }
                case 2:
                    float tempLimit1 = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT1TempLimit(),
                            loggerStopData.getUnit());
                    newMaxLimit = newMaxLimit < tempLimit1 ? tempLimit1 : newMaxLimit;
                    newMinLimit = newMinLimit > tempLimit1 ? tempLimit1 : newMinLimit;
                    if (nfcAlarmLimit.getT1TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(tempLimit1, "", chart);
                    } else {
                        setLowLimit(tempLimit1, "", chart);
                    }
                case 1:
                    float tempLimit0 = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(nfcAlarmLimit.getT0TempLimit(),
                            loggerStopData.getUnit());
                    newMaxLimit = newMaxLimit < tempLimit0 ? tempLimit0 : newMaxLimit;
                    newMinLimit = newMinLimit > tempLimit0 ? tempLimit0 : newMinLimit;
                    if (nfcAlarmLimit.getT0TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        setUpLimit(tempLimit0, "", chart);
                    } else {
                        setLowLimit(tempLimit0, "", chart);
                    }
                    break;
            }
            YAxis yAxis = chart.getAxisLeft();
            float lineMax = lineData.getYMax();
            // The top of the axis is the larger of the data maximum and the highest limit, plus 10
            // units, so both the curve and the limit line stay in view. For a data max of 30 and a
            // limit of 25 the axis top is 40. For a data max of 20 and a limit of 25 it is 35.
            yAxis.setAxisMaximum(newMaxLimit < lineMax ? lineMax + 10 : newMaxLimit + 10);
            float lineMin = lineData.getYMin();
            // The bottom of the axis mirrors the top: the smaller of the data minimum and the
            // lowest limit, minus 10.
            yAxis.setAxisMinimum(lineMin < newMinLimit ? lineMin - 10 : newMinLimit - 10);
        } else {
            YAxis yAxis = chart.getAxisLeft();
            yAxis.setAxisMaximum(lineData.getYMax() + 10);
            yAxis.setAxisMinimum(lineData.getYMin() - 10);
        }
        // The data is set only after both axis bounds are fixed.
        ChartUtil.setUpChartData(chart, lineData);

        waitDialog.setMessage(getString(R.string.pd_logger_parse_data));
        // The dialog is shown before the save thread starts, so it is already up during the
        // one-second wait.
        waitDialog.show();
        // 1秒后通知保存曲线图片
        new SaveGraphImageThread().start();
    }

    /**
     * 初始化List Adapter
     */
    private void initList() {
        commonAdapter = new CommonAdapter<NfcDataDetail>(mContext, R.layout.item_nfc_data, dataList) {
            @Override
            public void convert(ViewHolder holder, NfcDataDetail dataDetail) {
                holder.setText(R.id.tv_log_time, dataDetail.getLogTime());
                // A storage type of 0 shows max, min and avg per row. Any other value shows one
                // temperature in the max field.
                if (loggerStopData.getStorageType() == 0) {
                    double max = dataDetail.getMaxTemperature();
                    double min = dataDetail.getMinTemperature();
                    double avg = dataDetail.getAvgTemperature();
                    // The NC check comes before the limit checks, so an invalid reading is shown
                    // gray and is never colored red or blue.
                    if (max <= ncLimit) {//无效温度
                        holder.setText(R.id.tv_log_max, "NC");
                        holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_max, max + loggerStopData.getUnit());
                        if (max > upLimitMin) {//超过上限温度
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.red));
                        } else if (max < lowLimitMax) {//超过下限温度
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.mediumblue));
                        } else if (darkMode) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.white));
                        } else {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.black));
                        }
                    }

                    if (min <= ncLimit) {//无效温度
                        holder.setText(R.id.tv_log_min, "NC");
                        holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_min, min + loggerStopData.getUnit());
                        if (min > upLimitMin) {//超过上限温度
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.red));
                        } else if (min < lowLimitMax) {//超过下限温度
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.mediumblue));
                        } else if (darkMode) {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.white));
                        } else {
                            holder.setTextColor(R.id.tv_log_min, getResources().getColor(R.color.black));
                        }
                    }
                    if (avg <= ncLimit) {//无效温度
                        holder.setText(R.id.tv_log_avg, "NC");
                        holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_avg, avg + loggerStopData.getUnit());
                        if (avg > upLimitMin) {//超过上限温度
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.red));
                        } else if (avg < lowLimitMax) {//超过下限温度
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.mediumblue));
                        } else if (darkMode) {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.white));
                        } else {
                            holder.setTextColor(R.id.tv_log_avg, getResources().getColor(R.color.black));
                        }
                    }
                    // Visibility is set in both branches because row views can be reused. A row
                    // hidden by the single-point branch would otherwise stay hidden.
                    holder.setVisibility(R.id.tv_log_min, View.VISIBLE);
                    holder.setVisibility(R.id.tv_log_avg, View.VISIBLE);
                } else {//单点温度
                    double temperature = dataDetail.getTemperature();
                    holder.setVisibility(R.id.tv_log_min, View.GONE);
                    holder.setVisibility(R.id.tv_log_avg, View.GONE);
                    // Single-point readings use a fixed cutoff of -100 for NC, not ncLimit.
                    if (temperature <= -100) {//无效温度
                        holder.setText(R.id.tv_log_max, "NC");
                        holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.gray));
                    } else {
                        holder.setText(R.id.tv_log_max, temperature + loggerStopData.getUnit());
                        if (temperature > upLimitMin) {//超过上限温度
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.red));
                        } else if (temperature < lowLimitMax) {//超过下限温度
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.mediumblue));
                        } else if (darkMode) {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.white));
                        } else {
                            holder.setTextColor(R.id.tv_log_max, getResources().getColor(R.color.black));
                        }
                    }
                }
            }
        };
        lv_logger_data.setAdapter(commonAdapter);
    }

    /**
     * This checks the NFC entry, since this screen is the NFC one, and makes the BLE controller
     * entry visible.
     */
    private void initNavigationViewHeader() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        View headerView = navigationView.g(R.layout.drawer_header);
        ImageView ivDrawerHeader = (ImageView) headerView.findViewById(R.id.iv_drawer_header);
        ivDrawerHeader.setImageResource(R.drawable.ic_splash_center);

        Menu menu = navigationView.getMenu();
        MenuItem mi_logger_nfc = menu.findItem(R.id.navigation_item_nfc);
        mi_logger_nfc.setChecked(true);
        MenuItem mi_ble_controller = menu.findItem(R.id.navigation_item_ble_controller);
        mi_ble_controller.setVisible(true);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The other entries are unchecked by hand so that only the tapped one stays
                // checked.
                Menu menu = navigationView.getMenu();
                MenuItem mi_iot = menu.findItem(R.id.navigation_item_iot);
                mi_iot.setChecked(false);
                MenuItem mi_logger = menu.findItem(R.id.navigation_item_logger);
                mi_logger.setChecked(false);
                MenuItem mi_ble_controller = menu.findItem(R.id.navigation_item_ble_controller);
                mi_ble_controller.setChecked(false);
                menuItem.setCheckable(true);
                // The chosen mode is stored as appType in the userInfo preferences.
                SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                switch (menuItem.getItemId()) {
                    case R.id.navigation_item_iot:
                        edit.putString("appType", "iot");
                        // commit writes synchronously, so appType is saved before this activity
                        // finishes and the next one starts.
                        edit.commit();
                        mDrawerLayout.d(GravityCompat.START);
                        Intent intent1 = new Intent(mContext, MainActivity.class);
                        // MainActivity is opened with indexCnt 0.
                        intent1.putExtra("indexCnt", 0);
                        startActivity(intent1);
                        finish();
                        break;
                    case R.id.navigation_item_logger:
                        edit.putString("appType", "logger");
                        edit.commit();
                        mDrawerLayout.d(GravityCompat.START);
                        IntentUtil.startActivityAndFinish(mContext, LoggerMainActivity.class);
                        break;
                    // Choosing NFC while already here only saves the mode and closes the drawer.
                    // No new activity is started.
                    case R.id.navigation_item_nfc:
                        edit.putString("appType", "nfc");
                        edit.commit();
                        mDrawerLayout.d(GravityCompat.START);
                        break;
                    case R.id.navigation_item_ble_controller:
                        edit.putString("appType", "ble_controller");
                        edit.commit();
                        mDrawerLayout.d(GravityCompat.START);
                        Intent intent = new Intent(mContext, BleControllerScanActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }
                // Returning true marks the tapped item as selected.
                return true;
            }
        });
    }


}
