package com.applovin.impl.sdk;

import com.applovin.sdk.AppLovinAd;

/**
 * Stand-in for the AppLovin ad SDK (an ad service, not rebuilt here): the ad that the
 * interstitial shows.
 */
public class AppLovinAdImpl implements AppLovinAd {
}
