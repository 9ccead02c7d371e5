/*
 * Runs a registration screen where the user scans the back of an ID card with the ZXing scanner.
 * The decoded barcode is cut down to a 14-character nin, and that nin is sent through a
 * PersonRequestTask subclass whose callbacks rebuild the layout. Control passes from startCardScan
 * to onActivityResult, then to onBackPressed (which restores the form while awaitingScan is set),
 * then to handleNin, submitRegistration and finally onPostExecute. On success, onPostExecute
 * stores nssfNumber, dateOfBirth and the parents' surnames, which the continue button forwards to
 * the next screen. The static isVisible flag, kept up to date by the lifecycle callbacks, decides
 * whether dialogs and toasts raised by the asynchronous result are shown.
 */
package org.valvilia.go.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.ImageUtils;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.PersonRequestTask;
import org.valvilia.go.util.AppPreferences;
import org.valvilia.go.util.DisplayMode;

public class RegisterMeActivity extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Points to the most recently created screen; onCreate assigns it and nothing in this class
     * sets it back.
     */
    public static RegisterMeActivity instance;
    /**
     * Static, so it is shared by every instance of this screen. onStart and onResume set it true,
     * and onStop and onDestroy set it false. Code that runs after a network reply checks it before
     * showing a dialog or toast, so nothing is raised while the screen is stopped.
     */
    public static boolean isVisible;
    Button continueButton;
    Button moreButton;
    private Button takePictureButton;
    private RelativeLayout mainContainer;
    TextView statusLabel, ninErrorText, ninText, titleText, subtitleText, infoText;
    EditText ninInput;
    LinearLayout resultLayout, viewLayout, actionLayout, getStartedLayout, photoLayout, contentLayout;
    CircleImageView profilePic;
    RelativeLayout scanLayout;
    ProgressBar progressBar;
    Button saveContactButton;
    CardView registerCard;
    /**
     * Set once a scan has been launched and cleared by onBackPressed. While it is true, a back
     * press restores the entry form instead of closing the screen.
     */
    boolean awaitingScan=false;
    /**
     * Created on the first scan and reused after that, so its barcode, camera and beep settings
     * are configured only once.
     */
    IntentIntegrator scanner;
    ScrollView mainScroll;
    /**
     * mode is "scan" in every assignment shown, and that value makes handleNin submit without
     * asking for confirmation. nssfNumber stays empty until a successful reply fills it. Once it
     * has 13 or more characters, onBackPressed switches to the save-and-close dialog.
     * fatherSurname and motherSurname have no initial value, so they are null in the continue
     * intent until a successful reply arrives.
     */
    String mode = "scan", nin = "", nssfNumber = "", dateOfBirth = "", fatherSurname,
            motherSurname;
    /**
     * Holds the latest registration request so that onDestroy can cancel it.
     */
    org.valvilia.go.asynchtasks.PersonRequestTask registerTask;
    public FirebaseAnalytics analytics;


    /**
     * Starts a card scan, or asks for camera permission if it is missing. When permission is
     * missing, only the permission request (code 0) is made and the layout is left alone.
     * onRequestPermissionsResult passes code 0 straight to the superclass, so the user must tap
     * the scan button again after granting permission.
     */
    public void startCardScan() {
        moreButton.setVisibility(View.GONE);
        if (ContextCompat.checkSelfPermission(RegisterMeActivity.this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(RegisterMeActivity.this,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(RegisterMeActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        0);
            } else {
                ActivityCompat.requestPermissions(RegisterMeActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        0);
            }
        } else {
            // From here the layout is switched to scanning mode: the form card and text input are
            // hidden, and the photo and action areas are shown.
            mode = "scan";
            registerCard.setVisibility(View.GONE);
            scanLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            photoLayout.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
            ninInput.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            takePictureButton.setVisibility(View.VISIBLE);

            infoText.setText(getResources().getString(R.string.registration_info));
            // The two-argument getColor with a theme exists only from API level 23 (M), so older
            // devices use the deprecated single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                infoText.setTextColor(getResources().getColor(R.color.dark_gray2, getTheme()));
            } else {
                infoText.setTextColor(getResources().getColor(R.color.dark_gray2));
            }
            mainScroll.scrollTo(0,mainScroll.getTop() - 100);

            if (ContextCompat.checkSelfPermission(RegisterMeActivity.this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(RegisterMeActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        50);

            } else {
                // The integrator is built lazily. It accepts every barcode format, uses camera 0
                // and allows rotation while scanning.
                if (scanner==null) {
                    scanner = new IntentIntegrator(RegisterMeActivity.this);
                    scanner.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                  scanner.setPrompt("Scan Barcode (National ID Card-BACK)");
                    scanner.setCameraId(0);
                    scanner.setBeepEnabled(true);
                    scanner.setOrientationLocked(false);
                     }
                scanner.initiateScan();
            }

            // Set after launching the scanner so that, when this screen comes back, onBackPressed
            // knows to restore the form rather than finish.
            awaitingScan=true;
            Toast.makeText(this, "Scan BACK-SIDE!",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Result from the barcode scan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every outcome except RESULT_OK, including a scan the user cancelled, goes to
        // onBackPressed, which restores the form while awaitingScan is set.
        if (resultCode == RESULT_OK) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "error in  scanning", Toast.LENGTH_SHORT).show();
            } else {
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                // A null result means the intent was not a scan result. The method returns here
                // before onBackPressed, so awaitingScan stays set.
                if(  scanResult==null){
                    Toast.makeText(this, "Card not supported!", Toast.LENGTH_SHORT).show();
                    return;
                }
                String extractorNin = scanResult.getContents().toString();

                // The raw barcode text is passed to AppUtils.extractNationalId, and only a result
                // of exactly 14 characters is accepted. For example, a 13-character result shows
                // "Try again!" and submits nothing.
                extractorNin = (org.valvilia.go.AppUtils.extractNationalId(extractorNin));

                // Called before handleNin so that the form reset done through awaitingScan happens
                // first. handleNin's layout changes then stay on screen instead of being
                // overwritten.
                onBackPressed();
                if (extractorNin == null || extractorNin.length() != 14) {
                    Toast.makeText(this, "Try again!", Toast.LENGTH_SHORT).show();
                } else {
                    // The tone is only feedback. Any failure to create the ToneGenerator is caught
                    // so that the nin is still handled.
                    try {
                        ToneGenerator toneGen = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
                        toneGen.startTone(44, 150);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    handleNin(extractorNin);
                }

            }

        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Only true after a successful registration has stored a number with at least 13
        // characters. Before that, a back press either returns from a scan or closes the screen.
        if (nssfNumber != null && nssfNumber.length() >= 13) {
            try {


                // The screen is captured into the gallery before the dialog appears, so the image
                // shows the result rather than the dialog.
                saveScreenshot(DisplayMode.FULL);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);


                builder.setTitle("SAVE PENSA NUMBER!")
                        .setIcon(R.mipmap.ic_launcher);

                // Both buttons finish the screen. The positive button first passes nssfNumber and
                // nin to AppUtils.addContact.
                builder.setMessage("You need to save your Pensa Number somewhere for future use.").setPositiveButton("Save as Contact",


                        new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                org.valvilia.go.AppUtils.addContact(RegisterMeActivity.this, "My Pensa Number", "256000000000", nssfNumber + "@myPensaNumber.example", "Pensa and NIN@" + nin);

                                RegisterMeActivity.this.finish();
                            }


                        }).setNegativeButton("Close",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                RegisterMeActivity.this.finish();
                            }
                        });
                // When the screen is not visible, no dialog is shown and the screen is not
                // finished, so the back press has no further effect.
                if (isVisible)
                    builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else
        if(awaitingScan){
            awaitingScan=false;
           this.showRegisterForm();
        }
        else
            finish();
    }

    @Override
    public void onClick(View v) {
        // All buttons share this single listener. Ids not listed below, including the scan
        // layout's id, reach the default branch and do nothing.
        switch (v.getId()) {
            case R.id.moreBtn:

                try {
                    // The screen is captured first, then the click is logged to Firebase Analytics
                    // (skipped if the analytics instance is null), and then WebActivity opens with
                    // the page address in the "url" extra. Any failure in these steps is caught
                    // and printed, so the tap does nothing visible.
                    saveScreenshot(DisplayMode.FULL);

                    if(analytics!=null) {
                        Bundle eventBundle=new Bundle();
                        eventBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "new_voluntary_web");
                        eventBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "How to enrol voluntary");
                        eventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,"NewVoluntaryInquiry");



                        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, eventBundle);
                    }
                    Intent webPage = new Intent(this, WebActivity.class);
                    webPage.putExtra("url", "https://www.pensa.example/257/Pensa%20Voluntary%20Plan");
                    startActivity(webPage);
                }
                catch(Exception e){
                    e.printStackTrace();
                }

                break;

            case R.id.saveContact:
                try {
                    Toast.makeText(this, "wait...", Toast.LENGTH_SHORT).show();
                    saveScreenshot(DisplayMode.FULL);

                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Passes nssfNumber and nin to AppUtils.addContact, using the same values as the
                // save dialog in onBackPressed.
                org.valvilia.go.AppUtils.addContact(this, "My Pensa Number", "256000000000", nssfNumber + "@myPensaNumber.example", "Pensa and NIN@" + nin);
                break;
            case R.id.btnTakePicture:
                // Resets mode to "scan" so that the next nin found is submitted without a
                // confirmation dialog.
                mode = "scan";
                this.startCardScan();
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.letsGo:
                try {
                    Toast.makeText(this, "wait...", Toast.LENGTH_SHORT).show();
                    saveScreenshot(DisplayMode.FULL);

                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Passes the registration values on to RegisterMailActivity. Most extra keys are
                // taken by index from APP._instance.adfad(), so the receiving screen must read the
                // same entries. The parents' surnames use the literal keys "father" and "mother".
                Intent confirmIdIntent = new Intent(this, RegisterMailActivity.class);
                confirmIdIntent.putExtra(APP._instance.adfad()[2],nssfNumber);
                confirmIdIntent.putExtra(APP._instance.adfad()[6],nin);
                confirmIdIntent.putExtra(APP._instance.adfad()[22],dateOfBirth);
                confirmIdIntent.putExtra("father",fatherSurname);
                confirmIdIntent.putExtra("mother",motherSurname);
                confirmIdIntent.putExtra(APP._instance.adfad()[38],"registration");
               this.startActivity(confirmIdIntent);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this call comes ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_scanner);
        // The static reference and the analytics instance are set before any view work, because
        // later click and result handlers use analytics without checking it for null.
        instance = this;
        analytics=FirebaseAnalytics.getInstance(this);

       analytics. setCurrentScreen(this, "RegisterMemberScreen", "VIEW");

        mainContainer = findViewById(R.id.mainContainer);
        takePictureButton = findViewById(R.id.btnTakePicture);
        profilePic = findViewById(R.id.profile_pic);
        titleText = findViewById(R.id.title_txt);
        subtitleText = findViewById(R.id.subtitle_txt);
        resultLayout = findViewById(R.id.result_lin);
        viewLayout = findViewById(R.id.lin_view);
        actionLayout = findViewById(R.id.actionLin);
        ninText = findViewById(R.id.nin_txt);
        statusLabel = findViewById(R.id.label_status);
        ninErrorText = findViewById(R.id.nin_txterror);
        ninInput = findViewById(R.id.register_nin);
        progressBar = findViewById(R.id.progress);
        scanLayout = findViewById(R.id.scan_rel);
        saveContactButton = findViewById(R.id.saveContact);
        continueButton = findViewById(R.id.letsGo);

        getStartedLayout = findViewById(R.id.getstarted_lin);
        photoLayout = findViewById(R.id.res_photo_layout);
        mainScroll = findViewById(R.id.main_scroll);
        infoText = findViewById(R.id.info_txt);
        registerCard = findViewById(R.id.card_register);
        contentLayout = findViewById(R.id.lin1);
        moreButton = findViewById(R.id.moreBtn);
        takePictureButton.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        saveContactButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        ninInput.addTextChangedListener(new PhoneNumberWatcher(this));
       // The screen always opens on the entry form. Scanning starts only when the user taps the
       // take-picture button.
       this.showRegisterForm();
        // Asks for storage and camera permission together if either one is missing. Storage access
        // is needed by saveScreenshot, and camera access by the scanner.
        if (ContextCompat.checkSelfPermission(RegisterMeActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(RegisterMeActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Permission Required!")
                    .setIcon(R.mipmap.ic_launcher);
            builder.setMessage("PensaGO needs Camera/Photos permission to SCAN your ID")
                    .setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Both branches send the same request with code 1.
                            // onRequestPermissionsResult ignores code 1, so the outcome is only
                            // checked again at the next camera check.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(RegisterMeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(RegisterMeActivity.this, Manifest.permission.CAMERA)) {
                                ActivityCompat.requestPermissions(RegisterMeActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                        1);
                            } else {
                                ActivityCompat.requestPermissions(RegisterMeActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                        1);
                            }
                        }
                    });
            // The dialog cannot be dismissed, so the user must press OKAY and go through the
            // system permission prompt.
            builder.setCancelable(false);
            builder.show();

        }


        // Block scrolling while the NIN input is shown
        mainScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch event. The scroll view cannot scroll while the
                // input is shown, and can scroll again once handleNin or a successful reply hides
                // the input.
                if (ninInput.getVisibility() == View.VISIBLE)
                    return true;    // Disables scrollView

                return false;
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before cancelling, so any callback that still runs shows no dialogs or toasts.
        isVisible = false;
        // Cancelling with true also interrupts the request's worker thread if it is running.
        if (registerTask != null) {
            registerTask.cancel(true);

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Storage and camera permissions requested from onCreate come back with code 1. Every
            // other code, including the camera request code 0, is passed to the superclass.
            case 1: {
                // Storage and camera results need no further handling here.
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        // Set in both onStart and onResume, so the flag is true whichever of the two callbacks ran
        // last.
        isVisible = true;

        super.onResume();
    }

    @Override
    public void onStart() {

        super.onStart();

        isVisible = true;


    }

    @Override
    public void onStop() {

        super.onStop();

        isVisible = false;

    }

    // Resets the screen to the NIN entry form
    public void showRegisterForm() {
        registerCard.setVisibility(View.VISIBLE);

        // Any views added to the photo area are removed. The text views and stored numbers are
        // left as they are, so earlier results stay in memory.
        photoLayout.removeAllViews();

        progressBar.setVisibility(View.GONE);
        scanLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);

        actionLayout.setVisibility(View.VISIBLE);
        ninInput.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);
    }

    /**
     * Chains two animations. The shake on ninText hides infoText while it plays, and when the
     * shake ends the rail animation starts on infoText, which is visible from the start to the end
     * of that animation.
     */
    public void playInfoAnimation() {

        final Animation animShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_anim);
        final Animation railAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rail);

        railAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


                infoText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // clearAnimation releases the finished animation so that the view's visibility is
                // not held by it.
                infoText.clearAnimation();
                infoText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The shake on the NIN text hands over to the rail animation on the info text
        animShake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                infoText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ninText.clearAnimation();
                infoText.clearAnimation();
                infoText.startAnimation(railAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ninText.startAnimation(animShake);


    }

    /**
     * Shows the nin in the result area and then submits it. The input is cleared and hidden, and
     * the photo, view and get-started areas are hidden. The progress bar is shown and then hidden
     * again straight away, so the net result is the nin text shown under the "NIN" label.
     */
    public  void handleNin(String number){

        photoLayout.removeAllViews();
        photoLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        viewLayout.setVisibility(View.GONE);
        ninInput.setText("");
        ninInput.setVisibility(View.GONE);
this.actionLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        actionLayout.setVisibility(View.VISIBLE);

        ninErrorText.setVisibility(View.GONE);
        ninText.setVisibility(View.GONE);
        getStartedLayout.setVisibility(View.GONE);



        progressBar.setVisibility(View.GONE);
        ninText.setText("" + number);

        ninText.setVisibility(View.VISIBLE);
        ninErrorText.setVisibility(View.GONE);
        getStartedLayout.setVisibility(View.GONE);


        statusLabel.setText("NIN");

        // In "scan" mode the nin is submitted immediately. Any other mode first asks for
        // confirmation in a dialog the user cannot dismiss. The analytics names include mode; for
        // example, "scan" gives the item id "registrationscan" and the content type
        // "registrationbyscan".
        if (mode.equalsIgnoreCase("scan")) {
           Bundle itemBundle = new Bundle();
            itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "registration" + mode );
            itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "registration"+mode);
            itemBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "registrationby"+mode);
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, itemBundle);

            // The mother argument is empty, and the third argument is the id stored in
            // AppPreferences, not a surname.
            submitRegistration(number, "", new AppPreferences(RegisterMeActivity.this).getId());
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(RegisterMeActivity.this);

            builder.setTitle("CONFIRM")
                    .setIcon(R.mipmap.ic_launcher);

            builder.setMessage("NIN " + number).setPositiveButton("REGISTER",


                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            Bundle itemBundle = new Bundle();
                            itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "registration" + mode );
                            itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "registration"+mode);
                            itemBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "registrationby"+mode);
                            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, itemBundle);

                            submitRegistration(number, "", new AppPreferences(RegisterMeActivity.this).getId());

                        }
                    }).setNegativeButton("CANCEL",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // Cancelling clears the input and starts a new scan straight away.
                            ninInput.setText("");
                            startCardScan();
                        }
                    });
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Captures mainContainer and saves it as a JPEG in the public Pictures directory. The file
     * name is nssfNumber, an underscore, then nin, so the capture for the same numbers replaces
     * the older one.
     */
    private void saveScreenshot(DisplayMode m) {
        Bitmap bitmap = null;
        // The DisplayMode constant is chosen by its ordinal. Ordinals 0 and 1 capture the same
        // container. Any other ordinal leaves the bitmap null, so only the "Take a screenshot!"
        // toast is shown.
        switch (m.ordinal()) {
            case 0:
                    bitmap = ImageUtils.captureView(mainContainer);
                break;
            case 1:
                bitmap = ImageUtils.captureView(mainContainer);
                break;
        }
        if (bitmap != null) {
            File picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String filename = nssfNumber + "_" + nin + ".jpg";
            File f = new File(picturesDirectory, filename);
            if (f.exists()) f.delete();
            try {
                // mkdirs returns true only when it creates the directory, so this toast appears
                // just the first time the folder is made. When the folder already exists it
                // returns false, and writing goes ahead either way.
                if (picturesDirectory.mkdirs() && isVisible)
                    Toast.makeText(this, "Not exist :" + picturesDirectory.getName(), Toast.LENGTH_SHORT).show();
                FileOutputStream out = new FileOutputStream(f);
                // Quality 100 is the highest JPEG quality Bitmap.compress accepts.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                String log = "Writed " + picturesDirectory + f.getName();


                // Make the file visible in Photos and Gallery apps
                MediaScannerConnection.scanFile(this, new String[]{f.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                String log = "-> uri=" + uri;

                            }
                        });
            } catch (Exception e) {
                // Any failure while writing shows the error toast and returns before the success
                // toast.
                String log = "Error writing " + f;
                Toast.makeText(this, "Could not save PENSA NUMBER to Gallery", Toast.LENGTH_LONG).show();
                return;
            }

            Toast.makeText(this, "PENSA NUMBER Saved to Gallery", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Take a screenshot!", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Builds and starts the registration request. The pre-execute step switches the card to its
     * busy look, and the post-execute step reads the JSON reply and either shows the member's
     * result or shows a dialog explaining why the request failed.
     */
    public void submitRegistration(String nin, String mother, String father) {

        registerTask = new RegisterAction(nin, mother, father) {
            @Override
            protected void onPostExecute(Object o) {

                String jsonString = (String) o;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
               // The card colour and the continue button are restored before the reply is read, so
               // they change on every outcome, including the network-failure branch.
               registerCard.setCardBackgroundColor(AppUtils.getColorCompat(RegisterMeActivity.this,R.color.white));
                resultLayout.setBackgroundResource(R.color.colorAccenttransparent2);
                continueButton.setVisibility(View.VISIBLE);
                // The literal reply "error" stands for a failed request and leads to the
                // connection dialog at the end of this method. Any other text is parsed as JSON.
                if (!jsonString.equalsIgnoreCase("error")) {

                    try {
                        JSONObject jsonResult = null;
                        jsonResult = new JSONObject(jsonString);
                        // Success needs two things: the integer under the key at index 34 of
                        // APP._instance.adfad() must equal 200, and "response" must read "success"
                        // after trimming, ignoring case. Any other combination goes to the failure
                        // dialog below.
                        if (jsonResult.optInt(APP._instance.adfad()[34]) == 200 && (jsonResult.optString("response").trim().toLowerCase().equalsIgnoreCase("success"))) {
                            JSONObject data = jsonResult.optJSONObject("data");
                            // optJSONObject returns null when a key is missing, so a reply without
                            // "data" or "obj" causes a NullPointerException later. That exception
                            // is caught at the end and shows the "External application is down"
                            // toast.
                            JSONObject jsonObject = jsonResult.optJSONObject("data").optJSONObject("obj");

                            // A member who already exists gets a dialog offering to log in, and
                            // the method returns before any stored field changes. "Try again" only
                            // dismisses the dialog.
                            Boolean exist = data.optBoolean("exist", false);
                            if (exist) {
                                String msg = data.optString("message", "You already exist as one of our members.");

                                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterMeActivity.this);

                                builder.setTitle("PensaGO")
                                        .setIcon(R.mipmap.ic_launcher);

                                builder.setMessage(msg).setPositiveButton("Login",


                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {

                                                Intent intent = new Intent(RegisterMeActivity.this, LoginActivity.class);
                                                startActivity(intent);
                                            }
                                        }).setNegativeButton("Try again",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });

                                if (isVisible)
                                    builder.show();
                                return;
                            }

                            // A duplicate is handled the same way as an existing member, with the
                            // same fallback message when the reply has none.
                            Boolean duplicate = data.optBoolean("duplicate", false);
                            if (duplicate) {
                                String msg = data.optString("message", "You already exist as one of our members.");

                                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterMeActivity.this);

                                builder.setTitle("PensaGO")
                                        .setIcon(R.mipmap.ic_launcher);

                                builder.setMessage(msg).setPositiveButton("Login",


                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {

                                                Intent intent = new Intent(RegisterMeActivity.this, LoginActivity.class);
                                                startActivity(intent);
                                            }
                                        }).setNegativeButton("Try again",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                                if (isVisible)
                                    builder.show();
                                return;
                            }



                            String surname = jsonObject.optString("Surname", "");
                            String firstname = jsonObject.optString("Firstname", "");
                            String othername = jsonObject.optString("OtherName", "");
                            String serviceNumber = jsonObject.optString("NssfNo", "");
                            String depEdt = jsonObject.optString("startDateEdt", "");

                            // Only the part before the first space is kept as dateOfBirth; for
                            // example, "one two" gives "one". A value with no space is kept whole.
                            String[] strsMore = depEdt.split(" ");

                            fatherSurname=jsonObject.optString("FatherSurname", "");
                            motherSurname=jsonObject.optString("MotherSurname", "");
                            String imageUrl = jsonObject.optString("memberimage", "");


                            // Storing the number here means later back presses go to the
                            // save-and-close dialog in onBackPressed.
                            nssfNumber = serviceNumber;

                            dateOfBirth = strsMore[0];
                            infoText.setVisibility(View.VISIBLE);
                            viewLayout.setVisibility(View.GONE);
                            ninInput.setText("");
                            ninInput.setVisibility(View.GONE);
                            titleText.setText(surname + " " + firstname + " " + othername);
                            subtitleText.setText("D.O.B: " + dateOfBirth);

                            // A picture is loaded only when its address is longer than 10
                            // characters. Inside this anonymous class, this is the request object,
                            // not the activity.
                            if (imageUrl.length() > 10) {
                                ProfileImageTask loadImage = new ProfileImageTask(this);
                                loadImage.execute(new String[]{imageUrl});
                            }
                            statusLabel.setText("Successfully Registered, find your Pensa Number below");
                            ninText.setText("" + nssfNumber);

                            getStartedLayout.setVisibility(View.VISIBLE);
                            moreButton.setVisibility(View.VISIBLE);

                            infoText.setText("Hello "+firstname+" "+othername+",\nWelcome to Pensa, find your Pensa Number below and save it for future use.\nPensa a better life...");
                            statusLabel.setTextColor(AppUtils.getColorCompat(RegisterMeActivity.this,R.color.dark_gray2));
                            infoText.setTextColor(AppUtils.getColorCompat(RegisterMeActivity.this,R.color.colorPrimary));
                            // INVISIBLE keeps the cancel button's space in the layout, so the rest
                            // of the layout does not shift.
                            findViewById(R.id.cancel).setVisibility(View.INVISIBLE);

                            Bundle itemBundle = new Bundle();
                            itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID,  "memberRegistration" );
                            itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME,  "memberRegistration" );
                            itemBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "success_registration_"+mode);
                            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, itemBundle);


                                playInfoAnimation();

                            // The result screen is saved to the gallery right away. The toast and
                            // any failure are separate from the dialog that follows.
                            try {
                                Toast.makeText(RegisterMeActivity.this, "wait...", Toast.LENGTH_SHORT).show();

                                saveScreenshot(DisplayMode.FULL);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterMeActivity.this);

                                builder.setTitle("PensaGO")
                                        .setIcon(R.mipmap.ic_launcher);

                                builder.setMessage("Complete your Registration by updating your Contacts now").setPositiveButton("Update",


                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                // The Update button simulates a tap on the continue
                                                // button, which forwards the stored values to
                                                // RegisterMailActivity.
                                                continueButton.performClick();
                                            }
                                        });
                                if (isVisible)
                                    builder.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        else {

                            // The server's "data" text is added to the message unless it is the
                            // literal "null". For example, response "failed" with data "null"
                            // gives the message "failed" followed by a line break.
                            String msg = !(jsonResult.optString("data").equalsIgnoreCase("null")) ? jsonResult.optString("data") : "";


                            msg = jsonResult.optString("response") + "\n" + msg;
                            AlertDialog.Builder builder = new AlertDialog.Builder(RegisterMeActivity.this);

                            builder.setTitle("PensaGO")
                                    .setIcon(R.mipmap.ic_launcher);

                            builder.setMessage(msg).setPositiveButton("Try again",


                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    }).setNegativeButton("Close",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            RegisterMeActivity.this.finish();
                                        }
                                    });
                            // The dialog cannot be dismissed by tapping outside it. "Try again"
                            // only dismisses it and "Close" finishes the screen. The toast below
                            // is shown as well.
                            builder.setCancelable(false);
                            if (isVisible)
                                builder.show();

                       if (isVisible)
                                Toast.makeText(RegisterMeActivity.this, "External application is down, try again later!", Toast.LENGTH_LONG).show();

                        }

                    } catch (JSONException e) {
                        // The exception text is not used. The user only sees the toast, and only
                        // while the screen is visible.
                        e.toString();
                       if (isVisible)
                            Toast.makeText(RegisterMeActivity.this, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                    } catch (NullPointerException e) {
                        e.toString();
                       if (isVisible)
                            Toast.makeText(RegisterMeActivity.this, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterMeActivity.this);

                    builder.setMessage("Failed, check your internet connection").setPositiveButton("Try again",


                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    if (isVisible)
                        builder.show();
                }

            }

            @Override
            protected void onPreExecute() {
                // Runs before the request. It shows progress, hides the action area, info text and
                // get-started area, and gives the card the busy colour that onPostExecute later
                // replaces with white.
                progressBar.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
                statusLabel.setText("Registering, please wait...");
                if (takePictureButton.getVisibility() == View.VISIBLE) {
                    takePictureButton.setVisibility(View.GONE);
                }

                getStartedLayout.setVisibility(View.GONE);

                actionLayout.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
                registerCard.setCardBackgroundColor(AppUtils.getColorCompat(RegisterMeActivity.this,R.color.nssf_green));
                resultLayout.setBackgroundResource(0);

            }
        };
        // The same three values go both into the execute array and into RegisterAction's fields,
        // in the order nin, mother, father.
        registerTask.execute(new String[]{nin, mother, father});
    }

    /** The registration request of submitRegistration: the screen and the values it was sent (nin, mother, father). */
    abstract class RegisterAction extends PersonRequestTask {
        /**
         * Both names refer to the enclosing activity, so the subclass and its callbacks can reach
         * the screen through either one.
         */
        final RegisterMeActivity activity = RegisterMeActivity.this, owner = activity;
        final String valueA, valueB, valueC;
        /**
         * Keeps the three request values in order: a is the nin, b the mother value, c the father
         * value, matching the arguments of submitRegistration.
         */
        RegisterAction(String a, String b, String c) { valueA = a; valueB = b; valueC = c; }
    }

}
