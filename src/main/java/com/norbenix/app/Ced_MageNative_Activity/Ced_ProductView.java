/*
 * Builds the product page from one POST to get_product_details. applydata fills the views, formats
 * prices with the listing's productcard, and fills the variation spinner and the related row.
 * Quantity lives only in item_qty's text, changed by the up and down arrows. addtocart posts the
 * product, quantity, chosen variation and the customer or guest cart, then updates the shared cart
 * count. add_remove_wishlist toggles the heart for a logged-in customer, and attachBaseContext
 * applies the store's locale before any of this runs.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
 * The product page (extra product_id): image, name, price, description, the variation to buy for
 * a variable product, quantity, add to cart, the wishlist heart, reviews and related products.
 */
public class Ced_ProductView extends MageNative_NavigationActivity {
    String product_id = "";
    String productview_url = "", addtocart_url = "", wishlist_url = "";
    ImageView product_image, wish_icon;
    TextView title, regular_price, special_price, description, item_qty, up_quant, down_quant, relatedtitle;
    Spinner variations;
    Button addtocart, reviews;
    RecyclerView related;
    /**
     * Ids of the variations in the order their labels go into the spinner, so a spinner position
     * indexes this list; empty for any other product type.
     */
    ArrayList<String> variation_ids = new ArrayList<>();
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
        getLayoutInflater().inflate(R.layout.magenative_product_view, content, true);
        fontSetting = new Ced_FontSetting();
        product_image = (ImageView) findViewById(R.id.MageNative_image);
        wish_icon = (ImageView) findViewById(R.id.wish_icon);
        title = (TextView) findViewById(R.id.MageNative_title);
        regular_price = (TextView) findViewById(R.id.MageNative_reguralprice);
        special_price = (TextView) findViewById(R.id.MageNative_specialprice);
        description = (TextView) findViewById(R.id.MageNative_description);
        item_qty = (TextView) findViewById(R.id.item_qty);
        up_quant = (TextView) findViewById(R.id.up_quant);
        down_quant = (TextView) findViewById(R.id.down_quant);
        relatedtitle = (TextView) findViewById(R.id.MageNative_relatedtitle);
        variations = (Spinner) findViewById(R.id.MageNative_variations);
        addtocart = (Button) findViewById(R.id.MageNative_addtocart);
        reviews = (Button) findViewById(R.id.MageNative_reviews);
        related = (RecyclerView) findViewById(R.id.MageNative_related);
        // Related products scroll in one horizontal row.
        related.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontSetting.setFontforTextviews(title, "GE_SS_Unique_Light.ttf", this);
        fontSetting.setFontforTextviews(description, "GE_SS_Unique_Light.ttf", this);
        fontSetting.setfontforButtons(addtocart, "GE_SS_Unique_Light.ttf", this);
        fontSetting.setfontforButtons(reviews, "GE_SS_Unique_Light.ttf", this);

        productview_url = getResources().getString(R.string.base_url) + "get_product_details";
        addtocart_url = getResources().getString(R.string.base_url) + "checkout/addtocart";
        wishlist_url = getResources().getString(R.string.base_url) + "set_user_wishlist";
        // The notification centre hands the id over as a CharSequence, the other screens as a String.
        product_id = String.valueOf(getIntent().getCharSequenceExtra("product_id"));

        HashMap<String, String> product_hashmap = new HashMap<>();
        product_hashmap.put("product_id", product_id);
        // Only a logged-in customer sends user-id with the details request.
        if (session.islogin()) {
            product_hashmap.put("user-id", session.getcustomer_id());
        }
        MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                applydata(output.toString());
            }
        }, this, "POST", product_hashmap);
        // The details request is sent once, when the screen is created; the listeners set below
        // work on whatever applydata has filled in by then.
        response.execute(productview_url);

        up_quant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap parses the quantity text and writes back one more, so 2 becomes 3;
                // addtocart sends whatever text is shown.
                item_qty.setText(String.valueOf(Integer.parseInt(item_qty.getText().toString()) + 1));
            }
        });
        down_quant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quantity never goes below 1: at 1 the tap does nothing, at 3 it shows 2.
                if (Integer.parseInt(item_qty.getText().toString()) > 1) {
                    item_qty.setText(String.valueOf(Integer.parseInt(item_qty.getText().toString()) - 1));
                }
            }
        });
        addtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addtocart();
            }
        });
        wish_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add_remove_wishlist();
            }
        });
        reviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ced_ProductView.this, Ced_View_Review.class);
                intent.putExtra("product_id", product_id);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });
    }

    private void applydata(String output) throws JSONException {
        JSONObject object = new JSONObject(output);
        // Any status other than success shows the server's message and leaves the page unfilled.
        if (!object.getString("status").equals("success")) {
            Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject product = object.getJSONObject("data");
        // Prices come from the same productcard as the listing, so both screens show the same
        // text.
        Ced_Data_Model card = Ced_ProductListing.productcard(product);
        setTitle(product.getString("product_name"));
        title.setText(product.getString("product_name"));
        description.setText(Html.fromHtml(product.getString("description")));
        Glide.with(this).load(product.getString("product_image")).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(product_image);
        // The heart starts red when the answer's wishlist field is yes.
        wish_icon.setImageResource(product.getString("wishlist").equals("yes") ? R.drawable.wishred : R.drawable.wish);
        // Passing the price through Html and back to text turns any markup or entities in it into
        // plain characters.
        regular_price.setText(Html.fromHtml(card.getRegural_price()).toString());
        // A special price other than "0" exists only for a simple product on sale; then the
        // regular price is struck through and the sale price shown.
        if (!card.getSpecial_price().equals("0")) {
            regular_price.setPaintFlags(regular_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            special_price.setText(Html.fromHtml(card.getSpecial_price()).toString());
            special_price.setVisibility(View.VISIBLE);
        }
        if (product.getString("product_type").equals("variable")) {
            ArrayList<String> labels = new ArrayList<>();
            JSONArray variation_array = product.getJSONArray("variations");
            for (int i = 0; i < variation_array.length(); i++) {
                JSONObject variation = variation_array.getJSONObject(i);
                variation_ids.add(variation.getString("variation_id"));
                // Each label is the variation name and its price: name Red, symbol $ and price 12
                // give "Red ($12)".
                labels.add(variation.getString("name") + " (" + product.getString("currency_symbol") + variation.getString("product_price") + ")");
            }
            // The spinner is shown only for variable products.
            variations.setAdapter(new ArrayAdapter<>(this, R.layout.textview, labels));
            variations.setVisibility(View.VISIBLE);
        }
        ArrayList<Ced_Data_Model> related_products = new ArrayList<>();
        // Related products use productcard too; types it does not handle are dropped.
        JSONArray related_array = product.getJSONArray("related_products");
        for (int i = 0; i < related_array.length(); i++) {
            Ced_Data_Model related_card = Ced_ProductListing.productcard(related_array.getJSONObject(i));
            if (related_card != null) {
                related_products.add(related_card);
            }
        }
        // The related heading is hidden when no related product gave a card.
        relatedtitle.setVisibility(related_products.isEmpty() ? View.GONE : View.VISIBLE);
        related.setAdapter(new Ced_RelatedProducts_Adapter(this, related_products));
    }

    /**
     * A customer adds to their own cart; a guest to the cart whose id the first add brought back.
     */
    private void addtocart() {
        HashMap<String, String> addtocart_hashmap = new HashMap<>();
        addtocart_hashmap.put("product_id", product_id);
        addtocart_hashmap.put("qty", item_qty.getText().toString());
        // Only variable products filled variation_ids, so only they send a variation_id, looked up
        // by the spinner's selected position.
        if (!variation_ids.isEmpty()) {
            addtocart_hashmap.put("variation_id", variation_ids.get(variations.getSelectedItemPosition()));
        }
        // A customer's cart is named by customer_id and a guest's by the saved cart_id; a guest's
        // first add sends neither.
        if (session.islogin()) {
            addtocart_hashmap.put("customer_id", session.getcustomer_id());
        } else if (session.getCartId() != null) {
            addtocart_hashmap.put("cart_id", session.getCartId());
        }
        MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                // The answer's cart_id key holds an object with success, cart_id, items_count and
                // message.
                JSONObject cart = new JSONObject(output.toString()).getJSONObject("cart_id");
                if (cart.getBoolean("success")) {
                    if (!session.islogin()) {
                        // A guest keeps the cart id the answer names, so later adds and a later
                        // login send it.
                        session.savecartid(cart.getString("cart_id"));
                    }
                    // The count goes in a static field of MageNative_MainActivity, then the
                    // options menu is rebuilt.
                    MageNative_MainActivity.latestcartcount = String.valueOf(cart.getInt("items_count"));
                    invalidateOptionsMenu();
                }
                // The message is shown whether the add succeeded or not.
                Toast.makeText(Ced_ProductView.this, cart.getString("message"), Toast.LENGTH_SHORT).show();
            }
        }, this, "POST", addtocart_hashmap);
        response.execute(addtocart_url);
    }

    /** The same request and answers as the heart of the product cards. */
    private void add_remove_wishlist() {
        // Guests get a login prompt and no request is sent.
        if (!session.islogin()) {
            Toast.makeText(this, getResources().getString(R.string.loginfirst), Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> wishlist_hashmap = new HashMap<>();
        wishlist_hashmap.put("user-id", session.getcustomer_id());
        wishlist_hashmap.put("product-id", product_id);
        MageNative_ClientRequestResponse task = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                JSONObject wish_response = new JSONObject(output.toString());
                // Success is the status text 200ok; the heart then follows the exact message text,
                // and any other message leaves it as it is.
                if (wish_response.getString("status").equals("200ok")) {
                    String wish_msg = wish_response.getString("message");
                    if (wish_msg.equals("Product added to wishlist")) {
                        wish_icon.setImageResource(R.drawable.wishred);
                    }
                    if (wish_msg.equals("Product removed from wishlist")) {
                        wish_icon.setImageResource(R.drawable.wish);
                    }
                    Toast.makeText(Ced_ProductView.this, wish_msg, Toast.LENGTH_SHORT).show();
                } else {
                    // Any other status shows a generic error instead of the server's message.
                    Toast.makeText(Ced_ProductView.this, getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
                }
            }
        }, this, "POST", wishlist_hashmap);
        task.execute(wishlist_url);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the session is read through newBase here.
        session = new MageNative_SessionManagement(newBase);
        ced_load_lang = new Ced_Load_Language();
        Locale newLocale = null;
        // With no store id set, the locale stays null and wrap keeps newBase's configuration
        // unchanged inside the wrapper.
        if (!session.get_store_id().equals("null")) {
            Log.i("contextcalled", "attachbasecontext");
            newLocale = new Locale(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(), newBase);
        }
        // The wrapped context becomes the activity's base, so this screen's resources resolve in
        // the store's language.
        Context context = Ced_Context_Wraper.wrap(newBase, newLocale);
        super.attachBaseContext(context);
    }
}
