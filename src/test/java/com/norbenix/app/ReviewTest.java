/*
 * Drives the review screens against the shared store. It lists a product's approved reviews, adds
 * one through the add screen, and finds it again on a reopened list. It also checks that an empty
 * review is refused and that the list is hidden once the store's settings turn reviews off. The
 * helpers start the list screen for a product id and count the stored reviews while holding the
 * store's monitor.
 */
package com.norbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenix.app.Ced_MageNative_ReviewRating.Ced_Add_Review;
import com.norbenix.app.Ced_MageNative_ReviewRating.Ced_View_Review;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

/** Read a product's reviews and write one. */
public class ReviewTest extends AppTest {

    static Ced_View_Review reviews(String product) {
        return start(Ced_View_Review.class, new Intent(app(), Ced_View_Review.class).putExtra("product_id", product));
    }

    static int reviewCount() {
        synchronized (StoreServer.state) {
            return StoreServer.state.reviews.size();
        }
    }

    @Test
    public void approvedReviewsAreListedAndANewOneJoinsThem() {
        Ced_View_Review page = reviews("101");
        // Two of the product's three reviews are approved.
        ListView list = (ListView) page.findViewById(R.id.reviewlist);
        assertEquals(2, list.getAdapter().getCount());
        // A row view reused for another review shows that review.
        View first = list.getAdapter().getView(0, null, list);
        String text = ((TextView) first.findViewById(R.id.comment)).getText().toString();
        // getView(1, first, list) passes the first row as the view to reuse. Row 0's comment was
        // copied to a String beforehand, so the check fails if the adapter leaves that text in
        // place instead of binding review 1.
        assertNotEquals(text, ((TextView) list.getAdapter().getView(1, first, list).findViewById(R.id.comment)).getText().toString());

        click(page, R.id.addreviewbtn);
        Ced_Add_Review add = next(Ced_Add_Review.class);
        type(add, R.id.user_name, "Sam");
        type(add, R.id.useremail, "sam@example.com");
        type(add, R.id.userreview, "Soft and well made.");
        click(add, R.id.submitreview);
        assertEquals(app().getString(R.string.commentsuccessful), ShadowToast.getTextOfLatestToast());

        // A fresh list screen for product 101 loads the reviews again, so the new comment and its
        // author's name must both appear in its text.
        String screen = screenText(reviews("101"));
        assertTrue(screen, screen.contains("Soft and well made."));
        assertTrue(screen, screen.contains("Sam"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void emptyReviewIsRefusedAndNoReviewsAreTold() {
        int before = reviewCount();
        Ced_Add_Review add = start(Ced_Add_Review.class, new Intent(app(), Ced_Add_Review.class).putExtra("product_id", "102"));
        // For product 102 the toast already shows when the add screen opens, before anything is
        // typed.
        assertEquals(app().getString(R.string.reviewsnotavailable), ShadowToast.getTextOfLatestToast());
        type(add, R.id.user_name, "Sam");
        click(add, R.id.submitreview);
        // Submitting with the review text left empty must set an error on that field and add
        // nothing to the store.
        assertNotNull(((EditText) add.findViewById(R.id.userreview)).getError());
        assertEquals(before, reviewCount());

        // A store with reviews switched off lists none, even for a product that has some.
        synchronized (StoreServer.state) {
            ((Map<String, Object>) StoreServer.state.settings.get("reviews")).put("enable-review", "no");
        }
        assertEquals(View.GONE, reviews("101").findViewById(R.id.reviewlist).getVisibility());
    }
}
