/*
 * Lets the user take a camera photo or pick a gallery image, then shows it either as the
 * background of a drawing view or in a plain image view, depending on the request code. The user
 * can rotate the image in 90-degree steps and save it into the claim data. Before the camera or
 * gallery is launched, prepareTempFile names a file in the app's external pictures folder;
 * onActivityResult then points sourceUri at that file and calls loadImage. decodeSampled
 * downsamples the image and applies the temp file's EXIF rotation, both for the first load and for
 * each rotation. Saving runs CropSaveTask in the background, which writes the bitmap, records its
 * path in the ClaimData field chosen by the request code, and finishes the activity through the
 * static instance field set in onCreate.
 */
package org.valvilia.go.customphoto;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import java.text.SimpleDateFormat;
import java.util.Date;

import org.valvilia.go.AppUtils;
import org.valvilia.go.ImageUtils;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.claims.ClaimData;
import org.valvilia.go.classes.ResizableImageView;
import org.valvilia.go.classes.SharedData;
import org.valvilia.go.customphoto.cropoverlay.edge.CropOverlayBounds;
import org.valvilia.go.customphoto.customcropper.DrawView;
import org.valvilia.go.util.AppPreferences;

public class GalleryCropActivity extends AppCompatActivity implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback
{
	/**
	 * Permission request codes and activity request codes arrive through separate callbacks, so
	 * the storage permission code and REQUEST_GALLERY_CODE can share the value 1 without clashing.
	 */
	private static final int CAMERA_PERMISSION_REQUEST_CODE = 0;
	private static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 1;
	private static final int REQUEST_GALLERY_CODE = 1;
	private static final int REQUEST_CAMERA_CODE = 2;

	/**
	 * Set in onCreate to the latest created activity. CropSaveTask keeps no activity reference of
	 * its own, so it reads the progress bar and finishes the activity through this field.
	 */
	public static GalleryCropActivity instance;

	boolean isBusy;
	CropSaveTask saveTask;

	private Button takePictureButton, chooseGalleryButton, saveButton;
	private ImageView doneButton, cancelButton;
	ResizableImageView readyImage;
	TextView titleView;
	DrawView drawView;
	ProgressBar progressBar;
	String imageFilename, messageVal;
	/**
	 * Current image on screen. save() writes this bitmap unless drawing mode supplies one from
	 * drawView.
	 */
	Bitmap bitmap;
	private File tempFile;
	private Uri pictureUri;
	private ContentResolver resolver;
	public String  tempFileName = "";

	LinearLayout editLayout;
	RelativeLayout showLayout;
	ImageView showButton;
	Button leftRotateButton, rightRotateButton;
	private String timestamp = "";
	/**
	 * Set only when an image has been loaded from a camera or gallery result. The rotate buttons
	 * do nothing while it is null.
	 */
	private String filePath = null;
	/**
	 * Uri that decodeSampled reads on every load and every rotation.
	 */
	private Uri sourceUri = null;
	/**
	 * Total rotation in degrees applied on top of the decoded image. It accumulates across button
	 * presses, and only rotate() changes it.
	 */
	int rotation = 0;

	/**
	 * Taken from the starting intent. It picks the view mode in onCreate and the ClaimData field
	 * in CropSaveTask.
	 */
	int requestCode = 0;
	boolean useDrawView = false;


	/**
	 * Maps the EXIF orientation tag of the file at the uri's path to 90, 180 or 270 degrees. Any
	 * other tag value, a missing tag or any exception gives 0. Only the uri's path is used, so it
	 * must name a local file.
	 */
	public static int readExifRotation(@NonNull Context context, Uri filePath) {
		ExifInterface exif;
		int rotation = 0;

		try {
			ContentResolver cr = context.getContentResolver();
			cr.notifyChange(filePath, null);

			exif = new ExifInterface(filePath.getPath());

			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotation = 270;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rotation;
	}


	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to run before any content is set, which is why it comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_crop);
		instance = this;

		titleView = findViewById(R.id.title);
		Intent intent = getIntent();
		if (intent != null) {
			requestCode = intent.getIntExtra("requestCode", 0);
			imageFilename = intent.getStringExtra("imageFilename");
			messageVal = intent.getStringExtra("messageVal");
			titleView.setText(messageVal);

			// These request codes show the plain image view instead of the drawing view
			int code = requestCode;
			// For example, request code 13 is not listed, so useDrawView becomes true; 113 is
			// listed, so it becomes false. Without an intent the field keeps its default of false.
			if (code != 114 && code != 18 && code != 113 && code != 115 && code != 116 && code != 117 && code != 118
					&& code != 120 && code != 128 && code != 129 && code != 130 && code != 132 && code != 133
					&& code != 134 && code != 17) {
				useDrawView = true;
			} else {
				useDrawView = false;
			}
		}

		// Creates a pics folder at the external storage root if it is missing. The temp files
		// themselves go to the app-specific pictures folder instead.
		File actDir = new File(Environment.getExternalStorageDirectory(), "/nssfgo/pics/");
		if (!actDir.exists()) {
			actDir.mkdirs();
		}

		takePictureButton = findViewById(R.id.btnTakePicture);
		chooseGalleryButton = findViewById(R.id.btnChooseGallery);
		progressBar = findViewById(R.id.progress);
		doneButton = findViewById(R.id.doneCrop);
		cancelButton = findViewById(R.id.cancel);
		saveButton = findViewById(R.id.saveBtn);
		leftRotateButton = findViewById(R.id.leftRotateBtn);
		rightRotateButton = findViewById(R.id.rightRotateBtn);
		drawView = findViewById(R.id.draw_view);
		editLayout = findViewById(R.id.editlin);
		showLayout = findViewById(R.id.relShow);
		showButton = findViewById(R.id.showBtn);
		readyImage = findViewById(R.id.readyImage);
		resolver = getContentResolver();

		// Fixed for the life of the activity, so every temp file name that prepareTempFile builds
		// here starts with this same prefix.
		timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

		takePictureButton.setOnClickListener(this);
		chooseGalleryButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		rightRotateButton.setOnClickListener(this);
		leftRotateButton.setOnClickListener(this);
		// Tapping the show layout hides or reveals the edit controls.
		showLayout.setOnClickListener( new ToggleEditListener(this));

		// Save, the plain image and the progress bar stay hidden until an image is loaded or a
		// save starts.
		saveButton.setVisibility(View.GONE);
		readyImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		if (useDrawView) {
			drawView.setVisibility(View.VISIBLE);
		} else {
			drawView.setVisibility(View.GONE);
		}

		// Storage permission is requested up front. The result is only reported, by a toast, when
		// it is denied.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
			}
		}
	}

	/**
	 * onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);


		// tempFile is an instance field, so it is null if the activity was recreated while the
		// camera was open. In that case the name that openCamera stored in SharedData is looked up
		// in the pictures folder that prepareTempFile uses.
		if (requestCode == REQUEST_CAMERA_CODE && resultCode == Activity.RESULT_OK)
		{
			// Without storage permission the camera result is dropped with no message.
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				return;
			}

			if (tempFile != null) {
				filePath = tempFile.getPath();
				pictureUri = ImageUtils.pathToUri(filePath);
				sourceUri = ImageUtils.pathToUri(filePath);
				loadImage();

			} else if (SharedData.recentNames.size() > 0) {
				tempFileName = SharedData.recentNames.get(0);
				tempFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), tempFileName);
				pictureUri = ImageUtils.pathToUri(tempFile.getPath());
				sourceUri = ImageUtils.pathToUri(tempFile.getPath());
				loadImage();
			} else {
				Toast.makeText(this, "Failed to save captured image", Toast.LENGTH_SHORT).show();
			}

		}
		else if (requestCode == REQUEST_GALLERY_CODE && resultCode == Activity.RESULT_OK)
		{
			// A fresh temp file receives a copy of the picked content, so decoding and the EXIF
			// check in correctOrientation both read the same local file.
			prepareTempFile();

			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "NO permission on Storage", Toast.LENGTH_SHORT).show();
				return;
			}

			// Copies the picked content in 512-byte chunks until read returns -1. Any exception
			// here, including one from a null result Intent, leaves the screen unchanged.
			try {
				// This will allow access to file contents outside this application
				InputStream inputStream = getContentResolver()
						.openInputStream(data.getData());
				// This will allow creation and writing new data to the temp file
				FileOutputStream outputStream = new FileOutputStream(tempFile);
				int read = 0;
				byte[] bytes = new byte[512];
				while ((read = inputStream.read(bytes)) != -1) {
					outputStream.write(bytes, 0, read);
				}
				outputStream.close();
				inputStream.close();

				// filePath becoming non-null is what enables the rotate buttons.
				filePath = tempFile.getPath();
				pictureUri = ImageUtils.pathToUri(filePath);
				sourceUri = ImageUtils.pathToUri(filePath);

				loadImage();
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// The action of select an image from the Gallery
			case R.id.btnChooseGallery: filePath = null;
				// filePath was cleared just above, so rotation stays disabled until the new
				// picture arrives. The camera case does the same.
				handleAction("action-gallery");
				break;

			case R.id.rightRotateBtn:
				if (filePath != null){
					rotate(90);
				}
				break;

			case R.id.leftRotateBtn:
				if (filePath != null){
					rotate(-90);
				}
				break;

			// The action of take a picture from the camera
			case R.id.btnTakePicture: filePath = null;
				handleAction("action-camera");
				break;

			// The action of save the image, with the drawing on it if there is any
			case R.id.saveBtn:
			// Save and done share one path, and both act only once a bitmap has been loaded or
			// rotated.
			case R.id.doneCrop:
				if (bitmap != null)
				{
					save();
				}
				break;

			// The action of cancel or back
			case R.id.cancel:
				// An empty Intent with RESULT_CANCELED tells the caller that nothing was saved.
				Intent i = new Intent();
				setResult(Activity.RESULT_CANCELED, i);
				finish();
				break;
		}
	}

	/**
	 * handleAction
	 */
	public void handleAction(String action)
	{
		// The temp file has to be prepared before openCamera hands it to the camera as the output
		// target.
		prepareTempFile();

		if (action != null)
		{

			switch (action) {
				case "action-camera":
					getIntent().removeExtra("ACTION");	// To avoid this action to be handled again

					openCamera();
					break;

				case "action-gallery":
					getIntent().removeExtra("ACTION");	// To avoid this action to be handled again

					// The picked image comes back in onActivityResult under REQUEST_GALLERY_CODE.
					// If no app can handle the request, nothing happens.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");

					try {
						startActivityForResult(intent, REQUEST_GALLERY_CODE);
					} catch (ActivityNotFoundException e) {
					}

					break;
			}
		}
	}

	/**
	 * save
	 */
	private  void save()
	{
		// In drawing mode the bitmap comes from drawView rather than the loaded image, so a null
		// from drawView leads to the toast below.
		if (useDrawView){
			bitmap = drawView.getBitmap();
		}

		if (bitmap != null)
		{

			// The task receives the file name and the folder name "claim" as its two String
			// parameters.
			saveTask = new CropSaveTask(instance, bitmap, requestCode);
			saveTask.execute(new String[] {
				imageFilename, "claim"
			});

		} else {
			Toast.makeText(this, "Failed to save Image. Try rotating image", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * onRequestPermissionsResult
	 */
	@Override
	public void onRequestPermissionsResult(
			int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// When camera permission is granted, openCamera is called again and this time takes its
		// launch branch.
		if (requestCode == CAMERA_PERMISSION_REQUEST_CODE)
		{
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				openCamera();
			} else
			{
				Toast.makeText(this, "CAMERA permission was NOT granted.", Toast.LENGTH_SHORT).show();
			}
		}

		if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_STORAGE)
		{
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{

			} else
			{
				Toast.makeText(this, "Storage permission was NOT granted.", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Only the storage code skips super. Camera code 0 also reaches this else branch and
			// is passed on to super.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	// --- GALLERY SELECTION, APPLY EXIF ORIENTATION
	public static Bitmap applyExifOrientation(Bitmap bitmap_, Context context, Uri file1uri) {
		// For content uris, rotates by the MediaStore orientation column of the first row, or
		// returns the bitmap unchanged if the query has no rows. For other schemes it uses the
		// EXIF tag, mapped to degrees as in readExifRotation. Above API 23 EXIF is read from the
		// opened stream, otherwise from the uri's path. An IOException returns the input
		// unrotated.
		try {
			InputStream is1 = context.getContentResolver().openInputStream(file1uri);
			ExifInterface ei = android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? new ExifInterface(is1) : new ExifInterface(file1uri.getPath());

			if (file1uri.getScheme().equals("content")) {

				String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
				Cursor cur = context.getContentResolver().query(file1uri, orientationColumn, null, null, null);
				if (cur.moveToFirst()) {
					int orientation = cur.getInt(0);
					cur.close();
					bitmap_ = rotateBitmap(bitmap_, orientation);
				}

				return bitmap_;

			} else {

				int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

				switch (orientation) {

					case ExifInterface.ORIENTATION_ROTATE_90:
						return rotateBitmap(bitmap_, 90);

					case ExifInterface.ORIENTATION_ROTATE_180:
						return rotateBitmap(bitmap_, 180);

					case ExifInterface.ORIENTATION_ROTATE_270:
						return rotateBitmap(bitmap_, 270);

					default:
						return bitmap_;
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
			return bitmap_;
		}
	}

	/**
	 * Without camera permission this only requests it; onRequestPermissionsResult calls back here
	 * once it is granted. With permission it launches the capture intent targeting tempFile, so
	 * prepareTempFile must have run first.
	 */
	public void openCamera() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.CAMERA)) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA},
						CAMERA_PERMISSION_REQUEST_CODE);
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA},
						CAMERA_PERMISSION_REQUEST_CODE);
			}
		} else {

			Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = null;
			try {

				String state = Environment.getExternalStorageState();

				// Below API 23 the camera gets a plain file uri. From API 23 it gets a
				// FileProvider content uri under the authority below, and a failure there leaves
				// the output uri null.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					if (Environment.MEDIA_MOUNTED.equals(state)) {
						uri = Uri.fromFile(tempFile);
					} else {
						uri = Uri.fromFile(tempFile);

					}
				} else{
					try {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							uri = FileProvider.getUriForFile(this, "org.valvilia.go.provider", tempFile);
						}
						else{
							uri = Uri.fromFile(tempFile);
						}
					}
					catch(Exception e){
						e.printStackTrace();
						uri = null;
					}
				}


				cIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				cIntent.putExtra("return-data", true);
				startActivityForResult(cIntent, REQUEST_CAMERA_CODE);

				// Remember the temporary image file name for when the camera returns
				SharedData.recentNames.clear();
				// The list is cleared first, so onActivityResult's fallback finds this name at
				// index 0.
				SharedData.recentNames.add(tempFileName);
				// Once the capture succeeds, onActivityResult replaces this with a path-based uri
				// to the same file.
				sourceUri = uri;
				String debug = "tempPICname="+ tempFileName + "  ,uri=" + uri;


			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}


	public void prepareTempFile() {
		// From API 24, createTempFile puts random digits between the prefix and ".jpg". The file
		// on disk then differs from the prefix, so tempFileName, which is stored in SharedData for
		// the camera fallback, is set to the created file's name.
		tempFileName = timestamp + "temp_pic.jpg";

		Environment.getExternalStorageState();

		// App-specific pictures folder. The camera fallback in onActivityResult rebuilds the file
		// from this same folder.
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

		try {
				File mediaStorageDir = new File(storageDir.getAbsolutePath());
				mediaStorageDir.mkdirs();

				// Below API 24 the file is only named here, not created, and the same name is
				// reused on every call within this activity.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					tempFile = new File(mediaStorageDir, tempFileName);
				} else {
					tempFile = File.createTempFile(tempFileName, ".jpg", mediaStorageDir);
					tempFileName = tempFile.getName();
				}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rotates with filtering into a new bitmap whose width and height swap for 90 or 270 degrees;
	 * for example, 1000x750 becomes 750x1000.
	 */
	private static Bitmap rotateBitmap(Bitmap source, int rotation) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}


	/**
	 * Saves the bitmap off the main thread and records its path in the stored claim data.
	 * onPreExecute and onPostExecute run on the main thread and drive the activity through the
	 * static instance field, because the constructor's context argument is not kept.
	 */
	private static class CropSaveTask extends AsyncTask
	{
		Bitmap bitmap;
		int requestCode;

		public CropSaveTask(Context context, Bitmap bitmap, int requestCode)
		{
			this.bitmap = bitmap;
			this.requestCode = requestCode;
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			// Parameters arrive as the String array built in save(): the file name first, the
			// folder name second.
			String[] args = (String[]) params;
			String imageFilename = args[0];
			String folderName = args[1];
			Bitmap bm = bitmap;

			String path = null;

			if (bm != null)
			{

				// A null path skips the claim update and makes onPostExecute finish without an OK
				// result.
				path = AppUtils.saveBitmapToDirectory(bm, imageFilename, folderName);

				// --- SAVE THE FINAL BITMAP NAME TO THE CLAIM OBJECT
				if (path != null) {
					// The stored claim data is read, one path field is set, and the whole object
					// is saved again through AppUtils.
					ClaimData claimData = new AppPreferences(instance).getBenefitsData();

					// The request code picks the field: 12 and 17 both set nationalIdPhotoPath. An
					// unlisted code still saves the file but sets no field before the data is
					// written back.
					switch (requestCode) {
						case 12:
							claimData.nationalIdPhotoPath = path;
							break;
						case 13:
							claimData.leftThumbPhotoPath = path;
							break;
						case 14:
							claimData.rightThumbPhotoPath = path;
							break;
						case 15:
							claimData.leftIndexPhotoPath = path;
							break;
						case 16:
							claimData.rightIndexPhotoPath = path;
							break;
						case 17:
							claimData.nationalIdPhotoPath = path;
							break;
						case 18:
							claimData.imagePath = path;
							break;
						case 113:
							claimData.appointmentLetterPath = path;
							break;
						case 114:
							claimData.letterOfUnengagementPath = path;
							break;
						case 115:
							claimData.currentPayslipPath = path;
							break;
						case 116:
							claimData.fundDoctorPath = path;
							break;
						case 117:
							claimData.recommendationLetterPath = path;
							break;
						case 118:
							claimData.courtOrderPath = path;
							break;
						case 120:
							claimData.exitEvidencePath = path;
							break;
						case 128:
							claimData.introductionLetterPath = path;
							break;
						case 129:
							claimData.immigrationClearancePath = path;
							break;
						case 130:
							claimData.foreignCitizenshipPath = path;
							break;
						case 132:
							claimData.residenceCardPath = path;
							break;
						case 133:
							claimData.marriageCertificatePath = path;
							break;
						case 134:
							claimData.disengagementLetterPath = path;
							break;
						default:break;
					}

					AppUtils.saveClaimData(GalleryCropActivity.instance, claimData);
				}

			}	// END - if (bm)

			return path;
		}

		@Override
		protected void onPreExecute()
		{
			// The progress bar shows while the save runs.
			instance.progressBar.setVisibility(View.VISIBLE);
			instance.isBusy = false;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			String path = (String) result;

			instance.progressBar.setVisibility(View.GONE);

			AppPreferences appPreferences = new AppPreferences(instance);

			// On success the caller gets RESULT_OK with hasBitmap set to true. On failure the
			// activity finishes without calling setResult, so the caller sees the default
			// RESULT_CANCELED.
			if (path != null)
			{

				Intent data = new Intent();
				data.putExtra("hasBitmap", true);
				instance.setResult(Activity.RESULT_OK, data);
				instance.finish();

			} else {
				instance.finish();
			}
		}

	}

	/**
	 * Shows the image from sourceUri in the view that useDrawView selects, and reveals the save
	 * button once a bitmap exists. A failed decode leaves bitmap null and shows a toast.
	 */
	private void loadImage() {
		if (useDrawView){
			drawView.setVisibility(View.VISIBLE);
		}
		else{
			readyImage.setVisibility(View.VISIBLE);
		}
		// decodeSampled already applies the temp file's EXIF rotation.
		Bitmap bitmap_ = decodeSampled(sourceUri);

		Drawable drawable = new BitmapDrawable(getResources(), bitmap_);

		bitmap = bitmap_;
		if (bitmap_ == null) {
			Toast.makeText(this, "Failed to load image", Toast.LENGTH_SHORT).show();
		}
		if (useDrawView && bitmap_ != null) {
			// Scale the drawing view to fit the screen while keeping the image aspect ratio
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int height = metrics.heightPixels;
			int width = metrics.widthPixels;
			BitmapDrawable bitmapDrawable = new BitmapDrawable( getResources(), bitmap_);

			float imageWidth = bitmapDrawable.getBitmap().getWidth();
			float imageHeight = bitmapDrawable.getBitmap().getHeight();

			// Uses the smaller of the two screen-to-image ratios so the whole image fits. On a
			// 1080x1920 screen, a 1000x750 image gives ratios 1.08 and 2.56, so the factor is 1.08
			// and the view is 1080x810.
			float scaleWidth = (float) width / imageWidth;
			float scaleHeight = (float) height / imageHeight;
			float scaleFactor;
			if (scaleHeight < scaleWidth) {
				scaleFactor = scaleHeight;
			} else {
				scaleFactor = scaleWidth;
			}
			int finalWidth = (int) (imageWidth * scaleFactor);
			int finalHeight = (int) (imageHeight * scaleFactor);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(finalWidth, finalHeight);


			drawView.setLayoutParams(param);

			drawView.setBackground(bitmapDrawable);
		}
		else {

			readyImage.setImageBitmap(bitmap_);
		}

		if (bitmap_ != null){
			saveButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Decodes the original again from sourceUri on each call and applies the cumulative rotation
	 * once. For example, pressing right twice and then left shows 90 degrees, and the pixels are
	 * not rotated repeatedly.
	 */
	private void rotate(int amount) {
		Bitmap b = decodeSampled(sourceUri);
		try {
			rotation += amount;
			b = rotateBitmap(b, rotation);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Drawable drawable = new BitmapDrawable(getResources(), b);

		float imageHeight = drawable.getIntrinsicHeight();
		float imageWidth = drawable.getIntrinsicWidth();
		CropOverlayBounds.getWidth();
		CropOverlayBounds.getHeight();

		bitmap = b;
		if (useDrawView){
			drawView.setBackground(drawable);
		}
		else{
			readyImage.setImageBitmap(bitmap);
		}

		if (bitmap != null){
			saveButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Works in two passes: the first reads only the image size, and the second decodes with a
	 * power-of-two sample size aimed at a longest side of 1024. correctOrientation then applies
	 * the temp file's EXIF rotation. An IOException returns null.
	 */
	private Bitmap decodeSampled(Uri uri) {

		Bitmap image = null;
		int width = 1024;
		int height = 1024;
		try {
			InputStream inputStream = resolver.openInputStream(uri);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();

			int sampleSize = 1;
			if (options.outHeight > height || options.outWidth > width) {
				// Find greatest dimension and calculate the ratio off of it.
				int orig = Math.max(options.outHeight, options.outWidth);
				double ratio = height / (double) orig;

				// Rounds log2 of orig/1024 to the nearest integer. A 4000x3000 image gives ratio
				// 0.256 and exponent 1.97, rounded to 2, so sample size 4 and a 1000x750 bitmap. A
				// 2500 side gives exponent 1.29, so sample size 2 and a 1250 side, meaning the
				// result can exceed 1024.
				sampleSize = (int) Math.pow(2, (int) Math.round(Math.log(ratio) / Math.log(0.5)));
			}

			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;

			inputStream = resolver.openInputStream(uri);
			image = BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();

			image = correctOrientation(image);

			return image;

		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Reads the rotation from tempFile, not from the decoded uri, so both must refer to the same
	 * file. A zero rotation returns the image unchanged, and any exception, such as a null
	 * tempFile, returns null.
	 */
	private Bitmap correctOrientation(Bitmap image) {
		try {

			if(readExifRotation(this, Uri.parse(tempFile.getPath())) == 0)
				return image;

			Matrix matrix = new Matrix();
			matrix.postRotate(readExifRotation(this, Uri.parse(tempFile.getPath())));
			return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
