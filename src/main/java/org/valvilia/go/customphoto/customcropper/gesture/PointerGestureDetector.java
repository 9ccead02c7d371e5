/*
 * Adds multi-touch pointer tracking to TouchGestureDetector so drags follow one chosen finger.
 * onTouchEvent updates the active pointer id and works out its index before handing the event to
 * the base class. The base class then reads coordinates through getActiveX and getActiveY.
 */
package org.valvilia.go.customphoto.customcropper.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class PointerGestureDetector extends TouchGestureDetector {
  private int activePointerId = -1;
  /**
   * Index of the active pointer in the current event; recalculated on every event because indices
   * can change between events.
   */
  private int activePointerIndex = 0;

  public PointerGestureDetector(Context context) {
    super(context);
  }

  @Override
  float getActiveX(MotionEvent event) {
    try {
      return event.getX(activePointerIndex);
    } catch (Exception e) {
      return event.getX();
    }
  }

  @Override
  float getActiveY(MotionEvent event) {
    try {
      return event.getY(activePointerIndex);
    } catch (Exception e) {
      return event.getY();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        activePointerId = event.getPointerId(0);
        break;

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        activePointerId = -1;
        break;

      case MotionEvent.ACTION_POINTER_UP:
        // Takes the index of the finger that lifted from the action bits. For example, action
        // 0x0106 is ACTION_POINTER_UP for index 1.
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
          // Moves tracking to the other finger and resets lastX and lastY to its position, so the
          // next drag delta does not jump.
          final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
          activePointerId = event.getPointerId(newPointerIndex);
          lastX = event.getX(newPointerIndex);
          lastY = event.getY(newPointerIndex);
        }
        break;
    }

    // Must run before super.onTouchEvent so the base class reads coordinates at this event's
    // index.
    activePointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
    super.onTouchEvent(event);

    return true;
  }

}
