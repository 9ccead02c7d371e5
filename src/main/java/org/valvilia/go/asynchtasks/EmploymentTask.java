/*
 * Sends the member id, the two fixed AppUtils config values, a fixed literal under key 21 and the
 * platform string as a JSON body to the "employement" endpoint. It returns the raw reply, or
 * "error" if building or sending throws.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract  class EmploymentTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {


        String result = "error";
        String params[] = (String[]) pms;

        // The caller must pass a String[] with the id at index 0; this read runs before the try.
        String id = params[0];

        try {
            // JSONObject.put can throw JSONException, which the catch also maps to "error".
            JSONObject json = new JSONObject();
            json.put(APP._instance.adfad()[0],AppUtils.appleConfig);
            json.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            json.put(APP._instance.adfad()[2], id);
            json.put(APP._instance.adfad()[21], "userpassword");
            json.put(APP._instance.adfad()[3], "android");

            org.valvilia.go.classes.ApiClient appClient = new ApiClient();

            String loginResult = appClient.postJson(AppUtils.waterMelonConfig+"employement", json);

            result = loginResult;

        } catch (Exception er) {
            result = "error";

        }

        return  result;
    }
}
