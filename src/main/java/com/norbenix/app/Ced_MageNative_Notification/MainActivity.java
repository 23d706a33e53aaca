/*
 * Loading screen that registers for push messages and forwards the stored push token. onCreate
 * loads the language, shows the loader, and schedules the move to the home page. It then registers
 * a local receiver for the registration-complete and push actions and posts the token saved by
 * config, together with TYPE, to the savetokenid endpoint. MyFirebaseInstanceIDService saves that
 * token and broadcasts REGISTRATION_COMPLETE, which makes the receiver subscribe to the global
 * topic. onDestroy cancels the pending redirect and unregisters the receiver, pairing with the
 * registration in onCreate.
 */
package com.norbenix.app.Ced_MageNative_Notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norbenix.app.Ced_MageNative_Activity.Ced_Context_Wraper;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Load_Language;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;
import com.google.firebase.messaging.FirebaseMessaging;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loading screen shown while push registration takes place. After five seconds it moves on to the
 * home page, unless the user has left it.
 */
public class MainActivity extends Activity {

    // Log tag
    private static final String TAG = MainActivity.class.getSimpleName();

    // Broadcast receiver for registration and push notification events
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Sent as the "type" field along with the token, here and by the token service.
     */
    static final String TYPE="1";
    /**
     * Form fields for the token POST: "token-id" and "type". Created in onCreate before
     * displayFirebaseRegId fills it.
     */
    HashMap<String,String> hashmap;
    /**
     * Created during construction on the main thread, so the delayed redirect runs on the main
     * looper.
     */
    Handler redirect = new Handler();

    ImageView loaderimage;
    CircularProgressBar circularProgressBar;

    String url="";
    /**
     * Holds the last raw response from the token POST; it is only parsed and logged.
     */
    String Jstring="";
    /**
     * Gives access to the token stored in the shared preferences file.
     */
    config config_obj;
    Ced_Load_Language ced_load_lang;
    MageNative_SessionManagement session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new MageNative_SessionManagement(MainActivity.this);
        ced_load_lang = new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(session.get_store_id(), getApplicationContext());
        Log.i("fcmtoken","main activity called");
        setContentView(R.layout.magenative_gcmloading);
        config_obj=new config(MainActivity.this);
        circularProgressBar = (CircularProgressBar)findViewById(R.id.MageNative_loader);
        loaderimage = (ImageView)findViewById(R.id.MageNative_backloader);
        circularProgressBar.setVisibility(View.VISIBLE);
        loaderimage.setVisibility(View.VISIBLE);
        // The redirect fires after 5000 ms regardless of network results. finish() then removes
        // this screen from the back stack. Leaving the screen earlier cancels it (onDestroy).
        redirect.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent home = new Intent(getApplicationContext(), MageNative_Homepage.class);
                startActivity(home);
                finish();
            }
        }, 5000);
        hashmap=new HashMap<>();
        url = getResources().getString(R.string.base_url) + "customer_account/savetokenid";


        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                Log.i("fcmtoken","on receive called");
                // checking for type intent filter
                if (intent.getAction().equals(config.REGISTRATION_COMPLETE)) {
                    // registration completed
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic(config.TOPIC_GLOBAL);
                    Log.i("fcmtoken","registration complete");

                } else if (intent.getAction().equals(config.PUSH_NOTIFICATION)) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                    // The received broadcast intent itself, with its action and extras, becomes
                    // the target of the notification. FLAG_CANCEL_CURRENT cancels any existing
                    // matching PendingIntent before a new one is made with request code 0.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0,
                            intent, PendingIntent.FLAG_CANCEL_CURRENT);

                    Notification myNotification = new Notification.Builder(context)
                            .setContentTitle("Exercise of Notification!")
                            .setContentText(message)
                            .setTicker("Notification!")
                            .setWhen(System.currentTimeMillis())
                            .setContentIntent(resultPendingIntent)
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setAutoCancel(true)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .build();

                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);

                    // The id is fixed, so each new push replaces the previous tray entry.
                    notificationManager.notify(config.NOTIFICATION_ID, myNotification);

                    Log.i("fcmtoken","push notification calls");
                }
            }
        };
        // One filter covers both actions. LocalBroadcastManager delivers only broadcasts sent
        // inside this app's process, such as the one from MyFirebaseInstanceIDService.
        IntentFilter filter = new IntentFilter(config.REGISTRATION_COMPLETE);
        filter.addAction(config.PUSH_NOTIFICATION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, filter);
        // The token is posted on every onCreate, whether or not a registration broadcast arrives.
        displayFirebaseRegId();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, so a redirect that has not
        // fired yet is cancelled.
        redirect.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onDestroy();
    }
    // Fetches reg id from shared preferences
    // and sends it to the server
    private void displayFirebaseRegId() {
        getApplicationContext().getSharedPreferences(config.SHARED_PREF, Context.MODE_PRIVATE);
        // get_token returns null when no token was ever saved. TextUtils.isEmpty treats both null
        // and "" as empty, so no request is sent in either case.
        String regId = config_obj.get_token();

        Log.e("fcmtoken", "Firebase reg id: " + regId);
        if (!TextUtils.isEmpty(regId))
        {
                    hashmap.put("token-id", regId);
                    hashmap.put("type", TYPE);
                    // POSTs the form; the response text is kept in Jstring and then parsed and
                    // logged by applydata.
                    MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    Jstring = output.toString();
                    applydata(Jstring);
                }
            }, MainActivity.this, "POST", hashmap);
            response.execute(url);
            Log.e("fcmtoken", " if Firebase reg id: " + regId);
        }
        else
            Log.e("fcmtoken", "else Firebase reg id: " + regId);
    }

    private void applydata(String output)throws JSONException {
        // Throws JSONException if the response is not a JSON object, and that exception leaves
        // processFinish.
        JSONObject jsonObj = new JSONObject(output);
        Log.i("fcmtoken",jsonObj.toString());

    }
    /**
     * Same locale handling as the notification activity: the string "null" means no store id, so
     * no locale is set; otherwise the store id is used as the language code.
     */
    @Override
    protected void attachBaseContext(Context base) {
        session = new MageNative_SessionManagement(base);
        ced_load_lang = new Ced_Load_Language();
        Locale newLocale = null;
        if (!session.get_store_id().equals("null")) {
            Log.i("contextcalled", "attachbasecontext");
            newLocale = new Locale(session.get_store_id());
            session.set_storeid(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(), base);
        }
        Context context = Ced_Context_Wraper.wrap(base, newLocale);
        super.attachBaseContext(context);
    }

}
