/* Plain stand-in for the MBridge ad SDK's inner class that holds its video view, which no registry serves. */
package com.mbridge.msdk.video.module;

class MBridgeVideoView$12 {
	final MBridgeVideoView this$0;

	MBridgeVideoView$12(MBridgeVideoView videoView) {
		this.this$0 = videoView;
	}
}
