/*
 * Runs the member sign-in screen. The user enters a phone number or email, a secret code is
 * requested for it, and the code is then sent with that contact to log in. showDndAlert checks the
 * contact and asks the user to confirm. requestSecretCode starts SMS retrieval and a
 * VerifyAccountTask; on success it stores a waiting-for-SMS flag and the contact in AppPreferences
 * and switches the layout to code entry. Entering a six-character code, or pressing the login
 * button, calls startLogin once the stored state and the contact pass their checks, and startLogin
 * hands off to MemberLoginTask. The stored flag lets onCreate restore the code-entry layout, and
 * onResume skips the screen when a long enough member id is already stored.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.activities.employer.EmployerLogin;
import org.valvilia.go.asynchtasks.LoginTask;
import org.valvilia.go.asynchtasks.VerifyAccountTask;
import org.valvilia.go.util.AppPreferences;

/**
 * Listens to app bar offsets so that onOffsetChanged can fade the expanded header and the
 * collapsed title as the bar scrolls.
 */
public class LoginActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Holds the most recent login task so that onDestroy can cancel it; startLogin replaces it on
     * every attempt.
     */
    LoginTask loginTask;
    /**
     * One progress dialog shared by the code request and MemberLoginTask. Each onPreExecute
     * overwrites the reference and each result handler dismisses it.
     */
    ProgressDialog progressDialog;
    private Toolbar toolbar;
    private AppBarLayout appBar;
    private TextView titleText;
    private LinearLayout titleLayout;
    /**
     * These flags record the last fade applied, so onOffsetChanged starts an animation only when a
     * threshold is crossed, not on every scroll event. They match the initial state: header
     * visible, collapsed title hidden by the zero-length fade in onCreate.
     */
    private boolean titleShown = false;
    private boolean headerShown = true;
    /**
     * Finishes this screen when the closelogin broadcast registered in onCreate arrives, so other
     * screens can close it; onDestroy unregisters it.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LoginActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    TextView infoText;
    Button registerMemberButton, registerCompanyButton;
    ImageButton loginButton, registerButton;
    ProgressBar progressBar;
    TextView failText, relaxText;
    Button skipButton, forgotButton;
    EditText nssfNoEdit, passwordEdit;
    VerifyAccountTask sendCodeTask;
    /**
     * Set true after a code has been sent successfully and cleared when startLogin begins an
     * attempt.
     */
    boolean loginInProgress = true;

    /**
     * String.matches must match the whole input, so this is true only for exactly ten ASCII
     * digits. "0712345678" passes, while "712345678" and "07123456789" fail.
     */
    private static boolean isPhoneNumber(String nssfno) {
        String phoneregex = "^[0-9]{10}";
        if (nssfno.matches(phoneregex)) {
            return true;
        } else {
            return false;
        }
    }

    public static String validateContact(String phoneoremail) {

        String contactvalid = "";
        String phoneregex = "^[0-9]{10}";

        if (phoneoremail.matches(phoneregex)) {
            // Indexes 0 and 1 always exist here because the regex already required ten characters.
            if (!(phoneoremail.charAt(0) == '0' && phoneoremail.charAt(1) == '7')) {
                contactvalid = "Wrong phone, use 07...";

            } else {
                contactvalid = "ok";
            }
        } else if (phoneoremail.contains("@") && phoneoremail.contains(".")) {
            contactvalid = "ok";
        } else {
            contactvalid = "Wrong email address or phone";
        }
        return contactvalid;
    }

    /**
     * Starts a code request and is used by the login button, the forgot button and Resend Code. An
     * empty field gives a toast, and an invalid contact shows nothing at all. A valid contact is
     * normalized and passed to LoginRetryListener behind the LOGIN button; the other button goes
     * to DialUssdListener.
     */
    public void showDndAlert() {

        String phone;


        if (nssfNoEdit.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(),
                    "Please enter phone or email", Toast.LENGTH_LONG).show();
        } else {
            String gcmregId = new AppPreferences(LoginActivity.this).getGcmRegId();
            if (gcmregId.equals("")) {
                try {
                    // Runs only when no registration id is stored. Its returned task is ignored,
                    // and gcmregId is not read again in this method.
                    FirebaseInstanceId.getInstance().getInstanceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (validateContact(nssfNoEdit.getText().toString()).equalsIgnoreCase("ok")) {
                // Only normalization trims. Validation above used the untrimmed text, so a
                // trailing space already made a ten-digit number fail and skip this block.
                phone = org.valvilia.go.AppUtils.normalizePhone(nssfNoEdit.getText().toString().trim());


                AlertDialog.Builder builder = new AlertDialog.Builder(
                        LoginActivity.this);
                builder.setTitle("DND Alert!").setIcon(R.mipmap.ic_launcher).setMessage("Make sure you can receive SMS. Dial *196# to check DND status").setPositiveButton("LOGIN",
                        new LoginRetryListener(LoginActivity.this, phone))
                        .setNegativeButton("Dial *196#",
                                new DialUssdListener(LoginActivity.this)
                        );
                // Because the dialog cannot be cancelled, back does not close it; the user has to
                // choose one of the two buttons.
                builder.setCancelable(false);
                builder.show();
            }
        }

    }

    /**
     * Starts SMS Retriever listening before the request is sent, so an SMS that arrives quickly is
     * still caught. It then runs an anonymous LoginClickHandler with the contact as its only
     * argument, and the result is handled in onPostExecute below.
     */
    public void requestSecretCode(final String username) {

// Get an instance of SmsRetrieverClient, used to start listening for a matching
// SMS message.
        SmsRetrieverClient client = SmsRetriever.getClient(this /* context */);

// Starts SmsRetriever, which waits for a matching SMS message.
        Task<Void> task = client.startSmsRetriever();

// Listen for success/failure of the start Task.
        task.addOnSuccessListener(new LoginSuccessListener(LoginActivity.this));

        task.addOnFailureListener(new LoginFailureListener(LoginActivity.this));

        // The contact is kept in payload so the dialog listeners created with this task can read
        // it.
        sendCodeTask = new LoginClickHandler(username) {
            @Override
            protected void onPreExecute() {
                // An indeterminate, non-cancelable dialog kept in the shared field so it can be
                // dismissed when the result arrives.
                progressDialog = ProgressDialog.show(
                        LoginActivity.this, "", "Please wait...", true, false);
            }

            @Override
            protected void onPostExecute(Object result) {
                final String responseString = (String) result;
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The task reports a network failure as the literal text "error" (any case), which
                // leads to the retry dialog; anything else is parsed as JSON.
                if (!responseString.equalsIgnoreCase("error")) {
                    try {

                        JSONObject object = new JSONObject(responseString);

                        // Success needs two things: the status keyed by APP._instance.adfad()[34]
                        // must equal 200, and the response must contain "success" in any case. A
                        // 200 whose response reads "Code failed" still takes the else branch.
                        if (object.optInt(APP._instance.adfad()[34]) == 200 && object.optString("response").toLowerCase().contains("success")) {
                            // Persisted so that onCreate can restore the code-entry layout if the
                            // screen is recreated before the code is used.
                            new AppPreferences(LoginActivity.this).setWaitingForSms(true);
                            new AppPreferences(LoginActivity.this).setMobileNumber(username);
                            loginInProgress = true;
                            skipButton.setVisibility(View.GONE);
                            passwordEdit.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            String phoneregex = "^[0-9]{10}";
                            // The test adds a 0 in front, so only a nine-digit contact such as
                            // 712345678 counts as a phone and keeps the SMS hint and spinner. An
                            // email, or a full ten-digit number, gets the email wording instead.
                            if (("0" + username).matches(phoneregex)) {
                                relaxText.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.VISIBLE);
                                failText.setText("(Enter the Secret code below in case we fail to detect the SMS automatically)");

                            } else {
                                relaxText.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                failText.setText("(Enter the Secret code which has been sent on your email)");
                            }
                            failText.setVisibility(View.VISIBLE);
                            loginButton.setImageResource(R.drawable.done_tick_32);
                            forgotButton.setVisibility(View.VISIBLE);
                            Handler handler = new Handler();
                            // The Handler is kept in no field, so nothing in this class can cancel
                            // this 80-second CodeTimeoutRunnable once it is posted.
                            handler.postDelayed(new CodeTimeoutRunnable(this), 80000L);

                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            String manualHint = "";
                            // optString returns the text "null" for a JSON null data value, and
                            // that text is dropped. For example, response "Not found" with data
                            // null gives the message "Not found" followed by a newline.
                            if (object.optString("data").equalsIgnoreCase("null")) {
                                manualHint = "";
                            } else {
                                manualHint = object.optString("data");
                            }
                            String msg = object.optString("response") + "\n" + manualHint;
                            builder.setTitle("NSSFGO").setIcon(R.mipmap.ic_launcher).
                                    setMessage(msg).setPositiveButton("Try again",
                                    new LoginVisibilityListener(this)).setNegativeButton("Register contact",
                                    new LoginRegisterMailClickListener(this));
                            builder.show();

                        }

                    } catch (
                            JSONException e) {
                        e.toString();

                    } catch (
                            Exception e) {
                        e.toString();
                    }
                } else {
                    //failed, show retry dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    // Try again passes this task to LoginDialogListener; the task still carries
                    // the contact in payload.
                    builder.setMessage("Failed, check your internet connection").setPositiveButton("Try again",
                            new LoginDialogListener(this)
                    );
                    builder.show();
                }
            }
        };
        sendCodeTask.execute(new String[]{username});
    }

    /**
     * Called 40 seconds after onCreate restores a pending code. The contact is tested with a 0
     * added in front, so a nine-digit number offers a switch to email and anything else offers a
     * switch to phone. Both labels start with the phone wording and are then overwritten by the
     * branch.
     */
    public void showNotReceivedDialog(String email) {

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        String wording = "Use Email";
        String messageOut = "It seems you didn't receive your NSSF Secret Code, try using email instead of phone number";
        if (isPhoneNumber("0" + email)) {
            wording = "Use Email";
            messageOut = "It seems you didn't receive your NSSF Secret Code, try using email instead of phone number";
        } else {
            wording = "Use Phone";
            messageOut = "It seems you didn't receive your NSSF Secret Code, try using phone instead of email";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);

        // Use Email or Use Phone clears the pending-code state in preferences and returns the
        // layout to contact entry, the same layout as the else branch in onCreate. Wait only
        // closes the dialog.
        builder.setTitle("Attention!").setIcon(R.mipmap.ic_launcher).setMessage(messageOut).setPositiveButton(wording,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    @TargetApi(11)
                    public void onClick(DialogInterface dialog, int which) {
                        //remove secret code login
                        new AppPreferences(LoginActivity.this).setWaitingForSms(false);
                        new AppPreferences(LoginActivity.this).setMobileNumber("");
                        passwordEdit.setVisibility(View.GONE);
                        relaxText.setVisibility(View.GONE);
                        failText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        skipButton.setVisibility(View.VISIBLE);
                        loginButton.setImageResource(R.drawable.next_arrow);
                        forgotButton.setVisibility(View.GONE);

                    }

                }).setNegativeButton("Wait", new android.content.DialogInterface.OnClickListener() {

            @Override
            @TargetApi(11)
            public void onClick(DialogInterface dialog, int which) {

            }

        }).setNeutralButton("Resend Code", new DialogInterface.OnClickListener() {
            @Override
            @TargetApi(11)
            public void onClick(DialogInterface dialog, int which) {
                // Resend goes through the same validation and confirmation path as the login
                // button.
                showDndAlert();

            }
        });

        try {
            // The dialog appears only while active is true, so a delayed call does nothing once
            // the screen has left the foreground. The catch also absorbs a failed show.
            if (active) {
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so every instance shares it. onCreate and onStart set it, and onPause and onStop
     * clear it. onResume does not set it, so after a pause without a stop it stays false until the
     * next onStart.
     */
    static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.login_register_activity);
        // Paired with unregisterReceiver in onDestroy, and the two must stay together:
        // unregistering a receiver that was never registered throws.
        this.registerReceiver(closeReceiver, new IntentFilter("org.valvilia.go.activities.LoginActivity.closelogin"));

        active = true;

        toolbar = findViewById(R.id.main_toolbar);
        titleText = findViewById(R.id.main_textview_title);
        titleLayout = findViewById(R.id.main_linearlayout_title);
        appBar = findViewById(R.id.main_appbar);
        registerCompanyButton = findViewById(R.id.registerCompany);

        appBar.addOnOffsetChangedListener(this);

        toolbar.inflateMenu(R.menu.prospect_details_menu);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO);

        // A zero-length fade with fill-after makes the collapsed title transparent from the start,
        // while its visibility stays unchanged.
        fadeView(titleText, 0, View.INVISIBLE);


        nssfNoEdit = findViewById(R.id.nssfno_edt);
        passwordEdit = findViewById(R.id.password_edt);
        relaxText = findViewById(R.id.relaxtxt);
        failText = findViewById(R.id.fail_txt);
        progressBar = findViewById(R.id.progress);
        loginButton = findViewById(R.id.login_btn);
        forgotButton = findViewById(R.id.forgotbtn);
        skipButton = findViewById(R.id.skip_btn);
        registerMemberButton = findViewById(R.id.registermember);
        registerButton = findViewById(R.id.register_btn);

        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());

        new ProgressDialog(LoginActivity.this);

        passwordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard. Returning false lets the field still handle the
                // key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                }
                return false;
            }
        });

        infoText = findViewById(R.id.txt1);

        nssfNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Four or more characters swap the register button for the login button, and fewer
                // swap them back. This watcher never shows the skip button again.
                if (nssfNoEdit.length() >= 4) {
                    skipButton.setVisibility(View.GONE);
                    registerMemberButton.setVisibility(View.GONE);
                    loginButton.setVisibility(View.VISIBLE);
                } else {
                    registerMemberButton.setVisibility(View.VISIBLE);
                    loginButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A login attempt fires each time the length becomes exactly 6, including when
                // deleting from 7 back to 6. Any other length hides the login button.
                if (passwordEdit.length() == 6) {
                    LoginActivity currentActivity = (LoginActivity) LoginActivity.this;
                    String userphone, userpass;

                    View view = currentActivity.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // Without a pending code request this branch only shows a toast, so typing six
                    // characters before a code was requested never logs in.
                    if (new AppPreferences(LoginActivity.this).isWaitingForSms()) {
                        if (!nssfNoEdit.getText().toString().equals("")
                                && !passwordEdit.getText().toString()
                                .equals("")) {
                            String gcmregId = new AppPreferences(LoginActivity.this).getGcmRegId();
                            if (gcmregId.equals("")) {
                                try {
                                    FirebaseInstanceId.getInstance().getInstanceId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Falls back to "unknown" so the login request always carries a
                                // non-empty id.
                                gcmregId = "unknown";
                            }

                            boolean isOkContact = false;

                            String isvalidphone = validateContact(nssfNoEdit.getText().toString());
                            if (isvalidphone.equalsIgnoreCase("ok")) {
                                isOkContact = true;
                            } else {
                                isOkContact = false;
                            }

                            if (isOkContact && passwordEdit.length() >= 4) {
                                userphone = org.valvilia.go.AppUtils.normalizePhone(nssfNoEdit.getText().toString());
                                userpass = passwordEdit.getText().toString().trim();
                                currentActivity.startLogin(userphone, userpass, gcmregId);
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        isvalidphone, Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Please fill in correct values", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Please enter correct values", Toast.LENGTH_LONG).show();
                    }

                    loginButton.setVisibility(View.VISIBLE);
                } else {
                    loginButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // With a code request pending and no member id stored, the screen reopens in code-entry
        // mode and schedules the not-received prompt. Otherwise it shows plain contact entry.
        if (new AppPreferences(LoginActivity.this).isWaitingForSms() && new AppPreferences(LoginActivity.this).getId().length() == 0) {

            skipButton.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.VISIBLE);
            relaxText.setVisibility(View.VISIBLE);
            failText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            forgotButton.setVisibility(View.VISIBLE);
            loginButton.setImageResource(R.drawable.done_tick_32);
            // The stored number gets its 0 put back in front; for example, 712345678 shows as
            // 0712345678. Setting the text fires the contact watcher, which also reveals the login
            // button for four or more characters.
            nssfNoEdit.setText(new StringBuilder("0").append(new AppPreferences(this).getMobileNumber()).append("").toString());

            Handler handler = new Handler();
            // After 40 seconds this offers a contact switch or a resend; the dialog is shown only
            // if the screen is still active.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNotReceivedDialog(new AppPreferences(LoginActivity.this).getMobileNumber());
                }
            }, 40000L);
        } else {
            passwordEdit.setVisibility(View.GONE);
            relaxText.setVisibility(View.GONE);
            failText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            skipButton.setVisibility(View.VISIBLE);
            loginButton.setImageResource(R.drawable.next_arrow);
            forgotButton.setVisibility(View.GONE);
        }

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Submits the code only when a stored user phone longer than five characters
                // exists and a code is pending. Otherwise the press starts a new code request
                // through showDndAlert.
                if (new AppPreferences(LoginActivity.this).getUserPhone().length() > 5 && new AppPreferences(LoginActivity.this).isWaitingForSms()) {
                    if (!nssfNoEdit.getText().toString().equals("")
                            && !passwordEdit.getText().toString().equals("")) {

                        final LoginActivity currentActivity = (LoginActivity) LoginActivity.this;
                        boolean isOkContact = false;
                        String usermail = nssfNoEdit.getText().toString();

                        String isvalidcontact;

                        String gcmregId = new AppPreferences(LoginActivity.this).getGcmRegId();

                        if (gcmregId.equals("")) {
                            gcmregId = "unknown";
                        }
                        // The instance id is requested on every press, but gcmregId was already
                        // read above, so this press sends the stored value or "unknown".
                        FirebaseInstanceId.getInstance().getInstanceId();

                        isvalidcontact = validateContact(nssfNoEdit.getText().toString());

                        if (isvalidcontact.equalsIgnoreCase("ok")) {
                            isOkContact = true;
                        } else {
                            isOkContact = false;
                        }

                        String password = passwordEdit.getText().toString().trim();

                        // An invalid contact or a code shorter than 4 characters is ignored here
                        // with no message, unlike the toast in the password watcher.
                        if (isOkContact && passwordEdit.length() >= 4) {
                            currentActivity.startLogin(org.valvilia.go.AppUtils.normalizePhone(usermail), password, gcmregId);
                        }
                    } else {
                        // Clearing the pending flag makes the next press go back to showDndAlert.
                        Toast.makeText(getApplicationContext(),
                                "Please enter correct values", Toast.LENGTH_LONG).show();
                        //INFO wrong entries, reset
                        new AppPreferences(LoginActivity.this).setWaitingForSms(false);
                    }
                } else {

                    showDndAlert();

                }
            }
        });

        // Opens MainActivity with acctype normal and finishes this screen, so back does not return
        // to it.
        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("slide", true);
                intent.putExtra("acctype", "normal");
                startActivity(intent);
                finish();
            }
        });

        // This overrides the visibility set in either branch above, so the skip button starts
        // hidden on every creation.
        skipButton.setVisibility(View.GONE);

        forgotButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                showDndAlert();
            }
        });

        registerMemberButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setIcon(R.mipmap.ic_launcher).setTitle("Attention!");
                // Register opens RegisterMeActivity on top of this screen without finishing it.
                // Already a member only shows a toast.
                builder.setMessage("You're about to become a member and get a New NSSF Account.").setPositiveButton("Register",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(LoginActivity.this, RegisterMeActivity.class);
                                startActivity(intent);
                            }

                        }).setNegativeButton("Already a member",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast toast = Toast.makeText(getApplicationContext(), "Enter Phone/Email", Toast.LENGTH_LONG);
                                toast.show();
                            }

                        });
                builder.show();
            }
        });

        // Employers use a separate login screen, started on top of this one.
        registerCompanyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, EmployerLogin.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;


    }


    @Override
    public void onDestroy() {
        // Matches the registration in onCreate. Both tasks are cancelled so that neither outlives
        // the screen.
        unregisterReceiver(closeReceiver);
        if (sendCodeTask != null)
            sendCodeTask.cancel(true);
        if (loginTask != null)
            loginTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // verticalOffset is 0 when the bar is fully expanded and negative while it collapses, so
        // this ratio is the collapsed fraction. With a scroll range of 400, an offset of -150
        // gives 0.375 and fades out the header, and -380 gives 0.95 and fades in the title.
        int realMaxOffset = appBarLayout.getTotalScrollRange();
        float percentVisible = (float) Math.abs(verticalOffset) / realMaxOffset;

        // Between 0.3 and 0.9 both the header and the collapsed title stay hidden.
        if (percentVisible >= 0.3f) {
            if (headerShown) {
                fadeView(titleLayout, 200, View.INVISIBLE);

                headerShown = false;
            }
        } else {
            if (!headerShown) {
                fadeView(titleLayout, 200, View.VISIBLE);
                headerShown = true;
            }
        }

        if (percentVisible >= .90f) {
            if (!titleShown) {
                fadeView(titleText, 200, View.VISIBLE);
                titleShown = true;
            }
        } else {
            if (titleShown) {
                fadeView(titleText, 200, View.INVISIBLE);
                titleShown = false;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home button only finishes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        active = false;
    }


    @Override
    protected void onResume() {
        // A registered user whose stored id is longer than ten characters skips this screen.
        // MemberLoginTask uses the same length rule to decide whether a login opens MainActivity.
        if (new AppPreferences(LoginActivity.this).isUserRegistered() && new AppPreferences(LoginActivity.this).getId().length() > 10) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtra("slide", false);
            startActivity(intent);
            finish();
        }
        super.onResume();

    }


    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {

        super.onStop();
        active = false;


    }

    /**
     * Despite its name, invisible is the target state: only View.VISIBLE fades in from 0 to 1, and
     * any other value fades out. Fill-after keeps the final alpha, but the view's visibility
     * property is never changed, so a faded-out view still takes up space and still receives
     * touches.
     */
    public static void fadeView(View view, long duration, int invisible) {
        Animation animation = invisible == View.VISIBLE ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);

        animation.setDuration(duration);
        animation.setFillAfter(true);
        view.startAnimation(animation);

    }


    /**
     * The code request task of requestSecretCode, named so that its dialog listeners can reach the
     * screen and the contact it was sent for.
     */
    abstract class LoginClickHandler extends VerifyAccountTask {
        final LoginActivity owner = LoginActivity.this;
        final String payload;

        LoginClickHandler(String payload) {
            this.payload = payload;
        }
    }

    /**
     * The constructor gets the same values that execute does, so the retry listeners can read them
     * back from the task for a new attempt. Only the newest task stays in loginTask for onDestroy
     * to cancel.
     */
    public void startLogin(String username, String password, String gcmRegId) {

        //Setting flag that login is not in progress
        loginInProgress = false;

        loginTask = new MemberLoginTask(this, username, password, gcmRegId);

        loginTask.execute(new String[]{username, password, gcmRegId});
    }

}
