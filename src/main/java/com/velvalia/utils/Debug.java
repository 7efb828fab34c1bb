/*
 * Static logging wrappers that forward to JTLog only while the public, non-final DEBUG flag is
 * true; otherwise each call does nothing.
 */
package com.velvalia.utils;

import com.velvalia.util.debug.JTLog;

public class Debug {

	public static boolean DEBUG = true;

	/**
	 * Goes to JTLog.i, so debug messages come out at info level, the same as i().
	 */
	public static void d(String tag, String msg) {
		if (DEBUG){
			JTLog.i(tag, msg);
		}
			
	}

	public static void e(String tag, String msg) {
		if (DEBUG){
			JTLog.e(tag, msg);
		}
			
	}

	public static void i(String tag, String msg) {
		if (DEBUG){
			JTLog.i(tag, msg);
		}
			
	}
	
	public static void v(String tag, String msg) {
		if (DEBUG){
			JTLog.v(tag, msg);
		}
			
	}
	
	public static void w(String tag, String msg) {
		if (DEBUG){
			JTLog.w(tag, msg);
		}
			
	}
	
}
