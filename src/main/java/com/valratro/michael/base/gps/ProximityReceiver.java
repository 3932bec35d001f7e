/*
 * Starts an activity when a proximity alert fires. The activity comes from the "activityEntrar"
 * class name if the device is entering the area, otherwise from "activitySalir". The class is
 * loaded by name, and an unknown name is logged rather than launched.
 */
package com.valratro.michael.base.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

public class ProximityReceiver extends BroadcastReceiver {
    Context con;

    @Override
    public void onReceive(Context context, Intent intent) {
        String resivedClass;
        con=context;
        if (intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false)){
            resivedClass=intent.getStringExtra("activityEntrar");
        }else {
            resivedClass=intent.getStringExtra("activitySalir");
        }
        Class<?> cls;
        try {
            cls = Class.forName(resivedClass);
            final Intent intentForward = new Intent(context, cls);
            // The receiver's context is not an activity, so starting an activity from here needs
            // FLAG_ACTIVITY_NEW_TASK.
            intentForward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentForward);
        } catch (ClassNotFoundException e) {
            com.valratro.michael.base.utils.Utils.writeLog("no se encontro la clase" + resivedClass, "ProximityReceiver", Log.ERROR, con);
        }

    }
}
