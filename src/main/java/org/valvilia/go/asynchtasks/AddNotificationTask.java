/*
 * Background step that posts a notification form to the addNotifications endpoint and returns the
 * server's reply text. It returns "error" if anything inside the try throws. The class is
 * abstract, so a subclass must supply the handling of that result.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class AddNotificationTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        // Expects at least five strings in this order: role, user key, content, flag and image
        // URL.
        String[] args = (String[]) params;
        String role = args[0];
        String userKey = args[1];
        String content = args[2];
        String flag = args[3];
        String url = args[4];
        String result = "error";
        try {
            ApiClient apiClient = new ApiClient();
            HashMap<String, String> fields = new HashMap<>();

            fields.put(APP._instance.adfad()[2], userKey);
            fields.put("user_role", role);
            fields.put("content", content);
            fields.put("flag", flag);
            fields.put("image", url);
            fields.put(APP._instance.adfad()[1],  AppUtils.mangoConfig);
            fields.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            // The user key is sent under two field names, those at indexes 2 and 11 of the adfad()
            // array.
            fields.put(APP._instance.adfad()[11], userKey);

            // The URL argument has already been placed in the image field, so the variable is
            // reused for the endpoint address.
            url = AppUtils.waterMelonConfig + "addNotifications";
            result = apiClient.postForm(url , fields);

        } catch (Exception e) {
        }
        // When the client or anything before it throws, the exception is dropped and "error" is
        // returned.
        return result;
    }
}
