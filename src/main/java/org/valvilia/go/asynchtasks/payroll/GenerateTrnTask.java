/*
 * Posts email, telephone, period, payroll line id and employer number, with appleConfig, a salted
 * email hash and fetchStoredValue, to a fixed payroll address. Returns the reply or "error".
 */
package org.valvilia.go.asynchtasks.payroll;

import android.os.AsyncTask;

import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class GenerateTrnTask extends AsyncTask<String, Void, String> {


    /**
     * Takes five params in this order: email, period, line id, employer number, telephone.
     * Telephone comes last even though it is placed next to email in the body.
     */
    @Override
    protected String doInBackground(String... params) {

        //DECLARATION OF VARIABLES PASSED
        String email = params[0];
        String period = params[1];
        String payroll_line_id = params[2];
        String employer_number = params[3];
        String telephone = params[4];




        String returnedJsonresult;

        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            jsonObject.put(APP._instance.adfad()[2], email);
            jsonObject.put("email", email);
            jsonObject.put("telephone", telephone);
            jsonObject.put("period", period);
            jsonObject.put("payroll_line_id", payroll_line_id);
            jsonObject.put("employer_number", employer_number);
            // The salted hash is taken of the email, since this task receives no PIN.
            jsonObject.put(APP._instance.adfadfepoou()[0], AppUtils.hashWithSalt(email));
            jsonObject.put(APP._instance.adfadfepoou()[1],AppUtils.fetchStoredValue());


            ApiClient apiClient = new ApiClient();

            String urlToGoodness = "https://eservices.pensionfund.example/api/payroll/generate_trn";

            returnedJsonresult = apiClient.postJson(urlToGoodness, jsonObject);

        } catch (Exception e) {
            returnedJsonresult = "error";
        }

        return returnedJsonresult;
    }



}
