/*
 * Shows the price filter for a search. It first asks getsearchedproducts about the searched text
 * only to learn whether a price filter exists, and closes itself with a toast when none does. The
 * user picks a minimum and a maximum either on a 0–500 range seek bar or in two text fields, and
 * the bar writes its values into the fields. Applying saves the pair in the session and opens the
 * results screen with both prices and the search text. Clearing opens it with the search text
 * alone. Saved prices prefill both controls on the next visit.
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

public class Ced_SearchFilter_Activity extends MageNative_NavigationActivity {
     String search_url= "";
     String minimum = "",maximum="";
     EditText minprice,maxprice;
     TextView minpricetext,maxpricetext,clearfilter,applyfilter;
     Ced_FontSetting fontSetting;
 
    LinearLayout filterlayout,rangeseekbar_layout;
    MageNative_SessionManagement session;
    Ced_Load_Language ced_load_lang;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new MageNative_SessionManagement(getApplicationContext());
        ced_load_lang = new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(session.get_store_id(), getApplicationContext());
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_search_filter, contentFrameLayout);
        fontSetting = new Ced_FontSetting();
        hide_toolbar();
        minprice = (EditText) findViewById(R.id.minprice);
        maxprice = (EditText) findViewById(R.id.maxprice);
        applyfilter = (TextView) findViewById(R.id.applyfilter);
        filterlayout= (LinearLayout) findViewById(R.id.filterlayout);
        minpricetext = (TextView) findViewById(R.id.minpricetext);
        maxpricetext= (TextView) findViewById(R.id.maxpricetext);
        clearfilter = (TextView) findViewById(R.id.clearfilter);
        rangeseekbar_layout = (LinearLayout) findViewById(R.id.rangeseekbar_layout);
        fontSetting.setFontforTextviews(applyfilter,"GE_SS_Unique_Light.ttf",Ced_SearchFilter_Activity.this);
        fontSetting.setFontforTextviews(clearfilter,"GE_SS_Unique_Light.ttf",Ced_SearchFilter_Activity.this);
        fontSetting.setFontforTextviews(minpricetext,"GE_SS_Unique_Light.ttf",Ced_SearchFilter_Activity.this);
        fontSetting.setFontforTextviews(maxpricetext,"GE_SS_Unique_Light.ttf",Ced_SearchFilter_Activity.this);
        fontSetting.setfontforEditText(minprice,"GE_SS_Unique_Light.ttf",Ced_SearchFilter_Activity.this);
        fontSetting.setfontforEditText(maxprice,"GE_SS_Unique_Light.ttf",Ced_SearchFilter_Activity.this);
       // The bar is built in code and added to rangeseekbar_layout. Its range stays 0 to 500
       // whatever prices the server reports.
       final RangeSeekBar<Integer> priceseekbar = new RangeSeekBar<Integer>(this);
       priceseekbar.setRangeValues(0, 500);
       rangeseekbar_layout.addView(priceseekbar);
       Log.i("rangeseekbar","view added");
       search_url = getResources().getString(R.string.base_url) + "getsearchedproducts";
       // Comes from the launching intent and is passed on as search_text by both buttons. If the
       // extra is missing, it is null.
       final String searchtext = getIntent().getStringExtra("searchtext");
        final HashMap<String,String> hashmap = new HashMap<>();
        hashmap.put("search",searchtext);
        // The request runs while the rest of onCreate continues. Its reply reaches filterresponse
        // later, which may finish the screen after the controls are already set up.
        MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                filterresponse(output.toString());
                }
            },Ced_SearchFilter_Activity.this,"POST",hashmap);
            response.execute(search_url);
        String pref_minprice = session.minprice_for_filter();
        String pref_maxprice = session.maxprice_for_filter();
        // Saved prices are restored only when both exist. Both filter screens save their fields,
        // which take up to nine digits, so parseInt reads them.
        if(pref_minprice != null && pref_maxprice != null){
            Log.i("filterprices",pref_minprice+"max price "+pref_maxprice);

            //for setting seekbar
            rangeseekbar_layout.removeAllViews();
            priceseekbar.setRangeValues(0, 500);
            // Example: saved "50" and "200" select 50–200 on the bar and put the same text into
            // the two fields.
            priceseekbar.setSelectedMinValue(Integer.parseInt(pref_minprice));
            priceseekbar.setSelectedMaxValue(Integer.parseInt(pref_maxprice));
            rangeseekbar_layout.addView(priceseekbar);
            Log.i("rangeseekbar","view added");


            minprice.setText(pref_minprice);
            maxprice.setText(pref_maxprice);
        }else{
            Log.i("filterprices","prices null");
        }
        applyfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The min field is checked first, so when both fields are empty only the min field
                // shows the error. Only emptiness is checked, and the text is saved and sent
                // exactly as typed.
                if((minprice.getText().toString()).isEmpty()){
                    minprice.setError(""+getResources().getString(R.string.fillsomevalue));
                }else if((maxprice.getText().toString()).isEmpty()){
                    maxprice.setError(""+getResources().getString(R.string.fillsomevalue));
                }else{
                    // Saving before the results screen opens is what lets the next visit here
                    // prefill the same prices.
                    session.save_min_max_price(minprice.getText().toString(),maxprice.getText().toString());
                    Log.i("fromfilter","min..."+ minprice.getText().toString());
                    Log.i("fromfilter","max..."+ maxprice.getText().toString());
                    Intent filterIntent = new Intent(Ced_SearchFilter_Activity.this, Ced_Searchview.class);
                    // Both apply and clear set this marker, so the results screen receives the
                    // same extra from either button.
                    filterIntent.putExtra("fromsearchfilter","filteractivity");
                    filterIntent.putExtra("minprice",minprice.getText().toString());
                    filterIntent.putExtra("maxprice",maxprice.getText().toString());
                    filterIntent.putExtra("search_text",searchtext);
                    startActivity(filterIntent);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                } } });
         // Clear sends no prices and leaves the saved pair in the session, so the fields are
         // prefilled again on the next visit.
         clearfilter.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Intent filterIntent = new Intent(Ced_SearchFilter_Activity.this, Ced_Searchview.class);
                 filterIntent.putExtra("fromsearchfilter", "filteractivity");
                 filterIntent.putExtra("search_text",searchtext);
                 startActivity(filterIntent);
                 overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
             }
         });
       // Every bar change writes both ends into the text fields, and notify-while-dragging makes
       // the fields follow the thumbs during the drag. Typing in the fields does not move the bar.
       priceseekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
            minprice.setText(String.valueOf(minValue));
            maxprice.setText(String.valueOf(maxValue)); }
       });
       priceseekbar.setNotifyWhileDragging(true);
    }
    /**
     * Shows the filter layout only when the reply has filters.pricefilter, reading its minprice
     * and maxprice as strings and setting the two labels. Without filters, or without pricefilter,
     * the screen finishes and shows the filter-not-available toast. A pricefilter missing either
     * key throws JSONException.
     */
    public void  filterresponse(String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
         if(jsonObject.has("filters")) {
             if (jsonObject.getJSONObject("filters").has("pricefilter")) {
                 minimum = jsonObject.getJSONObject("filters").getJSONObject("pricefilter").getString("minprice");
                 maximum = jsonObject.getJSONObject("filters").getJSONObject("pricefilter").getString("maxprice");
                     filterlayout.setVisibility(View.VISIBLE);
                     minpricetext.setText(getResources().getString(R.string.minpricetext));
                     maxpricetext.setText(getResources().getString(R.string.maxpricetext));

             } else {
                 filterlayout.setVisibility(View.INVISIBLE);
                 finish();
                 Toast.makeText(this, "" + getResources().getString(R.string.filternotavailable), Toast.LENGTH_SHORT).show();
             }
         }else{
             finish();
             Toast.makeText(this, "" + getResources().getString(R.string.filternotavailable), Toast.LENGTH_SHORT).show();
         }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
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

    @Override
    protected void attachBaseContext(Context newBase) {
        session = new MageNative_SessionManagement(newBase);
        ced_load_lang = new Ced_Load_Language();
        Locale locale = null;
        if(!session.get_store_id().equals("null")) {
            Log.i("contextcalled","attachbasecontext");
            locale = new Locale(session.get_store_id());
            session.set_storeid(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(),newBase);
        }
        Context context = Ced_Context_Wraper.wrap(newBase, locale);
        super.attachBaseContext(context);

    }
}
