/*
 * Holds the server endpoint paths and one static wrapper per endpoint, each of which prefixes a
 * fixed base address to a path constant and hands the result, with a JSON body, a parameter map or
 * a plain string, to a caller-supplied OkHttpHelper. No state is kept; the helper and the
 * BaseCallback come from the caller, and any result arrives only through that callback. The
 * registration, login, verification-code and binding wrappers use helper overloads without a
 * Context, while most others pass one through. Several wrappers first check for required keys and
 * otherwise return without sending anything. The two geocoding wrappers build complete third-party
 * request addresses instead of using the base address.
 */
package com.torritro.f.ch.app;

import android.content.Context;

import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.okhttp.OkHttpHelper;

import java.util.Map;

import com.torritro.f.ch.util.JsonUtils;

/**
 * Every member is static, so callers never create an instance. To add an endpoint, declare its
 * path constant and a wrapper that joins the same base string with it, choosing the HTTP verb and
 * the helper overload the server route expects.
 */
public class APIAction {
    private static final String TAG = "APIAction";
    /**
     * 用户相关接口
     */
    // 注册
    public static final String REGISTER_URL = "/base/BaseAccount/register?";
    // 忘记密码
    public static final String FORGOT_PASSWORD_URL = "/base/BaseAccount/forgot?";
    // 用户登录
    public static final String LOGIN_URL = "/base/BaseAccount/login?";
    // 发送邮箱验证码
    public static final String GET_EMAIL_CODE_URL = "/base/BaseAccount/code/email?";
    // 发送手机验证码
    public static final String GET_PHONE_CODE_URL = "/base/BaseAccount/code/phone?";
    // 获取用户信息
    public static final String ACCOUNT_INFO_URL = "/base/BaseAccount/accountInfo?";
    /**
     * Used by getAccountInfoByPhone, a GET whose parameter map is handed to the helper together
     * with this path. Like most paths here, it ends in '?' so that anything the helper appends
     * follows the question mark directly.
     */
    public static final String ACCOUNT_BY_PHONE_URL = "/base/BaseAccount/getAccountInfoByPhone?";
    /**
     * Used by getAccountInfoByEmail. The path text must stay exactly as written, because the
     * wrapper sends it unchanged after the base address.
     */
    public static final String ACCOUNT_BY_EMAIL_URL = "/base/BaseAccount/getAccountInfoByEamil?";
    /**
     * Used by queryDictByType, which sends its parameter map with a GET. The related unit and
     * timezone lookups use DICT_UNIT_LIST_URL and TIMEZONE_LIST_URL with the same GET pattern.
     */
    public static final String DICT_LIST_URL = "/base/BaseDict/queryDictByType?";
    // 修改用户资料
    public static final String MODIFY_USER_PROFILE_URL = "/base/BaseUserProfile/update?";
    // 修改手机号/密码
    public static final String MODIFY_PHONE_AND_PASSWORD_URL = "/base/BaseAccount/modifyPhoneAndPassword?";

    // 修改邮箱/密码
    public static final String MODIFY_EMAIL_AND_PASSWORD_URL = "/base/BaseAccount/modifyEmailAndPassword?";

    // 获取单位列表
    public static final String DICT_UNIT_LIST_URL = "/base/BaseUnit/queryUnitByDataCode?";

    // 获取时区列表
    public static final String TIMEZONE_LIST_URL = "/base/BaseDict/queryTimeZoneByType?";

    // 登录旧平台
    public static final String LOGIN_TO_OLD_PLATFORM_URL = "/base/BaseAccount/login/toOldPaltform?";

    // 微信登录接口
    public static final String LOGIN_BY_WECHAT_APP_URL = "/base/BaseAccount/login/wechat/app?";
    // 绑定手机号
    public static final String BINDING_PHONE_URL = "/base/BaseAccount/binding?";
    // qq登录接口
    public static final String LOGIN_BY_QQ_APP_URL = "/base/BaseAccount/login/qq/app?";

    /**
     * 设备相关接口
     */
    // 获取设备列表
    public static final String DEVICE_LIST_URL = "/device/DeviceApp/app/deviceList?";
    // 获取设备详情
    public static final String DEVICE_DETAIL_URL = "/device/DeviceApp/app/queryDeviceDetailInfo/";
    // 获取项目列表
    public static final String PROJECT_LIST_URL = "/device/DeviceApp/app/queryDeviceProjectInfo?";
    // 修改设备
    public static final String DEVICE_MODIFY_URL = "/device/DeviceApp/app/modifyDevice?";
    // 添加设备
    public static final String DEVICE_ADD_URL = "/device/DeviceApp/app/addDevice?";
    // 删除设备
    public static final String DEVICE_DELETE_URL = "/device/Device/app/deleteDevice?";
    // 启用停用设备
    public static final String DEVICE_START_STOP_USE_URL = "/device/Device/app/startAndStoUseDevice?";
    // 弃用设备
    public static final String DEVICE_DEPRECATE_URL = "/device/Device/app/deprecateDevice?";
    // 处理报警
    public static final String DEVICE_ALARM_HANDLE_URL = "/device/app/alarm/handle?";
    // 获取报警记录-设备
    public static final String DEVICE_ALARM_URL = "/device/app/alarm/page?";
    //获取报警记录-所有
    public static final String ALARM_ALL_URL = "/device/app/alarm/pageByUser?";
    // 请求系统消息列表
    public static final String SYSTEM_MESSAGE_URL = "/data/sysMsg/page/record?";
    // 处理转移消息 --> 接受或者拒绝转移设备
    public static final String SYSTEM_MESSAGE_HANDLE_URL = "/data/sysMsg/updateDeviceTransferState?";
    // 获取设备数据
    public static final String DEVICE_DATA_URL = "/data/app/device/chartData?";
    // 获取探头数据
    public static final String DEVICE_CHART_DATA_URL = "/data/app/probe/realtimeData?";
    // 获取设备轨迹
    public static final String DEVICE_TRACK_URL = "/data/app/position/list?";
    // 设置备注
    public static final String SET_REMARK_URL = "/data/attribute/remark?";
    // 查询设备分享成员列表
    public static final String DEVICE_SHARE_MEMBER_LIST_URL = "/device/DeviceApp/app/queryShareMember?";
    // 分享设备
    public static final String DEVICE_SHARE_URL = "/device/DeviceApp/app/shareDevice?";
    // 查询转移设备成员列表
    public static final String DEVICE_TRANSFER_MEMBER_LIST_URL = "/device/DeviceApp/app/queryTransferMember?";
    // 订阅设备
    public static final String DEVICE_SUBSCRIBE_URL = "/device/DeviceApp/app/subscribeDevice?";

    // 转移设备
    public static final String DEVICE_TRANSFER_URL = "/device/DeviceApp/app/transferDevice?";

    // 获取探头参数
    public static final String DEVICE_PROBE_PARAM_URL = "/device/app/DeviceParam/selectDeviceProbeParam?";
    // 获取其它参数
    public static final String DEVICE_OTHER_PARAM_URL = "/device/app/DeviceParam/selectDeviceParamByClassify?";
    // 保存探头参数
    public static final String DEVICE_PROBE_PARAM_SAVE_URL = "/device/app/DeviceParam/saveProbeParam?";
    // 保存其它参数
    public static final String DEVICE_OTHER_PARAM_SAVE_URL = "/device/app/DeviceParam/saveParam?";
    // 获取分享权限
    public static final String DEVICE_PERMISSION_URL = "/device/app/DevicePermission/selectDevicePermission?";
    // 保存权限
    public static final String DEVICE_PERMISSION_SAVE_URL = "/device/app/DevicePermission/savePermission?";
    // 获取权限列表
    public static final String DEVICE_PERMISSION_MODEL_URL = "/device/app/DevicePermission/selectModelList?";
    // 获取推送配置
    public static final String DEVICE_PUSH_SETTING_URL = "/device/app/DevicePush/selectDeviceSetting?";
    // 修改推送配置--功能配置
    public static final String DEVICE_PUSH_SETTING_UPDATE_URL = "/device/app/DevicePush/update?";
    // 修改推送配置--参数有效值
    public static final String DEVICE_PUSH_SETTING_UPDATE_RULER_URL = "/device/app/DevicePush/updateRule?";
    // 新增推送配置--参数有效值
    public static final String DEVICE_PUSH_SETTING_INSERT_RULER_URL = "/device/app/DevicePush/insertRuleList?";
    // 修改推送配置--告警配置
    public static final String DEVICE_PUSH_SETTING_UPDATE_WARN_URL = "/device/app/DevicePush/updateWarn?";
    // 新增推送配置--联系人
    public static final String DEVICE_PUSH_SETTING_INSERT_USER_URL = "/device/app/DevicePush/insertMessageList?";
    // 应用推送配置到所有设备
    public static final String DEVICE_PUSH_SETTING_APPLY_ALL_URL = "/device/app/DevicePush/applyAllDevice?";

    // 消息通道上报
    public static final String REPORT_MESSAGE_CHANNEL_URL = "/message/MessageAppChannel/reportAppChannel?";

    // 我的订单列表
    public static final String MY_ORDER_LIST_URL = "/payment/app/PayService/selectMyOrderList?";
    // 设备续费-套餐
    public static final String DEVICE_SERVICE_INFO_URL = "/device/app/DeviceService/selectDeviceServiceInfo?";
    // 设备续费
    public static final String DEVICE_SERVICE_DEPOSIT_VIEW_URL = "/payment/app/PayService/selectDepositView?";
    // 设备-确认订单
    public static final String DEVICE_SERVICE_CREATE_DEPOSIT_URL = "/payment/app/PayService/createDeviceDeposit?";
    // 查询定制服务
    public static final String DEVICE_SERVICE_ALL_ITEM_URL = "/payment/app/PayService/selectAllServiceItemByDevice?";
    // 查询定制服务明细
    public static final String DEVICE_SERVICE_ALL_LEVEL_URL = "/payment/app/PayService/selectDeviceDepositInfo?";
    // 短信续费-套餐
    public static final String DEVICE_SERVICE_SMS_DEPOSIT_VIEW_URL = "/payment/app/PayService/selectSmsDepositView?";
    // 短信续费
    public static final String DEVICE_SERVICE_CREATE_SMS_DEPOSIT_URL = "/payment/app/PayService/createSmsDeposit?";
    // 国际支付
    public static final String CONFIRM_INTERNATIONAL_PAY_URL = "/payment/app/PayService/internationalPay?";

    // 发票信息
    public static final String PAY_BILL_SELECT_DEFAULT_URL = "/payment/app/PayBillService/selectDefaultBill?";
    /**
     * The invoice paths map to different verbs. selectBillList posts a fixed empty JSON object to
     * this path. PAY_BILL_INSERT_URL is a POST, PAY_BILL_UPDATE_URL is a PUT, and
     * PAY_BILL_DELETE_URL is a DELETE with the key written into the path itself.
     */
    public static final String PAY_BILL_SELECT_LIST_URL = "/payment/app/PayBillService/selectBillList?";
    /**
     * Used by insertBill, which posts the serialized map as the JSON body.
     */
    public static final String PAY_BILL_INSERT_URL = "/payment/app/PayBillService/insert?";
    /**
     * Used by updateBill through the helper's put overload, not post.
     */
    public static final String PAY_BILL_UPDATE_URL = "/payment/app/PayBillService/update?";
    /**
     * deleteBill appends "pk=" and the key directly after the trailing '?'. That makes the '?'
     * required here: without it, the key would run into the path name.
     */
    public static final String PAY_BILL_DELETE_URL = "/payment/app/PayBillService/delete?";
    /**
     * Unlike the other invoice paths, this one is under the PayService route. applyBatchInvoice
     * posts the map to it as JSON.
     */
    public static final String PAY_BILL_APPLY_INVOICE_URL = "/payment/app/PayService/applyBatchInvoice?";


    /**
     * downLoadSysFile writes "fileId=" and the id straight after this path, so the trailing '?' is
     * what starts the query string.
     */
    public static final String DOWNLOAD_FILE_URL = "/device/app/FileDownload/downLoadSysFile?";

    /**
     * Used by getPageInfoByCondition, which posts a Map<String, Object>. Its values may be nested
     * objects or lists, which then appear nested in the JSON.
     */
    public static final String FILE_DOWNLOAD_LIST_URL = "/device/app/FileDownload/getPageInfoByCondition?";

    /**
     * Used by exportExcel, which posts the map as JSON. The response reaches the caller only as
     * the String that BaseCallback<String> receives.
     */
    public static final String EXPORT_EXCEL_URL = "/data/app/device/data/export/excel?";

    /**
     * Used by exportAlarmExcel. It sits under the device route, while EXPORT_EXCEL_URL sits under
     * the data route, so the two exports go to different server modules.
     */
    public static final String EXPORT_ALARM_EXCEL_URL = "/device/app/export/excel?";

    /**
     * Used by exportPdf, which posts the map as JSON in the same way as the two spreadsheet
     * exports.
     */
    public static final String EXPORT_PDF_URL = "/data/app/device/report/export/pdf?";

    /**
     * 用户相关接口
     */

    // 用户注册
    public static void userActionRegister(OkHttpHelper orgMgr, Map<String, String> reqMap, BaseCallback<String> callback) {
        // All three keys must be present, or the method returns without a request and the callback
        // never runs. For example, a map holding only phoneOrEmail and verCode sends nothing.
        // containsKey also accepts a key whose value is null, so presence is the only thing
        // checked.
        if (reqMap != null && reqMap.containsKey("phoneOrEmail") && reqMap.containsKey("verCode") && reqMap.containsKey("accountPassword")) {
            // The whole map is serialized, so any extra keys the caller adds travel in the body as
            // well. This overload takes no Context.
            orgMgr.post("https://platform.example/api" + REGISTER_URL, JsonUtils.toJson(reqMap), callback);
        }
    }

    // 忘记密码
    public static void userActionFindPassword(OkHttpHelper orgMgr, Map<String, String> reqMap, BaseCallback<String> callback) {
        // The guard requires four keys: type, userName, verCode and accountPassword. If any one is
        // missing, the call is silently skipped.
        if (reqMap != null && reqMap.containsKey("type") && reqMap.containsKey("userName") && reqMap.containsKey("verCode") && reqMap.containsKey("accountPassword")) {
            orgMgr.post("https://platform.example/api" + FORGOT_PASSWORD_URL, JsonUtils.toJson(reqMap), callback);
        }
    }

    // 用户登录
    public static void userActionLogin(OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // Only loginType is checked. Whatever credential keys go with a given login type are
        // passed through without any check here.
        if (params != null && params.containsKey("loginType")) {
            orgMgr.post("https://platform.example/api" + LOGIN_URL, JsonUtils.toJson(params), callback);
        }
    }

    // 微信登录
    public static void loginByWechat(OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // The request goes out only if the map has a code entry; otherwise nothing is sent and the
        // callback is not invoked.
        if (params != null && params.containsKey("code")) {
            orgMgr.post("https://platform.example/api" + LOGIN_BY_WECHAT_APP_URL, JsonUtils.toJson(params), callback);
        }
    }

    // qq登录
    public static void loginByQQ(OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // The request is skipped unless qqUnionid is a key in the map.
        if (params != null && params.containsKey("qqUnionid")) {
            orgMgr.post("https://platform.example/api" + LOGIN_BY_QQ_APP_URL, JsonUtils.toJson(params), callback);
        }
    }

    // 绑定手机号
    public static void bindingPhone(OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // Both phone and verCode must be keys in the map before the binding request is posted.
        if (params != null && params.containsKey("phone") && params.containsKey("verCode")) {
            orgMgr.post("https://platform.example/api" + BINDING_PHONE_URL, JsonUtils.toJson(params), callback);
        }
    }

    // 登录旧平台
    public static void toOldPlatform(OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // There is no guard here, unlike the other login wrappers, so the map is serialized and
        // posted as given.
        orgMgr.post("https://platform.example/api" + LOGIN_TO_OLD_PLATFORM_URL, JsonUtils.toJson(params), callback);
    }

    // 邮箱发送验证码
    public static void getCodeByEmail(OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // The email code request has no key check, unlike the phone variant below. The map goes to
        // the helper's get overload without a Context.
        orgMgr.get("https://platform.example/api" + GET_EMAIL_CODE_URL, params, callback);
    }

    // 获取手机验证码
    public static void userActionSendCodeByPhone(OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> accountResultCallback) {
        // Both type and phone must be keys in the map. Otherwise accountResultCallback is never
        // called.
        if (params != null && params.containsKey("type") && params.containsKey("phone")) {
            orgMgr.get("https://platform.example/api" + GET_PHONE_CODE_URL, params, accountResultCallback);
        }
    }

    // 获取用户信息
    public static void getAccountInfo(Context context, OkHttpHelper orgMgr, BaseCallback<String> callback) {
        // An empty string is passed as the String argument of get, so nothing beyond the path
        // itself is supplied for this request.
        orgMgr.get(context, "https://platform.example/api" + ACCOUNT_INFO_URL, "", callback);
    }

    // 校验手机号是否存在
    public static void getAccountInfoByPhone(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // The Context overload of get is used here with the parameter map. Responses come back
        // through the callback as raw strings for the caller to parse.
        orgMgr.get(context, "https://platform.example/api" + ACCOUNT_BY_PHONE_URL, params, callback);
    }

    // 校验邮箱是否存在
    public static void getAccountInfoByEmail(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.get(context, "https://platform.example/api" + ACCOUNT_BY_EMAIL_URL, params, callback);
    }

    // 获取字典
    public static void queryDictByType(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // This is a GET with the map. queryTimezoneList and queryUnitByDataCode follow the
        // identical pattern with their own paths.
        orgMgr.get(context, "https://platform.example/api" + DICT_LIST_URL, params, callback);
    }

    // 修改用户资料
    public static void updateProfile(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // This wrapper and the two modify wrappers below post the serialized map with the Context
        // overload and check no keys.
        orgMgr.post(context, "https://platform.example/api" + MODIFY_USER_PROFILE_URL, JsonUtils.toJson(params), callback);
    }

    // 修改手机号/密码
    public static void modifyPhoneAndPassword(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + MODIFY_PHONE_AND_PASSWORD_URL, JsonUtils.toJson(params), callback);
    }

    // 修改邮箱/密码
    public static void modifyEmailAndPassword(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + MODIFY_EMAIL_AND_PASSWORD_URL, JsonUtils.toJson(params), callback);
    }

    // 获取时区列表
    public static void queryTimezoneList(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.get(context, "https://platform.example/api" + TIMEZONE_LIST_URL, params, callback);
    }

    // 获取单位列表
    public static void queryUnitByDataCode(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.get(context, "https://platform.example/api" + DICT_UNIT_LIST_URL, params, callback);
    }

    /**
     * 设备相关接口
     */

    // 获取设备列表
    public static void getDeviceListNew(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // The device list is requested by POST with a JSON body, although the wrapper only reads
        // data.
        orgMgr.post(context, "https://platform.example/api" + DEVICE_LIST_URL, JsonUtils.toJson(params), callback);
    }

    // 获取设备详情
    public static void queryDeviceDetailInfo(Context context, OkHttpHelper orgMgr, String id, BaseCallback<String> callback) {
        // This is the only path ending in '/' rather than '?'. The device id is handed to get as
        // its String argument, where other GET wrappers pass "" or a map.
        orgMgr.get(context, "https://platform.example/api" + DEVICE_DETAIL_URL, id, callback);
    }

    // 获取项目列表
    public static void queryDeviceProjectInfo(Context context, OkHttpHelper orgMgr, BaseCallback<String> callback) {
        // An empty string is passed as the String argument, as in getAccountInfo, so only the path
        // identifies the request.
        orgMgr.get(context, "https://platform.example/api" + PROJECT_LIST_URL, "", callback);
    }

    // 修改设备
    public static void modifyDevice(Context context, OkHttpHelper orgMgr, Map<String, Object> param, BaseCallback<String> callback) {
        // The map takes Object values, so nested structures serialize as nested JSON.
        orgMgr.post(context, "https://platform.example/api" + DEVICE_MODIFY_URL, JsonUtils.toJson(param), callback);
    }

    // 删除设备
    public static void deleteDevice(Context context, OkHttpHelper orgMgr, String body, BaseCallback<String> callback) {
        // The body is sent exactly as the caller gives it, already serialized, with the helper's
        // delete overload. It goes to the Device route, not DeviceApp.
        orgMgr.delete(context, "https://platform.example/api" + DEVICE_DELETE_URL, body, callback);
    }

    // 启用停用设备
    public static void startAndStoUseDevice(Context context, OkHttpHelper orgMgr, String body, BaseCallback<String> callback) {
        // Like deprecateDevice, this wrapper posts a caller-built string body rather than
        // serializing a map here.
        orgMgr.post(context, "https://platform.example/api" + DEVICE_START_STOP_USE_URL, body, callback);
    }

    // 弃用设备
    public static void deprecateDevice(Context context, OkHttpHelper orgMgr, String body, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_DEPRECATE_URL, body, callback);
    }

    // 添加设备
    public static void addDeviceNew(Context context, OkHttpHelper orgMgr, Map<String, Object> param, BaseCallback<String> callback) {
        // Both deviceGuid and deviceName must be keys in the map, or the add request is skipped
        // with no callback.
        if (param != null && param.containsKey("deviceGuid") && param.containsKey("deviceName")) {
            orgMgr.post(context, "https://platform.example/api" + DEVICE_ADD_URL, JsonUtils.toJson(param), callback);
        }
    }

    // 获取设备报警数据
    public static void getAlarmList(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // This wrapper covers alarms for one device. getAlarmAllList uses ALARM_ALL_URL for the
        // account-wide page, and handleAlarm posts to the handle path; all three send a JSON body.
        orgMgr.post(context, "https://platform.example/api" + DEVICE_ALARM_URL, JsonUtils.toJson(params), callback);
    }

    //查取所有的报警数据
    public static void getAlarmAllList(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + ALARM_ALL_URL, JsonUtils.toJson(params), callback);
    }

    // 处理报警数据
    public static void handleAlarm(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_ALARM_HANDLE_URL, JsonUtils.toJson(params), callback);
    }

    // 请求系统消息
    public static void getSystemMsgList(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        // The system message wrappers take Map<String, Object>, so values such as page numbers can
        // keep their non-string types in the JSON.
        orgMgr.post(context, "https://platform.example/api" + SYSTEM_MESSAGE_URL, JsonUtils.toJson(params), callback);
    }

    // 处理系统消息
    public static void handleSystemMsg(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + SYSTEM_MESSAGE_HANDLE_URL, JsonUtils.toJson(params), callback);
    }

    // 请求设备图形数据
    public static void getDeviceDataList(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_DATA_URL, JsonUtils.toJson(params), callback);
    }

    // 请求探头图形数据
    public static void getDeviceChartDataList(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_CHART_DATA_URL, JsonUtils.toJson(params), callback);
    }

    // 查询轨迹列表
    public static void getDeviceTrack(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_TRACK_URL, JsonUtils.toJson(params), callback);
    }

    // 设置备注
    public static void setRemark(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // The remark is sent with GET and the parameter map, not with a JSON body like its
        // neighbours.
        orgMgr.get(context, "https://platform.example/api" + SET_REMARK_URL, params, callback);
    }

    /**
     * 传感器分享接口
     */

    // 查询设备分享成员列表
    public static void queryShareMember(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // This wrapper and queryTransferMember post string maps as JSON to the member-list paths.
        orgMgr.post(context, "https://platform.example/api" + DEVICE_SHARE_MEMBER_LIST_URL, JsonUtils.toJson(params), callback);
    }

    // 查询设备转移成员列表
    public static void queryTransferMember(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_TRANSFER_MEMBER_LIST_URL, JsonUtils.toJson(params), callback);
    }

    // 分享设备
    public static void shareDevice(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_SHARE_URL, JsonUtils.toJson(params), callback);
    }

    // 转移设备
    public static void transferDevice(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_TRANSFER_URL, JsonUtils.toJson(params), callback);
    }

    // 订阅设备
    public static void subscribeDevice(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // Unlike the neighbouring POST calls, the map itself is passed to post rather than its
        // JSON text, so a different post overload is used. Wrapping it in JsonUtils.toJson
        // would change which overload runs.
        orgMgr.post(context, "https://platform.example/api" + DEVICE_SUBSCRIBE_URL, params, callback);
    }

    /**
     * 探头参数
     */
    // 获取探头参数
    public static void selectDeviceProbeParam(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // Reads of probe and other parameters use POST, while the matching save wrappers below use
        // PUT.
        orgMgr.post(context, "https://platform.example/api" + DEVICE_PROBE_PARAM_URL, JsonUtils.toJson(params), callback);
    }

    // 获取其它参数
    public static void selectDeviceParamByClassify(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_OTHER_PARAM_URL, JsonUtils.toJson(params), callback);
    }

    // 保存探头参数
    public static void saveProbeParam(Context context, OkHttpHelper orgMgr, Object params, BaseCallback<String> callback) {
        // params is typed Object, so anything JsonUtils can serialize, such as a list of parameter
        // records, becomes the PUT body.
        orgMgr.put(context, "https://platform.example/api" + DEVICE_PROBE_PARAM_SAVE_URL, JsonUtils.toJson(params), callback);
    }

    // 保存其它参数
    public static void saveParam(Context context, OkHttpHelper orgMgr, Object params, BaseCallback<String> callback) {
        orgMgr.put(context, "https://platform.example/api" + DEVICE_OTHER_PARAM_SAVE_URL, JsonUtils.toJson(params), callback);
    }

    // 获取权限列表
    public static void selectModelList(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_PERMISSION_MODEL_URL, JsonUtils.toJson(params), callback);
    }

    // 获取权限
    public static void selectDevicePermission(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_PERMISSION_URL, JsonUtils.toJson(params), callback);
    }

    // 保存分享权限
    public static void savePermission(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_PERMISSION_SAVE_URL, JsonUtils.toJson(params), callback);
    }

    /**
     * 推送设置
     */
    //查询设备推送配置
    public static void selectDevicePushSetting(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_PUSH_SETTING_URL, JsonUtils.toJson(params), callback);
    }

    //修改设备推送配置
    public static void updateDevicePushSetting(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        // Update calls for push settings use PUT, and insert and apply-all calls use POST. The
        // choice of put or post must match each server route.
        orgMgr.put(context, "https://platform.example/api" + DEVICE_PUSH_SETTING_UPDATE_URL, JsonUtils.toJson(params), callback);
    }

    //修改设备推送配置-设置有效值
    public static void updateRule(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.put(context, "https://platform.example/api" + DEVICE_PUSH_SETTING_UPDATE_RULER_URL, JsonUtils.toJson(params), callback);
    }

    //新增设备推送配置-设置有效值
    public static void insertRuleList(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_PUSH_SETTING_INSERT_RULER_URL, JsonUtils.toJson(params), callback);
    }

    //修改设备推送配置-设置告警配置
    public static void updateWarn(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.put(context, "https://platform.example/api" + DEVICE_PUSH_SETTING_UPDATE_WARN_URL, JsonUtils.toJson(params), callback);
    }

    //新增设备推送配置-设置联系人
    public static void insertListUser(Context context, OkHttpHelper orgMgr, Object params, BaseCallback<String> callback) {
        // params is typed Object, like the save wrappers, so a list of contacts can be sent as a
        // JSON array.
        orgMgr.post(context, "https://platform.example/api" + DEVICE_PUSH_SETTING_INSERT_USER_URL, JsonUtils.toJson(params), callback);
    }

    //应用推送配置到所有设备
    public static void applyAllDevice(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_PUSH_SETTING_APPLY_ALL_URL, JsonUtils.toJson(params), callback);
    }

    /**
     * 消息通道上报
     */
    //消息通道上报
    public static void reportAppChannel(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + REPORT_MESSAGE_CHANNEL_URL, JsonUtils.toJson(params), callback);
    }

    /**
     * 通过谷歌地图解析经纬度---获取位置
     */
    public static void getAddressByLocationGoogle(String location, OkHttpHelper orgMgr, BaseCallback<String> callback) {
        // The location text is concatenated into the query without any encoding, so the caller
        // must pass it already in a form the service accepts. A null location would appear as the
        // text "null", by Java string concatenation.
        String url ="https://maps.googleapis.com/maps/api/geocode/json?key=YOUR_GOOGLE_API_KEY&address="+location;
        // This get overload takes no Context and no parameters, because the whole query is already
        // part of the URL.
        orgMgr.get(url, callback);
    }

    /**
     * 通过百度地图解析经纬度---获取位置
     */
    public static void getAddressByLocationBaidu(String location, OkHttpHelper orgMgr, BaseCallback<String> callback) {
        // Here the location is sent with coordtype set to wgs84ll and output set to json. As in
        // the Google wrapper, the location is appended last without encoding.
        String url ="https://api.map.baidu.com/reverse_geocoding/v3/?ak=YOUR_BAIDU_AK&output=json&coordtype=wgs84ll&location="+location;
        orgMgr.get(url, callback);
    }

    /**
     * 续费接口
     */
    // 我的订单列表
    public static void selectMyOrderList(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + MY_ORDER_LIST_URL, JsonUtils.toJson(params), callback);
    }

    // 设备续费-套餐
    public static void selectDeviceServiceInfo(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_SERVICE_INFO_URL, JsonUtils.toJson(params), callback);
    }

    // 设备续费
    public static void selectDepositView(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_SERVICE_DEPOSIT_VIEW_URL, JsonUtils.toJson(params), callback);
    }

    // 设备续费-确认订单
    public static void createDeviceDeposit(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_SERVICE_CREATE_DEPOSIT_URL, JsonUtils.toJson(params), callback);
    }

    // 短信续费-套餐
    public static void selectSmsDepositView(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_SERVICE_SMS_DEPOSIT_VIEW_URL, JsonUtils.toJson(params), callback);
    }

    // 短信续费
    public static void createSmsDeposit(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_SERVICE_CREATE_SMS_DEPOSIT_URL, JsonUtils.toJson(params), callback);
    }

    // 查询定制服务
    public static void selectAllServiceItemByDevice(Context context, OkHttpHelper orgMgr, Map<String, String> params, BaseCallback<String> callback) {
        // This wrapper uses GET with a string map. selectDeviceDepositInfo, the detail call below,
        // posts an Object map as JSON instead.
        orgMgr.get(context, "https://platform.example/api" + DEVICE_SERVICE_ALL_ITEM_URL, params, callback);
    }

    // 查询定制服务明细
    public static void selectDeviceDepositInfo(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + DEVICE_SERVICE_ALL_LEVEL_URL, JsonUtils.toJson(params), callback);
    }

    // 国际支付
    public static void internationalPay(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + CONFIRM_INTERNATIONAL_PAY_URL, JsonUtils.toJson(params), callback);
    }

    // 发票信息
    public static void selectDefaultBill(Context context, OkHttpHelper orgMgr, BaseCallback<String> callback) {
        // An empty string is passed as the String argument, so the default invoice is identified
        // by the path alone.
        orgMgr.get(context, "https://platform.example/api" + PAY_BILL_SELECT_DEFAULT_URL, "", callback);
    }

    public static void selectBillList(Context context, OkHttpHelper orgMgr, BaseCallback<String> callback) {
        // The literal "{}" is posted as the body, so the request always carries an empty JSON
        // object and no caller parameters.
        orgMgr.post(context, "https://platform.example/api" + PAY_BILL_SELECT_LIST_URL, "{}", callback);
    }

    public static void insertBill(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + PAY_BILL_INSERT_URL, JsonUtils.toJson(params), callback);
    }

    public static void deleteBill(Context context, OkHttpHelper orgMgr, String pk, BaseCallback<String> callback) {
        // The key is concatenated without encoding. For example, pk "12" produces a path ending
        // "delete?pk=12". A null pk becomes the text "pk=null". The body is an empty string.
        orgMgr.delete(context, "https://platform.example/api" + PAY_BILL_DELETE_URL+"pk="+pk, "", callback);
    }

    public static void updateBill(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        // This is a PUT with the serialized map; it mirrors insertBill, which uses POST.
        orgMgr.put(context, "https://platform.example/api" + PAY_BILL_UPDATE_URL, JsonUtils.toJson(params), callback);
    }

    // 发票申请
    public static void applyBatchInvoice(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + PAY_BILL_APPLY_INVOICE_URL, JsonUtils.toJson(params), callback);
    }

    //中间件文件下载列表查询
    public static void getPageInfoByCondition(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + FILE_DOWNLOAD_LIST_URL, JsonUtils.toJson(params), callback);
    }

    //中间件文件下载
    public static void downLoadSysFile(Context context, OkHttpHelper orgMgr,String id, BaseCallback<String> callback) {
        // The id follows "fileId=" directly. For example, id "7" makes the path end
        // "downLoadSysFile?fileId=7".
        String url = "https://platform.example/api" + DOWNLOAD_FILE_URL+"fileId="+id;
        // getResource is used instead of get, with null as its third argument. Results still
        // arrive through BaseCallback<String>.
        orgMgr.getResource(context, url, null, callback);
    }

    //导出报表
    public static void exportExcel(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        // The export filters go in the JSON body, not in the query string.
        orgMgr.post(context, "https://platform.example/api" + EXPORT_EXCEL_URL, JsonUtils.toJson(params), callback);
    }

    //导出报警信息
    public static void exportAlarmExcel(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        orgMgr.post(context, "https://platform.example/api" + EXPORT_ALARM_EXCEL_URL, JsonUtils.toJson(params), callback);
    }

    //导出PDF
    public static void exportPdf(Context context, OkHttpHelper orgMgr, Map<String, Object> params, BaseCallback<String> callback) {
        // As with the spreadsheet exports, the map is serialized and posted, and the helper's
        // response reaches the caller through callback.
        orgMgr.post(context, "https://platform.example/api" + EXPORT_PDF_URL, JsonUtils.toJson(params), callback);
    }

}
