package com.torritro.f.ch.nfc.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.widget.LoggerDetailBarViewNew;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {
    private NavigationBar mNav;
    private List<NfcDataDetail> dataList = new ArrayList<>();
    private boolean canConfig = false;
    private CommonAdapter<NfcDataDetail> commonAdapter;
    private RelativeLayout rl_scan;
    private LinearLayout ll_device;
    private LinearLayout ll_data;
    private LinearLayout ll_graph;
    private LinearLayout ll_config;
    private LoggerDetailBarViewNew tab_bar_view;
    private LineChart chart;
    private SharedPreferences.Editor edit;
    private byte[] configData;
    private String deviceType;
    private LoggerStopData loggerStopData;
    private NFCAlarmLimit nfcAlarmLimit;
    private int protocolVersionInt;

    /**
     * Shows one tag's contents. The first 80 bytes are configuration and bytes 80–351 are
     * statistics, so a full read is at least 352 bytes.
     */
    private void parseData(byte[] data) {
        rl_scan.setVisibility(View.GONE);
        ll_device.setVisibility(View.VISIBLE);
        mNav.setBtnLeft(R.drawable.ic_home_as_up_white);
        // Fresh objects for each scan keep values from an earlier tag from carrying over. The
        // click listeners read these fields when clicked, not when created.
        loggerStopData = new LoggerStopData();
        nfcAlarmLimit = new NFCAlarmLimit();
        // copyOfRange pads with zeros past the end of data, and throws if data is shorter than the
        // start offset of 80.
        configData = Arrays.copyOfRange(data, 0, 80);
        // Takes no argument, so configData has to be assigned first.
        parseConfigData();
        // 352 - 80 = 272 statistics bytes.
        byte[] statisticsData = Arrays.copyOfRange(data, 80, 352);
        parseStatisticsData(statisticsData);

        // deviceType must be non-null here, or equals throws.
        if (!deviceType.equals("0x1011")) {
            // A work status of 7 or more offers export. From 3 to 6 it offers config when allowed.
            // Anything else gets no right button.
            if (loggerStopData.getWorkStatus() >= 7) {
                mNav.setBtnRight(R.mipmap.ic_export);
                mNav.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exportFile();
                    }
                });
            } else if (loggerStopData.getWorkStatus() >= 3 && loggerStopData.getWorkStatus() < 7) {
                if (canConfig) {
                    mNav.setBtnRight(R.mipmap.ic_config);
                    mNav.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> configMap = new HashMap<String, Object>();
                            configMap.put("loggerStopData", loggerStopData);
                            configMap.put("configData", configData);
                            configMap.put("nfcAlarmLimit", nfcAlarmLimit);
                            // "0xC221" opens NFCConfigActivity2S and every other type opens
                            // NFCConfigActivity. Both receive the alarm limit.
                            if (deviceType.equals("0xC221"))
                                IntentUtil.startActivity(mContext, NFCConfigActivity2S.class, configMap);
                            else
                                IntentUtil.startActivity(mContext, NFCConfigActivity.class, configMap);
                        }
                    });

                    // With protocol version 33 or higher, only the config panel is shown. This
                    // method never makes the other panels visible again.
                    if (protocolVersionInt >= 33) {
                        tab_bar_view.setVisibility(View.GONE);
                        ll_graph.setVisibility(View.GONE);
                        ll_data.setVisibility(View.GONE);
                        ll_config.setVisibility(View.VISIBLE);
                    }
                } else mNav.setBtnRight(-1);
            } else {
                mNav.setBtnRight(-1);
                if (protocolVersionInt >= 33) {
                    tab_bar_view.setVisibility(View.GONE);
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // For "0x1011" the config range is narrower: work status 3 to 4 only.
            if (loggerStopData.getWorkStatus() >= 7) {
                mNav.setBtnRight(R.mipmap.ic_export);
                mNav.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exportFile();
                    }
                });
            } else if (loggerStopData.getWorkStatus() >= 3 && loggerStopData.getWorkStatus() <= 4) {
                if (canConfig) {
                    mNav.setBtnRight(R.mipmap.ic_config);
                    mNav.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> configMap = new HashMap<String, Object>();
                            configMap.put("loggerStopData", loggerStopData);
                            configMap.put("configData", configData);

                            if (deviceType.equals("0xC221")) {
                                configMap.put("nfcAlarmLimit", nfcAlarmLimit);
                                IntentUtil.startActivity(mContext, NFCConfigActivity2S.class, configMap);
                            } else if (deviceType.equals("0x1011")) {
                                // This path does not put nfcAlarmLimit into the map.
                                IntentUtil.startActivity(mContext, NFCConfigActivityRC17N.class, configMap);
                            } else {
                                configMap.put("nfcAlarmLimit", nfcAlarmLimit);
                                IntentUtil.startActivity(mContext, NFCConfigActivity.class, configMap);
                            }
                        }
                    });

                    if (protocolVersionInt >= 33) {
                        tab_bar_view.setVisibility(View.GONE);
                        ll_graph.setVisibility(View.GONE);
                        ll_data.setVisibility(View.GONE);
                        ll_config.setVisibility(View.VISIBLE);
                    }
                } else mNav.setBtnRight(-1);
            } else {
                mNav.setBtnRight(-1);
                if (protocolVersionInt >= 33) {
                    tab_bar_view.setVisibility(View.GONE);
                    ll_graph.setVisibility(View.GONE);
                    ll_data.setVisibility(View.GONE);
                    ll_config.setVisibility(View.VISIBLE);
                }
            }
        }
        // commit writes synchronously, so the cleared path is stored before the list and chart are
        // reset.
        edit.putString("chart_path", "");
        edit.commit();
        // Drops rows from the previous tag before addLogger runs.
        dataList.clear();
        commonAdapter.notifyDataSetChanged();
        chart.clear();
        PreferenceUtils.removePreference(mContext, "dataList");
        addLogger();
    }
}
