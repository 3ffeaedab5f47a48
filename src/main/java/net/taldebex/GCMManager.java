/*
 * A process-wide singleton that starts GCM registration and passes registration-state changes on
 * to listeners. register checks the device and manifest, then requests a new token when none is
 * stored or when forced. GCMIntentService later calls notifyAllListeners, which posts the listener
 * callbacks to a Handler on the calling thread's looper. The listener list is created on the first
 * add.
 */
package net.taldebex;

import android.content.Context;
import android.os.Handler;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

public class GCMManager {
	private static GCMManager instance = new GCMManager();
	public static GCMManager getInstance() {
		return instance;
	}
	
	private GCMManager() {
	}
	
	private ArrayList<IStatusListener> listeners;
	public void addListener(IStatusListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<IStatusListener>();
		}
		listeners.add(listener);
	}

	public void removeListener(IStatusListener listener) {
		if (listeners == null) {
			return;
		}
		listeners.remove(listener);
	}
	void notifyAllListeners(final boolean registered) {
		// The Handler binds to the caller's looper, so calling this from a thread without a looper
		// throws.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listeners == null) {
					return;
				}
				for (IStatusListener listener : listeners) {
					listener.onStatusChanged(registered);
				}
			}
		});
	}

	public void register(Context context, boolean initFlag) {
		checkNotNull(Constants.GCM_SENDER, "SENDER_ID");
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		final String regId = GCMRegistrar.getRegistrationId(context);
		// An empty stored ID means the device has no registration; initFlag true forces
		// re-registration even when an ID is stored.
		if (regId.equals("") || initFlag) {
			GCMRegistrar.register(context, Constants.GCM_SENDER);
		} else {
			// Device is already registered on GCM, check server.
			GCMRegistrar.isRegisteredOnServer(context);
		}
	}
	
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(name + " is null!!");
		}
	}
	
	public interface IStatusListener {
		void onStatusChanged(boolean registered);
	}
}
