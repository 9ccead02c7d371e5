/*
 * Builds a flat list of LocationInfo from the branch-list JSON held in AppPreferences. It walks
 * every town key and then each office under that town.
 */
package org.valvilia.go.asynchtasks;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.valvilia.go.classes.LocationInfo;
import org.valvilia.go.util.AppPreferences;

/**
 * Reads the fund's offices from the branch list that AppPreferences keeps: a JSON object keyed by
 * town, each town an array of offices with Location, Latitude, Longitude, Plot, Tel and Dial.
 */
public class OfficeLocationLoader {

    /**
     * Unlike the fetch tasks, this throws. Unparsable stored text, or a town whose value is not an
     * array, reaches the caller.
     */
    public List<LocationInfo> loadLocations(Context context) throws Exception {
        JSONObject towns = new JSONObject(new AppPreferences(context).getBranchList());
        List<LocationInfo> offices = new ArrayList<>();
        // The list follows JSONObject's key order; callers that need another order can sort it by
        // LocationInfo's natural order.
        for (Iterator<String> it = towns.keys(); it.hasNext(); ) {
            String town = it.next();
            JSONArray list = towns.getJSONArray(town);
            for (int i = 0; i < list.length(); i++) {
                JSONObject office = list.getJSONObject(i);
                // Missing office fields become "" through optString. A town with two offices
                // yields two entries, both with that town as name.
                offices.add(new LocationInfo(town, office.optString("Location"), office.optString("Latitude"),
                        office.optString("Longitude"), office.optString("Plot"), office.optString("Tel"),
                        office.optString("Dial")));
            }
        }
        return offices;
    }
}
