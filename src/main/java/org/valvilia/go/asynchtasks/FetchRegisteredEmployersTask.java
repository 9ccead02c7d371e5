/*
 * Background step that asks user_registered_employers, via a logged form post, for the employers
 * tied to a user key. It returns the reply text, or "error" when an exception occurs.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class FetchRegisteredEmployersTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        // Only the first parameter is read; the same user key fills three fields, at adfad()
        // indexes 2, 13 and 11.
        String userKey = ((String[]) params)[0];
        String result = "error";
        try {
            ApiClient apiClient = new ApiClient();
            HashMap<String, String> fields = new HashMap<>();

            fields.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            fields.put(APP._instance.adfad()[1],  AppUtils.mangoConfig);
            fields.put(APP._instance.adfad()[2], userKey);
            fields.put(APP._instance.adfad()[13], userKey);
            fields.put(APP._instance.adfad()[11], userKey);

            String url = AppUtils.testConfig + "user_registered_employers";
            result = apiClient.postFormLogged(url, fields);
        } catch (Exception e) {
        }
        // Any exception in the try leaves "error" as the result.
        return result;
    }
}
