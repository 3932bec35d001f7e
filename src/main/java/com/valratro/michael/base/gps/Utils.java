/*
 * Location helpers built on LocationManager and the Play services settings client.
 * addProximityAlert registers a broadcast under PROX_ALERT_INTENT carrying entry and exit activity
 * class names under the extra keys ProximityReceiver reads, and removeProximityAlert rebuilds a
 * matching intent to cancel it. testproviderlocation pushes a fixed GPS position through a test
 * provider. turnGPSOn reports through onGpsListener when GPS is on, and otherwise runs a
 * location-settings check that can show the system dialog.
 */
package com.valratro.michael.base.gps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class Utils {


    /**
     * Broadcast action for every alert; add and remove must use this same action and request code
     * -1 so the platform matches the PendingIntent.
     */
    public static final String PROX_ALERT_INTENT ="com.mylibrary.proximityalert";
    private static final String TAG = "Utils";




    /**
     * radius is in meters and exit is the alert's expiration in milliseconds, with -1 meaning no
     * expiry. entrar and salir must be non-null because their names are read at once.
     */
    public static void addProximityAlert(
            Activity ctx, double latitude, double longitude, long radius
            , long exit, Class<?> entrar, Class<?> salir) {
        LocationManager locationManager =
                (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        Intent intent = new Intent(PROX_ALERT_INTENT);
        intent.putExtra("activityEntrar", entrar.getName());
        intent.putExtra("activitySalir", salir.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extras are replaced on each call; the platform adds the entering flag to the intent.
        PendingIntent proximityIntent =
                PendingIntent.getBroadcast(ctx, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // Throws SecurityException if the app lacks location permission.
        locationManager.addProximityAlert(latitude
                , longitude
                , radius
                , exit
                , proximityIntent);
        com.valratro.michael.base.utils.Utils.writeLog("addProximityAlert",TAG,Log.ASSERT,ctx);
    }


    /**
     * Only action and request code take part in PendingIntent matching, not extras, so this intent
     * without extras still finds the one registered by addProximityAlert.
     */
    private static void removeProximityAlert(Context ctx){
        LocationManager locationManager =
                (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);

        Intent intent = new Intent(PROX_ALERT_INTENT);

        PendingIntent proximityIntent =
                PendingIntent.getBroadcast(ctx, -1, intent, PendingIntent.FLAG_MUTABLE);

        locationManager.removeProximityAlert(proximityIntent);
        com.valratro.michael.base.utils.Utils.writeLog("removeProximityAlert",TAG,Log.ASSERT,ctx);
    }


    // Inyecta una ubicacion simulada en el proveedor GPS
    public static   void testproviderlocation(Context ctx,double latitud,double longitud){
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitud);
        location.setLatitude(latitud);
        location.setTime(System.currentTimeMillis());
        // Sin este tiempo la ubicacion esta incompleta y el proveedor de prueba la rechaza
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        // One meter of accuracy, so the injected fix counts as precise.
        location.setAccuracy(1f);
        location.setAltitude(10);
       LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // el proveedor de prueba se agrega y se activa antes de inyectar
        locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false, true, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
        locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER,
                location);
    }

//utilizar una interfaz cuando se halla encendido gps
    public interface onGpsListener{
        /**
         * turnGPSOn only ever passes true here; failures go to a dialog, a log or a toast instead.
         */
        public void gpsStatus(boolean isGPSEnable);
    }


    /**
     * When GPS is off, context must be an Activity: it is cast for the lifecycle-bound listeners
     * and for the resolution dialog.
     */
    public static void turnGPSOn(final onGpsListener gpsListener, final Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){

            final Activity ctx = (Activity) context;
            SettingsClient settingsClient = LocationServices.getSettingsClient(context);
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            // Asks the settings check to always show its enable-location dialog when a resolution
            // is possible.
            builder.setAlwaysShow(true);
            LocationSettingsRequest locationSettingsRequest = builder.build();

            Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);

            // Listeners tied to the activity are dropped when it stops, so a late result may never
            // reach gpsListener.
            task.addOnSuccessListener(ctx, new OnSuccessListener<LocationSettingsResponse>() {
                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    if(gpsListener!=null){

                        gpsListener.gpsStatus(true);
                    }

                }
            }).addOnFailureListener(ctx, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Expects every failure from the settings check to be an ApiException.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                            // Show the dialog by calling startResolutionForResult(), and check the
                            // result in onActivityResult().

                                ResolvableApiException resolvable = (ResolvableApiException) e;
                            // The user's choice arrives in the activity's onActivityResult under
                            // request code 10000, not through gpsListener, so the activity must
                            // handle that code itself.
                            resolvable.startResolutionForResult(ctx, 10000);

                            } catch (IntentSender.SendIntentException sendEx) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                            }
                            break;
                        // No dialog can fix this case, so the user is told by toast; any other
                        // status code ends without a callback or message.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                            Log.e(TAG, errorMessage);



                            Toast.makeText(ctx, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else{

            // GPS is already on, so success is reported at once without the settings check.
            if(gpsListener!=null){
                gpsListener.gpsStatus(true);
            }

        }
    }

}
