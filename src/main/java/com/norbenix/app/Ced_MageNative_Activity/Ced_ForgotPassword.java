/*
 * Sends a password reset request for a typed email and acts on the server's reply. Each tap on
 * Send posts the field's text as email to customer_account/forgotPassword, and processFinish hands
 * the body to response_forgotpass. A success status opens the home page and shows the server's
 * message; any other status only shows the message. attachBaseContext sets the locale from the
 * stored store id before onCreate runs.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Ced_ForgotPassword extends MageNative_NavigationActivity {

    EditText getEmail;
    Button send;
    String email="";
    Ced_FontSetting fontSetting;
    String forgotpass_url = "";
    /**
     * Shared by all taps; each send overwrites its one email entry, so the map never holds any
     * other key.
     */
    HashMap<String, String> forgotpass_hashmap = new HashMap<String, String>();
    MageNative_SessionManagement session;
    Ced_Load_Language ced_load_lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ced_load_lang=new Ced_Load_Language();
        session=new MageNative_SessionManagement(this);
        ced_load_lang.setLanguagetoLoad(session.get_store_id(),getApplicationContext());
        ViewGroup contentView = (ViewGroup) findViewById(R.id.MageNative_frame_container);

        getLayoutInflater().inflate(R.layout.magenative_forgotpass_page, contentView, true);
        hide_toolbar();
        forgotpass_url = getResources().getString(R.string.base_url)+"customer_account/forgotPassword";

        getEmail=(EditText) findViewById(R.id.MageNative_getEmail);
        send=(Button)findViewById(R.id.MageNative_Send);

        fontSetting=new Ced_FontSetting();
        fontSetting.setfontforEditText(getEmail,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforButtons(send,"GE_SS_Unique_Light.ttf",this);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent exactly as typed; an empty field posts an empty email.
                email=getEmail.getText().toString();
                forgotpass_hashmap.put("email", email);
                // A new request object is made on each tap, so repeated taps send repeated
                // requests.
                MageNative_ClientRequestResponse response= new MageNative_ClientRequestResponse(new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) throws JSONException {
                        response_forgotpass(output.toString());
                    }
                },Ced_ForgotPassword.this,"POST",forgotpass_hashmap);
                response.execute(forgotpass_url);
            }
        });
    }


    /**
     * Expects data.customer with status and message; a missing level or key throws JSONException
     * out through processFinish. Example: status success opens MageNative_Homepage and toasts the
     * message, while status error only toasts it and stays on this screen.
     */
    private void response_forgotpass(String output) throws JSONException {
        JSONObject jsonObject = new JSONObject(output);
        JSONObject data=jsonObject.getJSONObject("data");
        JSONObject customer=data.getJSONObject("customer");
        String forgotpass_status=customer.getString("status");
        String forgotpass_msg=customer.getString("message");
        if(forgotpass_status.equals("success")) {
            Log.i("forgotpass", forgotpass_msg + "");
            // This screen is not finished, so back from the home page can return to the form.
            Intent intent = new Intent(this, MageNative_Homepage.class);
            startActivity(intent);
            overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            Toast.makeText(this, forgotpass_msg+"", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, forgotpass_msg+"", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        // Unlike the filter screen, no finish call follows; closing is left to the parent's back
        // handling.
        super.onBackPressed();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Locale newLocale=null;
        session=new MageNative_SessionManagement(newBase);
        ced_load_lang=new Ced_Load_Language();
        // The store id serves as the language code; the text "null" leaves newLocale null for the
        // wrapper.
        if(!session.get_store_id().equals("null")){
            Log.i("contextcalled","attachbasecontext");
            newLocale = new Locale(session.get_store_id());
            session.set_storeid(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(),newBase);
        }
        Context context = Ced_Context_Wraper.wrap(newBase,newLocale);
        super.attachBaseContext(context);

    }
}
