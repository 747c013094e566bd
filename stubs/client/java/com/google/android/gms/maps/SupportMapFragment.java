/*
 * Stand-in for Google Maps (a renderer, not rebuilt here): it draws nothing and keeps what the app
 * gives it - markers, camera, info window adapter and click listener - where a test can read them.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The map's fragment: an empty view in place of the map, and the map it holds. */
public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * Never null here, even before the view exists, whereas Maps may return null.
	 */
	public final GoogleMap getMap() {
		return map;
	}
}
