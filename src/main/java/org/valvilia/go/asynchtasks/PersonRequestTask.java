/*
 * Posts a member number, a recipient and either a message or the word "self" to the URL held in
 * AppUtils.sdfConfig. That URL is used as it is, not as a path under waterMelonConfig. The task
 * returns the raw reply, or "error" if the request throws.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract  class PersonRequestTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] pms) {

        String result = "error";
        String params[] = (String[]) pms;

        String nin = params[0];
        String rcpt = params[1];
        String message = params[2];

        String msgX = "self";

        // Only messages longer than 10 characters are sent: the 10-character "0123456789" sends
        // "self", while an 11-character message goes as written. A null message throws here,
        // outside the try.
        if (message.length()>10)msgX = message;

        try {
            HashMap<String, String>  params2 = new HashMap<>();
            params2.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            params2.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            // The chosen message goes under key 2, the slot other tasks use for the id, while nin
            // goes under key 6.
            params2.put(APP._instance.adfad()[2],msgX);
            params2.put(APP._instance.adfad()[6], nin);
            params2.put(APP._instance.adfad()[24], rcpt);
            params2.put(APP._instance.adfad()[3], "android");

            org.valvilia.go.classes.ApiClient appClient = new ApiClient();

            String loginResult = appClient.postFormLogged(AppUtils.sdfConfig,params2);

            result = loginResult;

        } catch (Exception er) {
            result = "error";
        }

        return  result;
    }
}
