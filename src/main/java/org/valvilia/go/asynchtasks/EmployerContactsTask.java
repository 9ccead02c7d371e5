/*
 * Fetches a member's relationship manager from "contact_rm" and returns the raw response, or
 * "error" when the request throws.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

/**
 * doInBackground needs the member id at index 0 and posts it as a form to "contact_rm", which
 * answers with the member's relationship manager. Any failure returns "error".
 */
public abstract class EmployerContactsTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {
        String result = "error";
        // The cast happens outside the try, so the parameters must be a String[]; an argument
        // array of another type throws instead of returning "error".
        String params[] = (String[]) pms;
        String id = params[0];
        try {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            postParams.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            postParams.put(APP._instance.adfad()[2], id);
            result = new ApiClient().postFormLogged(AppUtils.waterMelonConfig + "contact_rm", postParams);
        } catch (Exception er) {
            // Any request failure replaces the result with "error", the value callers test for.
            result = "error";
        }
        return result;
    }
}
