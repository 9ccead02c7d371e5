/*
 * Posts a member id and the two fixed AppUtils config values to the "benefitsstatus" endpoint. It
 * returns the raw reply, or "error" if the request throws, and subclasses handle the reply in
 * onPostExecute.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract  class BenefitsStatusTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {


        String result = "error";
        String params[] = (String[]) pms;

        // The caller must pass a String[] holding the id at index 0; this read runs before the
        // try.
        String id = params[0];

        try {
            HashMap<String, String>  params2 = new HashMap<>();
            params2.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            params2.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            params2.put(APP._instance.adfad()[2], id);
            params2.put(APP._instance.adfad()[3], "android");
            // The platform string is sent twice, under both key 3 and key 4 of adfad().
            params2.put(APP._instance.adfad()[4], "android");

            org.valvilia.go.classes.ApiClient appClient = new ApiClient();

            String loginResult = appClient.postFormLogged(AppUtils.waterMelonConfig+"benefitsstatus", params2);

            result = loginResult;

        } catch (Exception er) {
            result = "error";

        }

        return  result;
    }
}
