package com.valratro.michael.base.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
* Clase de super gcm
*/
public class SuperClass extends GCMBroadcastReceiver {

	  /**
	   * Gets the class name of the intent service that will
	   * handle GCM messages.
	   */
	  @Override
	  protected String getGCMIntentServiceClassName(Context context) {
	    // This must be the fully qualified name of GCMIntentService; a rename would break delivery
	    // without any compile error.
	    return "com.valratro.michael.base.gcm.GCMIntentService";
	  }
}
