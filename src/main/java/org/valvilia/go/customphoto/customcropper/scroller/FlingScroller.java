/*
 * Wraps an OverScroller so the cropper can run fling motion through the BaseScroller methods.
 * fling starts the motion within the given bounds and overflow. getCurrX and getCurrY read the
 * position last computed by the scroller, and forceFinished stops it early.
 */
package org.valvilia.go.customphoto.customcropper.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class FlingScroller extends BaseScroller {
  protected final OverScroller scroller;
  private boolean flinging = false;

  public FlingScroller(Context context) {
    scroller = new OverScroller(context);
  }

  @Override
  public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overflowX, int overflowY) {
    // Arguments go through unchanged: start point, velocity, the min and max limits on each axis,
    // and the overflow allowed past them.
    scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overflowX, overflowY);
  }

  @Override
  public int getCurrX() {
    // Returns the position from the last offset computation, so callers advance the scroller first
    // to get a fresh value.
    return this.scroller.getCurrX();
  }

  @Override
  public int getCurrY() {
    return this.scroller.getCurrY();
  }

  @Override
  public boolean isFinished() {
    return this.scroller.isFinished();
  }

  @Override
  public void forceFinished(boolean finish) {
    this.scroller.forceFinished(finish);
  }
}
