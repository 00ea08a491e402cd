/*
 * Scans QR codes with the legacy Camera API. The camera opens only when the preview surface exists
 * and camera permission is granted. A one-shot preview callback then hands single frames to an
 * AsyncTask decoder, which asks for another frame until one decodes. A picture chosen from the
 * gallery is turned into a file path and decoded on the main thread. Either result leaves the
 * screen through handleResult; the camera is released in onPause and reopened from onResume or
 * surfaceCreated.
 */
package com.torritro.f.ch.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torritro.f.ch.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

import unnamed.QrCodeDecoder;

/**
 * QR code scanner: reads codes from the camera preview (or from a picture chosen from the
 * gallery) and returns the text to the caller as extra "result" with RESULT_OK.
 */
public class MipcaActivityCapture extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CODE_SCAN_GALLERY = 2;

    private SurfaceView preview_view;
    private Camera camera;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; setPreviewDisplay needs a live
     * surface.
     */
    private boolean hasSurface;
    /**
     * Stays true while a frame is being decoded, so a second frame is not started.
     */
    private boolean decoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipca_capture);
        preview_view = findViewById(R.id.preview_view);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent innerIntent = new Intent(Intent.ACTION_PICK);
                innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(Intent.createChooser(innerIntent, getString(R.string.select_qr_code_image)), REQUEST_CODE_SCAN_GALLERY);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = preview_view.getHolder();
        // On the first resume the surface is not ready yet, so opening the camera waits for
        // surfaceCreated.
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Releasing the camera here lets onResume or surfaceCreated open it again later.
        closeCamera();
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Returns at once; onRequestPermissionsResult tries again if permission is granted and
            // the surface still exists.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        // Prevents a second open when both onResume and surfaceCreated reach this point.
        if (camera != null) return;
        try {
            // Camera.open() takes the first back-facing camera and returns null when there is
            // none.
            camera = Camera.open();
            if (camera == null) {
                Toast.makeText(this, R.string.toast_camera_unavailable, Toast.LENGTH_SHORT).show();
                return;
            }
            // Rotates only the on-screen preview by 90 degrees; the bytes passed to onPreviewFrame
            // keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // One-shot means only the next frame is delivered, so onDecoded must re-arm the
            // callback for each new frame.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            closeCamera();
            Toast.makeText(this, R.string.toast_camera_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Clears the frame callback before stopping and releasing the camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && hasSurface) {
            openCamera(preview_view.getHolder());
        }
    }

    /** Decodes one preview frame off the main thread; asks for the next frame until a code reads. */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The null check drops frames that arrive after closeCamera.
        if (decoding || camera == null) return;
        decoding = true;
        // The preview size gives the width and height of the frame's bytes.
        Camera.Size size = cam.getParameters().getPreviewSize();
        new DecodeTask(this, size.width, size.height).execute(data);
    }

    private void onDecoded(String result) {
        // A decode that ends after onPause finds camera null and does not re-arm the callback.
        decoding = false;
        if (result != null) {
            handleResult(result);
        } else if (camera != null) {
            // Asks for the next frame when this one held no readable code.
            camera.setOneShotPreviewCallback(this);
        }
    }

    /** Hands the code's text back to the caller. */
    public void handleResult(String result) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the text under this key.
        bundle.putString("result", result);
        resultIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN_GALLERY && resultCode == RESULT_OK && data != null) {
            // A null path, as for Uris of other schemes, counts as no code found.
            String path = getRealFilePath(this, data.getData());
            // This decode runs on the main thread, unlike the preview frames.
            String result = path == null ? null : QrCodeDecoder.decode(path);
            if (result == null) {
                Toast.makeText(this, R.string.toast_qr_code_not_found, Toast.LENGTH_SHORT).show();
            } else {
                handleResult(result);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * The file path behind a picture's Uri: file Uris give their path, content Uris the
     * MediaStore DATA column. Null when the Uri names no file.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Asks only for the DATA column; a null cursor, an empty result or a missing column
            // all end in null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) return cursor.getString(index);
                    }
                } finally {
                    // Closes the cursor on every path, including the early return.
                    cursor.close();
                }
            }
        }
        return null;
    }

    private static class DecodeTask extends AsyncTask<byte[], Void, String> {
        /**
         * The weak reference lets the activity be collected if it goes away while a frame is being
         * decoded.
         */
        private final WeakReference<MipcaActivityCapture> activity;
        private final int width;
        private final int height;

        DecodeTask(MipcaActivityCapture activity, int width, int height) {
            this.activity = new WeakReference<>(activity);
            this.width = width;
            this.height = height;
        }

        @Override
        protected String doInBackground(byte[]... frames) {
            return QrCodeDecoder.decodeYuv(frames[0], width, height);
        }

        @Override
        protected void onPostExecute(String result) {
            MipcaActivityCapture a = activity.get();
            // Skips delivery to an activity that is already finishing, for example after
            // handleResult or the back button.
            if (a != null && !a.isFinishing()) a.onDecoded(result);
        }
    }
}
