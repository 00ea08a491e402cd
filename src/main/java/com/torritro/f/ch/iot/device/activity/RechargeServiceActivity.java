/*
 * Shows a device's current service plan, lists term offers for a package, and lets the user buy
 * one with PayPal or Google Pay. onCreate reads the intent extras, sets up the PayPal helper and
 * the Google Pay client, builds the offer list and requests the service info. The offers are
 * requested at once, or only after the service info returns a package id when packageId is -1. A
 * click on an offer and a click on a payment row set shared state (depositList, selectedIndex,
 * payMoney, payType), which rechargeService turns into a deposit order; its orderId is then sent
 * to internationalPay with the payment platform's id from either the PayPal callback or the Google
 * Pay result in onActivityResult.
 */
package com.torritro.f.ch.iot.device.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodToken;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.gson.Gson;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.stripe.android.model.Token;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonRecycleAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolderRecycle;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.CreateDepositResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceDepositResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceInfoResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.util.PayPalUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.activity.QuestionActivityNew;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.Wallet;

public class RechargeServiceActivity extends BaseActivity {

    /**
     * Passed to AutoResolveHelper.resolveTask so that onActivityResult can tell the Google Pay
     * sheet's result apart from other results.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 53;
    /**
     * Intent extra; it defaults to 0 when missing and is sent when requesting the service info.
     */
    private long deviceId;
    private int levelId;
    private String levelName;
    private boolean jcIccidStatus;
    /**
     * A value of -1 means the package is not yet known, and queryDeviceServiceInfo replaces it
     * with the package from the server before the offers are loaded.
     */
    private int packageId;

    private CommonRecycleAdapter<DeviceServiceDepositResponse.DataBean.LevelYearListBean> commonRecycleAdapter;
    private List<DeviceServiceDepositResponse.DataBean.LevelYearListBean> depositList = new ArrayList<>();

    private DeviceServiceInfoResponse.DataBean deviceServiceInfo;

    /**
     * Index into depositList. It starts at 0, so the first offer is preselected on load, and
     * rechargeService reads the offer's id and service fee at this index.
     */
    private int selectedIndex = 0;
    /**
     * Set to 21 by the PayPal row and 31 by the Google Pay row. The default of 21 matches the
     * PayPal row, and the value 31 is what sends rechargeService into the Google Pay branch.
     */
    private int payType = 21;

    private PayPalUtils payPalUtils;

    /**
     * Set from the deposit created in rechargeService and sent by internationalPay, so an order
     * must exist before a platform payment id is reported.
     */
    private long orderId;
    private ProgressDialog mProgressDialog;


    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;

    @BindView(R.id.ll_voice)
    public LinearLayout ll_voice;

    @BindView(R.id.tv_service_name)
    public TextView tv_service_name;

    @BindView(R.id.tv_service_expire)
    public TextView tv_service_expire;

    @BindView(R.id.tv_voice_count)
    public TextView tv_voice_count;

    @BindView(R.id.tv_sms_count)
    public TextView tv_sms_count;

    @BindView(R.id.iv_paypal_select)
    public ImageView iv_paypal_select;

    @BindView(R.id.rl_pay_paypal)
    public RelativeLayout rl_pay_paypal;

    @BindView(R.id.iv_google_select)
    public ImageView iv_google_select;

    @BindView(R.id.rl_pay_google)
    public RelativeLayout rl_pay_google;

    @BindView(R.id.rcv_set_meal)
    public RecyclerView rcv_set_meal;

    @BindView(R.id.btn_recharge)
    public Button btn_recharge;

    @BindView(R.id.v_line)
    public View v_line;


    /**
     * First set by the Play services check, then overwritten when the isReadyToPay task completes.
     */
    private boolean supportGooglePay = false;
    private PaymentsClient paymentsClient;
    /**
     * Price in dollars as a two-decimal string, such as "31.99". It is set when the offers load
     * and on each offer click, and it stays null until one of these runs, which keeps the recharge
     * button inert.
     */
    private String payMoney;


    /**
     * Stripe需要的数据
     */
    private PaymentDataRequest createPaymentDataRequest(String money) {
        // The total is passed as the same decimal string shown on the button, in USD. The card
        // token goes through the Stripe tokenization parameters below.
        PaymentDataRequest.Builder request =
                PaymentDataRequest.newBuilder()
                        .setTransactionInfo(
                                TransactionInfo.newBuilder()
                                        .setTotalPriceStatus(3)
                                        .setTotalPrice(money)
                                        .setCurrencyCode("USD")
                                        .build())
                        .addAllowedPaymentMethod(1)
                        .addAllowedPaymentMethod(2)
                        .setCardRequirements(CardRequirements.newBuilder()
                                .addAllowedCardNetworks(Arrays.asList(1, 2, 5, 4))
                                .build())
                        .setPaymentMethodTokenizationParameters(createTokenizationParameters());
        return request.build();
    }

    private PaymentMethodTokenizationParameters createTokenizationParameters() {

        // Routes the card token to the Stripe gateway. onActivityResult parses the token string
        // that comes back as a Stripe Token.
        return PaymentMethodTokenizationParameters.newBuilder()
                .setPaymentMethodTokenizationType(1)
                .addParameter("gateway",
                        "stripe")
                .addParameter("stripe:publishableKey",
                        "YOUR_STRIPE_PUBLISHABLE_KEY")
                .addParameter("stripe:version",
                        "2018-11-08")
                .build();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge_service_en);
        // Binding must follow setContentView so that the annotated views exist in the inflated
        // layout.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        deviceId = intent.getLongExtra("deviceId", 0);
        levelId = intent.getIntExtra("levelId", 0);
        packageId = intent.getIntExtra("packageId", 0);
        levelName = intent.getStringExtra("levelName");
        jcIccidStatus = intent.getBooleanExtra("jcIccidStatus", false);
        nav_bar.setTitleString(levelName);

        // One dialog serves both order creation and payment confirmation. Each callback shows it
        // only when it is hidden and dismisses it only when it is shown.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("Creating the order, please wait...");

        payPalUtils = PayPalUtils.newInstance(this,
                "YOUR_PAYPAL_CLIENT_ID",
                new PayPalUtils.Back() {
            @Override
            public void onResult(PaymentConfirmation confirmation, String errorMessage) {

                // Clicks are restored whatever the outcome, before either the error toast or the
                // payment report.
                btn_recharge.setClickable(true);
                if (errorMessage != null) {
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    String paymentResult = new Gson().toJson(confirmation);
                    String log = "PayPal paymentResult -> " + paymentResult;
                    // The PayPal payment id from the proof of payment is reported together with
                    // the orderId stored by rechargeService.
                    String paypalId = confirmation.getProofOfPayment().getPaymentId();
                    internationalPay(paypalId);
                }
            }
        });

        // Must run before the visibility block, because it sets supportGooglePay and creates the
        // paymentsClient that rechargeService uses in the Google Pay branch.
        onCheckGooglePlayServices();

        // At this point the flag reflects only the Play services check. isReadyToPay completes
        // later, and a negative result clears the flag and hides these views.
        if (!supportGooglePay) {
            v_line.setVisibility(View.GONE);
            rl_pay_google.setVisibility(View.GONE);

        } else {
            v_line.setVisibility(View.VISIBLE);
            rl_pay_google.setVisibility(View.VISIBLE);
        }

        ll_voice.setVisibility(View.GONE);

        initView();


        // The service info request always runs; when packageId is -1, it is also what starts the
        // offer request.
        queryDeviceServiceInfo();

        // With a known package the offers load in parallel with the service info; otherwise the
        // service info callback starts them.
        if (packageId != -1) {
            selectDepositView();
        }

    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_set_meal.setLayoutManager(layoutManager);

        commonRecycleAdapter = new CommonRecycleAdapter<DeviceServiceDepositResponse.DataBean.LevelYearListBean>(
                mContext,
                R.layout.item_service_deposit_en,
                depositList) {
            @Override
            public void convert(final ViewHolderRecycle holder, final DeviceServiceDepositResponse.DataBean.LevelYearListBean item) {

                // Fees are in cents, and the data fee is added only when jcIccidStatus is true, so
                // a device without it pays the service fee alone.
                double serviceFee = item.getServiceFee();
                double dataFee = 0;
                if (jcIccidStatus) {
                    dataFee = item.getDataFee();
                }
                TextView tv_origin_money_title = (TextView) holder.getView(R.id.tv_origin_money_title);
                TextView tv_origin_money = (TextView) holder.getView(R.id.tv_origin_money);
                TextView tv_discount = (TextView) holder.getView(R.id.tv_discount);
                int timeLength = item.getTimeLength();
                float discount = item.getDiscount();
                double fee = serviceFee + dataFee;

                // The full price is cut to two decimals, not rounded. For example, 2999 + 1000
                // cents gives 39.99.
                String money = BigDecimal.valueOf(fee / 100).setScale(2, BigDecimal.ROUND_DOWN).toString();
                // The discount is a percentage of the full price, and 100 means no discount. With
                // 80, the price is 3999 × 80 / 10000 = 31.992, which is cut to 31.99, and the old
                // price 39.99 is shown struck through.
                if (discount != 100) {
                    tv_origin_money_title.setVisibility(View.VISIBLE);
                    tv_origin_money.setVisibility(View.VISIBLE);
                    tv_origin_money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tv_discount.setVisibility(View.VISIBLE);
                    money = BigDecimal.valueOf(fee * discount / 10000).setScale(2, BigDecimal.ROUND_DOWN).toString();
                    tv_origin_money.setText("$" + BigDecimal.valueOf(fee / 100).setScale(2, BigDecimal.ROUND_DOWN).toString());
                    String disc;
                    // The label shows the discount divided by ten: 80 gives "8Discount" with no
                    // decimal, while 85 gives "8.5Discount" with one decimal.
                    if (discount % 10 == 0) {
                        disc = BigDecimal.valueOf(discount / 10).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "Discount";
                    } else {
                        disc = BigDecimal.valueOf(discount / 10).setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "Discount";
                    }
                    holder.setText(R.id.tv_money, money);
                    holder.setText(R.id.tv_discount, disc);
                } else {
                    tv_origin_money_title.setVisibility(View.GONE);
                    tv_origin_money.setVisibility(View.GONE);
                    tv_discount.setVisibility(View.GONE);

                    holder.setText(R.id.tv_money, money);
                }

                // The term length is in months, and years use integer division, so 24 shows
                // "2Year" and 18 shows "1Year"; anything under 12 shows months.
                if (timeLength >= 12) {
                    String year = timeLength / 12 + "Year";
                    holder.setText(R.id.tv_time, year);
                } else {
                    String month = timeLength + "Month";
                    holder.setText(R.id.tv_time, month);
                }

                // The SIM fee label appears only when a data fee was added to this offer's price.
                if (dataFee == 0) {
                    holder.setVisibility(R.id.tv_sim_fee, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_sim_fee, View.VISIBLE);
                }

                boolean selected = item.isSelected();
                if (selected) {
                    holder.getView(R.id.ll_item).setSelected(true);
                    holder.setVisibility(R.id.iv_selected, View.VISIBLE);
                    holder.setTextColor(R.id.tv_money_unit, R.color.colorPrimary);
                    holder.setTextColor(R.id.tv_money, R.color.colorPrimary);
                } else {
                    holder.getView(R.id.ll_item).setSelected(false);
                    holder.setVisibility(R.id.iv_selected, View.INVISIBLE);

                    // Unselected prices follow the darkMode flag: white in dark mode and black
                    // otherwise. The selected offer uses the primary color.
                    if (darkMode) {
                        holder.setTextColor(R.id.tv_money_unit, R.color.white);
                        holder.setTextColor(R.id.tv_money, R.color.white);
                    } else {
                        holder.setTextColor(R.id.tv_money_unit, R.color.black);
                        holder.setTextColor(R.id.tv_money, R.color.black);
                    }
                }

                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, so it stays
                        // correct after the list is refreshed.
                        selectedIndex = holder.getAdapterPosition();
                        // The amount is taken from the rendered price text, so the button, the
                        // order total and the Google Pay total all match what the user saw.
                        payMoney = ((TextView) holder.getView(R.id.tv_money)).getText().toString();

                        RxTextToolUtil.getBuilder("")
                                .setBold()
                                .setAlign(Layout.Alignment.ALIGN_CENTER)
                                .append("Recharge Now").append(" $" + payMoney).setProportion(1.5f)
                                .into(btn_recharge);


                        // Exactly one offer stays selected; the redraw then moves the highlight.
                        for (int i = 0; i < depositList.size(); i++) {
                            if (i != selectedIndex) {
                                depositList.get(i).setSelected(false);
                            } else {
                                depositList.get(i).setSelected(true);
                            }
                        }
                        commonRecycleAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        rcv_set_meal.setAdapter(commonRecycleAdapter);


        // Only the payment type and the two check icons change here; the order is not created
        // until the recharge button is pressed.
        rl_pay_paypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 21;
                iv_paypal_select.setImageResource(R.mipmap.ic_selected);
                iv_google_select.setImageResource(R.mipmap.ic_unselected);
            }
        });

        rl_pay_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 31;
                iv_google_select.setImageResource(R.mipmap.ic_selected);
                iv_paypal_select.setImageResource(R.mipmap.ic_unselected);
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (depositList.isEmpty() || payMoney == null || deviceServiceInfo == null) return; // offers or service info not loaded yet
                rechargeService();
            }
        });

    }

    /**
     * Fetches the offers for levelId and packageId, replaces depositList, marks the offer at
     * selectedIndex and works out payMoney with the same rule the list cell uses. A failure, an
     * error or a nonzero response code leaves the list as it was, apart from a message toast on a
     * nonzero code.
     */
    private void selectDepositView() {
        Map<String, Object> map = new HashMap<>();
        map.put("levelId", levelId);
        map.put("packageId", packageId);

        APIAction.selectDepositView(mContext, mOkHttpHelper, map, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // Clearing before adding keeps repeated loads from duplicating offers.
                    depositList.clear();
                    DeviceServiceDepositResponse depositResponse = JsonUtils.fromJson(result, DeviceServiceDepositResponse.class);
                    DeviceServiceDepositResponse.DataBean dataBean = depositResponse.getData();
                    depositList.addAll(dataBean.getLevelYearList());
                    // With no offers, the empty list is drawn and payMoney is left as it was, so
                    // the button stays inert if it was never set.
                    if (depositList.isEmpty()) {
                        commonRecycleAdapter.notifyDataSetChanged();
                        return;
                    }
                    // selectedIndex keeps any earlier choice across a reload, and it is 0 on the
                    // first load.
                    DeviceServiceDepositResponse.DataBean.LevelYearListBean deposit = depositList.get(selectedIndex);
                    deposit.setSelected(true);
                    commonRecycleAdapter.notifyDataSetChanged();


                    double serviceFee = deposit.getServiceFee();
                    double dataFee = 0;
                    if (jcIccidStatus) {
                        dataFee = deposit.getDataFee();
                    }

                    // Same price as the cell: (2999 + 1000) / 100 = 39.99, then × 80 / 100 =
                    // 31.992, cut to "31.99".
                    int discount = deposit.getDiscount();
                    double fee = (serviceFee + dataFee) / 100;
                    if (discount != 100) {
                        fee = fee * discount / 100;
                    }

                    payMoney = BigDecimal.valueOf(fee).setScale(2, BigDecimal.ROUND_DOWN).toString();

                    RxTextToolUtil.getBuilder("")
                            .setBold()
                            .setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("Recharge Now").append(" $" + payMoney).setProportion(1.5f)
                            .into(btn_recharge);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    /**
     * Loads the plan shown at the top of the screen and stores it in deviceServiceInfo, which
     * rechargeService needs for the device id and the SIM ICCID. A loading indicator covers the
     * request, and it is removed on every outcome.
     */
    private void queryDeviceServiceInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);

        APIAction.selectDeviceServiceInfo(mContext, mOkHttpHelper, map, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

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
                    DeviceServiceInfoResponse deviceServiceInfoResponse = JsonUtils.fromJson(result, DeviceServiceInfoResponse.class);
                    deviceServiceInfo = deviceServiceInfoResponse.getData();
                    updateTopView();

                    // When the package id was not passed in, the server's package id is adopted
                    // and only then are the offers requested.
                    if (packageId == -1) {
                        packageId = deviceServiceInfo.getPackageId();
                        selectDepositView();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();

                // An HTTP 401 sends the user through relogin; other error codes only remove the
                // loading indicator.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /**
     * Relies on the recharge button's check that the offers, payMoney and deviceServiceInfo are
     * all present. It posts the selected offer as a new deposit order, then starts the payment
     * chosen by payType.
     */
    private void rechargeService() {
        Map<String, Object> map = new HashMap<>();
        map.clear();
        map.put("applyFlag", false);
        map.put("deviceId", deviceServiceInfo.getDeviceId());
        map.put("levelId", levelId);
        map.put("levelYearId", depositList.get(selectedIndex).getId());
        map.put("payType", payType);
        map.put("serviceFee", depositList.get(selectedIndex).getServiceFee());
        map.put("servicePackageId", packageId);
        map.put("simIccid", deviceServiceInfo.getSimIccid());
        // Turns the dollar string into whole cents for totalFee by scaling by 100 and dropping the
        // fraction.
        int money = (int) (Float.parseFloat(payMoney) * 100);
        map.put("totalFee", money);

        APIAction.createDeviceDeposit(mContext, mOkHttpHelper, map, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    CreateDepositResponse createDepositResponse = JsonUtils.fromJson(result, CreateDepositResponse.class);
                    CreateDepositResponse.DataBean dataBean = createDepositResponse.getData();

                    // Kept so that internationalPay can attach the platform's payment id to this
                    // order.
                    orderId = dataBean.getOrderId();

                    // Google Pay branch: the button is disabled until onActivityResult handles the
                    // sheet's result. resolveTask shows the sheet and delivers its outcome under
                    // LOAD_PAYMENT_DATA_REQUEST_CODE.
                    if (payType == 31) {
                        btn_recharge.setClickable(false);
                        PaymentDataRequest request =
                                createPaymentDataRequest(payMoney);
                        Task<PaymentData> futurePaymentData =
                                paymentsClient.loadPaymentData(request);
                        AutoResolveHelper.resolveTask(futurePaymentData,
                                RechargeServiceActivity.this,
                                LOAD_PAYMENT_DATA_REQUEST_CODE);
                    } else {
                        // Any other payment type opens the order's PayPal URL in
                        // QuestionActivityNew; an empty URL only shows a toast.
                        if (!TextUtils.isEmpty(dataBean.getPaypalUrl())) {
                            Intent intent = new Intent(mContext, QuestionActivityNew.class);
                            intent.putExtra("title", "Recharge");
                            intent.putExtra("url", dataBean.getPaypalUrl());
                            startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "PaypalUrl is null!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }


    /**
     * Reports a completed platform payment (a PayPal payment id or a Stripe token id) for the
     * stored orderId.
     */
    private void internationalPay(String paypalId) {
        Map<String, Object> map = new HashMap<>();
        map.clear();
        map.put("orderId", orderId);
        map.put("paymentPlatformId", paypalId);

        APIAction.internationalPay(mContext, mOkHttpHelper, map, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whether or not the code means success; only code 0
                // records the payment.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // Paid: the device lists reload when they next start.
                if (baseResponse.getCode() == 0) PreferenceUtils.setPrefBoolean(mContext, "payResult", true);

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Fills the plan header from deviceServiceInfo; an empty expiry date shows "--".
     */
    private void updateTopView() {
        tv_service_name.setText(deviceServiceInfo.getLevelName());
        String serviceExpiredDate = deviceServiceInfo.getServiceExpiredDate();
        if (TextUtils.isEmpty(serviceExpiredDate)) {
            tv_service_expire.setText("--");
        } else {
            tv_service_expire.setText(serviceExpiredDate);
        }

        tv_voice_count.setText(deviceServiceInfo.getVoiceCount() + " PCs");
        tv_sms_count.setText(deviceServiceInfo.getSmsCount() + " PCs");
    }


    /**
     * The payments client is created only when Play services report SUCCESS. Otherwise it stays
     * null, the Google Pay row is hidden in onCreate, and payType 31 cannot be chosen.
     */
    private void onCheckGooglePlayServices() {
        GoogleApiAvailability googleApiHelper = GoogleApiAvailability.getInstance();
        int googlePlayServicesAvailable =
                googleApiHelper
                        .isGooglePlayServicesAvailable(
                                RechargeServiceActivity.this);
        if (googlePlayServicesAvailable ==
                ConnectionResult.SUCCESS) {
            supportGooglePay = true;
            Wallet.WalletOptions walletOptions =
                    new Wallet.WalletOptions.Builder()
                            .setEnvironment(1)
                            .build();
            paymentsClient =
                    Wallet.getPaymentsClient(RechargeServiceActivity.this,
                            walletOptions);
            isReadyToPay();

        } else {
            supportGooglePay = false;
        }
    }

    /**
     * Asynchronous: supportGooglePay is overwritten when the task finishes, after onCreate has
     * already set the row visibility. A negative result also hides the Google Pay rows.
     */
    private void isReadyToPay() {
        IsReadyToPayRequest request =
                IsReadyToPayRequest.newBuilder()
                        .addAllowedPaymentMethod(1)
                        .addAllowedPaymentMethod(2)
                        .build();
        final Task<Boolean> task =
                paymentsClient.isReadyToPay(request);
        task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> t) {
                // Google Pay stays offered only if the task succeeded and returned TRUE; a failed
                // task counts as not ready.
                if (t.isSuccessful() && Boolean.TRUE.equals(t.getResult())) {
                    supportGooglePay = true;
                } else {
                    supportGooglePay = false;
                    v_line.setVisibility(View.GONE);
                    rl_pay_google.setVisibility(View.GONE);
                }
            }
        });
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the PayPal helper first, whatever its request code, and then
        // checked for the Google Pay request.
        payPalUtils.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The token inside the payment data is a JSON string that is parsed as a
                    // Stripe Token, and its id is reported as the payment platform id.
                    PaymentData paymentData =
                            PaymentData.getFromIntent(data);
                    paymentData.getCardInfo();
                    paymentData.getShippingAddress();
                    PaymentMethodToken tk =
                            paymentData
                                    .getPaymentMethodToken();
                    String token = tk.getToken();
                    String log = "Stripe Token -> " + token;

                    Token googleToken = JsonUtils.fromJson(token, Token.class);
                    // If the token cannot be parsed, no payment is reported for the order.
                    if (googleToken != null) {
                        String gpayId = googleToken.getId();
                        internationalPay(gpayId);
                    }
                    break;

                case Activity.RESULT_CANCELED:
                    Toast.makeText(mContext, "Canceled", Toast.LENGTH_LONG).show();
                    break;
                // error result of the payment sheet
                case 1:
                    // Only the status code from the sheet's error intent is shown to the user.
                    Status status =
                            AutoResolveHelper.getStatusFromIntent(data);
                    Toast.makeText(mContext, "Got error " + status.getStatusCode(), Toast.LENGTH_SHORT).show();
                    break;
            }
            // The button is restored after any Google Pay outcome, undoing the disable done before
            // the sheet opened.
            btn_recharge.setClickable(true);
        }
    }
}
