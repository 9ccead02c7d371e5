/*
 * Turns raw touch events into drag and fling callbacks on a CropperHost listener. A drag begins
 * once the finger has moved at least the touch slop from its last recorded point. After that,
 * every move reports the delta and advances the reference point. On release, a velocity tracker
 * decides whether to fling. Subclasses supply pointer coordinates through getActiveX and
 * getActiveY.
 */
package org.valvilia.go.customphoto.customcropper.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import org.valvilia.go.customphoto.customcropper.CropperHost;

public class TouchGestureDetector {
  private boolean isDragging;
  private VelocityTracker velocityTracker;
  float lastX;
  float lastY;
  final float touchSlop;
  final float minFlingVelocity;
  /**
   * Must be a CropperHost and set through setListener before any drag, fling or scale happens, or
   * the casts below fail.
   */
  protected GestureListener listener;

  public TouchGestureDetector(Context context) {
    final ViewConfiguration configuration = ViewConfiguration.get(context);
    minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    touchSlop = configuration.getScaledTouchSlop();
  }

  public void setListener(GestureListener listener) {
    this.listener = listener;
  }

  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        velocityTracker = VelocityTracker.obtain();
        if (null != velocityTracker) {
          velocityTracker.addMovement(event);
        }
        lastX = getActiveX(event);
        lastY = getActiveY(event);
        isDragging = false;
        break;

      case MotionEvent.ACTION_MOVE:
        final float x = getActiveX(event);
        final float y = getActiveY(event);
        final float dx = x - lastX, dy = y - lastY;

        if (!isDragging) {
          // Straight-line distance against the slop. For example, with slop 8, dx 6 and dy 8 give
          // a distance of 10, so dragging starts.
          isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
        }
        if (isDragging) {
          ((CropperHost)listener).onDrag(dx, dy);
          lastX = x;
          lastY = y;

          if (null != velocityTracker) {
            velocityTracker.addMovement(event);
          }
        }
        break;

      case MotionEvent.ACTION_CANCEL:
        if (null != velocityTracker) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        break;

      case MotionEvent.ACTION_UP:
        if (isDragging) {
          if (null != velocityTracker) {
            lastX = getActiveX(event);
            lastY = getActiveY(event);

            // Compute velocity in pixels per second
            velocityTracker.addMovement(event);
            velocityTracker.computeCurrentVelocity(1000);

            final float VX = velocityTracker.getXVelocity();
            final float VY = velocityTracker.getYVelocity();

            // If the velocity is at least minFlingVelocity, perform a fling
            if (Math.max(Math.abs(VX), Math.abs(VY)) >= minFlingVelocity) {
              ((CropperHost)listener).onFling(lastX, lastY, -VX, -VY);
            }
          }
        }

        // Released after every up, whether or not a fling happened, so each gesture gets a new
        // tracker on ACTION_DOWN.
        if (null != velocityTracker) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        break;
    }

    return true;
  }

  /**
   * Overridden by PointerGestureDetector, which reads the active pointer's coordinate.
   */
  float getActiveX(MotionEvent event) {
    throw null;
  }

  /**
   * Overridden by ScaleAwareGestureDetector, which reports whether a pinch is active.
   */
  public boolean isInProgress() {
    throw null;
  }

  float getActiveY(MotionEvent event) {
    throw null;
  }

}
