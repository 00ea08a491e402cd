/*
 * Lets the user pick one saved billing profile and request an invoice for a single order whose id,
 * code and amount arrive as intent extras. selectBillList fetches the profiles, refills billList
 * and rebuilds selectIndexList as a parallel list of selection flags, preselecting default
 * profiles and recording selectIndex. Tapping a row moves the single true flag. The confirm button
 * sends the chosen profile's billId with the order id through applyBatchInvoice, which returns
 * RESULT_OK and closes the screen on server code 0. The add button opens another screen for a
 * result, and a RESULT_OK return reloads the list.
 */
package com.torritro.f.ch.iot.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.BillListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ApplyBillActivity extends BaseActivity {
    private NavigationBar nav_bar;
    private TextView tv_orderCode;
    private TextView tv_money;
    private AppCompatTextView nullTip;
    private XListView mListView;
    private CommonAdapter<BillListResponse.DataBean> commonAdapter;
    /**
     * Holds the profiles shown by the list. The adapter reads this same instance, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<BillListResponse.DataBean> billList = new ArrayList<>();
    /**
     * Holds one flag per entry of billList at the same index, and selectBillList keeps the two
     * lists the same length. A true flag draws the green check.
     */
    private List<Boolean> selectIndexList = new ArrayList<>();
    private Button btn_add_bill;
    private Button btn_ok;
    private String orderCode;
    private String money;
    private long orderId;
    /**
     * Index into billList of the profile that applyBatchInvoice submits. It stays 0 until a
     * default profile or a row tap sets it.
     */
    private int selectIndex;

    private static final int REQUEST_CODE_ADD_BILL = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_bill);
        // A missing extra leaves orderId at 0, and that value is still sent as the order id.
        orderId = getIntent().getLongExtra("orderId", 0);
        orderCode = getIntent().getStringExtra("orderCode");
        money = getIntent().getStringExtra("money");
        initView();
    }


    private void initView() {
        nav_bar = (NavigationBar)findViewById(R.id.nav_bar);
        nav_bar.setTitleString("申请开票");
        tv_orderCode = findViewById(R.id.tv_orderCode);
        tv_orderCode.setText("订单号:"+orderCode);
        tv_money = findViewById(R.id.tv_money);
        tv_money.setText(money);

        nullTip = findViewById(R.id.nullTip);
        // The empty-state tip doubles as a retry button, so a failed or empty load can be repeated
        // without leaving the screen.
        nullTip.setEnabled(true);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBillList();//重新加载
            }
        });
        mListView = (XListView)findViewById(R.id.lv_user);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setVerticalScrollBarEnabled(false);
        // An empty drawable with zero height removes the row dividers.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(0);
        commonAdapter = new CommonAdapter<BillListResponse.DataBean>(mContext,R.layout.item_select_bill, billList) {
            @Override
            public void convert(ViewHolder holder, final BillListResponse.DataBean item) {
                // Types 1 and 2 get their own labels; any other type value falls through to the
                // third label.
                String invoiceType="";
                if(item.getInvoiceType()==1){
                    invoiceType="个人";
                }else if(item.getInvoiceType()==2){
                    invoiceType="企业普通";
                }else{
                    invoiceType="企业专票";
                }
                if(item.isBillDefaultStatus()){
                    holder.setText(R.id.tv_name, "(默认)"+item.getBillName()+"-"+invoiceType);
                }else{
                    holder.setText(R.id.tv_name, item.getBillName()+"-"+invoiceType);
                }
                // The flags are filled together with billList, so this check only skips the icon
                // while both lists are empty.
                if(selectIndexList.size()>0){
                    if(selectIndexList.get(holder.getPosition())){
                        holder.setImageResource(R.id.iv_select, R.mipmap.ic_select_green);
                    }else{
                        holder.setImageResource(R.id.iv_select, R.mipmap.ic_unselected_gray);
                    }
                }


            }
        };
        mListView.setAdapter(commonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the list has a header view, so item positions are shifted by one
                for(int index = 0;index<selectIndexList.size();index++){
                    if(index==i-1){
                        selectIndexList.set(index,true);
                        selectIndex = index;
                    }else{
                        selectIndexList.set(index,false);
                    }
                }
                // Redraws every row so the old check mark disappears and the new one appears.
                commonAdapter.notifyDataSetChanged();
            }
        });

        btn_add_bill = (Button) findViewById(R.id.btn_add_bill);
        btn_add_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // REQUEST_CODE_ADD_BILL is matched again in onActivityResult to reload the list
                // after a profile is added.
                IntentUtil.startActivity(mContext, AddBillActivity.class,
                        true, REQUEST_CODE_ADD_BILL);
            }
        });
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyBatchInvoice();
            }
        });

        selectBillList();

    }
    private void selectBillList() {
        APIAction.selectBillList(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.d(TAG, "onFailure,e->" + e);
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.d(TAG, "onSuccess,result->" + result);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The body is parsed twice: first as BaseResponse to read the status code, then as
                // BillListResponse only when the code is 0. On a non-zero code the server message
                // is shown and the current list is left unchanged.
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                int code = baseResponse.getCode() ;
                if (code != 0) {
                    Toast.makeText(mContext,baseResponse.getMessage(),Toast.LENGTH_SHORT).show();
                } else {
                    BillListResponse billListResponse = JsonUtils.fromJson(result, BillListResponse.class);
                    // Both lists are cleared before refilling, so a reload after adding a profile
                    // neither duplicates rows nor misaligns the flags.
                    billList.clear();
                    selectIndexList.clear();
                    billList.addAll(billListResponse.getData());
                    // Example: data of non-default, default, non-default gives flags false, true,
                    // false and selectIndex 1. If several profiles are default, each shows checked
                    // and selectIndex keeps the last of them.
                    for(int index = 0;index < billListResponse.getData().size();index++){
                        if(billListResponse.getData().get(index).isBillDefaultStatus()){
                            selectIndexList.add(true);
                            selectIndex = index;
                        }else{
                            selectIndexList.add(false);
                        }
                    }
                    commonAdapter.notifyDataSetChanged();
                    // Shows the empty-state tip only when the server returned no profiles.
                    showNull(billList.size()==0);
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.d(TAG, "onError,response->" + response + ",e->" + e);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // An unauthorized status sends the user to log in again; other errors are only
                // logged.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    relogin();
                }
            }
        });
    }

    /*申请批量开票*/
    private void applyBatchInvoice() {
        // With an empty list, selectIndex 0 equals size 0, so nothing is sent; nor is it before a
        // bill is shown selected.
        if (selectIndex >= billList.size() || !selectIndexList.get(selectIndex)) {
            return;
        }
        // The request takes a list of order ids, but this screen always sends just the one it was
        // opened for.
        List<Long> orderIds = new ArrayList<>();
        orderIds.add(orderId);
        Map<String, Object> params = new HashMap<>();
        params.put("billId",billList.get(selectIndex).getBillId());
        params.put("orderIds",orderIds);
        APIAction.applyBatchInvoice(mContext, mOkHttpHelper, params, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // addLoad here is paired with removeLoad in each of the three outcome callbacks.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Log.d(TAG, "onFailure,e->" + e);
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.d(TAG, "onSuccess,result->" + result);
                removeLoad();
                BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                // The server message is shown whether or not the request succeeded; only code 0
                // closes the screen.
                Toast.makeText(mContext,baseResponse.getMessage(),Toast.LENGTH_SHORT).show();
                int code = baseResponse.getCode() ;
                if (code ==0) {
                    Intent intent = new Intent();
                    // RESULT_OK with an empty intent tells the caller the invoice request went
                    // through.
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }


            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Log.d(TAG, "onError,response->" + response + ",e->" + e);
                removeLoad();
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    relogin();
                }
            }
        });
    }

    public void showNull(boolean show) {
        if(show) {
            nullTip.setVisibility(View.VISIBLE);
        }
        else {
            nullTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the add-profile screen triggers a reload; a cancelled
        // return leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_BILL:
                    selectBillList();
                    break;
            }
        }
    }
}
