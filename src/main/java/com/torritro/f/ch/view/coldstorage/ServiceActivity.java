/*
 * Shows a device's service plans and prices. onStart calls getDevice, which refetches the device,
 * saves its vip flags to shared preferences, fills the header through initDataView and then calls
 * getServiceFeeList. That second request parses one fee entry per tier (types 3, 4 and 8) into a
 * price pair and an item list. For a device without a SIM it drops items whose comment mentions
 * "Cellular Data" or "Location Track", and then shows the tier that initDataView picked.
 * initStandard, initVip and initZunXiang each refill the shared items list, recolour the tabs and
 * rebuild the price button; the tab clicks call them, and the price button starts
 * RechargeActivityOld with the device, the chosen tier and its prices. Both requests use the
 * inherited paramsMap, which each call clears first.
 */
package com.torritro.f.ch.view.coldstorage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ServiceDetail;
import com.torritro.f.ch.bean.ServiceFeeVosBean;
import com.torritro.f.ch.bean.ServicePriceBean;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.unit.device.recharge.activity.RechargeActivityOld;
import com.torritro.f.ch.util.DateUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Holds one request chain and all view state for the screen; chooseServiceType decides both which
 * tier is shown and which tier is sent to the recharge screen.
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * connect which device
     */
    private DeviceBean device;

    /**
     * navigationBar
     */
    private NavigationBar mNav;

    /**
     * device detail list
     */
    private List<ServiceDetail> items;
    /**
     * Per-tier item lists filled by getServiceFeeList and copied into items when their tab is
     * shown. Each is cleared only when a fee entry of the matching type arrives, so a tier absent
     * from the response keeps its previous contents.
     */
    private List<ServiceDetail> itemStandad;
    private List<ServiceDetail> itemVip1;
    private List<ServiceDetail> itemVip2;
    /**
     * Built in initView over the items list itself, so items must be refilled in place (clear,
     * then addAll, then notifyDataSetChanged) and never reassigned.
     */
    private CommonAdapter<ServiceDetail> itemAdapter;

    /**
     * Raw fee entries from the last successful fee request; cleared and refilled as a whole and
     * read only while getServiceFeeList parses them.
     */
    private List<ServiceFeeVosBean> serviceFeeVosBeans;

    /**
     * choose service type   3标准  4vip1  8vip2
     */
    private int chooseServiceType = 4;

    /**
     * 当前标准服务费
     */
    private ServicePriceBean priceStandadNow = new ServicePriceBean();

    /**
     * 当前高级服务费
     */
    private ServicePriceBean priceVip1Now = new ServicePriceBean();

    /**
     * 当前尊享服务费
     */
    private ServicePriceBean priceVip2Now = new ServicePriceBean();

    /**
     * 原价标准服务费
     */
    private ServicePriceBean priceStandadOri = new ServicePriceBean();

    /**
     * 原价高级服务费
     */
    private ServicePriceBean priceVip1Ori = new ServicePriceBean();

    /**
     * 原价尊享服务费
     */
    private ServicePriceBean priceVip2Ori = new ServicePriceBean();

    /**
     * Copied from each fee entry of type 3, 4 or 8 as it is parsed, so it ends up holding the flag
     * of the last such entry in the response. When true, the price button also shows a
     * struck-through original price.
     */
    private boolean simultaneously = false;

    /**
     * 要进行充值的服务类型所对应的服务费
     */
    private ServicePriceBean servicePriceSelected = new ServicePriceBean();
    /**
     * Original-price counterpart of servicePriceSelected; the init methods set both together, and
     * onClick passes both to the recharge screen.
     */
    private ServicePriceBean servicePriceSelectedOri = new ServicePriceBean();

    /**
     * widget
     */

    private ListView lstItems;
    /**
     * Tab rows for the three tiers; onClick routes their taps to initStandard, initVip and
     * initZunXiang.
     */
    private LinearLayout linStandardService;
    private LinearLayout linVipService;
    private LinearLayout linZunXiangService;
    /**
     * Shown only for a cellular device with no SIM ICCID; tapping it opens the SIM dialog.
     */
    private ImageView iv_sim_tip;
    /**
     * Badges that switch between selected and unselected images: iv_gsp is selected only on the
     * vip1 tab, and iv_fda only on the vip2 tab.
     */
    private ImageView iv_gsp;
    private ImageView iv_fda;
    private TextView txtDeviceName;
    private TextView txtDeviceGuid;
    private TextView txtExpirationTime;
    private TextView tv_sim_time;
    /**
     * Animated hint that scrolls the list to its last row; it is hidden once the whole list fits
     * or the list rests at its bottom.
     */
    private TextView tv_more;
    private LinearLayout ll_service_bg;

    /**
     * Underline views for the three tabs; after any init method exactly one is VISIBLE, and the
     * others are INVISIBLE so the layout keeps its spacing.
     */
    private View v1, v2, v3;
    /**
     * Tier badges; initDataView shows only the one matching the device's current service type, and
     * the init methods recolour all three.
     */
    private TextView txtV1, txtV2, txtSVIP;
    private TextView txtStandardService;
    private TextView txtVipService;
    private TextView txtZunXiang;
    /**
     * Price button; each init method rebuilds its text, visibility and enabled state, and tapping
     * it opens the recharge screen.
     */
    private TextView txtVipOrder;

    /**
     * 淡入动画
     */
    public static void fadeIn(View view, float alphaFrom, float alphaTo, long duration) {
        // Returning early means a view that is already shown never replays the fade; callers that
        // want a fresh fade must hide the view first, as the tab switches do with fadeOut.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // AlphaAnimation changes only drawing, so the view is already VISIBLE and laid out while
        // it fades in.
        Animation alphaAnimation = new AlphaAnimation(alphaFrom, alphaTo);
        alphaAnimation.setDuration(duration);
        view.startAnimation(alphaAnimation);
    }

    /**
     * A 0-to-1 fade over 200 ms, then re-enables the view that fadeOut disabled.
     */
    public static void fadeIn(View view) {
        fadeIn(view, 0.0f, 1.0f, 200);
        view.setEnabled(true);
    }

    /**
     * 淡出动画
     */
    public static void fadeOut(View view) {
        // Views that are GONE or INVISIBLE are left untouched, so a second call does nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.setEnabled(false);
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        view.startAnimation(alphaAnimation);
        // Visibility goes to GONE right after the animation starts. In the tab switches fadeIn
        // follows at once, so what the user sees is the 200 ms fade back in.
        view.setVisibility(View.GONE);
    }

    /**
     * Cold storage service details
     */
    private void getDevice() {
        // paramsMap is shared with getServiceFeeList, so it is cleared before each request to drop
        // the other call's keys.
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(device.getId()));
        paramsMap.put("type", device.getType());
        // The callback below carries the rest of the chain: a successful reply refreshes the
        // header and then starts the fee request.
        APIActionOld.getDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            // The failure and error callbacks are empty, so a network or HTTP error leaves the
            // screen as it was, with no message.
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Success and error responses share this envelope; isSuccess decides which branch
                // reads result.
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    // The generic result is serialized back to JSON and reparsed to turn it into a
                    // DeviceBean. A null parse keeps the old device and stops the chain before the
                    // fee request.
                    DeviceBean jsonObject = JsonUtils.fromJson(JsonUtils.toJson(responseModel.getResult()), DeviceBean.class);
                    if (jsonObject == null) return;
                    device = jsonObject;

                    // The flags are saved with commit, which writes synchronously, before the
                    // views are refreshed.
                    SharedPreferences.Editor edit = mSharedPreferences.edit();
                    edit.putBoolean("isVip", device.isVip());
                    edit.putInt("vipLevel", device.getVipLevel());
                    edit.putInt("authLevel", device.getAuthLevel());
                    edit.commit();

                    // initDataView must run first: it sets chooseServiceType from the device, and
                    // the fee reply uses that value to pick the tier to show.
                    initDataView();
                    getServiceFeeList();
                } else {
                    // A failed response is handled only when result is a String. "login" triggers
                    // relogin, and any other string, empty included, shows the server-error toast;
                    // other result types are ignored.
                    Object object = responseModel.getResult();
                    if (object instanceof String) {
                        String result1 = (String) object;
                        if (TextUtils.isEmpty(result1)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(result1)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * Get service fee list
     */
    private void getServiceFeeList() {
        // Uses the guid and subuid of the device returned by getDevice, which is why it is called
        // only from that reply.
        paramsMap.clear();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        APIActionOld.getServiceFeeList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    // The TypeToken keeps the List<ServiceFeeVosBean> element type, so Gson builds
                    // beans rather than generic maps.
                    Type type = new TypeToken<List<ServiceFeeVosBean>>() {
                    }.getType();
                    List<ServiceFeeVosBean> currentList = JsonUtils.fromJson(JsonUtils.toJson(responseModel.getResult()), type);
                    // A null list returns before anything is cleared, so the previously shown
                    // tiers stay intact.
                    if (currentList == null) return;
                    serviceFeeVosBeans.clear();
                    serviceFeeVosBeans.addAll(currentList);

                    // Each entry's serviceContent is itself a JSON string holding a list of
                    // ServiceDetail, parsed here with a plain Gson instance.
                    Type contenttype = new TypeToken<List<ServiceDetail>>() {
                    }.getType();
                    Gson mFeeJson = new Gson();


                    // Each entry fills the tier matching its serviceType (3 standard, 4 vip1, 8
                    // vip2), and entries of other types are skipped. If the same type arrives
                    // twice, the later entry's prices and items win, because its list is cleared
                    // again.
                    for (int i = 0; i < serviceFeeVosBeans.size(); i++) {
                        List<ServiceDetail> content = mFeeJson.fromJson(serviceFeeVosBeans.get(i).getServiceContent(), contenttype);
                        // Created fresh for each entry, so filtered items from one tier never
                        // carry into another.
                        List<ServiceDetail> itemsCurrent = new ArrayList<>();

                        if (serviceFeeVosBeans.get(i).getServiceType() == 3) {   //标准服务
                            simultaneously = serviceFeeVosBeans.get(i).isSimultaneously();

                            String old = serviceFeeVosBeans.get(i).getOriginalPriceJson();
                            String now = serviceFeeVosBeans.get(i).getRecentPriceJson();
                            // Prices arrive as JSON strings and replace the default empty beans;
                            // the init methods later read get_$12 from them.
                            priceStandadOri = mFeeJson.fromJson(old, ServicePriceBean.class);
                            priceStandadNow = mFeeJson.fromJson(now, ServicePriceBean.class);

                            itemStandad.clear();
                            // A Wi-Fi device, or one without a SIM ICCID, keeps only items whose
                            // comment contains neither "Cellular Data" nor "Location Track"; for
                            // example [A, "Cellular Data plan", B] becomes [A, B]. A cellular
                            // device with a SIM keeps every item.
                            if (device.isWifi() || TextUtils.isEmpty(device.getSimIccid())) {
                                for (ServiceDetail itemVip : content) {
                                    if (itemVip.getComment().contains("Cellular Data") || itemVip.getComment().contains("Location Track")) {

                                    } else {
                                        itemsCurrent.add(itemVip);
                                    }
                                }
                                itemStandad.addAll(itemsCurrent);
                            } else {
                                itemStandad.addAll(content);
                            }
                        } else if (serviceFeeVosBeans.get(i).getServiceType() == 4) {   //vip1
                            // Same handling as the standard branch, writing into the vip1 prices
                            // and itemVip1.
                            simultaneously = serviceFeeVosBeans.get(i).isSimultaneously();
                            String old = serviceFeeVosBeans.get(i).getOriginalPriceJson();
                            String now = serviceFeeVosBeans.get(i).getRecentPriceJson();
                            priceVip1Ori = mFeeJson.fromJson(old, ServicePriceBean.class);
                            priceVip1Now = mFeeJson.fromJson(now, ServicePriceBean.class);

                            itemVip1.clear();
                            if (device.isWifi() || TextUtils.isEmpty(device.getSimIccid())) {
                                for (ServiceDetail itemVip : content) {
                                    if (itemVip.getComment().contains("Cellular Data") || itemVip.getComment().contains("Location Track")) {

                                    } else {
                                        itemsCurrent.add(itemVip);
                                    }
                                }
                                itemVip1.addAll(itemsCurrent);
                            } else {
                                itemVip1.addAll(content);
                            }
                        } else if (serviceFeeVosBeans.get(i).getServiceType() == 8) {  //vip2
                            // Same handling again, writing into the vip2 prices and itemVip2.
                            simultaneously = serviceFeeVosBeans.get(i).isSimultaneously();
                            String old = serviceFeeVosBeans.get(i).getOriginalPriceJson();
                            String now = serviceFeeVosBeans.get(i).getRecentPriceJson();
                            priceVip2Ori = mFeeJson.fromJson(old, ServicePriceBean.class);
                            priceVip2Now = mFeeJson.fromJson(now, ServicePriceBean.class);

                            itemVip2.clear();
                            if (device.isWifi() || TextUtils.isEmpty(device.getSimIccid())) {
                                for (ServiceDetail itemVip : content) {
                                    if (itemVip.getComment().contains("Cellular Data") || itemVip.getComment().contains("Location Track")) {

                                    } else {
                                        itemsCurrent.add(itemVip);
                                    }
                                }
                                itemVip2.addAll(itemsCurrent);
                            } else {
                                itemVip2.addAll(content);
                            }
                        }
                    }

                    // Refills items for the current chooseServiceType, and any value other than 3
                    // or 4 falls to the vip2 branch. Because chooseServiceType already equals the
                    // tier being shown, the init method skips its fade on this first load.
                    items.clear();
                    if (chooseServiceType == 4) {
                        items.addAll(itemVip1);
                        itemAdapter.notifyDataSetChanged();
                        initVip();
                    } else if (chooseServiceType == 3) {
                        items.addAll(itemStandad);
                        itemAdapter.notifyDataSetChanged();
                        initStandard();
                    } else {
                        items.addAll(itemVip2);
                        itemAdapter.notifyDataSetChanged();
                        initZunXiang();
                    }
                } else {
                    // Same error handling as getDevice; the last toast passes the string id
                    // directly, which resolves to the same text.
                    Object object = responseModel.getResult();
                    if (object instanceof String) {
                        String result1 = (String) object;
                        if (TextUtils.isEmpty(result1)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(result1)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * init device info when device list
     */
    private void initDataView() {
        // Fills the header from the freshly fetched device and sets chooseServiceType from its
        // current service type.
        txtDeviceName.setText(device.getName());

        // Splits the guid into groups of four for display, so "0123456789" becomes "0123 4567 89".
        // A space goes before every index divisible by four except 0, so there is no leading or
        // trailing space.
        String gui = device.getGuid();
        String guidTemp = "";
        for (int i = 0; i < gui.length(); i++) {
            if (i != 0 && i % 4 == 0) {
                guidTemp += " ";
            }
            guidTemp += gui.charAt(i);
        }
        txtDeviceGuid.setText(guidTemp);

        // The colour is reset to white first because this runs after every onStart fetch, and an
        // earlier pass may have left the highlight colour.
        txtExpirationTime.setTextColor(getResources().getColor(R.color.white));
        if (device.getServiceExpiredTime() != null) {
            // The full timestamp string goes to DateUtil.compare_date: a result of 1 keeps white
            // text, and any other result switches to txt_vip. The displayed text uses
            // month-day-year.
            int i_t = DateUtil.compare_date(DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
            String expirationtime = DateUtils.formatDate1(device.getServiceExpiredTime().time, "MM-dd-yyyy");
            txtExpirationTime.setText(expirationtime);
            if (i_t == 1) {

            } else {
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            }
        } else {
            // With no expiry time the text is N/A in the reset white colour.
            txtExpirationTime.setText("N/A");
        }

        tv_sim_time.setTextColor(getResources().getColor(R.color.white));
        iv_sim_tip.setVisibility(View.GONE);
        // Branches are checked in order. Wi-Fi shows N/A; no ICCID shows the unbound text and the
        // tip icon; simState 0 with a non-null simPayMonth formats that month count into sim_last;
        // otherwise the SIM expiry date is shown. If none applies, the text keeps its previous
        // value.
        if (device.isWifi()) {
            tv_sim_time.setText("N/A");
        } else if (TextUtils.isEmpty(device.getSimIccid())) {
            tv_sim_time.setText(R.string.sim_unbound);
            iv_sim_tip.setVisibility(View.VISIBLE);
        } else if (device.getSimState() == 0 && device.getSimPayMonth() != null) {
            int simMonth = device.getSimPayMonth();
            tv_sim_time.setText(String.format(getString(R.string.sim_last), simMonth));
        } else if (device.getSimExpiredTime() != null) {
            // Same compare_date rule as the service expiry (1 keeps white, anything else uses
            // txt_vip); the date text is the same in both branches.
            int s_t = DateUtil.compare_date(DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
            String simTime = DateUtils.formatDate1(device.getSimExpiredTime().time, "MM-dd-yyyy");
            if (s_t == 1) {
                tv_sim_time.setText(simTime);
            } else {
                tv_sim_time.setText(simTime);
                tv_sim_time.setTextColor(getResources().getColor(R.color.txt_vip));
            }
        }

        // All three badges are hidden first, so at most the matching one ends up visible.
        txtV1.setVisibility(View.GONE);
        txtV2.setVisibility(View.GONE);
        txtSVIP.setVisibility(View.GONE);

        // Maps the device's service type to the tab shown first: 0, 1, 3 and 5 pick standard (3);
        // 4, 6 and 7 pick vip1 (4); 8, 9 and 10 pick vip2 (8). Any other value leaves
        // chooseServiceType and the background as they were, with no badge shown.
        if (device.getServiceType() == 0) {
            txtV1.setVisibility(View.VISIBLE);
            ll_service_bg.setBackground(getResources().getDrawable(R.mipmap.bg_vip_standard));
            chooseServiceType = 3;
        } else if (device.getServiceType() == 1 || device.getServiceType() == 3 || device.getServiceType() == 5) {
            txtV1.setVisibility(View.VISIBLE);
            ll_service_bg.setBackground(getResources().getDrawable(R.mipmap.bg_vip_standard));
            chooseServiceType = 3;
        } else if (device.getServiceType() == 4 || device.getServiceType() == 6 || device.getServiceType() == 7) {
            txtV2.setVisibility(View.VISIBLE);
            ll_service_bg.setBackground(getResources().getDrawable(R.mipmap.bg_vip_advanced));
            chooseServiceType = 4;
        } else if (device.getServiceType() == 8 || device.getServiceType() == 9 || device.getServiceType() == 10) {
            txtSVIP.setVisibility(View.VISIBLE);
            ll_service_bg.setBackground(getResources().getDrawable(R.mipmap.bg_vip_professional));
            chooseServiceType = 8;
        }
    }

    /**
     * Shows the standard tier: selects its tab, fills items from itemStandad and rebuilds the
     * price button from priceStandadNow and priceStandadOri. It is called from a tab tap and from
     * the fee reply.
     */
    private void initStandard() {
        // The fade runs only when switching from another tier, so re-tapping the current tab does
        // not flash the list.
        if (chooseServiceType != 3) {
            chooseServiceType = 3;
            fadeOut(lstItems);
            fadeIn(lstItems);
        }

        v1.setVisibility(View.VISIBLE);
        v2.setVisibility(View.INVISIBLE);
        v3.setVisibility(View.INVISIBLE);
        iv_gsp.setImageResource(R.mipmap.ic_gsp_unselected);
        iv_fda.setImageResource(R.mipmap.ic_fda_unselected);

        txtStandardService.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtV1.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtVipService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV2.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtZunXiang.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtSVIP.setTextColor(getResources().getColor(R.color.xlist_header_title));

        // items backs the adapter, so it is refilled in place and the adapter is notified.
        items.clear();
        items.addAll(itemStandad);
        itemAdapter.notifyDataSetChanged();

        // setSelection(0), posted 300 ms later, puts row 0 at the top directly, whatever position
        // the smooth scroll reached.
        lstItems.smoothScrollToPosition(0);
        lstItems.postDelayed(new Runnable() {
            @Override
            public void run() {
                lstItems.setSelection(0);
            }
        }, 300);

        txtVipOrder.setEnabled(true);
        txtVipOrder.setBackgroundResource(R.drawable.bg_vip_order);

        // simMoney adds a monthly SIM amount only for a cellular device with an ICCID: simData 30
        // adds 4.49, 100 adds 7.99 and 300 adds 13.99, and any other value adds nothing. These
        // amounts equal the avgMoney3 values that onClick sends to the recharge screen.
        double simMoney = 0;
        if (!device.isWifi() && !TextUtils.isEmpty(device.getSimIccid())) {
            if (device.getSimData() == 30) {
                simMoney = simMoney + 4.49;
            } else if (device.getSimData() == 100) {
                simMoney = simMoney + 7.99;
            } else if (device.getSimData() == 300) {
                simMoney = simMoney + 13.99;
            }
            // The visibility set here is replaced by the n1 check at the end of the method.
            txtVipOrder.setVisibility(View.VISIBLE);
        } else {
            txtVipOrder.setVisibility(View.INVISIBLE);
        }

        // The selected pair refers to the same bean objects as the standard prices and is what the
        // price button sends.
        servicePriceSelected = priceStandadNow;
        servicePriceSelectedOri = priceStandadOri;

        // avgMoney from get_$12 is divided by 100.0, so it is held in hundredths. For example,
        // avgMoney 999 with simData 30 gives n1 = 9.99 + 4.49 = 14.48 and the text "From
        // $14.48/mo"; n2 is the same sum using the original price.
        double n1 = servicePriceSelected.get_$12().getAvgMoney() / 100.0 + simMoney;
        double n2 = simMoney + priceStandadOri.get_$12().getAvgMoney() / 100.0;
        // When simultaneously is true, n2 follows after two spaces, struck through at 0.6 of the
        // size; otherwise only the From price shows.
        if (simultaneously) {
            RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER).append("From $" + String.format("%.2f", n1) + "/mo").append("  ").append("$" + String.format("%.2f", n2) + "/mo").setStrikethrough().setProportion(0.6f).into(txtVipOrder);
        } else {
            RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER).append("From $" + String.format("%.2f", n1) + "/mo").into(txtVipOrder);
        }

        // A zero or negative n1 hides the button but keeps its space, since INVISIBLE is used.
        if (n1 > 0) {
            txtVipOrder.setVisibility(View.VISIBLE);
        } else {
            txtVipOrder.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds every widget and listener. It must run after onCreate creates the lists, because the
     * adapter captures items.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.btn_recharge));
        tv_more = (TextView) findViewById(R.id.tv_more);
        // The layout must give tv_more an AnimationDrawable background, or this cast throws; the
        // animation is started here once.
        AnimationDrawable tv_more1 = (AnimationDrawable) tv_more.getBackground();
        tv_more1.start();
        tv_more.setOnClickListener(this);

        txtV1 = (TextView) findViewById(R.id.txtV1);
        txtV2 = (TextView) findViewById(R.id.txtV2);
        txtSVIP = (TextView) findViewById(R.id.txtSVIP);

        txtStandardService = (TextView) findViewById(R.id.txtStandardService);
        txtVipService = (TextView) findViewById(R.id.txtVipService);
        txtZunXiang = (TextView) findViewById(R.id.txtZunXiang);
        ll_service_bg = (LinearLayout) findViewById(R.id.ll_service_bg);

        linStandardService = (LinearLayout) findViewById(R.id.linStandardService);
        linVipService = (LinearLayout) findViewById(R.id.linVipService);
        linZunXiangService = (LinearLayout) findViewById(R.id.linZunXiangService);

        linStandardService.setOnClickListener(this);
        linVipService.setOnClickListener(this);
        linZunXiangService.setOnClickListener(this);

        lstItems = (ListView) findViewById(R.id.lstItems);

        lstItems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // When the visible row count equals the item count the whole list fits, so the
                // hint is hidden; this is rechecked on each scroll callback.
                if (visibleItemCount == items.size()) {
                    tv_more.setVisibility(View.GONE);
                } else {
                    tv_more.setVisibility(View.VISIBLE);
                }
            }

            // Once scrolling stops, the hint is hidden only if the last row is fully in view, as
            // judged by isListViewReachBottomEdge.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //判断是否滚动到底部
                    if (isListViewReachBottomEdge(view)) {
                        tv_more.setVisibility(View.GONE);
                    } else {
                        tv_more.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        txtDeviceName = (TextView) findViewById(R.id.txtDeviceName);
        txtDeviceGuid = (TextView) findViewById(R.id.txtDeviceGuid);
        // Lets the grouped guid be selected and copied.
        txtDeviceGuid.setTextIsSelectable(true);
        txtExpirationTime = (TextView) findViewById(R.id.txtExpirationTime);
        tv_sim_time = findViewById(R.id.tv_sim_time);
        iv_gsp = findViewById(R.id.iv_gsp);
        iv_fda = findViewById(R.id.iv_fda);
        iv_sim_tip = findViewById(R.id.iv_sim_tip);
        iv_sim_tip.setOnClickListener(this);

        txtVipOrder = (TextView) findViewById(R.id.txtVipOrder);
        txtVipOrder.setOnClickListener(this);

        v1 = (View) findViewById(R.id.v1);
        v2 = (View) findViewById(R.id.v2);
        v3 = (View) findViewById(R.id.v3);

        itemAdapter = new CommonAdapter<ServiceDetail>(ServiceActivity.this, R.layout.device_detail_vip_item, items) {

            // Binds one ServiceDetail row. Because rows are recycled, every view's visibility and
            // colour is set in every branch, so no state carries over from a previous item.
            @Override
            public void convert(ViewHolder holder, ServiceDetail item) {
                holder.setText(R.id.tv_comment, item.getComment());

                // Supplement and label are hidden when null or empty, and shown with their text
                // otherwise.
                String supplementStr = item.getSupplement();
                if (TextUtils.isEmpty(supplementStr)) {
                    holder.setVisibility(R.id.tv_supplement, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_supplement, View.VISIBLE);
                    holder.setText(R.id.tv_supplement, supplementStr);
                }

                String labelStr = item.getLabel();
                if (TextUtils.isEmpty(labelStr)) {
                    holder.setVisibility(R.id.tv_label, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_label, View.VISIBLE);
                    holder.setText(R.id.tv_label, labelStr);
                }

                // Maps the icon file name from the service content to a bundled mipmap; any name
                // not listed gets m_default.
                switch (item.getIcon()) {
                    case "e_m2.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_m2);
                        break;
                    case "e_m3.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_m3);
                        break;
                    case "e_m4.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_m4);
                        break;
                    case "e_m5.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_m5);
                        break;
                    case "e_m6.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_m6);
                        break;
                    case "e_m7.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_m7);
                        break;
                    case "e_m8.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_m8);
                        break;
                    case "e_m9.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_m9);
                        break;
                    case "e_u2.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_u2);
                        break;
                    case "e_u3.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_u3);
                        break;
                    case "e_u4.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_u4);
                        break;
                    case "e_u5.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_u5);
                        break;
                    case "e_u6.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_u6);
                        break;
                    case "e_u7.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_u7);
                        break;
                    case "e_u8.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_u8);
                        break;
                    case "e_u9.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_u9);
                        break;
                    case "e_u11.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_u11);
                        break;
                    case "e_u12.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_u12);
                        break;
                    case "e_u13.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_u13);
                        break;
                    case "e_u14.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_u14);
                        break;
                    case "e_u15.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_u15);
                        break;
                    case "e_m11.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_m11);
                        break;
                    case "e_m12.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_m12);
                        break;
                    case "e_m13.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_m13);
                        break;
                    case "e_m14.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_m14);
                        break;
                    case "e_m15.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.e_m15);
                        break;
                    default:
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m_default);
                        break;
                }

                // Enabled rows show the iv_enable mark and a colorPrimary label, with comment and
                // supplement in white under dark mode or black otherwise. Disabled rows grey all
                // three texts and hide the mark.
                boolean enable = item.isEnabled();
                if (enable) {
                    holder.setVisibility(R.id.iv_enable, View.VISIBLE);
                    holder.setTextColor(R.id.tv_label, getResources().getColor(R.color.colorPrimary));
                    if (getDarkModeStatus(ApplicationEx.getInstance())) {
                        holder.setTextColor(R.id.tv_comment, getResources().getColor(R.color.white));
                        holder.setTextColor(R.id.tv_supplement, getResources().getColor(R.color.white));
                    } else {
                        holder.setTextColor(R.id.tv_comment, getResources().getColor(R.color.black));
                        holder.setTextColor(R.id.tv_supplement, getResources().getColor(R.color.black));
                    }
                } else {
                    holder.setVisibility(R.id.iv_enable, View.GONE);
                    holder.setTextColor(R.id.tv_label, getResources().getColor(R.color.color_gray));
                    holder.setTextColor(R.id.tv_comment, getResources().getColor(R.color.color_gray));
                    holder.setTextColor(R.id.tv_supplement, getResources().getColor(R.color.color_gray));
                }

                // A non-empty time takes the mark's place: tv_time shows the text and iv_enable is
                // hidden, even for enabled rows. An empty time re-applies the enabled choice and
                // hides tv_time.
                String str = item.getTime();
                if (TextUtils.isEmpty(str)) {
                    if (enable) {
                        holder.setVisibility(R.id.iv_enable, View.VISIBLE);
                    } else {
                        holder.setVisibility(R.id.iv_enable, View.GONE);
                    }
                    holder.setVisibility(R.id.tv_time, View.GONE);
                } else {
                    holder.setText(R.id.tv_time, str);
                    holder.setVisibility(R.id.iv_enable, View.GONE);
                    holder.setVisibility(R.id.tv_time, View.VISIBLE);
                }
            }

        };
        lstItems.setAdapter(itemAdapter);
    }

    /**
     * 列表是否到底部
     */
    public boolean isListViewReachBottomEdge(final AbsListView listView) {
        boolean result = false;
        // True only when the last adapter row is among the visible ones and its bottom edge lies
        // within the list's height. The child index is the last visible position minus the first,
        // because getChildAt counts from the first visible row.
        if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
            final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            result = (listView.getHeight() >= bottomChildView.getBottom());
        }
        return result;
    }

    /**
     * Same steps as initStandard for the vip1 tier (type 4), with iv_gsp selected and the button
     * priced from priceVip1Now and priceVip1Ori.
     */
    private void initVip() {
        if (chooseServiceType != 4) {
            chooseServiceType = 4;
            fadeOut(lstItems);
            fadeIn(lstItems);
        }

        v2.setVisibility(View.VISIBLE);
        v1.setVisibility(View.INVISIBLE);
        v3.setVisibility(View.INVISIBLE);
        iv_gsp.setImageResource(R.mipmap.ic_gsp_selected);
        iv_fda.setImageResource(R.mipmap.ic_fda_unselected);

        txtVipService.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtV2.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        txtStandardService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV1.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtZunXiang.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtSVIP.setTextColor(getResources().getColor(R.color.xlist_header_title));

        items.clear();
        items.addAll(itemVip1);
        itemAdapter.notifyDataSetChanged();

        lstItems.smoothScrollToPosition(0);
        lstItems.postDelayed(new Runnable() {
            @Override
            public void run() {
                lstItems.setSelection(0);
            }
        }, 300);

        txtVipOrder.setEnabled(true);
        txtVipOrder.setBackgroundResource(R.drawable.bg_vip_order);

        double simMoney = 0;
        // Unlike initStandard, this leaves the button's visibility to the n1 check alone, so a
        // Wi-Fi device still sees a price here.
        if (!device.isWifi() && !TextUtils.isEmpty(device.getSimIccid())) {
            if (device.getSimData() == 30) {
                simMoney = simMoney + 4.49;
            } else if (device.getSimData() == 100) {
                simMoney = simMoney + 7.99;
            } else if (device.getSimData() == 300) {
                simMoney = simMoney + 13.99;
            }
        }

        servicePriceSelected = priceVip1Now;
        servicePriceSelectedOri = priceVip1Ori;

        double n1 = servicePriceSelected.get_$12().getAvgMoney() / 100.0 + simMoney;
        double n2 = simMoney + priceVip1Ori.get_$12().getAvgMoney() / 100.0;
        if (simultaneously) {
            RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER).append("From $" + String.format("%.2f", n1) + "/mo").append("  ").append("$" + String.format("%.2f", n2) + "/mo").setStrikethrough().setProportion(0.6f).into(txtVipOrder);
        } else {
            RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER).append("From $" + String.format("%.2f", n1) + "/mo").into(txtVipOrder);
        }

        if (n1 > 0) {
            txtVipOrder.setVisibility(View.VISIBLE);
        } else {
            txtVipOrder.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same steps as initVip for the vip2 tier (type 8), with iv_fda selected and the button priced
     * from priceVip2Now and priceVip2Ori.
     */
    private void initZunXiang() {
        if (chooseServiceType != 8) {
            chooseServiceType = 8;
            fadeOut(lstItems);
            fadeIn(lstItems);
        }

        v3.setVisibility(View.VISIBLE);
        v1.setVisibility(View.INVISIBLE);
        v2.setVisibility(View.INVISIBLE);
        iv_gsp.setImageResource(R.mipmap.ic_gsp_unselected);
        iv_fda.setImageResource(R.mipmap.ic_fda_selected);

        txtZunXiang.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtSVIP.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        txtVipService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV2.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtStandardService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV1.setTextColor(getResources().getColor(R.color.xlist_header_title));

        items.clear();
        items.addAll(itemVip2);
        itemAdapter.notifyDataSetChanged();

        lstItems.smoothScrollToPosition(0);
        lstItems.postDelayed(new Runnable() {
            @Override
            public void run() {
                lstItems.setSelection(0);
            }
        }, 300);

        txtVipOrder.setEnabled(true);
        txtVipOrder.setBackgroundResource(R.drawable.bg_vip_order);

        double simMoney = 0;
        if (!device.isWifi() && !TextUtils.isEmpty(device.getSimIccid())) {
            if (device.getSimData() == 30) {
                simMoney = simMoney + 4.49;
            } else if (device.getSimData() == 100) {
                simMoney = simMoney + 7.99;
            } else if (device.getSimData() == 300) {
                simMoney = simMoney + 13.99;
            }
        }

        servicePriceSelected = priceVip2Now;
        servicePriceSelectedOri = priceVip2Ori;

        // Same hundredths arithmetic as initStandard, using the vip2 prices plus simMoney.
        double n1 = servicePriceSelected.get_$12().getAvgMoney() / 100.0 + simMoney;
        double n2 = simMoney + priceVip2Ori.get_$12().getAvgMoney() / 100.0;
        if (simultaneously) {
            RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER).append("From $" + String.format("%.2f", n1) + "/mo").append("  ").append("$" + String.format("%.2f", n2) + "/mo").setStrikethrough().setProportion(0.6f).into(txtVipOrder);
        } else {
            RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER).append("From $" + String.format("%.2f", n1) + "/mo").into(txtVipOrder);
        }

        if (n1 > 0) {
            txtVipOrder.setVisibility(View.VISIBLE);
        } else {
            txtVipOrder.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps from the three tabs, the more hint, the price button and the SIM tip
        // icon, all of which initView registered with this listener.
        switch (v.getId()) {
            case R.id.linStandardService:
                initStandard();
                break;
            case R.id.linVipService:
                initVip();
                break;
            case R.id.linZunXiangService:
                initZunXiang();
                break;
            case R.id.tv_more:
                // Smooth-scrolls to the last adapter row; when scrolling stops, the idle check
                // then hides tv_more.
                lstItems.smoothScrollToPosition(itemAdapter.getCount() - 1);
                break;
            case R.id.txtVipOrder:
                // Passes the device, the tier currently shown and its selected prices; the money
                // extras below depend only on simData, not on the tier.
                Intent mIntent = new Intent(mContext, RechargeActivityOld.class);
                mIntent.putExtra("device", device);
                mIntent.putExtra("servicetype", chooseServiceType);
                mIntent.putExtra("servicePrice", servicePriceSelected);
                mIntent.putExtra("servicePriceOri", servicePriceSelectedOri);
                mIntent.putExtra("simultaneously", simultaneously);
                // Each moneyN equals avgMoneyN times 1, 3 and 12; for simData 30, 5.99 × 3 = 17.97
                // and 4.49 × 12 = 53.88. avgMoney3 matches the simMoney added to the button price,
                // and any other simData sends no money extras.
                if (device.getSimData() == 30) {
                    mIntent.putExtra("money1", "7.99");
                    mIntent.putExtra("avgMoney1", "7.99");
                    mIntent.putExtra("money2", "17.97");
                    mIntent.putExtra("avgMoney2", "5.99");
                    mIntent.putExtra("money3", "53.88");
                    mIntent.putExtra("avgMoney3", "4.49");
                } else if (device.getSimData() == 100) {
                    mIntent.putExtra("money1", "12.99");
                    mIntent.putExtra("avgMoney1", "12.99");
                    mIntent.putExtra("money2", "29.97");
                    mIntent.putExtra("avgMoney2", "9.99");
                    mIntent.putExtra("money3", "95.88");
                    mIntent.putExtra("avgMoney3", "7.99");
                } else if (device.getSimData() == 300) {
                    mIntent.putExtra("money1", "23.99");
                    mIntent.putExtra("avgMoney1", "23.99");
                    mIntent.putExtra("money2", "53.97");
                    mIntent.putExtra("avgMoney2", "17.99");
                    mIntent.putExtra("money3", "167.88");
                    mIntent.putExtra("avgMoney3", "13.99");
                }
                startActivity(mIntent);
                break;
            case R.id.iv_sim_tip:
                // Explains the SIM tip; its single button only dismisses the dialog.
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(mContext);
                dialog.title(R.string.dialog_title_sim)
                        .contentGravity(GravityEnum.CENTER)
                        .content(R.string.dialog_content_sim)
                        .positiveText(R.string.probe_closed)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * All four lists must exist before initView, because the adapter is built over items and the
     * fee reply writes into the tier lists. The device extra supplies the id and type that
     * getDevice requests, and the reply replaces it.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_cold_storage_service);
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        serviceFeeVosBeans = new ArrayList<ServiceFeeVosBean>();

        items = new ArrayList<ServiceDetail>();
        itemStandad = new ArrayList<ServiceDetail>();
        itemVip1 = new ArrayList<ServiceDetail>();
        itemVip2 = new ArrayList<ServiceDetail>();

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs getDevice each time the activity starts, so returning from the recharge screen
     * refetches the device and its prices.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDevice();
    }
}
