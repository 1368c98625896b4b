package com.sz.housearrest.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Takes the last known fix, GPS first, then network, and stores it as the current position with
 * write_current_lat/lon. With no fix (or no location permission) both stay 0.0, so the stored
 * values are always numbers.
 */
public class GPSTracker {

    public double latitude;
    public double longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }

        SharedPreference shpref = new SharedPreference();
        shpref.write_current_lat(context, String.valueOf(latitude));
        shpref.write_current_lon(context, String.valueOf(longitude));
    }
}
