/*
 * Collects first name, last name, email and password, validates them when the registration view is
 * tapped, and POSTs them to customer_account/register. requestforregistarion builds the form map,
 * and its callback passes the response to registrationaction. On success, registrationaction
 * stores the login in the session, then opens the billing address screen or the home page
 * depending on the isfromcheckout intent extra. attachBaseContext runs first and, when a store id
 * is set, applies its locale before the layout is inflated.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_BillingAddress;
import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends MageNative_NavigationActivity {
    String registrationurl      = "";
    /**
     * These fields are read by the click handler; requestforregistarion receives their text as
     * parameters that shadow these same names.
     */
    EditText firstname,lastname,email,password;
    TextView registration,signuptext;
    Ced_FontSetting fontSetting;
    Ced_Load_Language ced_load_lang;

    /**
     * Assigned first in attachBaseContext and then replaced in onCreate; it also supplies the cart
     * id and receives the saved login.
     */
    MageNative_SessionManagement management;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        management = new MageNative_SessionManagement(this);

        ced_load_lang=new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(management.get_store_id(),getApplicationContext());

        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.activity_registration, contentFrameLayout,true);

        fontSetting= new Ced_FontSetting();
        // Called after the layout has been inflated into the navigation frame.
        hide_toolbar();

        firstname = findViewById(R.id.firstname);
        lastname = findViewById(R.id.lastname);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        registration = findViewById(R.id.registration);
        signuptext = findViewById(R.id.MageNative_signuptext);

        registrationurl = getResources().getString(R.string.base_url)+"customer_account/register";

        fontSetting.setFontforTextviews(registration,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setFontforTextviews(signuptext,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(firstname,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(lastname,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(password,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(email,"GE_SS_Unique_Light.ttf",this);

        // registration click

        registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in a fixed order: email empty, email format, last name, first name,
                // password. The first failure shows a toast and stops, and a request is sent only
                // when all of them pass.
                if(email.getText().toString().isEmpty())
                {
                    Toast.makeText(Registration.this,getResources().getString(R.string.empty),Toast.LENGTH_SHORT).show();

                }
                else {

                    // Only the email is trimmed. The names and password are sent exactly as typed,
                    // so a field holding only spaces passes the empty checks.
                    final String emailtext = email.getText().toString().trim();
                    final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

                    if (!emailtext.matches(EMAIL_PATTERN)) {

                        Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.invalidemail), Toast.LENGTH_SHORT).show();

                    }
                    else
                    {
                        if (lastname.getText().toString().isEmpty()) {
                            Toast.makeText(Registration.this, getResources().getString(R.string.empty), Toast.LENGTH_SHORT).show();

                        }
                        else if (firstname.getText().toString().isEmpty()) {
                            Toast.makeText(Registration.this, getResources().getString(R.string.empty), Toast.LENGTH_SHORT).show();

                        }
                        else if (password.getText().toString().isEmpty()) {
                            Toast.makeText(Registration.this, getResources().getString(R.string.empty), Toast.LENGTH_SHORT).show();

                        }
                        else {

                            // The trimmed email is passed here, not the raw field text.
                            requestforregistarion(firstname.getText().toString(),lastname.getText().toString(),emailtext,password.getText().toString());
                        }

                    }


                }

            }
        });



    }

    /**
     * Builds the POST body and starts the request; the email is captured so the callback can store
     * it with the login.
     */
    private void requestforregistarion(final String firstname, final String lastname, final String emailtext, final String password)
    {

        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("firstname",firstname);
        hashMap.put("lastname",lastname);
        hashMap.put("email",emailtext);
        hashMap.put("password",password);
        // cart_id is added only when the session holds one; otherwise the key is absent from the
        // body.
        if(management.getCartId() != null) {
            hashMap.put("cart_id", management.getCartId());
        }

        MageNative_ClientRequestResponse registrationrequest = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {

                registrationaction(output.toString(),emailtext);

            }
        },Registration.this,"POST",hashMap);

        registrationrequest.execute(registrationurl);

    }

    /**
     * Success requires status equal to "success" and a data object holding hash_key and
     * customer_id; a missing key throws JSONException. Any other status shows the server's message
     * field instead.
     */
    private void registrationaction(String output,String email) throws JSONException {

        JSONObject jsonObject = new JSONObject(output);

        if(jsonObject.getString("status").equals("success"))
        {
            // The toast shows the literal status text.
            Toast.makeText(Registration.this,jsonObject.getString("status"),Toast.LENGTH_LONG).show();


            String hashkey = jsonObject.getJSONObject("data").getString("hash_key");
            String customer_id = jsonObject.getJSONObject("data").getString("customer_id");

            // The login is stored before any navigation, so it is saved whichever screen follows.
            management.savelogin(email,hashkey,customer_id);


            // With no isfromcheckout extra the user goes to the home page, and with "true" to the
            // billing address screen. Any other value leaves this screen open.
            if(getIntent().getStringExtra("isfromcheckout")!=null)
            {
                if(getIntent().getStringExtra("isfromcheckout").equals("true"))
                {
                    Intent intent = new Intent(Registration.this, Ced_BillingAddress.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);
                    // finish removes registration from the back stack, so Back does not return to
                    // the filled-in form.
                    this.finish();
                }
            }
            else
            {

                Intent intent = new Intent(Registration.this, MageNative_Homepage.class);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);
                this.finish();


            }



        }
        else {
            Toast.makeText(Registration.this,jsonObject.getString("message"),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    @Override
    protected void attachBaseContext(Context newBase) {

        management = new MageNative_SessionManagement(newBase);
        ced_load_lang = new Ced_Load_Language();
        Locale locale = null;
        // get_store_id is compared with the text "null", not a null reference. In that case locale
        // stays null and is still handed to Ced_Context_Wraper.wrap.
        if(!management.get_store_id().equals("null"))
        {
            Log.i("contextcalled","attachbasecontext");

            locale = new Locale(management.get_store_id());
            // Writes the same store id back to the session before loading its language into the
            // base context.
            management.set_storeid(management.get_store_id());
            ced_load_lang.setLanguagetoLoad(management.get_store_id(),newBase);

        }
        Context context = Ced_Context_Wraper.wrap(newBase,locale);
        super.attachBaseContext(context);
    }

}
