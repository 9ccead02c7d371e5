package io.fotoapparat.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/* Stand-in (Fotoapparat is not served): the preview's views, plain frames here. */

class CameraView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/**
 * Shows no focus feedback, unlike Fotoapparat's FocusView.
 */
class FocusView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
