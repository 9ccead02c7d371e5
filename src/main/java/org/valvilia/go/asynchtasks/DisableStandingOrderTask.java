/*
 * Disables a standing order by posting the member id, the order id and an ackto value, with the
 * two fixed AppUtils config values and the platform string, to "disable_standing_orders". It
 * returns the raw reply for the subclass to read.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract  class DisableStandingOrderTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {


        String result = "error";
        String params[] = (String[]) pms;

        // The caller must pass a String[] with at least three entries, in the order id, order id,
        // ackto; these reads run before the try.
        String id = params[0];
        String sordid = params[1];
        String ackto = params[2];

        try {
            HashMap<String, String>  params2 = new HashMap<>();
            params2.put(APP._instance.adfad()[2], id);
            params2.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            params2.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            params2.put(APP._instance.adfad()[35], sordid);
            // Here ackto goes under key 34 of adfad(), where the confirm task uses key 19.
            params2.put(APP._instance.adfad()[34], ackto);
            params2.put(APP._instance.adfad()[3], "android");

            org.valvilia.go.classes.ApiClient appClient = new ApiClient();

            String loginResult = appClient.postFormLogged(AppUtils.waterMelonConfig+"disable_standing_orders", params2);

            result = loginResult;

        } catch (Exception er) {
            // The exception is dropped, so result keeps its initial "error".
            er.toString();
        }

        return  result;
    }
}
