/*
 * Logs an employer into payroll in two steps and, on success, saves the returned token and email,
 * then opens the company list. The button handler checks both fields, shows the progress bar and
 * starts EmployerLoginTask, whose salt comes back through sendLogin. sendLogin builds an
 * EmployerLoginDialog that keeps that attempt's credentials and salt for its dialog buttons. Its
 * onPostExecute hides both progress widgets and picks one of three outcomes: success, a server
 * message with choices, or a connection failure with a retry. The progressDialog field is shared
 * with the nested class, so one dialog can cover both steps.
 */
package org.valvilia.go.activities.employer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.payroll.PayrollLoginTask;
import org.valvilia.go.util.AppPreferences;

/**
 * An employer's payroll login. The login button runs EmployerLoginTask (payroll/auth), which
 * hands the server's salt to sendLogin; sendLogin runs payroll_login through EmployerLoginDialog
 * and on success stores the returned token for the payroll tasks and opens CompaniesList.
 */
public class EmployerLogin extends AppCompatActivity {

    EditText usernameInput;
    EditText passwordInput;
    Button loginButton;
    ProgressBar progressBar;
    /**
     * Written by EmployerLoginDialog as well as read by it, so a dialog still showing from the
     * first step is reused rather than stacked.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the first-step task of the latest tap, replaced on each tap.
     */
    EmployerLoginTask employerLoginTask;

    /**
     * The payroll_login request of one attempt, holding what its dialogs' buttons need: "Try
     * again" sends the same username, password and salt again.
     */
    static class EmployerLoginDialog extends PayrollLoginTask {
        /**
         * Final fields passed to every dialog listener through this task, so a retry reaches the
         * same activity, username, password and salt.
         */
        final EmployerLogin activity;
        final String username;
        final String password;
        final String salt;

        EmployerLoginDialog(EmployerLogin activity, String username, String password, String salt) {
            this.activity = activity;
            this.username = username;
            this.password = password;
            this.salt = salt;
        }

        @Override
        protected void onPreExecute() {
            // After auth the progress dialog is still showing; a retry starts without one.
            if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {
                // Indeterminate and not cancelable, so the user cannot dismiss it while the
                // request runs; onPostExecute dismisses it.
                activity.progressDialog = ProgressDialog.show(activity, "", "Please wait...", true, false);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Both widgets are hidden whatever the outcome: the bar shown at the button tap and
            // the dialog from either step.
            if (activity.progressBar != null)
                activity.progressBar.setVisibility(View.GONE);
            if (activity.progressDialog != null)
                activity.progressDialog.dismiss();

            // "error" is the failure sentinel, so it gets the connection dialog; any other text is
            // parsed as JSON, and a body that is not JSON goes to the catch below.
            if (!result.equalsIgnoreCase("error")) {
                try {
                    JSONObject respData = new JSONObject(result);
                    // Success as for auth: status 200 and a response text containing "success".
                    if (respData.optInt(APP._instance.adfad()[34]) == 200 &&
                            respData.optString("response").toLowerCase().contains("success")) {
                        // The token comes under the key the payroll tasks send it back with.
                        JSONObject data = respData.optJSONObject("data");
                        // A missing "data" object or key stores an empty token and still opens
                        // CompaniesList, so login counts as successful even with no token.
                        String token = data != null ? data.optString(APP._instance.adfadfepoou()[1], "") : "";
                        AppPreferences prefs = new AppPreferences(activity);
                        prefs.setEmployerAuthToken(token);
                        // Stored as the employer's key; ScheduleList reads it back as the user key
                        // for its payroll requests.
                        prefs.setEmployerEmail(username);
                        Toast.makeText(activity, "Login successful", Toast.LENGTH_SHORT).show();
                        activity.startActivity(new Intent(activity, CompaniesList.class));
                        // Finishing removes the login screen, so Back from CompaniesList does not
                        // return to it.
                        activity.finish();
                    } else {
                        String data = respData.optString("data");
                        // optString turns a JSON null into the text "null"; it is blanked.
                        if (data.equalsIgnoreCase("null")) data = "";
                        // For example, response "Invalid login" with a null data shows "Invalid
                        // login" followed by an empty second line.
                        String strMsg = respData.optString("response") + "\n" + data;

                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                        dialog.setTitle("Employer Login").setIcon(R.mipmap.ic_launcher);
                        // Both listeners get this task, so either button can reach the activity
                        // and this attempt's credentials.
                        dialog.setMessage(strMsg)
                                .setPositiveButton("Try again", new EmployerLoginNoOpListener(this))
                                .setNegativeButton("Register Company", new EmployerListOpenListener(this));
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.toString();
                    // Reached when a non-"error" body is not valid JSON, so the server answered
                    // with something other than the expected object.
                    Toast.makeText(activity, "External application is down, try again later!", Toast.LENGTH_LONG).show();
                }
            } else {
                // The request itself failed; "Try again" is given this task, which still holds
                // username, password and salt for a resend.
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setMessage("Failed, check your internet connection")
                        .setPositiveButton("Try again", new EmployerLoginConfirmListener(this))
                        .setNegativeButton("Cancel", new EmployerLoginNoOpListener(this));
                dialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employer_login);
        setTitle("Employer Login");

        usernameInput = findViewById(R.id.employer_login_email);
        passwordInput = findViewById(R.id.employer_login_password);
        loginButton = findViewById(R.id.employer_login_btn);
        progressBar = findViewById(R.id.employer_login_progress);
        // Kept hidden until a login starts; onPostExecute hides it again.
        progressBar.setVisibility(View.GONE);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is trimmed, so spaces inside or around the password are sent
                // as typed; isAnyBlank still rejects a password of only spaces.
                String user = usernameInput.getText().toString().trim();
                String pass = passwordInput.getText().toString();
                if (StringUtils.isAnyBlank(user, pass)) {
                    Toast.makeText(EmployerLogin.this, "Please fill in all the fields...", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                employerLoginTask = new EmployerLoginTask(EmployerLogin.this, user, pass);
                // The credentials go both to the constructor and as execute parameters, in the
                // order username, password.
                employerLoginTask.execute(new String[]{user, pass});
            }
        });
    }

    /** Second login step: payroll_login with the password hashed with the salt from auth. */
    void sendLogin(String username, String password, String salt) {
        // Each call builds a new task, since an AsyncTask runs only once; the parameters go in the
        // order username, password, salt.
        new EmployerLoginDialog(this, username, password, salt).execute(new String[]{username, password, salt});
    }
}
