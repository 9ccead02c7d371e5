/*
 * Sends the NIN confirmation as a JSON body to "nin_confirm" on a worker thread. It carries the
 * same id and NIN fields as MduNinTask plus the code and the phone.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

/**
 * Confirms a NIN update with its code: doInBackground takes id, NIN, otp and phone, in that order
 * (OTPActivity's dependent request), and returns the body or "error". Callers supply the result
 * handling.
 */
public abstract class PostUserInfoWithExtraTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        // The cast is outside the try, while the index reads are inside it and give "error" when
        // entries are missing. With args {id, nin, code, phone}, index 2 goes under adfad()[19]
        // and index 3 under adfad()[21].
        String[] args = (String[]) params;
        String result = "error";
        try {
            JSONObject fields = new JSONObject();
            fields.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            fields.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            fields.put(APP._instance.adfad()[2], args[0]);
            fields.put(APP._instance.adfad()[6], args[1]);
            fields.put(APP._instance.adfad()[19], args[2]);
            fields.put(APP._instance.adfad()[21], args[3]);
            // adfad()[20] is always sent with the fixed text "qwerty".
            fields.put(APP._instance.adfad()[20], "qwerty");
            fields.put(APP._instance.adfad()[3], "android");
            result = new ApiClient().postJson(AppUtils.waterMelonConfig + "nin_confirm", fields);
        } catch (Exception e) {
            e.toString();
        }
        return result;
    }
}
