/*
 * Tests check the notification centre of the app against the stub's notifications: how many rows
 * it lists and the screen each row opens. Tapping a row goes through the list's item-click
 * handling, and next() takes the activity the tap started. The three rows open a product page, a
 * web page under the base URL and a category's sub-category screen. With the stub's notifications
 * cleared, the list is empty and the screen shows the no_notifications text.
 */
package com.norbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;

import com.norbenix.app.Ced_MageNative_Activity.Ced_ProductView;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Sub_Categories;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_Payment_Webview;
import com.norbenix.app.Ced_MageNative_Notification.Ced_Notification_Activity;

import org.junit.Test;

import storestub.StoreServer;

/** The notification centre and where its rows lead. */
public class NotificationCenterTest extends AppTest {

    /**
     * A tap builds the row's view and performs an item click with the position as both position
     * and id, which reaches the list's OnItemClickListener.
     */
    static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void notificationsOpenAProductAWebPageAndACategory() {
        MageNative_Homepage home = HomeTest.home();
        ((NavigationView) home.findViewById(R.id.MageNative_navigation_view)).getMenu().performIdentifierAction(R.id.MageNative_nav_notifications, 0);
        Ced_Notification_Activity centre = next(Ced_Notification_Activity.class);
        ListView list = (ListView) centre.findViewById(R.id.lst);
        // The stub holds three notifications, one of each kind tapped below.
        assertEquals(3, list.getAdapter().getCount());

        tap(list, 0);
        assertEquals("Canvas Tote Bag", text(next(Ced_ProductView.class), R.id.MageNative_title));
        tap(list, 1);
        WebView page = (WebView) next(Ced_Payment_Webview.class).findViewById(R.id.MageNative_webview);
        // A web notification loads base_url followed by its path in the payment WebView screen.
        assertEquals(app().getString(R.string.base_url) + "pages/offers", shadowOf(page).getLastLoadedUrl());
        tap(list, 2);
        // A category notification opens Clothing's sub-category screen, titled with the name and
        // listing its two child categories.
        Ced_Sub_Categories clothing = next(Ced_Sub_Categories.class);
        assertEquals("Clothing", clothing.getTitle().toString());
        assertEquals(2, ((RecyclerView) clothing.findViewById(R.id.categories)).getAdapter().getItemCount());
    }

    @Test
    public void withoutNotificationsTheCentreSaysSo() {
        synchronized (StoreServer.state) {
            // The notifications are cleared before the centre starts, so it loads an empty list.
            StoreServer.state.notifications.clear();
        }
        Ced_Notification_Activity centre = start(Ced_Notification_Activity.class);
        assertEquals(0, ((ListView) centre.findViewById(R.id.lst)).getAdapter().getCount());
        assertTrue(screenText(centre).contains(app().getString(R.string.no_notifications)));
    }
}
