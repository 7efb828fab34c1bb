/*
 * Mutable holder of query fields whose public fields callers set directly, with a fixed-size int
 * buffer for slide input.
 */
package com.velvalia.iKeyboardJNI;

public class iKBOQueryInfo {
	static public final int KBO_INPUT_TYPE_PRESS = 0x0000;
	static public final int KBO_INPUT_TYPE_SLIDE = 0x20110730;

	static public final int KBO_SLIDE_INPUT_MAX_LEN = 32;
	static public final int KBO_SLIDE_TYPE_MAJOR = 0x0001; // 延续双滑词义,
															// [F,G,H]表示[J,K,L]的次选
	static public final int KBO_SLIDE_TYPE_MINOR = 0x0000; // 非延续双滑词义,
															// [F,G,H]不表示[J,K,L]的次候选

	public String input;
	public int from;
	public int count;
	public int modle;
	public int input_type;
	/**
	 * Defaults to 0, which equals KBO_SLIDE_TYPE_MINOR.
	 */
	public int cand_type = 0;
	public int slide_len;
	/**
	 * Always allocated with KBO_SLIDE_INPUT_MAX_LEN (32) slots, whatever slide_len holds.
	 */
	public int[] slide_input = new int[KBO_SLIDE_INPUT_MAX_LEN];
}
