/*
 * Stand-in for Play services' location settings client: answers from LocationManager. A request
 * for high accuracy needs the GPS provider; when it is off the task fails with RESOLUTION_REQUIRED
 * and a resolution that opens the location settings; without a GPS provider it fails with
 * SETTINGS_CHANGE_UNAVAILABLE.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = request.needsGps() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // The task is already complete when returned here; Play services completes it later.
        if (lm.isProviderEnabled(provider))
            return Tasks.forResult(new LocationSettingsResponse());
        if (!lm.getAllProviders().contains(provider))
            return Tasks.forException(new ApiException(new Status(
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "No " + provider + " provider")));
        PendingIntent settings = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(new Status(
                CommonStatusCodes.RESOLUTION_REQUIRED, provider + " is off", settings)));
    }
}
