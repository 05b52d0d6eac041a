/*
 * Static entry points that post ad display and Flurry event requests onto the thread of the
 * handler given to init, where they reach AdsHelper and FlurryAgent. init must run before showAds
 * or logEvent, because both post through the stored handler and showAds also uses the stored
 * activity.
 */
package com.mirevik.extensions.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.flurry.android.FlurryAgent;

public class AdsHelperJNI {
	static Handler handler;
	static Activity activity;
	protected AdsHelperJNI() {
		
	}
	
	/**
	 * Initialize adsHelper
	 * @param _activity
	 * @param _handler
	 */
	 public static void init(Activity _activity, Handler _handler)
	 {
		 activity  =_activity;
		 handler = _handler;
	 }
	 
	 /**
	  * Show ads on Location
	  * @param location
	  */
	 public static void showAds(final String location)
	 {
		 handler.post(new Runnable() {
			
			@Override
			public void run() {
				AdsHelper.getInstance().show(activity, location);
			}
		});
		
	 }
	 
	 /**
	  * Call log event
	  * @param event
	  */
	 public static void logEvent(final String event)
	 {
		 Log.d("Log Events:", event);
		 handler.post(new Runnable() {
				
				@Override
				public void run() {
					FlurryAgent.logEvent(event);
				}
			});
	 }
}
