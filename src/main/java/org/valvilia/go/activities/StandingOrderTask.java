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

/**
 * Handles the result of the standing order confirmation started from the OTP screen. The three
 * texts are only stored here.
 */
class StandingOrderTask extends ConfirmStandingOrderTask {
    final String firstText;
    final String secondText;
    final OTPActivity activity;
    final String thirdText;

    StandingOrderTask(OTPActivity paramEnterOTP, String paramString1, String paramString2, String paramString3) {
        activity = paramEnterOTP;
        firstText = paramString1;
        secondText = paramString2;
        thirdText = paramString3;
    }


    @Override
    protected void onPostExecute(Object paramObject) {
        String str = (String) paramObject;
        ProgressBar localProgressBar = activity.progressBar;

        // The progress bar may be absent, so it is hidden only when it exists.
        if (localProgressBar != null) {
            localProgressBar.setVisibility(8);
        }
        // The task reports a network failure as the literal text "error". That case offers a retry
        // and stops here.
        if (str.equalsIgnoreCase("error")) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity);
            localBuilder.setMessage("Failed, check your internet connection").setPositiveButton("Try again", new StandingOrderRetryListener(this));
            localBuilder.show();
            return;
        }
        try {
            JSONObject localJSONObject = new JSONObject(str);
            // Success needs two things: the status field, read under the key from adfad()[34],
            // must equal 200, and the response must be "success" in any case.
            if ((localJSONObject.optInt(APP._instance.adfad()[34]) == 200) && (localJSONObject.optString("response").trim().toLowerCase().equalsIgnoreCase("success"))) {
                AlertDialog.Builder localBuilder2 = new AlertDialog.Builder(activity);
                localBuilder2.setTitle("FUNDXGO").setIcon(R.mipmap.ic_launcher);
                localBuilder2.setMessage("Your Standing Order was successful. Continue enjoying FUNDXGO.").setPositiveButton("OKAY", new ManageStandingOrdersOpenListener(this));
                localBuilder2.show();
                return;
            }
            String str1 = "";
            // A data value that reads "null" is left out, so only the response line is shown.
            if (!localJSONObject.optString("data").equalsIgnoreCase("null")) {
                str1 = localJSONObject.optString("data");
            }
            StringBuilder localStringBuilder2 = new StringBuilder();
            localStringBuilder2.append(localJSONObject.optString("response")).append("\n").append(str1);
            AlertDialog.Builder localBuilder3 = new AlertDialog.Builder(activity);
            localBuilder3.setTitle("FUNDXGO").setIcon(R.mipmap.ic_launcher);
            localBuilder3.setMessage(localStringBuilder2.toString()).setPositiveButton("Try again", null).setNegativeButton("Close", null);
            localBuilder3.show();
            Toast.makeText(activity, "External application is down, try again later!", Toast.LENGTH_LONG).show();
            return;
        } catch (JSONException e) {
            e.toString();
        }
        // Reached when the reply is not valid JSON.
        Toast.makeText(activity, "External application is down, try again later!", Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
