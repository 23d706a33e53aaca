/*
 * Holds the broadcast action names, the push topic and the tray ids that MainActivity and
 * MyFirebaseInstanceIDService share. It also wraps the "ah_firebase" preferences file, where the
 * push token is kept under the key "regId".
 */
package com.norbenix.app.Ced_MageNative_Notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class config {

    // global topic to receive app wide push notifications
    public static final String TOPIC_GLOBAL = "global";

    // broadcast receiver intent filters
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";

    // id to handle the notification in the notification tray
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;


    public static final String SHARED_PREF = "ah_firebase";
    private static final String PREF_NAME = "Token_Pref";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int Private_Mode = Context.MODE_PRIVATE;
    Context con;



    public config(Context con) {
        this.con =con;
        // Every instance opens the same file in private mode, so a token saved through one
        // instance can be read through another.
        pref = con.getSharedPreferences(config.SHARED_PREF, Private_Mode);
        // The editor is taken once per instance and reused for every save.
        editor = pref.edit();
    }


    public void save_taoken(String token)
    {
        editor.putString("regId",token);
        // commit writes synchronously, which lets a get_token call made right after a save see the
        // new value.
        editor.commit();
        Log.i("fcmtoken","reg idb saved "+token);
    }

    public String get_token()
    {
        Log.i("fcmtoken","id returned"+pref.getString("regId", null));
        // Returns null when no token has been saved, and callers check for this before posting.
        return pref.getString("regId", null);
    }

}
