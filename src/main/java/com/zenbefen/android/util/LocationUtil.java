/*
 * Location helpers for an Android context: country display names, the newest last-known fix,
 * whether location is switched on, and whether either location permission is granted. Permission
 * checks go through OSUtil and compare its result with 0, the value Android uses for a granted
 * permission.
 */
package com.zenbefen.android.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import app.logging.LogHelper;

import java.util.Locale;

public final class LocationUtil {

    /**
     * Names come out in the order of the ISO codes, each in the default locale's language, so the
     * array is parallel to Locale.getISOCountries.
     */
    public static String[] getCountryNames() {
        final String[] isoCountries = Locale.getISOCountries();
        final String[] countries = new String[isoCountries.length];
        int i = 0;
        for (String countryCode : isoCountries) {
            Locale locale = new Locale("", countryCode);
            String countryName = locale.getDisplayCountry();
            countries[i++] = countryName;
        }
        return countries;
    }

    public static Location getLastKnownLocation(Context context) {
        // Each permission gates its own provider: GPS needs fine access, the network provider
        // needs coarse access.
        boolean fineLocAvailable = OSUtil.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == 0;
        boolean coarseLocAvailable = OSUtil.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == 0;
        if (fineLocAvailable || coarseLocAvailable) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return null;
            }
            // A provider whose permission is missing is not queried at all and counts as having no
            // fix.
            Location gps = fineLocAvailable ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            Location net = coarseLocAvailable ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
            if (gps == null) {
                return net;
            } else if (net == null) {
                return gps;
            } else {
                // The later fix wins; equal times favour the network fix, for example GPS at 100
                // and network at 100 returns network.
                return gps.getTime() > net.getTime() ? gps : net;
            }
        }

        return null;
    }

    public static Intent createLocationSourceSettingsIntent() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    /**
     * Returns true if location is enabled on UI level.
     *
     * @param context passed context
     * @return true if location is enabled
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        // Android 9 and later ask LocationManager directly; earlier versions read the secure
        // LOCATION_MODE setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return false;
            }
            return locationManager.isLocationEnabled();
        }

        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            LogHelper.logError("LocationUtil", "", e);
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Returns true if context has location permission.
     *
     * @param context passed context
     * @return true if fine or coarse location permission is granted
     */
    public static boolean hasLocationPermission(Context context) {
        // Either permission alone is enough.
        return OSUtil.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == 0
                || OSUtil.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == 0;
    }

}
