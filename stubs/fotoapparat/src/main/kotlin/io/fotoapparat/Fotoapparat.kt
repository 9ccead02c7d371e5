package io.fotoapparat

import android.content.Context
import android.graphics.BitmapFactory
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.log.Logger
import io.fotoapparat.log.loggers
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.selector.back
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView

/**
 * Stand-in for the Fotoapparat camera (a device, not served here). The camera's picture is the
 * image file that the system property `fotoapparat.image` names: while started, it hands that
 * image to the configuration's frame processor as NV21 preview frames from the sensor (turned a
 * quarter left, as a phone's sensor sees a portrait scene), on a thread of its own, every
 * `fotoapparat.frameInterval` ms (100 by default), until stopped or the setting changes.
 */
class Fotoapparat(
    private val context: Context,
    private val view: CameraView,
    private val focusView: FocusView? = null,
    lensPosition: LensPositionSelector = back(),
    private val scaleType: ScaleType = ScaleType.CenterCrop,
    private var cameraConfiguration: CameraConfiguration = CameraConfiguration(),
    private val cameraErrorCallback: (CameraException) -> Any? = {},
    private val logger: Logger = loggers()
) {
    private val lenses = listOf(LensPosition.Back, LensPosition.Front)
    private var lens: LensPosition? = lensPosition(lenses)
    @Volatile private var running: Thread? = null

    // Context, view, focus view and scale type go unused, so no preview is ever drawn, unlike
    // Fotoapparat, which renders into the CameraView.
    fun start() {
        val file = System.getProperty("fotoapparat.image")
        val image = file?.let { BitmapFactory.decodeFile(it) }
        if (lens == null || image == null) {
            cameraErrorCallback(CameraException("No camera: ${if (lens == null) "no such lens" else "no image at $file"}"))
            return
        }
        val width = image.height and 1.inv()
        val height = image.width and 1.inv()
        val pixels = IntArray(image.width * image.height)
        image.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height)
        // sensor pixel (x, y) is the image's pixel (image.width - 1 - y, x)
        val frame = Frame(Resolution(width, height), nv21(width, height) { x, y -> pixels[x * image.width + image.width - 1 - y] }, 90)
        logger.log("Camera started: ${lens}, frames $width x $height from $file")
        val interval = (System.getProperty("fotoapparat.frameInterval") ?: "100").toLong()
        val thread = Thread {
            while (running === Thread.currentThread() && System.getProperty("fotoapparat.image") == file) {
                cameraConfiguration.frameProcessor?.invoke(frame)
                try { Thread.sleep(interval) } catch (e: InterruptedException) { return@Thread }
            }
        }
        running = thread
        thread.isDaemon = true
        thread.start()
    }

    // Only ends the frame thread, since no camera is opened or closed here, unlike Fotoapparat's
    // stop.
    fun stop() {
        running?.interrupt()
        running = null
        logger.log("Camera stopped")
    }

    /** The selectors given replace those of the configuration; the others stay. */
    fun updateConfiguration(newConfiguration: CameraConfiguration) {
        cameraConfiguration = cameraConfiguration.with(newConfiguration)
    }

    fun switchTo(lensPosition: LensPositionSelector, cameraConfiguration: CameraConfiguration) {
        lens = lensPosition(lenses) ?: run {
            cameraErrorCallback(CameraException("No such lens"))
            lens
        }
        updateConfiguration(cameraConfiguration)
    }

    private fun nv21(width: Int, height: Int, argb: (Int, Int) -> Int): ByteArray {
        val out = ByteArray(width * height * 3 / 2)
        for (y in 0 until height) for (x in 0 until width) {
            val c = argb(x, y)
            val r = c shr 16 and 255
            val g = c shr 8 and 255
            val b = c and 255
            out[y * width + x] = ((66 * r + 129 * g + 25 * b + 128 shr 8) + 16).toByte()
            if (y % 2 == 0 && x % 2 == 0) {
                val uv = width * height + y / 2 * width + x
                out[uv] = ((112 * r - 94 * g - 18 * b + 128 shr 8) + 128).toByte()
                out[uv + 1] = ((-38 * r - 74 * g + 112 * b + 128 shr 8) + 128).toByte()
            }
        }
        return out
    }
}
