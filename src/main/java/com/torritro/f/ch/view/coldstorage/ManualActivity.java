/*
 * Lets the user open the device's PDF manual, downloading it once into a Manual folder in the
 * app's external files directory. Tapping the file row opens a cached copy directly. Otherwise it
 * shows the progress dialog and runs downLoad on a new thread, which streams the manual URL to
 * disk and updates the dialog's progress. The thread reports the outcome to the handler as a
 * message, and the handler dismisses the dialog and then either opens the file or shows an error
 * toast.
 */
package com.torritro.f.ch.view.coldstorage;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.base.widget.NavigationBar;
import com.torritro.f.ch.bean.DeviceBean;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ManualActivity extends BaseActivity {

    private DeviceBean deviceBean;
    private NavigationBar nav_bar;
    private LinearLayout ll_file;
    private TextView tv_file_name;
    private ProgressDialog mProgressDialog;
    /**
     * Message codes for handler; the worker thread sends exactly one of these after each download
     * attempt.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_ERROR = 203;

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * looper, where dialogs can be dismissed and activities started.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_SUCCESS_OPEN:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // obj holds the File returned by downLoad and is set only together with
                    // DOWNLOAD_SUCCESS_OPEN.
                    File file = (File) msg.obj;
                    IntentUtil.toFileActivity(mContext, file.getPath());
                    break;
                case DOWNLOAD_ERROR:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Returns the saved file only on HTTP 200 after the whole body is written. It returns null for
     * any other status or after an exception, and on an exception the partly written file is
     * deleted.
     */
    public static File downLoad(String path, String savePath, ProgressDialog progressDaialog) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // 超时5秒
            conn.setConnectTimeout(5000);
            // 判断请求是否成功
            if (conn.getResponseCode() == 200) {
                // 获取文件总长度
                progressDaialog.setMax(conn.getContentLength());
                // 获取输入流
                is = conn.getInputStream();
                file = new File(savePath);
                fos = new FileOutputStream(file);
                // Copies the body in 1 KB chunks and adds each read length to current. Example: a
                // 2500-byte body read as 1024, 1024 and 452 bytes sets progress to 1024, then
                // 2048, then 2500.
                byte[] buffer = new byte[1024];
                int len = -1;
                int current = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    // 更新进度
                    current = current + len;
                    progressDaialog.setProgress(current);
                }
                // The stream is flushed and closed before returning so the file is complete. The
                // finally block closes the streams again through closeQuietly.
                fos.flush();
                fos.close();
                is.close();
                return file;
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The output is closed before the delete, so the partial file is no longer held open
            // when it is removed.
            closeQuietly(fos);
            if (file != null) {
                file.delete();
            }
        } finally {
            // Runs on every path, including both returns inside try, and releases the streams and
            // the connection.
            closeQuietly(fos);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;

    }

    /**
     * Skips null and swallows any close failure, so cleanup never throws out of downLoad.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_manual);
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("device");
        // One dialog is reused for every download, and downLoad sets its max and progress.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
        mProgressDialog.setCanceledOnTouchOutside(false);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.cold_storage_manual));
        ll_file = (LinearLayout) findViewById(R.id.ll_file);
        tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        // The shown name matches the cache file name built in the click handler: the device type
        // plus .pdf.
        tv_file_name.setText(deviceBean.getType() + ".pdf");
        ll_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Manual subfolder of the app-specific external files directory is created on
                // first use.
                String PDFDir = getExternalFilesDir(null).getPath() + "/Manual";
                File pdfFolder = new File(PDFDir);
                if (!pdfFolder.exists()) {
                    pdfFolder.mkdirs();
                }
                String fileName = deviceBean.getType() + ".pdf";
                final File file = new File(pdfFolder, fileName);
                // When a file with this name already exists, it is opened without downloading, so
                // each device type's manual is fetched only once.
                if (file.exists()) {
                    IntentUtil.toFileActivity(mContext, file.getPath());
                } else {
                    mProgressDialog.show();
                    // Network I/O runs off the main thread, and the result comes back through
                    // handler.
                    new Thread() {
                        @Override
                        public void run() {
                            // getManual supplies the download URL, and the file is written
                            // straight to its cache path.
                            File downloaded = downLoad(deviceBean.getManual(), file.getAbsolutePath(), mProgressDialog);
                            Message msg = Message.obtain();
                            if (downloaded != null) {
                                msg.obj = downloaded;
                                msg.what = DOWNLOAD_SUCCESS_OPEN;
                            } else {
                                msg.what = DOWNLOAD_ERROR;
                            }
                            handler.sendMessage(msg);
                        }
                    }.start();
                }
            }
        });
    }

}
