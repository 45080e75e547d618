/*
 * Reads the passive provider's last known location once, in the constructor, when coarse location
 * permission is granted; getAddress reverse-geocodes it to a country-only Locale.
 */
package com.syrira.syriraSDK.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The device's last known location (when the app may read it) and its country.
 */
public class LocationHelper {

    public Location lastLocation;
    private final Context context;

    public LocationHelper(Context context) {
        this.context = context;
        // Without the permission lastLocation stays null, and getAddress returns null.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The passive provider only reports a location already known, and that location may be
            // null.
            lastLocation = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
    }

    /** The country of the last known location (as a Locale), or null when unknown. */
    public Locale getAddress() {
        if (lastLocation == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Only one result is asked for, and the lookup can block the calling thread.
            List<Address> addresses = new Geocoder(context)
                    .getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
            // The Locale has an empty language and only the first address's country code, e.g.
            // "US".
            return addresses == null || addresses.isEmpty() ? null
                    : new Locale("", addresses.get(0).getCountryCode());
        } catch (IOException e) {
            return null;
        }
    }
}
