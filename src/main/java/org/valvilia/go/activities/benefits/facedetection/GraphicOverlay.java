/*
 * Custom view that draws a set of OverlayGraphic objects over a camera preview, scaled from
 * preview coordinates to the view size. setCameraInfo records the preview size, and clearOverlays
 * empties the set; both request a redraw through postInvalidate. onDraw paints under the same lock
 * that guards the set and the size.
 */
package org.valvilia.go.activities.benefits.facedetection;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class GraphicOverlay extends View {

    /**
     * Every read and write of graphics, previewWidth and previewHeight in this class happens while
     * holding this lock.
     */
    private final Object lock = new Object();
    private int previewWidth;
    private  int previewHeight;
    private Set<OverlayGraphic> graphics = new HashSet<>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes all graphics from the overlay.
     */
    public void clearOverlays() {
        synchronized (lock) {
            graphics.clear();
        }
        // postInvalidate, unlike invalidate, may be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * Draws every graphic held by the overlay.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            canvas.save();
            // While either preview size is 0, no scaling is applied and graphics draw in raw view
            // pixels. For example, a 640x480 preview on a 1280x960 canvas scales by 2.0 on both
            // axes.
            if ((previewWidth != 0) && (previewHeight != 0)) {
                double scaleX = (double) canvas.getWidth() / (double) previewWidth;
                double scaleY = (double) canvas.getHeight() / (double) previewHeight;
                canvas.scale((float) scaleX, (float) scaleY);
            }
            for (OverlayGraphic graphic : graphics) {
                graphic.draw(canvas);
            }
            // restore undoes the scale set above, so later drawing on the canvas is unaffected.
            canvas.restore();
        }
    }

    /**
     * Subclasses draw in preview coordinates, because the canvas is already scaled when draw is
     * called.
     */
    public abstract static class OverlayGraphic {
        public abstract void draw(Canvas canvas);
    }

    /**
     * Only the preview size is stored; cameraFacing has no effect on drawing.
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int cameraFacing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }
        postInvalidate();
    }
}
