/*
 * Fling scroller whose progress check also moves the OverScroller animation forward.
 */
package org.valvilia.go.customphoto.customcropper.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CompatFlingScroller extends FlingScroller {
  public CompatFlingScroller(Context context) {
    super(context);
  }

  @Override
  public boolean isInProgress() {
    // computeScrollOffset moves the scroller to its current position and returns true while it is
    // still moving.
    return this.scroller.computeScrollOffset();
  }

}
