/*
 * Builds and sends this app's HTTP calls to one monitoring server. Each static method joins a
 * fixed host, an action path from the ACTION_ constants and a "method=" name from the METHOD_
 * constants, then hands that URL, a parameter map and a BaseCallback<String> to OkHttpHelper's get
 * or post. The login, registration, password-reset, code, logout and advert calls attach no
 * session. The other calls read the stored session from the private "APP_DATA_KEY" preferences
 * under the key JSESSIONID; most put it into the caller's map as "token", and three send it as a
 * JSESSIONID header. The class holds only constants, and the methods return nothing, so any
 * response reaches the caller through the callback.
 */
package com.torritro.f.ch.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class APIActionOld {

    private static final String TAG = "APIActionOld";

    /**
     * sessName
     */
    public static final String sessName = "JSESSIONID";

    //======================================================

    /**
     * user/
     */
    public static final String ACTION_USER_URL = "/apiUserAction.do?";
    /**
     * Method names for user calls. They are appended after "method=" to ACTION_USER_URL or, for
     * registration, code sending, login, logout, session check and the new-platform switch, to
     * ACTION_USER_LOGIN_URL, so the same name means different things on different action paths.
     */
    public static final String METHOD_USER_GET = "get";
    public static final String METHOD_USER_SENDCODE = "sendCode";
    public static final String METHOD_USER_REGISTER_NEW = "registerNew";
    public static final String METHOD_USER_FIND_PASSWORD = "newPassword";
    public static final String METHOD_USER_UPDATE_PASSWORD = "updatePasswword";
    public static final String METHOD_USER_LOGIN = "login";
    public static final String METHOD_USER_CHECK_SESSION = "checkSession";
    public static final String METHOD_USER_LOGOUT = "logout";
    /**
     * Used only by toNewPlat, which sends the session as a JSESSIONID header instead of a token
     * parameter.
     */
    public static final String METHOD_USER_TO_NEW_PLATFORM_LOGIN = "toNewPlat";
    public static final String METHOD_USER_SET_TEMP_UNIT = "setTempUnit";
    /**
     * Despite the constant's name, the server method sent is "updateUser"; setTimezone uses it on
     * ACTION_USER_URL.
     */
    public static final String METHOD_USER_SET_TIMEZONE = "updateUser";
    public static final String METHOD_USER_GET_WALLET = "getMyWallet";
    public static final String METHOD_USER_ADD_USER = "addUser";
    public static final String METHOD_USER_DELETE_USER = "deleteUser";
    /**
     * Used by assignDevice, which posts to ACTION_USER_URL with the session token.
     */
    public static final String METHOD_USER_ASSIGN_DEVICE = "distributionDevice";
    public static final String METHOD_USER_GET_ALL_SUBUSERS = "getAllSubusers";


    /**
     * Sent by addRecordData against ACTION_DEVICE_DATA_URL, with the device hard id and token
     * joined into the query string rather than passed in a map.
     */
    public static final String METHOD_DEVICE_ADD_RECORDER_DATA = "addRecorderData";
    /**
     * Sent by getMoreYearDiscount on ACTION_SERVICE_URL; that method builds its own parameter map
     * holding only the token.
     */
    public static final String METHOD_SERVICE_MORE_YEAR_DISCOUNT = "getMoreYearDiscount";
    /**
     * Used by getAdvertiseInfo on ACTION_GET_ADV_LIST; that call carries no token.
     */
    public static final String METHOD_GET_ADV = "getAdvertiseInfo";
    /**
     * Sent by getTrackList on ACTION_DEVICE_DATA_URL.
     */
    public static final String METHOD_DEVICE_GET_TRACK_DATA = "getList4Track";

    /**
     * Sent by rechargeENPaypal on ACTION_RECHARGE_EN_URL, the same action path as
     * METHOD_RECHARGE_EN.
     */
    public static final String METHOD_RECHARGE_EN_PAYPAL = "createPaypalOrder";

    public static final String METHOD_ABOUT_GET_APP_VERSION = "getAppVersion";

    /**
     * The two prize address methods go to ACTION_DEVICE_PRIZE_ADDRESS_URL by post; the lottery
     * list and count methods go to ACTION_DEVICE_PRIZE_RECORD_URL; getLottery and getPrizeStatus
     * go to ACTION_DEVICE_PRIZE_URL.
     */
    public static final String METHOD_POST_ADD_PRIZE_ADDRESS = "addPrizeAddress";
    public static final String METHOD_POST_UPDATE_PRIZE_ADDRESS = "updatePrizeAddress";
    public static final String METHOD_GET_MY_LOTTERY_LIST = "getMyLotteryList";
    public static final String METHOD_GET_LOTTERY_COUNT_LIST = "getUserLotteryCount";
    public static final String METHOD_GET_TOP_LOTTERY_LIST = "getTopLotteryList";
    public static final String METHOD_GET_LOTTERY = "getLottery";
    public static final String METHOD_GET_PRIZE_STATUS = "getPrizeStatus";
    public static final String METHOD_GET_PRIZE_ADDRESS = "getPrizeAddress";


    /**
     * Every action path ends with "?", so the "method=" text appended by callers becomes the first
     * query parameter; for example ACTION_ABOUT_URL plus "method=getAppVersion" gives
     * "/apiAboutAction.do?method=getAppVersion".
     */
    public static final String ACTION_ABOUT_URL = "/apiAboutAction.do?";
    public static final String ACTION_GET_ADV_LIST = "/apiAdvertiseAction.do?";
    public static final String ACTION_ALARM_URL = "/apiAlarmAction.do?";
    public static final String ACTION_GET_ALARM_TYPE_LIST = "/apiAlarmClassifyAction.do?";
    public static final String ACTION_ALARM_PUSH_CONFIG_URL = "/apiAlarmPushConfigAction.do?";
    public static final String ACTION_DEVICE_CONFIG_URL = "/apiDeviceCfgAction.do?";
    public static final String ACTION_DEVICE_DATA_URL = "/apiDeviceDataAction.do?";
    public static final String ACTION_DEVICE_URL = "/apiDeviceAction.do?";
    public static final String ACTION_HISTORY_ORDER_URL = "/apiPayOrderHistoryAction.do?";
    public static final String ACTION_RECHARGE_EN_URL = "/apiAbroadPayOrderAction.do?";
    public static final String ACTION_RECHARGE_CH_URL = "/apiWechatPayOrderAction.do?";
    public static final String ACTION_SERVICE_URL = "/apiDeviceServiceFeeAction.do?";
    public static final String ACTION_INFORMATION_URL = "/apiInformationAction.do?";
    public static final String ACTION_DEVICE_PARAM_URL = "/apiDeviceParamAction.do?";
    public static final String ACTION_DEVICE_PRIZE_ADDRESS_URL = "/apiDevicePrizeAddressAction.do?";
    public static final String ACTION_DEVICE_PRIZE_RECORD_URL = "/apiDevicePrizeRecordAction.do?";
    public static final String ACTION_DEVICE_PRIZE_URL = "/apiDevicePrizeAction.do?";
    public static final String ACTION_PROJECT_URL = "/apiProjectAction.do?";
    public static final String ACTION_INVOICE_URL = "/apiInvoiceAction.do?";

    public static final String ACTION_SMS_URL = "/apiSmsAction.do?";

    /**
     * Action path for calls made before or around login; the registration, code, login, logout,
     * session check and new-platform methods target it.
     */
    public static final String ACTION_USER_LOGIN_URL = "/apiLoginAction.do?";


    /**
     * Device params
     */

    public static final String METHOD_DEVICE_GET = "get";
    /**
     * Device method names, appended to ACTION_DEVICE_URL by the device methods below; "get" is
     * shared in value with METHOD_USER_GET, and only the action path separates them.
     */
    public static final String METHOD_DEVICE_ADD = "add";
    public static final String METHOD_DEVICE_CHECK_REGION = "checkRegion";
    public static final String METHOD_DEVICE_UPDATE = "update";
    public static final String METHOD_DEVICE_DELETE = "delete";
    /**
     * The value "getList" is reused by getDeviceList, getDeviceDataList and getAlarmList, each on
     * a different action path.
     */
    public static final String METHOD_DEVICE_GETLIST = "getList";
    public static final String METHOD_DEVICE_SET_PARAM = "setParam";
    public static final String METHOD_DEVICE_SET_TIMEZONE = "saveTimeZone";
    public static final String METHOD_DEVICE_GET_GUID = "getGuidByHardid";
    public static final String METHOD_DEVICE_GET_CHART_DATA = "getListForChart";
    public static final String METHOD_DEVICE_ADD_RECORDER = "addRecorder";

    /**
     * Request DeviceParam List
     */
    public static final String METHOD_DEVICE_PARAM_GETLIST = "getList";

    /**
     * Sent by getDeviceParamListByType, which only requires a "deviceType" key.
     */
    public static final String METHOD_DEVICE_PARAM_BY_TYPE = "getDeviceTypeParamList";

    /**
     * The three cold storage names are sent by getColdStorageDetail, getEnColdStorageDetail and
     * getEnTHColdStorageDetail; all three need deviceGuid, deviceSubuid and deviceType.
     */
    public static final String METHOD_DEVICE_COLDSTORAGE_PARAM = "getColdStorageParam";

    public static final String METHOD_DEVICE_COLDSTORAGE_PARAM_EN = "getENColdStorageParam";

    /**
     * Unlike its two siblings, the call using this name sends the session as a JSESSIONID header
     * and adds no token parameter.
     */
    public static final String METHOD_DEVICE_COLDSTORAGE_TH_PARAM_EN = "getENTHColdStorageParam";

    /**
     * Sent by getGroupParam on ACTION_DEVICE_PARAM_URL.
     */
    public static final String METHOD_DEVICE_GROUP_PARAM = "getDeviceTypeGroupParamList";

    /**
     * Alarm
     */
    public static final String METHOD_DEAL_ALARM = "dealAlarm";

    /**
     * push config
     */

    public static final String METHOD_PUSH_CONFIG_GET = "getPushConfigInfo";
    /**
     * Sent by setPushConfig, the only push config call made with post.
     */
    public static final String METHOD_PUSH_CONFIG_SAVE = "save";


    /**
     * Information
     */

    public static final String METHOD_INFORMATION_GET_INFO = "getInfo";


    /**
     * Device service fee
     */

    public static final String METHOD_SERVICE_GETFEELIST = "getServiceFeeList";

    /**
     * Sent by getServiceFeeListNew on ACTION_SERVICE_URL, the same path as
     * METHOD_SERVICE_GETFEELIST.
     */
    public static final String METHOD_SERVICE_GETFEELIST_NEW = "getServiceFeeListNew";


    /**
     * order history
     */
    public static final String METHOD_GET_ORDER_LIST = "getPayOrderList";


    /**
     *Recharge
     */
    public static final String METHOD_RECHARGE_EN = "createOrder";
    /**
     * Both Chinese recharge names are sent with get to ACTION_RECHARGE_CH_URL by
     * rechargeSystemService and rechargeCHMore.
     */
    public static final String METHOD_RECHARGE_CH_SYSTEM_SERVICE = "createSystemServiceOrder";
    public static final String METHOD_RECHARGE_CH_MORE = "createMoreOrder";


    /**
     * project
     */

    public static final String METHOD_PROJECT_GETLIST = "getList";


    /**
     * invoice
     */
    public static final String METHOD_APPLY_INVOICE = "applyInvoice";
    /**
     * Sent by getThreeInvoice on ACTION_INVOICE_URL, next to METHOD_APPLY_INVOICE used by
     * addInvoice.
     */
    public static final String METHOD_GET_THREE_INVOICE = "getThreeInvoice";


    /**
     * userActionRegister
     */

    public static void userActionRegister(OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // All three keys must be present; if params is null or any key is missing, no request is
        // made and the callback is never called, so the caller gets no response at all.
        if (params != null && params.containsKey("username") && params.containsKey("authcode")
                && params.containsKey("password")) {
            // Posts over https with the three-argument post, which takes no header map; no session
            // is read because a new user has none yet.
            okHttpHelper.post("https://www.monitor-platform.example" + ACTION_USER_LOGIN_URL + "method=" + METHOD_USER_REGISTER_NEW,
                    params, callback);
        }
    }


    /**
     * userActionSendCode
     */

    public static void userActionSendCode(OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Only "username" is required; with it missing, nothing is sent and the callback stays
        // silent.
        if (params != null && params.containsKey("username")) {
            // Uses get on the login action, with the username passed through the map for the
            // helper to send.
            okHttpHelper.get("http://www.monitor-platform.example" + ACTION_USER_LOGIN_URL + "method=" + METHOD_USER_SENDCODE,
                    params, callback);
        }
    }


    /**
     * userActionFindPassword
     */

    public static void userActionFindPassword(OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Requires username, authcode and newpassword; without any one of them the method returns
        // without sending.
        if (params != null && params.containsKey("username") && params.containsKey("authcode")
                && params.containsKey("newpassword")) {
            // Unlike registration and login, this posts to ACTION_USER_URL rather than
            // ACTION_USER_LOGIN_URL, over https and with no session attached.
            okHttpHelper.post("https://www.monitor-platform.example" + ACTION_USER_URL + "method=" + METHOD_USER_FIND_PASSWORD,
                    params, callback);
        }
    }


    /**
     * userActionLogin
     */

    public static void userActionLogin(OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Login needs both username and password keys; otherwise the call is skipped and the
        // callback never runs.
        if (params != null && params.containsKey("username") && params.containsKey("password")) {
            // Posts over https without a token; any session the server sets is not stored by this
            // method.
            okHttpHelper.post("https://www.monitor-platform.example" + ACTION_USER_LOGIN_URL + "method=" + METHOD_USER_LOGIN,
                    params, callback);
        }
    }


    /**
     * userActionLogOut
     */
    public static void userActionLogOut(OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Requires "username"; logout sends no token, so the server can identify the user only
        // from the map's contents.
        if (params != null && params.containsKey("username")) {
            // Uses get on the login action with the three-argument overload, so no header map is
            // passed.
            okHttpHelper.get("http://www.monitor-platform.example" + ACTION_USER_LOGIN_URL + "method=" + METHOD_USER_LOGOUT,
                    params, callback);
        }
    }


    /**
     * userActionGet
     */

    public static void userActionGet(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Sends only when params is non-null and holds "username"; the token is added after this
        // check, so the check itself never sees it.
        if (params != null && params.containsKey("username")) {
            // Every session-carrying method opens this same private preferences file, so whatever
            // stores the session there must use the name "APP_DATA_KEY" and the key in sessName.
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            // Returns the empty string when no session has been stored, and that empty value is
            // still sent as the token.
            String session = preferences.getString(sessName, "");
            // Writes into the caller's own map, replacing any "token" it already held; the
            // caller's map keeps the token after the call.
            params.put("token", session);
            // The empty HashMap fills the header argument of the four-argument get, so no extra
            // headers go with the request.
            okHttpHelper.get("http://www.monitor-platform.example" + ACTION_USER_URL + "method=" + METHOD_USER_GET,
                    params, new HashMap<String, String>(), callback);
        }
    }


    /**
     * userActionUpdatePassword
     */

    public static void userActionUpdatePassword(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Requires the current password and the new one as well as the username; without them
        // nothing is posted.
        if (params != null && params.containsKey("username") && params.containsKey("password") && params
                .containsKey("newpassword")) {
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = preferences.getString(sessName, "");
            params.put("token", session);
            // Posts over https to ACTION_USER_URL with the session token added to the caller's
            // map.
            okHttpHelper.post("https://www.monitor-platform.example" + ACTION_USER_URL + "method=" +
                    METHOD_USER_UPDATE_PASSWORD, params, new HashMap<String, String>(), callback);
        }
    }


    /**
     * submitChanel
     */

    public static void submitChanel(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Only "username" is checked; the request posts "checkSession" on the login action
        // together with the stored token.
        if (params != null && params.containsKey("username")) {
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = preferences.getString(sessName, "");
            params.put("token", session);
            okHttpHelper.post("http://www.monitor-platform.example" + ACTION_USER_LOGIN_URL + "method=" + METHOD_USER_CHECK_SESSION,
                    params, new HashMap<String, String>(), callback);
        }
    }


    /**
     * toNewPlat
     */

    public static void toNewPlat(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // No null or key check here; params is passed straight to the helper, and the session goes
        // into a header instead of the map.
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = sharedPreferences.getString("JSESSIONID", "");
        Map<String, String> headers = new HashMap<String, String>();
        // The header name is the same text as sessName, so the session is sent under JSESSIONID in
        // the header while params stays untouched.
        headers.put("JSESSIONID", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_USER_LOGIN_URL +
                "method=" + METHOD_USER_TO_NEW_PLATFORM_LOGIN, params, headers, callback);
    }


    /**
     * setTempUnit
     */

    public static void setTempUnit(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // The map must contain the key "user.temperatureUnit"; when it does, the token is added
        // and the request is sent with get.
        if (params != null && params.containsKey("user.temperatureUnit")) {
            SharedPreferences sp = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = sp.getString(sessName, "");
            params.put("token", session);
            okHttpHelper.get("http://www.monitor-platform.example" + ACTION_USER_URL + "method=" +
                    METHOD_USER_SET_TEMP_UNIT, params, new HashMap<String, String>(), callback);
        }
    }


    /**
     * setTimezone
     */

    public static void setTimezone(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Requires "timezonecity"; the request posts the server method "updateUser" on
        // ACTION_USER_URL.
        if (params != null && params.containsKey("timezonecity")) {
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = preferences.getString(sessName, "");
            params.put("token", session);
            okHttpHelper.post("http://www.monitor-platform.example" + ACTION_USER_URL + "method=" +
                    METHOD_USER_SET_TIMEZONE, params, new HashMap<String, String>(), callback);
        }
    }


    /**
     * getDeviceList
     */

    public static void getDeviceList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // There is no null check before put, so params must be non-null here; a null map throws
        // NullPointerException before any request is made.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        // Sends "getList" on ACTION_DEVICE_URL; getDeviceDataList and getAlarmList send the same
        // method name to other action paths.
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_URL + "method=" +
                METHOD_DEVICE_GETLIST, params, new HashMap<String, String>(), callback);
    }


    /**
     * getDevice
     */

    public static void getDevice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Same flow as getDeviceList but with METHOD_DEVICE_GET; params must be non-null because
        // put is called unguarded.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_URL + "method=" +
                METHOD_DEVICE_GET, params, new HashMap<String, String>(), callback);
    }


    /**
     * getDeviceParamList
     */

    public static void getDeviceParamList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // The device is named by the trio deviceGuid, deviceSubuid and deviceType; if any is
        // absent, nothing is sent.
        if (params != null && params.containsKey("deviceGuid") && params.containsKey("deviceSubuid") && params
                .containsKey("deviceType")) {
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = preferences.getString(sessName, "");
            params.put("token", session);
            // Sends "getList" on ACTION_DEVICE_PARAM_URL, which getAlarmTypeList also uses on its
            // own path.
            okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_PARAM_URL +
                    "method=" + METHOD_DEVICE_PARAM_GETLIST, params, new HashMap<String, String>(), callback);
        }
    }


    /**
     * getColdStorageDetail
     */

    public static void getColdStorageDetail(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Same three-key check as getDeviceParamList; only the method name sent differs.
        if (params != null && params.containsKey("deviceGuid") && params.containsKey("deviceSubuid") && params
                .containsKey("deviceType")) {
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = preferences.getString(sessName, "");
            params.put("token", session);
            okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_PARAM_URL + "method=" +
                    METHOD_DEVICE_COLDSTORAGE_PARAM, params, new HashMap<String, String>(), callback);
        }
    }


    /**
     * getEnColdStorageDetail
     */

    public static void getEnColdStorageDetail(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Same guard as getColdStorageDetail; the request differs only in sending
        // METHOD_DEVICE_COLDSTORAGE_PARAM_EN.
        if (params != null && params.containsKey("deviceGuid") && params.containsKey("deviceSubuid") && params
                .containsKey("deviceType")) {
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = preferences.getString(sessName, "");
            params.put("token", session);
            okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_PARAM_URL + "method=" +
                    METHOD_DEVICE_COLDSTORAGE_PARAM_EN, params, new HashMap<String, String>(), callback);
        }
    }


    /**
     * getEnTHColdStorageDetail
     */

    public static void getEnTHColdStorageDetail(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Guarded like the other cold storage calls, but the session handling below differs.
        if (params != null && params.containsKey("deviceGuid") && params.containsKey("deviceSubuid") && params
                .containsKey("deviceType")) {
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = preferences.getString(sessName, "");
            // The session travels in a JSESSIONID header here, and params gets no "token" entry,
            // so the caller's map is left unchanged.
            Map<String, String> header = new HashMap<>();
            header.put("JSESSIONID", session);
            okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_PARAM_URL +
                    "method=" + METHOD_DEVICE_COLDSTORAGE_TH_PARAM_EN, params, header, callback);
        }
    }


    /**
     * getDeviceParamListByType
     */

    public static void getDeviceParamListByType(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Only "deviceType" is required, since this lists parameters for a whole type rather than
        // one device.
        if (params != null && params.containsKey("deviceType")) {
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = preferences.getString(sessName, "");
            params.put("token", session);
            okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_PARAM_URL +
                    "method=" + METHOD_DEVICE_PARAM_BY_TYPE, params, new HashMap<String, String>(), callback);
        }
    }


    /**
     * getGroupParam
     */

    public static void getGroupParam(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Same single-key guard as getDeviceParamListByType; sends the group parameter method
        // instead.
        if (params != null && params.containsKey("deviceType")) {
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = preferences.getString(sessName, "");
            params.put("token", session);
            okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_PARAM_URL + "method=" +
                    METHOD_DEVICE_GROUP_PARAM, params, new HashMap<String, String>(), callback);
        }
    }


    /**
     * setDeviceParam
     */

    public static void setDeviceParam(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Requires the device trio and sends with get to ACTION_DEVICE_CONFIG_URL, the only call
        // in this class that uses that path.
        if (params != null && params.containsKey("deviceGuid") && params.containsKey("deviceSubuid") && params
                .containsKey("deviceType")) {
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = preferences.getString(sessName, "");
            params.put("token", session);
            okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_CONFIG_URL + "method=" + METHOD_DEVICE_SET_PARAM,
                    params, new HashMap<String, String>(), callback);
        }
    }


    /**
     * setDeviceTimezone
     */

    public static void setDeviceTimezone(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Has no guard, so params is passed as given; the session is sent as a JSESSIONID header
        // rather than as a token.
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = sharedPreferences.getString("JSESSIONID", "");
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("JSESSIONID", session);
        // Posts "saveTimeZone" on ACTION_DEVICE_URL with the header map built just above.
        okHttpHelper.post("http://www.monitor-platform.example" + ACTION_DEVICE_URL + "method=" + METHOD_DEVICE_SET_TIMEZONE,
                params, headers, callback);
    }


    /**
     * addDevice
     */

    public static void addDevice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // A new device needs "device.guid" and "device.name"; with either missing, nothing is
        // posted.
        if (params != null && params.containsKey("device.guid") && params.containsKey("device.name")) {
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = preferences.getString(sessName, "");
            params.put("token", session);
            okHttpHelper.post("http://www.monitor-platform.example" + ACTION_DEVICE_URL + "method=" +
                    METHOD_DEVICE_ADD, params, new HashMap<String, String>(),
                    callback);
        }
    }


    /**
     * checkDevice
     */

    public static void checkDevice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // No guard; params must be non-null, because the token is put into it before sending
        // "checkRegion".
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_URL + "method=" +
                METHOD_DEVICE_CHECK_REGION, params, new HashMap<String, String>(),
                callback);
    }


    /**
     * updateDevice
     */

    public static void updateDevice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Updating needs "device.id" and "device.name"; the request is sent with get, not post.
        if (params != null && params.containsKey("device.id") && params.containsKey("device.name")) {
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = preferences.getString(sessName, "");
            params.put("token", session);
            okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_URL + "method=" +
                    METHOD_DEVICE_UPDATE, params, new HashMap<String, String>(), callback);
        }
    }


    /**
     * deleteDevice
     */

    public static void deleteDevice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Only "device.id" is needed; the request is sent with get and the token added.
        if (params != null && params.containsKey("device.id")) {
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = preferences.getString(sessName, "");
            params.put("token", session);
            okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_URL + "method=" + METHOD_DEVICE_DELETE,
                    params, new HashMap<String, String>(), callback);
        }
    }


    /**
     * getGuidByHardId
     */

    public static void getGuidByHardId(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Needs both "hardid" and "type"; the request posts "getGuidByHardid" on
        // ACTION_DEVICE_URL.
        if (params != null && params.containsKey("hardid") && params.containsKey("type")) {
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = preferences.getString(sessName, "");
            params.put("token", session);
            okHttpHelper.post("http://www.monitor-platform.example" + ACTION_DEVICE_URL + "method=" + METHOD_DEVICE_GET_GUID,
                    params, new HashMap<String, String>(), callback);
        }
    }


    /**
     * getChartDataList
     */

    public static void getChartDataList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // No guard; params must be non-null, and the request goes to ACTION_DEVICE_DATA_URL.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_DATA_URL + "method=" +
                METHOD_DEVICE_GET_CHART_DATA, params, new HashMap<String, String>(), callback);

    }


    /**
     * getDeviceDataList
     */

    public static void getDeviceDataList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Sends "getList" to ACTION_DEVICE_DATA_URL, so it shares a method name with getDeviceList
        // but reaches a different action.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_DATA_URL + "method=" +
                METHOD_DEVICE_GETLIST, params, new HashMap<String, String>(), callback);
    }


    /**
     * addRecordDevice
     */

    public static void addRecordDevice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Only "device.name" is checked; the request then posts "addRecorder" on
        // ACTION_DEVICE_URL.
        if (params != null && params.containsKey("device.name")) {
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String session = preferences.getString(sessName, "");
            params.put("token", session);
            okHttpHelper.post("http://www.monitor-platform.example" + ACTION_DEVICE_URL + "method=" +
                    METHOD_DEVICE_ADD_RECORDER, params, new HashMap<String, String>(), callback);
        }
    }


    /**
     * addRecordData
     */

    public static void addRecordData(Context context, OkHttpHelper okHttpHelper, String hardId, File file,
            BaseCallback<String> callback) {
        Map<String, String> reqparams = new HashMap<String, String>();
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        // The session read here is placed into the URL below rather than into a map passed to the
        // helper.
        String session = preferences.getString(sessName, "");
        reqparams.put("token", session);
        // An empty map passed as the form fields, so the device id and token reach the server only
        // through the query string.
        Map<String, String> formparams = new HashMap<String, String>();
        // Uses the file-taking post overload with the part name "records"; for hardId "A1" the
        // query ends "&device.hardid=A1&token=" followed by the session, and hardId is joined in
        // as given.
        okHttpHelper.post("http://www.monitor-platform.example" + ACTION_DEVICE_DATA_URL + "method=" +
                METHOD_DEVICE_ADD_RECORDER_DATA + "&device.hardid=" + hardId + "&token=" + session, "records", file, formparams, callback);

    }


    /**
     * getAlarmList
     */

    public static void getAlarmList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // No guard; the token is added and "getList" is sent on ACTION_ALARM_URL.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_ALARM_URL + "method=" + METHOD_DEVICE_GETLIST, params,
                new HashMap<String, String>(), callback);
    }


    /**
     * dealAlarm
     */

    public static void dealAlarm(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Posts "dealAlarm" on ACTION_ALARM_URL; params must be non-null since put is unguarded.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.post("http://www.monitor-platform.example" + ACTION_ALARM_URL + "method=" + METHOD_DEAL_ALARM, params,
                new HashMap<String, String>(), callback);
    }


    /**
     * getAlarmTypeList
     */

    public static void getAlarmTypeList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Sends "getList" on ACTION_GET_ALARM_TYPE_LIST through the METHOD_DEVICE_PARAM_GETLIST
        // constant, which has the same value as METHOD_DEVICE_GETLIST.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_GET_ALARM_TYPE_LIST + "method=" +
                METHOD_DEVICE_PARAM_GETLIST, params, new HashMap<String, String>(), callback);
    }



    /**
     * getPushConfig
     */

    public static void getPushConfig(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Reads the push configuration with get; the caller's map gains the token.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_ALARM_PUSH_CONFIG_URL +
                "method=" + METHOD_PUSH_CONFIG_GET, params, new HashMap<String, String>(), callback);
    }


    /**
     * setPushConfig
     */

    public static void setPushConfig(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Saves the push configuration with post, sending "save" on ACTION_ALARM_PUSH_CONFIG_URL.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.post("http://www.monitor-platform.example" + ACTION_ALARM_PUSH_CONFIG_URL + "method=" + METHOD_PUSH_CONFIG_SAVE,
                params, new HashMap<String, String>(), callback);
    }


    /**
     * getAppVersion
     */

    public static void getAppVersion(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // The version check also carries the token, so it is sent with the empty string when no
        // session is stored.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_ABOUT_URL + "method=" +
                METHOD_ABOUT_GET_APP_VERSION, params, new HashMap<String, String>(), callback);
    }


    /**
     * getInformation
     */

    public static void getInformation(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Sends "getInfo" on ACTION_INFORMATION_URL; params must be non-null.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_INFORMATION_URL + "method=" +
                METHOD_INFORMATION_GET_INFO, params, new HashMap<String, String>(), callback);
    }


    /**
     * getServiceFeeList
     */

    public static void getServiceFeeList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Sends "getServiceFeeList" with get; getServiceFeeListNew differs only in the method
        // name.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_SERVICE_URL + "method=" +
                METHOD_SERVICE_GETFEELIST, params, new HashMap<String, String>(), callback);
    }


    /**
     * getServiceFeeListNew
     */

    public static void getServiceFeeListNew(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Same action path as getServiceFeeList, sending "getServiceFeeListNew".
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_SERVICE_URL + "method=" +
                METHOD_SERVICE_GETFEELIST_NEW, params, new HashMap<String, String>(), callback);
    }


    /**
     * getHistoryOrder
     */

    public static void getHistoryOrder(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Sends "getPayOrderList" on ACTION_HISTORY_ORDER_URL with the token.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_HISTORY_ORDER_URL + "method=" +
                METHOD_GET_ORDER_LIST, params, new HashMap<String, String>(), callback);
    }


    /**
     * rechargeEN
     */

    public static void rechargeEN(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Creates the order with get, sending "createOrder" on ACTION_RECHARGE_EN_URL.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_RECHARGE_EN_URL + "method=" +
                METHOD_RECHARGE_EN, params, new HashMap<String, String>(), callback);

    }


    /**
     * rechargeCHSystemService
     */

    public static void rechargeSystemService(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Sends "createSystemServiceOrder" on ACTION_RECHARGE_CH_URL with get.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_RECHARGE_CH_URL + "method=" +
                METHOD_RECHARGE_CH_SYSTEM_SERVICE, params, new HashMap<String, String>(), callback);
    }


    /**
     * rechargeCHMore
     */

    public static void rechargeCHMore(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Same action path as rechargeSystemService, sending "createMoreOrder".
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_RECHARGE_CH_URL + "method=" +
                METHOD_RECHARGE_CH_MORE, params, new HashMap<String, String>(), callback);
    }


    /**
     * getProjectList
     */
    public static void getProjectList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Sends "getList" on ACTION_PROJECT_URL; only the path separates it from the other
        // "getList" calls.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_PROJECT_URL + "method=" +
                METHOD_PROJECT_GETLIST, params, new HashMap<String, String>(), callback);
    }


    /**
     * applyInvoice
     */
    public static void addInvoice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Despite the method's name, this sends "applyInvoice" with get on ACTION_INVOICE_URL.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_INVOICE_URL + "method=" +
                METHOD_APPLY_INVOICE, params, new HashMap<String, String>(), callback);
    }


    /**
     * getThreeInvoice
     */
    public static void getThreeInvoice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Sends "getThreeInvoice" on ACTION_INVOICE_URL with the token added.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_INVOICE_URL + "method=" +
                METHOD_GET_THREE_INVOICE, params, new HashMap<String, String>(), callback);
    }

    /**
     * getAdvertiseInfo
     */
    public static void getAdvertiseInfo(OkHttpHelper helper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Takes no Context, so no session is read; the caller's map is posted as given with the
        // three-argument post.
        helper.post("http://www.monitor-platform.example" + ACTION_GET_ADV_LIST + "method=" + METHOD_GET_ADV,
                params, callback);
    }


    /**
     * getAllSubusers
     */
    public static void getAllSubusers(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Lists sub-users with get on ACTION_USER_URL after adding the token.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_USER_URL + "method=" + METHOD_USER_GET_ALL_SUBUSERS, params,
                new HashMap<String, String>(), callback);
    }


    /**
     * addUser
     */
    public static void addUser(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Posts "addUser" on ACTION_USER_URL; params must be non-null because the token is put in
        // first.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.post("http://www.monitor-platform.example" + ACTION_USER_URL + "method=" + METHOD_USER_ADD_USER, params,
                new HashMap<String, String>(), callback);
    }


    /**
     * deleteUser
     */
    public static void deleteUser(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Posts "deleteUser" on ACTION_USER_URL with the token.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.post("http://www.monitor-platform.example" + ACTION_USER_URL + "method=" + METHOD_USER_DELETE_USER, params,
                new HashMap<String, String>(), callback);
    }


    /**
     * getMyWallet
     */
    public static void getMyWallet(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // The wallet is read with post rather than get, on ACTION_USER_URL.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.post("http://www.monitor-platform.example" + ACTION_USER_URL + "method=" + METHOD_USER_GET_WALLET, params,
                new HashMap<String, String>(), callback);
    }


    /**
     * assignDevice
     */
    public static void assignDevice(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Posts "distributionDevice" on ACTION_USER_URL; the caller supplies the device and user
        // fields in params.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.post("http://www.monitor-platform.example" + ACTION_USER_URL + "method=" + METHOD_USER_ASSIGN_DEVICE, params,
                new HashMap<String, String>(), callback);
    }


    /**
     * getMoreYearDiscount
     */
    public static void getMoreYearDiscount(Context context, OkHttpHelper okHttpHelper,
            BaseCallback<String> callback) {
        // The method creates its own map, so the request carries only the token and callers cannot
        // add parameters.
        Map<String, String> params = new HashMap<String, String>();
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_SERVICE_URL + "method=" +
                METHOD_SERVICE_MORE_YEAR_DISCOUNT, params, new HashMap<String, String>(), callback);
    }


    /**
     * rechargeENPaypal
     */
    public static void rechargeENPaypal(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Sends "createPaypalOrder" with get on ACTION_RECHARGE_EN_URL.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_RECHARGE_EN_URL + "method=" +
                METHOD_RECHARGE_EN_PAYPAL, params, new HashMap<String, String>(), callback);
    }


    /**
     * getTrackList
     */
    public static void getTrackList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Sends "getList4Track" on ACTION_DEVICE_DATA_URL with the token added.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_DATA_URL + "method=" +
                METHOD_DEVICE_GET_TRACK_DATA, params, new HashMap<String, String>(), callback);
    }


    /**
     * addPrizeAddress
     */
    public static void addPrizeAddress(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Posts "addPrizeAddress" on ACTION_DEVICE_PRIZE_ADDRESS_URL.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.post("http://www.monitor-platform.example" + ACTION_DEVICE_PRIZE_ADDRESS_URL + "method=" +
                METHOD_POST_ADD_PRIZE_ADDRESS, params, new HashMap<String, String>(), callback);
    }


    /**
     * updatePrizeAddress
     */
    public static void updatePrizeAddress(Context context, OkHttpHelper okHttpHelper,
            Map<String, String> params, BaseCallback<String> callback) {
        // Posts "updatePrizeAddress" on the same prize address path as addPrizeAddress.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.post("http://www.monitor-platform.example" + ACTION_DEVICE_PRIZE_ADDRESS_URL + "method=" +
                METHOD_POST_UPDATE_PRIZE_ADDRESS, params, new HashMap<String, String>(), callback);
    }


    /**
     * getMyLotteryList
     */
    public static void getMyLotteryList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Sends "getMyLotteryList" on ACTION_DEVICE_PRIZE_RECORD_URL.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_PRIZE_RECORD_URL + "method=" +
                METHOD_GET_MY_LOTTERY_LIST, params, new HashMap<String, String>(), callback);
    }


    /**
     * getUserLotteryCount
     */
    public static void getUserLotteryCount(Context context, OkHttpHelper okHttpHelper,
            Map<String, String> params, BaseCallback<String> callback) {
        // Sends "getUserLotteryCount" on the prize record path.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_PRIZE_RECORD_URL + "method=" +
                METHOD_GET_LOTTERY_COUNT_LIST, params, new HashMap<String, String>(), callback);
    }


    /**
     * getPrizeRecordList
     */
    public static void getPrizeRecordList(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Despite the method's name, this sends "getTopLotteryList" on
        // ACTION_DEVICE_PRIZE_RECORD_URL.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_PRIZE_RECORD_URL + "method=" +
                METHOD_GET_TOP_LOTTERY_LIST, params, new HashMap<String, String>(), callback);
    }


    /**
     * getPrizeStatus
     */
    public static void getPrizeStatus(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Sends "getPrizeStatus" on ACTION_DEVICE_PRIZE_URL with get.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_PRIZE_URL + "method=" +
                METHOD_GET_PRIZE_STATUS, params, new HashMap<String, String>(), callback);
    }


    /**
     * getLottery
     */
    public static void getLottery(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Sends "getLottery" on ACTION_DEVICE_PRIZE_URL; params must be non-null.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_PRIZE_URL + "method=" +
                METHOD_GET_LOTTERY, params, new HashMap<String, String>(), callback);

    }


    /**
     * getPrizeAddress
     */
    public static void getPrizeAddress(Context context, OkHttpHelper okHttpHelper, Map<String, String> params,
            BaseCallback<String> callback) {
        // Reads the stored prize address with get on ACTION_DEVICE_PRIZE_ADDRESS_URL, the path
        // whose add and update calls use post.
        SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String session = preferences.getString(sessName, "");
        params.put("token", session);
        okHttpHelper.get("http://www.monitor-platform.example" + ACTION_DEVICE_PRIZE_ADDRESS_URL + "method="
                + METHOD_GET_PRIZE_ADDRESS, params, new HashMap<String, String>(), callback);

    }
}
