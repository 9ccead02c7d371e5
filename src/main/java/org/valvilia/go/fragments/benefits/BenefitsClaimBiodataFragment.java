package org.valvilia.go.fragments.benefits;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.ImageUtils;
import org.valvilia.go.R;
import org.valvilia.go.activities.benefits.BenefitsClaimActivity;
import org.valvilia.go.asynchtasks.claims.ClaimData;
import org.valvilia.go.asynchtasks.claims.ClaimPostTask;
import org.valvilia.go.customphoto.GalleryCropActivity;
import org.valvilia.go.util.AppPreferences;

public class BenefitsClaimBiodataFragment extends Fragment
{
	private Button saveButton;
	private Button draftButton;

	private ImageButton backButton;
	private ImageButton faceAddButton;
	private ImageButton nationalIdAddButton;
	private ImageButton leftThumbAddButton;
	private ImageButton rightThumbAddButton;
	private ImageButton leftIndexAddButton;
	private ImageButton rightIndexAddButton;

	private AppPreferences session;
	private ImageView faceImage;
	private ImageView nationalIdImage;
	private TextView nationalIdLabel;
	private ImageView leftThumbImage;
	private ImageView rightThumbImage;
	private ImageView leftIndexImage;
	private ImageView rightIndexImage;
	/**
	 * The six hash TextViews are package-private so the static ImageCompressTask can write into
	 * them; the length of their text is the only presence test the save button uses for each
	 * image.
	 */
	TextView faceHashText;
	TextView nationalIdHashText;
	TextView leftThumbHashText;
	TextView rightThumbHashText;
	TextView leftIndexHashText;
	TextView rightIndexHashText;
	private RelativeLayout loadingLayout;
	private LinearLayout imageContainer;

	private RelativeLayout nationalIdLayout;
	/**
	 * Only filled with an adapter when the claim type is EMIGRANT_B; for other types it stays
	 * hidden and has no adapter.
	 */
	Spinner nationalIdSpinner;

	/**
	 * The most recent claim or OTP post. Each sendClaim or sendOtpConfirmation call replaces it,
	 * so onDestroyView can cancel only the latest one.
	 */
	private ClaimPostTask currentTask;
	/**
	 * Static handle to the live fragment. ImageCompressTask is a static class and reaches the hash
	 * TextViews and the ready flag only through this field, which is set in onCreateView.
	 */
	public static BenefitsClaimBiodataFragment instance;
	/**
	 * Set only when ScanRequestHandler gets a successful response with a data object; confirmOtp
	 * and retryPendingClaim both show an error dialog while it is null.
	 */
	private JSONObject pendingClaim;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.benefits_claim_biodata, container, false);

		// Set before any listener can start a capture, so that the ImageCompressTask started from
		// onActivityResult finds a non-null instance.
		instance = this;
		session = new AppPreferences(getActivity());

		JSONObject data = session.getBenefitsData().formData;
		// The claim type comes from the saved form data and falls back to AGE_B when the key is
		// absent. Only an exact case-insensitive EMIGRANT_B match switches the layout below.
		claimType = data.optString(ClaimData.DocumentType.claim_type.toString(),ClaimData.DocumentType.AGE_B.toString());

		saveButton = rootView.findViewById(R.id.save_btn);
		draftButton = rootView.findViewById(R.id.draft_btn);

		backButton = rootView.findViewById(R.id.back_btn);
		faceAddButton = rootView.findViewById(R.id.addbtn_face);
		nationalIdAddButton = rootView.findViewById(R.id.addbtn_nationalId);
		leftThumbAddButton = rootView.findViewById(R.id.addbtn_leftthumb);
		rightThumbAddButton = rootView.findViewById(R.id.addbtn_rightthumb);
		leftIndexAddButton = rootView.findViewById(R.id.addbtn_leftindex);
		rightIndexAddButton = rootView.findViewById(R.id.addbtn_rightindex);

		faceImage = rootView.findViewById(R.id.current_face);
		nationalIdImage = rootView.findViewById(R.id.national_id);
		leftThumbImage = rootView.findViewById(R.id.left_thumb);
		rightThumbImage = rootView.findViewById(R.id.right_thumb);
		leftIndexImage = rootView.findViewById(R.id.left_index);
		rightIndexImage = rootView.findViewById(R.id.right_index);

		nationalIdLabel = rootView.findViewById(R.id.national_id_label);

		faceHashText = rootView.findViewById(R.id.image_hex);
		nationalIdHashText = rootView.findViewById(R.id.image_hex2);
		leftThumbHashText = rootView.findViewById(R.id.image_hex3);
		rightThumbHashText = rootView.findViewById(R.id.image_hex4);
		leftIndexHashText = rootView.findViewById(R.id.image_hex5);
		rightIndexHashText = rootView.findViewById(R.id.image_hex6);

		nationalIdLayout = rootView.findViewById(R.id.rel_national_id);
		nationalIdSpinner = rootView.findViewById(R.id.spinner_national_id);

		loadingLayout = rootView.findViewById(R.id.loading_rel);
		imageContainer = rootView.findViewById(R.id.lin_imageView);

		// Emigrant claims swap the fixed national ID label for a spinner of ID document types;
		// every other claim type shows the label and hides the spinner row.
		if(claimType.equalsIgnoreCase(ClaimData.DocumentType.EMIGRANT_B.toString())){
			nationalIdLabel.setVisibility(View.GONE);
			nationalIdLayout.setVisibility(View.VISIBLE);


			// Reads the config JSON held by the running BenefitsClaimActivity. When it has no
			// "data" object, the spinner is shown without an adapter.
			JSONObject configData = BenefitsClaimActivity.activeInstance.configJson.optJSONObject("data");
		if(configData != null)
		{
			JSONObject attachments = configData.optJSONObject("attachments_and_examples");
			JSONArray nationalIdExamples = null;
			boolean validList = false;
			if(attachments != null){
				nationalIdExamples = attachments.optJSONArray(ClaimData.DocumentType.national_id.toString());
				// The list counts as valid only when the array exists and has at least one entry,
				// so an empty array is handled like a missing one.
				if(nationalIdExamples != null && nationalIdExamples.length() > 0){
					validList = true;
				}
			}

			ArrayList<String> nationalIds = new ArrayList<>();
			if(validList){
				for(int i = 0; i < nationalIdExamples.length(); i++){
					// optString turns a non-string entry into its string form and a missing one
					// into an empty string, so every index adds exactly one item.
					String currentId = nationalIdExamples.optString(i);
					nationalIds.add(currentId);
				}
			}

			// A missing or empty list from the config still gives the spinner one entry, so the
			// user always has something to select.
			if(nationalIds.isEmpty()){
				nationalIds.add("Uganda National ID");
			}

			// Each item is drawn with the app's own spinner and dropdown row layouts.
			ArrayAdapter spinnerAdapter = new ArrayAdapter(getActivity(), R.layout.app_spinner_view, nationalIds);
			spinnerAdapter.setDropDownViewResource(R.layout.app_spinner_dropdown_item);
			nationalIdSpinner.setAdapter(spinnerAdapter);
		}

		}else{
			nationalIdLabel.setVisibility(View.VISIBLE);
			nationalIdLayout.setVisibility(View.GONE);
		}

		// Each capture button gets its own listener object holding this fragment; the back and
		// draft buttons follow the same pattern.
		faceAddButton.setOnClickListener(new FaceScanClickListener(this));
		nationalIdAddButton.setOnClickListener(new IdScanClickListener(this));
		leftThumbAddButton.setOnClickListener(new LeftThumbClickListener(this));
		rightThumbAddButton.setOnClickListener(new RightThumbClickListener(this));
		leftIndexAddButton.setOnClickListener(new LeftIndexClickListener(this));
		rightIndexAddButton.setOnClickListener(new RightIndexClickListener(this));
		backButton.setOnClickListener(new PreviousPageClickListener(this));

		draftButton.setOnClickListener(new SaveDraftClickListener(this));

		saveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// Hides the soft keyboard before any dialog appears, using whichever view
				// currently has focus.
				View view = getActivity().getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				try {

	// Checks run in a fixed order, and only the first missing image is reported. The minimum
	// lengths differ: the face text needs at least 10 characters, the left thumb at least 5 and
	// the other four at least 3. For example, a face text of length 0 stops here with the "Take a
	// Selfie" dialog even if every fingerprint is present. A real base64 image is far longer than
	// any of these limits.
	if(faceHashText.getText().toString().length() < 10){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.mipmap.ic_launcher)
				.setTitle("Oops!");
		String msge="Take a Selfie";
		builder.setMessage(msge)
				.setPositiveButton("OKAY", new DialogInterface.OnClickListener()
				{
					@Override
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int id)
					{
						// Dismissing the dialog also clears any loading overlay the activity may
						// still be showing.
						BenefitsClaimActivity.activeInstance.hideLoading();
					}
				});
		builder.show();
	}else if(nationalIdHashText.getText().toString().length() < 3){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.mipmap.ic_launcher)
				.setTitle("Attention!");
		String msge="Take a Picture of your National ID Front";
		builder.setMessage(msge)
				.setPositiveButton("ok", new DialogInterface.OnClickListener()
				{
					@Override
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int id)
					{
						BenefitsClaimActivity.activeInstance.hideLoading();
					}
				});
		builder.show();
	}else if(leftThumbHashText.getText().toString().length() < 5){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.mipmap.ic_launcher)
				.setTitle("Attention!");
		String msge="Scan your left Thumb";
		builder.setMessage(msge)
				.setPositiveButton("ok", new DialogInterface.OnClickListener()
				{
					@Override
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int id)
					{
						BenefitsClaimActivity.activeInstance.hideLoading();
					}
				});
		builder.show();
	}else if(rightThumbHashText.getText().toString().length() < 3){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.mipmap.ic_launcher)
				.setTitle("Attention!");
		String msge="Scan your right Thumb";
		builder.setMessage(msge)
				.setPositiveButton("ok", new DialogInterface.OnClickListener()
				{
					@Override
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int id)
					{
						BenefitsClaimActivity.activeInstance.hideLoading();
					}
				});
		builder.show();
	}else if(leftIndexHashText.getText().toString().length() < 3){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.mipmap.ic_launcher)
				.setTitle("Attention!");
		String msge="Scan your left Index finger";
		builder.setMessage(msge)
				.setPositiveButton("ok", new DialogInterface.OnClickListener()
				{
					@Override
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int id)
					{
						BenefitsClaimActivity.activeInstance.hideLoading();
					}
				});
		builder.show();
	}else if(rightIndexHashText.getText().toString().length() < 3){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.mipmap.ic_launcher)
				.setTitle("Attention!");
		String msge="Scan your right Index finger";
		builder.setMessage(msge)
				.setPositiveButton("ok", new DialogInterface.OnClickListener()
				{
					@Override
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int id)
					{
						BenefitsClaimActivity.activeInstance.hideLoading();
					}
				});
		builder.show();
	}else{
		// All six hash texts passed, so the form data is marked before the fuller check in
		// confirmClaim.
		AppPreferences prefs = new AppPreferences(getActivity());
		ClaimData claimData = prefs.getBenefitsData();
		JSONObject data = prefs.getBenefitsData().formData;

		// Writes the literal "image" under all six attachment keys in the saved form data; the
		// APPLY handler in confirmClaim later overwrites these keys with their own names before
		// posting.
		data.put("image","image");
		data.put("national_id","image");
		data.put("left_thumb","image");
		data.put("right_thumb","image");
		data.put("left_pointer","image");
		data.put("right_pointer","image");

		claimData.formData = data;
		// Saving here keeps the marked form data in preferences, so confirmClaim, which reads
		// preferences again, sees the same keys.
		AppUtils.saveClaimData(getActivity(),claimData);

		// confirmClaim runs its own checks against the attachment list, which can still stop the
		// claim after all the hash texts have passed.
		confirmClaim();
	}
				} catch (Exception ex) {
					// Any exception thrown while building the dialogs or writing JSON ends here;
					// the user sees a generic alert and the loading overlay is cleared.
					showAlert("Something went wrong, try again", "Oops!", "ok");
					BenefitsClaimActivity.activeInstance.hideLoading();
					ex.toString();
				}

			}


		});



		return rootView;
	}



	/**
	 * Default claim type used until onCreateView reads the saved form data.
	 */
	String claimType = ClaimData.DocumentType.AGE_B.toString();


	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		AppPreferences prefs = new AppPreferences(getActivity());
		Bitmap bitmap;
		if (requestCode == 11) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					// For codes 11, 12 and 17, the capture screen must report hasBitmap true and a
					// non-empty stored path must exist; otherwise the slot is reset.
					if (result.getBooleanExtra("hasBitmap",false) && !prefs.getBenefitsData().facePhotoPath.equals("")) {
						if (AppUtils.checkReadStoragePermission(getActivity())) {
							bitmap = AppUtils.loadBitmapFromPath(prefs.getBenefitsData().facePhotoPath);
							if (bitmap != null) {
								faceImage.setImageBitmap(bitmap);
								// Each new result replaces imageTask, so only the latest
								// compression can be cancelled in onDestroyView.
								imageTask = new ImageCompressTask(bitmap,requestCode);
								imageTask.execute(new String[]{""});
							} else {
								Toast.makeText(getActivity(), "Image couldn't be found",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getActivity(), "Permission Denied",
									Toast.LENGTH_LONG).show();
						}
					} else {
						// Resets the slot by blanking the stored path, the hash text and the
						// thumbnail, so the save button will ask for this image again.
						ClaimData cleared = prefs.getBenefitsData(); cleared.facePhotoPath = ""; AppUtils.saveClaimData(getActivity(), cleared);
						faceHashText.setText("");
						faceImage.setImageResource(0);
					}
				} catch (Exception ex) {
					Toast.makeText(getActivity(), "There was a problem", Toast.LENGTH_LONG)
							.show();
					ex.printStackTrace();
				}
			}
		} else if (requestCode == 12) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					if (result.getBooleanExtra("hasBitmap",false) && !prefs.getBenefitsData().nationalIdPhotoPath.equals("")) {
						if (AppUtils.checkReadStoragePermission(getActivity())) {
							bitmap = AppUtils.loadBitmapFromPath(prefs.getBenefitsData().nationalIdPhotoPath);
							if (bitmap != null) {
								nationalIdImage.setImageBitmap(bitmap);
								imageTask = new ImageCompressTask(bitmap,requestCode);
								imageTask.execute(new String[]{""});
							} else {
								Toast.makeText(getActivity(), "Image couldn't be found",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getActivity(), "Permission Denied",
									Toast.LENGTH_LONG).show();
						}
					} else {
						ClaimData cleared = prefs.getBenefitsData(); cleared.nationalIdPhotoPath = ""; AppUtils.saveClaimData(getActivity(), cleared);
						nationalIdHashText.setText("");
						nationalIdImage.setImageResource(0);
					}
				} catch (Exception ex) {
					Toast.makeText(getActivity(), "There was a problem", Toast.LENGTH_LONG)
							.show();
					ex.printStackTrace();
				}
			}
		} else if (requestCode == 17) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					if (result.getBooleanExtra("hasBitmap",false) && !prefs.getBenefitsData().nationalIdPhotoPath.equals("")) {
						if (AppUtils.checkReadStoragePermission(getActivity())) {
							bitmap = AppUtils.loadBitmapFromPath(prefs.getBenefitsData().nationalIdPhotoPath);
							if (bitmap != null) {
								nationalIdImage.setImageBitmap(bitmap);
								imageTask = new ImageCompressTask(bitmap,requestCode);
								imageTask.execute(new String[]{""});
							} else {
								Toast.makeText(getActivity(), "Image couldn't be found",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getActivity(), "Permission Denied",
									Toast.LENGTH_LONG).show();
						}
					} else {
						ClaimData cleared = prefs.getBenefitsData(); cleared.nationalIdPhotoPath = ""; AppUtils.saveClaimData(getActivity(), cleared);
						nationalIdHashText.setText("");
						nationalIdImage.setImageResource(0);
					}
				} catch (Exception ex) {
					Toast.makeText(getActivity(), "There was a problem", Toast.LENGTH_LONG)
							.show();
					ex.printStackTrace();
				}
			}
		} else if (requestCode == 13) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					// For codes 13 to 16, the storage permission is checked before the path, and
					// the slot is filled or reset from the stored path alone, so the hasBitmap
					// extra does not change the outcome.
					boolean hasBitmap = result.getBooleanExtra("hasBitmap",false);
					if (AppUtils.checkReadStoragePermission(getActivity())) {
						if (!prefs.getBenefitsData().leftThumbPhotoPath.equals("")) {
							bitmap = AppUtils.loadBitmapFromPath(prefs.getBenefitsData().leftThumbPhotoPath);
							if (bitmap != null) {
								leftThumbImage.setImageBitmap(bitmap);
								imageTask = new ImageCompressTask(bitmap,13);
								imageTask.execute(new String[]{""});
							} else {
								Toast.makeText(getActivity(), "Image couldn't be found",
										Toast.LENGTH_LONG).show();
							}
						} else {
							// An empty stored path resets the left thumb slot; when permission is
							// denied the slot is left as it was and only a toast is shown.
							ClaimData cleared = prefs.getBenefitsData(); cleared.leftThumbPhotoPath = ""; AppUtils.saveClaimData(getActivity(), cleared);
							leftThumbHashText.setText("");
							leftThumbImage.setImageResource(0);
						}
					} else {
						Toast.makeText(getActivity(), "Permission Denied",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					Toast.makeText(getActivity(), "There was a problem", Toast.LENGTH_LONG)
							.show();
					ex.printStackTrace();
				}
			}
		} else if (requestCode == 14) {
			// Right thumb: same permission-then-path flow as code 13.
			if (resultCode == Activity.RESULT_OK) {
				try {
					boolean hasBitmap = result.getBooleanExtra("hasBitmap",false);
					if (AppUtils.checkReadStoragePermission(getActivity())) {
						if (!prefs.getBenefitsData().rightThumbPhotoPath.equals("")) {
							bitmap = AppUtils.loadBitmapFromPath(prefs.getBenefitsData().rightThumbPhotoPath);
							if (bitmap != null) {
								rightThumbImage.setImageBitmap(bitmap);
								imageTask = new ImageCompressTask(bitmap,14);
								imageTask.execute(new String[]{""});
							} else {
								Toast.makeText(getActivity(), "Image couldn't be found",
										Toast.LENGTH_LONG).show();
							}
						} else {
							ClaimData cleared = prefs.getBenefitsData(); cleared.rightThumbPhotoPath = ""; AppUtils.saveClaimData(getActivity(), cleared);
							rightThumbHashText.setText("");
							rightThumbImage.setImageResource(0);
						}
					} else {
						Toast.makeText(getActivity(), "Permission Denied",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					Toast.makeText(getActivity(), "There was a problem", Toast.LENGTH_LONG)
							.show();
					ex.printStackTrace();
				}
			}
		} else if (requestCode == 15) {
			// Left index finger: same permission-then-path flow as code 13.
			if (resultCode == Activity.RESULT_OK) {
				try {
					boolean hasBitmap = result.getBooleanExtra("hasBitmap",false);
					if (AppUtils.checkReadStoragePermission(getActivity())) {
						if (!prefs.getBenefitsData().leftIndexPhotoPath.equals("")) {
							bitmap = AppUtils.loadBitmapFromPath(prefs.getBenefitsData().leftIndexPhotoPath);
							if (bitmap != null) {
								leftIndexImage.setImageBitmap(bitmap);
								imageTask = new ImageCompressTask(bitmap,15);
								imageTask.execute(new String[]{""});
							} else {
								Toast.makeText(getActivity(), "Image couldn't be found",
										Toast.LENGTH_LONG).show();
							}
						} else {
							ClaimData cleared = prefs.getBenefitsData(); cleared.leftIndexPhotoPath = ""; AppUtils.saveClaimData(getActivity(), cleared);
							leftIndexHashText.setText("");
							leftIndexImage.setImageResource(0);
						}
					} else {
						Toast.makeText(getActivity(), "Permission Denied",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					Toast.makeText(getActivity(), "There was a problem", Toast.LENGTH_LONG)
							.show();
					ex.printStackTrace();
				}
			}
		} else if (requestCode == 16) {
			// Right index finger: same permission-then-path flow as code 13.
			if (resultCode == Activity.RESULT_OK) {
				try {
					boolean hasBitmap = result.getBooleanExtra("hasBitmap",false);
					if (AppUtils.checkReadStoragePermission(getActivity())) {
						if (!prefs.getBenefitsData().rightIndexPhotoPath.equals("")) {
							bitmap = AppUtils.loadBitmapFromPath(prefs.getBenefitsData().rightIndexPhotoPath);
							if (bitmap != null) {
								rightIndexImage.setImageBitmap(bitmap);
								imageTask = new ImageCompressTask(bitmap,16);
								imageTask.execute(new String[]{""});
							} else {
								Toast.makeText(getActivity(), "Image couldn't be found",
										Toast.LENGTH_LONG).show();
							}
						} else {
							ClaimData cleared = prefs.getBenefitsData(); cleared.rightIndexPhotoPath = ""; AppUtils.saveClaimData(getActivity(), cleared);
							rightIndexHashText.setText("");
							rightIndexImage.setImageResource(0);
						}
					} else {
						Toast.makeText(getActivity(), "Permission Denied",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
					Toast.makeText(getActivity(), "There was a problem", Toast.LENGTH_LONG)
							.show();
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * The compression task started by the most recent onActivityResult.
	 */
	private ImageCompressTask imageTask;

	@Override
	public void onDestroyView() {
		// Cancelling with interruption allowed means that, by AsyncTask rules, onPostExecute will
		// not run for these tasks, so they cannot touch a destroyed view or show a dialog
		// afterward.
		if(imageTask != null){
			imageTask.cancel(true);
		}
		if(currentTask != null){
			currentTask.cancel(true);
		}
		super.onDestroyView();

	}

	/**
	 * Cleared when a compression starts and set again only when it returns a non-null encoding, so
	 * a failed encoding leaves it false.
	 */
	public boolean ready = true;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 0 is the one checkCameraPermission uses; both cases read the first grant
		// result only after making sure the array is not empty.
		switch (requestCode) {
			case 0: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				}
				break;
			}
			case 123:{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				}
			}
		}
	}

	// Request code 17 opens the gallery crop screen directly; other codes let the user pick how to capture.
	static void showImageSourceOptions(BenefitsClaimBiodataFragment fragment, int requestCode, String message, String imageFilename) {
		// Passes the request code, file name and message as extras so GalleryCropActivity can
		// report back under code 17.
		if (requestCode == 17) {
			Intent intent = new Intent(fragment.getActivity(), GalleryCropActivity.class);
			intent.putExtra("requestCode", requestCode);
			intent.putExtra("imageFilename", imageFilename);
			intent.putExtra("messageVal", message);
			fragment.startActivityForResult(intent, requestCode);
		} else {
			// The options array is also handed to ScanOptionsListener together with the request
			// code, file name and message, so it can act on the chosen index.
			CharSequence[] options = {"AutoScan Now (Faster)", "Select Image Manually", "Cancel"};
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fragment.getActivity());
			builder.setTitle(message);
			builder.setItems(options, new ScanOptionsListener(fragment, options, requestCode, imageFilename, message));
			builder.show();
		}
	}

	/**
	 * Returns true only when both the storage write and camera permissions are already granted.
	 * Otherwise it either asks the system for both under request code 0, or shows an explanation
	 * dialog when a rationale is due for either one, and then returns false in both cases. A
	 * caller should therefore not start a capture on a false result.
	 */
	static boolean checkCameraPermission(BenefitsClaimBiodataFragment fragment, String message) {
		int storagePermission = ContextCompat.checkSelfPermission(fragment.getActivity(),
				"android.permission.WRITE_EXTERNAL_STORAGE");
		boolean granted = true;
		// A value of 0 is PackageManager.PERMISSION_GRANTED, so this test is true when either
		// permission is missing.
		if (storagePermission != 0
				|| ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.CAMERA") != 0) {
			// The system request is made straight away only when neither permission needs a
			// rationale; if one does, the dialog's button goes to CameraPermissionListener2
			// instead.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), "android.permission.CAMERA")
					&& !ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(),
					"android.permission.WRITE_EXTERNAL_STORAGE")) {
				ActivityCompat.requestPermissions(fragment.getActivity(),
						new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
				builder.setCancelable(true);
				builder.setTitle("Permission necessary");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.yes, new CameraPermissionListener2(fragment));
				builder.create().show();
			}
			granted = false;
		}
		return granted;
	}

	/**
	 * Encodes one bitmap to base64 off the main thread and then files the result under the slot
	 * given by requestCode. Being static, it reaches the fragment only through the instance field.
	 */
	private static class ImageCompressTask extends AsyncTask
	{
		Bitmap bitmap;
		int requestCode;

		public ImageCompressTask(Bitmap bmp, int requestCode){
			this.bitmap = bmp;
			this.requestCode = requestCode;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			String[] forms = (String[]) params;
			// The execute parameters are not read; the bitmap given to the constructor is the only
			// input, and a null bitmap gives a null result.
			return bitmap != null ? ImageUtils.encodeBitmapBase64(bitmap):null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			final String encodedImage = (String)result;
			AppPreferences prefs = new AppPreferences(instance.getActivity());
			// The loading overlay is hidden even when the encoding is null, so the user is never
			// left waiting on a failed compression.
			BenefitsClaimActivity.activeInstance.hideLoading();

			if(encodedImage != null) {
				// Each code writes one hash text and one attachment key; for example, code 14
				// fills rightThumbHashText and attaches under "right_thumb". Codes 12 and 17 both
				// use "national_id", and a code outside 11 to 17 attaches nothing.
				switch (requestCode){
					case 11:
						instance.faceHashText.setText(encodedImage);
						BenefitsClaimActivity.attachImage(prefs.getId(), "image", encodedImage);
						break;
					case 12:
						instance.nationalIdHashText.setText(encodedImage);
						BenefitsClaimActivity.attachImage(prefs.getId(), "national_id", encodedImage);
						break;
					case 13:
						instance.leftThumbHashText.setText(encodedImage);
						BenefitsClaimActivity.attachImage(prefs.getId(), "left_thumb", encodedImage);
						break;
					case 14:
						instance.rightThumbHashText.setText(encodedImage);
						BenefitsClaimActivity.attachImage(prefs.getId(), "right_thumb", encodedImage);
						break;
					case 15:
						instance.leftIndexHashText.setText(encodedImage);
						BenefitsClaimActivity.attachImage(prefs.getId(), "left_pointer", encodedImage);
						break;
					case 16:
						instance.rightIndexHashText.setText(encodedImage);
						BenefitsClaimActivity.attachImage(prefs.getId(), "right_pointer", encodedImage);
						break;
					case 17:
						instance.nationalIdHashText.setText(encodedImage);
						BenefitsClaimActivity.attachImage(prefs.getId(), "national_id", encodedImage);
						break;
				}

				// Reached only for a non-null encoding, which matches the rule stated on the ready
				// field.
				instance.ready = true;
			}


		}
		@Override
		protected void onPreExecute()
		{
			// Runs on the main thread before doInBackground, so the overlay is already up while
			// the encoding runs.
			BenefitsClaimActivity.activeInstance.showLoading("Compressing image to a smaller size\n\na moment...");
			instance.ready = false;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the soft keyboard each time the fragment resumes, using the view that currently
		// has focus.
		View view = getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}


	}





	/**
	 * Shows a non-cancellable dialog that only the OKAY button can close.
	 */
	private void showMessage(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Benefits Claim");
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setMessage(message)
				.setPositiveButton("OKAY", null);
		builder.setCancelable(false);
		builder.show();
	}



	/**
	 * The final check before posting. It needs employment_history and last_employer_name in the
	 * form data and all six attachment names in the saved attachment list, and it reports the
	 * first missing item in that order. Only when all are present does it show the APPLY dialog.
	 */
	public void confirmClaim(){


		AppPreferences prefs = new AppPreferences(getActivity());
		// The attachment list is read from preferences, separate from the hash TextViews that the
		// save button checks.
		ArrayList<String> attachments = prefs.getAttachmentList();

		boolean hasImage = false;
		boolean hasNational = false;
		boolean hasLeftThumb = false;
		boolean hasRightThumb = false;
		boolean hasLeftIndex = false;
		boolean hasRightIndex = false;

		// Names are matched case-insensitively; repeated names and unknown names in the list
		// change nothing.
		for(int i =0; i<attachments.size();i++){
			if(attachments.get(i).equalsIgnoreCase("image")){
				hasImage = true;
			}
			if(attachments.get(i).equalsIgnoreCase("national_id")){
				hasNational = true;
			}
			if(attachments.get(i).equalsIgnoreCase("left_thumb")){
				hasLeftThumb = true;
			}
			if(attachments.get(i).equalsIgnoreCase("right_thumb")){
				hasRightThumb = true;
			}
			if(attachments.get(i).equalsIgnoreCase("left_pointer")){
				hasLeftIndex = true;
			}
			if(attachments.get(i).equalsIgnoreCase("right_pointer")){
				hasRightIndex = true;
			}
		}

		try{

			JSONObject data = prefs.getBenefitsData().formData;
			// This local claimType defaults to "none", not AGE_B, and hides the field of the same
			// name.
			String claimType = data.optString("claim_type","none");

			// The national ID is checked before the selfie here, which is the reverse of the save
			// button's order.
			if(!data.has("employment_history")){
				showMessage("Missing Employment History");
			}else if(!data.has("last_employer_name")){
				showMessage("Missing Last Employer");
			}else if(!hasNational){

				showMessage("Missing National ID");

			} else if(!hasImage){

				showMessage("Missing your current appearance");

			} else if(!hasLeftThumb){

				showMessage("Missing your Left thumb Fingerprint");

			}else if(!hasRightThumb){

				showMessage("Missing your Right thumb Fingerprint");

			}else if(!hasLeftIndex){

				showMessage("Missing your Left Index Fingerprint");

			}else if(!hasRightIndex){

				showMessage("Missing your Right Index Fingerprint");

			}else{

				//submit data here
				String message = "You're about to apply for your benefits. You will receive a notification shortly concerning the status of your Claim.";
				// EMIGRANT_B and EXEMP_B claims get the eligibility and OTP message; every other
				// type, including "none", keeps the general message.
				if(claimType.equalsIgnoreCase(ClaimData.DocumentType.EMIGRANT_B.toString())
						|| claimType.equalsIgnoreCase(ClaimData.DocumentType.EXEMP_B.toString())){
					message = "You're Eligible for full payment after saving for four Financial years otherwise you will receive 5%. An OTP will be sent for your consent";

				}


				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Benefits Claim");
				builder.setIcon(R.mipmap.ic_launcher);

				builder.setMessage(message)
						.setPositiveButton("APPLY", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								try {

									AppPreferences prefs = new AppPreferences(getActivity());
									JSONObject data = prefs.getBenefitsData().formData;
									// Each attachment key is set to its own name, replacing the
									// "image" values written by the save button.
									data.put("image","image");
									data.put("national_id","national_id");
									data.put("left_thumb","left_thumb");
									data.put("right_thumb","right_thumb");
									data.put("left_pointer","left_pointer");
									data.put("right_pointer","right_pointer");

									// The id and getConfigString16 values are read fresh from
									// preferences each time and passed on as the post's first two
									// arguments.
									String bUsername = prefs.getId();
									String bPassword = prefs.getConfigString16();

									sendClaim(bUsername, bPassword, data);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						})
						.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
							}
						});
				// With the dialog not cancellable, only APPLY or CANCEL can close it; CANCEL posts
				// nothing.
				builder.setCancelable(false);
				builder.show();
			}

		}catch (Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * Second step of the claim, meant to run after ScanRequestHandler has stored pendingClaim. It
	 * adds the OTP to that object and posts it; when no claim is pending, it only shows a retry
	 * message.
	 */
	public void confirmOtp(String otp){

		if(pendingClaim != null){
			try{
				AppPreferences prefs = new AppPreferences(getActivity());
				// Writes into the stored object itself, so a later retryPendingClaim sends the otp
				// key as well.
				pendingClaim.put("otp",otp);

				String bUsername = prefs.getId();
				String bPassword = prefs.getConfigString16();

				// Sends the same id and getConfigString16 values as the first post, together with
				// the claim that now carries the OTP.
				sendOtpConfirmation(bUsername,bPassword,pendingClaim);

			}catch (JSONException e){
				e.printStackTrace();

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Benefits Claim");
				builder.setIcon(R.mipmap.ic_launcher);


				builder.setMessage("Missing confirmation, try again")
						.setPositiveButton("OKAY", null);
				builder.setCancelable(false);
				builder.show();


			}
		}else{

			// No successful first post has happened yet, so there is nothing to confirm.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Benefits Claim");
			builder.setIcon(R.mipmap.ic_launcher);


			builder.setMessage("Missing confirmation, try again")
					.setPositiveButton("OKAY", null);
			builder.setCancelable(false);
			builder.show();
		}
	}


	/**
	 * Posts pendingClaim again through sendClaim; this is only possible after a first post has
	 * succeeded, because only a success sets that field.
	 */
	public void retryPendingClaim(){

		if(pendingClaim != null){
			try{
				AppPreferences prefs = new AppPreferences(getActivity());
				String bUsername = prefs.getId();
				String bPassword = prefs.getConfigString16();

				// A success here replaces pendingClaim with the same payload and opens PIN entry
				// again.
				sendClaim(bUsername,bPassword,pendingClaim);

			}catch (Exception e){
				e.printStackTrace();

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Benefits Claim");
				builder.setIcon(R.mipmap.ic_launcher);


				builder.setMessage("Missing confirmation, try again")
						.setPositiveButton("OKAY", null);
				builder.setCancelable(false);
				builder.show();


			}
		}else{

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Benefits Claim");
			builder.setIcon(R.mipmap.ic_launcher);


			builder.setMessage("Missing confirmation, try again")
					.setPositiveButton("OKAY", null);
			builder.setCancelable(false);
			builder.show();
		}

	}



	/**
	 * The task is kept in currentTask so onDestroyView can cancel it; the two credentials are
	 * passed both to the constructor and as execute parameters.
	 */
	final void sendClaim(String userName, String passWord, JSONObject data){
		currentTask = new ScanRequestHandler(userName, passWord, data);
		currentTask.execute(new String[]{userName,passWord});

	}

	/**
	 * The claim post of sendClaim, named for the listeners of its dialogs.
	 */
	class ScanRequestHandler extends ClaimPostTask
	{
		final BenefitsClaimBiodataFragment fragment = BenefitsClaimBiodataFragment.this;
		final String documentType;
		final String imageFilename;
		final JSONObject payload;

		ScanRequestHandler(String userName, String passWord, JSONObject data)
		{
			// The JSON payload goes to ClaimPostTask, and the same object is kept in payload so a
			// success can store it as pendingClaim.
			super(data);
			this.documentType = userName;
			this.imageFilename = passWord;
			this.payload = data;
		}

		@Override
		protected void onPostExecute(String result)
		{
			String forms = result;

			// The overlay opened in onPreExecute is hidden before any result is shown.
			BenefitsClaimActivity.activeInstance.hideLoading();
			// The string "error", in any letter case, is treated as a failed connection and gets
			// the retry dialog; anything else is parsed as JSON.
			if(!forms.equalsIgnoreCase("error")){
				try {
					JSONObject formsObject = new JSONObject(forms);
					String status = formsObject.getString("status");
					// status is read as a string and then parsed, so a response such as
					// {"status":"200","response":"success","data":{}} gives 200.
					int st = Integer.parseInt(status);
					String response = formsObject.optString("response");

					// Both checks must pass: status 200 with any response other than "success"
					// falls into the failure branch.
					if(st == 200 && response.equalsIgnoreCase("success")){
						JSONObject responseData = formsObject.optJSONObject("data");
						if(responseData != null){
							// Keeping the payload here is what makes confirmOtp and
							// retryPendingClaim possible; it is done before the activity opens PIN
							// entry.
							pendingClaim = payload;

							Bundle bundle = new Bundle();
							bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "benefitsinitiate_success");
							bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "benefitsinitiate_success");
							bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "benefitsinitiate_success");
							APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

							BenefitsClaimActivity.activeInstance.showPinEntry();

						}else{
							String msge = "Failed to execute your request";
							JSONObject exceptions = responseData != null ? responseData.optJSONObject("exceptions"):null;
							if(exceptions != null){
								msge = "Failed to execute your request\n"+exceptions.toString();
							}

							Bundle bundle = new Bundle();
							bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "benefitsinitiate_nulldata");
							bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "benefitsinitiate_nulldata");
							bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "benefitsinitiate_nulldata");
							APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

							// A success without a data object is still a failure: it logs the
							// nulldata event and shows the alert without a title.
							showAlert(null,msge, "Ok");
						}
					}else{
						// Any exceptions object inside data is appended to the message as its JSON
						// text.
						JSONObject resJsonData = formsObject.optJSONObject("data");
						String msge = "Failed to execute your request";
						JSONObject exceptions = resJsonData != null ? resJsonData.optJSONObject("exceptions"):null;
						if(exceptions != null){
							msge = "Failed to execute your request\n"+exceptions.toString();
						}

						Bundle bundle = new Bundle();
						bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "benefitsinitiate_fail");
						bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "benefitsinitiate_fail");
						bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "benefitsinitiate_fail");
						APP._instance.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

						showAlert(null,msge, "Ok");
					}
				}catch(JSONException ex){
					ex.toString();
					AppUtils.logContentSelected("benefitsinitiate_JSONException");
					// A response that is not valid JSON, or that lacks a status, logs its own
					// event and shows the generic failure alert.
					showAlert(null,"Failed to execute your request", "Ok");
				}
			}else{

				// ScanRetryListener and EmptyScanDialogListener receive this task, which holds the
				// original payload for the Try again button.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Failed, check your internet connection")
						.setPositiveButton("Try again", new ScanRetryListener(this))
						.setNegativeButton("Close", new EmptyScanDialogListener(this));
				builder.show();
			}
		}

		@Override
		protected void onPreExecute()
		{
			BenefitsClaimActivity.activeInstance.showLoading("Initiating your Claim\n\na moment please...\n\n");
		}
	}




	/**
	 * Shows a non-cancellable dialog whose single button only closes it; the title may be null, as
	 * the callers in the post tasks pass it.
	 */
	public void showAlert(String title, String message, String btnTitle){

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setMessage(message)
				.setPositiveButton(btnTitle, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
					}
				});
		builder.setCancelable(false);
		builder.show();

	}



	/**
	 * Stores the task in currentTask, replacing any earlier claim post, so onDestroyView cancels
	 * this one instead.
	 */
	public void sendOtpConfirmation(String username, String password, JSONObject jsonObject)
	{
		currentTask = new ScanCaptureHandler(username, password, jsonObject);
		currentTask.execute(new String[]{username,password});
	}

	/**
	 * The claim post of sendOtpConfirmation, named for the listeners of its dialogs.
	 */
	class ScanCaptureHandler extends ClaimPostTask
	{
		final BenefitsClaimBiodataFragment fragment = BenefitsClaimBiodataFragment.this;
		final String title;
		final String message;
		final JSONObject buttonText;

		ScanCaptureHandler(String username, String password, JSONObject jsonObject)
		{
			// Only the JSON object reaches ClaimPostTask; the username and password are also
			// passed as execute parameters.
			super(jsonObject);
			this.title = username;
			this.message = password;
			this.buttonText = jsonObject;
		}

		@Override
		protected void onPostExecute(String result)
		{
			String stg = result;
			BenefitsClaimActivity.activeInstance.hideLoading();
			AppPreferences prefs = new AppPreferences(getActivity());

			// An "error" result in any case clears the stored benefits message and offers a retry
			// through CaptureRetryListener.
			if(!stg.equalsIgnoreCase("error")){
				try{
					JSONObject jsonObject = new JSONObject(stg);
					String status = jsonObject.getString("status");
					int st = Integer.parseInt(status);
					String response = jsonObject.optString("response");

					// Same success rule as the first post: status 200 and a response of "success".
					if(st == 200 && response.equalsIgnoreCase("success")){
						JSONObject data = jsonObject.optJSONObject("data");
						if(data != null){
							// The server's message is used when data carries one; otherwise the
							// built-in thank-you text is used.
							String aMessage = data.optString("message","You will receive a notification shortly concerning the status of your Claim.\nThank you for saving with us.");

							BenefitsClaimActivity.activeInstance.showSuccess("SUCCESS",aMessage);
							prefs.setBenefitsMessage(aMessage);
							// Replacing the claim data with a new ClaimData clears the finished
							// claim from preferences, so a new claim starts empty.
							prefs.setBenefitsData(new ClaimData());

						}else{
							String aMessage = "You will receive a notification shortly concerning the status of your Claim.\nThank you for saving with us.";

							BenefitsClaimActivity.activeInstance.showSuccess("SUCCESS",aMessage);
							// Without a data object the claim is still treated as a success, but
							// an empty benefits message is stored and a nulldata event is logged.
							prefs.setBenefitsMessage("");
							prefs.setBenefitsData(new ClaimData());

							AppUtils.logContentSelected("benefitsclaimOTP_nulldata");
						}
					}else{
						// A rejected OTP keeps the claim data, so the user can enter the OTP
						// again.
						prefs.setBenefitsMessage("");

						AppUtils.logContentSelected("benefitsclaimOTP_fail");
						showAlert(null,"Failed to verify OTP your request", "Ok");
					}
				}catch (JSONException ex){

					AppUtils.logContentSelected("benefitsclaimOTP_JSONException");
					prefs.setBenefitsMessage("");
					ex.toString();

					// Malformed JSON also keeps the claim data; the benefits message has already
					// been cleared.
					showAlert("Error while initiating Claim","Failed to process your Claim", "Try again");

				}
			}else{
				prefs.setBenefitsMessage("");

				// CaptureRetryListener and EmptyCaptureDialogListener receive this task, which
				// holds the claim with its OTP for the Try again button.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Failed, check your internet connection")
						.setPositiveButton("Try again", new CaptureRetryListener(this))
						.setNegativeButton("Close", new EmptyCaptureDialogListener(this));
				builder.show();
			}
		}

		@Override
		protected void onPreExecute()
		{
			BenefitsClaimActivity.activeInstance.showLoading("Confirming your Claim\n\na moment please...\n\n");
		}
	}

}
