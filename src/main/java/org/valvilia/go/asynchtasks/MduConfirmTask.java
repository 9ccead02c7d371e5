/*
 * Background step that posts a JSON body to mdu_confirm with the user key, employer number and an
 * otp, and returns the reply text. It returns "error" when building or sending the body throws.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class MduConfirmTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        String[] args = (String[]) params;
        String userKey = args[0];
        String employerNumber = args[1];
        // Expects at least three strings in this order: user key, employer number, otp.
        String otp = args[2];
        String result = "error";
        try {
            ApiClient apiClient = new ApiClient();
            JSONObject fields = new JSONObject();

            fields.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            fields.put(APP._instance.adfad()[1],  AppUtils.mangoConfig);
            fields.put(APP._instance.adfad()[2], userKey);
            fields.put(APP._instance.adfad()[21], employerNumber);
            // A fixed literal is sent under index 20 next to the otp; the employment history and
            // spouse tasks send the same pair.
            fields.put(APP._instance.adfad()[20], "qwerty");
            fields.put(APP._instance.adfad()[19], otp);
            fields.put(APP._instance.adfad()[3], "android");

            String url = AppUtils.waterMelonConfig + "mdu_confirm";
            result = apiClient.postJson(url, fields);
        } catch (Exception e) {
            e.toString();
        }
        // A JSON or network exception leaves the result as "error".
        return result;
    }
}
