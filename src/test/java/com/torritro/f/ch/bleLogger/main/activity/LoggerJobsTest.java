package com.torritro.f.ch.bleLogger.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;


import com.torritro.f.ch.bleLogger.data.activity.DataChartActivityNew;
import com.torritro.f.ch.bleLogger.data.activity.ExportActivity;
import androidx.fragment.app.Fragment;

import com.torritro.f.ch.view.activity.LoginActivity;
import com.torritro.f.ch.bleLogger.data.model.Sender;
import com.google.android.material.navigation.NavigationView;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.smart.ble.service.SmartBluetoothService;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.FreshFileProvider;
import com.torritro.f.ch.bleLogger.config.activity.ConfigTemplateDetailActivityNew;
import com.torritro.f.ch.bleLogger.config.activity.ConfigTemplateListActivity;
import com.torritro.f.ch.bleLogger.config.model.LoggerConfig;
import com.torritro.f.ch.bleLogger.main.fragment.NearbyFragment;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.R;
import com.torritro.f.ch.server.StandInServer;
import com.torritro.f.ch.standin.BleLoggerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The logger mode's jobs, each from the logger home (LoggerMainActivity) against the stand-in logger and server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerJobsTest {

    private Application app;
    private BluetoothAdapter adapter;
    private SmartBluetoothService service;
    /** The logger home that {@link #home} last opened. */
    private ActivityController<LoggerMainActivity> shown;

    @Before
    public void setUp() {
        StandInServer.startForApp();
        FreshFileProvider.reset();
        app = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service = Robolectric.setupService(SmartBluetoothService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBluetoothService.class), service.binder);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // as the login screen leaves them with "save password" checked (the second seed account, so the loggers
        // registered here stay out of the other tests' lists)
        for (String prefs : new String[]{"APP_DATA_KEY", "userInfo"}) {
            app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit()
                    .putString("username", "colleague").putString("password", "654321").commit();
        }
    }

    /** Makes {@code cls} the top of the task, as the screens check before they act on BLE events. */
    private void onTop(Class<? extends Activity> cls) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, cls);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    /** Lets BLE replies, server answers and timers run for {@code halfSeconds} × 0.5 s. */
    private void settle(int halfSeconds) throws InterruptedException {
        for (int i = 0; i < halfSeconds * 5; i++) {
            for (int pass = 0; pass < 3; pass++) {
                Thread.sleep(5);
                shadowOf(service.handlerThread.getLooper()).idle();
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private LoggerMainActivity home(int tab) throws InterruptedException {
        ApplicationEx.getInstance().setCurrentLoggerIndex(tab);
        onTop(LoggerMainActivity.class);
        shown = Robolectric.buildActivity(LoggerMainActivity.class).setup();
        LoggerMainActivity home = shown.get();
        settle(2);
        return home;
    }

    /**
     * Home: each bottom tab shows its screen (and only it); the drawer switches to the NFC mode and keeps it; logging
     * out asks the server and returns to login.
     */
    @Test
    public void homeSwitchesTabsAndLogsOut() throws Exception {
        LoggerMainActivity home = home(0);
        int[] tabs = {R.id.rb_logger_stop, R.id.rb_logger_nearby, R.id.rb_logger_cloud, R.id.rb_logger_setting, R.id.rb_logger_start};
        String[] screens = {"StopFragment", "NearbyFragment", "CloudFragmentNew", "LoggerSettingFragment", "StartFragmentNew"};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            settle(1);
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                assertEquals(fragment.getClass().getSimpleName(), screens[i].equals(fragment.getClass().getSimpleName()), fragment.isVisible());
            }
        }
        NavigationView drawer = home.findViewById(R.id.navigation);
        drawer.getMenu().performIdentifierAction(R.id.navigation_item_nfc, 0);
        assertEquals(NFCActivity.class.getName(), started(home).getComponent().getClassName());
        assertEquals("nfc", app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("appType", ""));
        assertTrue("logout row in the drawer", home.findViewById(R.id.ll_unlogin).getHeight() > 0);
        home.findViewById(R.id.ll_unlogin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
    }

    /** The first view of {@code type} under {@code root}. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks item {@code index} of the latest list dialog. */
    static void pick(int index) {
        shadowOf(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)).performItemClick(index);
    }

    /** Runs until {@code from} starts a screen (background threads such as exports included). */
    private Intent started(Activity from) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
            settle(1);
        }
        throw new AssertionError("nothing started");
    }

    /** Makes {@code logger} a recording logger with three records, advertising nearby. */
    private void recording(BleLoggerStandIn logger) {
        logger.workStatus = 7;
        logger.addRecord(2024, 5, 1, 8, 0, 4.0);
        logger.addRecord(2024, 5, 1, 8, 10, 9.5);
        logger.mark();
        logger.addRecord(2024, 5, 1, 8, 20, -1.5);
        logger.advertise(adapter, -50);
    }

    /** A recording logger with three records, read from the nearby tab into the data screen (tabs enabled). */
    private DataChartActivityNew read(LoggerMainActivity home, BleLoggerStandIn logger) throws InterruptedException {
        recording(logger);
        settle(1);
        ListView list = home.findViewById(R.id.lv_stop);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent chart = started(home);
        assertEquals(DataChartActivityNew.class.getName(), chart.getComponent().getClassName());

        onTop(DataChartActivityNew.class);
        DataChartActivityNew data = Robolectric.buildActivity(DataChartActivityNew.class, chart).setup().get();
        settle(6);
        assertTrue(data.findViewById(R.id.rb_tab2).isEnabled());
        return data;
    }

    /**
     * Nearby tab → tap a recording logger: its config and statistics are read, the data screen reads the records,
     * registers the logger on the server and opens its tabs; the data tab exports a PDF that is uploaded and listed
     * among the exported files; the stop button stops the logger; the cloud tab lists the uploaded file and
     * downloads it when opened; a download that ends after the screen has closed is dropped.
     */
    @Test
    public void nearbyReadsALoggerExportsAndStopsIt() throws Exception {
        BleLoggerStandIn logger = new BleLoggerStandIn(adapter, "00:11:22:33:44:66", "LG0000000042");
        LoggerMainActivity home = home(2);
        DataChartActivityNew data = read(home, logger);
        // statistics and mark events, as the logger computes them from its records (4.0, 9.5 marked, -1.5 ℃, every 10 min)
        assertEquals("9.5 ℃", ((TextView) data.findViewById(R.id.tv_logger_max)).getText().toString());
        assertEquals("-1.5 ℃", ((TextView) data.findViewById(R.id.tv_logger_min)).getText().toString());
        assertEquals("4.0 ℃", ((TextView) data.findViewById(R.id.tv_logger_avg)).getText().toString());
        LoggerStopData stopData = (LoggerStopData) data.getIntent().getSerializableExtra("loggerStopData");
        assertEquals("00h30m00s", stopData.getLoggerDuration());
        assertEquals(1, stopData.getDataDetails().size());
        assertEquals(9.5, stopData.getDataDetails().get(0).getTemperature(), 0);
        assertTrue("chart shown", data.findViewById(R.id.chart).getGlobalVisibleRect(new Rect()));
        data.findViewById(R.id.rb_tab2).performClick();
        settle(1);
        ListView rows = data.findViewById(R.id.lv_logger_data);
        assertEquals(3, rows.getAdapter().getCount());
        data.findViewById(R.id.btn_export).performClick();
        pick(1);
        Intent exported = started(data);
        assertEquals(ExportActivity.class.getName(), exported.getComponent().getClassName());
        ExportActivity files = Robolectric.buildActivity(ExportActivity.class, exported).setup().get();
        settle(2);
        ListView fileList = find(files.getWindow().getDecorView(), ListView.class);
        assertEquals(1, fileList.getAdapter().getCount());

        data.findViewById(R.id.nav_imgBtn_to).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(6);
        assertEquals(9, logger.workStatus);

        // the cloud tab lists the uploaded file and downloads it again when opened
        File export = new File(app.getExternalFilesDir(null), "Export");
        for (File file : export.listFiles()) {
            file.delete();
        }
        onTop(LoggerMainActivity.class);
        home.findViewById(R.id.rb_logger_cloud).performClick();
        settle(2);
        ExpandableListView cloud = home.findViewById(R.id.elv_file);
        assertEquals(1, cloud.getExpandableListAdapter().getGroupCount());
        cloud.expandGroup(0);
        settle(1);
        shadowOf(cloud).performItemClick(1);
        pick(0);
        assertEquals(Intent.ACTION_CHOOSER, started(home).getAction());
        assertEquals(1, export.listFiles().length);

        // a download that ends after the screen has closed is dropped
        export.listFiles()[0].delete();
        shadowOf(cloud).performItemClick(1);
        pick(0);
        shown.pause().stop().destroy();
        for (int i = 0; i < 100 && export.listFiles().length == 0; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, export.listFiles().length);
    }

    /** Nearby tab → tap a recording logger that holds no records yet: the data screen still opens its tabs. */
    @Test
    public void nearbyReadsALoggerWithNoRecords() throws Exception {
        BleLoggerStandIn logger = new BleLoggerStandIn(adapter, "00:11:22:33:44:67", "LG0000000043");
        LoggerMainActivity home = home(2);
        logger.workStatus = 7;
        logger.advertise(adapter, -50);
        settle(1);
        shadowOf((ListView) home.findViewById(R.id.lv_stop)).performItemClick(0);
        Intent chart = started(home);
        onTop(DataChartActivityNew.class);
        DataChartActivityNew data = Robolectric.buildActivity(DataChartActivityNew.class, chart).setup().get();
        settle(6);
        assertTrue(data.findViewById(R.id.rb_tab2).isEnabled());
    }

    /**
     * Nearby tab → long press → select all → read, then stop: each logger in turn is read, registered, its chart
     * exported to a PDF that is uploaded (stopped first, once confirmed), then the next logger follows. Rows ticked
     * by tapping them are what "modify" takes.
     */
    @Test
    public void nearbyMultiReadsAndStopsTwoLoggers() throws Exception {
        // the first account, so that these uploads stay out of the cloud tab the other jobs look at
        app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit().putString("username", "demo").putString("password", "123456").commit();
        BleLoggerStandIn[] loggers = {new BleLoggerStandIn(adapter, "00:11:22:33:44:A1", "LG0000000047"),
                new BleLoggerStandIn(adapter, "00:11:22:33:44:A2", "LG0000000048")};
        LoggerMainActivity home = home(2);
        for (BleLoggerStandIn logger : loggers) {
            recording(logger);
        }
        settle(1);
        ListView list = home.findViewById(R.id.lv_stop);
        assertEquals(2, list.getAdapter().getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // rows ticked by tapping them are what a bulk action acts on
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        home.findViewById(R.id.tv_mul_config).performClick();
        assertEquals(2, ((List<?>) started(home).getSerializableExtra("deviceList")).size());
        home.findViewById(R.id.operate_unSelect).performClick();
        home.findViewById(R.id.operate_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.tv_mul_readData).getHeight() > 0);
        home.findViewById(R.id.tv_mul_readData).performClick();
        awaitUpload();
        awaitUpload();
        home.findViewById(R.id.tv_mul_stop).performClick();
        for (BleLoggerStandIn logger : loggers) {
            await(() -> ShadowDialog.getLatestDialog().isShowing() && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).isShown());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            awaitUpload();
            assertEquals(9, logger.workStatus);
        }
        assertEquals(4, new File(app.getExternalFilesDir(null), "Export").list((dir, name) -> name.endsWith(".pdf")).length);
    }

    /** Runs (at most a minute of the app's time) until {@code done}. */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            settle(1);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs until a report is uploaded. */
    private void awaitUpload() throws InterruptedException {
        await(() -> ShadowToast.showedToast(app.getString(R.string.toast_logger_file_sync_success)));
        ShadowToast.reset();
    }

    /**
     * Start tab: the form's configuration (a button start with no delay) goes on to the logger picker, which lists
     * the logger whose button was pressed; confirming writes the configuration, arms it (waiting for its button) and
     * registers it on the server before returning home.
     */
    @Test
    public void startTabConfiguresAndArmsALogger() throws Exception {
        BleLoggerStandIn logger = new BleLoggerStandIn(adapter, "00:11:22:33:44:88", "LG0000000044");
        logger.callMe = true;
        logger.config[65] = 30; // set before to a 5 min delay, every 5 min
        logger.config[77] = 30;
        LoggerMainActivity home = home(0);
        assertTrue("start type row shown", home.findViewById(R.id.ll_logger_config_startType).getHeight() > 0);
        home.findViewById(R.id.ll_logger_config_startType).performClick();
        pick(1); // on the logger's button, with no delay
        home.findViewById(R.id.nav_right_text).performClick();
        Intent pickIntent = started(home);
        assertEquals(StartLoggerActivity2.class.getName(), pickIntent.getComponent().getClassName());

        onTop(StartLoggerActivity2.class);
        StartLoggerActivity2 pick = Robolectric.buildActivity(StartLoggerActivity2.class, pickIntent).setup().get();
        settle(1);
        TextView empty = pick.findViewById(R.id.tv_empty);
        assertTrue("no devices word in view", empty.getGlobalVisibleRect(new Rect()) && empty.getText().length() > 0);
        logger.advertise(adapter, -50);
        settle(1);
        ListView list = pick.findViewById(R.id.lv_stop);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent confirmIntent = started(pick);
        assertEquals(StartLoggerActivity3New.class.getName(), confirmIntent.getComponent().getClassName());

        onTop(StartLoggerActivity3New.class);
        StartLoggerActivity3New confirm = Robolectric.buildActivity(StartLoggerActivity3New.class, confirmIntent).setup().get();
        settle(1);
        logger.advertise(adapter, -50);
        settle(1);
        confirm.findViewById(R.id.nav_right_text).performClick();
        Intent back = started(confirm);
        assertEquals(LoggerMainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(4, logger.workStatus); // waiting for the logger's button
        assertEquals(0, logger.config[64] | logger.config[65]); // no start delay
        assertEquals(60, logger.config[77]); // the form's default interval, in 10 s steps
        assertTrue(logger.config[40] != 0); // the clock was written
    }

    /** Stop tab: of the loggers nearby only the recording one is listed; stopping it sends the stop command and it leaves the list. */
    @Test
    public void stopTabStopsARecordingLogger() throws Exception {
        BleLoggerStandIn logger = new BleLoggerStandIn(adapter, "00:11:22:33:44:66", "LG0000000042");
        logger.workStatus = 7;
        BleLoggerStandIn idle = new BleLoggerStandIn(adapter, "00:11:22:33:44:77", "LG0000000043");
        LoggerMainActivity home = home(1);
        logger.advertise(adapter, -50);
        idle.advertise(adapter, -60);
        settle(1);
        ListView list = home.findViewById(R.id.lv_stop);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(6);
        assertEquals(9, logger.workStatus);
        assertEquals(app.getString(R.string.toast_logger_stop_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Nearby tab, title → "high alarm": of two loggers with a high limit of 8.0 only the one whose records passed it is listed, in its unit (℉). */
    @Test
    public void nearbyListsTheHighAlarmedLogger() throws Exception {
        BleLoggerStandIn hot = new BleLoggerStandIn(adapter, "00:11:22:33:44:AA", "LG0000000047");
        BleLoggerStandIn cool = new BleLoggerStandIn(adapter, "00:11:22:33:44:BB", "LG0000000048");
        for (BleLoggerStandIn logger : new BleLoggerStandIn[]{hot, cool}) {
            logger.config[33] = (byte) (logger == hot ? 0x18 : 0x10); // single alarm, hot in ℉
            logger.config[84] = 0;
            logger.config[85] = 80;
            logger.addRecord(2024, 5, 1, 8, 0, logger == hot ? 9.5 : 4.0);
        }
        LoggerMainActivity home = home(2);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NearbyFragment) {
                ((View) fragment.getView().findViewById(R.id.nav_title).getParent()).performClick();
            }
        }
        shadowOf(find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class)).performItemClick(1);
        hot.advertise(adapter, -50);
        cool.advertise(adapter, -60);
        settle(1);
        ListView list = home.findViewById(R.id.lv_stop);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("LG0000000047", ((TextView) row.findViewById(R.id.tv_logger_device_name)).getText().toString());
        assertEquals("4.5℉", ((TextView) row.findViewById(R.id.tv_logger_device_value)).getText().toString());
    }

    /** Nearby tab → a stopped logger → "modify": the configuration form goes on to the confirm screen, which re-arms it. */
    @Test
    public void nearbyReconfiguresAStoppedLogger() throws Exception {
        BleLoggerStandIn logger = new BleLoggerStandIn(adapter, "00:11:22:33:44:99", "LG0000000045");
        logger.workStatus = 9;
        LoggerMainActivity home = home(2);
        logger.advertise(adapter, -50);
        settle(1);
        shadowOf((ListView) home.findViewById(R.id.lv_stop)).performItemClick(0);
        pick(1);
        Intent formIntent = started(home);
        assertEquals(SetConfigActivityNew.class.getName(), formIntent.getComponent().getClassName());
        SetConfigActivityNew form = Robolectric.buildActivity(SetConfigActivityNew.class, formIntent).setup().get();
        form.findViewById(R.id.nav_right_text).performClick();
        Intent confirmIntent = started(form);
        assertEquals(StartLoggerActivity3New.class.getName(), confirmIntent.getComponent().getClassName());

        onTop(StartLoggerActivity3New.class);
        StartLoggerActivity3New confirm = Robolectric.buildActivity(StartLoggerActivity3New.class, confirmIntent).setup().get();
        settle(1);
        logger.advertise(adapter, -50);
        settle(1);
        confirm.findViewById(R.id.nav_right_text).performClick();
        started(confirm);
        assertEquals(7, logger.workStatus);
    }

    /**
     * Data tab → print: the print screen lists the records read, keeps the typed sender (offered again by the sender
     * picker) and hands the records to the preview.
     */
    @Test
    public void dataTabPrintsTheRecords() throws Exception {
        BleLoggerStandIn logger = new BleLoggerStandIn(adapter, "00:11:22:33:44:55", "LG0000000046");
        DataChartActivityNew data = read(home(2), logger);
        data.findViewById(R.id.rb_tab2).performClick();
        settle(1);
        data.findViewById(R.id.btn_print).performClick();
        Intent printIntent = started(data);
        BlePrintActivityNew1 print = Robolectric.buildActivity(BlePrintActivityNew1.class, printIntent).setup().get();
        print.findViewById(R.id.acb_search).performClick();
        settle(2);
        assertEquals(3, ((ListView) print.findViewById(R.id.lv_data)).getAdapter().getCount());
        ((EditText) print.findViewById(R.id.et_sender)).setText("Alice");
        print.findViewById(R.id.acb_preview).performClick();
        assertEquals(BlePrintActivityNew2.class.getName(), started(print).getComponent().getClassName());

        SenderActivity senders = Robolectric.buildActivity(SenderActivity.class).setup().get();
        ListView senderList = find(senders.getWindow().getDecorView(), ListView.class);
        assertEquals(1, senderList.getAdapter().getCount());
        shadowOf(senderList).performItemClick(0);
        assertEquals("Alice", ((Sender) shadowOf(senders).getResultIntent().getSerializableExtra("result")).getName());
    }

    /**
     * Settings tab: the alarm e-mail address is typed in a dialog (checked for form) and kept where the nearby tab reads
     * it; the e-mail switch turns on only with an address.
     */
    @Test
    public void settingsTabKeepsTheAlarmEmail() throws Exception {
        LoggerMainActivity home = home(4);
        Switch emailSwitch = home.findViewById(R.id.switch_notification_email);
        TextView address = home.findViewById(R.id.tv_logger_email_address);
        address.setText("");
        emailSwitch.setChecked(true);
        assertFalse(emailSwitch.isChecked());
        assertEquals(app.getString(R.string.toast_logger_email_empty), ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.ll_logger_email_address).performClick();
        typeInDialog("not-an-address");
        assertEquals(app.getString(R.string.toast_logger_email_invalid), ShadowToast.getTextOfLatestToast());
        typeInDialog("cold@example.com");
        assertEquals("cold@example.com", address.getText().toString());
        assertEquals("cold@example.com", app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString("email", ""));
        emailSwitch.setChecked(true);
        assertTrue(PreferenceUtils.getPrefBoolean(app, "pref_notification_email", false));
    }

    /**
     * Start tab: the form is saved as a template (stored in the database), listed by "select template" and, when
     * picked, handed back to the form.
     */
    @Test
    public void startTabSavesAndPicksATemplate() throws Exception {
        LoggerMainActivity home = home(0);
        ((TextView) home.findViewById(R.id.tv_logger_config_name)).setText("Truck 7");
        home.findViewById(R.id.acb_save_template).performClick();
        Intent detailIntent = started(home);
        ConfigTemplateDetailActivityNew detail = Robolectric.buildActivity(ConfigTemplateDetailActivityNew.class, detailIntent).setup().get();
        detail.findViewById(R.id.acb_template_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        home.findViewById(R.id.acb_select_template).performClick();
        Intent listIntent = started(home);
        ConfigTemplateListActivity templates = Robolectric.buildActivity(ConfigTemplateListActivity.class, listIntent).setup().get();
        ListView list = templates.findViewById(R.id.lv_config);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        LoggerConfig picked = (LoggerConfig) shadowOf(templates).getResultIntent().getSerializableExtra("result");
        assertEquals("Truck 7", picked.getDeviceName());
        ((TextView) home.findViewById(R.id.tv_logger_config_name)).setText("");
        shadowOf(home).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(templates).getResultIntent());
        assertEquals("Truck 7", ((TextView) home.findViewById(R.id.tv_logger_config_name)).getText().toString());

        // a multiple-alarm template keeps its first upper limit and its second and third upper levels
        picked.setAlarmType(app.getString(R.string.logger_multiple_alarm));
        picked.setTemUpLimit1("7.5℃");
        picked.setCheckTemUpLimit2(true);
        picked.setCheckTemUpLimit3(true);
        home.findViewById(R.id.acb_select_template).performClick();
        shadowOf(home).receiveResult(started(home), Activity.RESULT_OK, new Intent().putExtra("result", picked));
        assertEquals("7.5℃", ((TextView) home.findViewById(R.id.tv_temp_h1)).getText().toString());
        assertTrue(home.findViewById(R.id.tv_temp_h3).isEnabled());
    }

    private static void typeInDialog(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
