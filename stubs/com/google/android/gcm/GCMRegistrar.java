/*
 * Stand-in for GCMRegistrar of Google's GCM client library, which no registry serves. It keeps the
 * registration id in the app's preferences and plays GCM's service on the device: register answers
 * with the REGISTRATION broadcast that carries a new id.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8");
		}
	}

	public static void checkManifest(Context context) {
		Intent receive = new Intent(RECEIVE).setPackage(context.getPackageName());
		if (context.getPackageManager().queryBroadcastReceivers(receive, 0).isEmpty()) {
			throw new IllegalStateException("No receiver allowed to receive " + RECEIVE);
		}
	}

	/** The stored registration id, or "" when none has arrived. */
	public static String getRegistrationId(Context context) {
		// Unlike the library, which returns "" after an app version change, this never clears the
		// id.
		return prefs(context).getString("regId", "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	/** Plays GCM: answers with a REGISTRATION broadcast carrying an id made from the sender id. */
	public static void register(Context context, String... senderIds) {
		// Unlike the library, which asks GCM and waits, this makes the id itself and broadcasts it
		// back.
		String id = String.join(",", senderIds) + ":" + UUID.randomUUID();
		context.sendBroadcast(new Intent(REGISTRATION).setPackage(context.getPackageName())
				.putExtra("registration_id", id));
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
