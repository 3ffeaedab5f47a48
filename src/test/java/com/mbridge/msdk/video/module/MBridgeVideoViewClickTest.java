/*
 * Checks that a click through the MBridgeVideoView$12$1 listener records click source 1 for a
 * TextView and 2 for another view, and reports video_play_click in both cases.
 */
package com.mbridge.msdk.video.module;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MBridgeVideoViewClickTest {
	private static MBridgeVideoView click(View view) {
		// A fresh video per click keeps the two cases in the test from reading each other's
		// values.
		MBridgeVideoView video = new MBridgeVideoView();
		// The $12 object only holds the video view that the results are read from; performClick
		// runs the listener at once on this thread.
		view.setOnClickListener(new MBridgeVideoView$12$1(new MBridgeVideoView$12(video)));
		view.performClick();
		return video;
	}

	@Test
	public void clickSourceTellsTextViewsFromOtherViews() {
		MBridgeVideoView onText = click(new TextView(RuntimeEnvironment.getApplication()));
		assertEquals(1, onText.b_3.triggerClickSource);
		assertEquals("video_play_click", onText.lastEvent);
		MBridgeVideoView onOther = click(new View(RuntimeEnvironment.getApplication()));
		assertEquals(2, onOther.b_3.triggerClickSource);
		assertEquals("video_play_click", onOther.lastEvent);
	}
}
