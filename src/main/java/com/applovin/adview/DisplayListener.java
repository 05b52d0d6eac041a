/*
 * Relays AppLovin display and hide callbacks to the interstitial activity it was built with,
 * through that activity's static onAdDisplayed and onAdHidden hooks; adDisplayed first casts the
 * ad and assigns it on the activity, then calls its hook only while the activity's i is false.
 */
package com.applovin.adview;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class DisplayListener implements AppLovinAdDisplayListener {

    final AppLovinInterstitialActivity activity;

    DisplayListener(AppLovinInterstitialActivity activity) {
        this.activity = activity;
    }

    public void adDisplayed(AppLovinAd appLovinAd) {
        activity.g = (AppLovinAdImpl) appLovinAd;

        if (!activity.i) {
            AppLovinInterstitialActivity.onAdDisplayed(activity, appLovinAd);
        }
    }

    public void adHidden(AppLovinAd appLovinAd) {
        AppLovinInterstitialActivity.onAdHidden(activity, appLovinAd);
    }
}
