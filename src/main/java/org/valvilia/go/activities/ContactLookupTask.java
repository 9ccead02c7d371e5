/*
 * Runs the relationship-manager lookup for a ContactMyRM screen and writes into that screen's
 * fields directly, showing its progressBar during the request. A reply counts only when the string
 * at index 34 of APP._instance.adfad() equals "ok" in any case and an "rm" object is present.
 */
package org.valvilia.go.activities;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONObject;
import org.valvilia.go.APP;
import org.valvilia.go.classes.SliderClass;
import org.valvilia.go.util.AppPreferences;

/**
 * Puts the relationship manager from the "contact_rm" reply into ContactMyRM: stores it with
 * setContactRm, makes it the screen's slider and binds it. A failed lookup binds what is held.
 */
class ContactLookupTask extends org.valvilia.go.asynchtasks.EmployerContactsTask {
    final ContactMyRM activity;

    ContactLookupTask(ContactMyRM activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Object obj) {
        String result = (String) obj;
        activity.progressBar.setVisibility(View.GONE);
        try {
            JSONObject reply = new JSONObject(result);
            JSONObject rm = reply.optJSONObject("rm");
            // Example: a matching "ok" with no "rm" key, or with "rm" not an object, changes
            // neither the stored contact nor the slider.
            if (reply.optString(APP._instance.adfad()[34]).equalsIgnoreCase("ok") && rm != null) {
                SliderClass contact = new SliderClass("rm", rm.optString("name"), "", "", "", "rm", 0, 0, 0);
                // optString gives "" for a missing field, so an absent email, phone or photo is
                // stored as empty text.
                contact.email = rm.optString("email");
                contact.phone = rm.optString("phone");
                contact.companyName = rm.optString("company_name");
                contact.companyDescription = rm.optString("company_description");
                contact.photoUrl = rm.optString("photo");
                ArrayList<SliderClass> list = new ArrayList<>();
                list.add(contact);
                // A list holding only this contact is passed to setContactRm.
                new AppPreferences(activity).setContactRm(list);
                activity.slider = contact;
            }
        } catch (Exception e) {
            // "error" or a reply that is not JSON: the held contact stays
            e.printStackTrace();
        }
        // Placed outside the try, so it also runs after a reply that parsed but was rejected.
        activity.bindContact();
    }
}
