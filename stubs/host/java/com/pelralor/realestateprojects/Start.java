/*
 * The start command's host: Robolectric stands in for the Android device. It launches the app's
 * launcher activity against the stub vendor service (stub.vendor.VendorService), follows it to
 * MainActivity and prints what the main screen shows: cities, button, markers and its toast.
 * Not a test: README's start command runs it.
 */
package com.pelralor.realestateprojects;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.vendor.VendorService;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws InterruptedException {
		VendorService.start(Integer.parseInt(System.getProperty("http.proxyPort")));
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		System.out.println("Launched " + splash.getClass().getSimpleName());
		idle(SplashScreen.SPLASH_TIME + 500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		System.out.println("Opened " + main.getClass().getSimpleName());
		GoogleMap map = ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		for (int i = 0; i < 500 && map.getMarkers().isEmpty() && ShadowToast.getTextOfLatestToast() == null; i++)
			idle(20);
		Spinner cities = (Spinner) main.findViewById(R.id.spinner_city);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < cities.getCount(); i++)
			names.append(i == 0 ? "" : ", ").append(cities.getItemAtPosition(i));
		System.out.println("Cities: " + names);
		System.out.println("Selected city: " + cities.getSelectedItem());
		System.out.println("Search button: " + ((Button) main.findViewById(R.id.btn_search)).getText());
		for (Marker marker : map.getMarkers())
			System.out.println("Marker: " + marker.getTitle() + " - " + marker.getSnippet().replace('\n', ' '));
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
	}

	private static void idle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
