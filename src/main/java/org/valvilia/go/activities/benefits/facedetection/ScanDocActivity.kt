/*
 * Runs a camera screen that captures an identity document image. Fotoapparat streams preview
 * frames into processFrame through the frame processor in PlaygroundSettings.Default, which
 * reaches the activity only through the static instance set in onCreate. A frame is taken only
 * while canProcess and evenFrame are both true. FrameToBitmapTask turns it into an upright bitmap,
 * crops it to the on-screen scan box and hands it to Firebase ML Kit face detection. FaceCheckTask
 * accepts a result with exactly two faces, runs on-device text recognition on it and starts
 * SaveTask, which records the saved file path in the claim data and finishes with RESULT_OK.
 * Meanwhile pollRunnable ticks once a second, counting down on screen and raising a warning dialog
 * when the countdown runs out.
 */
package org.valvilia.go.activities.benefits.facedetection

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.YuvImage
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.face.FirebaseVisionFace
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions

import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.log.loggers
import io.fotoapparat.log.logcat
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.auto
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.back
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.manualJpegQuality
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.front
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.hz50
import io.fotoapparat.selector.hz60
import io.fotoapparat.selector.none
import io.fotoapparat.selector.off
import io.fotoapparat.selector.standardRatio
import io.fotoapparat.selector.torch
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView

import java.io.ByteArrayOutputStream
import java.util.Locale

import kotlin.jvm.internal.Ref
import kotlin.math.pow
import kotlin.math.roundToInt

import org.valvilia.go.AppUtils
import org.valvilia.go.R
import org.valvilia.go.util.AppPreferences

/**
 * Most state lives in plain fields shared between the main thread, the camera frame callback and
 * the AsyncTask subclasses below; the callback and the tasks reach it through the companion
 * instance rather than through a reference they hold.
 */
@SuppressLint("CheckResult")
class ScanDocActivity : AppCompatActivity() {

    val tag = "Playground"
    /**
     * Request code for the CAMERA-only request made in onCreate; onRequestPermissionsResult does
     * not compare request codes, so this code and the code 0 used elsewhere are handled alike.
     */
    private val cameraRequestCode = 101
    private var camera: Fotoapparat? = null
    lateinit var mainHandler: Handler
    /**
     * Last frame conversion started by processFrame; each new frame replaces the reference.
     */
    private var frameTask : FrameToBitmapTask?=null

    private var playgroundSettings : PlaygroundSettings = PlaygroundSettings.Default.instance

    private var cameraLens: CameraLens = CameraLens.BACK
    private var flashMode: FlashMode = FlashMode.OFF

    var active: Boolean = false

    /**
     * Scan rectangle in the scan box parent's coordinates, computed once by computeScanRect and
     * reused for every later frame.
     */
    private var cachedBox: Rect? = null
    /**
     * Written only through setDetecting.
     */
    private var scanning: Boolean = false

    private var cameraStatus: CameraStatus = CameraStatus.OFF

    /**
     * Gate for taking the next preview frame: processFrame clears it as soon as it accepts a
     * frame, and the tasks and dialogs below set it back to true when another attempt is wanted.
     */
    private var canProcess: Boolean = false
    var saveTask:SaveTask? = null

    /**
     * Base message shown by tick; a value containing "well done" in any letter case makes tick
     * stop the countdown.
     */
    var statusText: String = "Fit your ID in the frame..."
    /**
     * Seconds left before the warning dialog; tick lowers it by one per call.
     */
    var countdown: Int = 30
    /**
     * Set by tick from the parity of countdown, so frames are accepted only on alternate seconds.
     */
    var evenFrame: Boolean = false
    /**
     * Limits the warning dialog to one showing per expiry: tick clears it when it shows the dialog
     * and sets it again on each tick that has time left.
     */
    var canWarn: Boolean = true

    /**
     * Frame accepted by checkFaces; SaveTask writes this bitmap to storage, and FaceCheckTask
     * requires it to be set before saving.
     */
    var capturedBitmap: Bitmap? = null

    fun resetScan() { capturedBitmap = null }

    /**
     * Re-posts itself before calling tick, so a removeCallbacks inside tick cancels the copy just
     * queued and stops the loop; reversing the two calls would let the loop survive that removal.
     */
    private val pollRunnable = object : Runnable {
        override fun run() {
            mainHandler.postDelayed(this, 1000)
            tick()
        }
    }

    /**
     * Example: starting from countdown 30, the first call sets evenFrame true, lowers countdown to
     * 29 and shows the status with " (29)"; the next call sets evenFrame false and shows " (28)".
     */
    fun tick() {
        if (countdown > 0) {
            evenFrame = countdown % 2 == 0
            countdown--

            if (statusText.lowercase(Locale.getDefault()).contains("well done")) {
                // Success text is shown without a counter, and the polling stops here.
                findViewById<TextView>(R.id.text_scan).text = statusText
                mainHandler.removeCallbacks(pollRunnable)
            } else {
                findViewById<TextView>(R.id.text_scan).text = statusText + " (${countdown})"
            }
            // Re-arms the dialog for the next time countdown reaches zero.
            canWarn = true
        } else if (canWarn) {
            canWarn = false

            // Polling stays stopped until the dialog's button restarts it.
            mainHandler.removeCallbacks(pollRunnable)

            val builder = AlertDialog.Builder(this)
            builder.setMessage("It seems you're over shaking. Please relax and scan your Face")
                ?.setPositiveButton("Okay",

                    DialogInterface.OnClickListener { dialog, _ ->
                        canWarn = false
                        // Pressing Okay restarts the attempt with a 60-second countdown, the
                        // default status text and frame capture enabled.
                        countdown = 60
                        statusText = "Fit your ID in the frame..."
                        canProcess = true
                        mainHandler.post(pollRunnable)
                    }
                )

            // Not cancelable, so the only way out is the button that restarts polling.
            builder.setCancelable(false)
            val alertDialog = builder.create()
            alertDialog.setTitle("Attention")
            // Shown only while active is true, meaning the activity is not paused, stopped or
            // destroyed.
            if(active) alertDialog.show()
        }
    }

    /**
     * Sets the static instance before anything else can read it, builds the camera on the back
     * lens with the shared settings, and starts the countdown loop four seconds later; the camera
     * itself is started in onStart or after a permission grant.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_doc)
        // The frame processor and all tasks below read the activity through this field, so it must
        // be set before the camera starts delivering frames.
        instance = this
        active = true
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        // Camera permission may be requested here and again in onStart; the answer is handled in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), cameraRequestCode)
        }

        findViewById<Button>(R.id.btn_detect).isEnabled = true
        // The button only reopens the frame gate; the next even-second frame is then processed.
        findViewById<Button>(R.id.btn_detect).setOnClickListener {
            canProcess = true
        }

        camera = Fotoapparat(
            context = this,
            view = findViewById<CameraView>(R.id.camera_view),
            focusView = findViewById<FocusView>(R.id.focusView),
            lensPosition = back(),
            scaleType = ScaleType.CenterCrop,
            cameraConfiguration = playgroundSettings.cameraConfiguration,
            cameraErrorCallback = { },
            logger = loggers(
                logcat()
            )
        )
        // Lens, flash and status fields mirror the camera setup below; the camera counts as off
        // until onStart or a permission grant starts it.
        cameraLens = CameraLens.BACK
        flashMode = FlashMode.OFF
        cameraStatus = CameraStatus.OFF
        // The string comparison is constant, so flash is set to off().
        camera?.updateConfiguration(
            CameraConfiguration(
                flashMode = if ("off" == "off") off() else torch()
            )
        )
        when (if ("off" == "off") FlashMode.OFF else FlashMode.TORCH) {
            FlashMode.OFF -> { }
            FlashMode.TORCH -> { }
        }
        // Likewise constant, so the camera stays on the back lens with a default configuration.
        camera?.switchTo(lensPosition = if ("back" == "front") front() else back(), cameraConfiguration = CameraConfiguration())
        cameraLens = if ("back" == "front") CameraLens.FRONT else CameraLens.BACK

        // Handler bound to the main looper, so pollRunnable and tick run on the UI thread.
        mainHandler = Handler(Looper.getMainLooper())

        // Handler() binds to the current thread's looper, which here is the main thread. After
        // 4000 ms capture is enabled and the countdown loop is started, with removeCallbacks
        // preventing two loops from running at once.
        Handler().postDelayed({
            canProcess = true
            evenFrame = true
            mainHandler.removeCallbacks(pollRunnable)
            mainHandler.post(pollRunnable)
        }, 4000)
    }

    /**
     * Stops the countdown loop so it cannot touch views of a destroyed activity.
     */
    override fun onDestroy() {
        active = false
        mainHandler.removeCallbacks(pollRunnable)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        active = false
        super.onPause()
    }

    /**
     * Only grantResults[0] is read; it is CAMERA in both requests made by this activity, so a
     * camera grant alone starts the camera even if storage was refused.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            camera?.start()
            cameraStatus = CameraStatus.ON
            // A fresh main-looper handler replaces the one from onCreate; pollRunnable is removed
            // and then posted once after 1000 ms, so only one loop runs.
            mainHandler = Handler(Looper.getMainLooper())
            Handler().postDelayed({
                canProcess = true
                evenFrame = true
                mainHandler.removeCallbacks(pollRunnable)
                mainHandler.post(pollRunnable)
            }, 1000)
        }
    }

    override fun onResume() {
        active = true
        super.onResume()

        if (!hasMissingPermissions()
            && cameraStatus == CameraStatus.OFF) {
        }

        // A synthetic ACTION_UP at (0,0), with its event time 100 ms after its down time, is
        // delivered to the overlay box so any touch handling on it runs each time the activity
        // resumes.
        val eventDown = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
        findViewById<ImageView>(R.id.graphic_overlay_box).dispatchTouchEvent(eventDown);
    }

    /**
     * Camera start needs all three permissions here; otherwise they are requested with code 0, and
     * the camera is started from onRequestPermissionsResult.
     */
    override fun onStart() {
        active = true
        if (hasMissingPermissions()) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 0)
        } else {
            camera?.start()
            cameraStatus = CameraStatus.ON
        }
        super.onStart()
    }

    /**
     * Releases the camera and halts the countdown; onStart restarts only the camera.
     */
    override fun onStop() {
        active = false
        camera?.stop()
        cameraStatus = CameraStatus.OFF
        mainHandler.removeCallbacks(pollRunnable)
        super.onStop()
    }

    /**
     * The storage permissions are requested together with the camera.
     */
    private val requiredPermissions: Array<out String>
        get() {
            val permissions =
                arrayOf(
                    Manifest.permission.CAMERA
                    ,Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ,Manifest.permission.READ_EXTERNAL_STORAGE
                )
            return permissions
        }

    /**
     * True when any one of the three permissions is not granted.
     */
    private fun hasMissingPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Camera setup holder; Default is its only subclass, and its private constructor plus
     * companion instance make it a single shared object per process.
     */
    sealed class PlaygroundSettings(
        lensPosition: (Iterable<LensPosition>) -> LensPosition?,
        val cameraConfiguration: CameraConfiguration
    ) {

        /**
         * Picks the largest standard-ratio picture size, the fastest preview range, flash off, and
         * the first supported focus and anti-banding modes in the listed order. Every preview
         * frame is forwarded to whatever activity ScanDocActivity.instance holds at that moment.
         */
        class Default private constructor() : PlaygroundSettings(
            lensPosition = back(),
            cameraConfiguration = CameraConfiguration(
                pictureResolution = firstAvailable(
                    standardRatio(highestResolution())
                ),
                previewFpsRange = highestFps(),
                flashMode = off(),
                focusMode = firstAvailable(
                    autoFocus(),
                    continuousFocusPicture(),
                    fixed()
                ),
                antiBandingMode = firstAvailable(
                    auto(),
                    hz50(),
                    hz60(),
                    none()
                ),
                jpegQuality = manualJpegQuality(100),
                sensorSensitivity = null,
                frameProcessor = {
                    ScanDocActivity.instance.processFrame(it)
                }
            )
        ) {
            companion object {

                /**
                 * Built once, on first use, when the activity's field initializer reads it.
                 */
                val instance: PlaygroundSettings = Default()
            }
        }
    }

    /**
     * Called for each preview frame. Missing permissions trigger a new request per frame;
     * otherwise at most one frame is accepted until canProcess is set again.
     */
    fun processFrame(frame: Frame) {

        if (hasMissingPermissions()) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 0)
        } else {

            if (canProcess && evenFrame) {

                // A save that is still running is cancelled before a new frame is taken.
                if(saveTask!=null && (saveTask!!).status == AsyncTask.Status.RUNNING){
                    saveTask!!.cancel(true)
                }

                // Closing the gate right away makes later frames skip until the conversion and
                // detection chain reopens it.
                canProcess = false

                if (frame.image != null) {
                    canProcess = false
                    // The lens name here is always "back", so FrameToBitmapTask never applies its
                    // vertical flip to these frames.
                    frameTask = FrameToBitmapTask(frame, "back")
                    frameTask!!.execute("")
                }
            }
        }
    }

    enum class CameraLens {
        FRONT,
        BACK
    }

    enum class FlashMode {
        TORCH,
        OFF
    }

    enum class CameraStatus {
        ON,
        OFF
    }

    /**
     * Params are the folder and the file name; the result must be the saved file path as a String,
     * or null.
     */
    class SaveTask : AsyncTask<String, Any?, Any?>() {

        override fun onPreExecute() {
            instance.findViewById<TextView>(R.id.text_scan).text = "Finalizing..."
        }

        override fun doInBackground(vararg params: String): Any? {

            var result: Any? = null
            // FaceCheckTask passes "national_id" and "claim".
            val folder = params[0]
            val fileName = params[1]

            try {
                result = if(instance.capturedBitmap != null) {
                    // Any exception from saving is printed, the captured frame is dropped and the
                    // result stays null.
                    AppUtils.saveBitmapToDirectory(instance.capturedBitmap!!, folder, fileName)
                }else null

            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
                instance.capturedBitmap = null
            }

            return result
        }

        /**
         * A path is stored as nationalIdPhotoPath in the claim read from AppPreferences, then the
         * activity returns RESULT_OK with hasBitmap=true and finishes; a null result shows a
         * non-cancelable failure dialog instead.
         */
        override fun onPostExecute(resultObj: Any?) {
            val filePath = resultObj as String?
            val preferences = AppPreferences(instance)

            val claim = preferences.getBenefitsData()
            if(filePath!=null) {

                claim.nationalIdPhotoPath = filePath
                AppUtils.saveClaimData(instance, claim)

                val returnIntent = Intent()
                returnIntent.putExtra("hasBitmap", true)

                instance.setResult(Activity.RESULT_OK, returnIntent);
                instance.finish()
            } else {
                val builder = AlertDialog.Builder(instance)
                builder.setMessage("There's a problem saving to storage")
                    ?.setPositiveButton("Okay",

                        ScanDocExitListener.INSTANCE
                    )

                builder.setCancelable(false)
                val alertDialog = builder.create()
                alertDialog.setTitle("ID Scan Failure")
                // Shown only while the activity is active, as with the warning dialog.
                if(instance.active) alertDialog.show()
            }
        }
    }

    /**
     * Maps box from screen pixels to fractions of the display size, then applies those fractions
     * to bmp. Example: on a 1000x2000 display, a box at left 100, top 400, 800 wide and 600 high
     * gives 0.1, 0.2, 0.8 and 0.3, so a 500x1000 bitmap is cut at x 50, y 200, 400 wide and 300
     * high.
     */
    fun cropBitmap(context: Context, bmp: Bitmap, box: Rect): Bitmap? {

        // Get the screen width and height

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val d = wm.defaultDisplay

        val size = Point(d.width, d.height)
        val realScreenWidth = size.x
        val realScreenHeight = size.y

        val rWidth: Int = box.width()
        val rHeight: Int = box.height()
        val rLeft: Int = box.left
        val rTop: Int = box.top
        // pow(-1.0) is the reciprocal, so each value is a box edge divided by the display width or
        // height.
        val scanDeviceFloatWidth = (rWidth.toDouble() * realScreenWidth.toDouble().pow(-1.0)).toFloat()
        val scanDeviceFloatHeight = (rHeight.toDouble() * realScreenHeight.toDouble().pow(-1.0)).toFloat()
        val scanDeviceFloatLeft = (rLeft.toDouble() * realScreenWidth.toDouble().pow(-1.0)).toFloat()
        val scanDeviceFloatTop = (rTop.toDouble() * realScreenHeight.toDouble().pow(-1.0)).toFloat()

        val view = findViewById<CameraView>(R.id.camera_view)
        val viewWidth = view.width
        val viewHeight = findViewById<CameraView>(R.id.camera_view).height

        // If the scaled region reaches past bmp, createBitmap throws IllegalArgumentException;
        // FrameToBitmapTask catches it and re-enables capture.
        val resizedBitmap: Bitmap = Bitmap.createBitmap(
            bmp,
            ((bmp.width.toFloat() * scanDeviceFloatLeft).toInt()),
            ((bmp.height.toFloat() * scanDeviceFloatTop).toInt()),
            ((bmp.width.toFloat() * scanDeviceFloatWidth).toInt()),
            ((bmp.height.toFloat() * scanDeviceFloatHeight).toInt())
        )

        // bmp is recycled here, so the caller must not draw or reuse it afterwards.
        bmp.recycle()

        return resizedBitmap
    }

    /**
     * The camera view's size is read when the task is constructed, before doInBackground runs.
     */
    class FrameToBitmapTask(bitmap: Frame, camera: String) : AsyncTask<String, Any?, Any?>() {
        private var frame: Frame = bitmap
        private val cameraName: String = camera
        private var viewWidth: Int? = if(instance.findViewById<CameraView>(R.id.camera_view) != null) instance.findViewById<CameraView>(R.id.camera_view).width else null
        private var viewHeight: Int? = if(instance.findViewById<CameraView>(R.id.camera_view) != null) instance.findViewById<CameraView>(R.id.camera_view).height else null

        /**
         * Treats the frame bytes as NV21, compresses the whole frame to JPEG at quality 100,
         * decodes it, turns it 90 degrees clockwise and mirrors it vertically for the front lens;
         * null is returned if decoding fails.
         */
        override fun doInBackground(vararg params: String): Any? {
            var imageBitmap: Bitmap? = null

            val format = ImageFormat.NV21

            instance.apply {

                val imageFile = "frame: " + frame.image.size.toString() + ", " + frame.size.toString()

                val yuvImageFromBytes = YuvImage(frame.image,
                    format,
                    frame.size.width,
                    frame.size.height,
                    null)

                ByteArrayOutputStream().use { outputStream ->
                    yuvImageFromBytes.compressToJpeg(Rect(0, 0, frame.size.width, frame.size.height), 100, outputStream)

                    val imageBytes = outputStream.toByteArray()
                    val bitmapInitial = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                    if (bitmapInitial != null) {

                        val rotationMatrix = Matrix()
                        rotationMatrix.postRotate(90f)

                        // Rotate Bitmap
                        val rotatedBitmap = Bitmap.createScaledBitmap(bitmapInitial, bitmapInitial.width, bitmapInitial.height, true)
                        // The preceding line only makes a same-size copy; rotationMatrix applied
                        // here does the turning, so a 640x480 frame becomes 480x640.
                        val bitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.width, rotatedBitmap.height, rotationMatrix, true)

                        //flip
                        val m = Matrix()
                        val isFront = cameraName == "front"
                        // preScale(1, -1) mirrors top to bottom; a factor of 1 leaves the image
                        // unchanged.
                        m.preScale(1f, if (isFront) -1f else 1f)
                        val dst = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
                        imageBitmap = dst
                    }
                }
            }
            return imageBitmap

        }

        /**
         * A bitmap is cropped to the scan rect and sent to face detection, with the gate left
         * closed on that path. A failed crop or an exception reopens it here, and a null bitmap
         * zeroes the countdown instead.
         */
        override fun onPostExecute(resultObj: Any?) {
            val bitmap: Bitmap? = resultObj as Bitmap?
            if(bitmap!=null) {
                instance.canProcess = false

                try {
                    // A missing view size becomes 0, for which createScaledBitmap throws; the
                    // catch below then reopens capture.
                    val scaledBitmap = Bitmap.createScaledBitmap(bitmap, viewWidth ?: 0, viewHeight ?: 0, false)
                    val rect: Rect? = computeScanRect(
                            instance,
                            instance.findViewById<RelativeLayout>(R.id.scan_rel_box)
                        )
                    if (rect != null) {
                        val croppedBitmap = instance.cropBitmap(instance, bitmap, rect)

                        if (croppedBitmap != null) {
                            detectFaces(instance, croppedBitmap)
                        }else{
                            instance.canProcess = true
                        }
                    }else{
                        instance.canProcess = false
                    }
                } catch (ex: Exception) {
                    instance.canProcess = true
                }
            }else{
                instance.canProcess = false
                instance.statusText = "Camera has a problem!"
                // A zero countdown makes the next tick show the warning dialog, if the poll loop
                // is running.
                instance.countdown = 0
            }
        }

        override fun onPreExecute() {
            instance.canProcess = false
        }
    }

    /**
     * Checks a face detection result off the main thread and, on success, starts saving; otherwise
     * it schedules ScanDocRestartRunnable.INSTANCE after one second.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    class FaceCheckTask(facesP: List<FirebaseVisionFace>, private val bitmap: Bitmap) : AsyncTask<String, Any?, Any?>() {
        private val faces: List<FirebaseVisionFace> = facesP

        override fun onPreExecute() {
            instance.canProcess = false
        }

        override fun doInBackground(vararg params: String): Any? {

            var result: Any? = null
            try {
                // checkFaces stores the bitmap as capturedBitmap only when exactly two faces were
                // found; the text recognition started next runs asynchronously and does not hold
                // up the result.
                if(checkFaces(instance, faces, bitmap)) {
                    detectFaceOnDevice(instance, bitmap)
                    result = bitmap
                }
            } catch (ex: Exception) {
                // An exception reopens capture and leaves result null.
                instance.canProcess = true
                ex.printStackTrace()
            }

            return result
        }

        /**
         * Saving needs both a returned bitmap and capturedBitmap, since SaveTask writes
         * capturedBitmap rather than this task's own bitmap.
         */
        override fun onPostExecute(resultObj: Any?) {
            val bitmap: Bitmap? = resultObj as Bitmap?

            if (bitmap != null && instance.capturedBitmap!=null) {
                instance.canProcess = false
                // Stops the countdown so no warning dialog appears while saving.
                instance.mainHandler.removeCallbacks(instance.pollRunnable)
                instance.statusText = "Well done!"
                instance.findViewById<TextView>(R.id.text_scan).text = "Well done!!"
                instance.saveTask = SaveTask()
                instance.saveTask!!.execute(
                    "national_id",
                    "claim"
                )

            } else {
                // Shown by tick on its next run, followed by the countdown.
                instance.statusText = "Don't SHAKE... Relax!"
                Handler().postDelayed(ScanDocRestartRunnable.INSTANCE, 1000)
            }
        }
    }

    companion object {

        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException, and it
         * keeps pointing at the last created activity.
         */
        @JvmStatic lateinit var instance: ScanDocActivity

        /**
         * Setters that let code outside the class change the private canProcess and scanning
         * fields.
         */
        @JvmStatic fun setProcessing(activity: ScanDocActivity, process: Boolean) { activity.canProcess = process }

        @JvmStatic fun setDetecting(activity: ScanDocActivity, detecting: Boolean) { activity.scanning = detecting }

        /**
         * Starts face detection with default detector options; results arrive in
         * ScanDocSuccessListener and ScanDocFailureResetListener. The returned value is read from
         * the shared holder right after the listeners are attached, before the main-thread
         * listeners can run.
         */
        @RequiresApi(Build.VERSION_CODES.N)
        private fun detectFaces(instance: ScanDocActivity, bitmap: Bitmap): MutableList<FirebaseVisionFace>? {
            // Holder passed to the failure listener so both sides share one reference.
            var faces = Ref.ObjectRef<MutableList<FirebaseVisionFace>>()

            val image = FirebaseVisionImage.fromBitmap(bitmap)

            val options = FirebaseVisionFaceDetectorOptions.Builder().build()

            val detector = FirebaseVision.getInstance().getVisionFaceDetector(options)

            val result = detector.detectInImage(image)
                .addOnSuccessListener(ScanDocSuccessListener(instance, bitmap))
                .addOnFailureListener(ScanDocFailureResetListener(instance, faces))

            return faces.element
        }

        /**
         * Example: a list of two faces stores bitmap and keeps capture closed; one or three faces
         * reopen capture for the next even-second frame and return false.
         */
        @RequiresApi(Build.VERSION_CODES.N)
        private fun checkFaces(instance: ScanDocActivity, faces: List<FirebaseVisionFace>, bitmap: Bitmap): Boolean {
            return if (faces.size == 2) {
                instance.capturedBitmap = bitmap
                instance.canProcess = false
                true
            } else {
                instance.canProcess = true
                false
            }
        }

        /**
         * Runs the on-device text recognizer on the bitmap; results go only to
         * FaceOnDeviceSuccessListener and ScanDocFailureListener, both tagged
         * "detectFaceOnDevice".
         */
        private fun detectFaceOnDevice(instance: ScanDocActivity, bitmap: Bitmap) {
            val image = FirebaseVisionImage.fromBitmap(bitmap)

            val detector = FirebaseVision.getInstance()
                .onDeviceTextRecognizer

            val result = detector.processImage(image)
                .addOnSuccessListener(FaceOnDeviceSuccessListener(instance, "detectFaceOnDevice", bitmap))
                .addOnFailureListener(ScanDocFailureListener(instance, "detectFaceOnDevice"))
        }

        /**
         * Computes the scan rect once from scanView's position and size in its parent, inset by
         * sdp dimensions, and returns the cached value afterwards. Example, with 20sdp as 40 px
         * and 10sdp as 20 px and a 600x400 view at left 30, top 100: mw is 560, mh 420, ml 70 and
         * mt 120, giving Rect(70, 120, 570, 500).
         */
        private fun computeScanRect(instance: ScanDocActivity, scanView: View): Rect? {
            if (instance.cachedBox == null) {
                val padHoriz = instance.resources.getDimension(R.dimen._20sdp).roundToInt()
                val padVert = instance.resources.getDimension(R.dimen._10sdp).roundToInt()
                val marginHoriz = instance.resources.getDimension(R.dimen._20sdp).roundToInt()
                val marginVert = instance.resources.getDimension(R.dimen._10sdp).roundToInt()
                val boxTopMargin = instance.resources.getDimension(R.dimen._10sdp).roundToInt()
                val boxHeightHalfMargin = instance.resources.getDimension(R.dimen._20sdp).roundToInt()

                val mw = scanView.width - padHoriz
                val mh = scanView.height + padVert
                val ml = scanView.left + marginHoriz
                val mt = scanView.top + boxTopMargin

                instance.cachedBox = Rect(ml, mt, scanView.left + mw - marginVert, mt + mh - boxHeightHalfMargin)
            }

            return instance.cachedBox
        }
    }
}
