/*
 * Drives the cart screen through Robolectric against the seeded store server, using AppTest's
 * start, next, click and settle to follow each screen the app opens. Its helpers build one cart
 * row straight from the list adapter, wait out the cart's delayed reload of itself, and press the
 * positive button of the latest alert. The tests check the line count, quantities, subtotals and
 * coupon totals shown on screen, and the guest-or-login choice before checkout. They also cover
 * the empty-cart page and the switch to the retry screen when no network is active.
 */
package com.norbenix.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norbenix.app.Ced_MageNative_Activity.Ced_CartListing;
import com.norbenix.app.Ced_MageNative_Activity.Ced_NoInternetConnection;
import com.norbenix.app.Ced_MageNative_Activity.Ced_ProductView;
import com.norbenix.app.Ced_MageNative_Activity.Login;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_MainActivity;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_BillingAddress;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart, its quantities, lines, coupons and the way to checkout; the no-connection screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CartTest extends AppTest {

    /**
     * Asks the adapter for a fresh row with no view to reuse, so the row's buttons act on that
     * line's data whether or not the list has laid it out.
     */
    static View line(Ced_CartListing cart, int position) {
        ListView list = (ListView) cart.findViewById(R.id.cart_product);
        return list.getAdapter().getView(position, null, list);
    }

    /** Follows the cart's own reload, which it starts a second after a line changed. */
    static Ced_CartListing reloaded() {
        // Advancing the main looper's clock by one second runs the delayed reload; next() then
        // checks that a new cart screen was opened and settles it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next(Ced_CartListing.class);
    }

    /**
     * Presses the positive button of the most recent alert, here the cart's confirmation, then
     * settles so the request it starts can finish.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void guestCartListsChangesAndGoesToCheckout() {
        Ced_ProductView tshirt = ProductTest.product("101");
        // Raising the T-shirt's quantity to 2 before adding it, plus the one tote, gives the cart
        // 3 items.
        click(tshirt, R.id.up_quant);
        click(tshirt, R.id.MageNative_addtocart);
        click(ProductTest.product("105"), R.id.MageNative_addtocart);
        actionBar(tshirt).performIdentifierAction(R.id.MageNative_action_cart, 0);

        Ced_CartListing cart = next(Ced_CartListing.class);
        assertEquals(2, ((ListView) cart.findViewById(R.id.cart_product)).getAdapter().getCount());
        assertEquals("3", text(cart, R.id.item_Count));
        // The later totals fix the prices: one more tote makes $ 74.00, so a tote is $ 18.00 and a
        // T-shirt $ 19.00, and 2 × 19 + 18 = $ 56.00.
        assertEquals("$ 56.00", text(cart, R.id.subtotal));

        View tote = line(cart, 1);
        tote.findViewById(R.id.up_quant).performClick();
        // edit_item sends the changed quantity; settle is called by hand because performClick on a
        // row view does not go through click().
        tote.findViewById(R.id.edit_item).performClick();
        settle();
        assertEquals("Cart updated.", ShadowToast.getTextOfLatestToast());
        cart = reloaded();
        assertEquals("4", text(cart, R.id.item_Count));
        assertEquals("$ 74.00", text(cart, R.id.subtotal));

        line(cart, 0).findViewById(R.id.delete_item).performClick();
        confirm();
        cart = reloaded();
        assertEquals("$ 36.00", text(cart, R.id.subtotal));

        click(cart, R.id.place_order);
        // Place order opens a dialog asking for guest or user; checking Guest is enough to open
        // the billing screen.
        Dialog choice = ShadowDialog.getLatestDialog();
        ((RadioButton) choice.findViewById(R.id.Guest)).setChecked(true);
        next(Ced_BillingAddress.class);
    }

    @Test
    public void couponsAreCheckedAppliedAndRemoved() {
        guestCart("101", 2, "105", 1);
        Ced_CartListing cart = start(Ced_CartListing.class);
        ListView list = (ListView) cart.findViewById(R.id.cart_product);
        // As tall as its rows, with no more blank below them than the list's fixed extra.
        assertTrue(list.getHeight() - list.getChildAt(1).getBottom() <= 80);
        assertEquals(View.GONE, line(cart, 0).findViewById(R.id.variant).getVisibility());
        View reused = list.getAdapter().getView(1, line(cart, 0), list);
        assertEquals("Canvas Tote Bag", ((TextView) reused.findViewById(R.id.MageNative_productName1)).getText().toString());
        click(cart, R.id.MageNative_applycoupan);
        // An empty coupon field gives the blankcoupon toast; an unknown code then gives
        // invalidcoupon.
        assertEquals(app().getString(R.string.blankcoupon), ShadowToast.getTextOfLatestToast());
        type(cart, R.id.MageNative_applycoupantag, "NOPE");
        click(cart, R.id.MageNative_applycoupan);
        assertEquals(app().getString(R.string.invalidcoupon), ShadowToast.getTextOfLatestToast());

        type(cart, R.id.MageNative_applycoupantag, "SAVE10");
        click(cart, R.id.MageNative_applycoupan);
        // SAVE10 takes 10% off the $ 56.00 subtotal, leaving $ 50.40; the expected text keeps the
        // trailing space the screen writes.
        assertEquals("$ 50.40 ", text(cart, R.id.totalpayable));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.MageNative_removecoupan).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.MageNative_applycoupan).getVisibility());

        click(cart, R.id.MageNative_removecoupan);
        // Removing the coupon restores the full $ 56.00 and swaps the remove button back for
        // apply.
        assertEquals("$ 56.00 ", text(cart, R.id.totalpayable));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.MageNative_applycoupan).getVisibility());
    }

    @Test
    public void clearedOrMissingCartShowsTheEmptyCart() {
        guestCart("101", 1);
        Ced_CartListing cart = start(Ced_CartListing.class);
        click(cart, R.id.clear_cart);
        confirm();
        // The static latestcartcount is a string, set to "0" once the cart is cleared.
        assertEquals("0", MageNative_MainActivity.latestcartcount);
        assertEquals(View.GONE, cart.findViewById(R.id.cartlistpage).getVisibility());
        assertNotNull(cart.findViewById(R.id.conti));
        // The empty cart covers the old page: a tap where "Place order" was opens nothing.
        Dialog cleared = ShadowDialog.getLatestDialog();
        // Finds where Place order sits in the window and sends a down and an up touch 5 px inside
        // its corner through the decor view, so whatever lies on top receives them.
        int[] at = new int[2];
        cart.findViewById(R.id.place_order).getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            cart.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
        }
        settle();
        assertSame(cleared, ShadowDialog.getLatestDialog());

        // With the saved cart id cleared, the cart screen has no cart to show, and its conti
        // button leads to the home page.
        new MageNative_SessionManagement(app()).clearcartId();
        Ced_CartListing none = start(Ced_CartListing.class);
        click(none, R.id.conti);
        next(MageNative_Homepage.class);
    }

    @Test
    public void quantityStaysAtLeastOneAndUsersLogInToOrder() {
        guestCart("101", 1);
        Ced_CartListing cart = start(Ced_CartListing.class);
        View tshirt = line(cart, 0);
        // Lowering a quantity of 1 leaves it at 1.
        tshirt.findViewById(R.id.down_quant).performClick();
        assertEquals("1", ((TextView) tshirt.findViewById(R.id.item_qty)).getText().toString());

        click(cart, R.id.place_order);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.User)).setChecked(true);
        // Choosing User opens the Login screen, whose intent carries "CheckoutModule" under the
        // Checkout extra.
        Intent login = next(Login.class).getIntent();
        assertEquals("CheckoutModule", login.getStringExtra("Checkout"));

        // Once a login is saved, Place order goes straight to billing without the choice dialog.
        new MageNative_SessionManagement(app()).savelogin("jane@example.com", "hash", "1");
        click(start(Ced_CartListing.class), R.id.place_order);
        next(Ced_BillingAddress.class);
    }

    @Test
    public void withoutConnectionTheCartOpensTheRetryScreen() {
        // With no active network reported, the cart opens the no-connection screen instead, and
        // that screen's conti button leads to the main activity.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(Ced_CartListing.class);
        Ced_NoInternetConnection offline = next(Ced_NoInternetConnection.class);
        click(offline, R.id.conti);
        next(MageNative_MainActivity.class);
    }
}
