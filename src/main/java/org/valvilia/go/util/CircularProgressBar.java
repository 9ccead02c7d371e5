/*
 * Stores progress and max as plain ints. Both setters go through progressChanged, which tells the
 * listener at once and then invalidates. onDraw rebuilds the ring's square bounds from the current
 * size and padding on every draw.
 */
package org.valvilia.go.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc drawn clockwise from the top for progress / max. Each change of progress or
 * max is reported to the listener with the ratio.
 */
public class CircularProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private ProgressListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public CircularProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // 6 dp in pixels, for example 18 px at density 3.
        float strokeWidth = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        // White at alpha 0x40, about a quarter opaque, so the track shows faintly behind the arc.
        trackPaint.setColor(0x40FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public interface ProgressListener {
        void onProgressChanged(int progress, int max, float ratio);
    }

    public void setOnProgressChangeListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        progressChanged();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        progressChanged();
    }

    private float getRatio() {
        // A zero or negative max gives 0 instead of dividing. The ratio is not clamped, so the
        // listener can get 1.5 for 150 of 100.
        return max > 0 ? (float) progress / max : 0f;
    }

    private void progressChanged() {
        if (listener != null) {
            // Called on every setter call, even when the value is unchanged.
            listener.onProgressChanged(progress, max, getRatio());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps the ring inside
        // the square.
        float inset = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square in the padded area; for example, 200×100 without padding gives size
        // 100, left 50 and top 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(arcBounds, trackPaint);
        float sweep = 360f * Math.max(0f, Math.min(1f, getRatio()));
        // -90 degrees starts at twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(arcBounds, -90f, sweep, false, progressPaint);
    }
}
