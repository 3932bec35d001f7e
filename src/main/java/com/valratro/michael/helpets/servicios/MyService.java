/*
 * Scans nearby Wi-Fi networks for pet beacons and notifies the user when the server reports one as
 * lost. Each start collects scan SSIDs through getBssiDisponibles and passes them to
 * enviarPosiciones. That method starts one thread for each name of the form "HelpPets-" plus four
 * characters. Each thread asks the server about that serial and posts a notification opening
 * MapActivity when "extraviado" is true. onStartCommand also re-arms an alarm that sends a
 * broadcast to OnBootReceiver 60 seconds later.
 */
package com.valratro.michael.helpets.servicios;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.valratro.michael.base.voley.PeticionesVoley;
import com.valratro.michael.helpets.MapActivity;
import com.valratro.michael.helpets.R;
import com.valratro.michael.helpets.recivers.OnBootReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MyService extends Service {

    public MyService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only starting is supported; any attempt to bind throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Passing true requests a fresh scan, but the results are read immediately, so they can be
        // from an earlier scan.
        ArrayList<String> disponibles = getBssiDisponibles(true,this);

        Log.e("lista",disponibles.toString());


        // The network lookups run on their own threads, so this call returns before any server
        // response arrives.
        enviarPosiciones(disponibles);

        Calendar cal = Calendar.getInstance();
        Intent serviceIntent = new Intent(this, OnBootReceiver.class);
        // A fixed request code of 12345 keeps the same pending-intent identity on every start.
        PendingIntent pintent = PendingIntent.getBroadcast(this, 12345, serviceIntent, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Cancelling before setting means repeated starts leave only one pending alarm instead of
        // stacking several.
        alarm.cancel(pintent);

        // volver a lanzar el receptor dentro de un minuto
        alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis()+ 60000, pintent);

        return super.onStartCommand(intent, flags, startId);
    }

    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            notificationBuilder.setColor(32768);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher));
            return R.drawable.ic_pets_white_24dp;
        }
        return R.mipmap.ic_launcher;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Returns the SSID of each scan result in order, with no deduplication; with escanear false,
     * only cached results are read.
     */
    public ArrayList<String> getBssiDisponibles(Boolean escanear,Context context){
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(escanear)
            wifiManager.startScan();
        List<ScanResult> temps = wifiManager.getScanResults();
        ArrayList<String> vRet = new ArrayList<>();
        for (ScanResult res:temps
             ) {
            vRet.add(res.SSID);
        }
        return vRet;
    }

    private void enviarPosiciones(ArrayList<String> disponibles) {
        for (final String s: disponibles
             ) {
            // "HelpPets-" is nine characters, so a length of 13 admits exactly a four-character
            // serial; "HelpPets-A1B2" yields "A1B2".
            if(s.startsWith("HelpPets-") && s.length() == 13){
                final Context context = this;
                // The request and JSON parsing run on a new thread for each matching network, not
                // on the service's main thread.
                new Thread(new Runnable() {
                    public void run() {
                        String url = "";
                        try{
                            final String numeroSerie = s.replace("HelpPets-","");
                            url = "http://pets-server.example/helppets/servicioHp3.php?idpet="+numeroSerie;

                            String respuesta = PeticionesVoley.GET(url, context);
                            // The response must be a JSON object with a boolean "extraviado" and,
                            // when that is true, a "nombreMascota" string.
                            JSONObject object  = new JSONObject(respuesta);

                            if(object.getBoolean("extraviado")){
                                // notificar que se encontro una mascota extraviada
                                Intent notificationIntent = new Intent(context, MapActivity.class);
                                notificationIntent.setData(Uri.parse("helppets://pet="+numeroSerie));
                                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clear history
                                // FLAG_ONE_SHOT allows this pending intent to be sent only once.
                                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_ONE_SHOT);
                                Uri sonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                NotificationCompat.Builder notificationBuilder =
                                        new NotificationCompat.Builder(context);
                                notificationBuilder
                                        .setSmallIcon(getNotificationIcon(notificationBuilder))
                                        .setContentTitle("Help pets")
                                        .setContentText("Encontraste una mascota perdida: "+object.getString("nombreMascota"))
                                        .setAutoCancel(true)
                                        .setSound(null)
                                        .setContentIntent(contentIntent);

                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                // Using the serial's hash as the notification id means repeat
                                // sightings of one pet replace its notification, while different
                                // pets get separate ones.
                                notificationManager.notify(numeroSerie.hashCode(), notificationBuilder.build());
                            }

                        }
                        catch (Exception ignored){
                            // Network errors, malformed JSON and missing keys all end here with
                            // the same "not lost" log line, so they cannot be told apart in the
                            // log.
                            Log.d("http","mascota no extrabiada");
                        }
                    }
                }).start();
            }
        }
    }

}
