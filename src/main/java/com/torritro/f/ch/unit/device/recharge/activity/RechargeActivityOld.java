/*
 * Shows up to three purchase periods for one device's service tier and sends the chosen one to the
 * server as an order. onCreate fills money from one of two extra layouts. initView turns each
 * non-null price into a radio button and checks the first. The pay button passes the checked
 * button's tag as the index shared by MONTHS and money. The server reply only decides between
 * re-login and the unpaid toast.
 */
package com.torritro.f.ch.unit.device.recharge.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bean.ServiceFeeVosBean;
import com.torritro.f.ch.bean.ServicePriceBean;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.util.List;
import java.util.Locale;

/**
 * Buys a service tier for an old-platform device. Callers give the device and either
 * "chooseServiceType" with the device's fee list "serviceFeeVosBeans" (the 12-month price of that
 * tier is offered), or "servicetype" with the fixed prices "money1..3" for 1, 3 and 12 months.
 * "Pay" creates the PayPal order on the server; the payment itself is the PayPal SDK's (a host
 * service, here a stand-in that answers unpaid), so the page reports the order as not paid and
 * leaves "payResult" false.
 */
public class RechargeActivityOld extends BaseActivity {

    /**
     * Period lengths, index-aligned with money and the three radio buttons.
     */
    private static final int[] MONTHS = {1, 3, 12};

    private DeviceBean device;
    private int serviceType;
    /**
     * Price of each period as text, where null hides that period; the fee-list layout fills only
     * index 2, so only the 12-month option shows there.
     */
    private final String[] money = new String[3];
    private RadioGroup rg_period;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_old);
        Bundle extras = getIntent().getExtras();
        device = (DeviceBean) extras.getSerializable("device");
        // servicetype wins when both keys are present.
        if (extras.containsKey("servicetype")) {
            serviceType = extras.getInt("servicetype");
            money[0] = extras.getString("money1");
            money[1] = extras.getString("money2");
            money[2] = extras.getString("money3");
        } else {
            serviceType = extras.getInt("chooseServiceType");
            // A missing fee list, or one without a matching tier, gives a null price, so no period
            // shows and pay reports that there is no price.
            money[2] = yearPrice((List<ServiceFeeVosBean>) extras.getSerializable("serviceFeeVosBeans"));
        }
        initView();
    }

    /**
     * 12 months at the tier's current average monthly price (cents), e.g. 449 gives "53.88".
     */
    private String yearPrice(List<ServiceFeeVosBean> beans) {
        if (beans == null) {
            return null;
        }
        // The first bean of this tier that has price JSON with a 12-month entry decides the price;
        // if none qualifies the result is null.
        for (ServiceFeeVosBean bean : beans) {
            if (bean.getServiceType() == serviceType && bean.getRecentPriceJson() != null) {
                ServicePriceBean price = new Gson().fromJson(bean.getRecentPriceJson(), ServicePriceBean.class);
                if (price != null && price.get_$12() != null) {
                    double avg = Double.parseDouble(String.valueOf(price.get_$12().getAvgMoney()));
                    // Locale.US keeps a decimal point in the text that is later sent as the money
                    // parameter.
                    return String.format(Locale.US, "%.2f", avg * 12 / 100);
                }
            }
        }
        return null;
    }

    private void initView() {
        NavigationBar mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.btn_recharge));
        ((TextView) findViewById(R.id.tv_device_name)).setText(device.getName());
        ((TextView) findViewById(R.id.tv_service_type)).setText(serviceType == 8 ? "Professional"
                : serviceType == 4 ? "Advanced" : "Standard");
        rg_period = (RadioGroup) findViewById(R.id.rg_period);
        int[] ids = {R.id.rb_period_1, R.id.rb_period_2, R.id.rb_period_3};
        for (int i = 0; i < 3; i++) {
            RadioButton rb = (RadioButton) findViewById(ids[i]);
            // The tag is the index into MONTHS and money, read back when paying.
            rb.setTag(i);
            if (money[i] == null) {
                rb.setVisibility(View.GONE);
            } else {
                rb.setText(String.format(getString(R.string.recharge_period_price), MONTHS[i], money[i]));
                // Only the first visible option gets checked; later ones stay unchecked.
                if (rg_period.getCheckedRadioButtonId() == -1) {
                    rb.setChecked(true);
                }
            }
        }
        Button btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checked = rg_period.getCheckedRadioButtonId();
                // Nothing is checked only when all three prices are null, since the first shown
                // option is checked in initView.
                if (checked == -1) {
                    Toast.makeText(mContext, R.string.recharge_no_price, Toast.LENGTH_SHORT).show();
                    return;
                }
                pay((Integer) findViewById(checked).getTag());
            }
        });
    }

    private void pay(int option) {
        // Cleared first so keys from an earlier request are not sent again.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("serviceType", String.valueOf(serviceType));
        paramsMap.put("months", String.valueOf(MONTHS[option]));
        // Sent as the preformatted price text, for example "53.88".
        paramsMap.put("money", money[option]);
        APIActionOld.rechargeENPaypal(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // A failed reply whose result is "login" means the session has ended; re-login
                // then takes the place of the unpaid handling.
                if (model != null && !model.isSuccess() && "login".equals(model.getResult())) {
                    relogin();
                    return;
                }
                // Every other reply, whether it reports success or not, records the order as
                // unpaid.
                PreferenceUtils.setPrefBoolean(mContext, "payResult", false);
                Toast.makeText(mContext, R.string.recharge_unpaid, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
