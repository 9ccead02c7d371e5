/*
 * Shows the member's stored profile and lets the member add a spouse, a child or the NIN. onCreate
 * wires views and listeners, fills the views from AppPreferences through refreshProfileViews and
 * starts UserProfileLoadTask with the member id. Each addition goes through a bottom-sheet form,
 * showOtpDialog's confirmation, one of three submit methods whose handler task keeps its inputs,
 * and onReply, which on success opens OTPActivity. newSpouses, newChildren, verificationExtra and
 * ninNumber are state shared between the sheet listeners and the confirm dialog, so they must be
 * set before SEND CODE is pressed.
 */
package org.valvilia.go.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.Base64BitmapTask;
import org.valvilia.go.asynchtasks.MduAddTask;
import org.valvilia.go.asynchtasks.MduNinTask;
import org.valvilia.go.asynchtasks.MduSpouseTask;
import org.valvilia.go.classes.ItemData;
import org.valvilia.go.util.AppPreferences;

/**
 * The member's profile: details, dependants and photo from the preferences, refreshed from the
 * server (UserProfileLoadTask). A bottom sheet adds a spouse (1), a child (2) or the NIN (3); each
 * is confirmed in a dialog, sent to the server (mdu_spouse, mdu_add, mdu_nin), and a success goes on
 * to the OTP screen, which confirms the change and comes back here.
 */
public class UserProfileActivity extends AppCompatActivity {

    /** The profile screen last created; UserProfileLoadTask reaches its views through it. */
    static UserProfileActivity activeInstance;

    ProgressBar progressBar;
    View overlayView;
    /** The sheet shown: 1 spouse, 2 child, 3 NIN. */
    int sheetMode = 1;
    BottomSheetBehavior<LinearLayout> sheetBehavior;
    Button addSpouseRowButton;
    Button addChildRowButton;
    /**
     * Spouses sent at SEND CODE as a JSON array; people drops a "Married to " prefix from their
     * labels.
     */
    ArrayList<ItemData> newSpouses = new ArrayList<>();
    /**
     * addChild clears it before adding, so it holds the one child typed last, sent at SEND CODE.
     */
    ArrayList<ItemData> newChildren = new ArrayList<>();
    /** A code from an earlier verification, sent with the spouses; it makes the OTP action "maritalspouse". */
    String verificationExtra = "";
    EditText ninEdit;
    /** How the NIN was entered ("scan" or "manually"), for the analytics ids. */
    String scanTag = "scan";
    /**
     * The NIN read from a scanned card; SEND CODE sends it for any action other than spouse,
     * maritalspouse or child.
     */
    String ninNumber = "";
    /**
     * Storage and camera permissions found not granted when onCreate ran.
     */
    ArrayList<String> missingPermissions = new ArrayList<>();

    ImageView profilePic;
    TextView nameText, numberText, birthText, ninText, phoneText, emailText, employerText, spouseText, childText;
    EditText spouseNameEdit, spouseBirthEdit, childNameEdit, childBirthEdit;
    /**
     * Spouse, child and NIN forms in that order, so sheets[mode - 1] is the form for sheetMode.
     */
    LinearLayout[] sheets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Set before UserProfileLoadTask starts at the end of onCreate, so the task finds this
        // screen.
        activeInstance = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Profile");
        toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);

        progressBar = findViewById(R.id.profile_progress);
        overlayView = findViewById(R.id.profile_overlay);
        profilePic = findViewById(R.id.profile_pic);
        nameText = findViewById(R.id.profile_name);
        numberText = findViewById(R.id.profile_number);
        birthText = findViewById(R.id.profile_dob);
        ninText = findViewById(R.id.profile_nin);
        phoneText = findViewById(R.id.profile_phone);
        emailText = findViewById(R.id.profile_email);
        employerText = findViewById(R.id.profile_employer);
        spouseText = findViewById(R.id.profile_spouses);
        childText = findViewById(R.id.profile_children);
        spouseNameEdit = findViewById(R.id.spouse_name);
        spouseBirthEdit = findViewById(R.id.spouse_dob);
        childNameEdit = findViewById(R.id.child_name);
        childBirthEdit = findViewById(R.id.child_dob);
        ninEdit = findViewById(R.id.nin_edit);
        addSpouseRowButton = findViewById(R.id.add_spouse_row);
        addChildRowButton = findViewById(R.id.add_child_row);
        sheets = new LinearLayout[]{findViewById(R.id.sheet_spouse), findViewById(R.id.sheet_child), findViewById(R.id.sheet_nin)};

        sheetBehavior = BottomSheetBehavior.from((LinearLayout) findViewById(R.id.profile_sheet));
        // The sheet's state changes go to ProfileSheetCallback, which is given this activity.
        sheetBehavior.setBottomSheetCallback(new ProfileSheetCallback(this));
        // A tap on the overlay collapses the sheet.
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseBottomSheet();
            }
        });

        spouseNameEdit.addTextChangedListener(new UserProfileNameWatcher(this));
        childNameEdit.addTextChangedListener(new UserProfilePhoneWatcher(this));
        findViewById(R.id.profile_update).setOnClickListener(new UserProfileUpdateClickListener(this));
        findViewById(R.id.profile_add_dependant).setOnClickListener(new UserProfileRefreshClickListener(this));
        findViewById(R.id.profile_employment).setOnClickListener(new UserProfileEmploymentClickListener(this));
        findViewById(R.id.nin_submit).setOnClickListener(new NinUpdateClickListener(this));
        findViewById(R.id.nin_scan).setOnClickListener(new PhotoPermissionClickListener(this));
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item positions matter: ProfilePhotoOptionsListener gets this same array and the
                // stored picture name.
                CharSequence[] options = {"View Profile picture", "Change picture", "Reset Image", "Cancel"};
                new AlertDialog.Builder(UserProfileActivity.this).setTitle("Profile picture").setItems(options,
                        new ProfilePhotoOptionsListener(UserProfileActivity.this, options,
                                new AppPreferences(UserProfileActivity.this).getProfilePicName())).show();
            }
        });
        addSpouseRowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseSpouse();
            }
        });
        addChildRowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addChild();
            }
        });

        // Collects the storage and camera permissions not yet granted; nothing is requested here.
        for (String permission : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        // Stored values show at once; the load task then refreshes them from the server using the
        // member id.
        refreshProfileViews();
        new UserProfileLoadTask(this).execute(new String[]{new AppPreferences(this).getId()});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every return to the foreground, so activeInstance names the profile screen
        // last resumed as well as last created.
        activeInstance = this;
        // a photo cropped since (CropImageActivity) is shown on return
        AppPreferences prefs = new AppPreferences(this);
        // The flag is cleared before the reload, so a changed photo is loaded once and not on
        // every resume.
        if (prefs.isChangedPic()) {
            prefs.setChangedPic(false);
            loadProfileImage(prefs.getProfilePicName());
        }
    }

    /** Shows the stored profile. */
    void refreshProfileViews() {
        AppPreferences prefs = new AppPreferences(this);
        nameText.setText(prefs.getUserName());
        numberText.setText("Member number: " + prefs.getId());
        birthText.setText("Date of birth: " + prefs.getConfigString22());
        // An empty stored NIN shows as "not given".
        ninText.setText("NIN: " + (prefs.getConfigString6().isEmpty() ? "not given" : prefs.getConfigString6()));
        phoneText.setText("Phone: " + prefs.getUserPhone());
        emailText.setText("E-mail: " + prefs.getConfigString16());
        employerText.setText("Employer: " + prefs.getEmployer());
        spouseText.setText("Spouses: " + labels(prefs.getSpouse()));
        childText.setText("Children: " + labels(prefs.getChildren()));
        loadProfileImage(prefs.getProfilePicName());
    }

    /**
     * Joins the labels with ", ": labels A and B give "A, B"; a null or empty list gives "none".
     */
    private static String labels(List<ItemData> people) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; people != null && i < people.size(); i++) {
            out.append(i == 0 ? "" : ", ").append(people.get(i).label);
        }
        return out.length() == 0 ? "none" : out.toString();
    }

    /** The photo: the local picture, else the stored file, else the profile's picture (Base64). */
    void loadProfileImage(String picName) {
        AppPreferences prefs = new AppPreferences(this);
        // The local picture is tried first; the named file only when that yields no bitmap and a
        // name is given.
        Bitmap bitmap = AppUtils.loadPictureBitmap(prefs.getProfilePicLocal());
        if (bitmap == null && picName != null && !picName.isEmpty()) {
            bitmap = AppUtils.loadPictureBitmap(picName);
        }
        // With no bitmap from either file, a stored Base64 text longer than 10 characters is
        // decoded by Base64BitmapTask; shorter text counts as no picture and the default drawable
        // is shown.
        if (bitmap != null) {
            profilePic.setImageBitmap(bitmap);
        } else if (prefs.getUserProfilePic().length() > 10) {
            new Base64BitmapTask() {
                @Override
                protected void onPostExecute(Object result) {
                    // A null decode leaves whatever image is already shown in place.
                    if (result != null) {
                        profilePic.setImageBitmap((Bitmap) result);
                    }
                }
            }.execute(new String[]{prefs.getUserProfilePic()});
        } else {
            profilePic.setImageResource(R.drawable.profile_pic);
        }
    }

    /** Opens the sheet: 1 spouse, 2 child, 3 NIN. */
    void openBottomSheet(int mode) {
        sheetMode = mode;
        for (int i = 0; i < sheets.length; i++) {
            // Example: mode 2 shows sheets[1], the child form, and hides the others; a mode
            // outside 1 to 3 hides all three but still expands the sheet.
            sheets[i].setVisibility(i == mode - 1 ? View.VISIBLE : View.GONE);
        }
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    void collapseBottomSheet() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /** Asks which dependant to add. */
    void showAddDependantDialog() {
        final CharSequence[] options = {"Spouse", "Child", "Cancel"};
        new AlertDialog.Builder(this).setTitle("Add a dependant")
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positions 0 and 1 open sheet modes 1 (spouse) and 2 (child); Cancel at
                        // position 2 does nothing beyond the list's own dismissal.
                        if (which < 2) {
                            openBottomSheet(which + 1);
                        }
                    }
                }).show();
    }

    /** Offers the spouse typed in the sheet ("name~date of birth") to UserProfileSpouseChoiceListener. */
    void chooseSpouse() {
        String name = spouseNameEdit.getText().toString().trim();
        // An empty name marks the field with an error and offers nothing.
        if (name.isEmpty()) {
            spouseNameEdit.setError("Enter the name");
            return;
        }
        String birth = spouseBirthEdit.getText().toString().trim();
        // The first option joins name and birth with "~": name A and birth B give "A~B"; with no
        // birth it is the name alone.
        final String[] options = {birth.isEmpty() ? name : name + "~" + birth, "Cancel"};
        new AlertDialog.Builder(this).setTitle("Add spouse")
                .setItems(options, new UserProfileSpouseChoiceListener(this, options)).show();
    }

    /** Adds the child typed in the sheet and asks to confirm. */
    void addChild() {
        String name = childNameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            childNameEdit.setError("Enter the name");
            return;
        }
        String birth = childBirthEdit.getText().toString().trim();
        // Cleared first, so size() is 0 and the child always gets id "1"; an empty birth is stored
        // as "unknown".
        newChildren.clear();
        newChildren.add(new ItemData(String.valueOf(newChildren.size() + 1), name, birth.isEmpty() ? "unknown" : birth, 0));
        showOtpDialog("child", "You're adding 1 Child\n" + name + ". ");
    }

    /**
     * Confirms the change; on SEND CODE it is sent to the server, which sends a code to the
     * member's phone for the OTP screen (action: "spouse"/"maritalspouse", "child" or the NIN).
     */
    void showOtpDialog(final String action, String display) {
        // The sheet is collapsed before the dialog so it does not stay open behind it.
        collapseBottomSheet();
        final AppPreferences prefs = new AppPreferences(this);
        new AlertDialog.Builder(this).setTitle("Confirm").setIcon(R.mipmap.ic_launcher)
                .setMessage(display + "\nA verification code will be sent to " + prefs.getUserPhone() + ".")
                .setPositiveButton("SEND CODE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both spouse actions send verificationExtra; whether it is empty later
                        // decides, in UserProfileConfirmHandler, which action the OTP screen
                        // receives.
                        if (action.equalsIgnoreCase("spouse") || action.equalsIgnoreCase("maritalspouse")) {
                            submitSpouses(prefs.getId(), prefs.getUserPhone(), verificationExtra, people(newSpouses, "Married to "));
                        } else if (action.equalsIgnoreCase("child")) {
                            submitChildren(prefs.getId(), prefs.getUserPhone(), people(newChildren, ""));
                        } else {
                            // Every other action, such as the one onActivityResult passes after a
                            // scan, sends ninNumber.
                            submitNinUpdate(prefs.getId(), ninNumber);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** The dependants as a JSON array text of {"name", "dob"}, the label's prefix dropped. */
    private static String people(List<ItemData> list, String prefix) {
        JSONArray out = new JSONArray();
        try {
            for (ItemData item : list) {
                // Example: label "Married to A" with prefix "Married to " gives name "A"; children
                // pass prefix "", which startsWith always matches and substring(0) keeps whole.
                // The item's value becomes "dob".
                String name = item.label.startsWith(prefix) ? item.label.substring(prefix.length()) : item.label;
                out.put(new JSONObject().put("name", name).put("dob", item.value));
            }
        } catch (JSONException e) {
            // A failure is printed and the entries added so far are still returned.
            e.printStackTrace();
        }
        return out.toString();
    }

    void submitSpouses(String id, String phone, String otp, String spouses) {
        // The values go to the handler, which keeps them for a resend, and to execute in the order
        // id, phone, code, spouses.
        new UserProfileConfirmHandler(this, id, phone, otp, spouses).execute(new String[]{id, phone, otp, spouses});
    }

    void submitChildren(String id, String phone, String children) {
        // Same pattern as submitSpouses, with id, phone and the children's JSON text.
        new UserProfileSaveHandler(this, id, phone, children).execute(new String[]{id, phone, children});
    }

    void submitNinUpdate(String id, String nin) {
        // Same pattern with only the member id and the NIN.
        new UserProfileDialogHandler(this, id, nin).execute(new String[]{id, nin});
    }

    /** Scans the barcode on the back of the national ID card. */
    void startBarcodeScan() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("Scan Barcode (National ID Card-BACK)");
        integrator.setBeepEnabled(true);
        integrator.setOrientationLocked(false);
        // The scan's result comes back through onActivityResult.
        integrator.initiateScan();
    }

    void getDocumentPermissions() {
        // Asks for storage writing and camera with request code 1.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult gives null for a result not from the scanner, and a cancelled scan
        // has null contents; both are ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null || result.getContents() == null) {
            return;
        }
        String nin = AppUtils.extractNationalId(result.getContents());
        // An empty NIN from extractNationalId means the barcode gave none, and the scan is refused
        // with a toast.
        if (nin.isEmpty()) {
            Toast.makeText(this, "Card not supported!", Toast.LENGTH_SHORT).show();
            return;
        }
        // ninNumber must be set before the dialog, since its SEND CODE reads that field and not
        // the text box.
        scanTag = "scan";
        ninNumber = nin;
        ninEdit.setText(nin);
        // Passes adfad()[6] as the action, the same value UserProfileDialogHandler hands to
        // onReply for a NIN reply.
        showOtpDialog(APP._instance.adfad()[6], "You're adding NIN: " + nin + ". ");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles a reply of mdu_spouse, mdu_add or mdu_nin: a network failure offers to resend
     * (retry), a refusal shows the server's message and offers to edit again (edit), a success
     * opens the OTP screen for the action.
     */
    static void onReply(UserProfileActivity activity, String result, String action, String nin,
                        DialogInterface.OnClickListener retry, DialogInterface.OnClickListener edit,
                        DialogInterface.OnClickListener close) {
        // The spinner is hidden first, whatever the outcome.
        activity.progressBar.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // "error" in any case is the tasks' failure marker: Try again runs retry and Cancel runs
        // close.
        if (result.equalsIgnoreCase("error")) {
            builder.setMessage("Failed, check your internet connection")
                    .setPositiveButton("Try again", retry).setNegativeButton("Cancel", close).show();
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            // Success needs status 200 under adfad()[34] and "response" reading "success";
            // anything else is a refusal.
            if (json.optInt(APP._instance.adfad()[34]) == 200 && json.optString("response").trim().equalsIgnoreCase("success")) {
                Intent otp = new Intent(activity, OTPActivity.class);
                // The OTP screen gets the action under adfad()[38] and the NIN under adfad()[6],
                // empty for the spouse and child requests.
                otp.putExtra(APP._instance.adfad()[38], action);
                otp.putExtra(APP._instance.adfad()[6], nin);
                otp.putExtra("msg", "Enter the code sent to your phone to confirm the update");
                // This screen is not finished, so it stays beneath the OTP screen and its onResume
                // runs on return.
                activity.startActivity(otp);
            } else {
                // A data value that reads as "null" in any case is dropped:
                // {"response":"Failed","data":"Bad NIN"} shows "Failed" over "Bad NIN".
                String data = json.optString("data").equalsIgnoreCase("null") ? "" : json.optString("data");
                builder.setTitle("FundPortal").setIcon(R.mipmap.ic_launcher)
                        .setMessage(json.optString("response") + "\n" + data)
                        .setPositiveButton("Try again", edit).setNegativeButton("Close", close).show();
            }
        } catch (JSONException e) {
            // A reply that is not a JSON object gets only this toast and no dialog.
            Toast.makeText(activity, "External application is down, try again later!", Toast.LENGTH_LONG).show();
        }
    }

    /** The mdu_spouse request of submitSpouses, with its four values for a resend. */
    static class UserProfileConfirmHandler extends MduSpouseTask {
        final UserProfileActivity activity;
        /**
         * Kept so the dialog listeners built in onPostExecute can resend or edit with the same
         * values.
         */
        final String id, phone, otp, spouses;

        UserProfileConfirmHandler(UserProfileActivity activity, String id, String phone, String otp, String spouses) {
            this.activity = activity;
            this.id = id;
            this.phone = phone;
            this.otp = otp;
            this.spouses = spouses;
        }

        @Override
        protected void onPreExecute() {
            // Shown here and hidden by onReply on every reply.
            activity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The action is chosen when the reply arrives, from verificationExtra at that time:
            // non-empty gives "maritalspouse", empty gives "spouse"; the NIN is empty.
            onReply(activity, (String) result, activity.verificationExtra.length() > 0 ? "maritalspouse" : "spouse", "",
                    new UserProfileSubmitListener(this), new UserProfileConfirmListener(this), new UserProfileCancelListener(this));
        }
    }

    /** The mdu_add request of submitChildren, with its three values for a resend. */
    static class UserProfileSaveHandler extends MduAddTask {
        final UserProfileActivity activity;
        final String id, phone, children;

        UserProfileSaveHandler(UserProfileActivity activity, String id, String phone, String children) {
            this.activity = activity;
            this.id = id;
            this.phone = phone;
            this.children = children;
        }

        @Override
        protected void onPreExecute() {
            activity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Child replies use action "child" and an empty NIN; the three listeners get this task
            // for its kept values.
            onReply(activity, (String) result, "child", "",
                    new UserProfileUpdateListener(this), new UserProfileSaveListener(this), new UserProfileNoOpListener2(this));
        }
    }

    /** The mdu_nin request of submitNinUpdate (member id, NIN), kept for a resend. */
    static class UserProfileDialogHandler extends MduNinTask {
        final UserProfileActivity activity;
        final String id, nin;

        UserProfileDialogHandler(UserProfileActivity activity, String id, String nin) {
            this.activity = activity;
            this.id = id;
            this.nin = nin;
        }

        @Override
        protected void onPreExecute() {
            activity.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Object result) {
            // NIN replies pass the sent NIN on, so the OTP screen receives it under adfad()[6].
            onReply(activity, (String) result, APP._instance.adfad()[6], nin,
                    new ProfileUpdateListener(this), new UserProfileRetryListener(this), new UserProfileNoOpListener(this));
        }
    }
}
