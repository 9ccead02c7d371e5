/*
 * Draws a dimmed frame around a centred square and publishes the square's edges through the
 * CropOverlayBounds enum, which the cropper and the save read. onSizeChanged computes the square
 * whenever the view is sized, and onDraw paints from the stored edges, so the edges exist before
 * the first draw.
 */
package org.valvilia.go.customphoto.cropoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import org.valvilia.go.customphoto.cropoverlay.edge.CropOverlayBounds;

/**
 * Shows the square that will be kept of the photo: centred, a tenth of the shorter side in from
 * the edges, the rest dimmed. Its edges are the CropOverlayBounds.
 */
public class CropOverlayView extends View {

    private final Paint dim = new Paint();
    private final Paint border = new Paint();

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 160 of 255 dims the outside to about 63% black.
        dim.setColor(Color.argb(160, 0, 0, 0));
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w 1080 and h 1920 give a side of 864 and edges 108, 528, 972 and 1392.
        float side = Math.min(w, h) * 0.8f;
        CropOverlayBounds.LEFT.setCoordinate((w - side) / 2);
        CropOverlayBounds.TOP.setCoordinate((h - side) / 2);
        CropOverlayBounds.RIGHT.setCoordinate((w + side) / 2);
        CropOverlayBounds.BOTTOM.setCoordinate((h + side) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = CropOverlayBounds.LEFT.getCoordinate();
        float top = CropOverlayBounds.TOP.getCoordinate();
        float right = CropOverlayBounds.RIGHT.getCoordinate();
        float bottom = CropOverlayBounds.BOTTOM.getCoordinate();
        // The top and bottom bands span the full width and the side bands only the square's
        // height, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), top, dim);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), dim);
        canvas.drawRect(0, top, left, bottom, dim);
        canvas.drawRect(right, top, getWidth(), bottom, dim);
        // The border is drawn last so it sits over the dimmed bands; its 3 px stroke straddles the
        // edge.
        canvas.drawRect(left, top, right, bottom, border);
    }
}
