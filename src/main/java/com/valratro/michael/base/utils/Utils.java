/*
 * Static helpers for logging, the device id, the lock state, notifications, dialogs and small
 * conversions. The only fixed value kept here is the notification channel prefix. getImei writes
 * to preferences once when the system gives no id. The dialog helpers build the dialog, show it
 * and return it, so callers can dismiss it later.
 */
package com.valratro.michael.base.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.valratro.michael.base.preferences.PreferencesManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * Utilerias generales de la libreria: bitacora, dialogos, notificaciones y conversiones.
 */
public class Utils {

    /**
     * Prefix of the notification channel id; each call appends the hash of its sound to it.
     */
    private static final String CANAL_NOTIFICACIONES = "helpets";

    /**
     * Respuesta de los botones de un dialogo hecho con muestraCustomDialog.
     * Los EditText llegan por su id como String (String.valueOf(id)).
     */
    public interface dialogResponse {
        /**
         * Called when a dialog button is tapped and when the dialog is shown, and it receives the
         * dialog itself.
         */
        void onClick(View v, HashMap<String, EditText> datos, Dialog d);

        void onClick(View v, HashMap<String, EditText> datos);
    }

    public static void writeLog(String mensaje, String tag, int nivel) {
        // String.valueOf turns a null message into the text null, because Log.println would fail
        // on null.
        Log.println(nivel, tag, String.valueOf(mensaje));
    }

    public static void writeLog(String mensaje, String tag, int nivel, Context context) {
        writeLog(mensaje, tag, nivel);
    }

    /**
     * Identificador del dispositivo: el IMEI cuando el sistema lo da, si no el ANDROID_ID, y si
     * tampoco hay, uno generado una vez y guardado en las preferencias.
     */
    public static String getImei(Context context) {
        String id = null;
        // Any failure, such as no phone service or a denied permission, is logged and falls
        // through to the next source.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (Exception e) {
            writeLog("sin IMEI " + e.getMessage(), "Utils", Log.INFO);
        }
        if (id == null || id.isEmpty())
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            // The generated id is stored under idDispositivo and read back on later calls, so it
            // stays the same until preferences are cleared.
            id = PreferencesManager.getString(context, "idDispositivo", "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                PreferencesManager.setString(context, "idDispositivo", id);
            }
        }
        return id;
    }

    public static boolean islockedScren(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A null manager counts as not locked.
        return km != null && km.isKeyguardLocked();
    }

    public static void CreateNotification(String titulo, String texto, PendingIntent intent, int iconoChico,
                                          int iconoGrande, int color, Uri sonido, long[] patron,
                                          Boolean autoCancel, boolean vibrar, int id, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel keeps the sound it was made with, so each sound gets its own channel.
        String idCanal = CANAL_NOTIFICACIONES + "-" + String.valueOf(sonido).hashCode();
        // Channels exist only from Android O on; older versions take sound, vibration and priority
        // from the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If a channel with this id already exists, it keeps the sound, vibration and light
            // set on the first call. The notification title is used as the channel name.
            NotificationChannel canal = new NotificationChannel(idCanal, titulo,
                    NotificationManager.IMPORTANCE_HIGH);
            canal.setSound(sonido, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            canal.enableVibration(vibrar);
            canal.setVibrationPattern(patron);
            canal.setLightColor(color);
            manager.createNotificationChannel(canal);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, idCanal)
                .setSmallIcon(iconoChico)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconoGrande))
                .setColor(color)
                .setContentTitle(titulo)
                .setContentText(texto)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(texto))
                .setContentIntent(intent)
                .setSound(sonido)
                .setAutoCancel(autoCancel)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        // Before O, the builder's pattern is what makes the notification vibrate; from O on, the
        // channel decides.
        if (vibrar)
            builder.setVibrate(patron);
        // Posting with an id that is already shown replaces that notification.
        manager.notify(id, builder.build());
    }

    public static AlertDialog showInformationAlert(Context context, String titulo, String mensaje,
                                                   String textoBoton, DialogInterface.OnClickListener listener) {
        // The dialog is not cancelable, so only the button closes it.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setPositiveButton(textoBoton, listener)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    public static Dialog muestraCustomDialog(Context context, int layout, int[] botones, int[] campos, int[] vistas,
                                             String[] valores, boolean cancelable, dialogResponse respuesta) {
        return muestraCustomDialog(context, layout, botones, campos, vistas, valores, cancelable, respuesta, false, null);
    }

    /**
     * Muestra un dialogo con el layout dado. Cada boton de botones cierra el dialogo y llama a
     * respuesta con los EditText de campos; las vistas de vistas se llenan con valores en orden.
     * Con alMostrar, respuestaMostrar se llama cuando el dialogo se muestra.
     */
    public static Dialog muestraCustomDialog(Context context, int layout, int[] botones, int[] campos, int[] vistas,
                                             String[] valores, boolean cancelable, final dialogResponse respuesta,
                                             boolean alMostrar, final dialogResponse respuestaMostrar) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        // Keys are the ids as strings, so id 42 is stored under "42". An id that is not in the
        // layout maps to null.
        final HashMap<String, EditText> datos = new HashMap<>();
        for (int campo : campos)
            datos.put(String.valueOf(campo), (EditText) dialog.findViewById(campo));
        // Ids and values are paired by index and the loop stops at the shorter array. For example,
        // three ids and two values fill only the first two views.
        for (int i = 0; i < vistas.length && i < valores.length; i++)
            ((TextView) dialog.findViewById(vistas[i])).setText(valores[i]);
        for (int boton : botones) {
            dialog.findViewById(boton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button dismisses the dialog first and then reports, so respuesta always
                    // receives a dialog that is already closed.
                    dialog.dismiss();
                    respuesta.onClick(v, datos, dialog);
                }
            });
        }
        if (alMostrar && respuestaMostrar != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    // The view argument is null here, which lets an implementer tell this call
                    // apart from a button tap.
                    respuestaMostrar.onClick(null, datos, dialog);
                }
            });
        }
        dialog.show();
        return dialog;
    }

    public static Spanned htmlFormat(String texto) {
        return Html.fromHtml(texto);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // The scale factor is densityDpi / 160. For example, 10 dp at 480 dpi gives 10 * 480 / 160
        // = 30 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static String getDateNow(String formato) {
        // A new formatter is made on each call and uses the default locale and time zone.
        return new SimpleDateFormat(formato).format(new Date());
    }

    public static Drawable getDrawable(int id, Context context) {
        return ContextCompat.getDrawable(context, id);
    }
}
