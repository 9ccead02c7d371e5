/*
 * Background step that sends a voluntary contribution request to the voluntary endpoint as a
 * logged form post. The request carries the user key, amount, period and frequency. It returns the
 * reply text, or "error" on any exception.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class VoluntaryContributionTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        // Expects at least four strings in this order: user key, amount, period and frequency.
        String[] args = (String[]) params;
        String userKey = args[0];
        String amount = args[1];
        String period = args[2];
        String frequency = args[3];
        String result = "error";
        try {
            ApiClient apiClient = new ApiClient();
            HashMap<String, String> fields = new HashMap<>();

            fields.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            fields.put(APP._instance.adfad()[1],  AppUtils.mangoConfig);
            fields.put(APP._instance.adfad()[11], userKey);
            fields.put(APP._instance.adfad()[2], userKey);
            // Amount, period and frequency are sent exactly as given; nothing here parses or
            // checks them.
            fields.put(APP._instance.adfad()[29], amount);
            fields.put(APP._instance.adfad()[30], period);
            fields.put(APP._instance.adfad()[31], frequency);
            fields.put(APP._instance.adfad()[3], "android");

            String url = AppUtils.waterMelonConfig + "voluntary";
            result = apiClient.postFormLogged(url, fields);
        } catch (Exception e) {
        }
        // An exception inside the try is dropped, and the caller gets "error".
        return result;
    }
}
