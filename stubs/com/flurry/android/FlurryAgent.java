package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK, whose server can't be reached here. It keeps the open
 * session's API key and writes the session and each event to android.util.Log under tag "Flurry".
 */
public class FlurryAgent {
	static final String TAG = "Flurry";
	static String apiKey;

	public static void onStartSession(Context context, String key) {
		apiKey = key;
		Log.d(TAG, "session started: " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session ended: " + apiKey);
		apiKey = null;
	}

	/**
	 * Only logs locally; Flurry itself uploads events to its servers.
	 */
	public static void logEvent(String event) {
		Log.d(TAG, "event " + event + " for " + apiKey);
	}
}
