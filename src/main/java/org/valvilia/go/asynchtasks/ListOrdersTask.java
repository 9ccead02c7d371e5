/*
 * Requests the standing orders for a member id from "list_orders", together with the two fixed
 * AppUtils config values, and returns the raw reply; unlike most tasks here, it sends no platform
 * entry.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract  class ListOrdersTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {


        String result = "error";
        String params[] = (String[]) pms;

        // The caller must pass a String[] with the id at index 0, read before the try.
        String id = params[0];

        try {
            HashMap<String, String>  params2 = new HashMap<>();
            params2.put(APP._instance.adfad()[2], id);
            params2.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            params2.put(APP._instance.adfad()[0], AppUtils.appleConfig);

            org.valvilia.go.classes.ApiClient appClient = new ApiClient();

            String loginResult = appClient.postFormLogged(AppUtils.waterMelonConfig+"list_orders", params2);

            result = loginResult;

        } catch (Exception er) {
            // The exception is dropped, which leaves result as "error".
            er.toString();
        }

        return  result;
    }
}
