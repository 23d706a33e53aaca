/*
 * Tests the wishlist against the shared store for customer "1", whose login each logged-in test
 * saves first. The heart on product cards adds or removes a product and switches between the
 * wishred and wish drawables. The wishlist screen counts and deletes items, reused rows keep their
 * own prices, and guests are told to log in.
 */
package com.norbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.norbenix.app.Ced_MageNative_Activity.Ced_ProductListing;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_Activity.WishList;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

/** The wishlist hearts of the product cards, the wishlist screen and removal from it. */
public class WishlistTest extends AppTest {

    static int heart(ImageView icon) {
        // Robolectric's shadow records the resource id a drawable was created from, so the icon
        // can be compared with R.drawable.wishred or R.drawable.wish.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    static String wishlist() {
        synchronized (StoreServer.state) {
            // String.valueOf gives "null" when customer "1" has no entry, and the list's own form,
            // such as "[105]", otherwise.
            return String.valueOf(StoreServer.state.wishlists.get("1"));
        }
    }

    @Test
    public void heartAddsToTheWishlistWhichListsAndRemovesIt() {
        // The same "1" is the key the wishlist helper reads, so the product added below is
        // expected under it.
        new MageNative_SessionManagement(app()).savelogin("jane@example.com", "hash", "1");
        MageNative_Homepage home = HomeTest.home();
        ImageView icon = (ImageView) row((RecyclerView) home.findViewById(R.id.bestsellingproducts), 1).findViewById(R.id.wish_icon);
        icon.performClick();
        settle();
        assertEquals("Product added to wishlist", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.wishred, heart(icon));
        // Row 1 of the best-selling strip is product 105, the only entry in the stored list.
        assertEquals("[105]", wishlist());
        // The heart stays red when the strip's row is bound again.
        assertEquals(R.drawable.wishred, heart((ImageView) rebound((RecyclerView) home.findViewById(R.id.bestsellingproducts), 0, 1).findViewById(R.id.wish_icon)));

        WishList list = start(WishList.class);
        assertEquals("1 " + app().getString(R.string.items), text(list, R.id.items));
        row((RecyclerView) list.findViewById(R.id.list), 0).findViewById(R.id.delete).performClick();
        settle();
        assertEquals("[]", wishlist());
        assertNotNull(next(WishList.class).findViewById(R.id.wishconti));
    }

    @Test
    public void listingHeartRemovesAWishedProduct() {
        new MageNative_SessionManagement(app()).savelogin("jane@example.com", "hash", "1");
        synchronized (StoreServer.state) {
            // The seeded list is a mutable ArrayList, because Arrays.asList alone is fixed-size
            // and its remove throws UnsupportedOperationException.
            StoreServer.state.wishlists.put("1", new ArrayList<Object>(Arrays.asList("105")));
        }
        Ced_ProductListing accessories = CategoryTest.listing("20");
        // Row 1 of category 20's listing is product 105, which is already wished, so its heart
        // starts red.
        ImageView icon = (ImageView) row((RecyclerView) accessories.findViewById(R.id.MageNative_productlist), 1).findViewById(R.id.wish_icon);
        assertEquals(R.drawable.wishred, heart(icon));
        icon.performClick();
        settle();
        assertEquals("Product removed from wishlist", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.wish, heart(icon));
        assertEquals("[]", wishlist());
        assertEquals(R.drawable.wish, heart((ImageView) rebound((RecyclerView) accessories.findViewById(R.id.MageNative_productlist), 0, 1).findViewById(R.id.wish_icon)));
    }

    @Test
    public void reusedRowsShowTheirOwnPrices() {
        new MageNative_SessionManagement(app()).savelogin("jane@example.com", "hash", "1");
        synchronized (StoreServer.state) {
            StoreServer.state.wishlists.put("1", new ArrayList<Object>(Arrays.asList("104", "105")));
        }
        RecyclerView list = (RecyclerView) start(WishList.class).findViewById(R.id.list);
        // With two wished products, each row bound again over the other's view must show its own
        // price state. One shows the special price, and in the other the price is not struck
        // through.
        assertEquals(View.VISIBLE, rebound(list, 1, 0).findViewById(R.id.MageNative_specialprice).getVisibility());
        assertFalse(struck(rebound(list, 0, 1)));
    }

    @Test
    public void guestIsAskedToLogInAndAnEmptyWishlistSaysSo() {
        MageNative_Homepage home = HomeTest.home();
        // No login has been saved in this test, so the heart only shows the log-in-first toast.
        row((RecyclerView) home.findViewById(R.id.featureproducts), 0).findViewById(R.id.wish_icon).performClick();
        settle();
        assertEquals(app().getString(R.string.loginfirst), ShadowToast.getTextOfLatestToast());

        new MageNative_SessionManagement(app()).savelogin("jane@example.com", "hash", "1");
        // The wishlist screen then shows its wishconti view, the same one the first test sees once
        // its last item is deleted.
        assertNotNull(start(WishList.class).findViewById(R.id.wishconti));
    }
}
