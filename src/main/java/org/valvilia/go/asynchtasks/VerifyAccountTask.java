/*
 * Background step that posts a logged form to the verify endpoint with the user key and fixed
 * platform values. It returns the reply text, or "error" when an exception occurs.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class VerifyAccountTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        // Only the first parameter, the user key, is read; it goes under two field names.
        String userKey = ((String[]) params)[0];
        String result = "error";
        try {
            ApiClient apiClient = new ApiClient();
            HashMap<String, String> fields = new HashMap<>();

            fields.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            fields.put(APP._instance.adfad()[1],  AppUtils.mangoConfig);
            fields.put(APP._instance.adfad()[2], userKey);
            fields.put(APP._instance.adfad()[11], userKey);
            fields.put(APP._instance.adfad()[3], "android");
            // The field at index 28 is always "unknown".
            fields.put(APP._instance.adfad()[28], "unknown");

            String url = AppUtils.waterMelonConfig + "verify";
            result = apiClient.postFormLogged(url, fields);
        } catch (Exception e) {
        }
        // A failure anywhere in the try returns "error" instead of a reply.
        return result;
    }
}
