/*
 * Reuses LoginTask's background login request and turns a successful reply into a cached profile
 * on the UI thread. Personal, address, family, statement and contact data are written through
 * AppPreferences.getInstance, the user is marked registered, MainActivity is started and a
 * closelogin broadcast is sent. A reply with a non-success status or response instead opens an
 * AppDialog showing the server's message and data. Parse failures are swallowed: whatever was
 * written before the failing step stays stored, but the dashboard is not opened. The HttpService
 * is the Context for every preference write, intent and broadcast.
 */
package org.valvilia.go.asynchtasks;

import android.content.Intent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.activities.AppDialog;
import org.valvilia.go.activities.MainActivity;
import org.valvilia.go.classes.ItemData;
import org.valvilia.go.util.AppPreferences;
import org.valvilia.go.util.ContributionReport;

class ProfileSyncTask extends LoginTask{

    final HttpService service;

    ProfileSyncTask(HttpService service) {
        this.service = service;
    }


    /**
     * Left empty, so nothing runs on the UI thread before the login request.
     */
    @Override
    protected void onPreExecute() {

    }



    @Override
    protected void onPostExecute(Object result) {
        String loginResult = (String) result;

        // A LoginTask "error" result, which means the request threw, falls through with no dialog
        // and no navigation.
        if ( ! loginResult.equalsIgnoreCase("error")) {

            try {

                JSONObject jsonObject = new JSONObject(loginResult);

                // optInt yields 0 when the status key is missing, so such replies reach the
                // failure dialog.
                int status = jsonObject.optInt(APP._instance.adfad()[34]);
                String message = jsonObject.optString("response");
                String data = jsonObject.optString("data");

                // Success needs status 200 and a response containing "success" in any case, so
                // "Login Success" qualifies; anything else reaches the failure dialog.
                if(status == 200 && message.toLowerCase().contains("success")){


                    // The profile sits under the key "0" inside "data". If that object is absent,
                    // dta is null and the next read throws, ending handling with nothing stored.
                    JSONObject dta =  jsonObject.optJSONObject("data").optJSONObject("0");

                    String id = dta.optString(APP._instance.adfad()[2], "");

                    String username = dta.optString("name", "");
                    String dob = dta.optString("dateofbirth", "");
                    String gender = dta.optString("gender", "");

                    String district = dta.optString("district", "");
                    String county = dta.optString("county", "");
                    String subcounty = dta.optString("subcounty", "");
                    String village = dta.optString("village", "");

                    String fathers = dta.optString(APP._instance.adfad()[23], "");
                    String mothers = dta.optString(APP._instance.adfad()[24], "");
                    String spouse = dta.optString("guardiansurname", "");

                    String employer = dta.optString("employer", "");
                    String nationality = dta.optString("nationality", "");
                    String marriage = dta.optString("maritalstatus", "");
                    String othercontact = dta.optString("postaladdress", "");

                    // The writes run in order, so an exception further down leaves these fields
                    // already saved.
                    AppPreferences.getInstance(this.service).setPostalAddress(othercontact);

                    AppPreferences.getInstance(this.service).setId(id);
                    AppPreferences.getInstance(this.service).setUserName(username);
                    // The date of birth is stored through setConfigString22.
                    AppPreferences.getInstance(this.service).setConfigString22(dob);
                    AppPreferences.getInstance(this.service).setGender(gender);
                    AppPreferences.getInstance(this.service).setDistrict(district);
                    AppPreferences.getInstance(this.service).setCounty(county);
                    AppPreferences.getInstance(this.service).setSubcounty(subcounty);
                    AppPreferences.getInstance(this.service).setVillage(village);
                    AppPreferences.getInstance(this.service).setFather(fathers);
                    AppPreferences.getInstance(this.service).setMother(mothers);
                    AppPreferences.getInstance(this.service).setGuardian(spouse);
                    AppPreferences.getInstance(this.service).setEmployer(employer);
                    AppPreferences.getInstance(this.service).setNationality(nationality);
                    AppPreferences.getInstance(this.service).setMaritalStatus(marriage);

                    String picture = dta.optString("photo", "");
                    AppPreferences.getInstance(this.service).setUserProfilePic(picture);

                    // Children are stored only when "dependantstatus" is true. If the flag is true
                    // but "children" is missing, dtaX is null and length() throws, which skips
                    // everything after this point, including registration and the dashboard.
                    if(dta.optBoolean("dependantstatus")){
                        ArrayList<ItemData> myChildren = new ArrayList<>();
                        JSONArray dtaX =  dta.optJSONArray("children");
                        for (int i = 0; i < dtaX.length(); i++) {
                            JSONObject dtaJ = dtaX.optJSONObject(i);
                            // Missing fields fall back per entry: an entry at index 2 without "id"
                            // or "NAME" gets "2" for both, and a missing DOB gives "unknown". The
                            // last constructor argument is 0 for every entry.
                            ItemData item = new ItemData(dtaJ.optString("id", (i +"" )), dtaJ.optString("NAME", (i +"" )), dtaJ.optString("DOB", "unknown"), 0);
                            myChildren.add(item);
                        }
                        AppPreferences.getInstance(this.service).setChildren(myChildren);
                    }

                    // The spouse list is built the same way from the "spouse" array when
                    // "spousestatus" is true, and it fails in the same way if that array is
                    // missing.
                    if(dta.optBoolean("spousestatus")){
                        ArrayList<ItemData> myChildren = new ArrayList<>();
                        JSONArray dtaX =  dta.optJSONArray("spouse");
                        for (int i = 0; i < dtaX.length(); i++) {
                            JSONObject dtaJ = dtaX.optJSONObject(i);
                            ItemData item = new ItemData(dtaJ.optString("id", (i +"" )), dtaJ.optString("NAME", (i +"" )), dtaJ.optString("DOB", "unknown"), 0);
                            myChildren.add(item);
                        }
                        AppPreferences.getInstance(this.service).setSpouse(myChildren);
                    }

                    // The statement flag and the statement are read from "data" itself, not from
                    // the "0" profile object.
                    boolean estatus = jsonObject.optJSONObject("data").optBoolean("estatement_status");
                    if(estatus){
                        String dataX = jsonObject.optJSONObject("data").optString("estatement");
                        ContributionReport report = new ContributionReport(dataX);
                        String summary [] = report.summarize(service);
                        String balance = summary[0];
                        String lastDate = report.getLastEntry().optString("invoidedate");
                        String lastTx = report.getLastEntry().optString("contribution");

                        // Here the balance and last amount are stored as the report's raw strings,
                        // without the parseNumberString step that EStatementTask applies.
                        AppPreferences.getInstance(this.service).setCurrentBalance(balance);
                        AppPreferences.getInstance(this.service).setLastTransaction(lastTx);
                        AppPreferences.getInstance(this.service).setLastTransDate(lastDate);

                    }else{
                        //check for likely success

                        if(jsonObject.optJSONObject("data").opt("estatement") instanceof  JSONArray){
                            // Without the flag, the statement is still used when "estatement"
                            // holds a JSON array. This branch also stores the first entry's date
                            // as the since date, which the flagged branch does not.
                            String dataX = jsonObject.optJSONObject("data").optString("estatement");
                            ContributionReport report = new ContributionReport(dataX);
                            String summary [] = report.summarize(service);
                            String balance = summary[0];
                            String lastDate = report.getLastEntry().optString("invoidedate");
                            String lastTx = report.getLastEntry().optString("contribution");
                            String sinceDate = report.getFirstEntry().optString("invoidedate");

                            AppPreferences.getInstance(this.service).setCurrentBalance(balance);
                            AppPreferences.getInstance(this.service).setLastTransaction(lastTx);
                            AppPreferences.getInstance(this.service).setLastTransDate(lastDate);
                            AppPreferences.getInstance(this.service).setSinceDate(sinceDate);
                        }

                    }

                    // getJSONObject throws JSONException when "contacts" is missing. Registration
                    // and the dashboard are then skipped, even though the profile above was saved.
                    JSONObject dtax = dta.getJSONObject("contacts");
                    String adr3 = dtax.optString("ADDRESS3", "");
                    String email = dtax.optString("ADDRESS2", "");

                    // ADDRESS3 is stored through setConfigString16, and ADDRESS2 is stored as the
                    // user's phone.
                    AppPreferences.getInstance(this.service).setConfigString16(adr3);
                    AppPreferences.getInstance(this.service).setUserPhone(email);

                    // Registration is marked, and the update date touched, only after every
                    // earlier read has succeeded.
                    AppPreferences.getInstance(this.service).setUserRegistered(true);
                    AppPreferences.getInstance(this.service).touchLastUpdateDate();

                   {
                       //fire dashboard
                       Intent intent = new Intent(this.service, MainActivity.class);
                       // setFlags replaces any existing flags with FLAG_ACTIVITY_NEW_TASK, which
                       // startActivity needs from a Context that is not an Activity; the "slide"
                       // extra is passed as false.
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       intent.putExtra("slide", false);
                       this.service.startActivity(intent);


                       // The broadcast goes out after MainActivity is started, to any receiver
                       // registered for this action.
                       Intent intent2 = new Intent("org.valvilia.go.activities.LoginActivity.closelogin");
                       this.service.sendBroadcast(intent2);


                   }


                }
                else { //login failed:

                    // optString renders a JSON null as the text "null", which is cleared here. A
                    // response "Failed" with null data therefore displays "Failed" followed by a
                    // bare newline.
                    if(data.equalsIgnoreCase("null"))
                        data = "";


                    message+="\n"+data;

                    Intent intent = new Intent(this.service, AppDialog.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", "MemberApp");
                    intent.putExtra("message", message);
                    intent.putExtra("actionval", "registercontact");
                    this.service.startActivity(intent);

                }


            } catch (JSONException er) {
                // Parse failures are dropped here, so the user sees neither the dashboard nor a
                // dialog.
                er.toString();

            } catch (Exception e5) {
                e5.toString();
            }

        }
    }

}
