/*
 * Stand-in for Play services' location API (com.google.android.gms.location), which works only
 * through the Google Play services app: the settings check answers from LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
