/*
 * Shows a project's devices as markers on a Google Map and opens a device detail screen when a
 * marker's info window is tapped. initView wires the refresh button and requests the map
 * asynchronously; once the map is ready it checks the location permission, calls onQuery and
 * installs the listeners through initMap. onQuery posts the project and user ids to the
 * device-list API. A successful, non-empty response replaces deviceBeanList and authorityMap,
 * removes the previous markers and lets setBoundCenter add one marker per mappable device and fit
 * the camera around them. currentDb is shared between the info window adapter and both click
 * handlers.
 */
package com.torritro.f.ch.unit.location;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceListModelOld;
import com.torritro.f.ch.unit.device.DeviceDetailActivityOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.MapInfoDetailUtil;
import com.torritro.f.ch.view.base.BaseFragment;
import com.torritro.f.ch.view.coldstorage.TrackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Response;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Marker;
import androidx.core.app.ActivityCompat;
import com.squareup.okhttp.Request;

/**
 * 项目地图主界面
 */
public class LocationFragment extends BaseFragment implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Read from the arguments in onCreate; the no-argument factory stores an empty string, which
     * onQuery sends unchanged.
     */
    private String projectId;
    private View view;
    private ImageButton btnLocation;
    private Animation animation;
    /**
     * Holds the rows of the latest successful response that had at least one row; each such
     * response replaces the contents rather than merging into them.
     */
    public List<DeviceBean> deviceBeanList = new ArrayList<>();
    /**
     * Set by getInfoWindow from the tag of the marker whose window is being built, so both click
     * handlers act on the device whose window was rendered last.
     */
    public DeviceBean currentDb;
    /**
     * Stays null until onMapReady assigns it, and initMap does nothing while it is null.
     */
    private GoogleMap mGoogleMap;
    /**
     * Markers added by setBoundCenter, each tagged with its DeviceBean; getInfoWindow and
     * onMapClick find a device by comparing positions against this list.
     */
    private List<Marker> MarkerList = new ArrayList<>();

    /**
     * The my-location button uses this flag to choose between asking for the permission again and
     * reloading the devices.
     */
    private boolean mPermissionGranted = false;

    /**
     * Replaced only when a response carries an authority map, and attached to currentDb before it
     * is handed to the detail screen.
     */
    private Map<String, Integer> authorityMap = new HashMap<String, Integer>();

    /**
     * The id is stored as a string, so 42 becomes "42", because onCreate reads it back with
     * getString.
     */
    public static LocationFragment getInstance(long project_id) {
        LocationFragment fragment = new LocationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("project_id", project_id + "");
        fragment.setArguments(bundle);
        return fragment;
    }

    public static LocationFragment getInstance() {
        LocationFragment fragment = new LocationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("project_id", "");
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run after mGoogleMap is assigned; onMapReady sets the field before calling this method.
     */
    private void initMap() {
        if (mGoogleMap != null) {
            mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {

                    final View view = getLayoutInflater().inflate(R.layout.layout_map_infowindow, null);

                    TextView tvName = (AppCompatTextView) view.findViewById(R.id.tv_device_name);
                    TextView tvAddress = (AppCompatTextView) view.findViewById(R.id.txtLocation);
                    TextView tvStatus = (AppCompatTextView) view.findViewById(R.id.txtStatus);


                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentDb.isSupportMap()) {

                                Intent intent = new Intent(getActivity(), DeviceDetailActivityOld.class);
                                currentDb.setAuthorityMap(authorityMap);
                                intent.putExtra("data", currentDb);
                                intent.putExtra("select", 8);
                                startActivity(intent);
                            }
                        }
                    });

                    // The first marker in MarkerList with an equal position wins, so several
                    // devices at the same coordinates all resolve to whichever marker was added
                    // first.
                    LatLng latLng = marker.getPosition();

                    int index;
                    for (index = 0; index < MarkerList.size(); index++) {
                        if (MarkerList.get(index).getPosition().equals(latLng)) {

                            break;
                        }
                    }
                    // Fields are only filled when index is within MarkerList; otherwise the
                    // window shows the layout's default text.
                    if (index < MarkerList.size()) {
                        // The tag is the DeviceBean that setBoundCenter attached when it created
                        // the marker.
                        currentDb = (DeviceBean) MarkerList.get(index).getTag();
                        tvName.setText(currentDb.getName());
                        tvAddress.setText(currentDb.getRealAddress());
                        // Any alarm count above zero shows the alarm text; zero or a negative
                        // count shows the normal text.
                        if (currentDb.getAlarm() > 0) {
                            tvStatus.setText(R.string.device_alarm);
                        } else {
                            tvStatus.setText(R.string.logger_normal);
                        }
                        MapInfoDetailUtil.getMapProbeView(currentDb, view);
                    }


                    return view;
                }

                // getInfoWindow always returns a view, so the map uses that view for the whole
                // window and does not consult this method.
                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });

            mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // The intent carries the device, with the current authority map attached, plus
                    // a "select" value of 8 for the detail screen.
                    if (currentDb != null && currentDb.isSupportMap()) {

                        Intent intent = new Intent(getActivity(), DeviceDetailActivityOld.class);
                        currentDb.setAuthorityMap(authorityMap);
                        intent.putExtra("data", currentDb);
                        intent.putExtra("select", 8);
                        startActivity(intent);
                    }
                }
            });

            // Reacts only when the tapped coordinate equals a listed marker's position exactly.
            // The camera is then centred there and an extra marker is added with the same title
            // and its window is shown. The extra marker is not put in MarkerList, but its position
            // equals the listed one, so getInfoWindow still resolves it to that device.
            mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {

                    //我们的遍历就是通过list来实现的
                    for (int i = 0; i < MarkerList.size(); i++) {
                        Marker m = MarkerList.get(i);
                        if (!m.getPosition().equals(latLng))
                            continue;

                        //构建marker
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.position(latLng);
                        markerOption.title(m.getTitle());

                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(
                                latLng);
                        mGoogleMap.animateCamera(cameraUpdate);

                        //将markers添加到地图上
                        Marker marker = mGoogleMap.addMarker(markerOption);

                        marker.showInfoWindow();
                        break;
                    }

                }
            });

            // Returning true consumes the click, so the map does not move to the user's location
            // itself. Instead the handler either requests the permission or reloads the devices.
            mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    if (!mPermissionGranted) {
                        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
                        requestPermissions(permissions, 0);
                    } else {
                        onQuery();

                    }

                    return true;
                }
            });


        }

    }

    /**
     * Relies on view having been inflated by onCreateView before this call.
     */
    private void initView() {
        btnLocation = (ImageButton) view.findViewById(R.id.loc_btn_request);

        // The refresh button is enabled only when the Play services check passes.
        if (TrackActivity.checkGooglePlayServices(getActivity())) {

            btnLocation.setEnabled(true);
        } else {

            btnLocation.setEnabled(false);
        }

        // The refresh animation started on click is cleared in the failure, success and error
        // callbacks of onQuery.
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh);

        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnLocation.startAnimation(animation);
                onQuery();
            }
        });

        // If initialization or the map lookup throws, the exception is swallowed and mGoogleMap
        // stays null, so neither the query nor the listener setup in onMapReady runs from here.
        try {
            MapsInitializer.initialize(mContext);

            SupportMapFragment mapFragment = ((SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.bmapView));
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {


                    mGoogleMap = googleMap;
                    UiSettings settings = mGoogleMap.getUiSettings();
                    settings.setZoomControlsEnabled(true);
                    settings.setCompassEnabled(true);
                    settings.setIndoorLevelPickerEnabled(false);
                    settings.setAllGesturesEnabled(true);
                    settings.setRotateGesturesEnabled(true);
                    settings.setScrollGesturesEnabled(true);
                    settings.setZoomGesturesEnabled(true);
                    mGoogleMap.setTrafficEnabled(false);
                    mGoogleMap.stopAnimation();

                    // Without the permission a request is made and the query still runs;
                    // onRequestPermissionsResult enables the my-location layer later if the user
                    // grants it.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
                        requestPermissions(permissions, 0);
                        mPermissionGranted = false;
                    } else {
                        mPermissionGranted = true;
                        mGoogleMap.setMyLocationEnabled(true);
                    }
                    onQuery();

                    initMap();

                }
            });
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

    }

    /**
     * Iterates from the last device to the first, so markers are added in reverse order. For
     * example, devices A and B at the same point give MarkerList [B, A], and getInfoWindow then
     * resolves that point to B.
     */
    private void setBoundCenter() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasPoint = false;
        for (int i = deviceBeanList.size() - 1; i >= 0; i--) {

            DeviceBean deviceBean = deviceBeanList.get(i);

            if (deviceBean.isSupportMap()) {

                try {

                    // If building the coordinates throws, the exception is caught below and that
                    // device gets no marker and adds no point to the bounds.
                    LatLng latLng = new LatLng(Double.valueOf(deviceBean.getLatitude()), Double.valueOf(deviceBean.getLongitude()));

                    String path = latLng.latitude + "," + latLng.longitude;


                    builder.include(latLng);
                    hasPoint = true;

                    Marker marker = mGoogleMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)).position(latLng)
                            .title(deviceBean.getRealAddress()).draggable(true));

                    marker.setTag(deviceBean);
                    MarkerList.add(marker);
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                }
            }
        }
        // LatLngBounds.Builder.build() throws IllegalStateException when no point was included, so
        // the camera only moves when at least one point was included.
        if (hasPoint) {
            // Fits every included point inside the map with 60 pixels of padding on each side.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 60);
            mGoogleMap.animateCamera(cu);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both factories set this argument, so fragments built through them always have a value
        // here, possibly an empty one.
        projectId = getArguments().getString("project_id");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view left from an earlier call is detached from its parent; a new view is inflated
        // below in either case.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        try {
            view = inflater.inflate(R.layout.map_fragment, container, false);
        } catch (InflateException e) {

        }


        // initView needs the freshly inflated view to find the button and the map fragment.
        initView();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the analytics page session started in onResume.
        MobclickAgent.onPageEnd("项目地图");

    }

    /**
     * Called when the map becomes ready, from the refresh button and from the my-location button
     * once the permission is granted.
     */
    public void onQuery() {

        // Clearing first ensures no keys from an earlier request are sent with this one.
        paramsMap.clear();
        paramsMap.put("projectId", projectId);
        paramsMap.put("userId", ApplicationEx.getUserId(this.mContext));
        paramsMap.put("typeList", "0");


        APIActionOld.getDeviceList(mContext, this.mOkHttpHelper,
                paramsMap, new BaseCallback<String>() {

                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        btnLocation.clearAnimation();
                    }

                    @Override
                    public void onSuccess(Response httpResponse, String result) {

                        btnLocation.clearAnimation();

                        BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                        // The body is parsed twice, first for the success flag and then as the
                        // device-list model.
                        if (baseResponseModel.isSuccess()) {
                            DeviceListModelOld model = JsonUtils.fromJson(result, DeviceListModelOld.class);
                            if (model != null) {
                                if (model.getAuthorityMap() != null) {
                                    authorityMap.clear();
                                    authorityMap.putAll(model.getAuthorityMap());
                                }

                                List<DeviceBean> l = model.getRows();
                                // A null or empty row list leaves the previous devices and markers
                                // on the map.
                                if (l != null && l.size() > 0) {
                                    deviceBeanList.clear();
                                    deviceBeanList.addAll(l);


                                    // MarkerList's markers are removed from the map and the list is
                                    // emptied before setBoundCenter refills it, so it only holds
                                    // markers added from this response.
                                    if (MarkerList != null) {

                                        for (Marker oldMarker : MarkerList) {
                                            oldMarker.remove();
                                        }
                                        MarkerList.clear();

                                    }
                                    setBoundCenter();
                                }
                            }


                        } else {
                            // On failure, a string result of "login" triggers relogin, and an
                            // empty or any other string shows the server-error toast; a non-string
                            // result shows nothing.
                            if (baseResponseModel.getResult() instanceof String) {
                                String token = (String) baseResponseModel.getResult();
                                if (TextUtils.isEmpty(token)) {
                                    Toast.makeText(mContext,
                                            getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                } else if ("login".equals(token)) {
                                    relogin();
                                } else {
                                    Toast.makeText(mContext,
                                            getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response httpResponse, int code, Exception e) {
                        btnLocation.clearAnimation();
                    }

                });


    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 0 is used by both permission requests in this class.
            case 0: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    mPermissionGranted = false;
                } else {
                    mPermissionGranted = true;
                    // The permission is checked again before setMyLocationEnabled, which needs the
                    // fine location permission to be held.
                    if (ContextCompat.checkSelfPermission(mContext,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // mGoogleMap is set here because both requests are issued only after
                    // onMapReady has assigned it.
                    mGoogleMap.setMyLocationEnabled(true);

                }


                break;
            }
        }


    }


    @Override
    public void onResume() {
        super.onResume();

        // Starts the analytics page session that onPause ends.
        MobclickAgent.onPageStart("项目地图");

    }

}
