/*
 * Shows no ad content, unlike AppLovin's screen; it only fires display callbacks around its own
 * lifecycle.
 */
package com.applovin.adview;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;

/**
 * Stand-in for the AppLovin ad SDK's interstitial screen (an ad service, not rebuilt here). It
 * reports an ad displayed when created and hidden when destroyed, through DisplayListener, to the
 * listener that AppLovinInterstitialAd keeps.
 */
public class AppLovinInterstitialActivity extends Activity {
	AppLovinAdImpl g;
	boolean i;
	DisplayListener displayListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayListener = new DisplayListener(this);
		displayListener.adDisplayed(new AppLovinAdImpl());
	}

	@Override
	protected void onDestroy() {
		displayListener.adHidden(g);
		super.onDestroy();
	}

	static void onAdDisplayed(AppLovinInterstitialActivity activity, AppLovinAd ad) {
		if (AppLovinInterstitialAd.displayListener != null) {
			AppLovinInterstitialAd.displayListener.adDisplayed(ad);
		}
	}

	static void onAdHidden(AppLovinInterstitialActivity activity, AppLovinAd ad) {
		if (AppLovinInterstitialAd.displayListener != null) {
			AppLovinInterstitialAd.displayListener.adHidden(ad);
		}
	}
}
