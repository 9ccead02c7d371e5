/*
 * Submits a staff list for one employer and period. It parses the list from JSON text, adds the
 * credentials plus the session phone and id from AppPreferences, and posts the result to a fixed
 * payroll address, returning the reply or "error".
 */
package org.valvilia.go.asynchtasks.payroll;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;
import org.valvilia.go.util.AppPreferences;

public abstract class ManagePayrollTask extends AsyncTask<String, Void, String> {

    /**
     * Needs four params: the value used as both PIN and email, the employer number, the period,
     * and the staff list as a JSON array string.
     */
    @Override
    protected String doInBackground(String... params) {

        //DECLARATION OF VARIABLES PASSED
        String pin = params[0];
        String employer_number = params[1];
        String period = params[2];
        String listOfStaff = params[3];

        String returnedJsonresult;

        try {

            // The list is parsed first, so text that is not a JSON array, such as "{}", makes the
            // task return "error" before any request is made.
            JSONArray staffList = new JSONArray(listOfStaff);

            JSONObject jsonObject = new JSONObject();

            jsonObject.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            jsonObject.put(APP._instance.adfad()[1], AppUtils.yueyConfig);
            jsonObject.put(APP._instance.adfadfepoou()[0], AppUtils.hashWithSalt(pin) );
            jsonObject.put(APP._instance.adfadfepoou()[1], AppUtils.fetchStoredValue());

            AppPreferences session = new AppPreferences(APP._instance);
            jsonObject.put("telephone", session.getUserPhone());
            jsonObject.put("administrator", session.getId());
            // The first parameter is sent salted under adfadfepoou entry 0 and as given under the
            // "email" key.
            jsonObject.put("email", pin);
            jsonObject.put("employer_number", employer_number);
            jsonObject.put("period", period);

            jsonObject.put("members", staffList);


            ApiClient apiClient = new ApiClient();

            String urlToGoodness = "https://eservices.pensionfund.example/api/payroll/manage";

            returnedJsonresult = apiClient.postJson(urlToGoodness, jsonObject);

        } catch (Exception e) {
            returnedJsonresult = "error";
        }

        return returnedJsonresult;
    }

}
