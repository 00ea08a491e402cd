/*
 * Shows a paged list of users, lets the user pick one, and returns that user's email and name to
 * the calling activity. The actionFlag intent extra chooses the source: 1 queries share members,
 * and any other value queries transfer members. onQuery sends the page request, and its callback
 * either replaces or appends rows in userList. The callback also keeps selectIndexList, a parallel
 * list of selection flags, the same length as userList. Item clicks rewrite those flags and copy
 * the chosen user into phone, email and userName, and the OK button checks userName before setting
 * the result.
 */
package com.torritro.f.ch.iot.device.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.torritro.f.ch.network.newModel.UserListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class SelectUserListActivity extends BaseActivity {

    private NavigationBar nav_bar;
    private TextView tv_user_phone_email_title;
    private Button btn_cancel;
    private Button btn_ok;
    private AppCompatTextView nullTip;
    private XListView mListView;
    /**
     * Renders userList; each row's check icon comes from the flag in selectIndexList at the same
     * position.
     */
    private CommonAdapter<UserListResponse.DataBean.ListBean> commonAdapter;
    private List<UserListResponse.DataBean.ListBean> userList = new ArrayList<>();
    /**
     * One flag per entry of userList, in the same order; after an item click at most one flag is
     * true.
     */
    private List<Boolean> selectIndexList = new ArrayList<>();
    /**
     * Details of the picked user; userName stays null until a row is clicked, and the OK button
     * tests it.
     */
    private String phone,email,userName;
    /**
     * page is the next page number to request, starting at 1 and advanced after each non-last
     * page; actionFlag is read once in onCreate.
     */
    private int page = 1,actionFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        // Defaults to 0 when the extra is missing, which routes queries to the transfer-member
        // request.
        actionFlag = getIntent().getIntExtra("actionFlag",0);
        initView();
    }


    private void initView() {
        nav_bar = findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_user_list));
        tv_user_phone_email_title = findViewById(R.id.tv_user_phone_email_title);
        tv_user_phone_email_title.setText(R.string.email_push_address);

        nullTip = findViewById(R.id.nullTip);
        // The empty tip doubles as a retry control: tapping it reloads with b = true, which
        // replaces the current rows.
        nullTip.setEnabled(true);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onQuery(true);
            }
        });

        mListView = findViewById(R.id.lv_user);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        // Pull-to-refresh is off and load-more is on, so further pages arrive through onLoadMore
        // in mListViewListener.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(0);

        commonAdapter = new CommonAdapter<UserListResponse.DataBean.ListBean>(mContext, R.layout.item_select_user, userList) {

            @Override
            public void convert(ViewHolder holder, UserListResponse.DataBean.ListBean listBean) {
                holder.setText(R.id.tv_user_phone, listBean.getEmail()); //只显示 email
                holder.setText(R.id.tv_user_name, listBean.getUserName());
                // Flags are looked up by the holder's position, which works because
                // selectIndexList matches userList index for index.
                if (selectIndexList.size() > 0) {
                    boolean index = selectIndexList.get(holder.getPosition());
                    if (index) {
                        holder.setImageResource(R.id.iv_select, R.mipmap.ic_select_green);
                    } else {
                        holder.setImageResource(R.id.iv_select, R.mipmap.ic_unselected_gray);
                    }
                }
            }
        };
        mListView.setAdapter(commonAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < selectIndexList.size(); j++) {
                    // Click positions are offset by one against userList: position i maps to entry
                    // i - 1, so clicking position 3 selects userList.get(2). Every other flag is
                    // cleared, which gives single selection.
                    if (j == i - 1) {
                        selectIndexList.set(j, true);
                        UserListResponse.DataBean.ListBean listBean = userList.get(j);
                        phone = listBean.getPhone();
                        email = listBean.getEmail();
                        userName = listBean.getUserName();
                    } else {
                        selectIndexList.set(j, false);
                    }
                }
                // Redraws the rows so that convert shows icons for the new flags.
                commonAdapter.notifyDataSetChanged();
            }
        });

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty userName means no row has been picked yet, so the screen stays open and
                // shows a prompt.
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(mContext, R.string.please_select_user, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("email", email);
                    intent.putExtra("userName", userName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Only load-more does work here; onRefresh is empty because pull refresh is disabled in
     * initView.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
        }
        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };

    /**
     * With b true, both lists are cleared before the page is added; with b false, the page is
     * appended. The request sends start = page and pageSize = 20, with page as left by earlier
     * successful responses.
     */
    public void onQuery(final boolean b) {
        // Cleared first so that keys from an earlier request in the shared map are not sent again.
        paramsMap.clear();
        paramsMap.put("start", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(20));
        if (actionFlag == 1) {
            APIAction.queryShareMember(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                @Override
                public void onError(Response httpResponse, int responseCode, Exception e) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // A 401 status sends the user to log in again; other errors only end the
                    // list's loading state.
                    if (httpResponse.code() == 401) {
                        relogin();
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                }

                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onSuccess(Response httpResponse, String result) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                    // The body is parsed twice: first as BaseResponse to read the status code, and
                    // only for code 0 as UserListResponse. A nonzero code shows the server message
                    // and leaves the list untouched.
                    if (baseResponse.getCode() != 0) {
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        final UserListResponse userListResponse = JsonUtils.fromJson(result, UserListResponse.class);
                        if (userListResponse.getData() != null && userListResponse.getData().getList() != null) {
                            if (b) {
                                userList.clear();
                                selectIndexList.clear();
                            }
                            userList.addAll(userListResponse.getData().getList());
                            // One false flag per new row keeps selectIndexList as long as
                            // userList.
                            for (int i1 = 0; i1 < userListResponse.getData().getList().size(); i1++) {
                                selectIndexList.add(false);
                            }
                            commonAdapter.notifyDataSetChanged();
                            showNull(userList.size() == 0);
                            // On the last page load-more is disabled and page stays unchanged;
                            // otherwise page advances, e.g. from 1 to 2 after the first 20 rows.
                            if (userListResponse.getData().isIsLastPage()) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                                page++;
                            }
                        } else {
                            // A missing data object or list is treated as having no more pages.
                            mListView.setPullLoadEnable(false);
                            showNull(userList.size() == 0);
                        }
                    }
                }
            });
        } else {
            // Same handling as the share-member branch, sent through the transfer-member query
            // instead.
            APIAction.queryTransferMember(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                @Override
                public void onError(Response httpResponse, int responseCode, Exception e) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    if (httpResponse.code() == 401) {
                        relogin();
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                }

                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onSuccess(Response httpResponse, String result) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    BaseResponse baseResponse = JsonUtils.fromJson(result, BaseResponse.class);
                    if (baseResponse.getCode() != 0) {
                        Toast.makeText(mContext, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        final UserListResponse userListResponse = JsonUtils.fromJson(result, UserListResponse.class);
                        if (userListResponse.getData() != null && userListResponse.getData().getList() != null) {
                            if (b) {
                                userList.clear();
                                selectIndexList.clear();
                            }
                            userList.addAll(userListResponse.getData().getList());
                            for (int i1 = 0; i1 < userListResponse.getData().getList().size(); i1++) {
                                selectIndexList.add(false);
                            }
                            commonAdapter.notifyDataSetChanged();
                            showNull(userList.size() == 0);
                            if (userListResponse.getData().isIsLastPage()) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                                page++;
                            }
                        } else {
                            mListView.setPullLoadEnable(false);
                            showNull(userList.size() == 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the empty tip when b is true, and otherwise removes it from the layout with GONE.
     */
    public void showNull(boolean b) {
        if (b) {
            this.nullTip.setVisibility(View.VISIBLE);
        } else {
            this.nullTip.setVisibility(View.GONE);
        }
    }
}
