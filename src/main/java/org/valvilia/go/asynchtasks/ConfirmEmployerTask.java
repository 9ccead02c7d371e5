/*
 * Background step that sends a user key, company name and confirmation code as a logged form post
 * to confirm_employer. It returns the reply text, or "error" if any exception occurs.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class ConfirmEmployerTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        // Expects at least three strings in this order: user key, company name, code.
        String[] args = (String[]) params;
        String userKey = args[0];
        String name = args[1];
        String code = args[2];
        String result = "error";
        try {
            ApiClient apiClient = new ApiClient();
            HashMap<String, String> fields = new HashMap<>();

            fields.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            fields.put(APP._instance.adfad()[1],  AppUtils.mangoConfig);
            fields.put(APP._instance.adfad()[2], userKey);
            // The user key is sent twice, under the field names at adfad() indexes 2 and 11.
            fields.put(APP._instance.adfad()[11], userKey);
            fields.put(APP._instance.adfad()[12], name);
            fields.put(APP._instance.adfad()[5], code);

            // This endpoint is built on testConfig, while the notification, verify and mdu tasks
            // build theirs on waterMelonConfig.
            String url = AppUtils.testConfig + "confirm_employer";
            result = apiClient.postFormLogged(url, fields);
        } catch (Exception e) {
        }
        // Exceptions are swallowed above, so any failure returns "error".
        return result;
    }
}
