package net.taldebex;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/** Receive push message from GCM. */
public class GCMReceiver extends GCMBroadcastReceiver {

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		// GCMIntentService lives in net.taldebex, so its name is given explicitly to the base
		// receiver.
		return GCMIntentService.class.getCanonicalName();
	}
}
