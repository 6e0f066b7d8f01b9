package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (a device service that can't be had here):
 * only the result code the app compares with.
 */
public class ConnectionResult {
	public static final int SUCCESS = 0;
}
