/*
 * Lists the user's exported files in a pull-to-refresh list, PAGE_SIZE at a time, and downloads a
 * tapped file into the app's external "Download" directory, then opens it. The page field drives
 * paging. A refresh resets it to 1, each successful response appends its rows to files and moves
 * page forward, and load-more stays on only while the server reports a next page. A download hands
 * the raw HTTP response to a background thread, which writes the body to disk and returns to the
 * UI thread to open the file or report the failure.
 */
package com.torritro.f.ch.iot.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIAction;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bleLogger.common.CommonAdapter;
import com.torritro.f.ch.bleLogger.common.ViewHolder;
import com.torritro.f.ch.network.newModel.BaseResponse;
import com.torritro.f.ch.network.newModel.FileListResponse;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;
import com.torritro.f.ch.view.widget.xlistview.IXListViewListener;
import com.torritro.f.ch.view.widget.xlistview.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The download center: the account's exported files, page by page; tapping one downloads it into the app's
 * Download folder and opens it.
 */
public class DownloadCenterActivity extends BaseActivity {

    /**
     * Rows per request, sent as "pageSize".
     */
    private static final int PAGE_SIZE = 20;

    private XListView mListView;
    private AppCompatTextView nullTip;
    private final List<FileListResponse.FileBean> files = new ArrayList<>();
    private CommonAdapter<FileListResponse.FileBean> adapter;
    /**
     * Next page to request, starting at 1; it is incremented after each successful load.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_center);
        NavigationBar nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.menu_download_center));
        nullTip = (AppCompatTextView) findViewById(R.id.nullTip);

        // Built in code and added to the container view rather than declared in the layout.
        mListView = new XListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a response reports a next page.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting page before the query makes a refresh fetch the first page again.
                page = 1;
                onQuery(true);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for whatever page the last success left in page.
                onQuery(false);
            }
        });
        ((ViewGroup) findViewById(R.id.container)).addView(mListView);
        // The adapter draws from files directly, so every change to files is followed by
        // notifyDataSetChanged.
        adapter = new CommonAdapter<FileListResponse.FileBean>(this, R.layout.item_download_file, files) {
            @Override
            public void convert(ViewHolder holder, FileListResponse.FileBean item) {
                holder.setText(R.id.tv_file_name, item.getFileName());
                holder.setText(R.id.tv_time, item.getGmtCreate());
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so positions are shifted by one
                if (position >= 1 && position <= files.size()) {
                    // For example, position 1 opens files[0]; position 0 and any position past the
                    // last file are ignored.
                    download(files.get(position - 1));
                }
            }
        });
        mListView.firstLoad();
    }

    private void onQuery(final boolean isRefresh) {
        // The shared paramsObjectMap is cleared so that keys from earlier requests are not sent.
        paramsObjectMap.clear();
        // "start" carries the page number, not a row offset.
        paramsObjectMap.put("start", page);
        paramsObjectMap.put("pageSize", PAGE_SIZE);
        APIAction.getPageInfoByCondition(mContext, mOkHttpHelper, paramsObjectMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Both indicators are stopped, since either a refresh or a load-more may have
                // started this request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponse base = JsonUtils.fromJson(result, BaseResponse.class);
                // A body that does not parse gives a generic server-error toast; a non-zero code
                // shows the server's message, and in both cases the rows stay as they are.
                if (base == null || base.getCode() != 0) {
                    Toast.makeText(mContext, base == null ? getString(R.string.toast_server_error) : base.getMessage(),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The same text is parsed again as FileListResponse to reach the page data.
                FileListResponse.DataBean data = JsonUtils.fromJson(result, FileListResponse.class).getData();
                // A refresh clears the old rows only once a valid response has arrived, so a
                // failed refresh keeps them.
                if (isRefresh) {
                    files.clear();
                }
                if (data != null && data.getList() != null) {
                    files.addAll(data.getList());
                }
                // page advances even when the list came back empty; after a refresh of page 1 it
                // becomes 2, which the next load-more requests.
                page++;
                // A null data object also turns load-more off.
                mListView.setPullLoadEnable(data != null && data.isHasNextPage());
                nullTip.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // A 401 sends the user to log in again; other errors only stop the indicators.
                if (code == 401) {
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

    /**
     * Downloads one file by its id and opens it once it is saved.
     */
    private void download(final FileListResponse.FileBean file) {
        APIAction.downLoadSysFile(mContext, mOkHttpHelper, file.getFileId(), new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(final Response response, String result) {
                // The raw response: its body is the file, read off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The server's file name is joined to the app's external "Download"
                        // directory; an existing file of that name is overwritten.
                        final File target = new File(getExternalFilesDir("Download"), file.getFileName());
                        // Any non-2xx status counts as not saved, and nothing is written.
                        boolean saved = response.isSuccessful();
                        if (saved) {
                            try (FileOutputStream out = new FileOutputStream(target)) {
                                // The whole body is read into memory and then written in one call;
                                // an IOException on either step marks the download failed.
                                out.write(response.body().bytes());
                            } catch (IOException e) {
                                saved = false;
                            }
                        } else {
                            try {
                                // The body is closed unread to release the connection.
                                response.body().close();
                            } catch (IOException ignored) {
                            }
                        }
                        // A final copy of saved, so the UI-thread runnable can read it.
                        final boolean ok = saved;
                        // Opening the file and showing a toast both run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ok) {
                                    IntentUtil.toFileActivity(mContext, target.getAbsolutePath());
                                } else {
                                    Toast.makeText(mContext, R.string.toast_download_failed, Toast.LENGTH_SHORT).show();
                                    // The failure toast shows first; only a 401 status also starts
                                    // a new login.
                                    if (response.code() == 401) {
                                        relogin();
                                    }
                                }
                            }
                        });
                    }
                }).start();
            }

            // onError and onFailure do nothing here, so errors and failures reported through them
            // show nothing to the user.
            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }
        });
    }
}
