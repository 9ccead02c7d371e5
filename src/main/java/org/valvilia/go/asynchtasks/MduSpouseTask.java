/*
 * Background step that posts a JSON body to mdu_spouse. The body carries the user key, employer
 * number, otp, a fixed status and a spouse array. It returns the reply text, or "error" if
 * anything in building or sending throws.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class MduSpouseTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        // Expects four strings in order: user key, employer number, otp, spouses as JSON array
        // text.
        String[] args = (String[]) params;
        String userKey = args[0];
        String employerNumber = args[1];
        String otp = args[2];
        String spouses = args[3];
        String result = "error";
        try {
            ApiClient apiClient = new ApiClient();
            JSONObject fields = new JSONObject();

            fields.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            fields.put(APP._instance.adfad()[1],  AppUtils.mangoConfig);
            fields.put(APP._instance.adfad()[2], userKey);
            fields.put(APP._instance.adfad()[21], employerNumber);
            fields.put(APP._instance.adfad()[20], "qwerty");
            fields.put(APP._instance.adfad()[19], otp);
            // The index-25 field is always "Married" in this task; none of the arguments change
            // it.
            fields.put(APP._instance.adfad()[25], "Married");
            // Spouses go under the same index-26 array field as MduAddTask's member numbers; text
            // that is not a JSON array throws, and the result stays "error".
            fields.put(APP._instance.adfad()[26], new JSONArray(spouses));
            fields.put(APP._instance.adfad()[3], "android");

            String url = AppUtils.waterMelonConfig + "mdu_spouse";
            result = apiClient.postJson(url, fields);
        } catch (Exception e) {
            e.toString();
        }
        // An exception anywhere in the try means the caller receives "error".
        return result;
    }
}
