/*
 * Tests category browsing and product listing against the seeded store: the drawer's categories
 * entry, the main and sub-category lists, each category's products, sorting and the price filter.
 * Rows of the recycler lists are laid out on demand by AppTest.row. The products a listing shows
 * are read as a list of titles from its adapter's featurelist. Where a test needs a category the
 * seed lacks, it adds one to the store's state under that state's lock.
 */
package com.norbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbenix.app.Ced_MageNative_Activity.Ced_Data_Model;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Filter_Activity;
import com.norbenix.app.Ced_MageNative_Activity.Ced_ProductList_RecyclerView_Adapter;
import com.norbenix.app.Ced_MageNative_Activity.Ced_ProductListing;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Sub_Categories;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_MainCategories;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

/** Browse the categories to a category's products, and filter them by price. */
public class CategoryTest extends AppTest {

    /**
     * Returns the titles in adapter order in the form "[A, B]", so a single assertion checks both
     * which products are listed and their order.
     */
    static String titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (Ced_Data_Model product : ((Ced_ProductList_RecyclerView_Adapter) list.getAdapter()).featurelist) {
            titles.add(product.getTitle());
        }
        return titles.toString();
    }

    static RecyclerView products(Ced_ProductListing listing) {
        return (RecyclerView) listing.findViewById(R.id.MageNative_productlist);
    }

    /**
     * Opens a category's listing with its id in the cat_id extra.
     */
    static Ced_ProductListing listing(String category) {
        return start(Ced_ProductListing.class, new Intent(app(), Ced_ProductListing.class).putExtra("cat_id", category));
    }

    @Test
    public void browseCategoriesToTheirProductsAndSortThem() {
        MageNative_Homepage home = HomeTest.home();
        ((NavigationView) home.findViewById(R.id.MageNative_navigation_view)).getMenu()
                .performIdentifierAction(R.id.MageNative_nav_categories, 0);
        MageNative_MainCategories categories = next(MageNative_MainCategories.class);
        RecyclerView list = (RecyclerView) categories.findViewById(R.id.categories);
        // The seeded store has three categories at the top level.
        assertEquals(3, list.getAdapter().getItemCount());

        row(list, 0).performClick();
        Ced_Sub_Categories clothing = next(Ced_Sub_Categories.class);
        assertEquals("Clothing", clothing.getTitle().toString());
        RecyclerView children = (RecyclerView) clothing.findViewById(R.id.categories);
        assertEquals("T-shirts", ((TextView) row(children, 0).findViewById(R.id.MageNative_category_title)).getText().toString());

        row(children, 0).performClick();
        Ced_ProductListing tshirts = next(Ced_ProductListing.class);
        assertEquals("[Classic Cotton T-shirt, Striped Linen T-shirt]", titles(products(tshirts)));
        // A holder bound first to product 0 and then reused for product 1 must not keep a
        // struck-through regular price.
        assertFalse(struck(rebound(products(tshirts), 0, 1)));

        click(tshirts, R.id.MageNative_sortproduct);
        AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
        // The sort dialog's second entry is price high to low; picking it puts Striped Linen
        // first, so it costs more than Classic Cotton.
        assertEquals("Price: high to low", sort.getListView().getAdapter().getItem(1));
        shadowOf(sort).clickOnItem(1);
        settle();
        assertEquals("[Striped Linen T-shirt, Classic Cotton T-shirt]", titles(products(tshirts)));
    }

    @Test
    public void rowsOpenSubCategoriesOrProducts() {
        MageNative_MainCategories categories = start(MageNative_MainCategories.class);
        RecyclerView list = (RecyclerView) categories.findViewById(R.id.categories);
        row(list, 1).performClick();
        // Row 1's category opens its products directly, with cat_id "20".
        assertEquals("20", next(Ced_ProductListing.class).getIntent().getStringExtra("cat_id"));
        // The title of a category with sub-categories opens its products.
        row(list, 0).findViewById(R.id.MageNative_category_title).performClick();
        // Clothing's listing holds its sub-categories' products too: both T-shirts and both
        // hoodies.
        assertEquals("[Classic Cotton T-shirt, Striped Linen T-shirt, Zip Hoodie, Pullover Hoodie]", titles(products(next(Ced_ProductListing.class))));

        // The store server reads its state on its own thread, so the change is made under the
        // state's lock.
        synchronized (StoreServer.state) {
            StoreServer.state.categories.add(map("id", "40", "name", "Shoes", "image", "", "parent", "0"));
        }
        Ced_ProductListing shoes = listing("40");
        // A category with no products lists none and shows the conti button.
        assertEquals(0, products(shoes).getAdapter().getItemCount());
        assertNotNull(shoes.findViewById(R.id.conti));
    }

    @Test
    public void priceFilterNarrowsTheCategoryProducts() {
        click(listing("10"), R.id.MageNative_filterproduct);
        Ced_Filter_Activity filter = next(Ced_Filter_Activity.class);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.filterlayout).getVisibility());
        // The hoodie's sizes cost 40 and 48: one price in the range keeps it.
        type(filter, R.id.minprice, "45");
        type(filter, R.id.maxprice, "50");
        click(filter, R.id.applyfilter);
        assertEquals("[Zip Hoodie]", titles(products(next(Ced_ProductListing.class))));

        // Clearing the filter reopens the listing with all four products.
        click(filter, R.id.clearfilter);
        assertEquals("[Classic Cotton T-shirt, Striped Linen T-shirt, Zip Hoodie, Pullover Hoodie]", titles(products(next(Ced_ProductListing.class))));
    }

    @Test
    public void filterChecksTheRange() {
        Ced_Filter_Activity filter = start(Ced_Filter_Activity.class, new Intent(app(), Ced_Filter_Activity.class).putExtra("category_id", "10"));
        // Applying with no minimum marks the minimum field with an error.
        click(filter, R.id.applyfilter);
        assertNotNull(((EditText) filter.findViewById(R.id.minprice)).getError());
        type(filter, R.id.minprice, "60");
        type(filter, R.id.maxprice, "30");
        click(filter, R.id.applyfilter);
        // A minimum above the maximum, 60 against 30, gives the minvaluelessthanmax toast.
        assertEquals(app().getString(R.string.minvaluelessthanmax), ShadowToast.getTextOfLatestToast());
        // 60,000,000,000 is larger than the biggest Java int, 2,147,483,647, and the maximum field
        // gets an error for it.
        type(filter, R.id.maxprice, "60000000000");
        click(filter, R.id.applyfilter);
        assertNotNull(((EditText) filter.findViewById(R.id.maxprice)).getError());
        // None of the three refused attempts opened a screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
