/*
 * Walks checkout from the billing address through shipping and payment to the completion or
 * failure screen, against the seeded store. choose picks entries from the list dialogs behind the
 * country and state fields, and fillBilling completes a billing form with it. toPayment takes a
 * logged-in customer from a product page to payment using their saved address. The tests check
 * field validation, a states list versus a free-text region, the shipping and payment options
 * offered, and the order and cart the store ends up with. That store state is read from
 * StoreServer.state under its lock.
 */
package com.norbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.norbenix.app.Ced_MageNative_Activity.Ced_CartListing;
import com.norbenix.app.Ced_MageNative_Activity.Ced_ProductView;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_BillingAddress;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_PaymentCompletion;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_PaymentFailure;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_PaymentMethod;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_Payment_Webview;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_ShippingMethod;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

/** Checkout, from the billing address through shipping and payment to completion. */
public class CheckoutTest extends AppTest {

    /** Picks an entry of the list dialog that a tap on the field opens. */
    static void choose(Activity activity, int field, String label) {
        // Tapping the field opens its dialog, which is then taken as the latest alert.
        click(activity, field);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        // Compares each item's text with the label and clicks every match; if none matches,
        // nothing is chosen, and the settle after the loop lets any request a pick started finish.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(label)) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        settle();
    }

    /**
     * Fills every billing field with fixed valid values; the country comes last because its pick
     * decides whether the state is a list or a text field.
     */
    static void fillBilling(Ced_BillingAddress address, String country) {
        type(address, R.id.email, "sam@example.com");
        type(address, R.id.firstname, "Sam");
        type(address, R.id.lastname, "Lee");
        type(address, R.id.street, "1 Main Street");
        type(address, R.id.city, "Springfield");
        type(address, R.id.zipcode, "90001");
        type(address, R.id.phonenumber, "5550100200");
        choose(address, R.id.country, country);
    }

    /** The logged-in customer takes one of a product to the payment screen, with their saved address. */
    static Ced_PaymentMethod toPayment(String product) {
        // Callers save a login first; the product page adds one item, and the billing screen is
        // started directly, where the customer's saved address lets continue go through.
        click(ProductTest.product(product), R.id.MageNative_addtocart);
        click(start(Ced_BillingAddress.class), R.id.continueaddress);
        // saveshipping keeps whichever rate is preselected.
        click(next(Ced_ShippingMethod.class), R.id.saveshipping);
        return next(Ced_PaymentMethod.class);
    }

    /** The logged-in customer buys one of a product, checking out with their saved address. */
    static void buy(String product) {
        click(toPayment(product), R.id.savepaymentmethod);
        next(Ced_PaymentCompletion.class);
    }

    static String error(Activity activity, int field) {
        CharSequence error = ((EditText) activity.findViewById(field)).getError();
        // Null when the field shows no error.
        return error == null ? null : error.toString();
    }

    @Test
    public void guestChecksOutAndTheStoreHoldsTheOrder() {
        Ced_ProductView tote = ProductTest.product("105");
        click(tote, R.id.MageNative_addtocart);
        actionBar(tote).performIdentifierAction(R.id.MageNative_action_cart, 0);
        click(next(Ced_CartListing.class), R.id.place_order);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.Guest)).setChecked(true);

        Ced_BillingAddress address = next(Ced_BillingAddress.class);
        fillBilling(address, "United States (US)");
        choose(address, R.id.region, "California");
        click(address, R.id.continueaddress);

        Ced_ShippingMethod shipping = next(Ced_ShippingMethod.class);
        // The shipping screen gives its rate buttons ids counting from 0; the first, flat rate, is
        // checked by default, and its label ends with a space.
        assertEquals("Flat rate ($ 5.00) ", ((RadioButton) shipping.findViewById(0)).getText().toString());
        assertTrue(((RadioButton) shipping.findViewById(0)).isChecked());
        click(shipping, R.id.saveshipping);

        Ced_PaymentMethod payment = next(Ced_PaymentMethod.class);
        // The chosen rate's id reaches the payment screen in the shipping_id extra.
        assertEquals("flat_rate:1", payment.getIntent().getStringExtra("shipping_id"));
        // $ 23.00 is the tote's $ 18.00 plus the $ 5.00 flat rate.
        assertEquals("$ 23.00", text(payment, R.id.grandtotal));
        assertEquals("Cash on delivery", ((RadioButton) payment.findViewById(0)).getText().toString());
        click(payment, R.id.savepaymentmethod);
        assertEquals("Your order has been placed.", ShadowToast.getTextOfLatestToast());
        click(next(Ced_PaymentCompletion.class), R.id.cont);
        next(MageNative_Homepage.class);

        synchronized (StoreServer.state) {
            // The store's first order has its total as a string, no customer id for a guest, and
            // the billing state stored as the code CA for California.
            Map<String, Object> order = StoreServer.state.orders.get(0);
            assertEquals("23.00", order.get("total"));
            assertNull(order.get("customer_id"));
            assertEquals("CA", ((Map<?, ?>) order.get("billing")).get("state"));
            // The cart the app still keeps now has no lines.
            Map<?, ?> cart = (Map<?, ?>) StoreServer.state.carts.get(new MageNative_SessionManagement(app()).getCartId());
            assertTrue(((List<?>) cart.get("lines")).isEmpty());
        }
    }

    @Test
    public void addressIsCheckedBeforeItIsSent() {
        guestCart("101", 1);
        Ced_BillingAddress address = start(Ced_BillingAddress.class);
        click(address, R.id.continueaddress);
        // With every field empty, the email field carries the fillsomevalue error; an address with
        // no dot after the @ is refused as invalid.
        assertEquals(app().getString(R.string.fillsomevalue), error(address, R.id.email));
        type(address, R.id.email, "sam@example");
        click(address, R.id.continueaddress);
        assertEquals(app().getString(R.string.invalidemail), error(address, R.id.email));
        fillBilling(address, "United States (US)");
        click(address, R.id.continueaddress);
        // For the US, a state must be picked from the list.
        assertEquals(app().getString(R.string.fillsomevalue), error(address, R.id.region));

        choose(address, R.id.region, "Texas");
        // Ticking isshippingaddress reveals the separate shipping form.
        click(address, R.id.isshippingaddress);
        assertEquals(View.VISIBLE, address.findViewById(R.id.showshippingaddress).getVisibility());
        type(address, R.id.shippingemail, "sam@example.com");
        type(address, R.id.shippingfirstname, "Sam");
        type(address, R.id.shippinglastname, "Lee");
        type(address, R.id.shippingstreet, "2 High Street");
        type(address, R.id.shippingcity, "London");
        type(address, R.id.shippingzipcode, "N1 1AA");
        type(address, R.id.shippingphonenumber, "12345");
        choose(address, R.id.shippingcountry, "United Kingdom (UK)");
        type(address, R.id.shippingregiontext, "Greater London");
        click(address, R.id.continueaddress);
        // The five-digit shipping phone is rejected, and no screen opens.
        assertNotNull(error(address, R.id.shippingphonenumber));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The billing state keeps the code of its pick, though the states now are the shipping country's.
        type(address, R.id.shippingphonenumber, "2079460000");
        click(address, R.id.continueaddress);
        synchronized (StoreServer.state) {
            assertEquals("TX", ((Map<?, ?>) ((Map<?, ?>) StoreServer.state.carts.get("guestcart")).get("billing")).get("state"));
        }
    }

    @Test
    public void refusedOrderSaysWhyAndCardIsPaidOnItsPage() {
        guestCart("101", 1);
        // A guest cart with no billing address and an empty shipping_id is refused with the
        // store's message and opens the failure screen.
        click(start(Ced_PaymentMethod.class, new Intent(app(), Ced_PaymentMethod.class).putExtra("shipping_id", "")), R.id.savepaymentmethod);
        assertEquals("Please enter a valid billing address.", ShadowToast.getTextOfLatestToast());
        next(Ced_PaymentFailure.class);

        new MageNative_SessionManagement(app()).savelogin("jane@example.com", "hash", "1");
        Ced_PaymentMethod payment = toPayment("101");
        ((RadioButton) payment.findViewById(2)).setChecked(true);
        click(payment, R.id.savepaymentmethod);
        assertEquals(app().getString(R.string.base_url) + "pages/card-payment", next(Ced_Payment_Webview.class).getIntent().getStringExtra("link"));
    }

    @Test
    public void countriesWithoutStatesTakeTextAndWithoutRatesGoStraightToPayment() {
        guestCart("101", 1);
        Ced_BillingAddress address = start(Ced_BillingAddress.class);
        fillBilling(address, "United States (US)");
        assertEquals(View.VISIBLE, address.findViewById(R.id.region).getVisibility());
        assertEquals(View.GONE, address.findViewById(R.id.regiontext).getVisibility());
        // Singapore has no state list, so the list field hides and the text field shows.
        choose(address, R.id.country, "Singapore");
        assertEquals(View.GONE, address.findViewById(R.id.region).getVisibility());
        assertEquals(View.VISIBLE, address.findViewById(R.id.regiontext).getVisibility());
        type(address, R.id.regiontext, "Central");
        click(address, R.id.continueaddress);

        Ced_PaymentMethod payment = next(Ced_PaymentMethod.class);
        // With no shipping rates for the address, billing goes straight to payment with an empty
        // shipping_id, and the order can still be placed.
        assertEquals("", payment.getIntent().getStringExtra("shipping_id"));
        click(payment, R.id.savepaymentmethod);
        next(Ced_PaymentCompletion.class);
    }

    @Test
    public void customerAddressIsFilledInAndAnEmptyCartIsRefused() {
        new MageNative_SessionManagement(app()).savelogin("jane@example.com", "hash", "1");
        // For a logged-in customer, the screen fills the form from their saved address and shows
        // the state by name.
        Ced_BillingAddress address = start(Ced_BillingAddress.class, new Intent(app(), Ced_BillingAddress.class).putExtra("billingemail", "jane@example.com"));
        assertEquals("Jane", text(address, R.id.firstname));
        assertEquals("California", text(address, R.id.region));
        // With nothing in the cart, continuing shows an alert with the wrongaddress text and opens
        // no screen.
        click(address, R.id.continueaddress);
        assertEquals(app().getString(R.string.wrongaddress), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
