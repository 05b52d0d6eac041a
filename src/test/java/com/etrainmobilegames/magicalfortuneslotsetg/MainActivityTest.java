/*
 * Runs MainActivity through its whole Robolectric lifecycle and checks what the ads layer visibly
 * does. Setup succeeds, and an AppLovin interstitial starts for the launch ad. A Flurry session
 * opens with the fluryid string and closes again once the Activity is paused, stopped and
 * destroyed. Flurry effects are read back from ShadowLog, because FlurryAgent writes its session
 * lines there under tag Flurry.
 */
package com.etrainmobilegames.magicalfortuneslotsetg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.applovin.adview.AppLovinInterstitialActivity;
import com.mirevik.extensions.ads.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's Activity sets the ads layer going and passes its lifecycle on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Needs an exact message match, unlike AdsTest.logged, which accepts a prefix.
	 */
	static boolean flurryLogged(String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Flurry")) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startSetsUpShowsLaunchAdAndOpensFlurrySession() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		assertTrue(AdManager.getInstance().isSetupSuccess());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppLovinInterstitialActivity.class.getName(), started.getComponent().getClassName());
		String key = activity.getString(R.string.fluryid);
		assertTrue(flurryLogged("session started: " + key));

		activity.onBackPressed();
		controller.pause().stop().destroy();
		assertTrue(flurryLogged("session ended: " + key));
	}
}
