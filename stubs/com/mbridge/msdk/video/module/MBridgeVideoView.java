/*
 * Plain stand-in for the MBridge ad SDK's video view, which no registry serves and which is not rebuilt:
 * it keeps the trigger click source and the last event it is given, so that a run can read them.
 */
package com.mbridge.msdk.video.module;

public class MBridgeVideoView {
	public final ClickTrigger b_3 = new ClickTrigger();
	public String lastEvent;

	static void access$64900(MBridgeVideoView view, String event) {
		view.lastEvent = event;
	}

	public static class ClickTrigger {
		public int triggerClickSource;

		public void setTriggerClickSource(int source) {
			triggerClickSource = source;
		}
	}
}
