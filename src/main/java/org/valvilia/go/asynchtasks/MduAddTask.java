/*
 * Background step that posts a JSON body to mdu_add containing the user key, the employer number
 * and an array of member numbers. It returns the reply text, or "error" if building or sending the
 * body fails.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class MduAddTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        String[] args = (String[]) params;
        String userKey = args[0];
        String employerNumber = args[1];
        // memberNumbers must be JSON array text such as ["A1","B2"]. Any other text makes the
        // JSONArray constructor throw, and the task returns "error".
        String memberNumbers = args[2];
        String result = "error";
        try {
            ApiClient apiClient = new ApiClient();
            // Unlike the form-based tasks, this one builds a JSONObject and sends it with
            // postJson.
            JSONObject fields = new JSONObject();

            fields.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            fields.put(APP._instance.adfad()[1],  AppUtils.mangoConfig);
            fields.put(APP._instance.adfad()[2], userKey);
            fields.put(APP._instance.adfad()[21], employerNumber);
            fields.put(APP._instance.adfad()[26], new JSONArray(memberNumbers));
            fields.put(APP._instance.adfad()[3], "android");

            String url = AppUtils.waterMelonConfig + "mdu_add";
            result = apiClient.postJson(url, fields);
        } catch (Exception e) {
            e.toString();
        }
        return result;
    }
}
