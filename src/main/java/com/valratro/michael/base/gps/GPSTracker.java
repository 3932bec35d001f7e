/*
 * Reports the device location from the last fix the system has stored, trying GPS first and then
 * the network. The constructor runs one lookup right away. Each getLocation call recomputes
 * canGetLocation, so that value reflects the latest call only. The last location found is kept and
 * returned again when a later lookup finds nothing or lacks permission.
 */
package com.valratro.michael.base.gps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * Da la ubicacion del dispositivo: la ultima conocida del GPS o, si no hay, de la red.
 * canGetLocation es falso sin permiso o sin proveedor encendido.
 */
public class GPSTracker {

    private final Context context;
    private boolean canGetLocation = false;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }

    public boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        // This is reset first, so a missing permission or no enabled provider leaves it false.
        canGetLocation = false;
        if (!hasPermission(context))
            return location;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (lm.isProviderEnabled(provider)) {
                canGetLocation = true;
                Location ultima = lm.getLastKnownLocation(provider);
                // A provider that is on but has no stored fix still sets canGetLocation, and the
                // loop tries the next one. For example, with GPS on and no fix and the network
                // off, the call returns the location kept from before, which may be null.
                if (ultima != null) {
                    location = ultima;
                    break;
                }
            }
        }
        return location;
    }
}
