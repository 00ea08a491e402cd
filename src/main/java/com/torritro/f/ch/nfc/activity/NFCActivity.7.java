package com.torritro.f.ch.nfc.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStartDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStatusUtil;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import java.text.ParseException;
import java.util.Arrays;

import unnamed.AsciiUtils;
import unnamed.ByteUtils;

/**
 * Shows an NFC logger's state. parseStatisticsData decodes one statistics block into
 * loggerStopData and nfcAlarmLimit, then refreshes the status views from them.
 */
public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    private String deviceType;
    private int workStatus;
    /**
     * Selects which byte layout parseStatisticsData reads.
     */
    private boolean canConfig = false;
    //协议版本，>=0x21 为新版协议
    private int protocolVersionInt;

    private TextView tv_device_status, tv_config_time, tv_logging_count, tv_run_duration;
    private TextView tv_temperature, tv_min_temp, tv_max_temp, tv_sampling_count;
    private ImageView iv_alarm;
    private LinearLayout ll_alarm;
    /**
     * Set only when six-channel statistics are parsed; other paths leave it unchanged.
     */
    private boolean haveAlarm = false;


    private LoggerStopData loggerStopData;
    private NFCAlarmLimit nfcAlarmLimit;
    /**
     * 解析统计数据并更新界面显示
     *
     * @param statisticsData
     */
    private void parseStatisticsData(byte[] statisticsData) {
        String rawHex = "statisticsData -> " + ByteUtils.formatBytes(statisticsData, 16);
        // canConfig selects the layout. When false, interval, count, extremes and the TH/TL blocks
        // come from fixed offsets, and direct indexing needs at least 44 bytes. When true, start
        // time, counts per protocol, channel blocks and trip information are read.
        if (!canConfig) {
            //采样时长
            byte[] samplingIntervalBytes = Arrays.copyOfRange(statisticsData, 0, 4);
            int samplingIntervalInt = ByteUtils.bytesToInt(samplingIntervalBytes);

            // The 4-byte value at 0..3 is formatted directly as the sampling duration. Bytes 4..5
            // are skipped, and 6..7 hold a 2-byte count.
            String samplingDuration = ConfigStartDelayUtil.getStrDuration(mContext, samplingIntervalInt);
            loggerStopData.setSamplingDuration(samplingDuration);

            byte[] samplingCountBytes = Arrays.copyOfRange(statisticsData, 6, 8);
            int samplingCountInt = ByteUtils.twoBytesToInt(samplingCountBytes);
            loggerStopData.setSamplingCount(samplingCountInt);


            //最高温度
            byte[] t0AlarmMax = {statisticsData[8], statisticsData[9]};
            double t0AlarmMaxDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0AlarmMax);
            // A maximum of exactly 400, or a minimum of exactly -400, is shown as "--" followed by
            // the unit. "--" gets no space before the unit, while real values do.
            if (t0AlarmMaxDouble == 400) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(t0AlarmMaxDouble + " " + loggerStopData.getUnit());
            }

            byte[] t0AlarmMin = {statisticsData[12], statisticsData[13]};
            double t0AlarmMinDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0AlarmMin);
            if (t0AlarmMinDouble == -400) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(t0AlarmMinDouble + " " + loggerStopData.getUnit());
            }

            tv_max_temp.setText(loggerStopData.getMaxTemp());
            tv_min_temp.setText(loggerStopData.getMinTemp());

            //状态帧状态
            byte th1Status = statisticsData[16];
            loggerStopData.setTh1Status(th1Status);

            byte[] th1DurationBytes = Arrays.copyOfRange(statisticsData, 18, 22);
            String th1StrDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th1DurationBytes);
            loggerStopData.setTh1StatusDuration(th1StrDuration);
            byte[] th1CountBytes = {statisticsData[26], statisticsData[27]};
            int th1Count = ConfigStatusUtil.getStrTHCount(th1CountBytes);
            loggerStopData.setTh1StatusCount(th1Count);

            byte tl1status = statisticsData[32];
            loggerStopData.setTl1Status(tl1status);

            byte[] tl1DurationBytes = Arrays.copyOfRange(statisticsData, 34, 38);
            String tl1StrDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, tl1DurationBytes);
            loggerStopData.setTl1StatusDuration(tl1StrDuration);
            byte[] tl1CountBytes = {statisticsData[42], statisticsData[43]};
            int tl1Count = ConfigStatusUtil.getStrTLCount(tl1CountBytes);
            loggerStopData.setTl1StatusCount(tl1Count);

            // Only the status values 1 and 0 raise an icon; any other combination hides the alarm
            // row. The row shows only when workStatus is 7 or more. haveAlarm is not changed on
            // this path.
            if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 0 && workStatus >= 7) {
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
            } else if (loggerStopData.getTh1Status() == 0 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
            } else if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                ll_alarm.setVisibility(View.VISIBLE);
                iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
            } else {
                ll_alarm.setVisibility(View.GONE);
            }

        } else {
            // One time zone both parses the start and formats the last sampling time, so both are
            // in the same zone. Direct indexing in this branch needs at least 124 bytes.
            String timeZoneStr = loggerStopData.getTimeZone();
            //启用时间
            byte[] loggerStartTimeByte = Arrays.copyOfRange(statisticsData, 0, 7);
            String startTime = ConfigDateUtil.getStartTimeStr(loggerStartTimeByte);
            loggerStopData.setStartTime(startTime);


            if (protocolVersionInt >= 0x21) {
                //日志启用后,日志个数
                byte[] loggingCountByte = Arrays.copyOfRange(statisticsData, 124, 128);
                int loggingCount = ByteUtils.bytesToInt(loggingCountByte);
                loggerStopData.setLoggerCount(loggingCount);

                //运行时长
                int loggingDurationInt = (loggingCount - 1) * loggerStopData.getLoggerIntervalInt();
                String loggingStrDuration = ConfigStartDelayUtil.getStrDuration(mContext, loggingDurationInt);
                loggerStopData.setLoggerDuration(loggingStrDuration);

                //采样个数
                int samplingCount = 144 - statisticsData[0x07];
                byte[] samplingCountByte = Arrays.copyOfRange(statisticsData, samplingCount - 3, samplingCount);
                int samplingCountInt = ByteUtils.bytesToIntByLength(samplingCountByte, 3);
                loggerStopData.setSamplingCount(samplingCountInt);

                //采样时长
                int samplingDurationInt = (samplingCountInt - 1) * loggerStopData.getSamplingIntervalInt();
                String samplingStrDuration = ConfigStartDelayUtil.getStrDuration(mContext, samplingDurationInt);
                loggerStopData.setSamplingDuration(samplingStrDuration);
            } else {
                //采样个数
                byte[] samplingCountByte = Arrays.copyOfRange(statisticsData, 8, 12);
                int samplingCountInt = ByteUtils.bytesToInt(samplingCountByte);
                loggerStopData.setSamplingCount(samplingCountInt);

                //采样时长
                int samplingDurationInt = (samplingCountInt - 1) * loggerStopData.getSamplingIntervalInt();
                String samplingStrDuration = ConfigStartDelayUtil.getStrDuration(mContext, samplingDurationInt);
                loggerStopData.setSamplingDuration(samplingStrDuration);
            }
            // If the start time fails to parse, the stack trace is printed, lastSamplingTime keeps
            // its old value, and parsing continues.
            try {
                long startLong = DateUtils.dateToLong(DateUtils.stringToDate(startTime, "yyyy-MM-dd HH:mm:ss", timeZoneStr));
                // The same count - 1 rule applies: 5 samples at interval 60 end 240 after
                // startLong. The interval must be in the unit dateToLong returns for the sum to be
                // a time. The product is computed as an int before it is added to the long.
                long endLong = startLong + (loggerStopData.getSamplingCount() - 1) * loggerStopData.getSamplingIntervalInt();
                String endTime = DateUtils.formatDate(endLong, "yyyy-MM-dd HH:mm:ss", timeZoneStr);
                loggerStopData.setLastSamplingTime(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            //最高/最低温度
            byte[] t0AlarmMax = {statisticsData[12], statisticsData[13]};
            double t0AlarmMaxDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0AlarmMax);
            if (t0AlarmMaxDouble == 400) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(t0AlarmMaxDouble + " " + loggerStopData.getUnit());
            }
            byte[] t0AlarmMin = {statisticsData[14], statisticsData[15]};
            double t0AlarmMinDouble = ConfigAlarmLimitUtil.getDoubleAlarmLimit(t0AlarmMin);
            if (t0AlarmMinDouble == -400) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(t0AlarmMinDouble + " " + loggerStopData.getUnit());
            }
            tv_max_temp.setText(loggerStopData.getMaxTemp());
            tv_min_temp.setText(loggerStopData.getMinTemp());


            // deviceType must not be null. 0x1011 reads one TL and one TH block; every other type
            // reads six channel blocks and builds its alarm from their limit names.
            if (!deviceType.equals("0x1011")) {
                //状态帧状态
                byte t0Status = statisticsData[16];
                nfcAlarmLimit.setT0Status(t0Status);
                // A zero status shows "--" as the start time. Duration and count are still read
                // from the block whatever the status.
                if (t0Status == 0x00) {
                    nfcAlarmLimit.setT0StartTime("--");
                } else {
                    String t0Time = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 21, 25), timeZoneStr);
                    nfcAlarmLimit.setT0StartTime(t0Time);
                }
                byte[] t0DurationBytes = Arrays.copyOfRange(statisticsData, 25, 29);
                nfcAlarmLimit.setT0StatusDuration(ConfigStatusUtil.getStrTHStatusDuration(mContext, t0DurationBytes));
                nfcAlarmLimit.setT0StatusCount(ConfigStatusUtil.getStrTHCount (new byte[]{statisticsData[29], statisticsData[30]}));

                byte t1Status = statisticsData[32];
                nfcAlarmLimit.setT1Status(t1Status);
                if (t1Status == 0x00) {
                    nfcAlarmLimit.setT1StartTime("--");
                } else {
                    String t1Time = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 37, 41), timeZoneStr);
                    nfcAlarmLimit.setT1StartTime(t1Time);
                }

                byte[] t1DurationBytes = Arrays.copyOfRange(statisticsData, 41, 45);
                nfcAlarmLimit.setT1StatusDuration(ConfigStatusUtil.getStrTHStatusDuration(mContext, t1DurationBytes));
                nfcAlarmLimit.setT1StatusCount(ConfigStatusUtil.getStrTHCount (new byte[]{statisticsData[45], statisticsData[46]}));

                byte t2Status = statisticsData[48];
                nfcAlarmLimit.setT2Status(t2Status);
                if (t2Status == 0x00) {
                    nfcAlarmLimit.setT2StartTime("--");
                } else {
                    String t2Time = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 53, 57), timeZoneStr);
                    nfcAlarmLimit.setT2StartTime(t2Time);
                }
                byte[] t2DurationBytes = Arrays.copyOfRange(statisticsData, 57, 61);
                nfcAlarmLimit.setT2StatusDuration(ConfigStatusUtil.getStrTHStatusDuration(mContext, t2DurationBytes));
                nfcAlarmLimit.setT2StatusCount(ConfigStatusUtil.getStrTHCount (new byte[]{statisticsData[61], statisticsData[62]}));

                byte t3Status = statisticsData[64];
                nfcAlarmLimit.setT3Status(t3Status);
                if (t3Status == 0x00) {
                    nfcAlarmLimit.setT3StartTime("--");
                } else {
                    String t3Time = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 69, 73), timeZoneStr);
                    nfcAlarmLimit.setT3StartTime(t3Time);
                }

                byte[] t3DurationBytes = Arrays.copyOfRange(statisticsData, 73, 77);
                nfcAlarmLimit.setT3StatusDuration(ConfigStatusUtil.getStrTHStatusDuration(mContext, t3DurationBytes));
                nfcAlarmLimit.setT3StatusCount(ConfigStatusUtil.getStrTHCount (new byte[]{statisticsData[77], statisticsData[78]}));

                byte t4Status = statisticsData[80];
                nfcAlarmLimit.setT4Status(t4Status);
                if (t4Status == 0x00) {
                    nfcAlarmLimit.setT4StartTime("--");
                } else {
                    String t4Time = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 85, 89), timeZoneStr);
                    nfcAlarmLimit.setT4StartTime(t4Time);
                }

                byte[] t4DurationBytes = Arrays.copyOfRange(statisticsData, 89, 93);
                nfcAlarmLimit.setT4StatusDuration(ConfigStatusUtil.getStrTHStatusDuration(mContext, t4DurationBytes));
                nfcAlarmLimit.setT4StatusCount(ConfigStatusUtil.getStrTHCount (new byte[]{statisticsData[93], statisticsData[94]}));

                byte t5Status = statisticsData[96];
                nfcAlarmLimit.setT5Status(t5Status);
                if (t5Status == 0x00) {
                    nfcAlarmLimit.setT5StartTime("--");
                } else {
                    String t5Time = ConfigStatusUtil.getStatusStartTime(startTime, Arrays.copyOfRange(statisticsData, 101, 105), timeZoneStr);
                    nfcAlarmLimit.setT5StartTime(t5Time);
                }

                byte[] t5DurationBytes = Arrays.copyOfRange(statisticsData, 105, 109);
                nfcAlarmLimit.setT5StatusDuration(ConfigStatusUtil.getStrTHStatusDuration(mContext, t5DurationBytes));
                nfcAlarmLimit.setT5StatusCount(ConfigStatusUtil.getStrTHCount (new byte[]{statisticsData[109], statisticsData[110]}));

                // First-period durations and averages are read only from protocol 0x21 onward.
                // With older protocols, these fields on nfcAlarmLimit are left as they were.
                if (protocolVersionInt >= 0x21) {
                    byte[] t5DurationFirstBytes = Arrays.copyOfRange(statisticsData, 97, 101);
                    String t5DurationFirstStr = ConfigStatusUtil.getStrTHStatusDuration(mContext, t5DurationFirstBytes);
                    nfcAlarmLimit.setT5StatusFirstDuration(t5DurationFirstStr);
                    double t5FirstAvg = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[122], statisticsData[123]});
                    // For first-period averages, only -400 is treated as empty; 400 is shown as a
                    // value.
                    if (t5FirstAvg == -400) {
                        nfcAlarmLimit.setT5StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT5StatusFirstTemp(t5FirstAvg + " " + loggerStopData.getUnit());
                    }
                    byte[] t4DurationFirstBytes = Arrays.copyOfRange(statisticsData, 81, 85);
                    String t4DurationFirstStr = ConfigStatusUtil.getStrTHStatusDuration(mContext, t4DurationFirstBytes);
                    nfcAlarmLimit.setT4StatusFirstDuration(t4DurationFirstStr);
                    double t4FirstAvg = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[120], statisticsData[121]});
                    if (t4FirstAvg == -400) {
                        nfcAlarmLimit.setT4StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT4StatusFirstTemp(t4FirstAvg + " " + loggerStopData.getUnit());
                    }
                    byte[] t3DurationFirstBytes = Arrays.copyOfRange(statisticsData, 65, 69);
                    String t3DurationFirstStr = ConfigStatusUtil.getStrTHStatusDuration(mContext, t3DurationFirstBytes);
                    nfcAlarmLimit.setT3StatusFirstDuration(t3DurationFirstStr);
                    double t3FirstAvg = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[118], statisticsData[119]});
                    if (t3FirstAvg == -400) {
                        nfcAlarmLimit.setT3StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT3StatusFirstTemp(t3FirstAvg + " " + loggerStopData.getUnit());
                    }

                    byte[] t2DurationFirstBytes = Arrays.copyOfRange(statisticsData, 49, 53);
                    String t2DurationFirstStr = ConfigStatusUtil.getStrTHStatusDuration(mContext, t2DurationFirstBytes);
                    nfcAlarmLimit.setT2StatusFirstDuration(t2DurationFirstStr);
                    double t2FirstAvg = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[116], statisticsData[117]});
                    if (t2FirstAvg == -400) {
                        nfcAlarmLimit.setT2StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT2StatusFirstTemp(t2FirstAvg + " " + loggerStopData.getUnit());
                    }

                    byte[] t1DurationFirstBytes = Arrays.copyOfRange(statisticsData, 33, 37);
                    String t1DurationFirstStr = ConfigStatusUtil.getStrTHStatusDuration(mContext, t1DurationFirstBytes);
                    nfcAlarmLimit.setT1StatusFirstDuration(t1DurationFirstStr);
                    double t1FirstAvg = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[114], statisticsData[115]});
                    if (t1FirstAvg == -400) {
                        nfcAlarmLimit.setT1StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT1StatusFirstTemp(t1FirstAvg + " " + loggerStopData.getUnit());
                    }

                    byte[] t0DurationFirstBytes = Arrays.copyOfRange(statisticsData, 17, 21);
                    String t0DurationFirstStr = ConfigStatusUtil.getStrTHStatusDuration(mContext, t0DurationFirstBytes);
                    nfcAlarmLimit.setT0StatusFirstDuration(t0DurationFirstStr);
                    double t0FirstAvg = ConfigAlarmLimitUtil.getDoubleAlarmLimit(new byte[]{statisticsData[112], statisticsData[113]});
                    if (t0FirstAvg == -400) {
                        nfcAlarmLimit.setT0StatusFirstTemp("--" + loggerStopData.getUnit());
                    } else {
                        nfcAlarmLimit.setT0StatusFirstTemp(t0FirstAvg + " " + loggerStopData.getUnit());
                    }

                }

                // Each channel with a nonzero status sets up if its limit name matches the
                // nfc_limit_up string, and sets low otherwise. Up and low together select the
                // combined icon.
                boolean up = false;
                boolean low = false;
                // For t0, equals runs before the emptiness check, so its limit name must not be
                // null, and an empty name counts as low. For t1..t5, an empty name is skipped
                // instead.
                if (t0Status != 0x00) {
                    if (nfcAlarmLimit.getT0TempLimitName().equals(getString(R.string.nfc_limit_up)) && !TextUtils.isEmpty(nfcAlarmLimit.getT0TempLimitName())) {
                        up = true;
                    } else {
                        low = true;
                    }
                }

                if (t1Status != 0x00 && !TextUtils.isEmpty(nfcAlarmLimit.getT1TempLimitName())) {
                    if (nfcAlarmLimit.getT1TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        up = true;
                    } else {
                        low = true;
                    }
                }

                if (t2Status != 0x00 && !TextUtils.isEmpty(nfcAlarmLimit.getT2TempLimitName())) {
                    if (nfcAlarmLimit.getT2TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        up = true;
                    } else {
                        low = true;
                    }
                }

                if (t3Status != 0x00 && !TextUtils.isEmpty(nfcAlarmLimit.getT3TempLimitName())) {
                    if (nfcAlarmLimit.getT3TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        up = true;
                    } else {
                        low = true;
                    }
                }

                if (t4Status != 0x00 && !TextUtils.isEmpty(nfcAlarmLimit.getT4TempLimitName())) {
                    if (nfcAlarmLimit.getT4TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        up = true;
                    } else {
                        low = true;
                    }
                }

                if (t5Status != 0x00 && !TextUtils.isEmpty(nfcAlarmLimit.getT5TempLimitName())) {
                    if (nfcAlarmLimit.getT5TempLimitName().equals(getString(R.string.nfc_limit_up))) {
                        up = true;
                    } else {
                        low = true;
                    }
                }

                // This is gated on the workStatus field, not on loggerStopData.getWorkStatus()
                // used by the switch below. Below 7, the alarm row is hidden even when channels
                // are flagged. haveAlarm is written only in this multi-channel path.
                if (up && !low && workStatus >= 7) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
                    haveAlarm = true;
                } else if (!up && low && workStatus >= 7) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
                    haveAlarm = true;
                } else if (up && low && workStatus >= 7) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
                    haveAlarm = true;
                } else {
                    ll_alarm.setVisibility(View.GONE);
                    haveAlarm = false;
                }
            } else {
                //状态帧状态
                byte tl1Status = statisticsData[16];
                loggerStopData.setTl1Status(tl1Status);

                byte[] tl1DurationBytes = Arrays.copyOfRange(statisticsData, 25, 29);
                String tl1StrDuration = ConfigStatusUtil.getStrTLStatusDuration(mContext, tl1DurationBytes);
                loggerStopData.setTl1StatusDuration(tl1StrDuration);
                byte[] tl1CountBytes = {statisticsData[29], statisticsData[30]};
                int tl1Count = ConfigStatusUtil.getStrTLCount(tl1CountBytes);
                loggerStopData.setTl1StatusCount(tl1Count);

                byte th1Status = statisticsData[32];
                loggerStopData.setTh1Status(th1Status);

                byte[] th1DurationBytes = Arrays.copyOfRange(statisticsData, 41, 45);
                String th1StrDuration = ConfigStatusUtil.getStrTHStatusDuration(mContext, th1DurationBytes);
                loggerStopData.setTh1StatusDuration(th1StrDuration);
                byte[] th1CountBytes = {statisticsData[45], statisticsData[46]};
                int th1Count = ConfigStatusUtil.getStrTHCount(th1CountBytes);
                loggerStopData.setTh1StatusCount(th1Count);

                if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 0 && workStatus >= 7) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up);
                } else if (loggerStopData.getTh1Status() == 0 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_low);
                } else if (loggerStopData.getTh1Status() == 1 && loggerStopData.getTl1Status() == 1 && workStatus >= 7) {
                    ll_alarm.setVisibility(View.VISIBLE);
                    iv_alarm.setImageResource(R.mipmap.ic_alarm_up_low);
                } else {
                    ll_alarm.setVisibility(View.GONE);
                }
            }
            // Bytes 208..271 (64 bytes) are read as ASCII and trimmed. copyOfRange pads with zeros
            // if the array ends before 272, but throws if it ends before 208.
            byte[] tripInfoByte = Arrays.copyOfRange(statisticsData,208,272);
            String tripInfoStr = AsciiUtils.hexToAscii(ByteUtils.bytesToHex(tripInfoByte));
            loggerStopData.setTripInformation(tripInfoStr.trim());
        }

        // The switch uses loggerStopData's status. Cases 0x01..0x06 fill counts, durations and
        // extremes with "--"; only 0x07..0x09 show the parsed values.
        switch (loggerStopData.getWorkStatus()) {
            //未激活
            case 0x01:
                tv_device_status.setText(R.string.logger_device_status_inactive);
                if (TextUtils.isEmpty(loggerStopData.getStartTime())) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": --");
                } else {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            // 配置完成
            case 0x03:
                tv_device_status.setText(R.string.logger_status_config_complete);
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.logger_syncTime) + ": " + loggerStopData.getConfigTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                // For 0x1011, the config-time label overrides the canConfig choice above, so these
                // devices always show configuration time in this state.
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            // 配置成功，等待启动
            case 0x04:
                tv_device_status.setText(R.string.logger_status_wait_start);
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.logger_syncTime) + ": " + loggerStopData.getConfigTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            //启动时延
            case 0x05:
                tv_device_status.setText(R.string.logger_status_start_delay);
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");

                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_temperature.setText("--");
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;

            //定时启动
            case 0x06:
                tv_device_status.setText(R.string.logger_status_start_timing);
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                if (!deviceType.equals("0x1011")) {
                    tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                } else {
                    tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + "--");
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                }
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
            // 记录
            case 0x07:
                tv_device_status.setText(R.string.logger_device_status_record);
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                    if (!deviceType.equals("0x1011")) {
                        // Below protocol 0x21, tv_logging_count is not written here and keeps its
                        // previous text. The full marker appears at 1920 logs for storage type 0,
                        // and at 3840 for any other storage type.
                        if (protocolVersionInt >= 0x21) {
                            //日志是否已满
                            if (loggerStopData.getStorageType() == 0) {
                                if (loggerStopData.getLoggerCount() >= 1920) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            } else {
                                if (loggerStopData.getLoggerCount() >= 3840) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }
                        }
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                    } else {
                        // 0x1011 shows logger duration and logging count here; both are set only
                        // under protocol 0x21 or later.
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                    }
                } else {
                    // Without canConfig, durations and counts show "--". Extremes still come from
                    // the parsed bytes.
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                    tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                    tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                tv_max_temp.setText(loggerStopData.getMaxTemp());
                tv_min_temp.setText(loggerStopData.getMinTemp());
                break;
            // 暂停
            case 0x08:
                tv_device_status.setText(R.string.logger_status_pause);
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                    if (!deviceType.equals("0x1011")) {
                        if (protocolVersionInt >= 0x21) {
                            if (loggerStopData.getStorageType() == 0) {
                                if (loggerStopData.getLoggerCount() >= 1920) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            } else {
                                if (loggerStopData.getLoggerCount() >= 3840) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }
                        }

                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                    } else {
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                    }
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                    tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                    tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                tv_max_temp.setText(loggerStopData.getMaxTemp());
                tv_min_temp.setText(loggerStopData.getMinTemp());
                break;
            // 停止
            case 0x09:
                tv_device_status.setText(R.string.logger_stopped);
                if (canConfig) {
                    tv_config_time.setText(mContext.getString(R.string.content_logger_started) + ": " + loggerStopData.getStartTime());
                    if (!deviceType.equals("0x1011")) {
                        if (protocolVersionInt >= 0x21) {
                            if (loggerStopData.getStorageType() == 0) {
                                if (loggerStopData.getLoggerCount() >= 1920) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            } else {
                                if (loggerStopData.getLoggerCount() >= 3840) {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount() + getString(R.string.nfc_logging_full));
                                } else {
                                    tv_logging_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                                }
                            }
                        }

                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getSamplingDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.nfc_sampling_count) + loggerStopData.getSamplingCount());
                    } else {
                        tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + loggerStopData.getLoggerDuration());
                        tv_sampling_count.setText(mContext.getString(R.string.logger_export_data_point) + loggerStopData.getLoggerCount());
                    }
                } else {
                    tv_config_time.setText(mContext.getString(R.string.logger_config_time) + ": " + loggerStopData.getConfigTime());
                    tv_run_duration.setText(mContext.getString(R.string.nfc_sampling_duration) + "--");
                    tv_logging_count.setText(mContext.getString(R.string.nfc_sampling_count) + "--");
                }
                tv_max_temp.setText(loggerStopData.getMaxTemp());
                tv_min_temp.setText(loggerStopData.getMinTemp());
                break;

            // An unknown status clears every field to "--".
            default:
                tv_device_status.setText(R.string.logger_work_status_error);
                tv_config_time.setText("--");
                tv_logging_count.setText("--");
                tv_run_duration.setText("--");
                tv_sampling_count.setText("--");
                tv_logging_count.setText("--");
                tv_max_temp.setText("--");
                tv_min_temp.setText("--");
                break;
        }

        // This stores the status text the switch has just set, so it must stay after the switch.
        loggerStopData.setWorkStatusStr(tv_device_status.getText().toString());

    }
}
