/*
 * Lists the user's wallet entries page by page in a pull-to-refresh XListView and shows money
 * totals from the same response. initView builds the header, a styled legend, and an XListView
 * added to the container at runtime, with a CommonAdapter over the shared arrays list. onCreate
 * then calls the list's firstLoad. The listener's onRefresh resets page to 1 and onLoadMore keeps
 * the current page; both go through onQuery. onQuery's callback updates totals, appends rows,
 * advances page and toggles load-more and the empty hint.
 */
package com.torritro.f.ch.view.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.WalletBean;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.bleLogger.utils.DateUtils;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.MyWalletListModelOld;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.util.RxTextToolUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar nav_bar;
    private ImageView iv_tip;
    private ImageView iv_withdraw;
    private TextView tv_total_money;
    private TextView tv_total_money_2;
    private TextView tv_withdraw_money;
    private TextView tv_remain_money;
    private TextView tv_tip;

    private AppCompatTextView nullTip;

    private XListView mListView;

    /**
     * Backing list owned by this activity and shared with walletAdapter. onQuery changes it and
     * then notifies the adapter.
     */
    private List<WalletBean> arrays = new ArrayList<>();
    private CommonAdapter<WalletBean> walletAdapter;

    /**
     * Next page to request, counting from 1. onRefresh resets it, and onQuery advances it only
     * when a full page arrives.
     */
    public int page = 1;
    /**
     * Page size sent to the server. It is also the threshold that decides whether another page may
     * exist.
     */
    private int rows = 20;

    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString("钱包");

        iv_tip = (ImageView) findViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(this);
        iv_withdraw = (ImageView) findViewById(R.id.iv_withdraw);
        iv_withdraw.setOnClickListener(this);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_total_money_2 = (TextView) findViewById(R.id.tv_total_money_2);
        tv_withdraw_money = (TextView) findViewById(R.id.tv_withdraw_money);
        tv_remain_money = (TextView) findViewById(R.id.tv_remain_money);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        // Builds the legend as a bold, centred span with one marker coloured red, matching the red
        // text that convert uses for status 3 rows.
        RxTextToolUtil.getBuilder("")
                .setBold()
                .setAlign(Layout.Alignment.ALIGN_CENTER)
                .append("注: + 表示收益、- 表示提现、")
                .append("-").setForegroundColor(Color.RED)
                .append(" 表示退款。")
                .setForegroundColor(Color.BLACK)
                .into(tv_tip);

        nullTip = (AppCompatTextView) findViewById(R.id.nullTip);
        nullTip.setOnClickListener(this);

        mListView = new XListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        // Load-more starts disabled and is only enabled by onQuery after a full page, so an empty
        // or short first page never asks for page 2.
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);
        mListView.setVerticalScrollBarEnabled(false);
        ((ViewGroup) findViewById(R.id.container)).addView(mListView);

        walletAdapter = new CommonAdapter<WalletBean>(this, R.layout.wallet_list_item,
                arrays) {
            @Override
            public void convert(ViewHolder holder, WalletBean item) {
                holder.setText(R.id.tv_device_name, item.getDeviceName() == null ? "" : item.getDeviceName());
                holder.setText(R.id.tv_time, DateUtils.formatDate1(item.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));
                // Price is in hundredths: 1999 becomes 19.99 and shows as "19.99". Status 1 adds a
                // leading "+".
                double a = item.getPrice()/100.0;
                String b = String.format("%.2f", a);
                if (item.getStatus() == 1) {
                    b = "+" + b;
                    holder.setTextColor(R.id.tv_money, getResources().getColor(R.color.black));
                } else {
                    // Status 3 draws the amount in red; status 1 and every other status draw it in
                    // black.
                    if (item.getStatus() == 3) {
                        holder.setTextColor(R.id.tv_money, getResources().getColor(R.color.red));
                    } else {
                        holder.setTextColor(R.id.tv_money, getResources().getColor(R.color.black));
                    }
                }
                holder.setText(R.id.tv_money, b);
            }
        };
        mListView.setAdapter(walletAdapter);
    }

    /**
     * Toggles the empty-list hint. onQuery shows it when no entries are held after a response, and
     * onRefresh hides it while reloading.
     */
    public void showNull(boolean v) {
        if (v) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    /**
     * All amounts arrive in hundredths and are shown with two decimals, so totalMoney 12345 gives
     * "123.45" in both total fields. Withdrawn money goes through Math.abs, so -500 shows as
     * "5.00". %.2f follows the default locale, so the decimal separator can differ by device.
     */
    private void updateView(MyWalletListModelOld model) {
        String totalMoney = String.format("%.2f", model.getTotalMoney()/100.0);
        tv_total_money.setText(totalMoney);
        tv_total_money_2.setText(totalMoney);
        String remainingMoney = String.format("%.2f", model.getRemainingMoney()/100.0);
        tv_remain_money.setText(remainingMoney);
        String withdrawMoney = String.format("%.2f", Math.abs(model.getWithdrawMoney())/100.0);
        tv_withdraw_money.setText(withdrawMoney);
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Refresh restarts from page 1 and disables load-more until the new first page shows
            // whether more rows exist.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Load-more requests the current value of page, which onQuery already advanced after
            // the last full page.
            onQuery(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        initView();
        mListView.firstLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * isRefresh true replaces the list, and false appends to it. paramsMap is shared, so it is
     * cleared before the page and rows keys are set.
     */
    public void onQuery(boolean isRefresh) {
        paramsMap.clear();
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));
        APIActionOld.getMyWallet(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            // Failure and error only end the pull animations. The list, page and totals keep their
            // previous state, so the user can pull again.
            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();

                BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                boolean isSuccess = model.isSuccess();
                // On failure only a String result is acted on. "login" calls relogin, and an empty
                // or any other string shows the server-error toast. A non-string result shows
                // nothing.
                if (!isSuccess) {
                    Object object = model.getResult();
                    if (object instanceof String) {
                        String errorStr = (String)object;
                        if (TextUtils.isEmpty(errorStr)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if("login".equals(errorStr)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // On success the whole body is parsed again as the wallet list model, which
                    // carries both the totals and the rows.
                    MyWalletListModelOld responseModel = JsonUtils.fromJson(result, MyWalletListModelOld.class);
                    if (null != responseModel) {
                        // Totals are refreshed on every successful response, including load-more
                        // pages.
                        updateView(responseModel);
                        List<WalletBean> lists = responseModel.getRows();
                        if (isRefresh) {
                            // The list is cleared only once the refresh response arrives, so old
                            // rows stay visible while it loads.
                            arrays.clear();
                            walletAdapter.notifyDataSetChanged();
                        }
                        if(lists != null && lists.size() > 0){
                            arrays.addAll(lists);
                            walletAdapter.notifyDataSetChanged();
                            // a full page means more rows may follow
                            if(lists.size()==rows){
                                // With rows 20, a first page of 20 entries moves page to 2 and
                                // enables load-more. A first page of 7 leaves page at 1 and
                                // disables it.
                                page = page + 1;
                                mListView.setPullLoadEnable(true);
                            }else{
                                mListView.setPullLoadEnable(false);
                            }
                        }else{
                            // An empty page also disables load-more, so the list stops asking once
                            // the server has no more rows.
                            mListView.setPullLoadEnable(false);
                        }
                        // The check uses all accumulated rows, so an empty later page keeps the
                        // hint hidden while earlier rows remain.
                        showNull(arrays.size() == 0);
                    }
                }

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Opens a dismissible dialog stating that accumulated earnings equal total earnings minus
        // spending minus refunds.
        if (i == R.id.iv_tip) {
            new MaterialDialog.Builder(mContext)
                    .content("累积收益金额 = 总收益 - 消费 - 退款。")
                    .positiveText("知道了")
                    .positiveColor(this.getResources().getColor(R.color.blue))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .cancelable(true)
                    .show();
        } else if (i == R.id.iv_withdraw) {
            // Opens a dismissible dialog saying online withdrawal is not supported and directing
            // the user to their account manager; no request is sent.
            new MaterialDialog.Builder(mContext)
                    .content("尊敬的用户，您好。当前暂不支持线上兑换，如需提现，请联系您的客户经理。如有其它疑问，可电话联系--客服经理 055512340000。")
                    .positiveText("知道了")
                    .positiveColor(this.getResources().getColor(R.color.blue))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .cancelable(true)
                    .show();
        }
    }
}
