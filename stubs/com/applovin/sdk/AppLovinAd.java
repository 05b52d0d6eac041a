package com.applovin.sdk;

/**
 * Stand-in for the AppLovin ad SDK (an ad service, not rebuilt here): an ad.
 */
public interface AppLovinAd {
}
