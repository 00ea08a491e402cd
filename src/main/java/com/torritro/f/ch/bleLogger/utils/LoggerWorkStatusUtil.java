/*
 * Turns a numeric logger work-status code into its localized description for display.
 */
package com.torritro.f.ch.bleLogger.utils;

import android.content.Context;

import com.torritro.f.ch.R;

/**
 * Function:logger device status util
 */

public class LoggerWorkStatusUtil {
    /**
     * Codes 1 and 3 to 9 each have their own text. Code 2, 0, negatives and anything above 9 fall
     * to the default, which is the same inactive text as code 1.
     */
    public static String getDeviceWorkStatus(Context context,int status){
        switch (status) {
            case 1:
                return context.getString(R.string.logger_device_status_inactive);
            case 3:
                //0x03: 配置完成，停止记录
                return context.getString(R.string.logger_status_config_complete);
            case 4:
                //0x04: 配置完成，等待启动
                return context.getString(R.string.logger_status_wait_start);
            case 5:
                //0x05: 启动延时
                return context.getString(R.string.logger_status_start_delay);
            case 6:
                //0x06: 启动定时等待
                return context.getString(R.string.logger_status_start_timing);
            case 7:
                //0x07: 记录中
                return context.getString(R.string.logger_device_status_record);
            case 8:
                //0x08: 暂停记录
                return context.getString(R.string.logger_status_pause);
            case 9:
                //0x09: 停止
                return context.getString(R.string.logger_stopped);
            default:
                return context.getString(R.string.logger_device_status_inactive);
        }
    }
}
