/*
 * Posts the user's email, appleConfig and mangoConfig to a fixed payroll companies-list address
 * with plain postJson, and returns the reply text or "error".
 */
package org.valvilia.go.asynchtasks.payroll;

import android.os.AsyncTask;

import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class CompaniesListTask extends AsyncTask<String, Void, String> {

    /**
     * Only params[0] is used. An empty array throws before the try.
     */
    @Override
    protected String doInBackground(String... params) {

        //DECLARATION OF VARIABLES PASSED
        String email = params[0];


        String returnedJsonresult;

        try {

                JSONObject jsonObject = new JSONObject();

                jsonObject.put(APP._instance.adfad()[0], AppUtils.appleConfig);
                jsonObject.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
                jsonObject.put(APP._instance.adfad()[2], email);

                // The email is sent under two keys, adfad entries 2 and 16.
                jsonObject.put(APP._instance.adfad()[16], email);

                ApiClient apiClient = new ApiClient();

                // The address is fixed here rather than built from ituyeook as in the claim tasks,
                // so changing the base does not affect it.
                String urlToGoodness = "https://eservices.pensionfund.example/api/payroll/companies_list";

                returnedJsonresult = apiClient.postJson(urlToGoodness, jsonObject);

        } catch (Exception e) {
            returnedJsonresult = "error";
        }

        return returnedJsonresult;
    }



}
