/*
 * Covers three background paths. A refreshed push token is written for the device and for the
 * signed-in owner's pets. A Wi-Fi scan that sees a lost pet's tag leads to one map notification
 * and a re-armed alarm. A boot broadcast starts the background service. mascota seeds pet records
 * in the Firebase database under pets/p<id>, and values are read back by path through valor. The
 * Wi-Fi test routes HTTP through a local PetsServer, then polls the main looper until the
 * service's work has finished.
 */
package com.valratro.michael.helpets.servicios;

import static com.valratro.michael.helpets.Datos.valor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.valratro.michael.base.preferences.PreferencesManager;
import com.valratro.michael.base.utils.Utils;
import com.valratro.michael.helpets.MapActivity;
import com.valratro.michael.helpets.recivers.OnBootReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import petsserver.PetsServer;

@RunWith(RobolectricTestRunner.class)
public class TokenAndWifiTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Stores the record under pets/p<id>, for example "101" under pets/p101, without waiting for
     * the write; each test idles the main looper before reading back.
     */
    private static void mascota(String id, String nombre, String correo, boolean extraviado) {
        Map<String, Object> pet = new HashMap<>();
        pet.put("numeroSerie", id);
        pet.put("nombreMascota", nombre);
        pet.put("correo", correo);
        pet.put("extraviado", extraviado);
        FirebaseDatabase.getInstance().getReference().child("pets").child("p" + id).setValue(pet);
    }

    /**
     * Only the SSID is set, since matching depends on the network name alone.
     */
    private static ScanResult red(String ssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        return r;
    }

    @Test
    public void refreshedTokenGoesToTheDeviceAndTheOwnersPets() {
        mascota("101", "Firulais", "ana@correo.example", false);
        mascota("102", "Luna", "ana@correo.example", false);
        mascota("103", "Otro", "otro@correo.example", false);
        MyFirebaseInstanceIDService servicio = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();

        servicio.onTokenRefresh();
        // Idles the main looper so database callbacks posted there run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // No email preference has been saved yet, so the refresh writes neither the device node
        // nor any pet token.
        assertNull(valor("devices"));
        assertNull(valor("pets/p101/token"));

        // This email owns pets 101 and 102 but not 103, so only those two should receive the
        // token.
        PreferencesManager.setString(app, "email", "ana@correo.example");
        servicio.onTokenRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The device node is keyed by Utils.getImei(app).
        assertEquals(token, valor("devices/" + Utils.getImei(app) + "/token"));
        assertEquals(token, valor("pets/p101/token"));
        assertEquals(token, valor("pets/p102/token"));
        assertNull(valor("pets/p103/token"));
    }

    @Test
    public void wifiTagOfALostPetIsNotifiedAndTheAlarmIsRearmed() throws Exception {
        mascota("4821", "Firulais", "ana@correo.example", true);
        mascota("4822", "Luna", "ana@correo.example", false);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> redes = new ArrayList<>();
        // Only HelpPets-4821 names a lost pet. 4822 exists but is not lost, 9999 has no pet,
        // CasaAna lacks the prefix, and HelpPets-48210 shares 4821's digits but is another id. So
        // exactly one notification is expected.
        for (String ssid : new String[]{"HelpPets-4822", "HelpPets-9999", "CasaAna", "HelpPets-48210", "HelpPets-4821"})
            redes.add(red(ssid));
        shadowOf(wifi).setScanResults(redes);

        PetsServer servidor = new PetsServer();
        // The JVM-wide http.proxyHost and http.proxyPort properties send plain-HTTP requests from
        // proxy-aware JDK clients to the local PetsServer.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servidor.getPort()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Creates the service, then delivers one start command with flags 0 and start id 1.
            Robolectric.buildService(MyService.class).create().startCommand(0, 1);
            // Waits up to 100 rounds of 20 ms (about 2 s) for the first notification, idling the
            // main looper each round so callbacks posted from the background work can run.
            for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Always waits about 1 s more (50 rounds of 20 ms), so a wrongly matched second
            // network would have time to post before the count is checked.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            servidor.stop();
        }
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).endsWith("Firulais"));
        Intent mapa = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MapActivity.class.getName(), mapa.getComponent().getClassName());
        assertEquals("helppets://pet=4821", mapa.getData().toString());

        ShadowAlarmManager.ScheduledAlarm alarma = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm must fall within 5 s of one minute from now. For example, if it was set at t0
        // + 60000 and checked at t0 + 1500, the gap is |60000 - 1500 - 60000| = 1500 ms, under
        // 5000. This slack also covers the up to about 3 s spent polling.
        assertTrue(Math.abs(alarma.triggerAtTime - System.currentTimeMillis() - 60000) < 5000);
        Intent despertar = shadowOf(alarma.operation).getSavedIntent();
        // The alarm wakes the same receiver as boot, so the scan repeats every minute through the
        // boot path.
        assertEquals(OnBootReceiver.class.getName(), despertar.getComponent().getClassName());
    }

    @Test
    public void bootAndAlarmStartTheService() {
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // A target of 26 or more would refuse this start from the background.
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O);
    }
}
