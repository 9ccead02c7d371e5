/*
 * Parses a JSON array of contribution entries, held as a raw string, into display data: four
 * formatted totals, a list of Amount objects, yearly chart values with their year labels, a date
 * range and a status message. Every method parses the stored string again, so the methods do not
 * depend on each other's results. The exception is total, which loadEntries adds to and summarize
 * resets. Parse failures are printed and give empty, null or default results instead of
 * exceptions.
 */
package org.valvilia.go.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.valvilia.go.APP;
import org.valvilia.go.AppUtils;
import org.valvilia.go.classes.Amount;

public class ContributionReport{
    /**
     * Raw response text; no parsed form is cached, so each call reads it afresh.
     */
    String json;
    /**
     * Filled only by loadEntries, which clears it first; the same list object is returned to
     * callers each time.
     */
    ArrayList<Amount> entries;
    double total = 0.0d;
    /**
     * summarize zeroes all four sums before accumulating, while loadEntries adds to total without
     * resetting it, so total keeps growing across loadEntries calls until summarize runs.
     */
    double interestTotal = 0.0d,adjustmentTotal = 0.0d, benefitTotal = 0.0d;
    public ContributionReport(String json){
        this.json = json;
        this.entries = new ArrayList<>();
        total = 0.0d;
    }

    public String[] summarize(Context ctx){
        total = 0.0d;
        interestTotal = 0.0d;
        adjustmentTotal = 0.0d;
        benefitTotal = 0.0d;
        try {
            JSONArray entriesArr = new JSONArray(json);
            for(int i = 0; i < entriesArr.length(); i++){
                JSONObject entry = entriesArr.getJSONObject(i);
                String desc         = entry.optString("description", "");
                String emp          = entry.optString("employer", "");
                String invdate      = entry.optString("invoidedate", "");
                String contribution = entry.optString("contribution", "");
                String receiptdate  = entry.optString("receiptdate", "");
                // A missing or empty receipt date gives an empty label rather than a bare prefix.
                String receiptdateLabel = !receiptdate.equals("") ? "Paid on: " + AppUtils.formatDateDisplay(ctx, receiptdate) : "" ;
                Amount amt = new Amount(desc,emp,invdate,contribution, receiptdateLabel);
                // Categories are tested in order by case-insensitive substring of the Amount name,
                // so a name containing both "contribution" and "interest" counts as an adjustment
                // only.
                if(amt.name.toLowerCase().contains("contribution") || amt.name.toLowerCase().contains("adj open bal")){
                    adjustmentTotal += amt.getNumericValue();
                } else if(amt.name.toLowerCase().contains("interest") || amt.name.toLowerCase().contains("adj interest") ){
                    interestTotal += amt.getNumericValue();
                } else if(amt.name.toLowerCase().contains("benefit")){
                    benefitTotal += amt.getNumericValue();
                }
                // Every entry adds to total, matched or not, so total can exceed the sum of the
                // three category sums.
                total += amt.getNumericValue();
            }
        } catch (JSONException e) {
            // A malformed entry ends the loop, but the sums built so far are still formatted and
            // returned.
            e.printStackTrace();
        }
        // Order is total, adjustment, interest, benefit; callers rely on these positions.
        return new String[]{
                AppUtils.formatThousands(total),
                AppUtils.formatThousands(adjustmentTotal),
                AppUtils.formatThousands(interestTotal),
                AppUtils.formatThousands(benefitTotal)
        };

    }

    /**
     * Returns null when the string is not an array or the array is empty, because getJSONObject(0)
     * throws in both cases.
     */
    public JSONObject getFirstEntry(){
        try {
            JSONArray entriesArr = new JSONArray(json);
            return entriesArr.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For an empty array the index is -1, which throws and gives null.
     */
    public JSONObject getLastEntry(){
        try {
            JSONArray entriesArr = new JSONArray(json);
            return entriesArr.getJSONObject(entriesArr.length() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public String getLastField(){
        JSONObject last = getLastEntry();
        // Empty string when there is no last entry or the entry lacks the key at position 2 of
        // adfad().
        return last != null ? last.optString(APP._instance.adfad()[2],"") : "";
    }

    /**
     * Returns one value per label from getDistinctDates plus one trailing value. Slot 0 ("before")
     * is always 0, and slot x sums grossamount over entries whose description contains
     * "contribution" and whose invoice year equals label x. Example: labels before, 2019, 2020
     * with contributions 100 and 50 in 2019 and 80 in 2020 give 0, 150, 80, then (150 - 0) + 80 =
     * 230.
     */
    public float[] getChartValues(){
        ArrayList<Float> vals = new ArrayList<>();
        try {
            JSONArray entriesArr = new JSONArray(json);
            String[] distinctDates = getDistinctDates();
            for(int x = 0; x < distinctDates.length; x++){
                float amt = 0;
                for(int i = 0; i < entriesArr.length(); i++){
                    JSONObject entry = entriesArr.getJSONObject(i);
                    String desc         = entry.optString("description", "");
                    // Parsed for every entry, even those later skipped; a non-numeric grossamount
                    // throws NumberFormatException, which no catch here handles, so it leaves the
                    // method.
                    float gamt       = Float.parseFloat(entry.optString("grossamount", "0"));
                    String invdate      = entry.optString("invoidedate", "");
                    String invYear = AppUtils.extractYear(invdate);
                    // Label 0 is "before", which is not a year, so that slot is never summed.
                    if(x != 0 ){
                        int chartYear, entryYear;
                        try {
                            chartYear = Integer.parseInt(distinctDates[x]);
                            entryYear = Integer.parseInt(invYear);
                        } catch (NumberFormatException e) {
                            // An entry or label whose year is not an integer adds nothing to this
                            // slot.
                            continue;
                        }
                        if( chartYear == entryYear){
                            if(desc.toLowerCase().contains("contribution")) {
                                amt += gamt;
                            }
                        }
                    } else {
                       amt = 0;
                    }

                }
                vals.add(amt);
            }
            // one extra value after the last: (max - min) + last
            float lastval = vals.get(vals.size() - 1);
            // vals always has at least the "before" slot once parsing succeeds, so max, min and
            // the last value all exist here.
            vals.add((Collections.max(vals) - Collections.min(vals)) + lastval);
        } catch (JSONException e) {
            // If parsing fails before the loop, vals is empty and an empty array is returned.
            e.printStackTrace();
        }

        float[] values = new float[vals.size()];
        for (int i = 0; i < values.length; i++) {
            // intValue truncates toward zero, so 12.7 is stored as 12.0.
            values[i] = vals.get(i).intValue();
        }
        return values;
    }

    /**
     * Labels start with "before", followed by the invoice year of each contribution entry. A year
     * is added only when it differs from the previously added label. Years can therefore repeat
     * when entries are not grouped by year: entries from 2019, 2020 and 2019 give before, 2019,
     * 2020, 2019.
     */
    public String[] getDistinctDates(){
        ArrayList<String> dates = new ArrayList<>();
        dates.add("before");
        try {
            JSONArray entriesArr = new JSONArray(json);
            for(int i = 0; i < entriesArr.length(); i++){
                JSONObject entry = entriesArr.getJSONObject(i);
                String desc         = entry.optString("description", "");
                String emp          = entry.optString("employer", "");
                String invdate      = entry.optString("invoidedate", "");
                String contribution = entry.optString("contribution", "");
                double gamt       = entry.optDouble("grossamount", 0.0d);
                String invYear = AppUtils.extractYear(invdate);
                String receiptdate  = entry.optString("receiptdate", "");
                if(desc.toLowerCase().contains("contribution")) {
                    if(dates.size() == 0){
                        dates.add(invYear);
                    } else {
                        if(!dates.get(dates.size() - 1).equalsIgnoreCase(invYear)){
                            dates.add(invYear);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String[] sdates = new String[dates.size()];
        for (int i = 0; i < sdates.length; i++) {
            sdates[i] = dates.get(i);
        }
        return sdates;
    }

    public String getDateRange(){
        JSONObject first = getFirstEntry();
        JSONObject last = getLastEntry();
        // The fallback texts "Sometime ago" and "Present day" pass through formatMonthYear just
        // like real dates.
        return  AppUtils.formatMonthYear(first != null ? first.optString("invoidedate", "Sometime ago") : "Sometime ago") + "   up to   " + AppUtils.formatMonthYear(last != null ? last.optString("invoidedate", "Present day") : "Present day");
    }

    public ArrayList<Amount> loadEntries(){
        try {
            JSONArray entriesArr = new JSONArray(json);
            // Cleared only after the string parses, so on a parse failure the previous list is
            // returned unchanged.
            entries.clear();
            for(int i = 0; i < entriesArr.length(); i++){
                JSONObject entry = entriesArr.getJSONObject(i);
                String desc         = entry.optString("description", "");
                String emp          = entry.optString("employer", "");
                String invdate      = entry.optString("invoidedate", "");
                String contribution = entry.optString("contribution", "");
                String receiptdate  = entry.optString("receiptdate", "");
                // Unlike summarize, the raw receipt date is passed rather than a formatted "Paid
                // on:" label.
                Amount amt = new Amount(desc,emp,invdate,contribution,receiptdate);
                total += amt.getNumericValue();
                entries.add(amt);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * Returns "failed" when parsing fails, the code is missing or the code is not one of the
     * listed values. A top-level object is read through the key at position 34 of adfad(). A
     * top-level array reads "responsecode" from its last element.
     */
    public String getResponseMessage(){
        String number = "failed";
        try{
            // nextValue reads only the first value, which is enough to choose the object or array
            // branch.
            Object json = new JSONTokener(this.json).nextValue();
            if (json instanceof JSONObject){
                //you have an object
                JSONObject entry = new JSONObject(this.json);
                int code = entry.getInt(APP._instance.adfad()[34]);
                switch (code){
                    case 200: number = "Success"; break;
                    case 404: number = "Missing ACME Number"; break;
                    case 402: number = "Invalid ACME Number"; break;
                    case 300: number = "DB related Error"; break;
                    case 403: number = "Incorrect Signature"; break;
                    case 405: number = "Server Not Authorized"; break;
                    case 406: number = "Missing API key"; break;
                    case 407: number = "Unknown API key"; break;
                    case 408: number = "Missing Signature"; break;
                    default: break;
                }
            }else if (json instanceof JSONArray){
                JSONArray entriesArr = new JSONArray(this.json);
                // An empty array gives index -1, which throws and leaves "failed".
                int code = entriesArr.getJSONObject(entriesArr.length() - 1).getInt("responsecode");
                switch (code){
                    case 200: number = "Success"; break;
                    case 404: number = "Missing ACME Number"; break;
                    case 402: number = "Invalid ACME Number"; break;
                    case 300: number = "DB related Error"; break;
                    case 403: number = "Incorrect Signature"; break;
                    case 405: number = "Server Not Authorized"; break;
                    case 406: number = "Missing API key"; break;
                    case 407: number = "Unknown API key"; break;
                    case 408: number = "Missing Signature"; break;
                    default: break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex){
            // Catches exceptions outside JSON parsing as well, so the method always returns a
            // string.
            ex.printStackTrace();
        }
        return number;
    }
}
