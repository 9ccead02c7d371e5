/*
 * Creates a standing order by posting the member id, account, freq, from, to and bank values to
 * "standing_orders", with the two fixed AppUtils config values. It returns the raw reply, or
 * "error" when the request throws.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract  class StandingOrderTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {


        String result = "error";
        String params[] = (String[]) pms;

        // The caller must pass a String[] of six entries in this order; the reads run before the
        // try, so a shorter array throws instead of returning "error".
        String id = params[0];
        String account = params[1];
        String freq = params[2];
        String from = params[3];
        String to = params[4];
        String bank = params[5];

        try {
            HashMap<String, String>  params2 = new HashMap<>();
            params2.put(APP._instance.adfad()[2], id);
            params2.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            params2.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            // account, freq, from, to and bank go under keys 37, 31, 21, 30 and 36 of adfad(), in
            // that order.
            params2.put(APP._instance.adfad()[37], account);
            params2.put(APP._instance.adfad()[31], freq);
            params2.put(APP._instance.adfad()[21], from);
            params2.put(APP._instance.adfad()[30], to);
            params2.put(APP._instance.adfad()[36], bank);

            org.valvilia.go.classes.ApiClient appClient = new ApiClient();

            String loginResult = appClient.postFormLogged(AppUtils.waterMelonConfig+"standing_orders", params2);

            result = loginResult;

        } catch (Exception er) {
            // The exception is dropped, so result keeps its initial "error".
            er.toString();
        }

        return  result;
    }
}
