package com.google.android.gms.maps;

/**
 * Stand-in for the maps library's UiSettings (the map renderer can't be had here).
 */
public class UiSettings {
	boolean myLocationButtonEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
