package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the push library's instance id, which has no served version. Each install gets its
 * own random token, made on the first start; the push service of the app is then started through
 * its INSTANCE_ID_EVENT intent filter, as the real library does when a token is issued.
 */
public class FirebaseInstanceId {

    public static final String TOKEN_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static FirebaseInstanceId instance;
    private final SharedPreferences pref;

    private FirebaseInstanceId(Context context) {
        pref = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
    }

    public static synchronized void initialize(Context context) {
        instance = new FirebaseInstanceId(context.getApplicationContext());
        if (instance.pref.getString("token", null) == null) {
            instance.pref.edit().putString("token", UUID.randomUUID().toString()).commit();
            context.startService(new Intent(TOKEN_EVENT).setPackage(context.getPackageName()));
        }
    }

    public static synchronized FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return pref.getString("token", null);
    }
}
