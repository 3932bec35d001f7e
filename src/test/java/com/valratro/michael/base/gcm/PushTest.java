/*
 * Follows push registration and messages through GcmReceiveraApi and GCMIntentService. Contenedor
 * starts registration, and PreferencesManager keeps the token under "tokenPush". Each step sends
 * or triggers a broadcast and idles the main looper to deliver it. It then takes the started
 * service intent and runs onHandleIntent by reflection, since the test host does not run
 * IntentService work by itself. Results are read back from broadcasts with the library action,
 * from the started-service queue and from the GCMIntentService log tag.
 */
package com.valratro.michael.base.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.valratro.michael.base.navigation.Contenedor;
import com.valratro.michael.base.preferences.PreferencesManager;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push registration and messages, through the GCM receiver and service the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The action the service broadcasts results on; the receiver test also hands an intent with
     * this action straight to GcmReceiveraApi.
     */
    private static final String MY_LIBRARY = "com.valratro.michael.base.reciverMyLibrar";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers pending broadcasts, then runs the GCM service that SuperClass started, as the host would. */
    private void runStartedGcmService() throws Exception {
        // Delivers pending broadcasts first, so the receiver gets the chance to start the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Fails early if anything other than GCMIntentService was started.
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().get();
        // onHandleIntent is protected in IntentService, so it is reached by reflection and made
        // accessible.
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, started);
        // A second idle delivers any broadcasts the service sent while it handled the intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getBroadcastIntents keeps every broadcast sent, so this scans them all and returns the
     * latest one with the library action, or null if none was sent.
     */
    private Intent lastLibraryBroadcast() {
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (MY_LIBRARY.equals(i.getAction())) last = i;
        return last;
    }

    private void gcmIntent(Intent intent) {
        // The category and package are set to the app's own package so the intent matches the
        // receiver the manifest declares for it.
        app.sendBroadcast(intent.addCategory(app.getPackageName()).setPackage(app.getPackageName()));
    }

    @Test
    public void registrationComesBackThroughTheReceiverAndIsStored() throws Exception {
        Contenedor contenedor = Contenedor.getInstance();
        // false on the first call: no token is stored yet, so registration is started instead.
        assertFalse(contenedor.cargarPushSender(app));
        assertEquals("736482910573", contenedor.idPushSender);

        // Runs the registration intent that cargarPushSender caused; the service stores the token
        // it gets in preferences.
        runStartedGcmService();
        String token = PreferencesManager.getString(app, "tokenPush", "");
        assertTrue(token.length() > 0);
        // The msg extra is itself JSON, and its own msg field reports the registration outcome.
        assertEquals("RegistroCompleto", new JSONObject(lastLibraryBroadcast().getStringExtra("msg")).getString("msg"));
        // serviceQueEspera is "null": nothing is forwarded
        assertNull(shadowOf(app).getNextStartedService());

        // The second call finds the stored token, returns true and leaves the token unchanged.
        assertTrue(contenedor.cargarPushSender(app));
        assertEquals(token, PreferencesManager.getString(app, "tokenPush", ""));

        // Unregistering also goes through the service. It leaves an empty string under tokenPush,
        // since the null default is not what comes back.
        contenedor.desHavilitarPushSender(app);
        runStartedGcmService();
        assertEquals("", PreferencesManager.getString(app, "tokenPush", null));
    }

    @Test
    public void failingManifestCheckGivesFalse() {
        // A context that reports a different package makes the manifest check fail.
        Context otroPaquete = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.sin.permiso";
            }
        };
        assertFalse(Contenedor.getInstance().cargarPushSender(otroPaquete));
    }

    @Test
    public void incomingMessageIsBroadcastAsMsg() throws Exception {
        // When both extras are present, "message" is what gets broadcast, not "mensaje".
        gcmIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "hola").putExtra("mensaje", "no"));
        runStartedGcmService();
        assertEquals("hola", lastLibraryBroadcast().getStringExtra("msg"));

        // With only "mensaje" present, its value is broadcast.
        gcmIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("mensaje", "perdido"));
        runStartedGcmService();
        assertEquals("perdido", lastLibraryBroadcast().getStringExtra("msg"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void receiverStartsTheServiceNamedInServiceQueEspera() {
        final Resources res = app.getResources();
        // Every string lookup on this context returns the service class name, so serviceQueEspera
        // resolves to GCMIntentService.
        Context conServicio = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return GCMIntentService.class.getName();
                    }
                };
            }
        };
        // onReceive is called directly; because ContextWrapper passes startService on to the app,
        // the started service shows up in the app's queue.
        new GcmReceiveraApi().onReceive(conServicio, new Intent(MY_LIBRARY).putExtra("msg", "hola"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // The msg extra from the broadcast is copied onto the started service intent.
        assertEquals("hola", started.getStringExtra("msg"));
    }

    @Test
    public void deletedMessagesAndErrorsReachTheirCallbacks() throws Exception {
        gcmIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        runStartedGcmService();
        gcmIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
        runStartedGcmService();
        gcmIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        runStartedGcmService();

        StringBuilder log = new StringBuilder();
        // The messages of all log items under the tag are joined with newlines, so a check can
        // match the end of one message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCMIntentService")) log.append(item.msg).append('\n');
        assertTrue(log.toString(), log.toString().contains("Received deleted messages notification3"));
        // The trailing newline checks that the error code ends its log message.
        assertTrue(log.toString(), log.toString().contains("ACCOUNT_MISSING\n"));
        assertTrue(log.toString(), log.toString().contains("Received recoverable error: SERVICE_NOT_AVAILABLE"));
    }
}
