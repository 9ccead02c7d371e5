/*
 * Posts a member id, the two fixed AppUtils config values and the platform string to the
 * "analysis" endpoint in the background. The raw server reply, or "error" if the request throws,
 * becomes the result that a subclass reads in onPostExecute.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class AnalysisTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {
        String result = "error";
        // The caller must pass a String[] with the id at index 0. The cast and this read sit
        // outside the try, so a wrong or empty array makes the task fail instead of returning
        // "error".
        String params[] = (String[]) pms;

        String id = params[0];

        try {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            postParams.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            postParams.put(APP._instance.adfad()[2], id);
            postParams.put(APP._instance.adfad()[3], "android");

            org.valvilia.go.classes.ApiClient appClient = new ApiClient();

            String loginResult = appClient.postFormLogged(AppUtils.waterMelonConfig + "analysis", postParams);

            result = loginResult;

        } catch (Exception er) {
            result = "error";
        }

        return result;
    }
}
