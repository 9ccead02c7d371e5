/*
 * Scans the barcode on the back of a national ID card, pulls a 14-character NIN out of it and
 * registers the card holder through a PersonRequestTask subclass, then shows the reply on the same
 * screen. startCardScan checks camera permission, reshapes the layout and launches the ZXing
 * scanner. onActivityResult extracts and length-checks the NIN and hands it to onNinScanned, which
 * logs an analytics event and calls registerMember. The task's onPreExecute shows progress, and
 * its onPostExecute either fills in the member's name, date of birth and returned number, asks for
 * the mother's name when the reply flags a duplicate, or shows an error dialog. The static
 * isActive flag, true between onStart and onStop, gates most dialogs and toasts, and a filled-in
 * nssfNumber turns the back key into a save-and-prompt step.
 */
package org.valvilia.go.activities;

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
import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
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

public class NINUpdateActivity extends AppCompatActivity implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set to the most recently created activity in onCreate; being static, it outlives the
     * instance unless something else clears it.
     */
    public static NINUpdateActivity instance;
    /**
     * True from onStart/onResume until onStop/onDestroy; dialogs from async callbacks are only
     * shown while it is true, so a reply arriving after the screen is hidden shows nothing.
     */
    public static boolean isActive = false;
    Button letsGoButton;

    Button moreButton;
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Holds the latest registration request so onDestroy can cancel it; each registerMember call
     * replaces it.
     */
    PersonRequestTask registerTask;
    /**
     * Set by startCardScan and read by onBackPressed, which resets the screen instead of finishing
     * while this is true.
     */
    boolean isScanning = false;
    /**
     * Only "scan" is assigned in this class; onNinScanned registers at once for "scan" and asks
     * for confirmation for any other value, and the value is also folded into analytics names.
     */
    String registrationMode = "scan";
    /**
     * The NIN from the last scan; together with nssfNumber it forms the gallery file name and is
     * forwarded to RegisterMailActivity.
     */
    String ninNumber = "";
    /**
     * Empty until a successful registration reply fills it; a value of 13 or more characters
     * switches onBackPressed into its save-and-prompt branch.
     */
    String nssfNumber = "";
    String dateOfBirth = "";
    /**
     * Null until a registration reply sets them, so RegisterMailActivity receives null extras if
     * "letsGo" is tapped before that.
     */
    String fatherSurname,
            motherSurname;
    ScrollView mainScroll;
    TextView infoText;
    EditText ninInput;
    LinearLayout resultLayout;
    LinearLayout viewLayout;
    LinearLayout actionLayout;

    LinearLayout getStartedLayout;
    LinearLayout photoLayout;
    LinearLayout firstLayout;

    TextView statusLabel;
    TextView ninErrorText;
    TextView ninText;
    ProgressBar progressBar;
    RelativeLayout scanLayout;
    CardView registerCard;
    CircleImageView profilePic;
    TextView titleText;
    TextView subtitleText;
    Button saveContactButton;
    private RelativeLayout mainContainer;
    private Button takePictureButton;

    /**
     * Built once on the first camera-granted scan and reused, so its prompt and format settings
     * apply to every later scan.
     */
    IntentIntegrator scanIntegrator;

    /**
     * Returns the layout to its starting state: registration card, scan area, action row, NIN
     * input and info text shown; result area and the "more" button hidden; any photo views
     * removed. Called from onCreate and when back is pressed during a scan.
     */
    public void resetScreen() {
        this.registerCard.setVisibility(View.VISIBLE);
        this.photoLayout.removeAllViews();
        this.progressBar.setVisibility(View.GONE);
        this.scanLayout.setVisibility(View.VISIBLE);
        this.resultLayout.setVisibility(View.GONE);
        this.actionLayout.setVisibility(View.VISIBLE);
        this.ninInput.setVisibility(View.VISIBLE);
        this.infoText.setVisibility(View.VISIBLE);
        this.moreButton.setVisibility(View.GONE);


    }

    /**
     * Entry point for a card scan. Without camera permission it only requests it and returns, so
     * the scanner is reached by a later call once permission is granted; with permission it
     * rearranges the views, starts the scanner and marks scanning.
     */
    public void startCardScan() {
        this.moreButton.setVisibility(View.GONE);
        // Request code 0, which onRequestPermissionsResult forwards to the superclass without
        // acting on it.
        int value = 0;
        if (ContextCompat.checkSelfPermission(this,"android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            // Both branches send the same request, so whether a rationale would be shown makes no
            // difference here.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {


                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, value);
            }  else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, value);
            }
        } else {

            this.registrationMode = "scan";
            this.registerCard.setVisibility(View.GONE);
            this.scanLayout.setVisibility(View.VISIBLE);
            this.resultLayout.setVisibility(View.GONE);
            this.photoLayout.setVisibility(View.VISIBLE);
            this.actionLayout.setVisibility(View.VISIBLE);
            this.ninInput.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
            this.takePictureButton.setVisibility(View.VISIBLE);

            // Restores the default info text and colour, since a successful registration replaces
            // both with the welcome message.
            this.infoText.setText(getResources().getString(R.string.registration_info));
            // Resources.getColor with a theme argument only exists from API 23 (M), so older
            // devices use the single-argument form.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
               this.infoText.setTextColor(getResources().getColor(R.color.dark_gray2));
            } else {
                this.infoText.setTextColor(getResources().getColor(R.color.dark_gray2, getTheme()));
            }

            // Scrolls near the top; ScrollView clamps the target into range, so with a top of 0
            // the requested -100 lands at 0.
            mainScroll.scrollTo(0, mainScroll.getTop() - 100);


            // This check repeats the outer one, so within this branch the permission is already
            // granted and the scanner path is taken; request code 50 would go to the superclass in
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {


                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 50);


            } else {
                if (this.scanIntegrator == null) {
                    this.scanIntegrator = new IntentIntegrator(this);

                    // Accepts every barcode type the integrator knows, leaving it to
                    // AppUtils.extractNationalId to reject content that holds no NIN.
                    this.scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                    this.scanIntegrator.setPrompt("Scan Barcode (National ID Card-BACK)");

                    this.scanIntegrator.setCameraId(0);
                    this.scanIntegrator.setBeepEnabled(true);
                    this.scanIntegrator.setOrientationLocked(false);
                }
                // Launches the scanner activity; its result comes back through onActivityResult.
                this.scanIntegrator.initiateScan();
            }
            // Set after launching so that returning from the scanner, which calls onBackPressed,
            // resets the screen rather than closing it.
            isScanning = true;

            Toast.makeText(this, "Scan BACK-SIDE!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than RESULT_OK, such as a cancelled scan, falls to the final else and
        // is treated as a back press.
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK) {

                // parseActivityResult yields null when the request code does not belong to the
                // integrator, which is reported as an unsupported card.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                if (result == null) {
                    Toast.makeText(this, "Card not supported!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // result.getContents() is null when the scanner returned nothing; that
                // NullPointerException is not caught here.
                String barcode = AppUtils.extractNationalId(result.getContents().toString());

                // Called before the NIN is checked: with no registration number yet and isScanning
                // true, it clears isScanning and resets the layout, which onNinScanned then
                // rearranges for the result.
                onBackPressed();
                // a NIN read from the card has 14 characters
                if (barcode == null || barcode.length() != 14) {
                    // A null barcode or any length other than 14, for example 13 characters, only
                    // shows this toast and leaves the reset screen for another scan.
                    Toast.makeText(this, "Try again!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The tone is a confirmation sound only; any failure creating or playing
                        // it is logged and the NIN is still processed.
                        ToneGenerator toneGen = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
                        // Plays the tone for 150 ms on the music stream created above at volume
                        // 100.
                        toneGen.startTone(44, 150);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onNinScanned(barcode);
                }


            } else {
                Toast.makeText(this, "error in  scanning", Toast.LENGTH_SHORT).show();
                return;
            }


        } else {

            onBackPressed();
        }
    }


    /**
     * Has two behaviours: after a registration number has been received it saves a screenshot and
     * asks the user to keep the number; otherwise it ends a scan in progress or closes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        // A number of 13 or more characters marks a finished registration; shorter or empty values
        // fall through to the plain back behaviour.
        if (nssfNumber != null && nssfNumber.length() >= 13 ) {

            try {
                // The screen capture happens before the dialog is built, so the saved image shows
                // the result layout, not the dialog.
                saveToGallery(DisplayMode.FULL);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("SAVE ACME NUMBER!").setIcon(R.mipmap.ic_launcher);
                builder.setMessage("You need to save your ACME Number somewhere for future use.").setPositiveButton("Save as Contact", new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    public void onClick(DialogInterface dialog, int id) {

                        // Stores the registration number as a contact, building the email field
                        // from nssfNumber and the note from the NIN, then closes the activity.
                        AppUtils.addContact(NINUpdateActivity.this, "My ACME Number", "256700000000", nssfNumber + "@myacmenumber.example", "ACME and NIN@" + ninNumber);//insert contact
                        finish();
                    }
                }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();


                    }
                });

                // When the activity is not visible the dialog is skipped entirely, so neither
                // button can run and the activity is not finished here.
                if (isActive) {
                    builder.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Only the first back press during a scan is consumed; the next one, with isScanning
            // false, finishes the activity.
            if (isScanning) {
                isScanning = false;
                resetScreen();
            } else {
                finish();
            }
        }
    }

    /**
     * Dispatches taps from the buttons registered in onCreate; ids not listed, such as the scan
     * area's, reach the empty default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTakePicture:
                // Forces scan mode so onNinScanned registers without a confirmation dialog.
                this.registrationMode = "scan";
                startCardScan();
                return;
            case R.id.cancel:
                finish();
                return;
            // Saves the screen, then pauses the calling thread for one second before opening the
            // mail registration screen with the collected values.
            case R.id.letsGo:

                try {
                    Toast.makeText(this, "wait...", Toast.LENGTH_SHORT).show();
                    saveToGallery(DisplayMode.FULL);
                    Thread.sleep(1000);//wait to save
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Intent register = new Intent(this, RegisterMailActivity.class);
                // Extra keys come from fixed positions of APP._instance.adfad();
                // RegisterMailActivity has to read the same keys for the values to arrive.
                register.putExtra(APP._instance.adfad()[2], this.nssfNumber);
                register.putExtra(APP._instance.adfad()[6], this.ninNumber);
                register.putExtra(APP._instance.adfad()[22], this.dateOfBirth);
                register.putExtra("father", this.fatherSurname);
                register.putExtra("mother", this.motherSurname);
                // Tags the launch so the receiving activity can tell this flow apart.
                register.putExtra(APP._instance.adfad()[38], "registration");

                startActivity(register);


                return;
            // Saves the screen, logs a content-selection event when analytics is available, and
            // opens the plan page in WebActivity; any exception is logged and the tap does nothing
            // more.
            case R.id.moreBtn:

                try {
                    saveToGallery(DisplayMode.FULL);
                    if (this.firebaseAnalytics != null) {
                        Bundle params = new Bundle();
                        params.putString("item_id", "new_voluntary_web");
                        params.putString("item_name", "How to enrol voluntary");
                        params.putString("content_type", "NewVoluntaryInquiry");
                        this.firebaseAnalytics.logEvent("select_content", params);
                    }

                    Intent site = new Intent(this, WebActivity.class);
                    site.putExtra("url", "https://www.acme.example/257/ACME%20Voluntary%20Plan");
                    startActivity(site);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            // Same contact insertion as the back-press dialog, but the activity stays open
            // afterwards.
            case R.id.saveContact:

                try {
                    Toast.makeText(this, "wait...", Toast.LENGTH_SHORT).show();
                    saveToGallery(DisplayMode.FULL);
                    // One-second pause on the calling thread after the save, before the contact is
                    // inserted.
                    Thread.sleep(1000);//wait to save
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AppUtils.addContact(NINUpdateActivity.this, "My ACME Number", "256700000000", nssfNumber + "@myacmenumber.example", "ACME and NIN@" + ninNumber);//insert contact
                return;

            default:
        }
    }

    /**
     * Binds every view, wires click listeners, resets the layout and asks for storage and camera
     * permissions when either is missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, which is why this precedes
        // setContentView; the framework throws if it is called afterwards.
        requestWindowFeature(1);

        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_card_scanner);
        // Published before the permission dialog so other code can reach this activity as soon as
        // it exists.
        instance = this;
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.firebaseAnalytics.setCurrentScreen(this, "NINUpdatemberScreen", "VIEW");
        this.mainContainer = findViewById(R.id.mainContainer);
        this.takePictureButton = findViewById(R.id.btnTakePicture);
        this.profilePic = findViewById(R.id.profile_pic);
        this.titleText = findViewById(R.id.title_txt);
        this.subtitleText = findViewById(R.id.subtitle_txt);
        this.resultLayout = findViewById(R.id.result_lin);
        this.viewLayout = findViewById(R.id.lin_view);
        this.actionLayout = findViewById(R.id.actionLin);
        this.ninText = findViewById(R.id.nin_txt);
        this.statusLabel = findViewById(R.id.label_status);
        this.ninErrorText = findViewById(R.id.nin_txterror);
        this.ninInput = findViewById(R.id.register_nin);
        this.progressBar = findViewById(R.id.progress);
        this.scanLayout = findViewById(R.id.scan_rel);
        this.saveContactButton = findViewById(R.id.saveContact);
        this.letsGoButton = findViewById(R.id.letsGo);
        this.getStartedLayout = findViewById(R.id.getstarted_lin);
        this.photoLayout = findViewById(R.id.res_photo_layout);
        this.mainScroll = findViewById(R.id.main_scroll);
        this.infoText = findViewById(R.id.info_txt);
        this.registerCard = findViewById(R.id.card_register);
        this.firstLayout = findViewById(R.id.lin1);
        this.moreButton = findViewById(R.id.moreBtn);
        this.takePictureButton.setOnClickListener(this);
        this.scanLayout.setOnClickListener(this);
        this.saveContactButton.setOnClickListener(this);
        this.letsGoButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);

        this.ninInput.addTextChangedListener(new NinTextWatcher(this));

        // Views must all be bound before this call, because resetScreen touches most of them.
        resetScreen();

        // Missing either permission triggers a non-cancelable dialog whose only button requests
        // both together with request code 1.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Permission Required!").setIcon(R.mipmap.ic_launcher).setMessage("ACMEAPP needs Camera/Photos permission to SCAN your ID");
            builder.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both branches make the identical request, so the rationale state does not
                    // change the outcome.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(NINUpdateActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(NINUpdateActivity.this, "android.permission.CAMERA")) {

                        ActivityCompat.requestPermissions(NINUpdateActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CAMERA"}, 1);

                    }
                    else {
                        ActivityCompat.requestPermissions(NINUpdateActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CAMERA"}, 1);
                    }

                }
            });

            // Not cancelable, so the user can only leave the dialog through the permission
            // request.
            builder.setCancelable(false);

            builder.show();
        }


        // block scrolling while the NIN field is shown
        this.mainScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true consumes the touch so the ScrollView does not scroll while the
                // NIN input is visible; once it is hidden, touches go on to normal scrolling.
                return (ninInput.getVisibility() == View.VISIBLE);
            }
        });


    }

    /**
     * Clears isActive and asks the pending registration task to cancel with interruption, so a
     * late reply does not update this screen's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
        if (this.registerTask != null) {
            this.registerTask.cancel(true);
        }
    }


    /**
     * Codes 0 and 1 only read the first grant result and take no further action; code 1 is not
     * passed on, while 0, 50 and any other code go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0 && grantResults.length == 1) {
            int result = grantResults[0];
        }
        if (requestCode == 1) {
            if (grantResults.length == 1) {
                int result = grantResults[0];

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Marks the activity visible again after a pause, so dialogs from later replies are shown.
     */
    @Override
    protected void onResume() {
        isActive = true;

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        isActive = true;
    }

    /**
     * Clears the flag while the activity is hidden, which suppresses dialogs and most toasts from
     * async callbacks.
     */
    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }


    /**
     * Chains two animations: the shake runs on ninText and hides infoText while it starts; when it
     * ends, the rail animation plays on infoText and leaves it visible.
     */
    public void animateInfoText() {
        // Both animations are loaded on every call, so a repeated call starts a fresh chain rather
        // than reusing the previous listeners.
        final Animation railAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rail);
        final Animation shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_anim);
        railAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                infoText.clearAnimation();
                infoText.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                infoText.setVisibility(View.VISIBLE);
            }

        });
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                ninText.clearAnimation();
                infoText.clearAnimation();
                // Starting the second animation from the first one's end callback makes the two
                // run strictly one after the other.
                infoText.startAnimation(railAnimation);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                infoText.setVisibility(View.GONE);
            }

        });
        ninText.startAnimation(shakeAnimation);


    }


    /**
     * Shows the scanned NIN in the result area and starts registration: directly in "scan" mode,
     * or after a confirmation dialog in any other mode.
     */
    public void onNinScanned(final String numberOfID) {

        // Removes photo views and hides earlier results so data from a previous scan cannot stay
        // on screen next to the new NIN.
        photoLayout.removeAllViews();
        photoLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        viewLayout.setVisibility(View.GONE);

        ninInput.setText("");
        ninInput.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        ninErrorText.setVisibility(View.GONE);
        ninText.setVisibility(View.GONE);

        getStartedLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // Stored before registration so it is available to the gallery file name and the extras
        // passed to RegisterMailActivity.
        ninNumber = numberOfID;
        ninText.setText("" + numberOfID);
        ninText.setVisibility(View.VISIBLE);
        ninErrorText.setVisibility(View.GONE);

        getStartedLayout.setVisibility(View.GONE);

        statusLabel.setText("NIN");
        if (registrationMode.equalsIgnoreCase("scan")) {

            Bundle params = new Bundle();
            // Analytics names are built from the mode, for example "scan" gives item id
            // "registrationscan" and content type "registrationbyscan".
            params.putString("item_id", "registration" + registrationMode);
            params.putString("item_name", "registration" + registrationMode);
            params.putString("content_type", "registrationby" + registrationMode);
            firebaseAnalytics.logEvent("select_content", params);

            // An empty mother name is sent on the first attempt; the stored preference id fills
            // the third argument, which registerMember passes along as countryId.
            registerMember(numberOfID, "", new AppPreferences(this).getId());
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("CONFIRM").setIcon(R.mipmap.ic_launcher);
            builder.setMessage("NIN " + numberOfID).setPositiveButton("REGISTER", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    Bundle params = new Bundle();
                    params.putString("item_id", "registration" + registrationMode);
                    params.putString("item_name", "registration" + registrationMode);
                    params.putString("content_type", "registrationby" + registrationMode);
                    firebaseAnalytics.logEvent("select_content", params);

                    registerMember(numberOfID, "", new AppPreferences(NINUpdateActivity.this).getId());


                }
            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                // Cancelling clears the input and starts a new scan instead of closing the screen.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    ninInput.setText("");
                    startCardScan();

                }
            });
            // Not cancelable, so the user must choose between registering and rescanning.
            builder.setCancelable(false);
            builder.show();
        }


    }

    /**
     * Captures mainContainer as a bitmap, writes it as a JPEG into the public Pictures folder
     * named after the registration number and NIN, and asks the media scanner to index it.
     */
    private void saveToGallery(DisplayMode displayMode) {
        Bitmap bm;
        // the first two display modes capture the main container
        int ordinal = displayMode.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                // Any display mode past the first two leaves the bitmap null, which only shows the
                // "Take a screenshot!" toast.
                bm = null;
            } else {
                bm = ImageUtils.captureView(mainContainer);
            }
        } else {
            bm = ImageUtils.captureView(mainContainer);
        }

        if (bm != null) {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // For a registration number "R1" and NIN "N2" the file is "R1_N2.jpg"; before
            // registration nssfNumber is empty, giving "_N2.jpg".
            String filename = nssfNumber + "_" + ninNumber + ".jpg";

            File file = new File(folder, filename);

            // An existing file with the same name is deleted first, so repeated saves for the same
            // pair keep only the latest capture.
            if (file.exists()) {
                file.delete();
            }
            try {
                // mkdirs returns true only when it actually created the folder, so this toast
                // appears just when the folder did not exist before and the activity is visible.
                boolean madedir = folder.mkdirs();
                if (madedir && isActive) {

                    Toast.makeText(this, "Not exist :" + folder.getName(), Toast.LENGTH_SHORT).show();
                }
                FileOutputStream os = new FileOutputStream(file);
                // Quality 100 is the highest JPEG quality setting.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, os);

                os.flush();
                os.close();

                String writedLog = "Writed " + folder + file.getName();
                // Asking the media scanner to index the file is what makes the image show up in
                // gallery apps.
                MediaScannerConnection.scanFile(
                        this,
                        new String[]{file.toString()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                String forLog = "-> uri=" + uri;
                            }
                        }
                );

            } catch (Exception e) {
                // Any failure while creating the folder, writing or scanning returns after the
                // failure toast, so the success toast is skipped.
                String errorlog = "Error writing " + file;
                Toast.makeText(this, "Could not save ACME NUMBER to Gallery", Toast.LENGTH_LONG).show();
                return;

            }

            // Unlike the dialogs, these toasts are not gated by isActive.
            Toast.makeText(this, "ACME NUMBER Saved to Gallery", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Take a screenshot!", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Runs the registration request for a NIN, an optional mother name and an id; the anonymous
     * subclass shows progress in onPreExecute and turns the reply into screen state in
     * onPostExecute.
     */
    public void registerMember(String numberOfID, String mother, String countryId) {

        registerTask = new NINUpdateDialogListener(numberOfID, mother, countryId) {

            @Override
            protected void onPostExecute(Object o) {
                // The task's result is expected to be a String; the literal "error" means the
                // request failed and leads to the connection dialog at the end.
                String response = (String) o;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Turns the card white, reversing the green set in onPreExecute.
                registerCard.setCardBackgroundColor(AppUtils.getColorCompat(NINUpdateActivity.this, R.color.white));
                resultLayout.setBackgroundResource(R.color.colorAccenttransparent2);
                letsGoButton.setVisibility(View.GONE);

                if (!response.equalsIgnoreCase("error")) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String noData = "";
                        // A reply counts as valid only when the status field read through
                        // APP._instance.adfad() equals 200 and "response", trimmed and compared
                        // ignoring case, is "success"; anything else goes to the error dialog
                        // below.
                        if (json.optInt(APP._instance.adfad()[34]) == 200 && (json.optString("response").trim().toLowerCase().equalsIgnoreCase("success"))) {
                            JSONObject data = json.optJSONObject("data");
                            // A missing "data" or "obj" object leaves a null here, and the
                            // NullPointerException it causes later is caught below and shown as a
                            // service-down toast.
                            JSONObject member = json.optJSONObject("data").optJSONObject("obj");
                            boolean exists = Boolean.valueOf(data.optBoolean("exist", false)).booleanValue();
                            if (!exists) {
                                // A new member marked as duplicate needs more detail: the
                                // mother-name dialog repeats the request with the typed name
                                // instead of the empty one.
                                if (Boolean.valueOf(data.optBoolean("duplicate", false)).booleanValue()) {
                                    askMotherName(numberOfID, mother, countryId);
                                    return;
                                }
                                String surname = member.optString("Surname", "");
                                String firstName = member.optString("Firstname", "");
                                String otherName = member.optString("OtherName", "");
                                String nssfNo = member.optString("NssfNo", "");
                                // Only the part before the first space is kept as the date, so
                                // "1990-01-01 00:00:00" gives "1990-01-01"; an empty value splits
                                // to a single empty string and gives an empty date.
                                String[] startDateParts = member.optString("startDateEdt", "").split(" ");
                                fatherSurname = member.optString("FatherSurname", "");
                                motherSurname = member.optString("MotherSurname", "");
                                String memberImage = member.optString("memberimage", "");
                                // Filling nssfNumber here is what switches onBackPressed into its
                                // save-and-prompt branch once it reaches 13 characters.
                                nssfNumber = nssfNo;
                                dateOfBirth = startDateParts[0];
                                infoText.setVisibility(View.VISIBLE);
                                viewLayout.setVisibility(View.GONE);
                                ninInput.setText("");
                                ninInput.setVisibility(View.GONE);
                                titleText.setText(surname + " " + firstName + " " + otherName);
                                subtitleText.setText("D.O.B: " + dateOfBirth);

                                // Image values of 10 characters or fewer are treated as absent and
                                // no image task is started.
                                if (memberImage.length() > 10) {
                                    new NINBitmapTask(this).execute(new String[]{memberImage});
                                }
                                statusLabel.setText("Successfully Registered, find your ACME Number below");

                                // From here on ninText shows the registration number rather than
                                // the NIN.
                                ninText.setText("" + nssfNumber);
                                getStartedLayout.setVisibility(View.VISIBLE);
                                moreButton.setVisibility(View.VISIBLE);
                                infoText.setText("Hello " + firstName + " " + otherName + ",\nWelcome to ACME, find your ACME Number below and save it for future use.\nACME a better life...");
                                statusLabel.setTextColor(AppUtils.getColorCompat(NINUpdateActivity.this, R.color.dark_gray2));
                                infoText.setTextColor(AppUtils.getColorCompat(NINUpdateActivity.this, R.color.colorPrimary));


                                // Hides the cancel view but keeps its space, so the layout does
                                // not shift.
                                findViewById(R.id.cancel).setVisibility(View.INVISIBLE);
                                Bundle params = new Bundle();
                                params.putString("item_id", "memberRegistration");
                                params.putString("item_name", "memberRegistration");
                                params.putString("content_type", "success_registration_" + registrationMode);
                                firebaseAnalytics.logEvent("select_content", params);


                                animateInfoText();


                                return;
                            }
                            // Reached when the member already exists; the server's message is
                            // shown, or the default text if it sent none.
                            String message = data.optString("message", "You already exist as one of our members.");

                            AlertDialog.Builder builder = new AlertDialog.Builder(NINUpdateActivity.this);
                            builder.setTitle("ACMEAPP").setIcon(R.mipmap.ic_launcher);
                            builder.setMessage(message).setPositiveButton("Login", new NINUpdateFinishListener(this)).setNegativeButton("Try again", new NINUpdateConfirmListener(this));

                            if (isActive) {
                                builder.show();
                            }
                        } else {
                            // A "data" value that reads as the string "null" is replaced by an
                            // empty string so the dialog does not print it.
                            String dataText = !json.optString("data").equalsIgnoreCase("null") ? json.optString("data") : noData;
                            String errorMessage = json.optString("response") + "\n" + dataText;
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(NINUpdateActivity.this);
                            builder2.setTitle("ACMEAPP").setIcon(R.mipmap.ic_launcher);
                            builder2.setMessage(errorMessage).setPositiveButton("Try again", new NinUpdateNoOpListener(this)).setNegativeButton("Close", new NINUpdateFinishListener(this));
                            builder2.setCancelable(false);
                            if (isActive) {
                                builder2.show();
                            }
                            if (isActive) {
                                Toast.makeText(NINUpdateActivity.this, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }  catch (JSONException e) {
                        e.toString();
                        if (isActive) {
                            Toast.makeText(NINUpdateActivity.this, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException ex) {
                        ex.toString();
                        if (isActive) {
                            Toast.makeText(NINUpdateActivity.this, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(NINUpdateActivity.this);
                    // This dialog gets no title and remains cancelable, unlike the other failure
                    // dialog.
                    builder2.setMessage("Failed, check your internet connection").setPositiveButton("Try again", new NinUpdateRetryListener(this));
                    if (isActive) {
                        builder2.show();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                // Hides the actions and info text and colours the card green while the request
                // runs; onPostExecute restores the card colour and shows the outcome.
                progressBar.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.GONE);
                statusLabel.setText("Registering, please wait...");
                if (takePictureButton.getVisibility() == View.VISIBLE) {
                    takePictureButton.setVisibility(View.GONE);
                }
                getStartedLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
                infoText.setVisibility(View.GONE);
                registerCard.setCardBackgroundColor(AppUtils.getColorCompat(NINUpdateActivity.this, R.color.nssf_green));
                resultLayout.setBackgroundResource(0);
            }
        };
        // The same three values given to the constructor are also passed as execution parameters.
        this.registerTask.execute(new String[]{numberOfID, mother, countryId});
    }


    /** Sends the NIN shown again (the "Try again" of the existing-member reply). */
    void submitNinUpdate() {
        // In the existing-member branch ninText still holds the scanned NIN, since only the
        // new-member branch replaces it with the registration number; the mother name is sent
        // empty.
        registerMember(ninText.getText().toString(), "", new AppPreferences(this).getId());
    }

    /** The lookup of registerMember: the screen and the values it was sent (NIN, mother, member id). */
    abstract class NINUpdateDialogListener extends PersonRequestTask {
        /**
         * All three fields refer to the same enclosing activity.
         */
        final NINUpdateActivity activity = NINUpdateActivity.this, owner = activity, outer = activity;
        final String ninNumber, url, seq;
        /**
         * Arguments are stored in order, so for registerMember(nin, mother, id) the field url
         * holds the mother name and seq holds the id.
         */
        NINUpdateDialogListener(String ninNumber, String url, String seq) {
            this.ninNumber = ninNumber;
            this.url = url;
            this.seq = seq;
        }
    }

    /**
     * Asks for the mother's name in a non-cancelable dialog and resends the registration with it;
     * a name shorter than 3 characters after trimming reopens the same dialog, and cancel closes
     * the activity.
     */
    public void askMotherName(final String numberOfID, final String mother, final String countryId) {
        LinearLayout layout1 = new LinearLayout(this);
        final EditText motherName = new EditText(this);

        LinearLayout.LayoutParams layout0Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams butParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout1.setOrientation(LinearLayout.VERTICAL);
        layout1.setLayoutParams(layout0Params);

        motherName.setHint("Enter Mother's Full Name");
        motherName.setTextSize(12);
        // The input type only sets the capitalisation flag; the AllCaps filter below is what
        // uppercases the typed text.
        motherName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        motherName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        editParams.setMargins(10, 10, 10, 10);
        motherName.setLayoutParams(editParams);
        layout1.addView(motherName);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Verify Account").setIcon(R.mipmap.ic_launcher);
        builder.setMessage("Please enter your Mother's name to complete registration.").setPositiveButton("VERIFY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                String enteredName = motherName.getText().toString().trim();
                if (enteredName.length() < 3) {
                    // Reopens with the original arguments, so the empty mother name from the first
                    // request is kept until a valid one is typed.
                    askMotherName(numberOfID, mother, countryId);
                } else {
                    registerMember(numberOfID, enteredName, countryId);
                }
            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setView(layout1);
        builder.setCancelable(false);
        try {
            // Shown only while visible; any exception from showing the dialog is caught and logged
            // so the reply handler does not crash.
            if (isActive) {
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
