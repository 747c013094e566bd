/*
 * Stand-in for the GCM client library: Google's push service is not rebuilt here. Nothing reaches a
 * server; a registration or a message arrives when the push service's c2dm intent is delivered to
 * the app (a test does that), and is handed to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public final class GCMRegistrar {
	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";

	/** The push service lives in Google's services framework, which this stand-in does not need. */
	public static void checkDevice(Context context) {
	}

	/** The app must declare its C2D_MESSAGE permission for push messages to reach it. */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	/** The id that the last REGISTRATION intent delivered, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		// The id is kept across app updates here; the GCM library returns "" once the app version
		// changes.
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/** Asks the push service for a registration; its answer comes back as a REGISTRATION intent. */
	public static void register(Context context, String... senderIds) {
		// Only the sender goes out; the GCM library also attaches an "app" PendingIntent extra.
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("sender", String.join(",", senderIds));
		context.startService(intent);
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
