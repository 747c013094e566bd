/*
 * Holds the splash layout on screen for SPLASH_TIME through a main-thread Handler, so
 * Common.onCreate's setup has finished before MainActivity starts.
 */
package com.pelralor.realestateprojects;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher. Common.onCreate creates the database and stores the default filter, which
 * MainActivity reads at once; the splash then opens MainActivity and closes.
 */
public class SplashScreen extends Common {
	/**
	 * Milliseconds. AppTest idles the main looper for exactly this long to reach MainActivity.
	 */
	static final int SPLASH_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashScreen.this, MainActivity.class));
				// finish drops the splash, so Back from MainActivity does not return here.
				finish();
			}
		}, SPLASH_TIME);
	}
}
