/*
 * Tests the push-message service by feeding it RemoteMessage bundles built in the test, then
 * checking the notification it posts under id 421 and the intent that notification opens, through
 * Robolectric shadows. recibe sends one key and value and returns the posted notification, or null
 * when none was posted. There are four cases: a vet appointment becomes a calendar insert, a lost
 * pet opens the alert screen with its channel sound, a plain message opens the message screen, and
 * malformed payloads post nothing. A lost-pet message starts an activity directly only while the
 * keyguard is locked.
 */
package com.valratro.michael.helpets.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.google.firebase.messaging.RemoteMessage;
import com.valratro.michael.helpets.AlertaActivity;
import com.valratro.michael.helpets.R;
import com.valratro.michael.helpets.Recive_enviasms;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built through Robolectric's service lifecycle, so onCreate has run before any message
     * arrives; JUnit makes a new instance per test, so each test gets a fresh service.
     */
    private final MyFirebaseMessagingService servicio = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    /**
     * Wraps one payload key and value in a bundle with a topic sender. It returns whatever
     * notification now has id 421, so a later call in the same test replaces the earlier result.
     */
    private Notification recibe(String clave, String valor) {
        Bundle b = new Bundle();
        b.putString("from", "/topics/all");
        b.putString(clave, valor);
        servicio.onMessageReceived(new RemoteMessage(b));
        // ShadowNotificationManager gives null when nothing was posted under this id, which is
        // what badMessagesGiveNoNotification asserts on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(421);
    }

    /**
     * Reads the intent stored in the PendingIntent through its shadow, without firing it.
     */
    private static Intent abre(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void vetAppointmentNotificationInsertsTheCalendarEvent() throws Exception {
        Notification n = recibe("message", "{\"mensaje\":{\"idEvento\":\"7\",\"animal\":\"Firulais\",\"fecha\":\"15/03/2026 10:30:00\","
                + "\"tiempo\":45,\"titulo\":\"Consulta\",\"descripcion\":\"Vacuna\",\"lugar\":\"Clinica Centro\"}}");
        Intent cita = abre(n);
        assertEquals(Intent.ACTION_INSERT, cita.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, cita.getData());
        // The expected start is parsed at test time with the same pattern instead of being
        // hard-coded, so it follows the JVM's default time zone.
        long inicio = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse("15/03/2026 10:30:00").getTime();
        assertEquals(inicio, cita.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // tiempo is in minutes: 45 * 60000 = 2,700,000 ms, so the event ends 45 minutes after it
        // starts.
        assertEquals(inicio + 45 * 60000, cita.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Consulta", cita.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Clinica Centro", cita.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).contains("Firulais"));
    }

    @Test
    public void lostPetNotificationOpensTheAlertWithTheFoundSound() {
        Notification n = recibe("message", "{\"mensaje\":{\"idpet\":\"101\",\"mensaje\":\"Firulais se perdio\"}}");
        Intent alerta = abre(n);
        assertEquals(AlertaActivity.class.getName(), alerta.getComponent().getClassName());
        assertEquals("helppets://pet=101", alerta.getData().toString());
        assertEquals("Firulais se perdio", n.extras.getString(Notification.EXTRA_TEXT));
        Uri sonido = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.found);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The sound is checked on the notification's channel, looked up by its channel id, rather
        // than on the notification.
        assertEquals(sonido, nm.getNotificationChannel(n.getChannelId()).getSound());
        // With the keyguard unlocked, only the notification appears and no activity is launched;
        // this also leaves the started-activity queue empty for the next check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Once the screen is locked, the next lost-pet message (pet 102) launches the alert
        // directly, and that launch is the first queued activity.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        recibe("message", "{\"mensaje\":{\"idpet\":\"102\",\"mensaje\":\"Luna se perdio\"}}");
        assertEquals("helppets://pet=102", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString());
    }

    @Test
    public void plainMessageOpensTheMessageScreenAndNotificationBodiesCount() {
        Notification n = recibe("message", "{\"msg\":\"Hola duenos\"}");
        Intent pantalla = abre(n);
        assertEquals(Recive_enviasms.class.getName(), pantalla.getComponent().getClassName());
        // The extra sms carries the whole raw JSON, while the notification text shows only the msg
        // field.
        assertEquals("{\"msg\":\"Hola duenos\"}", pantalla.getStringExtra("sms"));
        assertEquals("Hola duenos", n.extras.getString(Notification.EXTRA_TEXT));

        // Payloads under the notification-body key are parsed the same way; this reuses id 421, so
        // solo replaces the previous notification.
        Notification solo = recibe("gcm.notification.body", "{\"msg\":\"Solo aviso\"}");
        assertEquals("Solo aviso", solo.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void badMessagesGiveNoNotification() {
        // The four rejected payloads are: text that is not JSON, a mensaje with neither idEvento
        // nor idpet, a top level with neither mensaje nor msg, and an event whose fecha does not
        // parse as a date.
        assertNull(recibe("message", "esto no es json"));
        assertNull(recibe("message", "{\"mensaje\":{\"otro\":\"1\"}}"));
        assertNull(recibe("message", "{\"otro\":\"1\"}"));
        assertNull(recibe("message", "{\"mensaje\":{\"idEvento\":\"7\",\"animal\":\"Firulais\",\"fecha\":\"mañana\",\"tiempo\":45}}"));
    }
}
