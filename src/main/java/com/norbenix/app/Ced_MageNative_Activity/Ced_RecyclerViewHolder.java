/*
 * Holds the views of one best-seller tile: product id, image and name. Tapping the image opens the
 * product page for the id currently shown in the id view. The holder also carries a wishlist
 * toggle that posts the user and product ids and sets the heart icon from the server's reply
 * message.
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

public class Ced_RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView title;
    public TextView id, MageNative_reguralprice;
    public TextView MageNative_specialprice;
    public ImageView imageview,wish_icon;
    public TextView saletag;
    Activity context;
    String wishlist_url = "";
    MageNative_SessionManagement session;
    HashMap<String, String> wishlist_hashmap;

    public Ced_RecyclerViewHolder(View view, Activity context) {
        super(view);
        id = (TextView) view.findViewById(R.id.MageNative_id);
        imageview = (ImageView) view.findViewById(R.id.MageNative_image);
        title = (TextView) view.findViewById(R.id.MageNative_productname);
        this.context = context;
        // The image listener reads id at tap time, so it follows whatever product the adapter
        // bound last.
        try {
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Ced_ProductView.class);
                    intent.putExtra("product_id", id.getText().toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

    }
    /**
     * Only logged-in users send a request; others just see the login-first toast. The reply's
     * message text decides the icon, so the server's state, not the current icon, picks the
     * direction.
     */
    public void add_remove_wishlist(String product_id, final ImageView wishicon_white) {

        if (session.islogin()) {
            wishlist_hashmap=new HashMap<>();
            wishlist_hashmap.put("user-id",session.getcustomer_id());
            wishlist_hashmap.put("product-id",product_id);
            MageNative_ClientRequestResponse task = new MageNative_ClientRequestResponse(new AsyncResponse() {
                @Override
                public void processFinish(Object output) throws JSONException {


                    JSONObject wish_response=new JSONObject(output.toString());
                    // Success needs the status "200ok"; other statuses show the generic error
                    // toast. "Product removed from wishlist" sets the plain heart and "Product
                    // added to wishlist" sets the red one. Any other text leaves the icon as it is
                    // but is still shown.
                    if (wish_response.getString("status").equals("200ok"))
                    {
                        String wish_msg=wish_response.getString("message");
                        if (wish_msg.equals("Product added to wishlist"))
                        {

                            wishicon_white.setImageResource(R.drawable.wishred);
                        }

                        if (wish_msg.equals("Product removed from wishlist"))
                        {
                            wishicon_white.setImageResource(R.drawable.wish);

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
