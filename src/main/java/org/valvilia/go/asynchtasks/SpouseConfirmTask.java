/*
 * Sends a JSON body to "spouse_confirm" holding the member id, the spouse's number and an email.
 * The body also carries the two fixed AppUtils config values, a fixed literal under key 20 and the
 * platform string. The task returns the raw reply.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract  class SpouseConfirmTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {


        String result = "error";
        String params[] = (String[]) pms;

        // The caller must pass a String[] with three entries in the order id, spouse number,
        // email; these reads run before the try.
        String id = params[0];
        String spouseNin = params[1];
        String email = params[2];

        try {
            JSONObject json = new JSONObject();
            json.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            json.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            json.put(APP._instance.adfad()[2], id);
            json.put(APP._instance.adfad()[21], spouseNin);
            json.put(APP._instance.adfad()[20],"qwerty");
            json.put(APP._instance.adfad()[19],email);
            json.put(APP._instance.adfad()[3], "android");

            org.valvilia.go.classes.ApiClient appClient = new ApiClient();

            String loginResult = appClient.postJson(AppUtils.waterMelonConfig+"spouse_confirm", json);

            result = loginResult;

        } catch (Exception er) {
            // Exceptions, including JSONException from put, are dropped, and result stays "error".
            er.toString();
        }

        return  result;
    }
}
