/*
 * Binds one related-product row and handles its two taps: tapping the image opens the product
 * screen, and tapping the heart posts a wishlist toggle for the signed-in user. Both taps read the
 * product id from the id text view when the tap happens, so that view must hold the current
 * product's id whenever the row is bound. The server's reply decides how the icon and the model's
 * wishlist flag change. The reply's message text, not the tap itself, chooses between added and
 * removed.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Ced_RelatedProducts_Holder extends RecyclerView.ViewHolder  implements View.OnClickListener  {

    Activity context;
    public TextView id;
    public ImageView imageview;
    public TextView MageNative_specialprice;
    public TextView MageNative_reguralprice;
    public TextView title,saletag;
    public ImageView wish_icon;
    HashMap<String, String> wishlist_hashmap;
    // The product this holder shows, set by the adapter on each bind.
    Ced_Data_Model model;
    String wishlist_url="";
    MageNative_SessionManagement session;
    Ced_Load_Language ced_load_lang;
    /**
     * Loads the store language, finds the row's views, wires both click handlers and builds the
     * wishlist URL from the base_url string resource. The handlers read id's text only when
     * tapped, so rebinding the row to another product needs no new listeners.
     */
    public Ced_RelatedProducts_Holder(View view,Activity context) {
        super(view);
        session = new MageNative_SessionManagement(context);
        ced_load_lang = new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(session.get_store_id(),context);
        id           = (TextView) view.findViewById(R.id.MageNative_id);
        imageview = (ImageView) view.findViewById(R.id.MageNative_image);
        MageNative_specialprice=(TextView)view.findViewById(R.id.MageNative_specialprice);
        MageNative_reguralprice=(TextView)view.findViewById(R.id.MageNative_reguralprice);
        title=(TextView)view.findViewById(R.id.MageNative_title);
        id= (TextView) view.findViewById(R.id.MageNative_id);
        imageview = (ImageView)view. findViewById(R.id.MageNative_image);
        wish_icon = (ImageView) view.findViewById(R.id.wish_icon);
        saletag= (TextView) view.findViewById(R.id.saletag);
        this.context=context;
        // Any exception while wiring listeners or reading resources is only printed. It does not
        // propagate to the adapter that creates the holder.
        try{
           imageview.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,Ced_ProductView.class);
                    intent.putExtra("product_id", id.getText().toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
           wish_icon.setOnClickListener( new View.OnClickListener() {
               @Override
                public void onClick(View view)
                {
                   add_remove_wishlist(id.getText().toString(),wish_icon);
                }
           });
            session = new MageNative_SessionManagement(context);
            wishlist_url = this.context.getResources().getString(R.string.base_url) + "set_user_wishlist";
        }catch (Exception e){
             e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

    }
    /**
     * Posts user-id and product-id to set_user_wishlist only when the session is logged in.
     * Otherwise it shows the login-first toast and sends nothing. The tapped icon is passed in so
     * the reply repaints that same view.
     */
    public void add_remove_wishlist(String productid, final ImageView wishicon_white) {
        // The product shown at the tap; the reply updates its flag so a later bind shows it.
        final Ced_Data_Model product = model;
        if (session.islogin()) {
            wishlist_hashmap = new HashMap<>();
            wishlist_hashmap.put("user-id", session.getcustomer_id());
            wishlist_hashmap.put("product-id", productid);
            MageNative_ClientRequestResponse task = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {
                    JSONObject wish_response = new JSONObject(output.toString());
                    // Only a status of exactly "200ok" counts as success. Any other status shows
                    // the generic error toast and leaves both icon and flag unchanged. A reply
                    // lacking status or message makes getString throw JSONException out of
                    // processFinish.
                    if (wish_response.getString("status").equals("200ok")) {
                        String wish_msg = wish_response.getString("message");
                        // The message is matched word for word. "Product added to wishlist" paints
                        // the red heart and sets the flag to yes, and "Product removed from
                        // wishlist" paints the plain heart and sets no. Any other message on a
                        // 200ok reply is still toasted but changes nothing.
                        if (wish_msg.equals("Product added to wishlist")) {
                            wishicon_white.setImageResource(R.drawable.wishred);
                            product.setWishlist("yes");
                        }
                        if (wish_msg.equals("Product removed from wishlist")) {
                            wishicon_white.setImageResource(R.drawable.wish);
                            product.setWishlist("no");
                        }
                        Toast.makeText(context, wish_msg, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context, ""+context.getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
                    }
                    Log.i("wishlist", wish_response.toString());
                }

            }, context, "POST",wishlist_hashmap);
            task.execute(wishlist_url);
        } else {
            Toast.makeText(context, ""+context.getResources().getString(R.string.loginfirst), Toast.LENGTH_SHORT).show();

        }

    }
}
