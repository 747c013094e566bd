/*
 * Stand-in for Google Maps (a renderer, not rebuilt here): it draws nothing and keeps what the app
 * gives it - markers, camera, info window adapter and click listener - where a test can read them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}
}
