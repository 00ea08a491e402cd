/*
 * Shows a device's history track on a Google map and lets the user choose the time range to query.
 * The factory stores the device id, permission list and last-report time as arguments; onCreate
 * reads them and decides whether track queries are allowed; onCreateView builds the date fields,
 * preset buttons and map. Once the map is ready, the device detail is fetched and reverse-geocoded
 * into a current-position marker. getTrack checks the chosen range, then loadFlowHtml clears the
 * map, requests track points and hands them to initData, which draws markers and a polyline. The
 * marker list and the data list are kept in the same order so the info window can match a tapped
 * marker to its record.
 */
package com.torritro.f.ch.iot.device.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.device.model.GoogleReverseGeocoding;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DeviceDetailResponse;
import com.torritro.f.ch.network.newModel.DevicePermissionResponse;
import com.torritro.f.ch.network.newModel.DeviceTrackResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.coldstorage.TrackActivity;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Request;

public class DeviceTrackFragment extends BaseFragment {
    /**
     * Root view kept after the first inflation, so onCreateView only builds the views and
     * listeners once and returns the same view after that.
     */
    private View view;
    private long deviceId;
    /**
     * Permission entries passed in through the arguments; onCreate only reads them to set
     * trackPermission.
     */
    private List<DevicePermissionResponse.DataBean> permissionList;
    /**
     * Last report time of the device; onCreateView uses it to choose the default query range, and
     * it is empty when no time was passed.
     */
    private String gmtRealTimeData;
    /**
     * True only when onCreate finds an entry with code DEVICE_HISTORY_TRACK and status 1; getTrack
     * refuses to query without it.
     */
    private boolean trackPermission;

    private AppCompatTextView mStartDateTime;
    private AppCompatTextView mEndDateTime;
    private Button btn_today;
    private Button btn_12_hour;
    private Button btn_half_hour;
    /**
     * Start and end of the query with seconds added by getTrack; loadFlowHtml reads both, so
     * getTrack must set them before loadFlowHtml runs.
     */
    public String jsStartTime;
    public String jsendTime;

    /**
     * Day-only pattern for the default range; the minute pattern below is the format of the two
     * date fields that getTrack parses.
     */
    private final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    private final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    //----------------  地图  -------------------------
    private GoogleMap mGoogleMap;
    /**
     * Polyline vertices in drawing order; initData appends to it and only loadFlowHtml empties it,
     * so each query starts a fresh line.
     */
    private List<LatLng> latLngPolygon = new ArrayList<>();
    /**
     * Markers in the same order as dataList; the info window finds a marker's index here and reads
     * the record at that index in dataList.
     */
    private List<Marker> MarkerList = new ArrayList<Marker>(); // 放Marker相关信息的
    private List<PolylineOptions> polylineList = new ArrayList<PolylineOptions>();
    /**
     * Camera centre; after initData runs it holds the last track point.
     */
    private LatLng cenpt = null;

    /**
     * Records matching MarkerList by index; each holds the address and monitor time shown in the
     * info window.
     */
    private List<DeviceTrackResponse.DataBean> dataList = new ArrayList<>();                //设备轨迹列表

    /**
     * Packs the three values into the fragment's arguments so onCreate can read them back. The
     * cast to Serializable throws a ClassCastException when the list type does not implement
     * Serializable; ArrayList does.
     */
    public static DeviceTrackFragment getInstance(long deviceId, List<DevicePermissionResponse.DataBean> permissionList, String gmtRealTimeData) {
        DeviceTrackFragment trackInterface = new DeviceTrackFragment();
        Bundle args = new Bundle();
        args.putLong("deviceId", deviceId);
        args.putSerializable("permissionList", (Serializable) permissionList);
        args.putString("gmtRealTimeData", gmtRealTimeData);
        trackInterface.setArguments(args);
        return trackInterface;
    }

    /**
     * Reverse-geocodes the device's latitude and longitude, sent as one "lat,lng" string, and then
     * draws the current-position marker through initCurrentPosition. Failure and error callbacks
     * do nothing, so then no marker is drawn.
     */
    private void getAddressByLocation(final DeviceDetailResponse.DataBeanX data) {
        APIAction.getAddressByLocationGoogle(data.getGoogleLatitude() + "," + data.getGoogleLongitude(),
                mOkHttpHelper, new BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onSuccess(Response response, String result) {
                        GoogleReverseGeocoding baseResponse = JsonUtils.fromJson(result, GoogleReverseGeocoding.class);
                        // Only status "OK" with at least one result gives an address: the first
                        // result's formatted address. Any other status, or an empty or null result
                        // list, stores "--" so the info window still has text to show.
                        if (baseResponse.getStatus().equals("OK")) {
                            if (baseResponse.getResults() != null && baseResponse.getResults().size() > 0) {
                                data.setAddress(baseResponse.getResults().get(0).getFormatted_address());
                            } else {
                                data.setAddress("--");
                            }
                        } else {
                            data.setAddress("--");
                        }
                        // Runs on both branches, so the marker appears even when no address was
                        // found; its title is then "--".
                        initCurrentPosition(data);
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                    }
                });
    }

    //显示设备当前位置
    private void initCurrentPosition(DeviceDetailResponse.DataBeanX data) {
        // Removes only the stored Marker references, not the markers on the map; loadFlowHtml
        // clears the map before each query.
        MarkerList.clear();
        try {
            LatLng latLng = new LatLng(data.getGoogleLatitude(), data.getGoogleLongitude());
            String strLatLng = latLng.latitude + "," + latLng.longitude;
            Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
                    .position(latLng)
                    .title(data.getAddress())
                    .draggable(true));
            MarkerList.add(marker);

            DeviceTrackResponse.DataBean dataBean = new DeviceTrackResponse.DataBean();
            dataBean.setAddress(data.getAddress());
            if (TextUtils.isEmpty(data.getGmtRealTimeData())) dataBean.setMonitorTime("--");
            else {
                dataBean.setMonitorTime(data.getGmtRealTimeData());
            }
            // Appended rather than stored at index 0; the info window pairing holds only if
            // dataList is empty when this runs, as it is when nothing else has filled it yet.
            dataList.add(dataBean);

            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Draws the track held in dataList, posted to the UI thread because it runs from a network
     * callback. It is only called after loadFlowHtml's callback has checked that at least one
     * point exists, so cenpt is set before the camera moves.
     */
    private void initData() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                //放marker
                MarkerList.clear();
                polylineList.clear();
                // start is the current index and end the last index. For three points, index 0
                // gets the start icon, index 1 the plain icon and index 2 the end icon. For one
                // point end is 0, so the start branch wins and no end icon is drawn.
                int start = 0;
                int end = dataList.size() - 1;
                // The first point gets the start icon, the last gets the end icon, and the rest get
                // the plain icon. The last point becomes the camera centre.
                for (DeviceTrackResponse.DataBean data : dataList) {
                    // Latitude and longitude arrive as strings and are parsed here; a value that
                    // is not a number throws NumberFormatException.
                    LatLng latLng = new LatLng(Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude()));
                    String time = data.getMonitorTime();
                    if (start == 0) {
                        //起始marker
                        Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_en))
                                .position(latLng)
                                .title(time)
                                .draggable(true));
                        MarkerList.add(marker);
                    } else if (start == end) {
                        Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.end_en))
                                .position(latLng)
                                .title(time)
                                .draggable(true));
                        cenpt = latLng;
                        MarkerList.add(marker);
                    } else {
                        Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
                                .position(latLng)
                                .title(time)
                                .draggable(true));
                        MarkerList.add(marker);
                    }
                    start++;
                    latLngPolygon.add(latLng);
                    // Set on every pass, so after the loop cenpt is the last point whatever its
                    // icon.
                    cenpt = latLng;
                }

                //设置地图显示的中心Marker
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cenpt, 10));

                //添加数据点，绘制轨迹
                PolylineOptions ooPolyline = new PolylineOptions();
                // The whole point list becomes one polyline. The colour is ARGB, partly
                // transparent red, and the width is 3 pixels. The line is added to the map
                // directly and is not stored in polylineList.
                ooPolyline.addAll(latLngPolygon);
                ooPolyline.width(3);
                ooPolyline.color(0xAAFF0000);
                mGoogleMap.addPolyline(ooPolyline);
            }
        });
    }

    /**
     * 查询设备详情
     */
    private void queryDeviceDetailInfo() {
        APIAction.queryDeviceDetailInfo(mContext, mOkHttpHelper, String.valueOf(deviceId), new BaseCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The body is parsed twice: first as BaseResponse to read the code, then as
                // DeviceDetailResponse for the data once the code is 0.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceDetailResponse deviceDetailResponse = JsonUtils.fromJson(result, DeviceDetailResponse.class);
                    if (deviceDetailResponse.getData() != null) {
                        DeviceDetailResponse.DataBeanX data = deviceDetailResponse.getData();
                        if (data.getGoogleLatitude() != null && data.getGoogleLongitude() != null) {
                            getAddressByLocation(data);
                        } else {
                            data.setAddress("--");
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }
        });
    }

    //比较时间大小
    public boolean compareDate(String s1, String s2, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        try {
            Date dt1 = df.parse(s1);
            Date dt2 = df.parse(s2);
            long startTime = dt1.getTime();
            long endTime = dt2.getTime();
            if (endTime > startTime) {
                return true;
            } else {
                return false;
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }
        return false;
    }

    //获取轨迹
    public void getTrack() {
        //判断权限
        if (!trackPermission) {
            Toast.makeText(mContext, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            return;
        }

        String startDayValue = mStartDateTime.getText().toString();
        String endDayValue = mEndDateTime.getText().toString();

        if (!TextUtils.isEmpty(startDayValue) && !TextUtils.isEmpty(endDayValue)) {
            try {
                long startTimes = DateUtils.stringToLong(startDayValue, DEFAULT_SHOWN_PATTERN);
                long endTimes = DateUtils.stringToLong(endDayValue, DEFAULT_SHOWN_PATTERN);
                if ((endTimes - startTimes) > 2678400) {
                    Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                } else {
                    // Seconds are added so the end covers its whole minute. With start and end
                    // both at 10:15, the strings become 10:15:00 and 10:15:59, so compareDate
                    // returns true and a single-minute query is allowed.
                    jsStartTime = startDayValue + ":00";
                    jsendTime = endDayValue + ":59";
                    if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss"))
                        //加载轨迹
                        loadFlowHtml();
                    else {
                        Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    //调用查询地图轨迹接口
    public void loadFlowHtml() {
        if (mGoogleMap == null) return;
        dataList.clear();
        for (int i = 0; i < MarkerList.size(); i++) {
            Marker marker = MarkerList.get(i);
            marker.remove();
        }
        for (int j = 0; j < polylineList.size(); j++) {
            PolylineOptions polylineOptions = polylineList.get(j);
            polylineOptions.visible(false);
        }
        MarkerList.clear();
        polylineList.clear();
        // Removes everything drawn so far from the map, including the current-position marker and
        // any polyline that is not in polylineList.
        mGoogleMap.clear();
        latLngPolygon.clear();

        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(deviceId));
        // Sends coordinateSystem "1" on every track request; the value is passed through
        // unchanged.
        paramsMap.put("coordinateSystem", "1");

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The server gets Unix seconds: parsed milliseconds divided by 1000, read in the
            // device's default time zone.
            paramsMap.put("startTime", String.valueOf(df.parse(jsStartTime).getTime() / 1000));
            paramsMap.put("endTime", String.valueOf(df.parse(jsendTime).getTime() / 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        APIAction.getDeviceTrack(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DeviceTrackResponse trackResponse = JsonUtils.fromJson(result, DeviceTrackResponse.class);
                    if (trackResponse.getData() != null && trackResponse.getData().size() >= 1) {
                        try {
                            // This local list shadows the field, so the field is named through
                            // DeviceTrackFragment.this when it is replaced.
                            List<DeviceTrackResponse.DataBean> dataList = trackResponse.getData();
                            DeviceTrackFragment.this.dataList.clear();
                            DeviceTrackFragment.this.dataList.addAll(dataList);
                            initData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A success response with no points clears nothing more; the map was
                        // already cleared before the request, so it stays empty.
                        Toast.makeText(mContext, "No Track!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deviceId = getArguments().getLong("deviceId");
        permissionList = (List<DevicePermissionResponse.DataBean>) getArguments().getSerializable("permissionList");
        gmtRealTimeData = getArguments().getString("gmtRealTimeData");
        for (DevicePermissionResponse.DataBean item : permissionList) {
            // The code is compared with equals on the item's value, so an entry with a null
            // permission code throws here.
            if (item.getPermissionCode().equals("DEVICE_HISTORY_TRACK") && item.getSetStatus() == 1) {
                // 判断该账号下是否具备"历史轨迹查询"权限
                trackPermission = true;
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is built only on the first call. Later calls return the cached view without
        // setting the fields or listeners again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_device_track, container, false);
            mStartDateTime = view.findViewById(R.id.actv_start_date_time);
            mEndDateTime = view.findViewById(R.id.actv_end_date_time);

            //取当前日期
            Calendar calendar = Calendar.getInstance();
            String date = "";
            String date1 = "";
            // The default range covers seven calendar days ending on the last-report day, or on
            // today when no report time is known. If that day is D, the fields read D-6 00:00 to D
            // 23:59.
            if (!TextUtils.isEmpty(gmtRealTimeData)) {
                calendar.setTime(DateUtils.parseDate(gmtRealTimeData));
                calendar.add(Calendar.DATE, -6);
                date = DateUtils.formatDate1(calendar.getTime().getTime(), DEFAULT_SHOWN_DAY_PATTERN) + " 00:00";
                // The end day is parsed again from gmtRealTimeData, because calendar was already
                // moved back six days for the start.
                date1 = DateUtils.formatDate1(DateUtils.parseDate(gmtRealTimeData).getTime(), DEFAULT_SHOWN_DAY_PATTERN) + " 23:59";
            } else {
                DateFormat format = new SimpleDateFormat(DEFAULT_SHOWN_DAY_PATTERN);
                // The end is formatted before calendar is moved back, because both dates come from
                // the same Calendar.
                date1 = format.format(calendar.getTime()) + " 23:59";
                calendar.add(Calendar.DATE, -6);
                date = format.format(calendar.getTime()) + " 00:00";
            }
            mStartDateTime.setText(date);
            mEndDateTime.setText(date1);
            mStartDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerUtils.onDateTimePicker(getActivity(), mStartDateTime);
                }
            });
            mEndDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerUtils.onDateTimePicker(getActivity(), mEndDateTime);
                }
            });

            //点击查询
            Button searchButton = view.findViewById(R.id.btn_query);
            // The query button is enabled only when the Play Services check passes.
            if (TrackActivity.checkGooglePlayServices(getActivity())) {
                searchButton.setEnabled(true);
            } else {
                searchButton.setEnabled(false);
            }
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the preset highlight because the user chose the range by hand. The
                    // three buttons are looked up below this listener, which works because they
                    // are only read when the button is clicked.
                    btn_today.setSelected(false);
                    btn_12_hour.setSelected(false);
                    btn_half_hour.setSelected(false);
                    // Unselected buttons use white text in dark mode and black otherwise. The
                    // preset listeners below always give the selected button white text.
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                    }

                    getTrack();
                }
            });
            btn_today = view.findViewById(R.id.btn_today);
            btn_today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_today.setSelected(true);
                    btn_12_hour.setSelected(false);
                    btn_half_hour.setSelected(false);

                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                    }

                    Calendar calendar = Calendar.getInstance();
                    // Today from 00:00 to 23:59 by the device clock, in the same minute pattern
                    // the fields use, so getTrack can parse it.
                    String date1 = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
                    String date2 = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
                    mStartDateTime.setText(date1);
                    mEndDateTime.setText(date2);
                    getTrack();
                }
            });
            btn_12_hour = view.findViewById(R.id.btn_12_hour);
            btn_12_hour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_12_hour.setSelected(true);
                    btn_today.setSelected(false);
                    btn_half_hour.setSelected(false);
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                        btn_half_hour.setTextColor(getResources().getColor(R.color.black));
                    }

                    Calendar calendar = Calendar.getInstance();
                    //结束时间
                    String date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
                    //开始时间  12小时
                    calendar.add(calendar.HOUR_OF_DAY, -12);
                    String date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
                    mStartDateTime.setText(date1);
                    mEndDateTime.setText(date2);
                    getTrack();
                }
            });
            btn_half_hour = view.findViewById(R.id.btn_half_hour);
            btn_half_hour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_half_hour.setSelected(true);
                    btn_today.setSelected(false);
                    btn_12_hour.setSelected(false);

                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_12_hour.setTextColor(getResources().getColor(R.color.black));
                    }
                    btn_half_hour.setTextColor(getResources().getColor(R.color.white));

                    Calendar calendar = Calendar.getInstance();
                    //结束时间
                    String date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
                    //开始时间  30分钟
                    calendar.add(calendar.MINUTE, -30);
                    String date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
                    mStartDateTime.setText(date1);
                    mEndDateTime.setText(date2);
                    getTrack();
                }
            });

            //加载地图
            try {
                // Initializes the Maps SDK before the child map fragment is looked up. Any
                // exception in this setup is swallowed, so the map then never reports ready and
                // queries do nothing.
                MapsInitializer.initialize(mContext);
                ((SupportMapFragment) getChildFragmentManager()
                        .findFragmentById(R.id.bmapView))
                        .getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                // The map is stored before queryDeviceDetailInfo runs, because its
                                // callbacks draw on mGoogleMap.
                                mGoogleMap = googleMap;
                                queryDeviceDetailInfo();
                                final UiSettings condition = mGoogleMap.getUiSettings();
                                condition.setZoomControlsEnabled(true); // 缩放按钮
                                condition.setCompassEnabled(true); // 指南针
                                condition.setIndoorLevelPickerEnabled(false); // 室内地图
                                condition.setAllGesturesEnabled(true); // 全部手势
                                condition.setRotateGesturesEnabled(true); // 旋转手势
                                condition.setScrollGesturesEnabled(true); // 平移手势
                                condition.setZoomGesturesEnabled(true); // 缩放手势
                                mGoogleMap.setTrafficEnabled(false);
                                mGoogleMap.stopAnimation();

                                // Builds a custom info window for every marker. It finds the index
                                // of the first stored marker at the tapped marker's position and
                                // shows the record at that index in dataList. If the index is past
                                // the end of dataList, the text views keep their layout defaults.
                                mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                    @Override
                                    public View getInfoWindow(Marker marker) {
                                        View viewInfoWindow = getLayoutInflater().inflate(R.layout.layout_track_infowindow, null);
                                        AppCompatTextView txtLocation = viewInfoWindow.findViewById(R.id.txtLocation);
                                        AppCompatTextView tv_time = viewInfoWindow.findViewById(R.id.tv_time);
                                        View ll_state = viewInfoWindow.findViewById(R.id.ll_state);
                                        LatLng position = marker.getPosition();

                                        int i = 0;
                                        // Positions are compared with LatLng.equals, so two track
                                        // points at the same coordinates resolve to the first of
                                        // them.
                                        for (; i < MarkerList.size(); i++) {
                                            Marker m = MarkerList.get(i);
                                            if (m.getPosition().equals(position))
                                                break;
                                        }
                                        if (i < dataList.size()) {
                                            DeviceTrackResponse.DataBean data = dataList.get(i);
                                            txtLocation.setText(data.getAddress());
                                            tv_time.setText(data.getMonitorTime());
                                        }
                                        // The state row is always hidden in this window.
                                        ll_state.setVisibility(View.GONE);
                                        return viewInfoWindow;
                                    }

                                    @Override
                                    public View getInfoContents(Marker marker) {
                                        // Returning null from getInfoContents is never reached,
                                        // because getInfoWindow always returns a view.
                                        return null;
                                    }
                                });

                                //点击marker所在位置显示信息窗口
                                mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                    @Override
                                    public void onMapClick(LatLng latLng) {
                                        // A map tap matches a marker only when its coordinates
                                        // equal a stored marker's position exactly. On a match, a
                                        // new marker with the same title is added at that point
                                        // and its info window is opened.
                                        int i = 0;
                                        for (; i < MarkerList.size(); i++) {
                                            Marker m = MarkerList.get(i);
                                            if (m.getPosition().equals(latLng)) {
                                                MarkerOptions markerOption = new MarkerOptions();
                                                markerOption.position(latLng);
                                                markerOption.title(m.getTitle());
                                                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                                                Marker marker = mGoogleMap.addMarker(markerOption);
                                                marker.showInfoWindow();
                                                break;
                                            }
                                        }
                                    }
                                });
                                //判断是否有定位权限,没有则申请
                                if (ContextCompat.checkSelfPermission(mContext,
                                        Manifest.permission.ACCESS_FINE_LOCATION)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    String permissionArray[] = {Manifest.permission.ACCESS_FINE_LOCATION};
                                    requestPermissions(permissionArray, 0);
                                    return;
                                }
                                mGoogleMap.setMyLocationEnabled(true);
                            }
                        });
            } catch (Exception e) {
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("轨迹");
    }

    @Override
    public void onResume() {
        // Starts timing the analytics page under the name that onPause ends.
        super.onResume();
        MobclickAgent.onPageStart("轨迹");
    }
}
