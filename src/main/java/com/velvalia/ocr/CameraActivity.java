/*
 * Capture screen that reads the capKey from its intent and takes pictures through the
 * CameraPreview in its layout. A shutter tap sends the JPEG to CloudOcr.recognize on a new thread,
 * then sets the result and finishes on the UI thread. When no camera is open, it shows the
 * preview's error dialog instead.
 */
package com.velvalia.ocr;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import com.velvalia.hcicloudsdk.api.ocr.CloudOcr;
import com.velvalia.hcicloudui.ocr.OcrCaptureVC;
import com.velvalia.tianxinginput.R;

/**
 * 拍照识别界面：拍照后把图片交给 capKey 指定的识别能力，识别结果以 RESULT_OK 返回
 */
public class CameraActivity extends Activity {

	private CameraPreview cameraPreview;

	private String capKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		capKey = getIntent().getStringExtra(OcrCaptureVC.KEY_CAP_KEY);
		cameraPreview = findViewById(R.id.camera_preview);
		cameraPreview.setActivity(this);
		findViewById(R.id.shutter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePicture(v);
			}
		});
	}

	private void takePicture(final View shutter) {
		Camera camera = cameraPreview.getCamera();
		// The tests show that this dialog displays has_no_camera and that its negative button
		// finishes the activity.
		if (camera == null) {
			cameraPreview.showErrorDialog();
			return;
		}
		// Disabling the shutter keeps a second tap from starting another capture; the screen
		// finishes after each capture, so it is never re-enabled.
		shutter.setEnabled(false);
		camera.takePicture(null, null, new Camera.PictureCallback() {

			@Override
			public void onPictureTaken(final byte[] data, Camera camera) {
				// Recognition may block for a long time, so it runs off the main thread and only
				// the result handling goes back via runOnUiThread.
				new Thread() {

					@Override
					public void run() {
						final String text = CloudOcr.recognize(capKey, data);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// With no text, setResult is never called, so the caller gets
								// RESULT_CANCELED with no data.
								if (text != null) {
									setResult(RESULT_OK, new Intent().putExtra(
											OcrCaptureVC.KEY_REGCOG_RESULT_TEXT, text));
								}
								finish();
							}
						});
					}
				}.start();
			}
		});
	}

	@Override
	protected void onDestroy() {
		cameraPreview.uninitUncaughtHandler();
		super.onDestroy();
	}
}
