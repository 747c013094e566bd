/*
 * Stand-in for the GCM client library: Google's push service is not rebuilt here. Nothing reaches a
 * server; a registration or a message arrives when the push service's c2dm intent is delivered to
 * the app (a test does that), and is handed to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The manifest's receiver: passes each c2dm intent on to the app's GCMIntentService. */
public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// Starts the service without the wake lock that the GCM library takes at this point.
		context.startService(intent);
	}
}
