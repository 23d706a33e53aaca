/*
 * Wraps one private SharedPreferences file named Login_Pref. It holds login details, cart and
 * vendor ids, a drawer status, filter price bounds, a validity value and the store id. Every
 * instance opens the same file, so a value written through one instance can be read through any
 * other. Each writer commits before returning, so the value is stored synchronously. A login is
 * recognised only when email, hash and customer id are all present.
 */
package com.norbenix.app.Ced_MageNative_CedSession;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MageNative_SessionManagement {

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context con;

    int Private_Mode = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "Login_Pref";

    public static final String KEY_CART_ID="CARTID";

    public static final String KEY_ATC="ADDTOCART";

    public MageNative_SessionManagement(Context context){

        this.con=context;

        pref = con.getSharedPreferences(PREF_NAME,Private_Mode);

        // One editor is created here and reused by every setter and remover for the life of the
        // object.
        editor = pref.edit();
    }

    public boolean clearcaert(){
        return editor.remove(KEY_ATC).commit();
    }

    public void savecartid( String cart_id){
        editor.putString(KEY_CART_ID,cart_id);
        editor.commit();

    }


    public boolean clearcartId(){
        return editor.remove(KEY_CART_ID).commit();
    }

    public boolean clearvendorid(){
        return editor.remove("vendor_id").commit();
    }

    public String getCartId(){
        return pref.getString(KEY_CART_ID,null);
    }

    public String getVendorId(){
        return pref.getString("vendor_id",null);
    }

    public void drawer(String status){

        editor.putString("status",status);

        editor.commit();


    }
    /**
     * The arguments come in the order email, hash, customer id. The order of the puts does not
     * matter, because the single commit stores all three together.
     */
    public void savelogin( String Email, String Hash, String customer_id){

        editor.putString("email",Email);
        editor.putString("customer_id",customer_id);
        editor.putString("hash",Hash);

        editor.commit();
    }

    public String getdrawer(){

        return pref.getString("status",null);
    }

    public String getuseremail(){

        return pref.getString("email",null);

    }

    public String getuserhash(){

        return pref.getString("hash",null);

    }


    public String getcustomer_id(){

        return pref.getString("customer_id",null);

    }

    public boolean islogin(){

        // A missing value for any one of the three keys means logged out. An empty string still
        // counts as present.
        if (getuseremail() == null || getuserhash() == null ||  getcustomer_id() == null)
            return false;
        else
            return true;

    }

    /**
     * Removes only the three login keys and the cart id. The vendor id, store id, filter prices,
     * drawer status, validity and add-to-cart entry all survive a logout.
     */
    public void logout(){

        editor.remove("email").commit();
        editor.remove("hash").commit();
        editor.remove("customer_id").commit();
        clearcartId();

    }

    //for filtering the products
    public void save_min_max_price(String minprice,String maxprice){
        Log.i("filterprices","minprice---"+minprice);
        Log.i("filterprices","maxprice---"+maxprice);
        editor.putString("filter_min_price",minprice);
        editor.putString("filter_max_price",maxprice);
        editor.commit();
    }

    //for min price
    public String minprice_for_filter(){
        Log.i("filterprices","minprice return---"+pref.getString("filter_min_price",null));
        return pref.getString("filter_min_price",null);
    }

    //for max price
    public String maxprice_for_filter(){
        Log.i("filterprices","maxprice return---"+pref.getString("filter_max_price",null));
        return pref.getString("filter_max_price",null);
    }

    //for clearing
    public void clear_filter(){
        editor.remove("filter_min_price").commit();
        editor.remove("filter_max_price").commit();
    }

    public String getvalidity(){
        return pref.getString("valid",null);
    }

    public void savevalidity( String valid){
        editor.putString("valid",valid);
        editor.commit();
    }

    public void set_storeid(String store_id){
        editor.putString("store_id",store_id);
        editor.commit();
    }

    public String get_store_id(){
        // Unlike the other getters, the fallback here is the four-letter text "null", not a null
        // reference. Callers therefore test for a missing store with equals("null").
        return pref.getString("store_id","null");
    }
}
