/*
 * Asks the payroll service to delete one payroll line. It posts the user number, employer number
 * and line id, with appleConfig and mangoConfig, to a fixed address and returns the reply or
 * "error".
 */
package org.valvilia.go.asynchtasks.payroll;

import android.os.AsyncTask;

import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class DeletePayrollListTask extends AsyncTask<String, Void, String> {


    /**
     * Needs three params in this order: user number, employer number, line id.
     */
    @Override
    protected String doInBackground(String... params) {

        //DECLARATION OF VARIABLES PASSED
        String user_number = params[0];
        String employer_number = params[1];
        String payroll_line_id = params[2];



        String returnedJsonresult;

        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            jsonObject.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            // The user number is sent under two keys, adfad entries 11 and 2.
            jsonObject.put(APP._instance.adfad()[11], user_number);
            jsonObject.put(APP._instance.adfad()[2], user_number);
            jsonObject.put("employer_number", employer_number);
            jsonObject.put("payroll_line_id", payroll_line_id);

            // Here adfadfepoou entry 0 holds fetchStoredValue, and no salted hash is sent.
            jsonObject.put(APP._instance.adfadfepoou()[0],AppUtils.fetchStoredValue());


            ApiClient apiClient = new ApiClient();

            String urlToGoodness = "https://eservices.pensionfund.example/api/payroll/delete_list";

            returnedJsonresult = apiClient.postJson(urlToGoodness, jsonObject);

        } catch (Exception e) {
            returnedJsonresult = "error";
        }

        return returnedJsonresult;
    }


}
