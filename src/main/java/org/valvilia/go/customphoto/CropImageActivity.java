/*
 * Lets the user take a camera photo or pick a gallery image, brings it into a local picture file,
 * and shows it in a zoomable cropper under a crop frame, where it can be turned in 90-degree steps
 * and cropped. onClick passes source buttons to handleAction, which prepares photoFile and
 * launches the camera (request 2) or a GET_CONTENT chooser (request 1). onActivityResult sets
 * filePath, sourceUri and outputUri and calls initCropper; rotating and cropping wait for
 * filePath. cropAndSave snapshots the cropper, cuts out the frame, writes a JPEG to outputUri,
 * publishes the reloaded image through SharedData and AppPreferences, then finishes.
 */
package org.valvilia.go.customphoto;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.valvilia.go.AppUtils;
import org.valvilia.go.ImageUtils;
import org.valvilia.go.R;
import org.valvilia.go.classes.SharedData;
import org.valvilia.go.customphoto.cropoverlay.CropOverlayView;
import org.valvilia.go.customphoto.cropoverlay.edge.CropOverlayBounds;
import org.valvilia.go.customphoto.customcropper.CropperView;
import org.valvilia.go.util.AppPreferences;

public class CropImageActivity extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    protected ImageView imageView;
    private CropperView cropperView;
    private CropOverlayView cropOverlayView;
    private Button takePictureButton;
    private Button chooseGalleryButton;
    private RelativeLayout imageLayout;
    private ImageView doneView;
    private ImageView cancelView;
    private Button saveButton;
    Button leftRotateButton;
    Button rightRotateButton;

    private ContentResolver contentResolver;
    /**
     * Minimum zoom of the cropper, chosen so the image's shorter side ends one pixel larger than
     * the crop frame; medium and maximum zoom are 6 and 9 times this value.
     */
    private float scale = 1;
    /**
     * Set once in onCreate, so every temp file name made by this activity instance starts with the
     * same prefix.
     */
    private String timeStamp = "";

    /**
     * Stays null until a camera or gallery result has been loaded; onClick ignores rotate and crop
     * while it is null, and the camera and gallery buttons reset it.
     */
    private String filePath = null;
    /**
     * Destination of the cropped JPEG; in every result branch it is built from the same path or
     * name as sourceUri.
     */
    private Uri outputUri = null;
    private Uri sourceUri = null;
    ProgressDialog progressDialog;
    /**
     * Base name of the temp picture; takePicture records it in SharedData.recentNames so
     * onActivityResult can find the picture when photoFile is null.
     */
    public String tempFileName = "";
    /**
     * Receives the camera output or the copied gallery stream; each prepareTempFile call that
     * succeeds replaces it.
     */
    private File photoFile;
    /**
     * Total rotation in degrees for this activity; each rotate button adds or subtracts 90 and the
     * sum is applied to a fresh decode, e.g. two left presses give -180.
     */
    int rotation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, so it comes first here.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cropper);
        // Makes sure this folder under external storage exists; the temp photo itself goes in the
        // app's own pictures directory (see prepareTempFile).
        File root = new File(Environment.getExternalStorageDirectory(), "/" + "nssfgo" + "/" + "pics" + "/");
        if (!root.exists()) {
            root.mkdirs();
        }
        this.takePictureButton = findViewById(R.id.btnTakePicture);
        this.chooseGalleryButton = findViewById(R.id.btnChooseGallery);
        this.imageLayout = findViewById(R.id.relativeImage);
        this.cropperView = findViewById(R.id.cropperView);
        this.cropOverlayView = findViewById(R.id.cropOverlayView);
        this.imageView = findViewById(R.id.imgImage);
        this.doneView = findViewById(R.id.doneCrop);
        this.cancelView = findViewById(R.id.cancel);
        this.saveButton = findViewById(R.id.saveBtn);
        this.leftRotateButton = findViewById(R.id.leftRotateBtn);
        this.rightRotateButton = findViewById(R.id.rightRotateBtn);

        this.contentResolver = getContentResolver();
        this.timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Holds the display width despite its name, and is used for both sides of the image area.
        int height = size.x;
        // square image area as wide as the screen
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
        this.imageLayout.setLayoutParams(layoutParams);
        this.takePictureButton.setOnClickListener(this);
        this.chooseGalleryButton.setOnClickListener(this);
        this.doneView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);

        this.saveButton.setOnClickListener(this);
        this.rightRotateButton.setOnClickListener(this);
        this.leftRotateButton.setOnClickListener(this);
        this.cropperView.setCropRectProvider(new CropRectProvider(this));
        // Hidden until initCropper or rotateImage has decoded a bitmap.
        this.saveButton.setVisibility(View.GONE);

        // Asks for storage write access at start under request code 1; the reply lands in
        // onRequestPermissionsResult, and both branches of the rationale check make the same
        // request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Done and save both lead to cropAndSave and the rotate buttons turn the image by 90
        // degrees either way; these four do nothing until filePath is set.
        switch (view.getId()) {
            case R.id.btnTakePicture:// to take photo from camera
                filePath = null;
                handleAction("action-camera");
                return;
            case R.id.btnChooseGallery:// to choose photo from gallery
                filePath = null;
                handleAction("action-gallery");
                return;
            case R.id.doneCrop:// if cropping is completed
                if (this.filePath != null) {
                    cropAndSave();
                    return;
                }
                return;
            case R.id.cancel:// if cancel cropping
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
                return;
            case R.id.saveBtn:// to save cropped photo
                if (this.filePath != null) {
                    cropAndSave();
                    return;
                }
                return;
            case R.id.leftRotateBtn:// to rotate by left 90degree
                if (this.filePath != null) {
                    rotateImage(-90);
                    return;
                }
                return;

            case R.id.rightRotateBtn:// to rotate by right 90degree
                if (this.filePath != null) {
                    rotateImage(90);
                    return;
                }
                return;

            default:
                return;
        }
    }

    /**
     * Creates photoFile before starting either source so the result handler has a file to fill; a
     * null or unrecognised action does nothing further.
     */
    public void handleAction(String actionName) {
        this.prepareTempFile();

        if (actionName != null) {
            switch (actionName) {
                case "action-camera":
                    // Removes the ACTION extra from the intent that started this activity.
                    getIntent().removeExtra("ACTION");
                    takePicture();
                    return;
                case "action-gallery":
                    getIntent().removeExtra("ACTION");
                    // The gallery uses request code 1, matched in onActivityResult; if no app can
                    // handle the intent the exception is swallowed and nothing happens.
                    Intent chooserIntent = new Intent("android.intent.action.GET_CONTENT").setType("image/*");
                    try {
                        startActivityForResult(chooserIntent, 1);
                        return;
                    } catch (ActivityNotFoundException e) {
                        return;
                    }
            }
        }
    }

    /**
     * To Prepare Temporary file for storing taken photo file from camera
     */
    public void prepareTempFile() {
        Environment.getExternalStorageState();
        // The name is the timestamp followed by temp_pic.jpg, so repeated calls within one
        // activity instance produce the same name.
        this.tempFileName = this.timeStamp + "temp_pic.jpg";

        File parentDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            File fileDirTemp = new File(parentDir.getAbsolutePath());
            fileDirTemp.mkdirs();
            // Below Android N the fixed name is used and the file is reused; from N on,
            // createTempFile inserts random digits between the name and a further .jpg suffix, so
            // photoFile's name no longer equals tempFileName.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                this.photoFile = new File(fileDirTemp, this.tempFileName);
            } else {
                this.photoFile = File.createTempFile(this.tempFileName, ".jpg", fileDirTemp);

            }
        } catch (Exception e1) {
            // Any failure, including a null directory from getExternalFilesDir, is printed and
            // leaves photoFile as it was.
            e1.printStackTrace();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cropper is made visible before the result is checked; the fallback branches below
        // switch back to the plain image view.
        this.showCropper();
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // User took photo from Camera
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Without storage permission the camera result is not read and the launcher icon
                // is shown instead.
                showImageView();
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.ic_launcher);
                return;
            } else {
                if (this.photoFile != null) {

                    this.filePath = this.photoFile.getPath();

                    this.outputUri = ImageUtils.pathToUri(filePath);
                    this.sourceUri = ImageUtils.pathToUri(filePath);
                    initCropper();
                } else {
                    // With photoFile null, the name saved by takePicture is used to locate the
                    // picture through AppUtils.
                    if (SharedData.recentNames.size() > 0) {
                        this.tempFileName = SharedData.recentNames.get(0);
                        this.photoFile = AppUtils.getPictureFile(CropImageActivity.this, this.tempFileName);
                        this.filePath = this.photoFile.getPath();

                        this.outputUri = AppUtils.getPictureUri(CropImageActivity.this, this.tempFileName);
                        this.sourceUri = AppUtils.getPictureUri(CropImageActivity.this, this.tempFileName);
                        initCropper();
                    } else {

                        Toast.makeText(CropImageActivity.this, "Failed to save captured image", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // User chose photo from gallery
            prepareTempFile();
            // Gallery result: prepareTempFile has just run, so the picked content is copied into
            // the newly prepared photoFile and cropped from that local copy.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showImageView();
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.ic_launcher);
                Toast.makeText(CropImageActivity.this, "NO permission on Storage", Toast.LENGTH_SHORT).show();
                return;
            }
            InputStream inputStream;

            try {

                // Copies the picked stream in 512-byte chunks until read returns -1; any
                // exception, including a null data intent, skips initCropper.
                inputStream = getContentResolver().openInputStream(data.getData());
                FileOutputStream fileOutputStream = new FileOutputStream(this.photoFile);
                byte[] buffer = new byte[512];
                while (true) {
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
                fileOutputStream.close();
                inputStream.close();

                this.filePath = this.photoFile.getPath();

                this.outputUri = ImageUtils.pathToUri(filePath);
                this.sourceUri = ImageUtils.pathToUri(filePath);
                initCropper();
                return;
            } catch (Exception e) {
            }

        } else {
            // Cancelled or unmatched results return to the plain image view.
            showImageView();
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes sourceUri again on every press and applies the total rotation, so turns are not
     * stacked on an already rotated bitmap; scaling then follows initCropper.
     */
    private void rotateImage(int i) {
        showCropper();

        Bitmap source = loadBitmap(this.sourceUri);
        try {

            rotation = rotation + i;
            Matrix m = new Matrix();
            m.postRotate(rotation);
            // If decoding failed, source is null; the exception raised here is printed and source
            // stays null.
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);

        } catch (Exception e) {
            e.printStackTrace();

        }
        Drawable image = new BitmapDrawable(getResources(), source);
        int im_h = image.getIntrinsicHeight();
        int im_w = image.getIntrinsicWidth();
        float c_w = CropOverlayBounds.getWidth();
        float c_h = CropOverlayBounds.getHeight();
        // E.g. an 800x600 image with a 600x600 frame: the height is the shorter side, so scale =
        // 601/600 ≈ 1.0017, medium ≈ 6.01 and maximum ≈ 9.02.
        if (im_h <= im_w) {
            // image is wider than high or equally
            this.scale = (c_h + 1) / im_h;
        } else if (im_w < im_h) {
            // image width is less than height
            this.scale = (c_w + 1) / im_w;
        }
        this.cropperView.setMaximumScale(this.scale * 9);
        this.cropperView.setMediumScale(this.scale * 6);
        this.cropperView.setMinimumScale(this.scale);
        this.cropperView.setImageDrawable(image);
        this.cropperView.setScale(this.scale);
        if (source != null) {
            this.saveButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Returns 0 for any orientation value not in the switch and for any failure; the tag is read
     * from returnUri.getPath(), so the Uri must carry a filesystem path.
     */
    public static int getExifRotation(@NonNull Context context, Uri returnUri) {
        try {
            context.getContentResolver().notifyChange(returnUri, null);
            ExifInterface exifInterface = new ExifInterface(returnUri.getPath());
            int exifOrientation = exifInterface.getAttributeInt("Orientation", 1);
            switch (exifOrientation) {

                case 3:
                    return 180;

                case 6:
                    return 90;

                case 8:
                    return 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * Orientation is read from photoFile, not from the Uri that was decoded; a zero angle returns
     * the input unchanged, and any exception, including a null bitmap, returns null.
     */
    private Bitmap applyExifRotation(Bitmap bitmap) {
        try {
            if (getExifRotation(this, Uri.parse(photoFile.getPath())) == 0) {
                return bitmap;
            }
            Matrix m = new Matrix();
            m.postRotate(getExifRotation(this, Uri.parse(photoFile.getPath())));
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a
     * power-of-two inSampleSize; the stream is reopened because the first pass consumes it.
     * Returns null on IOException, such as a Uri that cannot be opened.
     */
    private Bitmap loadBitmap(Uri uri) {
        InputStream input;
        try {
            input = this.contentResolver.openInputStream(uri);
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, decodeOptions);
            input.close();
            int i = 1;
            // downsample images larger than 1024 pixels on a side by a power of two
            if (decodeOptions.outHeight > 1024 || decodeOptions.outWidth > 1024) {
                int k = Math.max(decodeOptions.outHeight, decodeOptions.outWidth);
                // Rounds log2(longest side / 1024) and raises 2 to it: a 4000 px side gives 1.97,
                // rounded to 2, sample size 4 and 1000 px; a 1500 px side gives 0.55, sample size
                // 2 and 750 px.
                i = (int) Math.pow(2.0d, (double) ((int) Math.round(Math.log(1024.0d / ((double) k)) / Math.log(0.5d))));
            }
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = i;
            input = this.contentResolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, decodeOptions);
            input.close();
            return applyExifRotation(bitmap);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The crop overlay stays hidden here and in showCropper, and the view with id test is shown
     * only together with the cropper.
     */
    public void showImageView() {
        this.imageView.setVisibility(View.VISIBLE);
        this.cropperView.setVisibility(View.GONE);
        this.cropOverlayView.setVisibility(View.GONE);
        findViewById(R.id.test).setVisibility(View.GONE);
    }

    public void showCropper() {
        this.imageView.setVisibility(View.GONE);
        this.cropperView.setVisibility(View.VISIBLE);
        this.cropOverlayView.setVisibility(View.GONE);
        findViewById(R.id.test).setVisibility(View.VISIBLE);

    }

    /**
     * Loads sourceUri into the cropper with the zoom limits described at scale; unlike rotateImage
     * it applies no rotation.
     */
    private void initCropper() {
        showCropper();
        Bitmap source = loadBitmap(this.sourceUri);
        Drawable image = new BitmapDrawable(getResources(), source);

        int im_h = image.getIntrinsicHeight();
        int im_w = image.getIntrinsicWidth();
        float c_w = CropOverlayBounds.getWidth();
        float c_h = CropOverlayBounds.getHeight();
        if (im_h <= im_w) {
            // image is wider than high or equally

            this.scale = (c_h + 1) / im_h;
        } else if (im_w < im_h) {
            // image width is less than height

            this.scale = (c_w + 1) / im_w;
        }
        this.cropperView.setMaximumScale(this.scale * 9);
        this.cropperView.setMediumScale(this.scale * 6);
        this.cropperView.setMinimumScale(this.scale);
        this.cropperView.setImageDrawable(image);
        this.cropperView.setScale(this.scale);

        // Save appears only once a bitmap was decoded.
        if (source != null) {
            this.saveButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * With camera permission, launches the camera under request code 2 with photoFile as the
     * output target; without it, asks under code 0, and onRequestPermissionsResult calls this
     * again once granted.
     */
    public void takePicture() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        0);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        0);
            }
        } else {


            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            try {
                String state = Environment.getExternalStorageState();


                Uri tempUri;
                // Below Android M a file Uri is passed whatever the storage state; from M on a
                // FileProvider content Uri is used, and if building it fails the output extra is
                // null.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if ("mounted".equals(state)) {
                        tempUri = Uri.fromFile(this.photoFile);
                    } else {

                        tempUri = Uri.fromFile(this.photoFile);
                    }
                } else {

                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tempUri = FileProvider.getUriForFile(this,
                                    "org.valvilia.go.provider", this.photoFile);
                        } else {
                            tempUri = Uri.fromFile(this.photoFile);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        tempUri = null;
                    }


                }

                // "output" is the extra key camera apps read as the place to write the full-size
                // photo.
                intent.putExtra("output", tempUri);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, 2);

                // Cleared first so the list holds only this name, which onActivityResult falls
                // back on when photoFile is null.
                SharedData.recentNames.clear();
                SharedData.recentNames.add(this.tempFileName);
                // Points at the camera target until the result handler replaces it with a
                // path-based Uri.
                this.sourceUri = tempUri;
                String str = "tempPICname=";
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(str);
                stringBuilder.append(this.tempFileName);
                stringBuilder.append("  ,uri=");
                stringBuilder.append(tempUri);

            } catch (ActivityNotFoundException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Code 0 retries takePicture when granted and code 1 only reports a denial; because the else
     * pairs only with code 1, code 0 and all other codes also reach super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {

            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission was granted.

                takePicture();
            } else {
                // Camera permission request was denied.
                Toast.makeText(this, "CAMERA permission was NOT granted.", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 1) {

            if (!(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Storage permission request was denied.
                Toast.makeText(this, "Storage permission was NOT granted.", Toast.LENGTH_SHORT).show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Snapshots what the cropper currently draws, maps the crop frame onto that snapshot and saves
     * the cut-out to outputUri; on success it publishes the result and finishes.
     */
    private void cropAndSave() {
        progressDialog = new ProgressDialog(CropImageActivity.this);
        progressDialog.setMessage("Uploading..");
        boolean result = false;
        // Snapshot at the cropper's own size, holding the image exactly as zoomed and panned on
        // screen.
        Bitmap bitmap = Bitmap.createBitmap(cropperView.getWidth(), cropperView.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        cropperView.draw(c);
        double wasp = Double.POSITIVE_INFINITY;
        double hasp = Double.POSITIVE_INFINITY;
        View cropView = cropperView;
        int contentWidth = bitmap.getWidth();
        int contentHeight = bitmap.getHeight();
        int viewWidth = cropView.getWidth();
        int viewHeight = cropView.getHeight();
        // These ratios are set only when content exceeds the view; since the snapshot has the
        // view's size, both stay infinite, rect covers the whole view from 0,0 and both ratios
        // below are 1.
        if (viewWidth < contentWidth) {
            wasp = ((double) viewWidth) / ((double) contentWidth);
        }
        if (viewHeight < contentHeight) {
            hasp = ((double) viewHeight) / ((double) contentHeight);
        }
        double x = 0.0d;
        double y = 0.0d;
        double realWidth;
        double realHeight;
        // Otherwise the content is fitted by the tighter side and centred: 2000x1000 content in a
        // 1000x1000 view gives wasp 0.5, realHeight 500, y 250, rect (0,250,1000,750) and ratios
        // of 2.
        if (wasp == Double.POSITIVE_INFINITY && hasp == Double.POSITIVE_INFINITY) {
            realWidth = (double) contentWidth;
            realHeight = (double) contentHeight;
        } else if (wasp <= hasp) {
            realWidth = (double) viewWidth;
            realHeight = (((double) contentHeight) * realWidth) / ((double) contentWidth);

        } else {
            realHeight = (double) viewHeight;
            realWidth = (((double) contentWidth) * realHeight) / ((double) contentHeight);

        }
        if (realWidth == ((double) viewWidth)) {
            y = (double) Math.round((((double) viewHeight) - realHeight) / 2.0d);

        } else if (realHeight == ((double) viewHeight)) {
            x = (double) Math.round((((double) viewWidth) - realWidth) / 2.0d);

        } else {
            x = (double) Math.round((((double) viewWidth) - realWidth) / 2.0d);
            y = (double) Math.round((((double) viewHeight) - realHeight) / 2.0d);

        }
        // area of the view that the drawn content occupies
        Rect rect = new Rect((int) x, (int) y, ((int) Math.ceil(realWidth)) + (int) x, ((int) Math.ceil(realHeight)) + (int) y);
        float xRatio = ((float) bitmap.getWidth()) / rect.width();
        float yRatio = ((float) bitmap.getHeight()) / rect.height();
        // The frame's left and top are offset by rect and scaled into bitmap pixels: with ratios
        // of 1 and a 600x600 frame at (50,80), columns 50 to 650 and rows 80 to 680 are kept.
        bitmap = Bitmap.createBitmap(bitmap, (int) ((CropOverlayBounds.LEFT.getCoordinate() - rect.left) * xRatio), (int) ((CropOverlayBounds.TOP.getCoordinate() - rect.top) * yRatio), (int) (CropOverlayBounds.getWidth() * xRatio), (int) (CropOverlayBounds.getHeight() * yRatio));

        if (this.outputUri != null) {
            OutputStream outputStream = null;
            boolean written = false;
            try {
                // written becomes true whenever opening the stream did not throw, and only then is
                // the cropped bitmap recycled.
                outputStream = this.contentResolver.openOutputStream(this.outputUri);
                if (outputStream != null) {
                    // JPEG quality 80.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                }
                written = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable ignored) {
                    }
                }
            }
            if (written) {
                bitmap.recycle();
                result = true;
            }
        }

        // sourceUri was built from the same path or name as outputUri, so this decodes the crop
        // just written rather than the original image.
        Bitmap bitmap_ = loadBitmap(this.sourceUri);
        this.imageView.setImageBitmap(bitmap_);

        if (result) {
            // Stores the photo through AppUtils, puts its name, Base64 text and bitmap in
            // SharedData and preferences, and returns isupdate=true to the caller.
            String newPhotoName = AppUtils.saveMemberPhoto(bitmap_);
            SharedData.selectedName = newPhotoName;
            SharedData.searchText = ImageUtils.encodeBitmapBase64(bitmap_);
            SharedData.selectedBitmap = bitmap_;
            AppPreferences pref = new AppPreferences(CropImageActivity.this);
            pref.setProfilePicLocal(newPhotoName);
            pref.setUserProfilePic(SharedData.searchText);
            pref.setChangedPic(true);
            Intent intent = new Intent();
            intent.putExtra("isupdate", true);
            setResult(RESULT_OK, intent);
            finish();
        }

        else {
            // On failure the shared selection is cleared so no earlier image stays selected.
            Toast.makeText(CropImageActivity.this, "Failed to save image", Toast.LENGTH_SHORT).show();
            SharedData.selectedName = "";
            SharedData.searchText = "";
            SharedData.selectedBitmap = null;
        }
    }
}
