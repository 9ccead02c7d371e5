/*
 * Background step that registers a company by sending its details as a logged form post to
 * reg_employer. It returns the reply text, or "error" on any exception.
 */
package org.valvilia.go.asynchtasks;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class RegisterEmployerTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] params) {
        // Expects at least six strings in this order: user key, name, contact, email, address and
        // location.
        String[] args = (String[]) params;
        String userKey = args[0];
        String name = args[1];
        String contact = args[2];
        String email = args[3];
        String address = args[4];
        String location = args[5];
        String result = "error";
        try {
            ApiClient apiClient = new ApiClient();
            HashMap<String, String> fields = new HashMap<>();

            fields.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            fields.put(APP._instance.adfad()[1],  AppUtils.mangoConfig);
            // The same user key fills three fields, at indexes 2, 13 and 11, as in
            // FetchRegisteredEmployersTask.
            fields.put(APP._instance.adfad()[2], userKey);
            fields.put(APP._instance.adfad()[13], userKey);
            fields.put(APP._instance.adfad()[11], userKey);
            fields.put(APP._instance.adfad()[12], name);
            fields.put(APP._instance.adfad()[14], contact);
            fields.put(APP._instance.adfad()[15], email);
            // The address goes under index 9, the same name that HttpService uses to read its
            // employer number extra.
            fields.put(APP._instance.adfad()[9], address);
            fields.put(APP._instance.adfad()[16], location);
            // The fields at indexes 17 and 18 are always "0.0"; none of the arguments fill them.
            fields.put(APP._instance.adfad()[17], "0.0");
            fields.put(APP._instance.adfad()[18], "0.0");

            String url = AppUtils.testConfig + "reg_employer";
            result = apiClient.postFormLogged(url, fields);
        } catch (Exception e) {
        }
        // Any exception in the try leaves the result as "error".
        return result;
    }
}
