/*
 * Posts the NIN update request as a JSON body to "mdu_nin" on a worker thread and returns the
 * reply text or "error". It builds a JSONObject rather than a form map.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

/**
 * Asks to add the NIN to the member's record: the server keeps it pending and sends a code to the
 * member's phone, which the OTP screen confirms. Callers supply the result handling.
 */
public abstract class MduNinTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        // Expects two strings in order: user key, NIN.
        String[] args = (String[]) params;
        // The cast is outside the try, but the index reads are inside it, so a short array gives
        // "error" rather than throwing.
        String result = "error";
        try {
            JSONObject fields = new JSONObject();
            fields.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            fields.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            fields.put(APP._instance.adfad()[2], args[0]);
            fields.put(APP._instance.adfad()[6], args[1]);
            // adfad()[3] always gets the fixed value "android", as in ProfileTask and
            // PostUserInfoWithExtraTask.
            fields.put(APP._instance.adfad()[3], "android");
            result = new ApiClient().postJson(AppUtils.waterMelonConfig + "mdu_nin", fields);
        } catch (Exception e) {
            e.toString();
        }
        return result;
    }
}
