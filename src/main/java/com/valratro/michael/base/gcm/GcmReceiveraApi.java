/*
 * Forwards the "msg" extra of an incoming broadcast to a service whose fully qualified class name
 * comes from the serviceQueEspera string resource.
 */
package com.valratro.michael.base.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valratro.michael.base.utils.Utils;
import com.valratro.michael.mylibrary.R;

public class GcmReceiveraApi extends BroadcastReceiver {
	private String  customfilter="com.valratro.michael.base.reciverMyLibrar";
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
	    String msg= intent.getExtras().getString("msg");
	    this.context=context;
	    // The literal text "null" in that resource turns forwarding off.
	    String servicio=context.getString(R.string.serviceQueEspera);
	    if(!servicio.equals("null")){
	    	  try {
	    		  Class<?> mclass; 
				  mclass = Class.forName(servicio);
				  Intent service=new Intent(context,mclass);
				  service.putExtra("msg", msg);  
				  context.startService(service);	
				} catch (ClassNotFoundException e) {
					Utils.writeLog("no se encontro la clase"+servicio, "GcmReceiveraApi", Log.ERROR, context);
				}
	    }
    
	}

}
