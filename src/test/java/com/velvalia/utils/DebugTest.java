/*
 * Checks that Debug.d logs at INFO with the given message, and that with Debug.DEBUG false neither
 * d nor e logs anything.
 */
package com.velvalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {

	@Test
	public void dLogsAtInfoUnlessDebugIsOff() {
		Debug.d("tag", "shown");
		assertEquals(Log.INFO, ShadowLog.getLogsForTag("tag").get(0).type);
		assertEquals("shown", ShadowLog.getLogsForTag("tag").get(0).msg);

		Debug.DEBUG = false;
		try {
			Debug.d("quiet", "hidden");
			Debug.e("quiet", "hidden");
			assertTrue(ShadowLog.getLogsForTag("quiet").isEmpty());
		} finally {
			// DEBUG is static, so it is restored even when an assertion fails, to keep other tests
			// unaffected.
			Debug.DEBUG = true;
		}
	}
}
