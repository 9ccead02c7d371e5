/*
 * Background step that requests frequency_types with a logged form post keyed by the user key. It
 * returns the server text, or "error" on any exception.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class FrequencyTypesTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        // Only the first parameter is read; it is sent as the user key under two field names.
        String userKey = ((String[]) params)[0];
        String result = "error";
        try {
            ApiClient apiClient = new ApiClient();
            HashMap<String, String> fields = new HashMap<>();

            fields.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            fields.put(APP._instance.adfad()[1],  AppUtils.mangoConfig);
            fields.put(APP._instance.adfad()[11], userKey);
            fields.put(APP._instance.adfad()[2], userKey);
            // The field at index 3 is fixed to "android" in this task and in most of the other
            // tasks here.
            fields.put(APP._instance.adfad()[3], "android");

            String url = AppUtils.waterMelonConfig + "frequency_types";
            result = apiClient.postFormLogged(url, fields);
        } catch (Exception e) {
        }
        return result;
    }
}
