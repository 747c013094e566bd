/*
 * Tests start-up and app-wide paths: the splash defaults, closing screens with the back icon, and
 * the builder screen following the map's chosen project. It also covers push registration and
 * messages delivered through the GCM classes. Each test begins with AppTest's startMain().
 */
package com.pelralor.realestateprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void splashStoresDefaultsAndOpensMain() {
		MainActivity main = startMain();
		// The splash stores these defaults: country and city, Y for each of the three status
		// filters, and F for kind.
		assertEquals("1000", Common.getdbvalues("Country_Id"));
		assertEquals("Lucknow", Common.getdbvalues("City_Name"));
		assertEquals("YYY", Common.getdbvalues("In_Coming") + Common.getdbvalues("On_Going") + Common.getdbvalues("Ready"));
		assertEquals("F", Common.getdbvalues("Kind"));
		assertTrue(main.findViewById(R.id.map) != null);
	}

	@Test
	public void backIconClosesTheScreen() {
		Project_Detail.project_kind = null; // as at a fresh start: no project opened yet
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.info);
		Info info = follow(nextStarted(main));
		click(info, R.id.tv_disclaimer);
		ViewUrl disclaimer = follow(nextStarted(info));
		click(disclaimer, R.id.iv_back);
		assertTrue(disclaimer.isFinishing());
		click(info, R.id.iv_back);
		assertTrue(info.isFinishing());
	}

	@Test
	public void builderInfoShowsTheCurrentProject() {
		MainActivity main = startMain();
		// Clicking the info window of marker 1 makes Silver Oak Residency the current project,
		// which Builder_info reads even though it is built on its own.
		map(main).getOnInfoWindowClickListener().onInfoWindowClick(map(main).getMarkers().get(1));
		Builder_info screen = Robolectric.buildActivity(Builder_info.class).setup().get();
		assertEquals("Silver Oak Residency", text(screen, R.id.tv_builder_name));
		assertEquals("Hazratganj, Lucknow", text(screen, R.id.tv_builder_addr));
	}

	@Test
	public void pushedIdIsRegisteredAndMessageIsShown() {
		MainActivity main = startMain();
		Application app = main.getApplication();
		deliver(app, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-7"));
		// The registration is handled on the IntentService's own thread, so the test waits until
		// the service has the id; p_Flag is then R.
		waitFor(() -> service.registeredIds().contains("device-7"));
		assertEquals("device-7", GCMRegistrar.getRegistrationId(app));
		assertEquals("R", service.lastCall("InsertDeleteRegId").get("p_Flag"));

		deliver(app, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "New tower launched"));
		// The message both starts a dialog activity and broadcasts DISPLAY_MESSAGE_ACTION, which a
		// registered receiver handles.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent shown = shadowOf(app).getNextStartedActivity();
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Common.DISPLAY_MESSAGE_ACTION, broadcast.getAction());
		assertEquals("New tower launched", broadcast.getStringExtra(Common.EXTRA_MESSAGE));
		assertTrue(shadowOf(app).hasReceiverForIntent(broadcast));
		NotificationDialog dialog = follow(shown);
		assertEquals("New tower launched", text(dialog, R.id.tv_msg));
		click(dialog, R.id.btn_ok);
		assertTrue(dialog.isFinishing());
	}
}
