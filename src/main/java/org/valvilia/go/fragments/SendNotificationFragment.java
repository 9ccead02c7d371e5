/*
 * A form that posts a notification, either text only or text with an image, for the user stored in
 * AppPreferences. Picking a picture runs a chain of activity results: the camera
 * (cameraRequestCode) or the gallery (code 1) supplies cameraUri, cropImage sends it to a crop
 * activity that writes to cropUri (code 110), and the cropped bitmap is shown and its Base64 text
 * stored in imageHexText. The submit button reads that text back, validates it, and calls
 * submitData, which runs an AddNotificationTask behind a progress dialog and ends in a success,
 * error or retry dialog. A permission result for code 123 resumes the camera or gallery choice
 * saved in selectedOption.
 */
package org.valvilia.go.fragments;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.ImageUtils;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.AddNotificationTask;
import org.valvilia.go.util.AppPreferences;

public class SendNotificationFragment extends Fragment {
    /**
     * Must stay different from 1 and 110, the other request codes that onActivityResult tells
     * apart.
     */
    private int cameraRequestCode = 100;
    /**
     * Kept so onDestroyView can cancel an upload that is still running.
     */
    AddNotificationTask httpTask;

    ImageView imageView;

    private Button addButton;
    RadioButton textRadio, imageRadio;
    /**
     * Dereferenced when a code-123 permission result arrives, so it must be set before then. It is
     * compared with equals against the dialog item texts.
     */
    String selectedOption;

    private EditText descriptionEdit;
    FloatingActionButton cameraButton;
    private ProgressBar progressBar;
    /**
     * Holds the image's Base64 text, or "none" after text mode is chosen; it is reloaded from
     * imageHexText on each submit.
     */
    String imageHexValue;
    /**
     * userName and userId are filled from AppPreferences on each valid submit.
     */
    private String userName, userId, contentType;
    private TextView imageHexText;
    LinearLayout imageLayout;
    ProgressDialog progressDialog;
    /**
     * cameraUri is the image the crop starts from; cropUri is the file the crop activity writes
     * its result to.
     */
    private Uri cameraUri, cropUri;


    /**
     * Views Setup
     */

    private void setUpViews(@NonNull View view) {
        descriptionEdit = view.findViewById(R.id.desc_edt);
        addButton = view.findViewById(R.id.add_btn);
        imageRadio = view.findViewById(R.id.img_txt_rd);
        textRadio = view.findViewById(R.id.txt_rd);
        cameraButton = view.findViewById(R.id.camera);
        imageView = view.findViewById(R.id.image);
        imageHexText = view.findViewById(R.id.image_hex);
        imageLayout = view.findViewById(R.id.lin_imageView);
        progressBar = view.findViewById(R.id.progress1);

        // PhotoOptionListener receives this same items array, so these texts are what it works
        // with.
        View.OnClickListener imageClick = nu -> {
            CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Add Photo!");
            builder.setItems(items, new PhotoOptionListener(SendNotificationFragment.this, items));
            builder.show();

        };
        cameraButton.setOnClickListener(imageClick);
        // Image mode is the default until the text radio is clicked.
        contentType = "image";
        imageRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageRadio.isChecked()) {
                    contentType = "image";
                }

                imageLayout.setVisibility(View.VISIBLE);
            }
        });
        textRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textRadio.isChecked()) {
                    contentType = "text";
                }

                imageHexText.setText("");
                // Text mode drops any picked image. At submit the value is re-read from the now
                // empty text view, so "" rather than "none" is sent.
                imageHexValue = "none";
                imageLayout.setVisibility(View.GONE);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View curViews = getActivity().getCurrentFocus();
                if (curViews != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(curViews.getWindowToken(), 0);
                }
                try {
                    // The image is read from the text view, not the field, so whatever the crop
                    // step put there is what gets sent.
                    imageHexValue = imageHexText.getText().toString();
                    String description = descriptionEdit.getText().toString();

                    if (contentType.equalsIgnoreCase("image")) {
                        // Only image mode needs an image. After switching to text mode and back,
                        // the view holds "" (length 0) and the user is asked to set an image; a
                        // Base64 text of 5 or more characters passes.
                        if (imageHexValue.length() < 5) {
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                            builder.setIcon(R.mipmap.ic_launcher)
                                    .setTitle("Oops!");
                            builder.setMessage("Set IMAGE")
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            progressBar.setVisibility(View.GONE);

                                        }
                                    });
                            builder.show();
                            return;
                       }
                    }

                    // The description needs at least 4 characters; "hey" (3) gets the too-short
                    // dialog.
                    if (description.length() >= 4) {
                        // userName takes getId() and userId takes getAccType(). Each falls back
                        // when empty, to "unknown" and "0".
                        userName = (new AppPreferences(getActivity()).getId().length() > 0)
                                ? new AppPreferences(getActivity()).getId()
                                : "unknown";
                        userId = (new AppPreferences(getActivity()).getAccType().length() > 0)
                                ? new AppPreferences(getActivity()).getAccType()
                                : "0";
                        submitData(userId, userName, description, contentType, imageHexValue);
                    } else if (description.length() < 4) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                        builder.setIcon(R.mipmap.ic_launcher)
                                .setTitle("Attention!");
                        builder.setMessage("Content is too short")
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        progressBar.setVisibility(View.GONE);

                                    }
                                });
                        builder.show();
                    } else {
                        showAlert("All fields are required", "Oops!", "ok");
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    showAlert("Something went wrong, try again", "Oops!", "ok");
                    progressBar.setVisibility(View.GONE);
                    e.toString();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.send_notification, container, false);

        setUpViews(view);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Gallery result: the chosen item's Uri becomes the source for the crop.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    cameraUri = intent.getData();
                    cropImage();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "There was a problem", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        } else if (requestCode == cameraRequestCode) {
            if (resultCode == RESULT_OK) {
                try {
                    cropImage();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "There was a problem", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                try {
                    progressDialog = ProgressDialog.show(getActivity(), null, "processing please wait...");
                    boolean canProceed = true;
                    // On API 23 and later without storage read permission, a trial open of cropUri
                    // decides whether to ask. Only a FileNotFoundException caused by an
                    // ErrnoException counts as a blocked read; in that case decoding is skipped
                    // and the permission is requested under code 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                        boolean fileNotFound = false;
                        try {
                            getActivity().getContentResolver().openInputStream(cropUri).close();
                        } catch (FileNotFoundException e) {
                            fileNotFound = (e.getCause() instanceof ErrnoException);
                        } catch (Exception e) {
                        }

                        if (fileNotFound) {
                            canProceed = false;
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                        }
                    }
                    if (canProceed) {
                        cropUri.toString();
                        try {
                            Bitmap bitmap = BitmapFactory.decodeStream(getActivity()
                                    .getContentResolver().openInputStream(cropUri));
                            imageView.setImageBitmap(bitmap);

                            // The Base64 text goes into imageHexText, where the submit handler
                            // reads it back.
                            String scodeImage = ImageUtils.encodeBitmapBase64(bitmap);
                            imageHexText.setText("" + scodeImage);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // The dialog is dismissed on both the success path and the exception path.
                    progressDialog.dismiss();

                } catch (Exception e) {
                    Toast.makeText(getActivity(), "There was a problem", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            } else {
                try {
                    // Shows the progress dialog that the handler below dismisses.
                    progressDialog = ProgressDialog.show(getActivity(), null, "processing please wait...");

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // no thumbnail comes back on this path, so compressing it ends in the handler below
                    Bitmap thumbnail = null;
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 70, stream);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "There was a problem", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling keeps a late onPostExecute from touching views and dialogs after the view is
        // gone.
        if (httpTask != null)
            this.httpTask.cancel(true);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 0 comes from the camera and storage-read requests. A grant here starts nothing, so
        // the user repeats the action that asked.
        if (requestCode == 0) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }else if (requestCode == 123) {
            if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                if (selectedOption.equals("Take Photo")) {
                    openCamera();
                } else if (selectedOption.equals("Choose from Library")) {
                    openGallery();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any keyboard still open when the screen returns to the front.
        View curViews = getActivity().getCurrentFocus();
        if (curViews != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(curViews.getWindowToken(), 0);
        }
    }

    final void openCamera() {
        boolean permissionsOk = true;
        // Without the camera permission, the request is made (after a rationale dialog when the
        // system says one is due), and the method returns without launching; the user taps again
        // after granting.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsOk = false;
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permission necessary");
                alertBuilder.setMessage("Camera permission is necessary");
                alertBuilder.setPositiveButton(android.R.string.yes, new CameraPermissionListener(this));
                androidx.appcompat.app.AlertDialog alert = alertBuilder.create();
                alert.show();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 0);
            }
        }

        if (permissionsOk) {
            // Photos go into a folder under external storage named after the package, and mkdirs
            // creates it on first use.
            File imagePath = new File(Environment.getExternalStorageDirectory(), "nssfgo/" + getActivity().getPackageName());
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The pattern "yyyy-MM-dd HH:mm" with the space removed has minute precision, so
                // two photos taken in the same minute get the same file path.
                String currentDateandTime = sdf.format(new Date()).replace(" ", "");
                String fname = "";
                File subdir = new File(imagePath.getAbsolutePath());
                subdir.mkdirs();
                fname = "IMAGE_" + currentDateandTime + ".jpg";
                // The authority must match a FileProvider configured for the app; otherwise
                // getUriForFile throws, and the catch below swallows the exception.
                cameraUri = FileProvider.getUriForFile(getActivity(), "org.valvilia.go.provider", new File(subdir, fname));
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full photo to cameraUri, which the
                // cameraRequestCode branch then crops.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(cameraIntent, cameraRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result arrives under code 1, where the chosen Uri becomes the crop source.
        startActivityForResult(Intent.createChooser(intent, "Select File"), 1);
    }

    /**
     * Creates a new output file in the same folder as the photos and asks a crop activity to cut
     * cameraUri down, writing the result to cropUri. The answer comes back under code 110. Both
     * catches end silently, so a device with no crop activity simply shows nothing.
     */
    public void cropImage() {

        //call the standard crop action intent (the user device may not support it)
        try {
            File imagePath = new File(Environment.getExternalStorageDirectory(), "nssfgo/" + getActivity().getPackageName());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String currentDateandTime = sdf.format(new Date()).replace(" ", "");
            String fname = "";
            File subdir = new File(imagePath.getAbsolutePath());
            subdir.mkdirs();
            fname = "croped_image_" + currentDateandTime + ".jpg";
            cropUri = FileProvider.getUriForFile(getActivity(), "org.valvilia.go.provider", new File(subdir, fname));

            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            cropIntent.setDataAndType(cameraUri, "image/*");

            //set crop properties
            cropIntent.putExtra("crop", "true");
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 3);
            // A 3:3 aspect is a square crop, matched by the 700 by 700 output size below.
            cropIntent.putExtra("aspectY", 3);
            //indicate output X and Y
            cropIntent.putExtra("outputX", 700);
            cropIntent.putExtra("outputY", 700);
            cropIntent.putExtra("scaleUpIfNeeded", true);
            //retrieve data on return
            cropIntent.putExtra("return-data", false);
            // With return-data false and this output Uri, the cropped image is written to cropUri
            // instead of being returned in the intent, which is why the 110 branch reads cropUri.
            cropIntent.putExtra("output", cropUri);

            //start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, 110);
        }
        //respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
        }
        catch (Exception e) {
        }
    }

    /**
     * Shows a non-cancelable dialog whose only button just closes it. The arguments come in the
     * order message, title, button text.
     */
    public void showAlert(String msg, String title, String btnText) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(msg)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Public so RetryUploadListener can resend the same values. Each call replaces httpTask, so
     * onDestroyView cancels only the latest task.
     */
    public void submitData(final String userId, final String userName, final String description, final String contentType, final String imageHexValue) {
        httpTask = new AddNotificationTask() {

            @Override
            protected void onPreExecute() {
                // The last argument false makes the dialog non-cancelable, so the user waits for
                // the reply.
                progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...", true, false);
            }

            @Override
            protected void onPostExecute(Object result) {

                // The result is treated as the string "error" for a failed request and as JSON
                // otherwise.
                String resultValue = (String) result;

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                progressBar.setVisibility(View.GONE);

                if (!resultValue.equalsIgnoreCase("error")) {
                    JSONObject objectData;
                    try {
                        objectData = new JSONObject(resultValue); // get response code
                        // The status key is entry 34 of the shared APP table, the same entry the
                        // update screen reads; "ok" in any letter case counts as success.
                        String responseCode = objectData.getString(APP._instance.adfad()[34]);
                        if (responseCode.equalsIgnoreCase("ok")) {
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                            builder.setIcon(R.mipmap.ic_launcher)
                                    .setTitle("SUCCESS!");
                            builder.setMessage(objectData.optString("message"))
                                    .setPositiveButton("OKAY", new HideKeyboardListener(SendNotificationFragment.this));
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            // The server message is passed as the title, with no body text.
                            showAlert(null, objectData.getString("message"), "Ok");
                        }
                    } catch (JSONException ex) {
                        ex.toString();
                    }
                } else {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    builder.setMessage("Failed, check your internet connection")
                            .setPositiveButton("Try again", new RetryUploadListener(SendNotificationFragment.this, userId, userName, description, contentType, imageHexValue));

                    builder.show();
                }
            }
        };
        // The task receives its values in this order: userId, userName, description, contentType,
        // imageHexValue.
        httpTask.execute(new String[]{userId, userName, description, contentType, imageHexValue});
    }
}
