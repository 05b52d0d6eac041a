/*
 * Mutable holder that links a BaseAds network to a location name and a position. AdsTest shows a
 * Location's networks ordered by that position, lowest first.
 */
package com.mirevik.extensions.ads;

/**
 * A network placed at a location, with its position in the location's order.
 */
public class AdLocation {
	BaseAds adNetwork;
	String location;
	int position;
	
	public BaseAds getAdNetwork() {
		return adNetwork;
	}
	public void setAdNetwork(BaseAds adNetwork) {
		this.adNetwork = adNetwork;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
