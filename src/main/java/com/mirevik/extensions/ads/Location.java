/*
 * Represents one named place where ads can appear. It holds networks sorted by ascending position,
 * a display frequency and an optional fail-over network. show counts calls and starts a pass
 * through the list on every times-th call. showNext tries the networks in order, registering
 * itself as each one's listener so that a dismissal or a load failure advances the pass. When the
 * list runs out without any display or dismissal, the fail-over network is shown.
 */
package com.mirevik.extensions.ads;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Location in Menu Game.
 */
public class Location implements BaseAds.AdsListener {
	
	BaseAds failOverNetwork;
	String name;
	int times;
	int countTimes;
	int adIndex;
	boolean isLoadSuccess;
	
	Activity mActivity;
	List<AdLocation> adNetworks;
	
	public Location(Map<String, Object> dict) {
		name = "" + dict.get("name");
		times = 1;
		// A missing or non-numeric count keeps 1, and values below 1 are raised to 1, so times is
		// always at least 1.
		if (dict.get("count") != null) {
			try {
				times = Integer.parseInt("" + dict.get("count"));
			} catch (Exception e) {
				
			}
		}
		if (times < 1) {
			times = 1;
		}
		// The fail-over network and the ads are resolved against AdManager's network map, so this
		// constructor must run after that map is filled; a name with no network leaves
		// failOverNetwork null or is dropped from the list.
		Object otherNetwork = dict.get("FailOverNetwork");
		if (otherNetwork != null) {
			failOverNetwork = AdManager.getInstance().getAdNetworks().get("" + otherNetwork);
		}
		
		ArrayList<HashMap<String, Object>> adDicts = (ArrayList) dict.get("ads");
		adNetworks = new ArrayList<AdLocation>();
		if (adDicts != null) {
			for (HashMap<String, Object> adDict : adDicts) {
				String adName = "" + adDict.get("name");
				int pos = Integer.parseInt("" + adDict.get("position"));
				// Entries with position 0 or less are disabled and skipped.
				if (pos > 0) {
					BaseAds ads = AdManager.getInstance().getAdNetworks().get(adName);
					if (ads != null) {
						AdLocation adLocation = new AdLocation();
						adLocation.setAdNetwork(ads);
						adLocation.setLocation(name);
						adLocation.setPosition(pos);
						adNetworks.add(adLocation);
					}
				}
			}
		}
		// Ascending position sets the order of trying; the subtraction cannot overflow because
		// only positive positions reach the list.
		Collections.sort(adNetworks, new Comparator<AdLocation>() {

			@Override
			public int compare(AdLocation lhs, AdLocation rhs) {
				return lhs.getPosition() - rhs.getPosition();
			}
		});
	}
	
	public void show(Activity activity) {
		// Shows on every times-th call. With times 3, the first call raises countTimes from 0 to 1
		// and the second to 2; the third call sees 2, resets it and starts a new pass from index
		// -1.
		if (countTimes == times - 1) {
			countTimes = 0;
			adIndex = -1;
			isLoadSuccess = false;
			showNext(activity);
		} else {
			countTimes++;
		}
	}
	
	public void showNext(Activity activity) {
		// The activity is stored for the listener callbacks, which receive none of their own.
		adIndex++;
		this.mActivity = activity;
		if (adIndex < adNetworks.size()) {
			AdLocation locationAd = adNetworks.get(adIndex);
			if (locationAd != null && locationAd.getAdNetwork() != null) {
				locationAd.getAdNetwork().setListener(this);
				Log.d("Ads", "Showing ads " + locationAd.getAdNetwork().getName() + " at location " + this.name);
				locationAd.getAdNetwork().show(activity, name);
			}
		} else {
			Log.d("Ads", "End showing ads");
			// The size check keeps a location with no networks from falling back to the fail-over
			// network.
			if (adNetworks.size() > 0 && !isLoadSuccess && failOverNetwork != null) {
				Log.d("Ads", "showing failOverNetwork: " + failOverNetwork.getName());
				// Detached first, so a fail-over that fails to load does not re-enter this chain.
				failOverNetwork.setListener(null);
				failOverNetwork.show(activity, name);
			}
			return;
		}
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}
	public List<AdLocation> getAdNetworks() {
		return adNetworks;
	}
	public void setAdNetworks(List<AdLocation> adNetworks) {
		this.adNetworks = adNetworks;
	}

	public BaseAds getFailOverNetwork() {
		return failOverNetwork;
	}

	public void setFailOverNetwork(BaseAds failOverNetwork) {
		this.failOverNetwork = failOverNetwork;
	}

	@Override
	public void onAdDisplay(BaseAds baseAds) {
		isLoadSuccess = true;
	}

	@Override
	public void onAdDismiss(BaseAds baseAds) {
		// After a dismissal the next network in order is shown too, and this repeats until the
		// list ends.
		isLoadSuccess = true;
		showNext(mActivity);
	}

	@Override
	public void onAdLoadFail(BaseAds baseAds) {
		Log.d("ads", "show ads fail: " + baseAds.getName());
		showNext(mActivity);
	}
}
