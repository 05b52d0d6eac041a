package com.mirevik.extensions.ads;

import android.app.Activity;
import android.content.Intent;

import com.etrainmobilegames.magicalfortuneslotsetg.R;
import com.flurry.android.FlurryAgent;

/**
 * This class wraps a wrapper for all ad networks used. 
 * It will union to one interface.
 */
public class AdsHelper {
	/**
	 * The last activity passed to any method; show(String) uses it.
	 */
	Activity mActivity;
	/**
	 * Eagerly created singleton behind a private constructor.
	 */
	static AdsHelper instance = new AdsHelper();
	
	private AdsHelper() {
	}
	public static AdsHelper getInstance() {
		return instance;
	}
	
	/**
	 * Setup configuration from url.	
	 * @param _activity
	 * @param url
	 * @param listener
	 */
	public void setup(Activity _activity, String url, AdManager.AdSetupListener listener) {
		mActivity = _activity;
		// The listener is called on the main thread after the download finishes.
		AdManager.getInstance().setup(_activity, url, listener);
	}
	
	/**
	 * Check plist file from resources for ad
	 * @param _activity
	 * @param raw
	 * @param listener
	 */
	public void setup(Activity _activity, int raw, AdManager.AdSetupListener listener) {
		mActivity = _activity;
		AdManager.getInstance().setup(_activity, raw, listener);
	}
	
	/**
	 * Implement Activity onCreate
	 * @param _activity
	 */
	public void onCreate(Activity _activity) {
		mActivity = _activity;
		AdManager.getInstance().onCreate(_activity);
	}
	
	/**
	 * Implement Activity onStart
	 * @param _activity
	 */
	public void onStart(Activity _activity) {
		mActivity = _activity;
		AdManager.getInstance().onStart(_activity);
		// The Flurry session starts after the ad networks have been notified, using the key from
		// R.string.fluryid.
		FlurryAgent.onStartSession(_activity, _activity.getString(R.string.fluryid));
	}
	
	/**
	 * Implement Activity onStop
	 * @param _activity
	 */
	public void onStop(Activity _activity) {
		mActivity = _activity;
		AdManager.getInstance().onStop(_activity);
		// Ends the Flurry session opened in onStart.
		FlurryAgent.onEndSession(_activity);
	}
	
	/**
	 * Implement Activity onResume
	 * @param _activity
	 */
	public void onResume(Activity _activity) {
		mActivity = _activity;
		AdManager.getInstance().onResume(_activity);
	}
	
	/**
	 * Implement Activity onPause
	 * @param _activity
	 */
	public void onPause(Activity _activity) {
		mActivity = _activity;
		AdManager.getInstance().onPause(_activity);
	}
	
	/**
	 * Implement Activity onDestroy
	 * @param _activity
	 */
	public void onDestroy(Activity _activity) {
		mActivity = _activity;
		AdManager.getInstance().onDestroy(_activity);
	}
	
	/**
	 * Show ads on Location
	 * @param activity
	 * @param location
	 */
	public void show(Activity activity, String location) {
		AdManager.getInstance().show(activity, location);
	}
	
	
	/**
	 * Show ads on Location
	 * @param location
	 */
	public void show(String location) {
		// Uses the activity from the most recent setup or lifecycle call; it is null before any of
		// them.
		AdManager.getInstance().show(mActivity, location);
	}
	
	/**
	 * Log an event to Flurry
	 * @param event
	 */
	public void logEvent(String event) {
		FlurryAgent.logEvent(event);
	}

	/**
	 * Interceptor Activity onBackPressed event
	 */
	public void onBackPressed() {
		AdManager.getInstance().onBackPressed();
	}

	/**
	 * Show more app on location or loading layer. 
	 * @param location
	 */
	public void showMoreApps(String location) {
		// The location argument is not used when choosing the network.
		AdManager.getInstance().showMoreApps(location);
	}

	/**
	 * Interceptor Activity On ActivityResult event
	 * @param _activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(Activity _activity, int requestCode,
			int resultCode, Intent data) {
		// Forwarded with all arguments.
		AdManager.getInstance().onActivityResult(_activity, requestCode,resultCode, data);
	}
}
