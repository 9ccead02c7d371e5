/*
 * Runs the first step of an employer login: the inherited PayrollAuthTask work produces a response
 * string, and onPostExecute reads it on the UI thread. A status of 200 combined with response text
 * containing "success" hands the salt from the data object, with the stored username and password,
 * to EmployerLogin.sendLogin. Any other outcome hides the activity's progress bar and progress
 * dialog; a server refusal or an "error" result then shows a dialog. The dialog listeners read
 * this task's fields, so the fields must stay set for the task's lifetime.
 */
package org.valvilia.go.activities.employer;

import android.app.ProgressDialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.payroll.PayrollAuthTask;

class EmployerLoginTask extends PayrollAuthTask {

    /**
     * The activity whose progress views this task hides and whose sendLogin it calls; the retry
     * and redirect listeners reach the activity through this field.
     */
    final EmployerLogin activity;
    final String username;
    final String password;

    EmployerLoginTask(
            EmployerLogin activity,
            String username,
            String password
    ) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    protected void onPostExecute(String requestResult) {
        String result = (String) requestResult;
        // A result equal to "error", in any case, skips JSON parsing and goes straight to the
        // connection failure dialog.
        if (!result.equalsIgnoreCase("error")) {
            try {
                // Create a JSONObject from the returned string
                JSONObject respData = new JSONObject(result);
                // Both tests must pass: optInt gives 0 when the status is missing, and the
                // response text must contain "success" in any case.
                if (respData.optInt(APP._instance.adfad()[34]) == 200 &&
                        respData.optString("response").toLowerCase().contains("success")) {
                    JSONObject respDataJSON = respData.optJSONObject("data");
                    // optString gives "" when salt is absent. If the data object itself is
                    // missing, optJSONObject returns null, the call on it throws, and the generic
                    // catch only hides progress.
                    String salt = respDataJSON.optString("salt");
                    activity.sendLogin(username, password, salt);
                } else {
                    // Progress views are hidden only on failure paths; on success this task leaves
                    // them up while sendLogin continues.
                    if (activity.progressBar != null)
                        activity.progressBar.setVisibility(View.GONE);
                    if (activity.progressDialog != null)
                        activity.progressDialog.dismiss();

                    String data = respData.optString("data");
                    // A data value of JSON null, or the text "null", becomes "" so the message
                    // does not end in "null".
                    if (data.equalsIgnoreCase("null")) data = "";
                    else data = respData.optString("data");
                    // For example, response "Invalid user" and data "Account locked" produce the
                    // two-line message "Invalid user\nAccount locked".
                    String strMsg = respData.optString("response") + "\n" + data;

                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setTitle("NSSFGO").setIcon(R.mipmap.ic_launcher);
                    dialog.setMessage(strMsg)
                            .setPositiveButton("Try again", new LoginNoOpClickListener(this))
                            .setNegativeButton("Register Company", new EmployerListRedirectListener(this));
                    dialog.show();
                }
            } catch (JSONException e) {
                // A response that is not valid JSON only hides progress; the user sees no message.
                e.toString();
                if (activity.progressBar != null)
                    activity.progressBar.setVisibility(View.GONE);
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
            } catch (Exception e) {
                e.toString();
                if (activity.progressBar != null)
                    activity.progressBar.setVisibility(View.GONE);
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
            }
        } else {
            if (activity.progressBar != null)
                activity.progressBar.setVisibility(View.GONE);
            if (activity.progressDialog != null)
                activity.progressDialog.dismiss();

            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            // Try again here starts a fresh EmployerLoginTask with the same credentials, because
            // an AsyncTask instance can run only once.
            dialog.setMessage("Failed, check your internet connection")
                    .setPositiveButton("Try again", new LoginRetryClickListener(this));
            dialog.show();
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog is indeterminate and not cancelable, so the user cannot close it; in this
        // task only the failure paths of onPostExecute dismiss it.
        activity.progressDialog = ProgressDialog.show(activity, "", "Please wait...", true, false);
    }
}
