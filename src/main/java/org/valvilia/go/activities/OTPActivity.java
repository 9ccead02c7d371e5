/*
 * Collects a six-digit verification code on an on-screen keypad and, at the sixth digit, sends it
 * with the stored user id and phone through a background task chosen by the intent's action extra.
 * Digit buttons append to pin, refreshDots copies digits into the dot views, and the clear button
 * drops the last digit. The four request methods keep their task in a field that onDestroy
 * cancels. Each task subclass shows the progress bar, parses the JSON reply and shows a success,
 * server-error or connection-failure dialog whose listeners get that task. The static isActive
 * flag tracks start and stop and gates one dialog.
 */
package org.valvilia.go.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.ConfirmStandingOrderTask;
import org.valvilia.go.asynchtasks.MduConfirmTask;
import org.valvilia.go.asynchtasks.MduEmploymentHistoryTask;
import org.valvilia.go.asynchtasks.PostUserInfoWithExtraTask;
import org.valvilia.go.asynchtasks.SpouseConfirmTask;
import org.valvilia.go.util.AppPreferences;

public class OTPActivity extends AppCompatActivity {
    /**
     * Selects which request a full code triggers in onDigitPressed. onCreate sets it from the
     * intent extra keyed by APP._instance.adfad()[38] or to an empty string, so it is never null
     * afterwards, and an empty value matches no branch.
     */
    String action;

    /**
     * Digits entered so far, in order; starts empty, grows by one character per keypad press and
     * is reset to empty as soon as it reaches six digits.
     */
    private String pin = "";
    /**
     * dependentId is read only when action equals APP._instance.adfad()[6], and orderId only when
     * action is new_order, so each stays null otherwise; message is shown in statusText.
     */
    String dependentId, message, orderId;
    ImageView clearButton;
    Button button1;
    Button button2;
    Button button3;
    Button button4;
    Button button5;
    Button button6;
    Button button7;
    Button button8;
    Button button9;
    Button button0;
    TextView dot1;
    TextView dot2;
    TextView dot3;
    TextView dot4;
    TextView dot5;
    TextView dot6;
    TextView statusText;
    /**
     * Dot views in display order. refreshDots writes character i of pin into element i, so the
     * order of the adds in onCreate decides where each digit appears.
     */
    List<TextView> dotViews;
    ProgressBar progressBar;
    /**
     * Latest task of each kind; a new request replaces the reference, so only the newest can be
     * cancelled through these fields.
     */
    MduEmploymentHistoryTask employerTask;
    PostUserInfoWithExtraTask dependentTask;
    MduConfirmTask childTask;
    SpouseConfirmTask spouseTask;
    ConfirmStandingOrderTask newOrderTask;
    /**
     * Supplies the user id sent with every request and the phone sent with all but the new_order
     * request.
     */
    AppPreferences userSession;
    /**
     * Static, so shared by every instance of this screen. It is set true in onStart and onResume
     * and false in onStop and onDestroy; within this class only OtpDialogHost reads it, to decide
     * whether to show its connection-failure dialog.
     */
    public static boolean isActive;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        toolbar=findViewById(R.id.toolbar);

        // Installing the toolbar as the support action bar first gives the getSupportActionBar
        // calls below a bar to configure. The up arrow enabled here is handled in
        // onOptionsItemSelected, which finishes the screen.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_USE_LOGO);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("OTP Verification");
        getSupportActionBar().setLogo(R.drawable.ic_logo);
        toolbar.setTitleTextAppearance(this, R.style.MyTitleTextStyle);

        userSession = new AppPreferences(this);

        Intent intent = getIntent();
        // Both the intent and its action extra must be present before the other extras are read;
        // otherwise the defaults below apply.
        if (intent != null && intent.getStringExtra(APP._instance.adfad()[38]) != null) {
            action = intent.getStringExtra(APP._instance.adfad()[38]);
            message = intent.getStringExtra("msg");
            // The dependent id is read under the same key that the action value is compared
            // against.
            if (action.equalsIgnoreCase(APP._instance.adfad()[6])) {
                dependentId = intent.getStringExtra(APP._instance.adfad()[6]);
            }
            if (action.equalsIgnoreCase("new_order")) {
                // The order id comes from the extra keyed by APP._instance.adfad()[35] and is
                // passed unchanged to StandingOrderTask once the code is complete.
                orderId = intent.getStringExtra(APP._instance.adfad()[35]);
            }
        } else {
            // The empty action keeps later equalsIgnoreCase calls from failing on null. With it, a
            // complete code matches no branch, so onDigitPressed only shows its toast and clears
            // the pin.
            action = "";
            message = "Enter Verification Code";
        }

        progressBar = findViewById(R.id.progress);
        statusText = findViewById(R.id.statustxt);
        dot1 = findViewById(R.id.dot_1);
        dot2 = findViewById(R.id.dot_2);
        dot3 = findViewById(R.id.dot_3);
        dot4 = findViewById(R.id.dot_4);
        dot5 = findViewById(R.id.dot_5);
        dot6 = findViewById(R.id.dot_6);
        button0 = findViewById(R.id.btn0);
        button1 = findViewById(R.id.btn1);
        button2 = findViewById(R.id.btn2);
        button3 = findViewById(R.id.btn3);
        button4 = findViewById(R.id.btn4);
        button5 = findViewById(R.id.btn5);
        button6 = findViewById(R.id.btn6);
        button7 = findViewById(R.id.btn7);
        button8 = findViewById(R.id.btn8);
        button9 = findViewById(R.id.btn9);
        clearButton = findViewById(R.id.btn_clear);

        statusText.setText(message);

        // Hidden until a request task's onPreExecute shows it; each task hides it again when its
        // result arrives.
        progressBar.setVisibility(View.GONE);

        dotViews = new ArrayList<>();
        dotViews.add(dot1);
        dotViews.add(dot2);
        dotViews.add(dot3);
        dotViews.add(dot4);
        dotViews.add(dot5);
        dotViews.add(dot6);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing on an empty pin, so repeated presses never go below zero digits.
                if(pin.length() > 0) {
                    // drop the last entered digit
                    pin = pin != null && pin.length() != 0 ? pin.substring(0, pin.length() - 1) : pin;
                    // Every dot must be blanked before refreshDots, because refreshDots only
                    // writes positions below the new pin length. For example, with pin 1234 cut to
                    // 123, dots 1 to 3 are rewritten and dot 4, already blank, no longer shows 4.
                    for(int i = 0; i < dotViews.size(); i++) {
                        dotViews.get(i).setText("");
                    }
                    refreshDots();
                }
            }
        });

        // Each digit button passes itself to onDigitPressed, which maps the button's id, not its
        // label, to the digit appended.
        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDigitPressed(button0);
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDigitPressed(button1);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDigitPressed(button2);
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDigitPressed(button3);
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDigitPressed(button4);
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDigitPressed(button5);
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDigitPressed(button6);
            }
        });

        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDigitPressed(button7);
            }
        });

        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDigitPressed(button8);
            }
        });

        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDigitPressed(button9);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_plain, menu);
        return true;
    }

    /**
     * Requests cancellation of the child, spouse, employer and dependent tasks, whose callbacks
     * update this screen's views and show dialogs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;

        // Each task field is null until its request method first runs, hence the checks before
        // cancelling.
        if (childTask != null) {
            childTask.cancel(true);
        }

        if (spouseTask != null) {
            spouseTask.cancel(true);
        }

        if (employerTask != null) {
            employerTask.cancel(true);
        }

        if (dependentTask != null) {
            dependentTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
        // screen; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // isActive is raised in both onStart and onResume and lowered in onStop and onDestroy, so
        // it is true only while the screen is started.
        isActive = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    /**
     * Starts the child confirmation with the same values stored in the task's fields, for its
     * dialog listeners, and passed to execute in the order id, phone, otp.
     */
    public void requestChildUpdate(String id, String phone, String otp) {

        childTask = new OTPFlowHost(id, phone, otp);
        childTask.execute(new String[]{id, phone, otp});
    }

    /** childTask: named for its dialog listeners, which read what it sent (a retry sends it again). */
    class OTPFlowHost extends MduConfirmTask {
        /**
         * The enclosing activity, kept so code that holds only this task can reach the screen.
         */
        final OTPActivity activity = OTPActivity.this;
        final String id, phone, otp;

        OTPFlowHost(String id, String phone, String otp) {
            this.id = id;
            this.phone = phone;
            this.otp = otp;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Object output) {
            // The task result must be a String. The literal error, in any case, selects the
            // connection-failure dialog; anything else is parsed as a JSON object.
            String result = (String) output;

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if (!result.equalsIgnoreCase("error")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success needs the integer under the key APP._instance.adfad()[34] to equal
                    // 200 (optInt gives 0 when it is missing or not numeric) and response to read
                    // success ignoring case and outer spaces. For example, code 200 with response
                    // " Success " passes, while 200 with Failed, or 201 with success, does not.
                    if (jsonObject.optInt(APP._instance.adfad()[34]) == 200 && jsonObject.optString("response").trim().toLowerCase().equalsIgnoreCase("success")) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(OTPActivity.this);
                        alertBuilder.setTitle("FundPortal").setIcon(R.mipmap.ic_launcher);
                        alertBuilder.setMessage("Your update was successful. Continue enjoying FundPortal.").
                                setPositiveButton("OKAY", new OTPFinishListener(this));
                        alertBuilder.show();
                    } else {
                        String responseError;
                        String responseData;
                        // optString turns a JSON null into the text null, which is blanked here.
                        // So response Invalid code with data null gives "Invalid code" followed by
                        // a newline, and a missing data field gives the same.
                        if(jsonObject.optString("data").equalsIgnoreCase("null"))
                            responseData = "";
                        else
                            responseData = jsonObject.optString("data");
                        responseError = jsonObject.optString("response")+"\n"+responseData;

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(OTPActivity.this);
                        alertBuilder.setTitle("FundPortal").setIcon(R.mipmap.ic_launcher);
                        // The child task's server-error dialog offers Try again and Close, each
                        // with a listener that receives this task; the other tasks' error dialogs
                        // have only Try again.
                        alertBuilder.setMessage(responseError).
                                setPositiveButton("Try again", new OTPVerifyListener2(this)).setNegativeButton("Close",new OTPNoOpListener2(this));
                        alertBuilder.show();
                        // The toast appears together with the server-error dialog, not instead of
                        // it.
                        Toast.makeText(OTPActivity.this, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON gets only the toast and no dialog, so no
                    // retry button is offered.
                    String error = e.toString();
                    Toast.makeText(OTPActivity.this, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                }
            } else {
                // Unlike the other dialogs, this one has no title or icon, and its only button
                // takes a listener that receives this task.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(OTPActivity.this);
                alertBuilder.setMessage("Failed, check your internet connection").
                        setPositiveButton("Try again", new OTPNoOpListener3(this));
                alertBuilder.show();
            }
        }
    }

    /**
     * Starts the employer update the same way as requestChildUpdate, keeping the task in
     * employerTask so onDestroy can cancel it.
     */
    public void requestEmployerUpdate(String id, String phone,String otp) {

        employerTask = new OtpActionHost(id, phone, otp);
        employerTask.execute(new String[]{id, phone, otp});
    }

    /** employerTask: named for its dialog listeners, which read what it sent (a retry sends it again). */
    class OtpActionHost extends MduEmploymentHistoryTask {
        final OTPActivity owner = OTPActivity.this;
        final String id, phone, otp;

        OtpActionHost(String id, String phone, String otp) {
            this.id = id;
            this.phone = phone;
            this.otp = otp;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Handles the reply with the same rules as the child task; only the dialog listeners and
         * the missing Close button differ.
         */
        @Override
        protected void onPostExecute(Object output) {
            String result = (String) output;

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if (!result.equalsIgnoreCase("error")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt(APP._instance.adfad()[34]) == 200 && jsonObject.optString("response").trim().toLowerCase().equalsIgnoreCase("success")) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(OTPActivity.this);
                        alertBuilder.setTitle("FundPortal").setIcon(R.mipmap.ic_launcher);
                        alertBuilder.setMessage("Your update was successful. Continue enjoying FundPortal.").
                                setPositiveButton("OKAY", new OpenProfileListener(this));
                        alertBuilder.show();
                    } else {
                        String responseError;
                        String responseData;
                        if(jsonObject.optString("data").equalsIgnoreCase("null"))
                            responseData = "";
                        else
                            responseData = jsonObject.optString("data");
                        responseError = jsonObject.optString("response")+"\n"+responseData;

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(OTPActivity.this);
                        alertBuilder.setTitle("FundPortal").setIcon(R.mipmap.ic_launcher);
                        alertBuilder.setMessage(responseError).
                                setPositiveButton("Try again", new OtpConfirmListener(this));
                        alertBuilder.show();
                        Toast.makeText(OTPActivity.this, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    String error = e.toString();
                    Toast.makeText(OTPActivity.this, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                }
            } else {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(OTPActivity.this);
                alertBuilder.setMessage("Failed, check your internet connection").
                        setPositiveButton("Try again", new OtpVerifyListener(this));
                alertBuilder.show();
            }
        }
    }

    /**
     * Used for both the spouse and maritalspouse actions, which therefore send the same request.
     */
    public void requestSpouseUpdate(String id, String phone,String otp) {

        spouseTask = new OTPHost(id, phone, otp);
        spouseTask.execute(new String[]{id, phone, otp});
    }

    /** spouseTask: named for its dialog listeners, which read what it sent (a retry sends it again). */
    class OTPHost extends SpouseConfirmTask {
        final OTPActivity activity = OTPActivity.this;
        final String id, phone, otp;

        OTPHost(String id, String phone, String otp) {
            this.id = id;
            this.phone = phone;
            this.otp = otp;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Same reply handling as the child task, with its own listeners on the success, error and
         * failure buttons.
         */
        @Override
        protected void onPostExecute(Object output) {
            String result = (String) output;

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if (!result.equalsIgnoreCase("error")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt(APP._instance.adfad()[34]) == 200 && jsonObject.optString("response").trim().toLowerCase().equalsIgnoreCase("success")) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(OTPActivity.this);
                        alertBuilder.setTitle("FundPortal").setIcon(R.mipmap.ic_launcher);
                        alertBuilder.setMessage("Your update was successful. Continue enjoying FundPortal.").
                                setPositiveButton("OKAY", new OTPCompleteListener(this));
                        alertBuilder.show();
                    } else {
                        String responseError;
                        String responseData;
                        if(jsonObject.optString("data").equalsIgnoreCase("null"))
                            responseData = "";
                        else
                            responseData = jsonObject.optString("data");
                        responseError = jsonObject.optString("response")+"\n"+responseData;

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(OTPActivity.this);
                        alertBuilder.setTitle("FundPortal").setIcon(R.mipmap.ic_launcher);
                        alertBuilder.setMessage(responseError).
                                setPositiveButton("Try again", new OTPNoOpListener(this));
                        alertBuilder.show();
                        Toast.makeText(OTPActivity.this, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    String error = e.toString();
                    Toast.makeText(OTPActivity.this, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                }
            } else {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(OTPActivity.this);
                alertBuilder.setMessage("Failed, check your internet connection").
                        setPositiveButton("Try again", new OTPVerifyListener(this));
                alertBuilder.show();
            }
        }
    }

    /**
     * Unlike the other request methods, the phone comes last: arguments reach execute in the order
     * id, dependent, otp, phone, and onDigitPressed passes dependentId second and the pin third.
     */
    public void requestDependentUpdate(String id, String dependent,String otp,String phone){
        dependentTask = new OtpDialogHost(id, dependent, otp, phone);
        dependentTask.execute(new String[]{id, dependent, otp, phone});
    }

    /** dependentTask: named for its dialog listeners, which read what it sent (a retry sends it again). */
    class OtpDialogHost extends PostUserInfoWithExtraTask {
        final OTPActivity owner = OTPActivity.this;
        final String id, dependent, otp, phone;

        OtpDialogHost(String id, String dependent, String otp, String phone) {
            this.id = id;
            this.dependent = dependent;
            this.otp = otp;
            this.phone = phone;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Object output) {
            String result = (String) output;

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if (!result.equalsIgnoreCase("error")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt(APP._instance.adfad()[34]) == 200 && jsonObject.optString("response").trim().toLowerCase().equalsIgnoreCase("success")) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(OTPActivity.this);
                        alertBuilder.setTitle("FundPortal").setIcon(R.mipmap.ic_launcher);
                        alertBuilder.setMessage("Your update was successful. Continue enjoying FundPortal.").
                                setPositiveButton("OKAY", new OtpProfileRedirectListener(this));
                        alertBuilder.show();
                    } else {
                        String responseError;
                        String responseData;
                        if(jsonObject.optString("data").equalsIgnoreCase("null"))
                            responseData = "";
                        else
                            responseData = jsonObject.optString("data");
                        responseError = jsonObject.optString("response")+"\n"+responseData;

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(OTPActivity.this);
                        alertBuilder.setTitle("FundPortal").setIcon(R.mipmap.ic_launcher);
                        alertBuilder.setMessage(responseError).
                                setPositiveButton("Try again", new OtpDismissListener(this));
                        alertBuilder.show();
                        Toast.makeText(OTPActivity.this, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    String error = e.toString();
                    Toast.makeText(OTPActivity.this, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                }
            } else {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(OTPActivity.this);
                alertBuilder.setMessage("Failed, check your internet connection").
                        setPositiveButton("Try again", new OtpRetryListener(this));
                // Only this failure dialog checks isActive, so it is skipped once the screen has
                // stopped; every other dialog in the four task classes is shown regardless.
                if (isActive)
                    alertBuilder.show();
            }
        }
    }

    /**
     * Appends the digit matching the pressed button's id, redraws the dots, and at six digits
     * sends the request for the current action and clears the entry. An id outside btn0 to btn9
     * appends nothing but still runs the checks.
     */
    public void onDigitPressed(Button b) {

        switch(b.getId()) {
            case R.id.btn0:
                pin = new StringBuilder().append(pin).append("0").toString();
                break;
            case R.id.btn1:
                pin = new StringBuilder().append(pin).append("1").toString();
                break;
            case R.id.btn2:
                pin = new StringBuilder().append(pin).append("2").toString();
                break;
            case R.id.btn3:
                pin = new StringBuilder().append(pin).append("3").toString();
                break;
            case R.id.btn4:
                pin = new StringBuilder().append(pin).append("4").toString();
                break;
            case R.id.btn5:
                pin = new StringBuilder().append(pin).append("5").toString();
                break;
            case R.id.btn6:
                pin = new StringBuilder().append(pin).append("6").toString();
                break;
            case R.id.btn7:
                pin = new StringBuilder().append(pin).append("7").toString();
                break;
            case R.id.btn8:
                pin = new StringBuilder().append(pin).append("8").toString();
                break;
            case R.id.btn9:
                pin = new StringBuilder().append(pin).append("9").toString();
                break;
        }

        // Redraws before the length check, so each digit is written into its dot as it is entered.
        refreshDots();

        // Reaching six digits dispatches at most one request. If action matches no branch, or
        // dependentId is missing for the dependent action, nothing is sent, yet the toast and
        // reset below still happen.
        if(pin.length() == 6) {

            // Comparisons ignore case, so CHILD and child both start the child request; spouse and
            // maritalspouse share the spouse request.
            if (action.equalsIgnoreCase("child")) {
                requestChildUpdate(userSession.getId(), userSession.getUserPhone(), pin);
            } else if(action.equalsIgnoreCase("spouse")){
                requestSpouseUpdate(userSession.getId(), userSession.getUserPhone(), pin);
            } else if(action.equalsIgnoreCase("maritalspouse")){
                requestSpouseUpdate(userSession.getId(), userSession.getUserPhone(), pin);
            } else if(action.equalsIgnoreCase("employer")){
                requestEmployerUpdate(userSession.getId(), userSession.getUserPhone(), pin);
            } else if(action.equalsIgnoreCase(APP._instance.adfad()[6])){
                // Without a dependent id from the launching intent, a full code sends no dependent
                // request.
                if (dependentId != null) {
                    requestDependentUpdate(userSession.getId(), dependentId, pin,userSession.getUserPhone());
                }
            } else if(action.equalsIgnoreCase("new_order")){
                // The standing-order request does not go through a request method:
                // StandingOrderTask gets the activity, user id, order id and pin, and the same
                // three strings are passed to execute.
                String id = userSession.getId();
                newOrderTask = new StandingOrderTask(this,id,orderId,pin);
                newOrderTask.execute(new String[]{id,orderId,pin});
            }

            Toast.makeText(OTPActivity.this, "Performing request...",
                    Toast.LENGTH_SHORT).show();

            // The pin can be reset at once because each request already received the code as an
            // argument; reassigning pin does not change those strings.
            pin = "";

            // Blank all six dots so the next code starts from empty positions.
            for(int i = 0; i < dotViews.size(); i++) {
                dotViews.get(i).setText("");
            }
        } else if(pin.length() > 6) {
            pin = "";

            for(int i = 0; i < dotViews.size(); i++) {
                dotViews.get(i).setText("");
            }
        }
    }

    /**
     * Writes character i of pin into dot i for every i below both the pin length and the number of
     * dots. Positions at or past the pin length are left as they were, so callers that shorten pin
     * blank the dots first. For pin 42, dot1 shows 4 and dot2 shows 2.
     */
    private void refreshDots() {

        for(int i = 0; i < pin.length(); i++) {
            if( i < dotViews.size()) {
                dotViews.get(i).setText(new StringBuilder("").append(pin.charAt(i)).toString());
            }
        }
    }
}
