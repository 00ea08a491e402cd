/*
 * Shows a device's current position and, on request, its recorded track for a chosen day range
 * within one of the last six months on a Google map. onCreate reads the device from the intent and
 * initView wires up auth-level gating, the async map setup, three spinners and the query button.
 * Once the map is ready, initCurrentPosition places a marker for the device. Choosing a month
 * rebuilds the day spinners through setMonSpinnerDate. The button runs initLocation, which clears
 * the map and requests track rows, and initData then draws their markers and a polyline.
 * MarkerList and dataList are filled in the same order so an info window can find a marker's
 * record by index.
 */
package com.torritro.f.ch.view.coldstorage;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.TrackListModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.MapInfoDetailUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.squareup.okhttp.Response;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.okhttp.Request;

public class TrackActivity extends BaseActivity {

    private NavigationBar mNav;
    /**
     * Read from shared preferences and compared with the device's required MAP_LOCATION level to
     * decide which panel is shown.
     */
    public int authLevel;
    public boolean isVip;
    public int vipLevel;
    /**
     * Exactly one of linVipExpired and linVip is made visible by initView.
     */
    private LinearLayout linVipExpired;
    private LinearLayout linVip;
    private TextView tv_vip_tip;

    private GoogleMap mGoogleMap;

    private DeviceBean device;
    private ProgressDialog pd;
    private Spinner spYear;

    private String yearValue;
    private Spinner spstartDay;
    private Spinner spendDay;
    private String startDayValue;
    private String endDayValue;

    /**
     * Track points in response order, consumed by initData to build the polyline; cleared before
     * each query.
     */
    private List<LatLng> latLngPolygon = new ArrayList<>();
    /**
     * Markers kept index-aligned with dataList, so the marker at index i describes dataList.get(i)
     * when the info window looks it up.
     */
    private List<Marker> MarkerList = new ArrayList<>();
    private List<PolylineOptions> polylineList = new ArrayList<>();
    /**
     * Records behind the markers: the single device entry from initCurrentPosition, or the rows of
     * the latest track response.
     */
    private List<DeviceDataBean> dataList = new ArrayList<>();
    /**
     * Last point of the drawn track, used as the camera target after drawing.
     */
    private LatLng cenpt = null;

    /**
     * check the google play services availability
     */
    public static boolean checkGooglePlayServices(Context context) {
        // Availability code 0 is ConnectionResult.SUCCESS, so this is true only when Play services
        // are usable as installed.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_track);
        // The "device" extra is required: initView dereferences it outside its try block, so a
        // missing extra throws there.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        // Shown by initLocation before the request and dismissed by whichever callback answers.
        pd = new ProgressDialog(mContext);
        pd.setMessage("Loading...");
        initView();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.devicedetail_map));
        isVip = mSharedPreferences.getBoolean("isVip", false);
        vipLevel = mSharedPreferences.getInt("vipLevel", 0);
        authLevel = mSharedPreferences.getInt("authLevel", 0);
        linVipExpired = (LinearLayout) findViewById(R.id.linVipExpired);
        tv_vip_tip = (TextView) findViewById(R.id.tv_vip_tip);
        linVip = (LinearLayout) findViewById(R.id.linVip);
        // Unboxes the required level from the authority map; a missing key throws. Example:
        // authLevel 1 and MAP_LOCATION 2 hides the map panel and fills the tip with "Advanced";
        // levels other than 2 or 3 keep "Standard".
        int MAP_LOCATION = (int) device.getAuthorityMap().get("MAP_LOCATION");
        if (authLevel < MAP_LOCATION) {
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            String type = "Standard";
            switch (MAP_LOCATION) {
                case 2:
                    type = "Advanced";
                    break;
                case 3:
                    type = "Professional";
                    break;
            }
            tv_vip_tip.setText(String.format(getString(R.string.auth_tip), type));
        } else {
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
        }
        // Any exception from here on is swallowed, and wiring that comes after the failing step,
        // such as spinner and button listeners, is then never attached.
        try {
            MapsInitializer.initialize(mContext);
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.bmapView);
            // The callback runs later, so mGoogleMap stays null until then; initLocation checks
            // for that before drawing.
            mapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap map) {
                    TrackActivity.this.mGoogleMap = map;
                    UiSettings mUiSettings = mGoogleMap.getUiSettings();
                    mUiSettings.setZoomControlsEnabled(true);
                    mUiSettings.setZoomGesturesEnabled(true);
                    mUiSettings.setMapToolbarEnabled(false);
                    mUiSettings.setMyLocationButtonEnabled(true);//定位按钮
                    mUiSettings.setCompassEnabled(true);//指南针控件
                    mUiSettings.setAllGesturesEnabled(true);//所有手势
                    mUiSettings.setRotateGesturesEnabled(true);
                    mGoogleMap.setTrafficEnabled(false);
                    mGoogleMap.stopAnimation();
                    // Without fine-location permission it only asks for it on API 23 and up, and
                    // the my-location layer is enabled only when permission is already granted at
                    // this moment.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        String[] array = {"android.permission.ACCESS_FINE_LOCATION"};
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            TrackActivity.this.requestPermissions(array, 0);
                        }
                    } else {
                        mGoogleMap.setMyLocationEnabled(true);
                    }
                    // getInfoWindow returns a complete view, so the map never falls back to
                    // getInfoContents.
                    mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            final View popup = getLayoutInflater().inflate(R.layout.layout_track_infowindow, null);
                            AppCompatTextView txtLocation = (AppCompatTextView) popup.findViewById(R.id.txtLocation);
                            TextView TimeTXT = (AppCompatTextView) popup.findViewById(R.id.tv_time);
                            // Linear search for the first marker whose position equals the tapped
                            // one. If none matches, index ends at MarkerList.size() and the popup
                            // is returned unfilled unless dataList happens to hold more entries.
                            // Two markers at the same spot both resolve to the first one.
                            int index = 0;
                            LatLng pos = marker.getPosition();
                            while (index < MarkerList.size()) {
                                LatLng ptf = MarkerList.get(index).getPosition();
                                if (ptf.equals(pos)) {
                                    break;
                                }
                                index++;
                            }
                            if (index < dataList.size()) {
                                DeviceDataBean lm = dataList.get(index);
                                txtLocation.setText(lm.getRealAddress());
                                if (lm.getCreateTime() != null) {
                                    // The popup uses a month-first format, unlike the year-first
                                    // marker titles written by initData.
                                    TimeTXT.setText(DateUtils.formatDate1(lm.getCreateTime().time, "MM-dd-yyyy HH:mm:ss"));
                                }
                                // Fills the remaining probe fields of the popup from the device
                                // and the matched record.
                                MapInfoDetailUtil.getTrackProbeView(device, lm, popup);
                            }
                            return popup;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            return null;
                        }
                    });
                    mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            // A match needs the clicked LatLng to equal a marker position exactly.
                            // The extra marker added on a match is not put in MarkerList, so its
                            // info window finds no record.
                            for (int i = 0; i < MarkerList.size(); i++) {
                                Marker marker1 = MarkerList.get(i);
                                LatLng latLng1 = marker1.getPosition();
                                if (latLng1.equals(latLng)) {
                                    //定义Maker坐标点
                                    //设置MarkerOptions对象
                                    MarkerOptions option = new MarkerOptions();
                                    option.position(latLng).title(marker1.getTitle());
                                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                                    mGoogleMap.addMarker(option).showInfoWindow();
                                    break;
                                }
                            }
                        }
                    });

                    // Called only here because initCurrentPosition draws on mGoogleMap, which
                    // exists only after this callback.
                    initCurrentPosition();

                }
            });


            Button btnQuery = (Button) findViewById(R.id.btn_query);
            // Queries are disabled when Play services are not usable, since no track could be
            // drawn.
            if (checkGooglePlayServices(this)) {
                btnQuery.setEnabled(true);
            } else {
                btnQuery.setEnabled(false);
            }
            spYear = (Spinner) findViewById(R.id.sp_year);
            ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
            // getDate lists the newest month first, so the spinner's initial selection is the
            // current month and its listener fills the day spinners.
            List<String> dates = getDate();
            for (int i = 0; i < dates.size(); i++) {
                arr_adapter.add(dates.get(i));
            }
            // 第三步：设置下拉列表下拉时的菜单样式
            arr_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            // 第四步：将适配器添加到下拉列表上
            spYear.setAdapter(arr_adapter);
            // 第五步：添加监听器，为下拉列表设置事件的响应

            spstartDay = (Spinner) findViewById(R.id.sp_startDay);
            spendDay = (Spinner) findViewById(R.id.sp_endDay);

            spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String str = (String) parent.getItemAtPosition(position);
                    // The month label has the form yyyy-MM and is later prefixed to the day in
                    // initLocation.
                    yearValue = str;
                    // Clears the old day choices first; setMonSpinnerDate then sets new defaults
                    // for the first and last day.
                    startDayValue = null;
                    endDayValue = null;
                    setMonSpinnerDate(yearValue);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            spstartDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String str = (String) parent.getItemAtPosition(position);
                    // Labels look like "05d"; initLocation keeps only the two digits.
                    startDayValue = str;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            spendDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String str = (String) parent.getItemAtPosition(position);
                    // When this spinner reports its selection, the value replaces the suffix-less
                    // default from setMonSpinnerDate, which also has two leading digits.
                    endDayValue = str;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            btnQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initLocation();
                }
            });

        } catch (Exception e) {

        }

    }

    /**
     * Produces six yyyy-MM labels, newest first, by stepping the calendar back one month at a
     * time. A current month of January yields that January, then the previous year's December
     * through August.
     */
    public List<String> getDate() {
        List<String> dates = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        for (int i = 0; i < 6; i++) {
            String s1 = simpleDateFormat.format(calendar.getTime());
            dates.add(s1);
            // Day overflow is clamped (the 31st minus a month can land on the 30th or 28th), which
            // is harmless because only year and month are printed.
            calendar.add(Calendar.MONTH, -1);
        }
        return dates;
    }

    /**
     * 根据起始时间获取轨迹
     */
    public void initLocation() {
        // Devices without map support only get a toast.
        if (device.isSupportMap()) {
            // Any missing month or day value ends the query without a message.
            if (yearValue == null || "".equals(yearValue)) {
                return;
            }
            if (startDayValue == null || "".equals(startDayValue)) {
                return;
            }
            if (endDayValue == null || "".equals(endDayValue)) {
                return;
            }
            // Takes the two-digit day of month from values like "05d" or "05".
            String sd1 = startDayValue.substring(0, 2);
            String ed1 = endDayValue.substring(0, 2);
            // A start day later than the end day is rejected with the time-limit toast. A result
            // of 0, which also comes from a parse failure, lets the query proceed.
            if (TrackActivity.compare_date(sd1, ed1) == 1) {
                Toast.makeText(TrackActivity.this, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
            } else {
                // The map is not ready yet, so nothing is requested.
                if (mGoogleMap == null) {
                    return;
                }
                pd.show();
                // 设置参数
                dataList.clear();
                int size = 0;
                for (int i = 0; i < MarkerList.size(); i++) {
                    Marker marker = MarkerList.get(i);
                    marker.remove();
                }
                for (size = 0; size < polylineList.size(); size++) {
                    PolylineOptions polyline = polylineList.get(size);
                    polyline.visible(false);
                }
                MarkerList.clear();
                polylineList.clear();
                // Clearing the map also removes the current-position marker and any markers added
                // by map clicks, so only the new track will be visible.
                mGoogleMap.clear();
                latLngPolygon.clear();
                // For month label M with days 05 and 12, start becomes "M-05 00:00:00" and end
                // "M-12 23:59:59", covering both whole days.
                String start = yearValue + "-" + sd1 + " " + "00:00:00";
                String end = yearValue + "-" + ed1 + " " + "23:59:59";
                String date = start + "----" + end;
                // 获取轨迹API
                paramsMap.clear();
                paramsMap.put("method", "getList4Track");
                paramsMap.put("startDate", start);
                paramsMap.put("endDate", end);
                paramsMap.put("deviceId", String.valueOf(device.getId()));
                paramsMap.put("page", "1");
                // Only the first page of up to 2000 rows is requested, so a longer track is cut at
                // that count.
                paramsMap.put("rows", "2000");
                APIActionOld.getTrackList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // Failures and HTTP errors only close the dialog, without telling the
                        // user.
                        if (pd == null || !pd.isShowing()) {
                            return;
                        }
                        pd.dismiss();
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        if (pd == null || !pd.isShowing()) {
                            return;
                        }
                        pd.dismiss();
                    }

                    @Override
                    public void onSuccess(Response response, String result) {
                        String s = "onSuccess,result->" + result;
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        // A non-success reply whose result is the string "login" triggers relogin.
                        // Other or empty strings show a server-error toast, and a non-string
                        // result shows nothing.
                        BaseResponseModelOld tokenModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                        if (!tokenModel.isSuccess()) {
                            if (tokenModel.getResult() instanceof String) {
                                String rs = (String) tokenModel.getResult();
                                if (TextUtils.isEmpty(rs)) {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                } else {
                                    if ("login".equals(rs)) {
                                        relogin();
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else {
                            TrackListModelOld model = JsonUtils.fromJson(result, TrackListModelOld.class);
                            int total = model.getTotal();
                            // A total of -1 means the device cannot report tracks and 0 means the
                            // range is empty. In both cases the map stays cleared.
                            if (total == -1) {
                                Toast.makeText(mContext, "Not Support!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (total == 0) {
                                Toast.makeText(mContext, "No Track!", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    List<DeviceDataBean> tms = model.getRows();
                                    dataList.clear();
                                    // Replaces dataList with the response rows so marker indices
                                    // built in initData line up with it.
                                    dataList.addAll(tms);
                                    initData();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }

        } else {
            Toast.makeText(mContext, "Not Support!", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Puts the device's own record into dataList before adding its marker, so the info window
     * finds it at index 0.
     */
    private void initCurrentPosition() {
        if (device.isSupportMap()) {
            MarkerList.clear();
            dataList.add(new DeviceDataBean(device));
            try {

                // Parsing the stored coordinates can throw; the catch keeps the screen alive, but
                // then dataList holds an entry with no matching marker.
                LatLng currentPt = new LatLng(Double.valueOf(device.getLatitude()), Double.valueOf(device.getLongitude()));
                String position = currentPt.latitude + "," + currentPt.longitude;


                // 定义点标记的图标
                MarkerOptions option = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).position(currentPt).title(device.getRealAddress()).draggable(true);
                Marker marker = mGoogleMap.addMarker(option);
                MarkerList.add(marker);
                // 显示该点
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPt, 10f));
            } catch (Exception e) {
                e.printStackTrace();
                String message = e.getMessage();
            }
        }
    }

    /**
     * 转成时间
     */
    public static Date strToDateLong(String startstr, String format) {
        // The ParsePosition overload does not throw: an unparseable string yields null, which
        // makes getMonthStart in setMonSpinnerDate throw.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(startstr, pos);
        return strtodate;
    }

    /**
     * 某月的第一天.
     */
    private static Date getMonthStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Moves back by (day − 1) days. Example: the 17th adds −16 and lands on the 1st; a date
        // already on the 1st adds 0.
        c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    private static Date getNext(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Steps one calendar day; setMonSpinnerDate uses it to walk through the month.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /**
     * 某月的最后一天.
     */
    private static Date getMonthEnd(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Moves to the same day next month, then subtracts that day's number to fall back to the
        // previous month's last day. Example: the 1st of a 30-day month goes to the 1st of the
        // next month, and subtracting 1 gives the 30th. The time of day is kept.
        c.add(Calendar.MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, -c.get(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    /**
     * 比较日期大小
     *
     * @return 1: stime晚于etime, -1: stime早于etime, 0: 相等或解析失败
     */
    public static int compare_date(String stime, String etime) {

        // With only "dd", both strings parse to that day in the same default month and year, so
        // only day numbers are compared. Example: "05" against "12" returns -1. Unparseable input
        // is caught and returns 0.
        SimpleDateFormat df = new SimpleDateFormat("dd");
        try {
            Date dt1 = df.parse(stime);
            Date dt2 = df.parse(etime);
            if (dt1.getTime() > dt2.getTime()) {
                System.out.println("dt1 在dt2前");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                System.out.println("dt1在dt2后");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills both day spinners from one adapter with labels "01d" up to the month's last day,
     * selects the last day on the end spinner, and stores defaults so a query works without
     * touching the day spinners.
     */
    public void setMonSpinnerDate(String dateString) {
        ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
        String startTime = "";
        String endTime = "";
        SimpleDateFormat bartDateFormat = new SimpleDateFormat("dd");
        // Parses a yyyy-MM label to midnight on the month's 1st, so the walk below starts at
        // midnight and compares against a month end that is also at midnight.
        Date date = TrackActivity.strToDateLong(dateString, "yyyy-MM");
        Date beginDate = getMonthStart(date);
        Date endMonday = getMonthEnd(date);
        int length = 0;
        // The !after test includes the last day. A 30-day month adds 30 labels, leaves length at
        // 30 and selects index 29 on the end spinner.
        for (Date bDate = beginDate; !bDate.after(endMonday); ) {
            endTime = "" + bartDateFormat.format(bDate);
            if (length == 0) {
                startTime = bartDateFormat.format(bDate) + "d";
            }
            arr_adapter.add(bartDateFormat.format(bDate) + "d");
            bDate = getNext(bDate);
            length++;
        }
        // 第三步：设置下拉列表下拉时的菜单样式
        arr_adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        // 第四步：将适配器添加到下拉列表上
        spstartDay.setAdapter(arr_adapter);
        spendDay.setAdapter(arr_adapter);
        spendDay.setSelection(length - 1, true);
        // The start default keeps the "d" suffix and the end default does not; both start with the
        // two digits initLocation reads.
        startDayValue = startTime;
        endDayValue = endTime;
        String date1 = startDayValue + "----" + endDayValue;
    }

    private void initData() {
        // Drawing is posted with runOnUiThread because it touches the map and is started from the
        // network callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // t is the last index. The first row gets the start icon, the last the end icon,
                // and the rest the default icon, all titled with the record time.
                int t = dataList.size() - 1;
                int i = 0;
                for (DeviceDataBean lm : dataList) {
                    LatLng currentPt = new LatLng(lm.getLatitude(), lm.getLongitude());
                    String date1 = DateUtils.formatDate1(lm.getCreateTime().time, "yyyy-MM-dd HH:mm:ss");
                    if (i == 0) {
                        MarkerOptions option = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.start_en)).position(currentPt).title(date1).draggable(true);
                        Marker marker = mGoogleMap.addMarker(option);
                        MarkerList.add(marker);
                    } else if (i == t) {
                        MarkerOptions option = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.end_en)).position(currentPt).title(date1).draggable(true);
                        Marker marker = mGoogleMap.addMarker(option);
                        cenpt = currentPt;
                        MarkerList.add(marker);
                    } else {
                        MarkerOptions option = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).position(currentPt).title(date1).draggable(true);
                        Marker marker = mGoogleMap.addMarker(option);
                        MarkerList.add(marker);
                    }
                    if (i == t) cenpt = currentPt;
                    i++;
                    // Each point is appended in row order, so the polyline follows the response
                    // order.
                    latLngPolygon.add(currentPt);
                }
                // 显示该点
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cenpt, 10f));
                // 构建用户绘制多边形的Option对象
                PolylineOptions polylineOption = new PolylineOptions();
                // The polyline is 3 px wide in semi-transparent red (ARGB 0xAAFF0000) and passes
                // through every track point.
                polylineOption.addAll(latLngPolygon);
                polylineOption.width(3);
                polylineOption.color(0xAAFF0000);
                mGoogleMap.addPolyline(polylineOption);
            }
        });
    }
}
