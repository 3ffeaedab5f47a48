/* Plain stand-in for the MBridge ad SDK's click listener base, which no registry serves: a click goes to a(View). */
package com.mbridge.msdk.widget;

import android.view.View;

public abstract class a implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		a(view);
	}

	protected abstract void a(View view);
}
