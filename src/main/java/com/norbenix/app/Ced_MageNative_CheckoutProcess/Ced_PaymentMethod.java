/*
 * Runs the last checkout step. onCreate posts the shipping id to the change-shipping endpoint,
 * with the customer id when logged in or the guest cart id otherwise, then fills in the totals and
 * builds one radio button per payment gateway from the reply. The save button maps the checked
 * button's label back to its gateway key and passes that key to payment_completion_request, which
 * posts the process-checkout call. A successful reply either opens a payment web page or empties
 * the cart and moves to the completion screen, and a failure reply opens the failure screen.
 * attachBaseContext runs before onCreate and sets the locale from the stored store id.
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

public class Ced_PaymentMethod extends MageNative_NavigationActivity{
    TextView savepaymentmethod,total,subtotal,tax,shipping_cost,tax_text,payment_text, shippingcost_text, subtotal_text, grandtotal_text;
    String shipping_id = "";
    String paymentmethod_url = "";
    String paymentcompletion_url = "";
    String shippingcost = "";
    /**
     * Stays 0.0 when the reply has no taxes_total. It is still written into the tax row, which is
     * then hidden.
     */
    Double taxes = 0.0;
    String totalcost = "";
    String subtotalcost = "";
    LinearLayout paymentmethodlayout,taxsection,payment_page;
    MageNative_SessionManagement session;
    String choosen_shippingmethod = "";
    Ced_FontSetting fontSetting;
    /**
     * Filled only after a successful checkout call, with either the customer id or the guest cart
     * id, and then posted to the empty-cart endpoint.
     */
    HashMap<String,String> clearcart_data;
    String clearcart_url = "";
    //language
    Ced_Load_Language ced_load_lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new MageNative_SessionManagement(Ced_PaymentMethod.this);
        ced_load_lang = new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(session.get_store_id(), getApplicationContext());
        ViewGroup content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_payment_method, content, true);
        hide_toolbar();
        Bundle dataBundle = getIntent().getExtras();
        paymentmethod_url = getResources().getString(R.string.base_url)+"checkout/changeshipping";
        paymentcompletion_url = getResources().getString(R.string.base_url)+"checkout/processcheckout";
        clearcart_url = getResources().getString(R.string.base_url)+"checkout/empty_paypal_cart";
        final HashMap<String,String> paymentmethod_hashmap = new HashMap<String, String>();
        clearcart_data = new HashMap<>();
        // The starting intent must carry extras; with none, getExtras returns null and this call
        // throws. The same shipping id is used again in the checkout request.
        shipping_id = dataBundle.getString("shipping_id");
        //initialise
        savepaymentmethod = (TextView)findViewById(R.id.savepaymentmethod);
        paymentmethodlayout = (LinearLayout)findViewById(R.id.paymentmethodlayout);
        subtotal = (TextView)findViewById(R.id.subtotal);
        total = (TextView)findViewById(R.id.grandtotal);
        tax = (TextView)findViewById(R.id.taxtotal);
        taxsection =(LinearLayout)findViewById(R.id.taxsection);
        shipping_cost = (TextView)findViewById(R.id.shippingcost);
        payment_page =(LinearLayout)findViewById(R.id.payment_page);
        tax_text = (TextView)findViewById(R.id.tax_text);
        shippingcost_text = (TextView)findViewById(R.id.shippingcost_text);
        subtotal_text = (TextView)findViewById(R.id.subtotal_text);
        grandtotal_text = (TextView)findViewById(R.id.grandtotal_text);
        payment_text =(TextView)findViewById(R.id.paymenttext);
        fontSetting = new Ced_FontSetting();
        //settingfonts
        fontSetting.setFontforTextviews(savepaymentmethod,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setFontforTextviews(tax_text,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setFontforTextviews(shippingcost_text,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setFontforTextviews(subtotal_text,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setFontforTextviews(grandtotal_text,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setFontforTextviews(payment_text,"GE_SS_Unique_Light.ttf",this);
        // Logged-in customers are identified by customer id and guests by the cart id kept in the
        // session. payment_completion_request makes the same choice again.
        if(session.islogin()){
            paymentmethod_hashmap.put("customer_id" , session.getcustomer_id());
            paymentmethod_hashmap.put("shipping_id" , shipping_id);
        }
        else {
            paymentmethod_hashmap.put("cart_id" , session.getCartId());
            paymentmethod_hashmap.put("shipping_id" , shipping_id);
        }
        // The callback runs once the change-shipping reply arrives. All view filling and the
        // wiring of the save listener happen inside it, so the save button does nothing before
        // then.
        MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                // The payment page is shown as soon as any reply arrives, before the reply is
                // parsed, so it appears even when an error toast follows.
                Log.i("paymentmethod","response==="+output.toString());
                //data comes
                payment_page.setVisibility(View.VISIBLE);
                JSONObject paymentresponse = new JSONObject(output.toString());
                if(paymentresponse.getBoolean("success")){
                    // A successful reply without a gateways object shows the gateways-empty
                    // message and leaves the save button without a listener.
                    if(paymentresponse.getJSONObject("data").has("gateways")){
                        JSONObject gateways = paymentresponse.getJSONObject("data").getJSONObject("gateways");
                        Iterator gateways_iterator =gateways.keys();
                        //currency symbol
                        String currency_sym = paymentresponse.getJSONObject("data").getString("currency_symbol");
                        //if taxes available
                        if(paymentresponse.getJSONObject("data").has("taxes_total")){
                            taxsection.setVisibility(View.VISIBLE);
                            // Read as a number, so a value of 12.5 is shown as the symbol followed
                            // by 12.5. The shipping, subtotal and total values are shown exactly
                            // as the server's strings.
                            taxes = paymentresponse.getJSONObject("data").getDouble("taxes_total");
                        }
                        else
                            taxsection.setVisibility(View.GONE);
                        //shipping cost
                        shippingcost = paymentresponse.getJSONObject("data").getString("shipping_total");
                        //subtotal cost
                        subtotalcost = paymentresponse.getJSONObject("data").getString("cart_subtotal");
                        //total cost
                        totalcost = paymentresponse.getJSONObject("data").getString("cart_total");
                        //setting in views
                        tax.setText(currency_sym+" "+taxes);
                        shipping_cost.setText(currency_sym+" "+shippingcost);
                        subtotal.setText(currency_sym+" "+subtotalcost);
                        total.setText(currency_sym+" "+totalcost);
                        //filling data
                        final RadioGroup rg = new RadioGroup(getApplicationContext());
                        //hashmaps
                        final HashMap<String,String> payment_id_map = new HashMap<String, String>();
                        // Buttons get ids 0, 1, 2 and so on, in the order the gateway keys are
                        // returned. Id 0, the first gateway, is checked, so it starts out
                        // selected.
                        int id =0;
                        // Looks up the platform's holo check drawable by name to use as each
                        // button's indicator; getIdentifier returns 0 if no drawable has that
                        // name.
                        int style = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
                        // One button per gateway key is added to the group inside the loop. The
                        // group is final so the save listener below can read its checked id.
                        while (gateways_iterator.hasNext()){
                            String key = gateways_iterator.next().toString();
                            String label = gateways.getJSONObject(key).getString("title");
                            // Maps each gateway key to its title. The save listener searches the
                            // values, so a button is linked back to its key only through its
                            // title.
                            payment_id_map.put(key,label);
                            //radio button
                            final RadioButton rdbtn = new RadioButton(getApplicationContext());
                            rg.addView(rdbtn);
                            rdbtn.setText(label);
                            rdbtn.setId(id);
                            rdbtn.setButtonDrawable(style);
                            rdbtn.setTextColor(getResources().getColor(R.color.black));
                            if(id==0){
                                rg.check(0);
                            }
                            id++;
                        }
                        //adding layout to mainlayout
                        paymentmethodlayout.addView(rg);

                        //choosing selected method
                        savepaymentmethod.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                 // With nothing checked the group reports -1, findViewById finds
                                 // no view for it, and the please-choose toast is shown.
                                 int selectedId = rg.getCheckedRadioButtonId();
                                 RadioButton rdbtn_selected = (RadioButton)findViewById(selectedId);
                                 if(rdbtn_selected==null)
                                     Toast.makeText(Ced_PaymentMethod.this,""+getResources().getString(R.string.pleasechoose),Toast.LENGTH_SHORT).show();
                                 else {
                                     String selected = rdbtn_selected.getText().toString();
                                     Log.i("selected","=payment==="+selected);
                                     // Matches by visible label. For example, with gateway A
                                     // titled "Cash" and gateway B titled "Card", choosing Card
                                     // finds the entry whose value equals "Card" and sends key B.
                                     // If two gateways share a title, whichever entry the HashMap
                                     // yields first is used.
                                     Iterator itc = payment_id_map.entrySet().iterator();
                                     while(itc.hasNext()){
                                         Map.Entry pair= (Map.Entry) itc.next();
                                         if(selected.equals(pair.getValue().toString())){
                                             try{
                                                 Log.i("selected","key==="+pair.getKey());
                                                 //now send request
                                                 payment_completion_request(pair.getKey().toString());
                                             }catch (Exception e){
                                                 e.printStackTrace();
                                             }
                                             // Stops after the first match, so only one checkout
                                             // request is sent per tap.
                                             break;
                                         }
                                     }

                                 }
                            }
                        });

                    }
                    else {
                        Toast.makeText(Ced_PaymentMethod.this,""+getResources().getString(R.string.gatewaysempty),Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                   Toast.makeText(Ced_PaymentMethod.this,""+getResources().getString(R.string.somethingwrong),Toast.LENGTH_SHORT).show();
                }
            }
        },this,"POST",paymentmethod_hashmap);
        response.execute(paymentmethod_url);
    }

    /**
     * Sends the chosen gateway key with the shipping id as the process-checkout request and acts
     * on the reply. A null or empty key only shows a toast and sends nothing.
     */
    public void payment_completion_request(String paymentid){
        if(paymentid!=null&&!paymentid.equals("")){
            final HashMap<String,String> payment_completion_hashmap = new HashMap<String, String>();
            if(session.islogin()){
                payment_completion_hashmap.put("customer_id" , session.getcustomer_id());
                payment_completion_hashmap.put("shipping_method" , shipping_id);
                payment_completion_hashmap.put("payment_method" , paymentid);
            }
            else {
                payment_completion_hashmap.put("cart_id" , session.getCartId());
                payment_completion_hashmap.put("shipping_method" , shipping_id);
                payment_completion_hashmap.put("payment_method" , paymentid);
            }
            MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    Log.i("completion","response==="+output.toString());
                    JSONObject completion_response = new JSONObject(output.toString());
                    // Both the outer success flag and a payment_response result of "success" are
                    // required. Anything else shows the server's message and opens the failure
                    // screen.
                    if(completion_response.getBoolean("success" )&& completion_response.getJSONObject("payment_response").getString("result").equals("success" )){
                        String success_message = completion_response.getString("message");
                        // Read with getString, so the reply must contain a redirect even for
                        // gateways that need no external page. An empty value means the order
                        // continues here without a web step.
                        String link = completion_response.getJSONObject("payment_response").getString("redirect");
                        Log.i("URL","paymentpage"+link);
                        Toast.makeText(Ced_PaymentMethod.this,success_message,Toast.LENGTH_SHORT).show();
                        // A gateway that takes the payment on its own page gives its link. That
                        // page's bridge (Ced_WebAppInterface) then empties the cart and ends.
                        if(!link.isEmpty()){
                            Intent pay = new Intent(Ced_PaymentMethod.this,Ced_Payment_Webview.class);
                            pay.putExtra("link",link);
                            startActivity(pay);
                            // Returning here skips the empty-cart call below. This activity is not
                            // finished, so it stays underneath the web page.
                            return;
                        }
                        //empty cart call
                        if(session.islogin())
                            clearcart_data.put("customer_id",session.getcustomer_id());
                        else
                            clearcart_data.put("cart_id",session.getCartId());
                        // Only the empty-cart reply decides between the completion and failure
                        // screens, so a placed order whose cart cannot be emptied still ends on
                        // the failure page.
                        MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) throws JSONException {
                               JSONObject clearcartresponse = new JSONObject(output.toString());
                                if (clearcartresponse.getBoolean("success")){
                                    Intent intent = new Intent(Ced_PaymentMethod.this,Ced_PaymentCompletion.class);
                                    // CLEAR_TASK with NEW_TASK removes every checkout screen,
                                    // including this one, from the back stack.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                                else {
                                    Intent intent = new Intent(Ced_PaymentMethod.this,Ced_PaymentFailure.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        },Ced_PaymentMethod.this,"POST",clearcart_data);
                        response.execute(clearcart_url);
                    }
                    else {
                        Toast.makeText(Ced_PaymentMethod.this,completion_response.getString("message"),Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Ced_PaymentMethod.this,Ced_PaymentFailure.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            },this,"POST",payment_completion_hashmap);
            response.execute(paymentcompletion_url);
        }
        else {
            Toast.makeText(this,"shipping id blank",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Runs before onCreate, so the session is built from the incoming base context rather than
     * from the activity. The session and language fields set here are replaced again in onCreate.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        //create default session
        session = new MageNative_SessionManagement(newBase);
        //create language session
        ced_load_lang = new Ced_Load_Language();
        //check for values
        Locale newLocale = null;
        // get_store_id falls back to the text "null". With no saved store, newLocale therefore
        // stays null and is passed to the wrapper as it is.
        if(!session.get_store_id().equals("null")){
            Log.i("contextcalled","attachbasecontext");
            // The store id is used directly as the Locale's language code. It is also written back
            // unchanged and passed to the language loader together with the base context.
            newLocale = new Locale(session.get_store_id());
            session.set_storeid(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(), newBase);
        }
        Context context = Ced_Context_Wraper.wrap(newBase, newLocale);
        super.attachBaseContext(context);
    }
}
