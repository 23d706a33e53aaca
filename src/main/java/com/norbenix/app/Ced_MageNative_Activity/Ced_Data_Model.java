package com.norbenix.app.Ced_MageNative_Activity;

import android.util.Log;

/**
 * Product card data fixed at construction, except the wishlist flag, which a heart toggle sets.
 * Prices and the wishlist flag are kept as strings, exactly as given.
 */
public class Ced_Data_Model {

    private String title, image,id,regural_price,special_price,wish_list;
    public Ced_Data_Model(String title, String image,String id,String regural_price,String special_price,String wishlist) {
        this.title = title;
        this.image = image;
        this.id=id;
        this.regural_price=regural_price;
        this.special_price=special_price;
        this.wish_list=wishlist;
        // Log.i throws on a null message, so wishlist must not be null here.
        Log.i("wishlistyes",this.wish_list);
    }
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getRegural_price() {
        return regural_price;
    }


    public String getSpecial_price() {
        return special_price;
    }

    public String getWishlist() {
        return wish_list;
    }

    public void setWishlist(String wishlist) {
        this.wish_list = wishlist;
    }
}
