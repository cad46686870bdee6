/*
 * Scans QR codes from the live camera preview and shows the decoded text. The surface callbacks
 * and onResume both call openCamera, which does nothing while a camera is held. onPause and
 * surfaceDestroyed both release it, so the camera exists only while the activity is resumed and
 * the surface is alive. Each open arms a one-shot preview callback. onPreviewFrame decodes that
 * single frame, re-arms on a miss and stops the preview on a hit.
 */
package com.beltabex.dingding.community.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

/**
 * 扫一扫：从相机预览帧中识别二维码并显示内容
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseOnlyActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private SurfaceView capture_preview;
	private TextView result_text;
	private Camera camera;
	/**
	 * Set between surfaceCreated and surfaceDestroyed. onResume relies on it because after a pause
	 * the surface may still exist, and then no surfaceCreated arrives.
	 */
	private boolean hasSurface;
	/**
	 * Reused for every frame and reset after each attempt in onPreviewFrame.
	 */
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		initTop("扫一扫");
		capture_preview = (SurfaceView) findViewById(R.id.capture_preview);
		result_text = (TextView) findViewById(R.id.result_text);
		capture_preview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera(capture_preview.getHolder());
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			// Any failure from opening through startPreview lands in the catch, which releases
			// whatever was opened so the next attempt starts from null.
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			List<String> modes = parameters.getSupportedFocusModes();
			if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// Rotates only the on-screen preview for portrait; the frames handed to onPreviewFrame
			// keep the sensor orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			// One-shot: exactly one frame is delivered, so decoding paces itself instead of
			// receiving every frame.
			camera.setOneShotPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			closeCamera();
			PublicMethod.showToast(this, "无法打开相机");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Clears any registered callback before stopping, so no frame is delivered for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// A frame can still arrive after closeCamera has nulled the field; such frames are
		// dropped.
		if (camera == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Treats the first width*height bytes of the frame as luminance, uses the whole frame as
		// the crop area, and does not mirror it.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			result_text.setText(result.getText());
			// After a hit no callback is re-armed, so scanning stops until the camera is reopened.
			camera.stopPreview();
		} catch (ReaderException e) {
			// 本帧未识别到二维码，继续取下一帧
			camera.setOneShotPreviewCallback(this);
		} finally {
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}
}
