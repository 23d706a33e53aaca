package com.norbenix.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import storestub.StoreServer;

/**
 * Base of the app's tests: the store replacement runs where base_url points, freshly seeded for
 * each test, and the screens are started and followed the way Android would.
 */
@RunWith(StoreRunner.class)
public abstract class AppTest {

    private static final AtomicInteger requests = new AtomicInteger();
    private static final ExecutorService requestThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "requests");
        thread.setDaemon(true);
        return thread;
    });

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void startStore() throws Exception {
        StoreServer.start(new URL(app().getString(R.string.base_url)).getPort());
        StoreServer.reset();
        // Android creates the providers of the manifest when the app's process starts.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        // The app's requests run on a thread of ours, so settle() knows when they are done.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            requests.incrementAndGet();
            requestThread.execute(() -> {
                try {
                    task.run();
                } finally {
                    requests.decrementAndGet();
                }
            });
        });
    }

    /**
     * Runs the main looper until no request is on its way and nothing is left to do in the next
     * few milliseconds (layout passes, short delays).
     */
    protected static void settle() {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            if (requests.get() == 0) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
                if (requests.get() == 0) return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("the app's requests did not finish");
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen the app opened last, as Android would, after checking which one it is. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of a list's row, after laying the list out if it has not been yet. */
    protected static View row(RecyclerView list, int position) {
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 20000);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A new row of the list bound for one position, then reused for another, as scrolling does. */
    @SuppressWarnings("unchecked")
    protected static View rebound(RecyclerView list, int first, int then) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(first));
        adapter.bindViewHolder(holder, first);
        adapter.bindViewHolder(holder, then);
        return holder.itemView;
    }

    /** Whether a row's regular price is struck through. */
    protected static boolean struck(View row) {
        return (((TextView) row.findViewById(R.id.MageNative_reguralprice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    /** The menu of the screen's action bar. */
    protected static Menu actionBar(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.MageNative_toolbar)).getMenu();
    }

    /** A JSON-like map for the store's state: map("id", "7", "name", "Hats"). */
    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A guest cart in the store, kept by the app as its cart: guestCart("101", 2, "105", 1). */
    protected static String guestCart(Object... productsAndQuantities) {
        List<Object> lines = new ArrayList<>();
        for (int i = 0; i < productsAndQuantities.length; i += 2) {
            lines.add(map("product_id", productsAndQuantities[i], "variation_id", "0", "quantity", productsAndQuantities[i + 1]));
        }
        synchronized (StoreServer.state) {
            StoreServer.state.carts.put("guestcart", map("cart_id", "guestcart", "customer_id", null, "lines", lines,
                    "coupons", new ArrayList<>(), "billing", map(), "shipping", map(), "shipping_id", ""));
        }
        new MageNative_SessionManagement(app()).savecartid("guestcart");
        return "guestcart";
    }

    /** The text of every visible TextView of the screen, one a line. */
    protected static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
