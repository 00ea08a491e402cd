/*
 * Shows a device's location on a Google map and lets the user draw its recorded track for a chosen
 * day range within one of the last six months. When the map loads, the device's current position
 * is marked. Picking a month in the first spinner refills the two day spinners through
 * setMonSpinnerDate. The query button calls initLocation, which checks the range, clears the map
 * and requests the track from the server. A successful reply fills dataList, and initData then
 * places one marker per point and joins the points with a polyline. MarkerList and dataList are
 * filled in the same order, so the info window finds a marker's data by index.
 */
package com.torritro.f.ch.unit.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.DeviceDataBean;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.TrackListModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.MapInfoDetailUtil;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.coldstorage.TrackActivity;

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
import com.squareup.okhttp.Request;

/**
 * Fragment holding the device, the user's access tier read from shared preferences, and the map
 * state built from the fetched track.
 */
public class AllLocationFragmentOld extends BaseFragment{
    private DeviceBean device;
    private SharedPreferences sp;
    private LinearLayout linVipExpired;
    private TextView tv_vip_tip;
    private LinearLayout linVip;
    public boolean isVip;
    public int vipLevel;
    /**
     * User's access tier, compared in onCreateView with the tier the device requires for the map.
     */
    public int authLevel;

    private ProgressDialog pd;
    private GoogleMap mGoogleMap;

    /**
     * Points of the current track in order, used as the polyline's vertices.
     */
    private List<LatLng> latLngPolygon = new ArrayList<>();
    /**
     * Kept in the same order as dataList, so index i of one matches index i of the other.
     */
    private List<Marker> MarkerList = new ArrayList<>();
    private List<PolylineOptions> polylineList = new ArrayList<>();
    /**
     * Track points from the last query, or the device's current position after the map loads.
     */
    private List<DeviceDataBean> dataList = new ArrayList<DeviceDataBean>();
    /**
     * Point the camera centers on after a track is drawn; it is set to the track's last point.
     */
    private LatLng cenpt = null;

    private Spinner spYear;
    private Spinner spstartDay;
    private Spinner spendDay;
    /**
     * Holds the selected month as a yyyy-MM string taken from getDate.
     */
    private String yearValue;
    /**
     * Chosen start day in the spinner's form of two digits plus d, such as 05d; initLocation uses
     * only its first two characters.
     */
    private String startDayValue;
    /**
     * Chosen end day; setMonSpinnerDate sets it to the bare two digits, while the spinner listener
     * stores the item text with its trailing d.
     */
    private String endDayValue;

    /**
     * Passes the device through the arguments bundle under the key device, which onCreate reads
     * back; a fragment built without these arguments would have a null getArguments there.
     */
    public static AllLocationFragmentOld getInstance(DeviceBean device) {
        AllLocationFragmentOld fragment = new AllLocationFragmentOld();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (DeviceBean) getArguments().getSerializable("device");
        sp = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        // 实例化进度条标题
        pd = new ProgressDialog(mContext);
        pd.setMessage("Loading...");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Preferences missing these keys give false and 0, so an unset tier counts as the lowest.
        isVip = sp.getBoolean("isVip", false);
        vipLevel = sp.getInt("vipLevel", 0);
        authLevel = sp.getInt("authLevel", 0);
        View view = inflater.inflate(R.layout.map_fragment_1, container, false);

        linVipExpired = view.findViewById(R.id.linVipExpired);
        tv_vip_tip = view.findViewById(R.id.tv_vip_tip);
        linVip = view.findViewById(R.id.linVip);
        // The tier needed for the map comes from the device's authority map under MAP_LOCATION.
        int level = (Integer) device.getAuthorityMap().get("MAP_LOCATION");
        // A user below the required tier sees the upgrade tip instead of the map panel, yet the
        // map, spinners and button below are still set up. For example, authLevel 1 against level
        // 2 shows the tip naming Advanced.
        if(authLevel < level) {
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            String authVipLevel = "Standard";
            // Levels 1 to 3 map to tier names; any other level keeps the default Standard.
            switch (level) {
                case 1:
                    authVipLevel = "Standard";
                    break;
                case 2:
                    authVipLevel = "Advanced";
                    break;
                case 3:
                    authVipLevel = "Professional";
                    break;
            }
            tv_vip_tip.setText(String.format(getString(R.string.auth_tip), authVipLevel));
        } else {
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
        }
        // Any exception during setup is caught and dropped, and the inflated view is still
        // returned, possibly without some of its listeners.
        try {
            MapsInitializer.initialize(mContext);
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.bmapView);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @SuppressLint("MissingPermission")
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // mGoogleMap stays null until this callback runs, so initLocation, initData
                    // and the permission result all depend on the map having loaded.
                    mGoogleMap = googleMap;
                    UiSettings uiSettings = mGoogleMap.getUiSettings();
                    uiSettings.setZoomControlsEnabled(true);
                    uiSettings.setCompassEnabled(true);
                    uiSettings.setIndoorLevelPickerEnabled(false);
                    uiSettings.setAllGesturesEnabled(true);
                    uiSettings.setRotateGesturesEnabled(true);
                    uiSettings.setScrollGesturesEnabled(true);
                    uiSettings.setZoomGesturesEnabled(true);
                    mGoogleMap.setTrafficEnabled(false);
                    mGoogleMap.stopAnimation();
                    // Without fine location permission it is asked for, and only the location
                    // layer waits for the grant.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
                        requestPermissions(permissions, 0);
                    } else {
                        mGoogleMap.setMyLocationEnabled(true);
                    }
                    //infowindow
                    mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            View  view = getLayoutInflater().inflate(R.layout.layout_track_infowindow, null);
                            TextView txtLocation = (AppCompatTextView) view.findViewById(R.id.txtLocation);
                            TextView tv_time = (AppCompatTextView) view.findViewById(R.id.tv_time);
                            // The marker is matched to its data by position. The index of the
                            // first tracked marker at the same coordinates is used as an index
                            // into dataList, which relies on both lists being filled in the same
                            // order. Markers sharing coordinates all show the first one's data.
                            LatLng markerKey = marker.getPosition();

                            int i = 0;
                            for (; i < MarkerList.size(); i++) {
                                if(MarkerList.get(i).getPosition().equals(markerKey)) {
                                    break;
                                }
                            }
                            // With no match, i equals MarkerList.size(); if that is not below
                            // dataList.size(), the layout is returned with its fields unset.
                            if(i < dataList.size()) {
                                DeviceDataBean dataBean = dataList.get(i);
                                txtLocation.setText(dataBean.getRealAddress());
                                // The time is filled in only when the point has a creation time.
                                if(dataBean.getCreateTime() != null) {
                                    tv_time.setText(DateUtils.formatDate1(dataBean.getCreateTime().time, "MM-dd-yyyy HH:mm:ss"));
                                }
                                MapInfoDetailUtil.getTrackProbeView(device, dataBean, view);
                            }
                            // Returning a view here replaces the whole window frame, so
                            // getInfoContents is not consulted.
                            return view;

                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            return null;
                        }
                    });
                    mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            // Only a tap whose coordinates equal a tracked marker's position
                            // exactly counts as a match. The camera then pans there, and a new
                            // marker with the same title is added with its info window opened.
                            for (int i = 0; i < MarkerList.size(); i++) {
                                Marker ma = MarkerList.get(i);
                                if (ma.getPosition().equals(latLng)) {
                                    MarkerOptions markerOptions = new MarkerOptions();
                                    markerOptions.position(latLng);
                                    String markerTime = ma.getTitle();
                                    markerOptions.title(markerTime);
                                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                                    mGoogleMap.addMarker(markerOptions).showInfoWindow();
                                    break;
                                }
                            }
                        }
                    });
                    // Runs last, once mGoogleMap is set, because it adds a marker to the map.
                    initCurrentPosition();
                }
            });
            Button query = view.findViewById(R.id.btn_query);
            // Queries are possible only when TrackActivity reports Google Play services as
            // available; otherwise the button stays disabled.
            if (TrackActivity.checkGooglePlayServices(getActivity())) {
                query.setEnabled(true);
            } else {
                query.setEnabled(false);
            }
            spYear = view.findViewById(R.id.sp_year);
            ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.simple_spinner_item);
            // Six yyyy-MM strings, current month first.
            List<String> yearList = getDate();
            for (int i = 0; i < yearList.size(); i++) {
                yearAdapter.add(yearList.get(i));
            }
            yearAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spYear.setAdapter(yearAdapter);
            spstartDay = view.findViewById(R.id.sp_startDay);
            spendDay = view.findViewById(R.id.sp_endDay);
            spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // A new month drops the earlier day choices; setMonSpinnerDate then refills
                    // both day spinners and sets new defaults.
                    String value = (String) parent.getItemAtPosition(position);
                    yearValue = value;
                    startDayValue = null;
                    endDayValue = null;
                    setMonSpinnerDate(value);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spstartDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    String value = (String) parent.getItemAtPosition(position);
                    // Stores the item text as shown, such as 05d.
                    startDayValue = value;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spendDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    String value = (String) parent.getItemAtPosition(position);
                    // Stores the item text with its trailing d, replacing the bare digits set by
                    // setMonSpinnerDate.
                    endDayValue = value;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            query.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent until a month and both days are chosen; initLocation checks
                    // this.
                    initLocation();
                }
            });
        } catch (Exception e) {

        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Draws the fetched track: one marker per point in dataList order, with a start icon on the
     * first, an end icon on the last and a plain icon in between. It then centers on the last
     * point at zoom 10 and joins all points with a line. The work is posted to the UI thread
     * because map calls must be made there.
     */
    private void initData() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                int len = dataList.size();
                for(DeviceDataBean bean : dataList) {
                    LatLng ll = new LatLng(bean.getLatitude(), bean.getLongitude());
                    String time = DateUtils.formatDate1(bean.getCreateTime().time, "yyyy-MM-dd HH:mm:ss");

                    // With one point, i is both 0 and len - 1; this branch is taken first, so that
                    // point gets the start icon.
                    if (i == 0) {
                        Marker startMarker = mGoogleMap.addMarker(new MarkerOptions().icon(
                                BitmapDescriptorFactory.fromResource(R.drawable.start_en)).position(ll)
                                .title(time).draggable(true));
                        MarkerList.add(startMarker);
                    } else if (i == len - 1) {
                        Marker endMarker = mGoogleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.end_en)).position(ll)
                                .title(time).draggable(true));
                        cenpt = ll;
                        MarkerList.add(endMarker);
                    } else {
                        Marker normalMarker = mGoogleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).position(ll)
                                .title(time).draggable(true));
                        MarkerList.add(normalMarker);
                    }
                    // Sets the camera target even when the first branch handled the last point, as
                    // with a one-point track.
                    if (i == len - 1) cenpt = ll;
                    i++;
                    latLngPolygon.add(ll);
                }
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cenpt, 10f));

                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.addAll(latLngPolygon);
                polylineOptions.width(3f);
                // ARGB color: partly transparent red.
                polylineOptions.color(0xaaff0000);
                mGoogleMap.addPolyline(polylineOptions);
            }
        });
    }


    /**
     * Fetches and draws the track for the selected month and day range. It returns silently until
     * a month and both days are set, and shows a toast when the device has no map support or the
     * start day is after the end day.
     */
    public void initLocation() {
        if(device.isSupportMap()) {
            if(yearValue == null || "".equals(yearValue)) return;
            if(startDayValue == null || "".equals(startDayValue)) return;
            if(endDayValue == null || "".equals(endDayValue)) return;

            // The first two characters are the day digits: 05d gives 05, and a bare end value such
            // as 30 stays 30.
            String startDay = startDayValue.substring(0, 2);
            String endDay = endDayValue.substring(0, 2);
            // compare_date gives 1 when the start day is later, so start 20 and end 05 stops here
            // with a toast; equal days are allowed and fetch a single day.
            int nums = compare_date(startDay, endDay);
            if(nums == 1) {
                Toast.makeText(getActivity(), getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                return;
            }

            // Old markers and lines are removed before the request so a new query is not drawn
            // over the previous one. The map's clear also removes any markers added by taps.
            pd.show();
            dataList.clear();

            for (int i = 0; i < MarkerList.size(); i++) {
                MarkerList.get(i).remove();
            }
            for (int i = 0; i < polylineList.size(); i++) {
                polylineList.get(i).visible(false);
            }
            MarkerList.clear();
            polylineList.clear();
            mGoogleMap.clear();
            latLngPolygon.clear();

            // The range covers whole days, starting at midnight and ending at 23:59:59. With month
            // yyyy-MM and days 05 and 20, the bounds are yyyy-MM-05 00:00:00 and yyyy-MM-20
            // 23:59:59.
            String startDate = yearValue + "-" + startDay + " 00:00:00";
            String endDate = yearValue + "-" + endDay + " 23:59:59";
            String searchPeriod = startDate + "----" + endDate;
            //拉取历史位置
            paramsMap.clear();
            // Asks for the first page of at most 2000 rows in that range for this device.
            paramsMap.put("method", "getList4Track");
            paramsMap.put("startDate", startDate);
            paramsMap.put("endDate", endDate);
            paramsMap.put("deviceId", String.valueOf(device.getId()));
            paramsMap.put("page", "1");
            paramsMap.put("rows","2000");
            APIActionOld.getTrackList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                @Override
                public void onRequestBefore() {
                    String tag = TAG;
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    String tag = TAG;
                    if(pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    String tag = TAG;
                    if(pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }

                @Override
                public void onSuccess(Response response, String responseString) {
                    String tag = TAG;
                    String logMessage = "onSuccess,result->" + responseString;
                    if(pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    // Skips UI work when the fragment is no longer attached, since getString
                    // throws on a detached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    BaseResponseModelOld norModel = JsonUtils.fromJson(responseString, BaseResponseModelOld.class);
                    // A failed reply whose result is the string login triggers relogin. An empty
                    // or other string shows a server error toast, and a result that is not a
                    // string shows nothing.
                    if(!norModel.isSuccess()) {
                        Object object = norModel.getResult();
                        if(object instanceof String) {
                            String code = (String)object;
                            if(TextUtils.isEmpty(code)) {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            } else {
                                if ("login".equals(code)) {
                                    relogin();
                                } else {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        // The same body is parsed again as a track list; a total of -1 is reported
                        // as not supported and 0 as no track.
                        TrackListModelOld listModel = JsonUtils.fromJson(responseString, TrackListModelOld.class);
                        int total = listModel.getTotal();
                        if(total == -1) {
                            Toast.makeText(mContext, "Not Support!", Toast.LENGTH_SHORT).show();
                        } else if(total == 0) {
                            Toast.makeText(mContext, "No Track!", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                List<DeviceDataBean> deviceDataList = listModel.getRows();
                                // Replaces rather than appends, so indexes line up with the
                                // markers initData creates.
                                dataList.clear();
                                dataList.addAll(deviceDataList);
                                initData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } else {
            Toast.makeText(mContext, "Not Support!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Marks the device's last known position, titled with its address, and centers the camera
     * there at zoom 10. Its bean is added to dataList next to the marker, so the info window finds
     * data for it at the same index.
     */
    private void initCurrentPosition() {
        if(device.isSupportMap()) {
            MarkerList.clear();
            DeviceDataBean dataBean = new DeviceDataBean(device);
            dataList.add(dataBean);
            try {
                // If the coordinates fail to convert or the marker cannot be added, the exception
                // is printed and the camera stays where it was.
                LatLng ll = new LatLng(Double.valueOf(device.getLatitude()), Double.valueOf(device.getLongitude()));
                String m = ll.latitude + "," + ll.longitude;
                Marker marker = mGoogleMap.addMarker(new MarkerOptions().icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
                        .position(ll).title(device.getRealAddress()).draggable(true));
                MarkerList.add(marker);
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 10f));
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same name so the analytics calls pair up.
        MobclickAgent.onPageStart("轨迹");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("轨迹");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from staying on screen after the fragment is destroyed.
        if(pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
  //动态申请权限
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Request code 0 is the one used in onMapReady, and the map exists by then because the
      // request is made from that callback. The permission is checked again before enabling the
      // location layer, which requires it.
      if (requestCode == 0) {
          if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
              if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                  return;
              }
              mGoogleMap.setMyLocationEnabled(true);
          }
      }
  }

    /**
     * Compares two day-of-month strings, returning 1 when the first is later, -1 when earlier, and
     * 0 when equal or when either fails to parse. Only the day field is parsed, so both dates fall
     * in the same default month and year and order by day alone: 20 against 05 gives 1.
     */
    public static int compare_date(String str1, String str2) {

        SimpleDateFormat df = new SimpleDateFormat("dd");
        try {
            Date dt1 = df.parse(str1);
            Date dt2 = df.parse(str2);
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


    /**
     * Parses with a ParsePosition, so an unparseable string yields null instead of an exception.
     */
    public static Date strToDateLong(String strDate, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }
    /**
     * Builds the month list for the first spinner: the current month and the five before it,
     * newest first, each as yyyy-MM.
     */
    public List<String> getDate() {
        List<String> paramYModel = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        for (int i = 0; i < 6; i++) {
            paramYModel.add(sdf.format(calendar.getTime()));// 当前month
            calendar.add(Calendar.MONTH, -1); // 更新日期到上一个month
        }
        return paramYModel;
    }
    /**
     * Adds one calendar day, rolling over month and year ends.
     */
    private static Date getNext(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        date = calendar.getTime();
        return date;
    }

    /**
     * Moves back to day 1 of the same month by adding 1 minus the day number, so day 17 adds -16.
     * The time of day is kept.
     */
    private static Date getMonthStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1 - calendar.get(Calendar.DATE));
        return calendar.getTime();
    }

    /**
     * Adds a month, then subtracts the new day number. From day 1 of a 30-day month this reaches
     * day 1 of the next month, then steps back to day 30.
     */
    private static Date getMonthEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -calendar.get(Calendar.DATE));
        return calendar.getTime();
    }
    /**
     * Fills both day spinners with every day of the given yyyy-MM month, shown as two digits plus
     * d, and selects the last day in the end spinner. For a 30-day month the loop adds 01d to 30d,
     * ends with i at 30 and selects index 29. The stored defaults become 01d for the start and 30
     * for the end.
     */
    public void setMonSpinnerDate(String monthstr) {
        ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_item);
        SimpleDateFormat sdf_dd = new SimpleDateFormat("dd");
        Date date = strToDateLong(monthstr, "yyyy-MM");
        Date monthStart = getMonthStart(date);
        Date monthEnd = getMonthEnd(date);
        int i = 0;
        String start = "";
        String end = "";
        // Both bounds fall at midnight, so the loop includes the month's last day.
        while (!monthStart.after(monthEnd)) {
            end = "" + sdf_dd.format(monthStart);
            if(i == 0) {
                start = "" + sdf_dd.format(monthStart) + "d";
            }
            dayAdapter.add(sdf_dd.format(monthStart) + "d");
          monthStart = getNext(monthStart);
          i++;
      }
      dayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
      // Both spinners share one adapter, so they offer the same days.
      spstartDay.setAdapter(dayAdapter);
      spendDay.setAdapter(dayAdapter);
      // Selecting the last item makes the end default to the month's final day, while the start
      // spinner keeps position 0, the first day.
      spendDay.setSelection(i - 1, true);


      startDayValue = start;
        endDayValue = end;
      String searchPeriod = startDayValue + "----" + endDayValue;
    }
}
