/*
 * Posts the payment-history request as a form to "payment_history" on a worker thread and hands
 * the reply body, or "error", to the subclass's result handling. Both parameter reads and casts
 * sit inside the try, so a short array or a non-string entry also ends as "error".
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

/**
 * Payment history: doInBackground takes the user id and the history type, "ind" (the member's own
 * payments) or "emp" (the employer's schedules).
 */
public abstract class EmployerHistoryTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {
        String result = "error";
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put(APP._instance.adfad()[2], (String) pms[0]);
            params.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            params.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            // The history type goes under the literal key "type", not under a name from adfad().
            params.put("type", (String) pms[1]);

            result = new ApiClient().postFormLogged(AppUtils.waterMelonConfig + "payment_history", params);
        } catch (Exception er) {
            er.toString();
        }
        return result;
    }
}
