/*
 * Image view that fits its drawable into the view, then lets the user pinch to zoom between
 * minZoom and maxZoom and drag the zoomed image without showing empty space. Every change goes
 * through one Matrix: onMeasure sets the fit scale and centering, the touch listener translates
 * it, ScaleListener scales it, and fixTranslation clamps the translation after each step.
 * contentWidth and contentHeight hold the fitted size at zoom 1 and are multiplied by currentZoom
 * wherever the scaled size is needed. A touch that barely moves is passed on as a click.
 */
package org.valvilia.go.classes;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    /**
     * The single transform applied to the drawable; it is changed in place and set again with
     * setImageMatrix after each touch event.
     */
    Matrix imageMatrix;
    float[] matrixValues;
    int viewWidth;
    int viewHeight;
    /**
     * Fitted size at zoom 1, set in onMeasure; while it is still zero, both drag axes stay locked
     * because zero times any zoom fits inside the view.
     */
    protected float contentWidth;
    protected float contentHeight;

    ScaleGestureDetector scaleDetector;

    /**
     * Holds NONE, TOUCH or ZOOM; once a pinch sets ZOOM, drags are ignored until the next
     * ACTION_DOWN.
     */
    int touchMode = NONE;
    PointF startPoint = new PointF();
    PointF downPoint = new PointF();

    static final int NONE = 0;
    static final int TOUCH = 1;
    static final int ZOOM = 2;
    float minZoom = 1.0f;
    /**
     * onScale clamps currentZoom to this range; setMaxZoom can raise or lower the ceiling.
     */
    float maxZoom = 3f;
    float currentZoom = 1.0f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        imageMatrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        // The MATRIX scale type makes the view draw with imageMatrix instead of applying its own
        // fitting.
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Each event goes to the scale detector first, so a pinch can switch touchMode to
                // ZOOM before the drag handling below runs.
                scaleDetector.onTouchEvent(e);
                PointF point = new PointF(e.getX(), e.getY());
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startPoint.set(point);
                        downPoint.set(startPoint);
                        touchMode = TOUCH;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == TOUCH) {
                            // Only the movement since the previous event is applied, because
                            // startPoint moves forward after each step.
                            float x = point.x - startPoint.x;
                            float y = point.y - startPoint.y;
                            // An axis whose scaled content fits inside the view does not pan:
                            // content 1080 wide at zoom 1 in a 1080-wide view cannot move
                            // sideways.
                            if (contentWidth * currentZoom <= viewWidth) {
                                x = 0;
                            }
                            if (contentHeight * currentZoom <= viewHeight) {
                                y = 0;
                            }
                            imageMatrix.postTranslate(x, y);
                            fixTranslation();
                            startPoint.set(point.x, point.y);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = NONE;
                        int xDiff = (int) Math.abs(point.x - downPoint.x);
                        int yDiff = (int) Math.abs(point.y - downPoint.y);
                        // A movement under 3 pixels on both axes between down and up counts as a
                        // tap: a 2 px drift clicks, but a 3 px drift does not.
                        if (xDiff < 3 && yDiff < 3) {
                            performClick();
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one finger of a pinch ends the gesture, so the finger still down
                        // does not start panning.
                        touchMode = NONE;
                        break;
                }
                setImageMatrix(imageMatrix);
                invalidate();
                return true;
            }
        });
    }

    /**
     * Performs boundary checking and fixes the image matrix if it
     * is out of bounds.
     */
    void fixTranslation() {
        // Reads the current translation from the matrix and moves it back only by the overshoot
        // that computeTranslation returns for each axis.
        imageMatrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = computeTranslation(transX, viewWidth, contentWidth * currentZoom);
        float fixTransY = computeTranslation(transY, viewHeight, contentHeight * currentZoom);

        if (fixTransX != 0 || fixTransY != 0)
            imageMatrix.postTranslate(fixTransX, fixTransY);
    }

    /**
     * Sets the maximum zoom multiplier.
     *
     * @param max maximum zoom multiplier
     */
    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    /**
     * If the image is larger than the View, compute translation
     * needed to prevent empty space from showing between the edge
     * of the view and the edge of the image.
     * <p>
     * If the image is smaller than the View, compute translation
     * needed to keep the image inside the View.
     *
     * @param trans  Current X or Y translation.
     * @param view   View width or height.
     * @param content  Content width or height.
     */
    float computeTranslation(float trans, float view, float content) {
        float minTrans, maxTrans;

        // Gives the allowed translation range: content 600 in a 1000 view gives 0 to 400, so the
        // image cannot leave the view, while content 1500 gives -500 to 0, so no gap can open at
        // either edge.
        if (content <= view) {
            minTrans = 0;
            maxTrans = view - content;
        } else {
            minTrans = view - content;
            maxTrans = 0;
        }

        // Returns the shift back to the nearest bound: trans 450 with a maximum of 400 returns
        // -50, trans 20 with a maximum of 0 returns -20, and values inside the range return 0.
        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured sizes serve as the view size for both fitting and clamping.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        //
        // Rescale image when the view size changes
        //
        if ((lastHeight == viewWidth && lastHeight == viewHeight) || viewWidth == 0 || viewHeight == 0) {
            return;
        }

        lastHeight = viewHeight;

        // Refits only at minimum zoom, so a zoomed image keeps its matrix across remeasures and is
        // only clamped by fixTranslation.
        if (currentZoom == minZoom) {
            // Fit content within view
            Drawable drawable = getDrawable();
            // With no drawable, or one without an intrinsic size, there is nothing to fit, and
            // returning here also skips fixTranslation.
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
                return;
            int bmWidth = drawable.getIntrinsicWidth();
            int bmHeight = drawable.getIntrinsicHeight();

            float scaleX = (float) viewWidth / (float) bmWidth;
            float scaleY = (float) viewHeight / (float) bmHeight;
            // The smaller ratio fits the whole drawable: 500x400 in a 1080x1920 view gives
            // min(2.16, 4.8) = 2.16.
            float scale = Math.min(scaleX, scaleY);
            imageMatrix.setScale(scale, scale);

            // Center the image
            float redundantYSpace = (float) viewHeight - (scale * (float) bmHeight);
            float redundantXSpace = (float) viewWidth - (scale * (float) bmWidth);
            redundantYSpace /= (float) 2;
            redundantXSpace /= (float) 2;

            // Half of the leftover space on each axis centers the image: (1920 - 864) / 2 = 528 px
            // above and below, and 0 at the sides.
            imageMatrix.postTranslate(redundantXSpace, redundantYSpace);

            // This equals the scaled drawable size, which is 1080x864 in the example above.
            contentWidth = viewWidth - (2 * redundantXSpace);
            contentHeight = viewHeight - (2 * redundantYSpace);
            setImageMatrix(imageMatrix);
        }
        fixTranslation();
    }

    /**
     * The last view height stored by onMeasure after it passes its early return.
     */
    int lastHeight;

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float origScale = currentZoom;
            // Zoom multiplies in the detector's factor for each event and is then clamped; when it
            // is clamped, the factor is recomputed to match, so at 2.8 with a factor of 1.2 the
            // zoom stops at 3 and the applied factor becomes 3 / 2.8 ≈ 1.07.
            currentZoom *= scaleFactor;
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                scaleFactor = maxZoom / origScale;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                scaleFactor = minZoom / origScale;
            }

            // While the scaled content fits the view on either axis, it scales about the view
            // center and stays centered; once it overflows on both axes, it scales about the pinch
            // focus.
            if (contentWidth * currentZoom <= viewWidth || contentHeight * currentZoom <= viewHeight)
                imageMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);
            else
                imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

            // Clamps after scaling, because zooming out about a focus point can expose empty space
            // at an edge.
            fixTranslation();
            return true;
        }
    }
}
