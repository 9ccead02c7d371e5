/*
 * Posts a payroll login to a fixed payroll address and returns the reply or "error". The body
 * holds the email under two keys, a salted email hash and a password digest.
 */
package org.valvilia.go.asynchtasks.payroll;

import android.os.AsyncTask;

import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class PayrollLoginTask extends AsyncTask<String, Void, String> {

    /**
     * Takes three params: the email, the password, and the value given to hashSha1Hex along with
     * the password.
     */
    @Override
    protected String doInBackground(String... params) {

        //DECLARATION OF VARIABLES PASSED
        final  String email = params[0];
        final  String password = params[1];
        final  String hash = params[2];


        String returnedJsonresult;

        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            jsonObject.put(APP._instance.adfad()[2], email);
            jsonObject.put("email", email);
            jsonObject.put(APP._instance.adfadfepoou()[0], AppUtils.hashWithSalt(email));
            // Only the digest from hashSha1Hex is sent, never the password itself. If hashing
            // throws, the task returns "error".
            jsonObject.put("password", AppUtils.hashSha1Hex(password, hash));


            ApiClient apiClient = new ApiClient();

            String urlToGoodness = "https://eservices.pensionfund.example/api/payroll/payroll_login";

            returnedJsonresult = apiClient.postJson(urlToGoodness, jsonObject);

        } catch (Exception e) {
            returnedJsonresult = "error";
        }

        return returnedJsonresult;
    }


}
