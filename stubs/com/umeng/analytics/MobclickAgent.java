/*
 * Stand-in for the Umeng analytics SDK, which no registry serves: it logs each event and sends
 * nothing.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
		Log.i("MobclickAgent", "event " + eventId + " (not sent)");
	}
}
