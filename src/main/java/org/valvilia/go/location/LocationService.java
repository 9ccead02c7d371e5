/*
 * Finds the device position through the system LocationManager and keeps the latest fix in memory.
 * The constructor calls requestLocation at once. requestLocation registers this object for updates
 * from the network provider, the GPS provider or both, and reads a cached last-known location into
 * lastLocation, latitude and longitude. waitForFix polls requestLocation. onLocationChanged writes
 * each delivered update to AppPreferences. stopUsingLocation unregisters the listener that
 * requestLocation registered.
 */
package org.valvilia.go.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import org.valvilia.go.util.AppPreferences;

/**
 * Wraps LocationManager to read a cached position and registers itself for updates until
 * stopUsingLocation. Each update is saved to AppPreferences as latitude and longitude strings.
 */
public class LocationService extends Service implements LocationListener {

    /**
     * Used to obtain the LocationManager and to build an AppPreferences on every update, so it
     * must be assigned before requestLocation runs.
     */
    private final Context context;

    // flag for GPS status
    boolean gpsEnabled = false;

    // flag for network status
    boolean networkEnabled = false;

    public AppPreferences locationReporter;
    /**
     * Set to true the first time a call finds any provider enabled and never set back to false.
     */
    boolean hasProvider = false;

    Location lastLocation; // location
    double latitude; // latitude
    double longitude; // longitude

    protected LocationManager locationManager;

    /**
     * context is assigned before requestLocation because that call reads it. Listener registration
     * therefore already happens during construction.
     */
    public LocationService(Context context) {
        this.context = context;
        requestLocation();
    }

    /**
     * Runs at most 30 rounds, each calling requestLocation and then sleeping 800 ms, so it blocks
     * the calling thread for up to about 24 s. It ends early when requestLocation returns null or
     * when both coordinates are non-zero. It returns hasProvider, not whether a fix was found. For
     * example, if a provider is enabled but nothing is cached, the first round returns null, the
     * loop breaks and the method returns true.
     */
    public boolean waitForFix() {
        int times = 30;

        while (times > 0) {
            Location loc = requestLocation();

            if (loc == null) {
                break;
            }

            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // A coordinate of exactly 0 on either axis is treated as no fix yet, so polling
            // continues in that case.
            if (loc.getLatitude() != 0 && loc.getLongitude() != 0) {
                break;
            }

            times--;
        }

        return hasProvider;
    }

    /**
     * Re-reads the provider states on every call. The network provider is tried first and GPS only
     * as a fallback. Returns lastLocation, which may be null, or a value kept from an earlier
     * call.
     */
    public Location requestLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); // getting GPS status
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); // getting network status

            // With both providers off, nothing is registered, hasProvider is left unchanged, and
            // whatever lastLocation held before is returned.
            if (!gpsEnabled && !networkEnabled) {
                return lastLocation;
            } else {
                hasProvider = true;

                // first get location from Network Provider
                if (networkEnabled) {
                    try {
                        // 1 * 1000 * 60 gives a minimum interval of 60000 ms between updates, and
                        // the minimum distance is 2 m. Updates arrive at onLocationChanged.
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1 * 1000 * 60, 2, this);

                        if (locationManager != null) {
                            // getLastKnownLocation can return null. In that case latitude and
                            // longitude keep their earlier values.
                            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }

                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }

                // if GPS Enabled get lat/long using GPS Services if not done already
                if (gpsEnabled && lastLocation == null) {
                    try {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1 * 1000 * 60, 2, this);

                        if (locationManager != null) {
                            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                            }
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastLocation;
    }

    /** Unregisters this listener; callers call it once they have read the position. */
    public void stopUsingLocation() {
        // locationManager is set by requestLocation, which the constructor has already run.
        locationManager.removeUpdates(this);
    }

    /**
     * Refreshes the stored latitude from lastLocation when one exists. Otherwise it returns the
     * last stored value, which is 0.0 before any fix.
     */
    public double getLatitude() {
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }

        // return latitude
        return latitude;
    }

    /**
     * Same rule as getLatitude: 0.0 until a location has been read.
     */
    public double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }

        // return longitude
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Creates a new AppPreferences per update and stores both coordinates through
        // String.valueOf. For example, a latitude of 0.3476 is stored as "0.3476".
        if (location != null) {
            locationReporter = new AppPreferences(context);
            locationReporter.setLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Returning null means clients cannot bind to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
