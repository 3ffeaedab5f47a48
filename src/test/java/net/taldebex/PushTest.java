/*
 * Runs the app's push path under Robolectric. GCMRegistrar.register answers with a REGISTRATION
 * broadcast, a receiver turns each broadcast into a start of GCMIntentService, and deliver() runs
 * those starts. Their effects show in the stored id, the activity's TextView, posted notifications
 * and GCMManager listeners. Tests trigger work by building MainActivity or sending RECEIVE
 * broadcasts with extras. They must call deliver() before reading results, since broadcasts and
 * service starts stay queued until the loopers are idled.
 */
package net.taldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import net.taldebex.deadguns.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications =
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Does the system's part: delivers the broadcasts and runs each service start they make. */
	private void deliver() {
		// sendBroadcast only queues, so the main looper must run before the receiver's
		// startService is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started;
		// Loops until no start is left, since running one may queue further broadcasts and starts.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
			// Calling onStartCommand only hands the intent to the IntentService worker thread, so
			// onHandleIntent has not run yet.
			Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
			// Idling the other loopers runs onHandleIntent; the main looper then runs what it
			// posted back.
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
		// Expects MainActivity's content to be a single TextView, at child 0 of
		// android.R.id.content.
		return ((TextView) content.getChildAt(0)).getText();
	}

	private Notification push(String... keysAndValues) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
		for (int i = 0; i < keysAndValues.length; i += 2) {
			message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		}
		// Clearing first means getNotification(0) returns only what this push posted, or null when
		// it posted nothing.
		notifications.cancelAll();
		app.sendBroadcast(message);
		deliver();
		return shadowOf(notifications).getNotification(0);
	}

	@Test
	public void startRegistersAndShowsTheNewId() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		deliver();
		String regId = GCMRegistrar.getRegistrationId(app);
		// The registrar builds ids as sender:uuid, so the prefix shows which sender id was
		// registered.
		assertTrue(regId, regId.startsWith(Constants.GCM_SENDER + ":"));
		assertEquals(regId, shown(activity).toString());
		System.out.println("MainActivity shows: " + shown(activity));
	}

	@Test
	public void storedIdRegistersNoMoreUnlessInitFlag() {
		Robolectric.buildActivity(MainActivity.class).setup();
		deliver();
		String first = GCMRegistrar.getRegistrationId(app);
		// The second activity shows the id already stored, and register(false) in its onCreate
		// asks for no new one.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(first, shown(second).toString());
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, no service start is queued, so no registration broadcast was sent.
		assertNull(shadowOf(app).getNextStartedService());

		// true forces a new registration despite the stored id; the random UUID part makes the
		// renewed id differ.
		GCMManager.getInstance().register(app, true);
		deliver();
		String renewed = GCMRegistrar.getRegistrationId(app);
		assertNotEquals(first, renewed);
		// The running activity receives the renewed id, not only activities created later.
		assertEquals(renewed, shown(second).toString());
	}

	@Test
	public void messageShowsNotificationThatOpensMainActivity() {
		// Type 0 is the plain notification.
		Notification shown = push("type", "0", "title", "Horde", "data", "They come", "room", "7");
		assertEquals("Horde", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("They come", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// CLEAR_TOP with SINGLE_TOP brings back a running MainActivity instead of stacking a new
		// one.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
		Bundle extras = tap.getExtras();
		assertEquals("7", extras.getString("room"));
		// Of the pushed extras only room reaches the tap intent; type, title and data are not
		// copied.
		assertEquals(1, extras.size());
	}

	private TextView title(Notification shown) {
		int id = app.getResources().getIdentifier("push_title", "id", app.getPackageName());
		// Inflates the custom RemoteViews into a throwaway parent and finds the title by an id
		// looked up by name.
		return shown.contentView.apply(app, new FrameLayout(app)).findViewById(id);
	}

	@Test
	public void typeChoosesTheStyle() {
		// Type 1 uses the custom view; color 16711680 is 0xFF0000, shown as the opaque 0xFFFF0000.
		TextView red = title(push("type", "1", "title", "Red", "data", "m", "color", "16711680"));
		assertEquals("Red", red.getText().toString());
		assertEquals(0xFFFF0000, red.getCurrentTextColor());
		// Without a color extra the title falls back to yellow.
		assertEquals(Color.YELLOW, title(push("type", "1", "title", "Plain", "data", "m")).getCurrentTextColor());

		Notification big = push("type", "3", "title", "Big", "data", "long text");
		assertEquals("ZombieStrike", big.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
		assertEquals("long text", big.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

		// Type 2 posts no notification.
		assertNull(push("type", "2", "title", "None", "data", "m"));
	}

	@Test
	public void missingOrNonNumericTypeShowsNothingAndServiceGoesOn() {
		assertNull(push("title", "No type", "data", "m"));
		assertNull(push("type", "x", "title", "Bad type", "data", "m"));
		// The third push shows that a missing or unparsable type does not stop the service
		// handling later messages.
		assertEquals("Next", push("type", "0", "title", "Next", "data", "m")
				.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void listenersHearRegistrationAndUnregistration() {
		List<Boolean> heard = new ArrayList<>();
		// Each status call appends its boolean: true after registering, false after unregistering.
		GCMManager.IStatusListener listener = heard::add;
		GCMManager.getInstance().addListener(listener);
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			deliver();
			assertEquals(List.of(true), heard);
			// The unregistered extra makes the service clear the stored id and call
			// onUnregistered.
			app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
					.setPackage(app.getPackageName()).putExtra("unregistered", app.getPackageName()));
			deliver();
			assertEquals(List.of(true, false), heard);
			assertEquals("", GCMRegistrar.getRegistrationId(app));
		} finally {
			// GCMManager is a shared singleton, so removing in finally keeps this listener from
			// hearing later tests.
			GCMManager.getInstance().removeListener(listener);
		}
	}

	@Test
	public void removedListenerHearsNothing() {
		List<Boolean> heard = new ArrayList<>();
		GCMManager.IStatusListener listener = heard::add;
		GCMManager.getInstance().addListener(listener);
		GCMManager.getInstance().removeListener(listener);
		Robolectric.buildActivity(MainActivity.class).setup();
		deliver();
		// Registration did happen, so the empty list shows the removed listener was not called.
		assertFalse(GCMRegistrar.getRegistrationId(app).isEmpty());
		assertTrue(heard.isEmpty());
	}
}
