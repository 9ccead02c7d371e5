/*
 * An ImageView subclass with ImageView's three constructors and nothing more.
 */
package org.valvilia.go.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view that shows the cropped picture; the screen only sets its bitmap and visibility.
 */
public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    /**
     * The constructor that layout inflation uses when the view comes from XML.
     */
    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
