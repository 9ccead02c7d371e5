/*
 * Finishes a standing-order confirmation on the OTP screen. onPreExecute shows the activity's
 * progress bar, and onPostExecute hides it and picks one of three outcomes from the result text. A
 * literal "error" offers a retry. A JSON success reply offers a way to the standing orders screen.
 * Any other reply shows the server's message together with a toast.
 */
package org.valvilia.go.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.asynchtasks.ConfirmStandingOrderTask;

class StandingOrderTask extends ConfirmStandingOrderTask {
    final String memberId;
    final String orderId;
    final OTPActivity activity;
    final String otp;

    StandingOrderTask(OTPActivity activity, String memberId, String orderId, String otp) {
        this.activity = activity;
        this.memberId = memberId;
        this.orderId = orderId;
        this.otp = otp;
    }


    @Override
    protected void onPostExecute(Object result) {
        // The result must be non-null. The progress bar is null-checked here but not in
        // onPreExecute.
        String response = (String) result;
        ProgressBar progressBar = activity.progressBar;

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (response.equalsIgnoreCase("error")) {
            AlertDialog.Builder retryDialog = new AlertDialog.Builder(activity);
            retryDialog.setMessage("Failed, check your internet connection").setPositiveButton("Try again", new StandingOrderRetryListener(this));
            retryDialog.show();
            return;
        }
        try {
            JSONObject reply = new JSONObject(response);
            // Success needs the integer under the key at index 34 of APP._instance.adfad() to be
            // 200, and the trimmed "response" to read "success" in any case.
            if ((reply.optInt(APP._instance.adfad()[34]) == 200) && (reply.optString("response").trim().toLowerCase().equalsIgnoreCase("success"))) {
                AlertDialog.Builder successDialog = new AlertDialog.Builder(activity);
                successDialog.setTitle("FUNDXGO").setIcon(R.mipmap.ic_launcher);
                successDialog.setMessage("Your Standing Order was successful. Continue enjoying FUNDXGO.").setPositiveButton("OKAY", new ManageStandingOrdersOpenListener(this));
                successDialog.show();
                return;
            }
            String data = "";
            // The literal text "null" counts as no data, so the message then ends with an empty
            // line.
            if (!reply.optString("data").equalsIgnoreCase("null")) {
                data = reply.optString("data");
            }
            StringBuilder message = new StringBuilder();
            message.append(reply.optString("response")).append("\n").append(data);
            AlertDialog.Builder failureDialog = new AlertDialog.Builder(activity);
            failureDialog.setTitle("FUNDXGO").setIcon(R.mipmap.ic_launcher);
            // Neither button has a listener, so either one just closes the dialog; the toast
            // appears alongside it.
            failureDialog.setMessage(message.toString()).setPositiveButton("Try again", null).setNegativeButton("Close", null);
            failureDialog.show();
            Toast.makeText(activity, "External application is down, try again later!", Toast.LENGTH_LONG).show();
            return;
        } catch (JSONException e) {
            // A reply that is not JSON falls through to the same toast the failure branch shows.
            e.toString();
        }
        Toast.makeText(activity, "External application is down, try again later!", Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
