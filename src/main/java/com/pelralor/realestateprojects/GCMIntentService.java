/*
 * Relays the device's push events to the app: the GCM base service calls back when the device is
 * registered or unregistered and when a message arrives. Registration changes go to sendreg_id. It
 * posts the id with an "R" or "U" flag to the notification SOAP endpoint on a new thread, so the
 * callback returns at once. A message is passed on twice: once as a broadcast and once as a
 * NotificationDialog started from the service.
 */
package com.pelralor.realestateprojects;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Receives GCM's intents: keeps the notification service told of the registration id, and shows
 * each pushed message.
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		// GCMBaseIntentService registers with the sender id passed here.
		super(Common.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		sendreg_id(registrationId, "R");
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		sendreg_id(registrationId, "U");
	}

	/**
	 * Broadcasts the message to MainActivity's receiver and opens NotificationDialog with it.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(Common.EXTRA_MESSAGE);
		Intent display = new Intent(Common.DISPLAY_MESSAGE_ACTION);
		display.putExtra(Common.EXTRA_MESSAGE, message);
		context.sendBroadcast(display);
		Intent dialog = new Intent(context, NotificationDialog.class);
		dialog.putExtra("Message", message);
		// A Service context can only start an activity with FLAG_ACTIVITY_NEW_TASK; Android throws
		// without it.
		dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(dialog);
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	/**
	 * Registers ("R") or unregisters ("U") the id with the notification service, off the main
	 * thread.
	 */
	static void sendreg_id(final String regId, final String flag) {
		new Thread() {
			public void run() {
				try {
					SoapObject request = new SoapObject(Common.NAMESPACE, Common.METHOD_NAME_notification);
					request.addProperty("p_Token", "YOUR_API_TOKEN");
					request.addProperty("p_RegId", regId);
					request.addProperty("p_Flag", flag);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					// dotNet switches ksoap2's serialization to the form a .NET web service
					// expects.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					// 50000 is the transport timeout in milliseconds. No reply is read: only the
					// call itself matters.
					new HttpTransportSE(Common.URL_notifications, 50000).call(Common.SOAP_ACTION_notification, envelope);
				} catch (Exception e) {
					e.getMessage();
				}
			}
		}.start();
	}
}
