/*
 * Runs a product search against the store's "getsearchedproducts" endpoint and shows the results
 * in a grid, with a sort dialog and a link to a filter screen. onCreate sends the first POST,
 * using either the plain search text or, when opened from the filter screen, the search text plus
 * an optional price range. Every response goes through applydata, which rebuilds the grid and
 * stores the "order-by" object the sort dialog is built from. The sort dialog therefore has
 * options only after a successful response, and each choice sends a new POST whose result goes
 * back through applydata. attachBaseContext runs before onCreate and wraps the context in a locale
 * taken from the saved store id.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ced_Searchview extends MageNative_NavigationActivity {

    /**
     * Endpoint URL, built in onCreate from the base_url string resource; every request in this
     * screen posts to it.
     */
    String search_url = "";
    /**
     * Term used for the plain and sorted searches and passed to the filter screen; replaced by the
     * "search_text" extra when the screen is opened from the filter.
     */
    String search_text = "";
    /**
     * Raw body of the unfiltered first response; the later responses are not stored here.
     */
    String Jstring = "";

    /**
     * POST body for the unfiltered first search, holding only the "search" key.
     */
    HashMap<String, String> searchdata = new HashMap<>();
    Ced_FontSetting fontSetting;
    RelativeLayout magenative_sortsection, magenative_filtersection;
    TextView filtertext, sorttext;
    GridView gridView;
    JSONObject object;
    MageNative_GridViewAdapter mageNative_gridViewAdapter;
    JSONArray products;
    ArrayList<HashMap<String, String>> gridviewdata;
    /**
     * Passed to every adapter this screen creates; it is never changed here, so the adapter always
     * receives false.
     */
    boolean gridlayout = false;
    ViewGroup content;
    /**
     * Sort options from the latest response that had an "order-by" object, as key-to-label pairs;
     * null until such a response arrives, so the sort dialog has no options before then.
     */
    JSONObject sortby;
    LinearLayout sortbylayout;
    /**
     * checked_id is the index of the sort button to pre-select when the dialog is rebuilt, and
     * clicked_id is the index of the last tapped button; -1 means none yet.
     */
    int checked_id = -1, clicked_id = -1;
    /**
     * Set to true when the same sort button is tapped twice in a row, which sends an unsorted
     * search; while true, the next dialog pre-selects nothing.
     */
    boolean set_default = false;
    MageNative_SessionManagement session ;
    Ced_Load_Language ced_load_lang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The language is applied again here, on the application context, in addition to the
        // wrapping done in attachBaseContext.
        session= new MageNative_SessionManagement(getApplicationContext());
        ced_load_lang=new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(session.get_store_id(),getApplicationContext());

        content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        // The search layout is inflated into the drawer activity's frame, so every findViewById
        // below depends on this step running first.
        getLayoutInflater().inflate(R.layout.magenative_searchview, content, true);
        fontSetting = new Ced_FontSetting();

        magenative_sortsection = (RelativeLayout) findViewById(R.id.MageNative_sortsection);
        magenative_filtersection = (RelativeLayout) findViewById(R.id.MageNative_filtersection);
        filtertext = (TextView) findViewById(R.id.MageNative_filterproduct);
        sorttext = (TextView) findViewById(R.id.MageNative_sortproduct);
        //*Setting Typeface*//*
        fontSetting.setFontforTextviews(filtertext, "GE_SS_Unique_Light.ttf", Ced_Searchview.this);
        fontSetting.setFontforTextviews(sorttext, "GE_SS_Unique_Light.ttf", Ced_Searchview.this);

        search_url = getResources().getString(R.string.base_url)+"getsearchedproducts";


        gridView = (GridView) findViewById(R.id.gridview);

        object = new JSONObject();
        // In the default path the term arrives in the "ID" extra; the filter path below replaces
        // it.
        search_text = getIntent().getStringExtra("ID");
        Log.i("searchview", "" + search_text);
        products = new JSONArray();
        searchdata.put("search", search_text);

        // A non-empty "fromsearchfilter" extra marks a return from the filter screen, which sends
        // "search_text", "minprice" and "maxprice" extras instead of "ID".
        if (getIntent().getStringExtra("fromsearchfilter") != null && !getIntent().getStringExtra("fromsearchfilter").isEmpty()) {
            HashMap<String, String> filterdata = new HashMap<>();
            search_text = getIntent().getStringExtra("search_text");

            filterdata.put("search", getIntent().getStringExtra("search_text"));
            // The price range is added only when minprice is non-null and maxprice is non-empty,
            // and then both keys are always put together.
            if(getIntent().getStringExtra("minprice") != null && !getIntent().getStringExtra("maxprice").isEmpty()) {
                filterdata.put("minprice", getIntent().getStringExtra("minprice"));
                filterdata.put("maxprice", getIntent().getStringExtra("maxprice"));
            }
            // The request runs asynchronously, and processFinish passes the response text to
            // applydata once it arrives.
            MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                      applydata(output.toString());

                }
            }, Ced_Searchview.this, "POST", filterdata);
            response.execute(search_url);

        } else {
            MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {

                    Jstring = output.toString();
                    applydata(Jstring);

                }
            }, Ced_Searchview.this, "POST", searchdata);
            response.execute(search_url);
        }
        Log.i("searchview", "oncreate called");

        magenative_sortsection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is rebuilt on each tap, so the radio buttons always reflect the
                // current sortby and checked_id.
                final Dialog listDialog = new Dialog(Ced_Searchview.this, R.style.PauseDialog);

                ((ViewGroup) ((ViewGroup) listDialog.getWindow().getDecorView()).getChildAt(0)).getChildAt(1).setBackgroundColor(Ced_Searchview.this.getResources().getColor(R.color.BLACK_444));
                listDialog.setTitle(Html.fromHtml("<font color='#ffffff'>" + getResources().getString(R.string.sorttype) + "</font>"));
                LayoutInflater li = (LayoutInflater) Ced_Searchview.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View sortoptions = li.inflate(R.layout.magenative_search_sort, null, false);
                // Looks up the platform's holo checkbox drawable by name; that id is used as the
                // button image of every sort option.
                int id = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");


                // Without a stored "order-by" object the dialog is still shown, but it has no
                // options.
                if (sortby != null && sortby.length() > 0) {
                    try {
                        sortbylayout = (LinearLayout) sortoptions.findViewById(R.id.sortbylayout);

                        RadioGroup rg = new RadioGroup(getApplicationContext());
                        // One radio button per sort key, and each button's id is its index, so
                        // checked_id and clicked_id map directly onto this array.
                        final RadioButton[] rdbtn = new RadioButton[sortby.length()];

                        final Iterator<String> sortby_iterator = sortby.keys();
                        final HashMap<String, String> sortby_hashmap = new HashMap<>();
                        int i = 0;
                        while (sortby_iterator.hasNext()) {

                            String key = sortby_iterator.next();
                            String label = sortby.getString(key);
                            rdbtn[i] = new RadioButton(getApplicationContext());
                            rg.addView(rdbtn[i]);

                            // Only the keys "date", "pricehigh" and "pricelow" get a localized
                            // label; a button for any other key has no text.
                            if (key.equals("date")){
                                rdbtn[i].setText(""+getResources().getString(R.string.sortby_date));
                            }else if (key.equals("pricehigh")) {
                                rdbtn[i].setText(""+getResources().getString(R.string.sortby_pricehigh));
                            } else if (key.equals("pricelow")) {
                                rdbtn[i].setText(""+getResources().getString(R.string.sortby_pricelow));
                            }

                            rdbtn[i].setId(i);
                            rdbtn[i].setTextColor(getResources().getColor(R.color.black));
                            rdbtn[i].setButtonDrawable(id);
                            i++;
                            // Maps each server key to the server's label; the click handler below
                            // finds the key by matching a button's text against these labels.
                            sortby_hashmap.put(key, label);
                        }
                        sortbylayout.addView(rg);
                        // The previous choice is restored unless the last action cleared sorting
                        // by tapping the same option twice.
                        if (checked_id != -1 && !set_default) {
                            rg.check(checked_id);

                        }

                        for (int j = 0; j < sortby.length(); j++) {
                            final int sort_index = j;
                            rdbtn[j].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A second tap in a row on the same option cancels sorting:
                                    // the search is sent again without "order-by" and the dialog
                                    // closes.
                                    if (sort_index == clicked_id) {

                                        set_default = true;

                                        final HashMap<String, String> data = new HashMap<>();
                                        // The search term is taken from the same source as in
                                        // onCreate, so the sorted or unsorted request keeps the
                                        // original query.
                                        if (getIntent().getStringExtra("fromsearchfilter") != null && !getIntent().getStringExtra("fromsearchfilter").isEmpty()) {
                                            data.put("search", getIntent().getStringExtra("search_text"));
                                        } else {

                                            data.put("search", search_text);

                                        }
                                        MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                                            @Override
                                            public void processFinish(Object output) throws JSONException {

                                                applydata(output.toString());

                                            }
                                        }, Ced_Searchview.this, "POST", data);
                                        response.execute(search_url);
                                        listDialog.dismiss();
                                    } else {
                                        // A new option was chosen: it is remembered for the next
                                        // time the dialog opens, and the entry whose label matches
                                        // it is looked up.
                                        set_default = false;
                                        checked_id = sort_index;
                                        Iterator itc = sortby_hashmap.entrySet().iterator();

                                        while (itc.hasNext()) {
                                            Map.Entry pair = (Map.Entry) itc.next();

                                            // The request is sent only when the button's displayed
                                            // text equals the server label for a key; for example,
                                            // with key "date" labeled "Newest", a button reading
                                            // "Newest" posts order-by=date.
                                            if (rdbtn[sort_index].getText().toString().equals(pair.getValue().toString())) {
                                                try {
                                                    String orderby_key = pair.getKey().toString();
                                                    final HashMap<String, String> data = new HashMap<>();
                                                    if (getIntent().getStringExtra("fromsearchfilter") != null && !getIntent().getStringExtra("fromsearchfilter").isEmpty()) {
                                                        data.put("search", getIntent().getStringExtra("search_text"));
                                                        // Sorted requests after filtering send only the
                                                        // search term and the order key; the min and max
                                                        // prices from the intent are not included.
                                                        data.put("order-by", orderby_key);
                                                    } else {

                                                        data.put("search", search_text);
                                                        data.put("order-by", orderby_key);
                                                    }
                                                    MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                                                        @Override
                                                        public void processFinish(Object output) throws JSONException {

                                                            applydata(output.toString());

                                                        }
                                                    }, Ced_Searchview.this, "POST", data);
                                                    response.execute(search_url);
                                                    listDialog.dismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                    }
                                    // Runs on every tap, so the next tap on the same index counts
                                    // as a repeat; for example, tapping 1, then 1, then 1 gives
                                    // sorted, unsorted, sorted.
                                    clicked_id = sort_index;
                                }
                            });
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                listDialog.setContentView(sortoptions);
                listDialog.setCancelable(true);

                listDialog.show();
            }
        });

        magenative_filtersection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The filter screen receives the current term under "searchtext"; it is expected
                // to return here with the "fromsearchfilter" extras that onCreate checks.
                Intent filter = new Intent(Ced_Searchview.this, Ced_SearchFilter_Activity.class);
                filter.putExtra("searchtext", search_text);
                startActivity(filter);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });

    }

    /**
     * Parses a search response and rebuilds the grid, or shows the empty-results layout. It throws
     * JSONException when "status" or "message" is missing, or when a product lacks a key its
     * branch reads.
     */
    private void applydata(String output) throws JSONException {
        Log.i("searchview", "applydata called");
        object = new JSONObject(output);
        Log.i("searchview", object.toString());
        Boolean status = object.getBoolean("status");
        String message = object.getString("message");
        if (status) {

            if (message.equals("success")) {
                products = object.getJSONArray("products");
                // A fresh list is created for each response, so results replace earlier ones
                // instead of being added to them.
                gridviewdata = new ArrayList<HashMap<String, String>>();

                for (int i = 0; i < products.length(); i++) {
                    HashMap<String, String> grid_data = new HashMap<String, String>();
                    JSONObject product = products.getJSONObject(i);
                    // Simple products show their own price; "regular_price" is copied only when a
                    // sale price exists, and otherwise it is "0".
                    if(product.getString("product_type").equals("simple")){
                        Log.i("searchpage","product type simple");
                        if(product.has("sale_price")){
                            Log.i("searchpage","product has sale price");
                            grid_data.put("product_id", product.getString("product_id"));
                            grid_data.put("product_price", product.getString("product_price"));
                            grid_data.put("regular_price", product.getString("regular_price"));
                            grid_data.put("product_name", product.getString("product_name"));
                            grid_data.put("product_image", product.getString("product_image"));
                        }
                        else{

                            Log.i("searchpage","not sal eprice");
                            grid_data.put("product_id", product.getString("product_id"));
                            grid_data.put("product_price", product.getString("product_price"));
                            grid_data.put("regular_price", "0");
                            grid_data.put("product_name", product.getString("product_name"));
                            grid_data.put("product_image", product.getString("product_image"));

                        }

                    }
                    else if(product.getString("product_type").equals("variable")){
                        Log.i("searchpage","product type variable");
                        String currency_sym = product.getString("currency_symbol");
                        String product_price_min = product.getString("product_price_min");
                        String product_price_max = product.getString("product_price_max");
                        String product_price_min_reg = product.getString("product_price_min_reg");
                        String product_price_max_reg = product.getString("product_price_max_reg");
                        String range_price;
                        // Example with symbol "$": min "10" and max "25" give "$10 - $25"; min and
                        // max both "10", with sale true and both regular prices "15", give "$10 -
                        // $15"; any other case with equal bounds gives "$10".
                        if(!product_price_min.equals(product_price_max)) {
                            range_price = currency_sym + product_price_min + " - " + currency_sym + product_price_max;
                        }else if(product.getBoolean("sale")&&product_price_min_reg.equals(product_price_max_reg)){
                            range_price = currency_sym + product_price_min + " - " + currency_sym + product_price_max_reg;
                        }else{
                            range_price = currency_sym + product_price_min ;
                        }

                        grid_data.put("product_id", product.getString("product_id"));
                        grid_data.put("product_price", range_price);
                        grid_data.put("regular_price", "0");
                        grid_data.put("product_name", product.getString("product_name"));
                        grid_data.put("product_image", product.getString("product_image"));


                    }

                    // A product of any other type adds an empty map, so it still takes a cell in
                    // the grid.
                    gridviewdata.add(grid_data);
                    // A new adapter is built and set after each product; after the loop the grid
                    // shows the full list. When "products" is empty no adapter is set, so the grid
                    // keeps what it showed before.
                    mageNative_gridViewAdapter = new MageNative_GridViewAdapter(Ced_Searchview.this, gridviewdata, gridlayout);
                    gridView.setAdapter(mageNative_gridViewAdapter);


                }

                // A response without "order-by" leaves the earlier sort options in place.
                if (object.has("order-by")) {
                    sortby = object.getJSONObject("order-by");
                    Log.i("sortby", "have orderby lenght"+sortby.length());
                } else
                    Log.i("sortby", "no order by");


            } else {
                // Reached when the status is true but the message is not "success"; the
                // empty-results view is added on top of the existing content, and its "conti"
                // button closes the screen.
                getLayoutInflater().inflate(R.layout.magenative_no_products, content, true);
                TextView conti = (TextView) findViewById(R.id.conti);
                conti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Ced_Searchview.this.finish();
                    }
                });

            }
        } else {
            // A false status shows the same empty-results view; each such response inflates
            // another copy into the frame.
            getLayoutInflater().inflate(R.layout.magenative_no_products, content, true);
            TextView conti = (TextView) findViewById(R.id.conti);
            conti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Ced_Searchview.this.finish();

                }
            });
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow closes this screen instead of using the parent's handling;
            // other items go to the parent.
            case android.R.id.home:
                Ced_Searchview.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Kept as an override only to delegate to the parent's back handling.
        super.onBackPressed();
    }


    @Override
    protected void attachBaseContext(Context base) {
         // This runs before onCreate, so the session and language loader are created here from the
         // base context; onCreate creates them again.
         session = new MageNative_SessionManagement(base);
        ced_load_lang=new Ced_Load_Language();
        Locale locale=null;
        // A store id of the literal string "null" leaves the locale null; any other id is used as
        // the language code, for example "ar" gives new Locale("ar").
        if(!session.get_store_id().equals("null")) {
            Log.i("contextcalled", "attachbasecontext");
             locale =new Locale(session.get_store_id());
            session.set_storeid(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(), base);

        }

        // Whatever context the wrapper returns becomes this activity's base, so resources and
        // strings loaded later in onCreate are resolved through it.
        Context context = Ced_Context_Wraper.wrap(base,locale);
        super.attachBaseContext(context);

    }
}
