/*
 * Orders LocationInfo items by their distance from a fixed point, as computed by
 * LocatorActivity.distance, so nearer locations sort first.
 */
package org.valvilia.go.activities;

import java.util.Comparator;

import org.valvilia.go.classes.LocationInfo;

class LocatorDistanceComparator implements Comparator {
    final LocatorActivity activity;
    final double lat;
    final double lng;

    LocatorDistanceComparator(LocatorActivity activity, double lat, double lng) {
        this.activity = activity;
        this.lat = lat;
        this.lng = lng;
    }


    @Override
    public int compare(Object first, Object second) {
        LocationInfo firstLocation = (LocationInfo) first;
        LocationInfo secondLocation = (LocationInfo) second;
        // Each distance is truncated to int before subtracting, so 2.9 and 2.1 both become 2 and
        // compare equal. Coordinates are parsed from strings, so a non-numeric one throws
        // NumberFormatException.
        return (int) activity
                .distance(lat, lng,
                        Double.parseDouble(firstLocation.getLatitude()),
                        Double.parseDouble(firstLocation.getLongitude())) - (int) activity
                .distance(lat, lng,
                        Double.parseDouble(secondLocation.getLatitude()),
                        Double.parseDouble(secondLocation.getLongitude()));
    }
}
