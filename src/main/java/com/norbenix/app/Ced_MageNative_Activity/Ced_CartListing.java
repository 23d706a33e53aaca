/*
 * Shows the shopping cart screen inside the navigation activity's frame container and keeps it in
 * step with the server. onCreate picks one identity key, customer_id for a logged-in user or else
 * the session's cart_id, and posts it to the viewcart endpoint. viewcart_response turns the reply
 * into one map per product for Ced_CartListingAdapter, fills the totals and coupon field, and
 * publishes the item count through MageNative_MainActivity.latestcartcount before rebuilding the
 * menu; it shows the empty-cart layout when the cart is empty or the status is false. The
 * apply-coupon, remove-coupon and clear-cart actions each post to their own endpoint and, on
 * success, re-run the viewcart request with the same cartdata_hashmap so the screen is redrawn
 * from server state. attachBaseContext runs before onCreate and wraps the context in the store's
 * locale.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_BillingAddress;
import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ConnectionDetector;
import com.norbenix.app.Ced_MageNative_OrderActivity.MageNative_OrderView;
import com.norbenix.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the parent activity's layout for R.id.MageNative_frame_container, which must exist
 * before this screen's layout can be inflated into it.
 */
public class Ced_CartListing extends MageNative_NavigationActivity {
    LinearLayout cart_main;
    ListView cartlistview;
    /**
     * Holds the most recent parsed viewcart reply; each call to viewcart_response replaces it.
     */
    JSONObject object;
    JSONArray cartproducts;
    /**
     * Rebuilt from scratch on every viewcart reply, with one map per product whose keys mirror the
     * product's JSON field names.
     */
    ArrayList<HashMap<String, String>> cartdata_arraylist;
    Button applycoupon, removecoupon, placeOrder, place_order;
    EditText applycoupontag;
    /**
     * cartdata_hashmap is filled once in onCreate and reused for every cart refresh. The two
     * coupon maps are kept across clicks, so keys put there by an earlier click stay in them.
     */
    HashMap<String, String> cartdata_hashmap, applycoupon_hashmap, removecoupon_hashmap;

    ImageView clear_cart;
    TextView item_Count, total, subtotal, delivery, totalpayable, title, subtotal_text, totalpayable_text, itemsincart_text;

    Ced_CartListingAdapter adapter;
    ScrollView cartlistpage;
    /**
     * Only one of these ends up in cartdata_hashmap: customer_id for a logged-in session, cart_id
     * otherwise.
     */
    String customer_id = "", cart_id = "";
    String cartdata_url = "", applycoupon_url = "", removecoupon_url = "", deletecart_url = "";
    String coupon_code = "";
    /**
     * Sum of the items_count values from the last viewcart reply. It is reset to 0 at the start of
     * each reply, so the empty branches publish a count of 0.
     */
    int no_of_item = 0;
    MageNative_SessionManagement session;
    String tax_label = "";
    Long itemtotal = 0l;
    int count = 0;
    /**
     * Both the cart layout and the empty-cart layout are inflated into this container with
     * attachToRoot true, so each inflate adds children instead of replacing them.
     */
    ViewGroup content;
    Ced_Load_Language ced_load_lang;
    Ced_FontSetting fontSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // All setup runs inside one try block. Any exception is printed and logged, and every step
        // after the failing line is skipped, which can leave listeners or the first cart request
        // unset.
        try {
            super.onCreate(savedInstanceState);
            // Replaces the session built in attachBaseContext with one bound to the application
            // context.
            session = new MageNative_SessionManagement(getApplicationContext());
            ced_load_lang = new Ced_Load_Language();
            ced_load_lang.setLanguagetoLoad(session.get_store_id(), getApplicationContext());


            content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
            // Attaches the cart layout to the container. The findViewById lookups below only find
            // these views after this inflate has run.
            getLayoutInflater().inflate(
                    R.layout.magenative_activity_cart_listing, content, true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            fontSetting = new Ced_FontSetting();
            hide_toolbar();

            placeOrder = (Button) findViewById(R.id.place_order);
            item_Count = (TextView) findViewById(R.id.item_Count);
            total = (TextView) findViewById(R.id.total1);
            subtotal = (TextView) findViewById(R.id.subtotal);
            delivery = (TextView) findViewById(R.id.delivery);
            totalpayable = (TextView) findViewById(R.id.totalpayable);
            cart_main = (LinearLayout) findViewById(R.id.cart_main);
            clear_cart = (ImageView) findViewById(R.id.clear_cart);
            cartlistview = (ListView) findViewById(R.id.cart_product);
            applycoupontag = (EditText) findViewById(R.id.MageNative_applycoupantag);
            applycoupon = (Button) findViewById(R.id.MageNative_applycoupan);
            removecoupon = (Button) findViewById(R.id.MageNative_removecoupan);
            cartlistpage = (ScrollView) findViewById(R.id.cartlistpage);
            itemsincart_text = (TextView) findViewById(R.id.itemsincart_text);
            totalpayable_text = (TextView) findViewById(R.id.totalpayable_text);
            subtotal_text = (TextView) findViewById(R.id.subtotal_text);
            title = (TextView) findViewById(R.id.title);

            // Each view gets the same asset font by file name; views not listed here keep the
            // theme font.
            fontSetting.setFontforTextviews(item_Count, "GE_SS_Unique_Light.ttf", this);
            fontSetting.setFontforTextviews(delivery,"GE_SS_Unique_Light.ttf",this);
            fontSetting.setFontforTextviews(title, "GE_SS_Unique_Light.ttf", this);
            fontSetting.setfontforEditText(applycoupontag, "GE_SS_Unique_Light.ttf", this);
            fontSetting.setfontforButtons(removecoupon,"GE_SS_Unique_Light.ttf",this);
            fontSetting.setfontforButtons(applycoupon,"GE_SS_Unique_Light.ttf",this);
            fontSetting.setfontforButtons(placeOrder,"GE_SS_Unique_Light.ttf",this);
            fontSetting.setFontforTextviews(itemsincart_text, "GE_SS_Unique_Light.ttf", this);
            fontSetting.setFontforTextviews(totalpayable_text, "GE_SS_Unique_Light.ttf", this);
            fontSetting.setFontforTextviews(subtotal_text, "GE_SS_Unique_Light.ttf", this);

            // The endpoint paths are appended straight onto the base_url string resource, with no
            // separator added here.
            cartdata_url = this.getResources().getString(R.string.base_url) + "checkout/viewcart";
            applycoupon_url = this.getResources().getString(R.string.base_url) + "checkout/applycoupon";
            removecoupon_url = this.getResources().getString(R.string.base_url) + "checkout/removecoupon";
            deletecart_url = this.getResources().getString(R.string.base_url) + "checkout/deletecart";

            applycoupon_hashmap = new HashMap<String, String>();
            removecoupon_hashmap = new HashMap<>();
            cartdata_hashmap = new HashMap<String, String>();

            // A logged-in customer is identified by customer_id; a guest is identified by the
            // cart_id stored in the session.
            if (session.islogin()) {
                customer_id = session.getcustomer_id();
                cartdata_hashmap.put("customer_id", customer_id);

                Log.i("cartdata", "customer id sent");
            } else {

                // A guest with no stored cart id has no cart on the server. The empty-cart layout
                // is shown at once, and since cartdata_hashmap stays empty, no viewcart request is
                // sent.
                if (session.getCartId() != null) {
                    cart_id = session.getCartId();
                    cartdata_hashmap.put("cart_id", cart_id);
                    Log.i("cartdata", "cart id sent");
                } else {
                    getLayoutInflater().inflate(R.layout.magenative_empty_cart, content, true);
                    TextView conti = (TextView) findViewById(R.id.conti);
                    conti.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Continue goes to the home page with NEW_TASK and CLEAR_TASK, so the
                            // cart is dropped from the back stack and back does not return to it.
                            Intent intent = new Intent(Ced_CartListing.this.getApplicationContext(), MageNative_Homepage.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                            finish();
                        }
                    });
                }
            }

            // The request is sent only when an identity key was added; a size of 0 means the
            // guest-without-cart case handled above.
            if (cartdata_hashmap.size() > 0) {
                // The reply is passed to viewcart_response as a string. A JSONException thrown
                // there propagates out of processFinish.
                MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) throws JSONException {
                        viewcart_response(output.toString());
                    }
                }, Ced_CartListing.this, "POST", cartdata_hashmap);
                response.execute(cartdata_url);
            }

            applycoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The coupon is read from the field at click time. After a refresh this field
                    // may hold the applied coupon that viewcart_response wrote into it.
                    final String coupon = applycoupontag.getText().toString();
                    // Empty input sends no request and falls through to the blankcoupon toast.
                    if (!coupon.isEmpty() && !coupon.equals("")) {
                        // The identity is read fresh from the session on each click and follows
                        // the same precedence as onCreate: customer_id, then cart_id.
                        if (session.islogin()) {
                            applycoupon_hashmap.put("customer_id", session.getcustomer_id());
                            applycoupon_hashmap.put("coupon_code", coupon);
                        } else if (session.getCartId() != null) {
                            applycoupon_hashmap.put("cart_id", session.getCartId());
                            applycoupon_hashmap.put("coupon_code", coupon);

                        } else {
                            // With neither a login nor a cart id, only coupon_code is posted.
                            applycoupon_hashmap.put("coupon_code", coupon);
                        }

                        MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) throws JSONException {
                                // The reply comes in one of two shapes: a top-level status, where
                                // false means an invalid coupon, or a cart_id object carrying
                                // success and message. A status of true shows nothing and does not
                                // refresh the cart.
                                JSONObject apply_coupon = new JSONObject(output.toString());

                                if (apply_coupon.has("status")) {
                                    if (!apply_coupon.getBoolean("status")) {
                                        Toast.makeText(Ced_CartListing.this,
                                                "" + Ced_CartListing.this.getResources().getString(R.string.invalidcoupon), Toast.LENGTH_SHORT).show();

                                    }
                                } else {

                                    // Without a status key, the cart_id object is required; if it
                                    // is absent, getJSONObject throws.
                                    boolean success = apply_coupon.getJSONObject("cart_id").getBoolean("success");
                                    String message = apply_coupon.getJSONObject("cart_id").getString("message");

                                    if (success) {
                                        Toast.makeText(Ced_CartListing.this, message, Toast.LENGTH_SHORT).show();
                                        // On success the cart is fetched again, so the discounted
                                        // totals and applied_coupons come from the server.
                                        // viewcart_response then swaps the apply button for the
                                        // remove button.
                                        MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                                            @Override
                                            public void processFinish(Object output) throws JSONException {
                                                viewcart_response(output.toString());
                                            }
                                        }, Ced_CartListing.this, "POST", cartdata_hashmap);
                                        response.execute(cartdata_url);
                                    } else {
                                        Toast.makeText(Ced_CartListing.this,
                                                "" + getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();

                                    }
                                    Log.i("applycoupon", "response" + apply_coupon.toString());
                                }

                            }
                        }, Ced_CartListing.this, "POST", applycoupon_hashmap);
                        response.execute(applycoupon_url);
                    } else {
                        Toast.makeText(Ced_CartListing.this, "" + getResources().getString(R.string.blankcoupon), Toast.LENGTH_SHORT).show();

                    }
                }
            });

            removecoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The code to remove is whatever the field holds, which viewcart_response sets
                    // to the first applied coupon.
                    final String coupon = applycoupontag.getText().toString();

                    if (session.islogin()) {
                        removecoupon_hashmap.put("customer_id", session.getcustomer_id());
                        removecoupon_hashmap.put("coupon_code", coupon);
                    } else if (session.getCartId() != null) {
                        removecoupon_hashmap.put("cart_id", session.getCartId());
                        removecoupon_hashmap.put("coupon_code", coupon);

                    } else {
                        removecoupon_hashmap.put("coupon_code", coupon);
                    }

                    MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) throws JSONException {
                            // This reply is parsed only in the cart_id shape, with no status
                            // check. A false success shows no toast and is only logged.
                            JSONObject remove_coupon = new JSONObject(output.toString());
                            boolean success = remove_coupon.getJSONObject("cart_id").getBoolean("success");
                            String message = remove_coupon.getJSONObject("cart_id").getString("message");
                            if (success) {
                                Toast.makeText(Ced_CartListing.this, message, Toast.LENGTH_SHORT).show();
                                MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                                    @Override
                                    public void processFinish(Object output) throws JSONException {
                                        viewcart_response(output.toString());
                                    }
                                }, Ced_CartListing.this, "POST", cartdata_hashmap);
                                // Refreshing after removal brings back the apply button and clears
                                // the field through the empty applied_coupons branch.
                                response.execute(cartdata_url);
                            }
                            Log.i("applycoupon", "response" + remove_coupon.toString());
                        }
                    }, Ced_CartListing.this, "POST", removecoupon_hashmap);
                    response.execute(removecoupon_url);
                }
            });

            // Logged-in users go straight to billing; guests first choose between guest checkout
            // and login.
            placeOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The logged-in path passes the session email as billingemail. The guest path
                    // below starts billing without it.
                    if (session.islogin()) {
                        Intent intent = new Intent(getApplicationContext(), Ced_BillingAddress.class);
                        intent.putExtra("billingemail", session.getuseremail());
                        startActivity(intent);
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                    } else {


                        // custom dialog
                        final Dialog listDialog = new Dialog(Ced_CartListing.this, R.style.PauseDialog);
                        // Reaches into the dialog's decor view and takes the second child of its
                        // first child as the title area to colour it. This depends on the view
                        // tree that the PauseDialog style produces.
                        ViewGroup vg = (ViewGroup) ((ViewGroup) listDialog.getWindow().getDecorView()).getChildAt(0);
                        View title_area = vg.getChildAt(1);
                        title_area.setBackgroundColor(getResources().getColor(R.color.BLACK_444));
                        // The title text is made white through an HTML font tag, to contrast with
                        // the dark title background set above.
                        listDialog.setTitle(Html.fromHtml("<font color='#ffffff'>"
                                + getResources().getString(R.string.logintype) + "</font>"));

                        LayoutInflater layoutinflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View loginoptions = layoutinflator.inflate(
                                R.layout.magenative_custom_options, null, false);
                        final RadioButton Guest = (RadioButton) loginoptions
                                .findViewById(R.id.Guest);
                        final RadioButton User = (RadioButton) loginoptions
                                .findViewById(R.id.User);
                        // Looks up a platform drawable by name. getIdentifier returns 0 when no
                        // such resource exists.
                        int id = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                        Guest.setButtonDrawable(id);
                        User.setButtonDrawable(id);
                        // Checking Guest opens billing immediately and closes the dialog, so there
                        // is no separate confirm step.
                        Guest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                if (isChecked) {
                                    Intent billingintent = new Intent(getApplicationContext(), Ced_BillingAddress.class);
                                    startActivity(billingintent);
                                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                    listDialog.dismiss();
                                }
                            }
                        });

                        // Checking User opens Login with extras that mark the checkout flow. Only
                        // the extras are set here; what Login does with them is decided there.
                        User.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                if (isChecked) {
                                    listDialog.dismiss();
                                    Intent intent = new Intent(getApplicationContext(), Login.class);
                                    intent.putExtra("isHavingdownloadable", true);
                                    intent.putExtra("Checkout", "CheckoutModule");
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                }

                            }
                        });
                        // The option layout is attached only after both radio listeners are in
                        // place. The dialog can be dismissed with back or an outside touch.
                        listDialog.setContentView(loginoptions);
                        listDialog.setCancelable(true);
                        listDialog.show();
                    }
                }
            });


            // Clearing the cart asks for confirmation first; only the positive button sends the
            // request.
            clear_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Ced_CartListing.this);
                    builder.setTitle(R.string.app_name);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage(R.string.emptycart);

                    // Cancel does nothing beyond the automatic dismissal that AlertDialog buttons
                    // perform.
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A fresh map is built on each confirmation, so nothing carries over
                            // from an earlier attempt.
                            final HashMap<String, String> deletecart = new HashMap<String, String>();
                            if (session.islogin()) {
                                deletecart.put("customer_id", session.getcustomer_id());
                            } else {
                                // For a guest the cart id is taken from the session, with no null
                                // check in this branch.
                                deletecart.put("cart_id", session.getCartId());
                            }
                            MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                                @Override
                                public void processFinish(Object output) throws JSONException {
                                    JSONObject deletecartobject = new JSONObject(output.toString());
                                    boolean success = deletecartobject.getJSONObject("cart_id").getBoolean("success");

                                    // On success the shared count is set to "0" and the menu is
                                    // rebuilt before the cart is fetched again. The refetch then
                                    // decides through viewcart_response which layout to show.
                                    if (success) {
                                        // latestcartcount is a static String on
                                        // MageNative_MainActivity shared across screens.
                                        // changecartcount only invalidates the options menu so
                                        // that it is rebuilt.
                                        MageNative_MainActivity.latestcartcount = "0";
                                        changecartcount();
                                        String msg = deletecartobject.getJSONObject("cart_id").getString("message");
                                        Toast.makeText(Ced_CartListing.this, msg, Toast.LENGTH_SHORT).show();

                                        MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                                            @Override
                                            public void processFinish(Object output) throws JSONException {
                                                viewcart_response(output.toString());
                                            }
                                        }, Ced_CartListing.this, "POST", cartdata_hashmap);
                                        response.execute(cartdata_url);
                                    }

                                }
                            }, Ced_CartListing.this, "POST", deletecart);
                            response.execute(deletecart_url);
                        }
                    });
                    builder.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("cartdata", "exception occur" + e.toString());

        }
    }


    /**
     * Draws the cart from a viewcart reply. For example, items_count {"a":2,"b":1} gives
     * no_of_item 3, so latestcartcount becomes "3" and item_Count shows 3. A false status, or an
     * empty products array, shows the empty-cart layout with a count of 0.
     */
    public void viewcart_response(String output) throws JSONException {

        // The counter is summed afresh for each reply; without this reset, repeated refreshes
        // would add up.
        no_of_item = 0;
        object = new JSONObject(output);

        // getBoolean throws JSONException if status is missing, so nothing below runs for such a
        // reply.
        if (object.getBoolean("status")) {
            cartlistpage.setVisibility(View.VISIBLE);
            Log.i("cartdata", "response" + object.toString());
            // products, cart_subtotal, cart_total, currency_symbol and tax_label are all required;
            // a missing key throws before any totals are written.
            cartproducts = object.getJSONObject("data").getJSONArray("products");
            String sub_total = object.getJSONObject("data").getString("cart_subtotal");
            String cart_total = object.getJSONObject("data").getString("cart_total");
            String currency_sym = object.getJSONObject("data").getString("currency_symbol");
            tax_label = object.getJSONObject("data").getString("tax_label");
            cartdata_arraylist = new ArrayList<HashMap<String, String>>();


            // A non-empty products array fills the list. An empty one takes the else branch and
            // shows the empty-cart layout.
            if (cartproducts.length() > 0 && cartproducts != null) {

                JSONObject items_count = object.getJSONObject("data").getJSONObject("items_count");
                Log.i("deletecount", "" + items_count);

                // Adds up every value in items_count whatever its key. getInt throws if a value
                // cannot be read as an int.
                for (Iterator itr = items_count.keys(); itr.hasNext(); ) {
                    no_of_item += items_count.getInt(itr.next().toString());
                    Log.i("deletecount", "" + no_of_item);
                }

                Log.i("deletecount", "" + no_of_item);


                // The count is published as a string, and the menu is rebuilt so it can show the
                // new value.
                MageNative_MainActivity.latestcartcount = String.valueOf(no_of_item);
                changecartcount();
                Log.i("viewcart", "if true cart not empty");
                // Every product field is read with getString, which turns JSON numbers into text;
                // a missing field throws and stops the loop.
                for (int i = 0; i < cartproducts.length(); i++) {

                    JSONObject product = cartproducts.getJSONObject(i);

                    String product_id = product.getString("product_id");
                    String variation_id = product.getString("variation_id");
                    String product_name = product.getString("product_name");
                    String product_image = product.getString("product_image");
                    String quantity = product.getString("quantity");
                    String currency_symbol = product.getString("currency_symbol");
                    String product_type = product.getString("product_type");
                    String product_price = product.getString("product_price");
                    String product_subtotal = product.getString("product_subtotal");


                    // Keys mirror the JSON field names one to one, so a field renamed in the reply
                    // must be renamed here too.
                    final HashMap<String, String> cartresponsedata = new HashMap<String, String>();
                    cartresponsedata.put("product_id", product_id);
                    cartresponsedata.put("variation_id", variation_id);
                    cartresponsedata.put("product_name", product_name);
                    cartresponsedata.put("product_image", product_image);
                    cartresponsedata.put("quantity", quantity);
                    cartresponsedata.put("currency_symbol", currency_symbol);
                    cartresponsedata.put("product_type", product_type);
                    cartresponsedata.put("product_price", product_price);
                    cartresponsedata.put("product_subtotal", product_subtotal);
                    Log.i("cartdata", product_name);
                    cartdata_arraylist.add(cartresponsedata);
                }

                // The totals use the cart-level currency_symbol, not the per-product one. For
                // example, symbol "$", total "12.00" and tax_label "incl. tax" show as "$ 12.00
                // incl. tax".
                subtotal.setText(currency_sym + " " + sub_total);
                totalpayable.setText(currency_sym + " " + cart_total + " " + tax_label);
                item_Count.setText(String.valueOf(no_of_item));
                // A new adapter is built for each reply, replacing the previous list contents.
                adapter = new Ced_CartListingAdapter(Ced_CartListing.this, cartdata_arraylist);
                cartlistview.setAdapter(adapter);
                // Sets the list's height from its rows. It must run after setAdapter so there are
                // rows to measure.
                MageNative_OrderView.setListViewHeightBasedOnChildren(cartlistview);
            } else {
                // Products array empty: the cart page is hidden and the published count is 0,
                // since no_of_item was reset above.
                cartlistpage.setVisibility(View.GONE);
                Log.i("viewcart", "else true cart empty" + no_of_item);

                MageNative_MainActivity.latestcartcount = String.valueOf(no_of_item);
                changecartcount();

                Log.i("viewcart", "else true cart empty" + no_of_item);

                // The empty-cart layout is added on top of the existing children of content, and
                // conti is looked up through the activity after the inflate.
                getLayoutInflater().inflate(R.layout.magenative_empty_cart, content, true);
                TextView conti = (TextView) findViewById(R.id.conti);
                conti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Ced_CartListing.this.getApplicationContext(), MageNative_Homepage.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        finish();
                    }
                });
            }


            // Only the first applied coupon is shown. A missing or empty array brings back the
            // apply button and clears the field.
            if (object.getJSONObject("data").has("applied_coupons") && object.getJSONObject("data").getJSONArray("applied_coupons").length() > 0) {
                    String applied_coupon = object.getJSONObject("data").getJSONArray("applied_coupons").getString(0);
                    applycoupontag.setText(applied_coupon);
                    applycoupon.setVisibility(View.GONE);
                    removecoupon.setVisibility(View.VISIBLE);

            } else {

                applycoupon.setVisibility(View.VISIBLE);
                removecoupon.setVisibility(View.GONE);
                applycoupontag.setText(null);
                Log.i("applycoupon", "else executes");
            }
        } else {
            // A false status is handled like an empty cart: the page is hidden, a count of 0 is
            // published and the empty-cart layout is added.
            cartlistpage.setVisibility(View.GONE);
            Log.i("isempty", "else executes cart empty" + no_of_item);


            MageNative_MainActivity.latestcartcount = String.valueOf(no_of_item);
            changecartcount();
            getLayoutInflater().inflate(R.layout.magenative_empty_cart, content, true);
            TextView conti = (TextView) findViewById(R.id.conti);
            conti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Ced_CartListing.this.getApplicationContext(), MageNative_Homepage.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    finish();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        // Connectivity is checked on every resume, not only at creation.
        MageNative_ConnectionDetector cedConnectionDetector = new MageNative_ConnectionDetector(this.getApplicationContext());

        if (cedConnectionDetector.isConnectingToInternet()) {
            // Rebuilds the options menu on each resume while online.
            invalidateOptionsMenu();
            super.onResume();

        } else {
            // When offline, the no-internet screen replaces the task. super.onResume is still
            // called in both branches, as the Activity lifecycle requires.
            Intent intent = new Intent(getApplicationContext(), Ced_NoInternetConnection.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            super.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // The menu is invalidated before the default back handling finishes the activity.
        invalidateOptionsMenu();
        super.onBackPressed();
    }

    /**
     * Only rebuilds the options menu. Callers set MageNative_MainActivity.latestcartcount before
     * calling it so that the rebuilt menu has the current value.
     */
    public void changecartcount() {
        invalidateOptionsMenu();
    }

    /**
     * Runs before onCreate, so the locale is applied before any layout is inflated. The session
     * here is built from the raw base context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        session = new MageNative_SessionManagement(newBase);
        ced_load_lang = new Ced_Load_Language();
        Locale newLocale = null;

        // A stored store id equal to the literal string "null" means no store language is set.
        // newLocale then stays null and is still passed to the wrapper.
        if (!session.get_store_id().equals("null")) {
            Log.i("contextcalled", "attachbasecontext");
            // The store id itself is used as the language code for the Locale.
            newLocale = new Locale(session.get_store_id());
            session.set_storeid(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(), newBase);
        }
        // Ced_Context_Wraper.wrap receives the base context and the locale chosen above, which may
        // be null, and its result becomes the activity's base context.
        Context context = Ced_Context_Wraper.wrap(newBase, newLocale);
        super.attachBaseContext(context);
    }

}
