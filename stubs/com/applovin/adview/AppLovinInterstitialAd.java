package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for the AppLovin ad SDK (an ad service, not rebuilt here). An ad is ready once the SDK
 * is initialised, and showing it opens AppLovinInterstitialActivity.
 */
public class AppLovinInterstitialAd {
	static AppLovinAdDisplayListener displayListener;

	/**
	 * Unlike AppLovin, which needs a loaded ad, this checks only SDK initialisation.
	 */
	public static boolean isAdReadyToDisplay(Context context) {
		return AppLovinSdk.isInitialized();
	}

	public static void show(Activity activity) {
		activity.startActivity(new Intent(activity, AppLovinInterstitialActivity.class));
	}

	public static void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		displayListener = listener;
	}
}
