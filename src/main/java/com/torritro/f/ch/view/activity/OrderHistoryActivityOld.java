/*
 * Shows the user's past orders in a paged pull-to-refresh list and lets the user ask for an
 * invoice on an eligible order through a dialog. onCreate builds the list and asks it for a first
 * load, and the list listener drives onQuery, which fetches one page into the arrays list that
 * backs the adapter. onResume calls getInvoice, which fills invoiceBeans with saved company
 * details; the dialog offers these as name suggestions that fill in tax number and email.
 * Submitting the dialog checks the three fields, then addInvoice posts the request and reloads the
 * list on success. Each request first clears the shared inherited paramsMap.
 */
package com.torritro.f.ch.view.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.reflect.TypeToken;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.InvoiceBean;
import com.torritro.f.ch.bean.PayOrderVo;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.OrderListModelOld;
import com.torritro.f.ch.util.FormatCheckUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.adapter.OrderHistoryListAdapter;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.ClearableAutoCompleteText;
import com.torritro.f.ch.view.widget.ClearableEditText;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class OrderHistoryActivityOld extends BaseActivity implements View.OnClickListener {
	
	private NavigationBar nav_bar;
	/**
	 * Next page number to request: it starts at 1, goes back to 1 on refresh, and goes up only
	 * when a full page of rows arrives.
	 */
	public int page = 1;
	/**
	 * Page size sent with each query. A reply with exactly this many rows is taken to mean more
	 * rows may follow.
	 */
	private int rows = 20;
	private String userId;
	/**
	 * Saved invoice details from getInvoice. It is replaced only when the server returns a
	 * non-empty list, so an empty reply keeps the previous entries.
	 */
	private List<InvoiceBean> invoiceBeans;
	/** 列表控件 */
	private XListView mListView;
	/**
	 * Backing list shared with the adapter. It is changed in place and followed by
	 * notifyDataSetChanged so the adapter sees the same rows.
	 */
	private List<PayOrderVo> arrays = new ArrayList<>();
	/** 记录列表适配器 */
	private OrderHistoryListAdapter orderHistoryListAdapter;
	/** 提示 */
	private AppCompatTextView nullTip;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_history);
		// Falls back to an empty string when no user id is stored; the invoice requests send it as
		// userId.
		userId = mSharedPreferences.getString("userid", "");
		invoiceBeans = new ArrayList<>();
		initView();
		mListView.firstLoad();
    }

	private void initView() {
		nav_bar = findViewById(R.id.nav_bar);
		nav_bar.setTitleString(getString(R.string.order_history));

		nullTip = findViewById(R.id.nullTip);
		nullTip.setOnClickListener(this);
		
		// The list is built in code and added to the container view, not inflated from the layout.
		mListView = new XListView(this);
		mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(mListViewListener);
		mListView.setDrawSelectorOnTop(true);
		// Load-more stays off until a reply brings a full page of rows.
		mListView.setPullLoadEnable(false);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		ViewGroup rootView = findViewById(R.id.container);
		rootView.addView(mListView);

		orderHistoryListAdapter = new OrderHistoryListAdapter(mContext, arrays);
		mListView.setAdapter(orderHistoryListAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				
				// the list has a header row, so positions are shifted by one
				final PayOrderVo payOrder = arrays.get(position-1);
				int orderState = payOrder.getState();
				int invoiceFlag = payOrder.getInvoliceFlag();
				int applyFlag = payOrder.getApplyFlag();
				// Only orders in state 2 whose invoice flag and apply flag are both not 1 open the
				// dialog; tapping any other order does nothing.
				if (orderState == 2 && invoiceFlag != 1 && applyFlag != 1) {
					
					LayoutInflater inflater = LayoutInflater.from(mContext);
					final View customView = inflater.inflate(R.layout.layout_custom_popup_invoice, null);
					
					TextView tv_invoice_title = customView.findViewById(R.id.tv_invoice_title);
					tv_invoice_title.setText("补开发票");
					
					final ClearableAutoCompleteText txtCompanyName = customView.findViewById(R.id.txtCompanyName);
					final ClearableEditText txtEin = customView.findViewById(R.id.txtEin);
					final ClearableEditText txtEmail = customView.findViewById(R.id.txtEmail);
					
					// Suggestions are set up only when saved details exist; otherwise the user
					// types all three fields freely.
					if (invoiceBeans != null && invoiceBeans.size() > 0) {
						String[] invoiceNames = new String[invoiceBeans.size()];
						for (int i = 0; i < invoiceBeans.size(); i++) {
							invoiceNames[i] = invoiceBeans.get(i).getCompanyName();
						}
						txtCompanyName.setAdapter(new ArrayAdapter<String>(OrderHistoryActivityOld.this, R.layout.simple_spinner_item2, invoiceNames));
						txtCompanyName.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {

							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {

							}

							@Override
							public void afterTextChanged(Editable s) {
								// Clearing the company name also blanks tax number and email, so
								// values filled from an earlier suggestion are not submitted with
								// a new name.
								String companyName = txtCompanyName.getText().toString();
								if (TextUtils.isEmpty(companyName)) {
									txtEin.setText("");
									txtEmail.setText("");
								}
							}
						});
						txtCompanyName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								String companyName = txtCompanyName.getText().toString();
								// The chosen name is matched by exact equality and the loop stops
								// at the first match, so with duplicate names the earliest entry
								// supplies the tax number and email.
								for (int i = 0; i < invoiceBeans.size(); i++) {
									InvoiceBean invoiceBean = invoiceBeans.get(i);
									if (invoiceBean.getCompanyName().equals(companyName)) {
										txtEin.setText(invoiceBean.getTaxNumber());
										txtEmail.setText(invoiceBean.getEmail());
										break;
									}
								}
							}
						});
					}
					
					TextView txtSure = customView.findViewById(R.id.txtSure);
					TextView txtCancle = customView.findViewById(R.id.txtCancle);
					AlertDialog dialog = new AlertDialog.Builder(mContext).setView(customView).show();
					dialog.setCancelable(true);
					
					txtSure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Checks run in order and stop at the first failing field, each
							// showing its own toast; the dialog stays open so the user can correct
							// it.
							if (!checkCompanyName(txtCompanyName.getText().toString())) {
								return;
							}
							if (!checkTaxNumber(txtEin.getText().toString())) {
								return;
							}
							if (!checkEmail(txtEmail.getText().toString())) {
								return;
							}
							// Only the email is trimmed before sending. The dialog closes as soon
							// as the request is started, whatever the reply turns out to be.
							addInvoice(String.valueOf(payOrder.getId()), txtCompanyName.getText().toString(), txtEin.getText().toString(), txtEmail.getText().toString().trim());
							dialog.dismiss();
						}
					});
					txtCancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		getInvoice();
	}

	@Override
	public void onClick(View v) {

    }

	public IXListViewListener mListViewListener = new IXListViewListener() {

		@Override
		public void onRefresh() {
			// A refresh restarts at page 1, hides the empty tip and turns load-more off before
			// querying with isRefresh set to true.
			page = 1;
			
			showNull(false);
			mListView.setPullLoadEnable(false); 
			onQuery(true);
		}

		@Override
		public void onLoadMore() {
			// Load-more reuses the current page value, which the last full reply has already
			// advanced.
			onQuery(false);
		}
	};

	/**
	 * 查询数据
	 *
	 */
	public void onQuery(final boolean isRefresh) {

		// paramsMap is shared with the other requests, so it is cleared first to keep their keys
		// out of this query.
		paramsMap.clear();
		paramsMap.put("page", String.valueOf(page));
		paramsMap.put("rows", String.valueOf(rows));

		APIActionOld.getHistoryOrder(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

			@Override
			public void onRequestBefore() {
			}

			@Override
			public void onSuccess(Response response, String result) {
				// Both indicators are stopped on every success reply, whether or not the model
				// reports success.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				
				BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
				if (model.isSuccess()) {
					
					OrderListModelOld orderListModel = JsonUtils.fromJson(result, OrderListModelOld.class);
					if (orderListModel != null) {
						// Old rows are cleared only once a successful reply has arrived, so a
						// failed refresh leaves the previous list on screen.
						if (isRefresh) {
							arrays.clear();
							orderHistoryListAdapter.notifyDataSetChanged();
						}
						List<PayOrderVo> tempArrays = orderListModel.getRows();
						if (tempArrays != null && tempArrays.size() > 0) {
							arrays.addAll(tempArrays);
							orderHistoryListAdapter.notifyDataSetChanged();
							
							// Example with rows = 20. A reply of 20 rows moves page from 1 to 2
							// and enables load-more, while a reply of 7 rows disables it and
							// leaves page unchanged. With exactly 40 orders, the third request
							// returns none and load-more is turned off.
							if (tempArrays.size() == rows) {
								page++;
								mListView.setPullLoadEnable(true);
							} else {
								mListView.setPullLoadEnable(false);
							}
						} else {
							mListView.setPullLoadEnable(false);
						}
						// The empty tip depends on the merged list, not on this reply, so an empty
						// later page still shows the earlier rows.
						showNull(arrays.size() == 0);
					}
					
				} else {
					// A failure whose result is the string "login" triggers relogin, and any other
					// or empty string shows the server-error toast. A result that is not a string
					// shows nothing.
					if (model.getResult() instanceof String) {
						String json = (String) model.getResult();
						if (TextUtils.isEmpty(json)) {
							Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						} else if ("login".equals(json)) {
							relogin();
						} else {
							Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				// Transport errors only stop the indicators; page, rows and load-more are left as
				// they were.
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}

			@Override
			public void onFailure(Request request, Exception e) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		});
	}
	
	/**
	 * 显示提示
	 *
	 * @param isNull true为显示提示，false为隐藏提示
	 */
	public void showNull(boolean isNull) {
		if (isNull) {
			nullTip.setVisibility(View.VISIBLE);
		} else {
			nullTip.setVisibility(View.GONE);
		}
	}
	
	private void getInvoice() {
		
		paramsMap.clear();
		paramsMap.put("userId", userId);

		APIActionOld.getThreeInvoice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

			@Override
			public void onRequestBefore() {
			}

			@Override
			public void onSuccess(Response response, String result) {
				BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
				if (model.isSuccess()) {
					// The generic result is serialized back to JSON and parsed again with a
					// TypeToken so it comes back as a typed list of InvoiceBean.
					Type listType = new TypeToken<List<InvoiceBean>>(){}.getType();
					String json = JsonUtils.toJson(model.getResult());
					List<InvoiceBean> tempInvoiceBeans = JsonUtils.fromJson(json, listType);
					if (tempInvoiceBeans != null && tempInvoiceBeans.size() > 0) {
						invoiceBeans.clear();
						invoiceBeans.addAll(tempInvoiceBeans);
					}
				} else {
					if (model.getResult() instanceof String) {
						String json = (String) model.getResult();
						if (TextUtils.isEmpty(json)) {
							Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						} else if ("login".equals(json)) {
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

			@Override
			public void onFailure(Request request, Exception e) {
			}
		});
	}
	
	/**
	 * The loading view is added before the request and removed on success, error and failure
	 * alike.
	 */
	private void addInvoice(String orderId, final String companyName, final String ein, String email) {
		
		paramsMap.clear();
		paramsMap.put("userId", userId);
		paramsMap.put("orderCodeId", orderId);
		paramsMap.put("companyname", companyName);
		paramsMap.put("taxnumber", ein);
		paramsMap.put("email", email);

		APIActionOld.addInvoice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

			@Override
			public void onRequestBefore() {
				addLoad();
			}

			@Override
			public void onSuccess(Response response, String result) {
				removeLoad();

				BaseResponseModelOld model = JsonUtils.fromJson(result, BaseResponseModelOld.class);
				if (model.isSuccess()) {

					Toast.makeText(mContext, "电子发票申请成功，近期请注意查收邮箱！", Toast.LENGTH_SHORT).show();

					// A successful request reloads the list so the order's flags come back updated
					// and it no longer opens the dialog.
					mListView.firstLoad();
				} else {
					if (model.getResult() instanceof String) {
						String json = (String) model.getResult();
						if (TextUtils.isEmpty(json)) {
							Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
						} else if ("login".equals(json)) {
							relogin();
						} else {
							Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				removeLoad();
			}

			@Override
			public void onFailure(Request request, Exception e) {
				removeLoad();
			}
		});
	}

	/**
	 * The company name and tax number checks both reject empty text and any text that
	 * FormatCheckUtil reports as containing emoji.
	 */
	private boolean checkCompanyName(String companyName) {

		if (TextUtils.isEmpty(companyName)) {
			Toast.makeText(OrderHistoryActivityOld.this, R.string.toast_recharge_empty_companyname, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (FormatCheckUtil.containsEmoji(companyName)) {
			Toast.makeText(OrderHistoryActivityOld.this, R.string.toast_recharge_illegal_companyname, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private boolean checkTaxNumber(String ein) {

		if (TextUtils.isEmpty(ein)) {
			Toast.makeText(OrderHistoryActivityOld.this, R.string.toast_recharge_empty_taxnumber, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (FormatCheckUtil.containsEmoji(ein)) {
			Toast.makeText(OrderHistoryActivityOld.this, R.string.toast_recharge_illegal_taxnumber, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private boolean checkEmail(String email) {

		if (TextUtils.isEmpty(email)) {
			Toast.makeText(OrderHistoryActivityOld.this, R.string.toast_recharge_empty_email, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Emptiness is tested on the raw text but the format on trimmed text, so an input of only
		// spaces passes the first check and fails this one.
		if (!FormatCheckUtil.isEmail(email.trim())) {
			Toast.makeText(OrderHistoryActivityOld.this, R.string.toast_recharge_illegal_email, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

}
