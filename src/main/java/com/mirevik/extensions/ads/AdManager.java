/*
 * Loads a plist configuration, either from a raw resource or from a URL in the background, and
 * turns it into named ad networks, named display locations, an optional more-apps network and
 * optional rate-app settings. fetchData must build the networks before the locations, because each
 * Location looks its networks up through this singleton. initSDK then sets up every network with
 * the stored activity. Lifecycle, back and activity-result events are forwarded to the configured
 * networks. show hands a location name to its Location, which decides which network to try.
 */
package com.mirevik.extensions.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.mirevik.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import xmlwise.Plist;

/**
 * Wrapper for multiple ads network class
 */
public class AdManager {
	/**
	 * Network type names compared with each "ads" entry's name; getAdsFromDictionary builds an
	 * object only for TYPE_APPLOVIN, so entries naming any other type never reach adNetworks.
	 */
	public static String TYPE_CHARTBOOST = "chartboost"; 
	public static String TYPE_APPLOVIN = "applovin";
	public static String TYPE_PLAYHAVEN = "playhaven";
	public static String TYPE_ADMOB = "admob";
	public static String TYPE_APPLE_IAD = "iAd";
	public static String TYPE_VUNGLE = "vungle";
	public static String TYPE_MOBILE_CORE = "mobilecore";
	public static String TYPE_AMAZON = "amazon";
	
	public static String LOCATION_MAIN_MENU = "main"; 
	public static String LOCATION_GAME_LAUNCH =  "launch";
	public static String LOCATION_GAME_OVER =  "over";
	public static String LOCATION_GAME_PAUSE =  "pause";
	public static String LOCATION_GAME_SPIN=  "spins";
	public static String LOCATION_GAME_DEALS=  "deals";
	public static String LOCATION_GAME_SETTING=  "setting";
	public static String LOCATION_GAME_STORE=  "store";
	public static String LOCATION_GAME_WIN=  "win";
	public static String LOCATION_GAME_MORE_APP=  "moreapps";
	
	
	/**
	 * Last activity passed to setup or to a lifecycle method; initSDK hands it to each network.
	 */
	Activity activity;
	/**
	 * Networks are keyed by their configured name and locations by location name; both maps are
	 * replaced with empty ones at the start of each setup and again in fetchData.
	 */
	Map<String, BaseAds> adNetworks;
	Map<String, Location> adLocations;
	BaseAds moreAppNetwork = null;
	boolean isSetupSuccess;
	
	BaseAds currentAdNetwork = null;
	
	public BaseAds getCurrentAdNetwork() {
		return currentAdNetwork;
	}

	public void setCurrentAdNetwork(BaseAds currentAdNetwork) {
		this.currentAdNetwork = currentAdNetwork;
	}

	public Map<String, BaseAds> getAdNetworks() {
		return adNetworks;
	}

	public void setAdNetworks(Map<String, BaseAds> adNetworks) {
		this.adNetworks = adNetworks;
	}

	public Map<String, Location> getAdLocations() {
		return adLocations;
	}

	public void setAdLocations(Map<String, Location> adLocations) {
		this.adLocations = adLocations;
	}

	/**
	 * Eagerly created singleton; Location reads the network map from it while it is being
	 * constructed.
	 */
	static AdManager instance = new AdManager();
	
	protected AdManager() {
		
	}
	
	public static AdManager getInstance() {
		return instance;
	}

	public boolean isSetupSuccess() {
		return isSetupSuccess;
	}
	
	/**
	 * Setup from configuration url
	 * @param _activity
	 * @param url
	 */
	public void setup(Activity _activity, String url) {
		setup(_activity, url, null);
	}

	/**
	 * Check plist file from resources for ad
	 * @param _activity
	 * @param raw
	 * @param _listener
	 */
	public void setup(Activity _activity, int raw, AdSetupListener _listener) {
		// State is reset first, so a failed load leaves both maps empty and isSetupSuccess false.
		activity = _activity;
		isSetupSuccess = false;
		adNetworks = new HashMap<String, BaseAds>();
		adLocations = new HashMap<String, Location>();
		
		
		HashMap<String, Object> dict = null;
		// The resource is read synchronously on the calling thread, its lines are joined without
		// line breaks, and the result is parsed as XML. Any exception, including a
		// ClassCastException from a root that is not a dictionary, leaves dict null.
		try {
			InputStream st = _activity.getResources().openRawResource(raw);
			
			BufferedReader in =
			    new BufferedReader(new InputStreamReader(st));
			    
			String inputLine;
			
			StringBuffer data = new StringBuffer();
			while ((inputLine = in.readLine()) != null)
			{
				data.append(inputLine);	    
			}
			
			st.close();
			dict = (HashMap) Plist.fromXml(data.toString());
		}
		catch (Exception e)
		{

		}
		
		// Order matters: initSDK sets up the networks that fetchData has just built, while
		// initRateApp reads only the "rate" entry.
		if (dict != null) { //Success
			isSetupSuccess = true;
			
			fetchData(dict);
			initSDK();
			initRateApp(dict);
		}
		// The listener is called after a failure as well, so it has to check isSetupSuccess.
		if (_listener != null) {
			_listener.onSetupComplete();
		}
	}
	
	/**
	 * Download setup configuration from url
	 * @param _activity
	 * @param url
	 * @param _listener
	 */
	public void setup(Activity _activity, String url, AdSetupListener _listener) {
		// The maps are emptied now but filled only when the download finishes, so a show call made
		// in between finds no location and only logs.
		activity = _activity;
		isSetupSuccess = false;
		adNetworks = new HashMap<String, BaseAds>();
		adLocations = new HashMap<String, Location>();
		
		// onComplete runs from onPostExecute on the UI thread, and dict is null when the download
		// or the parse failed.
		DownloadPlistAsync task = new DownloadPlistAsync(url, new DownloadPListListener() {
			
			@Override
			public void onComplete(HashMap<String, Object> dict) {
				if (dict != null) { //Success
					isSetupSuccess = true;
					fetchData(dict);
					initSDK();
					initRateApp(dict);
				}
				if (_listener != null) {
					_listener.onSetupComplete();
				}
			}
		});
		task.execute();
	}
	
	/**
	 * Networks are built first, because each Location constructor looks networks up in adNetworks
	 * through getInstance; an "ads" entry of an unhandled type is skipped.
	 */
	public void fetchData(HashMap<String, Object> dict) {
		ArrayList<HashMap<String, Object>> adsDicts = (ArrayList) dict.get("ads");
		adNetworks = new HashMap<String, BaseAds>();
		if (adsDicts != null) {
			for (HashMap<String, Object> adDic : adsDicts) {
				BaseAds ad = getAdsFromDictionary(adDic);
				if (ad != null) {
					adNetworks.put(ad.getName(), ad);
				}
			}
		}
		
		adLocations = new HashMap<String, Location>();
		moreAppNetwork = null;
		ArrayList<HashMap<String, Object>> locationDicts = (ArrayList) dict.get("location");
		if (locationDicts != null) {
			for (HashMap<String, Object> locationDict: locationDicts) {
					// Appending "" turns a missing name into "null", which is not the more-apps
					// name, so such an entry becomes an ordinary Location.
					if (!LOCATION_GAME_MORE_APP.equalsIgnoreCase(locationDict.get("name") + "")) {
					
					Location location = new Location(locationDict);
					adLocations.put(location.getName(), location);
				} else {
					ArrayList<HashMap<String, Object>> adsDictMoreApps = (ArrayList) locationDict.get("ads");
					if (adsDictMoreApps == null) continue;
					// Each more-apps entry with a positive position replaces moreAppNetwork, so
					// the last such entry decides. For example, applovin at 1 followed by an
					// unconfigured name at 2 leaves it null.
					for (HashMap<String, Object> adDicMoreApps: adsDictMoreApps) {
						int position = Integer.valueOf(adDicMoreApps.get("position").toString());
						if (position > 0) {
							moreAppNetwork = adNetworks.get(adDicMoreApps.get("name").toString());
						}
					}
				}
			}
		}
	}
	
	String appID;
	long daysUnit;
	long usedUnit;
	long timesRemindingUnit;
	String rateTitle;
	String rateMessage;
	boolean hasRateConfiguration;

	/**
	 * Rate settings come only from the optional "rate" dictionary; without it hasRateConfiguration
	 * stays false and the other rate fields keep their earlier values.
	 */
	void initRateApp(HashMap<String, Object> dict) {

		HashMap<String, Object> rateDict = (HashMap<String, Object>) dict.get("rate");
		hasRateConfiguration = false;
		if (rateDict != null) {
			hasRateConfiguration = true;
			
			appID = (String) rateDict.get("AppId");
			
			// The three counters are stored as Integer values in the plist and widened to long
			// here.
			daysUnit = ((Integer) rateDict.get("DaysUntilPrompt")).intValue();
			usedUnit = ((Integer) rateDict.get("UsesUntilPrompt")).intValue();
			timesRemindingUnit = ((Integer) rateDict.get("TimeBeforeReminding")).intValue();
			rateTitle = (String) rateDict.get("Title");
			rateMessage = (String) rateDict.get("Message");
			
			LogUtils.d("rateTitle", rateTitle);
			LogUtils.d("usedUnit", usedUnit + "" );
		}
	}

	public BaseAds getMoreAppNetwork() {
		return moreAppNetwork;
	}

	public void setMoreAppNetwork(BaseAds moreAppNetwork) {
		this.moreAppNetwork = moreAppNetwork;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	/**
	 * Returns the whole-number day count widened to double.
	 */
	public double getDaysUnit() {
		return daysUnit;
	}

	public String getRateTitle() {
		return rateTitle;
	}

	public void setRateTitle(String rateTitle) {
		this.rateTitle = rateTitle;
	}

	public String getRateMessage() {
		return rateMessage;
	}

	public void setRateMessage(String rateMessage) {
		this.rateMessage = rateMessage;
	}

	public boolean isHasRateConfiguration() {
		return hasRateConfiguration;
	}

	public void setHasRateConfiguration(boolean hasRateConfiguration) {
		this.hasRateConfiguration = hasRateConfiguration;
	}

	public void setSetupSuccess(boolean isSetupSuccess) {
		this.isSetupSuccess = isSetupSuccess;
	}

	/**
	 * Parse object from dictionary
	 * @param adDic
	 * @return the network, or null when the type is not supported
	 */
	private BaseAds getAdsFromDictionary(HashMap<String, Object> adDic) {
		BaseAds ad = null;
		// A missing name becomes the string "null", which matches no type, so the method returns
		// null.
		String name = "" + adDic.get("name");
		if (TYPE_APPLOVIN.equals(name)) {
			ad = new ApplovinAds(adDic);
		}
		return ad;
	}
	
	/**
	 * Initialize the SDK of every configured network
	 */
	public void initSDK() {
		
		// Each network receives the activity stored by setup; entries with a null value are
		// skipped.
		Iterator<Entry<String, BaseAds>> it = adNetworks.entrySet().iterator();
		while (it.hasNext()) {
		    Map.Entry<String, BaseAds> adNetwork = it.next();
		    if (adNetwork.getValue() != null) {
			   adNetwork.getValue().setup(activity);
		    }
		}
	}
	
	/**
	 * Implement Activity onCreate
	 */
	public void onCreate(Activity _activity) {
		// Each lifecycle forwarder below records the activity and returns early while no setup has
		// run (adNetworks still null). Otherwise it passes the event to every network in HashMap
		// iteration order, which is unspecified.
		activity = _activity;
		if ( adNetworks== null || adNetworks.entrySet() == null) return;
		Iterator<Entry<String, BaseAds>> it = adNetworks.entrySet().iterator();
		while (it.hasNext()) {
		    Map.Entry<String, BaseAds> adNetwork = it.next();
		    if (adNetwork.getValue() != null) {
			   adNetwork.getValue().onCreate(activity);
		    }
		}
	}
	
	/**
	 * Implement Activity onStart
	 * 
	 * @param _activity
	 */
	public void onStart(Activity _activity) {
		activity = _activity;
		if ( adNetworks== null || adNetworks.entrySet() == null) return;
		Iterator<Entry<String, BaseAds>> it = adNetworks.entrySet().iterator();
		while (it.hasNext()) {
		    Map.Entry<String, BaseAds> adNetwork = it.next();
		    if (adNetwork.getValue() != null) {
			   adNetwork.getValue().onStart(activity);
		    }
		}
	}
	
	/**
	 * Implement Activity onStop
	 * 
	 * @param _activity
	 */
	public void onStop(Activity _activity) {
		activity = _activity;
		if ( adNetworks== null || adNetworks.entrySet() == null) return;
		Iterator<Entry<String, BaseAds>> it = adNetworks.entrySet().iterator();
		while (it.hasNext()) {
		    Map.Entry<String, BaseAds> adNetwork = it.next();
		    if (adNetwork.getValue() != null) {
			   adNetwork.getValue().onStop(activity);
		    }
		}
	}
	
	/**
	 * Implement Activity onResume
	 * 
	 * @param _activity
	 */
	public void onResume(Activity _activity) {
		activity = _activity;
		if ( adNetworks== null || adNetworks.entrySet() == null) return;
		Iterator<Entry<String, BaseAds>> it = adNetworks.entrySet().iterator();
		while (it.hasNext()) {
		    Map.Entry<String, BaseAds> adNetwork = it.next();
		    if (adNetwork.getValue() != null) {
			   adNetwork.getValue().onResume(activity);
		    }
		}
	}
	
	/**
	 * Implement Activity onPause
	 * 
	 * @param _activity
	 */
	public void onPause(Activity _activity) {
		activity = _activity;
		if ( adNetworks== null || adNetworks.entrySet() == null) return;
		Iterator<Entry<String, BaseAds>> it = adNetworks.entrySet().iterator();
		while (it.hasNext()) {
		    Map.Entry<String, BaseAds> adNetwork = it.next();
		    if (adNetwork.getValue() != null) {
			   adNetwork.getValue().onPause(activity);
		    }
		}
	}
	
	/**
	 * Implement Activity onDestroy
	 * 
	 * @param _activity
	 */
	public void onDestroy(Activity _activity) {
		activity = _activity;
		if ( adNetworks== null || adNetworks.entrySet() == null) return;
		Iterator<Entry<String, BaseAds>> it = adNetworks.entrySet().iterator();
		while (it.hasNext()) {
		    Map.Entry<String, BaseAds> adNetwork = it.next();
		    if (adNetwork.getValue() != null) {
			   adNetwork.getValue().onDestroy(activity);
		    }
		}
	}
	
	/**
	 * Implement Activity interceptor for on onBackPressed event, be overriden
	 */
	public void onBackPressed() {
		// Each network's boolean result is discarded.
		if ( adNetworks== null || adNetworks.entrySet() == null) return;
		Iterator<Entry<String, BaseAds>> it = adNetworks.entrySet().iterator();
		while (it.hasNext()) {
		    Map.Entry<String, BaseAds> adNetwork = it.next();
		    if (adNetwork.getValue() != null) {
			   adNetwork.getValue().onBackPressed();
		    }
		}
	}
	
	/**
	 * Show ads on Location
	 * 
	 * @param activity
	 * @param locationName
	 */
	public void show(Activity activity, String locationName) {
		// The lookup is case-sensitive. Only when it misses are spin and deals tried as each
		// other's fallback: show(activity, "spins") with only a "deals" location configured shows
		// the deals location.
		Location location = adLocations.get(locationName);
		if (location == null) {
			if ( LOCATION_GAME_SPIN.equalsIgnoreCase(locationName)) {
				location = adLocations.get(LOCATION_GAME_DEALS);
			}
			if (LOCATION_GAME_DEALS.equalsIgnoreCase(locationName)) {
				location = adLocations.get(LOCATION_GAME_SPIN);
			}
		}
		if (location != null) {
			Log.d("Ads", "Ad for " + locationName + "found");
			location.show(activity);
		} else {
			Log.d("Ads", "Ad for " + locationName + " not found");
		}
	}
	
	/**
	 * True exactly when fetchData found a more-apps network, whatever location is passed.
	 */
	public boolean isSupportMoreApps(String location) {
		if (moreAppNetwork != null) {
			return true;
		}
		return false;
	}

	public void showMoreApps(String location) {
		if (moreAppNetwork != null) {
			moreAppNetwork.showMoreApps();
		}
	}
	
	public interface DownloadPListListener {
		public void onComplete(HashMap<String, Object> dict);
	}
	
	/**
	 * Called once per setup, after either a successful or a failed load.
	 */
	public interface AdSetupListener {
		public void onSetupComplete();
	}
	
	/**
	 * Downloads and parses the plist configuration in the background
	 */
	public class DownloadPlistAsync extends AsyncTask<Void, Void, Void>{
		
		/**
		 * doInBackground writes dict and onPostExecute reads it; AsyncTask runs onPostExecute on
		 * the UI thread after the background work ends.
		 */
		String url;
		HashMap<String, Object> dict;
		DownloadPListListener listener;
		
		public DownloadPlistAsync(String _url, DownloadPListListener _listener) {
			this.url = _url;
			this.listener = _listener;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			InputStream st = null;
			// Opens the URL, reads every line into one string and parses it; any failure,
			// including a root that is not a dictionary, leaves dict null.
			try {
				URL urlConnect = new URL(url);
				URLConnection connection = urlConnect.openConnection();
				connection.connect();
				
				st = connection.getInputStream();
				
				BufferedReader in =
				    new BufferedReader(new InputStreamReader(st));
				    
				String inputLine;
				
				StringBuffer data = new StringBuffer();
				while ((inputLine = in.readLine()) != null)
				{
					data.append(inputLine);	    
				}
				st.close();
				
				dict = (HashMap) Plist.fromXml(data.toString());
			}
			catch (Exception e)
			{

			}
			finally
			{
				// A read error skips the close above, so the stream is closed here too.
				try {
					if (st != null) st.close();
				} catch (IOException e) {
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (listener != null) {
				listener.onComplete(dict);
			}
		}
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
		// Dismissing reports onAdDismiss to the network's listener, and a Location listener then
		// moves on to its next network. In this code currentAdNetwork is set only through
		// setCurrentAdNetwork.
		if (currentAdNetwork != null) {
			currentAdNetwork.dismiss();
		}
	}
}
