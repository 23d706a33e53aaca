/*
 * Shows the notification center as a list. onCreate sets the language, adds the notification
 * layout to the parent activity's frame container, builds the request URL, and calls getdata.
 * getdata issues an asynchronous GET, and its callback passes the response text to applydata.
 * applydata turns the "data" array into rowItems, or inflates the empty-state layout, then
 * attaches a click listener and a CustomBaseAdapter over the same list. attachBaseContext runs
 * before onCreate and wraps the base context in a locale taken from the stored store id.
 */
package com.norbenix.app.Ced_MageNative_Notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbenix.app.Ced_MageNative_Activity.Ced_Context_Wraper;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Load_Language;
import com.norbenix.app.Ced_MageNative_Activity.Ced_ProductView;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Sub_Categories;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_CheckoutProcess.Ced_Payment_Webview;
import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ced_Notification_Activity extends MageNative_NavigationActivity {

    /**
     * Built in onCreate from the base_url string resource plus the notification center path.
     */
    String notification_center_url;
    ViewGroup content;
    /**
     * Filled only by applydata, and handed by reference to CustomBaseAdapter, so the adapter shows
     * exactly what was parsed.
     */
    List<RowItem> rowItems;
    Ced_Load_Language ced_load_lang;
    MageNative_SessionManagement session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new MageNative_SessionManagement(Ced_Notification_Activity.this);
        ced_load_lang = new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(session.get_store_id(), getApplicationContext());
        content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        // Passing attachToRoot true adds the notification layout inside the parent activity's
        // container instead of replacing the content view; the empty-state layouts below are added
        // to the same container.
        getLayoutInflater().inflate(R.layout.activity_ced__notification_, content, true);
        notification_center_url = getResources().getString(R.string.base_url) + "customer_account/notificationcenter";
        rowItems = new ArrayList<RowItem>();
        getdata();
    }

    /**
     * Runs the request asynchronously; applydata is reached only through processFinish, once the
     * response arrives.
     */
    private void getdata()
    {
        MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                applydata(output.toString());
            }
        }, Ced_Notification_Activity.this, "GET");
        response.execute(notification_center_url);
    }


    private void applydata(String json) {

        try {
            JSONObject main_object = new JSONObject(json);
            // Only a status of "200ok", in any letter case, counts as success; any other status
            // shows the empty-state layout. A missing "status" key throws and is handled by the
            // catch below.
            if (main_object.getString("status").equalsIgnoreCase("200ok")) {
                JSONArray data = main_object.getJSONArray("data");
                int lenght = data.length();
                if (lenght > 0) {

                    int i;
                    for (i = 0; i < lenght; i++) {
                        // cat_name is the only optional field and stays null when "link_cat_name"
                        // is absent. A missing required key throws and ends the loop, but rows
                        // already added stay. For example, if the third object lacks "image", the
                        // first two rows are kept, and because rowItems is not empty the catch
                        // adds no empty-state layout.
                        String cat_name=null;
                        if(data.getJSONObject(i).has("link_cat_name"))
                        {
                            cat_name = data.getJSONObject(i).getString("link_cat_name");
                        }

                        // Argument order must match the RowItem constructor: id, title, message
                        // text, image, link type, link data, category name.
                        RowItem item = new RowItem(data.getJSONObject(i).getString("id"), data.getJSONObject(i).getString("title"), data.getJSONObject(i).getString("message"),data.getJSONObject(i).getString("image"),data.getJSONObject(i).getString("link_to"),data.getJSONObject(i).getString("link_to_data"),cat_name);

                        rowItems.add(item);
                    }

                }
                else {
                    getLayoutInflater().inflate(R.layout.magenative_no_notification, content, true);
                }
            }
            else
            {
                getLayoutInflater().inflate(R.layout.magenative_no_notification, content, true);
            }
        }catch (Exception e) {
            e.printStackTrace();
            // An unreadable response with no rows read says there are no notifications.
            if (rowItems.isEmpty()) getLayoutInflater().inflate(R.layout.magenative_no_notification, content, true);
        }

        // Reached on success, on empty data and after a caught failure, so the list always gets a
        // listener and an adapter, possibly over an empty list.
        ListView lst = (ListView) findViewById(R.id.lst);

        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {


                // The link fields are read back from the tapped row's text views, which
                // CustomBaseAdapter fills from the RowItem; they are not taken from rowItems by
                // position.
                TextView linkto = ((TextView) view
                        .findViewById(R.id.Listview_element_linkto));
                TextView linktodata = ((TextView) view
                        .findViewById(R.id.Listview_element_linktodata));
                TextView cat_name_text = ((TextView) view
                        .findViewById(R.id.Listview_cat_name));
                // The link type is compared case-insensitively against three values; any other
                // value makes the tap do nothing.
                if (linkto.getText().toString().equalsIgnoreCase("product")) {
                    Intent in = new Intent(Ced_Notification_Activity.this, Ced_ProductView.class);
                    // getText() returns a CharSequence, so the extra is stored as a CharSequence
                    // rather than a String.
                    in.putExtra("product_id",linktodata.getText());

                    startActivity(in);
                }
                if (linkto.getText().toString().equalsIgnoreCase("website")) {
                    Intent in = new Intent(Ced_Notification_Activity.this, Ced_Payment_Webview.class);
                    in.putExtra("link",linktodata.getText());

                    startActivity(in);
                }
                // The category screen gets both the id and the display name; cat_name_text is
                // empty when the row had no "link_cat_name".
                if (linkto.getText().toString().equalsIgnoreCase("category")) {
                    Intent in = new Intent(Ced_Notification_Activity.this, Ced_Sub_Categories.class);
                    in.putExtra("cat_id",linktodata.getText());
                    in.putExtra("cat_name",cat_name_text.getText());
                    startActivity(in);
                }
            }
        });

        CustomBaseAdapter base = new CustomBaseAdapter(Ced_Notification_Activity.this, rowItems);
        lst.setAdapter(base);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    /**
     * Runs before onCreate. The literal string "null" marks a missing store id; in that case
     * newLocale stays null and no language is loaded. Otherwise the store id is used directly as
     * the locale's language code and written back to the session unchanged.
     */
    @Override
    protected void attachBaseContext(Context base) {
        session = new MageNative_SessionManagement(base);
        ced_load_lang = new Ced_Load_Language();
        Locale newLocale = null;
        if (!session.get_store_id().equals("null")) {
            Log.i("contextcalled", "attachbasecontext");
            newLocale = new Locale(session.get_store_id());
            session.set_storeid(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(), base);
        }
        Context context = Ced_Context_Wraper.wrap(base, newLocale);
        super.attachBaseContext(context);
    }
}
