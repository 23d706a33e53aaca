/*
 * Tests drive the downloadable-products screen of the app against the stub store behind
 * StoreServer, using helpers inherited from AppTest. Each test first saves a customer login, and
 * may edit StoreServer.state under its lock, before any screen loads. It then opens the screen,
 * through the navigation drawer or directly, and reads its views. The first test adds a second
 * download to a product, buys it, clicks that row's link and checks the stub's remaining count,
 * the toast and the saved file. The second expects the empty layout and a toast when the customer
 * has bought nothing.
 */
package com.norbenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;

import com.norbenix.app.Ced_MageNative_Activity.Ced_MyDownloadableProducts;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import storestub.StoreServer;

/** The customer's downloadable products and the download of their file. */
public class DownloadsTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void boughtDownloadIsListedAndItsFileLandsOnDisk() throws Exception {
        // The third argument is the customer id "1", the same customer_id that the stub's orders
        // carry.
        new MageNative_SessionManagement(app()).savelogin("jane@example.com", "hash", "1");
        // The lock keeps this edit from interleaving with the stub server reading the shared
        // state, and the entry is added before the purchase below.
        synchronized (StoreServer.state) {
            ((List<Object>) StoreServer.state.products.get(5).get("downloads")).add(map("download_id", "guide-2", "name", "Stain chart", "file", "user-guide.txt"));
        }
        CheckoutTest.buy("106");
        MageNative_Homepage home = HomeTest.home();
        ((NavigationView) home.findViewById(R.id.MageNative_navigation_view)).getMenu().performIdentifierAction(R.id.MageNative_nav_downloads, 0);
        Ced_MyDownloadableProducts downloads = next(Ced_MyDownloadableProducts.class);
        ListView list = (ListView) downloads.findViewById(R.id.MageNative_downloadslist);
        // Two rows: the product's existing "Wardrobe Care Guide" at position 0 and the added
        // "Stain chart" at position 1.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Wardrobe Care Guide", OrdersTest.text(row, R.id.MageNative_title));

        // A recycled row shows and fetches its own file.
        row = list.getAdapter().getView(1, row, list);
        assertEquals("Stain chart", OrdersTest.text(row, R.id.MageNative_link_title));
        // Because row 0's view was passed in for reuse, this click checks that the rebound link
        // fetches guide-2's file and not the first row's.
        row.findViewById(R.id.MageNative_Downloadlink).performClick();
        settle();
        // The fetch is counted on the order's second download entry, where the stub keeps the
        // count as the text "4".
        assertEquals("4", ((Map<?, ?>) ((List<?>) StoreServer.state.orders.get(0).get("downloads")).get(1)).get("downloads_remaining"));
        // The app saves into its external Downloads directory under the download's "file" name.
        File file = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "user-guide.txt");
        assertEquals(app().getString(R.string.downloadcomplete, file.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        // The saved bytes must match the stub's source file, both decoded as UTF-8.
        assertEquals(new String(Files.readAllBytes(new File("stubs/store/files/user-guide.txt").toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void customerWithoutDownloadsSeesTheEmptyList() {
        new MageNative_SessionManagement(app()).savelogin("jane@example.com", "hash", "1");
        Ced_MyDownloadableProducts downloads = start(Ced_MyDownloadableProducts.class);
        // orderconti is the empty-state layout, shown because this customer has bought nothing.
        assertNotNull(downloads.findViewById(R.id.orderconti));
        assertEquals(app().getString(R.string.notdownloadable), ShadowToast.getTextOfLatestToast());
    }
}
