package net.taldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import net.taldebex.deadguns.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Does the system's part: delivers the broadcasts and runs each service start they make. */
	private void deliver() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
			Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				if (looper != Looper.getMainLooper()) {
					shadowOf(looper).idle();
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static CharSequence shown(MainActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText();
	}

	@Test
	public void startRegistersAndShowsTheNewId() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		deliver();
		String regId = GCMRegistrar.getRegistrationId(app);
		assertTrue(regId, regId.startsWith(Constants.GCM_SENDER + ":"));
		assertEquals(regId, shown(activity).toString());
		System.out.println("MainActivity shows: " + shown(activity));
	}

	@Test
	public void storedIdRegistersNoMoreUnlessInitFlag() {
		Robolectric.buildActivity(MainActivity.class).setup();
		deliver();
		String first = GCMRegistrar.getRegistrationId(app);
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(first, shown(second).toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());

		GCMManager.getInstance().register(app, true);
		deliver();
		String renewed = GCMRegistrar.getRegistrationId(app);
		assertNotEquals(first, renewed);
		assertEquals(renewed, shown(second).toString());
	}
}
