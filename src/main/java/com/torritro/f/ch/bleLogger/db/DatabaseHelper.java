/*
 * Opens the app's SQLite database through OrmLite. It creates the logger configuration, sender and
 * receiver tables when the database is first made, and rebuilds them on upgrade. getHelperInstance
 * hands out one shared helper, and getDao caches each Dao so later requests for the same class
 * reuse it. Raising DATABASE_VERSION makes Android call onUpgrade the next time the database
 * opens.
 */
package com.torritro.f.ch.bleLogger.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;
import com.torritro.f.ch.bleLogger.data.model.Receiver;
import com.torritro.f.ch.bleLogger.data.model.Sender;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * @description:DBHelper
 * @formatter: on
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static DatabaseHelper instance;
    private static final String TABLE_NAME_LOGGER_CONFIG = "loggerConfig";

    private static final String DATABASE_NAME = "priteren_logger.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getHelperInstance(Context context) {
        // Converting to the application context means the shared helper keeps that context rather
        // than the caller's. A null context throws NullPointerException here.
        context = context.getApplicationContext();
        synchronized (DatabaseHelper.class) {
            if (instance == null)
                instance = new DatabaseHelper(context);
        }

        return instance;
    }

    /**
     * The Dao cache is keyed by the class's simple name, so two entity classes with the same
     * simple name in different packages would share one entry.
     */
    private Map<String, Dao> daos = new HashMap<>();

    @Override
    public void close() {
        super.close();
        Iterator<String> it = daos.keySet().iterator();

        while (it.hasNext()) {
            String key = it.next();
            Dao dao = daos.get(key);
            dao = null;
        }
    }


    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();

        // A missing key also leaves dao null, so the check below fills the cache from OrmLite in
        // both cases.
        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // The tables are created in this order. Any SQLException is rethrown as a
            // RuntimeException, so the failure propagates out of the call that opened the
            // database.
            TableUtils.createTable(connectionSource, LoggerConfig.class);//日志记录器配置信息
            TableUtils.createTable(connectionSource, Sender.class);//发送方
            TableUtils.createTable(connectionSource, Receiver.class);//接收方

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // With DATABASE_VERSION at 1, a version-1 database runs nothing here. Any other old
            // version drops the three tables onCreate makes and then reruns onCreate.
            if (oldVersion != 1) {
                TableUtils.dropTable(connectionSource, LoggerConfig.class, true);
                TableUtils.dropTable(connectionSource, Sender.class, true);
                TableUtils.dropTable(connectionSource, Receiver.class, true);
                onCreate(db, connectionSource);
            }
        } catch (android.database.SQLException | SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
