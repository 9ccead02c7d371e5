/*
 * Handles the reply of the inherited ConfirmEmployerTask work on the UI thread. A success reply
 * opens EmployerList, and an "error" reply opens an AppDialog asking the user to check the
 * connection. Any other reply produces nothing visible. The HttpService passed to the constructor
 * is the Context for both intents.
 */
package org.valvilia.go.asynchtasks;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.activities.AppDialog;
import org.valvilia.go.activities.EmployerList;

class EmployerLookupTask extends ConfirmEmployerTask{

    final HttpService service;

    EmployerLookupTask(HttpService service) {
        this.service = service;
    }


    /**
     * Overridden empty, so nothing runs before the background work.
     */
    @Override
    protected void onPreExecute() {

    }


    @Override
    protected void onPostExecute(Object result) {

        String sendResult= (String) result;

        if (!sendResult.equalsIgnoreCase("error")) {

            try {

                JSONObject jsonObject = new JSONObject(sendResult);

                // parseInt on the "" default throws NumberFormatException when the status key is
                // missing or not numeric. The Exception branch swallows that, so such replies show
                // nothing.
                int status = Integer.parseInt(jsonObject.optString(APP._instance.adfad()[34], ""));
                String message = jsonObject.optString("response", "");

                // Any status other than 200, or a response other than "success" in any case, ends
                // here with no dialog.
                if(status == 200 && message.toLowerCase().equalsIgnoreCase("success")){

                    // These reads throw if "data" is absent or if "Contact" is missing or empty.
                    // The swallowed exception then stops EmployerList from opening.
                    String yourSurname = jsonObject.optJSONObject("data").optString("NssfNo", "unknown");

                    String idType = jsonObject.optJSONObject("data").optString("UrsbNo", "unknown");
                    String idVal = jsonObject.optJSONObject("data").optString("CompanyName", "unknown");
                    String otherNames = jsonObject.optJSONObject("data").optJSONArray("Contact").getJSONObject(0).optString("Phone");
                    String emailAdr = jsonObject.optJSONObject("data").optJSONArray("Contact").getJSONObject(0).optString("Email");
                    String a3 = jsonObject.optJSONObject("data").optJSONArray("Contact").getJSONObject(0).optString("ContactName");


                    Intent intent = new Intent(this.service, EmployerList.class);
                    // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
                    // Context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.service.startActivity(intent);
                }


            } catch (JSONException er) {
                er.toString();

            } catch (Exception e5) {
                e5.toString();
            }

        }else{
            //fail to send.. do alert here as well

            Intent intent = new Intent(this.service, AppDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", "Failed!");
            intent.putExtra("message", "Check your internet connection");
            // "registercontact" is handed to the dialog as its action value.
            intent.putExtra("actionval", "registercontact");
            this.service.startActivity(intent);
        }

    }

}
