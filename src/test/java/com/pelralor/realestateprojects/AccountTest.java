/*
 * Drives the Info, My_Account and notification registration flows through the real screens,
 * against the stub vendor service. The info test follows each link from Info to the intent it
 * starts. The submit test checks what My_Account writes to the database and when it refuses a
 * mail. The last test pushes GCM registration intents and watches the stub's set of registered ids
 * as the notification box changes. Each test starts from startMain on a fresh database, so nothing
 * saved by an earlier test leaks in.
 */
package com.pelralor.realestateprojects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Set;

import org.junit.Test;

public class AccountTest extends AppTest {

	@Test
	public void infoShowsVersionAndOpensLinksDisclaimerAndShare() {
		MainActivity main = startMain();
		shadowOf(main).clickMenuItem(R.id.info);
		Info info = follow(nextStarted(main));
		assertEquals("Real Estate Projects", text(info, R.id.tv_application));
		assertEquals("1.0", text(info, R.id.tv_version));

		click(info, R.id.tv_vendor);
		Intent vendor = nextStarted(info);
		assertEquals(Intent.ACTION_VIEW, vendor.getAction());
		assertEquals("http://www.vendor.example", vendor.getDataString());

		click(info, R.id.tv_email);
		Intent mail = nextStarted(info);
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		// The mail link goes through a chooser, so the real mail intent is the EXTRA_INTENT inside
		// it.
		assertEquals("message/rfc822", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

		click(info, R.id.tv_disclaimer);
		ViewUrl disclaimer = follow(nextStarted(info));
		assertEquals("Disclaimer", text(disclaimer, R.id.tv_scr_name));
		assertEquals(Common.root_url + "disclaimer.htm",
				shadowOf((WebView) disclaimer.findViewById(R.id.webview)).getLastLoadedUrl());

		shadowOf(info).clickMenuItem(R.id.share);
		Intent share = nextStarted(info);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I recommend you to use Real Estate Projects\n"));
	}

	private static My_Account openAccount(MainActivity main) {
		shadowOf(main).clickMenuItem(R.id.my_account);
		return follow(nextStarted(main));
	}

	private static void type(My_Account account, int id, String value) {
		((EditText) account.findViewById(id)).setText(value);
	}

	@Test
	public void submitRefusesABadMailAndStoresTheRest() {
		MainActivity main = startMain();
		My_Account account = openAccount(main);
		// With a fresh database the notification box starts checked, and submitting it unchanged
		// stores "true".
		assertTrue(((CheckBox) account.findViewById(R.id.cb_notftion)).isChecked());
		type(account, R.id.et_name, "Asha Rao");
		type(account, R.id.et_phone, "9000011111");
		type(account, R.id.et_email, "asha@mail");
		click(account, R.id.btn_submit);
		assertEquals("Invalid Email.", lastToast());
		// A refused mail stops the whole save: no field reaches the database, not even the valid
		// name.
		assertNull(Common.getdbvalues("User_Name"));

		// An empty mail is accepted and stored as the empty string, unlike a malformed one.
		type(account, R.id.et_email, "");
		click(account, R.id.btn_submit);
		assertEquals("Settings are saved successfully.", lastToast());
		assertEquals("Asha Rao", Common.getdbvalues("User_Name"));
		assertEquals("9000011111", Common.getdbvalues("Mobile"));
		assertEquals("", Common.getdbvalues("Email"));
		assertEquals("true", Common.getdbvalues("Notifications"));

		// Mixed case and several dots in the domain still pass the mail check.
		type(account, R.id.et_email, "Asha.Rao@Sales.Mail.Example.co.in");
		click(account, R.id.btn_submit);
		assertEquals("Settings are saved successfully.", lastToast());
		type(account, R.id.et_email, "asha.rao@mail.example");
		click(account, R.id.btn_submit);
		assertEquals("asha.rao@mail.example", Common.getdbvalues("Email"));
		// A new My_Account reads the saved values back into its fields.
		My_Account again = openAccount(main);
		assertEquals("Asha Rao", text(again, R.id.et_name));
		assertEquals("asha.rao@mail.example", text(again, R.id.et_email));
	}

	private static void register(Application app, String id) {
		// Passed through deliver, this intent ends in onRegistered and so in sendreg_id with "R".
		deliver(app, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", id));
	}

	@Test
	public void changedBoxRegistersOrUnregistersTheGcmId() {
		My_Account account = openAccount(startMain());
		Application app = account.getApplication();
		register(app, "device-1");
		// sendreg_id posts from its own thread, so the stub sees the id only after a wait.
		waitFor(() -> service.registeredIds().contains("device-1"));
		CheckBox box = (CheckBox) account.findViewById(R.id.cb_notftion);

		// Unchecking and submitting sends the same id with "U", which empties the stub's set;
		// checking again sends "R".
		box.setChecked(false);
		click(account, R.id.btn_submit);
		waitFor(() -> service.registeredIds().isEmpty());
		assertEquals("U", service.lastCall("InsertDeleteRegId").get("p_Flag"));
		box.setChecked(true);
		click(account, R.id.btn_submit);
		waitFor(() -> service.registeredIds().contains("device-1"));
		assertEquals("R", service.lastCall("InsertDeleteRegId").get("p_Flag"));

		service.reset(); // an unchanged box must send nothing: device-1 stays unknown
		click(account, R.id.btn_submit);
		assertEquals("Settings are saved successfully.", lastToast());
		// Waiting for device-2 gives any stray call from the unchanged submit time to arrive, so
		// the exact set check below would catch it.
		register(app, "device-2");
		waitFor(() -> service.registeredIds().contains("device-2"));
		assertEquals(Set.of("device-2"), service.registeredIds());
	}
}
