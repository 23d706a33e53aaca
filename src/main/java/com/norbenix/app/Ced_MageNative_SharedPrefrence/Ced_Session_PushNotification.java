/*
 * Keeps one boolean flag in a private shared-preferences file under the key instance, written by
 * saveUrlRun and read by getUrlRun.
 */
package com.norbenix.app.Ced_MageNative_SharedPrefrence;

import android.content.Context;
import android.content.SharedPreferences;

public class Ced_Session_PushNotification {

	private Context con;
	

	// Shared preferences file name
	private static final String PREF_NAME = "Pushnoti_Pref";


	public static final String KEY_INSTANCE= "instance";
	
	SharedPreferences pref;

	SharedPreferences.Editor editor;

	int Private_Mode = Context.MODE_PRIVATE;

	/**
	 * getUrlRun returns true until a value has been saved.
	 */
	private boolean defaultvalue=true;
	

	public Ced_Session_PushNotification(Context context) {
		this.con = context;

		pref = con.getSharedPreferences(PREF_NAME, Private_Mode);

		// One editor is opened here and reused by every save; commit writes synchronously.
		editor = pref.edit();
		
	}

	public void saveUrlRun(Boolean instance) {
		editor.putBoolean(KEY_INSTANCE, instance);
		// commit changes
		editor.commit();
	}
	// Returning boolean value
	public Boolean getUrlRun() {
		
		return pref.getBoolean(KEY_INSTANCE, defaultvalue);
	}

}
