package org.valvilia.go.activities;

import java.util.Comparator;

import org.valvilia.go.classes.LocationInfo;

/**
 * Orders locations by distance from (lat, lng), nearest first.
 */
class LocatorDistanceComparator implements Comparator {
    final LocatorActivity activity;
    final double lat;
    final double lng;

    LocatorDistanceComparator(LocatorActivity paramLocator, double paramDouble1, double paramDouble2) {
        activity = paramLocator;
        lat = paramDouble1;
        lng = paramDouble2;
    }


    @Override
    public int compare(Object paramObject1, Object paramObject2) {
        LocationInfo localLocationInfo1 = (LocationInfo) paramObject1;
        LocationInfo localLocationInfo2 = (LocationInfo) paramObject2;
        // Each distance is cut to a whole number before subtracting, so 2.9 and 2.1 compare equal.
        // Coordinates that are not numbers make parseDouble throw NumberFormatException.
        return (int) activity
                .distance(lat, lng,
                        Double.parseDouble(localLocationInfo1.getLatitude()),
                        Double.parseDouble(localLocationInfo1.getLongitude())) - (int) activity
                .distance(lat, lng,
                        Double.parseDouble(localLocationInfo2.getLatitude()),
                        Double.parseDouble(localLocationInfo2.getLongitude()));
    }
}
