/*
 * Posts a member number and a PIN to the "login" endpoint, with the two fixed AppUtils config
 * values. It returns the raw reply, or "error" on any exception. ProfileSyncTask subclasses it to
 * process that reply.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class LoginTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {

        String result = "error";
        String params[] = (String[]) pms;

        // Both entries must be present in the String[], since these reads run before the try; the
        // first is sent under key 2.
        String nin = params[0];
        String pin = params[1];

        try {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            postParams.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            // The PIN is sent twice, under keys 11 and 5 of adfad().
            postParams.put(APP._instance.adfad()[11], pin);
            postParams.put(APP._instance.adfad()[2], nin);
            postParams.put(APP._instance.adfad()[5], pin);

            org.valvilia.go.classes.ApiClient appClient = new ApiClient();

            String loginResult = appClient.postFormLogged(AppUtils.waterMelonConfig + "login", postParams);

            result = loginResult;

        } catch (Exception er) {
            result = "error";
        }

        return result;
    }
}
