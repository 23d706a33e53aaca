/*
 * Shows a two-column grid of product cards for one category, fetched by POST from
 * get_all_cat_products. onCreate collects the request parameters in productlisting_hashmap and
 * requestforproducts sends them. Each answer goes to applydata, which keeps the sort options,
 * builds cards through productcard and replaces the grid's adapter. A chosen sort is added to the
 * same map before requesting again, so filters already in it stay. productcard is static and the
 * product page uses it too.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The products of one category (extra cat_id), sorted by the store's order-by keys. Coming back
 * from the price filter, the category is the extra catid and the range minprice/maxprice.
 */
public class Ced_ProductListing extends MageNative_NavigationActivity {
    RecyclerView productlist;
    ViewGroup content;
    String productlisting_url = "";
    String category_id = "";
    /**
     * Request parameters, kept for the life of the screen; every later request, such as a new
     * sort, resends all of them.
     */
    HashMap<String, String> productlisting_hashmap = new HashMap<>();
    /**
     * Sort options from the last answer that had an order-by object, key to label; null until
     * then.
     */
    JSONObject sortby;
    MageNative_SessionManagement session;
    Ced_Load_Language ced_load_lang;
    Ced_FontSetting fontSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new MageNative_SessionManagement(this);
        ced_load_lang = new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(session.get_store_id(), getApplicationContext());
        content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_product_listing, content, true);
        fontSetting = new Ced_FontSetting();
        productlist = (RecyclerView) findViewById(R.id.MageNative_productlist);
        productlist.setLayoutManager(new GridLayoutManager(this, 2));
        TextView sorttext = (TextView) findViewById(R.id.MageNative_sortproduct);
        TextView filtertext = (TextView) findViewById(R.id.MageNative_filterproduct);
        fontSetting.setFontforTextviews(sorttext, "GE_SS_Unique_Light.ttf", this);
        fontSetting.setFontforTextviews(filtertext, "GE_SS_Unique_Light.ttf", this);
        productlisting_url = getResources().getString(R.string.base_url) + "get_all_cat_products";

        // The filter screen comes back by starting this activity with fromfilter set to
        // filteractivity; the price range is added only when minprice is present, and maxprice is
        // then taken as given.
        if ("filteractivity".equals(getIntent().getStringExtra("fromfilter"))) {
            category_id = getIntent().getStringExtra("catid");
            if (getIntent().getStringExtra("minprice") != null) {
                productlisting_hashmap.put("minprice", getIntent().getStringExtra("minprice"));
                productlisting_hashmap.put("maxprice", getIntent().getStringExtra("maxprice"));
            }
        } else {
            // String.valueOf turns a missing extra into the text "null", which is then sent as the
            // category id.
            category_id = String.valueOf(getIntent().getCharSequenceExtra("cat_id"));
        }
        productlisting_hashmap.put("category-id", category_id);
        if (session.islogin()) {
            productlisting_hashmap.put("user-id", session.getcustomer_id());
        }
        requestforproducts();

        sorttext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping sort before an answer with order-by has arrived does nothing.
                if (sortby == null) {
                    return;
                }
                // keys and labels are filled in the same order, so the position which picked in
                // the dialog selects the key at that same index.
                final ArrayList<String> keys = new ArrayList<>();
                ArrayList<String> labels = new ArrayList<>();
                try {
                    for (Iterator<String> it = sortby.keys(); it.hasNext(); ) {
                        String key = it.next();
                        keys.add(key);
                        labels.add(sortby.getString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new AlertDialog.Builder(Ced_ProductListing.this)
                        .setTitle(R.string.sorttype)
                        .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Replaces any earlier order-by; category, price range and user id
                                // stay in the map, so a sort keeps the filter.
                                productlisting_hashmap.put("order-by", keys.get(which));
                                requestforproducts();
                            }
                        }).show();
            }
        });

        filtertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent filter = new Intent(Ced_ProductListing.this, Ced_Filter_Activity.class);
                // The category goes to the filter screen as category_id; onCreate reads it back
                // under catid.
                filter.putExtra("category_id", category_id);
                startActivity(filter);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });
    }

    private void requestforproducts() {
        MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                applydata(output.toString());
            }
        }, this, "POST", productlisting_hashmap);
        response.execute(productlisting_url);
    }

    private void applydata(String output) throws JSONException {
        JSONObject object = new JSONObject(output);
        // sortby is only replaced, never cleared, so an answer without order-by keeps the previous
        // options.
        if (object.has("order-by")) {
            sortby = object.getJSONObject("order-by");
        }
        ArrayList<Ced_Data_Model> productlist_data = new ArrayList<>();
        // Cards are built only when status is true and message is exactly success; any other
        // answer leaves the list empty and shows the no-products view.
        if (object.getBoolean("status") && object.getString("message").equals("success")) {
            JSONArray products = object.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                Ced_Data_Model card = productcard(products.getJSONObject(i));
                // productcard gives null for product types other than simple and variable; those
                // products are left out.
                if (card != null) {
                    productlist_data.add(card);
                }
            }
        }
        // Each answer installs a new adapter, so a re-sort replaces the whole grid rather than
        // appending to it.
        productlist.setAdapter(new Ced_ProductList_RecyclerView_Adapter(this, productlist_data));
        if (productlist_data.isEmpty()) {
            getLayoutInflater().inflate(R.layout.magenative_no_products, content, true);
            findViewById(R.id.conti).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * A product card as the home page makes it: a simple product on sale shows its regular price
     * struck through and its sale price, a variable product its price range. Other types: null.
     */
    static Ced_Data_Model productcard(JSONObject product) throws JSONException {
        String price;
        // "0" means no sale price; the product page checks for this exact text before striking the
        // regular price through.
        String special_price = "0";
        if (product.getString("product_type").equals("simple")) {
            // A simple product counts as on sale when the sale_price key exists: regular_price 20
            // and product_price 15 give price 20 and special price 15.
            if (product.has("sale_price")) {
                price = product.getString("regular_price");
                special_price = product.getString("product_price");
            } else {
                price = product.getString("product_price");
            }
        } else if (product.getString("product_type").equals("variable")) {
            String currency_sym = product.getString("currency_symbol");
            String min = product.getString("product_price_min");
            String max = product.getString("product_price_max");
            // Variable prices get the currency symbol here, unlike simple ones: min 10 and max 25
            // with symbol $ give "$10 - $25".
            if (!min.equals(max)) {
                price = currency_sym + min + " - " + currency_sym + max;
            } else if (product.getBoolean("sale") && product.getString("product_price_min_reg").equals(product.getString("product_price_max_reg"))) {
                price = currency_sym + min + " - " + currency_sym + product.getString("product_price_max_reg");
            } else {
                price = currency_sym + min;
            }
        } else {
            return null;
        }
        return new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), price, special_price, product.getString("wishlist"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the session is built from newBase here;
        // onCreate builds its own again.
        session = new MageNative_SessionManagement(newBase);
        ced_load_lang = new Ced_Load_Language();
        Locale newLocale = null;
        // With no store id set, newLocale stays null and wrap leaves newBase's configuration as it
        // is.
        if (!session.get_store_id().equals("null")) {
            Log.i("contextcalled", "attachbasecontext");
            newLocale = new Locale(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(), newBase);
        }
        // The wrapper carrying the store's locale becomes the activity's base, so resources looked
        // up by this screen use that language.
        Context context = Ced_Context_Wraper.wrap(newBase, newLocale);
        super.attachBaseContext(context);
    }
}
