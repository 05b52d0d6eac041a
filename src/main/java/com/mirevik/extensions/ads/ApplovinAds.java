/*
 * Adapts AppLovin interstitials to BaseAds. setup initializes the SDK and registers this object as
 * the interstitial display listener. show displays an ad if one is ready and otherwise reports
 * onAdLoadFail. The SDK's displayed and hidden callbacks become onAdDisplay and onAdDismiss on the
 * listener that a Location sets before showing.
 */
package com.mirevik.extensions.ads;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

public class ApplovinAds extends BaseAds implements AppLovinAdDisplayListener {
		
	protected AppLovinSdk sdk;
	protected String sdkKey;
	
	public ApplovinAds(Map<String, Object> dict) {
		super(dict);
		// Appending "" stores a missing key as the string "null".
		sdkKey = "" + dict.get("sdkkey");
	}
	
	@Override
	public void setup(Activity _activity) {
		super.setup(_activity);
		AppLovinSdk.initializeSdk( _activity );
		AppLovinInterstitialAd.setAdDisplayListener(this);
	}

	@Override
	public void show(Activity activity) {
		show(activity, "");
	}
	
	@Override
	public void show(Activity activity, String location) {
		super.show(activity, location);
	
		
		if ( AppLovinInterstitialAd.isAdReadyToDisplay( activity ) ) {

			AppLovinInterstitialAd.show( activity );
		}
		else {
			// No ad available
			if (listener != null) {
				listener.onAdLoadFail(this);
			}
		}
		
	}

	@Override
	public void adDisplayed(AppLovinAd appLovinAd) {
		if (listener != null) {
			listener.onAdDisplay(this);
		}
	}

	@Override
	public void adHidden(AppLovinAd appLovinAd) {
		if (listener != null) {
			listener.onAdDismiss(this);
		}
	}
}
