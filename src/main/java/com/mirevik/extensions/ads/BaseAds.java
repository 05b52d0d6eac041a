/*
 * Holds what every ad network shares: its configured name, the current activity and a listener. It
 * also gives default behavior for subclasses to override: the lifecycle methods only record the
 * activity, show and showMoreApps only log, and dismiss reports onAdDismiss.
 */
package com.mirevik.extensions.ads;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/**
 * Base definiton for ads network.
 */
public class BaseAds {
	/**
	 * Receives the outcome of a show; Location implements it and advances to its next network on a
	 * dismissal or a load failure.
	 */
	public interface AdsListener {

		
		public void onAdDismiss(BaseAds baseAds);
		
		public void onAdDisplay(BaseAds baseAds);
		
		public void onAdLoadFail(BaseAds baseAds);
	}
	
	protected String name;

	protected AdsListener listener;
	protected Activity activity;
	
	public BaseAds(Map<String, Object> dict) {
		// Appending "" turns a missing name into "null".
		name = "" + dict.get("name");
	}
		
	/**
	 * Setup a network
	 * @param _activity
	 */
	public void setup(Activity _activity) {
		this.activity = _activity;
	}
	
	
	public void onCreate(Activity _activity) {
		this.activity = _activity;
	}
	
	public void onStart(Activity _activity) {
		this.activity = _activity;
	}
	
	public void onStop(Activity _activity) {
		this.activity = _activity;
	}
	
	public void onPause(Activity _activity) {
		this.activity = _activity;
	}
	
	public void onResume(Activity _activity) {
		this.activity = _activity;
	}
	
	public void onDestroy(Activity _activity) {
		this.activity = _activity;
	}
	
	/**
	 * Returns true by default; AdManager discards the value.
	 */
	public boolean onBackPressed() {
		return true;
	}
	
	public void show(Activity activity) {
		Log.d("Show Ads:", name);
	}
	
	public void show(Activity activity, String location) {
		Log.d("Show Ads:", name +" at location" + location);
	}
	
	public void showFreeApps() {
		
	}
	/**
	 * Show same more app as another company, use for more app
	 */
	public void showMoreApps() {
		Log.d("Show MoreApps:", name);
	}
	
	public void setListener(AdsListener listener) {
		this.listener = listener;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Dismiss ads
	 */
	public void dismiss() {
		if (listener != null) {
			listener.onAdDismiss(this);
		}
	}
}
