package com.valratro.michael.helpets.recivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valratro.michael.helpets.servicios.MyService;

/**
 * Arranca MyService al encender el equipo y cada vez que suena la alarma que MyService deja
 * programada.
 */
public class OnBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not checked, so every broadcast that reaches this receiver starts the
        // service.
        context.startService(new Intent(context, MyService.class));
    }
}
