/*
 * Exercises the ads layer under Robolectric. Configuration comes from the shipped raw plist, from
 * a local HTTP server, and from hand-built maps passed to fetchData. The tests then cover showing
 * ads by location, the count-based throttle, the fail-over network, the Handler hop in
 * AdsHelperJNI, and the Flurry event log. Results are read from the AdManager singleton that
 * AdsHelper fills, from Intents queued on the shadow Activity, and from ShadowLog.
 */
package com.mirevik.extensions.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.applovin.adview.AppLovinInterstitialActivity;
import com.etrainmobilegames.magicalfortuneslotsetg.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The ads layer, through AdsHelper, AdsHelperJNI and AdManager as the game calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	Activity activity;
	boolean setupComplete;
	/**
	 * This is the same AdManager that AdsHelper.setup fills, so the assertions read the helper's
	 * configuration through it.
	 */
	AdManager manager = AdManager.getInstance();
	/**
	 * Only records that setup finished. It is also called when setup fails, as the resource-0 and
	 * closed-server cases show, so success is read from isSetupSuccess instead.
	 */
	AdManager.AdSetupListener listener = new AdManager.AdSetupListener() {
		@Override
		public void onSetupComplete() {
			setupComplete = true;
		}
	};

	@Before
	public void setUp() {
		// A bare Activity rather than MainActivity, so no ads setup and no Flurry session run
		// before a test asks for them.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	void setupShipped() {
		// The expectations below depend on the contents of R.raw.ads: one applovin network and the
		// locations launch, over and spins.
		AdsHelper.getInstance().setup(activity, R.raw.ads, listener);
	}

	Intent nextStarted() {
		// Each call removes the Intent it returns from the shadow's queue, so a second call with
		// no new startActivity gives null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Prefix match, because the messages checked here are followed by text the tests don't pin
	 * down, such as a Flurry key or a network name.
	 */
	static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(message)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a plist-like dictionary from alternating keys and values; for example, dict("name",
	 * "win", "count", -2) gives {name=win, count=-2}. An odd number of arguments makes the last
	 * key throw ArrayIndexOutOfBoundsException.
	 */
	static HashMap<String, Object> dict(Object... keysAndValues) {
		HashMap<String, Object> dict = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			dict.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return dict;
	}

	@Test
	public void setupFromRawResourceParsesNetworksLocationsAndRate() {
		setupShipped();
		assertTrue(setupComplete);
		assertTrue(manager.isSetupSuccess());
		assertEquals(new HashSet<String>(Arrays.asList("applovin")), manager.getAdNetworks().keySet());
		assertEquals(new HashSet<String>(Arrays.asList("launch", "over", "spins")), manager.getAdLocations().keySet());
		// The fail-over named in over resolves to the very BaseAds object registered under
		// applovin.
		assertSame(manager.getAdNetworks().get("applovin"), manager.getAdLocations().get("over").getFailOverNetwork());
		// A times value of 3 means over shows only on every third request, which the next test
		// relies on.
		assertEquals(3, manager.getAdLocations().get("over").getTimes());
		assertTrue(manager.isHasRateConfiguration());
		assertEquals("com.etrainmobilegames.magicalfortuneslotsetg", manager.getAppID());
		assertEquals(3.0, manager.getDaysUnit(), 0);
		assertEquals("Rate Magical Fortune Slots", manager.getRateTitle());
		assertEquals("If you enjoy playing, please take a moment to rate it.", manager.getRateMessage());

		setupComplete = false;
		// A resource id of 0 fails setup, yet the listener still fires, and the networks and
		// locations from the previous setup are cleared rather than kept.
		AdsHelper.getInstance().setup(activity, 0, listener);
		assertTrue(setupComplete);
		assertFalse(manager.isSetupSuccess());
		assertTrue(manager.getAdNetworks().isEmpty());
		assertTrue(manager.getAdLocations().isEmpty());
	}

	@Test
	public void showRunsTheAppLovinInterstitialOnEveryCountthCall() {
		setupShipped();
		Location over = manager.getAdLocations().get("over");
		// The first two requests only count. With times 3, the interstitial starts on the third
		// call, so the queue stays empty until then.
		AdsHelper.getInstance().show("over");
		AdsHelper.getInstance().show("over");
		assertNull(nextStarted());
		AdsHelper.getInstance().show("over");
		Intent started = nextStarted();
		assertEquals(AppLovinInterstitialActivity.class.getName(), started.getComponent().getClassName());

		// Building the interstitial from the started Intent runs its onCreate, which reports the
		// ad displayed; after that, over records a successful load at chain index 0.
		ActivityController<AppLovinInterstitialActivity> ad = Robolectric.buildActivity(AppLovinInterstitialActivity.class, started).setup();
		assertTrue(over.isLoadSuccess);
		assertEquals(0, over.adIndex);
		// Finishing and destroying the interstitial runs its onDestroy, which reports the ad
		// hidden.
		ad.get().finish();
		ad.pause().stop().destroy();
		// Closing moves the chain past its last network, and the fail-over stays unused.
		assertEquals(1, over.adIndex);
		assertNull(nextStarted());
	}

	@Test
	public void setupFromUrlDownloadsInTheBackground() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Serves the same file that R.raw.ads is built from, so the expected networks and
		// locations match the resource test. The path is resolved against the test run's working
		// directory.
		final byte[] plist = Files.readAllBytes(Paths.get("res/raw/ads.plist"));
		server.createContext("/ads.plist", exchange -> {
			exchange.sendResponseHeaders(200, plist.length);
			exchange.getResponseBody().write(plist);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ads.plist";
		try {
			// The URL form downloads and parses in the background and reports through the
			// listener, so the asserts wait for it first.
			AdsHelper.getInstance().setup(activity, url, listener);
			waitForSetup();
			assertTrue(manager.isSetupSuccess());
			assertEquals(new HashSet<String>(Arrays.asList("applovin")), manager.getAdNetworks().keySet());
			assertEquals(new HashSet<String>(Arrays.asList("launch", "over", "spins")), manager.getAdLocations().keySet());
		} finally {
			// Stopping the server here means the second setup below hits a closed port.
			server.stop(0);
		}

		setupComplete = false;
		// With the server gone, the listener still fires, setup is marked failed, and the
		// locations from the first download are dropped.
		AdsHelper.getInstance().setup(activity, url, listener);
		waitForSetup();
		assertFalse(manager.isSetupSuccess());
		assertTrue(manager.getAdLocations().isEmpty());
	}

	void waitForSetup() throws InterruptedException {
		// Ten-second ceiling. Each pass idles the main looper so any completion posted to the main
		// thread gets to run.
		long end = System.currentTimeMillis() + 10000;
		while (!setupComplete && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Tells a timeout apart from a completed setup.
		assertTrue(setupComplete);
	}

	@Test
	public void nativeCallsRunOnTheHandler() {
		setupShipped();
		// Robolectric's main looper holds posted work until it is idled, so this Handler delays
		// everything AdsHelperJNI posts.
		AdsHelperJNI.init(activity, new Handler(Looper.getMainLooper()));
		AdsHelperJNI.showAds("over");
		AdsHelperJNI.showAds("over");
		AdsHelperJNI.showAds("over");
		AdsHelperJNI.logEvent("jackpot");
		// Nothing has run yet: showAds and logEvent only post to the Handler, so no Intent and no
		// Flurry line exist before the looper is idled.
		assertNull(nextStarted());
		assertFalse(logged("Flurry", "event jackpot for "));

		// Idling runs the three posted shows in order, and the third reaches over's count of 3;
		// the posted event also runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppLovinInterstitialActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(logged("Flurry", "event jackpot for "));
	}

	@Test
	public void logEventGoesToTheFlurrySession() {
		// onStart opens the Flurry session with the fluryid string, and logEvent then writes that
		// key after the event name.
		AdsHelper.getInstance().onStart(activity);
		AdsHelper.getInstance().logEvent("spin");
		assertTrue(logged("Flurry", "event spin for " + activity.getString(R.string.fluryid)));
	}

	@Test
	public void activityResultDismissesTheCurrentNetwork() {
		setupShipped();
		AdsHelper.getInstance().show(activity, "launch");
		Location launch = manager.getAdLocations().get("launch");
		assertEquals(0, launch.adIndex);
		// Sets applovin as the current network by hand, so onActivityResult has a network to
		// dismiss. Request code 1 and a null Intent don't stop it.
		manager.setCurrentAdNetwork(manager.getAdNetworks().get("applovin"));
		AdsHelper.getInstance().onActivityResult(activity, 1, Activity.RESULT_OK, null);
		// Dismissal moves launch's chain from index 0 to 1 and leaves isLoadSuccess set from the
		// show.
		assertEquals(1, launch.adIndex);
		assertTrue(launch.isLoadSuccess);
	}

	@Test
	public void moreAppsUsesTheMoreAppsNetwork() {
		setupShipped();
		// The shipped configuration has a network for LOCATION_GAME_MORE_APP, and showing it logs
		// that network's name under tag "Show MoreApps:".
		assertTrue(manager.isSupportMoreApps(AdManager.LOCATION_GAME_MORE_APP));
		AdsHelper.getInstance().showMoreApps(AdManager.LOCATION_GAME_MORE_APP);
		assertTrue(logged("Show MoreApps:", "applovin"));
	}

	@Test
	public void locationParsingRules() {
		manager.fetchData(dict(
				"ads", new ArrayList<Object>(Arrays.asList(dict("name", "applovin"), dict("name", "chartboost"))),
				"location", new ArrayList<Object>(Arrays.asList(
						dict("name", "win", "FailOverNetwork", "chartboost", "ads", new ArrayList<Object>(Arrays.asList(
								dict("name", "applovin", "position", 3),
								dict("name", "applovin", "position", 0),
								dict("name", "chartboost", "position", 1),
								dict("name", "applovin", "position", "2")))),
						dict("name", "store", "count", -2),
						dict("name", "moreapps")))));
		// Of win's four entries, only the applovin ones at 3 and at "2" remain, ordered 2 then 3,
		// so a position given as a string is read as an int.
		Location win = manager.getAdLocations().get("win");
		assertEquals(2, win.getAdNetworks().size());
		assertEquals(2, win.getAdNetworks().get(0).getPosition());
		assertEquals(3, win.getAdNetworks().get(1).getPosition());
		// The fail-over chartboost comes back null, although chartboost is listed under ads.
		assertNull(win.getFailOverNetwork());
		// A location without a count gets times 1, and the count -2 on store also ends up as 1.
		assertEquals(1, win.getTimes());
		assertEquals(1, manager.getAdLocations().get("store").getTimes());
	}

	@Test
	public void spinsAndDealsStandInForEachOtherAndUnknownIsNotFound() {
		setupShipped();
		// deals is not among the shipped locations (launch, over, spins), yet it starts the
		// interstitial, so it is served through spins. An unknown name such as bonus starts
		// nothing and logs under tag Ads.
		AdsHelper.getInstance().show(activity, "deals");
		assertEquals(AppLovinInterstitialActivity.class.getName(), nextStarted().getComponent().getClassName());
		AdsHelper.getInstance().show(activity, "bonus");
		assertNull(nextStarted());
		assertTrue(logged("Ads", "Ad for bonus not found"));
	}

	@Test
	public void failOverRunsWhenNoNetworkDisplayed() {
		setupShipped();
		final List<String> failOverShown = new ArrayList<String>();
		final List<String> failingShown = new ArrayList<String>();
		// A network whose show always reports a load failure to its listener.
		manager.getAdNetworks().put("failing", new BaseAds(dict("name", "failing")) {
			@Override
			public void show(Activity activity, String location) {
				failingShown.add(location);
				// This is the listener field inherited from BaseAds; it hides the test's
				// AdSetupListener field of the same name.
				if (listener != null) {
					listener.onAdLoadFail(this);
				}
			}
		});
		manager.getAdNetworks().put("backup", new BaseAds(dict("name", "backup")) {
			@Override
			public void show(Activity activity, String location) {
				failOverShown.add(location);
			}
		});
		Location win = new Location(dict("name", "win", "FailOverNetwork", "backup",
				"ads", new ArrayList<Object>(Arrays.asList(dict("name", "failing", "position", 1)))));
		// The only chain entry fails, so show falls through to backup, which receives the location
		// name win.
		win.show(activity);
		assertEquals(Arrays.asList("win"), failOverShown);

		// A fail-over that is also in the list and fails again ends the chain.
		failingShown.clear();
		Location over = new Location(dict("name", "over", "FailOverNetwork", "failing",
				"ads", new ArrayList<Object>(Arrays.asList(dict("name", "failing", "position", 1)))));
		over.show(activity);
		// Two calls: one from the chain and one as the fail-over. The second failure does not
		// start a third round.
		assertEquals(Arrays.asList("over", "over"), failingShown);
	}
}
