/*
 * Builds a device's service-plan screen: it shows the device name, grouped GUID, service and SIM
 * expiry, and lets the user switch between three service tiers and their feature lists and monthly
 * prices. Each onStart calls getDevice, which refreshes the device, caches its VIP flags in
 * SharedPreferences and fills the header through initDataView. It then chains getServiceFeeList,
 * which parses each tier's feature list and prices. initDataView must run first, because it sets
 * chooseServiceType, and that field decides which of initStandard, initVip or initZunXiang renders
 * the list and the order button. The three init methods share the items list behind the adapter
 * and the selected price fields that the order button forwards to RechargeActivityOld.
 */
package com.torritro.f.ch.unit.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.umeng.analytics.MobclickAgent;
import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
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
import com.torritro.f.ch.view.base.BaseFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The fragment is its own click listener, so this one onClick handles taps from every view that
 * initView registers: the three tier tabs, the SIM tip icon, the "more" arrow and the order
 * button.
 */
public class DevServiceFragmentOld extends BaseFragment implements View.OnClickListener {
	/**
	 * Comes from the fragment arguments and is replaced by each successful getDevice; the SIM
	 * fields and GUID read from it decide list filtering and the SIM surcharge.
	 */
	private DeviceBean device;
	private TextView txtV1,txtV2,txtSVIP;
	private ImageView iv_sim_tip,iv_gsp,iv_fda;
	private TextView txtZunXiang,txtVipService,txtStandardService;
	private LinearLayout linZunXiangService,linVipService,linStandardService,ll_service_bg;
	private ListView lstItems;
	private TextView txtDeviceName,txtDeviceGuid, txtExpirationTime,tv_sim_time,txtVipOrder;
	private View standardIndicator,vipIndicator,zunXiangIndicator;//标准服务
	private TextView tv_more;
	/**
	 * The adapter is bound to the items list itself, so tier switches clear and refill items and
	 * then call notifyDataSetChanged; they never create a new list.
	 */
	private CommonAdapter<ServiceDetail> itemAdapter;
	private List<ServiceDetail> items;
	/**
	 * Filled only by getServiceFeeList, from the entry with service type 3; initStandard copies it
	 * into items.
	 */
	private List<ServiceDetail> itemStandad;//标准服务服务项
	/**
	 * Holds the details of the entry with service type 4, which initVip shows.
	 */
	private List<ServiceDetail> itemVip1;//v1项
	/**
	 * Holds the details of the entry with service type 8, which initZunXiang shows.
	 */
	private List<ServiceDetail> itemVip2;//v2项

	/**
	 * 判断列表是否滑动到底部
	 *
	 */
	public boolean isListViewReachBottomEdge(AbsListView listView) {
		// Stays false unless the last adapter position is on screen. Then the method checks that
		// the bottom edge of that row is inside the list height, so a last row that is only partly
		// visible still counts as not at the bottom.
		boolean result = false;
		if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
			// getChildAt takes an index among the rows on screen, not an adapter position. With
			// rows 5 to 9 visible, the last row is child 9 - 5 = 4.
			final View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
			result = (listView.getHeight() >= bottomChildView.getBottom());
		}
		return result;
	}

	/**
	 * onCreate reads the "device" argument without a null check, so instances must be built here
	 * for getArguments to hold the DeviceBean.
	 */
	public static DevServiceFragmentOld getInstance(DeviceBean device) {
		DevServiceFragmentOld instance = new DevServiceFragmentOld();
		Bundle args = new Bundle();
		args.putSerializable("device", device);
		instance.setArguments(args);
		return instance;
	}

	/**
	 * Does nothing if the view is already VISIBLE, so a repeated call does not restart the
	 * animation.
	 */
	public static void fadeIn(View view, float startAlpha, float endAlpha, long duration) {
		if (view.getVisibility() == View.VISIBLE) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		Animation animation = new AlphaAnimation(startAlpha, endAlpha);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	public static void fadeIn(View view) {
		// Fades from fully transparent to opaque over 200 ms and enables the view again after
		// fadeOut disabled it.
		fadeIn(view, 0, 1, 200);
		view.setEnabled(true);
	}

	/**
	 * Sets the view to GONE right after starting the animation. A fadeOut followed at once by
	 * fadeIn therefore passes fadeIn's visibility check, and the user sees only the 0-to-1 fade.
	 */
	public static void fadeOut(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		view.setEnabled(false);
		Animation animation = new AlphaAnimation(1, 0);
		animation.setDuration(200);
		view.startAnimation(animation);
		view.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sim_tip:
                // Explains the SIM state behind the tip icon, which initDataView shows only when
                // the device has no SIM ICCID; the single button just closes the dialog.
                new MaterialDialog.Builder(mContext)
                        .title(R.string.dialog_title_sim)
                        .titleGravity(GravityEnum.CENTER)
                        .content(R.string.dialog_content_sim)
                        .positiveText(R.string.probe_closed)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction action) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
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
                // Scrolls to the adapter's last position. When items is empty this passes -1.
                lstItems.smoothScrollToPosition(itemAdapter.getCount() - 1);
                break;
            case R.id.txtVipOrder:
                // Passes the tier chosen last and its current and original price beans. These are
                // the fields the most recent init method set, so the checkout matches the tab on
                // screen.
                Intent intent = new Intent(mContext, RechargeActivityOld.class);
                intent.putExtra("device", device);
                intent.putExtra("servicetype", chooseServiceType);
                intent.putExtra("servicePrice", servicePriceSelected);//当前的
                intent.putExtra("servicePriceOri", servicePriceSelectedOri);//原始得
                intent.putExtra("simultaneously", simultaneously);

                //写死的
                if(device.getSimData() == 30) {
                    intent.putExtra("money1", "7.99");
                    intent.putExtra("avgMoney1", "7.99");
                    intent.putExtra("money2", "17.97");
                    intent.putExtra("avgMoney2", "5.99");
                    intent.putExtra("money3", "53.88");
                    intent.putExtra("avgMoney3", "4.49");
                }else if(device.getSimData() == 100) {
                    intent.putExtra("money1", "12.99");
                    intent.putExtra("avgMoney1", "12.99");
                    intent.putExtra("money2", "29.97");
                    intent.putExtra("avgMoney2", "9.99");
                    intent.putExtra("money3", "95.88");
                    intent.putExtra("avgMoney3", "7.99");
                }else if(device.getSimData() == 300) {
                    intent.putExtra("money1", "23.99");
                    intent.putExtra("avgMoney1", "23.99");
                    intent.putExtra("money2", "53.97");
                    intent.putExtra("avgMoney2", "17.99");
                    intent.putExtra("money3", "167.88");
                    intent.putExtra("avgMoney3", "13.99");
                }

                // Launches from the fragment, so results would come back to this fragment, not
                // only to its activity.
                startActivity(intent);
                break;
        }
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Gives device a value before onStart, which getDevice needs for its id and type
		// parameters.
		device = (DeviceBean) args.getSerializable("device");
		// This preferences file is where getDevice later stores isVip, vipLevel and authLevel.
		mSharedPreferences = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The lists are created before initView, because the adapter built there keeps a reference
		// to items. Recreating the view also resets every cached tier list to empty.
		serviceFeeVosBeans = new ArrayList<>();
        items = new ArrayList<>();
        itemStandad = new ArrayList<>();
        itemVip1 = new ArrayList<>();
        itemVip2 = new ArrayList<>();

		// Inflates with no parent, so root layout params from the XML are not applied against the
		// container.
		View view = inflater.inflate(R.layout.fragment_service_old, null);
		initView(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page timing that onResume started under the same page name.
		MobclickAgent.onPageEnd("Vip服务");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPause for the timing pair to close.
		MobclickAgent.onPageStart("Vip服务");
	}

	@Override
	public void onStart() {
		super.onStart();
		// The device and fee lists are requested again on every start, so returning from checkout
		// shows fresh expiry and VIP state.
		getDevice();
	}

	private void getDevice() {
		// paramsMap is inherited and shared with getServiceFeeList, so each request clears it
		// before adding its own keys.
		paramsMap.clear();
		paramsMap.put("id", String.valueOf(device.getId()));
		paramsMap.put("type",device.getType());

		APIActionOld.getDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response httpResponse, String result) {
                // Parses the envelope first; the payload in getResult can be a device object or a
                // string such as "login".
                BaseResponseModelOld rm = (BaseResponseModelOld) JsonUtils.fromJson(result, BaseResponseModelOld.class);

                if (rm.isSuccess()) {
                    // Serializes the untyped result back to JSON and parses it as a DeviceBean,
                    // since the envelope holds it as a generic object.
                    DeviceBean device = JsonUtils.fromJson(JsonUtils.toJson(rm.getResult()), DeviceBean.class);

                    if (device == null) {
                        return;
                    }

                    // The outer field must be set explicitly, because the local variable named
                    // device shadows it inside this callback.
                    DevServiceFragmentOld.this.device = device;
                    // Caches the VIP flags so other screens can read them without another request.
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putBoolean("isVip", DevServiceFragmentOld.this.device.isVip());
                    editor.putInt("vipLevel", DevServiceFragmentOld.this.device.getVipLevel());
                    editor.putInt("authLevel", DevServiceFragmentOld.this.device.getAuthLevel());
                    // commit writes at once and blocks the calling thread until the write
                    // finishes.
                    editor.commit();

                    // initDataView uses getResources and the view fields, which need the fragment
                    // to still be attached when the response arrives.
                    if (isAdded()) {
                        initDataView();
                    }

                    // The fee list is requested only after the device refresh, because its
                    // parameters are the refreshed GUID and subuid and its filtering reads the
                    // refreshed SIM fields.
                    getServiceFeeList();
                }else{
                    // On failure a String result is examined: "login" triggers relogin, and an
                    // empty or other string shows a server-error toast. Non-string results are
                    // ignored.
                    if(rm.getResult() instanceof String) {
                        String r=(String)rm.getResult();
                        if(TextUtils.isEmpty(r)) {
                            Toast.makeText(mContext,R.string.toast_server_error,Toast.LENGTH_SHORT).show();
                        }else {
                            if(("login").equals(r)) {
                                relogin();
                            }else {
                                Toast.makeText(mContext,R.string.toast_server_error,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response httpResponse, int e, Exception e1) {
            }

            @Override
            public void onRequestBefore() {
            }
        });
	}

	public SharedPreferences mSharedPreferences;
	
	/**
	 * Starts at 4 and is changed by initDataView and by the three init methods. Its value 3, 4 or
	 * 8 matches the service types that getServiceFeeList sorts entries by.
	 */
	private int chooseServiceType=4;//服务类型
	
	/**
	 * Parsed from each fee entry's recent-price JSON; the matching init method reads
	 * get_$12().getAvgMoney() from it to build the order button label.
	 */
	private ServicePriceBean priceStandadNow = new ServicePriceBean(),priceVip1Now = new ServicePriceBean(),priceVip2Now= new ServicePriceBean();//当前的总价,作用于初始化消息显示
	/**
	 * The original prices; they are shown struck through only when simultaneously is true.
	 */
	private ServicePriceBean priceStandadOri = new ServicePriceBean(),priceVip1Ori = new ServicePriceBean(),priceVip2Ori = new ServicePriceBean();//原始总价,作用于初始化消息显示
	/**
	 * Every fee entry of type 3, 4 or 8 overwrites this, so it ends holding the flag of the last
	 * such entry in the response.
	 */
	private boolean simultaneously = false;
	/**
	 * Set by whichever init method ran last; onClick forwards it as "servicePrice".
	 */
	private ServicePriceBean servicePriceSelected = new ServicePriceBean();//当前的总价,作用于【立即购买】使用
	private ServicePriceBean servicePriceSelectedOri = new ServicePriceBean();//原始得总价,作用于【立即购买】使用

    /**
     * Replaced in full on each successful fee response; it is read only inside the parsing loop.
     */
    private List<ServiceFeeVosBean> serviceFeeVosBeans;//对应所有minfees

    /**
     * Loads the fee entries for the device and splits them by service type into the three detail
     * lists and price pairs, then redraws the selected tier.
     */
    private void getServiceFeeList() {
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
            public void onSuccess(Response httpResponse, String result) {
                BaseResponseModelOld rm = (BaseResponseModelOld) JsonUtils.fromJson(result, BaseResponseModelOld.class);

                if (rm.isSuccess()) {
                    // Whether parsing happens depends on attachment, because the final step
                    // touches the adapter and view colours; a detached fragment drops the
                    // response.
                    if (isAdded()) {
                        Type listType = new TypeToken<List<ServiceFeeVosBean>>() {}.getType();
                        // Uses a TypeToken so the JSON array is parsed into a typed List of
                        // ServiceFeeVosBean rather than raw maps.
                        List<ServiceFeeVosBean> serviceVips = (List<ServiceFeeVosBean>) JsonUtils.fromJson(JsonUtils.toJson(rm.getResult()), listType);

                        if (serviceVips == null) {
                            return;
                        }

                        //加载到全局
                        serviceFeeVosBeans.clear();
                        // Keeps a copy of the raw entries; the loop below reads from this copy.
                        serviceFeeVosBeans.addAll(serviceVips);

                        //外部全局数据的循环
                        Type type = new TypeToken<List<ServiceDetail>>(){}.getType();
                        Gson gson = new Gson();

                        // Each entry with type 3, 4 or 8 replaces that tier's prices and list, so
                        // if the response held two entries of one type the later one would win.
                        // Other types are parsed and ignored.
                        for(int i=0;i<serviceFeeVosBeans.size();i++){
                            // serviceContent is itself a JSON string holding a list of
                            // ServiceDetail, so it is parsed a second time here.
                            List<ServiceDetail> details = gson.fromJson(serviceFeeVosBeans.get(i).getServiceContent(), type);
                            List<ServiceDetail> detailsTemp = new ArrayList<>();

                            //提前判断是否是该类型,用外部做判断
                            if (serviceFeeVosBeans.get(i).getServiceType() == 3) {
                                // The standard tier's prices replace the defaults built at field
                                // declaration.
                                simultaneously = serviceFeeVosBeans.get(i).isSimultaneously();
                                String priceOriStr = serviceFeeVosBeans.get(i).getOriginalPriceJson();
                                String priceRecentStr = serviceFeeVosBeans.get(i).getRecentPriceJson();

                                priceStandadOri = gson.fromJson(priceOriStr, ServicePriceBean.class);
                                priceStandadNow = gson.fromJson(priceRecentStr, ServicePriceBean.class);
                                // The list is cleared before it is filled, so repeated refreshes
                                // do not pile up duplicates.
                                itemStandad.clear();

                                //如果是WIFI或者sim信息为空，则过滤掉SIM相关的服务项
                                if (!device.isWifi() && !TextUtils.isEmpty(device.getSimIccid())) {
                                    itemStandad.addAll(details);
                                } else {
                                    // For a Wi-Fi device, or one with an empty SIM ICCID, details
                                    // whose comment contains "Cellular Data" or "Location Track"
                                    // are dropped. Example: with comments "Cellular Data",
                                    // "Alerts" and "Location Track History", only "Alerts" is
                                    // kept.
                                    for (ServiceDetail d : details) {
                                        if (!d.getComment().contains("Cellular Data") && !d.getComment().contains("Location Track")) {
                                            detailsTemp.add(d);
                                        }
                                    }

                                    itemStandad.addAll(detailsTemp);
                                }
                            } else if (serviceFeeVosBeans.get(i).getServiceType() == 4) {
                                // Same steps as type 3, but they fill the priceVip1 pair and
                                // itemVip1.
                                simultaneously = serviceFeeVosBeans.get(i).isSimultaneously();
                                String priceOriStr = serviceFeeVosBeans.get(i).getOriginalPriceJson();
                                String priceRecentStr = serviceFeeVosBeans.get(i).getRecentPriceJson();
                                priceVip1Ori = gson.fromJson(priceOriStr, ServicePriceBean.class);
                                priceVip1Now = gson.fromJson(priceRecentStr, ServicePriceBean.class);
                                itemVip1.clear();

                                if (!device.isWifi() && !TextUtils.isEmpty(device.getSimIccid())) {
                                    itemVip1.addAll(details);
                                } else {
                                    for (ServiceDetail d : details) {
                                        if (!d.getComment().contains("Cellular Data") && !d.getComment().contains("Location Track")) {
                                            detailsTemp.add(d);
                                        }
                                    }

                                    itemVip1.addAll(detailsTemp);
                                }
                            } else if (serviceFeeVosBeans.get(i).getServiceType() == 8) {
                                simultaneously = serviceFeeVosBeans.get(i).isSimultaneously();
                                String priceOriStr = serviceFeeVosBeans.get(i).getOriginalPriceJson();
                                String priceRecentStr = serviceFeeVosBeans.get(i).getRecentPriceJson();
                                priceVip2Ori = gson.fromJson(priceOriStr, ServicePriceBean.class);
                                priceVip2Now = gson.fromJson(priceRecentStr, ServicePriceBean.class);
                                itemVip2.clear();

                                if (!device.isWifi() && !TextUtils.isEmpty(device.getSimIccid())) {
                                    itemVip2.addAll(details);
                                } else {
                                    for (ServiceDetail d : details) {
                                        if (!d.getComment().contains("Cellular Data") && !d.getComment().contains("Location Track")) {
                                            detailsTemp.add(d);
                                        }
                                    }

                                    itemVip2.addAll(detailsTemp);
                                }
                            }
                        }

                        //处理下界面的显示部分
                        items.clear();
                        // Redraws the tier that initDataView last chose. Any value other than 4 or
                        // 3 falls through to the type 8 tier. Because chooseServiceType already
                        // matches, the init method skips its fade animation.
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
                    }
                } else {
                    if (rm.getResult() instanceof String) {
                        String r=(String)rm.getResult();

                        if(TextUtils.isEmpty(r)) {
                            Toast.makeText(mContext,R.string.toast_server_error,Toast.LENGTH_SHORT).show();
                        }else {
                            if(("login").equals(r)) {
                                relogin();
                            }else {
                                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response httpResponse, int e, Exception e1) {
            }
        });
    }

	private void initDataView() {
		txtDeviceName.setText(device.getName());
		// Groups the GUID in blocks of four for reading, e.g. "ABCDEFGHIJ" becomes "ABCD EFGH IJ".
		// The view is made selectable in initView.
		String deviceGuid = device.getGuid();//修改GUID 隔4位加一个空格显示
		StringBuilder sb = new StringBuilder();

        // A space goes before each index that is a nonzero multiple of 4, so no space ever leads
        // or trails.
        for (int i = 0; i < deviceGuid.length(); i++) {
            if (i != 0 && i % 4 == 0) {
                sb.append(" ");
            }

            sb.append(deviceGuid.charAt(i));
        }

        txtDeviceGuid.setText(sb.toString());
        // The colour is reset to white on every refresh, so an earlier highlight does not stay
        // when the date changes.
        txtExpirationTime.setTextColor(getResources().getColor(R.color.white));

        if (device.getServiceExpiredTime()!=null) {
            // compare_date gets the expiry formatted as "yyyy-MM-dd HH:mm:ss"; any result other
            // than 1 switches the date to the txt_vip colour.
            int ret = DateUtil.compare_date(DateUtils.formatDate1(device.getServiceExpiredTime().time,"yyyy-MM-dd HH:mm:ss"));
            String strMessageString=DateUtils.formatDate1(device.getServiceExpiredTime().time,"MM-dd-yyyy");
            txtExpirationTime.setText(strMessageString);

            if (ret != 1) {
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            }
        } else {
            // A device with no service expiry shows "N/A" in the default white.
            txtExpirationTime.setText("N/A");
        }

		tv_sim_time.setTextColor(getResources().getColor(R.color.white));
		iv_sim_tip.setVisibility(View.GONE);

		// The branch order matters: Wi-Fi wins over the ICCID check, and the ICCID check wins over
		// the SIM state check. A Wi-Fi device never shows the unbound tip.
		if (device.isWifi()) {
			tv_sim_time.setText("N/A");
		} else if (TextUtils.isEmpty(device.getSimIccid())) {//ICCID为空才提示未绑定
			tv_sim_time.setText(R.string.sim_unbound);
			iv_sim_tip.setVisibility(View.VISIBLE);
		} else if (device.getSimState() == 0 &&device.getSimPayMonth() != null) {
            // When SimState is 0 and a pay-month count exists, the formatted count replaces the
            // expiry date. Example: 3 is passed into the sim_last format string.
            int expiredMonth = device.getSimPayMonth();
            tv_sim_time.setText(String.format(getString(R.string.sim_last), expiredMonth));
		}else {
            // With no SIM expiry time, tv_sim_time keeps whatever text it held before; only its
            // colour was reset above.
            if (device.getSimExpiredTime() != null) {
                int ret = DateUtil.compare_date(DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
                String strMessageString = DateUtils.formatDate1(device.getSimExpiredTime().time, "MM-dd-yyyy");
                if (ret!=1) {
                    tv_sim_time.setText(strMessageString);
                    tv_sim_time.setTextColor(getResources().getColor(R.color.txt_vip));
                }else {//显示日期
                    tv_sim_time.setText(strMessageString);
                }
            }
        }

        txtV1.setVisibility(View.GONE);
        txtV2.setVisibility(View.GONE);
        txtSVIP.setVisibility(View.GONE);
		// Maps the device's service type to one of three tab codes: 0, 1, 3 and 5 give 3; 4, 6 and
		// 7 give 4; 8, 9 and 10 give 8. Any other type leaves chooseServiceType unchanged and
		// shows no tier badge.
		if(device.getServiceType()== 0 || device.getServiceType()== 1 || device.getServiceType()== 3 || device.getServiceType()== 5) {
            //standard
			txtV1.setVisibility(View.VISIBLE);
			ll_service_bg.setBackground(getResources().getDrawable(R.mipmap.bg_vip_standard));
			chooseServiceType = 3;
            //vip1
        } else if(device.getServiceType()== 4 || device.getServiceType() == 6 || device.getServiceType() == 7) {
			txtV2.setVisibility(View.VISIBLE);
			ll_service_bg.setBackground(getResources().getDrawable(R.mipmap.bg_vip_advanced));
			chooseServiceType = 4;
            //vip2
        } else if(device.getServiceType() == 8 || device.getServiceType() == 9||device.getServiceType() == 10) {
			txtSVIP.setVisibility(View.VISIBLE);
			ll_service_bg.setBackground(getResources().getDrawable(R.mipmap.bg_vip_professional));
			chooseServiceType = 8;
        }
    }

	/**
	 * Shows the type 3 tier: highlights its tab, fills the list from itemStandad, records its
	 * prices as selected and writes the order button's label.
	 */
	private void initStandard () {
		// The fade plays only when the user switches tiers, not when the same tier is drawn again
		// after a refresh.
		if(chooseServiceType!= 3) {
			chooseServiceType = 3;
			fadeOut(lstItems);
			fadeIn(lstItems);
		}

		standardIndicator.setVisibility(View.VISIBLE);
		vipIndicator.setVisibility(View.INVISIBLE);
		zunXiangIndicator.setVisibility(View.INVISIBLE);
		iv_gsp.setImageResource(R.mipmap.ic_gsp_unselected);
		iv_fda.setImageResource(R.mipmap.ic_fda_unselected);
		txtStandardService.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
		txtV1.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
		txtVipService.setTextColor(getResources().getColor(R.color.xlist_header_title));
		txtV2.setTextColor(getResources().getColor(R.color.xlist_header_title));
		txtZunXiang.setTextColor(getResources().getColor(R.color.xlist_header_title));
		txtSVIP.setTextColor(getResources().getColor(R.color.xlist_header_title));
		items.clear();
		items.addAll(itemStandad);
		itemAdapter.notifyDataSetChanged();
		lstItems.smoothScrollToPosition(0);// 滚动到第一个
		// smoothScrollToPosition can stop short on a long list, so setSelection after 300 ms makes
		// sure the list lands on row 0.
		lstItems.postDelayed(new Runnable() {
			@Override
			public void run() {
				lstItems.setSelection(0);// 跳到第一个
			}
		}, 300);

		// Re-enables the button and its background each time, whatever state an earlier tier left
		// it in.
		txtVipOrder.setEnabled(true);
		txtVipOrder.setBackgroundResource(R.drawable.bg_vip_order);
		//初始化金额选项
		double payMoneySim = 0.0;

		//写死SIM卡判断
		if (device.isWifi() || TextUtils.isEmpty(device.getSimIccid())) {
            // In this tier a Wi-Fi device, or one without an ICCID, also hides the order button
            // right away; the check at the end can show it again if the price is above zero.
            payMoneySim = 0.0;
            txtVipOrder.setVisibility(View.INVISIBLE);
        } else {
            // Adds a fixed monthly SIM surcharge for SimData 30, 100 or 300. Other values add 0.
            if(device.getSimData()== 30) {
                payMoneySim = 4.49;
            }else if(device.getSimData()== 100) {
                payMoneySim = 7.99;
            }else if(device.getSimData()== 300) {
                payMoneySim = 13.99;
            }

            txtVipOrder.setVisibility(View.VISIBLE);
        }

		// These references are what onClick passes to the recharge screen, so each tier switch
		// must set them.
		servicePriceSelected = priceStandadNow;
		servicePriceSelectedOri = priceStandadOri;
		// avgMoney is divided by 100 and the surcharge is added. Example: avgMoney 599 with
		// SimData 30 gives 5.99 + 4.49 = 10.48, shown as "From $10.48/mo".
		double moneyNew = priceStandadNow.get_$12().getAvgMoney()/100.0 + payMoneySim;
		double moneyOri = priceStandadOri.get_$12().getAvgMoney()/100.0 + payMoneySim;

		// When simultaneously is true, the original price is added after two spaces, struck
		// through and at 0.6 of the size.
		if (simultaneously) {
			RxTextToolUtil.getBuilder("")
					.setBold()
					.setAlign(Layout.Alignment.ALIGN_CENTER)
					.append("From $" + String.format("%.2f", moneyNew) + "/mo")
					.append("  ")
					.append("$" + String.format("%.2f",moneyOri)+ "/mo").setStrikethrough()
					.setProportion(0.6f)
                    .into(txtVipOrder);
		}else {
			RxTextToolUtil.getBuilder("")
					.setBold()
					.setAlign(Layout.Alignment.ALIGN_CENTER)
					.append("From $" + String.format("%.2f", moneyNew) + "/mo")
                    .into(txtVipOrder);
		}

        // A total of zero or less hides the button, so a tier with no price shows no order action.
        if (moneyNew > 0) {
            txtVipOrder.setVisibility(View.VISIBLE);
        } else {
            txtVipOrder.setVisibility(View.INVISIBLE);
        }
	}

	/**
	 * Shows the type 4 tier with the same steps as initStandard, using itemVip1 and the priceVip1
	 * pair. Unlike the standard tier, it does not hide the order button for devices without a SIM.
	 */
	private void initVip () {
		if (chooseServiceType!= 4) {
			chooseServiceType= 4;
			fadeOut(lstItems);
			fadeIn(lstItems);
		}

		vipIndicator.setVisibility(View.VISIBLE);
		standardIndicator.setVisibility(View.INVISIBLE);
		zunXiangIndicator.setVisibility(View.INVISIBLE);
		// Only this tier shows the gsp image as selected; the other two set both images to
		// unselected or select only fda.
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
		lstItems.smoothScrollToPosition(0);// 滚动到第一个
		lstItems.postDelayed(new Runnable() {
			@Override
			public void run() {
				lstItems.setSelection(0);// 跳到第一个
			}
		}, 300);

		txtVipOrder.setEnabled(true);
		txtVipOrder.setBackgroundResource(R.drawable.bg_vip_order);
		//初始化金额选项
		double payMoneySim=0;

		//写死SIM卡判断
		if(device.isWifi() || TextUtils.isEmpty(device.getSimIccid())) {
			// Without a SIM the price is the tier price alone. Example: avgMoney 1299 gives "From
			// $12.99/mo".
			payMoneySim = 0.0;
		}else {
			if(device.getSimData()== 30) {
				payMoneySim = 4.49;
			}else if(device.getSimData()== 100) {
				payMoneySim = 7.99;
			}else if(device.getSimData()== 300) {
				payMoneySim = 13.99;
			}
		}

		// Sets the type 4 prices as the selection that onClick forwards to checkout.
		servicePriceSelected = priceVip1Now;
        servicePriceSelectedOri = priceVip1Ori;
		// Example: avgMoney 999 with SimData 100 gives 9.99 + 7.99 = 17.98.
		double moneyNew = priceVip1Now.get_$12().getAvgMoney()/100.0 + payMoneySim;
		double moneyOri = priceVip1Ori.get_$12().getAvgMoney()/100.0 + payMoneySim;

		if (simultaneously) {
			RxTextToolUtil.getBuilder("")
					.setBold()
					.setAlign(Layout.Alignment.ALIGN_CENTER)
					.append("From $" + String.format("%.2f", moneyNew) + "/mo")
					.append("  ")
					.append("$" + String.format("%.2f",moneyOri)+ "/mo").setStrikethrough()
                    .setProportion(0.6f)
                    .into(txtVipOrder);
		}else {
			RxTextToolUtil.getBuilder("")
					.setBold()
					.setAlign(Layout.Alignment.ALIGN_CENTER)
					.append("From $" + String.format("%.2f", moneyNew) + "/mo")
                    .into(txtVipOrder);
		}

        if (moneyNew > 0) {
            txtVipOrder.setVisibility(View.VISIBLE);
        } else {
            txtVipOrder.setVisibility(View.INVISIBLE);
        }
	}

	/**
	 * Shows the type 8 tier with the same steps as initVip, using itemVip2 and the priceVip2 pair,
	 * and selects the fda image.
	 */
	private void initZunXiang () {
		if(chooseServiceType!= 8) {
			chooseServiceType= 8;
			fadeOut(lstItems);
			fadeIn(lstItems);
		}

		zunXiangIndicator.setVisibility(View.VISIBLE);
		standardIndicator.setVisibility(View.INVISIBLE);
		vipIndicator.setVisibility(View.INVISIBLE);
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
		lstItems.smoothScrollToPosition(0);// 滚动到第一个
		lstItems.postDelayed(new Runnable() {
			@Override
			public void run() {
				lstItems.setSelection(0);// 跳到第一个
			}
		}, 300);
		
		txtVipOrder.setEnabled(true);
		txtVipOrder.setBackgroundResource(R.drawable.bg_vip_order);
		//初始化金额选项
		double payMoneySim=0;

		// The same surcharge rule as the other tiers: 0 for Wi-Fi or an empty ICCID, otherwise a
		// fixed amount for SimData 30, 100 or 300.
		if (device.isWifi() || TextUtils.isEmpty(device.getSimIccid())) {
            payMoneySim = 0;
        } else {
            if(device.getSimData()== 30) {
                payMoneySim = 4.49;
            }else if(device.getSimData()== 100) {
                payMoneySim = 7.99;
            }else if(device.getSimData()== 300) {
                payMoneySim = 13.99;
            }
        }

		// Sets the type 8 prices as the checkout selection.
		servicePriceSelected = priceVip2Now;
        servicePriceSelectedOri = priceVip2Ori;
		// Example: avgMoney 1999 with SimData 300 gives 19.99 + 13.99 = 33.98.
		double moneyNew = priceVip2Now.get_$12().getAvgMoney()/100.0 + payMoneySim;
		double moneyOri = priceVip2Ori.get_$12().getAvgMoney()/100.0 + payMoneySim;

		if (simultaneously) {
			RxTextToolUtil.getBuilder("")
					.setBold()
					.setAlign(Layout.Alignment.ALIGN_CENTER)
					.append("From $" + String.format("%.2f", moneyNew) + "/mo")
					.append("  ")
					.append("$" + String.format("%.2f",moneyOri)+ "/mo").setStrikethrough()
                    .setProportion(0.6f)
                    .into(txtVipOrder);
		}else {
			RxTextToolUtil.getBuilder("")
					.setBold()
					.setAlign(Layout.Alignment.ALIGN_CENTER)
					.append("From $" + String.format("%.2f", moneyNew) + "/mo")
                    .into(txtVipOrder);
		}

        if (moneyNew > 0) {
            txtVipOrder.setVisibility(View.VISIBLE);
        } else {
            txtVipOrder.setVisibility(View.INVISIBLE);
        }
	}

	/**
	 * Binds every view, registers this fragment as the click listener and builds the adapter over
	 * items. It must run before getDevice's callback, which writes into these views.
	 */
	private void initView(View view) {
		tv_more = (TextView) view.findViewById(R.id.tv_more);
		//加入动画
		AnimationDrawable animation = (AnimationDrawable) tv_more.getBackground();
		animation.start();
		tv_more.setOnClickListener(this);
		txtV1=(TextView) view.findViewById(R.id.txtV1);
		txtV2=(TextView) view.findViewById(R.id.txtV2);
		txtSVIP=(TextView) view.findViewById(R.id.txtSVIP);
		txtStandardService=(TextView) view.findViewById(R.id.txtStandardService);//标准
		txtVipService=(TextView) view.findViewById(R.id.txtVipService);
		txtZunXiang=(TextView) view.findViewById(R.id.txtZunXiang);
		
		ll_service_bg=(LinearLayout) view.findViewById(R.id.ll_service_bg);
		linStandardService=(LinearLayout) view.findViewById(R.id.linStandardService);
		linVipService=(LinearLayout) view.findViewById(R.id.linVipService);
		linZunXiangService=(LinearLayout) view.findViewById(R.id.linZunXiangService);

		linStandardService.setOnClickListener(this);
		linVipService.setOnClickListener(this);
		linZunXiangService.setOnClickListener(this);
		
		lstItems = (ListView) view.findViewById(R.id.lstItems);
		lstItems.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Hides the arrow when every item fits on screen. Example: 5 items with 5 visible
				// rows hides it, and 5 items with 4 visible rows shows it.
				if (visibleItemCount == items.size()) {
                    tv_more.setVisibility(View.GONE);
                } else {
                    tv_more.setVisibility(View.VISIBLE);
                }
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once scrolling stops, the arrow follows isListViewReachBottomEdge: it is hidden
				// at the true bottom and shown anywhere else.
				if (scrollState == SCROLL_STATE_IDLE) {
					boolean isListViewBottom = isListViewReachBottomEdge(view);

                    if (isListViewBottom) {
                        tv_more.setVisibility(View.GONE);
                        return;
                    } else {
                        tv_more.setVisibility(View.VISIBLE);
                    }
				}
			}
		});
		
		txtDeviceName = (TextView) view.findViewById(R.id.txtDeviceName);
		txtDeviceGuid = (TextView) view.findViewById(R.id.txtDeviceGuid);
		// Lets the user select and copy the grouped GUID text.
		txtDeviceGuid.setTextIsSelectable(true);
		txtExpirationTime = (TextView) view.findViewById(R.id.txtExpirationTime);
		tv_sim_time = (TextView) view.findViewById(R.id.tv_sim_time);
		iv_gsp = (ImageView) view.findViewById(R.id.iv_gsp);
		iv_fda = (ImageView) view.findViewById(R.id.iv_fda);
		iv_sim_tip=(ImageView) view.findViewById(R.id.iv_sim_tip);
		iv_sim_tip.setOnClickListener(this);

		txtVipOrder=(TextView) view.findViewById(R.id.txtVipOrder);
		txtVipOrder.setOnClickListener(this);

		// v1, v2 and v3 are the underline views that the init methods switch between VISIBLE and
		// INVISIBLE. INVISIBLE keeps their space, so the tabs do not shift.
		standardIndicator = view.findViewById(R.id.v1);
		vipIndicator = view.findViewById(R.id.v2);
		zunXiangIndicator = view.findViewById(R.id.v3);

		// 服务项列表适配器
		itemAdapter = new CommonAdapter<ServiceDetail>(getActivity(), R.layout.device_detail_vip_item, items) {
			@Override
			public void convert(ViewHolder holder, ServiceDetail item) {
				holder.setText(R.id.tv_comment, item.getComment());
				String supplement = item.getSupplement();

				if (TextUtils.isEmpty(supplement)) {
                    holder.setVisibility(R.id.tv_supplement, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_supplement, View.VISIBLE);
                    holder.setText(R.id.tv_supplement, supplement);
                }

				String label = item.getLabel();

				if (TextUtils.isEmpty(label)) {
                    holder.setVisibility(R.id.tv_label, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_label, View.VISIBLE);
                    holder.setText(R.id.tv_label, label);
                }

				// Maps a known icon file name to a bundled drawable. Any name not listed falls
				// back to m_default. A null icon name would throw here, because a switch on a
				// String calls its methods.
				switch (item.getIcon()) {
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
				default:
					holder.setImageResource(R.id.iv_icon, R.mipmap.m_default);
					break;
				}

                // Enabled rows get primary-coloured labels and, depending on the app's dark mode,
                // white or black body text; disabled rows turn all three texts gray.
                boolean enable = item.isEnabled();

                if (enable) {
                    holder.setVisibility(R.id.iv_enable, View.VISIBLE);
                    holder.setTextColor(R.id.tv_label, getResources().getColor(R.color.colorPrimary));

                    //设置是否是暗黑模式
                    if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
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

				String isTime = item.getTime();

				// A non-empty time string replaces the enabled mark even for an enabled row.
				// Without one, the mark again follows the enabled flag and the time view is
				// hidden.
				if (TextUtils.isEmpty(isTime)) {
					if (enable) {
                        holder.setVisibility(R.id.iv_enable, View.VISIBLE);
                    } else {
                        holder.setVisibility(R.id.iv_enable, View.GONE);
                    }

					holder.setVisibility(R.id.tv_time, View.GONE);
				} else {
					holder.setText(R.id.tv_time, isTime);
					holder.setVisibility(R.id.iv_enable, View.GONE);
					holder.setVisibility(R.id.tv_time, View.VISIBLE);
				}
			}
		};

		// The adapter is attached with items still empty; rows appear only after getServiceFeeList
		// fills items and calls notifyDataSetChanged.
		lstItems.setAdapter(itemAdapter);
	}
}
