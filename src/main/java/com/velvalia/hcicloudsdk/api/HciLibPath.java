/*
 * Keeps one static string array of library paths per group (sys, tts, hwr, asr, ocr, mt), shared
 * across the whole process. Each setter stores the caller's array reference as given, and the
 * matching getter returns that same reference, so later changes to the array's elements are seen
 * by every caller.
 */
package com.velvalia.hcicloudsdk.api;

/**
 * 
 * 库路径类，存放所有库路径
 *
 */
public class HciLibPath 
{	
	/**
	 * Every field stays null until its setter is called, so a getter may return null.
	 */
	private static String[] sysLibPath;
	private static String[] ttsLibPath;
	private static String[] hwrLibPath;
	private static String[] asrLibPath;
	private static String[] ocrLibPath;
	private static String[] mtLibPath;
	public static String[] getSysLibPath() {
		return sysLibPath;
	}
	/**
	 * No copy or null check is made; passing null clears the slot.
	 */
	public static void setSysLibPath(String[] sysLibPath) {
		HciLibPath.sysLibPath = sysLibPath;
	}
	public static String[] getTtsLibPath() {
		return ttsLibPath;
	}
	public static void setTtsLibPath(String[] ttsLibPath) {
		HciLibPath.ttsLibPath = ttsLibPath;
	}
	public static String[] getHwrLibPath() {
		return hwrLibPath;
	}
	public static void setHwrLibPath(String[] hwrLibPath) {
		HciLibPath.hwrLibPath = hwrLibPath;
	}
	public static String[] getAsrLibPath() {
		return asrLibPath;
	}
	public static void setAsrLibPath(String[] asrLibPath) {
		HciLibPath.asrLibPath = asrLibPath;
	}
	public static String[] getOcrLibPath() {
		return ocrLibPath;
	}
	public static void setOcrLibPath(String[] ocrLibPath) {
		HciLibPath.ocrLibPath = ocrLibPath;
	}
	public static String[] getMtLibPath() {
		return mtLibPath;
	}
	public static void setMtLibPath(String[] mtLibPath) {
		HciLibPath.mtLibPath = mtLibPath;
	}
}
