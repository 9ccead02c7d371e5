/*
 * Runs a camera screen that captures a fingerprint for one of four scan types, then crops it to an
 * on-screen guide and turns it into a black-and-white ridge image with OpenCV. A one-second
 * ScanTicker on mainHandler drives updateCountdown, which sets shouldCapture on every third
 * second. onFrame hands at most one preview frame per capture to FrameToBitmapTask, which rotates,
 * mirrors and crops it, and then starts FingerPrintDetectTask to run preprocess. The processing
 * flag gates each step: it is cleared while a frame is in flight and set again to allow the next
 * capture. Everything reaches the activity through the companion instance, which onCreate must
 * assign before frames or tasks run. SaveImageTask writes the processed bitmap, records its path
 * in the benefits data under scanType, and finishes with RESULT_OK.
 */
package org.valvilia.go.activities.benefits.facedetection

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.AudioManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.firebase.FirebaseApp

import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.log.logcat
import io.fotoapparat.log.loggers
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.selector.auto
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.back
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.front
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.hz50
import io.fotoapparat.selector.hz60
import io.fotoapparat.selector.manualJpegQuality
import io.fotoapparat.selector.none
import io.fotoapparat.selector.off
import io.fotoapparat.selector.standardRatio
import io.fotoapparat.selector.torch
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView

import java.io.ByteArrayOutputStream

import kotlin.math.pow

import org.valvilia.go.AppUtils
import org.valvilia.go.R
import org.valvilia.go.smarttabs.TintableImageView
import org.valvilia.go.util.AppPreferences
import org.opencv.android.BaseLoaderCallback
import org.opencv.android.LoaderCallbackInterface
import org.opencv.android.OpenCVLoader
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

class FingerPrintScanner : AppCompatActivity() {

	/**
	 * Starts true, but configureForScanType(false) clears it for each of the four known scan
	 * types. btn_camChange flips it and reconfigures with initialSelfie true, so the flipped value
	 * is kept.
	 */
	private var isFrontCamera: Boolean = true
	val appName = "Playground"

	/**
	 * Request code for the single CAMERA request made in onCreate.
	 */
	private val cameraPermission = 101
	private var camera: Fotoapparat? = null
	private var cameraState: PowerState? = null

	private var flashMode: FlashMode? = null

	/**
	 * Taken from the "type" intent extra. It picks the labels, icons and overlays in
	 * configureForScanType, and the benefits field that SaveImageTask fills in.
	 */
	var scanType = "left_thumb" // left_index, left_thumb, right_index, right_thumb
		private set

	private val storageRequestPermission = 103
	/**
	 * Requested together under CALLBACK_REQUEST whenever hasMissingPermissions is true.
	 */
	private val permissions = arrayOf(
		Manifest.permission.CAMERA,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.READ_EXTERNAL_STORAGE
	)

	/**
	 * Makes the over-shaking dialog appear once per run. Every positive tick sets it true, and the
	 * zero branch clears it before opening the dialog, so later zero ticks do nothing.
	 */
	private var tickEnabled = true

	/**
	 * Recomputed on each tick as countdown % 3 == 0, so frames are taken only on those seconds.
	 * For example, counts 60 and 57 allow a capture, while 59 and 58 do not.
	 */
	private var shouldCapture = false
	/**
	 * Main-looper handler that carries scanTicker. It is assigned late in onCreate but before
	 * configureForScanType first posts the ticker.
	 */
	lateinit var mainHandler: Handler
		private set
	/**
	 * A single instance, so that removeCallbacks(scanTicker) anywhere cancels the one pending
	 * tick.
	 */
	private val scanTicker = ScanTicker()
	/**
	 * The latest frame conversion. It is cancelled if still RUNNING when onFrame takes a new
	 * frame, and in onPause and onStop.
	 */
	private var frameTask: FrameToBitmapTask? = null
	private var saveTask: SaveImageTask? = null
	/**
	 * Starts on the back settings, whose configuration is passed to the camera in onCreate.
	 * switchCamera flips between the two objects on every call.
	 */
	private var cameraSettings: CameraSettings = CameraSettings.BackCameraSettings
	var currentScanType = "left_thumb"
		private set
	private var isLeftHand = true
	private var isThumb = true
	/**
	 * True from onStart/onResume until onPause/onStop. The quality, guide, countdown and
	 * save-failure dialogs are shown only while it is true.
	 */
	private var isActive: Boolean = false

	/**
	 * Seconds left in the current scan. updateCountdown shows it and lowers it by one per tick.
	 * The detect button and the guide dialog reset it to 60, and the over-shaking dialog resets it
	 * to 90.
	 */
	private var countdown = 90
	/**
	 * Shown in text_scan followed by the countdown. Once it contains "well done" in any case, the
	 * ticker stops and the count is no longer shown.
	 */
	private var statusMessage = "Scanning please wait..."
	/**
	 * The cropped frame handed to FingerPrintDetectTask.
	 */
	private var scanBitmap: Bitmap? = null
	/**
	 * The cropped input kept after a successful preprocess. It is shown in graphic_cropped and in
	 * the quality dialog.
	 */
	private var lastBitmap: Bitmap? = null
	/**
	 * The thresholded OpenCV output. This is the image SaveImageTask writes to storage.
	 */
	private var processedBitmap: Bitmap? = null
	/**
	 * Counts retries in FingerPrintDetectTask's retry branch. It goes back to 0 after reaching 10.
	 */
	private var retryCount = 0
	/**
	 * Gate for onFrame: a frame is taken only while this is true. It is cleared as soon as a frame
	 * is taken, and set again by the OpenCV loader, the restart paths and the failure branches.
	 */
	private var processing = false
	/**
	 * Set by preprocess only on whether every OpenCV step finished without an exception. It does
	 * not measure any ridge pattern.
	 */
	private var fingerprintFound = false

	/**
	 * Tracks which lens switchCamera last selected.
	 */
	private var facing: CameraFacing? = null
	private var frameCount: Int = 0

	/**
	 * True if any one of the camera, read-storage or write-storage permissions is missing. It is
	 * checked in onStart, onResume and on every frame.
	 */
	private val hasMissingPermissions: Boolean
		get() = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
				(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
				(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)

	/**
	 * On a successful OpenCV load, processing is set to true so that frames may be taken. Any
	 * other status goes to the base loader's handling.
	 */
	private val openCvCallback = object : BaseLoaderCallback(this) {
		override fun onManagerConnected(status: Int) {
			when (status) {
				LoaderCallbackInterface.SUCCESS -> {
					processing = true
					if (processing) {
						Handler().postDelayed({
						}, 3000)
					}
				}
				else -> super.onManagerConnected(status)
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_fingerprint_scanner)
		FirebaseApp.initializeApp(this)
		// Must come before the camera delivers frames: the frame processor lambdas in
		// CameraSettings, and all nested tasks, call through this companion field.
		instance = this
		isActive = true
		val intent = intent
		if (intent != null) {
			// When "type" is present, imageFilename and messageVal must be present too, because
			// the !! operator throws on a missing extra.
			if (intent.getStringExtra("type") != null) {
				scanType = intent.getStringExtra("type")!!
				currentScanType = scanType
				val requestCode = intent.getIntExtra("requestCode", 0)
				val filename = intent.getStringExtra("imageFilename")!!
				val messageVal = intent.getStringExtra("messageVal")!!
			}
		}
		// Only the camera permission is asked for here. onStart requests the full set, storage
		// included.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA) , cameraPermission)
		}

		findViewById<Button>(R.id.btn_detect).setEnabled(true)
		var cameraView: CameraView? = findViewById<CameraView>(R.id.camera_view)

		var focusView: FocusView? = findViewById<FocusView>(R.id.focusView)

		// Built on the back lens with the back settings, whose frameProcessor sends every preview
		// frame to onFrame. Camera errors are only printed.
		camera = Fotoapparat(
			context = this,
			view = cameraView!!,
			focusView = focusView,
			lensPosition = back(),
			scaleType = ScaleType.CenterCrop,
			cameraConfiguration = cameraSettings.configuration,
			logger = loggers(logcat()),
			cameraErrorCallback = { cameraException ->
				cameraException.printStackTrace()
			}

		)

		// The initial state matches the back lens, with the torch off and the camera not yet
		// started. onStart turns it on.
		facing = CameraFacing.BACK
		flashMode = FlashMode.OFF
		cameraState = PowerState.OFF
		// Clears the previous result, then after 2 s restarts a 60-second run. processing is set
		// so the next capture tick takes a frame, and tickEnabled is cleared until the first
		// positive tick sets it again.
		findViewById<Button>(R.id.btn_detect).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				findViewById<ImageView>(R.id.graphic_cropped).setImageResource(0)
				setProcessedBitmap(null)
				setLastBitmap(null)

				val delay: Long = 2000
				Handler().postDelayed({
					setTickEnabled(false)
					setCountdown(60)
					setStatusMessage("Scanning please wait...")
					processing = true
					mainHandler.post(scanTicker)
				}, delay)
			}

		})
		// this refers to the activity here, because the lambda is not an object expression.
		findViewById<Button>(R.id.btn_save).setOnClickListener { showQualityDialog(this) }
		// Flips between the front and back lens. initialSelfie true stops configureForScanType
		// from forcing the back camera again.
		findViewById<Button>(R.id.btn_camChange).setOnClickListener {
			setFrontCamera(!getFrontCamera())
			processing = true
			configureForScanType(true)
		}

		// initDebug tries the bundled OpenCV library first. Only if that fails is the asynchronous
		// loader used; otherwise the callback is invoked directly with SUCCESS.
		if (!OpenCVLoader.initDebug())
			OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_4_0, this, openCvCallback)
		else
			openCvCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS)

		// Must exist before configureForScanType, which posts scanTicker as its first step.
		mainHandler = Handler(Looper.getMainLooper())
		configureForScanType(false)
	}


	// Updates the countdown once per second and reschedules itself
	inner class ScanTicker : Runnable {
		/**
		 * Removing pending copies first means repeated posts of the ticker still leave a single
		 * one-second chain. The next tick is queued before updateCountdown runs, so
		 * updateCountdown's own removeCallbacks can end the chain.
		 */
		override fun run() {
			mainHandler.removeCallbacks(this)
			mainHandler.postDelayed(this, 1000)
			updateCountdown()
		}
	}


	/**
	 * Converts the bitmap to a Mat, makes it grayscale, and equalizes its histogram to spread the
	 * contrast. An erode with a 3×3 rectangle anchored at its bottom-right cell takes the
	 * neighbourhood minimum, which widens the dark lines. Finally each pixel is set to 255 if it
	 * is above the mean of its 11×11 neighbourhood minus 2, and to 0 otherwise.
	 */
	fun preprocess(bmp: Bitmap): Bitmap? {
		var processedBitmap: Bitmap? = null
		try {
			val raw = Mat()
			Utils.bitmapToMat(bmp, raw)
			val processing = Mat(raw.size(), raw.type())

			Imgproc.cvtColor(raw, raw, Imgproc.COLOR_RGB2GRAY, 4)

			Imgproc.equalizeHist(raw, processing)

			Imgproc.erode(
				processing,
				processing,
				Imgproc.getStructuringElement(Imgproc.MORPH_RECT, Size(3.0, 3.0), Point(2.0, 2.0))
			)

			Imgproc.adaptiveThreshold(
				processing,
				processing,
				255.0,
				Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY,
				11,
				2.0
			)

			processedBitmap = Bitmap.createBitmap(processing.cols(), processing.rows(), Bitmap.Config.ARGB_8888)
			Utils.matToBitmap(processing, processedBitmap)
		} catch (e: Exception) {
			e.printStackTrace()
			processedBitmap = null
		}

		// On success the caller gets back the input bmp, and the thresholded image is kept only in
		// the processedBitmap field. On failure both lastBitmap and the return value are null.
		this.processedBitmap = processedBitmap
		if (this.processedBitmap != null) {
			lastBitmap = bmp
			fingerprintFound = true
		} else {
			lastBitmap = this.processedBitmap
			fingerprintFound = false
		}

		return lastBitmap
	}

	fun getRetryCount(): Int {
		return retryCount
	}

	fun setProcessedBitmap(processedBitmap: Bitmap?) {
		this.processedBitmap = processedBitmap
	}

	fun getProcessedBitmap(): Bitmap? {
		return this.processedBitmap
	}

	fun isFingerprintFound(): Boolean {
		return fingerprintFound
	}

	/**
	 * Called once per second by ScanTicker. At 30 seconds left it also shows a focus hint. The
	 * count is lowered even on the "well done" branch, after that branch has stopped the ticker.
	 */
	fun updateCountdown() {
		if (countdown > 0) {
			shouldCapture = countdown % 3 == 0
			if ((statusMessage.toLowerCase()).contains("well done")) {
				var statusTextView: TextView? = null
				statusTextView = findViewById<TextView>(R.id.text_scan)
				statusTextView!!.setText(statusMessage)
				mainHandler.removeCallbacks(scanTicker)
			} else {
				var statusTextView: TextView? = null
				statusTextView = findViewById<TextView>(R.id.text_scan)
				statusTextView!!.setText(statusMessage + " (" + countdown + ")")
				if (countdown == 30) Toast.makeText(instance, "Tap screen to focus", Toast.LENGTH_SHORT)
					.show()
			}
			tickEnabled = true
			countdown--
		} else {
			if (tickEnabled) {
				tickEnabled = false

				mainHandler.removeCallbacks(scanTicker)
				val builder = AlertDialog.Builder(this) as AlertDialog.Builder
				builder.setMessage("It seems you\'re over shaking. Please relax and scan your fingerprint")
					.setPositiveButton("Okay") { _, _ ->
						setTickEnabled(false)
						setCountdown(90)
						setStatusMessage("Scanning please wait...")
						processing = true
						mainHandler.post(scanTicker)
					}

				builder.setCancelable(false)

				val dialog = builder.create()
				dialog.setTitle("Attention")

				if (isActive) {
					dialog.show()
				}
			}
		}
	}

	/**
	 * Only marks the activity active. The camera itself is started in onStart.
	 */
	override fun onResume() {
		isActive = true

		super.onResume()

		if (!hasMissingPermissions) {
			if (cameraState === PowerState.OFF) {
			}
		}
	}

	/**
	 * Stops the tick chain so that no tick touches views after destruction.
	 */
	override fun onDestroy() {
		mainHandler.removeCallbacks(scanTicker)
		this.isActive = false

		super.onDestroy()
	}

	override fun onPause() {
		this.isActive = false

		// An in-flight conversion is cancelled, and the user is told to start again.
		if (frameTask != null) {
			if (frameTask!!.status === AsyncTask.Status.RUNNING) {
				frameTask!!.cancel(true)
				val statusTextView = findViewById<TextView>(R.id.text_scan)
				statusTextView.setText("Stopped, Try again!")
			}
		}

		super.onPause()
	}

	override fun onRequestPermissionsResult(
		requestCode: Int, permissions: Array<String>,
		grantResults: IntArray
	) {
		// Only defers to the superclass. The camera starts in onStart, not when permission is
		// granted.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}


	override fun onStart() {
		isActive = true

		// If any permission is missing, all three are requested and the camera stays off.
		// Otherwise the camera starts and a synthetic tap is sent to the current guide view.
		if (this.hasMissingPermissions) {
			ActivityCompat.requestPermissions(this, permissions, CALLBACK_REQUEST)
		} else {
			camera?.start()
			cameraState = PowerState.ON
			dispatchScanTouch()
		}

		super.onStart()
	}

	override fun onStop() {
		this.isActive = false

		camera?.stop()

		// Only with MODIFY_AUDIO_SETTINGS granted are the notification, alarm, music, ring and
		// system streams unmuted. From Android M this uses adjustStreamVolume with ADJUST_UNMUTE;
		// earlier versions use setStreamMute(false).
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
			val audioManager: AudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				audioManager.adjustStreamVolume(
					AudioManager.STREAM_NOTIFICATION,
					AudioManager.ADJUST_UNMUTE, 0
				)
				audioManager.adjustStreamVolume(
					AudioManager.STREAM_ALARM,
					AudioManager.ADJUST_UNMUTE, 0
				)
				audioManager.adjustStreamVolume(
					AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_UNMUTE, 0
				)
				audioManager.adjustStreamVolume(
					AudioManager.STREAM_RING,
					AudioManager.ADJUST_UNMUTE, 0
				)
				audioManager.adjustStreamVolume(
					AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE,
					0
				)
			} else {
				audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false)
				audioManager.setStreamMute(AudioManager.STREAM_ALARM, false)
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false)
				audioManager.setStreamMute(AudioManager.STREAM_RING, false)
				audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false)
			}
		}

		super.onStop()

		// Any running frame conversion is cancelled after the superclass has stopped.
		if (frameTask != null) if (frameTask!!.status === AsyncTask.Status.RUNNING)
			frameTask!!.cancel(true)
	}

	class SaveImageTask : AsyncTask<String, Void, String>() {

		/**
		 * data[0] is the target directory and data[1] the file name. It returns whatever
		 * AppUtils.saveBitmapToDirectory returns for processedBitmap. It returns null when there
		 * is no processed bitmap or when saving throws, and in the throwing case it also clears
		 * processedBitmap.
		 */
		override fun doInBackground(vararg data: String): String? {
			var url: String? = null
			var photoLocation = data[0]
			val photoFilename = data[1]

			try {
				val bitmap = instance.getProcessedBitmap()
				url = if (bitmap != null)
					AppUtils.saveBitmapToDirectory(bitmap, photoLocation, photoFilename)
				else
					null

				val bit1 = instance.getProcessedBitmap()

				return url
			} catch (e: Exception) {
				e.printStackTrace()
				instance.setProcessedBitmap(null)
			}

			return null
		}

		override fun onPreExecute() {}

		/**
		 * A non-null path is stored in the benefits field named by scanType and saved. The
		 * activity then finishes with RESULT_OK and hasBitmap true. An unknown scanType with a
		 * path does nothing. A null path saves the unchanged data and shows a failure dialog.
		 */
		override fun onPostExecute(bmp: String?) {
			val eml = AppPreferences(instance).getBenefitsData()

			if (bmp != null) {
				val backIntent = Intent()

				when (instance.scanType) {
					"left_thumb" -> {
						eml.leftThumbPhotoPath = (bmp.toString())
						AppUtils.saveClaimData(instance, eml)
						backIntent.putExtra("hasBitmap", true)
						instance.setResult(Activity.RESULT_OK, backIntent)
						instance.finish()
					}
					"left_index" -> {
						eml.leftIndexPhotoPath = (bmp.toString())
						AppUtils.saveClaimData(instance, eml)
						backIntent.putExtra("hasBitmap", true)
						instance.setResult(Activity.RESULT_OK, backIntent)
						instance.finish()
					}
					"right_thumb" -> {
						eml.rightThumbPhotoPath = (bmp.toString())
						AppUtils.saveClaimData(instance, eml)
						backIntent.putExtra("hasBitmap", true)
						instance.setResult(Activity.RESULT_OK, backIntent)
						instance.finish()
					}
					"right_index" ->
					{
						eml.rightIndexPhotoPath = (bmp.toString())
						AppUtils.saveClaimData(instance, eml)
						backIntent.putExtra("hasBitmap", true)
						instance.setResult(Activity.RESULT_OK, backIntent)
						instance.finish()
					}
				}
			} else {
				AppUtils.saveClaimData(instance, eml)
				val builder = AlertDialog.Builder(instance) as AlertDialog.Builder
				builder.setMessage("There was a problem saving to storage")
					.setPositiveButton("Okay", FingerPrintExitListener.INSTANCE)
				builder.setCancelable(false)

				val dialog = builder.create()
				dialog.setTitle("Fingerprint Scan Failure")

				if (instance.isActive()) {
					dialog.show()
				}
			}
		}
	}


	class FingerPrintDetectTask(private val bitmap: Bitmap) :
		AsyncTask<String, Void, Bitmap>() {

		/**
		 * Runs preprocess on the cropped bitmap and reads the result back from lastBitmap. After
		 * an exception it returns null with lastBitmap cleared.
		 */
		override fun doInBackground(vararg data: String): Bitmap? {
			var result: Bitmap? = null
			try {
				val rawBitmap = this.bitmap?.let { instance.preprocess(it) }
				instance.setLastBitmap(rawBitmap)
				result = instance.lastBitmap()
			} catch (e: Exception) {
				e.printStackTrace()
				instance.setLastBitmap(null)
			}
			return result
		}

		override fun onPreExecute() {
			instance.processing = false
		}

		/**
		 * Success needs both a kept bitmap and fingerprintFound. In that case the ticker stops,
		 * the crop is shown, and the text asks whether the patterns are visible enough.
		 */
		override fun onPostExecute(bmp: Bitmap?) {
			if ((instance.lastBitmap() != null) && instance.isFingerprintFound()) {
				instance.processing = false
				instance.mainHandler.removeCallbacks(instance.scanTicker)
				instance.setStatusMessage("Well done!")


				var imageView: ImageView? = null
				imageView = instance.findViewById<ImageView>(R.id.graphic_cropped)
				imageView!!.setImageBitmap(instance.lastBitmap())

				// After 500 ms, hands CropViewUpdater.SHOW_CROPPED_IMAGE to the main thread.
				Handler().postDelayed(CropViewUpdater.SHOW_CROPPED_IMAGE,500)

				val statusTextView = instance.findViewById<TextView>(R.id.text_scan)
				statusTextView.setText("Patterns visible enough?")
				instance.processing = false
				instance.appName

			} else {
				// When no processing result exists, the message changes and capture is allowed
				// again on the next capture tick.
				if (!instance.isFingerprintFound()) {
					instance.setStatusMessage("No fingerprint found")
					instance.setLastBitmap(null)

					instance.setStatusMessage("Don\'t SHAKE... Relax!")
					instance.processing = true
				} else {
					instance.setStatusMessage("Don\'t SHAKE... Relax!")
					// Otherwise it retries: up to 10 times CropViewUpdater.RESTART_SCAN is posted
					// after 1 s. The tenth failure resets the count, shows a toast and re-enables
					// capture.
					if (instance.getRetryCount() < 10) {
						instance.setRetryCount(instance.getRetryCount() + 1)
						instance.setLastBitmap(null)

						Handler().postDelayed(
							CropViewUpdater.RESTART_SCAN,
							1000
						)
					} else {
						instance.setRetryCount(0)
						Toast.makeText(instance, "Don't SHAKE... Relax!", Toast.LENGTH_LONG)
							.show()

						instance.setLastBitmap(null)
						instance.setStatusMessage("Don\'t SHAKE... Relax!")
						instance.processing = true
					}
				}
			}
		}
	}

	class FrameToBitmapTask(
		private val frame: Frame,
		private val cameraFacing: String
	) : AsyncTask<String, Void, Bitmap>() {

		/**
		 * Encodes the NV21 preview data as a JPEG at quality 100 and decodes it back into a
		 * bitmap. It then rotates the bitmap 90°, flips it vertically for the front lens, and
		 * crops it to the guide rectangle. A failed decode or a failed crop returns null.
		 */
		override fun doInBackground(vararg data: String): Bitmap? {
			val frame = frame

			val cameraFacing = cameraFacing

			val textval = "frame: " + frame.image
				.size + ", " + frame.size

			val image = YuvImage(
				frame.image,
				ImageFormat.NV21, frame.size.width,
				frame.size.height, null
			)

			val bitmap: Bitmap? = ByteArrayOutputStream().use { out ->

				image.compressToJpeg(
					Rect(0, 0, frame.size.width, frame.size.height),
					100, out
				)

				val imageBytes = out.toByteArray()
				val rawBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)

				if (rawBitmap == null)
					null
				else {
					val rawImageMatrix = Matrix()
					rawImageMatrix.postRotate(90f)

					val scaledBitmap = Bitmap.createScaledBitmap(
						rawBitmap, rawBitmap.width,
						rawBitmap.height, true
					)

					val rotatedBitmap = Bitmap.createBitmap(
						scaledBitmap, 0, 0, scaledBitmap
						.width, scaledBitmap.height, rawImageMatrix, true
					)

					val mirrorFront = cameraFacing == "front"

					// Front Mirror effect
					val m = Matrix()
					// preScale(1, -1) mirrors top to bottom. After the 90° turn, that corresponds
					// to the front camera's left-right mirroring.
					m.preScale(1f, if (mirrorFront) -1f else 1f)
					Bitmap.createBitmap(
						rotatedBitmap, 0, 0,
						rotatedBitmap.width, rotatedBitmap.height, m, true
					)
				}
			}

			var rect: Rect

			// Back-camera index scans crop against the left or right overlay image. Every other
			// combination uses scan_rel_box. dispatchScanTouch picks the same targets.
			if (instance.getFrontCamera() && instance.isThumb()) {
				rect = computeScanRect(
					instance,
					instance.findViewById<RelativeLayout>(R.id.scan_rel_box)
				)
			} else if (!instance.getFrontCamera() && instance.isThumb()) {
				rect = computeScanRect(
					instance,
					instance.findViewById<RelativeLayout>(R.id.scan_rel_box)
				)
			} else if (instance.getFrontCamera() && !instance.isThumb()) {
				rect = computeScanRect(
					instance,
					instance.findViewById<RelativeLayout>(R.id.scan_rel_box)
				)
			} else if (!instance.getFrontCamera() && !instance.isThumb() && instance.isLeftHand()) {
				rect = computeScanRect(
					instance,
					instance.findViewById<ImageView>(R.id.graphic_overlay_left)
				)
			} else if (!instance.getFrontCamera() && !instance.isThumb() && !instance.isLeftHand()) {
				rect = computeScanRect(
					instance,
					instance.findViewById<ImageView>(R.id.graphic_overlay_right)
				)
			} else {
				rect = computeScanRect(
					instance,
					instance.findViewById<RelativeLayout>(R.id.scan_rel_box)
				)
			}


			if (bitmap != null) {
				try {
					val screenSize = instance
						.getScreenSize(instance)
					val screenW = screenSize.x
					val screenH = screenSize.y
					val scanBoxW = rect.width()
					val scanBoxH = rect.height()
					val scanBoxX = rect.left
					val scanBoxY = rect.top

					// Scan box as fractions of the screen size
					val scanBoxWPercent = (scanBoxW * screenW.toDouble().pow(-1.0)).toFloat()
					val scanBoxHPercent = (scanBoxH * screenH.toDouble().pow(-1.0)).toFloat()
					val scanBoxXPercent = (scanBoxX * screenW.toDouble().pow(-1.0)).toFloat()
					val scanBoxYPercent = (scanBoxY * screenH.toDouble().pow(-1.0)).toFloat()

					val layoutw = instance.findViewById<CameraView>(R.id.camera_view).width
					val layouth = instance.findViewById<CameraView>(R.id.camera_view).height


					// createBitmap throws if the scaled rectangle runs past the frame. The catch
					// then leads to a null result and the "Camera has a problem!" path.
					val croppedBitmap = Bitmap.createBitmap(
						bitmap,
						(bitmap.width * scanBoxXPercent).toInt(),
						(bitmap.height * scanBoxYPercent).toInt(),
						(bitmap.width * scanBoxWPercent).toInt(),
						(bitmap.height * scanBoxHPercent).toInt()
					)
					bitmap.recycle()
					return croppedBitmap
				} catch (e: Exception) {
					// ignore
				}
			}

			return null
		}

		/**
		 * Blocks further captures while this frame is converted, and taps the guide view before
		 * the conversion starts.
		 */
		override fun onPreExecute() {
			instance.processing = false
			instance.dispatchScanTouch()
		}

		override fun onPostExecute(bmp: Bitmap?) {
			// A crop goes on to fingerprint detection. A null crop sets the countdown to 0, so the
			// next tick shows the over-shaking dialog.
			if (bmp != null) {
				instance.processing = false
				try {
					val lastTask = FingerPrintDetectTask(bmp)
					lastTask.execute("")
					instance.setScanBitmap(bmp)
				} catch (e: Exception) {
					instance.processing = true
				}

			} else {
				instance.processing = false
				instance.setStatusMessage("Camera has a problem!")
				instance.setCountdown(0)
			}
		}
	}

	fun setRetryCount(retryCount: Int) {
		this.retryCount = retryCount
	}

	fun setScanBitmap(scanBitmap: Bitmap?) {
		this.scanBitmap = scanBitmap
	}

	/**
	 * The thumb guide image gets thumb instructions; any other image gets the all-fingers text.
	 * "GOT IT" clears the last result and, 8 s later, starts a 60-second run with capture enabled.
	 */
	private fun showGuideDialog(guide: Int) {
		var messageValue = ""

		if (guide == R.drawable.scan_thumb_guide) {
			messageValue =
				"How to Scan?\n\n1. Let your Thumb face the Sky.\n2. Adjust Camera from the top to focus"
		} else {
			messageValue =
				"How to Scan?\n\n1. Place all your fingers straight behind the phone.\n2. Adjust Camera to focus"
		}

		val headingP = LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT
		)
		headingP.setMargins(20, 20, 20, 20)

		val dialogLayout = LinearLayout(this)
		dialogLayout.setOrientation(LinearLayout.VERTICAL)
		dialogLayout.setLayoutParams(headingP)

		val messageP = LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		)
		messageP.setMargins(20, 20, 20, 20)

		val imageP = LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		)
		imageP.setMargins(30, 20, 30, 20)
		imageP.gravity = Gravity.CENTER_HORIZONTAL

		val messageVw = TextView(this)
		messageVw.setLayoutParams(messageP)
		messageVw.setText(messageValue)
		messageVw.setPadding(10, 10, 10, 10)
		messageVw.setGravity(Gravity.CENTER_HORIZONTAL)

		val imageVw = ImageView(this)
		imageVw.setLayoutParams(imageP)
		imageVw.setImageResource(guide)
		imageVw.setPadding(10, 10, 10, 10)

		dialogLayout.addView(imageVw)
		dialogLayout.addView(messageVw)

		val builder = AlertDialog.Builder(this) as AlertDialog.Builder
		builder.setPositiveButton("GOT IT") { dialog, which ->
			dialog.cancel()
			findViewById<ImageView>(R.id.graphic_cropped).setImageResource(0)
			setProcessedBitmap(null)
			setLastBitmap(null)

			val delay: Long = 8000
			Handler().postDelayed({
				setTickEnabled(false)
				setCountdown(60)
				setStatusMessage("Scanning please wait...")
				processing = true
				mainHandler.post(scanTicker)

			}, delay)

		}

		builder.setView(dialogLayout)
		builder.setCancelable(false)

		if (isActive) {
			builder.show()
		}
	}

	fun getSaveTask(): SaveImageTask? {
		return saveTask
	}

	fun setSaveTask(saveTask: SaveImageTask?) {
		this.saveTask = saveTask
	}

	fun setLastBitmap(lastBitmap: Bitmap?) {
		this.lastBitmap = lastBitmap
	}

	fun lastBitmap(): Bitmap? {
		return lastBitmap
	}

	fun setFrontCamera(frontCamera: Boolean) {
		this.isFrontCamera = frontCamera
	}

	fun getFrontCamera(): Boolean {
		return this.isFrontCamera
	}

	fun isLeftHand(): Boolean {
		return isLeftHand
	}

	fun isThumb(): Boolean {
		return isThumb
	}

	fun isActive(): Boolean {
		return isActive
	}

	fun setCountdown(countdown: Int) {
		this.countdown = countdown
	}

	fun setStatusMessage(statusMessage: String) {
		this.statusMessage = statusMessage
	}

	fun setTickEnabled(tickEnabled: Boolean) {
		this.tickEnabled = tickEnabled
	}

	/**
	 * Builds an ACTION_UP event at (0, 0) whose event time is 1 s after its down time. It sends
	 * the event to the view that matches the current camera, finger and hand.
	 */
	fun dispatchScanTouch() {
		val ev = MotionEvent.obtain(
			SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 1000,
			MotionEvent.ACTION_UP, 0f, 0f, 0
		)

		if (isFrontCamera && isThumb) {
			findViewById<RelativeLayout>(R.id.scan_rel_box).dispatchTouchEvent(ev)
		} else if ((isFrontCamera) && (!isThumb)) {
			findViewById<RelativeLayout>(R.id.scan_rel_box).dispatchTouchEvent(ev)
		} else if (!(isFrontCamera) && (!isThumb) && isLeftHand) {
			(findViewById<ImageView>(R.id.graphic_overlay_left)).dispatchTouchEvent(ev)
		} else if (!(isFrontCamera) && (!isThumb) && !(isLeftHand)) {
			(findViewById<ImageView>(R.id.graphic_overlay_right)).dispatchTouchEvent(ev)
		} else {
			(findViewById<RelativeLayout>(R.id.scan_rel_box)).dispatchTouchEvent(
				ev
			)
		}


	}

	/**
	 * Flips cameraSettings on every call, whatever the argument. "front" or "back" selects that
	 * lens with a default CameraConfiguration and records facing. An empty argument picks the lens
	 * from the current facing.
	 */
	private fun switchCamera(dimen: String) {
		cameraSettings = when (cameraSettings) {
			CameraSettings.FrontCameraSettings -> CameraSettings.BackCameraSettings
			CameraSettings.BackCameraSettings -> CameraSettings.FrontCameraSettings
		}

		if (dimen == "") {
			camera?.switchTo(
				lensPosition = if (facing == CameraFacing.FRONT) front() else back(),
				cameraConfiguration = CameraConfiguration()
			)

			if (facing == CameraFacing.BACK)
				facing = CameraFacing.FRONT
			else
				facing = CameraFacing.FRONT
		} else {
			camera?.switchTo(
				lensPosition = if (dimen == "front") front() else back(),
				cameraConfiguration = CameraConfiguration()
			)

			if (dimen == "front")
				facing = CameraFacing.FRONT
			else
				facing = CameraFacing.BACK
		}
	}

	/**
	 * Posts the ticker, sets the finger and hand flags from scanType, then picks lens, overlays
	 * and guide from the (front, thumb, leftHand) combination. For example, left_index with
	 * initialSelfie false gives back lens, not thumb and left hand: the left overlay is shown and
	 * the palm guide opens.
	 */
	fun configureForScanType(initialSelfie: Boolean) {
		mainHandler.post(scanTicker)
		val type = scanType
		when (type) {
			"left_thumb" -> {
				// On the initial call every scan type forces the back camera. A camera toggle
				// passes true, so the user's choice is kept.
				if (!initialSelfie) {
					isFrontCamera = false
				}
				isThumb = true
				(findViewById<Button>(R.id.btn_camChange)).setVisibility(View.VISIBLE)
				(findViewById<TextView>(R.id.text_titleleft)).setVisibility(View.VISIBLE)
				(findViewById<TextView>(R.id.text_titleright)).setVisibility(View.GONE)
				(findViewById<TextView>(R.id.text_titleleft)).setText("LEFT THUMB")
				(findViewById<TintableImageView>(R.id.icon_left)).setImageResource(
					R.drawable.thumb_left
				)
				(findViewById<TintableImageView>(R.id.icon_right)).setImageResource(
					0
				)
				(findViewById<LinearLayout>(R.id.trylin)).setGravity(Gravity.RIGHT)
				(findViewById<ImageView>(R.id.image_result)).setVisibility(View.GONE)
			}
			"left_index" -> {
				// Index scans clear isThumb only on the initial call. A later toggle keeps the
				// value that was set then.
				if (!initialSelfie) {
					isFrontCamera = false
					isThumb = false

				}
				isLeftHand = true
				(findViewById<TextView>(R.id.text_titleleft)).setVisibility(View.VISIBLE)
				(findViewById<TextView>(R.id.text_titleright)).setVisibility(View.GONE)
				(findViewById<TextView>(R.id.text_titleleft)).setText("LEFT INDEX")
				(findViewById<TintableImageView>(R.id.icon_left)).setImageResource(
					R.drawable.index_finger_left
				)
				(findViewById<TintableImageView>(R.id.icon_right)).setImageResource(
					0
				)
				(findViewById<LinearLayout>(R.id.trylin)).setGravity(Gravity.RIGHT)
				findViewById<ImageView>(R.id.image_result).setVisibility(View.VISIBLE)
				findViewById<ImageView>(R.id.image_result_thumb).setVisibility(View.GONE)
			}
			"right_thumb" -> {
				if (!initialSelfie) {
					isFrontCamera = false
				}
				isThumb = true
				(findViewById<Button>(R.id.btn_camChange)).setVisibility(View.VISIBLE)
				(findViewById<TextView>(R.id.text_titleleft)).setVisibility(View.GONE)
				(findViewById<TextView>(R.id.text_titleright)).setVisibility(View.VISIBLE)
				(findViewById<TextView>(R.id.text_titleright)).setText("RIGHT THUMB")
				(findViewById<TintableImageView>(R.id.icon_left)).setImageResource(
					0
				)
				(findViewById<TintableImageView>(R.id.icon_right)).setImageResource(
					R.drawable.thumb_right
				)
				(findViewById<LinearLayout>(R.id.trylin)).setGravity(
					Gravity.LEFT
				)
				(findViewById<ImageView>(R.id.image_result)).setVisibility(View.GONE)
			}
			"right_index" -> {
				if (!initialSelfie) {
					isFrontCamera = false
					isThumb = false
				}
				isLeftHand = false
				(findViewById<TextView>(R.id.text_titleleft)).setVisibility(View.GONE)
				(findViewById<TextView>(R.id.text_titleright)).setVisibility(View.VISIBLE)
				(findViewById<TextView>(R.id.text_titleright)).setText("RIGHT INDEX")
				(findViewById<TintableImageView>(R.id.icon_left)).setImageResource(
					0
				)
				(findViewById<TintableImageView>(R.id.icon_right)).setImageResource(
					R.drawable.index_finger_right
				)
				(findViewById<LinearLayout>(R.id.trylin)).setGravity(Gravity.LEFT)
				findViewById<ImageView>(R.id.image_result).setVisibility(View.VISIBLE)
				findViewById<ImageView>(R.id.image_result_thumb).setVisibility(View.GONE)
			}
		}

		// The front-camera thumb branch is the only one that shows no guide dialog. Every branch
		// turns the torch off.
		if (isFrontCamera && isThumb) {
			setFlashMode("off")
			switchCamera("front")

			findViewById<ImageView>(R.id.graphic_overlay_thumb).setVisibility(View.VISIBLE)
			findViewById<ImageView>(R.id.graphic_overlay_other).setVisibility(View.GONE)
			findViewById<ImageView>(R.id.graphic_overlay_left).setVisibility(View.GONE)
			findViewById<ImageView>(R.id.graphic_overlay_right).setVisibility(View.GONE)
			findViewById<RelativeLayout>(R.id.overlay_thumb_rel).setVisibility(View.VISIBLE)
			findViewById<RelativeLayout>(R.id.overlay_left_rel).setVisibility(View.GONE)
			findViewById<RelativeLayout>(R.id.overlay_right_rel).setVisibility(View.GONE)
			findViewById<ImageView>(R.id.image_result_thumb).setVisibility(View.GONE)

		} else if (!isFrontCamera && isThumb) {
			setFlashMode("off")

			switchCamera("back")

			findViewById<ImageView>(R.id.graphic_overlay_thumb).setVisibility(View.VISIBLE)
			findViewById<ImageView>(R.id.graphic_overlay_other).setVisibility(View.GONE)
			findViewById<ImageView>(R.id.graphic_overlay_left).setVisibility(View.GONE)
			findViewById<ImageView>(R.id.graphic_overlay_right).setVisibility(View.GONE)
			findViewById<RelativeLayout>(R.id.overlay_thumb_rel).setVisibility(View.VISIBLE)

			findViewById<RelativeLayout>(R.id.overlay_left_rel).setVisibility(View.GONE)
			findViewById<RelativeLayout>(R.id.overlay_right_rel).setVisibility(View.GONE)
			findViewById<ImageView>(R.id.image_result_thumb).setVisibility(View.VISIBLE)

			showGuideDialog(R.drawable.scan_thumb_guide)

		} else if (isFrontCamera && !isThumb) {
			setFlashMode("off")

			switchCamera("front")

			findViewById<ImageView>(R.id.graphic_overlay_thumb).setVisibility(View.GONE)
			findViewById<ImageView>(R.id.graphic_overlay_other).setVisibility(View.VISIBLE)
			findViewById<ImageView>(R.id.graphic_overlay_left).setVisibility(View.GONE)
			findViewById<ImageView>(R.id.graphic_overlay_right).setVisibility(View.GONE)
			findViewById<RelativeLayout>(R.id.overlay_thumb_rel).setVisibility(View.VISIBLE)

			findViewById<RelativeLayout>(R.id.overlay_left_rel).setVisibility(View.GONE)
			findViewById<RelativeLayout>(R.id.overlay_right_rel).setVisibility(View.GONE)
		} else if (!isFrontCamera && !isThumb && isLeftHand) {
			switchCamera("back")

			setFlashMode("off")

			findViewById<ImageView>(R.id.graphic_overlay_thumb).setVisibility(View.GONE)
			findViewById<ImageView>(R.id.graphic_overlay_other).setVisibility(View.GONE)
			findViewById<ImageView>(R.id.graphic_overlay_left).setVisibility(View.VISIBLE)
			findViewById<ImageView>(R.id.graphic_overlay_right).setVisibility(View.GONE)
			findViewById<RelativeLayout>(R.id.overlay_thumb_rel).setVisibility(View.GONE)

			findViewById<RelativeLayout>(R.id.overlay_left_rel).setVisibility(View.VISIBLE)
			findViewById<RelativeLayout>(R.id.overlay_right_rel).setVisibility(View.GONE)

			showGuideDialog(R.drawable.palmguide)

		} else {
			switchCamera("back")
			setFlashMode("off")

			findViewById<ImageView>(R.id.graphic_overlay_thumb).setVisibility(View.GONE)
			findViewById<ImageView>(R.id.graphic_overlay_other).setVisibility(View.GONE)
			findViewById<ImageView>(R.id.graphic_overlay_left).setVisibility(View.GONE)
			findViewById<ImageView>(R.id.graphic_overlay_right).setVisibility(View.VISIBLE)
			findViewById<RelativeLayout>(R.id.overlay_thumb_rel).setVisibility(View.GONE)

			findViewById<RelativeLayout>(R.id.overlay_left_rel).setVisibility(View.GONE)
			findViewById<RelativeLayout>(R.id.overlay_right_rel).setVisibility(View.VISIBLE)

			showGuideDialog(R.drawable.palmguide)
		}
		findViewById<ImageView>(R.id.graphic_cropped).setImageResource( 0)
	}

	// An empty mode toggles the torch, otherwise "off" turns it off and anything else turns it on
	private fun setFlashMode(mode: String) {
		var rel: CameraConfiguration

		if (mode == "") {
			rel = CameraConfiguration(
				flashMode = if (flashMode === FlashMode.TORCH) off() else torch()
			)
			camera?.updateConfiguration(rel)

			// The field mirrors the torch state that was sent, so the next empty-mode call toggles
			// correctly.
			if (flashMode === FlashMode.TORCH)
				flashMode = FlashMode.OFF
			else
				flashMode = FlashMode.TORCH
		} else {
			rel = CameraConfiguration(
				flashMode = if (mode == "off") off() else torch()
			)
			camera?.updateConfiguration(rel)

			if (mode == "off")
				flashMode = FlashMode.OFF
			else
				flashMode = FlashMode.TORCH
		}
	}

	/**
	 * Display width and height in pixels. FrameToBitmapTask divides the guide rectangle by these
	 * to get crop fractions.
	 */
	fun getScreenSize(context: Context): android.graphics.Point {
		val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
			.defaultDisplay
		val width = display.getWidth()
		val height = display.getHeight()
		return android.graphics.Point(width, height)
	}

	/**
	 * Takes a frame only when permissions are present, processing is true and the current second
	 * allows a capture. Clearing processing straight away means later frames in the same second
	 * are skipped until a task or dialog sets it again.
	 */
	fun onFrame(frame: Frame) {
		if (this.hasMissingPermissions) {
			ActivityCompat.requestPermissions(this, permissions, CALLBACK_REQUEST)
		} else {
			if (processing) {
				if (shouldCapture) {
					// A still-running older conversion is cancelled so that only the newest frame
					// is processed.
					if ((frameTask != null) && (frameTask!!.status === AsyncTask.Status.RUNNING))
						frameTask!!.cancel(true)

					if (frame.image != null) {
						frameCount++
						processing = false

						var cameraFacing = if (isFrontCamera) "front" else "back"

						frameTask = FrameToBitmapTask(frame, cameraFacing)
						frameTask!!.execute("")
					}
				}
			}
		}
	}

	enum class CameraFacing {
		FRONT,
		BACK
	}

	enum class FlashMode {
		TORCH,
		OFF
	}

	enum class PowerState {
		ON,
		OFF
	}

	/**
	 * Two fixed camera configurations that differ only in lens. Both send frames to
	 * instance.onFrame and keep the torch off.
	 */
	private sealed class CameraSettings(
		lensPosition: LensPositionSelector,
		val configuration: CameraConfiguration
	) {
		/**
		 * Focus uses the first mode available among auto, continuous-picture and fixed, and
		 * anti-banding the first among auto, 50 Hz, 60 Hz and none. The preview runs at the
		 * highest frame rate and at the highest standard-ratio resolution.
		 */
		object BackCameraSettings : CameraSettings(
			back(),
			CameraConfiguration(
				flashMode = off(),
				focusMode = firstAvailable(autoFocus(), continuousFocusPicture(), fixed()),
				jpegQuality = manualJpegQuality(100),
				frameProcessor = { frame -> instance.onFrame(frame) },
				previewFpsRange = highestFps(),
				antiBandingMode = firstAvailable(auto(), hz50(), hz60(), none()),
				previewResolution = firstAvailable(standardRatio(highestResolution()))
			)
		)

		object FrontCameraSettings : CameraSettings(
			front(),
			CameraConfiguration(
				flashMode = off(),
				focusMode = firstAvailable(autoFocus(), continuousFocusPicture(), fixed()),
				jpegQuality = manualJpegQuality(100),
				frameProcessor = { frame -> instance.onFrame(frame) },
				previewFpsRange = highestFps(),
				antiBandingMode = firstAvailable(auto(), hz50(), hz60(), none()),
				previewResolution = firstAvailable(standardRatio(highestResolution()))
			)
		)
	}

	companion object {

		/**
		 * Request code used when all three permissions are requested together.
		 */
		private const val CALLBACK_REQUEST: Int = 0

		/**
		 * The most recently created activity. Tasks, the camera frame processor and dialogs all
		 * reach the scanner through it.
		 */
		@JvmStatic lateinit var instance: FingerPrintScanner

		/**
		 * Give static callers access to the capture flag and the shared ticker.
		 */
		@JvmStatic fun setProcessing(scanner: FingerPrintScanner, process: Boolean) { scanner.processing = process }

		@JvmStatic fun getScanTicker(scanner: FingerPrintScanner): Runnable = scanner.scanTicker

		/**
		 * Shows the last kept crop with a question about pattern clarity. The crop is read from
		 * the companion instance, not from the parameter. "LOOKS GOOD" and "TRY AGAIN" go to
		 * FingerPrintDetectListener and FingerPrintRescanListener.
		 */
		fun showQualityDialog(instance: FingerPrintScanner) {

			val messageValue =
				"Please ensure that most of your Fingerprint Patterns or lines are very clear.\n\nIs this your best Fingerprint Quality?"

			val headingP = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT
			)
			headingP.setMargins(20, 20, 20, 20)

			val dialogLayout = LinearLayout(instance)
			dialogLayout.setOrientation(LinearLayout.VERTICAL)
			dialogLayout.setLayoutParams(headingP)


			val messageP = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			)
			messageP.setMargins(150, 20, 150, 20)

			val imageP = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			)
			imageP.setMargins(30, 20, 30, 20)
			imageP.gravity = Gravity.CENTER_HORIZONTAL

			val messageVw = TextView(instance)
			messageVw.setLayoutParams(messageP)
			messageVw.setText(messageValue)
			messageVw.setPadding(10, 10, 10, 10)
			messageVw.setGravity(Gravity.CENTER_HORIZONTAL)

			val imageVw = ImageView(instance)
			imageVw.setLayoutParams(imageP)
			imageVw.setImageBitmap(FingerPrintScanner.instance.lastBitmap())
			imageVw.setPadding(10, 10, 10, 10)

			dialogLayout.addView(imageVw)
			dialogLayout.addView(messageVw)

			val builder = AlertDialog.Builder(instance) as AlertDialog.Builder
			builder.setIcon(R.mipmap.ic_launcher).setTitle("Fingerprint Quality!")
				.setPositiveButton("LOOKS GOOD", FingerPrintDetectListener(instance))
				.setNegativeButton("TRY AGAIN", FingerPrintRescanListener(instance))

			builder.setView(dialogLayout)
			builder.setCancelable(false)

			if (instance.isActive()) {
				builder.show()
			}
		}

		// Computes the on-screen area of the scan guide for the current hand, finger and camera
		fun computeScanRect(instance: FingerPrintScanner, scanRectBox: View): Rect {
			val left: Int
			val top: Int
			val right: Int
			val bottom: Int

			// Thumb branch, checked first whatever the camera. With box left 100, top 200,
			// 600×400, _20sdp 60 px and _10sdp 30 px, the result is Rect(160, 260, 640, 600), so
			// the bottom ends up at the box's own bottom.
			if (instance.isThumb) {

				val widthInset = instance.resources.getDimensionPixelSize(R.dimen._20sdp)
				val heightExtra = instance.resources.getDimensionPixelSize(R.dimen._10sdp)
				val leftInset = instance.resources.getDimensionPixelSize(R.dimen._20sdp)
				val topInset = instance.resources.getDimensionPixelSize(R.dimen._20sdp)
				val bottomInset = instance.resources.getDimensionPixelSize(R.dimen._10sdp)

				val boxWidth = scanRectBox.width - widthInset
				val boxHeight = scanRectBox.height + heightExtra

				left = scanRectBox.left + leftInset
				right = scanRectBox.left + boxWidth
				top = scanRectBox.top + topInset
				bottom = scanRectBox.top + boxHeight - bottomInset
			} else if (instance.isFrontCamera) {

				val widthInset = instance.resources.getDimensionPixelSize(R.dimen._10sdp)
				val heightExtra = instance.resources.getDimensionPixelSize(R.dimen._15sdp)
				val leftInset = instance.resources.getDimensionPixelSize(R.dimen._10sdp)
				val topInset = instance.resources.getDimensionPixelSize(R.dimen._20sdp)

				val boxWidth = scanRectBox.width - widthInset
				val boxHeight = scanRectBox.height + heightExtra

				left = scanRectBox.left + leftInset
				right = scanRectBox.left + boxWidth
				top = scanRectBox.top + topInset
				bottom = scanRectBox.top + boxHeight
			} else if (!instance.isFrontCamera && instance.isLeftHand) {

				val widthInset = instance.resources.getDimensionPixelSize(R.dimen._20sdp)
				val heightExtra = instance.resources.getDimensionPixelSize(R.dimen._10sdp)
				val leftInset = instance.resources.getDimensionPixelSize(R.dimen._40sdp)
				val rightInset = instance.resources.getDimensionPixelSize(R.dimen._10sdp)
				val topInset = instance.resources.getDimensionPixelSize(R.dimen._60sdp)
				val bottomExtra = instance.resources.getDimensionPixelSize(R.dimen._20sdp)

				val boxWidth = scanRectBox.width - widthInset
				val boxHeight = scanRectBox.height + heightExtra

				left = scanRectBox.left + leftInset
				right = boxWidth + left - rightInset
				top = scanRectBox.top + topInset
				bottom = boxHeight + top + bottomExtra
			} else {

				val widthInset = instance.resources.getDimensionPixelSize(R.dimen._20sdp)
				val heightExtra = instance.resources.getDimensionPixelSize(R.dimen._20sdp)
				val leftInset = instance.resources.getDimensionPixelSize(R.dimen._130sdp)
				val rightInset = instance.resources.getDimensionPixelSize(R.dimen._20sdp)
				val topInset = instance.resources.getDimensionPixelSize(R.dimen._75sdp)
				val bottomInset = instance.resources.getDimensionPixelSize(R.dimen._10sdp)

				val boxWidth = scanRectBox.width - widthInset
				val boxHeight = scanRectBox.height + heightExtra

				left = scanRectBox.left + leftInset
				right = boxWidth + left - rightInset
				top = scanRectBox.top + topInset
				bottom = boxHeight + top - bottomInset
			}

			// left and top come from View.getLeft/getTop, which are relative to the view's parent.
			// They are used unchanged as screen positions in FrameToBitmapTask.
			return Rect(left, top, right, bottom)
		}
	}
}
