/*
 * Posts a TRN check or payment as a form and returns the raw response text, or "error" when
 * anything throws. The endpoint is chosen by the fifth parameter.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

/**
 * A TRN payment step: doInBackground takes the user id, the phone to charge, the TRN, the network
 * and the step, which is the endpoint: "contributions" (check the TRN and get its amount) or
 * "transact" (pay it).
 */
public abstract class EmployeeSearchTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {
        String result = "error";
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put(APP._instance.adfad()[2], (String) pms[0]);
            params.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            params.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            params.put(APP._instance.adfad()[9], (String) pms[1]);
            // The TRN is the third parameter, after the user id and the phone.
            params.put(APP._instance.adfad()[35], (String) pms[2]);
            params.put("network", (String) pms[3]);
            params.put(APP._instance.adfad()[3], "android");

            // pms[4] is appended to the base URL, so "contributions" and "transact" reach
            // different endpoints with the same form fields.
            result = new ApiClient().postFormLogged(AppUtils.waterMelonConfig + pms[4], params);
        } catch (Exception er) {
            er.toString();
        }
        return result;
    }
}
