/*
 * Shows and edits the logged-in customer's profile inside the navigation drawer's frame. onCreate
 * inflates the layout, sets fonts, posts the customer id to the fetch endpoint, and fills the name
 * and email fields through applyuserdata. The update button posts the edited fields, plus password
 * fields when the checkbox is on, to the update endpoint, and show_update_msg handles the reply.
 * The checkbox listener and the click handler share the checked flag. user_name is stored by the
 * fetch reply and sent back with each update.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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

public class Ced_UserProfile extends MageNative_NavigationActivity {


    /**
     * customer_id stays "" unless the session reports a login; both URLs are built in onCreate
     * from the base_url string resource.
     */
    String customer_id = "", userprofile_url = "", update_url = "";
    EditText MageNative_FirstName, MageNative_LastName, MageNative_Email;
    TextInputEditText MageNative_cnf_password, MageNative_register_password, edt_current_pass;
    LinearLayout pass_section;
    Button update;
    CheckBox change_password;
    TextView firstname_text, lastname_text, email_text, current_pass_text, pass_text, confirm_pass_text, userprofile_text;

    /**
     * The three password strings are instance state reused across clicks; user_name is only set by
     * a successful profile fetch.
     */
    String oldpassword = "", new_password = "", confirm_password = "", user_name = "";
    /**
     * Mirrors the change_password checkbox; the update click handler reads it to decide whether
     * password fields are validated and sent.
     */
    boolean checked = false;
    Ced_FontSetting fontSetting;
    MageNative_SessionManagement session;
    Ced_Load_Language ced_load_lang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new MageNative_SessionManagement(Ced_UserProfile.this);
        ced_load_lang = new Ced_Load_Language();
        // Loads the store's language before the layout is inflated, so the inflated views can pick
        // up the localized resources.
        ced_load_lang.setLanguagetoLoad(session.get_store_id(), getApplicationContext());
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        // Attaches the profile layout into the parent activity's frame container rather than
        // calling setContentView, which keeps the drawer layout around it.
        getLayoutInflater().inflate(R.layout.magenative_userprofile, contentFrameLayout, true);
        fontSetting = new Ced_FontSetting();
        userprofile_url = getResources().getString(R.string.base_url) + "customer_account/fetch_userprofile";
        update_url = getResources().getString(R.string.base_url) + "customer_account/updateProfile";

        // find the view
        change_password = (CheckBox) findViewById(R.id.change_password);
        pass_section = (LinearLayout) findViewById(R.id.pass_section);

        MageNative_FirstName = (EditText) findViewById(R.id.MageNative_FirstName);
        MageNative_LastName = (EditText) findViewById(R.id.MageNative_LastName);
        MageNative_Email = (EditText) findViewById(R.id.MageNative_Email);

        MageNative_cnf_password = (TextInputEditText) findViewById(R.id.MageNative_cnf_password);
        MageNative_register_password = (TextInputEditText) findViewById(R.id.MageNative_register_password);
        edt_current_pass = (TextInputEditText) findViewById(R.id.edt_current_pass);

        update = (Button) findViewById(R.id.update);

        firstname_text = (TextView) findViewById(R.id.firstname_text);
        lastname_text = (TextView) findViewById(R.id.lastname_text);
        email_text = (TextView) findViewById(R.id.email_text);
        current_pass_text = (TextView) findViewById(R.id.MageNative_currentpasstext);
        pass_text = (TextView) findViewById(R.id.MageNative_passtext);
        confirm_pass_text = (TextView) findViewById(R.id.MageNative_confirmpasstext);
        userprofile_text = (TextView) findViewById(R.id.updateprofile_text);


        fontSetting.setFontforTextviews(firstname_text, "GE_SS_Unique_Light.ttf", Ced_UserProfile.this);
        fontSetting.setFontforTextviews(lastname_text, "GE_SS_Unique_Light.ttf", Ced_UserProfile.this);
        fontSetting.setFontforTextviews(email_text, "GE_SS_Unique_Light.ttf", Ced_UserProfile.this);
        fontSetting.setFontforTextviews(current_pass_text, "GE_SS_Unique_Light.ttf", Ced_UserProfile.this);
        fontSetting.setFontforTextviews(pass_text, "GE_SS_Unique_Light.ttf", Ced_UserProfile.this);
        fontSetting.setFontforTextviews(confirm_pass_text, "GE_SS_Unique_Light.ttf", Ced_UserProfile.this);
        fontSetting.setfontforEditText(MageNative_FirstName, "GE_SS_Unique_Light.ttf", Ced_UserProfile.this);
        fontSetting.setfontforEditText(MageNative_LastName, "GE_SS_Unique_Light.ttf", Ced_UserProfile.this);
        fontSetting.setfontforEditText(MageNative_Email, "GE_SS_Unique_Light.ttf", Ced_UserProfile.this);
        fontSetting.setfontforEditText(MageNative_cnf_password, "GE_SS_Unique_Light.ttf", Ced_UserProfile.this);
        fontSetting.setfontforEditText(MageNative_register_password, "GE_SS_Unique_Light.ttf", Ced_UserProfile.this);
        fontSetting.setfontforEditText(edt_current_pass, "GE_SS_Unique_Light.ttf", Ced_UserProfile.this);
        fontSetting.setfontforButtons(update, "GE_SS_Unique_Light.ttf", Ced_UserProfile.this);
        fontSetting.setFontforTextviews(userprofile_text, "GE_SS_Unique_Light.ttf", Ced_UserProfile.this);

        //chnage password on checked
        change_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pass_section.setVisibility(View.VISIBLE);
                    checked = true;
                } else {
                    pass_section.setVisibility(View.GONE);
                    checked = false;
                }
            }
        });
        // is customer login then show user profile data
        if (session.islogin()) {
            customer_id = session.getcustomer_id();
            HashMap<String, String> userdata = new HashMap<>();
            userdata.put("user-id", customer_id);
            MageNative_ClientRequestResponse client_req = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    applyuserdata(output.toString());
                }
            }, Ced_UserProfile.this, "POST", userdata);
            // Runs asynchronously; applyuserdata fills the fields only when the response arrives,
            // so the user may edit before the data lands.
            client_req.execute(userprofile_url);
        }
        // updatng user accout
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First name, last name and email must all be non-empty; otherwise only a toast is
                // shown and nothing is sent.
                if (!MageNative_FirstName.getText().toString().isEmpty() && !MageNative_LastName.getText().toString().isEmpty() && !MageNative_Email.getText().toString().isEmpty()) {
                    HashMap<String, String> update_params = new HashMap<>();
                    update_params.put("user-id", customer_id);
                    update_params.put("firstname", MageNative_FirstName.getText().toString());
                    update_params.put("lastname", MageNative_LastName.getText().toString());
                    update_params.put("email", MageNative_Email.getText().toString());
                    // Empty if the profile fetch has not returned yet or did not report success.
                    update_params.put("user_name", user_name);
                    // chnage password checbox on
                    if (checked) {
                        // Clears values left over from an earlier click; without this, a field
                        // emptied since then would still carry its old text and pass the non-empty
                        // check below.
                        oldpassword = new_password = confirm_password = "";
                        // get the current pass
                        if (edt_current_pass.getText().toString().isEmpty()) {
                            edt_current_pass.setError(getResources().getString(R.string.empty));
                        } else {
                            oldpassword = edt_current_pass.getText().toString();
                        }
                        // get the nnew pass
                        if (MageNative_register_password.getText().toString().isEmpty()) {
                            MageNative_register_password.setError(getResources().getString(R.string.empty));
                        } else {
                            new_password = MageNative_register_password.getText().toString();
                        }
                        // get the comfired pass
                        if (MageNative_cnf_password.getText().toString().isEmpty()) {
                            MageNative_cnf_password.setError(getResources().getString(R.string.empty));
                        } else {
                            confirm_password = MageNative_cnf_password.getText().toString();
                        }
                        // If any of the three was empty, its field already shows an error and no
                        // request is sent.
                        if (!new_password.equals("") && !oldpassword.equals("") && !confirm_password.equals("")) {
                            // new pass and confirm pass match or not
                            if (new_password.equals(confirm_password)) {
                                update_params.put("oldpassword", oldpassword);
                                update_params.put("new_password", new_password);
                                update_params.put("confirm_password", confirm_password);
                                MageNative_ClientRequestResponse client_req = new MageNative_ClientRequestResponse(new AsyncResponse() {
                                    @Override
                                    public void processFinish(Object output) throws JSONException {
                                        show_update_msg(output.toString());
                                    }
                                }, Ced_UserProfile.this, "POST", update_params);
                                client_req.execute(update_url);
                            } else
                                MageNative_cnf_password.setError(getResources().getString(R.string.same_cp_np));
                        }
                    } else {
                        // send the required user param send to show msg
                        MageNative_ClientRequestResponse client_req = new MageNative_ClientRequestResponse(new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) throws JSONException {
                                show_update_msg(output.toString());
                            }
                        }, Ced_UserProfile.this, "POST", update_params);
                        client_req.execute(update_url);
                    }
                } else {
                    Toast.makeText(Ced_UserProfile.this, getResources().getString(R.string.fillsomevalue) + "", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // get the user profile data
    private void applyuserdata(String output) throws JSONException {
        JSONObject object = new JSONObject(output);
        if (object.getJSONObject("data").getString("status").equals("success")) {
            String user_email = object.getJSONObject("data").getJSONObject("customer").getString("email");
            String user_fname = object.getJSONObject("data").getJSONObject("customer").getString("first_name");
            String user_lname = object.getJSONObject("data").getJSONObject("customer").getString("last_name");
            user_name = object.getJSONObject("data").getJSONObject("customer").getString("user_name");

            MageNative_Email.setText(user_email);
            MageNative_FirstName.setText(user_fname);
            MageNative_LastName.setText(user_lname);

        }
        // Logs the whole response whether or not the status was success.
        Log.i("userprofile", "" + object.toString());
    }

    // show the user update msg
    private void show_update_msg(String output) throws JSONException {
        JSONObject object = new JSONObject(output);
        String status = object.getJSONObject("data").getJSONObject("customer").getString("status");
        String message = object.getJSONObject("data").getJSONObject("customer").getString("message");
        if (status.equals("success")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            Intent i = new Intent(Ced_UserProfile.this, MageNative_Homepage.class);
            startActivity(i);
            overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes this screen; other items go to the parent's handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    // for locale data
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
