/*
 * Base class for the app's Robolectric tests. Every test begins from a deleted database and a
 * reset stub VendorService, and reaches screens the way a user does. Activities the app starts are
 * only recorded as intents, so nextStarted takes the recorded intent and follow builds the
 * activity it names. Background SOAP calls run on real threads, so waitFor alternates between
 * idling the main looper and sleeping until a condition holds; waitForPick and loaded build on it.
 * offline changes the proxy port for one test, and online restores it after every test.
 */
package com.pelralor.realestateprojects;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.vendor.VendorService;

/** Runs the app as a user starts it, from a deleted database, against the stub vendor service. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Read once when the class loads, before offline can change it, so online always puts the
	 * original port back.
	 */
	private static final String PORT = System.getProperty("http.proxyPort");
	protected VendorService service;

	@Before
	public void freshAppAndService() {
		// Deleting the file makes Common.onCreate create the database again with its defaults,
		// which tests such as the notification box check rely on.
		new File(Database.path + Database.DATABASE_NAME).delete();
		// Integer.parseInt throws here if the build sets no http.proxyPort property.
		service = VendorService.start(Integer.parseInt(PORT));
		// reset drops what an earlier test recorded, such as calls and registered ids.
		service.reset();
	}

	/** Puts the vendor's service out of reach, as with no network, until the test ends. */
	protected static void offline() {
		// Nothing listens on port 1, so the app's connections are refused.
		System.setProperty("http.proxyPort", "1");
	}

	@After
	public void online() {
		System.setProperty("http.proxyPort", PORT);
	}

	/** Idles the main looper until the condition holds, for at most 20 seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// Wall-clock time, not looper time, because the SOAP calls run on real threads.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs work posted to the main thread, and advancing 10 ms lets delayed posts
			// fire. The sleep then gives the background threads time to finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A final idle runs whatever the last poll left queued, so the caller sees a settled
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until a spinner's pick has been reported, as when it is laid out, and the "Loading..."
	 * dialogs of the loads it started have closed: a user's next tap comes after that.
	 */
	protected static void waitForPick(Spinner spinner) {
		// A Spinner reports its selection when it is laid out, so isLayoutRequested staying true
		// means the pick has not fired yet. A ProgressDialog still showing means a load it started
		// is still running.
		waitFor(() -> !spinner.isLayoutRequested() && ShadowDialog.getShownDialogs().stream()
				.noneMatch(shown -> shown instanceof ProgressDialog && shown.isShowing()));
	}

	/** Launches SplashScreen, follows it to MainActivity and waits for the first city's markers. */
	protected MainActivity startMain() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Advancing the looper by SPLASH_TIME fires the delayed Runnable that starts MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_TIME));
		Intent main = shadowOf(splash).getNextStartedActivity();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// The first city's projects arrive from the stub by a background call, so markers on the
		// map mean that load has finished.
		waitFor(() -> !map(activity).getMarkers().isEmpty());
		return activity;
	}

	/** Opens the project at that row of btn_search's list, as a user does, and waits for its menu rows. */
	protected static Project_Detail openProject(MainActivity main, int row) {
		return loaded(startProject(main, row));
	}

	/** Taps the project at that row of btn_search's list and starts the screen it opens. */
	protected static Project_Detail startProject(MainActivity main, int row) {
		click(main, R.id.btn_search);
		ListView list = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_builder);
		// getView builds the row view that the item click listener receives for that position.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return follow(nextStarted(main));
	}

	/** Waits for the project detail screen to list its menu rows. */
	protected static Project_Detail loaded(Project_Detail project) {
		waitFor(() -> ((ListView) project.findViewById(R.id.lv_proj_dtl)).getAdapter() != null);
		return project;
	}

	/** Long-presses the project name, fills proj_check with the id and passcode and taps OK. */
	protected static void passcode(Common screen, String id, String passcode) {
		screen.findViewById(R.id.tv_project_name).performLongClick();
		Dialog check = ShadowDialog.getLatestDialog();
		((EditText) check.findViewById(R.id.et_proj_id)).setText(id);
		((EditText) check.findViewById(R.id.et_pwd)).setText(passcode);
		// Counting toasts before the tap lets the wait end on a new toast even when its text
		// equals the previous one.
		int toasts = ShadowToast.shownToastCount();
		check.findViewById(R.id.btn_ok).performClick();
		// A right passcode finishes the screen instead of showing a toast, so either outcome ends
		// the wait.
		waitFor(() -> ShadowToast.shownToastCount() > toasts || screen.isFinishing());
	}

	/** Hands an intent of the push service to the app, as GCM does, and runs the service it starts. */
	protected static void deliver(Application app, Intent push) {
		// Clearing first makes getNextStartedService return the service this push starts, not an
		// older one.
		shadowOf(app).clearStartedServices();
		new GCMBroadcastReceiver().onReceive(app, push);
		// Robolectric records startService instead of running it, so the service is built and
		// started by hand. The command then hands the intent to the GCM base class.
		Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	protected static GoogleMap map(MainActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** Starts the activity of an intent that the app started, and returns it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Intent intent) {
		try {
			// An intent without a component, such as a chooser, throws NullPointerException here.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static Intent nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Some screens start activities through the application context, so the application's
		// record is checked when the activity's own is empty.
		if (intent == null)
			intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		return intent;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when the view has no click listener, and that fails the test.
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
