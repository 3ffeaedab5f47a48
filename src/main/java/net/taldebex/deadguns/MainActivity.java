/*
 * Shows the push registration id as the screen's only view and asks GCMManager to register on each
 * create.
 */
package net.taldebex.deadguns;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import net.taldebex.GCMManager;

/** The start: registers the device for push and shows its push token. */
public class MainActivity extends Activity {
	/** The last push token handed over by GCMIntentService, also when no activity ran yet. */
	public static String mInitPushToken;
	private static MainActivity current;
	private TextView tokenView;

	/** The running activity, or null when none runs. */
	public static MainActivity get() {
		return current;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tokenView = new TextView(this);
		setContentView(tokenView);
		current = this;
		// tokenView must exist before this call, since handlePushToken writes to it; an id that
		// arrived earlier shows at once.
		if (mInitPushToken != null) {
			handlePushToken(mInitPushToken);
		}
		// With false, a stored id means no new registration is asked for.
		GCMManager.getInstance().register(this, false);
	}

	@Override
	protected void onDestroy() {
		// Clears only its own entry, so destroying an older instance keeps a newer one reachable
		// through get().
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	public void handlePushToken(String token) {
		tokenView.setText(token);
	}
}
