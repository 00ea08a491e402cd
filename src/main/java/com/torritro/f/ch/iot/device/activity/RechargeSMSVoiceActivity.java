/*
 * Lets the user buy an SMS package, and a voice package while that section is shown, for one
 * device, then pay through PayPal or Google Pay. onCreate reads the device's service info from the
 * launching intent, checks Google Pay support, builds both package lists and loads the country
 * codes. initView then asks the server for the packages for the current country code and
 * preselects the first package of each list. The recharge button creates an order from the
 * selected package ids and fees in cents and stores the returned orderId. The payment that follows
 * is reported to the server through internationalPay, with that orderId and the platform's payment
 * id. Selection is held both in the beans' selected flags and in the index and fee fields, which
 * the click handlers and the package reload keep in step.
 */
package com.torritro.f.ch.iot.device.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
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
import com.torritro.f.ch.bleLogger.utils.PickerUtils;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.CreateDepositResponse;
import com.torritro.f.ch.network.newModel.DeviceSMSDepositResponse;
import com.torritro.f.ch.network.newModel.DeviceServiceInfoResponse;
import com.torritro.f.ch.network.newModel.DictListResponse;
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

import com.squareup.okhttp.Response;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.squareup.okhttp.Request;

/**
 * 短信和语音充值
 */

public class RechargeSMSVoiceActivity extends BaseActivity {
    @BindView(R.id.nav_bar)
    public NavigationBar nav_bar;
    @BindView(R.id.tv_service_name)
    public TextView tv_service_name;
    @BindView(R.id.tv_service_expire)
    public TextView tv_service_expire;
    @BindView(R.id.tv_sms_count)
    public TextView tv_sms_count;
    @BindView(R.id.tv_voice_count)
    public TextView tv_voice_count;
    @BindView(R.id.rcv_sms_meal)
    public RecyclerView rcv_sms_meal;
    @BindView(R.id.rcv_voice_meal)
    public RecyclerView rcv_voice_meal;
    @BindView(R.id.btn_recharge)
    public Button btn_recharge;
    @BindView(R.id.rl_pay_paypal)
    public RelativeLayout rl_pay_paypal;
    @BindView(R.id.rl_pay_google)
    public RelativeLayout rl_pay_google;
    @BindView(R.id.ll_voice)
    public LinearLayout ll_voice;
    @BindView(R.id.v_line)
    public View v_line;
    @BindView(R.id.iv_paypal_select)
    public ImageView iv_paypal_select;
    @BindView(R.id.iv_google_select)
    public ImageView iv_google_select;

    /**
     * Service info of the device being recharged, taken from the launching intent. It supplies the
     * device id sent with the order, the shown counts and expiry date, and an optional fixed
     * country code.
     */
    private DeviceServiceInfoResponse.DataBean deviceServiceInfo;
    /**
     * Backing lists of the two adapters. selectSMSDepositView clears and refills them in place, so
     * the adapters keep working on the same list objects.
     */
    private List<DeviceSMSDepositResponse.DataBean.SmsListBean> smsList = new ArrayList<>();
    private List<DeviceSMSDepositResponse.DataBean.VoiceListBean> voiceList = new ArrayList<>();
    private CommonRecycleAdapter<DeviceSMSDepositResponse.DataBean.SmsListBean> commonRecycleSMSAdapter;
    private CommonRecycleAdapter<DeviceSMSDepositResponse.DataBean.VoiceListBean> commonRecycleVoiceAdapter;
    /** Fees of the chosen packages, in cents. */
    private int smsFee = 0;
    /**
     * Recomputed on each voice tap and on each package reload. rechargeSMS sends it even when it
     * is 0.
     */
    private int voiceFee = 0;
    /**
     * Position of the chosen package in its list, or -1 when none is chosen. rechargeSMS sends the
     * package id only when the index is not -1, and the button refuses to order when both indices
     * are -1.
     */
    private int selectedSmsIndex = -1;
    private int selectedVoiceIndex = -1;
    /**
     * Set from the createSmsDeposit response and sent back with the payment id by
     * internationalPay, so a payment is only reported against an order created in this activity.
     */
    private long orderId;
    private PayPalUtils payPalUtils;
    /**
     * Shown around order creation and payment reporting only; the package and dictionary queries
     * run without it.
     */
    private ProgressDialog mProgressDialog;
    private PaymentsClient paymentsClient;
    private int payType = 21;//21 PayPal 31 Google Pay
    /**
     * Set by onCheckGooglePlayServices and later by the isReadyToPay callback, which can arrive
     * after onCreate has already shown the Google Pay row.
     */
    private boolean supportGooglePay = false;

    @BindView(R.id.tv_country_code)
    public TextView tv_country_code;
    @BindView(R.id.ll_country_code)
    public LinearLayout ll_country_code;
    @BindView(R.id.iv_select)
    public ImageView iv_select;
    /**
     * Labels from the COUNTRY_CODE dictionary offered by the country code picker; each picked
     * label is parsed as an integer.
     */
    private List<String> countryCodeList = new ArrayList<>();
    /**
     * Country code sent with the package query and with the order. It stays 1 unless the device
     * info supplies one or the user picks another.
     */
    private int countryCode = 1;

    /**
     * Links the Google Pay sheet started in rechargeSMS to its result in onActivityResult.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 53;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the PayPal helper first, whatever its request code, so the helper's
        // own callback can fire. Only LOAD_PAYMENT_DATA_REQUEST_CODE is then handled here; other
        // codes pass through the switch with no further effect.
        payPalUtils.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case LOAD_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {

                    case Activity.RESULT_OK:
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        paymentData.getCardInfo();
                        paymentData.getShippingAddress();
                        String googlePaymentToken = paymentData.getPaymentMethodToken().getToken();

                        String logText = "Stripe Token -> " + googlePaymentToken;
                        // The tokenization parameters name Stripe as the gateway, so the Google
                        // Pay token is the JSON of a Stripe token. Only its id is reported, and if
                        // parsing yields null no server call is made.
                        Token stripeToken = JsonUtils.fromJson(googlePaymentToken, Token.class);
                        if (stripeToken != null) {
                            internationalPay(stripeToken.getId());
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(mContext, "Canceled", Toast.LENGTH_LONG).show();
                        break;
                    // error result
                    case 1:
                        // An error result carries a Status in the intent; only its status code is
                        // shown to the user.
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        Toast.makeText(mContext, "Got error " + status.getStatusCode(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                // Reached for every result code of the Google Pay request, so the button that
                // rechargeSMS disabled before opening the sheet works again whether the user paid,
                // cancelled or hit an error.
                btn_recharge.setClickable(true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_sms_en);
        ButterKnife.bind(this);
        // The caller must pass the service info under this key. initView reads it without a null
        // check, and rechargeSMS takes the device id from it.
        deviceServiceInfo = (DeviceServiceInfoResponse.DataBean) getIntent().getSerializableExtra("deviceServiceInfo");
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(0);
        mProgressDialog.setMessage("Creating the order, please wait...");
        // The callback gets either an error message s or a confirmation. On a confirmation, the
        // PayPal payment id is reported against the orderId stored by rechargeSMS. In both cases
        // the recharge button is enabled again.
        payPalUtils = PayPalUtils.newInstance(this, "YOUR_PAYPAL_CLIENT_ID", new PayPalUtils.Back() {
            @Override
            public void onResult(PaymentConfirmation paymentResult, String s) {
                btn_recharge.setClickable(true);
                if (s != null) {
                    Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                } else {
                    String jsonPaymentResult = new Gson().toJson(paymentResult);
                    String payPalResult = "PayPal paymentResult -> " + jsonPaymentResult;
                    String paymentId = paymentResult.getProofOfPayment().getPaymentId();
                    internationalPay(paymentId);
                }
            }
        });
        //检查是否支持Google支付
        onCheckGooglePlayServices();
        // Visibility is decided from the flag as it stands at this point. isReadyToPay finishes
        // asynchronously, so a later negative result clears supportGooglePay and hides these
        // views.
        if (supportGooglePay) {
            v_line.setVisibility(View.VISIBLE);
            rl_pay_google.setVisibility(View.VISIBLE);
        } else {
            v_line.setVisibility(View.GONE);
            rl_pay_google.setVisibility(View.GONE);
        }
        // Only the voice section is hidden, so no voice package is preselected or charged.
        ll_voice.setVisibility(View.GONE);//隐藏语音业务
        // Must run after ButterKnife.bind and after deviceServiceInfo is read, because it fills
        // the bound views from that info and starts the first package query.
        initView();

        // Fills countryCodeList asynchronously. The picker shows whatever labels have arrived by
        // the time it is opened.
        queryCountryCodeDict();
    }

    private void initView() {
        nav_bar.setTitleString("Buy SMS And Voice Package In Bulk");
        tv_service_name.setText(deviceServiceInfo.getLevelName());
        // TextUtils.isEmpty covers both null and an empty date, and either one shows "--".
        if (TextUtils.isEmpty(deviceServiceInfo.getServiceExpiredDate())) {
            tv_service_expire.setText("--");
        } else {
            tv_service_expire.setText(deviceServiceInfo.getServiceExpiredDate());
        }
        // The remaining counts come only from the intent's service info, and nothing in this
        // activity updates them after a purchase.
        tv_voice_count.setText(deviceServiceInfo.getVoiceCount() + " PCs");
        tv_sms_count.setText(deviceServiceInfo.getSmsCount() + " PCs");

        LinearLayoutManager smsLayoutManager = new LinearLayoutManager(this);
        smsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_sms_meal.setLayoutManager(smsLayoutManager);
        LinearLayoutManager voiceLayoutManager = new LinearLayoutManager(this);
        voiceLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_voice_meal.setLayoutManager(voiceLayoutManager);

        commonRecycleSMSAdapter = new CommonRecycleAdapter<DeviceSMSDepositResponse.DataBean.SmsListBean>(mContext, R.layout.item_sms_deposit_en, smsList) {
            @Override
            public void convert(ViewHolderRecycle holder, DeviceSMSDepositResponse.DataBean.SmsListBean smsListBean) {
                // Fees are in cents. The branch below only changes the shown amount when the
                // discount is not 100, and at 100 the formula would give the same value. Integer
                // division drops fractions of a cent: a fee of 999 at discount 85 shows 849 cents,
                // "8.49".
                int packageFee = smsListBean.getPackageFee();
                int discount = smsListBean.getDiscount();
                if (discount != 100) {
                    // The discount is a percentage of a fee in cents: fee 1050 at discount 80
                    // shows 1050 * 80 / 100 = 840 cents, "8.40".
                    holder.setText(R.id.tv_money, dollars(packageFee * discount / 100));
                } else {
                    holder.setText(R.id.tv_money, dollars(packageFee));
                }
                holder.setText(R.id.tv_content, "/" + smsListBean.getSmsCount() + " PCs");
                if (smsListBean.isSelected()) {
                    holder.getView(R.id.ll_item).setSelected(true);
                    holder.setVisibility(R.id.iv_selected, View.VISIBLE);
                    holder.setTextColor(R.id.tv_money_unit, R.color.colorPrimary);
                    holder.setTextColor(R.id.tv_money, R.color.colorPrimary);
                    holder.setTextColor(R.id.tv_content, R.color.colorPrimary);
                } else {
                    holder.getView(R.id.ll_item).setSelected(false);
                    holder.setVisibility(R.id.iv_selected, View.INVISIBLE);
                    if (darkMode) {
                        holder.setTextColor(R.id.tv_money_unit, R.color.white);
                        holder.setTextColor(R.id.tv_money, R.color.white);
                        holder.setTextColor(R.id.tv_content, R.color.white);
                    }else {
                        holder.setTextColor(R.id.tv_money_unit, R.color.black);
                        holder.setTextColor(R.id.tv_money, R.color.black);
                        holder.setTextColor(R.id.tv_content, R.color.black);
                    }
                }
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping toggles the card. A selected card becomes unselected and clears
                        // the choice, and any other card becomes the only selected one.
                        v.setSelected(!v.isSelected());
                        if (v.isSelected()) {
                            // The position is read at tap time rather than at bind time, so it
                            // matches the card's current place in smsList.
                            selectedSmsIndex = holder.getAdapterPosition();
                            // The fee in cents, by the card's formula.
                            smsFee = smsListBean.getPackageFee() * smsListBean.getDiscount() / 100;
                        } else {
                            selectedSmsIndex = -1;
                            smsFee = 0;
                        }
                        // Sets every bean's flag from the index, so at most one card stays
                        // selected and index -1 clears them all. The redraw that follows repaints
                        // each card from its flag.
                        for (int i = 0; i < smsList.size(); i++) {
                            if (i != selectedSmsIndex) {
                                smsList.get(i).setSelected(false);
                            } else {
                                smsList.get(i).setSelected(true);
                            }
                        }
                        commonRecycleSMSAdapter.notifyDataSetChanged();
                        // The button label repeats the combined total in dollars, for example
                        // "Recharge Now $8.00".
                        RxTextToolUtil.getBuilder("")
                                .setBold()
                                .setAlign(Layout.Alignment.ALIGN_CENTER)
                                .append("Recharge Now")
                                .append(" $" + dollars(smsFee + voiceFee))
                                .setProportion(1.5f)
                                .into(btn_recharge);
                    }
                });
            }
        };
        rcv_sms_meal.setAdapter(commonRecycleSMSAdapter);

        commonRecycleVoiceAdapter = new CommonRecycleAdapter<DeviceSMSDepositResponse.DataBean.VoiceListBean>(mContext, R.layout.item_sms_deposit_en, voiceList) {
            @Override
            public void convert(ViewHolderRecycle holder, DeviceSMSDepositResponse.DataBean.VoiceListBean voiceListBean) {
                // Same pricing, toggle and button-label logic as the SMS adapter, applied to
                // voiceList, selectedVoiceIndex and voiceFee. The label always shows the sum of
                // both fees.
                int packageFee = voiceListBean.getPackageFee();
                int discount = voiceListBean.getDiscount();
                if (discount != 100) {
                    holder.setText(R.id.tv_money, dollars(packageFee * discount / 100));
                } else {
                    holder.setText(R.id.tv_money, dollars(packageFee));
                }
                holder.setText(R.id.tv_content, "/" + voiceListBean.getSmsCount() + " PCs");
                if (voiceListBean.isSelected()) {
                    holder.getView(R.id.ll_item).setSelected(true);
                    holder.setVisibility(R.id.iv_selected, View.VISIBLE);
                    holder.setTextColor(R.id.tv_money_unit, R.color.colorPrimary);
                    holder.setTextColor(R.id.tv_money, R.color.colorPrimary);
                    holder.setTextColor(R.id.tv_content, R.color.colorPrimary);
                } else {
                    holder.getView(R.id.ll_item).setSelected(false);
                    holder.setVisibility(R.id.iv_selected, View.INVISIBLE);
                    if (darkMode) {
                        holder.setTextColor(R.id.tv_money_unit, R.color.white);
                        holder.setTextColor(R.id.tv_money, R.color.white);
                        holder.setTextColor(R.id.tv_content, R.color.white);
                    }else {
                        holder.setTextColor(R.id.tv_money_unit, R.color.black);
                        holder.setTextColor(R.id.tv_money, R.color.black);
                        holder.setTextColor(R.id.tv_content, R.color.black);
                    }
                }
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setSelected(!v.isSelected());
                        if (v.isSelected()) {
                            selectedVoiceIndex = holder.getAdapterPosition();
                            voiceFee = voiceListBean.getPackageFee() * voiceListBean.getDiscount() / 100;
                        } else {
                            selectedVoiceIndex = -1;
                            voiceFee = 0;
                        }
                        for (int i = 0; i < voiceList.size(); i++) {
                            if (i != selectedVoiceIndex) {
                                voiceList.get(i).setSelected(false);
                            } else {
                                voiceList.get(i).setSelected(true);
                            }
                        }
                        commonRecycleVoiceAdapter.notifyDataSetChanged();
                        RxTextToolUtil.getBuilder("")
                                .setBold()
                                .setAlign(Layout.Alignment.ALIGN_CENTER)
                                .append("Recharge Now")
                                .append(" $" + dollars(smsFee + voiceFee))
                                .setProportion(1.5f)
                                .into(btn_recharge);
                    }
                });
            }
        };
        rcv_voice_meal.setAdapter(commonRecycleVoiceAdapter);

        // A country code in the device info fixes the code. The picker arrow is hidden, and
        // further down no picker listener is attached.
        if (deviceServiceInfo.getCountryCode() != null) {
            countryCode = deviceServiceInfo.getCountryCode();
            iv_select.setVisibility(View.GONE);
        }
        tv_country_code.setText(countryCode + "");
        //查询短信和语音套餐
        selectSMSDepositView();
        if (deviceServiceInfo.getCountryCode() == null) {
            ll_country_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerUtils.onSinglePicker(RechargeSMSVoiceActivity.this, RechargeSMSVoiceActivity.this.tv_country_code, countryCodeList, new PickerUtils.MyPickClickListener() {
                        @Override
                        public void onPickClick(String pickedValue) {
                            // Picking an empty value or the current code does nothing. Any other
                            // pick reloads the packages for the new code, which resets the
                            // selection and both fees.
                            if (!TextUtils.isEmpty(pickedValue) && !pickedValue.equals(String.valueOf(countryCode))) {
                                countryCode = Integer.parseInt(pickedValue);
                                tv_country_code.setText(countryCode + "");
                                //查询短信和语音套餐
                                selectSMSDepositView();
                            }
                        }
                    });
                }
            });
        }

        // Choosing a row only sets payType and swaps the check marks. rechargeSMS reads payType
        // when it builds the order.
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

        //立即付款
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses only when neither list has a selection. A selected package whose fee is
                // 0 still goes on to create an order.
                if (selectedSmsIndex == -1 && selectedVoiceIndex == -1) {
                    Toast.makeText(mContext, "Please select at least one to recharge!", Toast.LENGTH_LONG).show();
                    return;
                }
                rechargeSMS();
            }
        });
    }

    /**
     * 国际支付
     *
     * @param paymentPlatformId 支付平台Id
     */
    private void internationalPay(String paymentPlatformId) {
        // Reports a finished payment to the server. It sends the order id from rechargeSMS plus
        // the id the payment platform returned, either the PayPal payment id or the Stripe token
        // id.
        Map<String, Object> params = new HashMap<>();
        params.clear();
        params.put("orderId", orderId);
        params.put("paymentPlatformId", paymentPlatformId);
        APIAction.internationalPay(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String responseStr) {
                String logText = "onSuccess,result->" + responseStr;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The server's message is shown whatever the code. Only code 0 records the payment
                // result in preferences.
                BaseResponse baseResponse = JsonUtils.fromJson(responseStr, BaseResponse.class);
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                // Paid: the device lists reload when they next start.
                if (baseResponse.getCode() == 0) PreferenceUtils.setPrefBoolean(mContext, "payResult", true);
            }

            @Override
            public void onRequestBefore() {
                // The dialog is shown before the request, and the success, failure and error
                // handlers each dismiss it, so it comes down however the call ends.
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
            public void onError(Response response, int code, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks the payments client whether payment methods 1 and 2 can be used. A failed task or a
     * false result clears supportGooglePay and hides the Google Pay row; a true result only sets
     * the flag. This needs paymentsClient, so it is called only after that client is built.
     */
    private void isReadyToPay() {
        IsReadyToPayRequest request =
                IsReadyToPayRequest.newBuilder()
                        .addAllowedPaymentMethod(1)
                        .addAllowedPaymentMethod(2)
                        .build();

        Task<Boolean> task = paymentsClient.isReadyToPay(request);
        task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> taskResult) {
                // The flag follows whether the task completed successfully and carried true.
                boolean result = taskResult.isSuccessful() && Boolean.TRUE.equals(taskResult.getResult());
                if (result) {
                    supportGooglePay = true;
                } else {
                    supportGooglePay = false;
                    v_line.setVisibility(View.GONE);
                    rl_pay_google.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onCheckGooglePlayServices() {
        // A payments client is built and the readiness check started only when Play services are
        // available. Otherwise paymentsClient stays null and onCreate hides the Google Pay row.
        int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // 0: Google Play services available
        if (availability == 0) {
            // The flag is set before the readiness check returns, so onCreate shows the Google Pay
            // row at once; isReadyToPay may clear it afterwards.
            supportGooglePay = true;
            Wallet.WalletOptions.Builder optionsBuilder = new Wallet.WalletOptions.Builder()
                    .setEnvironment(1);
            paymentsClient = Wallet.getPaymentsClient(this, optionsBuilder.build());
            isReadyToPay();
        } else {
            supportGooglePay = false;
        }
    }

    /**
     * totalPrice is an amount in USD with two decimals, the same figure shown on the recharge button.
     */
    private PaymentDataRequest createPaymentDataRequest(String totalPrice) {
        // Builds the Google Pay sheet request with a fixed USD total, allowed payment methods 1
        // and 2, the listed card networks, and the Stripe tokenization from
        // createTokenizationParameters.
        PaymentDataRequest.Builder builder = PaymentDataRequest.newBuilder()
                .setTransactionInfo(TransactionInfo.newBuilder()
                        .setTotalPriceStatus(3)
                        .setTotalPrice(totalPrice)
                        .setCurrencyCode("USD")
                        .build())
                .addAllowedPaymentMethod(1)
                .addAllowedPaymentMethod(2)
                .setCardRequirements(CardRequirements.newBuilder()
                        .addAllowedCardNetworks(Arrays.asList(1, 2, 5, 4))
                        .build())
                .setPaymentMethodTokenizationParameters(createTokenizationParameters());

        return builder.build();
    }

    private PaymentMethodTokenizationParameters createTokenizationParameters() {
        // Names Stripe as the gateway, with a publishable key and an API version. As a result, the
        // token Google Pay returns is Stripe token JSON, which onActivityResult parses.
        return PaymentMethodTokenizationParameters.newBuilder()
                .setPaymentMethodTokenizationType(1)
                .addParameter("gateway", "stripe")
                .addParameter("stripe:publishableKey", "YOUR_STRIPE_PUBLISHABLE_KEY")
                .addParameter("stripe:version", "2018-11-08")
                .build();
    }

    /**
     * Creates the order from the current selection. It sends package ids only for lists with a
     * choice, both fees and their sum in cents, the pay type and the country code. The orderId
     * from the response is what internationalPay later reports once the chosen platform has been
     * paid.
     */
    private void rechargeSMS() {
        Map<String, Object> params = new HashMap<>();
        params.clear();
        params.put("applyFlag", false);
        params.put("deviceId", deviceServiceInfo.getDeviceId());
        params.put("payType", payType);
        if (selectedSmsIndex != -1) {
            params.put("smsPackageId", smsList.get(selectedSmsIndex).getPackageId());
        }
        params.put("smsFee", smsFee);
        if (selectedVoiceIndex != -1) {
            params.put("voicePackageId", voiceList.get(selectedVoiceIndex).getPackageId());
        }
        params.put("voiceFee", voiceFee);
        // All fees are in cents.
        params.put("totalFee", smsFee + voiceFee);
        params.put("countryCode", countryCode);
        APIAction.createSmsDeposit(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String responseStr) {
                String logText = "onSuccess,result->" + responseStr;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A nonzero code only shows the server's message; no order id is stored and no
                // payment starts.
                BaseResponse baseResponse = JsonUtils.fromJson(responseStr, BaseResponse.class);
                if (baseResponse.getCode() != 0) {

                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    CreateDepositResponse resp = JsonUtils.fromJson(responseStr, CreateDepositResponse.class);
                    CreateDepositResponse.DataBean dataBean = resp.getData();
                    // Replaces any earlier order id, so a payment reported afterwards belongs to
                    // the latest order.
                    orderId = dataBean.getOrderId();
                    if (payType == 31) {
                        // The button stays disabled while the Google Pay sheet is open;
                        // onActivityResult enables it again for any result code.
                        btn_recharge.setClickable(false);
                        // The sheet receives the same total as the button label, as a
                        // string such as "8.00", with currency USD.
                        PaymentDataRequest request = createPaymentDataRequest(dollars(smsFee + voiceFee));
                        if (request != null) {
                            AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(request), RechargeSMSVoiceActivity.this, LOAD_PAYMENT_DATA_REQUEST_CODE);
                        }
                    } else {
                        // For PayPal the server supplies a payment page URL, which is opened in
                        // QuestionActivityNew with a title and the URL as extras. Without a URL
                        // only a toast is shown.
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
            public void onError(Response response, int code, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 选择短信套餐
     * 在线购买套餐视图
     */
    private void selectSMSDepositView() {
        // Loads the packages for countryCode, after clearing the inherited paramsObjectMap so only
        // the country code is sent. On success both lists are replaced, the first shown package of
        // each is preselected, and the fees and button total are set. Failures and errors leave
        // the lists, selection and fees as they were.
        paramsObjectMap.clear();
        paramsObjectMap.put("countryCode", countryCode);
        APIAction.selectSmsDepositView(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String responseStr) {
                String logText = "onSuccess,result->" + responseStr;
                BaseResponse baseResponse = JsonUtils.fromJson(responseStr, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // Both indices are reset before the lists are replaced, so neither can point
                    // into the old contents.
                    selectedSmsIndex = -1;
                    selectedVoiceIndex = -1;
                    smsList.clear();
                    voiceList.clear();
                    DeviceSMSDepositResponse resp = JsonUtils.fromJson(responseStr, DeviceSMSDepositResponse.class);
                    DeviceSMSDepositResponse.DataBean dataBean = resp.getData();
                    if (dataBean != null && dataBean.getSmsList() != null && dataBean.getSmsList().size() > 0) {
                        smsList.addAll(dataBean.getSmsList());
                        // The first package is preselected, so the button starts with its price: a
                        // fee of 1000 at discount 90 gives 900 cents, "Recharge Now $9.00".
                        selectedSmsIndex = 0;
                        DeviceSMSDepositResponse.DataBean.SmsListBean item = smsList.get(selectedSmsIndex);
                        item.setSelected(true);
                        commonRecycleSMSAdapter.notifyDataSetChanged();
                        // Package fees arrive in cents and the discount is a percentage, where 100
                        // means no discount: the card's formula, in cents.
                        smsFee = item.getPackageFee() * item.getDiscount() / 100;
                    } else {
                        commonRecycleSMSAdapter.notifyDataSetChanged();
                        smsFee = 0;
                    }
                    // Voice packages are offered (and preselected) only while the voice section shows.
                    if (ll_voice.getVisibility() == View.VISIBLE && dataBean != null && dataBean.getVoiceList() != null && dataBean.getVoiceList().size() > 0) {
                        voiceList.addAll(dataBean.getVoiceList());
                        selectedVoiceIndex = 0;
                        DeviceSMSDepositResponse.DataBean.VoiceListBean item = voiceList.get(selectedVoiceIndex);
                        item.setSelected(true);
                        commonRecycleVoiceAdapter.notifyDataSetChanged();
                        voiceFee = item.getPackageFee() * item.getDiscount() / 100;
                    } else {
                        commonRecycleVoiceAdapter.notifyDataSetChanged();
                        voiceFee = 0;
                    }
                    // Redrawn after both fees are final, so the label shows their sum; with no
                    // packages at all it reads "Recharge Now $0.00".
                    RxTextToolUtil.getBuilder("")
                            .setBold()
                            .setAlign(Layout.Alignment.ALIGN_CENTER)
                            .append("Recharge Now")
                            .append(" $" + dollars(smsFee + voiceFee))
                            .setProportion(1.5f)
                            .into(btn_recharge);
                }
            }

            // The package query shows no progress dialog, and its failure and error handlers do
            // nothing.
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    public void queryCountryCodeDict() {
        // paramsMap is cleared first, so only dataType is sent.
        paramsMap.clear();
        paramsMap.put("dataType", "COUNTRY_CODE");

        APIAction.queryDictByType(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String responseStr) {
                String logText = "onSuccess,result->" + responseStr;
                BaseResponse baseResponse = JsonUtils.fromJson(responseStr, BaseResponse.class);
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    DictListResponse resp = JsonUtils.fromJson(responseStr, DictListResponse.class);
                    List<DictListResponse.DataBean> list = resp.getData();
                    // Labels are appended without clearing the list, so each successful call adds
                    // to what the picker offers.
                    for (DictListResponse.DataBean bean : list)
                        countryCodeList.add(bean.getLabel());
                }
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // An HTTP 401 triggers relogin. Other errors, and all failures, leave the picker
                // list as it is.
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    /** Cents as dollars with two decimals: 840 gives "8.40". */
    static String dollars(int cents) {
        // BigDecimal.valueOf(cents, 2) treats the int as an unscaled value with two decimals, so 0
        // gives "0.00" and 5 gives "0.05". Cent amounts are therefore formatted without any
        // floating point rounding.
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }
}
