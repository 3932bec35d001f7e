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

@RunWith(RobolectricTestRunner.class)
public class ReciveEnviasmsTest {

    @Test
    public void showsTheMessageAndHandsItToTheSmsApp() {
        Intent abre = new Intent(RuntimeEnvironment.getApplication(), Recive_enviasms.class)
                .putExtra("sms", "{\"msg\":\"Vacunación gratis el sábado\"}");
        Recive_enviasms pantalla = Robolectric.buildActivity(Recive_enviasms.class, abre).setup().get();
        assertEquals("Vacunación gratis el sábado", ((TextView) pantalla.findViewById(R.id.tv_mensaje)).getText().toString());

        pantalla.findViewById(R.id.btn_enviar_sms).performClick();
        Intent sms = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getData().toString());
        assertEquals("Vacunación gratis el sábado", sms.getStringExtra("sms_body"));
    }
}
