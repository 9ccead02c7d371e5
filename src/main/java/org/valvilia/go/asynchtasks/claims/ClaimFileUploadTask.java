/*
 * Builds a JSON request that describes one claim document and posts it with the long-timeout JSON
 * call on the AsyncTask worker thread, then returns the raw response text. Parameters arrive in a
 * fixed order: document type, PIN, file path, field name. The endpoint is the base from ituyeook
 * plus entry 0 of itjhgfe. Any failure after the parameters are read becomes the literal "error",
 * so callers test for that string rather than catch an exception.
 */
package org.valvilia.go.asynchtasks.claims;

import android.os.AsyncTask;

import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;

public abstract class ClaimFileUploadTask extends AsyncTask<String, Void, String> {

    /**
     * Needs at least four params. They are read before the try, so a shorter array throws
     * ArrayIndexOutOfBoundsException instead of returning "error".
     */
    @Override
    protected String doInBackground(String... params) {

        //DECLARATION OF VARIABLES PASSED
        final String selectedDocType = params[0];
        final String pinActivation = params[1];
        final String filePath= params[2];
        final String fieldName = params[3];


        //DECLARATION OF OBJECT TO BE RETURNED
        String returnedJsonObject;
        try {

            JSONObject postObject = new JSONObject();

            //PLACE TO PUT FIELDS TO BE POSTED
            postObject.put(APP._instance
                    .adfad()[0], AppUtils.appleConfig);
            postObject.put(APP._instance
                    .adfad()[1], AppUtils.yueyConfig);
            // The PIN is sent twice: salted by hashWithSalt under adfadfepoou entry 0, and as
            // given under entry 2.
            postObject.put(APP._instance
                    .adfadfepoou()[0], AppUtils.hashWithSalt(pinActivation) );
            postObject.put(APP._instance
                    .adfadfepoou()[1],AppUtils.fetchStoredValue());
            postObject.put(APP._instance
                    .adfadfepoou()[2], pinActivation);
            postObject.put(APP._instance
                    .adfad()[2], selectedDocType);
            postObject.put(APP._instance
                    .adfad()[3], "android");
            postObject.put(APP._instance
                    .adfadfepoou()[3], filePath);
            postObject.put(APP._instance
                    .adfadfepoou()[4], fieldName);





            ApiClient apiClient = new ApiClient();

            //STORE RETURNED OBJECT
            returnedJsonObject = apiClient.postJsonLongTimeout(
                    APP._instance.ituyeook(APP._instance) + APP._instance.itjhgfe()[0],
                    postObject);
            // This runs only after a reply has arrived, and if it throws, that reply is replaced
            // with "error".
            AppUtils.splitIntoChunks("ClaimFileUpload",returnedJsonObject);

        } catch (Exception e) {
            returnedJsonObject = "error";
        }

        return returnedJsonObject;

    }

}
