/*
 * Collects a checkout billing address, and optionally a separate shipping address, then posts it
 * to the store and moves on to the next checkout screen. onCreate inflates the form into the
 * navigation frame, wires the country and state pickers, and calls getcountries, whose response
 * fills the country lists and prefills any saved address through getStates and getresponseStates.
 * Picking a country calls getStates, which refills the state lists and code map and switches that
 * side between a state dropdown and a free-text state field. The continue button validates billing
 * and, when the checkbox is ticked, shipping; it turns the shown labels back into codes through
 * the maps, posts the map to saveaddressurl, and opens Ced_ShippingMethod or Ced_PaymentMethod
 * depending on allow_checkout and rates_status. The state lists and all_states_hashmap are shared
 * by billing and shipping, so they hold whichever country's states were loaded last.
 */
package com.norbenix.app.Ced_MageNative_CheckoutProcess;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Ced_BillingAddress extends MageNative_NavigationActivity{

    /**
     * These endpoint URLs are set in onCreate by appending a path to the base_url string resource.
     * They stay empty until then, so no request can be built before onCreate assigns them.
     */
    String countryurl="";
    String stateurl="";
    String saveaddressurl="";
    EditText email;
    EditText firstname;
    EditText lastname;
    EditText company;
    EditText street;
    EditText street2;
    EditText city;
    EditText zipcode;
    EditText phonenumber;
    /**
     * Tapping this field opens a single-choice dialog of country labels instead of taking typed
     * text. The chosen label is shown here and its code goes to country_code.
     */
    EditText country;
    EditText state; //show states dropdown
    MageNative_SessionManagement session;
    Ced_FontSetting fontSetting;
    /**
     * Maps each country code to its label, filled from the countries response. Saving scans it
     * from label to code, and prefill scans it from code to label.
     */
    HashMap<String,String> all_countries_hashmap;
    /**
     * Maps state code to state label for the last states response handled by getStates or
     * getresponseStates, whatever country or side that response was for. On save, both the billing
     * and the shipping state labels are looked up here.
     */
    HashMap<String,String> all_states_hashmap;
    /**
     * These are parallel lists: the label at index i belongs to the code at index i, because each
     * response loop adds both in the same step. The pickers rely on this and use one dialog
     * position to index both arrays.
     */
    List<String> countrylabellist;
    List<String> countrycodelist;
    List<String> statelabellist;
    List<String> statecodelist;
    /**
     * These are the codes sent as billing_country and billing_state. The pickers set them at once;
     * on save they are recomputed from the shown labels and keep their earlier value when no label
     * matches. Both start empty.
     */
    String country_code="";
    String state_code="";
    /**
     * When ticked, the shipping section is shown and must pass its own checks before anything is
     * sent. When unticked, the request carries ship_to_same instead of shipping fields.
     */
    CheckBox isshippingaddress;
    LinearLayout showshippingaddress;
    EditText shippingfirstname;
    EditText shippinglastname;
    EditText shippingcompany;
    EditText shippingstreet;
    EditText shippingstreet2;
    EditText shippingcity;
    EditText shippingzipcode;
    EditText shippingphonenumber;
    EditText shippingcountry;
    EditText shippingstate;
    EditText shippingemail;
    /**
     * These are the shipping counterparts of country_code and state_code. The shipping pickers set
     * them, and they are recomputed on save.
     */
    String shippingcountry_code="";
    String shippingstate_code="";
    /**
     * Tapping this runs all validation and, if it passes, the save request.
     */
    TextView continueaddress;
    EditText statetext;  //Show states text
    EditText shippingstatetext;
    Ced_Load_Language ced_load_lang;
    LinearLayout address;



    /**
     * Builds the screen in a fixed order: session and language, then the layout, field lookups and
     * fonts, then the lists and URLs, then the countries request, and finally the click handlers.
     * Everything the response callbacks touch is created before getcountries is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session supplies the store id, login state, customer id, cart id and email used
        // throughout. attachBaseContext has already built one, and this line replaces it.
        session=new MageNative_SessionManagement(this);
        ced_load_lang=new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(session.get_store_id(),getApplicationContext());
        // The form is inflated into the parent's frame container with attach set to true, so the
        // findViewById calls below can reach its views through the activity.
        ViewGroup contentFrameLayout = (ViewGroup)findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.activity_billing_shipping_address,contentFrameLayout,true);

        fontSetting= new Ced_FontSetting();
        hide_toolbar();
        address=(LinearLayout)findViewById(R.id.address);
        email=(EditText) findViewById(R.id.email);
        firstname=(EditText) findViewById(R.id.firstname);
        lastname=(EditText) findViewById(R.id.lastname);
        company=(EditText) findViewById(R.id.company);
        street=(EditText) findViewById(R.id.street);
        street2=(EditText) findViewById(R.id.street2);
        city=(EditText) findViewById(R.id.city);
        zipcode=(EditText) findViewById(R.id.zipcode);
        phonenumber=(EditText) findViewById(R.id.phonenumber);
        country=(EditText) findViewById(R.id.country);
        state=(EditText) findViewById(R.id.region);
        isshippingaddress=(CheckBox) findViewById(R.id.isshippingaddress);
        showshippingaddress=(LinearLayout) findViewById(R.id.showshippingaddress);
        shippingemail=(EditText) findViewById(R.id.shippingemail);
        shippingfirstname=(EditText) findViewById(R.id.shippingfirstname);
        shippinglastname=(EditText) findViewById(R.id.shippinglastname);
        shippingcompany=(EditText) findViewById(R.id.shippingcompany);
        shippingstreet=(EditText) findViewById(R.id.shippingstreet);
        shippingstreet2=(EditText) findViewById(R.id.shippingstreet2);
        shippingcity=(EditText) findViewById(R.id.shippingcity);
        shippingzipcode=(EditText) findViewById(R.id.shippingzipcode);
        shippingphonenumber=(EditText) findViewById(R.id.shippingphonenumber);
        shippingcountry=(EditText) findViewById(R.id.shippingcountry);
        shippingstate=(EditText) findViewById(R.id.shippingregion);
        continueaddress=(TextView) findViewById(R.id.continueaddress);
        statetext=(EditText) findViewById(R.id.regiontext);
        shippingstatetext=(EditText) findViewById(R.id.shippingregiontext);

        // Every input and the continue button get the same font asset through Ced_FontSetting.
        fontSetting.setfontforEditText(email,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(firstname,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(lastname,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(company,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(street,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(street2,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(city,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(zipcode,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(phonenumber,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(country,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(state,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(shippingemail,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(shippingfirstname,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(shippinglastname,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(shippingcompany,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(shippingstreet,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(shippingstreet2,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(shippingcity,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(shippingzipcode,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(shippingphonenumber,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(shippingcountry,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(shippingstate,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(statetext,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(shippingstatetext,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setFontforTextviews(continueaddress,"GE_SS_Unique_Light.ttf",this);
        // The lists and maps must exist before getcountries runs, because its response and the
        // picker dialogs add to them and read them. Left null, those calls would throw.
        countrylabellist=new ArrayList<>();
        countrycodelist=new ArrayList<>();
        statelabellist=new ArrayList<>();
        statecodelist=new ArrayList<>();
        all_countries_hashmap=new HashMap<>();
        all_states_hashmap=new HashMap<>();
        // All three endpoints share the base URL: one returns the countries plus any saved
        // address, one returns a country's states, and one saves the address. getcountries needs
        // countryurl, so these are set before it is called.
        countryurl=getResources().getString(R.string.base_url)+"checkout/getsavedaddress";
        stateurl=getResources().getString(R.string.base_url)+"checkout/fetchstates";
        saveaddressurl=getResources().getString(R.string.base_url)+"checkout/saveuseraddress";
        // Starts loading the countries and the saved address. Until that response is handled the
        // country lists are empty, so a country dialog opened early shows no items.
        getcountries();
        // For a logged-in user, the billing email starts as the session email. A non-empty saved
        // billing email from the countries response replaces it later.
        if(session.islogin()){
            email.setText(session.getuseremail());
        }
        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrays are copied from the lists each time the field is tapped, so the
                // dialog shows whatever the lists hold at that moment. Labels and codes share
                // positions, so postion picks a matching pair.
                final CharSequence[] labels=countrylabellist.toArray(new CharSequence[countrylabellist.size()]);
                final CharSequence[] codes=countrycodelist.toArray(new CharSequence[countrycodelist.size()]);
                Log.i("country","arraysize"+countrylabellist.size());
                Dialog dialogn= new Dialog(Ced_BillingAddress.this);

                AlertDialog.Builder builder = new AlertDialog.Builder(Ced_BillingAddress.this);
                builder.setTitle(Html.fromHtml("<font color='#000000'>"+getResources().getString(R.string.selectcountry)+"</font>"));
                // The checked index -1 means no item is selected when the dialog opens. Tapping an
                // item runs the handler below, which closes the dialog itself.
                builder.setSingleChoiceItems(labels, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int postion) {
                        country.setText((String) labels[postion]);
                        try {
                            // The code is stored before the states request is made. getStates
                            // clears the shared state lists and asks for this country's states
                            // with the "billing" side, so the billing state field is the one
                            // switched. getStates declares JSONException, which is why the call
                            // sits in a try.
                            country_code = codes[postion].toString();
                            getStates(codes[postion].toString(),"billing");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog reads the shared state lists, which hold the states of the country
                // last picked or prefilled on either side. While a getStates request is pending
                // they are empty.
                final CharSequence[] labels=statelabellist.toArray(new CharSequence[statelabellist.size()]);
                final CharSequence[] codes=statecodelist.toArray(new CharSequence[statecodelist.size()]);
                Dialog dialogn= new Dialog(Ced_BillingAddress.this);

                AlertDialog.Builder builder = new AlertDialog.Builder(Ced_BillingAddress.this);
                builder.setTitle(Html.fromHtml("<font color='#000000'>"+getResources().getString(R.string.selectstate)+"</font>"));
                builder.setSingleChoiceItems(labels, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int postion) {
                        // Only the code at the same position is stored here. When continue is
                        // pressed, the shown label is matched through all_states_hashmap again.
                        state_code=codes[postion].toString();
                        state.setText((String) labels[postion]);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        // Uses the same country lists as the billing picker. Only the target field, the code field
        // and the "shipping" side passed to getStates differ.
        shippingcountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] labels=countrylabellist.toArray(new CharSequence[countrylabellist.size()]);
                final CharSequence[] codes=countrycodelist.toArray(new CharSequence[countrycodelist.size()]);
                Dialog dialogn= new Dialog(Ced_BillingAddress.this);

                AlertDialog.Builder builder = new AlertDialog.Builder(Ced_BillingAddress.this);
                builder.setTitle(Html.fromHtml("<font color='#000000'>"+getResources().getString(R.string.selectcountry)+"</font>"));
                builder.setSingleChoiceItems(labels, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int postion) {
                        shippingcountry.setText((String) labels[postion]);
                        try {
                            // Picking a shipping country clears and refills the same state lists
                            // and map that the billing dropdown uses.
                            shippingcountry_code = codes[postion].toString();
                            getStates(codes[postion].toString(),"shipping");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        shippingstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the same shared state lists as the billing state dialog.
                final CharSequence[] labels=statelabellist.toArray(new CharSequence[statelabellist.size()]);
                final CharSequence[] codes=statecodelist.toArray(new CharSequence[statecodelist.size()]);
                Dialog dialogn= new Dialog(Ced_BillingAddress.this);

                AlertDialog.Builder builder = new AlertDialog.Builder(Ced_BillingAddress.this);
                builder.setTitle(Html.fromHtml("<font color='#000000'>"+getResources().getString(R.string.selectstate)+"</font>"));
                builder.setSingleChoiceItems(labels, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int postion) {
                        shippingstate_code = codes[postion].toString();
                        shippingstate.setText((String) labels[postion]);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // Runs the billing checks as one if-else chain, so only the first failing field gets an
        // error and focus. It then runs the shipping chain when the box is ticked. A request is
        // sent only when billing passed and shipping either passed or was not asked for.
        continueaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String,String> address_hashmap=new HashMap<>();
                // Each flag is set to true only in the success branch of its chain. The two ifs at
                // the end read them to choose which request to send.
                Boolean isbilling=false;
                Boolean isshipping=false;
                    String trimmed_email = email.getText().toString().trim();
                    String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

                    // The caller's identity goes into the map before validation: customer_id for a
                    // logged-in user and cart_id for a guest. The map is sent only when the checks
                    // below pass.
                    if(session.islogin()){
                        String Customer_id = session.getcustomer_id();
                        address_hashmap.put("customer_id",session.getcustomer_id());
                    }
                    else{
                        String cartid = session.getCartId();
                        address_hashmap.put("cart_id",session.getCartId());
                    }

                // The emptiness check uses the untrimmed text. Input of only spaces passes it,
                // then fails the pattern because trimmed_email is "".
                if(email.getText().toString().isEmpty()){
                    email.setError(""+getResources().getString(R.string.fillsomevalue));
                    email.requestFocus();
                }
                else if(!trimmed_email.matches(emailPattern)){
                    email.setError(""+getResources().getString(R.string.invalidemail));
                }
                else if(firstname.getText().toString().isEmpty()){

                    firstname.setError(""+getResources().getString(R.string.fillsomevalue));
                    firstname.requestFocus();
                }
                 else if(lastname.getText().toString().isEmpty()){

                    lastname.setError(""+getResources().getString(R.string.fillsomevalue));
                    lastname.requestFocus();
                }
                 else if(country.getText().toString().isEmpty()){

                    country.setError(""+getResources().getString(R.string.fillsomevalue));
                    country.requestFocus();
                }
                else if(state.getText().toString().isEmpty() && state.getVisibility()==View.VISIBLE){

                    // Reached only while the dropdown is visible and empty, and the free-text
                    // field below is checked the same way, so only the visible one is required.
                    // getStates shows the dropdown when the server returns states for the country
                    // and the text field when it does not; before any states response, the layout
                    // decides which one is visible.
                    state.setError(""+getResources().getString(R.string.fillsomevalue));
                    state.requestFocus();
                }
                else if(statetext.getText().toString().isEmpty() && statetext.getVisibility()==View.VISIBLE){

                    statetext.setError(""+getResources().getString(R.string.fillsomevalue));
                    statetext.requestFocus();
                }
                 else if(street.getText().toString().isEmpty()){

                    street.setError(""+getResources().getString(R.string.fillsomevalue));
                    street.requestFocus();
                }
                 else if(city.getText().toString().isEmpty()){

                    city.setError(""+getResources().getString(R.string.fillsomevalue));
                    city.requestFocus();
                }
                 else if(zipcode.getText().toString().isEmpty()){

                    zipcode.setError(""+getResources().getString(R.string.fillsomevalue));
                    zipcode.requestFocus();
                }
                 else if(phonenumber.getText().toString().isEmpty()){

                    phonenumber.setError(""+getResources().getString(R.string.fillsomevalue));
                    phonenumber.requestFocus();
                }

                else {
                        String user_email=email.getText().toString();
                        String user_fname=firstname.getText().toString();
                        String user_lname=lastname.getText().toString();
                        String user_company=company.getText().toString();
                        String user_country=country.getText().toString();
                        // Turns the shown label back into a code by scanning every entry, so a
                        // later match overwrites an earlier one. For example, with an entry "EG" →
                        // "Egypt", the label "Egypt" gives country_code "EG". If no label matches,
                        // country_code keeps the value set by the picker or an earlier save.
                        Iterator itc = all_countries_hashmap.entrySet().iterator();
                            while (itc.hasNext()) {
                                Map.Entry pair = (Map.Entry) itc.next();
                                if(user_country.equals(pair.getValue().toString())){
                                    try{
                                        country_code=pair.getKey().toString();
                                        Log.i("userstate","first call");
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        Log.i("userstate","second call");
                        String user_state;
                        // Reads whichever state field getStates left visible. The hidden field's
                        // text is ignored even if it holds something.
                        if(state.getVisibility()==View.VISIBLE) {
                            user_state = state.getText().toString();
                        }
                        else{
                            user_state = statetext.getText().toString();
                        }

                        Log.i("userstate","state name"+user_state);
                    boolean is_state_found=false;
                    // Turns the chosen or typed state label back into a code. If no label matches,
                    // for example because the free-text field holds "Giza" or no list was loaded,
                    // the text itself is sent as billing_state, unless the dropdown shows a state
                    // whose code its dialog set (the map may hold the shipping country's states).
                    Iterator its = all_states_hashmap.entrySet().iterator();
                            while (its.hasNext()) {
                                Map.Entry pair = (Map.Entry) its.next();
                                Log.i("userstate"," code "+pair.getKey()+" value "+pair.getValue());
                                // For example, with the map holding "GZ" → "Giza" and user_state
                                // "Giza", state_code becomes "GZ" and is_state_found is true, so
                                // the fallback below is skipped.
                                if(user_state.equals(pair.getValue().toString())){
                                    is_state_found=true;
                                    try{
                                        state_code=pair.getKey().toString();
                                        Log.i("userstate","state code"+state_code);
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                    if(!is_state_found && (state.getVisibility()!=View.VISIBLE || state_code.isEmpty())){
                        state_code=user_state;
                    }
                        Log.i("userstate","third call");


                        String user_street=street.getText().toString();
                        String user_street2=street2.getText().toString();
                        String user_city=city.getText().toString();
                        String user_zipcode=zipcode.getText().toString();
                        String user_phonenumber=phonenumber.getText().toString();


                        Log.i("userstate","fourth call");

                    // Country and state are sent as codes and every other value as the raw field
                    // text. Optional fields are sent as empty strings.
                    address_hashmap.put("billing_first_name",user_fname);
                    address_hashmap.put("billing_last_name",user_lname);
                    address_hashmap.put("billing_company",user_company);
                    address_hashmap.put("billing_country",country_code);
                    address_hashmap.put("billing_state",state_code);
                    address_hashmap.put("billing_address_1",user_street);
                    address_hashmap.put("billing_address_2",user_street2);
                    address_hashmap.put("billing_city",user_city);
                    address_hashmap.put("billing_postcode",user_zipcode);
                    address_hashmap.put("billing_phone",user_phonenumber);
                    address_hashmap.put("billing_email",user_email);


                        Log.i("userstate","fifth call");
                    isbilling=true;

                }
                // The shipping chain runs whether or not billing passed, so one tap can show
                // errors in both sections. Nothing is sent unless billing passed.
                if(isshippingaddress.isChecked()){
                    String trimmed_shippingemail = shippingemail.getText().toString().trim();

                    // The shipping error messages put an English field name in front of the
                    // localized text.
                    if(shippingemail.getText().toString().isEmpty()){
                        shippingemail.setError("email"+getResources().getString(R.string.fillsomevalue));
                        shippingemail.requestFocus();
                    }
                    else if(!trimmed_shippingemail.matches(emailPattern)){
                        shippingemail.setError("invalid email"+getResources().getString(R.string.invalidemail));
                    }
                    else if(shippingfirstname.getText().toString().isEmpty()){
                        shippingfirstname.setError("first name"+getResources().getString(R.string.fillsomevalue));
                        shippingfirstname.requestFocus();
                    }
                     else if(shippinglastname.getText().toString().isEmpty()){
                        shippinglastname.setError("last name"+getResources().getString(R.string.fillsomevalue));
                        shippinglastname.requestFocus();
                    }
                    else if(shippingcountry.getText().toString().isEmpty()){
                        shippingcountry.setError("country"+getResources().getString(R.string.fillsomevalue));
                        shippingcountry.requestFocus();
                    }
                    else if(shippingstate.getText().toString().isEmpty() && shippingstate.getVisibility()==View.VISIBLE){
                        shippingstate.setError("state"+getResources().getString(R.string.fillsomevalue));
                        shippingstate.requestFocus();
                    }
                    else if(shippingstatetext.getText().toString().isEmpty() && shippingstatetext.getVisibility()==View.VISIBLE){
                        shippingstatetext.setError("state"+getResources().getString(R.string.fillsomevalue));
                        shippingstatetext.requestFocus();
                    }
                    else if(shippingstreet.getText().toString().isEmpty()){
                        shippingstreet.setError("street"+getResources().getString(R.string.fillsomevalue));
                        shippingstreet.requestFocus();
                    }
                    else if(shippingcity.getText().toString().isEmpty()){
                        shippingcity.setError("city"+getResources().getString(R.string.fillsomevalue));
                        shippingcity.requestFocus();
                    }
                    else if(shippingzipcode.getText().toString().isEmpty()){
                        shippingzipcode.setError("postcode"+getResources().getString(R.string.fillsomevalue));
                        shippingzipcode.requestFocus();
                    }
                    else if(shippingphonenumber.length() < 10){
                        // length() counts the characters in the field, and fewer than 10 is
                        // rejected. For example, "01234" has 5 characters and fails, while billing
                        // only requires the phone to be non-empty.
                        shippingphonenumber.setError("enter valid phone number");
                        shippingphonenumber.requestFocus();
                    }
                    else{
                        String shippinguser_email=shippingemail.getText().toString();
                        String shippinguser_fname=shippingfirstname.getText().toString();
                        String shippinguser_lname=shippinglastname.getText().toString();
                        String shippinguser_company=shippingcompany.getText().toString();
                        String shippinguser_country=shippingcountry.getText().toString();
                        // Uses the same label-to-code scan as billing and writes the result to
                        // shippingcountry_code.
                        Iterator itc = all_countries_hashmap.entrySet().iterator();
                        while (itc.hasNext()) {
                            Map.Entry pair = (Map.Entry) itc.next();
                            if(shippinguser_country.equals(pair.getValue().toString())){
                                try{
                                    shippingcountry_code=pair.getKey().toString();
                                }
                                catch (Exception e){
                                     e.printStackTrace();
                                }
                            }
                        }

                        String shippinguser_state;
                        if(shippingstate.getVisibility()==View.VISIBLE) {
                         shippinguser_state  = shippingstate.getText().toString();
                        }
                        else{
                            shippinguser_state = shippingstatetext.getText().toString();
                        }
                        boolean is_shippingstate_found=false;
                        Iterator its = all_states_hashmap.entrySet().iterator();
                        while (its.hasNext()) {
                            Map.Entry pair = (Map.Entry) its.next();
                            if(shippinguser_state.equals(pair.getValue().toString())){
                                is_shippingstate_found=true;
                                try{
                                    shippingstate_code=pair.getKey().toString();
                                    Log.i("statecodeatsaveaddress",shippingstate_code);
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Unlike billing, any shipping state label not found in the map is sent as
                        // the code, whichever state field is visible.
                        if(!is_shippingstate_found){
                            shippingstate_code=shippinguser_state;
                        }

                        String shippinguser_street=shippingstreet.getText().toString();
                        String shippinguser_street2=shippingstreet2.getText().toString();
                        String shippinguser_city=shippingcity.getText().toString();
                        String shippinguser_zipcode=shippingzipcode.getText().toString();
                        String shippinguser_phonenumber=shippingphonenumber.getText().toString();
                        // These keys mirror the billing ones with a shipping_ prefix.
                        address_hashmap.put("shipping_first_name",shippinguser_fname);
                        address_hashmap.put("shipping_last_name",shippinguser_lname);
                        address_hashmap.put("shipping_company",shippinguser_company);
                        address_hashmap.put("shipping_country",shippingcountry_code);
                        address_hashmap.put("shipping_state",shippingstate_code);
                        address_hashmap.put("shipping_address_1",shippinguser_street);
                        address_hashmap.put("shipping_address_2",shippinguser_street2);
                        address_hashmap.put("shipping_city",shippinguser_city);
                        address_hashmap.put("shipping_postcode",shippinguser_zipcode);
                        address_hashmap.put("shipping_phone",shippinguser_phonenumber);
                        address_hashmap.put("shipping_email",shippinguser_email);
                        isshipping=true;



                    }

                }
                // This branch covers billing passing with the box unticked, so the request says to
                // ship to the same address. If the box is ticked and shipping failed, neither this
                // branch nor the next runs and nothing is sent.
                if(isbilling==true && isshipping==false &&  !isshippingaddress.isChecked()){
                    address_hashmap.put("ship_to_same","true");
                    MageNative_ClientRequestResponse response=new MageNative_ClientRequestResponse(new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) throws JSONException {
                            // The response is read as follows: success false shows the
                            // wrong-address dialog; data.allow_checkout and data.rates_status both
                            // true opens the shipping method screen; allow_checkout true with
                            // rates_status false opens the payment method screen; anything else
                            // shows the same dialog. getBoolean throws JSONException when a key is
                            // missing or is not a boolean, and processFinish passes that on.
                            JSONObject billingresponse=new JSONObject(output.toString());
                          if(billingresponse.getBoolean("success")){
                              if(billingresponse.getJSONObject("data").getBoolean("allow_checkout")==true && billingresponse.getJSONObject("data").getBoolean("rates_status")==true){
                                  Intent shippingmethod=new Intent(Ced_BillingAddress.this,Ced_ShippingMethod.class);
                                  startActivity(shippingmethod);
                                  // Sets the slide animations for the screen change started just
                                  // before.
                                  overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);

                              }
                              else if(billingresponse.getJSONObject("data").getBoolean("allow_checkout")==true && billingresponse.getJSONObject("data").getBoolean("rates_status")==false){
                                  Intent shippingmethod=new Intent(Ced_BillingAddress.this,Ced_PaymentMethod.class);
                                  // No shipping method screen is shown on this path, so the
                                  // shipping_id extra is passed as an empty string.
                                  shippingmethod.putExtra("shipping_id","");
                                  startActivity(shippingmethod);
                                  overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                              }
                              else{
                                  AlertDialog.Builder builder=new AlertDialog.Builder(Ced_BillingAddress.this);
                                  builder.setTitle(R.string.app_name);
                                  builder.setIcon(R.mipmap.ic_launcher);
                                  builder.setMessage(R.string.wrongaddress);
                                  // Both buttons have empty handlers, so the dialog only closes
                                  // and the user stays on the form to edit the address.
                                  builder.setNegativeButton(R.string.cancel,new Dialog.OnClickListener(){
                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {

                                      }
                                  });
                                  builder.setPositiveButton(R.string.ok,new Dialog.OnClickListener(){
                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {

                                      }
                                  });
                                  builder.show();

                              }
                          }
                          else{
                              AlertDialog.Builder builder=new AlertDialog.Builder(Ced_BillingAddress.this);
                              builder.setTitle(R.string.app_name);
                              builder.setIcon(R.mipmap.ic_launcher);
                              builder.setMessage(R.string.wrongaddress);
                              builder.setNegativeButton(R.string.cancel,new Dialog.OnClickListener(){
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {

                                  }
                              });
                              builder.setPositiveButton(R.string.ok,new Dialog.OnClickListener(){
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {

                                  }
                              });
                              builder.show();

                          }
                            // This log runs after whichever branch ran, including after starting
                            // the next screen.
                            Log.i("billing","response==="+billingresponse.toString());

                        }

                        }, Ced_BillingAddress.this, "POST", address_hashmap);
                        response.execute(saveaddressurl);
                    }
                // Both sections passed, so no ship_to_same key is added and the map holds both the
                // billing_ and shipping_ keys. The response handling matches the branch above.
                if(isbilling==true && isshipping==true  ){
                    MageNative_ClientRequestResponse response=new MageNative_ClientRequestResponse(new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) throws JSONException {
                            JSONObject billingresponse=new JSONObject(output.toString());
                            Log.i("billing","shippingresponse==="+billingresponse.toString());
                            if(billingresponse.getBoolean("success")){
                                if(billingresponse.getJSONObject("data").getBoolean("allow_checkout")==true && billingresponse.getJSONObject("data").getBoolean("rates_status")==true){
                                    Intent shippingmethod=new Intent(Ced_BillingAddress.this,Ced_ShippingMethod.class);
                                    startActivity(shippingmethod);
                                    overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);

                                }
                                else if(billingresponse.getJSONObject("data").getBoolean("allow_checkout")==true && billingresponse.getJSONObject("data").getBoolean("rates_status")==false){
                                    Intent shippingmethod=new Intent(Ced_BillingAddress.this,Ced_PaymentMethod.class);
                                    shippingmethod.putExtra("shipping_id","");
                                    startActivity(shippingmethod);
                                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                                }
                                else{
                                    AlertDialog.Builder builder=new AlertDialog.Builder(Ced_BillingAddress.this);
                                    builder.setTitle(R.string.app_name);
                                    builder.setIcon(R.mipmap.ic_launcher);
                                    builder.setMessage(R.string.wrongaddress);
                                    builder.setNegativeButton(R.string.cancel,new Dialog.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    builder.setPositiveButton(R.string.ok,new Dialog.OnClickListener(){
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    builder.show();
                                }
                            }
                            else{
                                AlertDialog.Builder builder=new AlertDialog.Builder(Ced_BillingAddress.this);
                                builder.setTitle(R.string.app_name);
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.setMessage(R.string.wrongaddress);
                                builder.setNegativeButton(R.string.cancel,new Dialog.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.setPositiveButton(R.string.ok,new Dialog.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.show();
                            }

                        }

                    }, Ced_BillingAddress.this, "POST", address_hashmap);
                    response.execute(saveaddressurl);
                }
            }
        });
    }
    /**
     * Casts the clicked view to CheckBox and stores it in isshippingaddress, so it must receive
     * that checkbox. Ticking shows the shipping section and, for a logged-in user, sets the
     * shipping email to the session email each time, replacing anything typed. Unticking hides the
     * section with GONE, so it takes no space, and leaves its text in place.
     */
    public void itemClicked(View v) {
        //code to check if this checkbox is checked!
        isshippingaddress=(CheckBox)v;
        if(isshippingaddress.isChecked())
        {
            showshippingaddress.setVisibility(View.VISIBLE);
            if(session.islogin()){
                shippingemail.setText(session.getuseremail());
            }
        }
        else{
            showshippingaddress.setVisibility(View.GONE);
        }


    }
    /**
     * Loads the states of a country code into the shared lists and map, and sets which state field
     * the given side shows. billingorshipping must be "billing" or "shipping"; any other value
     * changes no visibility. The method always returns 1.
     */
    private int getStates(final String country, final String billingorshipping) throws JSONException {
        try {
            // The label and code lists and the code map are cleared before the request. They stay empty
            // until the response arrives, so a state dialog opened in between shows no items.
            if(statelabellist.size()>0){
                statelabellist.clear();
                statecodelist.clear();
            }
            if(all_states_hashmap.size()>0){
                all_states_hashmap.clear();
            }

            // The states endpoint receives only the country code. The side is kept in the final
            // parameter for use by the callback.
            final HashMap<String,String> states_hashmap=new HashMap<>();
            states_hashmap.put("country",country);
            if(states_hashmap.size()>0){
                Log.i("userstate","getstate called");
                MageNative_ClientRequestResponse response=new MageNative_ClientRequestResponse(new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) throws JSONException {
                        JSONObject stateresponse=new JSONObject(output.toString());
                        Boolean status=stateresponse.getBoolean("status");
                        String message=stateresponse.getString("message");
                        // status alone decides between the dropdown and the text field. If status
                        // is true but message is not "success", the dropdown is shown with empty
                        // lists.
                        if(status){
                            if(billingorshipping.equals("billing")){
                                statetext.setVisibility(View.GONE);
                                state.setVisibility(View.VISIBLE);
                            }
                            if(billingorshipping.equals("shipping")){
                                shippingstatetext.setVisibility(View.GONE);
                                shippingstate.setVisibility(View.VISIBLE);
                            }
                            if(message.equals("success")){
                                Log.i("userstate","getstate called2");
                                // Each key of the states object is a code and its value is the
                                // label. Adding to both lists in one step keeps their indices
                                // aligned, and the map gets the same pair.
                                Iterator<String> all_states =stateresponse.getJSONObject("states").keys();
                                while(all_states.hasNext()){
                                    String code= all_states.next();
                                    statelabellist.add(stateresponse.getJSONObject("states").getString(code));
                                    statecodelist.add(code);
                                    Log.i("userstate"," codeget "+code+" nameget "+stateresponse.getJSONObject("states").getString(code));
                                    all_states_hashmap.put(code,stateresponse.getJSONObject("states").getString(code));

                                }
                                Log.i("getstates",""+all_states_hashmap.size());
                            }
                        }
                        else{
                            // With no states for this country, the side switches to the free-text
                            // field and the cleared lists stay empty.
                            if(billingorshipping.equals("billing")){
                                statetext.setVisibility(View.VISIBLE);
                                state.setVisibility(View.GONE);
                            }
                            if(billingorshipping.equals("shipping")){
                                shippingstatetext.setVisibility(View.VISIBLE);
                                shippingstate.setVisibility(View.GONE);
                            }

                        }


                    }
                }, this, "POST", states_hashmap);
                response.execute(stateurl);

            }
            else{
                Toast.makeText(this,""+getResources().getString(R.string.somethingwrong),Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            // Exceptions while building or starting the request are only logged, and the method
            // still returns 1.
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Used only for prefill: it loads the saved country's states into all_states_hashmap and shows
     * the label for the saved state code. It clears and fills only the map, not the label and code
     * lists, so the state dialog still shows what getStates loaded. state_code is not set here; on
     * save, the shown label is looked up in the map.
     */
    private void getresponseStates(final String country, final String responsestate, final String billingorshipping) throws JSONException {
        Log.i("checkstates","response state called "+responsestate);
        try {
            if(all_states_hashmap.size()>0){
                all_states_hashmap.clear();
            }

            final HashMap<String,String> states_hashmap=new HashMap<>();
            states_hashmap.put("country",country);
            if(states_hashmap.size()>0){
                MageNative_ClientRequestResponse response=new MageNative_ClientRequestResponse(new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) throws JSONException {
                        JSONObject stateresponse=new JSONObject(output.toString());
                        Boolean status=stateresponse.getBoolean("status");
                        String message=stateresponse.getString("message");
                        if(status){
                            if(billingorshipping.equals("billing")){
                                statetext.setVisibility(View.GONE);
                                state.setVisibility(View.VISIBLE);
                            }
                            if(billingorshipping.equals("shipping")){
                                shippingstatetext.setVisibility(View.GONE);
                                shippingstate.setVisibility(View.VISIBLE);
                            }
                            if(message.equals("success")){
                                Log.i("checkstates","succes message");
                                Iterator<String> all_states =stateresponse.getJSONObject("states").keys();
                                while(all_states.hasNext()){
                                    String code= all_states.next();
                                    all_states_hashmap.put(code,stateresponse.getJSONObject("states").getString(code));
                                    // For example, a saved state "GZ" with states {"GZ":"Giza"}
                                    // shows "Giza" in the given side's dropdown. On save, the
                                    // billing lookup then finds "Giza" and sends "GZ".
                                    if(responsestate.equals(code)){
                                        Log.i("checkstates","response state equals code");
                                        if(billingorshipping.equals("billing")){
                                            state.setText(stateresponse.getJSONObject("states").getString(code));
                                        }
                                        else{
                                            shippingstate.setText(stateresponse.getJSONObject("states").getString(code));
                                        }
                                    }

                                }
                                Log.i("getstates",all_states_hashmap.size()+"response state=="+responsestate);
                            }
                        }
                        else{
                            // With no state list, the saved state value is put into the free-text
                            // field as it is. Any billingorshipping other than "billing" is treated as
                            // shipping here.
                            if(billingorshipping.equals("billing")){
                                statetext.setVisibility(View.VISIBLE);
                                statetext.setText(responsestate);
                                state.setVisibility(View.GONE);
                            }
                            else{
                                shippingstatetext.setVisibility(View.VISIBLE);
                                shippingstatetext.setText(responsestate);
                                shippingstate.setVisibility(View.GONE);
                            }

                        }


                    }
                }, this, "POST", states_hashmap);
                response.execute(stateurl);

            }
            else{
                Toast.makeText(this,""+getResources().getString(R.string.somethingwrong),Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests the country list and any saved address for the current user or guest cart. A guest
     * with no cart id gives an empty parameter map, so a toast is shown, no request is made, and
     * the country lists stay empty.
     */
    public void getcountries() {
        Log.i("country_name","getcountries called");
        try {
            HashMap<String,String> country_hashmap=new HashMap<>();

            if (session.islogin()) {//for registered user customer id will go
                String customer_id = session.getcustomer_id();
                country_hashmap.put("customer_id",customer_id);
                Log.i("country_name","customer id sent");
            } else {//for guest cart id will go
                // Logged-in users are identified by customer id and guests by cart id; the save
                // request makes the same choice.
                if (session.getCartId() != null) {
                    String cart_id = session.getCartId();
                    country_hashmap.put("cart_id",cart_id);
                    Log.i("country_name","cart id sent");
                }
            }

            if(countrylabellist.size()>0){
                countrylabellist.clear();
            }
            if(all_countries_hashmap.size()>0){
                all_countries_hashmap.clear();
            }

            if(country_hashmap.size()>0){
                Log.i("country_name","hashmap not 0");
                MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) throws JSONException {
                        // The response is expected to hold data.success, data.countries as
                        // code-to-label pairs, data.user_data_status, and, when that is true,
                        // data.user_data.billing and data.user_data.shipping objects of saved
                        // fields.
                        JSONObject jsonObject = new JSONObject(output.toString());

                        // When data.success is false, the lists stay as they were and the toast
                        // below is shown.
                        if(jsonObject.getJSONObject("data").getBoolean("success")) {

                            Log.i("country_name", "countries" + jsonObject.getJSONObject("data").getJSONObject("countries").toString());
                            Iterator<String> all_countries = jsonObject.getJSONObject("data").getJSONObject("countries").keys();
                            Boolean user_data_status=jsonObject.getJSONObject("data").getBoolean("user_data_status");

                                // Each code and label go into both lists in one step and into
                                // all_countries_hashmap, which keeps list positions aligned for
                                // the country dialogs.
                                while (all_countries.hasNext()) {
                                    String code = all_countries.next();
                                    countrylabellist.add(jsonObject.getJSONObject("data").getJSONObject("countries").getString(code));
                                    countrycodelist.add(code);

                                        all_countries_hashmap.put(code, jsonObject.getJSONObject("data").getJSONObject("countries").getString(code));
                                        Log.i("country_name", "key= " + code + "value= " + jsonObject.getJSONObject("data").getJSONObject("countries").getString(code));
                                    }
                                // Prefill runs only after every country is in the map, because the
                                // saved country code is looked up there.
                                if(user_data_status){
                                    Log.i("guestaddress","user data status true");
                                    Iterator<String> set_billing=jsonObject.getJSONObject("data").getJSONObject("user_data").getJSONObject("billing").keys();
                                    JSONObject billing_object=jsonObject.getJSONObject("data").getJSONObject("user_data").getJSONObject("billing");
                                    Iterator<String> set_shipping=jsonObject.getJSONObject("data").getJSONObject("user_data").getJSONObject("shipping").keys();
                                    JSONObject shipping_object=jsonObject.getJSONObject("data").getJSONObject("user_data").getJSONObject("shipping");
                                    String response_billing_state="";
                                    String response_shipping_state="";
                                    String response_billing_country="";
                                    String response_shipping_country="";

                                    // Each saved key is matched to its field, and empty values are
                                    // skipped so the field keeps its current text. state and
                                    // country are not set directly; their values are kept and used
                                    // after the loops.
                                    while(set_billing.hasNext()){
                                      String billingkey= set_billing.next();
                                        if(billingkey.equals("first_name")&& !billing_object.getString("first_name").equals("")){
                                            firstname.setText(billing_object.getString("first_name"));
                                        }
                                        if(billingkey.equals("last_name")&& !billing_object.getString("last_name").equals("")){
                                            lastname.setText(billing_object.getString("last_name"));
                                        }
                                        if(billingkey.equals("company")&& !billing_object.getString("company").equals("")){
                                            company.setText(billing_object.getString("company"));
                                        }
                                        if(billingkey.equals("address_1")&& !billing_object.getString("address_1").equals("")){
                                            street.setText(billing_object.getString("address_1"));
                                        }
                                        if(billingkey.equals("address_2")&& !billing_object.getString("address_2").equals("")){
                                            street2.setText(billing_object.getString("address_2"));
                                        }
                                        if(billingkey.equals("city")&& !billing_object.getString("city").equals("")){
                                            city.setText(billing_object.getString("city"));
                                        }
                                        if(billingkey.equals("state")&& !billing_object.getString("state").equals("")){
                                            response_billing_state=billing_object.getString("state");
                                            Log.i("getstate","state calls"+response_billing_state);
                                        }
                                        if(billingkey.equals("postcode")&& !billing_object.getString("postcode").equals("")){
                                            zipcode.setText(billing_object.getString("postcode"));
                                        }
                                        // The saved value is a country code compared with the map
                                        // keys, so at most one entry matches. On a match, the
                                        // billing states are requested, the label is shown, and
                                        // the code is kept for getresponseStates. country_code
                                        // itself is not set here; it is recomputed from the label
                                        // on save.
                                        if(billingkey.equals("country") && !billing_object.getString("country").equals("")){
                                            Log.i("getstates","country calls");
                                            Iterator itc = all_countries_hashmap.entrySet().iterator();
                                            while (itc.hasNext()) {
                                                Map.Entry pair = (Map.Entry) itc.next();
                                                if(billing_object.getString("country").equals(pair.getKey().toString())){
                                                    try{
                                                        getStates(pair.getKey().toString(),"billing");
                                                        country.setText(pair.getValue().toString());
                                                        response_billing_country=pair.getKey().toString();

                                                    }
                                                    catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }



                                        }
                                        // A non-empty saved email replaces the session email set
                                        // in onCreate.
                                        if(billingkey.equals("email")&& !billing_object.getString("email").equals("")){
                                            email.setText(billing_object.getString("email"));
                                        }
                                        if(billingkey.equals("phone")&& !billing_object.getString("phone").equals("")){
                                            phonenumber.setText(billing_object.getString("phone"));
                                        }
                                    }

                                    // The saved shipping fields are handled the same way and are
                                    // filled even while the shipping section is hidden.
                                    while(set_shipping.hasNext()){
                                        String shippingkey= set_shipping.next();

                                        if(shippingkey.equals("first_name")&& !shipping_object.getString("first_name").equals("")){
                                            shippingfirstname.setText(shipping_object.getString("first_name"));
                                        }
                                        if(shippingkey.equals("last_name")&& !shipping_object.getString("last_name").equals("")){
                                            shippinglastname.setText(shipping_object.getString("last_name"));
                                        }
                                        if(shippingkey.equals("company")&& !shipping_object.getString("company").equals("")){
                                            shippingcompany.setText(shipping_object.getString("company"));
                                        }
                                        if(shippingkey.equals("address_1")&& !shipping_object.getString("address_1").equals("")){
                                            shippingstreet.setText(shipping_object.getString("address_1"));
                                        }
                                        if(shippingkey.equals("address_2")&& !shipping_object.getString("address_2").equals("")){
                                            shippingstreet2.setText(shipping_object.getString("address_2"));
                                        }
                                        if(shippingkey.equals("city")&& !shipping_object.getString("city").equals("")){
                                            shippingcity.setText(shipping_object.getString("city"));
                                        }
                                        if(shippingkey.equals("state")&& !shipping_object.getString("state").equals("")){
                                            response_shipping_state=shipping_object.getString("state");
                                        }
                                        if(shippingkey.equals("postcode")&& !shipping_object.getString("postcode").equals("")){
                                            shippingzipcode.setText(shipping_object.getString("postcode"));
                                        }
                                        // As with billing, a matching saved code requests the
                                        // shipping states, shows the label, and keeps the code for
                                        // getresponseStates.
                                        if(shippingkey.equals("country")&& !shipping_object.getString("country").equals("")){
                                            Iterator itc = all_countries_hashmap.entrySet().iterator();
                                            while (itc.hasNext()) {
                                                Map.Entry pair = (Map.Entry) itc.next();
                                                Log.i("shippingcountry"," country key "+pair.getKey()+" country value "+pair.getValue());
                                                if(shipping_object.getString("country").equals(pair.getKey().toString())){
                                                    try{
                                                        getStates(pair.getKey().toString(),"shipping");
                                                        shippingcountry.setText(pair.getValue().toString());
                                                        response_shipping_country=pair.getKey().toString();
                                                    }
                                                    catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                        }
                                    }
                                    // Runs only when the saved country matched a known code and a
                                    // saved state exists. At that point both getStates and
                                    // getresponseStates have been called for the same country;
                                    // each clears and fills all_states_hashmap and sets the side's
                                    // state field visibility when its own response is handled.
                                    if(!response_billing_country.equals("") && !response_billing_state.equals("")){
                                        getresponseStates(response_billing_country,response_billing_state,"billing");

                                    }
                                    // When both sides are saved, this shipping call follows the
                                    // billing one, so the shared map ends up with whichever states
                                    // response is handled last.
                                    if(!response_shipping_country.equals("") && !response_shipping_state.equals("")){
                                        getresponseStates(response_shipping_country,response_shipping_state,"shipping");
                                    }

                                }
                                else{
                                    Log.i("guestaddress","user data status true");
                                }


                        }
                        else {
                            // data.success false only shows a toast; the form stays empty apart
                            // from the session email.
                            Toast.makeText(Ced_BillingAddress.this,""+getResources().getString(R.string.somethingwrong),Toast.LENGTH_SHORT).show();
                        }


                    }
                }, this, "POST", country_hashmap);
                response.execute(countryurl);
            }
            else{
                // Reached when the parameter map is empty, that is, a guest with no cart id.
                Toast.makeText(this,""+getResources().getString(R.string.somethingwrong),Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Android calls this before onCreate, so the session is built from newBase. When the stored
     * store id is not the string "null", it becomes the language of a new Locale and the language
     * loader runs; otherwise a null locale is passed to Ced_Context_Wraper.wrap. The wrapped
     * context replaces newBase as the activity's base.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        session=new MageNative_SessionManagement(newBase);
        ced_load_lang=new Ced_Load_Language();
        Locale newLocale;
        newLocale=null;
        if(!session.get_store_id().equals("null")){
            Log.i("contextcalled","attachbasecontext");
            // The store id is used directly as the locale's language. For example, a stored value
            // "fr" gives a Locale with language "fr".
            newLocale = new Locale(session.get_store_id());
            session.set_storeid(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(),newBase);
        }

        Context context =  Ced_Context_Wraper.wrap(newBase, newLocale);
        super.attachBaseContext(context);
    }
}
