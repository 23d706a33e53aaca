/*
 * Fetches the signed-in customer's wishlist and lists it, or shows an empty-wishlist view with a
 * link home. onCreate inflates activity_list into the navigation frame, prepares the RecyclerView
 * and calls requestforfetchwishlist, which POSTs the customer id. Its callback passes the response
 * to createwishlist. createwishlist turns each simple or variable product into a Ced_Data_Model in
 * the wishlistdata field and hands that list to WishListAdapter. attachBaseContext applies the
 * store locale before onCreate runs.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class WishList  extends MageNative_NavigationActivity
{
    RecyclerView list;
    TextView wishlist_title;
    TextView items;
    /**
     * The navigation frame container. activity_list and, when needed, the empty-wishlist layout
     * are both inflated into it, so the empty view is added beside the list rather than replacing
     * it.
     */
    ViewGroup content;
    String wishurl = "";
    Ced_FontSetting fontSetting;
    /**
     * Created once in onCreate and appended to by createwishlist; the adapter is given this same
     * list object.
     */
    ArrayList<Ced_Data_Model> wishlistdata;
    Ced_Load_Language ced_load_lang;
    MageNative_SessionManagement management;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        management = new MageNative_SessionManagement(this);

        ced_load_lang=new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(management.get_store_id(),getApplicationContext());

        content = findViewById(R.id.MageNative_frame_container);

        // set layout to content
        getLayoutInflater().inflate(R.layout.activity_list, content,true);

        fontSetting = new Ced_FontSetting();

        list = findViewById(R.id.list);
        wishlist_title = findViewById(R.id.wishlisttittle);
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false));
        items = findViewById(R.id.items);

        fontSetting.setFontforTextviews(wishlist_title,"GE_SS_Unique_Light.ttf",this);
        fontSetting.setFontforTextviews(items,"GE_SS_Unique_Light.ttf",this);
        wishurl = getResources().getString(R.string.base_url)+"fetch_user_wishlist";

        wishlistdata = new ArrayList<>();

        requestforfetchwishlist();

    }

    private void requestforfetchwishlist()
    {
        HashMap<String,String> hash = new HashMap<>();
        // The customer id from the session is sent under the user-id key.
        hash.put("user-id",management.getcustomer_id());
        MageNative_ClientRequestResponse fetchwishlist = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {

                createwishlist(output.toString());
            }
        },this,"POST",hash);

        fetchwishlist.execute(wishurl);

    }

    /**
     * Two checks gate the list: status must be "200ok" and message must be "success". Failing
     * either, or getting a wishlist array of length zero, inflates the empty-wishlist layout
     * instead. A missing key, or a wishlist value that is not a JSON array, throws JSONException.
     */
    private void createwishlist(String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        String status_code = jsonObject.getString("status");

        if(status_code.equals("200ok"))
        {

            // Logs the runtime type of the wishlist value before it is read as an array.
            Log.i("Data",""+jsonObject.get("wishlist").getClass());

            if(jsonObject.getString("message").equals("success"))
            {

                JSONArray wishlist = jsonObject.getJSONArray("wishlist");

                // The count comes from the raw array length, so entries of other product types are
                // counted too. For example, 3 entries give "3 " followed by the items string.
                items.setText(wishlist.length()+" "+getResources().getString(R.string.items));

                if(wishlist.length()>0)
                {
                    for(int i=0;i<wishlist.length();i++)
                    {
                        JSONObject object = wishlist.getJSONObject(i);
                        // Only simple and variable products become rows; any other product_type is
                        // skipped.
                        if(object.getString("product_type").equals("simple"))
                        {
                            // When sale_price is present, regular_price is passed before
                            // product_price. Without it, product_price comes first and "0" fills
                            // the next slot.
                            if(object.has("sale_price"))
                            {
                                wishlistdata.add(new Ced_Data_Model(object.getString("product_name"),object.getString("product_image"),object.getString("product_id"),object.getString("regular_price"),object.getString("product_price"),""));

                            } else{
                                wishlistdata.add(new Ced_Data_Model(object.getString("product_name"),object.getString("product_image"),object.getString("product_id"),object.getString("product_price"),"0",""));
                            }
                        }
                        else if(object.getString("product_type").equals("variable"))
                        {
                            String currency_sym = object.getString("currency_symbol");
                            String product_price_min = object.getString("product_price_min");
                            String product_price_max = object.getString("product_price_max");
                            String product_price_min_reg = object.getString("product_price_min_reg");
                            String product_price_max_reg = object.getString("product_price_max_reg");
                            String range_price = null;

                            // Differing min and max prices give a range: symbol "$", min 10 and
                            // max 20 give "$10 - $20". Equal min and max, with sale true and equal
                            // regular bounds, give the min price followed by the regular max: min
                            // 8 and max_reg 12 give "$8 - $12". Otherwise only the min is shown,
                            // as "$8".
                            if(!product_price_min.equals(product_price_max))
                            {
                                range_price=currency_sym+product_price_min+" - "+currency_sym+product_price_max;
                            }
                            else
                            if(object.getBoolean("sale") &&  product_price_min_reg.equals(product_price_max_reg))
                            {
                                range_price=currency_sym+product_price_min+" - "+currency_sym+product_price_max_reg;
                            }
                            else
                            {
                                range_price=currency_sym+product_price_min;
                            }

                            // The built price string takes the price slot and "0" takes the next,
                            // the same pattern as a simple product with no sale.
                            wishlistdata.add(new Ced_Data_Model(object.getString("product_name"),object.getString("product_image"),object.getString("product_id"),range_price,"0",""));

                        }



                    }

                    // The adapter is created after the loop, so it receives every parsed row.
                    WishListAdapter listAdapter = new WishListAdapter(WishList.this,wishlistdata);

                    list.setAdapter(listAdapter);

                    listAdapter.notifyDataSetChanged();


                }
                else {
                    // Empty wishlist: the empty layout is inflated into the frame first, so
                    // findViewById can then find its wishconti view.
                    LayoutInflater inflater = getLayoutInflater();
                    inflater.inflate(R.layout.magenative_empty_wishlist, content,true);

                    TextView conti = findViewById(R.id.wishconti);

                    conti.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), MageNative_Homepage.class);
                            // NEW_TASK with CLEAR_TASK clears the current task, so the home page
                            // starts a fresh back stack and Back cannot return to the wishlist.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);
                            WishList.this.finish();
                        }
                    });

                }

            }
            else {

                // The same empty view is shown when message is not "success".
                LayoutInflater inflater = getLayoutInflater();
                inflater.inflate(R.layout.magenative_empty_wishlist, content,true);

                TextView conti = findViewById(R.id.wishconti);

                conti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), MageNative_Homepage.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);
                        WishList.this.finish();
                    }
                });
            }

        }
        else {
            // The same empty view is shown when status is not "200ok".
            LayoutInflater inflater = getLayoutInflater();
            inflater.inflate(R.layout.magenative_empty_wishlist, content,true);

            TextView conti = findViewById(R.id.wishconti);

            conti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), MageNative_Homepage.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);
                    WishList.this.finish();
                }
            });
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retValue;
        switch (item.getItemId())
        {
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
        management = new MageNative_SessionManagement(newBase);
        ced_load_lang = new Ced_Load_Language();
        Locale locale = null;
        // A store id stored as the text "null" skips the locale setup and passes a null Locale to
        // the wrapper.
        if(!management.get_store_id().equals("null"))
        {
            Log.i("contextcalled","attachbasecontext");

            locale = new Locale(management.get_store_id());
            management.set_storeid(management.get_store_id());
            ced_load_lang.setLanguagetoLoad(management.get_store_id(),newBase);

        }
        Context context = Ced_Context_Wraper.wrap(newBase,locale);
        super.attachBaseContext(context);
    }

}
