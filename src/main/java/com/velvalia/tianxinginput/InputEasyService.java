/*
 * Input method that puts OCR text into the focused field in two ways: through the OCRDataReceiver
 * registered for ACTION_UPDATE_OCR_RESULT, and through a result saved in SharedPreferences, which
 * onStartInput picks up. The saved-result path fills InputEngineMgr's list and posts
 * MSG_COMMIT_MLIST. The main-thread handler then commits the joined list. getMainHandler lets
 * other code post to that handler.
 */
package com.velvalia.tianxinginput;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.velvalia.ocr.NewOcrActivity;
import com.velvalia.ocr.OCRDataReceiver;

public class InputEasyService extends InputMethodService {

	/**
	 * 把 InputEngineMgr 列表中的文字提交到编辑框
	 */
	public static final int MSG_COMMIT_MLIST = 13;

	/**
	 * Bound to the main looper, so the commit always runs on the main thread, whatever thread
	 * sends the message.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_COMMIT_MLIST) {
				InputConnection ic = getCurrentInputConnection();
				// With no connected field, the message is dropped and the list keeps its text.
				if (ic != null) {
					// Joins with no separator, so ["ab", "c"] commits "abc"; a position of 1 puts
					// the cursor after the text.
					ic.commitText(TextUtils.join("", InputEngineMgr.instance().getMlist()), 1);
				}
			}
		}
	};

	private OCRDataReceiver ocrDataReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		ocrDataReceiver = new OCRDataReceiver(this);
		// RECEIVER_NOT_EXPORTED means broadcasts from other apps do not reach this receiver.
		registerReceiver(ocrDataReceiver, new IntentFilter(OCRDataReceiver.ACTION_UPDATE_OCR_RESULT),
				Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(ocrDataReceiver);
		super.onDestroy();
	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	/**
	 * 点击编辑框时插入 NewOcrActivity 保存的识别结果，插入后删除
	 */
	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		SharedPreferences preferences = getSharedPreferences(NewOcrActivity.SAVE_OCR_RESULT,
				Context.MODE_PRIVATE);
		String ocrResult = preferences.getString(NewOcrActivity.OCR_RESULT, null);
		if (ocrResult != null) {
			// The result is removed before insertion, so the next onStartInput finds nothing and
			// inserts it only once; commit writes synchronously.
			preferences.edit().remove(NewOcrActivity.OCR_RESULT).commit();
			// Clearing first makes the list hold only this result.
			InputEngineMgr.instance().clearMlist();
			InputEngineMgr.instance().addMlist(ocrResult);
			// The commit runs when the main looper handles the message, after onStartInput has
			// returned.
			mainHandler.sendEmptyMessage(MSG_COMMIT_MLIST);
		}
	}
}
