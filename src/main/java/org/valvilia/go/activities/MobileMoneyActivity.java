/*
 * Runs a contributions payment screen with two panels. The individual panel takes a member number,
 * a mobile number and an amount; the employer panel takes a TRN and a mobile number. onCreate
 * prefills the inputs from AppPreferences, picks a network radio from the stored phone, and adds
 * text watchers that show the send buttons only when the fields are long enough. It then reads the
 * launching intent's "actionval" extra, which can lock the screen into the employer panel. The
 * send listeners check the input and start one of the nested tasks, which share the activity's
 * progressDialog and report results in AlertDialogs; most dialogs appear only while the static
 * isResumed flag is true.
 */
package org.valvilia.go.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.ContributionsTask;
import org.valvilia.go.asynchtasks.EmployeeSearchTask;
import org.valvilia.go.asynchtasks.payroll.GenerateTrnTask;
import org.valvilia.go.classes.DecimalButtonTextWatcher;
import org.valvilia.go.util.AppPreferences;

public class MobileMoneyActivity extends AppCompatActivity {

    /**
     * nssfNumberInput, amountInput and mobileInput feed the individual payment, and trnInput and
     * employerMobileInput feed the employer payment. Each send listener reads them at click time,
     * not when they change.
     */
    EditText nssfNumberInput, amountInput, mobileInput, trnInput, employerMobileInput;
    private Toolbar toolbar;
    DecimalFormat formatter = new DecimalFormat("###,###,###.#");
    DecimalFormat formatterSimple = new DecimalFormat("###,###,###");
    /**
     * action is assigned in every branch at the end of onCreate: it gets the non-null extra in the
     * two TRN modes and "" otherwise. It is therefore non-null by the time onBackPressed or the
     * home button calls equalsIgnoreCase on it. payrollLineId, employerNumber and period are only
     * meaningful in the "generateTRN" mode, where requestTrn consumes them.
     */
    String memberNumber,phoneNumber,payrollLineId,employerNumber,period,action,message;
    RadioButton individualRadio, employerRadio, mtnRadio, airtelRadio, mtnEmployerRadio, airtelEmployerRadio;
    RelativeLayout employerLayout, individualLayout;
    ImageButton sendIndividualButton, sendEmployerButton;
    /**
     * Static, so it is shared by every instance and is readable from the static nested tasks as
     * MobileMoneyActivity.isResumed. It is set true in onCreate and onStart and false in onStop.
     * Dialog code checks it so that no dialog is shown while the screen is stopped; a builder
     * created during that time is simply dropped.
     */
    public static boolean isResumed;
    /**
     * Points at the most recently created instance; onCreate assigns it and nothing shown here
     * clears it.
     */
    public static MobileMoneyActivity instance;
    /**
     * Each field holds the last task started of its kind. contributionTask is overwritten by both
     * confirmContributions and startTransaction.
     */
    ContributionsTask paymentTask;
    EmployeeSearchTask contributionTask;
    GenerateTrnTask generateTask;
    /**
     * One dialog is shared by all four task types. The first onPreExecute creates it, later tasks
     * retitle and re-show it, and every onPostExecute dismisses it before handling the result.
     */
    ProgressDialog progressDialog;
    /**
     * True when an airtel radio is selected. It chooses the "AirtelMoney" or "MtnMoney" network
     * string, is compared against AppUtils.hasAirtelPrefix in both send checks, and picks the text
     * of the "External Failure!" dialogs.
     */
    boolean isAirtel = false;
    /**
     * Read from getEmployerEmail and passed as the first argument of requestTrn, which then uses
     * it as the user id when confirming the generated TRN.
     */
    String accountNumber;
    Button moreButton;
    TextView infoText;
    View headerView;
    SegmentedGroup segmentedGroup;
    AppPreferences sessionPrefs;
    CollapsingToolbarLayout collapsingToolbar;

    // Offers to send an e-mail about voluntary saving contributions.
    static void showVoluntaryContactDialog(MobileMoneyActivity activity, Context context) {
        // Member id, e-mail and phone are read fresh from preferences on each call, so the dialog
        // reflects the current login. VoluntaryEmailListener receives them together with both the
        // activity and the context.
        AppPreferences prefs = new AppPreferences(context);
        String memberId = prefs.getId();
        String email = prefs.getConfigString16();
        String phone = prefs.getUserPhone();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Send email").setIcon(R.mipmap.ic_launcher)
                .setMessage("Contact SaveFund for more information about when you can start contributing under Voluntary Saving.")
                .setPositiveButton("Send Email", new VoluntaryEmailListener(activity, email, memberId, phone, context))
                .setNegativeButton("Cancel", null);
        builder.setCancelable(true);
        // Without this check the dialog could be shown over a stopped activity; while stopped, the
        // call does nothing.
        if (isResumed) {
            builder.show();
        }
    }

    /**
     * Switches from the employer panel back to the individual panel in two stages: employerLayout
     * scales out, and only when that animation ends do the visibilities swap and individualLayout
     * scales in. Both listeners are registered before startAnimation, so both end callbacks fire.
     */
    public void showIndividualPanel(){
        Animation transition1b = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_out_fast);
        final Animation transition2b = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_in);
        transition1b.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The swap waits for the scale-out to finish so the employer panel visibly shrinks
                // before it disappears. clearAnimation on both layouts drops any leftover
                // transform before the scale-in starts.
                employerLayout.setVisibility(View.GONE);
                individualLayout.setVisibility(View.VISIBLE);
                employerLayout.clearAnimation();
                individualLayout.clearAnimation();
                individualLayout.startAnimation(transition2b);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        transition2b.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the scale-in, employerLayout is left INVISIBLE rather than GONE, so it
                // keeps its place in the layout while not drawing.
                employerLayout.setVisibility(View.INVISIBLE);
                individualLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        employerLayout.startAnimation(transition1b);
        // The employerRadio listener hides segmentedGroup when the employer panel opens, so this
        // method shows it again. It also resets the radio states and the green tint.
        segmentedGroup.setVisibility(View.VISIBLE);
        individualRadio.setChecked(true);
        employerRadio.setChecked(false);
        segmentedGroup.setTintColor(Color.parseColor("#6fa36a"));
        // The two-argument getColor(int, Theme) exists only from API 23 (M), so older devices use
        // the one-argument form. The same split recurs in onCreate, in the employer switch and in
        // showEmployerPrompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            headerView.setBackgroundColor(getResources().getColor(R.color.colorAccenttransparent, getTheme()));
        }else{
            headerView.setBackgroundColor(getResources().getColor(R.color.colorAccenttransparent));
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen if the individual panel is showing, or if the screen was opened
        // in a TRN mode where the employer panel is locked. Otherwise the user reached the
        // employer panel by tapping employerRadio, so back animates to the individual panel
        // instead of leaving.
        if (individualLayout.getVisibility() == View.VISIBLE || action.equalsIgnoreCase("hasTRN") || action.equalsIgnoreCase("generateTRN")) {
            finish();
        }else{
            showIndividualPanel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_money);

        // The screen view is reported only when MainActivity.instance exists and the app's
        // analytics object is not null; otherwise nothing is logged.
        if (MainActivity.instance != null) {
            FirebaseAnalytics mFirebaseAnalytics = APP._instance.mFirebaseAnalytics;
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.setCurrentScreen(this, "MakePayments", "VIEW");
            }
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The combined display-option flags are followed by the individual setters, so home, up,
        // title and logo are each enabled explicitly.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_USE_LOGO);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pay Contributions");
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        collapsingToolbar = findViewById(R.id.collapsing_container);
        collapsingToolbar.setTitle("Pay Contributions");
        // isResumed is already set here, before onStart runs, so dialogs raised later in onCreate
        // (showEmployerPrompt) can appear.
        instance = this;
        isResumed = true;

        individualLayout = findViewById(R.id.individual_rel);
        employerLayout = findViewById(R.id.employer_rel);
        nssfNumberInput = findViewById(R.id.register_password_nssf_number);
        amountInput = findViewById(R.id.mmoney_amount);
        mobileInput = findViewById(R.id.mmoney_number);
        trnInput = findViewById(R.id.trn_val);
        employerMobileInput = findViewById(R.id.mmoney_number_emp);
        infoText = findViewById(R.id.txt4);

        individualRadio = findViewById(R.id.button21);
        employerRadio = findViewById(R.id.button22);
        mtnRadio = findViewById(R.id.mtn);
        airtelRadio = findViewById(R.id.airtel);
        mtnEmployerRadio = findViewById(R.id.mtn2);
        airtelEmployerRadio = findViewById(R.id.airtel2);
        sendIndividualButton = findViewById(R.id.send_individual);
        sendEmployerButton = findViewById(R.id.send_employer);
        moreButton = findViewById(R.id.moreBtn);
        sessionPrefs = new AppPreferences(MobileMoneyActivity.this);
        // These three getters must return non-null (empty when unset), since length() is called on
        // the results below and in the sendIndividualButton and sendEmployerButton listeners.
        memberNumber = sessionPrefs.getId();
        phoneNumber = sessionPrefs.getUserPhone();
        accountNumber = sessionPrefs.getEmployerEmail();
        headerView = findViewById(R.id.imgv2);
        segmentedGroup = findViewById(R.id.segmented2);
        segmentedGroup.setTintColor(Color.parseColor("#6fa36a"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            headerView.setBackgroundColor(getResources().getColor(R.color.colorAccenttransparent, getTheme()));
        }else{
            headerView.setBackgroundColor(getResources().getColor(R.color.colorAccenttransparent));
        }

        amountInput.setFocusable(true);
        amountInput.setFocusableInTouchMode(true);
        amountInput.requestFocus();

        // The member number is prefilled only if the stored id is longer than 5 characters, so an
        // empty or short id leaves the field as the layout defines it.
        if(memberNumber.length()>5){
            nssfNumberInput.setText(new StringBuilder("").append(memberNumber).toString());
        }

        if(phoneNumber.length()>5){
            // A 12-character phone is converted to local form by dropping its first three
            // characters and adding a leading 0. For example, "123771234567" becomes "0" +
            // "771234567" = "0771234567", which is 10 characters. Other lengths are used
            // unchanged. Both mobile inputs receive the same value.
            if(phoneNumber.length()==12){
                phoneNumber=new StringBuilder("0").append(phoneNumber.substring(3)).toString();
            }
            mobileInput.setText(new StringBuilder("").append(phoneNumber).toString());
            employerMobileInput.setText(new StringBuilder("").append(phoneNumber).toString());
        }

        // A network is guessed only for phones of at least 10 characters. The detectNetwork result
        // is lowercased and searched for "mtn" first, then "airtel". Anything else, including an
        // empty phone, falls to the mtn default. Both panels' radio pairs are set together, so
        // each panel starts on the same network.
        if(phoneNumber.length()>=10 && AppUtils.detectNetwork(phoneNumber).toLowerCase().contains("mtn")){
            mtnRadio.setChecked(true);
            mtnEmployerRadio.setChecked(true);
            airtelEmployerRadio.setChecked(false);
            airtelRadio.setChecked(false);
            // The radio listeners are attached further down, so these setChecked calls fire no
            // callbacks; isAirtel must therefore be set by hand in each branch.
            isAirtel=false;
        }else if(phoneNumber.length()>=10 && AppUtils.detectNetwork(phoneNumber).toLowerCase().contains("airtel")){
            mtnRadio.setChecked(false);
            mtnEmployerRadio.setChecked(false);
            airtelEmployerRadio.setChecked(true);
            airtelRadio.setChecked(true);
            isAirtel=true;
        }else{
            mtnRadio.setChecked(true);
            airtelEmployerRadio.setChecked(false);
            airtelRadio.setChecked(false);
            mtnEmployerRadio.setChecked(true);
            isAirtel=false;
        }

        individualRadio.setChecked(true);
        employerRadio.setChecked(false);

        // Logs a SELECT_CONTENT analytics event under the same null checks as the screen view,
        // then opens WebActivity with a "url" extra.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.instance != null) {
                    FirebaseAnalytics mFirebaseAnalytics = APP._instance.mFirebaseAnalytics;
                    if (mFirebaseAnalytics != null) {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, "voluntary_web");
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "How to enrol voluntary");
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "VoluntaryInquiry");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    }
                }
                Intent start = new Intent(MobileMoneyActivity.this,WebActivity.class);
                start.putExtra("url","https://www.savefund.example/257/SaveFund%20Voluntary%20Plan");
                startActivity(start);
            }
        });
        // Each of the four radios sets isAirtel from its own checked state. When a pair changes
        // together, one checked and its partner unchecked, both callbacks push isAirtel the same
        // way, so the order in which they fire does not matter. Later setChecked calls, such as
        // the one in the "hasTRN" branch, go through these listeners.
        mtnRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isAirtel = false;
                } else {
                    isAirtel = true;
                }
            }
        });
        mtnEmployerRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isAirtel = false;
                } else {
                    isAirtel = true;
                }
            }
        });

        airtelRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isAirtel = true;
                } else {
                    isAirtel = false;
                }
            }
        });
        airtelEmployerRadio.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    isAirtel = true;
                } else {
                    isAirtel = false;
                }
            }
        });

        // Editing the TRN shows sendEmployerButton only when the mobile has at least 10 characters
        // and the TRN at least 6. The mobile watcher below uses 4 for the TRN, so visibility
        // depends on which field changed last. For example, with a 10-character mobile and a
        // 5-character TRN, typing in the TRN hides the button, while typing in the mobile shows
        // it.
        trnInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (employerMobileInput.length() >= 10 && trnInput.length() >= 6) {
                    sendEmployerButton.setVisibility(View.VISIBLE);
                } else {
                    sendEmployerButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // setText also triggers this watcher. In "generateTRN" mode the TRN is "Ready" (5
        // characters), which is below the TRN watcher's 6 but meets the 4 used here. It is
        // therefore this watcher that reveals the button once the mobile reaches 10 characters.
        employerMobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (employerMobileInput.length() >= 10 && trnInput.length() >= 4) {
                    sendEmployerButton.setVisibility(View.VISIBLE);
                } else {
                    sendEmployerButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The individual button needs a mobile of at least 10 characters, an amount of at least 4
        // and a member number of at least 13. Only editing the mobile runs this check. The amount
        // field has its own DecimalButtonTextWatcher for the same button, and nssfNumberInput has
        // no watcher.
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mobileInput.length() >= 10 && amountInput.length() >= 4 && nssfNumberInput.length() >= 13) {
                    sendIndividualButton.setVisibility(View.VISIBLE);
                } else {
                    sendIndividualButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The prefill near the top of onCreate ran before any watcher existed, so both buttons
        // start hidden explicitly here.
        sendIndividualButton.setVisibility(View.GONE);
        sendEmployerButton.setVisibility(View.GONE);
        amountInput.addTextChangedListener(new DecimalButtonTextWatcher(amountInput, sendIndividualButton));
        // The amount is prefilled with the stored last individual payment. This setText passes
        // through the DecimalButtonTextWatcher attached just above.
        String value = sessionPrefs.getIndLastPay();
        amountInput.setText("" + value);
        individualRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIndividualPanel();
            }
        });

        // Mirrors showIndividualPanel with slide animations: individualLayout slides out, and on
        // its end the panels swap and employerLayout slides in. segmentedGroup is hidden for the
        // duration, and the header and tint change to the primary colours.
        employerRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                segmentedGroup.setVisibility(View.GONE);
                final Animation transition1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_out);
                final Animation transition2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_in);
                transition1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        individualLayout.setVisibility(View.GONE);
                        employerLayout.setVisibility(View.VISIBLE);
                        individualLayout.clearAnimation();
                        employerLayout.clearAnimation();
                        employerLayout.startAnimation(transition2);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                transition2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // individualLayout ends INVISIBLE rather than GONE, the counterpart of
                        // what showIndividualPanel does to employerLayout.
                        individualLayout.setVisibility(View.INVISIBLE);
                        employerLayout.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                individualLayout.startAnimation(transition1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    headerView.setBackgroundColor(getResources().getColor(R.color.colorPrimarytransparent, getTheme()));
                    segmentedGroup.setTintColor(getResources().getColor(R.color.colorPrimary, getTheme()));
                }else{
                    headerView.setBackgroundColor(getResources().getColor(R.color.colorPrimarytransparent));
                    segmentedGroup.setTintColor(getResources().getColor(R.color.colorPrimary));
                }

            }
        });
        sendIndividualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden from whichever view holds focus; if nothing has focus,
                // this step is skipped.
                View view = MobileMoneyActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) MobileMoneyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                // Separators are stripped from the member number and phone, and the amount is
                // normalised by parseNumberSimple before the numeric comparisons below.
                String nssf = AppUtils.stripSeparators(nssfNumberInput.getText().toString());
                String number = AppUtils.stripSeparators(mobileInput.getText().toString());
                String amount = AppUtils.parseNumberSimple(amountInput.getText().toString());
                // Preferences are read again at click time, so a login completed after onCreate is
                // recognised here.
                AppPreferences sessionPrefs = new AppPreferences(MobileMoneyActivity.this);
                String uid = sessionPrefs.getId();

                if (uid.length() > 0) {


                    // Any blank field stops the payment with one toast. Only non-blank values
                    // reach the format checks.
                    if (AppUtils.isBlank(nssf) || AppUtils.isBlank(number) || AppUtils.isBlank(amount)) {
                        Toast.makeText(MobileMoneyActivity.this, "Please enter missing values!", Toast.LENGTH_LONG).show();
                    } else {

                        // The payment starts only if all of these hold: the phone is exactly 10
                        // characters and starts with "07", the amount is at least 5000,
                        // hasMtnPrefix accepts the number, and the selected network agrees with
                        // hasAirtelPrefix. If one fails, the toasts test the amount first, then
                        // the "07" start, then the prefix, then the network match. Any remaining
                        // failure, such as a 9-character "07" number that passes the other checks,
                        // gets the generic message.
                        boolean isConnectionCorrect = (isAirtel == AppUtils.hasAirtelPrefix(number));
                        boolean isOkay = (number.length() == 10 && number.charAt(0) == '0' && number.charAt(1) == '7' && Double.parseDouble(amount) >= Double.parseDouble("5000") && AppUtils.hasMtnPrefix(number) && isConnectionCorrect);
                        if (isOkay) {
                            // The network string chosen here travels through initiatePayment into
                            // InitiatePaymentTask as both a field and an execute parameter.
                            String network = isAirtel ? "AirtelMoney" : "MtnMoney";
                            initiatePayment(nssf, number, amount, network, uid);
                        } else if (Double.parseDouble(amount) < Double.parseDouble("5000")) {
                            Toast.makeText(MobileMoneyActivity.this, "Minimum amount is 5,000 UGX", Toast.LENGTH_LONG).show();
                        } else if (!(number.charAt(0) == '0' && number.charAt(1) == '7')) {
                            Toast.makeText(MobileMoneyActivity.this, "Phone Number must start with 07...", Toast.LENGTH_LONG).show();
                        } else if (!(AppUtils.hasMtnPrefix(number))) {
                            Toast.makeText(MobileMoneyActivity.this, "Please choose Either MTN OR Airtel Network!", Toast.LENGTH_LONG).show();
                        } else if (!isConnectionCorrect) {
                            if (isAirtel) {
                                Toast.makeText(MobileMoneyActivity.this, "Enter Airtel Number Or Select MTN", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MobileMoneyActivity.this, "Enter MTN Number Or Select Airtel", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(MobileMoneyActivity.this, "Please enter correct values!", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Without a stored id the user is sent to login. This dialog, like the others,
                    // is shown only while isResumed is true.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MobileMoneyActivity.this);
                    builder.setTitle("SaveFund Login!").setIcon(R.mipmap.ic_launcher).setMessage("Please First Login to continue!")
                            .setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This login intent keeps the back stack. The employer version
                                    // in the sendEmployerButton listener clears the task.
                                    Intent intent = new Intent(MobileMoneyActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    builder.setCancelable(true);
                    if (isResumed) {
                        builder.show();
                    }

                }
            }
        });

        sendEmployerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = MobileMoneyActivity.this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) MobileMoneyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                // The employer path has no amount; only the TRN and the phone are cleaned and
                // checked.
                String trn = AppUtils.stripSeparators(trnInput.getText().toString());
                String number = AppUtils.stripSeparators(employerMobileInput.getText().toString());
                AppPreferences sessionPrefs = new AppPreferences(MobileMoneyActivity.this);
                String uid = sessionPrefs.getId();
                // If there is no member id, the employer e-mail stands in as the uid, so an
                // employer session without an id can still proceed. If both are empty, the login
                // dialog follows.
                String email = (new AppPreferences(MobileMoneyActivity.this)).getEmployerEmail();
                if (uid.length() <= 0)
                    uid = email;

                if (uid.length() > 0) {


                    if (AppUtils.isBlank(trn) || AppUtils.isBlank(number)) {
                        Toast.makeText(MobileMoneyActivity.this, "Please enter missing values!", Toast.LENGTH_LONG).show();
                    } else {

                        boolean isConnectionCorrect = (isAirtel == AppUtils.hasAirtelPrefix(number));
                        // These are the same phone and network rules as the individual path, minus
                        // the minimum amount. The failure toasts are tested in the same order.
                        boolean isOkay = (isConnectionCorrect && number.length() == 10 && number.charAt(0) == '0' && number.charAt(1) == '7' && AppUtils.hasMtnPrefix(number));
                        if (isOkay) {
                            // In "generateTRN" mode the typed TRN (the placeholder "Ready") is
                            // ignored, and a TRN is requested from the intent's period, payroll
                            // line and employer number. In every other mode the entered TRN is
                            // verified directly.
                            if(action.equalsIgnoreCase("generateTRN")){
                                requestTrn(accountNumber, period, payrollLineId, employerNumber, number);
                            }else {
                                String network = isAirtel ? "AirtelMoney" : "MtnMoney";
                                confirmContributions(uid, number, trn, network);
                            }
                        } else if (!(number.charAt(0) == '0' && number.charAt(1) == '7')) {
                            Toast.makeText(MobileMoneyActivity.this, "Phone Number must start with 07...", Toast.LENGTH_LONG).show();
                        } else if (!(AppUtils.hasMtnPrefix(number))) {
                            Toast.makeText(MobileMoneyActivity.this, "Please choose Either MTN OR Airtel Network!", Toast.LENGTH_LONG).show();
                        } else if (!isConnectionCorrect) {
                            if (isAirtel) {
                                Toast.makeText(MobileMoneyActivity.this, "Enter Airtel Number", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MobileMoneyActivity.this, "Enter MTN Number", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(MobileMoneyActivity.this, "Please enter correct values!", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MobileMoneyActivity.this);
                    builder.setTitle("SaveFund Login!").setIcon(R.mipmap.ic_launcher).setMessage("Please First Login to continue!")
                            .setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(MobileMoneyActivity.this, LoginActivity.class);
                                    // Unlike the individual login route, this clears the task
                                    // before starting LoginActivity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    builder.setCancelable(true);
                    if (isResumed) {
                        builder.show();
                    }

                }
            }
        });

        Intent intent = getIntent();

        // getStringExtra is called again in each test rather than cached. A missing "actionval"
        // falls through to the default branch.
        if (intent != null && intent.getStringExtra("actionval") != null && intent.getStringExtra("actionval").equalsIgnoreCase("generateTRN")) {
            payrollLineId=(intent.getStringExtra("payroll_line_id"));
            employerNumber=(intent.getStringExtra("employer_number"));
            period=(intent.getStringExtra("period"));
            action=intent.getStringExtra("actionval");
            // The placeholder "Ready" makes the TRN non-blank, so the employer click passes its
            // blank check and the user only needs to type a mobile number. Disabling the field
            // keeps the placeholder from being edited.
            infoText.setText("Enter your Mobile Money Number to continue");
            trnInput.setText("Ready");
            trnInput.setEnabled(false);
            showEmployerPrompt();
        }else if (intent != null && intent.getStringExtra("actionval") != null && intent.getStringExtra("actionval").equalsIgnoreCase("hasTRN")) {
            employerNumber=(intent.getStringExtra("employer_number"));
            // The TRN arrives prefilled and locked, and the extra "message" replaces the info
            // text.
            trnInput.setText(intent.getStringExtra("trn"));
            action=intent.getStringExtra("actionval");
            message=intent.getStringExtra("message");
            infoText.setText(message);
            trnInput.setEnabled(false);
            intent.getStringExtra("trn").toLowerCase().substring(0,1);
            // If the TRN's first two characters are "at" (case ignored), airtelRadio is checked,
            // and its listener sets isAirtel to true. Otherwise mtnEmployerRadio is checked.
            // Taking the two-character substring needs a TRN of at least 2 characters.
            if(intent.getStringExtra("trn").toLowerCase().substring(0,2).equalsIgnoreCase("AT")){
                airtelRadio.setChecked(true);
            }else{
                mtnEmployerRadio.setChecked(true);
            }
            showEmployerPrompt();
        }
        else{
            // In the plain mode these become empty strings, so the equalsIgnoreCase calls in the
            // back and home handlers have a non-null receiver.
            payrollLineId="";
            employerNumber="";
            period="";
            action="";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up button follows the same rule as onBackPressed: it leaves from the individual
            // panel or a TRN mode, and otherwise returns to the individual panel.
            if (individualLayout.getVisibility() == View.VISIBLE || action.equalsIgnoreCase("hasTRN") || action.equalsIgnoreCase("generateTRN")) {
                finish();
            }else{
                showIndividualPanel();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // isResumed is restored on every start, including returning from LoginActivity or
        // WebActivity, so dialogs can appear again.
        isResumed = true;
    }

    @Override
    public void onStop() {

        super.onStop();
        // isResumed is cleared once the screen is no longer visible. Task callbacks that finish
        // during that time skip their gated dialogs.
        isResumed = false;
    }

    /**
     * The values go both into the task's constructor, where its dialog listeners can reach them,
     * and into execute. The task is kept in paymentTask.
     */
    public void initiatePayment(String nssfNumber, String number, String amount, String network, String uid) {
        paymentTask = new InitiatePaymentTask(this,nssfNumber,number,amount,network,uid);
        paymentTask.execute(nssfNumber,number,amount,network,uid);
    }

    /**
     * Opens the employer panel at once, without animation, and disables both segment radios so the
     * user cannot switch back to the individual panel in a TRN mode.
     */
    public void showEmployerPrompt(){
        employerLayout.setVisibility(View.VISIBLE);
        individualLayout.setVisibility(View.GONE);
        employerRadio.setChecked(true);
        individualRadio.setEnabled(false);
        employerRadio.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            headerView.setBackgroundColor(getResources().getColor(R.color.colorPrimarytransparent, getTheme()));
            segmentedGroup.setTintColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        }else{
            headerView.setBackgroundColor(getResources().getColor(R.color.colorPrimarytransparent));
            segmentedGroup.setTintColor(getResources().getColor(R.color.colorPrimary));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(MobileMoneyActivity.this);
        builder.setTitle("SAVEFUND SAVINGS!").setIcon(R.mipmap.ic_launcher).setMessage("Enter your Mobile Money Number to continue")
                .setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The OKAY handler seeds the field with "07" and puts the cursor after it,
                        // then forces the keyboard open. The seed triggers the mobile watcher,
                        // which hides the send button because 2 is less than 10.
                        employerMobileInput.setText("07");
                        employerMobileInput.setSelection(2);
                        if (employerMobileInput.requestFocus()) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        }
                    }
                });
        // If the screen is not resumed when this runs, the prompt is dropped and the panel shows
        // without it.
        if (isResumed) {
            builder.show();
        }
    }
    /**
     * The fifth execute argument, "contributions", is the one thing that sets this call apart from
     * startTransaction, which sends "transact" with the same first four values.
     */
    public void confirmContributions(String uid, String number, String trn, String network) {
        contributionTask = new ConfirmContributionTask(this, uid,number,trn,network);
        contributionTask.execute(uid,number,trn,network,"contributions");
    }

    /** "GET HELP" after a failed payment: offers to e-mail the fund. */
    void updatePendingPayments(MobileMoneyActivity activity) {
        // The same activity is passed as both the activity and the context argument.
        showVoluntaryContactDialog(activity, activity);
    }

    /**
     * This reuses the contributionTask field, replacing any ConfirmContributionTask reference held
     * there.
     */
    public void startTransaction(String uid, String number, String trn, String network) {
        contributionTask =new TransactionTask(this, uid,number,trn,network);
        contributionTask.execute(uid,number,trn,network,"transact");

    }

    /**
     * The constructor takes the mobile number second, but execute receives it last. Both orders
     * must be kept if either side changes.
     */
    public void requestTrn(String accountNumber,String period,String payrollLineId,String employerNumber,String mobileNumber){
        generateTask =new MobileMoneyAction(accountNumber, mobileNumber, period, payrollLineId, employerNumber);
        generateTask.execute(accountNumber, period, payrollLineId, employerNumber, mobileNumber);
    }

    /**
     * The TRN request of requestTrn. valueA is the account number, valueB the mobile number, then
     * the period, the payroll line id and the employer number: what a retry sends again.
     */
    class MobileMoneyAction extends GenerateTrnTask {
        /**
         * activity and owner both refer to the enclosing instance; as an inner class this task
         * also reaches the outer fields such as progressDialog and isAirtel directly.
         */
        final MobileMoneyActivity activity = MobileMoneyActivity.this, owner = MobileMoneyActivity.this;
        final String valueA, valueB, valueC, valueD, valueE;

        MobileMoneyAction(String valueA, String valueB, String valueC, String valueD, String valueE) {
            this.valueA = valueA;
            this.valueB = valueB;
            this.valueC = valueC;
            this.valueD = valueD;
            this.valueE = valueE;
        }

        /**
         * A result of exactly "error" (case ignored) means the request failed and leads to the
         * offline dialog. Anything else is parsed as JSON, and success needs the integer under the
         * key from APP._instance.adfad()[34] to equal 200 and "response" to equal "success".
         */
        @Override
        protected void onPostExecute(String result) {
            String res = (String) result;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            try {
                if (!res.equalsIgnoreCase("error")) {
                    try {
                        JSONObject json = new JSONObject(res);
                        if (json.optInt(APP._instance.adfad()[34]) == 200 && json.optString("response").trim().toLowerCase().equalsIgnoreCase("success")) {
                            // getJSONObject throws if "data" is absent or not an object, and that
                            // lands in the JSONException branch below. A TRN shorter than 4
                            // characters after trimming counts as a failure.
                            JSONObject data = json.getJSONObject("data");
                            if (data == null || data.optString("trn","").toLowerCase().trim().length()<4){
                                // A "response" containing "success" contributes nothing, so the
                                // text becomes " " plus the data's message. For example, response
                                // "success" with trn "AB1" gives " Failed to generate TRN, try
                                // again later." with a leading space.
                                String m =json.optString("response", "").toLowerCase().contains("success") ? "" : json.optString("response", "");
                                m=m+" "+data.optString("message", "Failed to generate TRN, try again later.");
                                AlertDialog.Builder builder = new AlertDialog.Builder(MobileMoneyActivity.this);
                                builder
                                        .setTitle("Failed SaveFund Contributions!")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setMessage(m)
                                        .setPositiveButton("CLOSE", new MobileMoneyFinishListener2(this));
                                builder.setCancelable(true);
                                if (isResumed) {
                                    builder.show();
                                }

                            }else{
                              String trn=data.optString("trn");
                                trnInput.setText("" + trn);
                                trnInput.setEnabled(false);
                                // A usable TRN is shown and locked, then verified at once. valueA,
                                // the account number, serves as the uid, and valueB is the mobile.
                                // The selected network follows isAirtel at this moment, not at
                                // request time.
                                confirmContributions(valueA,valueB,trn,isAirtel ? "AirtelMoney" : "MtnMoney");
                            }

                        } else {
                            // The status code or response did not match. The same message rule
                            // applies, but the detail comes from the top-level "message" instead
                            // of "data".
                            String m =json.optString("response", "").toLowerCase().contains("success") ? "" : json.optString("response", "");
                            m=m+" "+json.optString("message","Failed to generate TRN, try again later.");
                            AlertDialog.Builder builder = new AlertDialog.Builder(MobileMoneyActivity.this);
                            builder
                                    .setTitle("Failed SaveFund Contributions!")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setMessage(m)
                                    .setPositiveButton("CLOSE", new MobileMoneyCloseListener(this));
                            builder.setCancelable(true);
                            if (isResumed) {
                                builder.show();
                            }
                        }
                    } catch (JSONException ex) {
                        ex.toString();
                        AlertDialog.Builder builder = new AlertDialog.Builder(MobileMoneyActivity.this);
                        builder
                                .setTitle("Failed SaveFund Contributions!")
                                .setIcon(R.mipmap.ic_launcher)
                                .setMessage("Failed to generate TRN, try again later.")
                                  .setPositiveButton("CLOSE", new MobileMoneyDismissListener(this));
                        builder.setCancelable(true);
                        if (isResumed) {
                            builder.show();
                        }
                    }
                } else {
                    // The offline dialog is shown without the isResumed check, unlike the other
                    // result dialogs here.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MobileMoneyActivity.this);
                    builder
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("Attention!");
                    builder
                            .setMessage("Check your internet connection")
                            .setPositiveButton("Stay Offline", new MobileMoneyNoOpListener(this))
                            .setNegativeButton("Try again", new MobileMoneyRetryListener(this));
                    builder.show();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created with indeterminate true and cancelable false, so the user
            // cannot dismiss it until onPostExecute does.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(MobileMoneyActivity.this, "Generating TRN", "Please wait...", true, false);
            } else {
                progressDialog.setTitle("Generating TRN");
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
            }
        }
    }

    /**
     * Static, so it holds the activity explicitly. The stored arguments let the dialog listeners
     * that receive this task repeat or follow up the payment.
     */
    static class InitiatePaymentTask extends ContributionsTask {
        final MobileMoneyActivity activity;
        final String nssfNumber;
        final String number;
        final String amount;
        final String network;
        final String uid;

        InitiatePaymentTask(MobileMoneyActivity activity, String nssfNumber, String number, String amount, String network, String uid) {
            this.activity=activity;
            this.nssfNumber=nssfNumber;
            this.number=number;
            this.amount=amount;
            this.network=network;
            this.uid=uid;
        }

        @Override
        protected void onPostExecute(Object result) {
            String res = (String) result;
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }

            try {
                // The same "error" sentinel and status check as the TRN task apply. Here "data" is
                // read with optJSONObject, so a missing object gives null instead of throwing.
                if (!res.equalsIgnoreCase("error")) {
                    try {
                        JSONObject json = new JSONObject(res);
                        if (json.optInt(APP._instance.adfad()[34]) == 200 && json.optString("response").trim().toLowerCase().equalsIgnoreCase("success")) {
                            JSONObject data = json.optJSONObject("data");
                            // "trans_status" defaults to "fail", so a missing status counts as a
                            // failure. This task accepts only "ok", while ConfirmContributionTask
                            // accepts "success".
                            if (data != null && data.optString("trans_status", "fail").toLowerCase().trim().equalsIgnoreCase("ok")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder
                                        .setTitle("SaveFund Savings!")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setMessage("You will be prompted for your Mobile Money pin to approve this transaction.")
                                        .setPositiveButton("OKAY", new OpenPaymentHistoryListener(this));
                                builder.setCancelable(true);
                                if (MobileMoneyActivity.isResumed) {
                                    builder.show();
                                }
                            } else {
                                // The failure text is the data's "trans_reason", defaulting to
                                // "Your request failed". GET HELP is given a listener that
                                // receives this task.
                                String m = data.optString("trans_reason", "Your request failed");
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder
                                        .setTitle("SaveFund Savings Failed")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setMessage(m)
                                        .setPositiveButton("CANCEL", new MobileMoneyCancelListener(this))
                                        .setNegativeButton("GET HELP", new MobileMoneyRetryListener2(this));
                                builder.setCancelable(true);
                                if (MobileMoneyActivity.isResumed) {
                                    builder.show();
                                }
                            }
                        } else {
                            // When the top-level status or response fails, the text comes from the
                            // top-level "message" instead of from "data".
                            String m = json.optString("message", "Your request failed");
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder
                                    .setTitle("SaveFund Savings Failed")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setMessage(m)
                                    .setPositiveButton("CANCEL", new MobileMoneyDismissListener2(this))
                                    .setNegativeButton("GET HELP", new MobileMoneyDialListener(this));
                            builder.setCancelable(true);
                            if (MobileMoneyActivity.isResumed) {
                                builder.show();
                            }
                        }
                    } catch (JSONException ex) {
                        // A result that is not valid JSON gets the "External Failure!" dialog,
                        // whose menu path text depends on isAirtel. Its Send button receives this
                        // task.
                        ex.toString();
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder
                                .setTitle("External Failure!")
                                .setIcon(R.mipmap.ic_launcher)
                                .setMessage(activity.isAirtel ? "Choose Financial services -> SaveFund Savings" : "Choose Financial services -> Pension Schemes -> SaveFund")
                                .setPositiveButton("Send", new MobileMoneyDialerListener(this))
                                .setNegativeButton("Cancel", null);
                        builder.setCancelable(true);
                        if (MobileMoneyActivity.isResumed) {
                            builder.show();
                        }
                    }
                } else {
                    // The offline case offers a "Go Offline" route and a retry, both given this
                    // task so they can reuse its stored arguments.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("Attention!");
                    builder
                            .setMessage("Check your internet connection")
                            .setPositiveButton("Go Offline", new MobileMoneyUssdDialogListener(this))
                            .setNegativeButton("Try again", new MobileMoneyRegisterListener(this));
                    builder.show();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shares the activity's progress dialog: it is created once, then retitled and shown again.
            if (activity.progressDialog == null) {
                activity.progressDialog = ProgressDialog.show(activity, "Initiating Payment!", "Please wait...", true, false);
            } else {
                activity.progressDialog.setTitle("Initiating Payment!");
                activity.progressDialog.setMessage("Please wait...");
                activity.progressDialog.show();
            }
        }
    }

    /**
     * Verifies a TRN. On success it asks the user to confirm the amount that the server reports;
     * its listeners receive this task, which keeps the uid, mobile, TRN and network for the next
     * step.
     */
    static class ConfirmContributionTask extends EmployeeSearchTask {
        final MobileMoneyActivity owner;
        final String userId;
        final String mobileNumber;
        final String trn;
        final String network;

        ConfirmContributionTask(MobileMoneyActivity owner, String userId, String mobileNumber, String trn, String network) {
            this.owner=owner;
            this.userId=userId;
            this.mobileNumber=mobileNumber;
            this.trn=trn;
            this.network=network;
        }

        @Override
        protected void onPostExecute(Object result) {
            String res = (String) result;
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
            }


            try {
                if (!res.equalsIgnoreCase("error")) {
                    try {
                        JSONObject json = new JSONObject(res);
                        // Success needs the status value of 200, a "response" of "success", and a
                        // "data" object whose "trans_status" equals "success".
                        if (json.optInt(APP._instance.adfad()[34]) == 200 && json.optString("response").trim().toLowerCase().equalsIgnoreCase("success")) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null && data.optString("trans_status", "fail").toLowerCase().trim().equalsIgnoreCase("success")) {
                                // The amount is read under the key from adfad()[33], defaulting to
                                // 0. If formatThousands throws, the raw double is appended
                                // instead. For example, 150000 would read "150000.0", because a
                                // double is concatenated in that form.
                                double amount = data.optDouble(APP._instance.adfad()[33],0);
                                String m;
                                try {
                                     m = "Please confirm Payment of SaveFund Contributions amounting to UGX "+ AppUtils.formatThousands(amount);
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                    m = "Please confirm Payment of SaveFund Contributions amounting to UGX "+ amount;
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                                builder
                                        .setTitle("SaveFund Contributions")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setMessage(m)
                                        .setPositiveButton("PROCEED", new MobileMoneyRetryListener3(this))
                                        .setNegativeButton("CANCEL", new MobileMoneyFinishListener3(this));
                                builder.setCancelable(true);
                                if (MobileMoneyActivity.isResumed) {
                                    builder.show();
                                }
                            } else {
                                // A failed verification shows the server's "trans_reason", falling
                                // back to a hint that the TRN is invalid or already used. CLOSE
                                // and CONTACT US each get a listener holding this task.
                                String m = data.optString("trans_reason", "Invalid or Used TRN check and try again");
                                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                                builder
                                        .setTitle("Failed SaveFund Contributions!")
                                        .setIcon(R.mipmap.ic_launcher)
                                        .setMessage(m)
                                        .setPositiveButton("CLOSE", new MobileMoneyExitListener(this))
                                        .setNegativeButton("CONTACT US", new MobileMoneyReloadListener(this));
                                builder.setCancelable(true);
                                if (MobileMoneyActivity.isResumed) {
                                    builder.show();
                                }
                            }

                        } else {
                            // When the top-level status fails, the text comes from the top-level
                            // "message", and OKAY gets a finishing listener.
                            String m = json.optString("message", "Your request failed");
                            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                            builder
                                    .setTitle("SaveFund Savings Failed")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setMessage(m)
                                    .setPositiveButton("OKAY", new MobileMoneyFinishListener(this))
                                    .setNegativeButton("CONTACT US", new MobileMoneyReloadListener2(this));
                            builder.setCancelable(true);
                            if (MobileMoneyActivity.isResumed) {
                                builder.show();
                            }
                        }
                    } catch (JSONException ex) {
                        ex.toString();
                        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                        // Unparseable JSON gives the same isAirtel-dependent menu path text as
                        // InitiatePaymentTask, with a Send listener holding this task.
                        builder
                                .setTitle("External Failure!")
                                .setIcon(R.mipmap.ic_launcher)
                                .setMessage(owner.isAirtel ? "Choose Financial services -> SaveFund Savings" : "Choose Financial services -> Pension Schemes -> SaveFund")
                                .setPositiveButton("Send", new MobileMoneyUssdListener(this))
                                .setNegativeButton("Cancel", null);
                        builder.setCancelable(true);
                        if (MobileMoneyActivity.isResumed) {
                            builder.show();
                        }
                    }
                } else {
                    // The offline dialog is shown without the isResumed check.
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                    builder
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("Attention!");
                    builder
                            .setMessage("Check your internet connection")
                            .setPositiveButton("Go Offline", new UssdMenuListener(this))
                            .setNegativeButton("Try again", new MobileMoneyDialogListener(this));
                    builder.show();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // The "Verifying TRN" title tells the user which step is running when this task
            // follows MobileMoneyAction in the same dialog.
            if (owner.progressDialog == null) {
                owner.progressDialog = ProgressDialog.show(owner, "Verifying TRN", "Please wait...", true, false);
            } else {
                owner.progressDialog.setTitle("Verifying TRN");
                owner.progressDialog.setMessage("Please wait...");
                owner.progressDialog.show();
            }
        }
    }

    /**
     * Runs the payment once a TRN is confirmed. Unlike ConfirmContributionTask, it sends
     * "transact" as the fifth parameter and judges success on the top-level fields alone.
     */
    static class TransactionTask extends EmployeeSearchTask {
        final MobileMoneyActivity activity;
        final String userId;
        final String mobileNumber;
        final String trn;
        final String network;

        TransactionTask(MobileMoneyActivity activity, String userId, String mobileNumber, String trn, String network) {
            this.activity=activity;
            this.userId=userId;
            this.mobileNumber=mobileNumber;
            this.trn=trn;
            this.network=network;
        }

        @Override
        protected void onPostExecute(Object result) {
            String res = (String) result;
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }

            try {
                if (!res.equalsIgnoreCase("error")) {
                    try {
                        JSONObject json = new JSONObject(res);
                        // No "data" object is read here. The status value of 200 and a "response"
                        // of "success" (case ignored) are enough to show the PIN prompt.
                        if (json.optInt(APP._instance.adfad()[34]) == 200 && json.optString("response").trim().equalsIgnoreCase("success")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder
                                    .setTitle("SaveFund Savings!")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setMessage("You will be prompted for your Mobile Money pin to approve this transaction.")
                                    .setPositiveButton("OKAY", new PaymentRouteOnClickListener(this));
                            builder.setCancelable(true);
                            if (MobileMoneyActivity.isResumed) {
                                builder.show();
                            }
                        } else {
                            // On failure the text comes from the top-level "message", with a
                            // single OKAY listener holding this task.
                            String m = json.optString("message", "Your request failed");
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder
                                    .setTitle("SaveFund Savings Failed")
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setMessage(m)
                                    .setPositiveButton("OKAY", new MobileMoneyNavListener(this));
                            builder.setCancelable(true);
                            if (MobileMoneyActivity.isResumed) {
                                builder.show();
                            }
                        }
                    } catch (JSONException ex) {
                        ex.toString();
                        ex.toString();
                        // Invalid JSON again yields the isAirtel-dependent menu path text, with a
                        // Send listener holding this task.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder
                                .setTitle("External Failure!")
                                .setIcon(R.mipmap.ic_launcher)
                                .setMessage(activity.isAirtel ? "Choose Financial services -> SaveFund Savings" : "Choose Financial services -> Pension Schemes -> SaveFund")
                                .setPositiveButton("Send", new UssdDialListener(this))
                                .setNegativeButton("Cancel", null);
                        builder.setCancelable(true);
                        if (MobileMoneyActivity.isResumed) {
                            builder.show();
                        }
                    }
                } else {
                    // The offline case pairs a "Go Offline" listener and a retry listener, both
                    // built with this task so they can reuse its stored arguments.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle("Attention!");
                    builder
                            .setMessage("Check your internet connection")
                            .setPositiveButton("Go Offline", new UssdMenuListener2(this))
                            .setNegativeButton("Try again", new UssdSendListener(this));
                    builder.show();

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // The title matches InitiatePaymentTask's, so the shared dialog reads "Initiating
            // Payment!" for both payment paths.
            if (activity.progressDialog == null) {
                activity.progressDialog = ProgressDialog.show(activity, "Initiating Payment!", "Please wait...", true, false);
            } else {
                activity.progressDialog.setTitle("Initiating Payment!");
                activity.progressDialog.setMessage("Please wait...");
                activity.progressDialog.show();
            }
        }
    }
}
