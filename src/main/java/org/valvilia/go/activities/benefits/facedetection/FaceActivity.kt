/*
 * Runs a camera preview, turns chosen preview frames into bitmaps, crops them to the on-screen
 * scan box and runs Firebase ML face detection, then stores an accepted face image's file path in
 * the claim data. Fotoapparat hands each preview frame to onFrame through the static instance.
 * onFrame starts a FrameToBitmapTask only while both ready and blink are true, and that task's
 * onPostExecute passes its bitmaps to detectFaces, whose results go to listener objects built with
 * the activity. A one-second scanTicker on mainHandler flips blink, counts down and drives the
 * scan overlay. onCreate must set instance before any frame, task or listener reaches the
 * activity.
 */
package org.valvilia.go.activities.benefits.facedetection

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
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
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Display
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions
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
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.front
import io.fotoapparat.selector.hz50
import io.fotoapparat.selector.hz60
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.manualJpegQuality
import io.fotoapparat.selector.none
import io.fotoapparat.selector.off
import io.fotoapparat.selector.standardRatio
import io.fotoapparat.selector.torch
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView
import java.io.ByteArrayOutputStream
import java.util.Locale
import org.valvilia.go.AppUtils
import org.valvilia.go.R
import org.valvilia.go.asynchtasks.claims.ClaimData
import org.valvilia.go.util.AppPreferences
import kotlin.math.pow
import kotlin.math.roundToInt

class FaceActivity : AppCompatActivity() {
    enum class CameraFacing {
        FRONT, BACK
    }

    enum class FlashMode {
        TORCH,
        OFF
    }

    /**
     * ON once camera?.start() has run in onStart or onRequestPermissionsResult; the latter skips
     * starting when it is already ON.
     */
    enum class CameraState {
        ON, OFF
    }
    /**
     * Filled once by the companion cropRect and returned unchanged afterwards, so a later change
     * in the scan box layout does not move the crop.
     */
    private var cropRect: Rect? = null
    private var busy = false
    /**
     * Cropped face image set by showFaceResult when exactly one face is found; SaveFaceTask writes
     * it to storage, and resetScan or a failed save clears it.
     */
    private var latestBitmap:Bitmap? = null
    private var frameTask: FrameToBitmapTask? = null
    private var saveTask: SaveFaceTask? = null
    /**
     * Set when onFrame starts a conversion; while ready is false, updateScanUi then shows the
     * face_scan layout.
     */
    private var hasFrame = false
    private var isActive = false
    /**
     * Gate for onFrame. It is cleared as soon as a frame is taken, so later frames are dropped
     * until the button, the delayed start, a failed conversion or the warning dialog sets it
     * again.
     */
    private var ready = false
    private var camera: Fotoapparat? = null
    private var cameraState: CameraState? = null
    /**
     * Set by updateScanUi from the countdown parity, so frames are only taken on every other tick.
     */
    private var blink = false
    /**
     * Lets onStart restart the ticker only after the delayed start in onCreate has run once.
     */
    private var tickerStarted = false
    lateinit var mainHandler:Handler

    private val tag = "Playground"
    /**
     * Used only for the camera-only request in onCreate; the three-permission requests use code 0.
     */
    private val cameraPermissionRequest = 101
    private val requiredPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * True when any one of the three permissions is not granted; camera start and frame processing
     * both wait on this returning false.
     */
    private fun hasMissingPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    }

    private var settings: CameraSettings = DefaultCameraSettings
    /**
     * Only configuration is kept as a property; lensPosition is a plain constructor parameter and
     * is not stored.
     */
    sealed class CameraSettings(
        lensPosition: LensPositionSelector,
        val configuration: CameraConfiguration
    )
    /**
     * Flash off, autofocus with fixed focus as fallback, JPEG quality 100, highest preview fps,
     * and the first anti-banding mode the device supports; every preview frame goes to
     * FrameCallback.
     */
    object DefaultCameraSettings : CameraSettings(
        lensPosition = front(),
        configuration = CameraConfiguration(
            flashMode = off(),
            focusMode = firstAvailable(autoFocus(), fixed()),
            jpegQuality = manualJpegQuality(100),
            frameProcessor = DefaultCameraSettings.FrameCallback,
            previewFpsRange = highestFps(),
            antiBandingMode = firstAvailable(auto(), hz50(), hz60(), none()),
            pictureResolution = firstAvailable(standardRatio(highestResolution()))
        )
    ) {
        object FrameCallback: (Frame) -> Unit {
            override fun invoke(frame: Frame) {
                // Relies on onCreate having assigned instance; reading the lateinit property
                // earlier throws UninitializedPropertyAccessException.
                FaceActivity.instance!!.onFrame(frame)
            }
        }
    }

    /**
     * Maps box from display coordinates to bitmap coordinates as fractions of the display size.
     * Example: display 1080x1920, box left 54, top 192, size 540x960 give ratios 0.05, 0.1, 0.5,
     * 0.5; on a 720x1280 bitmap that is x 36, y 128, 360x640. bmp is recycled, so the caller must
     * not use it afterwards. If the mapped rectangle runs past the bitmap, createBitmap throws,
     * and onPostExecute's catch turns that into setReady(true).
     */
    fun cropBitmap(context: Context, bmp: Bitmap, box: Rect): Bitmap? {
        val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = wm.defaultDisplay
        val displayWidth = display.width
        val displayHeight = display.height
        val screenSize: Point = Point(displayWidth, displayHeight)
        val width: Int = screenSize.x
        val height: Int = screenSize.y
        val frameWidth = box.width()
        val frameHeight = box.height()
        val frameLeft = box.left
        val frameTop = box.top
        // pow(-1.0) is the reciprocal, so each ratio is a pixel count divided by the display width
        // or height.
        val frameWidthRatio: Float = (frameWidth * width.toDouble().pow(-1.0)).toFloat()
        val frameHeightRatio: Float = (frameHeight * height.toDouble().pow(-1.0)).toFloat()
        val frameLeftRatio: Float = (frameLeft * width.toDouble().pow(-1.0)).toFloat()
        val frameTopRatio: Float = (frameTop * height.toDouble().pow(-1.0)).toFloat()
        val cameraViewWidth = findViewById<CameraView>(R.id.camera_view).width
        val cameraViewHeight = findViewById<CameraView>(R.id.camera_view).height
        val x: Int = (bmp.width * frameLeftRatio).toInt()
        val y: Int = (bmp.height * frameTopRatio).toInt()
        val w = bmp.width * frameWidthRatio
        val h = bmp.height * frameHeightRatio
        val cropped: Bitmap =
            Bitmap.createBitmap(bmp, x, y, w.toInt(), h.toInt())
        bmp.recycle()
        return cropped
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_face)
        // Assigned first so that the frame callback, the tasks and the dialog listeners can reach
        // this activity through the companion.
        instance = this@FaceActivity
        isActive = true

        Glide.with(this)
            .load(R.drawable.face_scan)
            .into(findViewById<ImageView>(R.id.face_scan_gif))
        val scanRel:RelativeLayout = findViewById(R.id.face_scan)
        scanRel.visibility = View.GONE
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.CAMERA),
                cameraPermissionRequest
            )
        }
        // The button stays invisible, but a click still re-enables frame capture by setting ready.
        findViewById<Button>(R.id.btn_detect).isEnabled = true
        findViewById<Button>(R.id.btn_detect).visibility = View.INVISIBLE
        findViewById<Button>(R.id.btn_detect).setOnClickListener {
            ready = true
        }
        val cameraViewer = findViewById<CameraView>(R.id.camera_view)
        val focusView = findViewById<FocusView>(R.id.focusView)

        val facing = CameraFacing.BACK
        val flash = FlashMode.OFF
        cameraState = CameraState.OFF
        val cameraSelector = if ("front" == "front") front() else back()
        val torchSelector = if ("off" == "off") off() else torch()
        // Built with the back lens, then switched to cameraSelector, which is front(), at the
        // switchTo call; FrameToBitmapTask is given "front" to match.
        this.camera = Fotoapparat(
            context = this, view = cameraViewer, focusView = focusView, lensPosition = back(),
            scaleType = ScaleType.CenterCrop, cameraConfiguration = settings.configuration,
            cameraErrorCallback = CameraErrorLogger.INSTANCE, logger = loggers(logcat())
        )
        camera!!.updateConfiguration(CameraConfiguration(flashMode = torchSelector))
        val flashMode = if ("off" == "off") FlashMode.OFF else FlashMode.TORCH
        val currentCamera = if ("front" == "front") CameraFacing.FRONT else CameraFacing.BACK
        this.camera!!.switchTo(cameraSelector, CameraConfiguration())
        mainHandler = Handler(Looper.getMainLooper())
        // After 4000 ms this enables capture and starts the ticker; the isDestroyed check keeps it
        // from touching views or posting after the activity is gone.
        Handler().postDelayed(
            {
                if (isDestroyed) return@postDelayed
                ready = true
                setBlink(true)
                tickerStarted = true
                mainHandler.post(scanTicker)
            },4000
        )
    }

    override fun onPause() {
        // Cleared so that dialogs raised by the ticker or the tasks are not shown while the
        // activity is in the background.
        isActive = false
        super.onPause()
    }
    override fun onStart() {
        isActive = true
        // Asks for all three permissions with request code 0. The camera starts in the else
        // branch, or in onRequestPermissionsResult once all three are granted.
        if (hasMissingPermissions()) {
            ActivityCompat.requestPermissions(
                this@FaceActivity,
                requiredPermissions,
                0
            )
        } else {
            camera?.start()
            cameraState = CameraState.ON
        }
        // Removes the pending tick before posting again, because each run reposts itself and a
        // second post would run two tick chains at once.
        if (tickerStarted) {
            mainHandler.removeCallbacks(scanTicker)
            mainHandler.post(scanTicker)
        }
        super.onStart()
    }
    override fun onResume() {
        isActive = true
        super.onResume()
        if (!hasMissingPermissions()) {
            // Only reads the camera state; nothing is changed here
            cameraState == CameraState.OFF
        }
        val overlay:ImageView = findViewById(R.id.graphic_overlay_box)

        // A synthetic ACTION_UP at (0,0) is sent to graphic_overlay_box on every resume, so
        // whatever touch handling that view has runs each time.
        val eventDown = MotionEvent.obtain(
            SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100,
            MotionEvent.ACTION_UP, 0f, 0f, 0
        )
        overlay.dispatchTouchEvent(eventDown)
    }
    /**
     * Stops the camera and the ticker; onStart starts both again.
     */
    override fun onStop() {
        isActive = false
        camera?.stop()
        val stoppedState = CameraState.OFF
        mainHandler.removeCallbacks(scanTicker)
        super.onStop()
    }

    /**
     * Takes a frame only when ready and blink are both true. Any running save is cancelled, and
     * ready is cleared before the task starts, so frames that arrive while it runs are ignored. If
     * frame.image is null, hasFrame and ready both stay false.
     */
    fun onFrame(frame: Frame) {
        if (hasMissingPermissions()) {
            ActivityCompat.requestPermissions(
                this@FaceActivity,
                requiredPermissions,
                0
            )
        } else {
            if (ready && blink) {
                if (saveTask != null
                    && saveTask!!.status == AsyncTask.Status.RUNNING) {
                    saveTask!!.cancel(true)
                }
                ready = false
                hasFrame = false
                if (frame.image != null) {
                    hasFrame = true
                    ready = false
                    // Face Detection task
                    frameTask =
                        FrameToBitmapTask(
                            frame,
                            "front"
                        )
                    frameTask!!.execute("")
                }
            }
        }
    }

    /**
     * Converts one NV21 preview frame to an upright bitmap off the main thread. The camera view
     * size is read at construction time and later used to scale the bitmap for detection.
     */
    class FrameToBitmapTask(bitmap: Frame, camera: String) :
        AsyncTask<String, Void, Bitmap?>() {
        private val frame: Frame = bitmap
        private val cameraName: String = camera
        private var viewWidth: Int? = null
        private var viewHeight: Int? = null

        init {
            viewWidth = instance.findViewById<FrameLayout>(R.id.camera_view)?.width
            viewHeight = instance.findViewById<FrameLayout>(R.id.camera_view)?.height
        }

        override fun onPreExecute() {
            setReady(instance, false)
        }
        /**
         * The frame is compressed to JPEG at quality 100, decoded, rotated 90 degrees and, for
         * "front", flipped vertically. A 1280x720 frame becomes a 720x1280 bitmap. It returns null
         * when the JPEG cannot be decoded.
         */
        override fun doInBackground(vararg params: String?): Bitmap? {
            instance.run {
                val currentFrame = frame
                val cameraType = cameraName
                val bitmap = currentFrame.let {
                    val details = "frame: ${currentFrame.image.size}, ${currentFrame.size}"
                    val yuvImage = YuvImage(
                        currentFrame.image,
                        ImageFormat.NV21,
                        currentFrame.size.width,
                        currentFrame.size.height,
                        null
                    )
                    val stream = ByteArrayOutputStream()
                    // use closes the stream when the block ends; both return statements inside
                    // these inline lambdas return straight from doInBackground.
                    stream.use { stream.let {
                        yuvImage.compressToJpeg(
                            android.graphics.Rect(
                                0, 0, currentFrame.size.width,
                                currentFrame.size.height
                            ), 100, stream
                        )
                        val jpegArray = stream.toByteArray()
                        val tempBitmap = BitmapFactory.decodeByteArray(jpegArray, 0, jpegArray.size)
                            ?: return null

                        val matrix = Matrix()
                        matrix.postRotate(90f)
                        val scaledBitmap = Bitmap.createScaledBitmap(
                            tempBitmap,
                            tempBitmap.width,
                            tempBitmap.height,
                            true
                        )
                        val rotatedBitmap = Bitmap.createBitmap(
                            scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height,
                            matrix, true
                        )

                        val flipped: Boolean = (cameraType == "front")
                        val matrix2 = Matrix()
                        matrix2.preScale(1f, if (flipped) -1f else 1f)
                        val tempCorrectedBitmap = Bitmap.createBitmap(
                            rotatedBitmap, 0, 0,
                            rotatedBitmap.width, rotatedBitmap.height, matrix2, true
                        )
                        return tempCorrectedBitmap
                    }
                    }
                }
                return bitmap
            }
        }

        /**
         * The full frame is scaled to the camera view size for detection, while the bitmap cropped
         * to the scan box is kept for display. cameraBitmap is made from result before cropBitmap
         * recycles result. A null view size becomes 0, which makes createScaledBitmap throw; the
         * catch then re-enables capture.
         */
        override fun onPostExecute(result: Bitmap?) {
            if (result != null) {
                setReady(instance, false)
                try {
                    val cameraBitmap = Bitmap.createScaledBitmap(
                        result, viewWidth ?: 0,
                        viewHeight ?: 0, false
                    )
                    val tempRect = cropRect(instance, instance.findViewById(R.id.scan_rel_box))
                    val boxBitmap = instance.cropBitmap(instance, result, tempRect)
                    detectFaces(instance, cameraBitmap, boxBitmap!!)
                } catch (ex : Exception) {
                    setReady(instance, true)
                }
            } else {
                setReady(instance, false)
                instance.setScanMessage("Camera has a problem!")
                // A countdown of 0 sends the next tick into the warning dialog branch of
                // updateScanUi.
                instance.setCountdown(0)
            }
        }
    }
    /**
     * Callers must pass at least two strings, the first used as nin and the second as countryId;
     * these are read before the try block.
     */
    class SaveFaceTask: AsyncTask<String, Void, String?>() {
        override fun onPreExecute() {
            val instruction:TextView = instance.findViewById(R.id.text_scan)
            instruction.text = "Finalizing..."
        }
        override fun doInBackground(vararg params: String): String? {
            val nin = params[0]
            val countryId = params[1]
            try {
                // Returns null without writing anything when no face bitmap is held, and the
                // failure dialog is shown in that case too.
                val filePath: String? = instance.latestBitmap?.let {
                    AppUtils.saveBitmapToDirectory(it, nin, countryId)
                }
                return filePath
            }catch (e: Exception){
                e.printStackTrace()
                instance.latestBitmap = null
                return null
            }
        }

        /**
         * On success the saved path goes into the stored claim data, and the activity finishes
         * with RESULT_OK and a hasBitmap extra. On failure a non-cancellable dialog is shown, but
         * only while the activity is active.
         */
        override fun onPostExecute(result: String?) {
            val claimData:ClaimData = AppPreferences(instance).benefitsData
            if (result != null) {
                val scanRel = instance.findViewById<RelativeLayout>(R.id.face_scan)
                scanRel.visibility = View.GONE
                instance.mainHandler.removeCallbacks(instance.scanTicker)
                claimData.facePhotoPath = result
                AppUtils.saveClaimData(instance, claimData)
                val resultIntent = Intent()
                resultIntent.putExtra("hasBitmap", true)
                instance.setResult(Activity.RESULT_OK, resultIntent)
                instance.finish()
            } else {
                val builder = AlertDialog.Builder(instance)
                builder.setMessage("There was a problem saving to storage")
                    .setPositiveButton("Okay", ExitFaceScanListener.INSTANCE)
                builder.setCancelable(false)
                val alertDialog: AlertDialog = builder.create()
                alertDialog.setTitle("Face Scan Failure")
                if (instance.isActive) alertDialog.show()
            }
        }

    }
    /**
     * Runs for either request code; the camera starts once all three permissions are held, and
     * only if it is not already ON.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (!hasMissingPermissions() && cameraState != CameraState.ON) {
            camera?.start()
            cameraState = CameraState.ON
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }
    override fun onDestroy() {
        isActive = false
        // The ticker posts itself forever, so it must be removed here or it keeps running after
        // the activity is destroyed.
        mainHandler.removeCallbacks(scanTicker)
        super.onDestroy()
    }

    // Scan Ticker
    @SuppressLint("SetTextI18n")
    private var scanMessage = "Fit your face in the frame..."
    /**
     * Counts ticks of about one second each; it resets to 120 when the warning dialog is
     * confirmed.
     */
    private var countdown = 120
    /**
     * Makes sure the warning dialog is raised only once each time the countdown reaches zero; any
     * tick with time left sets it true again.
     */
    private var shakeWarning = true
    /**
     * Starting at countdown 120: 120 is even, so blink is true, countdown becomes 119 and the text
     * ends in "(119)". On the next tick 119 is odd, so blink is false. Frames are therefore taken
     * on alternate seconds.
     */
    private fun updateScanUi() {
    if (hasFrame && !ready) {
        findViewById<RelativeLayout>(R.id.face_scan).visibility = View.VISIBLE
    } else {
        findViewById<RelativeLayout>(R.id.face_scan).visibility = View.GONE
    }
    if (countdown > 0) {
        blink = countdown % 2 == 0
        countdown --
        if (scanMessage.toLowerCase(Locale.getDefault()).contains("well done")) {
            findViewById<TextView>(R.id.text_scan).text = scanMessage
            mainHandler.removeCallbacks(scanTicker)
        } else {
            findViewById<TextView>(R.id.text_scan).text = "$scanMessage ($countdown)"
        }
        shakeWarning = true
    } else {
        // At zero the ticker stops and the dialog restarts the scan. If the activity is not
        // active, no dialog appears, and ticking resumes only when onStart posts it again.
        if (shakeWarning) {
            shakeWarning = false
            mainHandler.removeCallbacks(scanTicker)
            val builder = AlertDialog.Builder(this)
            builder.setMessage("It seems you're over shaking. Please relax and scan your Face")
                .setPositiveButton("Okay") { _, _ ->
                    shakeWarning = false
                    countdown = 120
                    scanMessage = "Fit your face in the frame..."
                    ready = true
                    mainHandler.removeCallbacks(scanTicker)
                    mainHandler.post(scanTicker)
                }
            builder.setCancelable(false)
            val alertDialog: AlertDialog = builder.create()
            alertDialog.setTitle("Attention")
            if (isActive) alertDialog.show()
        }
    }
    }
    /**
     * Each run first schedules the next run 1000 ms later and then updates the UI.
     */
    private val scanTicker: Runnable = object : Runnable {
        override fun run() {
            mainHandler.postDelayed(this, 1000)
            updateScanUi()
        }
    }

    /**
     * Accessors that let the tasks and listener classes read and change this activity's private
     * scan state.
     */
    fun getTagName(): String { return tag }
    fun getSaveFaceTask(): SaveFaceTask? { return saveTask }
    fun setSaveFaceTask(task: SaveFaceTask?) { saveTask = task }
    fun getFaceBitmap(): Bitmap? { return latestBitmap }
    fun setFaceBitmap(bitmap: Bitmap?) { latestBitmap = bitmap }
    fun isActivityActive(): Boolean { return isActive }
    fun setScanMessage(message: String) {scanMessage = message }
    fun setCountdown(time:Int) { countdown = time }
    fun setShakeWarning(warn:Boolean) { shakeWarning = warn }
    fun setBlink(shouldBlink:Boolean) { blink = shouldBlink }
    fun resetScan() { hasFrame = false; latestBitmap = null }
    companion object {
        /**
         * Holds the most recently created FaceActivity; each onCreate replaces it, and the frame
         * callback and tasks reach the activity only through it.
         */
        @JvmStatic lateinit var instance: FaceActivity
        @JvmStatic fun setBusy(activity: FaceActivity, busy: Boolean) {
            activity.busy = busy
        }
        @JvmStatic fun setReady(activity: FaceActivity, ready: Boolean) {
            activity.ready = ready
        }
        /**
         * Computed once and cached on the activity. With every offset equal to d, the rect is
         * (left + d, top + d, left + width - d, top + height + 3d), using the box's position
         * within its parent. Example: d 40, box at (0,100) sized 600x800 gives (40, 140, 560,
         * 1020).
         */
        fun cropRect(activity: FaceActivity, scan_rel_box: View): Rect {
            if (activity.cropRect == null) {
                val offsetLeft = activity.resources.getDimension(R.dimen._20sdp).roundToInt()
                val offsetRight = activity.resources.getDimension(R.dimen._20sdp).roundToInt()
                val offsetTop = activity.resources.getDimension(R.dimen._20sdp).roundToInt()
                val offsetBottom = activity.resources.getDimension(R.dimen._20sdp).roundToInt()
                val offsetCenter = activity.resources.getDimension(R.dimen._20sdp).roundToInt()
                val ww: Int = scan_rel_box.width - offsetLeft
                val hh: Int = scan_rel_box.height + offsetRight
                val px: Int = scan_rel_box.left + offsetTop
                val pLeft = scan_rel_box.top + offsetCenter
                activity.cropRect = Rect(px, pLeft, px + ww - offsetBottom, pLeft + hh + offsetCenter)
            }
            return activity.cropRect!!
        }
        /**
         * The options builder sets nothing, so the library's default detector settings apply. A
         * new detector is built on each call, and the result arrives asynchronously at the
         * listener objects, which get the cropped bitmap for display.
         */
        fun detectFaces(activity: FaceActivity, bitmap: Bitmap, displayBitmap: Bitmap) {
            val image:FirebaseVisionImage = FirebaseVisionImage.fromBitmap(bitmap)
            val highAccuracyOpts = FirebaseVisionFaceDetectorOptions.Builder().build()
            val detector: FirebaseVisionFaceDetector = FirebaseVision.getInstance().getVisionFaceDetector(highAccuracyOpts)
            detector.detectInImage(image)
                .addOnSuccessListener(FaceDetectSuccessListener(activity, displayBitmap))
                .addOnFailureListener(FaceDetectFailureListener(activity))
        }
        /**
         * Exactly one detected face shows the cropped bitmap and asks the user to confirm it. Zero
         * or several faces show "Don't Shake!", clear the overlays and run FaceRestartRunnable
         * after 1000 ms.
         */
        @JvmStatic fun showFaceResult(activity:FaceActivity, valid:List<*>, bitmap: Bitmap) {
            val scanRel:RelativeLayout = activity.findViewById(R.id.face_scan)
            scanRel.visibility = View.VISIBLE
            if (valid.size == 1) {
                activity.latestBitmap = bitmap
                val overlay = activity.findViewById<ImageView>(R.id.graphic_overlay_box)
                overlay.setImageBitmap(activity.latestBitmap)
                instance.ready = false
                val frame = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // The margins in setMargins are raw pixels, not density-independent units.
                frame.run { setMargins(20,20,20,20) }
                val wrapper = LinearLayout(activity)
                wrapper.run {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = frame
                }
                val textParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT)
                textParams.run { setMargins(150,20,150,20) }
                val imageParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT)
                imageParams.run {
                    setMargins(30,20,30,20)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                val text = TextView(activity)
                text.run {
                    layoutParams = textParams
                    this.text = "Please ensure that your Face is clearly visible.\n\n" +
                            "Are you happy with this Quality?"
                    setPadding(10, 10, 10, 10)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                val thumbnail = ImageView(activity)
                thumbnail.run {
                    layoutParams = imageParams
                    setImageBitmap(activity.latestBitmap)
                    setPadding(10, 10, 10, 10)
                }
                wrapper.run {
                    addView(thumbnail)
                    addView(text)
                }
                val builder = AlertDialog.Builder(activity)
                builder.setIcon(R.mipmap.ic_launcher)
                    .setTitle("Face Quality!")
                    .setPositiveButton(
                        "LOOKS GOOD", FaceDetectStartListener(
                            activity
                        )
                    )
                    .setNegativeButton("TRY AGAIN", FaceScanStartListener(activity))
                builder.setView(wrapper)
                builder.setCancelable(false)
                // The confirmation dialog is only shown while the activity is active, so a result
                // that arrives in the background shows nothing.
                if (activity.isActive) builder.show()
            } else {
                instance.findViewById<TextView>(R.id.text_scan).text = "Don't Shake!"
                Handler().postDelayed(FaceRestartRunnable(activity),1000)
                val overlay = activity.findViewById<GraphicOverlay>(R.id.graphic_overlay)
                overlay.clearOverlays()
                val graphicOverlay = activity.findViewById<ImageView>(R.id.graphic_overlay_box)
                graphicOverlay.setImageResource(0)
            }
        }
    }
}
