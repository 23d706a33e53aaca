/*
 * Builds a store home screen by inflating its layout into the navigation drawer's frame, then
 * sending two POST requests whose responses fill in the page. The cart-count response sets a
 * shared cart count, refreshes the options menu and may save a store id taken from its language
 * list. The home-page response fills up to three banner pagers, three horizontal product rows and
 * a two-part category grid. The top banner pager is advanced by a timer thread that hands each
 * step to the UI thread and is cancelled in onDestroy. attachBaseContext runs before onCreate and
 * wraps the base context with a locale built from the saved store id, which is the only place in
 * this class where that id is read to pick a language.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.Ced_MageNative_Notification.MainActivity;
import com.norbenix.app.Ced_MageNative_SharedPrefrence.Ced_Session_PushNotification;
import com.norbenix.app.R;
import com.google.android.gms.analytics.Tracker;
import com.rd.PageIndicatorView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home activity; it inherits the navigation drawer screen and puts its own content into that
 * screen's frame container rather than calling setContentView itself.
 */
public class MageNative_Homepage extends MageNative_NavigationActivity {
    /**
     * Created by pageSwitcher, which runs only when the response holds at least one main slider
     * banner; until then it stays null, which is why onDestroy checks it.
     */
    Timer timer;
    /**
     * Both URLs are empty until onCreate appends an endpoint path to the base_url string resource;
     * the requests must not be sent before that.
     */
    String homepageurl = "";
    String carturl = "";
    /**
     * The first container holds the top row of categories; the second holds the rows that the
     * plus/minus toggle shows and hides.
     */
    LinearLayout homepage_categories, homepage_categories_second_section;
    /**
     * pager is the main slider, linked to the page indicator and auto-advanced; the feature and
     * new-arrival pagers are only swiped by hand.
     */
    ViewPager pager, featurebanner, newarrivalbanner;
    PageIndicatorView pageIndicatorView;
    TextView featuretittle, bestsellingtittle, newarrivaltittle, space_below_featured;
    Ced_Session_PushNotification ced_session_pushNotification;
    RelativeLayout featureproductssection, bestsellingproductssection, newarrivalproductssection;
    private static final int SCROLL_DISTANCE = 35;
    private int totalScrollDistance;
    RecyclerView featureproducts, bestsellingproducts, newarrivalproducts;
    /**
     * Keeps the raw banner array from the latest home-page response; each entry is sorted into one
     * of the three pagers.
     */
    JSONArray banner;
    MageNative_SessionManagement session;
    /**
     * Flipped by the toggle in the first category row; false means the second section is hidden,
     * so the first tap shows it.
     */
    boolean is_category_expand = false;
    Ced_Context_Wraper wrapper;
    Ced_Load_Language ced_load_lang;
    Ced_FontSetting fontSetting;
    NestedScrollView homepage_scrollview;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must set up its layout first, because the frame container looked up on
        // the next line comes from that layout.
        super.onCreate(savedInstanceState);
        ViewGroup content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        // Attaching to the frame (third argument true) is what lets the findViewById calls below
        // find the home page's views.
        getLayoutInflater().inflate(R.layout.newhomepage, content, true);
        ced_session_pushNotification = new Ced_Session_PushNotification(getApplicationContext());
        Log.i("contextcalled", "oncreate");
        session = new MageNative_SessionManagement(this);
        ced_load_lang = new Ced_Load_Language();
        wrapper = new Ced_Context_Wraper(this);
        fontSetting = new Ced_FontSetting();


        // A one-shot flag: it is cleared before MainActivity is started, so that screen opens once
        // for each time the flag was set, not on every home page creation.
        if (ced_session_pushNotification.getUrlRun() == true) {
            Log.i("fcmtoken", "condition true");
            ced_session_pushNotification.saveUrlRun(false);
            Intent gcmregisteration = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(gcmregisteration);
        } else {
            Log.i("fcmtoken", "condition false");
        }

        featuretittle = (TextView) findViewById(R.id.featuretittle);
        bestsellingtittle = (TextView) findViewById(R.id.bestsellingtittle);
        newarrivaltittle = (TextView) findViewById(R.id.newarrivaltittle);
        pager = (ViewPager) findViewById(R.id.MageNative_homepagebanner);
        featureproductssection = (RelativeLayout) findViewById(R.id.featureproductssection);
        bestsellingproductssection = (RelativeLayout) findViewById(R.id.bestsellingproductssection);
        newarrivalproductssection = (RelativeLayout) findViewById(R.id.newarrivalproductssection);
        featureproducts = (RecyclerView) findViewById(R.id.featureproducts);
        bestsellingproducts = (RecyclerView) findViewById(R.id.bestsellingproducts);
        newarrivalproducts = (RecyclerView) findViewById(R.id.newarrivalproducts);
        pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        homepage_categories = (LinearLayout) findViewById(R.id.homepage_categories);
        featurebanner = (ViewPager) findViewById(R.id.MageNative_featurebanner);
        newarrivalbanner = (ViewPager) findViewById(R.id.MageNative_newarrivalbanner);
        homepage_categories_second_section = (LinearLayout) findViewById(R.id.homepage_categories_section2);
        homepage_scrollview = (NestedScrollView) findViewById(R.id.homepage_scrollview);
        space_below_featured = (TextView) findViewById(R.id.space_below_featured);


        // Each row's size does not depend on its adapter's contents, which lets RecyclerView skip
        // a full relayout when items change.
        featureproducts.setHasFixedSize(true);
        bestsellingproducts.setHasFixedSize(true);
        newarrivalproducts.setHasFixedSize(true);
        // Each row gets its own LinearLayoutManager, since one layout manager can be attached to
        // only one RecyclerView at a time.
        featureproducts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        bestsellingproducts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        newarrivalproducts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        // The endpoint path is appended directly, so base_url must already end with a path
        // separator.
        homepageurl = getResources().getString(R.string.base_url) + "get_homepage_details";
        carturl = getResources().getString(R.string.base_url) + "customer_account/getcartcount";
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Both requests run on their own and may finish in either order; each response updates
        // different views, so neither depends on the other.
        cartrequest();
        requestforhomepage();
    }

    /**
     * Lays out at most six categories in rows of three tiles, with a fourth slot per row for a
     * button, inside layouts whose weight sum is 4. Tiles 1–3 go in the first container. With more
     * than three categories, that row also gets a toggle that shows or hides the second container.
     * Tiles 4–6 fill a row in the second container, and when all six are present it ends with a
     * button that opens the full category screen. Example: five categories give row one (1, 2, 3
     * and the toggle) and a hidden row two (4, 5).
     */
    private void createcategories(String jstring) throws JSONException {

        JSONObject object = new JSONObject(jstring);
        // A non-"success" status only logs, so the category grid stays empty; a missing status key
        // throws JSONException to the caller.
        if (object.getString("status").equals("success")) {
            Log.i("isallcategories", "under if create categories ");
            JSONArray category_array = object.getJSONArray("categories");
            Log.i("isallcategories", "length " + category_array.length());
            if (category_array.length() > 0) {
                ArrayList<Ced_Categories_Model> category_MODEL = new ArrayList<>();
                LinearLayout ll = new LinearLayout(this);
                ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setWeightSum(4f);
                int cat_length;
                // Caps the tiles at six. An array of ten still yields six tiles, and the last
                // tile's row then gets the full-category button.
                if (category_array.length() >= 6) {
                    cat_length = 6;
                } else {
                    cat_length = category_array.length();
                }

                for (int i = 0; i < cat_length; i++) {

                    JSONObject jsonObject = category_array.getJSONObject(i);
                    View layout = View.inflate(this, R.layout.magenative_homepage_category, null);
                    // Each tile takes weight 1 out of 4, so a row of three tiles leaves a quarter
                    // of the width for the button slot, or empty space when there is none.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                    RelativeLayout category_layout = (RelativeLayout) layout.findViewById(R.id.category_layout);
                    final ImageView cat_image = (ImageView) layout.findViewById(R.id.MageNative_image);
                    TextView cat_title = (TextView) layout.findViewById(R.id.MageNative_title);
                    fontSetting.setFontforTextviews(cat_title, "GE_SS_Unique_Light.ttf", this);
                    final TextView cat_id = (TextView) layout.findViewById(R.id.MageNative_id);
                    final TextView has_child = (TextView) layout.findViewById(R.id.MageNative_haschild);


                    // An empty image string falls back to the bundled placeholder; both cases are
                    // cropped to a circle.
                    if (jsonObject.getString("category_image").equals("")) {
                        Picasso.with(this).load(R.drawable.categoryplaceholder)
                                .transform(new CropCircleTransformation())
                                .into(cat_image);
                    } else {
                        Picasso.with(this).load(jsonObject.getString("category_image"))
                                .transform(new CropCircleTransformation())
                                .into(cat_image);
                    }
                    cat_title.setText(jsonObject.getString("category_name"));
                    cat_id.setText(jsonObject.getString("category_id"));
                    // The id and has_child value are kept as text in this tile's hidden labels,
                    // and the tile's click listener reads them back from there.
                    has_child.setText(String.valueOf(jsonObject.getBoolean("has_child")));
                    category_layout.setLayoutParams(param);
                    ll.addView(category_layout);

                    // End of the first row. It is added to the first container here whether or not
                    // a toggle is attached, and a new row is then started for tiles 4–6.
                    if (i + 1 == 3) {
                        if (category_array.length() > 3) {

                            // The toggle goes into the fourth weight slot beside the first three
                            // tiles.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                            View add_more = View.inflate(this, R.layout.magenative_add_more_button, null);
                            RelativeLayout add_more_layout = (RelativeLayout) add_more.findViewById(R.id.category_layout);
                            RelativeLayout add_button = (RelativeLayout) add_more.findViewById(R.id.MageNative_add_button);
                            final ImageView add_more_icon = (ImageView) add_more.findViewById(R.id.MageNative_image);
                            add_more_layout.setLayoutParams(params);
                            ll.addView(add_more);
                            homepage_categories.addView(ll);
                            add_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Each tap flips the flag, swaps the plus and minus icons and
                                    // shows or hides the second container, so the icon always
                                    // matches its visibility.
                                    if (is_category_expand) {
                                        is_category_expand = false;
                                        add_more_icon.setImageDrawable(getResources().getDrawable(R.drawable.add_symbol));
                                        homepage_categories_second_section.setVisibility(View.GONE);
                                    } else {
                                        is_category_expand = true;
                                        add_more_icon.setImageDrawable(getResources().getDrawable(R.drawable.minus_symbol));
                                        homepage_categories_second_section.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                        } else {
                            Log.i("categories", "first condition else executes");
                            homepage_categories.addView(ll);
                        }
                        // The new row gets only a weight sum; it relies on LinearLayout's default
                        // horizontal orientation and the parent's default layout params.
                        ll = new LinearLayout(this);
                        ll.setWeightSum(4f);
                    } else if (((i + 1) % 3 == 0) && (i + 1) > 3) {

                        // Reached for the sixth tile. Because cat_length is capped at six, it
                        // equals i + 1 here, and the row closes with the button that opens the
                        // full category list.
                        if (cat_length == (i + 1)) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                            View add_more = View.inflate(this, R.layout.magenative_add_more, null);
                            RelativeLayout add_more_layout = (RelativeLayout) add_more.findViewById(R.id.category_layout);
                            RelativeLayout add_button = (RelativeLayout) add_more.findViewById(R.id.MageNative_add_button);
                            add_more_layout.setLayoutParams(params);
                            ll.addView(add_more);
                            homepage_categories_second_section.addView(ll);
                            add_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the full category screen with the same slide animation
                                    // used by the tiles.
                                    Intent intent = new Intent(MageNative_Homepage.this, MageNative_MainCategories.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                }
                            });

                        } else {
                            //second category seperator
                            homepage_categories_second_section.addView(ll);
                            ll = new LinearLayout(this);
                            ll.setWeightSum(4f);
                        }

                    } else if ((i + 1) == cat_length && ((i + 1) % 3) != 0 && (i + 1) > 3) {
                        Log.i("categories", "third condition executes");
                        homepage_categories_second_section.addView(ll);
                        ll = new LinearLayout(this);
                        ll.setWeightSum(4f);
                    } else if((category_array.length() == 2) && (i+1 == 2)){
                        homepage_categories.addView(ll);
                    } else if((category_array.length() == 1) && (i+1 == 1))
                    {
                        homepage_categories.addView(ll);
                    }

                    // Listens on the image, not the whole tile. Categories whose stored has_child
                    // text is "true" open the subcategory screen, and all others open the product
                    // list; both get the id as the "cat_id" extra.
                    cat_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (has_child.getText().toString().equals("true")) {

                                Intent subcatpage = new Intent(MageNative_Homepage.this, Ced_Sub_Categories.class);
                                subcatpage.putExtra("cat_id", cat_id.getText().toString());
                                startActivity(subcatpage);
                                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                            } else {
                                Intent productlistpage = new Intent(MageNative_Homepage.this, Ced_ProductListing.class);
                                productlistpage.putExtra("cat_id", cat_id.getText().toString());
                                startActivity(productlistpage);
                                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                            }


                        }
                    });
                }


            }
        } else {

            Log.i("isallcategories", "under else create categories");
        }
    }

    /**
     * Asks for the cart item count. A logged-in customer is sent by customer id; a guest is sent
     * by the saved cart id, or "0" when none is saved, so the request always carries exactly one
     * key.
     */
    public void cartrequest() {
        Log.i("wishlistyes", "cartrequestcalled");
        HashMap<String, String> cartcount_map = new HashMap<>();
        if (session.islogin()) {
            cartcount_map.put("customer_id", session.getcustomer_id());
        } else {
            if (session.getCartId() != null) {
                cartcount_map.put("cart_id", session.getCartId());
            } else {
                cartcount_map.put("cart_id", "0");
            }
        }
        // The callback turns the response into a string and hands it to cartproducts, which
        // updates the menu count and the store id.
        MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                Log.i("output", "" + output);
                cartproducts(output.toString());

            }
        }, this, "POST", cartcount_map);
        response.execute(carturl);
    }


    /**
     * Reads "status" as a boolean, unlike the home-page response, which reads it as a string. On
     * success the count is the sum of every value in data.items_count: {"a": 2, "b": 3} gives 5.
     * On failure the count is "0". Both branches require data.lang to be present, or JSONException
     * is thrown.
     */
    private void cartproducts(String cart_string) throws JSONException {
        Log.i("wishlistyes", "cartproducts called");
        JSONObject jsonObject = new JSONObject(cart_string);
        boolean status = jsonObject.getBoolean("status");
        if (status) {
            JSONObject items_count = jsonObject.getJSONObject("data")
                    .getJSONObject("items_count");
            int no_of_item = 0;
            Iterator itr = items_count.keys();
            while (itr.hasNext()) {
                no_of_item += items_count.getInt(itr.next().toString());
            }

            // The count is written to a static field on MageNative_MainActivity, and
            // invalidateOptionsMenu then makes the menu rebuild so it shows the new value.
            MageNative_MainActivity.latestcartcount = String.valueOf(no_of_item);
            changecartcount();
            JSONArray lang = jsonObject.getJSONObject("data").getJSONArray("lang");
            Log.i("languageid", "getcartcount array " + lang.toString());
            for (int i = 0; i < lang.length(); i++) {
                JSONObject language = lang.getJSONObject(i);
                // The string "null" marks an unset store id. The check runs for each language
                // entry, so once the session reports a stored id, the later entries leave it
                // unchanged.
                if (session.get_store_id().equals("null")) {
                    session.set_storeid(language.getString("id"));
                }
            }
            Log.i("languageid", "homepage if " + session.get_store_id());
        } else {

            // A failed status still carries the language list, so the store id can be set even
            // when no cart count comes back.
            JSONArray lang = jsonObject.getJSONObject("data").getJSONArray("lang");
            Log.i("languageid", "getcartcount array " + lang.toString());
            for (int i = 0; i < lang.length(); i++) {
                JSONObject language = lang.getJSONObject(i);
                if (session.get_store_id().equals("null")) {
                    session.set_storeid(language.getString("id"));
                }
            }
            Log.i("languageid", "homepage else " + session.get_store_id());

            MageNative_MainActivity.latestcartcount = "0";
            changecartcount();
        }
    }

    /**
     * Requests the home-page content. Only logged-in users send "user-id"; guests send an empty
     * form.
     */
    private void requestforhomepage() {
        Log.i("wishlistyes", "requestfor homepage");
        HashMap<String, String> data = new HashMap<>();
        if (session.islogin()) {
            data.put("user-id", session.getcustomer_id());
        }

        MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                createhomepage(output.toString());
            }
        }, this, "POST", data);
        response.execute(homepageurl);
    }

    /**
     * Builds every home section from one response. Banners and product rows are filled only when
     * the string status is "success". The category block runs afterwards in either case, so a
     * response without a "data" object throws JSONException there. Each section has its own status
     * flag: banners use "enabled", and product rows use "enable".
     */
    private void createhomepage(String jstring) throws JSONException {
        Log.i("wishlistyes", "create homepage");
        JSONObject jsonObject = new JSONObject(jstring);
        ArrayList<HashMap<String, String>> banners;
        ArrayList<HashMap<String, String>> featured_banners;
        ArrayList<HashMap<String, String>> newarrival_bnners;
        String status = jsonObject.getString("status");

        if (status.equals("success")) {
            banners = new ArrayList<>();
            featured_banners = new ArrayList<>();
            newarrival_bnners = new ArrayList<>();
            String bannerstatus = jsonObject.getJSONObject("data").getJSONObject("home_page_banners").getString("status");
            // When banners are disabled, all three pagers and the indicator are hidden by the
            // outer else below.
            if (bannerstatus.equals("enabled")) {
                banner = jsonObject.getJSONObject("data").getJSONObject("home_page_banners").getJSONArray("banner");
                if (banner.length() > 0) {
                    pager.setVisibility(View.VISIBLE);
                    featurebanner.setVisibility(View.VISIBLE);
                    newarrivalbanner.setVisibility(View.VISIBLE);
                    pageIndicatorView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < banner.length(); i++) {
                        HashMap<String, String> bannerdata = new HashMap<>();
                        HashMap<String, String> featuredbanner_hashmap = new HashMap<>();
                        HashMap<String, String> newarrival_hashmap = new HashMap<>();
                        JSONObject banner_entry = banner.getJSONObject(i);
                        // Only entries whose status is "on" are kept. link_display "new" sends an
                        // entry to the new-arrival pager, "feature" to the feature pager, and any
                        // other value to the main slider. Each kept entry becomes a map of id
                        // (from link_idd), link_to and banner_image.
                        if (banner_entry.getString("status").equals("on")) {
                            if (banner_entry.getString("link_display").equals("new")) {
                                newarrival_hashmap.put("id", banner_entry.getString("link_idd"));
                                newarrival_hashmap.put("link_to", banner_entry.getString("link_to"));
                                newarrival_hashmap.put("banner_image", banner_entry.getString("banner_url"));
                                Log.i("banners", "image " + banner_entry.getString("banner_url"));
                                newarrival_bnners.add(newarrival_hashmap);
                            } else if (banner_entry.getString("link_display").equals("feature")) {
                                featuredbanner_hashmap.put("id", banner_entry.getString("link_idd"));
                                featuredbanner_hashmap.put("link_to", banner_entry.getString("link_to"));
                                featuredbanner_hashmap.put("banner_image", banner_entry.getString("banner_url"));
                                Log.i("banners", "image " + banner_entry.getString("banner_url"));
                                featured_banners.add(featuredbanner_hashmap);
                            } else {
                                bannerdata.put("id", banner_entry.getString("link_idd"));
                                bannerdata.put("link_to", banner_entry.getString("link_to"));
                                bannerdata.put("banner_image", banner_entry.getString("banner_url"));
                                Log.i("banners", "image " + banner_entry.getString("banner_url"));
                                banners.add(bannerdata);
                            }
                        }
                    }

                    // Only the main slider gets the page indicator and auto-advance.
                    // pageSwitcher(25) makes a step every 25 000 ms. Because it is called only
                    // when the slider has an adapter, RemindTask can read the adapter's count.
                    if (banners.size() > 0) {
                        pageIndicatorView.setVisibility(View.VISIBLE);
                        pager.setVisibility(View.VISIBLE);
                        Ced_HomePageBanner pagerbanners = new Ced_HomePageBanner(getSupportFragmentManager(), this, banners);
                        pager.setAdapter(pagerbanners);
                        pageIndicatorView.setViewPager(pager);
                        pageSwitcher(25);
                    } else {
                        pageIndicatorView.setVisibility(View.GONE);
                        pager.setVisibility(View.GONE);
                    }


                    // A pager with no matching entries is hidden, although it was made visible
                    // above when the banner array was non-empty.
                    if (featured_banners.size() > 0) {
                        Ced_HomePageBanner featurebanners = new Ced_HomePageBanner(getSupportFragmentManager(), this, featured_banners);
                        featurebanner.setAdapter(featurebanners);
                        featurebanner.setVisibility(View.VISIBLE);
                    } else {
                        featurebanner.setVisibility(View.GONE);
                    }

                    if (newarrival_bnners.size() > 0) {
                        newarrivalbanner.setVisibility(View.VISIBLE);
                        Ced_HomePageBanner newbanners = new Ced_HomePageBanner(getSupportFragmentManager(), this, newarrival_bnners);
                        newarrivalbanner.setAdapter(newbanners);
                    } else {
                        newarrivalbanner.setVisibility(View.GONE);
                    }
                } else {
                    pageIndicatorView.setVisibility(View.GONE);
                    pager.setVisibility(View.GONE);
                    featurebanner.setVisibility(View.GONE);
                    newarrivalbanner.setVisibility(View.GONE);
                }
            } else {
                pageIndicatorView.setVisibility(View.GONE);
                pager.setVisibility(View.GONE);
                featurebanner.setVisibility(View.GONE);
                newarrivalbanner.setVisibility(View.GONE);
            }

            String featureproductstatus = jsonObject.getJSONObject("data").getJSONObject("featured_products").getString("status");
            // Simple products carry two prices. With a sale price, the regular price goes in the
            // fourth argument and the sale price in the fifth; without one, the current price goes
            // in the fourth and "0" in the fifth. Product types other than simple and variable are
            // skipped.
            if (featureproductstatus.equals("enable")) {
                JSONArray feature_products_array = jsonObject.getJSONObject("data").getJSONObject("featured_products").getJSONArray("products");
                ArrayList<Ced_Data_Model> featureproductlist = new ArrayList<>();
                if (feature_products_array.length() > 0) {
                    featureproductssection.setVisibility(View.VISIBLE);
                    for (int i = 0; i < feature_products_array.length(); i++) {
                        JSONObject product = feature_products_array.getJSONObject(i);
                        if (product.getString("product_type").equals("simple")) {
                            if (product.has("sale_price")) {
                                featureproductlist.add(new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), product.getString("regular_price"), product.getString("product_price"), product.getString("wishlist")));
                                Log.i("homepagefeatured", "price-- " + product.getString("regular_price"));

                            } else {
                                featureproductlist.add(new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), product.getString("product_price"), "0", product.getString("wishlist")));
                                Log.i("homepagefeatured", "price-- " + product.getString("product_price"));
                            }

                        } else if (product.getString("product_type").equals("variable")) {
                            String currency_sym = product.getString("currency_symbol");
                            String product_price_min = product.getString("product_price_min");
                            String product_price_max = product.getString("product_price_max");

                            String product_price_min_reg = product.getString("product_price_min_reg");
                            String product_price_max_reg = product.getString("product_price_max_reg");

                            String range_price;
                            // Builds the price text for a variable product. With currency "$", a
                            // minimum of 10 and a maximum of 20, the text is "$10 - $20". With an
                            // equal minimum and maximum of 8, sale true and equal regular prices
                            // of 12, the text is "$8 - $12". Otherwise it is just "$8".
                            if (!product_price_min.equals(product_price_max)) {
                                range_price = currency_sym + product_price_min + " - " + currency_sym + product_price_max;
                            } else {
                                if (product.getBoolean("sale") && product_price_min_reg.equals(product_price_max_reg)) {
                                    range_price = currency_sym + product_price_min + " - " + currency_sym + product_price_max_reg;
                                } else {
                                    range_price = currency_sym + product_price_min;
                                }

                            }
                            featureproductlist.add(new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), range_price, "0", product.getString("wishlist")));

                            Log.i("homepagefeatured", "price-- " + range_price);
                        }
                    }
                    // The adapter receives the finished list in one go, and the row is replaced
                    // each time a response arrives.
                    Ced_RelatedProducts_Adapter adapter = new Ced_RelatedProducts_Adapter(this, featureproductlist);
                    featureproducts.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    featureproductssection.setVisibility(View.GONE);
                }

            } else {
                featureproductssection.setVisibility(View.GONE);
            }

            String bestsellingproductstatus = jsonObject.getJSONObject("data").getJSONObject("best_selling_products").getString("status");

            // Follows the featured row's rules except for one case: a simple product without a
            // sale price passes regular_price, not product_price, as its displayed price.
            if (bestsellingproductstatus.equals("enable")) {
                JSONArray best_selling_products = jsonObject.getJSONObject("data").getJSONObject("best_selling_products").getJSONArray("products");
                ArrayList<Ced_Data_Model> bestsellingproductlist = new ArrayList<>();
                if (best_selling_products.length() > 0) {
                    bestsellingproductssection.setVisibility(View.VISIBLE);
                    for (int i = 0; i < best_selling_products.length(); i++) {
                        JSONObject product = best_selling_products.getJSONObject(i);
                        if (product.getString("product_type").equals("simple")) {
                            Log.i("homepage", "simple product");
                            if (product.has("sale_price")) {
                                bestsellingproductlist.add(new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), product.getString("regular_price"), product.getString("product_price"), product.getString("wishlist")));
                            } else {
                                bestsellingproductlist.add(new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), product.getString("regular_price"), "0", product.getString("wishlist")));
                            }
                        }
                        // Uses a separate if rather than else-if; a product's type can match only
                        // one of the two strings, so the outcome is the same.
                        if (product.getString("product_type").equals("variable")) {
                            String currency_sym = product.getString("currency_symbol");
                            String product_price_min = product.getString("product_price_min");
                            String product_price_max = product.getString("product_price_max");

                            String product_price_min_reg = product.getString("product_price_min_reg");
                            String product_price_max_reg = product.getString("product_price_max_reg");
                            String range_price;
                            if (!product_price_min.equals(product_price_max)) {
                                range_price = currency_sym + product_price_min + " - " + currency_sym + product_price_max;
                            } else {
                                if (product.getBoolean("sale") && product_price_min_reg.equals(product_price_max_reg)) {
                                    range_price = currency_sym + product_price_min + " - " + currency_sym + product_price_max_reg;
                                } else {
                                    range_price = currency_sym + product_price_min;
                                }

                            }
                            Log.i("homepage", "variable product");
                            bestsellingproductlist.add(new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), range_price, "0", product.getString("wishlist")));
                        }

                    }

                    Ced_RelatedProducts_Adapter adapter = new Ced_RelatedProducts_Adapter(this, bestsellingproductlist);
                    bestsellingproducts.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    bestsellingproductssection.setVisibility(View.GONE);
                }

            } else {
                bestsellingproductssection.setVisibility(View.GONE);
            }

            String new_arrival_productstatus = jsonObject.getJSONObject("data").getJSONObject("new_arrival_products").getString("status");

            // Follows the best-selling rules. When this row is hidden, space_below_featured is
            // shown in its place.
            if (new_arrival_productstatus.equals("enable")) {
                JSONArray new_arrival_products = jsonObject.getJSONObject("data").getJSONObject("new_arrival_products").getJSONArray("products");
                ArrayList<Ced_Data_Model> newarrivalsproductlist = new ArrayList<>();
                if (new_arrival_products.length() > 0) {
                    newarrivalproductssection.setVisibility(View.VISIBLE);
                    for (int i = 0; i < new_arrival_products.length(); i++) {
                        JSONObject product = new_arrival_products.getJSONObject(i);
                        if (product.getString("product_type").equals("simple")) {
                            if (product.has("sale_price")) {
                                newarrivalsproductlist.add(new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), product.getString("regular_price"), product.getString("product_price"), product.getString("wishlist")));
                            } else {
                                newarrivalsproductlist.add(new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), product.getString("regular_price"), "0", product.getString("wishlist")));
                            }

                        } else if (product.getString("product_type").equals("variable")) {
                            String currency_sym = product.getString("currency_symbol");
                            String product_price_min = product.getString("product_price_min");
                            String product_price_max = product.getString("product_price_max");
                            String product_price_min_reg = product.getString("product_price_min_reg");
                            String product_price_max_reg = product.getString("product_price_max_reg");
                            String range_price;
                            if (!product_price_min.equals(product_price_max)) {
                                range_price = currency_sym + product_price_min + " - " + currency_sym + product_price_max;
                            } else {
                                if (product.getBoolean("sale") && product_price_min_reg.equals(product_price_max_reg)) {
                                    range_price = currency_sym + product_price_min + " - " + currency_sym + product_price_max_reg;
                                } else {
                                    range_price = currency_sym + product_price_min;
                                }

                            }

                            newarrivalsproductlist.add(new Ced_Data_Model(product.getString("product_name"), product.getString("product_image"), product.getString("product_id"), range_price, "0", product.getString("wishlist")));
                        }
                    }

                    Ced_RelatedProducts_Adapter adapter = new Ced_RelatedProducts_Adapter(this, newarrivalsproductlist);
                    newarrivalproducts.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    newarrivalproductssection.setVisibility(View.GONE);
                    space_below_featured.setVisibility(View.VISIBLE);

                }

            } else {
                newarrivalproductssection.setVisibility(View.GONE);
                space_below_featured.setVisibility(View.VISIBLE);
            }
        }

        // Runs even when the status is not "success". The category object is turned back into text
        // so that createcategories can parse it and check its own status.
        if(jsonObject.getJSONObject("data").has("all_categories")){
            Log.i("isallcategories","under if");
            createcategories(jsonObject.getJSONObject("data").getJSONObject("all_categories").toString());
        }else{
            Log.i("isallcategories","under else");
        }


    }

    /**
     * Each call starts a new Timer with its own background thread. The first step runs at once
     * (delay 0) and then repeats every seconds × 1000 ms, so pageSwitcher(25) gives a 25 000 ms
     * period.
     */
    public void pageSwitcher(int seconds) {
        timer = new Timer(); // At this line a new Thread will be created
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000); // period in milliseconds
    }

    /**
     * Forces the options menu to be recreated so that it reads the shared cart count again.
     */
    private void changecartcount() {
        invalidateOptionsMenu();
    }

    /**
     * A timer-thread task that posts each page change to the UI thread, since ViewPager may only
     * be changed on the main thread.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {
            if (MageNative_Homepage.this != null) {
                MageNative_Homepage.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // page counts up once per tick and wraps at the slider's own page count.
                        // With 2 slider pages, the requested indexes are 0, 1, 0, 1 and so on.
                        if (page >= pager.getAdapter().getCount()) {
                            page = 0;
                            pager.setCurrentItem(page++);
                        } else {
                            pager.setCurrentItem(page++);
                        }

                    }
                });
            }

        }
    }

    /**
     * The next slider index to show. It is read and written only inside the runnable posted to the
     * UI thread, so every tick sees the previous tick's value.
     */
    int page = 0;

    /**
     * Animates a view open over 100 ms. The view is measured for its full height and started at 1
     * px. Its height then grows in proportion to the animation's progress: a target of 300 px at
     * progress 0.5 gives 150 px. At the end the height is set to WRAP_CONTENT, so later content
     * changes can resize it.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT,
             ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();


        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1 ?
                       ViewGroup.LayoutParams.WRAP_CONTENT : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };


        a.setDuration(100);
        v.startAnimation(a);
    }

    /**
     * Animates a view closed over 100 ms, starting from its last measured height, so the view must
     * already have been laid out. A 200 px view at progress 0.25 is 150 px tall. At the end it
     * becomes GONE and keeps its last computed height; expand resets that height to 1 before
     * growing.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation()

        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(100);
        v.startAnimation(a);
    }


    /**
     * Divides the width in pixels by the display density and rounds the result: 1080 px at density
     * 3.0 gives 360 dp.
     */
    public static int getScreenWidthInDPs(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int widthInDP = Math.round(dm.widthPixels / dm.density);
        return widthInDP;
    }

    @Override
    protected void onResume() {
        // Rebuilds the menu each time the page comes back to the front, so it shows the current
        // value of the shared cart count.
        invalidateOptionsMenu();
        super.onResume();
    }

    /** The slide show's timer thread stops with the page. */
    @Override
    protected void onDestroy() {
        // Stops the timer thread, so no further page changes are posted once the activity is gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home or up button finishes this activity rather than navigating to a parent
            // screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Runs before onCreate, so the session and language loader are created here from the raw base
     * context; onCreate replaces both with new instances. When the stored id is the string "null",
     * the locale stays null and the wrapper gets null. Otherwise the stored id is used directly as
     * the language code for the new Locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        session = new MageNative_SessionManagement(newBase);
        ced_load_lang = new Ced_Load_Language();

        Locale newLocale = null;
        if (!session.get_store_id().equals("null")) {
            Log.i("contextcalled", "attachbasecontext");
            newLocale = new Locale(session.get_store_id());
            session.set_storeid(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(), newBase);
        }

        Context context = Ced_Context_Wraper.wrap(newBase, newLocale);
        super.attachBaseContext(context);
    }


}
