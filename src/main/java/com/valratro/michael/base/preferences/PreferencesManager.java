/*
 * String helpers over one private SharedPreferences file, PREF_FILE, reopened from the given
 * context on each call. Writes use commit, so the calling thread waits until the file is saved.
 */
package com.valratro.michael.base.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager  {

	private static final String PREF_NAME = "PREF_FILE";

	
	public static String getString(final Context context
            , final String key, final String defaultValue ){
		final SharedPreferences pref = 
                context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Returns defaultValue when the key is absent.
		return pref.getString(key, defaultValue);
	}
	
	public static void setString(final Context context, final String key, final String value){
		 final SharedPreferences pref = 
                 context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		 final SharedPreferences.Editor editor = pref.edit();
		 editor.putString(key, value);
		 // Runs synchronously; its success flag is not checked.
		 editor.commit();
	}
	
	public static void removeKey(final Context context, final String key){
	    final SharedPreferences    pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	    final SharedPreferences.Editor editor = pref.edit();
	    editor.remove(key);
	    editor.commit();
	}
	
	
	public static boolean hasKey(final Context context, final String key){
	    final SharedPreferences    pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	    
		// True even when the stored value is "", as with the empty tokenPush that Contenedor
		// saves.
		return pref.contains(key);
	}


}
