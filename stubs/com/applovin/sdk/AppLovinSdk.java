package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin ad SDK (an ad service, not rebuilt here). It only remembers that it
 * was initialised.
 */
public class AppLovinSdk {
	static boolean initialized;

	/**
	 * The context is ignored here, unlike in AppLovin.
	 */
	public static void initializeSdk(Context context) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
