/*
 * Shows the shipping rates the server offers for the current cart and lets the user pick one
 * before going on to payment. onCreate inflates the layout into the drawer's frame, then posts
 * either the logged-in customer id or the guest cart id to the checkout detail endpoint. The async
 * callback fills the subtotal, total and optional tax rows and builds one radio button per rate.
 * The save button maps the checked button's label back to its rate id and hands that id to
 * payment_method_request, which opens the payment screen. attachBaseContext runs before onCreate
 * and wraps the context in the store's locale.
 */
package com.norbenix.app.Ced_MageNative_CheckoutProcess;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenix.app.Ced_MageNative_Activity.Ced_Context_Wraper;
import com.norbenix.app.Ced_MageNative_Activity.Ced_FontSetting;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Load_Language;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Ced_ShippingMethod extends MageNative_NavigationActivity {

    Ced_Load_Language ced_load_lang;

    Ced_FontSetting fontSetting;
    TextView grandtotal_text;
    TextView subtotal_text;
    TextView tax_text;
    MageNative_SessionManagement session;
    /**
     * Built in onCreate from the base_url string resource plus the checkout detail path.
     */
    String shippingmethod_url = "";

    /**
     * POST body for the rate request; onCreate puts exactly one key, customer_id or cart_id.
     */
    HashMap<String, String> shippingmethod_map;

    LinearLayout shipping_page;

    String cart_subtotal = "";
    String cart_total = "";
    String tax_label = "";
    /**
     * Set only when the response carries taxes_total; otherwise it stays 0.0 and the tax row is
     * hidden.
     */
    Double tax_total = 0.0;

    TextView subtotal;
    TextView grandtotal;
    TextView saveshipping;
    LinearLayout shippingmethodlayout;
    LinearLayout taxsection;
    TextView taxtotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new MageNative_SessionManagement(this);
        ced_load_lang = new Ced_Load_Language();
        // Loads the language for the session's store id before any views are inflated.
        ced_load_lang.setLanguagetoLoad(session.get_store_id(), getApplicationContext());

        ViewGroup content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        // The screen's layout is attached inside the navigation activity's frame container instead
        // of replacing the content view, so the drawer layout stays around it.
        getLayoutInflater().inflate(R.layout.magenative_shipping_method, content, true);
        hide_toolbar();
        shippingmethod_url = getResources().getString(R.string.base_url) + "checkout/checkoutdetailpage";
        shippingmethod_map = new HashMap<String, String>();

        saveshipping = (TextView) findViewById(R.id.saveshipping);
        subtotal = (TextView) findViewById(R.id.subtotal);
        grandtotal = (TextView) findViewById(R.id.grandtotal);
        shippingmethodlayout = (LinearLayout) findViewById(R.id.shippingmethodlayout);
        taxsection = (LinearLayout) findViewById(R.id.taxsection);
        taxtotal = (TextView) findViewById(R.id.taxtotal);
        shipping_page = (LinearLayout) findViewById(R.id.shipping_page);
        fontSetting=new Ced_FontSetting();
        fontSetting.setFontforTextviews(tax_text,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setFontforTextviews(grandtotal_text,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setFontforTextviews(subtotal_text,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setFontforTextviews(saveshipping,"GE_SS_Unique_Light.ttf",this);

        // Logged-in users are identified by customer id and guests by cart id; only one of the two
        // keys is sent.
        if (session.islogin()) {
            shippingmethod_map.put("customer_id", session.getcustomer_id());
        } else {
            shippingmethod_map.put("cart_id", session.getCartId());
        }
        MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                // The page is made visible as soon as any response arrives, including one that
                // reports failure.
                shipping_page.setVisibility(View.VISIBLE);
                JSONObject shippingmethodresponse = new JSONObject(output.toString());
                Log.i("shippingmethod", shippingmethodresponse.toString());
                // Three nested checks: success false gives the generic error toast, while
                // rates_status false or a missing rates object gives the shipping-unavailable
                // toast.
                if (shippingmethodresponse.getBoolean("success")) {
                    if (shippingmethodresponse.getJSONObject("data").getBoolean("rates_status")) {
                        if (shippingmethodresponse.getJSONObject("data").has("rates")) {
                            JSONObject rates = shippingmethodresponse.getJSONObject("data").getJSONObject("rates");
                            String currency_sym = shippingmethodresponse.getJSONObject("data").getString("currency_symbol");
                            cart_subtotal = shippingmethodresponse.getJSONObject("data").getString("cart_subtotal");
                            cart_total = shippingmethodresponse.getJSONObject("data").getString("cart_total");
                            tax_label = shippingmethodresponse.getJSONObject("data").getString("tax_label");
                            subtotal.setText(currency_sym + " " + cart_subtotal);
                            // For example, symbol "$", total "120.00" and label "Incl. Tax"
                            // display as "$ 120.00 Incl. Tax".
                            grandtotal.setText(currency_sym + " " + cart_total + " " + tax_label);
                            if (shippingmethodresponse.getJSONObject("data").has("taxes_total")) {
                                taxsection.setVisibility(View.VISIBLE);
                                // Read as a double, so the text uses Java's double formatting: a
                                // value of 5 shows as "$ 5.0".
                                tax_total = shippingmethodresponse.getJSONObject("data").getDouble("taxes_total");
                                taxtotal.setText(currency_sym + " " + tax_total);
                            } else {
                                taxsection.setVisibility(View.GONE);
                            }
                            // Each key of the rates object is one shipping option; the key itself
                            // is not used, and the rate's own id field is what gets sent.
                            Iterator<String> rates_iterator = rates.keys();
                            final RadioGroup rg = new RadioGroup(getApplicationContext()); //create the RadioGroup
                            // Sequential view ids 0, 1, 2, ... are given to the buttons in
                            // iteration order.
                            int rateid = 0;
                            // Maps each rate id to the exact label shown on its button; the save
                            // handler searches it by label to recover the id.
                            final HashMap<String, String> shippingrates_hashmap = new HashMap<String, String>();
                            // Looks up the platform checkbox drawable by name at runtime; the
                            // resulting identifier becomes each button's indicator.
                            int style = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                            while (rates_iterator.hasNext()) {
                                String key = rates_iterator.next();
                                JSONObject rate_type = rates.getJSONObject(key);
                                Log.i("rates", rate_type.getString("label"));
                                String id = rate_type.getString("id");
                                String cost = currency_sym + " " + rate_type.getString("cost");
                                // Example: label "Flat Rate", symbol "$", cost "10" and an empty
                                // tax label give "Flat Rate ($ 10) ", which is both the button
                                // text and the map value.
                                String label = rate_type.getString("label") + " (" + cost + ") " + tax_label;
                                shippingrates_hashmap.put(id, label);
                                RadioButton rdbtn = new RadioButton(getApplicationContext());
                                // The button is added to the group before setId and check, so the
                                // group manages its checked state.
                                rg.addView(rdbtn);
                                rdbtn.setText(label);
                                rdbtn.setId(rateid);
                                rdbtn.setButtonDrawable(style);
                                rdbtn.setTextColor(getResources().getColor(R.color.black));

                                // Pre-selects the first rate so the user can continue without
                                // choosing.
                                if (rateid == 0) {
                                    rg.check(0);
                                }
                                rateid++;
                            }
                            // The group is appended to the placeholder layout, and the save
                            // listener is attached only in this branch, so without parsed rates
                            // the save button has no handler.
                            shippingmethodlayout.addView(rg);
                            saveshipping.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    int selectedId = rg.getCheckedRadioButtonId();

                                    // Resolves the checked id to a button through the activity's
                                    // views; a null result shows the "choose" toast instead.
                                    RadioButton rdbtn_selected = (RadioButton) findViewById(selectedId);
                                    String selected = "";
                                    if (rdbtn_selected == null) {
                                        Toast.makeText(Ced_ShippingMethod.this, "choose some option first", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Log.i("selected rate", "====" + selected);
                                        // The label text is the only link back to the rate id, so
                                        // it must match a map value character for character.
                                        selected = rdbtn_selected.getText().toString();
                                        Iterator it = shippingrates_hashmap.entrySet().iterator();
                                        while (it.hasNext()) {
                                            Map.Entry pair = (Map.Entry) it.next();
                                            if (selected.equals(pair.getValue().toString())) {
                                                try {
                                                    Log.i("selected", "key===" + pair.getKey());
                                                    // Only the first matching entry is sent, because the
                                                    // loop breaks right after it.
                                                    payment_method_request(pair.getKey().toString());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;

                                            }
                                        }
                                    }


                                }
                            });

                        } else {
                            Toast.makeText(Ced_ShippingMethod.this, "" + getResources().getString(R.string.shippingnotavailable), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Ced_ShippingMethod.this, "" + getResources().getString(R.string.shippingnotavailable), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Ced_ShippingMethod.this, "" + getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
                }
            }
        }, this, "POST", shippingmethod_map);
        response.execute(shippingmethod_url);
    }

    /**
     * A null or empty id shows the blank-id toast instead of navigating.
     */
    public void payment_method_request(String shipping_id) {
        if (shipping_id != null && !shipping_id.equals("")) {
            Intent paymentmethodintent = new Intent(this, Ced_PaymentMethod.class);
            paymentmethodintent.putExtra("shipping_id", shipping_id);
            startActivity(paymentmethodintent);
            // Applies a custom slide animation to the hand-off to the payment screen.
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        } else {
            Toast.makeText(this, "" + getResources().getString(R.string.shippingidblank), Toast.LENGTH_SHORT).show();
        }
    }

    //Override method to set Base context for setting Application language(locale)
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the session is built here from newBase and built again in
        // onCreate.
        session = new MageNative_SessionManagement(newBase);
        ced_load_lang=new Ced_Load_Language();
        Locale locale=null;
        // When the stored id is the text "null", locale stays null and the context is wrapped
        // without a locale chosen here.
        if (!session.get_store_id().equals("null")) {
            Log.i("contextcalled","attachbasecontext");
            // The store id itself is used as the language code for the Locale.
            locale = new Locale(session.get_store_id());
            session.set_storeid(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(),newBase);
        }

        Context context = Ced_Context_Wraper.wrap(newBase, locale);
        super.attachBaseContext(context);
    }
}
