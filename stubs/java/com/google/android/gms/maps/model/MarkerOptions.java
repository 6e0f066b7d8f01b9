package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library's MarkerOptions (the map renderer can't be had here).
 */
public class MarkerOptions {
	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
