/*
 * Loads one page of the member's notifications on a worker thread by posting a form to
 * "load_notifications", and returns the reply body or "error" to the subclass's result handling.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

/**
 * doInBackground takes the member id and the page number, both as strings.
 */
public abstract  class FetchNotificationsTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {


        String result = "error";
        // The cast and both index reads are outside the try, so fewer than two entries throws.
        String params[] = (String[]) pms;

        String id = params[0];
        String paging = params[1];

        try {
            HashMap<String, String>  params2 = new HashMap<>();
            // adfad()[2] carries the member id here, the field the other tasks fill with the user
            // key.
            params2.put(APP._instance.adfad()[2], id);
            params2.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            params2.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            // The page is sent under the literal key "page".
            params2.put("page", paging);

            org.valvilia.go.classes.ApiClient appClient = new ApiClient();

            // The reply is passed on unparsed, so checking whether it holds notifications is left
            // to the subclass.
            String loginResult = appClient.postFormLogged(AppUtils.waterMelonConfig+"load_notifications", params2);

            result = loginResult;

        } catch (Exception er) {
            // Failures are swallowed, and the caller receives "error".
            er.toString();
        }

        return  result;
    }
}
