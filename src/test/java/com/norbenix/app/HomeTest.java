/*
 * Tests check the home page against the stub store: how many banner pages it shows, the slide
 * show, its product strips, where banner and category taps lead, and how the category grid is
 * split into rows. Each test edits StoreServer.state under its lock first, then loads the page
 * through home(), which starts the main activity and takes the home page it opens. The pages,
 * cell, grid and rows helpers read the page's view tree by id, and the other test classes reuse
 * home(). Private parts of the page, such as the RemindTask class and the timer field, are reached
 * by reflection.
 */
package com.norbenix.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norbenix.app.Ced_MageNative_Activity.Ced_ProductListing;
import com.norbenix.app.Ced_MageNative_Activity.Ced_ProductView;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Sub_Categories;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_MainActivity;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_MainCategories;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import storestub.StoreServer;

/** The home page, its banners, product strips and category grid. */
public class HomeTest extends AppTest {

    /**
     * The main activity opens the home page, and next() takes that started activity so the tests
     * can read its views.
     */
    static MageNative_Homepage home() {
        start(MageNative_MainActivity.class);
        return next(MageNative_Homepage.class);
    }

    /**
     * A pager that is not VISIBLE counts as zero pages, so a hidden banner reads as empty whatever
     * its adapter holds.
     */
    static int pages(MageNative_Homepage home, int pager) {
        ViewPager viewPager = (ViewPager) home.findViewById(pager);
        return viewPager.getVisibility() != View.VISIBLE ? 0 : viewPager.getAdapter().getCount();
    }

    @Test
    public void homePageShowsTheStoreBannersStripsAndCategories() throws Exception {
        MageNative_Homepage home = home();

        // Two slider banners are on (the third is off), one new-arrival and one featured banner.
        assertEquals(2, pages(home, R.id.MageNative_homepagebanner));
        assertEquals(1, pages(home, R.id.MageNative_newarrivalbanner));
        assertEquals(1, pages(home, R.id.MageNative_featurebanner));
        assertEquals(View.VISIBLE, home.findViewById(R.id.pageIndicatorView).getVisibility());
        // Each tick of the slide show moves the slider on, through its own two pages only.
        Constructor<?> tick = Class.forName(MageNative_Homepage.class.getName() + "$RemindTask").getDeclaredConstructor(MageNative_Homepage.class);
        tick.setAccessible(true);
        String shown = "";
        for (int i = 0; i < 4; i++) {
            ((TimerTask) tick.newInstance(home)).run();
            // Idling the main looper applies the page change that the task posts, before the
            // current item is read.
            shadowOf(getMainLooper()).idle();
            shown += ((ViewPager) home.findViewById(R.id.MageNative_homepagebanner)).getCurrentItem();
        }
        // Only the alternation is fixed, not the first page: ticks from item 0 read "1010", ticks
        // from item 1 read "0101".
        assertTrue(shown, shown.equals("0101") || shown.equals("1010"));
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.featureproducts)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.bestsellingproducts)).getAdapter().getItemCount());
        assertFalse(struck(rebound((RecyclerView) home.findViewById(R.id.bestsellingproducts), 0, 1)));
        // The page's texts come back in one string, so each contains check below expects its texts
        // in that order, separated by newlines.
        String screen = screenText(home);
        assertTrue(screen, screen.contains("Zip Hoodie\n$40.00 - $48.00"));
        assertTrue(screen, screen.contains("Leather Wallet\n$35.00\n$29.50"));
        assertTrue(screen, screen.contains("Clothing\nAccessories\nGuides"));

        // The first slider banner links to the Clothing category, the featured one to a product.
        ((ViewGroup) home.findViewById(R.id.MageNative_homepagebanner)).getChildAt(0).performClick();
        assertEquals("10", next(Ced_ProductListing.class).getIntent().getStringExtra("cat_id"));
        ((ViewGroup) home.findViewById(R.id.MageNative_featurebanner)).getChildAt(0).performClick();
        assertEquals("103", next(Ced_ProductView.class).getIntent().getStringExtra("product_id"));

        // Clothing has sub-categories, Accessories has none.
        cell(home, R.id.homepage_categories, 0, 0).findViewById(R.id.MageNative_image).performClick();
        assertEquals("10", next(Ced_Sub_Categories.class).getIntent().getStringExtra("cat_id"));
        cell(home, R.id.homepage_categories, 0, 1).findViewById(R.id.MageNative_image).performClick();
        assertEquals("20", next(Ced_ProductListing.class).getIntent().getStringExtra("cat_id"));
    }

    @Test
    public void slideShowStopsWithThePage() throws Exception {
        // setup() takes the page through create, start and resume, and settle() lets its pending
        // work finish before the page is destroyed.
        ActivityController<MageNative_Homepage> page = Robolectric.buildActivity(MageNative_Homepage.class).setup();
        settle();
        // timer is a private field of the page, read by reflection after the page is destroyed.
        Field timer = MageNative_Homepage.class.getDeclaredField("timer");
        timer.setAccessible(true);
        page.destroy();
        // A cancelled timer takes no more tasks.
        assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(page.get())).schedule(new TimerTask() {
            public void run() {}
        }, 1000));
    }

    /**
     * A section is a ViewGroup of row ViewGroups, so the row index picks the row and the column
     * index picks the cell within it.
     */
    static View cell(MageNative_Homepage home, int section, int row, int column) {
        return ((ViewGroup) ((ViewGroup) home.findViewById(section)).getChildAt(row)).getChildAt(column);
    }

    @Test
    public void bannersShowOnlyWhenEnabled() {
        // The setting changes before home() so the page loads with the banners disabled.
        synchronized (StoreServer.state) {
            StoreServer.state.settings.put("home_page_banners", "disabled");
        }
        MageNative_Homepage home = home();
        assertEquals(0, pages(home, R.id.MageNative_homepagebanner) + pages(home, R.id.MageNative_featurebanner) + pages(home, R.id.MageNative_newarrivalbanner));
        assertEquals(View.GONE, home.findViewById(R.id.pageIndicatorView).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void productStripIsHiddenWhenDisabledOrEmpty() {
        // Featured products are switched off and new arrivals get an empty list; both sections
        // must be GONE, while best-selling and the space below featured stay visible.
        synchronized (StoreServer.state) {
            ((Map<String, Object>) StoreServer.state.settings.get("featured_products")).put("status", "disable");
            ((Map<String, Object>) StoreServer.state.settings.get("new_arrival_products")).put("products", new ArrayList<>());
        }
        MageNative_Homepage home = home();
        assertEquals(View.GONE, home.findViewById(R.id.featureproductssection).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bestsellingproductssection).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.newarrivalproductssection).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.space_below_featured).getVisibility());
    }

    /** Row one holds three categories and the +/- toggle; the toggle shows four to six. */
    @Test
    public void categoryGridRows() {
        // One category gives "[1]" and three give "[3]", with no toggle; five give "[4]/[2]":
        // three categories plus the toggle in row one, then categories 4 and 5.
        assertEquals("[1]/[]", grid(home(1)));
        assertEquals("[3]/[]", grid(home(3)));
        assertEquals("[4]/[2]", grid(home(5)));

        MageNative_Homepage home = home(8);
        // With eight categories the second section also has four cells: categories 4 to 6 and a
        // button in column 3.
        assertEquals("[4]/[4]", grid(home));
        View section2 = home.findViewById(R.id.homepage_categories_section2);
        assertEquals(View.GONE, section2.getVisibility());
        // The toggle in column 3 of row one shows section two, and a second click hides it again.
        cell(home, R.id.homepage_categories, 0, 3).findViewById(R.id.MageNative_add_button).performClick();
        assertEquals(View.VISIBLE, section2.getVisibility());
        cell(home, R.id.homepage_categories, 0, 3).findViewById(R.id.MageNative_add_button).performClick();
        assertEquals(View.GONE, section2.getVisibility());
        // The column-3 button in section two opens the full category list instead of toggling.
        cell(home, R.id.homepage_categories_section2, 0, 3).findViewById(R.id.MageNative_add_button).performClick();
        next(MageNative_MainCategories.class);
    }

    /**
     * Replaces the stub's categories with n top-level ones (parent "0") named "Category 1" and up,
     * with ids "91" and up and no image, then loads the home page.
     */
    static MageNative_Homepage home(int categories) {
        synchronized (StoreServer.state) {
            List<Map<String, Object>> list = StoreServer.state.categories;
            list.clear();
            for (int i = 1; i <= categories; i++) {
                list.add(map("id", "9" + i, "name", "Category " + i, "image", "", "parent", "0"));
            }
        }
        return home();
    }

    /** The number of cells in each row of the grid's two sections: "[3, 1]/[2]". */
    static String grid(MageNative_Homepage home) {
        return rows(home, R.id.homepage_categories) + "/" + rows(home, R.id.homepage_categories_section2);
    }

    /**
     * Lists each row's child count in order; a section with no rows reads "[]".
     */
    static String rows(MageNative_Homepage home, int section) {
        List<Integer> cells = new ArrayList<>();
        ViewGroup rows = (ViewGroup) home.findViewById(section);
        for (int i = 0; i < rows.getChildCount(); i++) {
            cells.add(((ViewGroup) rows.getChildAt(i)).getChildCount());
        }
        return cells.toString();
    }
}
