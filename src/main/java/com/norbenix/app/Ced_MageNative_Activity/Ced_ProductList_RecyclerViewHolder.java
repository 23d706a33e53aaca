/*
 * Holds the views of one product row and handles its two taps: the image opens the product page,
 * and the heart icon toggles the product in the wishlist. Both taps read the product id from the
 * id text view, which the adapter fills on each bind, so they act on whatever product is bound at
 * tap time. The wishlist tap sends a POST through MageNative_ClientRequestResponse. When the reply
 * arrives, it updates the icon, the model captured at the tap and a toast.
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

public class Ced_ProductList_RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView title;
    public TextView id, MageNative_reguralprice;
    public  TextView MageNative_specialprice;
    public ImageView imageview, wish_icon;
    public TextView saletag;
    HashMap<String,String> wishlist_hashmap;
    // The product this holder shows, set by the adapter on each bind.
    Ced_Data_Model model;
    Activity context;
    MageNative_SessionManagement session;
    String wishlist_url="";
    /**
     * Looks up the row's views and wires both click listeners. It also builds the wishlist
     * endpoint from the base_url string resource followed by "set_user_wishlist".
     */
    public Ced_ProductList_RecyclerViewHolder(View view, Activity context) {
        super(view);
        id = (TextView) view.findViewById(R.id.MageNative_id);
        imageview = (ImageView) view.findViewById(R.id.MageNative_image);
        MageNative_specialprice = (TextView) view.findViewById(R.id.MageNative_specialprice);
        MageNative_reguralprice = (TextView) view.findViewById(R.id.MageNative_reguralprice);
        title = (TextView) view.findViewById(R.id.MageNative_title);
        id = (TextView) view.findViewById(R.id.MageNative_id);
        imageview = (ImageView) view.findViewById(R.id.MageNative_image);
        wish_icon=(ImageView)view.findViewById(R.id.wish_icon);
        saletag = (TextView) view.findViewById(R.id.saletag);
        this.context=context;



        try {
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Ced_ProductView.class);
                    intent.putExtra("product_id",id.getText().toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            wish_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    add_remove_wishlist(id.getText().toString(),wish_icon);
                }
            });
            session=new MageNative_SessionManagement(context);
            wishlist_url=this.context.getResources().getString(R.string.base_url)+"set_user_wishlist";
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Sends user-id and product-id to the wishlist endpoint when the user is logged in; otherwise
     * it only shows the login-first toast. The server decides the direction: the reply's message,
     * not the current icon, tells whether the product was added or removed.
     */
    public void add_remove_wishlist(String product_id, final ImageView wishicon_white) {
        // The product shown at the tap; the reply updates its flag so a later bind shows it.
        final Ced_Data_Model product = model;

        if (session.islogin()) {
            wishlist_hashmap=new HashMap<>();
            wishlist_hashmap.put("user-id",session.getcustomer_id());
            wishlist_hashmap.put("product-id",product_id);
            MageNative_ClientRequestResponse task = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {


                    JSONObject wish_response=new JSONObject(output.toString());
                    // Only the status "200ok" counts as success, and any other status shows the
                    // generic error toast. A reply that is not JSON, or that lacks these keys,
                    // throws JSONException out of processFinish.
                    if (wish_response.getString("status").equals("200ok"))
                    {
                        String wish_msg=wish_response.getString("message");
                        // The two exact message texts pick the icon and the flag. For example,
                        // "Product added to wishlist" sets the red heart and wishlist "yes". A
                        // success with any other message changes neither, but its text is still
                        // shown in the toast.
                        if (wish_msg.equals("Product added to wishlist"))
                        {

                            wishicon_white.setImageResource(R.drawable.wishred);
                            product.setWishlist("yes");
                        }

                        if (wish_msg.equals("Product removed from wishlist"))
                        {
                            wishicon_white.setImageResource(R.drawable.wish);
                            product.setWishlist("no");

                        }
                        Toast.makeText(context,wish_msg,Toast.LENGTH_SHORT).show();
                    }
                    else
                    Toast.makeText(context,""+context.getResources().getString(R.string.somethingwrong),Toast.LENGTH_SHORT).show();

                    // The full reply is logged whichever branch ran.
                    Log.i("wishlist",wish_response.toString());



                }
            },context,"POST",wishlist_hashmap);
            task.execute(wishlist_url);

        }
        else
            Toast.makeText(context,""+context.getResources().getString(R.string.loginfirst),Toast.LENGTH_SHORT).show();


    }
}
