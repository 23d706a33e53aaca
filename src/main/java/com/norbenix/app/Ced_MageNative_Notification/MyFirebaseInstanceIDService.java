/*
 * Reacts to a push token refresh. It reads the current token and saves it through config. It then
 * reads the token back from preferences and POSTs it with MainActivity.TYPE to the savetokenid
 * endpoint. Last, it broadcasts REGISTRATION_COMPLETE locally with the token, which MainActivity's
 * receiver handles. Saving has to come before the read-back, because the POST uses the stored
 * value rather than the argument.
 */
package com.norbenix.app.Ced_MageNative_Notification;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // May be null if no token is available yet. Storing null removes the "regId" key, so the
        // read-back finds nothing and no request is sent.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.i("fcmtoken", "Token: " + refreshedToken);

        // sending reg id to your server
        sendRegistrationToServer(refreshedToken);

        // Notify UI that registration has completed
        Intent registrationComplete = new Intent(config.REGISTRATION_COMPLETE);
        // Sent only after the save and the POST have been started, so a listener reacting to this
        // broadcast finds the new token already stored.
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

        Log.i("fcmtoken","ontokenrefreshcalled");


    }

    private void sendRegistrationToServer(final String token) {
        // stores the token, which then gets sent to the server
        storeRegIdInPref(token);
        Log.i("fcmtoken", "sendRegistrationToServer: " + token);
    }

    /**
     * config.save_taoken commits synchronously, so displayFirebaseRegId reads back the value just
     * written.
     */
    private void storeRegIdInPref(String token) {
        config config_obj=new config(getApplicationContext());
        Log.i("fcmtoken","storeRegIdInPref "+token);
         config_obj.save_taoken(token);
        displayFirebaseRegId();
    }

    // Fetches reg id from shared preferences
    // and sends it to the server
    private void displayFirebaseRegId() {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        final String url = getResources().getString(R.string.base_url) + "customer_account/savetokenid";
        config config_obj = new config(getApplicationContext());
        String regId = config_obj.get_token();

        Log.e("fcmtoken", "Firebase reg id: " + regId);
        if (!TextUtils.isEmpty(regId)) {
            hashmap.put("token-id", regId);
            // Uses the same type value as MainActivity, so both places send an identical form.
            hashmap.put("type", MainActivity.TYPE);
            MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {

                @Override
                public void processFinish(Object output) throws JSONException {
                    applydata(output.toString());
                }

            }, MyFirebaseInstanceIDService.this.getApplicationContext(), "POST", hashmap);
            response.execute(url);

            Log.e("fcmtoken", " if Firebase reg id: " + regId);
        } else
            Log.e("fcmtoken", "else Firebase reg id: " + regId);
    }

    private void applydata(String output)throws JSONException {
        JSONObject jsonObj = new JSONObject(output);
        Log.i("fcmtoken",jsonObj.toString());

    }

}
