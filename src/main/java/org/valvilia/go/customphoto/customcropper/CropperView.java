/*
 * Thin wrapper that builds one CropperHost bound to this view and forwards scale limits, a scale
 * request and the crop bounds provider to it. The view keeps no state of its own, so every setting
 * lives in the host.
 */
package org.valvilia.go.customphoto.customcropper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo being cropped: the user drags, flings and pinches it (between the minimum and maximum
 * scale) under the crop rectangle, which it always keeps covered.
 */
public class CropperView extends ImageView {

    private final CropperHost host;

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in the constructor, so the setters below can be used as soon as the view is
        // inflated.
        host = new CropperHost(this);
    }

    public void setMaximumScale(float scale) {
        host.maximumScale = scale;
    }

    public void setMediumScale(float scale) {
        host.mediumScale = scale;
    }

    public void setMinimumScale(float scale) {
        host.minimumScale = scale;
    }

    /** Shows the image at the scale, centred on the crop rectangle. */
    public void setScale(float scale) {
        host.setScale(scale);
    }

    public void setCropRectProvider(CropperHost.CropBoundsProvider provider) {
        host.cropBoundsProvider = provider;
    }
}
