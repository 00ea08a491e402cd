/*
 * Shows the signed-in user's prizes in a list fetched from the server, and lets them claim an
 * unclaimed prize by entering a delivery contact. The list request fills prizeList, which is the
 * same list the CommonAdapter draws, so each change is followed by notifyDataSetChanged. Tapping a
 * claim button either shows a tip dialog, when the "status_prize" preference is false, or calls
 * getPrizeAddress. getPrizeAddress opens a prefilled form whose submit calls addAddress, and
 * addAddress marks the row as status 1 when it succeeds. Every request clears and reuses the
 * inherited paramsMap, so each one sends only the entries it puts there itself.
 */
package com.torritro.f.ch.lucky;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.bean.MyPrizeAddressResponse;
import com.torritro.f.ch.bean.MyPrizeRecordResponse;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.PreferenceUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class MyPrizeListActivity extends BaseActivity {

    private ImageView iv_close;

    private ListView lv_prize;

    private TextView tv_no_data;

    /**
     * Passed by reference to the adapter in initView, so rows reflect whatever this list holds
     * once notifyDataSetChanged is called; it is filled only by addAll and edited in place by
     * addAddress.
     */
    private List<MyPrizeRecordResponse.ResultBean> prizeList = new ArrayList<>();
    private CommonAdapter<MyPrizeRecordResponse.ResultBean> commonAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_prize_list);
        // Must run before the request starts, because the callbacks use tv_no_data, lv_prize and
        // commonAdapter, which stay null until initView assigns them.
        initView();
        getMyLotteryList();
    }

    /**
     * Requests the prize records with an empty parameter map; a network failure or an error
     * response just shows the empty-state text in place of the list.
     */
    private void getMyLotteryList() {
        paramsMap.clear();
        APIActionOld.getMyLotteryList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                tv_no_data.setVisibility(View.VISIBLE);
                lv_prize.setVisibility(View.GONE);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                tv_no_data.setVisibility(View.VISIBLE);
                lv_prize.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The reply is first read as the generic envelope to check its success flag; its
                // result counts as an error message only when it is a String.
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseResponseModel.isSuccess()) {
                    String errorMesg = baseResponseModel.getResult() instanceof String ? (String) baseResponseModel.getResult() : null;
                    // An empty message and any message other than "login" both show the same
                    // server-error toast; only "login" leads to relogin.
                    if (TextUtils.isEmpty(errorMesg)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(errorMesg)) {
                        relogin();
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On success the same JSON text is parsed a second time, now into the typed
                    // record response.
                    MyPrizeRecordResponse myPrizeRecordResponse = JsonUtils.fromJson(result, MyPrizeRecordResponse.class);
                    // A null or empty result list is handled like a failure and shows the
                    // empty-state text.
                    if (myPrizeRecordResponse.getResult() == null || myPrizeRecordResponse.getResult().size() < 1) {
                        tv_no_data.setVisibility(View.VISIBLE);
                        lv_prize.setVisibility(View.GONE);
                    } else {
                        tv_no_data.setVisibility(View.GONE);
                        lv_prize.setVisibility(View.VISIBLE);
                        // Appends to the existing entries rather than replacing them, then redraws
                        // the list through the shared adapter.
                        prizeList.addAll(myPrizeRecordResponse.getResult());
                        commonAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * position indexes prizeList both here and in onSuccess, where it picks the row to mark, so it
     * must still point at the same prize when the reply arrives. The order id is converted with
     * String.valueOf because the parameter map holds strings.
     */
    private void addAddress(int position, String name, String phone, String address) {
        String orderId = String.valueOf(prizeList.get(position).getOrderId());
        paramsMap.clear();
        paramsMap.put("orderId", orderId);
        paramsMap.put("contactName", name);
        paramsMap.put("contactPhone", phone);
        paramsMap.put("contactAddress", address);
        APIActionOld.addPrizeAddress(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The loading indicator appears before sending and is removed in each of the three
                // outcome callbacks.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Removed first so the indicator is gone whichever branch below runs.
                removeLoad();
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseResponseModel.isSuccess()) {
                    // Feedback is given only when the failure result is a String: "login" triggers
                    // relogin, "504" opens the tip dialog and any other text shows a failure
                    // toast.
                    if (baseResponseModel.getResult() instanceof String) {
                        String errorMsg = (String) baseResponseModel.getResult();
                        if ("login".equals(errorMsg)) {
                            relogin();
                        } else if ("504".equals(errorMsg)) {
                            View tipView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_luck_tip, null);
                            ImageView iv_close = tipView.findViewById(R.id.iv_close);
                            TextView tv_tip_content = tipView.findViewById(R.id.tv_tip_content);
                            tv_tip_content.setText("非常抱歉，活动已结束，奖品无法领取！");

                            Button btn_know = tipView.findViewById(R.id.btn_know);

                            AlertDialog dialog = new AlertDialog.Builder(mContext).setView(tipView).show();
                            dialog.setCancelable(true);
                            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
                            // The dialog width is 80% of the display width and its height wraps
                            // the content; for a 1080-pixel-wide display, (int)(1080 * 0.8) gives
                            // 864.
                            Display d = getWindowManager().getDefaultDisplay();
                            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                            p.width = (int) (d.getWidth() * 0.8);
                            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            dialog.getWindow().setAttributes(p);
                            // The close icon and the button both just dismiss the dialog;
                            // setCancelable(true) also lets back or an outside touch close it.
                            iv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            btn_know.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            Toast.makeText(mContext, "领取奖品失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mContext, "尊敬的用户，你的奖品将在活动结束后7个工作日内寄出！", Toast.LENGTH_SHORT).show();
                    // The row is updated locally rather than refetched: status 1 makes the adapter
                    // show the non-zero branch, which removes the claim click listener and greys
                    // the button.
                    prizeList.get(position).setPrizeStatus(1);
                    commonAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fetches the contact details saved earlier to prefill the form; position is not sent to the
     * server, it is only passed through to addAddress. The failure and error callbacks are empty,
     * so in those cases no dialog appears.
     */
    private void getPrizeAddress(int position) {
        paramsMap.clear();
        APIActionOld.getPrizeAddress(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (!baseResponseModel.isSuccess()) {
                    String errorMesg = baseResponseModel.getResult() instanceof String ? (String) baseResponseModel.getResult() : null;
                    if (TextUtils.isEmpty(errorMesg)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(errorMesg)) {
                        relogin();
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    MyPrizeAddressResponse myPrizeAddressResponse = JsonUtils.fromJson(result, MyPrizeAddressResponse.class);
                    View addressView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_luck_address, null);
                    ClearableEditText cet_name = addressView.findViewById(R.id.cet_name);
                    ClearableEditText cet_phone = addressView.findViewById(R.id.cet_phone);
                    ClearableEditText cet_address = addressView.findViewById(R.id.cet_address);
                    // With a null result the three fields stay blank and the user types everything
                    // in.
                    if (myPrizeAddressResponse.getResult() != null) {
                        cet_name.setText(myPrizeAddressResponse.getResult().getContactName());
                        cet_phone.setText(myPrizeAddressResponse.getResult().getContactPhone());
                        cet_address.setText(myPrizeAddressResponse.getResult().getContactAddress());
                    }

                    Button btn_submit = addressView.findViewById(R.id.btn_submit);

                    AlertDialog dialog = new AlertDialog.Builder(mContext).setView(addressView).show();
                    dialog.setCancelable(true);
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
                    Display d = getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                    p.width = (int) (d.getWidth() * 0.8);
                    p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    dialog.getWindow().setAttributes(p);

                    // Checks run in order: name, then phone (non-empty and passing
                    // FormatCheckUtil.isMobileNO), then address; the first failing check shows a
                    // toast and returns, leaving the dialog open with its input.
                    btn_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String name = cet_name.getText().toString();
                            if (TextUtils.isEmpty(name)) {
                                Toast.makeText(mContext, "请输入用户名！", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            String phone = cet_phone.getText().toString();
                            if (TextUtils.isEmpty(phone) || !FormatCheckUtil.isMobileNO(phone)) {
                                Toast.makeText(mContext, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            String address = cet_address.getText().toString();
                            if (TextUtils.isEmpty(address)) {
                                Toast.makeText(mContext, "请输入收货地址！", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            addAddress(position, name, phone, address);

                            // The dialog closes as soon as the request is sent, before any reply,
                            // so addAddress reports the outcome through its toast or tip dialog.
                            dialog.dismiss();
                        }
                    });

                }
            }
        });
    }

    /**
     * Binds the views, makes the close icon finish the activity, and attaches the adapter that
     * draws each prize row.
     */
    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_prize = (ListView) findViewById(R.id.lv_prize);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);

        commonAdapter = new CommonAdapter<MyPrizeRecordResponse.ResultBean>(this, R.layout.item_prize, prizeList) {
            @Override
            public void convert(com.torritro.f.ch.bleLogger.common.ViewHolder holder, MyPrizeRecordResponse.ResultBean prize) {
                holder.setText(R.id.tv_prize_name, prize.getPrizeName());
                // Starts at the launcher icon, which the switch below keeps for any unmatched
                // name; getPrizeName() must not be null, since replace is called on it.
                int iconId = R.mipmap.ic_launcher;
                // Matches on the prize name without spaces. A name that does not match one of
                // these falls back to the launcher icon.
                switch (prize.getPrizeName().replace(" ", "")) {
                    case "三合一数据线":
                        iconId = R.mipmap.ic_prize_2;
                        break;
                    case "精美笔记本":
                        iconId = R.mipmap.ic_prize_3;
                        break;
                    case "充电宝":
                        iconId = R.mipmap.ic_prize_4;
                        break;
                    case "智能手环":
                        iconId = R.mipmap.ic_prize_5;
                        break;
                    case "天猫精灵":
                        iconId = R.mipmap.ic_prize_6;
                        break;
                    case "高档进口空气检测仪":
                        iconId = R.mipmap.ic_prize_7;
                        break;
                    case "华为P405G手机":
                        iconId = R.mipmap.ic_prize_8;
                        break;
                    default:
                        iconId = R.mipmap.ic_launcher;
                        break;
                }
                holder.setImageResource(R.id.iv_prize_image, iconId);

                // Status 0 is the only claimable state: the row gets the claim label, red time
                // text and the active button background.
                if (prize.getPrizeStatus() == 0) {
                    holder.setText(R.id.tv_get, "立即领取");
                    holder.setText(R.id.tv_prize_time, "有效期至：2020.11.11");
                    holder.setTextColor(R.id.tv_prize_time, getResources().getColor(R.color.red));
                    holder.setBackgroundResource(R.id.tv_get, R.mipmap.ic_prize_btn_bg);
                    // Rows are recycled, so the listener is set again on every bind; the non-zero
                    // branch clears it, so a recycled row does not keep a claim action.
                    holder.getView(R.id.tv_get).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The "status_prize" preference defaults to false, so when it has
                            // never been stored the tip dialog is shown instead of the address
                            // form.
                            if (!PreferenceUtils.getPrefBoolean(mContext, "status_prize", false)) {
                                View tipView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_luck_tip, null);
                                ImageView iv_close = tipView.findViewById(R.id.iv_close);
                                TextView tv_tip_content = tipView.findViewById(R.id.tv_tip_content);
                                tv_tip_content.setText("非常抱歉，活动已结束，奖品无法领取！");
                                Button btn_know = tipView.findViewById(R.id.btn_know);
                                AlertDialog dialog = new AlertDialog.Builder(mContext).setView(tipView).show();
                                dialog.setCancelable(true);
                                dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);
                                Display d = getWindowManager().getDefaultDisplay();
                                WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                                p.width = (int) (d.getWidth() * 0.8);
                                p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                dialog.getWindow().setAttributes(p);
                                iv_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                btn_know.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                // The holder's current position is passed on, later indexing
                                // prizeList in addAddress to find the order id and the row to
                                // update.
                                getPrizeAddress(holder.getPosition());
                            }
                        }
                    });
                } else {
                    holder.getView(R.id.tv_get).setOnClickListener(null);
                    holder.setBackgroundResource(R.id.tv_get, R.drawable.shape_round_gray_big);
                    // Claimed rows show the win time instead, formatted as yyyy-MM-dd from
                    // getCreateTime(), which must not be null here.
                    holder.setText(R.id.tv_prize_time, "中奖时间：" + DateUtils.formatDate1(prize.getCreateTime().getTime(), "yyyy-MM-dd"));
                    holder.setTextColor(R.id.tv_prize_time, getResources().getColor(R.color.black));
                    // Status 1 shows one fixed label and every other non-zero status shows a
                    // second one.
                    if (prize.getPrizeStatus() == 1) {
                        holder.setText(R.id.tv_get, "待发货");
                    } else {
                        holder.setText(R.id.tv_get, "已发货");
                    }
                }
            }
        };
        lv_prize.setAdapter(commonAdapter);
    }
}
