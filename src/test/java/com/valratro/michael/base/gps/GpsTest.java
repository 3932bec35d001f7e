/*
 * Tests the gps helpers against Robolectric's LocationManager shadow. Utils.addProximityAlert
 * registers a broadcast PendingIntent that ProximityReceiver turns into an activity start.
 * Utils.turnGPSOn either answers its listener at once or asks for location settings.
 * Utils.testproviderlocation is also run, and GPSTracker's permission and provider checks are
 * covered. Entrar and Salir are empty activities used only as targets, whose class names show
 * which one an alert started.
 */
package com.valratro.michael.base.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GpsTest {

    public static class Entrar extends Activity {
    }

    public static class Salir extends Activity {
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same LocationManager the code under test gets from the application, so provider changes
     * made through shadowLm are what that code sees.
     */
    private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final ShadowLocationManager shadowLm = shadowOf(lm);

    private static Location lugar(String provider, double lat, double lon) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // A time is set so the location is complete.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void proximityAlertOpensTheEnterOrExitActivity() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.addProximityAlert(act, 20.59, -100.39, 100, -1, Entrar.class, Salir.class);
        // FLAG_NO_CREATE only returns an existing PendingIntent, so a non-null result shows
        // addProximityAlert registered one with request code -1 and the PROX_ALERT_INTENT action.
        PendingIntent alerta = PendingIntent.getBroadcast(act, -1, new Intent(Utils.PROX_ALERT_INTENT), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(alerta);

        // send fills in the entering extra the way LocationManager would when the device enters
        // the area.
        alerta.send(app, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Entrar.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        alerta.send(app, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Salir.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Registering again with the classes swapped changes what the alerta already held opens:
        // entering now starts Salir.
        Utils.addProximityAlert(act, 20.59, -100.39, 100, -1, Salir.class, Entrar.class);
        alerta.send(app, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Salir.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        new ProximityReceiver().onReceive(app, new Intent(Utils.PROX_ALERT_INTENT)
                .putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true).putExtra("activityEntrar", "no.existe.Clase"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The log text is the message joined directly to the class name, with no space between
        // them.
        assertEquals("no se encontro la claseno.existe.Clase", ShadowLog.getLogsForTag("ProximityReceiver").get(0).msg);
    }

    @Test
    public void turnGpsOnAnswersAtOnceOrAsksForTheSettings() {
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final boolean[] oido = {false};
        Utils.onGpsListener listener = new Utils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {
                oido[0] = isGPSEnable;
            }
        };

        shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS on, the listener hears true straight away, with no looper idling.
        Utils.turnGPSOn(listener, act);
        assertTrue(oido[0]);

        oido[0] = false;
        shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Utils.turnGPSOn(listener, act);
        // With GPS off, the listener is not told true; instead an IntentSender request with code
        // 10000 is made to ask for the settings change.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(oido[0]);
        ShadowActivity.IntentSenderRequest pedido = shadowOf(act).getLastIntentSenderRequest();
        assertEquals(10000, pedido.requestCode);
    }

    @Test
    public void testProviderAcceptsTheLocation() {
        // The provider takes the location only when it is complete (it throws on an incomplete one).
        Utils.testproviderlocation(app, 20.59, -100.39);
    }

    @Test
    public void trackerGivesTheLocationOnlyWithPermissionAndProvider() {
        shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowLm.setLastKnownLocation(LocationManager.GPS_PROVIDER, lugar(LocationManager.GPS_PROVIDER, 19.43, -99.13));
        // Without location permission, canGetLocation is false even with GPS on and a last known
        // location set.
        assertFalse(new GPSTracker(app).canGetLocation());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GPSTracker tracker = new GPSTracker(app);
        assertTrue(tracker.hasPermission(app));
        assertTrue(tracker.canGetLocation());
        // The latitude comes from the last known GPS location set above.
        assertEquals(19.43, tracker.getLocation().getLatitude(), 1e-9);

        shadowLm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowLm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off, canGetLocation is false even though permission is granted.
        assertFalse(new GPSTracker(app).canGetLocation());
    }
}
