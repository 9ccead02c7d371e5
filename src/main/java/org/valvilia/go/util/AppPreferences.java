/*
 * Keeps the app's cached account, profile, list and setting values in Android SharedPreferences
 * behind typed getters and setters. Each new instance first wipes the default preferences store,
 * keeping only the GCM registration id and an acctype of "0". It then moves to a SecurePreferences
 * store opened with a key taken from APP and copies that id across. Plain values are read with a
 * fallback default, while lists and the claim record are saved as Gson JSON text under fixed keys
 * and rebuilt with a TypeToken on read. Setters write with apply(); only the wipe in
 * clearPreferences uses commit().
 */
package org.valvilia.go.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import com.securepreferences.SecurePreferences;

import org.valvilia.go.asynchtasks.OfficeLocationLoader;
import org.valvilia.go.asynchtasks.ClaimSubmission;
import org.valvilia.go.asynchtasks.claims.ClaimData;
import org.valvilia.go.classes.Amount;
import org.valvilia.go.classes.GallareyClass;
import org.valvilia.go.classes.HighlightClass;
import org.valvilia.go.classes.ItemData;
import org.valvilia.go.classes.NewsItem;
import org.valvilia.go.classes.PriceItem;
import org.valvilia.go.classes.SaleItem;
import org.valvilia.go.classes.SliderClass;

/**
 * Holds no state beyond the prefs handle, and every getter reads through it on each call, so no
 * value is cached in this object and a fresh instance sees what earlier instances applied to the
 * same store.
 */
public class AppPreferences {

    /**
     * Points at the default store during the first half of the constructor and at the
     * SecurePreferences store once the switch succeeds. If building the secure store throws, it
     * stays on the default store that was just cleared.
     */
    private SharedPreferences prefs;

    /**
     * Builds the wrapper in two stages. First it opens the default preferences and wipes them.
     * Then it switches prefs to the store made by SecurePreferences, which every later getter and setter
     * uses. getInstance runs this on each call, so the default store is cleared every time an
     * instance is made.
     */
    public AppPreferences(Context context) {
        // Opening the default store first lets clearPreferences read the stored GCM id from it
        // before the wipe.
        try {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // clearPreferences keeps the GCM id and writes acctype as "0", so those two entries
            // remain in the default store after this call.
            clearPreferences(); //we clear at open
        } catch (Exception e) {
            // Construction returns early only if printing the stack trace itself throws. Otherwise
            // it goes on to open the secure store even though the default store could not be
            // opened or cleared.
            try{
                e.printStackTrace();
            }catch(Exception ex){
                ex.printStackTrace();
                return;
            }
        }

        try {
            // The key comes from the APP singleton, so APP._instance must be set before any
            // instance is built. If it is not, the exception is caught below and prefs keeps
            // pointing at the default store.
            String storageKey = APP._instance.getStorageKey(APP._instance);
            // Read while prefs still points at the default store, so this is the id that survived
            // the clear above.
            String gcmID = getGcmRegId();
            // From this assignment on, every getter and setter in the class uses the file opened
            // by SecurePreferences with the key above.
            prefs = new SecurePreferences(
                    context,
                    storageKey,
                    "java23432" + ".xml");
            // Copies the id into the new store only when that store holds none yet.
            if (getGcmRegId().isEmpty()) setGcmRegId(gcmID);  //re-set it on the new store
        } catch (Exception e) {
            // Any failure in this block is only printed, so the caller gets an instance whose
            // store depends on how far the block got.
            e.printStackTrace();
        }
    }

    /**
     * Returns a new instance on every call instead of reusing one, so each call repeats the wipe
     * of the default store and the switch to the secure store.
     */
    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    /**
     * Shared helper for single string writes. apply() updates the in-memory map at once and queues
     * the disk write, so the next read through the same store sees the new value even before it
     * reaches disk.
     */
    private static void putString(SharedPreferences prefs, String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Wipes the store that prefs points at, then restores the GCM id and sets acctype to "0".
     * After this call every other getter returns its default. When called on the secure store, it
     * also drops all cached lists, profile fields and the passcode.
     */
    public void clearPreferences() {
        try {

            // Saved first because the clear below removes it along with everything else.
            String gcmID = getGcmRegId();

            // commit() finishes the clear before the id is written back, so the restore below
            // cannot be lost to the clear.
            prefs.edit().clear().commit();

            setGcmRegId(gcmID); //restore it
            SharedPreferences.Editor editor = prefs.edit();
            // acctype is left as "0" instead of absent, so getAccType returns "0" after a clear
            // rather than its empty default.
            editor.putString("acctype","0");
            editor.apply();
        } catch (Exception e) {
            // Errors are only printed, so a failed clear leaves the store partly or fully
            // unchanged without telling the caller.
            e.printStackTrace();
        }
    }

    //reg id
    public String getGcmRegId() {
        // An empty string means no id is stored, and the constructor uses that to decide whether
        // to copy the id into the secure store.
        return prefs.getString("GCMregId", "");
    }
    public void setGcmRegId(String GCMregId) {
        putString(prefs, "GCMregId", GCMregId);

    }

    //benefits list
    public ArrayList<GallareyClass> getBenefitsList() {
        // Returns null when the key was never written. Otherwise Gson parses the JSON with a
        // TypeToken, so the elements are built as GallareyClass objects rather than maps, and they
        // are copied into a new ArrayList the caller may change. Callers should not save a null
        // list, because Gson writes it as the text null and the copy step then throws
        // NullPointerException.
        ArrayList<GallareyClass> result = null;
        if (prefs.contains("benefits_list")) {
            String json = prefs.getString("benefits_list", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<GallareyClass>>() {
            }.getType();

            List<GallareyClass> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        return result;
    }

    /**
     * Replaces the whole stored list on every call and never merges it with the saved one. Gson
     * serialises each element's fields by reflection, so renaming a field in GallareyClass changes
     * the JSON, and data saved earlier loses that field's value when read back.
     */
    public void setBenefitsList(List<GallareyClass> benefits) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(benefits);
        editor.putString("benefits_list", json);
        editor.apply();
    }

    //statement list
    public ArrayList<ContributionReport> getStatementList() {
        // Follows the same contract as the other list getters: null when absent and a new
        // ArrayList otherwise, so callers must check for null before iterating.
        ArrayList<ContributionReport> result = null;
        if (prefs.contains("statement_list")) {
            String json = prefs.getString("statement_list", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<ContributionReport>>() {
            }.getType();

            List<ContributionReport> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        return result;
    }

    /**
     * Overwrites the whole stored statement list with the JSON of the given list.
     */
    public void setStatementList(List<ContributionReport> history) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(history);
        editor.putString("statement_list", json);
        editor.apply();
    }

    //new_items_discovered
    public ArrayList<String> getNewItemsDiscovered() {
        // Null when nothing has been saved. This list is stored under its own key, separate from
        // new_items, and nothing here keeps the two lists in step.
        ArrayList<String> result = null;
        if (prefs.contains("new_items_discovered")) {
            String json = prefs.getString("new_items_discovered", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<String>>() {
            }.getType();

            List<String> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        return result;
    }
    /**
     * Replaces the discovered-items list as a whole and leaves new_items untouched.
     */
    public void setNewItemsDiscovered(List<String> history) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(history);
        editor.putString("new_items_discovered", json);
        editor.apply();
    }

    //new_items
    public ArrayList<String> getNewItems() {
        // Parsed as a list of strings, and null when the key is absent.
        ArrayList<String> result = null;
        if (prefs.contains("new_items")) {
            String json = prefs.getString("new_items", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<String>>() {
            }.getType();

            List<String> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        return result;
    }
    /**
     * Stores the given strings as a JSON array under new_items.
     */
    public void setNewItems(List<String> history) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(history);
        editor.putString("new_items", json);
        editor.apply();
    }

    //newlist
    public ArrayList<NewsItem> getNewList() {
        // Rebuilds NewsItem objects from the stored JSON, and returns null when the key is absent.
        ArrayList<NewsItem> result = null;
        if (prefs.contains("newlist")) {
            String json = prefs.getString("newlist", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<NewsItem>>() {
            }.getType();

            List<NewsItem> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        return result;
    }
    /**
     * Replaces the stored news list as a whole.
     */
    public void setNewList(List<NewsItem> history) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(history);
        editor.putString("newlist", json);
        editor.apply();
    }

    //payment_history
    public ArrayList<PriceItem> getPaymentHistory() {
        // PriceItem is also the element type for the employer, company and staff lists, but each
        // list lives under its own key, so they are saved and read independently.
        ArrayList<PriceItem> result = null;
        if (prefs.contains("payment_history")) {
            String json = prefs.getString("payment_history", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<PriceItem>>() {
            }.getType();

            List<PriceItem> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        return result;
    }
    /**
     * Overwrites the stored payment history with the given list.
     */
    public void setPaymentHistory(List<PriceItem> history) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(history);
        editor.putString("payment_history", json);
        editor.apply();
    }

    //employment history
    public ArrayList<Amount> getEmploymentHistory() {
        // Elements are rebuilt as Amount objects. Null means the history was never saved, while an
        // empty list means an empty list was saved.
        ArrayList<Amount> result = null;
        if (prefs.contains("employment_history")) {
            String json = prefs.getString("employment_history", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<Amount>>() {
            }.getType();

            List<Amount> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        return result;
    }
    /**
     * Replaces the stored employment history as a whole.
     */
    public void setEmploymentHistory(List<Amount> history) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(history);
        editor.putString("employment_history", json);
        editor.apply();
    }

    //notific list
    public ArrayList<HighlightClass> getNotificList() {
        // Null when absent. Changing this list does not update notific_count, which is only set
        // through setNotificCount.
        ArrayList<HighlightClass> result = null;
        if (prefs.contains("notific_list")) {
            String json = prefs.getString("notific_list", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<HighlightClass>>() {
            }.getType();

            List<HighlightClass> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        return result;
    }

    /**
     * Overwrites the stored notification list. The separate counter is left as it was.
     */
    public void setNotificList(List<HighlightClass> hlight) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(hlight);
        editor.putString("notific_list", json);
        editor.apply();
    }

    //employer list
    public ArrayList<PriceItem> getEmployerList() {
        // Uses the same PriceItem layout as the payment history, under the employer_list key, and
        // returns null when absent.
        ArrayList<PriceItem> result = null;
        if (prefs.contains("employer_list")) {
            String json = prefs.getString("employer_list", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<PriceItem>>() {
            }.getType();

            List<PriceItem> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        return result;
    }

    /**
     * Replaces the stored employer list.
     */
    public void setEmployerList(List<PriceItem> pitems) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(pitems);
        editor.putString("employer_list", json);
        editor.apply();
    }

    //company list
    public ArrayList<PriceItem> getCompanyList() {
        // Null when absent, with elements rebuilt as PriceItem.
        ArrayList<PriceItem> result = null;
        if (prefs.contains("company_list")) {
            String json = prefs.getString("company_list", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<PriceItem>>() {
            }.getType();

            List<PriceItem> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        return result;
    }

    /**
     * Replaces the stored company list.
     */
    public void setCompanyList(List<PriceItem> pitems) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(pitems);
        editor.putString("company_list", json);
        editor.apply();
    }

    //bank list
    public ArrayList<ItemData> getBankList() {
        // Unlike most list getters here, returns an empty list rather than null when nothing is
        // stored, so callers can iterate the result without a null check.
        ArrayList<ItemData> result = null;
        if (prefs.contains("bank_list")) {
            String json = prefs.getString("bank_list", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<ItemData>>() {
            }.getType();

            List<ItemData> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        else
            result = new ArrayList<>();
        return result;
    }

    /**
     * Replaces the stored bank list, which getBankList later returns as an empty list if the key
     * is removed.
     */
    public void setBankList(List<ItemData> data) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        editor.putString("bank_list", json);
        editor.apply();
    }
    //splash data
    public ArrayList<ItemData> getSplashData() {
        // Null when the splash data was never saved.
        ArrayList<ItemData> result = null;
        if (prefs.contains("splashdata")) {
            String json = prefs.getString("splashdata", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<ItemData>>() {
            }.getType();

            List<ItemData> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        return result;
    }

    /**
     * Replaces the stored splash data list.
     */
    public void setSplashData(List<ItemData> data) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        editor.putString("splashdata", json);
        editor.apply();
    }
    //staff list
    public ArrayList<PriceItem> getStaffList() {
        // Returns an empty list when absent, which lets removeStaff loop over the result without a
        // null check.
        ArrayList<PriceItem> result = null;
        if (prefs.contains("staff_list")) {
            String json = prefs.getString("staff_list", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<PriceItem>>() {
            }.getType();

            List<PriceItem> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        else
            result = new ArrayList<>();
        return result;
    }

    /**
     * Replaces the stored staff list. removeStaff also calls it to write back its filtered list.
     */
    public void setStaffList(List<PriceItem> data) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        editor.putString("staff_list", json);
        editor.apply();
    }

    /**
     * Reads the stored staff list, removes entries whose category matches the given item's
     * category ignoring case, and saves the list back. Only the category is compared, and the
     * other fields of pitem play no part.
     */
    public void removeStaff( PriceItem pitem){

        ArrayList<PriceItem> result = getStaffList();
        for(int j = 0; j < result.size(); j++ ){
            if(result.get(j).category.equalsIgnoreCase(pitem.category)) {
                result.remove(j);
            }

        }

        // Runs even when nothing matched, so the stored JSON is rewritten on every call.
        setStaffList(result);
    }

    //standing order list
    public ArrayList<SaleItem> getStandingOrderList() {
        // Null when absent, with elements rebuilt as SaleItem.
        ArrayList<SaleItem> result = null;
        if (prefs.contains("standingorder_list")) {
            String json = prefs.getString("standingorder_list", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<SaleItem>>() {
            }.getType();

            List<SaleItem> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        return result;
    }

    /**
     * Replaces the stored standing order list.
     */
    public void setStandingOrderList(List<SaleItem> orders) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(orders);
        editor.putString("standingorder_list", json);
        editor.apply();
    }

    //attachment_list
    public ArrayList<String> getAttachmentList() {
        // Never returns null. A missing key and a stored JSON null both give an empty list.
        ArrayList<String> result = null;
        if (prefs.contains("attachment_list")) {
            String json = prefs.getString("attachment_list", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<String>>() {
            }.getType();

            List<String> data_tmp = gson.fromJson(json, type);
            // Covers the case where setAttachmentList(null) saved the text null, which Gson parses
            // back to null.
            if(data_tmp!=null) result = new ArrayList<>(data_tmp);
            else result = new ArrayList<>();

        }
        else result = new ArrayList<>();
        return result;
    }

    /**
     * A null argument is saved as the JSON text null, which getAttachmentList turns back into an
     * empty list.
     */
    public void setAttachmentList(List<String> history) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(history);
        editor.putString("attachment_list", json);
        editor.apply();
    }

    //benefits_data
    public ClaimSubmission.ClaimData getBenefitsData() {
        // When nothing is stored it returns a new empty ClaimSubmission.ClaimData instead of null.
        // When data is stored, it calls unpack() on the parsed object, pairing with the pack()
        // call made before saving. A stored JSON null gives null, and unpack is then skipped.
        ClaimSubmission.ClaimData result = null;
        if (prefs.contains("benefits_data")) {
            String json = prefs.getString("benefits_data", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<ClaimSubmission.ClaimData>() {
            }.getType();

            result = gson.fromJson(json, type);
            if (result != null) result.unpack();
        }
        else result = new ClaimSubmission.ClaimData();
        return result;
    }

    public void setBenefitsData(ClaimData history) {
        // pack() runs on the given object before Gson serialises it. A null argument skips pack
        // and is saved as the text null.
        if (history != null) history.pack();
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(history);
        editor.putString("benefits_data", json);
        editor.apply();
    }

    /**
     * Hands straight to setBenefitsData with no extra work.
     */
    public void saveBenefitsData(ClaimData history) {
        setBenefitsData(history);
    }

    //children
    public ArrayList<ItemData> getChildren() {
        // Null when no children list has been saved.
        ArrayList<ItemData> result = null;
        if (prefs.contains("children")) {
            String json = prefs.getString("children", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<ItemData>>() {
            }.getType();

            List<ItemData> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        return result;
    }

    /**
     * Replaces the stored children list.
     */
    public void setChildren(List<ItemData> data) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        editor.putString("children", json);
        editor.apply();
    }

    //spouse
    public ArrayList<ItemData> getSpouse() {
        // Stored as a list of ItemData in the same way as the children, and null when absent.
        ArrayList<ItemData> result = null;
        if (prefs.contains("spouse")) {
            String json = prefs.getString("spouse", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<ItemData>>() {
            }.getType();

            List<ItemData> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        return result;
    }

    /**
     * Replaces the stored spouse list.
     */
    public void setSpouse(List<ItemData> data) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        editor.putString("spouse", json);
        editor.apply();
    }

    //contactrm
    public ArrayList<SliderClass> getContactRm() {
        // Elements are rebuilt as SliderClass objects, and the result is null when absent.
        ArrayList<SliderClass> result = null;
        if (prefs.contains("contactrm")) {
            String json = prefs.getString("contactrm", null);
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<List<SliderClass>>() {
            }.getType();

            List<SliderClass> data_tmp = gson.fromJson(json, type);
            result = new ArrayList<>(data_tmp);
        }
        return result;
    }

    /**
     * Replaces the stored contactrm list.
     */
    public void setContactRm(List<SliderClass> data) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        editor.putString("contactrm", json);
        editor.apply();
    }
    public String getConfigString12() {
        // The key is fetched at index 12 of the array from APP._instance.adfad() on every call, so
        // this getter and setConfigString12 must keep the same index. The default is an empty
        // string.
        return prefs.getString(APP._instance.adfad()[12], "");
    }
    public void setConfigString12(String config12) {
        SharedPreferences.Editor editor = prefs.edit();
        // Writes under the same index-12 key that getConfigString12 reads.
        editor.putString(APP._instance.adfad()[12], config12);
        editor.apply();
    }
    public String getConfigString22() {
        // Uses the key at index 22, with "unknown" as the default rather than an empty string.
        return prefs.getString(APP._instance.adfad()[22], "unknown");
    }
    public void setConfigString22(String config12) {
        SharedPreferences.Editor editor = prefs.edit();
        // Writes under index 22, the key that getConfigString22 reads, whatever the parameter name
        // says.
        editor.putString(APP._instance.adfad()[22], config12);
        editor.apply();
    }

    public String getConfigString16() {
        // Uses the key at index 16 and returns "unknown" when nothing is stored.
        return prefs.getString(APP._instance.adfad()[16], "unknown");
    }
    public void setConfigString16(String config16) {
        SharedPreferences.Editor editor = prefs.edit();
        // Writes under the index-16 key.
        editor.putString(APP._instance.adfad()[16], config16);
        editor.apply();
    }
    public String getConfigString6() {
        // Uses the key at index 6 and returns an empty string when nothing is stored.
        return prefs.getString(APP._instance.adfad()[6], "");
    }
    public void setConfigString6(String config6) {
        SharedPreferences.Editor editor = prefs.edit();
        // Writes under the index-6 key.
        editor.putString(APP._instance.adfad()[6], config6);
        editor.apply();
    }
    public String getExitAge() {
        // The fallback is the current year as a string, worked out on each call, so an unset
        // exit_age shows whatever year it is when read.
        String curyear = ""+ Calendar.getInstance().get(Calendar.YEAR);
        return prefs.getString("exit_age", curyear);
    }

    public void setExitAge(String exit_age) {
        // Saved as given, with no check that it is a number.
        putString(prefs, "exit_age", exit_age);
    }

    public long getLastUpdateDatetime() {
        // Zero means touchLastUpdateDatetime has never run, or that its parse step failed.
        return prefs.getLong("last_update_datetime_mills", 0);
    }
    public void touchLastUpdateDatetime() {

        // Formats the current time to whole seconds and parses it back, which drops the
        // milliseconds. For example, a time 750 ms past a second is stored as that second exactly.
        // Both steps use the default time zone, so apart from that the epoch value is unchanged.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0;
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // If parsing throws, millis stays 0 and is still written, which looks the same as
            // never having been touched.
            millis = formatter.parse(formatter.format(new Date())).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        editor.putLong("last_update_datetime_mills", millis);
        editor.apply();
    }
    public long getLastFingerprintDatetime() {
        // Zero means no fingerprint time has been recorded.
        return prefs.getLong("last_fingerprint_datetime_mills", 0);
    }
    public void touchLastFingerprintDatetime() {

        // Uses the same format-then-parse step as touchLastUpdateDatetime, so the stored value has
        // its milliseconds dropped.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0;
        SharedPreferences.Editor editor = prefs.edit();
        try {
            millis = formatter.parse(formatter.format(new Date())).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Saved even when parsing failed, in which case the value is 0.
        editor.putLong("last_fingerprint_datetime_mills", millis);
        editor.apply();
    }
    public void setRm(Boolean rm) {
        // rm must not be null, because putBoolean takes a primitive boolean and unboxing a null
        // throws.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_rm", rm);
        editor.apply();
    }
    public Boolean getIsRm() {
        // False when never set.
        return prefs.getBoolean("is_rm", false);
    }
    public Boolean getCardHomeProfile() {
        // True when never set, as for the other card and fab flags below.
        return prefs.getBoolean("card_home_profile", true);
    }
    public void setCardHomeProfile(boolean rm) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("card_home_profile", rm);
        editor.apply();
    }
    public Boolean getCardStatement() {
        // Defaults to true when the key is absent.
        return prefs.getBoolean("card_statement", true);
    }
    public void setCardStatement(boolean rm) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("card_statement", rm);
        editor.apply();
    }
    public Boolean getFabEmpAdd() {
        // Defaults to true when the key is absent.
        return prefs.getBoolean("fab_emp_add", true);
    }
    public void setFabEmpAdd(boolean rm) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("fab_emp_add", rm);
        editor.apply();
    }

    public Boolean getFabHomePay() {
        // Defaults to true when the key is absent.
        return prefs.getBoolean("fab_home_pay", true);
    }
    public void setFabHomePay(boolean rm) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("fab_home_pay", rm);
        editor.apply();
    }

    public String getLastUpdateDate() {
        // Returns "date unknown" until touchLastUpdateDate has run.
        return prefs.getString("last_update_date", "date unknown");
    }
    public void touchLastUpdateDate() {
        Date curdate = new Date();

        // Builds a display string with the month abbreviation in the default locale, an unpadded
        // day and a four-digit year. It is kept apart from the millisecond stamp, and the two are
        // not updated together.
        SimpleDateFormat _formatter = new SimpleDateFormat("MMM d yyyy");
        String last_update_date = _formatter.format(curdate);
        putString(prefs, "last_update_date", last_update_date);
    }

    public String getCounty() {
        // Returns "unknown" when no county is stored.
        return prefs.getString("county", "unknown");
    }

    public void setCounty(String county) {
        putString(prefs, "county", county);
    }

    public void setCurrentSal(String sal) {
        // Stored as text. getCurrentSal returns "0" until this is called.
        putString(prefs, "current_sal", sal);
    }
    public void setBranchList(String list) {
        // Takes the branch JSON as text with no parsing or checking, and getBranchList hands it
        // back as given.
        putString(prefs, "branchlist", list);
    }

    public String getBranchList() {
        new OfficeLocationLoader();
        // Returns the saved branch JSON, or when none is saved, a built-in JSON object that maps
        // each town to an array of offices with location, latitude, longitude, plot, display phone
        // and dial string. The text is returned whole for callers to parse, so any edit to the
        // default must keep it valid JSON.
        return prefs.getString("branchlist",
                "{\n\t\"Kampala\": [\n\t\t{\n\t\t\t\"Location\": \"Corporate Centre\",\n\t\t\t\"Latitude\": \"0.313679\",\n\t\t\t\"Longitude\": \"32.582420\",\n\t\t\t\"Plot\": \"Plot 1, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 101 or +000 000 000 102\",\n\t\t\t\"Dial\": \"+000000000101\"\n\t\t},"
                + "\n\t\t{\n\t\t\t\"Location\": \"Bakuli\",\n\t\t\t\"Latitude\": \"0.3203559\",\n\t\t\t\"Longitude\": \"32.563423\",\n\t\t\t\"Plot\": \"Plot 2, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 103 or +000 000 000 104\",\n\t\t\t\"Dial\": \"+000000000103\"\n\t\t},"
                + "\n\t\t{\n\t\t\t\"Location\": \"Bugolobi\",\n\t\t\t\"Latitude\": \"0.345450\",\n\t\t\t\"Longitude\": \"32.597830\",\n\t\t\t\"Plot\": \"Plot 3, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 105 or +000 000 000 106\",\n\t\t\t\"Dial\": \"+000000000105\"\n\t\t},"
                + "\n\t\t{\n\t\t\t\"Location\": \"Kawempe\",\n\t\t\t\"Latitude\": \"0.361012\",\n\t\t\t\"Longitude\": \"32.561840\",\n\t\t\t\"Plot\": \"Plot 4, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 107 or +000 000 000 108\",\n\t\t\t\"Dial\": \"+000000000107\"\n\t\t}\n\t],"
                + "\n\n\t\"Arua\": [\n\t\t{\n\t\t\t\"Location\": \"Arua\",\n\t\t\t\"Latitude\": \"3.032313\",\n\t\t\t\"Longitude\": \"30.899538\",\n\t\t\t\"Plot\": \"Plot 5, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 109 or +000 000 000 110\",\n\t\t\t\"Dial\": \"+000000000109\"\n\t\t}\n\t],"
                + "\n\n\t\"Fort Portal\": [\n\t\t{\n\t\t\t\"Location\": \"Fort Portal\",\n\t\t\t\"Latitude\": \"0.653090\",\n\t\t\t\"Longitude\": \"30.274252\",\n\t\t\t\"Plot\": \"Plot 6, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 111\",\n\t\t\t\"Dial\": \"+000000000111\"\n\t\t}\n\t],"
                + "\n\n\t\"Gulu\": [\n\t\t{\n\t\t\t\"Location\": \"Gulu\",\n\t\t\t\"Latitude\": \"2.772064\",\n\t\t\t\"Longitude\": \"32.301514\",\n\t\t\t\"Plot\": \"Plot 7, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 112 or +000 000 000 113\",\n\t\t\t\"Dial\": \"+000000000112\"\n\t\t}\n\t],"
                + "\n\n\t\"Hoima\": [\n\t\t{\n\t\t\t\"Location\": \"Hoima\",\n\t\t\t\"Latitude\": \"1.428579\",\n\t\t\t\"Longitude\": \"31.357126\",\n\t\t\t\"Plot\": \"Plot 8, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 114 or +000 000 000 115\",\n\t\t\t\"Dial\": \"+000000000114\"\n\t\t}\n\t],"
                + "\n\n\t\"Jinja\": [\n\t\t{\n\t\t\t\"Location\": \"Jinja\",\n\t\t\t\"Latitude\": \"0.423399\",\n\t\t\t\"Longitude\": \"33.206943\",\n\t\t\t\"Plot\": \"Plot 9, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 116 or +000 000 000 117\",\n\t\t\t\"Dial\": \"+000000000116\"\n\t\t}\n\t],"
                + "\n\n\t\"Kabale\": [\n\t\t{\n\t\t\t\"Location\": \"Kabale\",\n\t\t\t\"Latitude\": \"-1.252065\",\n\t\t\t\"Longitude\": \"29.986935\",\n\t\t\t\"Plot\": \"Plot 10, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 118 or +000 000 000 119\",\n\t\t\t\"Dial\": \"+000000000118\"\n\t\t}\n\t],"
                + "\n\n\t\"Lira\": [\n\t\t{\n\t\t\t\"Location\": \"Lira\",\n\t\t\t\"Latitude\": \"2.243459\",\n\t\t\t\"Longitude\": \"32.896010\",\n\t\t\t\"Plot\": \"Plot 11, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 120 or +000 000 000 121\",\n\t\t\t\"Dial\": \"+000000000120\"\n\t\t}\n\t],"
                + "\n\n\t\"Lugazi\": [\n\t\t{\n\t\t\t\"Location\": \"Lugazi\",\n\t\t\t\"Latitude\": \"0.369455\",\n\t\t\t\"Longitude\": \"32.937701\",\n\t\t\t\"Plot\": \"Plot 12, Example Road\",\n\t\t\t\"Tel\": \"0000-000-122\",\n\t\t\t\"Dial\": \"0000000122\"\n\t\t}\n\t],"
                + "\n\n\t\"Masaka\": [\n\t\t{\n\t\t\t\"Location\": \"Masaka\",\n\t\t\t\"Latitude\": \"-0.345903\",\n\t\t\t\"Longitude\": \"31.738067\",\n\t\t\t\"Plot\": \"Plot 13, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 123 or +000 000 000 124\",\n\t\t\t\"Dial\": \"+000000000123\"\n\t\t}\n\t],"
                + "\n\n\t\"Masindi\": [\n\t\t{\n\t\t\t\"Location\": \"Masindi\",\n\t\t\t\"Latitude\": \"1.689692\",\n\t\t\t\"Longitude\": \"31.715276\",\n\t\t\t\"Plot\": \"Plot 14, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 125 or +000 000 000 126\",\n\t\t\t\"Dial\": \"+000000000125\" \n\t\t}\n\t],"
                + "\n\n\t\"Mbale\": [\n\t\t{\n\t\t\t\"Location\": \"Mbale\",\n\t\t\t\"Latitude\": \"1.0727913\",\n\t\t\t\"Longitude\": \"34.1769455\",\n\t\t\t\"Plot\": \"Plot 15, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 127 or +000 000 000 128\",\n\t\t\t\"Dial\": \"+000000000127\"\n\t\t}\n\t],"
                + "\n\n\t\"Entebbe\": [\n\t\t{\n\t\t\t\"Location\": \"Entebbe\",\n\t\t\t\"Latitude\": \"0.069303\",\n\t\t\t\"Longitude\": \"32.476296\",\n\t\t\t\"Plot\": \"Plot 16, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 129 or +000 000 000 130\",\n\t\t\t\"Dial\": \"+000000000129\"\n\t\t}\n\t],"
                + "\n\n\t\"Mbarara\": [\n\t\t{\n\t\t\t\"Location\": \"Mbarara\",\n\t\t\t\"Latitude\": \"-0.603298\",\n\t\t\t\"Longitude\": \"30.662822\",\n\t\t\t\"Plot\": \"Plot 17, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 131 or +000 000 000 132\",\n\t\t\t\"Dial\": \"+000000000131\"\n\t\t}\n\t],"
                + "\n\n\t\"Mukono\": [\n\t\t{\n\t\t\t\"Location\": \"Mukono\",\n\t\t\t\"Latitude\": \"-0.603298\",\n\t\t\t\"Longitude\": \"30.662822\",\n\t\t\t\"Plot\": \"Plot 18, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 133 or +000 000 000 134\",\n\t\t\t\"Dial\": \"+000000000133\"\n\t\t}\n\t],"
                + "\n\n\t\"Soroti\": [\n\t\t{\n\t\t\t\"Location\": \"Soroti\",\n\t\t\t\"Latitude\": \"1.821449\",\n\t\t\t\"Longitude\": \"33.617692\",\n\t\t\t\"Plot\": \"Plot 19, Example Road\",\n\t\t\t\"Tel\": \"+000 000 000 135 or +000 000 000 136\",\n\t\t\t\"Dial\": \"+000000000135\"\n\t\t}\n\t]\n}");
    }

    public String getCurrentSal() {
        // Returns "0" as a string when no salary is stored.
        return prefs.getString("current_sal", "0");
    }

    public long getLaunchCount() {
        // Zero before the first write.
        return prefs.getLong("launch_count", 0);
    }

    public void setLaunchCount(long launch_count) {
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the value as given. Counting up is left to the caller, which reads, adds one and
        // calls this.
        editor.putLong("launch_count", launch_count);
        editor.apply();
    }


    public void setUserRegistered(boolean reg) {
        SharedPreferences.Editor editor = prefs.edit();
        // Sets the flag that isUserRegistered reads, which is false until this is called with
        // true.
        editor.putBoolean("user_registered", reg);
        editor.apply();
    }
    public boolean isUserRegistered() {
        return prefs.getBoolean("user_registered", false);
    }

    public void setWaitingForSms(boolean wtg) {
        SharedPreferences.Editor editor = prefs.edit();
        // Sets the flag that isWaitingForSms reads, which is false by default.
        editor.putBoolean("IsWaitingForSms", wtg);
        editor.apply();
    }
    public boolean isWaitingForSms() {
        return prefs.getBoolean("IsWaitingForSms", false);
    }

    public void setNotificCount(int notifcount) {
        SharedPreferences.Editor editor = prefs.edit();
        // Stored on its own and not derived from the notification list.
        editor.putInt("notific_count", notifcount);
        editor.apply();
    }
    public int getNotificCount() {
        return prefs.getInt("notific_count", 0);
    }

    public void setNinPromptCount(int nincount) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ninpromptcount", nincount);
        editor.apply();
    }
    public int getNinPromptCount() {
        // Zero until a count has been saved.
        return prefs.getInt("ninpromptcount", 0);
    }
    public void savePassCode(String passCode) {
        // Encrypts with a new CryptoHelper and stores the bytes as hex text. If encryption throws,
        // the plain value is stored instead, and getPassCode tells the two forms apart by length.
        CryptoHelper passCodeCipher = new CryptoHelper();
        SharedPreferences.Editor editor = prefs.edit();
        try {
            byte[] encrypt_pcode_bytes = passCodeCipher.encrypt(passCode);
            editor.putString("pass_code", CryptoHelper.bytesToHex(encrypt_pcode_bytes));
        } catch (Exception i) {
            i.printStackTrace();
            editor.putString("pass_code", passCode);//if all fails, store as it is
        }
        editor.apply();
    }
    /**
     * Turns the stored value back into the passcode, or returns an empty string if there is none.
     */
    public String getPassCode() {

        String dcrypt_pcode = "";
        // An unset passcode reads as an empty string, which matches neither branch below, so the
        // method returns an empty string.
        String encrypt_pcode_s = prefs.getString("pass_code", "");

        CryptoHelper passCodeCipher = new CryptoHelper();
        try {

            // A stored value of exactly four characters is taken as a plain passcode. It is
            // re-saved through savePassCode so that it becomes hex, and then read back.
            if (encrypt_pcode_s.length() == 4) {
                savePassCode(encrypt_pcode_s); //this will be encrypted
                // apply() has already updated the in-memory value, so this read sees what
                // savePassCode just wrote.
                encrypt_pcode_s = prefs.getString("pass_code", ""); // get back the encrypted one
                // If encryption failed again, the value is still four characters long and is
                // returned as it is rather than decrypted.
                if (encrypt_pcode_s.length() > 4) {
                    byte[] decrypt_pcode_bytes = passCodeCipher.decrypt(encrypt_pcode_s);
                    // The decrypted bytes are turned into text with the platform's default
                    // charset.
                    dcrypt_pcode = new String(decrypt_pcode_bytes);
                } else dcrypt_pcode = prefs.getString("pass_code", ""); //unencrypted

            } else if (encrypt_pcode_s.length() >= 4) {
                byte[] decrypt_pcode_bytes = passCodeCipher.decrypt(encrypt_pcode_s);
                dcrypt_pcode = new String(decrypt_pcode_bytes);
            }
        } catch (Exception c) {
            // A failed decrypt is only printed, and the method then returns whatever dcrypt_pcode
            // holds, which is an empty string if the failure came before it was set.
            c.printStackTrace();

        }
        // Trimmed, so spaces added around the plain text during encryption or decryption do not
        // reach the caller.
        return dcrypt_pcode.trim();
    }

    public String getId() {
        // Returns an empty string when no id is stored.
        return prefs.getString("id", "");
    }
    public void setId(String id) {
        putString(prefs, "id", id);
    }

    public String getUserName() {
        // Returns "Guest account" until a name is saved, so callers cannot tell a user with that
        // name from no user by this value alone.
        return prefs.getString("user_name", "Guest account");
    }
    public void setUserName(String id) {
        putString(prefs, "user_name", id);
    }
    public String getUserProfilePic() {
        return prefs.getString("user_profilepic", "");
    }
    public void setUserProfilePic(String id) {
        putString(prefs, "user_profilepic", id);
    }
    //profile pic saved name and local storage
    public String getProfilePicName() {
        // Returns an empty string when no picture name is stored. It is kept separately from the
        // local path and from user_profilepic.
        return prefs.getString("profile_picname", "");
    }
    public void setProfilePicName(String id) {
        putString(prefs, "profile_picname", id);
    }
    public String getProfilePicLocal() {
        // Returns an empty string when no local picture path is stored.
        return prefs.getString("profile_piclocal", "");
    }
    public void setProfilePicLocal(String id) {
        putString(prefs, "profile_piclocal", id);
    }

    public String getUserId() {
        // Returns an empty string when no user id is stored.
        return prefs.getString("user_id", "");
    }



    public String getEmployerAuthToken() {
        // Returns an empty string when no token is stored. It sits in the same store as every
        // other value, so clearPreferences removes it too.
        return prefs.getString("employer_authToken", "");
    }
    public void setEmployerAuthToken(String id) {
        putString(prefs, "employer_authToken", id);
    }
    public String getUserPhone() {
        // user_phone and mobile_number are separate keys, and writing one does not change the
        // other.
        return prefs.getString("user_phone", "");
    }
    public void setUserPhone(String id) {
        putString(prefs, "user_phone", id);
    }
    public String getMobileNumber() {
        // Returns an empty string when no mobile number has been saved.
        return prefs.getString("mobile_number", "");
    }
    public void setMobileNumber(String id) {
        putString(prefs, "mobile_number", id);
    }
    public void setPhoneVerifCode(String code) {
        // Saves the verification code as given, with no format check.
        putString(prefs, "phoneverifcode", code);
    }
    public String getPhoneVerifCode() {
        return prefs.getString("phoneverifcode", "");
    }

    public void setEmployer(String emp) {
        // The string setters from here on write a single key each through putString, and their
        // getters further down supply the defaults.
        putString(prefs, "employer", emp);
    }
    public void setEmployer1(String emp) {
        putString(prefs, "employer1", emp);
    }
    public void setEmployer2(String emp) {
        putString(prefs, "employer2", emp);
    }
    public void setEmployerEmail(String emp) {
        putString(prefs, "employer_email", emp);
    }
    public void setWorkflowBenefits(String emp) {
        putString(prefs, "workflowbenefits", emp);
    }

    public void setBenefitsMessage(String emp) {
        putString(prefs, "benefits_message", emp);
    }

    public void setGender(String gen) {
        putString(prefs, "gender", gen);
    }

    public void setAccType(String acctype) {
        // clearPreferences resets this key to "0".
        putString(prefs, "acctype", acctype);
    }
    public void setGuardian(String guardian) {
        putString(prefs, "guardian", guardian);
    }
    public void setLastTransaction(String last_trans) {
        putString(prefs, "last_transaction", last_trans);
    }
    public void setInterestRate(String interest_rate) {
        putString(prefs, "interest_rate", interest_rate);
    }
    public void setGrowthRate(String growth_rate) {
        putString(prefs, "growth_rate", growth_rate);
    }
    public void setLastTransDate(String last_trans_date) {
        putString(prefs, "last_trans_date", last_trans_date);
    }
    public void setCurrentBalance(String currbal) {
        putString(prefs, "current_balance", currbal);
    }
    public void setIndLastPay(String ind_lastpay) {
        putString(prefs, "ind_lastpay", ind_lastpay);
    }
    public void setGrowthPeriod(String growth_period) {
        putString(prefs, "growth_period", growth_period);
    }
    public void setProjectedBalance(String projected_bal) {
        putString(prefs, "projected_bal", projected_bal);
    }
    public void setFirstSal(String first_sal) {
        putString(prefs, "first_sal", first_sal);
    }
    public void setDontShowDate(String dontshowdate) {
        putString(prefs, "dontshowdate", dontshowdate);
    }
    public void setSinceDate(String since_date) {
        putString(prefs, "since_date", since_date);
    }
    public void setDontShowAgain(boolean dontshowagain) {
        // isDontShowAgain returns true until this has been called.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("dontshowagain", dontshowagain);
        editor.apply();
    }

    public void setPostalAddress(String addr) {
        putString(prefs, "postaladdress", addr);
    }
    public void setSubcounty(String subcounty) {
        putString(prefs, "subcounty", subcounty);
    }
    public void setDistrict(String dist) {
        putString(prefs, "district", dist);
    }
    public void setVillage(String village) {
        putString(prefs, "village", village);
    }
    public void setDepartment(String dept) {
        putString(prefs, "department", dept);
    }
    public void setNationality(String nationality) {
        putString(prefs, "nationality", nationality);
    }
    public void setMaritalStatus(String marital) {
        putString(prefs, "maritalstatus", marital);
    }
    public void setMother(String mother) {
        putString(prefs, "mother", mother);
    }
    public void setFather(String father) {
        putString(prefs, "father", father);
    }


    public String getEmployer() {
        // Returns "unknown" when no employer is stored, while employer2 and the employer email
        // fall back to an empty string instead.
        return prefs.getString("employer", "unknown");
    }
    public String getEmployer1() {
        return prefs.getString("employer1", "unknown");
    }
    public String getEmployer2() {
        return prefs.getString("employer2", "");
    }
    public String getEmployerEmail() {
        return prefs.getString("employer_email", "");
    }
    public String getWorkflowBenefits() {
        // The default holds two lines, so a caller that splits on the newline gets two parts even
        // when nothing is stored.
        return prefs.getString("workflowbenefits", "unknown\nunknown");
    }


    public String getBenefitsMessage() {
        return prefs.getString("benefits_message", "");
    }
    public String getGender() {
        return prefs.getString("gender", "unknown");
    }
    public String getAccType() {
        // Reads as "0" after clearPreferences and as an empty string only if that write is
        // missing.
        return prefs.getString("acctype", "");
    }
    public String getGuardian() {
        return prefs.getString("guardian", "unknown");
    }
    public String getLastTransaction() {
        // Returns "0" when no last transaction is stored.
        return prefs.getString("last_transaction", "0");
    }
    public String getInterestRate() {
        return prefs.getString("interest_rate", "");
    }
    public String getGrowthRate() {
        return prefs.getString("growth_rate", "0");
    }
    public String getLastTransDate() {
        // Returns "date unknown" when no transaction date is stored.
        return prefs.getString("last_trans_date", "date unknown");
    }
    public String getCurrentBalance() {
        // Returns "0" when no balance is stored.
        return prefs.getString("current_balance", "0");
    }

    public String getIndLastPay() {
        // The stored text, or an empty string when absent, goes through AppUtils.parseNumberSimple
        // before it is returned, so this getter, unlike the others, does not return the raw stored
        // value.
        return AppUtils.parseNumberSimple(prefs.getString("ind_lastpay", ""));
    }
    public String getProjectedBalance() {
        // Returns "0" when no projected balance is stored.
        return prefs.getString("projected_bal", "0");
    }
    public String getSinceDate() {
        return prefs.getString("since_date", "unknown");
    }
    public String getDontShowDate() {
        return prefs.getString("dontshowdate", "");
    }

    public String getPostalAddress() {
        // Returns "unknown" when no postal address is stored, as the address and family getters
        // below also do.
        return prefs.getString("postaladdress", "unknown");
    }
    public String getSubcounty() {
        return prefs.getString("subcounty", "unknown");
    }
    public String getDistrict() {
        return prefs.getString("district", "unknown");
    }
    public String getVillage() {
        return prefs.getString("village", "unknown");
    }
    public String getNationality() {
        return prefs.getString("nationality", "unknown");
    }
    public String getMaritalStatus() {
        return prefs.getString("maritalstatus", "unknown");
    }
    public String getMother() {
        return prefs.getString("mother", "unknown");
    }
    public String getFather() {
        return prefs.getString("father", "unknown");
    }
    public String getOnlineVersionDetails() {
        // Falls back to a fixed message when no online details have been saved.
        return prefs.getString("online_versiondetails",
                "An update with new features is available for less than 8Mbs on Google Playstore");
    }

    public void setOnlineVersionDetails(String ovd) {
        putString(prefs, "online_versiondetails", ovd);
    }

    public boolean isNotificationOn() {
        // Notifications count as on until they are turned off.
        return prefs.getBoolean("notification_on", true);
    }

    public void setNotificationOn(boolean notification_on) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("notification_on", notification_on);
        editor.apply();
    }
    public boolean isFingerprint() {
        // Fingerprint use is off until it is turned on.
        return prefs.getBoolean("fingerprint", false);
    }

    public void setFingerprint(boolean btnCard) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("fingerprint", btnCard);
        editor.apply();
    }
    public boolean isOptionalUpdate() {
        // Returns true when the key is absent.
        return prefs.getBoolean("optionalUpdate", true);
    }

    public void setOptionalUpdate(boolean optionalUpdate) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("optionalUpdate", optionalUpdate);
        editor.apply();
    }

    public int getOnlineCode() {
        // Returns 30 when no online code has been saved.
        return prefs.getInt("online_code", 30);
    }

    public void setOnlineCode(int online_code) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("online_code", online_code);
        editor.apply();
    }

    public boolean isEligibleVoluntary() {
        // Returns true when the key is absent.
        return prefs.getBoolean("iseligiblevoluntary", true);
    }

    public void setEligibleVoluntary(boolean eligible) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("iseligiblevoluntary", eligible);
        editor.apply();
    }

    public boolean isAskLockApp() {
        // Returns true when the key is absent.
        return prefs.getBoolean("asklockapp", true);
    }

    public void setAskLockApp(boolean callLockApp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("asklockapp", callLockApp);
        editor.apply();
    }

    public boolean isAskFingerprint() {
        // Returns true when the key is absent.
        return prefs.getBoolean("askfingerprint", true);
    }
    public void setAskFingerprint(boolean callFingerPrint) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("askfingerprint", callFingerPrint);
        editor.apply();
    }
    public boolean isDontShowAgain() {
        // Returns true when the key is absent, the value setDontShowAgain writes over.
        return prefs.getBoolean("dontshowagain", true);
    }
    public boolean isChangedPic() {
        // Returns false until a picture change has been recorded.
        return prefs.getBoolean("changed_pic", false);
    }

    public void setChangedPic(boolean changed_pic) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("changed_pic", changed_pic);
        editor.apply();
    }

    public void setLocation(String latitude, String longitude){

        // Both coordinates are written through one editor and applied together, so a reader never
        // sees a new latitude paired with an old longitude.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("latitude", latitude);
        editor.putString("longitude", longitude);
        editor.apply();

    }


}
