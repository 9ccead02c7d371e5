/*
 * Posts one mobile money payment as a form to "mobile_money" and returns the raw response text, or
 * "error" if anything throws, including a parameter that is not a String.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

/**
 * A mobile money contribution: doInBackground takes the member number paid for, the phone to
 * charge, the amount, the network ("MtnMoney" or "AirtelMoney") and the paying user's id.
 */
public abstract class ContributionsTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {
        // Returned unchanged when any step below throws, so callers check for "error" before
        // parsing.
        String result = "error";
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put(APP._instance.adfad()[2], (String) pms[0]);
            params.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            params.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            params.put(APP._instance.adfad()[9], (String) pms[1]);
            params.put(APP._instance.adfad()[29], (String) pms[2]);
            params.put("network", (String) pms[3]);
            params.put(APP._instance.adfad()[11], (String) pms[4]);
            params.put(APP._instance.adfad()[3], "android");

            // The endpoint is the configured base URL with "mobile_money" appended.
            result = new ApiClient().postFormLogged(AppUtils.waterMelonConfig + "mobile_money", params);
        } catch (Exception er) {
            er.toString();
        }
        return result;
    }
}
