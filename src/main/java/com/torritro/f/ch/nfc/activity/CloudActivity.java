/*
 * Loads the signed-in user's device list from the server and shows it as an expandable list, with
 * one group per qualifying device and one child row per record file. Pull-to-refresh and the
 * initial call in initView both run getDeviceList, whose success callback rebuilds the two
 * parallel lists in place. Tapping a file row opens an action dialog. The chosen action fetches
 * the file into the app's Export folder on a worker thread, or reuses a copy already there. The
 * worker posts a File or an error code to the Handler, so opening, sharing and toasts happen on
 * the thread that owns the Handler.
 */
package com.torritro.f.ch.nfc.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torritro.f.ch.ApplicationEx;
import com.torritro.f.ch.R;
import com.torritro.f.ch.app.APIActionOld;
import com.torritro.f.ch.base.adapter.MyBaseAdapterExpandbleListview;
import com.torritro.f.ch.base.adapter.MyViewHolderExpandbleListView;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.bleLogger.main.model.PdfFile;
import com.torritro.f.ch.bleLogger.utils.FileShareUtil;
import com.torritro.f.ch.bleLogger.utils.MySortList;
import com.torritro.f.ch.network.okhttp.BaseCallback;
import com.torritro.f.ch.network.volley.BaseResponseModelOld;
import com.torritro.f.ch.network.volley.DeviceListModelOld;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.util.JsonUtils;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.GravityEnum;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Registers itself as the SwipeRefreshLayout listener, so a pull gesture calls onRefresh.
 */
public class CloudActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private NavigationBar mNav;
    private SwipeRefreshLayout swipe_container;
    private ExpandableListView elv_file;
    private MyBaseAdapterExpandbleListview<String> adapter;
    /**
     * Group labels, one per device. Entry i always pairs with child list i in mListChildData,
     * because both are appended in the same branch of onSuccess.
     */
    private List<String> mListParentData = new ArrayList<>();
    /**
     * File names per device, in the order left by the creation-time sort. These are the same list
     * instances passed to the adapter; they are cleared and refilled, never reassigned.
     */
    private List<List<String>> mListChildData = new ArrayList<>();
    private TextView tv_empty;

    /**
     * Download result codes sent to the Handler. The Handler also uses the literal 1 for "list
     * data ready", which none of these values collide with.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_SUCCESS_SHARE = 201;
    public static final int DOWNLOAD_ERROR = 203;
    /**
     * Shared by both download threads. downLoad sets its maximum and progress from the response
     * size and the bytes read.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Shown once at startup and dismissed by whichever getDeviceList callback arrives first, or by
     * Handler case 1.
     */
    private ProgressDialog syncDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_nfc_cloud);

        initView();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_cloud));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudActivity.this.finish();
            }
        });

        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        swipe_container.setOnRefreshListener(this);

        elv_file = findViewById(R.id.elv_file);
        tv_empty = findViewById(R.id.tv_empty);

        adapter = new MyBaseAdapterExpandbleListview<String>(mContext, mListParentData, mListChildData, R.layout.item_parent, R.layout.item_child) {
            @Override
            public void convertParent(MyViewHolderExpandbleListView helper, String item, int groupPostion) {
                ((TextView) helper.getView(R.id.tv1)).setText(item);
            }

            @Override
            public void convertChild(MyViewHolderExpandbleListView helper, String item, int groupPostion, int childPosition) {
                ImageView ivFileType = (ImageView) helper.getView(R.id.iv_fileType);
                // The postfix runs from the last dot to the end and includes the dot, e.g.
                // "a_b.pdf" gives ".pdf". Any postfix not containing "pdf" gets the spreadsheet
                // icon.
                String filePostfix = item.substring(item.lastIndexOf("."), item.length());
                if (filePostfix.contains("pdf")) {
                    ivFileType.setImageResource(R.mipmap.ic_file_pdf);
                } else {
                    ivFileType.setImageResource(R.mipmap.ic_file_excel);
                }
                ((TextView) helper.getView(R.id.tv1)).setText(item);
            }
        };
        elv_file.setAdapter(adapter);
        elv_file.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                selectAction(groupPosition, childPosition);
                // Returning true marks the click as handled once the action dialog is requested.
                return true;
            }
        });
        elv_file.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
        mProgressDialog.setCanceledOnTouchOutside(false);

        syncDialog = new ProgressDialog(this);
        syncDialog.setMessage(getString(R.string.pd_logger_get_pdf));
        syncDialog.setCanceledOnTouchOutside(false);
        syncDialog.show();

        getDeviceList();
    }

    private void selectAction(final int groupPosition, final int childPosition) {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_action_title)
                .titleGravity(GravityEnum.CENTER)
                .items(R.array.select_action_type)
                .itemsGravity(GravityEnum.CENTER)
                .itemsColorRes(R.color.colorPrimary)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        final File saveFile;
                        // Downloads are cached under an "Export" subfolder of the app's external
                        // files directory, created on demand.
                        String folderPath = getApplicationContext().getExternalFilesDir(null).getPath() + "/Export";
                        File folder = new File(folderPath);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        // The name used for download is exactly the string displayed in the tapped
                        // row.
                        final String fileName = mListChildData.get(groupPosition).get(childPosition);
                        saveFile = new File(folder, fileName);
                        // Rejects names that resolve outside Export, for example one containing
                        // "../". The user then sees the error toast, and no thread is started.
                        if (!isInsideFolder(folder, saveFile)) {
                            handler.sendEmptyMessage(DOWNLOAD_ERROR);
                            return;
                        }
                        // Item index 0 ends in DOWNLOAD_SUCCESS_OPEN and index 1 in
                        // DOWNLOAD_SUCCESS_SHARE. Any other index does nothing.
                        switch (which) {
                            case 0:
                                mProgressDialog.show();
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // A file already present in Export is reused as is, with
                                        // no size or freshness check and no network call.
                                        if (saveFile.exists()) {
                                            Message message = Message.obtain();
                                            message.obj = saveFile;
                                            message.what = DOWNLOAD_SUCCESS_OPEN;
                                            handler.sendMessage(message);
                                            mProgressDialog.dismiss();
                                        } else {
                                            // Returns null for a non-200 response or any
                                            // exception, which is turned into DOWNLOAD_ERROR
                                            // below.
                                            File file = downLoad(fileName, saveFile.getAbsolutePath(), mProgressDialog);
                                            Message message = Message.obtain();
                                            if (file != null) {
                                                message.obj = file;
                                                message.what = DOWNLOAD_SUCCESS_OPEN;
                                            } else {
                                                message.what = DOWNLOAD_ERROR;
                                            }
                                            handler.sendMessage(message);
                                            mProgressDialog.dismiss();
                                        }
                                    }
                                }.start();
                                break;
                            case 1:
                                mProgressDialog.show();
                                new Thread() {
                                    @Override
                                    public void run() {
                                        if (saveFile.exists()) {
                                            Message message = Message.obtain();
                                            message.obj = saveFile;
                                            message.what = DOWNLOAD_SUCCESS_SHARE;
                                            handler.sendMessage(message);
                                            mProgressDialog.dismiss();
                                        } else {
                                            File file = downLoad(fileName, saveFile.getAbsolutePath(), mProgressDialog);
                                            Message message = Message.obtain();
                                            if (file != null) {
                                                message.obj = file;
                                                message.what = DOWNLOAD_SUCCESS_SHARE;
                                            } else {
                                                message.what = DOWNLOAD_ERROR;
                                            }
                                            handler.sendMessage(message);
                                            mProgressDialog.dismiss();
                                        }

                                    }
                                }.start();
                                break;
                        }
                    }
                }).show();

    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved before the check. For
     * example, folder /x/Export with name "../a.pdf" resolves to /x/a.pdf, which does not start
     * with "/x/Export/", so the result is false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            // Appending the separator means a sibling such as /x/Export2/a.pdf does not match. It
            // also means a name that resolves to the folder itself returns false.
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the file is treated as outside the folder.
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRefresh() {
        getDeviceList();
    }

    /**
     * A Handler built with no Looper binds to the thread creating the activity instance, which is
     * the main thread. Download threads therefore post their results here to touch the UI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by onSuccess one second after the lists are rebuilt. It stops the refresh
                // spinner and toggles the empty view from the group count.
                case 1:
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    if (adapter != null) {
                        if (swipe_container.isRefreshing()) {
                            swipe_container.setRefreshing(false);
                        }
                        adapter.notifyDataSetChanged();
                        if (mListParentData.size() > 0) {
                            tv_empty.setVisibility(View.GONE);
                        } else {
                            tv_empty.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case DOWNLOAD_SUCCESS_SHARE:
                    // Both success codes always carry the File in obj. DOWNLOAD_ERROR carries
                    // none.
                    File file1 = (File) msg.obj;
                    FileShareUtil.shareFile(mContext, file1);
                    break;
                case DOWNLOAD_SUCCESS_OPEN:
                    File file2 = (File) msg.obj;
                    IntentUtil.toFileActivity(mContext, file2.getPath());
                    break;
                case DOWNLOAD_ERROR:
                    Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void getDeviceList() {
        // paramsMap is cleared first so keys from an earlier request do not leak into this one.
        paramsMap.clear();
        paramsMap.put("projectId", "");
        paramsMap.put("userId", ApplicationEx.getUserId(mContext));
        paramsMap.put("typeList", "1");

        APIActionOld.getDeviceList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                // The body is parsed twice: first generically to read the success flag, then as
                // the device-list model. If the second parse yields null, the lists and the empty
                // view are left unchanged.
                BaseResponseModelOld responseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                if (responseModel.isSuccess()) {
                    DeviceListModelOld deviceListModel = JsonUtils.fromJson(result, DeviceListModelOld.class);
                    if (deviceListModel != null) {
                        List<DeviceBean> deviceBeans = deviceListModel.getRows();
                        // Cleared in place rather than replaced, so the adapter keeps seeing the
                        // same list objects.
                        if (mListParentData != null && mListParentData.size() > 0) {
                            mListParentData.clear();
                        }
                        if (mListChildData != null && mListChildData.size() > 0) {
                            mListChildData.clear();
                        }
                        if (deviceBeans != null && deviceBeans.size() > 0) {
                            for (DeviceBean deviceBean : deviceBeans) {
                                String hardId = deviceBean.getHardid();
                                // Only devices whose hardid contains "r" are listed. The first "r"
                                // becomes "Log", e.g. "r05" gives "Log05" and "ar1r" gives
                                // "aLog1r".
                                if (!TextUtils.isEmpty(hardId) && hardId.contains("r")) {
                                    String deviceName = hardId.replaceFirst("r", "Log");
                                    String recordIds = deviceBean.getRecordIds();
                                    List<PdfFile> mChildFilesList = new ArrayList<>();
                                    // A group is added only when recordIds contains "_". Its child
                                    // list is added in the same branch, so groups and child lists
                                    // stay index-aligned. If every entry fails to parse, the group
                                    // still appears with an empty child list.
                                    if (!TextUtils.isEmpty(recordIds) && recordIds.contains("_")) {
                                        mListParentData.add(deviceName);
                                        // Several records arrive comma-separated; a single record
                                        // has no comma and is parsed directly below.
                                        if (recordIds.contains(",")) {
                                            String[] childData = recordIds.split(",");
                                            for (String child : childData) {
                                                String[] arr = child.split("_");
                                                try {
                                                    // For each entry, the part before the first "_", the
                                                    // remainder after it, the 19 characters just before
                                                    // the last dot, and the extension from the last dot
                                                    // are passed in that order. For "k_abc.pdf" the last
                                                    // dot is at index 5, so 5 − 19 is negative and
                                                    // substring throws. The catch then drops just that
                                                    // entry, so entries need at least 19 characters
                                                    // before the last dot.
                                                    mChildFilesList.add(new PdfFile(arr[0], child.substring(child.indexOf("_") + 1),
                                                            child.substring(child.lastIndexOf(".") - 19, child.lastIndexOf(".")),
                                                            child.substring(child.lastIndexOf("."))));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            String[] arr = recordIds.split("_");
                                            try {
                                                mChildFilesList.add(new PdfFile(arr[0], recordIds.substring(recordIds.indexOf("_") + 1),
                                                        recordIds.substring(recordIds.lastIndexOf(".") - 19, recordIds.lastIndexOf(".")),
                                                        recordIds.substring(recordIds.lastIndexOf("."))));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // 根据文件创建时间进行排序
                                        new MySortList<PdfFile>().sortByMethod(mChildFilesList, "getCreateTime", true);
                                        // Row text comes from getFileName() after sorting, so the
                                        // displayed order follows the sort.
                                        List<String> mChildList = new ArrayList<>();
                                        for (PdfFile file : mChildFilesList) {
                                            mChildList.add(file.getFileName());
                                        }
                                        mListChildData.add(mChildList);
                                    }
                                }
                            }
                        }
                        // The lists are visible at once. The empty-view update and dialog cleanup
                        // come from the delayed message 1.
                        adapter.notifyDataSetChanged();
                        Message message = new Message();
                        message.what = 1;
                        // Delayed 1000 ms before the Handler applies case 1.
                        handler.sendMessageDelayed(message, 1000);
                    }
                } else {
                    // A success flag of false reaches here. The dialog was already dismissed at
                    // the top of onSuccess.
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                    if (responseModel.getResult() instanceof String) {
                        String errorMessage = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(errorMessage)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            // The exact message "login" triggers relogin(). An empty or any other
                            // String gives the generic server-error toast, and a non-String result
                            // shows nothing.
                            if ("login".equals(errorMessage)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * 云端文件下载
     *
     * @param fileName   文件名(文件ID)
     * @param saveFile   下载文件的保存位置
     */
    public static File downLoad(String fileName, String saveFile, ProgressDialog mProgress) {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File file = null;
        boolean done = false;
        try {
            // The request id is the displayed file name with "1_" prefixed.
            String fileId = "1_" + fileName;
            // The server base comes from the "app.server" system property, with a built-in
            // fallback when the property is unset.
            URL url = new URL(System.getProperty("app.server", "http://www.cloud-files.example") + "/apiResourceAction.do?method=get&fileId=" + fileId);
            conn = (HttpURLConnection) url.openConnection();
            // Only a 5000 ms connect timeout is set; reads use the connection's default timeout.
            conn.setConnectTimeout(5000);
            // Any status other than 200 returns null without creating a file.
            if (conn.getResponseCode() == 200) {
                // getContentLength() returns -1 when the server sends no length, which is then
                // used as the maximum.
                mProgress.setMax(conn.getContentLength());
                inputStream = conn.getInputStream();
                file = new File(saveFile);
                outputStream = new FileOutputStream(file);
                // Copies in 1024-byte chunks, with i holding the running total. For 2500 bytes,
                // progress goes 1024, 2048, 2500.
                byte[] b = new byte[1024];
                int len;
                int i = 0;
                while ((len = inputStream.read(b)) != -1) {
                    outputStream.write(b, 0, len);
                    i += len;
                    mProgress.setProgress(i);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                // done is set before returning, so the finally block keeps the completed file. The
                // finally block still runs on this return.
                done = true;
                return file;
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
            // A file opened but not fully written, for example after a read exception, is deleted
            // so a partial copy is not later reused by the exists() check.
            if (!done && file != null) {
                file.delete();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Closes a stream while ignoring null and any IOException, so cleanup in finally cannot
     * replace the method's return value.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
