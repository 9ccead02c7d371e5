package io.fotoapparat.configuration

import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.AntiBandingModeSelector
import io.fotoapparat.selector.FlashSelector
import io.fotoapparat.selector.FocusModeSelector
import io.fotoapparat.selector.FpsRangeSelector
import io.fotoapparat.selector.QualitySelector
import io.fotoapparat.selector.ResolutionSelector
import io.fotoapparat.selector.SensorSensitivitySelector

/** Stand-in (Fotoapparat is not served): the camera's settings as selectors; null leaves one as it is. */
data class CameraConfiguration(
    val flashMode: FlashSelector? = null,
    val focusMode: FocusModeSelector? = null,
    val jpegQuality: QualitySelector? = null,
    val frameProcessor: ((Frame) -> Unit)? = null,
    val previewFpsRange: FpsRangeSelector? = null,
    val antiBandingMode: AntiBandingModeSelector? = null,
    val sensorSensitivity: SensorSensitivitySelector? = null,
    val pictureResolution: ResolutionSelector? = null,
    val previewResolution: ResolutionSelector? = null
) {
    /**
     * No field starts with a default selector here, as Fotoapparat's do, so a setting left unset
     * on both sides stays null.
     */
    fun with(other: CameraConfiguration) = CameraConfiguration(
        other.flashMode ?: flashMode, other.focusMode ?: focusMode, other.jpegQuality ?: jpegQuality,
        other.frameProcessor ?: frameProcessor, other.previewFpsRange ?: previewFpsRange,
        other.antiBandingMode ?: antiBandingMode, other.sensorSensitivity ?: sensorSensitivity,
        other.pictureResolution ?: pictureResolution, other.previewResolution ?: previewResolution
    )
}
