/*
 * Events that OcrCaptureVC reports to its listener after init.
 */
package com.velvalia.hcicloudui.ocr;

public enum CaptureVCEvent {
	CAPTURE_VC_EVENT_INIT_SUCCESS,
	CAPTURE_VC_EVENT_INIT_FAILED
}
