/*
 * Lets the user pick a price range for a category's products and passes it on to the listing
 * screen. onCreate puts the filter form into the drawer frame and adds a 0–500 range seek bar that
 * copies its thumbs into the min and max fields. It also restores any range saved in the session
 * and posts the category id to the server to learn whether a price filter exists. Apply checks the
 * two fields, saves them in the session and opens Ced_ProductListing with the prices and category.
 * Clear wipes the saved range and opens the listing with the category only.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Ced_Filter_Activity extends MageNative_NavigationActivity {

    EditText minprice, maxprice;
    TextView applyfilter,clearfilter,minpricetext,maxpricetext;
    String subcategoryurl = "";
    LinearLayout filterlayout,rangeseekbar_layout;
    String minimum ="";
    String maximum ="";
    Ced_FontSetting fontSetting;
    MageNative_SessionManagement session;
    Ced_Load_Language ced_load_lang;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored store id's language is loaded before the layout is inflated and any string
        // resource is read.
        ced_load_lang=new Ced_Load_Language();
        session=new MageNative_SessionManagement(this);
        ced_load_lang.setLanguagetoLoad(session.get_store_id(),getApplicationContext());

        // The frame comes from the layout the parent sets up in super.onCreate; inflating with
        // attachToRoot true adds the form to it at once.
        ViewGroup contentView = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate (R.layout.magenative_custom_options_filter, contentView, true);
        fontSetting=new Ced_FontSetting();
        hide_toolbar();
        minprice = (EditText) findViewById(R.id.minprice);
        maxprice = (EditText) findViewById(R.id.maxprice);
        applyfilter = (TextView) findViewById(R.id.applyfilter);
        clearfilter = (TextView) findViewById(R.id.clearfilter);
        filterlayout=(LinearLayout) findViewById(R.id.filterlayout);
        minpricetext=(TextView) findViewById(R.id.minpricetext);
        maxpricetext=(TextView) findViewById(R.id.maxpricetext);
        rangeseekbar_layout=(LinearLayout) findViewById(R.id.rangeseekbar_layout);
        fontSetting.setFontforTextviews(applyfilter,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setFontforTextviews(clearfilter,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setFontforTextviews(minpricetext,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setFontforTextviews(maxpricetext,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(minprice,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setfontforEditText(maxprice,"GE_SS_Unique_Light.ttf",this);
        subcategoryurl = getResources().getString(R.string.base_url)+"get_all_cat_products";

        //collecting the intent
        final String category_id=getIntent().getStringExtra("category_id");

        // Built in code rather than in the layout; its 0–500 range matches the 500 cap that the
        // apply check puts on the max field.
        final RangeSeekBar<Integer> priceseekbar=new RangeSeekBar<Integer>(this);
        //setting the rangeseekbar
        priceseekbar.setRangeValues(0, 500);

        //appending the view
        rangeseekbar_layout.addView(priceseekbar);
        // The request sends the incoming category_id under category-id, while both listing intents
        // below pass the same id as catid.
        HashMap<String, String> productlisting_hashmap = new HashMap<String, String>();
        productlisting_hashmap.put("category-id",category_id);
        //fetching details
        MageNative_ClientRequestResponse asyncTask=new MageNative_ClientRequestResponse(new AsyncResponse() {
        @Override
        public void processFinish(Object output) throws JSONException {
            // The raw response body goes to filterresponse, which decides whether the price form
            // is shown.
            filterresponse(output.toString());
        }
    },this,"POST",productlisting_hashmap);
        // The result arrives through processFinish above, not from this call.
        asyncTask.execute(subcategoryurl);


        // A saved range counts only when both values are non-null; otherwise the bar keeps its
        // default thumbs and the fields stay as inflated.
        String pref_minprice=session.minprice_for_filter();
        String pref_maxprice=session.maxprice_for_filter();

            if((pref_minprice!=null)&&(pref_maxprice!=null)){
                Log.i("filterprices",pref_minprice+"max price "+pref_maxprice);
                // The range is set again before the selected values are applied, so the thumbs are
                // placed against 0–500; for example, saved 20 and 300 put the thumbs at 20 and 300
                // and fill both fields.
                rangeseekbar_layout.removeAllViews();
                //set up again
                priceseekbar.setRangeValues(0, 500);
                //setting the current selected values
                priceseekbar.setSelectedMinValue(Integer.parseInt(pref_minprice ));
                priceseekbar.setSelectedMaxValue(Integer.parseInt(pref_maxprice));
                //adding the seekbar to rangelayout
                rangeseekbar_layout.addView(priceseekbar);

                minprice.setText(pref_minprice);
                maxprice.setText(pref_maxprice);
            }else{
                Log.i("filterprices","prices null");
            }

        //view listener
            applyfilter.setOnClickListener(new View.OnClickListener() {
                // Checks run in this order: min empty, max empty, min above max, max above 500.
                // Both fields take up to nine digits, so Integer.parseInt reads any text in them.
                @Override
                public void onClick(View v) {
                    //checking whether min price value is blank or not
                    if (minprice.getText().toString().isEmpty()){
                        // Only the first failing check is reported on each tap; nothing is saved
                        // until all of them pass.
                        minprice.setError(""+getResources().getString(R.string.fillsomevalue));
                    }else if (maxprice.getText().toString().isEmpty()){ //checking whether max price value is blank or not
                        maxprice.setError(""+getResources().getString(R.string.fillsomevalue));
                    }else if (Integer.parseInt(minprice.getText().toString())>Integer.parseInt(maxprice.getText().toString())){ // check whether min price is less that max vrice or not
                        Toast.makeText(Ced_Filter_Activity.this, ""+getResources().getString(R.string.minvaluelessthanmax), Toast.LENGTH_SHORT).show();
                    }else if (Integer.parseInt(maxprice.getText().toString())>500){    //setting a range value
                        maxprice.setError(getResources().getString(R.string.ranngevalue));
                    }else {
                        //if everything goes well i am here to take you to the next activity
                        session.save_min_max_price(minprice.getText().toString(),maxprice.getText().toString());
                        Log.i("fromfilter","min..."+minprice.getText().toString() );
                        Log.i("fromfilter","max..."+maxprice.getText().toString() );
                        // Reached only when both fields are filled, min is not above max and max
                        // is at most 500. The range was just saved, so this screen restores it
                        // next time. fromfilter marks where the listing was opened from, and this
                        // screen is not finished, so back returns here.
                        Intent listingIntent=new Intent(Ced_Filter_Activity.this,Ced_ProductListing.class );
                        listingIntent.putExtra("fromfilter","filteractivity");
                        listingIntent.putExtra("minprice",minprice.getText().toString());
                        listingIntent.putExtra("maxprice",maxprice.getText().toString());
                        listingIntent.putExtra("catid",category_id);
                        startActivity(listingIntent);

                        overridePendingTransition( R.anim.magenative_slide_in, R.anim.magenative_slide_out);

                    }
                }
            });

            //clearfilter will clear the filters and get original results
            clearfilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The saved range is cleared first, and this intent carries no minprice or
                    // maxprice extras, so the listing gets no price bounds from this path.
                    session.clear_filter();// function to clear the filter from sharedpreferences
                    Intent listingIntent=new Intent(Ced_Filter_Activity.this,Ced_ProductListing.class );
                    listingIntent.putExtra("fromfilter","filteractivity");
                    listingIntent.putExtra("catid",category_id);
                    startActivity(listingIntent);
                    overridePendingTransition( R.anim.magenative_slide_in ,R.anim.magenative_slide_out );

                }
            });


        // mirroring the selected range into the price fields
        priceseekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            // Fires on each thumb move because notify-while-dragging is turned on below, and it
            // overwrites anything typed; dragging to 50–400 sets the fields to 50 and 400.
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // handle changed range values
                minprice.setText(String.valueOf(minValue));
                maxprice.setText(String.valueOf(maxValue));
            }
        });

        // you should set that to true if you want to get updates on ACTION_MOVE events
        priceseekbar.setNotifyWhileDragging(true);

    }

    //processing of responce data
    public void filterresponse(String output) throws JSONException {
        // A body that is not a JSON object throws JSONException back through processFinish.
        JSONObject obj = new JSONObject(output);

        // Three outcomes: filters with pricefilter stores minprice and maxprice as text and shows
        // the form with its labels; filters without pricefilter hides the form with INVISIBLE, so
        // it still takes up space; no filters only shows a toast and leaves visibility unchanged.
        if (obj.has("filters")) {
            //getting or checking the price filter
            if (obj.getJSONObject("filters").has("pricefilter")){
                //getting prices
                minimum=obj.getJSONObject("filters").getJSONObject("pricefilter").getString("minprice");
                maximum=obj.getJSONObject("filters").getJSONObject("pricefilter").getString("maxprice");
                filterlayout.setVisibility(View.VISIBLE);
                minpricetext.setText(getResources().getString(R.string.minpricetext));
                maxpricetext.setText(getResources().getString(R.string.maxpricetext));
            }else{
                filterlayout.setVisibility(View.INVISIBLE);
            }
        } else  {
            Toast.makeText(this, ""+getResources().getString(R.string.filternotavailable), Toast.LENGTH_SHORT).show();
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
        // finish runs after the parent's back handling, so the screen closes whatever that
        // handling does.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Android runs this before onCreate, so the session and language loader are built here
        // from the raw context. The store id is used as the language code unless it is the text
        // "null", in which case newLocale stays null when passed to the wrapper.
        Locale newLocale=null;
        session=new MageNative_SessionManagement(newBase);
        ced_load_lang=new Ced_Load_Language();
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
