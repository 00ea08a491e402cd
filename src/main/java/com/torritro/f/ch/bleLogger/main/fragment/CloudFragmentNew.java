/*
 * Shows the signed-in user's cloud-stored logger records as an expandable list, with one group per
 * logger and one child per record file, and opens or shares a chosen file after downloading it.
 * getDeviceList asks the server for the user's devices, rebuilds the two parallel lists
 * mListParentData and mListChildData, and posts a delayed message so the handler refreshes the
 * adapter on the UI thread. A child tap opens an open-or-share dialog in selectAction. That dialog
 * starts a thread that reuses a file already in the app's Export folder or fetches it with
 * downLoad, then hands the result back through the same handler.
 */
package com.torritro.f.ch.bleLogger.main.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.umeng.analytics.MobclickAgent;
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
import com.torritro.f.ch.view.base.BaseFragment;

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

public class CloudFragmentNew extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Message codes for the handler. A download that should be opened sends 200, one that should
     * be shared sends 201, and a failure sends 203 to show a toast; the list refresh uses the
     * plain code 1.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_SUCCESS_SHARE = 201;
    public static final int DOWNLOAD_ERROR = 203;
    private NavigationBar mNav;
    private View view;
    private SwipeRefreshLayout swipe_container;
    private TextView tv_empty;
    private ExpandableListView elv_file;
    private MyBaseAdapterExpandbleListview<String> adapter;
    /**
     * Parallel lists: index i of mListParentData is a device name, and index i of mListChildData
     * holds that device's record file names. Both are always added together in getDeviceList, so
     * group positions line up.
     */
    private List<String> mListParentData = new ArrayList<>();
    private List<List<String>> mListChildData = new ArrayList<>();
    /**
     * mProgressDialog tracks downloads and is shared by both actions in selectAction; syncDialog
     * covers the initial device-list load.
     */
    private ProgressDialog mProgressDialog;
    private ProgressDialog syncDialog;
    
    /**
     * Runs on the main thread, so background download threads and the network callback route UI
     * work through here rather than touching views themselves.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Drops any message that arrives after the fragment is detached, since getActivity and
            // getString need an attached fragment.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                // Sent one second after the lists are rebuilt. It closes the loading indicators,
                // redraws the list, and shows the empty-state text when no device had usable
                // records.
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
                case DOWNLOAD_SUCCESS_OPEN:
                    final File fileOpen = (File) msg.obj;
                    // The path of the local copy is handed to IntentUtil for viewing.
                    IntentUtil.toFileActivity(getActivity(), fileOpen.getPath());
                    break;
                case DOWNLOAD_SUCCESS_SHARE:
                    final File fileShare = (File) msg.obj;
                    FileShareUtil.shareFile(getActivity(), fileShare);
                    break;
                case DOWNLOAD_ERROR:
                    Toast.makeText(getActivity(), getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    
    public CloudFragmentNew()
    {
    
    }
    
    public static CloudFragmentNew getInstance()
    {
        CloudFragmentNew fragment = new CloudFragmentNew();
        return fragment;
    }
    
    // 初始化控件
    private void initView(View view)
    {
        // Built on every onCreateView, because initView runs even when the cached view is reused.
        mNav = (NavigationBar) view.findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_cloud));
        mNav.setBtnLeft(R.mipmap.ic_menu);
        mNav.setLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The drawer lives in the hosting activity's layout, so it is looked up from the
                // root view. A host without a drawer simply ignores the tap.
                DrawerLayout drawerLayout = (DrawerLayout) view.getRootView().findViewById(R.id.drawer_layout);
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        
        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        swipe_container.setOnRefreshListener(this);
        
        elv_file = (ExpandableListView) view.findViewById(R.id.elv_file);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        // The adapter receives the two parallel lists: parent strings become group titles and each
        // inner list supplies that group's children.
        adapter = new MyBaseAdapterExpandbleListview<String>(getActivity(), mListParentData, mListChildData,
                R.layout.item_parent, R.layout.item_child)
        {
            @Override
            public void convertChild(MyViewHolderExpandbleListView holder, String t, int groupPosition,
                                     int childPosition)
            {
                ImageView iv_file_icon = (ImageView) holder.getView(R.id.iv_fileType);
                // The icon depends on the text from the last dot onward. For example, "x.pdf"
                // gives ".pdf" and the PDF icon, while any other extension gets the spreadsheet
                // icon. Names are expected to contain a dot.
                String fileSuffix = t.substring(t.lastIndexOf("."), t.length());
                if (fileSuffix.contains("pdf")) {
                    iv_file_icon.setImageResource(R.mipmap.ic_file_pdf);
                } else {
                    iv_file_icon.setImageResource(R.mipmap.ic_file_excel);
                }
                TextView tv_child_name = (TextView) holder.getView(R.id.tv1);
                tv_child_name.setText(t);
            }
            
            @Override
            public void convertParent(MyViewHolderExpandbleListView holder, String t, int groupPosition)
            {
                TextView tv_parent_name = (TextView) holder.getView(R.id.tv1);
                tv_parent_name.setText(t);
            }
        };
        elv_file.setAdapter(adapter);
        elv_file.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                selectAction(groupPosition, childPosition);
                // Returning true marks the child click as handled.
                return true;
            }
        });
        
        elv_file.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return false;
            }
        });
        
        // Both dialogs are recreated per initView call. syncDialog is shown immediately and stays
        // up until a getDeviceList callback dismisses it.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
        mProgressDialog.setCanceledOnTouchOutside(false);
        
        syncDialog = new ProgressDialog(getActivity());
        syncDialog.setMessage(getString(R.string.pd_logger_get_pdf));
        syncDialog.setCanceledOnTouchOutside(false);
        syncDialog.show();
        getDeviceList();
    }
    
    private void selectAction(final int groupPosition, final int childPosition)
    {
        // The list of actions comes from R.array.select_action_type. The position tapped (which)
        // selects the branch below: 0 opens the file and 1 shares it.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_action_title)
                .titleGravity(GravityEnum.CENTER)
                .items(R.array.select_action_type)
                .itemsGravity(GravityEnum.CENTER)
                .itemsColorRes(R.color.colorPrimary).itemsCallback(new MaterialDialog.ListCallback()
        {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text)
            {
                // Downloaded records are cached under the app's external files directory in an
                // Export folder, which is created on first use.
                final String externalPath = getActivity().getApplicationContext().getExternalFilesDir(null).getPath() + "/Export";
                final File externalFile = new File(externalPath);
                if (!externalFile.exists()) {
                    externalFile.mkdirs();
                }
                // The file name comes from server data, so the resolved path is checked to stay
                // inside the Export folder before anything is read or written there.
                final String fileName = mListChildData.get(groupPosition).get(childPosition);
                final File file = new File(externalFile, fileName);
                if (!isInsideFolder(externalFile, file)) {
                    handler.sendEmptyMessage(DOWNLOAD_ERROR);
                    return;
                }
                
                switch (which) {
                    case 0:
                        mProgressDialog.show();
                        new Thread()
                        {
                            public void run()
                            {
                                // A file already in the cache is reused without a network request.
                                if (file.exists()) {
                                    Message message = Message.obtain();
                                    message.obj = file;
                                    message.what = DOWNLOAD_SUCCESS_OPEN;
                                    handler.sendMessage(message);
                                    // Dismissed from this worker thread after the message is
                                    // queued, so the dialog closes whether or not the open
                                    // succeeds.
                                    mProgressDialog.dismiss();
                                } else {
                                    // On a miss, the file is fetched into the cache path. downLoad
                                    // returns null on any failure, which turns into the error
                                    // toast.
                                    File msgFile = downLoad(fileName, file.getAbsolutePath(), mProgressDialog);
                                    Message message = Message.obtain();
                                    if (msgFile != null) {
                                        message.obj = msgFile;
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
                        new Thread()
                        {
                            public void run()
                            {
                                if (file.exists()) {
                                    Message message = Message.obtain();
                                    message.obj = file;
                                    message.what = DOWNLOAD_SUCCESS_SHARE;
                                    handler.sendMessage(message);
                                    mProgressDialog.dismiss();
                                } else {
                                    File msgFile = downLoad(fileName, file.getAbsolutePath(), mProgressDialog);
                                    Message message = Message.obtain();
                                    if (msgFile != null) {
                                        message.obj = msgFile;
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
     * Compares canonical paths, which resolves ".." and symbolic links. With the folder
     * "/d/Export", "/d/Export/a.pdf" passes but "/d/Export/../b.pdf" (canonical "/d/b.pdf") does
     * not. Adding the separator also rejects a sibling such as "/d/ExportX/a.pdf". If resolving a
     * path throws IOException, the file counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file)
    {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Blocking HTTP GET of one record into path, reporting byte progress on the dialog. It returns
     * the written File only after the whole body is copied; a non-200 status or any exception
     * gives null.
     */
    public static File downLoad(String fileId, String path, ProgressDialog progressDialog)
    {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        File file = null;
        boolean done = false;
        try {
            String baseUrl = "http://www.logger-cloud.example/apiResourceAction.do?method=get&fileId=1_";
            // The server looks the record up by the file name with a "1_" prefix.
            String urlPath = baseUrl + fileId;
            // as OkHttpHelper does: with "app.server" set, the servers' hosts are that server
            String server = System.getProperty("app.server");
            if (!TextUtils.isEmpty(server)) {
                // Only the scheme and host part of the URL is swapped; the path and query stay the
                // same.
                urlPath = urlPath.replace("http://www.logger-cloud.example", server);
            }
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // Anything other than HTTP 200 gives null, and no local file is created.
            if (conn.getResponseCode() == 200) {
                int count = conn.getContentLength();
                // The dialog's maximum is the reported body length, and progress below counts
                // bytes actually written.
                progressDialog.setMax(count);
                
                is = conn.getInputStream();
                file = new File(path);
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                int progress = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    progress += len;
                    progressDialog.setProgress(progress);
                }
                fos.flush();
                fos.close();
                is.close();
                // Set only after a full copy. Returning from inside the try still runs the finally
                // block, which uses this flag.
                done = true;
                return file;
            } else {
                return null;
            }
        } catch (Exception e) {
            
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (IOException ignored) {
            }
            // A partly written file is removed, so a later tap does not treat a truncated copy as
            // a cache hit in selectAction.
            if (!done && file != null) file.delete();
            if (conn != null) conn.disconnect();
        }
        return null;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept across view recreation and detached from its old parent before
        // being returned again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_logger_cloud_new, null);
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // Runs for fresh and reused views alike, so each view creation shows syncDialog and
        // reloads the device list.
        initView(view);
        return view;
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("蓝牙记录仪-云界面");
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("蓝牙记录仪-云界面");
    }
    
    @Override
    public void onRefresh()
    {
        // A pull-to-refresh reruns the same request; syncDialog is not shown on this path.
        getDeviceList();
    }
    
    private void getDeviceList()
    {
        // paramsMap, mContext and mOkHttpHelper are inherited from BaseFragment. The map is
        // cleared so no parameters from an earlier call remain.
        paramsMap.clear();
        paramsMap.put("projectId", "");
        // 获取配置用户Id
        paramsMap.put("userId", ApplicationEx.getUserId(mContext));
        // The request sends an empty projectId, the stored user id, and a typeList of "1".
        paramsMap.put("typeList", "1");
        APIActionOld.getDeviceList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>()
        {
            
            @Override
            public void onRequestBefore()
            {
            }
            
            @Override
            public void onFailure(Request request, Exception e)
            {
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
            }
            
            @Override
            public void onSuccess(Response response, String result)
            {
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                
                BaseResponseModelOld baseResponseModel = JsonUtils.fromJson(result, BaseResponseModelOld.class);
                // A response marked unsuccessful stops here. A result string of "login" triggers
                // relogin, and an empty or any other string shows a server-error toast. A
                // non-string result does neither.
                if (!baseResponseModel.isSuccess()) {
                    // 获取数据失败
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                    Object obj = baseResponseModel.getResult();
                    if (obj instanceof String) {
                        String resultJson = (String) obj;
                        if (TextUtils.isEmpty(resultJson)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(resultJson)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                }
                
                // The same JSON is parsed a second time as a device list once the envelope reports
                // success.
                DeviceListModelOld deviceListModel = JsonUtils.fromJson(result, DeviceListModelOld.class);
                if (deviceListModel != null) {
                    List<DeviceBean> list = deviceListModel.getRows();
                    // The lists are cleared and refilled in place because these same list objects
                    // were handed to the adapter in initView.
                    if (mListParentData != null && mListParentData.size() > 0) {
                        mListParentData.clear();
                    }
                    
                    if (mListChildData != null && mListChildData.size() > 0) {
                        mListChildData.clear();
                    }
                    if (list != null && list.size() > 0) {
                        for (DeviceBean deviceBean : list) {
                            String deviceId = deviceBean.getHardid();
                            // Only devices whose hardid contains "r" are listed. The first "r"
                            // becomes "Log", so "r12" is shown as "Log12".
                            if (!TextUtils.isEmpty(deviceId) && deviceId.contains("r")) {
                                String deviceName = deviceId.replaceFirst("r", "Log");
                                List<PdfFile> pdfFiles = new ArrayList<>();
                                String recordIds = deviceBean.getRecordIds();
                                // A device gets a group only when its recordIds contain an
                                // underscore. The group is added before parsing, so if every entry
                                // fails to parse it still appears, with an empty child list.
                                if (!TextUtils.isEmpty(recordIds) && recordIds.contains("_")) {
                                    mListParentData.add(deviceName);
                                    if (recordIds.contains(",")) {
                                        // Comma-separated recordIds hold several files; a value
                                        // without a comma is parsed as a single file below.
                                        String[] split = recordIds.split(",");
                                        for (String pdfFile : split) {
                                            String[] fileName = pdfFile.split("_");
                                            try {
                                                // Each entry is split around its first underscore
                                                // and its last dot. For "A_" followed by 19
                                                // characters and then ".pdf": the part before the
                                                // first underscore is "A", fileTime is everything
                                                // after that underscore, time is the 19 characters
                                                // before ".pdf", and fileType is ".pdf". An entry
                                                // with fewer than 19 characters before the dot
                                                // throws inside substring, and only that entry is
                                                // skipped.
                                                String fileTime = pdfFile.substring(pdfFile.indexOf("_") + 1);
                                                // 创建时间取扩展名前的19个字符
                                                String time = pdfFile.substring(pdfFile.lastIndexOf(".") - 19, pdfFile.lastIndexOf("."));
                                                String fileType = pdfFile.substring(pdfFile.lastIndexOf("."));
                                                PdfFile pdfFileBase = new PdfFile(fileName[0], fileTime, time, fileType);
                                                pdfFiles.add(pdfFileBase);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        String[] fileName = recordIds.split("_");
                                        try {
                                            String fileTime = recordIds.substring(recordIds.indexOf("_") + 1);
                                            // 创建时间取扩展名前的19个字符
                                            String time = recordIds.substring(recordIds.lastIndexOf(".") - 19, recordIds.lastIndexOf("."));
                                            String fileType = recordIds.substring(recordIds.lastIndexOf("."));
                                            PdfFile pdfFileBase = new PdfFile(fileName[0], fileTime, time, fileType);
                                            pdfFiles.add(pdfFileBase);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    
                                    // Records are ordered by MySortList through the getCreateTime
                                    // method name before their names are copied into the child
                                    // list.
                                    new MySortList<PdfFile>().sortByMethod(pdfFiles, "getCreateTime", true);
                                    List<String> fileList = new ArrayList<>();
                                    for (PdfFile bean : pdfFiles) {
                                        fileList.add(bean.getFileName());
                                    }
                                    // Appended in the same branch as the parent name, which keeps
                                    // the two lists index-aligned.
                                    mListChildData.add(fileList);
                                }
                            }
                        }
                    }
                    Message message = new Message();
                    message.what = 1;
                    // The UI update goes through the handler with a one-second delay, and only
                    // when the list model parsed to a non-null object.
                    handler.sendMessageDelayed(message, 1000);
                }
            }
            
            @Override
            public void onError(Response response, int code, Exception e)
            {
                // Same cleanup as onFailure: the spinners stop, but the list is left unchanged.
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
            }
        });
    }
}
