/*
 * Opens the payment web view on a store page with a guest cart and calls its JavaScript bridge
 * with three answers. "Continue Shopping" completes the payment and empties the cart. "Cancelled
 * Redirecting to Cart" leads to the failure screen, whose button returns to the cart. "Declined"
 * shows a toast and the failure screen.
 */
package com.norbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.norbenix.app.Ced_MageNative_Activity.Ced_CartListing;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_PaymentCompletion;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_PaymentFailure;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_Payment_Webview;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_WebAppInterface;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

/** The web payment page and the answers its JavaScript bridge gives. */
public class WebPaymentTest extends AppTest {

    @Test
    public void pageLoadsAndItsBridgeEndsThePayment() throws InterruptedException {
        String cart = guestCart("101", 1);
        String link = app().getString(R.string.base_url) + "pages/offers";
        Ced_Payment_Webview page = start(Ced_Payment_Webview.class, new Intent(app(), Ced_Payment_Webview.class).putExtra("link", link));
        WebView web = (WebView) page.findViewById(R.id.MageNative_webview);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        Ced_WebAppInterface bridge = (Ced_WebAppInterface) shadowOf(web).getJavascriptInterface("Android");

        // The page calls in on the web view's own thread.
        Thread bridgeThread = new Thread(() -> bridge.ContinueShopping("Continue Shopping"));
        // The call runs on a second thread and is joined before settling, so any work it posts to
        // the main thread has run before the next screen is checked.
        bridgeThread.start();
        bridgeThread.join();
        settle();
        next(Ced_PaymentCompletion.class);
        synchronized (StoreServer.state) {
            // The cart id returned by guestCart keys the store's carts map, and that cart's line
            // list must be empty after completion.
            assertTrue(((List<?>) ((Map<?, ?>) StoreServer.state.carts.get(cart)).get("lines")).isEmpty());
        }

        bridge.ContinueShopping("Cancelled Redirecting to Cart");
        click(next(Ced_PaymentFailure.class), R.id.cont);
        next(Ced_CartListing.class);

        bridge.ContinueShopping("Declined");
        assertEquals("something went wrong", ShadowToast.getTextOfLatestToast());
        next(Ced_PaymentFailure.class);
    }
}
