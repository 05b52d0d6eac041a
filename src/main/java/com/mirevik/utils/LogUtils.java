/*
 * Passes a tag and message unchanged to android.util.Log at debug level.
 */
package com.mirevik.utils;

import android.util.Log;

/**
 * Debug logging helper.
 */
public class LogUtils {
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
