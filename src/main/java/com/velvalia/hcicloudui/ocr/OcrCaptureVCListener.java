/*
 * Callbacks through which OcrCaptureVC reports init success or an error code.
 */
package com.velvalia.hcicloudui.ocr;

public interface OcrCaptureVCListener {

	public void onCaptureVCEventStateChange(CaptureVCEvent captureVCEvent);

	public void onCaptureVCEventError(CaptureVCEvent captureVCEvent, int errorCode);
}
