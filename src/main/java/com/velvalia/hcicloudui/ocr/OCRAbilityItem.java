/*
 * Holds one recognition ability's capKey, which OcrCaptureVC sends to the capture screen to choose
 * that ability.
 */
package com.velvalia.hcicloudui.ocr;

/**
 * 识别能力：capKey 为识别能力的名称，其余为界面显示用的名称、说明和图标。
 */
public class OCRAbilityItem {
	final String capKey;

	public OCRAbilityItem(String capKey, boolean isLocal, String name, String description,
			String normalIcon, String selectedIcon) {
		this.capKey = capKey;
	}
}
