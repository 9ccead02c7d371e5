/*
 * Adds pinch scaling on top of pointer and drag tracking. Each event goes to the
 * ScaleGestureDetector first and then to the drag and fling logic. The listener must be a
 * CropperHost, which receives onScale with the factor and focus point.
 */
package org.valvilia.go.customphoto.customcropper.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import org.valvilia.go.customphoto.customcropper.CropperHost;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ScaleAwareGestureDetector extends PointerGestureDetector {
  protected final ScaleGestureDetector scaleDetector;

  public ScaleAwareGestureDetector(Context context) {
    super(context);

    ScaleGestureDetector.OnScaleGestureListener l = new ScaleGestureDetector.OnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        final float scale = detector.getScaleFactor();
        // Non-finite factors are dropped so they never reach the host.
        if (Float.isNaN(scale) || Float.isInfinite(scale)) {
          return false;
        }

        ((CropperHost)listener).onScale(scale, detector.getFocusX(), detector.getFocusY());
        // Returning true uses up this step, so the next factor is measured from the current span.
        return true;
      }

      @Override
      public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Accepting every scale start lets any pinch begin scaling.
        return true;
      }

      @Override
      public void onScaleEnd(ScaleGestureDetector detector) {
      }
    };
    scaleDetector = new ScaleGestureDetector(context, l);
  }

  /**
   * Reports only whether a pinch is active, not a drag.
   */
  @Override
  public boolean isInProgress() {
    return scaleDetector.isInProgress();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    scaleDetector.onTouchEvent(event);
    super.onTouchEvent(event);
    return true;
  }

}
