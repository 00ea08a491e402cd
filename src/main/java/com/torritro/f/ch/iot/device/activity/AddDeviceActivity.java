/*
 * Registers a device by a 20-character GUID, a name and a time zone. The GUID is either typed or
 * filled from a QR scan returned to onActivityResult. On start, queryDictByType loads the
 * time-zone dictionary into two parallel lists: labels for the picker, and beans that map a chosen
 * label back to the code sent to the server. Pressing add validates the form in checkAndAdd and
 * then calls addDeviceOld; addDeviceNew runs only when that server answers "noexist", and it
 * chains updateLngLat when a location is known. The positive buttons of the Wi-Fi setup dialogs
 * store the "addDevice" preference, set flag and open a configuration screen chosen by wifiType.
 * Together the preference and flag make onResume offer a main screen when the user comes back.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.QrCodeBean;
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.network.newModel.AddDeviceResponse;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.LngLonUtil;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.ime.HideIMEUtil;
import com.torritro.f.ch.view.activity.EasyLinkConfigActivity;
import com.torritro.f.ch.view.activity.EsptouchConfigActivity;
import com.torritro.f.ch.view.activity.MainActivityOld;
import com.torritro.f.ch.view.activity.MipcaActivityCapture;
import com.torritro.f.ch.view.activity.SmartLinkConfigActivity;
import com.torritro.f.ch.view.activity.SmartLinkConfigActivityNew;
import com.torritro.f.ch.view.activity.WiFiConfigActivity;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.GuideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.Request;

public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the scanner opened from the navigation bar's right button. onActivityResult
     * acts only on a result that carries this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_QRCODE = 1;

    /**
     * Separator whose presence in a scanned string decides between parsing it with
     * QrCodeBean.generateQRCode and using the whole string as the GUID.
     */
    private static final String CODEKPUS = "#";

    private NavigationBar mNav;
    private ClearableEditText mCetDeviceGuid;
    private ClearableEditText mCetDeviceName;
    private AppCompatButton mAcbAdd;

    /**
     * Last parsed QR code. Only its GUID is read, to fill the GUID field.
     */
    private QrCodeBean mTempQrCodeBean;

    /**
     * The "from" extra of the launching intent. Comparisons against "new" choose which main screen
     * is offered and which add flow sets flag.
     */
    private String from;

    /**
     * Time-zone entries from the server. Index i here matches index i of timeZoneList, because
     * queryDictByType fills both in the same loop.
     */
    private List<DictListResponse.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Labels shown by the time-zone picker. The chosen label is written into tv_device_timezone
     * and mapped back to a code in checkAndAdd.
     */
    private List<String> timeZoneList = new ArrayList<>();
    private TextView tv_device_timezone;
    /**
     * Code of the chosen time zone, found in checkAndAdd and sent by both add requests. It keeps
     * its previous value when no label matches, and is null before the first match.
     */
    private String newTimezone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        // from is read before the views and the dictionary request so that every later callback
        // can compare it. queryDictByType answers asynchronously and fills the time-zone label
        // only then.
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        initView();
        queryDictByType();
    }

    /**
     * Set only from a Wi-Fi setup dialog's positive button, just before a configuration screen
     * opens, so that onResume shows its prompt on the way back. addDeviceOld sets it when from is
     * "new", while addDeviceNew and updateLngLat set it when from is not. This pairs the older
     * flow with the MainActivityOld prompt and the newer flows with the MainActivity prompt.
     */
    private boolean flag = false;
    @Override
    public void onResume() {
        super.onResume();
        // Defaults to false, so until an add path stores true, returning to this screen does
        // nothing beyond the base class.
        boolean configWifiSuccess = PreferenceUtils.getPrefBoolean(mContext, "addDevice", false);
        if (!configWifiSuccess) {
            return;
        }
        // The prompt on return needs both the addDevice preference, set where flag is, and flag.
        // The message and target screen depend on from: "new" offers MainActivityOld, anything
        // else offers MainActivity.
        if (flag) {
            if (from.equals("new")) {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.logger_tip)
                        .setMessage(R.string.add_device_old)
                        .setPositiveButton(R.string.label_input_add_device_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IntentUtil.startActivityAndFinish(mContext, MainActivityOld.class);
                            }
                        })
                        .setNegativeButton(R.string.label_input_add_device_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                // Cancelable is set after show, and Back can still dismiss this prompt. The setup
                // dialogs, by contrast, are made non-cancelable.
                alertDialog.setCancelable(true);
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setTitle(R.string.logger_tip)
                        .setMessage(R.string.add_device_new)
                        .setPositiveButton(R.string.label_input_add_device_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                IntentUtil.startActivityAndFinish(mContext, MainActivity.class);
                            }
                        })
                        .setNegativeButton(R.string.label_input_add_device_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                alertDialog.setCancelable(true);
            }
        }
    }

    /**
     * Binds the views and their listeners. The scanner opens from the navigation bar's right
     * button, while the time-zone label and the add button share this activity's onClick.
     */
    private void initView() {
        HideIMEUtil.wrap(this);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_add_device));
        mNav.setBtnRight(R.drawable.ic_scaner);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan screen receives BASE_LANG set to en_US and is started for a result
                // under REQUEST_CODE_QRCODE.
                Map<String, Object> variables = new HashMap<String, Object>();
                variables.put("BASE_LANG", "en_US");
                IntentUtil.startActivity(mContext, MipcaActivityCapture.class, variables, true, REQUEST_CODE_QRCODE);
            }
        });
        // The guide overlay on the scan button appears only when "pre_add_device" is stored as
        // false. With no stored value, the default true keeps it hidden.
        boolean addDevicePref = PreferenceUtils.getPrefBoolean(mContext, "pre_add_device", true);
        if (!addDevicePref) {
            // Deferred with post so the overlay is built after the button has been laid out and
            // has a position to point at.
            mNav.findViewById(R.id.nav_imgBtn_to).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            showAddGuideView(mNav.findViewById(R.id.nav_imgBtn_to));
                        }
                    }
            );
        }
        mCetDeviceGuid = (ClearableEditText) findViewById(R.id.et_device_guid);
        mCetDeviceName = (ClearableEditText) findViewById(R.id.et_device_name);
        tv_device_timezone = findViewById(R.id.tv_device_timezone);
        tv_device_timezone.setOnClickListener(this);
        mAcbAdd = (AppCompatButton) findViewById(R.id.acb_add);
        mAcbAdd.setOnClickListener(this);
    }

    /**
     * Kept in a field so the overlay's own click callback can hide it.
     */
    private GuideView guideViewAdd;

    /**
     * Builds an image overlay anchored to directView, placed toward its lower left with a -50, 50
     * offset over a shaded rectangle of radius 10. Tapping the guide hides it again.
     */
    public void showAddGuideView(View directView) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.mipmap.img_guide_add);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        guideViewAdd = GuideView.Builder
                .newInstance(mContext)
                .setTargetView(directView)
                .setCustomGuideView(imageView)
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(10)
                .setOffset(-50, 50)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideViewAdd.hide();
                    }
                })
                .build();
        guideViewAdd.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan for this screen's request code is handled. A cancelled scan or
        // any other request falls through after the base class.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_QRCODE) {
            Bundle b = data.getExtras();
            // A result without a "result" extra is ignored without any toast.
            if (b == null || !b.containsKey("result")) {
                return;
            }

            String result = b.getString("result", "");
            // Strings shorter than 20 characters are rejected before any parsing. Twenty is also
            // the exact length checkAndAdd later demands of the GUID.
            if (TextUtils.isEmpty(result) || result.length() < 20) {
                Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.contains(CODEKPUS)) {    //二维码里面包含#
                // A null bean means the string held the separator but could not be parsed. In that
                // case the GUID field is left unchanged.
                mTempQrCodeBean = QrCodeBean.generateQRCode(result);
                if (mTempQrCodeBean == null) {
                    Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                    mCetDeviceGuid.setText(mTempQrCodeBean.getGuid());
                }
            } else {
                // Without the separator, the whole scan becomes the GUID. A string longer than 20
                // characters is accepted here and only rejected when add is pressed.
                mCetDeviceGuid.setText(result);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_device_timezone:
                // Opens a single-choice picker over timeZoneList that writes into
                // tv_device_timezone. The list is empty until the dictionary has loaded.
                PickerUtils.onSinglePickerTimezone(this, tv_device_timezone, timeZoneList);
                break;
            case R.id.acb_add:
                checkAndAdd();
                break;
        }
    }

    /**
     * Validation stops at the first failing field, each with its own toast, in this order: GUID
     * present, GUID length, name, time zone.
     */
    private void checkAndAdd() {
        String guid = mCetDeviceGuid.getText().toString();
        String name = mCetDeviceName.getText().toString();
        String timezone = tv_device_timezone.getText().toString();

        if (TextUtils.isEmpty(guid)) {
            Toast.makeText(this, R.string.toast_guid_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The GUID must be exactly 20 characters, so both 19 and 21 fail.
        if (guid.length() != 20) {
            Toast.makeText(this, R.string.toast_guid_length, Toast.LENGTH_SHORT).show();
            return;
        }
        // Trimming rejects a name made only of spaces, such as "   ", but the untrimmed name is
        // what gets sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            Toast.makeText(this, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // The label is empty only while the dictionary request has not yet filled it.
        if (TextUtils.isEmpty(timezone)) {
            Toast.makeText(this, R.string.toast_timezone_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // Maps the shown label back to its server code. The loop does not stop at a match, so if a
        // label repeats, the last entry's code wins.
        for (DictListResponse.DataBean dataBean : dataBeanList) {
            if (dataBean.getLabel().equals(timezone)) {
                newTimezone = dataBean.getDataCode();
            }
        }

        // Every add starts with the older endpoint; the newer one is reached only through its
        // "noexist" answer.
        addDeviceOld(guid, name);
    }

    /**
     * Sends the GUID, name and time-zone code to the older add endpoint under a loading indicator.
     * On success, handling branches on whether the returned device is Wi-Fi. On failure, a string
     * payload picks the message, falls back to addDeviceNew on "noexist", or calls relogin on
     * "login".
     */
    private void addDeviceOld(final String guid, final String name) {
        // paramsMap is shared with queryDictByType, so it is cleared first to drop that request's
        // "dataType" entry.
        paramsMap.clear();
        paramsMap.put("device.guid", guid);
        paramsMap.put("device.name", name);
        paramsMap.put("device.newTimezone", newTimezone);

        APIActionOld.addDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad(getString(R.string.pd_add_device));
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String responseString) {
                // The indicator is removed in onSuccess, onFailure and onError alike, so every
                // outcome closes it before any dialog or further request.
                removeLoad();
                BaseResponseModelOld result = JsonUtils.fromJson(responseString, BaseResponseModelOld.class);
                if (result.isSuccess()) {
                    // The result payload is serialized back to JSON and read as a DeviceBean. A
                    // null bean ends handling with no message.
                    DeviceBean deviceBean = JsonUtils.fromJson(JsonUtils.toJson(result.getResult()), DeviceBean.class);
                    if (deviceBean == null) {
                        return;
                    }
                    boolean isWifi = deviceBean.isWifi();
                    int wifiType = deviceBean.getWifiType();
                    // setCancelable(false) follows show, so Back cannot close this dialog. The
                    // user must either configure the network now or leave.
                    if (isWifi) {
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                .setTitle(R.string.label_input_add_device_success)
                                .setMessage(R.string.label_input_add_device_success_tips)
                                .setPositiveButton(R.string.label_input_add_device_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The preference is stored before the configuration screen
                                        // opens, so onResume finds it on return.
                                        PreferenceUtils.setPrefBoolean(AddDeviceActivity.this, "addDevice", true);
                                        if (from.equals("new")) {
                                            flag = true;
                                        }
                                        // wifiType selects the configuration screen: 1 is
                                        // SmartLink, 2 is EasyLink, 3 is Esptouch, and any other
                                        // value opens WiFiConfigActivity. This flow has no case 4,
                                        // so a 4 here lands in the default.
                                        switch (wifiType) {
                                            case 1:
                                                IntentUtil.startActivity(mContext, SmartLinkConfigActivity.class);
                                                break;
                                            case 2:
                                                IntentUtil.startActivity(mContext, EasyLinkConfigActivity.class);
                                                break;
                                            case 3:
                                                IntentUtil.startActivity(mContext, EsptouchConfigActivity.class);
                                                break;
                                            default:
                                                IntentUtil.startActivity(mContext, WiFiConfigActivity.class);
                                                break;
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.label_input_add_device_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // With from "new", the preference is not stored here and
                                        // the user is offered MainActivityOld. Otherwise it is
                                        // stored and this screen closes.
                                        if (from.equals("new")) {
                                            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                                    .setTitle(R.string.logger_tip)
                                                    .setMessage(R.string.add_device_old)
                                                    .setPositiveButton(R.string.label_input_add_device_sure, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            IntentUtil.startActivityAndFinish(mContext, MainActivityOld.class);
                                                        }
                                                    })
                                                    .setNegativeButton(R.string.label_input_add_device_cancel, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                            alertDialog.setCancelable(true);
                                        } else {
                                            PreferenceUtils.setPrefBoolean(AddDeviceActivity.this, "addDevice", true);
                                            finish();
                                        }
                                    }
                                })
                                .show();
                        alertDialog.setCancelable(false);
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_add_device_success), Toast.LENGTH_SHORT).show();
                        // The device is marked added. With from "new", the user is prompted to
                        // open MainActivityOld. Otherwise this screen closes.
                        PreferenceUtils.setPrefBoolean(AddDeviceActivity.this, "addDevice", true);
                        if (from.equals("new")) {
                            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                    .setTitle(R.string.logger_tip)
                                    .setMessage(R.string.add_device_old)
                                    .setPositiveButton(R.string.label_input_add_device_sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            IntentUtil.startActivityAndFinish(mContext, MainActivityOld.class);
                                        }
                                    })
                                    .setNegativeButton(R.string.label_input_add_device_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                            alertDialog.setCancelable(true);
                        } else {
                            finish();
                        }

                    }
                } else {

                    // Failure details arrive as a string code in the result. Any other payload
                    // type gives the generic failure toast.
                    if (result.getResult() instanceof String) {

                        String resultStr = (String) result.getResult();
                        if (TextUtils.isEmpty(resultStr)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("noexist".equals(resultStr)) {
                            // The older server does not know this device, so the same GUID and
                            // name are retried on the newer endpoint. The loading indicator is
                            // already gone at this point.
                            addDeviceNew(guid, name);
                        } else if ("used".equals(resultStr)) {
                            Toast.makeText(mContext, getString(R.string.toast_add_device_added), Toast.LENGTH_SHORT).show();
                        } else if ("hardidinvalid".equals(resultStr)) {
                            Toast.makeText(mContext, getString(R.string.toast_add_device_illegal_hardid), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(resultStr)) {
                            // A "login" answer calls relogin instead of showing a toast.
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_add_device_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_add_device_fail), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }
        });
    }


    /**
     * Registers the device on the newer endpoint through paramsObjectMap, adding useFlag true,
     * with no loading indicator. A zero code with netType 1 marks a Wi-Fi device: it goes on to
     * updateLngLat when a location is known, or straight to the setup dialog otherwise. Other net
     * types are stored as added and open no configuration screen.
     */
    private void addDeviceNew(final String guid, final String name) {
        // Cleared because updateLngLat reuses the same map for its own keys.
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceGuid", guid);
        paramsObjectMap.put("deviceName", name);
        paramsObjectMap.put("timeZone", newTimezone);
        paramsObjectMap.put("useFlag", true);

        APIAction.addDeviceNew(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String responseString) {
                BaseResponse baseResponse = JsonUtils.fromJson(responseString, BaseResponse.class);
                // The body is parsed twice: first generically to read the code and message, then,
                // only after code 0, as AddDeviceResponse for the typed data.
                if (baseResponse.getCode() == 0) {
                    AddDeviceResponse result = JsonUtils.fromJson(responseString, AddDeviceResponse.class);
                    if (result.getData().getNetType() == 1) {
                        // Zero in both coordinates counts as no location. A single non-zero value
                        // is enough to send the position, for example lng 0 with lat 1.5.
                        if (ApplicationEx.lng != 0 || ApplicationEx.lat != 0) {
                            updateLngLat(guid, result.getData().getDeviceId(), result.getData().getWifiType());
                        } else {
                            int wifiType = result.getData().getWifiType();
                            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                    .setTitle(R.string.label_input_add_device_success)
                                    .setMessage(R.string.label_input_add_device_success_tips)
                                    .setPositiveButton(R.string.label_input_add_device_sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            PreferenceUtils.setPrefBoolean(AddDeviceActivity.this, "addDevice", true);
                                            // flag is set only when from is not "new", the reverse
                                            // of addDeviceOld, so onResume offers MainActivity for
                                            // this flow.
                                            if (!from.equals("new")) {
                                                flag = true;
                                            }
                                            switch (wifiType) {
                                                case 1:
                                                    IntentUtil.startActivity(mContext, SmartLinkConfigActivity.class);
                                                    break;
                                                case 2:
                                                    IntentUtil.startActivity(mContext, EasyLinkConfigActivity.class);
                                                    break;
                                                case 3:
                                                    IntentUtil.startActivity(mContext, EsptouchConfigActivity.class);
                                                    break;
                                                // Only the newer flows handle type 4, and it is the
                                                // only case that hands the GUID to its screen, under
                                                // the key "guid".
                                                case 4:
                                                    Map<String, Object> variables = new HashMap<String, Object>();
                                                    variables.put("guid", guid);
                                                    IntentUtil.startActivity(mContext, SmartLinkConfigActivityNew.class, variables);
                                                    break;
                                                default:
                                                    IntentUtil.startActivity(mContext, WiFiConfigActivity.class);
                                                    break;
                                            }
                                        }
                                    })
                                    .setNegativeButton(R.string.label_input_add_device_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This cancel button is the mirror image of the older
                                            // flow's. From "new" stores the preference and closes;
                                            // anything else offers MainActivity without storing
                                            // it.
                                            if (from.equals("new")) {
                                                PreferenceUtils.setPrefBoolean(AddDeviceActivity.this, "addDevice", true);
                                                finish();
                                            } else {
                                                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                                        .setTitle(R.string.logger_tip)
                                                        .setMessage(R.string.add_device_new)
                                                        .setPositiveButton(R.string.label_input_add_device_sure, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                IntentUtil.startActivityAndFinish(mContext, MainActivity.class);
                                                            }
                                                        })
                                                        .setNegativeButton(R.string.label_input_add_device_cancel, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .show();
                                                alertDialog.setCancelable(true);
                                            }
                                        }
                                    })
                                    .show();
                            // As in the older flow, Back cannot close this dialog.
                            alertDialog.setCancelable(false);
                        }
                    } else {
                        // Non-Wi-Fi devices need no network setup, so the preference is stored at
                        // once.
                        PreferenceUtils.setPrefBoolean(AddDeviceActivity.this, "addDevice", true);
                        if (from.equals("new")) {
                            Toast.makeText(mContext, getString(R.string.toast_add_device_success), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                    .setTitle(R.string.logger_tip)
                                    .setMessage(R.string.add_device_new)
                                    .setPositiveButton(R.string.label_input_add_device_sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            IntentUtil.startActivityAndFinish(mContext, MainActivity.class);
                                        }
                                    })
                                    .setNegativeButton(R.string.label_input_add_device_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                            alertDialog.setCancelable(true);
                        }
                    }

                } else {
                    // A non-zero code shows the server's own message.
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Only a 401 is acted on, through relogin. Other errors and failures pass
                // silently, since no indicator is open.
                if (response.code() == 401) {
                    relogin();
                }

            }
        });
    }

    /**
     * Sends the app's current position for the new deviceId, then shows the same Wi-Fi setup
     * dialog as addDeviceNew. guid and wifiType are passed in only for that dialog.
     */
    private void updateLngLat(final String guid, int deviceId, int wifiType) {
        paramsObjectMap.clear();
        paramsObjectMap.put("deviceId", deviceId);
        // The stored coordinates go in as latitude then longitude, and the result is read the same
        // way: index 0 is latitude, index 1 is longitude. The converted pair is sent under the
        // google keys.
        double[] doubles = LngLonUtil.bd09_To_gps84(ApplicationEx.lat, ApplicationEx.lng);
        double latTemp = doubles[0];
        double lngTemp = doubles[1];
        paramsObjectMap.put("googleLongitude", lngTemp);
        paramsObjectMap.put("googleLatitude", latTemp);
        // The unconverted ApplicationEx values are sent alongside, under the gaode keys.
        paramsObjectMap.put("gaodeLongitude", ApplicationEx.lng);
        paramsObjectMap.put("gaodeLatitude", ApplicationEx.lat);

        APIAction.modifyDevice(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String responseString) {
                BaseResponse result = JsonUtils.fromJson(responseString, BaseResponse.class);
                // The server message is toasted for any code. Only code 0 continues to the setup
                // dialog; otherwise nothing more is shown.
                Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                if (result.getCode() == 0) {
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                            .setTitle(R.string.label_input_add_device_success)
                            .setMessage(R.string.label_input_add_device_success_tips)
                            .setPositiveButton(R.string.label_input_add_device_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    PreferenceUtils.setPrefBoolean(AddDeviceActivity.this, "addDevice", true);
                                    if (!from.equals("new")) {
                                        flag = true;
                                    }
                                    // Same wifiType table as addDeviceNew, including case 4 with
                                    // the GUID.
                                    switch (wifiType) {
                                        case 1:
                                            IntentUtil.startActivity(mContext, SmartLinkConfigActivity.class);
                                            break;
                                        case 2:
                                            IntentUtil.startActivity(mContext, EasyLinkConfigActivity.class);
                                            break;
                                        case 3:
                                            IntentUtil.startActivity(mContext, EsptouchConfigActivity.class);
                                            break;
                                        case 4:
                                            Map<String, Object> variables = new HashMap<String, Object>();
                                            variables.put("guid", guid);
                                            IntentUtil.startActivity(mContext, SmartLinkConfigActivityNew.class, variables);
                                            break;
                                        default:
                                            IntentUtil.startActivity(mContext, WiFiConfigActivity.class);
                                            break;
                                    }
                                }
                            })
                            .setNegativeButton(R.string.label_input_add_device_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (from.equals("new")) {
                                        PreferenceUtils.setPrefBoolean(AddDeviceActivity.this, "addDevice", true);
                                        finish();
                                    } else {
                                        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                                .setTitle(R.string.logger_tip)
                                                .setMessage(R.string.add_device_new)
                                                .setPositiveButton(R.string.label_input_add_device_sure, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        IntentUtil.startActivityAndFinish(mContext, MainActivity.class);
                                                    }
                                                })
                                                .setNegativeButton(R.string.label_input_add_device_cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                        alertDialog.setCancelable(true);
                                    }
                                }
                            })
                            .show();
                    // setCancelable(false) after show means only the two buttons close this
                    // dialog.
                    alertDialog.setCancelable(false);

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Loads the TIME_ZONE dictionary and preselects the entry whose code equals the device's
     * time-zone ID. It runs from onCreate, and until it answers, the label stays empty and
     * checkAndAdd rejects the form.
     */
    public void queryDictByType() {
        // paramsMap is cleared because addDeviceOld also fills it.
        paramsMap.clear();
        paramsMap.put("dataType", "TIME_ZONE");
        APIAction.queryTimezoneList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String responseString) {
                BaseResponse result = JsonUtils.fromJson(responseString, BaseResponse.class);
                if (result.getCode() == 0) {
                    DictListResponse dictListResponse = JsonUtils.fromJson(responseString, DictListResponse.class);
                    // Both lists are cleared and refilled together so their indices stay aligned
                    // and a repeated call does not duplicate entries.
                    timeZoneList.clear();
                    dataBeanList.clear();
                    dataBeanList.addAll(dictListResponse.getData());
                    for (DictListResponse.DataBean dataBean : dataBeanList) {
                        timeZoneList.add(dataBean.getLabel());
                    }

                    // Fallback index 0: if entry 3 has code "Europe/Berlin" and the device is in
                    // that zone, compareNum becomes 3 and label 3 is shown. With no matching code,
                    // the first label is shown.
                    int compareNum = 0;
                    String timezone = TimeZone.getDefault().getID();
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        if (dataBeanList.get(i).getDataCode().equals(timezone)) {
                            compareNum = i;
                            break;
                        }
                    }
                    tv_device_timezone.setText(timeZoneList.get(compareNum));
                } else {
                    // On a non-zero code the server message is shown and both lists keep their
                    // earlier contents, which are empty on the first call.
                    Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Only a 401 is acted on, through relogin. Other errors leave the label empty.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }
}
