/*
 * Backs one row of the wish-list RecyclerView: the constructor looks up the row's price, title, id
 * and image views and wires two click handlers. Tapping the delete icon posts the saved customer
 * id and the row's product id to the server. On a "200ok" status it reloads the list by starting a
 * fresh WishList screen and finishing the current one. Tapping the image opens the product page
 * for the same id. The product id is read from the id TextView's text when the click happens, so
 * whatever is bound into that view is what gets sent.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

public class WishListHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public TextView MageNative_specialprice,MageNative_reguralprice,title,id;
    public ImageView imageview,delete;
    Context context;
    MageNative_SessionManagement management;
    String wishlistdeleteurl = "";
    /**
     * Takes an Activity rather than a plain Context because the delete callback needs
     * overridePendingTransition and finish. Inside the listeners the name context resolves to this
     * final parameter, not to the Context field.
     */
    public WishListHolder(View itemView, final Activity context) {
        super(itemView);
        MageNative_specialprice = (TextView)itemView.findViewById(R.id.MageNative_specialprice);
        MageNative_reguralprice = (TextView)itemView.findViewById(R.id.MageNative_reguralprice);
        title =(TextView)itemView.findViewById(R.id.MageNative_title);
        id =(TextView)itemView.findViewById(R.id.MageNative_id);
        imageview = (ImageView)itemView.findViewById(R.id.MageNative_image);
        delete = (ImageView)itemView.findViewById(R.id.delete);
        this.context =context;
        management = new MageNative_SessionManagement(this.context);
        wishlistdeleteurl = this.context.getResources().getString(R.string.base_url)+"set_user_wishlist";
        try{
           delete.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   //wishlist delete call to server
                   HashMap<String,String> data = new HashMap<String,String>();
                   // This is null when no customer is logged in, because the session getter then
                   // has no saved value to return.
                   data.put("user-id" , management.getcustomer_id());
                   data.put("product-id" , id.getText().toString());
                   MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                       @Override
                       public void processFinish(Object output) throws JSONException {
                           JSONObject wish_response  = new JSONObject(output.toString());
                           // Any other status leaves the row and the screen unchanged. A reply
                           // without a status key makes getString throw JSONException instead.
                           if(wish_response.getString("status").equals("200ok")){
                               Toast.makeText(context,wish_response.getString("message") , Toast.LENGTH_LONG).show();
                               Intent intent = new Intent(context,WishList.class);
                               context.startActivity(intent);
                               context.overridePendingTransition(R.anim.magenative_slide_in,R.anim.magenative_slide_out);
                               context.finish();
                           }
                       }
                   },context,"POST",data);
                   response.execute(wishlistdeleteurl);
               }
           });
           imageview.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   Intent intent = new Intent(context,Ced_ProductView.class);
                   intent.putExtra("product_id",id.getText().toString());
                   context.startActivity(intent);
               }
           });
       }catch (Exception e){
           e.printStackTrace();
       }

    }

    @Override
    public void onClick(View view) {

    }
}
