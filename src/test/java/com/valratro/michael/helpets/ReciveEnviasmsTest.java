/*
 * Tests that Recive_enviasms reads a JSON text from the "sms" extra, shows its msg field, and
 * hands it to the SMS app as sms_body in an ACTION_SENDTO smsto: intent. It then checks that an
 * intent delivered to the running activity replaces both the shown text and the text sent.
 */
package com.valratro.michael.helpets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReciveEnviasmsTest {

    @Test
    public void showsTheMessageAndHandsItToTheSmsApp() {
        Intent abre = new Intent(RuntimeEnvironment.getApplication(), Recive_enviasms.class)
                .putExtra("sms", "{\"msg\":\"Vacunación gratis el sábado\"}");
        ActivityController<Recive_enviasms> c = Robolectric.buildActivity(Recive_enviasms.class, abre).setup();
        Recive_enviasms pantalla = c.get();
        assertEquals("Vacunación gratis el sábado", ((TextView) pantalla.findViewById(R.id.tv_mensaje)).getText().toString());

        pantalla.findViewById(R.id.btn_enviar_sms).performClick();
        Intent sms = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getData().toString());
        assertEquals("Vacunación gratis el sábado", sms.getStringExtra("sms_body"));

        // Pause, new intent, then resume delivers the new extra to the same instance, so the
        // activity must reread it when a new intent arrives, not only in onCreate.
        c.pause().newIntent(new Intent(abre).putExtra("sms", "{\"msg\":\"Feria de adopción\"}")).resume();
        assertEquals("Feria de adopción", ((TextView) pantalla.findViewById(R.id.tv_mensaje)).getText().toString());
        pantalla.findViewById(R.id.btn_enviar_sms).performClick();
        assertEquals("Feria de adopción", shadowOf(pantalla).getNextStartedActivity().getStringExtra("sms_body"));
    }
}
