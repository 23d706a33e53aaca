/*
 * Tests check the product page of the app against the stub store: prices, quantity, add to cart
 * and the cart count in the action bar, variations, related products and the link to reviews.
 * product() starts the page for a product id. cartLines reads the lines of a stub cart under the
 * state's lock, so tests can check what each add stored. A guest's adds go to a cart whose id the
 * session keeps. A logged-in customer's go to the stub cart "customer-1", and no cart id is saved.
 */
package com.norbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbenix.app.Ced_MageNative_Activity.Ced_ProductView;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_ReviewRating.Ced_View_Review;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

/** The product page, add to cart, related products and the way to its reviews. */
public class ProductTest extends AppTest {

    static Ced_ProductView product(String id) {
        // The page reads the product to show from the "product_id" extra.
        return start(Ced_ProductView.class, new Intent(app(), Ced_ProductView.class).putExtra("product_id", id));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> cartLines(String cart) {
        synchronized (StoreServer.state) {
            // Stub carts are keyed by cart id, and each holds its lines as a list of maps.
            return (List<Map<String, Object>>) ((Map<String, Object>) StoreServer.state.carts.get(cart)).get("lines");
        }
    }

    @Test
    public void guestAddsAProductFromTheHomePageToACartThatIsKept() {
        MageNative_Homepage home = HomeTest.home();
        // The first featured product is the Classic Cotton T-shirt; its $25.00 regular price is
        // struck through beside the $19.00 special price.
        row((RecyclerView) home.findViewById(R.id.featureproducts), 0).findViewById(R.id.MageNative_image).performClick();
        Ced_ProductView page = next(Ced_ProductView.class);
        assertEquals("Classic Cotton T-shirt", text(page, R.id.MageNative_title));
        assertEquals("$25.00", text(page, R.id.MageNative_reguralprice));
        assertTrue((((TextView) page.findViewById(R.id.MageNative_reguralprice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("$19.00", text(page, R.id.MageNative_specialprice));

        // One raise makes the quantity 2, so the first add stores a line of 2 and the title reads
        // "Cart (2)".
        click(page, R.id.up_quant);
        click(page, R.id.MageNative_addtocart);
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());
        String cart = new MageNative_SessionManagement(app()).getCartId();
        assertEquals(2, cartLines(cart).get(0).get("quantity"));
        assertEquals("Cart (2)", actionBar(page).findItem(R.id.MageNative_action_cart).getTitle().toString());

        // The next add goes to the same cart.
        click(page, R.id.down_quant);
        click(page, R.id.down_quant);
        click(page, R.id.MageNative_addtocart);
        assertEquals(cart, new MageNative_SessionManagement(app()).getCartId());
        assertEquals(3, cartLines(cart).get(0).get("quantity"));
        assertEquals("Cart (3)", actionBar(page).findItem(R.id.MageNative_action_cart).getTitle().toString());

        click(page, R.id.MageNative_reviews);
        assertEquals("101", next(Ced_View_Review.class).getIntent().getStringExtra("product_id"));
    }

    @Test
    public void customerAddsTheChosenVariationToTheirCart() {
        new MageNative_SessionManagement(app()).savelogin("jane@example.com", "hash", "1");
        Ced_ProductView page = product("103");
        // A variable product shows its price range; variation item 1 is Large at $48.00, stored in
        // the cart as variation "1032".
        assertEquals("$40.00 - $48.00", text(page, R.id.MageNative_reguralprice));
        Spinner variations = (Spinner) page.findViewById(R.id.MageNative_variations);
        assertEquals("Large ($48.00)", variations.getAdapter().getItem(1));
        variations.setSelection(1);
        click(page, R.id.MageNative_addtocart);

        assertEquals("1032", cartLines("customer-1").get(0).get("variation_id"));
        // A customer's add goes to the cart "customer-1", so no guest cart id is saved.
        assertNull(new MageNative_SessionManagement(app()).getCartId());

        // Its related products are the other hoodie, which opens its own page.
        RecyclerView related = (RecyclerView) page.findViewById(R.id.MageNative_related);
        // The only related product is the Pullover Hoodie, whose row opens its own page.
        assertEquals(1, related.getAdapter().getItemCount());
        row(related, 0).findViewById(R.id.MageNative_image).performClick();
        assertEquals("Pullover Hoodie", text(next(Ced_ProductView.class), R.id.MageNative_title));
    }

    @Test
    public void unknownProductIsToldAndAddsNothing() {
        // For an unknown id the page shows a toast; add to cart then creates no cart and starts no
        // screen.
        Ced_ProductView page = product("999");
        assertEquals("Product not found", ShadowToast.getTextOfLatestToast());
        click(page, R.id.MageNative_addtocart);
        assertNull(new MageNative_SessionManagement(app()).getCartId());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
