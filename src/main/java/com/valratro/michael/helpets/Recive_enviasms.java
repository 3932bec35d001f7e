/*
 * Shows the text of a notification message and lets the user pass it on by SMS. The text is read
 * from the "sms" extra in onCreate and again in onNewIntent, and is kept in mensaje so the button
 * sends what is on screen.
 */
package com.valratro.michael.helpets;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valratro.michael.helpets.base.BaseActivity;

import org.json.JSONObject;

/**
 * Muestra el mensaje de una notificacion (extra "sms", el JSON del mensaje) y permite enviarlo por
 * SMS.
 */
public class Recive_enviasms extends BaseActivity {

    private String mensaje;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recive_enviasms);
        muestra(getIntent());
        findViewById(R.id.btn_enviar_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty smsto: URI opens the messaging app with no recipient chosen, and
                // sms_body fills in the text.
                Intent enviar = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                enviar.putExtra("sms_body", mensaje);
                startActivity(enviar);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this message instead of the one that
        // started the activity.
        setIntent(intent);
        muestra(intent);
    }

    private void muestra(Intent intent) {
        String sms = intent.getStringExtra("sms");
        try {
            // A JSON object shows its msg field, or the whole raw string when msg is absent; text
            // that is not a JSON object ends up in the catch and is shown unchanged.
            mensaje = new JSONObject(sms).optString("msg", sms);
        } catch (Exception e) {
            mensaje = sms;
        }
        ((TextView) findViewById(R.id.tv_mensaje)).setText(mensaje);
    }
}
