/*
 * Shows the downloadable purchases of the customer whose id is in the session. onCreate posts that
 * id as user-id to fetch_downloadables, and processFinish keeps the body in Jstring and hands it
 * to applydata. applydata turns each entry of data.order.data into a string map for
 * Ced_DownloadsAdapter. When the status is not success or the array is empty, it instead adds an
 * empty-state layout with a link to the home page and shows a toast. attachBaseContext sets the
 * locale from the stored store id before onCreate.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ced_MyDownloadableProducts extends MageNative_NavigationActivity {

    ListView downloadslist;
    String downloadable_url = "";
    MageNative_SessionManagement session;
    Ced_Load_Language ced_load_lang;
    /**
     * Request body; it only ever holds the user-id entry.
     */
    HashMap<String,String> hashmap=new HashMap<String, String>();
    String customer_id = "";
    JSONObject object;
    JSONArray data;
    /**
     * Created in onCreate and filled by applydata, one map per downloadable, before being handed
     * to the adapter.
     */
    ArrayList<HashMap<String, String>> downloads = null;
    String Jstring = "";
    /**
     * Kept so applydata can later inflate the empty-state layout into the same frame.
     */
    ViewGroup content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ced_load_lang = new Ced_Load_Language();
        session=new MageNative_SessionManagement(this);
        ced_load_lang.setLanguagetoLoad(session.get_store_id(),getApplicationContext());
        content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_activity_my_downloadable_products, content, true);
        hide_toolbar();
        downloadslist=(ListView) findViewById(R.id.MageNative_downloadslist);
        downloadable_url = getResources().getString(R.string.base_url)+"fetch_downloadables";
        downloads = new ArrayList<HashMap<String, String>>();
        // Any exception while reading the customer id or starting the request is caught and
        // dropped, so the screen stays with an empty list and no message.
        try {
            customer_id = session.getcustomer_id();
            hashmap.put("user-id", customer_id);
            MageNative_ClientRequestResponse response=new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    Jstring=output.toString();
                    applydata(Jstring);
                }
            },Ced_MyDownloadableProducts.this,"POST",hashmap);
            response.execute(downloadable_url);
        } catch (Exception e) {

        }
    }

    private void applydata(String jstring) throws JSONException {
        // A body that is not JSON, or that lacks data.order.status, throws JSONException back
        // through processFinish.
        object=new JSONObject(jstring);
        Log.i("download", "applydata   " + object.toString());
        // The empty state appears twice below, once for a success with no items and once for any
        // other status; both add the same layout and link.
        if(object.getJSONObject("data").getJSONObject("order").getString("status").equals("success")){
            data=object.getJSONObject("data").getJSONObject("order").getJSONArray("data");
            if(data.length()>0){
                for(int i = 0; i < data.length(); ++ i) {
                    JSONObject downloadable = data.getJSONObject(i);
                    HashMap <String, String> download_map = new HashMap <String, String>();
                    // getString turns a JSON null into the text "null", which is why
                    // access_expires is compared with that string. Example: downloads_remaining ""
                    // with access_expires null becomes "unlimited" and "never", while "3" and any
                    // other expiry value are kept as read.
                    String down_remaining=downloadable.getString("downloads_remaining");
                    String access_expire = downloadable.getString("access_expires");
                    if (down_remaining.equals("")){
                        down_remaining = "unlimited";
                        Log.i("downloadable","ifunlimited downloads");
                    }else {
                        down_remaining = downloadable.getString("downloads_remaining");
                        Log.i("downloadable","else downloads"+down_remaining);
                    }
                    if (access_expire.equals("null")){
                        access_expire= "never";
                        Log.i("downloadable","if access never");
                    }else {
                        access_expire = downloadable.getString("access_expires");
                        Log.i("downloadable","else access"+access_expire);
                    }
                    // These key names are what Ced_DownloadsAdapter is handed, so renaming one
                    // changes what it receives; file and file_name come from the nested file
                    // object.
                    download_map.put("downloads_remaing",down_remaining);
                    download_map.put("downloads_name",downloadable.getString("download_name"));
                    download_map.put("file",downloadable.getJSONObject("file").getString("file"));
                    download_map.put("file_name",downloadable.getJSONObject("file").getString("name"));
                    download_map.put("downloads_url",downloadable.getString("download_url"));
                    download_map.put("product_name",downloadable.getString("product_name"));
                    download_map.put("order_id",downloadable.getString("order_id"));
                    download_map.put("access_expires",access_expire);
                    download_map.put("order_key",downloadable.getString("order_key"));
                    download_map.put("product_id",downloadable.getString("product_id"));
                    download_map.put("download_id",downloadable.getString("download_id"));
                    downloads.add(download_map);
                }

                // The adapter is built once all rows are in; a transparent, zero-height divider
                // makes the rows sit flush.
                Ced_DownloadsAdapter ced_downloadsAdapter = new Ced_DownloadsAdapter(this, downloads);
                downloadslist.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
                downloadslist.setDividerHeight(0);

                downloadslist.setAdapter(ced_downloadsAdapter);
            }else{
                // attachToRoot true adds this layout to the frame next to the list layout already
                // in it, rather than replacing it.
                getLayoutInflater().inflate(R.layout.magenative_empty_downloadable, content, true);
                //continueshopping
                TextView conti = (TextView)findViewById(R.id.orderconti);
                conti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NEW_TASK together with CLEAR_TASK starts the home page in a cleared
                        // task, and this screen then finishes itself.
                        Intent i=new Intent(getApplicationContext(),MageNative_Homepage.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        finish();
                    }
                });
                Toast.makeText(this, ""+getResources().getString(R.string.notdownloadable), Toast.LENGTH_SHORT).show();
            }

        }else{
            getLayoutInflater().inflate(R.layout.magenative_empty_downloadable, content, true);
            //continueshopping
            TextView conti = (TextView)findViewById(R.id.orderconti);
            conti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(getApplicationContext(),MageNative_Homepage.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    finish();
                }
            });
            Toast.makeText(this, ""+getResources().getString(R.string.notdownloadable), Toast.LENGTH_SHORT).show();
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
        // Back is left entirely to the parent's handling.
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Locale newLocale=null;
        session=new MageNative_SessionManagement(newBase);
        ced_load_lang=new Ced_Load_Language();
        // Same locale setup as the other screens: the store id is the language code unless it
        // reads "null".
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
