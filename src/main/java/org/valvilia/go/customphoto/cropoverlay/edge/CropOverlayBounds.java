/*
 * Keeps the crop rectangle as process-wide state in four enum constants; width and height are
 * derived from their differences.
 */
package org.valvilia.go.customphoto.cropoverlay.edge;

/**
 * The four edges of the crop rectangle, in the overlay's (and the cropper's) pixels. The overlay
 * sets them when it is laid out; the cropper and the save read them.
 */
public enum CropOverlayBounds {
    LEFT, TOP, RIGHT, BOTTOM;

    /**
     * Starts at 0, so width and height are 0 until an overlay has been sized. The last overlay
     * sized sets the values for every reader.
     */
    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }
}
