/*
 * Handles the result of one member login attempt for LoginActivity. onPreExecute shows the
 * activity's shared progress dialog, and onPostExecute hides it along with the SMS progress bar.
 * On success it stores the returned profile, family lists, statement summary and contacts in
 * AppPreferences and opens MainActivity; otherwise it shows a dialog. The phone, password and
 * registration id stay in fields so RetryLoginListener and RetryLoginOnErrorListener can start an
 * identical attempt through LoginActivity.startLogin.
 */
package org.valvilia.go.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.R;
import org.valvilia.go.classes.ItemData;
import org.valvilia.go.util.AppPreferences;
import org.valvilia.go.util.ContributionReport;

class MemberLoginTask extends org.valvilia.go.asynchtasks.LoginTask {
    /**
     * Package-private so the retry listeners in this package can read the owner and the
     * credentials.
     */
    final LoginActivity owner;
    final String phone;
    final String password;
    final String gcmId;

    MemberLoginTask(LoginActivity owner, final String phone, final String password, final String gcmId) {
        this.owner = owner;
        this.phone = phone;
        this.password = password;
        this.gcmId = gcmId;
    }

    @Override
    protected void onPreExecute() {
        // Written into the owner's shared field, replacing any earlier dialog reference.
        owner.progressDialog = ProgressDialog.show(owner,
                "", "Please wait...", true, false);
    }

    @Override
    protected void onPostExecute(Object result) {
        final String responseString = (String) result;
        if (owner.progressBar != null) {
            owner.progressBar.setVisibility(View.GONE);
        }
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
        // The literal "error" marks a network failure and leads to the retry dialog at the end of
        // this method.
        if (!responseString.equalsIgnoreCase("error")) {
            try {

                JSONObject object = new JSONObject(responseString);

                // Uses the same success rule as the code request: a status of 200 under the key
                // from APP._instance.adfad()[34], plus a response containing "success".
                if (object.optInt(APP._instance.adfad()[34]) == 200 && object.optString("response").toLowerCase().contains("success")) {
                    // The profile lives under data."0". If it is missing, the exception is caught
                    // below and a failure dialog appears.
                    JSONObject newObject = object.optJSONObject("data").optJSONObject("0");

                    String id = "";
                    String name = "";
                    String dob = "";
                    String gender = "";
                    String district = "";
                    String county = "";
                    String subcounty = "";
                    String village = "";
                    String father = "";
                    String mother = "";
                    String guardian = "";
                    String employer = "";
                    String nationality = "";
                    String maritalstatus = "";
                    String pobbox = "";

                    // Each field defaults to empty when absent, but a JSON null arrives as the
                    // text "null"; the id checks further down rely on this.
                    id = newObject.optString(APP._instance.adfad()[2], "");
                    name = newObject.optString("name", "");
                    dob = newObject.optString("dateofbirth", "");
                    gender = newObject.optString("gender", "");
                    district = newObject.optString("district", "");
                    county = newObject.optString("county", "");
                    subcounty = newObject.optString("subcounty", "");
                    village = newObject.optString("village", "");
                    father = newObject.optString(APP._instance.adfad()[23], "");
                    mother = newObject.optString(APP._instance.adfad()[24], "");
                    guardian = newObject.optString("guardiansurname", "");
                    employer = newObject.optString("employer", "");
                    nationality = newObject.optString("nationality", "");
                    maritalstatus = newObject.optString("maritalstatus", "");
                    pobbox = newObject.optString("postaladdress", "");
                    String photo = newObject.optString("photo", "");


                    // Preferences are written one at a time, so if a later step throws, every
                    // value written before it stays saved.
                    AppPreferences.getInstance(owner).setPostalAddress(pobbox);


                    AppPreferences.getInstance(owner).setUserName(name);
                    AppPreferences.getInstance(owner).setConfigString22(dob);
                    AppPreferences.getInstance(owner).setGender(gender);
                    AppPreferences.getInstance(owner).setDistrict(district);
                    AppPreferences.getInstance(owner).setCounty(county);
                    AppPreferences.getInstance(owner).setSubcounty(subcounty);
                    AppPreferences.getInstance(owner).setVillage(village);
                    AppPreferences.getInstance(owner).setFather(father);
                    AppPreferences.getInstance(owner).setMother(mother);
                    AppPreferences.getInstance(owner).setGuardian(guardian);
                    AppPreferences.getInstance(owner).setEmployer(employer);
                    AppPreferences.getInstance(owner).setNationality(nationality);
                    AppPreferences.getInstance(owner).setMaritalStatus(maritalstatus);
                    AppPreferences.getInstance(owner).setUserProfilePic(photo);


                    // When the flag is set, children must be an array; if it is missing,
                    // array.length() throws and the generic catch shows the failure dialog.
                    // Missing id or name fall back to the index, so entry 2 written as
                    // {"NAME":"A"} becomes id "2", name "A" and dob "unknown".
                    if (newObject.optBoolean("dependantstatus")) {
                        ArrayList<ItemData> children = new ArrayList<>();
                        String name_, id_, dob_;
                        JSONArray array = newObject.optJSONArray("children");
                        for (int i = 0; i < array.length(); i++) {


                            JSONObject object2 = array.optJSONObject(i);

                            id_ = object2.optString("id", String.valueOf(i));
                            name_ = object2.optString("NAME", String.valueOf(i));

                            dob_ = object2.optString("DOB", "unknown");

                            children.add(new ItemData(id_, name_, dob_, 0));

                        }
                        AppPreferences.getInstance(owner).setChildren(children);

                    }

                    // Built the same way as the children list; the local is named children but
                    // holds the spouse entries.
                    if (newObject.optBoolean("spousestatus")) {
                        ArrayList<ItemData> children = new ArrayList<>();
                        String name_, id_, dob_;
                        JSONArray array = newObject.optJSONArray("spouse");
                        for (int i = 0; i < array.length(); i++) {


                            JSONObject object2 = array.optJSONObject(i);

                            id_ = object2.optString("id", String.valueOf(i));
                            name_ = object2.optString("NAME", String.valueOf(i));

                            dob_ = object2.optString("DOB", "unknown");


                            children.add(new ItemData(id_, name_, dob_, 0));

                        }
                        AppPreferences.getInstance(owner).setSpouse(children);
                    }

                    // The statement is looked for in three places, and the first match wins:
                    // data.estatement when data.estatement_status is true, data.estatement when it
                    // is an array, or a top-level estatement array. Only the last two also store
                    // the first entry's date as the since date. If none matches, the stored
                    // balances are left unchanged.
                    if (object.optJSONObject("data").optBoolean("estatement_status")) {

                        String estatement = object.optJSONObject("data").optString("estatement");
                        ContributionReport report = new ContributionReport(estatement);


                        // A JSON null id arrives as "null" and is replaced by
                        // report.getLastField().
                        if (id.equalsIgnoreCase("null")) {
                            id = report.getLastField();
                        }
                        // Only the first value returned by summarize is kept, as the balance.
                        String balances = report.summarize(owner)[0];
                        String lastTransDate = report.getLastEntry().optString("invoidedate");
                        String lastTransAmount = report.getLastEntry().optString("contribution");

                        AppPreferences.getInstance(owner).setCurrentBalance(balances);
                        AppPreferences.getInstance(owner).setLastTransaction(lastTransAmount);
                        AppPreferences.getInstance(owner).setLastTransDate(lastTransDate);
                    } else if (object.optJSONObject("data").opt("estatement") instanceof JSONArray) {
                        String estatement = object.optJSONObject("data").optString("estatement");
                        ContributionReport report = new ContributionReport(estatement);

                        if (id.equalsIgnoreCase("null")) {
                            id = report.getLastField();
                        }
                        String balances = report.summarize(owner)[0];
                        String lastTransDate = report.getLastEntry().optString("invoidedate");
                        String lastTransAmount = report.getLastEntry().optString("contribution");
                        String sinceDate = report.getFirstEntry().optString("invoidedate");


                        AppPreferences.getInstance(owner).setCurrentBalance(balances);
                        AppPreferences.getInstance(owner).setLastTransaction(lastTransAmount);
                        AppPreferences.getInstance(owner).setLastTransDate(lastTransDate);
                        AppPreferences.getInstance(owner).setSinceDate(sinceDate);
                    } else if (object.opt("estatement") instanceof JSONArray) {
                        String estatement = object.optString("estatement");
                        ContributionReport report = new ContributionReport(estatement);

                        if (id.equalsIgnoreCase("null")) {
                            id = report.getLastField();
                        }
                        String balances = report.summarize(owner)[0];
                        String lastTransDate = report.getLastEntry().optString("invoidedate");
                        String lastTransAmount = report.getLastEntry().optString("contribution");
                        String sinceDate = report.getFirstEntry().optString("invoidedate");

                        AppPreferences.getInstance(owner).setCurrentBalance(balances);
                        AppPreferences.getInstance(owner).setLastTransaction(lastTransAmount);
                        AppPreferences.getInstance(owner).setLastTransDate(lastTransDate);
                        AppPreferences.getInstance(owner).setSinceDate(sinceDate);
                    }

                    // getJSONObject throws when contacts is missing. By then the profile fields
                    // are already saved, and the JSONException catch shows the retry failure
                    // dialog.
                    JSONObject contactsNode = newObject.getJSONObject("contacts");


                    // The id is saved even when it is ten characters or fewer, together with the
                    // registered flag below.
                    AppPreferences.getInstance(owner).setId(id);

                    String email = contactsNode.optString("ADDRESS3", "");
                    // This local phone is the number from the contacts node. It shadows the field,
                    // so the retry listeners still use the phone that was logged in with.
                    String phone = contactsNode.optString("ADDRESS2", "");

                    AppPreferences.getInstance(owner).setConfigString16(email);

                    AppPreferences.getInstance(owner).setUserPhone(phone);

                    AppPreferences.getInstance(owner).setUserRegistered(true);

                    AppPreferences.getInstance(owner).touchLastUpdateDate();

                    // An id longer than ten characters opens MainActivity and finishes the login
                    // screen. A shorter id shows the failure dialog, and LoginActivity.onResume
                    // will not skip the screen for it either.
                    if (id.length() > 10) {
                        Intent intent = new Intent(owner, MainActivity.class);
                        intent.putExtra("slide", false);
                        owner.startActivity(intent);
                        owner.finish();
                    } else {
                        showLoginFailure("Failed to login. External application is down");
                    }
                } else {
                    //MESSAGE got rejected
                    owner.forgotButton.setVisibility(View.VISIBLE);
                    // Rejection shows the forgot button and the server's response together with
                    // any data text, dropping a JSON null that reads "null". Try again only closes
                    // the dialog; Register Contact passes this task to RegisterMailListener.
                    String manualHint = "";
                    if (object.optString("data").equalsIgnoreCase("null")) {
                        manualHint = "";
                    } else {
                        manualHint = object.optString("data");
                    }
                    String msg = object.optString("response") + "\n" + manualHint;
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                    builder.setTitle("NSSFGO").setIcon(R.mipmap.ic_launcher).
                            setMessage(msg).setPositiveButton("Try again", new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        @TargetApi(11)
                                        public void onClick(DialogInterface dialog, int which) {

                                        }

                                    }
                            ).setNegativeButton("Register Contact",
                            new RegisterMailListener(this));
                    builder.show();
                }

            } catch (
                    JSONException e) {
                // The progress dialog is already gone, so a failure dialog is shown instead.
                e.toString();
                showLoginFailure("Failed to login. Please try again");

            } catch (
                    Exception e) {
                e.toString();
                // Any other exception, such as a missing data object, gets the same retry dialog.
                showLoginFailure("Failed to login. Please try again");
            }
        } else {
            //failed, show retry dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(owner);
            // Retrying here resends the same credentials through RetryLoginOnErrorListener.
            builder.setMessage("Failed, check your internet connection").setPositiveButton("Try again",
                    new RetryLoginOnErrorListener(this)
            );
            builder.show();
        }
    }

    /**
     * Used after parse failures and short ids. Its Try again starts a new attempt with the same
     * credentials through RetryLoginListener.
     */
    private void showLoginFailure(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
        builder.setTitle("Login failure")
                .setIcon(R.mipmap.ic_launcher)
                .setMessage(message)
                .setPositiveButton("Try again", new RetryLoginListener(this));
        builder.show();
    }

}
