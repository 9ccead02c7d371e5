/*
 * Lets the caller force a VideoView's measured size. setNewDimension stores a width and a height
 * and requests layout, and onMeasure replaces VideoView's own result with them once both are
 * positive.
 */
package org.valvilia.go.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView whose measured size can be set with setNewDimension; until then it measures as a
 * VideoView does.
 */
public class CustomVideoView extends VideoView {
    private int dimensionWidth;
    private int dimensionHeight;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNewDimension(int width, int height) {
        this.dimensionWidth = width;
        this.dimensionHeight = height;
        // requestLayout makes the new size take effect on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Passing 0 for either size returns to VideoView's own measurement. The forced size
        // ignores the parent's measure specs, so 1080 x 608 is used even inside a narrower parent.
        if (dimensionWidth > 0 && dimensionHeight > 0) {
            setMeasuredDimension(dimensionWidth, dimensionHeight);
        }
    }
}
