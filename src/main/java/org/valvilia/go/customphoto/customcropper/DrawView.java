/*
 * Paints red strokes over its background. Touch events extend one shared Path, onDraw draws that
 * path after the background, and getBitmap repeats both onto a fresh bitmap.
 */
package org.valvilia.go.customphoto.customcropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The document photo (its background) with the strokes the member draws on it by touch;
 * getBitmap gives both as one image.
 */
public class DrawView extends View {
    /**
     * Holds every stroke since the view was made; nothing here ever clears it.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new touch starts a separate subpath, so a stroke is not joined to the previous
            // one.
            path.moveTo(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            path.lineTo(event.getX(), event.getY());
        }
        invalidate();
        // Returning true for ACTION_DOWN keeps the MOVE events that follow coming to this view.
        return true;
    }

    /** The background with the strokes, at the view's size (the photo's size before layout). */
    public Bitmap getBitmap() {
        Drawable background = getBackground();
        // Each axis falls back separately. Before layout the view's size is 0, so the background's
        // intrinsic size is used. A drawable without one reports -1, which ends in null.
        int width = getWidth() > 0 ? getWidth() : background != null ? background.getIntrinsicWidth() : 0;
        int height = getHeight() > 0 ? getHeight() : background != null ? background.getIntrinsicHeight() : 0;
        if (width <= 0 || height <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != null) {
            // A drawable paints inside its bounds, so the bounds are set to fill the whole bitmap.
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
