/*
 * Posts a member id together with a recipient email, first name, last name, device id and a
 * further email value to "reg_email". The two fixed AppUtils config values go with them. It
 * returns the raw reply, or "error" if the request throws.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract  class RegisterEmailTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {


        String result = "error";
        String params[] = (String[]) pms;

        // The caller must pass a String[] of at least six entries, in exactly this order; a
        // shorter array throws here, before the try.
        String id = params[0];
        String recipientEmail = params[1];
        String recipientFirstName = params[2];
        String recipientLastName = params[3];
        String recipientDeviceId = params[4];
        String email = params[5];

        try {
            HashMap<String, String>  params2 = new HashMap<>();
            params2.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            params2.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            params2.put(APP._instance.adfad()[2], id);
            // recipientEmail goes under key 16, while the sixth argument, email, goes under key
            // 24; the first name, last name and device id take keys 21, 22 and 23.
            params2.put(APP._instance.adfad()[16], recipientEmail);
            params2.put(APP._instance.adfad()[21], recipientFirstName);
            params2.put(APP._instance.adfad()[22],recipientLastName);
            params2.put(APP._instance.adfad()[23],recipientDeviceId);
            params2.put(APP._instance.adfad()[24],email);

            org.valvilia.go.classes.ApiClient appClient = new ApiClient();

            String loginResult = appClient.postFormLogged(AppUtils.waterMelonConfig+"reg_email", params2);

            result = loginResult;

        } catch (Exception er) {
            result = "error";
        }

        return  result;
    }
}
