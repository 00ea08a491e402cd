/*
 * Shows the user's order history as a pull-to-refresh list loaded one page at a time. onQuery
 * sends the page number and page size through APIAction.selectMyOrderList. On a zero result code
 * it replaces the list (refresh) or extends it (load more), advances page and enables load-more
 * only while the server reports a next page. Tapping a paid or untreated order that has not been
 * applied for opens ApplyBillActivity for a result, and RESULT_OK from that screen reloads from
 * page 1.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.OrderHistoryResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class OrderHistoryActivity extends BaseActivity {
    /**
     * Shared by the ApplyBillActivity launch and the check in onActivityResult, so the two must
     * stay equal.
     */
    private static final int REQUEST_CODE_APPLY_BILL = 0x01;

    /**
     * 下拉刷新ListView
     */
    private XListView mListView;

    private NavigationBar nav_bar;

    private CommonAdapter<OrderHistoryResponse.DataBean.ListBean> commonAdapter;

    /**
     * 当前未读页
     */
    public int page = 1;

    /**
     * 每页数值
     */
    private int rows = 20;

    private AppCompatTextView nullTip;

    /**
     * Backing list of the adapter: onQuery clears it on refresh and appends each page, and item
     * clicks index into it.
     */
    private List<OrderHistoryResponse.DataBean.ListBean> arrays = new ArrayList<>();


    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.order_history));
        nullTip = findViewById(R.id.nullTip);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-list tip retries the query from page 1.
                onQuery(true);
            }
        });
        // The list view is built in code and added to the container; pull-refresh is on, and
        // load-more stays off until a response reports another page.
        mListView = new XListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(XListView.SCROLLBARS_OUTSIDE_OVERLAY);
        ((ViewGroup) findViewById(R.id.container)).addView(mListView);
        commonAdapter = new CommonAdapter<OrderHistoryResponse.DataBean.ListBean>(mContext, R.layout.order_history_list_item, arrays) {
            @Override
            public void convert(ViewHolder holder, OrderHistoryResponse.DataBean.ListBean orderBean) {
                holder.setText(R.id.txtOrderNo, orderBean.getOrderCode());
                // The fee shown is getPayFee() divided by 100, the same value the click handler
                // passes as money.
                holder.setText(R.id.txtFee, String.valueOf(orderBean.getPayFee() / 100));
                holder.setText(R.id.txtTime, orderBean.getGmtCreate());
                // Status 2 is paid, 3 refunded, 4 untreated and any other value unpaid, as the
                // string resources label them; iv_bu shows only for status 2 or 4 with applyFlag
                // false, the same orders the item click lets through.
                int payStatus = orderBean.getPayStatus();
                if (payStatus == 2) {
                    holder.setText(R.id.txtOrderStatus, getString(R.string.order_paid));
                    if (!orderBean.isApplyFlag()) {
                        holder.setVisibility(R.id.iv_bu, View.VISIBLE);
                    } else {
                        holder.setVisibility(R.id.iv_bu, View.INVISIBLE);
                    }
                } else if (payStatus == 3) {
                    holder.setText(R.id.txtOrderStatus, getString(R.string.order_refunded));
                    holder.setVisibility(R.id.iv_bu, View.INVISIBLE);
                } else if (payStatus == 4) {
                    holder.setText(R.id.txtOrderStatus, getString(R.string.order_untreated));
                    if (!orderBean.isApplyFlag()) {
                        holder.setVisibility(R.id.iv_bu, View.VISIBLE);
                    } else {
                        holder.setVisibility(R.id.iv_bu, View.INVISIBLE);
                    }
                } else {
                    holder.setText(R.id.txtOrderStatus, getString(R.string.order_unpaid));
                    holder.setVisibility(R.id.iv_bu, View.INVISIBLE);
                }
                // Both invoice status views are hidden on every row.
                holder.setVisibility(R.id.tv_invoice_status_title, View.INVISIBLE);
                holder.setVisibility(R.id.txtInvoiceStatus, View.INVISIBLE);
            }
        };
        mListView.setAdapter(commonAdapter);
        //列表点击
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are treated as one ahead of arrays indices, so position 1 maps
                // to the first order.
                OrderHistoryResponse.DataBean.ListBean itemBean = arrays.get(position - 1);
                if ((itemBean.getPayStatus() == 2 || itemBean.getPayStatus() == 4) && !itemBean.isApplyFlag()) {//仅已支付(2)或未处理(4)且未申请过的订单可申请发票
                    Map<String, Object> params = new HashMap<>();
                    params.put("orderCode", itemBean.getOrderCode());
                    params.put("money", "￥ " + itemBean.getPayFee() / 100);
                    params.put("orderId", itemBean.getOrderId());
                    IntentUtil.startActivity(mContext, ApplyBillActivity.class, params, true, REQUEST_CODE_APPLY_BILL);
                }
            }
        });
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            // Resets to page 1, hides the empty tip and disables load-more until the new first
            // page reports hasNextPage.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Requests the page currently held in page, which onQuery advanced after the previous
            // successful non-empty page.
            onQuery(false);
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the apply-bill screen triggers a reload, which refreshes each
        // order's applyFlag and status.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_APPLY_BILL == requestCode) {
            onQuery(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        initView();
        onQuery(true);
    }

    public void onQuery(final boolean isRefresh) {
        // paramsMap is cleared so that no key from an earlier request is sent again; "start"
        // carries the page number, not a row offset.
        paramsMap.clear();
        if (isRefresh) page = 1;
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(rows));
        APIAction.selectMyOrderList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The spinners are stopped on success, error and failure alike, so the list never
                // stays stuck in the refresh or load state.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                int code = baseResponse.getCode();
                // A non-zero code shows the server message and leaves arrays and page unchanged.
                if (code == 0) {
                    OrderHistoryResponse response1 = JsonUtils.fromJson(result, OrderHistoryResponse.class);
                    if (response1 != null) {
                        if (isRefresh) {
                            arrays.clear();
                        }
                        if (response1.getData().getList() != null && response1.getData().getList().size() > 0) {
                            arrays.addAll(response1.getData().getList());
                            // Example: a first refresh returns 20 orders with hasNextPage true, so
                            // page becomes 2 and the next load-more sends start 2; a page with no
                            // orders disables load-more without advancing page.
                            if (response1.getData().isHasNextPage()) {
                                page++;
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                        commonAdapter.notifyDataSetChanged();
                        // The empty tip shows only when no orders remain after this response is
                        // merged.
                        showNull(arrays.size() == 0);
                    }
                } else {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A 401 status sends the user to relogin; any other error only stops the spinners.
                if (response.code() == 401) {
                    relogin();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    public void showNull(boolean flag) {
        if (flag) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
