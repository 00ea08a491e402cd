/*
 * Checks that MipcaActivityCapture finishes with RESULT_OK and puts the decoded QR text in the
 * "result" extra. One test feeds it camera preview frames and the other feeds it a picture picked
 * from the album. The camera test grants the permission, registers a back camera and runs
 * AsyncTasks inline, so decoding finishes inside each preview callback. tearDown undoes the
 * executor override and the camera registration so that later tests do not inherit them.
 */
package com.torritro.f.ch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torritro.f.ch.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    @After
    public void tearDown() {
        // Both are static Robolectric state, so they would outlive this test class if not reset
        // here.
        ShadowPausedAsyncTask.reset();
        ShadowCamera.clearCameraInfo();
    }

    /** An NV21 preview frame showing the QR code of text in the middle of a white picture. */
    private static byte[] frameWithQrCode(String text, int width, int height) throws Exception {
        // Draws a 240×240 QR code. The frame must be at least that big on each side, or the
        // offsets below go negative and the index runs out of bounds.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes. At
        // 640×480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma 0xFF gives a white picture, and chroma 0x80 leaves it without colour.
        Arrays.fill(frame, 0, width * height, (byte) 0xFF);
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        // Centres the code. For example, at 640×480 with a 240-pixel code, left = (640-240)/2 =
        // 200 and top = (480-240)/2 = 120.
        int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Only the luma byte of a dark module is set to 0; chroma is left neutral.
                if (code.get(x, y)) frame[(top + y) * width + left + x] = 0;
            }
        }
        return frame;
    }

    @Test
    public void returnsTheTextOfTheCodeTheCameraSees() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Running each command on the calling thread makes the decode task complete before
        // invokePreviewCallback returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });

        MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        // Each callback registered on the fake holder is called with the preview's holder, so the
        // activity's surface-created code runs and the camera is opened.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera the activity opened is private, so it is read by reflection; its preview size
        // sets the dimensions of the frames fed to it.
        Field cameraField = MipcaActivityCapture.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A frame without a code asks for the next frame; the one with the device code ends the scan.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        // The chroma bytes are also 0xFF here; with no dark area, the frame still holds no code.
        Arrays.fill(blank, (byte) 0xFF);
        shadowOf(camera).invokePreviewCallback(blank);
        // Idling the main looper delivers whatever the decode posted; the activity must still be
        // running after a frame without a code.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        shadowOf(camera).invokePreviewCallback(frameWithQrCode("GUID#A1B2C3D4E5F6A7B8C9D0", size.width, size.height));
        shadowOf(Looper.getMainLooper()).idle();

        // After the frame that holds the code, the activity finishes with the encoded text
        // unchanged.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("GUID#A1B2C3D4E5F6A7B8C9D0", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void returnsTheTextOfTheCodeInAPictureFromTheAlbum() throws Exception {
        BitMatrix code = new QRCodeWriter().encode("GUID#A1B2C3D4E5F6A7B8C9D0", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            // Each pixel copies the matrix directly: black for a set module and white otherwise.
            for (int x = 0; x < 240; x++) picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MipcaActivityCapture activity = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        activity.findViewById(R.id.tv_album).performClick();
        // The album pick is started for result; that same intent is answered with a file Uri for
        // the saved PNG.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("GUID#A1B2C3D4E5F6A7B8C9D0", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }
}
