/*
 * Callback contract for a recognition dialog: a list of results when recognition ends, or an int
 * code on error.
 */
package com.velvalia.hcicloudui.recorder;

import java.util.ArrayList;

public interface JTAsrRecorderDialogListener {
	/**
	 * 识别结束后的回调方法
	 * 
	 * @param results
	 *            识别结果集
	 */
	public void onResult(ArrayList<JTAsrRecogResult> results);
	
	public void onError(int i);
}
