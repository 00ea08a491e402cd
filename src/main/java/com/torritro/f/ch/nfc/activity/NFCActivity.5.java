package com.torritro.f.ch.nfc.activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigAlarmLimitUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigIntervalUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLanguageUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigSerialUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigStartDelayUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigTimeZoneUtil;
import com.torritro.f.ch.bleLogger.utils.ConfigUnitUtil;
import com.torritro.f.ch.bleLogger.utils.NfcDataStorageTypeUtil;
import com.torritro.f.ch.bleLogger.utils.NfcDataTypeUtil;
import com.torritro.f.ch.bleLogger.widget.LoggerDetailBarViewNew;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import java.util.Arrays;

import unnamed.ByteUtils;

/**
 * NFC逻辑
 */
public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    /**
     * This holds the protocol byte from configData[32] as a signed value, so bytes 0x80 and above
     * are negative.
     */
    private int protocolVersionInt;
    /**
     * logger 型号
     */
    private String deviceType;
    /**
     * TAG相关信息
     */
    private byte[] configData;

    /**
     * This is true for 0xC221, or for any other type whose protocol byte is at least 0x20. It
     * selects which alarm layout parseConfigData decodes.
     */
    private boolean canConfig = false;

    private int workStatus;

    private NFCAlarmLimit nfcAlarmLimit;

    /**
     * This is -35 when the unit byte is 0x00 and -31 otherwise.
     */
    private double ncLimit;

    private LinearLayout ll_config;
    private LinearLayout ll_data;
    private LinearLayout ll_graph;
    private LinearLayout ll_logger_config_alarmType;
    private LinearLayout ll_logger_config_alarm_mul;
    private LinearLayout ll_logger_config_alarm_single;
    private LinearLayout ll_logger_config_dataType;
    private LinearLayout ll_logger_config_interval;
    private LinearLayout ll_logger_config_storageType;
    private LinearLayout ll_logger_config_temp_t0;
    private LinearLayout ll_logger_config_temp_t1;
    private LinearLayout ll_logger_config_temp_t2;
    private LinearLayout ll_logger_config_temp_t3;
    private LinearLayout ll_logger_config_temp_t4;
    private LinearLayout ll_logger_config_temp_t5;
    private LinearLayout ll_logger_config_timezone;
    private LinearLayout ll_logger_led_flashing;
    private LinearLayout ll_logger_sampling_interval;
    private LinearLayout ll_run;
    private LoggerStopData loggerStopData;
    private LoggerDetailBarViewNew tab_bar_view;
    private TextView tv_device_name;
    private TextView tv_log_avg;
    private TextView tv_log_max;
    private TextView tv_log_min;
    private TextView tv_logger_config_dataType;
    private TextView tv_logger_config_interval;
    private TextView tv_logger_config_name;
    private TextView tv_logger_config_sampling_interval;
    private TextView tv_logger_config_startDelay;
    private TextView tv_logger_config_storageType;
    private TextView tv_logger_config_timezone;
    private TextView tv_logger_config_unit;
    private TextView tv_logger_led_flashing;
    private TextView tv_logger_version;
    private TextView tv_logging_count;
    private TextView tv_temp_delay_h1;
    private TextView tv_temp_delay_l1;
    private TextView tv_temp_delay_t0;
    private TextView tv_temp_delay_t1;
    private TextView tv_temp_delay_t2;
    private TextView tv_temp_delay_t3;
    private TextView tv_temp_delay_t4;
    private TextView tv_temp_delay_t5;
    private TextView tv_temp_h1;
    private TextView tv_temp_l1;
    private TextView tv_temp_limit_type_t0;
    private TextView tv_temp_limit_type_t1;
    private TextView tv_temp_limit_type_t2;
    private TextView tv_temp_limit_type_t3;
    private TextView tv_temp_limit_type_t4;
    private TextView tv_temp_limit_type_t5;
    private TextView tv_temp_t0;
    private TextView tv_temp_t1;
    private TextView tv_temp_t2;
    private TextView tv_temp_t3;
    private TextView tv_temp_t4;
    private TextView tv_temp_t5;
    private TextView tv_temp_type_h1;
    private TextView tv_temp_type_l1;
    private TextView tv_temp_type_t0;
    private TextView tv_temp_type_t1;
    private TextView tv_temp_type_t2;
    private TextView tv_temp_type_t3;
    private TextView tv_temp_type_t4;
    private TextView tv_temp_type_t5;
    private TextView tv_temperature;


    /**
     * Decodes the raw tag block in configData into loggerStopData, nfcAlarmLimit and the on-screen
     * rows. configData must hold at least 78 bytes, because the time zone reads index 77, and
     * loggerStopData and nfcAlarmLimit must already exist. Bytes 20 to 29 mean different things
     * per branch: interval and storage for 0xC221, single alarm limits when canConfig is false,
     * and bit-flag bytes in the multi-limit branch.
     */
    private void parseConfigData() {
        String configDataHex = "configData -> " + ByteUtils.bytesToHexPrefix(configData, 16);
        // deviceType is "0x" plus the hex of bytes 0 and 1, and every later branch compares it
        // with equals. A match on "0xC221" therefore depends on the exact letter case that
        // bytesToHexString produces.
        deviceType = "0x" + ByteUtils.bytesToHexString(Arrays.copyOfRange(configData, 0, 2));
        loggerStopData.setLoggerType(deviceType);


        // The serial is 12 bytes, indices 2 to 13, because the copyOfRange end index is exclusive.
        String serial = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(configData, 2, 14));
        loggerStopData.setLoggerSerial(serial);
        tv_device_name.setText(serial);
        tv_logger_config_name.setText(serial);

        String startDelay;
        byte[] startDelayByte = new byte[2];
        // The start delay lives in bytes 16 and 17. 0x1011 formats it with the non-NFC formatter
        // and hides the LED flashing row, while every other type uses the NFC formatter and shows
        // the row.
        startDelayByte[0] = configData[16];
        startDelayByte[1] = configData[17];
        if (!deviceType.equals("0x1011")) {
            startDelay = ConfigStartDelayUtil.getStrStartDelayNFC(mContext, ConfigStartDelayUtil.getIntStartDelay(startDelayByte));
            ll_logger_led_flashing.setVisibility(View.VISIBLE);
        } else {
            startDelay = ConfigStartDelayUtil.getStrStartDelay(mContext, ConfigStartDelayUtil.getIntStartDelay(startDelayByte));
            ll_logger_led_flashing.setVisibility(View.GONE);
        }
        loggerStopData.setStartDelay(startDelay);
        tv_logger_config_startDelay.setText(startDelay);

        // 协议版本号
        byte protocolVersionByte = configData[32];
        // 0xC221 is configurable whatever its protocol byte says. Every other type needs protocol
        // 0x20 or higher. The 0xC221 branch also hides ll_config, while all other types show it.
        if (deviceType.equals("0xC221")) {
            // 可配置
            canConfig = true;
            ll_run.setVisibility(View.VISIBLE);
            tv_logging_count.setVisibility(View.VISIBLE);
            tab_bar_view.setVisibility(View.VISIBLE);
            ll_graph.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);

            ll_config.setVisibility(View.GONE);
        } else {
            // protocolVersionByte is a signed Java byte, so 0x20 is 32 and any value from 0x80 to
            // 0xFF is negative. Such values fail this test and make the logger non-configurable.
            if (protocolVersionByte >= 0x20) {
                // 可配置
                canConfig = true;
                ll_run.setVisibility(View.VISIBLE);
            } else {
                // 不可配置
                canConfig = false;
                ll_run.setVisibility(View.GONE);
            }
            tv_logging_count.setVisibility(View.GONE);
            tab_bar_view.setVisibility(View.GONE);
            ll_graph.setVisibility(View.GONE);
            ll_data.setVisibility(View.GONE);
            ll_config.setVisibility(View.VISIBLE);
        }
        String protocolVersionStr = "协议版本号：" + Integer.toHexString(protocolVersionByte);
        String protocolVersion = ByteUtils.byteToHex(protocolVersionByte);
        // protocolVersionInt keeps the signed value, so a byte of 0x90 is stored as -112.
        protocolVersionInt = protocolVersionByte;
        loggerStopData.setProtocolVersion(protocolVersion);

        // 采集间隔
        String samplingIntervalStr;
        // 0x1011 has no sampling interval. For the other types it is read from bytes 18 and 19.
        if (!deviceType.equals("0x1011")) {
            byte[] samplingIntervalByte = new byte[2];
            samplingIntervalByte[0] = configData[18];
            samplingIntervalByte[1] = configData[19];
            int posIntervalInt = ConfigIntervalUtil.getIntInterval(samplingIntervalByte);
            loggerStopData.setSamplingIntervalInt(posIntervalInt);
            samplingIntervalStr = ConfigIntervalUtil.getStrIntervalNFC(mContext, posIntervalInt);
            loggerStopData.setSamplingInterval(samplingIntervalStr);
            tv_logger_config_sampling_interval.setText(samplingIntervalStr);
            ll_logger_sampling_interval.setVisibility(View.VISIBLE);
        }

        // Only 0xC221 reads a running interval (bytes 20-21), a storage capacity (bytes 24-25) and
        // a storage type (byte 15).
        if (deviceType.equals("0xC221")) {
            ll_logger_config_interval.setVisibility(View.VISIBLE);
            ll_logger_config_storageType.setVisibility(View.VISIBLE);
            // 运行间隔
            byte[] loggerIntervalByte = new byte[2];
            loggerIntervalByte[0] = configData[20];
            loggerIntervalByte[1] = configData[21];
            int intervalInt = ConfigIntervalUtil.getIntInterval(loggerIntervalByte);
            loggerStopData.setLoggerIntervalInt(intervalInt);
            String intervalStr = ConfigIntervalUtil.getStrIntervalNFC(mContext, intervalInt);
            loggerStopData.setLoggerInterval(intervalStr);
            tv_logger_config_interval.setText(intervalStr);

            // 储存容量
            byte[] storageCapacityByte = new byte[2];
            storageCapacityByte[0] = configData[24];
            storageCapacityByte[1] = configData[25];
            int storageCapacityInt = ByteUtils.bytesToInt(storageCapacityByte);
            loggerStopData.setStorageCapacity(storageCapacityInt);

            // dataStorageType
            byte dataStorageByte = configData[15];
            loggerStopData.setStorageType(dataStorageByte);
            String dataStorageStr = NfcDataStorageTypeUtil.getStrDataStorageType(mContext, dataStorageByte);
            tv_logger_config_storageType.setText(dataStorageStr);

            // Storage type 0x00 keeps the max, min and average labels. Any other type relabels max
            // as temperature and hides min and avg.
            if(dataStorageByte == 0x00) {
                tv_log_max.setText(R.string.logger_graph_max);
                tv_log_min.setVisibility(View.VISIBLE);
                tv_log_avg.setVisibility(View.VISIBLE);
            } else {
                tv_log_max.setText(R.string.logger_graph_temperature);
                tv_log_min.setVisibility(View.GONE);
                tv_log_avg.setVisibility(View.GONE);
            }

        } else if (deviceType.equals("0x1011")) {
            // The sampling-interval row is hidden again here, because 0x1011 never entered the
            // block above that shows it.
            ll_logger_sampling_interval.setVisibility(View.GONE);
            ll_logger_config_storageType.setVisibility(View.GONE);

            ll_logger_config_interval.setVisibility(View.VISIBLE);
            // 运行间隔
            byte[] loggerIntervalByte = new byte[2];
            loggerIntervalByte[0] = configData[20];
            loggerIntervalByte[1] = configData[21];
            int intervalInt = ConfigIntervalUtil.getIntInterval(loggerIntervalByte);
            loggerStopData.setLoggerIntervalInt(intervalInt);
            // 0x1011 formats its interval with getStrInterval rather than the NFC formatter used
            // for 0xC221.
            String intervalStr = ConfigIntervalUtil.getStrInterval(mContext, intervalInt);
            loggerStopData.setLoggerInterval(intervalStr);
            tv_logger_config_interval.setText(intervalStr);
        } else {
            ll_logger_config_interval.setVisibility(View.GONE);
            ll_logger_config_storageType.setVisibility(View.GONE);
        }

        // Byte 47 holds the data type and is read only for protocol 0x21 or higher on types other
        // than 0x1011.
        if (protocolVersionByte >= 0x21 && !deviceType.equals("0x1011")) {
            // dataType
            byte dataTypeByte = configData[47];
            String dataTypeStr = NfcDataTypeUtil.getStrDataType(mContext, dataTypeByte);
            loggerStopData.setDataType(dataTypeStr);
            tv_logger_config_dataType.setText(dataTypeStr);
            // The data-type text also replaces the label of tv_log_avg.
            tv_log_avg.setText(dataTypeStr);
            ll_logger_config_dataType.setVisibility(View.VISIBLE);
        } else {
            ll_logger_config_dataType.setVisibility(View.GONE);
        }

        // 固件版本
        String version1 = ByteUtils.byteToHex(configData[33]);
        String version;
        if (version1.length() > 1) {
            version = version1.substring(0, 1) + "." + version1.substring(1);
        } else {
            version = version1;
        }
        loggerStopData.setFirmwareVersion("v" + version);
        tv_logger_version.setText(loggerStopData.getFirmwareVersion());

        byte unitByte = configData[35];
        String unitStr;
        // Unit byte 0x00 sets ncLimit to -35, and any other unit byte sets it to -31. The same
        // getStrUnit call runs in both arms.
        if (unitByte == 0x00) {
            unitStr = ConfigUnitUtil.getStrUnit(unitByte);
            ncLimit = -35;
        } else {
            unitStr = ConfigUnitUtil.getStrUnit(unitByte);
            ncLimit = -31;
        }
        loggerStopData.setUnit(unitStr);
        tv_logger_config_unit.setText(unitStr);


        // 语言
        byte languageByte = configData[30];
        String language = ConfigLanguageUtil.getLanguage(mContext, languageByte);
        loggerStopData.setLanguage(language);


        // 工作状态
        workStatus = configData[36];
        loggerStopData.setWorkStatus((byte) workStatus);
        // 当前温度
        byte[] currentTempByte = new byte[2];
        currentTempByte[0] = configData[37];
        currentTempByte[1] = configData[38];
        // The current temperature uses the same two-byte decoder as the alarm limits. A result of
        // exactly -100 is shown as "Error". Valid readings append the unit with no space, unlike
        // the limits, which add a space.
        double currentTempD = ConfigAlarmLimitUtil.getDoubleAlarmLimit(currentTempByte);
        if (currentTempD == -100) {
            loggerStopData.setCurrentTemp("Error");
        } else {
            loggerStopData.setCurrentTemp(currentTempD + unitStr);
        }
        tv_temperature.setText(loggerStopData.getCurrentTemp());


        // 时区
        ll_logger_config_timezone.setVisibility(View.VISIBLE);
        // The time zone bytes are passed in reverse order, byte 77 first and then byte 76.
        String timeZone = ConfigTimeZoneUtil.getTimeZoneNfcStr(configData[77], configData[76]);
        loggerStopData.setTimeZone(timeZone);
        tv_logger_config_timezone.setText(timeZone);

        // 配置时间
        String configTimeStr = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(configData, 39, 46));
        if (configTimeStr.contains("1999") || configTimeStr.contains("2000")) {
            loggerStopData.setConfigTime("--");
        } else {
            loggerStopData.setConfigTime(configTimeStr);
        }

        // 灯闪
        byte ledFlashingByte = configData[31];
        // 灯闪
        loggerStopData.setLedFlashing(ledFlashingByte);
        // A non-configurable logger only reports the LED as on or off. Its single alarm limits
        // come from bytes 20 to 23, its delays from 24 to 27, and its alarm types from the whole
        // bytes 28 and 29.
        if (!canConfig) {
            if (ledFlashingByte == 0x00) {
                tv_logger_led_flashing.setText(getString(R.string.probe_closed));
            } else {
                tv_logger_led_flashing.setText(getString(R.string.download_open));
            }
            ll_logger_config_alarm_mul.setVisibility(View.GONE);
            ll_logger_config_alarm_single.setVisibility(View.VISIBLE);

            // 上限报警值
            byte[] alarmHigh1ByteBuf = new byte[2];
            alarmHigh1ByteBuf[0] = configData[20];
            alarmHigh1ByteBuf[1] = configData[21];
            double alarmHigh1D = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmHigh1ByteBuf);
            // 400 marks an unset high limit and -400 an unset low limit. The comparison is exact
            // double equality, so only the decoder's exact sentinel value counts as unset.
            if (alarmHigh1D == 400) {
                loggerStopData.setHigh1TempLimit("--" + unitStr);
            } else {
                loggerStopData.setHigh1TempLimit(alarmHigh1D + " " + unitStr);
            }
            tv_temp_h1.setText(loggerStopData.getHigh1TempLimit());

            // 下限报警值
            byte[] alarmLow1ByteBuf = new byte[2];
            alarmLow1ByteBuf[0] = configData[22];
            alarmLow1ByteBuf[1] = configData[23];
            double alarmLow1D = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmLow1ByteBuf);
            if (alarmLow1D == -400) {
                loggerStopData.setLow1TempLimit("--" + unitStr);
            } else {
                loggerStopData.setLow1TempLimit(alarmLow1D + " " + unitStr);
            }
            tv_temp_l1.setText(loggerStopData.getLow1TempLimit());

            // 上限延时时间
            byte[] alarmHigh1DelayByteBuf = new byte[2];
            alarmHigh1DelayByteBuf[0] = configData[24];
            alarmHigh1DelayByteBuf[1] = configData[25];
            int alarmHigh1Delay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(alarmHigh1DelayByteBuf);
            String high1TempDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmHigh1Delay);
            loggerStopData.setHigh1TempLimitDelay(high1TempDelay);
            tv_temp_delay_h1.setText(high1TempDelay);

            // 下限延时时间
            byte[] alarmLow1DelayByteBuf = new byte[2];
            alarmLow1DelayByteBuf[0] = configData[26];
            alarmLow1DelayByteBuf[1] = configData[27];
            int alarmLow1Delay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(alarmLow1DelayByteBuf);
            String low1TempDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, alarmLow1Delay);
            loggerStopData.setLow1TempLimitDelay(low1TempDelay);
            tv_temp_delay_l1.setText(low1TempDelay);


            // 上限报警类型
            byte alarmHighType = configData[28];
            String highTypeStr = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, alarmHighType);
            loggerStopData.setHigh1TempLimitType(highTypeStr);
            tv_temp_type_h1.setText(highTypeStr);

            // 下限报警类型
            byte alarmLowType = configData[29];
            String lowTypeStr = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, alarmLowType);
            loggerStopData.setLow1TempLimitType(lowTypeStr);
            tv_temp_type_l1.setText(lowTypeStr);
        } else {
            // Only the codes 0, 1, 2, 3 and 6 have a label. Any other value leaves
            // tv_logger_led_flashing with whatever text it already had.
            switch (ledFlashingByte) {
                case 0x00:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_no);
                    break;
                case 0x01:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_10);
                    break;
                case 0x02:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_20);
                    break;
                case 0x03:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_30);
                    break;
                case 0x06:
                    tv_logger_led_flashing.setText(R.string.nfc_led_flash_60);
                    break;
            }
            // Multi-limit layout with six slots, T0 to T5. Slot i takes its limit from bytes 48+2i
            // and 49+2i, its delay from 64+2i and 65+2i, its type from bit i of byte 29 and its
            // name from bit i of byte 28. For T3 that gives bytes 54-55, bytes 70-71 and bit 3. A
            // limit of exactly -400 or 400 marks an empty slot.
            if (!deviceType.equals("0x1011")) {
                ll_logger_config_alarmType.setVisibility(View.GONE);
                ll_logger_config_alarm_single.setVisibility(View.GONE);
                // 设置数量
                int set = 0;
                // T0 报警值
                byte[] alarmT0ByteBuf = new byte[2];
                alarmT0ByteBuf[0] = configData[48];
                alarmT0ByteBuf[1] = configData[49];
                double t0TempLimitD = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmT0ByteBuf);
                if (t0TempLimitD == -400 || t0TempLimitD == 400) {
                    ll_logger_config_temp_t0.setVisibility(View.GONE);
                } else {
                    // A skipped slot does not touch its nfcAlarmLimit fields, so only visible
                    // slots carry values written here.
                    ll_logger_config_temp_t0.setVisibility(View.VISIBLE);
                    set++;

                    nfcAlarmLimit.setT0TempLimit(t0TempLimitD + " " + unitStr);
                    tv_temp_t0.setText(nfcAlarmLimit.getT0TempLimit());
                    // 延时时间
                    byte[] delayT0ByteBuf = new byte[2];
                    delayT0ByteBuf[0] = configData[64];
                    delayT0ByteBuf[1] = configData[65];
                    String t0Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(delayT0ByteBuf));
                    nfcAlarmLimit.setT0TempLimitDelay(t0Delay);
                    tv_temp_delay_t0.setText(nfcAlarmLimit.getT0TempLimitDelay());


                    // toUnsigned widens the byte before the bit is read, so bit i of byte 29
                    // selects the type of slot i.
                    int status1ByteBuf = ByteUtils.toUnsigned(configData[29]);
                    int t0TempLimitType = ByteUtils.getBitAt(status1ByteBuf, 0);
                    String t0LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, t0TempLimitType);
                    nfcAlarmLimit.setT0TempLimitType(t0LimitType);
                    tv_temp_type_t0.setText(nfcAlarmLimit.getT0TempLimitType());

                    // Byte 28 holds one name bit per slot, at the same bit index as the type bit
                    // in byte 29.
                    int status2ByteBuf = ByteUtils.toUnsigned(configData[28]);
                    int t0TempLimitName = ByteUtils.getBitAt(status2ByteBuf, 0);
                    String t0LimitName = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, t0TempLimitName);
                    nfcAlarmLimit.setT0TempLimitName(t0LimitName);
                    tv_temp_limit_type_t0.setText(nfcAlarmLimit.getT0TempLimitName());
                }


                // T1 报警值
                byte[] alarmT1ByteBuf = new byte[2];
                alarmT1ByteBuf[0] = configData[50];
                alarmT1ByteBuf[1] = configData[51];
                double t1TempLimitD = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmT1ByteBuf);
                if (t1TempLimitD == -400 || t1TempLimitD == 400) {
                    ll_logger_config_temp_t1.setVisibility(View.GONE);
                } else {
                    set++;
                    ll_logger_config_temp_t1.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT1TempLimit(t1TempLimitD + " " + unitStr);
                    tv_temp_t1.setText(nfcAlarmLimit.getT1TempLimit());
                    // 延时时间
                    byte[] delayT1ByteBuf = new byte[2];
                    delayT1ByteBuf[0] = configData[66];
                    delayT1ByteBuf[1] = configData[67];
                    String t1Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(delayT1ByteBuf));
                    nfcAlarmLimit.setT1TempLimitDelay(t1Delay);
                    tv_temp_delay_t1.setText(nfcAlarmLimit.getT1TempLimitDelay());

                    int status1ByteBuf = ByteUtils.toUnsigned(configData[29]);
                    int t1TempLimitType = ByteUtils.getBitAt(status1ByteBuf, 1);
                    String t1LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, t1TempLimitType);
                    nfcAlarmLimit.setT1TempLimitType(t1LimitType);
                    tv_temp_type_t1.setText(nfcAlarmLimit.getT1TempLimitType());

                    int status2ByteBuf = ByteUtils.toUnsigned(configData[28]);
                    int t1TempLimitName = ByteUtils.getBitAt(status2ByteBuf, 1);
                    String t1LimitName = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, t1TempLimitName);
                    nfcAlarmLimit.setT1TempLimitName(t1LimitName);
                    tv_temp_limit_type_t1.setText(nfcAlarmLimit.getT1TempLimitName());
                }


                // T2 报警值
                byte[] alarmT2ByteBuf = new byte[2];
                alarmT2ByteBuf[0] = configData[52];
                alarmT2ByteBuf[1] = configData[53];
                double t2TempLimitD = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmT2ByteBuf);
                if (t2TempLimitD == -400 || t2TempLimitD == 400) {
                    ll_logger_config_temp_t2.setVisibility(View.GONE);
                } else {
                    set++;
                    ll_logger_config_temp_t2.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT2TempLimit(t2TempLimitD + " " + unitStr);
                    tv_temp_t2.setText(nfcAlarmLimit.getT2TempLimit());
                    // 延时时间
                    byte[] delayT2ByteBuf = new byte[2];
                    delayT2ByteBuf[0] = configData[68];
                    delayT2ByteBuf[1] = configData[69];
                    String t2Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(delayT2ByteBuf));
                    nfcAlarmLimit.setT2TempLimitDelay(t2Delay);
                    tv_temp_delay_t2.setText(nfcAlarmLimit.getT2TempLimitDelay());

                    int status1ByteBuf = ByteUtils.toUnsigned(configData[29]);
                    int t2TempLimitType = ByteUtils.getBitAt(status1ByteBuf, 2);
                    String t2LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, t2TempLimitType);
                    nfcAlarmLimit.setT2TempLimitType(t2LimitType);
                    tv_temp_type_t2.setText(nfcAlarmLimit.getT2TempLimitType());

                    int status2ByteBuf = ByteUtils.toUnsigned(configData[28]);
                    int t2TempLimitName = ByteUtils.getBitAt(status2ByteBuf, 2);
                    String t2LimitName = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, t2TempLimitName);
                    nfcAlarmLimit.setT2TempLimitName(t2LimitName);
                    tv_temp_limit_type_t2.setText(nfcAlarmLimit.getT2TempLimitName());
                }


                // T3 报警值
                byte[] alarmT3ByteBuf = new byte[2];
                alarmT3ByteBuf[0] = configData[54];
                alarmT3ByteBuf[1] = configData[55];
                double t3TempLimitD = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmT3ByteBuf);
                if (t3TempLimitD == -400 || t3TempLimitD == 400) {
                    ll_logger_config_temp_t3.setVisibility(View.GONE);
                } else {
                    set++;
                    ll_logger_config_temp_t3.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT3TempLimit(t3TempLimitD + " " + unitStr);
                    tv_temp_t3.setText(nfcAlarmLimit.getT3TempLimit());
                    // 延时时间
                    byte[] delayT3ByteBuf = new byte[2];
                    delayT3ByteBuf[0] = configData[70];
                    delayT3ByteBuf[1] = configData[71];
                    String t3Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(delayT3ByteBuf));
                    nfcAlarmLimit.setT3TempLimitDelay(t3Delay);
                    tv_temp_delay_t3.setText(nfcAlarmLimit.getT3TempLimitDelay());

                    int status1ByteBuf = ByteUtils.toUnsigned(configData[29]);
                    int t3TempLimitType = ByteUtils.getBitAt(status1ByteBuf, 3);
                    String t3LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, t3TempLimitType);
                    nfcAlarmLimit.setT3TempLimitType(t3LimitType);
                    tv_temp_type_t3.setText(nfcAlarmLimit.getT3TempLimitType());

                    int status2ByteBuf = ByteUtils.toUnsigned(configData[28]);
                    int t3TempLimitName = ByteUtils.getBitAt(status2ByteBuf, 3);
                    String t3LimitName = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, t3TempLimitName);
                    nfcAlarmLimit.setT3TempLimitName(t3LimitName);
                    tv_temp_limit_type_t3.setText(nfcAlarmLimit.getT3TempLimitName());
                }


                // T4 报警值
                byte[] alarmT4ByteBuf = new byte[2];
                alarmT4ByteBuf[0] = configData[56];
                alarmT4ByteBuf[1] = configData[57];
                double t4TempLimitD = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmT4ByteBuf);
                if (t4TempLimitD == -400 || t4TempLimitD == 400) {
                    ll_logger_config_temp_t4.setVisibility(View.GONE);
                } else {
                    set++;
                    ll_logger_config_temp_t4.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT4TempLimit(t4TempLimitD + " " + unitStr);
                    tv_temp_t4.setText(nfcAlarmLimit.getT4TempLimit());
                    // 延时时间
                    byte[] delayT4ByteBuf = new byte[2];
                    delayT4ByteBuf[0] = configData[72];
                    delayT4ByteBuf[1] = configData[73];
                    String t4Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(delayT4ByteBuf));
                    nfcAlarmLimit.setT4TempLimitDelay(t4Delay);
                    tv_temp_delay_t4.setText(nfcAlarmLimit.getT4TempLimitDelay());

                    int status1ByteBuf = ByteUtils.toUnsigned(configData[29]);
                    int t4TempLimitType = ByteUtils.getBitAt(status1ByteBuf, 4);
                    String t4LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, t4TempLimitType);
                    nfcAlarmLimit.setT4TempLimitType(t4LimitType);
                    tv_temp_type_t4.setText(nfcAlarmLimit.getT4TempLimitType());

                    int status2ByteBuf = ByteUtils.toUnsigned(configData[28]);
                    int t4TempLimitName = ByteUtils.getBitAt(status2ByteBuf, 4);
                    String t4LimitName = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, t4TempLimitName);
                    nfcAlarmLimit.setT4TempLimitName(t4LimitName);
                    tv_temp_limit_type_t4.setText(nfcAlarmLimit.getT4TempLimitName());
                }


                // T5 报警值
                byte[] alarmT5ByteBuf = new byte[2];
                alarmT5ByteBuf[0] = configData[58];
                alarmT5ByteBuf[1] = configData[59];
                double t5TempLimitD = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmT5ByteBuf);
                if (t5TempLimitD == -400 || t5TempLimitD == 400) {
                    ll_logger_config_temp_t5.setVisibility(View.GONE);
                } else {
                    set++;
                    ll_logger_config_temp_t5.setVisibility(View.VISIBLE);
                    nfcAlarmLimit.setT5TempLimit(t5TempLimitD + " " + unitStr);
                    tv_temp_t5.setText(nfcAlarmLimit.getT5TempLimit());
                    // 延时时间
                    byte[] delayT5ByteBuf = new byte[2];
                    delayT5ByteBuf[0] = configData[74];
                    delayT5ByteBuf[1] = configData[75];
                    String t5Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelayNFC(mContext, ConfigLimitAlarmDelayUtil.getIntAlarmDelay(delayT5ByteBuf));
                    nfcAlarmLimit.setT5TempLimitDelay(t5Delay);
                    tv_temp_delay_t5.setText(nfcAlarmLimit.getT5TempLimitDelay());

                    int status1ByteBuf = ByteUtils.toUnsigned(configData[29]);
                    int t5TempLimitType = ByteUtils.getBitAt(status1ByteBuf, 5);
                    String t5LimitType = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, t5TempLimitType);
                    nfcAlarmLimit.setT5TempLimitType(t5LimitType);
                    tv_temp_type_t5.setText(nfcAlarmLimit.getT5TempLimitType());

                    int status2ByteBuf = ByteUtils.toUnsigned(configData[28]);
                    int t5TempLimitName = ByteUtils.getBitAt(status2ByteBuf, 5);
                    String t5LimitName = ConfigAlarmLimitTypeUtil.getStrAlarmName(mContext, t5TempLimitName);
                    nfcAlarmLimit.setT5TempLimitName(t5LimitName);
                    tv_temp_limit_type_t5.setText(nfcAlarmLimit.getT5TempLimitName());
                }

                // set counts the non-empty slots, from 0 to 6. With 0 the whole multi-limit block
                // is hidden, and the count is stored as the limit number.
                if (set > 0) {
                    ll_logger_config_alarm_mul.setVisibility(View.VISIBLE);
                } else {
                    ll_logger_config_alarm_mul.setVisibility(View.GONE);
                }
                nfcAlarmLimit.setLimitNum(set);

            } else {
                // The single-limit layout for 0x1011 reuses the first two multi-limit slots. The
                // low limit sits in the T0 slot (bytes 48-49, delay 64-65, bit 0) and the high
                // limit in the T1 slot (bytes 50-51, delay 66-67, bit 1).
                ll_logger_config_alarm_mul.setVisibility(View.GONE);
                ll_logger_config_alarm_single.setVisibility(View.VISIBLE);

                // 上限报警值
                byte[] alarmHigh1ByteBuf = new byte[2];
                alarmHigh1ByteBuf[0] = configData[50];
                alarmHigh1ByteBuf[1] = configData[51];
                double alarmHigh1D = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmHigh1ByteBuf);
                if (alarmHigh1D == 400) {
                    loggerStopData.setHigh1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh1TempLimit(alarmHigh1D + " " + unitStr);
                }
                tv_temp_h1.setText(loggerStopData.getHigh1TempLimit());

                // 下限报警值
                byte[] alarmLow1ByteBuf = new byte[2];
                alarmLow1ByteBuf[0] = configData[48];
                alarmLow1ByteBuf[1] = configData[49];
                double alarmLow1D = ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarmLow1ByteBuf);
                if (alarmLow1D == -400) {
                    loggerStopData.setLow1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow1TempLimit(alarmLow1D + " " + unitStr);
                }
                tv_temp_l1.setText(loggerStopData.getLow1TempLimit());


                // 不存在上下限
                if (alarmHigh1D == 400 && alarmLow1D == -400) {
                    ll_logger_config_alarmType.setVisibility(View.VISIBLE);
                    ll_logger_config_alarm_single.setVisibility(View.GONE);
                } else {
                    ll_logger_config_alarmType.setVisibility(View.GONE);
                    ll_logger_config_alarm_single.setVisibility(View.VISIBLE);
                }

                // 上限延时时间
                byte[] alarmHigh1DelayByteBuf = new byte[2];
                alarmHigh1DelayByteBuf[0] = configData[66];
                alarmHigh1DelayByteBuf[1] = configData[67];
                int alarmHigh1Delay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(alarmHigh1DelayByteBuf);
                // The 0x1011 branch formats delays with getStrAlarmDelay, while the multi-limit
                // branch uses getStrAlarmDelayNFC.
                String high1TempDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(mContext, alarmHigh1Delay);
                loggerStopData.setHigh1TempLimitDelay(high1TempDelay);
                tv_temp_delay_h1.setText(high1TempDelay);

                // 下限延时时间
                byte[] alarmLow1DelayByteBuf = new byte[2];
                alarmLow1DelayByteBuf[0] = configData[64];
                alarmLow1DelayByteBuf[1] = configData[65];
                int alarmLow1Delay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(alarmLow1DelayByteBuf);
                String low1TempDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(mContext, alarmLow1Delay);
                loggerStopData.setLow1TempLimitDelay(low1TempDelay);
                tv_temp_delay_l1.setText(low1TempDelay);


                // 上限报警类型
                int highTypeValue = ByteUtils.getBitAt(ByteUtils.toUnsigned(configData[29]), 1);
                String highTypeStr = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, highTypeValue);
                loggerStopData.setHigh1TempLimitType(highTypeStr);
                tv_temp_type_h1.setText(highTypeStr);

                // 下限报警类型
                int lowTypeValue = ByteUtils.getBitAt(ByteUtils.toUnsigned(configData[29]), 0);
                String lowTypeStr = ConfigAlarmLimitTypeUtil.getStrAlarmType(mContext, lowTypeValue);
                loggerStopData.setLow1TempLimitType(lowTypeStr);
                tv_temp_type_l1.setText(lowTypeStr);
            }
        }

    }

}
