/*
 * Exercises search end to end: typed suggestions, picking one, the results grid with its price
 * sorts and price filter, and the empty cases. The results helper turns the grid's adapter into a
 * list of product names for comparison. The sortBy helper opens the sort dialog and clicks the
 * option with a given label.
 */
package com.norbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.norbenix.app.Ced_MageNative_Activity.Ced_ProductView;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Search;
import com.norbenix.app.Ced_MageNative_Activity.Ced_SearchFilter_Activity;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Searchview;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search suggestions, results, their sort and price filter. */
public class SearchTest extends AppTest {

    /**
     * Each grid item is a HashMap read by its "product_name" key. A grid with no adapter yields
     * "[]", as an empty one does, and otherwise names keep the adapter's order, e.g. "[Zip Hoodie,
     * Pullover Hoodie]".
     */
    @SuppressWarnings("unchecked")
    static String results(Ced_Searchview results) {
        ListAdapter adapter = ((GridView) results.findViewById(R.id.gridview)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((HashMap<String, String>) adapter.getItem(i)).get("product_name"));
        }
        return names.toString();
    }

    static void sortBy(Ced_Searchview results, String label) {
        click(results, R.id.MageNative_sortsection);
        Dialog sort = ShadowDialog.getLatestDialog();
        // Every child of the dialog's first option group is cast to RadioButton. Only the child
        // whose text equals the label is clicked, and a label that matches none clicks nothing.
        ViewGroup options = (ViewGroup) ((ViewGroup) sort.findViewById(R.id.sortbylayout)).getChildAt(0);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (((RadioButton) options.getChildAt(i)).getText().toString().equals(label)) {
                options.getChildAt(i).performClick();
            }
        }
        settle();
    }

    @Test
    public void searchSuggestsShowsResultsSortsAndFilters() {
        MageNative_Homepage home = HomeTest.home();
        actionBar(home).performIdentifierAction(R.id.MageNative_action_search, 0);
        Ced_Search search = next(Ced_Search.class);
        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.MageNative_editText);
        field.setText("hoo");
        settle();
        assertEquals(2, field.getAdapter().getCount());
        assertEquals("Zip Hoodie", field.getAdapter().getItem(0));
        // A null parent and view are passed, so the listener must work from position 1 alone; the
        // second suggestion opens product 108.
        field.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("108", next(Ced_ProductView.class).getIntent().getStringExtra("product_id"));

        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Ced_Searchview results = next(Ced_Searchview.class);
        assertEquals("[Zip Hoodie, Pullover Hoodie]", results(results));
        sortBy(results, app().getString(R.string.sortby_pricelow));
        // Low-to-high puts Pullover Hoodie first, so it is the cheaper of the two; high-to-low
        // then restores the original order.
        assertEquals("[Pullover Hoodie, Zip Hoodie]", results(results));
        sortBy(results, app().getString(R.string.sortby_pricehigh));
        assertEquals("[Zip Hoodie, Pullover Hoodie]", results(results));

        click(results, R.id.MageNative_filtersection);
        Ced_SearchFilter_Activity filter = next(Ced_SearchFilter_Activity.class);
        type(filter, R.id.minprice, "0");
        type(filter, R.id.maxprice, "39");
        click(filter, R.id.applyfilter);
        // A range of 0 to 39 keeps only Pullover Hoodie, so Zip Hoodie's price falls outside it.
        assertEquals("[Pullover Hoodie]", results(next(Ced_Searchview.class)));
        click(filter, R.id.clearfilter);
        assertEquals("[Zip Hoodie, Pullover Hoodie]", results(next(Ced_Searchview.class)));
        // 60000000000 is above Integer.MAX_VALUE (2147483647). Nothing is asserted afterwards, so
        // the test only requires that applying it, and starting the filter screen again with its
        // own intent, finish without an exception.
        type(filter, R.id.maxprice, "60000000000");
        click(filter, R.id.applyfilter);
        start(Ced_SearchFilter_Activity.class, filter.getIntent());
    }

    @Test
    public void shortOrUnknownTextsFindNothing() {
        Ced_Search search = start(Ced_Search.class);
        AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.MageNative_editText);
        field.setText("ho");
        settle();
        // Two letters produce neither suggestions nor a toast, whereas the three letters of the
        // other test did produce suggestions.
        assertNull(field.getAdapter());
        assertNull(ShadowToast.getLatestToast());
        field.setText("");
        field.setText("zzz");
        settle();
        assertEquals(app().getString(R.string.NoProductFound), ShadowToast.getTextOfLatestToast());

        // A results screen opened directly with "zzz" as its ID extra must show an empty grid and
        // the conti view.
        Ced_Searchview results = start(Ced_Searchview.class, new Intent(app(), Ced_Searchview.class).putExtra("ID", "zzz"));
        assertEquals("[]", results(results));
        assertNotNull(results.findViewById(R.id.conti));
    }
}
