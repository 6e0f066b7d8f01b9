package com.google.android.gms.maps;

/**
 * Stand-in for the maps library's UiSettings (the map renderer can't be had here): it draws no
 * controls, so it keeps no settings.
 */
public class UiSettings {
	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
