/*
 * Runs the login screen. The login button checks both fields, then requestforlogin posts the
 * email, the password and any saved guest cart_id to customer_account/login. On success the
 * session stores the email, hash key and customer id, and the screen moves to the billing address
 * or the home page and finishes. The checkout flag read in onCreate also goes to registration, and
 * attachBaseContext applies the store's locale first.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * Logs the customer in; a guest's cart goes with them. Opened from checkout (extra Checkout =
 * "CheckoutModule") it goes on to the billing address, otherwise to the home page.
 */
public class Login extends MageNative_NavigationActivity {
    EditText email, password;
    Button login;
    TextView forgotpassword, createaccount;
    String login_url = "";
    /**
     * True only when opened with Checkout set to CheckoutModule; it decides where login leads and
     * what registration is told.
     */
    boolean fromcheckout;
    /**
     * Used in both attachBaseContext and onCreate; onCreate replaces the instance built in
     * attachBaseContext.
     */
    MageNative_SessionManagement management;
    Ced_Load_Language ced_load_lang;
    Ced_FontSetting fontSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        management = new MageNative_SessionManagement(this);
        ced_load_lang = new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(management.get_store_id(), getApplicationContext());
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_login, contentFrameLayout, true);
        fontSetting = new Ced_FontSetting();
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.MageNative_login);
        forgotpassword = (TextView) findViewById(R.id.MageNative_forgotpassword);
        createaccount = (TextView) findViewById(R.id.MageNative_createaccount);
        fontSetting.setfontforEditText(email, "GE_SS_Unique_Light.ttf", this);
        fontSetting.setfontforEditText(password, "GE_SS_Unique_Light.ttf", this);
        fontSetting.setfontforButtons(login, "GE_SS_Unique_Light.ttf", this);
        fontSetting.setFontforTextviews(forgotpassword, "GE_SS_Unique_Light.ttf", this);
        fontSetting.setFontforTextviews(createaccount, "GE_SS_Unique_Light.ttf", this);
        login_url = getResources().getString(R.string.base_url) + "customer_account/login";
        fromcheckout = "CheckoutModule".equals(getIntent().getStringExtra("Checkout"));

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Email is trimmed before the empty check and before sending; the password is
                // checked and sent as typed, so a password of spaces passes.
                if (email.getText().toString().trim().isEmpty() || password.getText().toString().isEmpty()) {
                    Toast.makeText(Login.this, getResources().getString(R.string.empty), Toast.LENGTH_SHORT).show();
                } else {
                    requestforlogin(email.getText().toString().trim(), password.getText().toString());
                }
            }
        });
        forgotpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Login.this, Ced_ForgotPassword.class));
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });
        createaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Login.this, Registration.class);
                if (fromcheckout) {
                    // Registration is told isfromcheckout as the text true, and only when this
                    // screen came from checkout.
                    intent.putExtra("isfromcheckout", "true");
                }
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });
    }

    /**
     * emailtext is final because the answer handler saves it after the request returns.
     */
    private void requestforlogin(final String emailtext, String passwordtext) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("email", emailtext);
        hashMap.put("password", passwordtext);
        // Sent only when a guest cart id was saved, as by the product page's first add to cart.
        if (management.getCartId() != null) {
            hashMap.put("cart_id", management.getCartId());
        }
        MageNative_ClientRequestResponse loginrequest = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                JSONObject jsonObject = new JSONObject(output.toString());
                // The server's message is shown for every answer, success or not.
                Toast.makeText(Login.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                if (jsonObject.getString("status").equals("success")) {
                    // Only the trimmed email from the request is stored, together with hash_key
                    // and customer_id from the answer's data object.
                    management.savelogin(emailtext, jsonObject.getJSONObject("data").getString("hash_key"), jsonObject.getJSONObject("data").getString("customer_id"));
                    // Checkout logins go straight on to the billing address; other logins go to
                    // the home page.
                    Intent intent = new Intent(Login.this, fromcheckout ? Ced_BillingAddress.class : MageNative_Homepage.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    // Finishing removes the login screen, so going back from the next screen does
                    // not return here.
                    finish();
                }
            }
        }, this, "POST", hashMap);
        loginrequest.execute(login_url);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the session is built from newBase.
        management = new MageNative_SessionManagement(newBase);
        ced_load_lang = new Ced_Load_Language();
        Locale locale = null;
        // Without a store id the locale stays null and the wrapper keeps newBase's configuration.
        if (!management.get_store_id().equals("null")) {
            Log.i("contextcalled", "attachbasecontext");
            locale = new Locale(management.get_store_id());
            ced_load_lang.setLanguagetoLoad(management.get_store_id(), newBase);
        }
        // Wrapping with the locale makes this screen's resources load in the store's language.
        Context context = Ced_Context_Wraper.wrap(newBase, locale);
        super.attachBaseContext(context);
    }
}
