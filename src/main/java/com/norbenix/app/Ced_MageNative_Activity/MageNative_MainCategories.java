/*
 * Shows the store's top-level categories as a vertical list. onCreate sets up the session and
 * language, inflates the screen into the navigation frame, configures the RecyclerView, builds the
 * endpoint from base_url and calls requestforcategories. That request's callback hands the raw
 * response to createcategories, which parses it and attaches a Ced_RecyclerView_CategoriesAdapter.
 * attachBaseContext runs before onCreate and wraps the base context with a Locale built from the
 * session's store id.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MageNative_MainCategories extends MageNative_NavigationActivity
{
    /**
     * Filled in onCreate, but it gets an adapter only after a successful, non-empty response, so
     * until then the list shows nothing.
     */
    RecyclerView categories;
    String categoriesurl      = "";
    MageNative_SessionManagement session;
    Ced_Load_Language ced_load_lang;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // attachBaseContext already set session from the raw base context; here it is rebuilt from
        // the activity itself.
        session = new MageNative_SessionManagement(this);

        ced_load_lang=new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(session.get_store_id(),getApplicationContext());

        ViewGroup contentFrameLayout = findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.activity_mage_native_main_categories, contentFrameLayout,true);

        categories = findViewById(R.id.categories);

        // Tells the RecyclerView that its own size does not depend on its items, so adapter
        // changes do not force a full relayout.
        categories.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);

        // The gap between rows comes from the spacing dimension resource, converted to pixels.
        categories.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        categories.setLayoutManager(mLayoutManager);

        // The path is appended with no separator, so base_url must end with one for the URL to be
        // well-formed.
        categoriesurl = getResources().getString(R.string.base_url)+"category/get_main_categories";

        requestforcategories();


    }

    protected void requestforcategories() {
        MageNative_ClientRequestResponse request_get_main = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {

                createcategories(output.toString());

            }
        }, MageNative_MainCategories.this);

        request_get_main.execute(categoriesurl);

    }

    /**
     * Expects JSON shaped like {"status":"success","data":{"categories":[...]}}. Any other status,
     * or an empty array, leaves the list untouched. Each entry must carry category_name,
     * category_image, category_id and has_child, all read as strings. A missing key throws
     * JSONException out of the network callback.
     */
    protected void createcategories(String jstring) throws JSONException {

        JSONObject responseobject = new JSONObject(jstring);

        if(responseobject.getString("status").equals("success"))
        {

            JSONArray category_array = responseobject.getJSONObject("data").getJSONArray("categories");

            if(category_array.length()>0)
            {
                ArrayList<Ced_Categories_Model> categorieslist = new ArrayList<>();

                for(int i=0;i<category_array.length();i++)
                {
                    JSONObject object = category_array.getJSONObject(i);

                    categorieslist.add(new Ced_Categories_Model(object.getString("category_name"),object.getString("category_image"),object.getString("category_id"),object.getString("has_child")));

                }

                // A new adapter is built for each response, so a repeated request replaces the
                // list rather than appending to it.
                Ced_RecyclerView_CategoriesAdapter adapter = new Ced_RecyclerView_CategoriesAdapter(MageNative_MainCategories.this,categorieslist);

                categories.setAdapter(adapter);

                adapter.notifyDataSetChanged();

            }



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
    protected void attachBaseContext(Context newBase)
    {

        session = new MageNative_SessionManagement(newBase);

        // The store id string is used directly as the Locale's language code.
        Locale locale = new Locale(session.get_store_id());

        Context context = Ced_Context_Wraper.wrap(newBase,locale);

        super.attachBaseContext(context);
    }

}
