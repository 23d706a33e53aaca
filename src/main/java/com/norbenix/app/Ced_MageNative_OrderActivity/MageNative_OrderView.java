/*
 * Loads one order and fills the screen from the answer. onCreate inflates the layout into the base
 * frame and POSTs the customer id and the orderid extra to fetch_user_orderdetails. When the
 * answer arrives, applydata builds the heading, the list of lines, and the totals and address
 * texts. attachBaseContext runs before all of this and wraps the context in the store's locale. A
 * key missing from the answer throws a JSONException, which MageNative_ClientRequestResponse logs:
 * views set before that key keep their new text, and the rest stay as the layout made them.
 */
package com.norbenix.app.Ced_MageNative_OrderActivity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenix.app.Ced_MageNative_Activity.Ced_Context_Wraper;
import com.norbenix.app.Ced_MageNative_Activity.Ced_FontSetting;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Load_Language;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.Ced_MageNative_ReviewRating.Ced_View_Review;
import com.norbenix.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order of the customer (extra orderid): its date and status, lines, totals, payment,
 * shipping and addresses.
 */
public class MageNative_OrderView extends MageNative_NavigationActivity {
    /**
     * Filled only by applydata, with text built from the answer.
     */
    TextView heading, totals, addresses;
    ListView orderitems;
    MageNative_SessionManagement session;
    Ced_Load_Language ced_load_lang;
    Ced_FontSetting fontSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new MageNative_SessionManagement(this);
        ced_load_lang = new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(session.get_store_id(), getApplicationContext());
        ViewGroup content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        // The frame comes from the layout that super.onCreate set, so super must run first.
        getLayoutInflater().inflate(R.layout.magenative_orderview, content, true);
        fontSetting = new Ced_FontSetting();
        heading = (TextView) findViewById(R.id.MageNative_orderheading);
        totals = (TextView) findViewById(R.id.MageNative_ordertotals);
        addresses = (TextView) findViewById(R.id.MageNative_orderaddresses);
        orderitems = (ListView) findViewById(R.id.MageNative_orderitems);
        fontSetting.setFontforTextviews(heading, "GE_SS_Unique_Light.ttf", this);
        fontSetting.setFontforTextviews(totals, "GE_SS_Unique_Light.ttf", this);
        fontSetting.setFontforTextviews(addresses, "GE_SS_Unique_Light.ttf", this);

        HashMap<String, String> orderview_hashmap = new HashMap<>();
        // The server reads the keys user-id and order_id exactly as written, one with a hyphen and
        // one with an underscore. A null value, such as a missing extra, is left out of the form.
        orderview_hashmap.put("user-id", session.getcustomer_id());
        orderview_hashmap.put("order_id", getIntent().getStringExtra("orderid"));
        MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                // Runs on the main thread through onPostExecute, so applydata may update the
                // views.
                applydata(output.toString());
            }
        }, this, "POST", orderview_hashmap);
        response.execute(getResources().getString(R.string.base_url) + "fetch_user_orderdetails");
    }

    private void applydata(String output) throws JSONException {
        JSONObject object = new JSONObject(output);
        // When the status is anything other than "200ok", the answer's message is shown and
        // nothing is filled. getString throws if status is absent, and also if message is absent
        // in that branch.
        if (!object.getString("status").equals("200ok")) {
            Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject order = object.getJSONObject("order");
        // The currency code plus a space goes before each amount, so "USD" and "25.00" show as
        // "USD 25.00".
        String currency = order.getString("currency") + " ";
        // Three lines: order number, date and status. With labels "Order #", "Placed on" and
        // "Status", an answer with 100, 2020-01-02 and pending reads "Order #100", "Placed on
        // 2020-01-02", "Status: pending".
        heading.setText(getString(R.string.order_no) + order.getString("order-number") + "\n"
                + getString(R.string.placed_on) + " " + order.getString("order-date") + "\n"
                + getString(R.string.status) + ": " + order.getString("order-status"));
        ArrayList<String> lines = new ArrayList<>();
        JSONArray products = order.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            // Builds one text row per product. A product named "Mug" with quantity "2" and total
            // "10.00", in currency "USD", gives "Mug x 2   USD 10.00".
            lines.add(product.getString("product-name") + " x " + product.getString("quantity") + "   " + currency + product.getString("product-total"));
        }
        // R.layout.textview must have a TextView as its root, because ArrayAdapter requires that
        // with this constructor.
        orderitems.setAdapter(new ArrayAdapter<>(this, R.layout.textview, lines));
        // Must follow setAdapter, because the height is measured from the adapter's rows.
        setListViewHeightBasedOnChildren(orderitems);
        // The shipping method follows its cost in brackets. With a label of "Shipping", a cost of
        // 5.00 and a method of Flat Rate, the line reads "Shipping: USD 5.00 (Flat Rate)".
        totals.setText(getString(R.string.subtotal) + ": " + currency + order.getString("order-subtotal") + "\n"
                + getString(R.string.discount) + ": " + currency + order.getString("discount-total") + "\n"
                + getString(R.string.shipping) + ": " + currency + order.getString("shipping-total") + " (" + order.getString("shipping-method") + ")\n"
                + getString(R.string.grand_total) + ": " + currency + order.getString("order-total") + "\n"
                + getString(R.string.payment_method) + ": " + order.getString("payment-method"));
        addresses.setText(getString(R.string.billing_address) + "\n" + order.getString("billing-address") + "\n\n"
                + getString(R.string.shipping_address) + "\n" + order.getString("shipping-address"));
    }

    /**
     * A ListView inside a ScrollView shows one row only: this makes it as tall as all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Delegates to Ced_View_Review.setlistviewheight, so both screens size their lists the
        // same way.
        Ced_View_Review.setlistviewheight(listView);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        session = new MageNative_SessionManagement(newBase);
        ced_load_lang = new Ced_Load_Language();
        Locale newLocale = null;
        // A store id of "null" leaves the locale null. Any other id becomes the locale's language
        // code.
        if (!session.get_store_id().equals("null")) {
            Log.i("contextcalled", "attachbasecontext");
            newLocale = new Locale(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(), newBase);
        }
        Context context = Ced_Context_Wraper.wrap(newBase, newLocale);
        super.attachBaseContext(context);
    }
}
