/*
 * Entry point for camera text recognition, kept as a single process-wide instance. Init reads
 * dataPath from a comma-separated config, checks the ability list, and calls the listener exactly
 * once with success or an error code; on success it keeps the list. Show starts CameraActivity for
 * a result and passes the chosen ability's capKey. Release drops the list, so show needs a
 * successful init before it and again after any release.
 */
package com.velvalia.hcicloudui.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvalia.ocr.CameraActivity;

import java.util.ArrayList;

/**
 * 相机文本识别控件
 */
public class OcrCaptureVC {
	/**
	 * Extra under which CameraActivity returns the recognized text in its result intent.
	 */
	public static final String KEY_REGCOG_RESULT_TEXT = "com.velvalia.hcicloudui.ocr.KEY_REGCOG_RESULT_TEXT";
	/**
	 * Extra that carries the chosen capKey to CameraActivity.
	 */
	public static final String KEY_CAP_KEY = "com.velvalia.hcicloudui.ocr.KEY_CAP_KEY";

	public static final int ERROR_NO_DATA_PATH = 1;
	public static final int ERROR_NO_ABILITY = 2;

	private static OcrCaptureVC instance;

	private ArrayList<OCRAbilityItem> abilityItems;

	public static synchronized OcrCaptureVC getInstance() {
		if (instance == null) {
			instance = new OcrCaptureVC();
		}
		return instance;
	}

	/**
	 * @param config 以逗号分隔的 key=value，须含 dataPath
	 */
	public void hciOcrCaptureVCInit(Context context, String config, ArrayList<OCRAbilityItem> items,
			OcrCaptureVCListener listener) {
		String path = null;
		// For example, "mode=x, dataPath=/data" gives "/data". The limit of 2 keeps any later '='
		// in the value, pairs without '=' are skipped, and if dataPath repeats the last one wins.
		for (String pair : config.split(",")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2 && keyValue[0].trim().equals("dataPath")) {
				path = keyValue[1].trim();
			}
		}
		// The path is checked first, so a config with neither a path nor abilities reports
		// ERROR_NO_DATA_PATH.
		if (path == null || path.isEmpty()) {
			listener.onCaptureVCEventError(CaptureVCEvent.CAPTURE_VC_EVENT_INIT_FAILED, ERROR_NO_DATA_PATH);
		} else if (items == null || items.isEmpty()) {
			listener.onCaptureVCEventError(CaptureVCEvent.CAPTURE_VC_EVENT_INIT_FAILED, ERROR_NO_ABILITY);
		} else {
			abilityItems = items;
			listener.onCaptureVCEventStateChange(CaptureVCEvent.CAPTURE_VC_EVENT_INIT_SUCCESS);
		}
	}

	/**
	 * 打开拍照界面，识别结果以 KEY_REGCOG_RESULT_TEXT 返回给 activity 的 onActivityResult
	 */
	public void hciOcrCaptureVCShow(int abilityIndex, Activity activity, int requestCode) {
		Intent intent = new Intent(activity, CameraActivity.class);
		// abilityIndex must lie within the list given to init, or get throws
		// IndexOutOfBoundsException.
		intent.putExtra(KEY_CAP_KEY, abilityItems.get(abilityIndex).capKey);
		activity.startActivityForResult(intent, requestCode);
	}

	public void hciOcrCaptureVCRelease() {
		abilityItems = null;
	}
}
