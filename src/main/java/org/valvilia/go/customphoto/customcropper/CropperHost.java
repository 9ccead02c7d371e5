/*
 * Attaches to an ImageView as its touch listener, feeds events to a ScaleAwareGestureDetector, and
 * applies the resulting drags, flings and pinches to one Matrix. Every change ends in apply. apply
 * pulls the image back so that it covers the crop rectangle on each axis, or is centred where it
 * is smaller, then sets the matrix on the view. Flings run frame by frame through flingStep and a
 * CompatFlingScroller, and a new touch stops them. The crop rectangle comes from
 * cropBoundsProvider, or is the whole view when none is set.
 */
package org.valvilia.go.customphoto.customcropper;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.valvilia.go.customphoto.customcropper.gesture.GestureListener;
import org.valvilia.go.customphoto.customcropper.gesture.ScaleAwareGestureDetector;
import org.valvilia.go.customphoto.customcropper.scroller.BaseScroller;
import org.valvilia.go.customphoto.customcropper.scroller.CompatFlingScroller;

/**
 * Moves a CropperView's image under the user's fingers: drags and flings translate it, pinches
 * scale it within the view's scale limits, and after each step the image is pushed back so that
 * it covers the crop rectangle (or is centred on it where it is smaller).
 */
public class CropperHost implements GestureListener, View.OnTouchListener {

    /** Where the crop rectangle lies in the view. */
    public interface CropBoundsProvider {
        Rect getCropRect();
    }

    private final ImageView view;
    private final ScaleAwareGestureDetector detector;
    private final Matrix matrix = new Matrix();
    CropBoundsProvider cropBoundsProvider;
    /**
     * The scale bounds that onScale enforces; setScale does not check them.
     */
    float minimumScale = 1, mediumScale = 3, maximumScale = 9;
    private BaseScroller scroller;
    /**
     * The scroller's last position, measured as the offset of the crop's left and top edges inside
     * the image.
     */
    private int flingX, flingY;

    CropperHost(ImageView view) {
        this.view = view;
        // MATRIX scale type makes the view draw with the matrix given to setImageMatrix. Any
        // earlier touch listener on the view is replaced by this host.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setOnTouchListener(this);
        detector = new ScaleAwareGestureDetector(view.getContext());
        detector.setListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A new touch stops a running fling, so flingStep ends on its next frame. Without a
        // drawable, events never reach the detector and are not consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN && scroller != null) scroller.forceFinished(true);
        return view.getDrawable() != null && detector.onTouchEvent(event);
    }

    public void onDrag(float dx, float dy) {
        // Drags are ignored while a pinch is in progress.
        if (detector.isInProgress()) return;
        matrix.postTranslate(dx, dy);
        apply();
    }

    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF image = displayRect();
        Rect crop = cropRect();
        // Example: image left -300 and width 2000, with crop left 100 and width 800, gives flingX
        // 400 and a range of 0..1200. An image narrower than the crop gets a range of 0..0 and
        // cannot fling on that axis.
        flingX = Math.round(crop.left - image.left);
        flingY = Math.round(crop.top - image.top);
        scroller = new CompatFlingScroller(view.getContext());
        scroller.fling(flingX, flingY, (int) velocityX, (int) velocityY, 0, Math.max(0, Math.round(image.width() - crop.width())),
                0, Math.max(0, Math.round(image.height() - crop.height())), 0, 0);
        view.post(flingStep);
    }

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (scroller == null || !scroller.isInProgress()) return;
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // The offset is crop edge minus image edge, so raising it by 10 moves the image left
            // by 10 px. apply then keeps each frame inside the bounds.
            matrix.postTranslate(flingX - x, flingY - y);
            apply();
            flingX = x;
            flingY = y;
            // postOnAnimation runs the next step on the next frame, until the scroller finishes or
            // is stopped.
            view.postOnAnimation(this);
        }
    };

    public void onScale(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Example with bounds 1 and 9: at scale 8 a factor of 1.5 is cut to 9/8, ending at exactly
        // 9. At scale 9, further zoom-in is ignored; at scale 1.1, a factor of 0.5 is raised so
        // the scale ends at 1.
        if ((factor > 1 && scale < maximumScale) || (factor < 1 && scale > minimumScale)) {
            factor = Math.max(minimumScale / scale, Math.min(maximumScale / scale, factor));
            matrix.postScale(factor, factor, focusX, focusY);
            apply();
        }
    }

    void setScale(float scale) {
        // Replaces the whole matrix, dropping any translation, before the image is recentred on
        // the crop. Without a drawable, the scale is only kept in the matrix and not applied to
        // the view.
        matrix.setScale(scale, scale);
        if (view.getDrawable() == null) return;
        RectF image = displayRect();
        Rect crop = cropRect();
        matrix.postTranslate(crop.exactCenterX() - image.centerX(), crop.exactCenterY() - image.centerY());
        apply();
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // MSCALE_X is the scale because every change uses equal x and y factors and no rotation.
        return values[Matrix.MSCALE_X];
    }

    private Rect cropRect() {
        return cropBoundsProvider != null ? cropBoundsProvider.getCropRect() : new Rect(0, 0, view.getWidth(), view.getHeight());
    }

    private RectF displayRect() {
        Drawable image = view.getDrawable();
        // Maps the drawable's intrinsic bounds through the matrix to find where the image lies in
        // view coordinates; callers must already have checked for a drawable.
        RectF rect = new RectF(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private void apply() {
        if (view.getDrawable() == null) return;
        RectF image = displayRect();
        Rect crop = cropRect();
        float dx = 0, dy = 0;
        // Example with crop 100..900 (centre 500): an image at 150..1150 gives dx -50, closing the
        // gap on the left, and an image at 0..600 (centre 300) gives dx 200 to centre it.
        if (image.width() <= crop.width()) dx = crop.exactCenterX() - image.centerX();
        else if (image.left > crop.left) dx = crop.left - image.left;
        else if (image.right < crop.right) dx = crop.right - image.right;
        if (image.height() <= crop.height()) dy = crop.exactCenterY() - image.centerY();
        else if (image.top > crop.top) dy = crop.top - image.top;
        else if (image.bottom < crop.bottom) dy = crop.bottom - image.bottom;
        matrix.postTranslate(dx, dy);
        view.setImageMatrix(matrix);
    }
}
