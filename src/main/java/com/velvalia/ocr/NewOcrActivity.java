/*
 * Opens a camera text-recognition screen supplied by an external capture component and keeps its
 * result. onCreate shows an empty black layout and initialises the shared OcrCaptureVC with a data
 * directory on external storage and one cloud text ability. On the init-success event it shows the
 * capture screen for a result, and an init error finishes the activity. onActivityResult saves any
 * recognised text to private preferences, shows it in a toast and sets canFinish, so the next
 * onResume closes the activity. finish releases the capture component before the activity closes.
 */
package com.velvalia.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velvalia.hcicloudui.ocr.CaptureVCEvent;
import com.velvalia.hcicloudui.ocr.OCRAbilityItem;
import com.velvalia.hcicloudui.ocr.OcrCaptureVC;
import com.velvalia.hcicloudui.ocr.OcrCaptureVCListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class NewOcrActivity extends Activity {

	private String TAG = this.getClass().getName();

	/**
	 * 相机文本识别控件
	 */
	private OcrCaptureVC ocrCaptureVisualControl;
	/**
	 * 相机文本识别配置文件路径
	 */
	private static final String dataPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "HciCloud" +
	        File.separator + "HciCloudOcrCaptureVCExample" + File.separator + "data";

	/**
	 * OCR返回结果，sharePerference key
	 */
	public static final String OCR_RESULT = "ocrResult";
	/**
	 * Name of the private preferences file in which onActivityResult stores the text under the
	 * OCR_RESULT key.
	 */
	public static final String SAVE_OCR_RESULT = "saveRecogResult";

	/**
	 * <b> Activity的请求CODE </b>
	 */
	private static final int REQUEST_CODE_OCR_CAPTURE_VC = 0x00001;

	/**
	 * 是否可以关闭该界面
	 */
	private boolean canFinish = false;

	/**
	 * Releases the capture component and drops the reference before the activity closes. This runs
	 * on error events, on the resume after a result, and on any other finish call.
	 */
	@Override
	public void finish() {
		Log.i(TAG, "onFinish release()");
		ocrCaptureVisualControl.hciOcrCaptureVCRelease();
		ocrCaptureVisualControl = null;
		super.finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned Intent is checked for the recognised text, whatever the requestCode or
		// resultCode. A null Intent only shows the no-result toast.
		super.onActivityResult(requestCode, resultCode, data);
		Log.w(TAG, "onActivityResult");
		if (data != null) {
			String recogResultText = data.getStringExtra(OcrCaptureVC.KEY_REGCOG_RESULT_TEXT);

			if (recogResultText != null) {
				// The analytics event is counted only when text was actually recognised.
				MobclickAgent.onEvent(this, "tianxinginput_ocr_used_time");

				Log.w(TAG, "recogResult=" + recogResultText);
				SharedPreferences preferences = getSharedPreferences(SAVE_OCR_RESULT,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(OCR_RESULT, recogResultText);
				// commit writes synchronously, so the text is stored before the toast appears and
				// before the activity can finish.
				editor.commit();
			}
			String toastText = recogResultText == null ? "没有识别结果！"
					: "识别结果为：\n" + recogResultText + "点击编辑框完成插入。";
			Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG).show();

		} else {
			Log.w(TAG, "data is null");
			Toast.makeText(getApplicationContext(), "没有识别结果！", Toast.LENGTH_LONG)
					.show();
		}
		// Set on every return, with or without a result, so the onResume that follows this
		// callback closes the activity.
		canFinish = true;

		Log.i(TAG, "onActivityResult");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setBackgroundColor(Color.BLACK);
		this.setContentView(frameLayout);

		// A shared instance; the listener below captures it through the activity field.
		ocrCaptureVisualControl = OcrCaptureVC.getInstance();

		String initConfig = "dataPath=" + dataPath;

		String idInitConfig = dataPath + File.separator + "IDCard.xml";
		Log.v(TAG, idInitConfig);
		// 设置识别能力
		ArrayList<OCRAbilityItem> ocrAbilityItemList = new ArrayList<OCRAbilityItem>();
		ocrAbilityItemList.add(new OCRAbilityItem("ocr.cloud", false, "云端文本识别（简繁英）", null, "hcicloud_ocr_recog_category_doc_normal", "hcicloud_ocr_recog_category_doc_selected"));

		ocrCaptureVisualControl.hciOcrCaptureVCInit(this, initConfig, ocrAbilityItemList, new OcrCaptureVCListener() {

			@Override
			public void onCaptureVCEventStateChange(CaptureVCEvent captureVCEvent) {
				Log.i(TAG, "onCaptureVCEventStateChange(), captureVCEvent = " + captureVCEvent);
				switch (captureVCEvent) {
				case CAPTURE_VC_EVENT_INIT_SUCCESS:

					ocrCaptureVisualControl.hciOcrCaptureVCShow(0, NewOcrActivity.this, REQUEST_CODE_OCR_CAPTURE_VC);
					break;
				default:
					break;
				}

			}

			@Override
			public void onCaptureVCEventError(CaptureVCEvent captureVCEvent, int errorCode) {
				Log.i(TAG, "onCaptureVCEventError(), capcaptureVCEvent = " + captureVCEvent + ", errorCode = " + errorCode);
				// Any error event closes the activity, and the overridden finish releases the
				// component.
				NewOcrActivity.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// onResume also runs at first launch, before any result; canFinish is still false then, so
		// the activity stays open.
		if(canFinish){
			finish();
		}
	}

}
