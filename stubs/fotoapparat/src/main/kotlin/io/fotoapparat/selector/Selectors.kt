package io.fotoapparat.selector

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.parameter.AntiBandingMode
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution

/* Stand-in (Fotoapparat is not served): each selector picks one of what a camera offers, or null. */

typealias LensPositionSelector = Iterable<LensPosition>.() -> LensPosition?
typealias FlashSelector = Iterable<Flash>.() -> Flash?
typealias FocusModeSelector = Iterable<FocusMode>.() -> FocusMode?
typealias AntiBandingModeSelector = Iterable<AntiBandingMode>.() -> AntiBandingMode?
typealias FpsRangeSelector = Iterable<FpsRange>.() -> FpsRange?
typealias ResolutionSelector = Iterable<Resolution>.() -> Resolution?
typealias SensorSensitivitySelector = Iterable<Int>.() -> Int?
typealias QualitySelector = IntRange.() -> Int?

fun <T> firstAvailable(vararg selectors: Iterable<T>.() -> T?): Iterable<T>.() -> T? =
    { selectors.asSequence().mapNotNull { it(this) }.firstOrNull() }

private fun <T> single(value: T): Iterable<T>.() -> T? = { find { it == value } }

fun back(): LensPositionSelector = single(LensPosition.Back)
fun front(): LensPositionSelector = single(LensPosition.Front)

fun off(): FlashSelector = single(Flash.Off)
fun torch(): FlashSelector = single(Flash.Torch)

fun autoFocus(): FocusModeSelector = single(FocusMode.Auto)
fun fixed(): FocusModeSelector = single(FocusMode.Fixed)
fun continuousFocusPicture(): FocusModeSelector = single(FocusMode.ContinuousFocusPicture)

fun auto(): AntiBandingModeSelector = single(AntiBandingMode.Auto)
fun hz50(): AntiBandingModeSelector = single(AntiBandingMode.HZ50)
fun hz60(): AntiBandingModeSelector = single(AntiBandingMode.HZ60)
fun none(): AntiBandingModeSelector = single(AntiBandingMode.None)

fun highestFps(): FpsRangeSelector = { maxByOrNull { it.max } }

fun highestResolution(): ResolutionSelector = { maxByOrNull { it.width * it.height } }

/** Among the 4:3 resolutions (either way round). */
fun standardRatio(selector: ResolutionSelector): ResolutionSelector =
    { filter { Math.abs(it.width * 3 - it.height * 4) * Math.abs(it.width * 4 - it.height * 3) == 0 }.selector() }

fun manualJpegQuality(quality: Int): QualitySelector = { if (quality in this) quality else null }
