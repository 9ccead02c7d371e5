/*
 * Builds the same request body as the claim request task but posts it to the base URL plus itjhgfe
 * entry 4, returning the reply or "error".
 */
package org.valvilia.go.asynchtasks.claims;

import android.os.AsyncTask;

import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class ClaimSubmitTask extends AsyncTask<String, Void, String> {


    /**
     * Needs at least two params, because the PIN is read from index 1 before the try.
     */
    @Override
    protected String doInBackground(String... params) {

        //DECLARATION OF VARIABLES PASSED
        final String selectedClaim = params[0];
        String pinActivation = params[1];


        //DECLARATION OF OBJECT TO BE RETURNED
        String returnedJsonObject;
        try {

            JSONObject postObject = new JSONObject();

            //PLACE TO PUT FIELDS TO BE POSTED
            postObject.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            postObject.put(APP._instance.adfadfepoou()[0], AppUtils.hashWithSalt(pinActivation) );
            postObject.put(APP._instance.adfadfepoou()[1],AppUtils.fetchStoredValue());
            postObject.put(APP._instance.adfadfepoou()[2], pinActivation);
            postObject.put(APP._instance.adfad()[3], "android");


            ApiClient apiClient = new ApiClient();

            // The base comes from ituyeook called with the application instance. The two strings
            // are joined with no separator, so any slash must already be part of one of them.
            returnedJsonObject = apiClient.postJsonLongTimeout(APP._instance.ituyeook(APP._instance) +
                    APP._instance.itjhgfe()[4],postObject);

        } catch (Exception e) {
            returnedJsonObject = "error";
        }

        return returnedJsonObject;
    }

}
