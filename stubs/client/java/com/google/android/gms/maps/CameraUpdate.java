/*
 * Stand-in for Google Maps (a renderer, not rebuilt here): it draws nothing and keeps what the app
 * gives it - markers, camera, info window adapter and click listener - where a test can read them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Where the camera goes: a target and a zoom level. */
public final class CameraUpdate {
	/**
	 * Public fields here; the Maps class exposes none.
	 */
	public final LatLng target;
	public final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
