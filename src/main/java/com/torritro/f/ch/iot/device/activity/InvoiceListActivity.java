/*
 * Manages the user's invoice-info entries, which are loaded from the server into a swipe-enabled
 * list. Each row's fields depend on the invoice type. Swiping a row reveals a delete button, which
 * asks for confirmation and then calls deleteBill. Tapping a row, or the add button, opens
 * AddBillActivity for a result. Any RESULT_OK, or a successful delete, reloads the whole list from
 * the server. The adapter, the click handlers and deleteBill all index the same billList.
 */
package com.torritro.f.ch.iot.device.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

/**
 * 开票信息列表
 */

public class InvoiceListActivity extends BaseActivity {

    private NavigationBar nav_bar;
    private SwipeMenuListView lv_invoice;
    private CommonAdapter<BillListResponse.DataBean> commonAdapter;
    /**
     * The adapter holds this exact list, so reloads must clear and refill it in place and then
     * call notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private List<BillListResponse.DataBean> billList = new ArrayList<>();
    /**
     * Shown only when the loaded list is empty. Tapping it retries selectBillList.
     */
    private AppCompatTextView nullTip;
    /**
     * Shared by the add and edit launches, so onActivityResult reloads after either one.
     */
    private static final int REQUEST_CODE_ADD_BILL = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_list);

        initView();
    }

    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString("开票信息管理");
        nav_bar.setBtnRight(R.drawable.selector_add_btn);
        nav_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                // type 1 opens the form with no existing entry; the row tap uses type 2 and passes
                // an entry.
                map.put("type", 1);
                IntentUtil.startActivity(mContext, AddBillActivity.class, map, true, REQUEST_CODE_ADD_BILL);
            }
        });

        nullTip = findViewById(R.id.nullTip);
        // Enabled so that taps on the empty tip register as a retry.
        nullTip.setEnabled(true);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBillList();
            }
        });

        lv_invoice = (SwipeMenuListView) findViewById(R.id.lv_invoice);
        commonAdapter = new CommonAdapter<BillListResponse.DataBean>(mContext, R.layout.item_invoice, billList) {
            @Override
            public void convert(ViewHolder holder, BillListResponse.DataBean dataBean) {
                String invoiceTypeName;
                // Type 1 hides the tax-number row. Type 2, and every other value, shows the
                // company name and tax number. Rows are recycled, so each branch sets the row's
                // visibility explicitly rather than relying on the previous state.
                if (dataBean.getInvoiceType() == 1) {//个人
                    holder.getView(R.id.ll_taxNumber).setVisibility(View.GONE);
                    holder.setText(R.id.tv_user_name_title, "姓名:");
                    holder.setText(R.id.tv_company_name, dataBean.getPersonalName());
                    invoiceTypeName = "个人";
                } else if (dataBean.getInvoiceType() == 2) {//企业普通
                    holder.getView(R.id.ll_taxNumber).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_user_name_title, "企业名称:");
                    holder.setText(R.id.tv_company_name, dataBean.getCompanyName());
                    holder.setText(R.id.tv_taxNumber, dataBean.getTaxNumber());
                    invoiceTypeName = "企业普通";
                } else {//企业专票
                    holder.getView(R.id.ll_taxNumber).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_user_name_title, "企业名称:");
                    holder.setText(R.id.tv_company_name, dataBean.getCompanyName());
                    holder.setText(R.id.tv_taxNumber, dataBean.getTaxNumber());
                    invoiceTypeName = "企业专票";
                }
                // For example, a default entry named A with type 2 is shown as "(默认)A-企业普通".
                if (dataBean.isBillDefaultStatus()) {
                    holder.setText(R.id.tv_name, "(默认)" + dataBean.getBillName() + "-" + invoiceTypeName);
                } else {
                    holder.setText(R.id.tv_name, dataBean.getBillName() + "-" + invoiceTypeName);
                }
            }
        };
        lv_invoice.setAdapter(commonAdapter);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The menu has exactly one item, so its index is 0, which is the case handled in
                // onMenuItemClick.
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3f, 0x25)));
                openItem.setWidth(dp2px(90));
                openItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(openItem);
            }
        };
        lv_invoice.setMenuCreator(creator);
        lv_invoice.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The row position is captured when the row is swiped and used only if the
                        // user confirms. Cancelling just closes the dialog.
                        new MaterialDialog.Builder(mContext)
                                .title("提示")
                                .content("确认要删除该条信息？")
                                .positiveText("确定")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        deleteBill(position);
                                    }
                                })
                                .negativeText("取消")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        break;
                }
                // false : 点击完menu item后，自动关闭菜单
                // true : 点击完menu item后，不自动关闭菜单
                return false;
            }
        });

        lv_invoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = new HashMap<>();
                map.put("type", 2);
                // Passes the list's own DataBean entry to the form, with type 2 for editing.
                map.put("data", billList.get(position));
                IntentUtil.startActivity(mContext, AddBillActivity.class, map, true, REQUEST_CODE_ADD_BILL);
            }
        });

        // First load, made as soon as the views are wired.
        selectBillList();
    }

    /**
     * 删除开票信息
     *
     * @param position
     */
    private void deleteBill(int position) {
        // The id is read from billList at the moment of the call, so position must still be within
        // the list.
        String billId = String.valueOf(billList.get(position).getBillId());
        APIAction.deleteBill(mContext, mOkHttpHelper, billId, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // Every callback path calls removeLoad, so the loading indicator added here is
                // always cleared.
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
                // The server message is shown whether or not the delete succeeded. On success the
                // list is reloaded from the server instead of removing the row locally.
                Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 0) {
                    selectBillList();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    private int dp2px(int dp) {
        // applyDimension scales by screen density and the cast truncates the result; for example,
        // 90 dp at density 2.0 gives 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * 获取开票信息
     */
    private void selectBillList() {
        APIAction.selectBillList(mContext, mOkHttpHelper, new BaseCallback<String>() {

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
                // A non-zero code keeps the current list and tip unchanged and only shows the
                // server message.
                if (baseResponse.getCode() != 0) {
                    Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    BillListResponse billListResponse = JsonUtils.fromJson(result, BillListResponse.class);
                    billList.clear();
                    billList.addAll(billListResponse.getData());
                    commonAdapter.notifyDataSetChanged();
                    // Shows the empty tip for zero entries and hides it otherwise, after the
                    // adapter has been refreshed.
                    showNull(billList.size() == 0);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                if (response.code() == 401) {
                    relogin();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADD_BILL:
                // A cancelled form leaves the list untouched, so it is reloaded only on RESULT_OK.
                if (resultCode == RESULT_OK) {
                    selectBillList();
                }
                break;
            default:
                break;
        }
    }

    public void showNull(boolean isShow) {
        if (isShow) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
