package com.applovin.sdk;

/**
 * Stand-in for the AppLovin ad SDK (an ad service, not rebuilt here): told when an ad is shown
 * and hidden.
 */
public interface AppLovinAdDisplayListener {
	public void adDisplayed(AppLovinAd ad);

	public void adHidden(AppLovinAd ad);
}
