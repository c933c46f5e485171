/*
 * Opens the camera in onResume and releases it in onPause, so the camera is held only while the
 * screen is in front. The preview starts once a surface exists: either surfaceCreated fires, or,
 * when the surface outlived a pause, onResume calls surfaceCreated itself through the hasSurface
 * flag. Every preview frame goes to onPreviewFrame, which decodes it with the shared reader, and
 * the first frame that decodes ends the screen with RESULT_OK.
 */
package com.obviza.yixiche.zxing.qr_codescan;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obviza.yixiche.Activity.baseActivity;
import com.obviza.yixiche.R;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;

/**
 * 扫描二维码：相机预览的每一帧 (NV21) 交给 zxing 解码，解出后以 "result" 返回
 */
public class MipcaActivityCapture extends baseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    Camera camera;
    Camera.Size size;
    SurfaceHolder holder;
    /**
     * Whether the SurfaceView's surface currently exists. The holder callbacks set and clear it,
     * and onResume reads it.
     */
    boolean hasSurface = false;
    MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        super.SetTitleText("扫一扫");
        super.SetRightGONE();
        super.SetfanOnclick();
        // Limiting the hints to QR_CODE keeps the reader from trying every other format on each
        // frame.
        reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE)));
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The size is read back from the parameters once they are applied, and onPreviewFrame
        // interprets each frame's bytes with that width and height.
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);
        size = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        // 从后台回来时预览界面还在，不会再收到 surfaceCreated
        if (hasSurface) {
            // Calling the callback directly attaches the newly opened camera to the surface that
            // already exists.
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onPause() {
        // The callback is cleared before stopping and releasing, so no frame reaches
        // onPreviewFrame for a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // decodeWithState reuses the hints set in onCreate. The luminance source spans the whole
        // frame from (0, 0) without mirroring, so at 320x240 only the first 76800 bytes of the
        // frame are read.
        try {
            // NV21 的前 width*height 字节是亮度
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false))));
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (NotFoundException e) {
            // 这一帧没有二维码，等下一帧
        }
    }
}
