package com.valratro.michael.base.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valratro.michael.base.navigation.Contenedor;
import com.valratro.michael.base.preferences.PreferencesManager;
import com.valratro.michael.base.utils.Utils;
import com.google.android.gcm.GCMBaseIntentService;

/**
 * GCM intent service that forwards each received message and the registration result to the
 * library through an internal broadcast.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private String msgBody = "";

	public GCMIntentService() {
		// The sender id is read once, from Contenedor, when the service is constructed.
		super(Contenedor.getInstance().idPushSender);
	}	
	
	@Override
	/**
	 * Este metodo se manda llamar cuando recibe la notificacion desde el server GCM
	 * En estos bloques de codigo recuperamos el mensaje de la notificacion
	 * Y lo reenviamos por broadcast a la libreria
	 */
	protected void onMessage(Context context, Intent intent) {
		//Verificamos que no sea vacio
		msgBody = intent.getExtras().getString("message");

		if(msgBody == null)
		{
			// Payloads may use either the key "message" or "mensaje"; "message" wins when both are
			// present. If the intent has no extras, getExtras() returns null and this throws.
			msgBody = intent.getExtras().getString("mensaje");
		}
		Utils.writeLog("yego nueva notificacion " + msgBody, GCMIntentService.class.getSimpleName(), Log.ASSERT, this);

		Intent i = new Intent();
		// This action must match the filter declared for GcmReceiveraApi. setPackage restricts
		// delivery to this app.
		i.setAction("com.valratro.michael.base.reciverMyLibrar");
		i.setPackage(getPackageName());
		i.putExtra("msg", msgBody);
		sendBroadcast(i);
	}

	/**
	 * Si ocurre un ERROR al tratar de enviar el ID de registro del celular llamamos a este metodo
	 */
	@Override
	protected void onError(Context context, String errorId) {
		Utils.writeLog(errorId, GCMIntentService.class.getSimpleName(), Log.ERROR, this);
	}

	/**
	 * Este metodo se manda llamar cuando se registra el ID de celular para las notificaciones 
	 * Se guarda el id de GCM para luego enviarlo al servidor en el registro
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
        Utils.writeLog("GSM INTENT ON register"+registrationId, GCMIntentService.class.getSimpleName(), Log.ERROR, this);

        //Guardamos el ID de registro
		PreferencesManager.setString(context, "tokenPush", registrationId);
        Utils.writeLog("onRegistered>pushid " ,"GCMBaseIntentService", Log.ERROR, this);

		Intent i = new Intent();
		i.setAction("com.valratro.michael.base.reciverMyLibrar");
		i.setPackage(getPackageName());
		// A fixed JSON marker telling the receiver that registration finished, sent on the same
		// channel as normal messages.
		i.putExtra("msg", "{\"msg\":\"RegistroCompleto\"}");
		sendBroadcast(i);
	}

	/**
	 * Cuando el dispositivo se da de baja en GCM se borra el token guardado
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
        Utils.writeLog("GSM INTENT ON unregister"+registrationId, GCMIntentService.class.getSimpleName(), Log.ERROR, this);

		PreferencesManager.setString(context, "tokenPush", "");

	}

	/**
	 * Cuando el servidor GCM avisa que se borraron mensajes pendientes
	 */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Utils.writeLog("Received deleted messages notification"+total, GCMIntentService.class.getSimpleName(), Log.ERROR, this);
	}

	/**
	 * Cuando el error es recuperable
	 */
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Utils.writeLog("Received recoverable error: "+errorId, GCMIntentService.class.getSimpleName(), Log.ERROR, this);
		// Returning the superclass result keeps its default retry decision.
		return super.onRecoverableError(context, errorId);
	}
	

}
