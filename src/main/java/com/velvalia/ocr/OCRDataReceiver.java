/*
 * Passes recognised text from broadcasts to the input service. A non-null "recogResult" extra
 * replaces the engine's list with that single string and posts MSG_COMMIT_MLIST to the service's
 * main handler. Intents with another action, or without the extra, are ignored.
 */
package com.velvalia.ocr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvalia.tianxinginput.InputEasyService;
import com.velvalia.tianxinginput.InputEngineMgr;
import com.velvalia.util.debug.JTLog;

public class OCRDataReceiver extends BroadcastReceiver {

	public static final String ACTION_UPDATE_OCR_RESULT = "com.velvalia.tianxinginput.ActionUpdateOCRResult";

	private static final String TAG = OCRDataReceiver.class.getSimpleName();

	private InputEasyService inputEasyService;

	/**
	 * This form leaves inputEasyService null, and onReceive dereferences that field whenever text
	 * arrives.
	 */
	public OCRDataReceiver() {
	}

	public OCRDataReceiver(InputEasyService easyService) {
		inputEasyService = easyService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && ACTION_UPDATE_OCR_RESULT.equals(intent.getAction())) {

			String recogResult = intent
					.getStringExtra("recogResult");

			JTLog.i(TAG,"ocrResult:" + recogResult);
			if (recogResult != null) {
				// Clearing first leaves the list holding only this result.
				InputEngineMgr.instance().clearMlist();
				InputEngineMgr.instance().addMlist(recogResult);

				inputEasyService.getMainHandler().sendEmptyMessage(InputEasyService.MSG_COMMIT_MLIST);
			}
		}

	}

}
