/*
 * Stand-in for Google Maps (a renderer, not rebuilt here): it draws nothing and keeps what the app
 * gives it - markers, camera, info window adapter and click listener - where a test can read them.
 */
package com.google.android.gms.maps.model;

/** A marker's icon: here only the hue of the default marker. */
public final class BitmapDescriptor {
	public final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
