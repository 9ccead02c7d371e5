/*
 * Background step that posts a JSON body to mdu_history_employement with the user key, a name and
 * a code. It returns the reply text, or "error" on any exception.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class MduEmploymentHistoryTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        String[] args = (String[]) params;
        String userKey = args[0];
        String name = args[1];
        String code = args[2];
        String result = "error";
        try {
            ApiClient apiClient = new ApiClient();
            JSONObject fields = new JSONObject();

            fields.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            fields.put(APP._instance.adfad()[1],  AppUtils.mangoConfig);
            fields.put(APP._instance.adfad()[2], userKey);
            // The name argument fills the field that MduConfirmTask uses for the employer number.
            fields.put(APP._instance.adfad()[21], name);
            fields.put(APP._instance.adfad()[20], "qwerty");
            // The code argument fills the field that MduConfirmTask uses for the otp.
            fields.put(APP._instance.adfad()[19], code);
            fields.put(APP._instance.adfad()[3], "android");

            String url = AppUtils.waterMelonConfig + "mdu_history_employement";
            result = apiClient.postJson(url, fields);
        } catch (Exception e) {
            e.toString();
        }
        // If any step in the try fails, "error" is returned instead of a reply.
        return result;
    }
}
