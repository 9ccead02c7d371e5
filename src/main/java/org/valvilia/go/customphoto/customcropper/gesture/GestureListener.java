package org.valvilia.go.customphoto.customcropper.gesture;

/**
 * The interface Gesture listener.
 */
public interface GestureListener {

}
