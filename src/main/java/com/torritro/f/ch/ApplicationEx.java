/*
 * Holds the one Application object and gives the screens their shared state. onCreate stores the
 * instance before DBUtil.importData(false) runs, so code it reaches can already call getInstance.
 * User values are read from two private preference files on every call rather than cached, so a
 * value a screen has just saved is seen at once. The screen indexes and info ids live only in
 * memory on this instance and are back to 0 after the process restarts.
 */
package com.torritro.f.ch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.torritro.f.ch.util.DBUtil;

/**
 * The app's Application: a global instance, the signed-in user's values from the preference files the screens
 * write ("userInfo" for the module and the saved login, "APP_DATA_KEY" for the server's user fields), and the
 * screens' current indexes.
 */
public class ApplicationEx extends Application {

    /**
     * Set only in onCreate; getInstance returns null to any caller that runs before the platform
     * has created the application.
     */
    private static ApplicationEx instance;

    /** Last known position; read by the add-device screen. */
    public static double lat, lng;

    /**
     * These in-memory fields have no saved copy, so each starts at 0 in a new process.
     */
    private int currentIndex;
    private int currentLoggerIndex;
    private int currentLoggerDataIndex;
    private long infoId;
    private long dialogInfoId;

    public static ApplicationEx getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before importData so that the instance exists for anything that call depends
        // on.
        instance = this;
        DBUtil.importData(false);
    }

    /**
     * A fresh lookup on each call, so the getters below always reflect the latest write to the
     * file.
     */
    private SharedPreferences userInfo() {
        return getSharedPreferences("userInfo", MODE_PRIVATE);
    }

    private SharedPreferences appData() {
        return getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE);
    }

    public String getAppType() {
        return userInfo().getString("appType", "");
    }

    public String getUserName() {
        return userInfo().getString("username", "");
    }

    public String getPassword() {
        return userInfo().getString("password", "");
    }

    public String getEmail() {
        return appData().getString("email", "");
    }

    public String getRecvMsg() {
        return appData().getString("recvMsg", "");
    }

    /**
     * Defaults to "0", unlike the other getters here, which default to an empty string.
     */
    public String getVersion() {
        return appData().getString("version", "0");
    }

    /**
     * Static and Context-based, so it works before or without the instance; it reads the same
     * "APP_DATA_KEY" file as appData.
     */
    public static String getUserId(Context context) {
        return context.getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE).getString("userid", "");
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentLoggerIndex() {
        return currentLoggerIndex;
    }

    public void setCurrentLoggerIndex(int currentLoggerIndex) {
        this.currentLoggerIndex = currentLoggerIndex;
    }

    public void setCurrentLoggerDataIndex(int currentLoggerDataIndex) {
        this.currentLoggerDataIndex = currentLoggerDataIndex;
    }

    public long getInfoId() {
        return infoId;
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    public long getDialogInfoId() {
        return dialogInfoId;
    }

    public void setDialogInfoId(long dialogInfoId) {
        this.dialogInfoId = dialogInfoId;
    }
}
