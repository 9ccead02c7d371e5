/*
 * Immutable holder for one office. It has getters only, builds a LatLng on demand from its text
 * coordinates, and orders offices by location name for sorting.
 */
package org.valvilia.go.classes;

import com.google.android.gms.maps.model.LatLng;

/**
 * One office in the office list: the town it is listed under (name), its location, plot
 * (also read as the address), telephone, number to dial, and latitude and longitude as text.
 * The natural order is by location, ignoring case.
 */
public class LocationInfo implements Comparable<LocationInfo> {
    private String name;
    private String location;
    private String latitude;
    private String longitude;
    private String plot;
    private String telephone;
    private String dialNumber;

    public LocationInfo(String name, String location, String latitude, String longitude, String plot,
                        String telephone, String dialNumber) {
        this.name = name;
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.plot = plot;
        this.telephone = telephone;
        this.dialNumber = dialNumber;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    /**
     * getAddress and getPlot return the same field.
     */
    public String getAddress() {
        return plot;
    }

    public String getPlot() {
        return plot;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getDialNumber() {
        return dialNumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Latitude and longitude must parse as doubles, or this throws NumberFormatException.
     */
    public LatLng getPosition() {
        // Example: "1.5" and "-30.25" give LatLng(1.5, -30.25). An empty string, which optString
        // gives for a missing JSON field, throws.
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    @Override
    public int compareTo(LocationInfo other) {
        // Two offices whose locations differ only in case compare as 0, so a stable sort keeps
        // them in input order. A null location throws NullPointerException.
        return location.compareToIgnoreCase(other.location);
    }
}
