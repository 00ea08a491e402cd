/*
 * Lists BLE controllers found by scanning, connects to the one tapped, and meanwhile fetches that
 * device type's parameter definitions and groups from the server. Once GATT services are ready and
 * the definitions have arrived, it turns the defined registers into read requests. Those requests,
 * and any later writes from the edit dialog or the food quick-set, go through one FIFO queue with
 * a single request in flight. Each notification or a two-second timeout finishes the current
 * request and sends the next. When the queue drains, the collected register values are decoded
 * into the dashboard and the parameter list.
 */
package com.torritro.f.ch.bleController.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.ColdStorageParamVo;
import com.torritro.f.ch.bleController.db.FoodDbHelper;
import com.torritro.f.ch.bleController.model.BleControllerDevice;
import com.torritro.f.ch.bleController.model.QuickSetBean;
import com.torritro.f.ch.bleController.model.ScrollBean;
import com.torritro.f.ch.bleController.util.BleConParameterParse;
import com.torritro.f.ch.bleController.util.BleControllerFrame;
import com.torritro.f.ch.bleLogger.main.activity.LoggerMainActivity;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.GroupParamModel;
import com.torritro.f.ch.nfc.activity.NFCActivity;
import com.torritro.f.ch.ui.bleController.BaseBleControllerActivity;
import com.torritro.f.ch.unit.model.ApiDeviceTypeParamVo;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import unnamed.BleConnectionCallback;
import unnamed.BleManager2;
import unnamed.BleScanCallback;
import unnamed.ConnectionListener;
import unnamed.MessageCallback;

/**
 * Home of the "ble_controller" mode: scans for BLE refrigeration controllers, connects to one
 * through SmartBleControllerService, reads its registers with Modbus frames, shows them by the
 * parameter definitions of its device type from the server, writes a changed one, and quick-sets
 * the temperatures from the food storage table.
 */
public class BleControllerScanActivity extends BaseBleControllerActivity implements MessageCallback,
        BleScanCallback, BleConnectionCallback, ConnectionListener {

    /** Registers read with one request; the reply (5 + 2n bytes) then spans at most two notifications. */
    private static final int MAX_REGISTERS_PER_READ = 16;

    private DrawerLayout drawer_layout;
    private Button btn_scan;
    private ListView lv_device;
    private TextView tv_status;
    private TextView tv_dashboard;
    private TextView tv_alarm;
    private Button btn_refresh;
    private Button btn_food;
    private ListView lv_param;

    /**
     * Scan results in discovery order, one per MAC; showDevices rebuilds the adapter rows in the
     * same order, so a list position indexes this list directly.
     */
    private final List<BleControllerDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> deviceAdapter;
    /**
     * Runs parallel to paramAdapter's rows: a null entry marks a group header row, so a click
     * position maps straight to its parameter or to null.
     */
    private final List<ApiDeviceTypeParamVo> paramRows = new ArrayList<>();
    private ArrayAdapter<String> paramAdapter;

    /**
     * Posts the delayed first read and the reply timeout onto the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The selected controller; connection, service and notification callbacks for any other MAC
     * are ignored.
     */
    private BleControllerDevice device;
    /**
     * True from a successful service discovery until a disconnect or a new connect; readAll does
     * nothing while it is false.
     */
    private boolean servicesReady;
    /**
     * Null until the current device's definitions arrive; readAll, showValues and showFoodList all
     * wait on it.
     */
    private List<ApiDeviceTypeParamVo> paramList;
    /**
     * When null, showValues falls back to a flat parameter list instead of grouped rows.
     */
    private List<GroupParamModel.ResultBean> groupList;
    /** Raw register values by address (signed 16-bit, as Double). */
    private final Map<Integer, Object> valueMap = new HashMap<>();
    /** Requests wait here: the service writes one frame at a time and has one reply buffer. */
    private final LinkedList<int[]> pending = new LinkedList<>();
    /**
     * The request awaiting its reply, as {kind, start register, count} for a read or {kind,
     * register, raw value} for a write. While it is set, sendNext and readAll hold back, and only
     * then is a notification taken as a reply.
     */
    private int[] current;
    /** A request the controller does not answer is given up after this long. */
    private final Runnable replyTimeout = new Runnable() {
        @Override
        public void run() {
            // The unanswered request is dropped so the queue can move on; its registers keep
            // whatever valueMap already held.
            current = null;
            // Renders only when this was the last request, matching the reply path.
            if (pending.isEmpty()) {
                showValues();
            }
            sendNext();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_controller_scan);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        initNavigationView();
        btn_scan = (Button) findViewById(R.id.btn_scan);
        lv_device = (ListView) findViewById(R.id.lv_device);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_dashboard = (TextView) findViewById(R.id.tv_dashboard);
        tv_alarm = (TextView) findViewById(R.id.tv_alarm);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        btn_food = (Button) findViewById(R.id.btn_food);
        lv_param = (ListView) findViewById(R.id.lv_param);

        // Both adapters start empty; showDevices and showValues replace their contents wholesale
        // each time.
        deviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_device.setAdapter(deviceAdapter);
        paramAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_param.setAdapter(paramAdapter);

        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the service is bound the button does nothing; the scan callbacks flip the
                // button between enabled and scanning.
                if (BleManager2.service != null) {
                    BleManager2.service.setScanning(true);
                }
            }
        });
        lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connect(devices.get(position));
            }
        });
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readAll();
            }
        });
        btn_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFoodList();
            }
        });
        lv_param.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows give null, and only INT and ENUM parameters open the editor; BIT and
                // other types are display-only.
                ApiDeviceTypeParamVo param = paramRows.get(position);
                if (param != null && ("INT".equals(param.getType()) || "ENUM".equals(param.getType()))) {
                    showEditDialog(param);
                }
            }
        });
        showConnection(getString(R.string.f_controller_not_connected));
    }

    /** The drawer leaves the mode for another one, as the other modes' home screens do. */
    private void initNavigationView() {
        findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.openDrawer(GravityCompat.START);
            }
        });
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.getMenu().findItem(R.id.navigation_item_ble_controller).setChecked(true);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                drawer_layout.closeDrawer(GravityCompat.START);
                // The chosen mode is saved as "appType" with a synchronous commit before the next
                // home screen starts and this one finishes; picking this mode's own item only
                // closes the drawer.
                SharedPreferences.Editor edit = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                switch (menuItem.getItemId()) {
                    case R.id.navigation_item_iot:
                        edit.putString("appType", "iot").commit();
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("indexCnt", 0);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.navigation_item_logger:
                        edit.putString("appType", "logger").commit();
                        IntentUtil.startActivityAndFinish(mContext, LoggerMainActivity.class);
                        break;
                    case R.id.navigation_item_nfc:
                        edit.putString("appType", "nfc").commit();
                        IntentUtil.startActivityAndFinish(mContext, NFCActivity.class);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void retrieveConnectedDevices() {
        // Starts a new scan instead of listing existing connections; results arrive through
        // onLeScan.
        if (BleManager2.service == null) {
            return;
        }
        BleManager2.service.setScanning(true);
    }

    @Override
    public void onLeScanStarted() {
        btn_scan.setEnabled(false);
        btn_scan.setText(R.string.f_scanning);
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        // A repeated advertisement from a known MAC only refreshes its RSSI, so each controller
        // appears once.
        for (BleControllerDevice known : devices) {
            if (known.getMac().equals(bluetoothDevice.getAddress())) {
                known.setRssi(rssi);
                showDevices();
                return;
            }
        }
        BleControllerDevice found = new BleControllerDevice();
        found.setMac(bluetoothDevice.getAddress());
        String name = bluetoothDevice.getName();
        // A nameless device is shown by its MAC, while the type keeps the raw advertised name.
        found.setName(TextUtils.isEmpty(name) ? bluetoothDevice.getAddress() : name);
        // The advertised name is the controller's model, which is its device type on the server.
        found.setType(name);
        found.setRssi(rssi);
        found.setOnline(true);
        devices.add(found);
        showDevices();
    }

    @Override
    public void onLeScanStoped() {
        btn_scan.setEnabled(true);
        btn_scan.setText(R.string.f_scan);
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice bluetoothDevice, int newState) {
        // Only the selected controller's state changes update the status line.
        if (device == null || !device.getMac().equals(bluetoothDevice.getAddress())) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            showConnection(getString(R.string.f_controller_connected, device.getName()));
        } else if (newState == BluetoothProfile.STATE_CONNECTING) {
            showConnection(getString(R.string.f_controller_connecting, device.getName()));
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Resets the queue and cancels the timeout, so a reconnect starts with no stale
            // request; valueMap and paramList are kept, so the last values stay on screen.
            servicesReady = false;
            pending.clear();
            current = null;
            handler.removeCallbacks(replyTimeout);
            showConnection(getString(R.string.f_controller_disconnected, device.getName()));
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice bluetoothDevice, int status) {
        // A failed discovery leaves servicesReady false, and no reads are sent.
        if (device == null || !device.getMac().equals(bluetoothDevice.getAddress()) || status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }
        // Enables notifications on the controller's characteristic; every reply then arrives
        // through onCharacteristicChanged.
        BleManager2.service.setCharacteristicNotification(device.getMac(), BleControllerFrame.SERVICE_UUID,
                BleControllerFrame.CHARACTERISTIC_UUID, true);
        servicesReady = true;
        // The notification descriptor write goes first; the reads follow once it is done.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Still waits on paramList; if the definitions arrive later, their callback starts
                // the reads instead.
                readAll();
            }
        }, 300);
    }

    @Override
    public void onCharacteristicChanged(String address, byte[] data) {
        // A notification with no request in flight is dropped, since there is nothing to match it
        // to.
        if (device == null || !device.getMac().equals(address) || current == null) {
            return;
        }
        // Cancels the timeout before clearing current, so the timeout cannot also fire for this
        // request and skip the next one.
        handler.removeCallbacks(replyTimeout);
        int[] request = current;
        current = null;
        if (request[0] == BleControllerFrame.READ) {
            // The parser gets the start register to key the values by address. A null result
            // stores nothing, but the request still counts as answered.
            Map<Integer, Object> values = BleControllerFrame.parseReadReply(request[1], data);
            if (values != null) {
                valueMap.putAll(values);
            }
        } else if (BleControllerFrame.isWriteEcho(data, request[1])) {
            // Stores the written value as the controller would report it, as a signed 16-bit
            // number: raw 65526 becomes (short) -10 and is stored as -10.0, while raw -50 stays
            // -50.0.
            valueMap.put(request[1], (double) (short) request[2]);
        } else {
            // A reply that is not the write's echo leaves valueMap unchanged for that register.
            Toast.makeText(this, R.string.f_write_failed, Toast.LENGTH_SHORT).show();
        }
        // Redraws only after the last queued request, so a read split into several runs renders
        // once.
        if (pending.isEmpty()) {
            showValues();
        }
        sendNext();
    }

    private void connect(BleControllerDevice selected) {
        if (BleManager2.service == null) {
            return;
        }
        // Tapping the connected device again reconnects without a disconnect first; a different
        // device drops the old link.
        if (device != null && !device.getMac().equals(selected.getMac())) {
            BleManager2.service.disconnect(device.getMac());
        }
        // All per-device state is reset, so nothing read from or fetched for the previous
        // controller mixes into the new one.
        device = selected;
        servicesReady = false;
        valueMap.clear();
        pending.clear();
        current = null;
        handler.removeCallbacks(replyTimeout);
        paramList = null;
        groupList = null;
        BleManager2.service.connect2(device.getMac());
        // The connection and the two server requests run side by side; readAll runs from both
        // onServicesDiscovered and the definitions callback, and only the later of the two gets
        // past its guards.
        getParamDefinitions();
    }

    /** The device type's parameter definitions, flat and in groups. */
    private void getParamDefinitions() {
        // paramsMap is shared, so it is cleared before this request is built.
        paramsMap.clear();
        // Captured so a reply that comes back after the user picked another controller is dropped
        // by the identity check.
        final BleControllerDevice requested = device;
        paramsMap.put("deviceType", String.valueOf(device.getType()));
        APIActionOld.getDeviceParamListByType(mContext, mOkHttpHelper, paramsMap, new ParamCallback() {
            @Override
            void onResult(Object result) {
                if (device != requested) {
                    return;
                }
                // The result is an untyped parsed object, so it goes back to JSON and is parsed
                // again into typed definitions.
                paramList = JsonUtils.fromJson(JsonUtils.toJson(result), new TypeToken<List<ApiDeviceTypeParamVo>>() {
                }.getType());
                readAll();
            }
        });
        // The group request gets its own map, not the shared paramsMap.
        Map<String, String> groupParams = new HashMap<>();
        groupParams.put("deviceType", String.valueOf(device.getType()));
        APIActionOld.getGroupParam(mContext, mOkHttpHelper, groupParams, new ParamCallback() {
            @Override
            void onResult(Object result) {
                if (device != requested) {
                    return;
                }
                groupList = JsonUtils.fromJson(JsonUtils.toJson(result), new TypeToken<List<GroupParamModel.ResultBean>>() {
                }.getType());
                // Groups only change how rows are laid out, so a redraw is enough and no read is
                // needed.
                showValues();
            }
        });
    }

    /** The parameter lists' callbacks: nothing before the request, a failure shown as a toast. */
    private abstract class ParamCallback extends BaseCallback<String> {
        @Override
        public void onRequestBefore() {
        }

        @Override
        public void onFailure(Request request, Exception e) {
            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(Response response, String result) {
            BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
            if (responseModel.isSuccess()) {
                onResult(responseModel.getResult());
            } else if ("login".equals(responseModel.getResult())) {
                relogin();
            } else {
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }
        }

        abstract void onResult(Object result);
    }

    /** Reads every defined register, in runs of at most MAX_REGISTERS_PER_READ. */
    private void readAll() {
        // Needs ready services and definitions, and does not start while a request is in flight,
        // so a second refresh cannot queue duplicate reads.
        if (!servicesReady || paramList == null || current != null) {
            return;
        }
        // A sorted set orders the register addresses and removes duplicates; "NULL"-typed
        // definitions have no register to read.
        TreeSet<Integer> keys = new TreeSet<>();
        for (ApiDeviceTypeParamVo param : paramList) {
            if (!"NULL".equals(param.getType())) {
                keys.add(param.getKey());
            }
        }
        int start = -1;
        int last = -1;
        // A run grows while key - start is below 16, so no request covers more than 16 registers,
        // and gaps inside a run are read too. With MAX 16, keys {0,1,2,5,20,21,40} give reads (0,
        // 6), (20, 2) and (40, 1): 20 - 0 >= 16 closes the first run, and 40 - 20 >= 16 closes the
        // second.
        for (int key : keys) {
            if (start >= 0 && key - start >= MAX_REGISTERS_PER_READ) {
                pending.add(new int[]{BleControllerFrame.READ, start, last - start + 1});
                start = -1;
            }
            if (start < 0) {
                start = key;
            }
            last = key;
        }
        if (start >= 0) {
            pending.add(new int[]{BleControllerFrame.READ, start, last - start + 1});
        }
        sendNext();
    }

    private void write(int register, int raw) {
        // The write waits behind any queued reads and goes out in order.
        pending.add(new int[]{BleControllerFrame.WRITE, register, raw});
        sendNext();
    }

    private void sendNext() {
        // Keeps one frame on the air at a time; the next one leaves only after a reply or a
        // timeout clears current.
        if (current != null || pending.isEmpty() || BleManager2.service == null || device == null) {
            return;
        }
        current = pending.poll();
        byte[] frame = current[0] == BleControllerFrame.READ
                ? BleControllerFrame.readRegisters(current[1], current[2])
                : BleControllerFrame.writeRegister(current[1], current[2]);
        // If the frame cannot be handed to the service, the whole queue is dropped and current
        // cleared, so a later refresh can start again from scratch.
        if (!BleManager2.service.writeCharacteristic(device.getMac(), BleControllerFrame.SERVICE_UUID,
                BleControllerFrame.CHARACTERISTIC_UUID, frame)) {
            current = null;
            pending.clear();
            Toast.makeText(this, R.string.f_write_failed, Toast.LENGTH_SHORT).show();
        } else {
            // Each request gets 2000 ms before replyTimeout gives it up.
            handler.postDelayed(replyTimeout, 2000);
        }
    }

    /** Dashboard (temperatures, relays, alarms) and the parameter list from the values read. */
    private void showValues() {
        // Needs both the definitions and at least one decoded value.
        if (paramList == null || valueMap.isEmpty()) {
            return;
        }
        ColdStorageParamVo vo = new ColdStorageParamVo();
        List<String> hints = new ArrayList<>();
        // The three parsers fill one value object from the definitions and raw values; the bit
        // parser also adds alarm texts to hints.
        BleConParameterParse.getParamVoEnum(vo, paramList, valueMap);
        BleConParameterParse.getParamVoInt(vo, paramList, valueMap);
        BleConParameterParse.getParamVoBit(vo, paramList, valueMap, device, hints);
        String unit = vo.getTemperatureUnit();
        device.setCurrentTemper(vo.getCurrentTemperature());
        StringBuilder text = new StringBuilder();
        text.append(getString(R.string.f_room_temperature, vo.getCurrentTemperature(), unit));
        text.append('\n').append(getString(R.string.f_on_off_temperature, vo.getOnTemperature(), vo.getOffTemperature(), unit));
        if (vo.isDefrostTemper()) {
            text.append('\n').append(getString(R.string.f_defrost_temperature, vo.getDefrostTemperValue(), unit));
        }
        if (vo.isFoodTemper()) {
            text.append('\n').append(getString(R.string.f_food_temperature, vo.getFoodTemperValue(), unit));
        }
        // Defrosting takes priority over cooling; when neither is set, the line shows idle.
        text.append('\n').append(getString(vo.isDefrost() ? R.string.f_defrosting
                : vo.isCooling() ? R.string.f_cooling : R.string.f_idle));
        if (vo.isWind()) {
            text.append(", ").append(getString(R.string.f_fan_on));
        }
        if (vo.isSupportOpenDoor()) {
            text.append('\n').append(getString(R.string.f_door_count, vo.getOpenDoorCount()));
        }
        tv_dashboard.setText(text);
        tv_alarm.setText(hints.isEmpty() ? getString(R.string.f_no_alarm) : TextUtils.join(", ", hints));
        tv_alarm.setTextColor(getResources().getColor(hints.isEmpty() ? R.color.black : R.color.f_alarm));

        // Rebuilt in step with rows: each group adds a null header entry followed by its
        // parameters, keeping click positions aligned.
        paramRows.clear();
        List<String> rows = new ArrayList<>();
        if (groupList != null) {
            for (GroupParamModel.ResultBean group : BleConParameterParse.getNewParamList2(groupList, valueMap)) {
                paramRows.add(null);
                rows.add(group.getGroupName());
                for (ApiDeviceTypeParamVo param : group.getDeviceParamList()) {
                    paramRows.add(param);
                    rows.add("    " + param.getLabel() + ": " + format(param));
                }
            }
        } else {
            for (ApiDeviceTypeParamVo param : BleConParameterParse.getNewParamList(paramList, valueMap)) {
                paramRows.add(param);
                rows.add(param.getLabel() + ": " + format(param));
            }
        }
        paramAdapter.clear();
        paramAdapter.addAll(rows);
    }

    /** A decoded value: a number, or the names of the set bits of a BIT register. */
    private static String format(ApiDeviceTypeParamVo param) {
        // For BIT registers the value is a boolean array; only positions covered by both names and
        // bits count. Names {A,B,C} with bits {true,false,true} give "A, C", and no set bit gives
        // "-".
        Object value = param.getValue();
        if (value instanceof boolean[]) {
            List<String> on = new ArrayList<>();
            String[] names = param.getNames();
            boolean[] bits = (boolean[]) value;
            for (int i = 0; names != null && i < names.length && i < bits.length; i++) {
                if (bits[i]) {
                    on.add(names[i]);
                }
            }
            return on.isEmpty() ? "-" : TextUtils.join(", ", on);
        }
        // An ENUM value read as 2.0 is shown as "2"; any other value prints as is, so 12.5 stays
        // "12.5".
        if (value instanceof Double && "ENUM".equals(param.getType())) {
            return String.valueOf(((Double) value).intValue());
        }
        return String.valueOf(value);
    }

    private void showEditDialog(final ApiDeviceTypeParamVo param) {
        final EditText input = new EditText(this);
        // Accepts signed decimals, and the field opens with the current formatted value.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        input.setText(format(param));
        new AlertDialog.Builder(this)
                .setTitle(param.getLabel())
                .setView(input)
                .setNegativeButton(R.string.f_cancel, null)
                .setPositiveButton(R.string.f_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Empty or unparsable input reaches the catch, and nothing is written.
                            writeValue(param, Double.parseDouble(input.getText().toString().trim()));
                        } catch (NumberFormatException e) {
                            Toast.makeText(mContext, R.string.f_value_invalid, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /** INT registers hold value x 10^scale; ENUM registers the value itself. */
    private void writeValue(ApiDeviceTypeParamVo param, double value) {
        // Example: with scale 1, -12.3 becomes round(-123.0) = -123. An ENUM value is truncated,
        // so 2.7 becomes 2.
        int raw = "INT".equals(param.getType())
                ? (int) Math.round(value * Math.pow(10, param.getScale()))
                : (int) value;
        write(param.getKey(), raw);
    }

    /** Foods by category; picking one sets the controller to the food's storage range. */
    private void showFoodList() {
        // Quick-set needs the definitions and a completed read, because the temperature unit and
        // target registers come from them.
        if (paramList == null || valueMap.isEmpty()) {
            Toast.makeText(this, R.string.f_controller_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        final List<ScrollBean> rows;
        // The helper is closed in the finally block, whether the query succeeds or throws.
        FoodDbHelper helper = new FoodDbHelper(this);
        try {
            rows = helper.getScrollList();
        } catch (java.sql.SQLException e) {
            Toast.makeText(this, R.string.f_food_table_error, Toast.LENGTH_SHORT).show();
            return;
        } finally {
            helper.close();
        }
        List<String> texts = new ArrayList<>();
        // Header and food rows share one list, so the dialog's item index is a direct index into
        // rows.
        for (ScrollBean row : rows) {
            texts.add(row.isHeader ? row.header : "    " + row.t.getText() + "  (" + row.t.getLow() + " ~ " + row.t.getUp() + ")");
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.f_quick_set_by_food)
                .setItems(texts.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScrollBean row = rows.get(which);
                        // Tapping a category header does nothing.
                        if (!row.isHeader) {
                            quickSet(Double.parseDouble(row.t.getLow()), Double.parseDouble(row.t.getUp()));
                        }
                    }
                })
                .show();
    }

    /**
     * Cooling starts at up and stops at low: on/off temperatures where the controller has them,
     * else setpoint low with differential up - low (on = setpoint + differential). The food table is in ℃.
     */
    private void quickSet(double low, double up) {
        // Converts the food range to ℉ when the controller reports ℉: 0 to 4 ℃ becomes 32 to 39.2
        // ℉.
        if ("\u2109".equals(BleConParameterParse.getTemperatureUnit(paramList, valueMap))) {
            low = low * 1.8 + 32;
            up = up * 1.8 + 32;
        }
        // getQuickParamList picks which registers quick-set can write from the definitions; they
        // are tried in the order below.
        QuickSetBean quickSetBean = BleConParameterParse.getQuickParamList(paramList);
        if (quickSetBean.getOnTemper() != null && quickSetBean.getOffTemper() != null) {
            // Both writes join the queue in this order, on before off.
            writeValue(quickSetBean.getOnTemper(), up);
            writeValue(quickSetBean.getOffTemper(), low);
        } else if (quickSetBean.getSetTemper() != null) {
            // Example: food range 0 to 4 gives setpoint 0 and differential 4. In ℉ the converted
            // ends give setpoint 32 and differential 7.2.
            writeValue(quickSetBean.getSetTemper(), low);
            if (quickSetBean.getBackLash() != null) {
                writeValue(quickSetBean.getBackLash(), up - low);
            }
        } else {
            // A controller with neither on/off temperatures nor a setpoint cannot be quick-set,
            // and nothing is written.
            Toast.makeText(this, R.string.f_quick_set_unsupported, Toast.LENGTH_SHORT).show();
        }
    }

    private void showDevices() {
        List<String> rows = new ArrayList<>();
        for (BleControllerDevice d : devices) {
            // Each row reads name, MAC and signal strength in dBm, in the same order as devices.
            rows.add(d.getName() + "  " + d.getMac() + "  " + d.getRssi() + " dBm");
        }
        deviceAdapter.clear();
        deviceAdapter.addAll(rows);
    }

    private void showConnection(String text) {
        tv_status.setText(text);
    }
}
