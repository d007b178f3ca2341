/*
 * Takes one location reading when it is built and afterwards only reports it. The constructor
 * checks the network provider and then GPS, marks location as available when either is enabled,
 * and keeps the first non-null last known fix. Callers check canGetLocation() before reading the
 * coordinates, and call showSettingsAlert() when it is false. Nothing listens for updates, so a
 * new reading needs a new instance.
 */
package com.bralazo.weatherforecasterfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the device location from the network or GPS provider, whichever is on, as the last known
 * location; with none, latitude and longitude are 0.0.
 */
public class GPSTracker {

    private final Context mContext;
    boolean canGetLocation = false;
    Location location;

    public GPSTracker(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Network comes first, so when both providers are on and both hold a fix, the network fix
        // wins; if network is on but has no fix, the GPS fix is still taken.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER,
                LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                if (location == null)
                    location = locationManager.getLastKnownLocation(provider);
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Enabled providers with no fix leave location null, so canGetLocation() can be true while
     * both coordinates read 0.0.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    /**
     * Asks the user to turn location on, offering the location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
