package io.fotoapparat.parameter

/* Stand-in (Fotoapparat is not served): the camera parameters the capture screens select. */

enum class ScaleType { CenterCrop, CenterInside }

/**
 * Unlike Fotoapparat's Resolution, it offers no area or aspect ratio.
 */
data class Resolution(val width: Int, val height: Int)

enum class Flash { Off, On, Auto, Torch }

enum class FocusMode { Fixed, Auto, ContinuousFocusPicture }

enum class AntiBandingMode { Auto, HZ50, HZ60, None }

data class FpsRange(val min: Int, val max: Int)
