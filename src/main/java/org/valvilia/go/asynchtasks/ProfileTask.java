/*
 * Runs the profile request on a worker thread and, on a success reply only, copies the profile
 * into AppPreferences there, before the subclass sees the body. doInBackground posts the form,
 * parses the reply and checks three conditions, then hands the profile to saveProfile. saveProfile
 * uses dependants for the children and spouse arrays. The context given to the constructor is kept
 * for those writes.
 */
package org.valvilia.go.asynchtasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.ApiClient;
import org.valvilia.go.classes.ItemData;
import org.valvilia.go.util.AppPreferences;

/**
 * Refreshes the member's profile: posts the member number (index 0) as a form to "profile". On a
 * success reply ({adfad()[34]: 200, "response": "success", "data": {"0": profile}}, the profile in
 * the shape the login reply has) the profile fields, dependants and contacts are stored in
 * AppPreferences, so callers only refresh their views. Returns the body, or "error" if anything
 * throws.
 */
public abstract class ProfileTask extends AsyncTask {

    /**
     * The context is needed for the AppPreferences writes.
     */
    public ProfileTask(Context context) {
        this.context = context;
    }

    /**
     * Read only by saveProfile, which runs on the worker thread.
     */
    Context context;

    @Override
    protected Object doInBackground(Object[] pms) {
        String result = "error";
        // The cast and the index read are outside the try, so a missing member number throws
        // rather than returning "error".
        String params[] = (String[]) pms;

        String memberNo = params[0];

        try {
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put(APP._instance.adfad()[0], AppUtils.appleConfig);
            postParams.put(APP._instance.adfad()[1], AppUtils.mangoConfig);
            postParams.put(APP._instance.adfad()[2], memberNo);
            postParams.put(APP._instance.adfad()[3], "android");

            ApiClient appClient = new ApiClient();
            result = appClient.postFormLogged(AppUtils.waterMelonConfig + "profile", postParams);

            // The "error" check skips parsing when the client already failed. Any other text is
            // parsed, and non-JSON text throws into the catch, which returns "error" even though
            // the request itself completed.
            if (!result.equalsIgnoreCase("error")) {
                JSONObject reply = new JSONObject(result);
                JSONObject data = reply.optJSONObject("data");
                // A missing "data" object or a missing "0" entry leaves profile null. That fails
                // the check below and skips saving, while the body is still returned.
                JSONObject profile = data == null ? null : data.optJSONObject("0");
                // All three conditions must hold. For example, adfad()[34] of 200 with "response"
                // " Success " and a profile saves, because the text is trimmed and compared
                // without case; a code of 201, or "failed", does not.
                if (reply.optInt(APP._instance.adfad()[34]) == 200
                        && reply.optString("response").trim().equalsIgnoreCase("success") && profile != null) {
                    saveProfile(profile);
                }
            }
        } catch (Exception er) {
            // Any failure returns "error".
            result = "error";
        }

        return result;
    }

    /** Stores the profile under the same preferences the login stores it in. */
    private void saveProfile(JSONObject profile) {
        // Every optString defaults to "", so a field missing from the reply overwrites the stored
        // value with empty text rather than keeping it.
        AppPreferences prefs = AppPreferences.getInstance(context);
        prefs.setUserName(profile.optString("name", ""));
        prefs.setConfigString22(profile.optString("dateofbirth", ""));
        prefs.setConfigString6(profile.optString(APP._instance.adfad()[6], ""));
        prefs.setGender(profile.optString("gender", ""));
        prefs.setDistrict(profile.optString("district", ""));
        prefs.setCounty(profile.optString("county", ""));
        prefs.setSubcounty(profile.optString("subcounty", ""));
        prefs.setVillage(profile.optString("village", ""));
        prefs.setFather(profile.optString(APP._instance.adfad()[23], ""));
        prefs.setMother(profile.optString(APP._instance.adfad()[24], ""));
        prefs.setGuardian(profile.optString("guardiansurname", ""));
        prefs.setEmployer(profile.optString("employer", ""));
        prefs.setNationality(profile.optString("nationality", ""));
        prefs.setMaritalStatus(profile.optString("maritalstatus", ""));
        prefs.setPostalAddress(profile.optString("postaladdress", ""));
        prefs.setUserProfilePic(profile.optString("photo", ""));
        // Children and spouse are replaced only when their status flag is true; otherwise the
        // stored lists stay as they were. optBoolean also accepts the strings "true" and "false".
        if (profile.optBoolean("dependantstatus")) {
            prefs.setChildren(dependants(profile.optJSONArray("children")));
        }
        if (profile.optBoolean("spousestatus")) {
            prefs.setSpouse(dependants(profile.optJSONArray("spouse")));
        }
        JSONObject contacts = profile.optJSONObject("contacts");
        // Without a contacts object, the stored ADDRESS3 value and phone are left unchanged.
        if (contacts != null) {
            prefs.setConfigString16(contacts.optString("ADDRESS3", ""));
            prefs.setUserPhone(contacts.optString("ADDRESS2", ""));
        }
    }

    /** Children or spouses ({"id","NAME","DOB"}), with the login's defaults. */
    private static ArrayList<ItemData> dependants(JSONArray array) {
        ArrayList<ItemData> list = new ArrayList<>();
        // A null array gives an empty list. Missing fields fall back per index: a third entry
        // without id or NAME gets "2" for both and "unknown" for DOB, and the last ItemData
        // argument is always 0.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            // An element that is not an object makes entry null. The resulting
            // NullPointerException reaches doInBackground's catch, which returns "error" after the
            // earlier profile fields were already saved.
            list.add(new ItemData(entry.optString("id", String.valueOf(i)), entry.optString("NAME", String.valueOf(i)),
                    entry.optString("DOB", "unknown"), 0));
        }
        return list;
    }
}
