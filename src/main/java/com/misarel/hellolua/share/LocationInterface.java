/*
 * Single-method listener receiving a new position, longitude first and latitude second, both
 * doubles.
 */
package com.misarel.hellolua.share;

public interface LocationInterface {
	public void onLocationChanged(double longitude, double latitude);
}
