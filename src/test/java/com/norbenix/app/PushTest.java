/*
 * Checks the app's push handling against the shared store. The token service started at install
 * saves the token in config and sends it once, and the first-start registration screen sends it
 * again. A registration-complete local broadcast subscribes the install to the global topic, and a
 * message intent becomes a notification. Each service is built by hand from the intent the package
 * manager resolves, so the manifest's intent filters are tested along with the services.
 */
package com.norbenix.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_MainActivity;
import com.norbenix.app.Ced_MageNative_Notification.MainActivity;
import com.norbenix.app.Ced_MageNative_Notification.MyFirebaseInstanceIDService;
import com.norbenix.app.Ced_MageNative_Notification.MyFirebaseMessagingService;
import com.norbenix.app.Ced_MageNative_Notification.config;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import storestub.StoreServer;

/** The push token is saved and sent to the store; the push broadcasts. */
public class PushTest extends AppTest {

    /**
     * Counts the store's token entries whose "token" field equals the given token. Calling equals
     * on the argument makes entries without that field count as misses, while a null argument
     * throws NullPointerException. The store is read while holding its monitor, as every access to
     * StoreServer.state in these tests is.
     */
    static int tokens(String token) {
        synchronized (StoreServer.state) {
            return (int) StoreServer.state.tokens.stream().filter(t -> token.equals(t.get("token"))).count();
        }
    }

    @Test
    public void tokenOfThisInstallIsSavedAndSent() {
        // The push library starts the app's token service through its intent filter.
        Intent event = shadowOf(app()).getNextStartedService();
        assertEquals(MyFirebaseInstanceIDService.class.getName(),
                app().getPackageManager().resolveService(event, 0).serviceInfo.name);
        // Uses flags 0 and start id 1. The service's onStartCommand hands the start to
        // onTokenRefresh, and the assertions below expect that call to have saved the token in
        // config and sent it to the store.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, 1);
        settle();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, new config(app()).get_token());
        assertEquals(1, tokens(token));

        // The registration screen of the first start sends the saved token too.
        synchronized (StoreServer.state) {
            // Emptying the list makes the next count measure only what the launcher path sends.
            StoreServer.state.tokens.clear();
        }
        start(MageNative_MainActivity.class);
        next(MageNative_Homepage.class);
        next(MainActivity.class);
        assertEquals(1, tokens(token));
    }

    @Test
    public void withoutTokenNothingIsSentAndBroadcastsSubscribeAndNotify() {
        MainActivity splash = start(MainActivity.class);
        synchronized (StoreServer.state) {
            assertTrue(StoreServer.state.tokens.isEmpty());
        }

        // The only thing done before the topic check is sending this local broadcast, so the
        // subscription must follow from it.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(config.REGISTRATION_COMPLETE));
        settle();
        assertTrue(FirebaseMessaging.getInstance().topics.contains(config.TOPIC_GLOBAL));
        // The push library hands a message to the app's message service through its intent filter.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName()).putExtra("gcm.notification.body", "Sale starts today");
        assertEquals(MyFirebaseMessagingService.class.getName(), app().getPackageManager().resolveService(push, 0).serviceInfo.name);
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        settle();
        // The intent's extras become the RemoteMessage, whose notification body is read from
        // gcm.notification.body. The resulting notification is looked up under id 100 and must
        // carry that body as its text.
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
        assertNotNull(notification);
        assertEquals("Sale starts today", shadowOf(notification).getContentText().toString());

        // After five seconds the screen gives way to the home page.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        next(MageNative_Homepage.class);
        assertTrue(splash.isFinishing());
    }
}
