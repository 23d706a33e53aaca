/*
 * Tests check the order list and order detail screens for a logged-in customer against the stub's
 * orders. The first buys a product through CheckoutTest.buy, opens the list from the drawer, reads
 * the order row's amount and follows its view button to the order detail. The second checks the
 * three states: no login leads to the Login screen, no orders shows the empty layout, and twelve
 * orders are paged ten at a time until the list is scrolled to its end. The text and orders
 * helpers read views by id and are reused by other tests.
 */
package com.norbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norbenix.app.Ced_MageNative_Activity.Login;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_OrderActivity.MageNative_OrderListing;
import com.norbenix.app.Ced_MageNative_OrderActivity.MageNative_OrderView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import storestub.StoreServer;

/** The customer's orders and an order's detail. */
public class OrdersTest extends AppTest {

    /**
     * Each group of the expandable list is one order; its child view holds the amount and the view
     * button.
     */
    static ExpandableListAdapter orders(MageNative_OrderListing listing) {
        return ((ExpandableListView) listing.findViewById(R.id.MageNative_orderlist)).getExpandableListAdapter();
    }

    @Test
    public void orderMadeByCheckoutIsListedAndDetailed() {
        new MageNative_SessionManagement(app()).savelogin("jane@example.com", "hash", "1");
        // Buying as customer "1" makes that customer's only order, so the list shows one group.
        CheckoutTest.buy("104");
        MageNative_Homepage home = HomeTest.home();
        ((NavigationView) home.findViewById(R.id.MageNative_navigation_view)).getMenu().performIdentifierAction(R.id.MageNative_nav_orders, 0);
        MageNative_OrderListing listing = next(MageNative_OrderListing.class);
        assertEquals(1, orders(listing).getGroupCount());

        ExpandableListView list = (ExpandableListView) listing.findViewById(R.id.MageNative_orderlist);
        View child = orders(listing).getChildView(0, 0, true, null, list);
        // Amounts show with a space after the currency sign, the format the detail screen also
        // uses.
        assertEquals("$ 34.50", text(child, R.id.amount_text_value));
        child.findViewById(R.id.viewdata).performClick();
        MageNative_OrderView order = next(MageNative_OrderView.class);
        String screen = screenText(order);
        assertTrue(screen, screen.contains("Order #1001"));
        assertTrue(screen, screen.contains("Leather Wallet x 1   $ 29.50"));
        assertTrue(screen, screen.contains("Grand total: $ 34.50"));
        assertTrue(screen, screen.contains("Jane Doe"));
    }

    @Test
    public void ordersArePagedEmptyOrAskForALogin() {
        // Without a login the order list hands off to the Login screen.
        start(MageNative_OrderListing.class);
        next(Login.class);

        new MageNative_SessionManagement(app()).savelogin("jane@example.com", "hash", "1");
        // A logged-in customer with no orders gets the orderconti empty layout.
        assertNotNull(start(MageNative_OrderListing.class).findViewById(R.id.orderconti));

        synchronized (StoreServer.state) {
            // Twelve orders for customer "1", each with one line of product 105 at 10.00, no
            // downloads and empty addresses.
            for (int i = 1; i <= 12; i++) {
                StoreServer.state.orders.add(map("id", String.valueOf(2000 + i), "order_key", "key" + i, "customer_id", "1",
                        "date", "2025-01-" + (10 + i), "status", "processing", "total", "10.00",
                        "lines", new ArrayList<>(Arrays.asList(map("product_id", "105", "variation_id", "0", "name", "Canvas Tote Bag", "quantity", 1, "total", "10.00"))),
                        "downloads", new ArrayList<>(), "billing", map(), "shipping", map()));
            }
        }
        MageNative_OrderListing listing = start(MageNative_OrderListing.class);
        // The first page holds 10 of the 12 orders. Selecting the tenth (index 9) reaches the end
        // of the list, and once settled the last 2 are loaded, giving 12.
        assertEquals(10, orders(listing).getGroupCount());
        ((ExpandableListView) listing.findViewById(R.id.MageNative_orderlist)).setSelection(9);
        settle();
        assertEquals(12, orders(listing).getGroupCount());
    }

    /**
     * Reads a TextView's text by id within any view or row.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
