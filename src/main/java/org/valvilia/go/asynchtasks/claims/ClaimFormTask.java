/*
 * Sends a claim selection as form fields rather than JSON, through postFormLogged to the base URL
 * plus itjhgfe entry 3, and returns the reply or "error". Unlike the JSON claim tasks, it adds no
 * fetchStoredValue entry.
 */
package org.valvilia.go.asynchtasks.claims;

import android.os.AsyncTask;

import java.util.HashMap;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class ClaimFormTask extends AsyncTask<String, Void, String> {

    /**
     * Requires at least two params, claim and PIN. A shorter array throws before the try is
     * reached.
     */
    @Override
    protected String doInBackground(String... params) {

        //DECLARATION OF VARIABLES PASSED
        final String selectedClaim = params[0];
        String pinActivation = params[1];


        //DECLARATION OF OBJECT TO BE RETURNED
        String returnedJsonObject;
        try {

            // HashMap keeps no key order, so the fields may reach postFormLogged in any order.
            HashMap<String, String> postMap = new HashMap<String, String>();

            //PLACE TO PUT FIELDS TO BE POSTED
            postMap.put(APP._instance
                    .adfad()[0], AppUtils.appleConfig);
            postMap.put(APP._instance
                    .adfad()[1], AppUtils.yueyConfig);
            postMap.put(APP._instance
                    .adfadfepoou()[0], AppUtils.hashWithSalt(pinActivation) );
            postMap.put(APP._instance
                    .adfadfepoou()[2], pinActivation);
            postMap.put(APP._instance
                    .adfad()[2], selectedClaim);
            postMap.put(APP._instance
                    .adfad()[3], "android");


            ApiClient apiClient = new ApiClient();

            //STORE RETURNED OBJECT
            returnedJsonObject = apiClient.postFormLogged(
                    APP._instance.ituyeook(APP._instance) + APP._instance.itjhgfe()[3],
                    postMap);

        } catch (Exception e) {
            returnedJsonObject = "error";
        }

        return returnedJsonObject;
    }


}
