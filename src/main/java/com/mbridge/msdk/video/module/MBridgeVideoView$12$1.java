/*
 * Click handler that records on the outer video view's b_3 whether a text view was clicked, then
 * passes "video_play_click" to a static MBridgeVideoView accessor.
 */
package com.mbridge.msdk.video.module;

import android.view.View;
import android.widget.TextView;

import com.mbridge.msdk.widget.a;

final class MBridgeVideoView$12$1
  extends a
{
  final MBridgeVideoView$12 this$1;

  MBridgeVideoView$12$1(MBridgeVideoView$12 outer)
  {
    super();
    this.this$1 = outer;
  }
  
  @Override
  protected final void a(View view)
  {
    // Click source: 1 for a text view, 2 for any other view
    if (view instanceof TextView) {
      this.this$1.this$0.b_3.setTriggerClickSource(1);
    } else {
      this.this$1.this$0.b_3.setTriggerClickSource(2);
    }
    // Runs after the click source is stored, so b_3 already holds it when this call is made.
    MBridgeVideoView.access$64900(this.this$1.this$0, "video_play_click");
  }
}
