/*
 * Turns each incoming push message into a local notification whose tap target depends on the JSON
 * it carries. onMessageReceived takes text from the notification body, or else from the data
 * payload. sendNotification then rewrites that text into parseable JSON and picks one of three
 * paths. A top-level "msg" opens Recive_enviasms. A "mensaje" object with a non-empty "idEvento"
 * builds a calendar-insert intent. A "mensaje" object with "idpet" opens AlertaActivity with a
 * custom sound. Any other shape, or text that fails to parse, ends without a notification.
 */
package com.valratro.michael.helpets.servicios;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.valratro.michael.base.utils.Utils;
import com.valratro.michael.helpets.AlertaActivity;
import com.valratro.michael.helpets.R;
import com.valratro.michael.helpets.Recive_enviasms;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MessagingService";

    public MyFirebaseMessagingService() {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG,"From: "+remoteMessage.getFrom());

        String messageBody = "";

        // The notification body takes priority; the data payload is used only when there is no
        // notification body.
        if(remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null ){
            Log.d(TAG,"Notification Message Body: "+remoteMessage.getNotification().getBody());
            messageBody = remoteMessage.getNotification().getBody();
        }else
        if(remoteMessage.getData() != null){
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getData().toString());
            // Without a "message" key, the whole map's toString is used, which has the form
            // {key=value, ...}; that is why sendNotification rewrites "=" separators.
            if (remoteMessage.getData().get("message") != null)
                messageBody = remoteMessage.getData().get("message");
            else if (remoteMessage.getData() != null)
                messageBody = remoteMessage.getData().toString();
        }
        // messageBody can still be "" here; new JSONObject("") then throws, the exception is
        // caught, intent stays null and no notification appears.
        sendNotification(messageBody);
    }

    private void sendNotification(String messageBody) {
        Uri sonido = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent  = null;
        String body = null;
        String titulo = null;
        String bodyTmp = null;
        try{
            // Unquotes the nested object produced by toString, for example "mensaje"="{"a":1}"}
            // becomes "mensaje":{"a":1}}.
            bodyTmp = messageBody.replace("\"mensaje\"=\"{","\"mensaje\":{").replace("}\"}","}}");

            // Turns "id"="abc" into "id":"abc".
            bodyTmp = bodyTmp.replace("\"id\"=\"","\"id\":\"");
            // Handles an "id" field that follows the nested object, where a stray quote would
            // otherwise remain after the closing brace.
            bodyTmp = bodyTmp.replace("}\", \"id\":","}, \"id\":");

            try{
                // Re-encodes the text as ISO-8859-1 bytes and decodes them as UTF-8, recovering
                // accented characters that had been decoded with the wrong charset; if this fails,
                // the text is kept as it was.
                bodyTmp = new String(bodyTmp.getBytes("8859_1"), "utf-8");
            } catch (Exception ignored) {

            }

            JSONObject o = new JSONObject(bodyTmp);
            // optString falls back to null here, so a missing "msg" routes to the "mensaje"
            // branches instead of the SMS screen.
            body = o.optString("msg",null);
            if (body == null){
                JSONObject mensaje = o.optJSONObject("mensaje");
                if (mensaje != null){
                    // A non-empty "idEvento" selects the appointment path; an empty or missing
                    // value falls through to the pet-alert path.
                    String veterinario = mensaje.optString("idEvento", null);
                    if (veterinario != null && !"".equals(veterinario)) {
                        try{
                            titulo = "El veterinario agendo una cita para "+mensaje.getString("animal")+" preciona para aceptarla";
                            // "fecha" must match dd/MM/yyyy HH:mm:ss; a parse error or any missing
                            // key is caught below and no notification is shown.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            Calendar cal = Calendar.getInstance();
                            Date fecha = sdf.parse(mensaje.getString("fecha"));
                            cal.setTime(fecha);


                            // The calendar is cloned so that adding the duration changes only the
                            // end time; a start of 10:00 with "tiempo" 45 gives an end of 10:45.
                            Calendar finCal = (Calendar) cal.clone();

                            int minutos = mensaje.getInt("tiempo");
                            finCal.add(Calendar.MINUTE, minutos );
                            // ACTION_INSERT on the events URI opens a prefilled event form in the
                            // calendar app for the user to confirm, marked as busy.
                            intent = new Intent(Intent.ACTION_INSERT)
                                    .setData(CalendarContract.Events.CONTENT_URI)
                                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis())
                                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, finCal.getTimeInMillis())
                                    .putExtra(CalendarContract.Events.TITLE, mensaje.getString("titulo"))
                                    .putExtra(CalendarContract.Events.DESCRIPTION, mensaje.getString("descripcion"))
                                    .putExtra(CalendarContract.Events.EVENT_LOCATION, mensaje.getString("lugar"))
                                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
                        } catch (Exception e) {
                            return;
                        }
                    }
                    else {
                        // Without "idpet" the message matches no known shape, so the method
                        // returns silently.
                        String idPet = mensaje.optString("idpet", null);
                        if (idPet != null) {
                            intent = new Intent(this, AlertaActivity.class);
                            // The pet alert plays the app's raw "found" sound instead of the
                            // default notification tone.
                            sonido = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.found);
                            intent.setData(Uri.parse("helppets://pet=" + idPet));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from a service
                            // When Utils.islockedScren returns true, the alert screen is also
                            // opened at once, in addition to the notification.
                            if(Utils.islockedScren(this))
                                startActivity(intent);
                            // The notification text comes from the nested "mensaje" string, or ""
                            // if that field is absent.
                            titulo = mensaje.optString("mensaje","");

                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clear history
                        }
                        else
                            return;
                    }
                }
                else
                    return;
            }
            else{
                // The whole rewritten JSON string is passed as the "sms" extra, not just the "msg"
                // value; the notification shows "msg".
                intent = new Intent(this, Recive_enviasms.class);
                intent.putExtra("sms", bodyTmp);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clear history
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }catch (JSONException e){
            Log.e("error","no se pudo parsear a json"+bodyTmp);
        }

        if (intent == null)
            return;

        // The calendar intent keeps its ACTION_INSERT; the app's screens open as launcher entries.
        if (intent.getAction() == null) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }

        // Together with CLEAR_TOP, SINGLE_TOP lets a tap reuse an existing instance of the target
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means a newer message updates the extras and
        // data of a matching earlier pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        long [] patron = {500,200,500};

        // The appointment and pet paths show titulo; the "msg" path leaves titulo null, so body is
        // shown instead.
        Utils.CreateNotification(
                "Help pets",
                titulo != null? titulo:body ,
                pendingIntent,
                R.mipmap.ic_launcher,
                R.mipmap.ic_launcher,
                getResources().getColor(R.color.red),
                sonido,
                patron,true,true,421,this);
    }

    /**
     * On Lollipop and later, sets the builder's color and large launcher icon and returns the
     * white pet drawable as the small icon; on older versions it returns the launcher icon.
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            notificationBuilder.setColor(32768);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher));
            return R.drawable.ic_pets_white_24dp;
        }
        return R.mipmap.ic_launcher;
    }

}
