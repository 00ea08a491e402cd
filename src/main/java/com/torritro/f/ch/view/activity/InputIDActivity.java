/*
 * Lets the user obtain a device ID by typing it, scanning a QR code with MipcaActivityCapture, or
 * picking a QR image from the gallery, then opens SearchDeviceListActivity with the trimmed ID.
 * Both scan routes return through onActivityResult: a camera scan supplies its text directly,
 * while a gallery image is resolved to a file path and decoded on a background QrCodeAsyncTask.
 * Each decoded result ends in handleResult, which fills et_id or reports an empty result.
 */
package com.torritro.f.ch.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torritro.f.ch.R;
import com.torritro.f.ch.util.IntentUtil;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.lang.ref.WeakReference;

import unnamed.QrCodeDecoder;

public class InputIDActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell a camera scan from a gallery pick.
     */
    private static final int REQUEST_CODE_QRCODE = 1001;
    private static final int REQUEST_CODE_SCAN_GALLERY = 1002;
    private EditText et_id;
    private Button btn_search;
    private TextView tv_scan,tv_picture;
    private ImageView iv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_id);
        initView();
    }

    private void initView(){
        et_id = (EditText) findViewById(R.id.et_id);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

        tv_scan = (TextView) findViewById(R.id.tv_scan);
        tv_scan.setOnClickListener(this);
        tv_picture = (TextView) findViewById(R.id.tv_picture);
        tv_picture.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_QRCODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // A scan result without the "result" extra is dropped without any message.
                    if (bundle.containsKey("result")) {
                        String scanResult = bundle.getString("result", "");
                        handleResult(scanResult);
                    }
                }
            } else if (requestCode == REQUEST_CODE_SCAN_GALLERY) {
                //获取选中图片的路径
                Uri photoUri = data.getData();
                // The gallery content URI is turned into a file path because decoding works on a
                // path; a null path shows path_acquisition_failed.
                String imagePath = MipcaActivityCapture.getRealFilePath(this, data.getData());
                if (imagePath == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.path_acquisition_failed), Toast.LENGTH_SHORT).show();
                } else {
                    parsePhoto(imagePath);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_scan:
                // The literal 1001 equals REQUEST_CODE_QRCODE, which is the value the scan branch
                // of onActivityResult checks.
                IntentUtil.startActivity(mContext,MipcaActivityCapture.class, true, 1001);
                break;
            case R.id.tv_picture:
                //打开手机中的相册
                Intent innerIntent = new Intent("android.intent.action.PICK");
                String IMAGE_UNSPECIFIED = "image/*";
                innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                // Wrapped in a chooser so the user picks which gallery app supplies the image.
                Intent wrapperIntent = Intent.createChooser(innerIntent, getString(R.string.select_QRcode_image));
                startActivityForResult(wrapperIntent, REQUEST_CODE_SCAN_GALLERY);
                break;
            case R.id.btn_search:
                // Searches with whatever the field holds after trimming; an empty field is passed
                // on as an empty string.
                startActivity(new Intent(mContext, SearchDeviceListActivity.class).putExtra("id", et_id.getText().toString().trim()));
                break;
            default:
                break;
        }
    }

    private void parsePhoto(String path) {
        QrCodeAsyncTask qrCodeAsyncTask = new QrCodeAsyncTask(InputIDActivity.this, path);
        qrCodeAsyncTask.execute(path);
    }

    //异步解析二维码的线程，解析工作交由QrCodeDecoder类完成。
    public static class QrCodeAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Weak reference so a pending decode does not keep a finished activity in memory.
         */
        private WeakReference<Activity> mWeakReference;
        private String path;

        public QrCodeAsyncTask(Activity activity, String path) {
            this.mWeakReference = new WeakReference<Activity>(activity);
            this.path = path;
        }

        /**
         * Decodes the path given to the constructor; the arguments passed to execute are not read.
         */
        @Override
        public String doInBackground(String... strings) {
            //处理二维码解析的工作交由QrCodeDecoder处理。
            return QrCodeDecoder.decode(path);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the activity has already been collected, the decoded result is dropped.
            InputIDActivity activity = (InputIDActivity) mWeakReference.get();
            if (activity != null) {
                ((InputIDActivity) activity).handleQrCode(result);
            }
        }
    }

    public void handleQrCode(String url) {
        // A null result from the decoder means no QR code could be read from the image.
        if (url == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.image_format_incorrect), Toast.LENGTH_SHORT).show();
        } else {
            handleResult(url);
        }
    }

    private void handleResult(String result) {
        // An empty string is treated as a failed scan; any other text is placed in the ID field
        // for the user to confirm and search.
        if (result.equals("")) {
            Toast.makeText(this, getString(R.string.toast_qr_code_error), Toast.LENGTH_SHORT).show();
        } else {
            //解析获取ID

            et_id.setText(result);
        }
    }
}
