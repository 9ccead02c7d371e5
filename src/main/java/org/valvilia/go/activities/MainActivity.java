/*
 * Hosts the member's home page in a drawer layout and routes every drawer row, popup button and
 * back press to another screen, a dialog or the voluntary enrolment sheet. onCreate publishes the
 * activity in the static instance, loads AppPreferences, builds the drawer, wires the enrolment
 * submit button, adds HomeFragment and sends the push token. onItemSelected maps drawer row ids to
 * screens, while showPopup and performAction let server messages drive the enrolment sheet. Lock,
 * fingerprint and passcode values in AppPreferences decide which prompt onBackPressed shows. The
 * PIN and fingerprint setup methods clear the matching ask flags, so each prompt stops appearing.
 */
package org.valvilia.go.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.fragments.HomeFragment;
import org.valvilia.go.activities.benefits.BenefitsClaimActivity;
import org.valvilia.go.activities.employer.EmployerLogin;
import org.valvilia.go.navmenu.NavMenuAdapter;
import org.valvilia.go.navmenu.NavMenuData;
import org.valvilia.go.navmenu.NavMenuGroup;
import org.valvilia.go.util.AppPreferences;
import org.valvilia.go.util.RateDialog;

/**
 * The main screen: the member's home page, the navigation drawer, the popups and the voluntary
 * enrolment sheet. Every route of the app ends here (login, lock, fingerprint, OTP, push).
 */
public class MainActivity extends AppCompatActivity implements NavMenuAdapter.OnItemSelectedListener {

    /** The screen that is open, read by the home page, the drawer and the listeners. */
    public static MainActivity instance;
    /**
     * True only between onResume and onPause of this activity; it is public and static, so it can
     * be read without a reference to the activity.
     */
    public static boolean isForeground;

    public boolean serverChecked;
    /**
     * Set from the "slide" intent extra in onCreate and cleared by showSplashAndGuides.
     */
    public boolean splashShowing;
    public boolean volunteerEligible;
    /**
     * Created in onCreate; every preference read and write in this class goes through it, and
     * getPrefs exposes it statically.
     */
    AppPreferences prefs;

    Spinner sourceSpinner;
    Spinner frequencySpinner;
    EditText amountField;
    ArrayList<String> sourceItems = new ArrayList<>();
    ArrayList<String> frequencyItems = new ArrayList<>();
    ArrayAdapter<String> sourceAdapter;
    ArrayAdapter<String> frequencyAdapter;
    View bottomSheetContainer;
    ProgressBar bottomSheetProgress;
    ImageView bottomSheetStatusIcon;
    ImageView bottomSheetImage;
    View volunteerLayout;
    Button submitButton;
    VoluntaryRegistrationTask voluntaryRegistrationTask;
    /**
     * Holds the last task started; performAction replaces it with a new one on every
     * "registervoluntary" action.
     */
    FrequencySourcesTask registrationTask;

    DrawerLayout drawer;
    RecyclerView navList;
    /**
     * The dialog last shown by showPopup, kept so that the next call can dismiss it and only one
     * popup stays open.
     */
    AlertDialog popup;
    /**
     * A per-instance field, not stored in preferences, so a recreated activity can show the guides
     * again.
     */
    boolean guidesShown;

    /**
     * Returns the prefs of the activity held in instance. It works only after onCreate has stored
     * both, and it throws NullPointerException if no MainActivity has been created.
     */
    public static AppPreferences getPrefs() {
        return instance.prefs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance is set first, so anything created below that reads MainActivity.instance finds
        // this activity.
        instance = this;
        // prefs must exist before the subtitle reads the user name and the drawer reads the
        // voluntary flag.
        prefs = new AppPreferences(this);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(prefs.getUserName());
        drawer = findViewById(R.id.drawer_layout);
        navList = findViewById(R.id.nav_list);
        navList.setLayoutManager(new LinearLayoutManager(this));
        // The drawer starts from the stored eligibility flag; refreshNavMenu can rebuild it later
        // with a new value.
        refreshNavMenu(prefs.isEligibleVoluntary());

        bottomSheetContainer = findViewById(R.id.bottom_sheet);
        bottomSheetProgress = findViewById(R.id.bottom_sheet_progress);
        bottomSheetStatusIcon = findViewById(R.id.bottom_sheet_status);
        bottomSheetImage = findViewById(R.id.bottom_sheet_image);
        volunteerLayout = findViewById(R.id.volunteer_layout);
        sourceSpinner = findViewById(R.id.source_spinner);
        frequencySpinner = findViewById(R.id.frequency_spinner);
        amountField = findViewById(R.id.amount_field);
        submitButton = findViewById(R.id.submit_btn);
        // Submit asks for confirmation before acting. The message is built from the current amount
        // text and spinner selections; for example, 5000, Monthly and Bank give "Enrol with UGX
        // 5000 Monthly from Bank?". Only the SubmitSelectionListener on the Submit button acts on
        // that choice.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Voluntary contributions")
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage("Enrol with UGX " + amountField.getText() + " " + frequencySpinner.getSelectedItem()
                                + " from " + sourceSpinner.getSelectedItem() + "?")
                        .setPositiveButton("Submit", new SubmitSelectionListener(MainActivity.this, prefs))
                        .setNegativeButton("Cancel", new CancelDialogListener(MainActivity.this))
                        .show();
            }
        });

        // The "slide" extra marks a splash covering the screen; when the extra is missing, the
        // value is false.
        splashShowing = getIntent().getBooleanExtra("slide", false);
        // On recreation the fragment manager restores HomeFragment by itself, so adding it again
        // would stack a second copy. commitNow attaches the fragment before onCreate continues.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commitNow();
        }
        registerPushToken();
        // A push message opened this screen: show it.
        String message = getIntent().getStringExtra("nssfgomessage");
        // "ok".equals tolerates a missing "available" extra. Both extras must be present for the
        // popup to show, and its "okay" action does nothing further when pressed.
        if ("ok".equals(getIntent().getStringExtra("available")) && message != null) {
            showPopup("NSSFGO", message, "OK", "okay", "info");
        }
    }

    /** Sends the stored push token with the member's id, as Splash does on a fresh start. */
    private void registerPushToken() {
        // An empty stored token means there is nothing to send, so no request is made.
        if (prefs.getGcmRegId().length() == 0) return;
        // The response goes to MainResultCallback and errors go to MainActivityResponseListener.
        // GcmRegistrationRequest receives the token together with the savegcm URL built on
        // AppUtils.waterMelonConfig.
        final MainResultCallback callback = new MainResultCallback(this);
        // A fresh request queue is built from the application context on each call.
        Volley.newRequestQueue(getApplicationContext()).add(new GcmRegistrationRequest(this, Request.Method.POST,
                AppUtils.waterMelonConfig + "savegcm", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onResult(response);
            }
        }, new MainActivityResponseListener(this), prefs.getGcmRegId()));
    }

    /** Rebuilds the drawer; the voluntary enrolment row shows only to eligible members. */
    public void refreshNavMenu(boolean eligibleForVoluntary) {
        ArrayList<NavMenuGroup> menu = NavMenuData.buildMenu();
        // The loop walks backwards so that removing a group never shifts an unvisited entry into
        // the current index. For example, with "1101" at index 2 of 5, indexes 4 and 3 are checked
        // first, and the removal at 2 leaves 0 and 1 untouched. Every group with that id is
        // removed, not only the first.
        if (!eligibleForVoluntary) {
            for (int i = menu.size() - 1; i >= 0; i--) {
                if (menu.get(i).id.equals("1101")) menu.remove(i);
            }
        }
        // A new adapter replaces the old one with this activity as the selection listener, so
        // drawer taps arrive in onItemSelected.
        navList.setAdapter(new NavMenuAdapter(this, menu, this));
    }

    /** Takes the splash away and shows the first-run guides once. */
    public void showSplashAndGuides() {
        // The splash flag clears on every call. The guide shows at most once per activity instance
        // and only when HomeFragment.homeInstance is set; if it is null, guidesShown stays false
        // so a later call can try again.
        splashShowing = false;
        if (!guidesShown && HomeFragment.homeInstance != null) {
            guidesShown = true;
            HomeFragment.homeInstance.showStatementGuide();
        }
    }

    /**
     * A popup with one button that runs the given action; the type picks the icon ("success",
     * "failure", "info", "loading").
     */
    public void showPopup(String title, String message, String buttonText, final String action, String type) {
        // Any popup still open is dismissed first, so a new message replaces it instead of
        // stacking on top.
        if (popup != null && popup.isShowing()) popup.dismiss();
        // "success" gives checked_green, "failure" gives warning_signal, and anything else, such
        // as "info" or "loading", gives the launcher icon. A null type throws NullPointerException
        // here.
        int icon = type.equals("success") ? R.drawable.checked_green
                : type.equals("failure") ? R.drawable.warning_signal : R.mipmap.ic_launcher;
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setIcon(icon).setMessage(message);
        // "loading" popups get no button, so buttonText and action are ignored for them. They stay
        // up until the next showPopup call dismisses them or the dialog is cancelled.
        if (!type.equals("loading")) {
            builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    performAction(action);
                }
            });
        }
        popup = builder.show();
    }

    /** What a popup's button does: "registervoluntary", "close", "makepayment" or "okay". */
    public void performAction(String action) {
        // "registervoluntary" reveals the enrolment form and starts a new FrequencySourcesTask,
        // passing the member id both to the constructor and as the execute argument. "close" and
        // "makepayment" hide the whole sheet. "okay" and any other value do nothing beyond the
        // dialog closing itself.
        if (action.equals("registervoluntary")) {
            volunteerLayout.setVisibility(View.VISIBLE);
            registrationTask = new FrequencySourcesTask(this, prefs.getId());
            registrationTask.execute(new String[]{prefs.getId()});
        } else if (action.equals("close") || action.equals("makepayment")) {
            bottomSheetContainer.setVisibility(View.GONE);
        }
    }

    /** The passcode that the lock screen asks for at the next start. */
    public void showPinLockDialog() {
        final EditText pinField = new EditText(this);
        // The field accepts digits only, shows them masked and allows at most 4 characters, so the
        // check below only has to reject short entries.
        pinField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        new AlertDialog.Builder(this).setTitle(R.string.set_pin).setIcon(R.mipmap.ic_launcher).setView(pinField)
                .setPositiveButton("SET PIN", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pin = pinField.getText().toString();
                        // Only exactly 4 digits are saved; "123", for example, shows the toast and
                        // saves nothing. Clearing the ask-lock flag stops onBackPressed from
                        // offering the PIN prompt again.
                        if (pin.length() == 4) {
                            prefs.savePassCode(pin);
                            prefs.setAskLockApp(false);
                            Toast.makeText(MainActivity.this, "PIN set, the app is locked at the next start", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MainActivity.this, "Enter 4 digits", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", new CancelDialogListener(this))
                .show();
    }

    /** Locks the app with the phone's fingerprint from the next start. */
    public void showFingerprintSetup() {
        // Only flags change here: fingerprint is turned on, and the ask flag is cleared so
        // onBackPressed stops offering the fingerprint prompt.
        prefs.setFingerprint(true);
        prefs.setAskFingerprint(false);
        Toast.makeText(this, "Fingerprint lock is on", Toast.LENGTH_LONG).show();
    }

    /**
     * Static and given a context, so it can be called without a MainActivity reference. Cancel has
     * no listener and only closes the dialog.
     */
    public static void showCallCenterDialog(final Context context) {
        new AlertDialog.Builder(context).setTitle("Call center").setIcon(R.mipmap.ic_launcher)
                .setMessage("Talk to us on 0800 100 200 (toll free)")
                .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.dialNumber(context, "0800100200");
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Uses instance both to launch the link and to show the toast. The catch covers the case where
     * no app can open the link, which startActivity reports by throwing, and shows the toast
     * instead.
     */
    public static void openWhatsApp() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=256800100200"));
        try {
            instance.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(instance, "WhatsApp is not installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemSelected(String value) {
        // The drawer closes before any action, whatever the row; ids with no case are then
        // ignored.
        drawer.closeDrawer(GravityCompat.START);
        switch (value) {
            case "101":
                startActivity(new Intent(this, EStatementActivity.class));
                break;
            case "102":
                startActivity(new Intent(this, PaymentHistory.class));
                break;
            case "104":
                startActivity(new Intent(this, MobileMoneyActivity.class));
                break;
            case "103":
                startActivity(new Intent(this, SavingsCalculator.class));
                break;
            case "105":
                startActivity(new Intent(this, ManageStandingOrders.class));
                break;
            case "1033":
                startActivity(new Intent(this, ProjectionCalculator.class));
                break;
            case "1202":
                startActivity(new Intent(this, BenefitsClaimActivity.class));
                break;
            case "1201":
                startActivity(new Intent(this, BenefitsTrackingActivity.class));
                break;
            case "301":
                startActivity(new Intent(this, ContactActivity.class));
                break;
            case "304":
                // Without fine location permission, an explanation dialog comes first and
                // LocationPermissionListener handles Allow; with the permission granted,
                // LocatorActivity opens at once.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(this).setTitle("Location").setIcon(R.mipmap.ic_launcher)
                            .setMessage("Allow the app to use your location to find the offices near you.")
                            .setPositiveButton("Allow", new LocationPermissionListener(this))
                            .setNegativeButton("Cancel", new CancelDialogListener(this))
                            .show();
                } else {
                    startActivity(new Intent(this, LocatorActivity.class));
                }
                break;
            case "703":
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case "901":
                startActivity(new Intent(this, EmployerLogin.class));
                break;
            case "1102":
                startActivity(new Intent(this, RegisterMeActivity.class));
                break;
            case "201":
                startActivity(new Intent(this, RegisterMailActivity.class));
                break;
            case "202":
                startActivity(new Intent(this, UserProfileActivity.class));
                break;
            case "203":
                startActivity(new Intent(this, NINUpdateActivity.class));
                break;
            case "305":
                showCallCenterDialog(this);
                break;
            case "308":
                startActivity(new Intent(this, WebActivity.class).putExtra("url", "https://www.acme.example"));
                break;
            case "601":
                // The invite text goes through the system chooser, so the member picks which app
                // sends it.
                Intent invite = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                        "Try " + getString(R.string.app_name) + ", your fund account on your phone: https://play.google.com/store/apps/details?id=org.valvilia.go");
                startActivity(Intent.createChooser(invite, getString(R.string.menu_invite)));
                break;
            case "602":
                RateDialog.showRateDialog(this);
                break;
            case "701":
                new AlertDialog.Builder(this).setTitle("Notifications").setIcon(R.mipmap.ic_launcher)
                        .setMessage("Receive news and updates from the fund?")
                        .setPositiveButton("ON", new NotificationsOnListener(this))
                        .setNegativeButton("OFF", new NotificationsOffListener(this))
                        .show();
                break;
            case "702":
                // The labels are handed to LockMethodChoiceListener together with the dialog, so
                // it can match the chosen row; "Cancel" is an ordinary third item.
                final CharSequence[] methods = {"PIN", "FINGER PRINT", "Cancel"};
                new AlertDialog.Builder(this).setTitle("Lock the app with")
                        .setItems(methods, new LockMethodChoiceListener(this, methods))
                        .show();
                break;
            case "704":
                new AlertDialog.Builder(this).setTitle("Clear data").setIcon(R.mipmap.ic_launcher)
                        .setMessage("Remove everything the app keeps on this phone?")
                        .setPositiveButton("Clear", new ClearAndFinishOnClickListener(this, prefs))
                        .setNegativeButton("Cancel", new CancelDialogListener(this))
                        .show();
                break;
            case "8":
                new AlertDialog.Builder(this).setTitle("Logout").setIcon(R.mipmap.ic_launcher)
                        .setMessage("Log out of the app?")
                        .setPositiveButton("Logout", new LogoutClickListener(this))
                        .setNegativeButton("Cancel", new CancelDialogListener(this))
                        .show();
                break;
            case "1101":
                // "1101" is the row that refreshNavMenu hides from ineligible members. It shows
                // the sheet container first, then performAction reveals the form inside it and
                // starts FrequencySourcesTask.
                bottomSheetContainer.setVisibility(View.VISIBLE);
                performAction("registervoluntary");
                break;
            case "4":
                startActivity(new Intent(this, NotificationsActivity.class));
                break;
            case "5":
                startActivity(new Intent(this, SocialActivity.class));
                break;
            case "302":
                startActivity(new Intent(this, ContactMyRM.class));
                break;
            case "306":
                new AlertDialog.Builder(this).setTitle("Short code").setIcon(R.mipmap.ic_launcher)
                        .setMessage("Dial *254# for your account on any phone")
                        .setPositiveButton("Dial", new DialUssdListener2(this))
                        .setNeutralButton("SMS", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(MainActivity.this, SMSActivity.class));
                            }
                        })
                        .setNegativeButton("Cancel", new CancelDialogListener(this))
                        .show();
                break;
            case "603":
                startActivity(new Intent(this, AdminActivity.class).putExtra("page", "notification"));
                break;
            case "604":
                startActivity(new Intent(this, AdminActivity.class).putExtra("page", "update"));
                break;
            case "1301":
                openWhatsApp();
                break;
            case "1302":
                startActivity(new Intent(this, ContactActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled. An empty result array, as when the request is
        // interrupted, or a denied first permission leaves the screen as it is.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, LocatorActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // The checks run in order and only the first match acts: an open drawer closes first, then
        // the PIN offer appears when asked and no passcode is stored, then the fingerprint offer
        // when asked and not yet on, and otherwise a plain exit confirmation. For example, with
        // the drawer shut, ask-lock on and passcode "1234" stored, the PIN offer is skipped and
        // the fingerprint flags decide.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (prefs.isAskLockApp() && prefs.getPassCode().length() == 0) {
            new AlertDialog.Builder(this).setTitle("Lock the app?").setIcon(R.mipmap.ic_launcher)
                    .setMessage("Protect your account with a PIN before you leave.")
                    .setPositiveButton("Set PIN", new AppLockListener(this))
                    .setNegativeButton("Exit", new MainExitListener(this))
                    .show();
        } else if (prefs.isAskFingerprint() && !prefs.isFingerprint()) {
            new AlertDialog.Builder(this).setTitle("Use your fingerprint?").setIcon(R.mipmap.ic_launcher)
                    .setMessage("Unlock the app with your fingerprint next time.")
                    .setPositiveButton("Yes", new ExitLogListener(this))
                    .setNegativeButton("Exit", new MainLogoutListener(this))
                    .show();
        } else {
            new AlertDialog.Builder(this).setTitle("Exit").setIcon(R.mipmap.ic_launcher)
                    .setMessage("Close the app?")
                    .setPositiveButton("Exit", new MainCloseListener(this))
                    .setNegativeButton("Cancel", new CancelDialogListener(this))
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause, so isForeground is already false while the
        // rest of the pause runs.
        isForeground = false;
        super.onPause();
    }
}
