/*
 * Tests check the action bar and the navigation drawer of the home page: the cart count in the
 * cart title, the search and cart actions, and the screen that each drawer entry starts. One test
 * runs as a guest with a prepared cart. It checks each entry in turn against the next started
 * activity, then the cart count refreshing on a screen restarted after a product page adds to the
 * cart. The other saves a customer login and a cart id, logs out through the drawer and checks
 * that the session is cleared and that the reopened home page offers login again.
 */
package com.norbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.norbenix.app.Ced_MageNative_Activity.Ced_CartListing;
import com.norbenix.app.Ced_MageNative_Activity.Ced_MyDownloadableProducts;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Search;
import com.norbenix.app.Ced_MageNative_Activity.Ced_UserProfile;
import com.norbenix.app.Ced_MageNative_Activity.Login;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_MainCategories;
import com.norbenix.app.Ced_MageNative_Activity.Registration;
import com.norbenix.app.Ced_MageNative_Activity.WishList;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_Notification.Ced_Notification_Activity;
import com.norbenix.app.Ced_MageNative_OrderActivity.MageNative_OrderListing;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The action bar (cart count, search) and the navigation drawer. */
public class NavigationTest extends AppTest {

    /**
     * The drawer's items are read from the NavigationView's menu, so they can be checked for
     * visibility and triggered without opening the drawer.
     */
    static Menu drawer(MageNative_Homepage home) {
        return ((NavigationView) home.findViewById(R.id.MageNative_navigation_view)).getMenu();
    }

    @Test
    public void actionBarAndDrawerLeadToEveryScreen() {
        // The guest cart holds 2 of product 101 and 1 of 105, so the title reads "Cart (3)".
        guestCart("101", 2, "105", 1);
        MageNative_Homepage home = HomeTest.home();

        assertEquals("Cart (3)", actionBar(home).findItem(R.id.MageNative_action_cart).getTitle().toString());
        actionBar(home).performIdentifierAction(R.id.MageNative_action_search, 0);
        next(Ced_Search.class);
        actionBar(home).performIdentifierAction(R.id.MageNative_action_cart, 0);
        next(Ced_CartListing.class);

        // entries and screens are parallel arrays: entry i must start screens[i].
        int[] entries = {R.id.MageNative_nav_home, R.id.MageNative_nav_categories, R.id.MageNative_nav_search,
                R.id.MageNative_nav_cart, R.id.MageNative_nav_wishlist, R.id.MageNative_nav_orders,
                R.id.MageNative_nav_downloads, R.id.MageNative_nav_notifications, R.id.MageNative_nav_profile,
                R.id.MageNative_nav_login, R.id.MageNative_nav_register};
        Class<?>[] screens = {MageNative_Homepage.class, MageNative_MainCategories.class, Ced_Search.class,
                Ced_CartListing.class, WishList.class, MageNative_OrderListing.class, Ced_MyDownloadableProducts.class,
                Ced_Notification_Activity.class, Ced_UserProfile.class, Login.class, Registration.class};
        for (int i = 0; i < entries.length; i++) {
            assertTrue(drawer(home).findItem(entries[i]).isVisible());
            drawer(home).performIdentifierAction(entries[i], 0);
            // getNextStartedActivity consumes the start it returns, so each pass sees only the
            // activity that its own entry started.
            assertEquals(screens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
        // Logout is hidden for a guest.
        assertFalse(drawer(home).findItem(R.id.MageNative_nav_logout).isVisible());

        // Back from a product page, a screen shows the cart count that the product page changed.
        ActivityController<MageNative_MainCategories> categories = Robolectric.buildActivity(MageNative_MainCategories.class).setup();
        click(ProductTest.product("107"), R.id.MageNative_addtocart);
        categories.pause().stop().restart().start().resume();
        settle();
        assertEquals("Cart (4)", actionBar(categories.get()).findItem(R.id.MageNative_action_cart).getTitle().toString());
    }

    @Test
    public void logoutFromTheDrawerClearsTheSession() {
        MageNative_SessionManagement session = new MageNative_SessionManagement(app());
        session.savelogin("jane@example.com", "hash", "1");
        session.savecartid("customer-1");
        MageNative_Homepage home = HomeTest.home();
        assertFalse(drawer(home).findItem(R.id.MageNative_nav_login).isVisible());
        assertTrue(drawer(home).findItem(R.id.MageNative_nav_logout).isVisible());

        // Logging out clears the login and the cart id, then reopens the home page, where the
        // login entry shows again.
        drawer(home).performIdentifierAction(R.id.MageNative_nav_logout, 0);
        assertFalse(session.islogin());
        assertNull(session.getCartId());
        MageNative_Homepage again = next(MageNative_Homepage.class);
        assertTrue(drawer(again).findItem(R.id.MageNative_nav_login).isVisible());
    }
}
