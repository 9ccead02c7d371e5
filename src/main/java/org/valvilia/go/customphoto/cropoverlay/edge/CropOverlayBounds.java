package org.valvilia.go.customphoto.cropoverlay.edge;

/**
 * The four edges of the crop overlay, each at its coordinate on the screen (x for LEFT and RIGHT,
 * y for TOP and BOTTOM); the crop's size is the distance between opposite edges.
 */
public enum CropOverlayBounds {
    LEFT, TOP, RIGHT, BOTTOM;

    float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }
}
