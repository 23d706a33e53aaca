/*
 * Tests check that the store language becomes the locale of each screen started afterwards, which
 * is read from its resources' configuration. One test checks the app font on a label through
 * Robolectric's typeface shadow. The other saves the store id "ar" before the home page loads and
 * expects it kept. For that store the category arrows use the left_arrow drawable and the window
 * lays out right to left.
 */
package com.norbenix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbenix.app.Ced_MageNative_Activity.Ced_Search;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_MainCategories;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;

import java.util.Arrays;

import org.junit.Test;

import storestub.StoreServer;

/** The store's language as every screen's locale, and the app font. */
public class LanguageTest extends AppTest {

    @Test
    public void storeLanguageBecomesTheLocaleOfTheScreensInTheAppFont() {
        // The stub offers two languages; loading the home page saves the first, "fr", as the store
        // id.
        synchronized (StoreServer.state) {
            StoreServer.state.settings.put("lang", Arrays.asList(map("id", "fr"), map("id", "de")));
        }
        HomeTest.home();
        assertEquals("fr", new MageNative_SessionManagement(app()).get_store_id());

        // Screens started after that take the saved store's locale.
        MageNative_MainCategories categories = start(MageNative_MainCategories.class);
        assertEquals("fr", categories.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Ced_Search search = start(Ced_Search.class);
        assertEquals("fr", search.getResources().getConfiguration().getLocales().get(0).getLanguage());
        TextView cancel = (TextView) search.findViewById(R.id.MageNative_cancel);
        // The cancel label of the search screen is checked for the app's font family through
        // Robolectric's typeface shadow.
        assertEquals("GE_SS_Unique_Light.ttf", shadowOf(cancel.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void chosenStoreIsKeptAndArabicTurnsTheArrows() {
        // The id "ar" is saved before the home page loads, and the page keeps it.
        new MageNative_SessionManagement(app()).set_storeid("ar");
        HomeTest.home();
        assertEquals("ar", new MageNative_SessionManagement(app()).get_store_id());
        MageNative_MainCategories categories = start(MageNative_MainCategories.class);
        // For Arabic the category row's right arrow is drawn from left_arrow and the window's
        // decor view is laid out right to left.
        ImageView arrow = (ImageView) row((RecyclerView) categories.findViewById(R.id.categories), 0).findViewById(R.id.right_arrow_image);
        assertEquals(R.drawable.left_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        assertEquals(View.LAYOUT_DIRECTION_RTL, categories.getWindow().getDecorView().getLayoutDirection());
    }
}
