/*
 * Binds a list of product models to rows of the product-list layout, with one
 * Ced_ProductList_RecyclerViewHolder per row. Each bind hands the model to the holder so its
 * wishlist tap can update it. It then loads the image with Glide, fills the title, id and prices,
 * and sets the sale display and wishlist icon from the model. Because holders are reused, every
 * visual state is set in both directions on each bind.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.norbenix.app.R;

import java.util.ArrayList;

public class Ced_ProductList_RecyclerView_Adapter extends RecyclerView.Adapter<Ced_ProductList_RecyclerViewHolder>{
    private Activity context;
    public ArrayList<Ced_Data_Model> featurelist;
    Ced_FontSetting fontSetting;


    public Ced_ProductList_RecyclerView_Adapter(Activity context, ArrayList<Ced_Data_Model> featurelist){
        this.context = context;
        this.featurelist = featurelist;
        fontSetting=new Ced_FontSetting();

        // Logging the size means featurelist must not be null at construction, even though
        // getItemCount tolerates null.
        Log.i("homepagebestselling", "array size " + featurelist.size());
        Log.i("homepagebestselling", "array " + featurelist.toString());
    }

    @Override
    public int getItemCount() {
        return featurelist != null ? featurelist.size() : 0;
    }

    @Override
    public void onBindViewHolder(Ced_ProductList_RecyclerViewHolder holder, int position) {
        final Ced_Data_Model model = featurelist.get(position);
        Ced_ProductList_RecyclerViewHolder mainHolder = holder;
        // With the model in the holder, a wishlist reply can set the flag on the list item itself,
        // so a rebind after scrolling shows the new state.
        mainHolder.model = model;
        Glide.with(context).load(model.getImage()).asBitmap().placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
               .into(mainHolder.imageview);

        mainHolder.title.setText(model.getTitle());
        mainHolder.id.setText(model.getId());
        // Html.fromHtml turns any markup or entities in the price text into plain characters
        // before display.
        Spanned ss=Html.fromHtml(model.getRegural_price());
        String  tempString=ss.toString();
        mainHolder.MageNative_reguralprice.setText(tempString);
        // A special price of exactly "0" means no sale: the special price and sale tag are hidden
        // and the strike-through is cleared. The clearing has to be explicit because a recycled
        // holder may still carry the flag from a sale row. Otherwise the regular price is struck
        // through and the special price is shown beside it.
        if (model.getSpecial_price().equals("0")) {
            mainHolder.MageNative_specialprice.setVisibility(View.GONE);
            mainHolder.saletag.setVisibility(View.GONE);
            mainHolder.MageNative_reguralprice.setPaintFlags(mainHolder.MageNative_reguralprice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            Log.i("issale", "nosale" + model.getTitle());
        } else {
            Spanned s = Html.fromHtml(model.getSpecial_price());
            String temp = s.toString();
            mainHolder.MageNative_reguralprice.setPaintFlags(mainHolder.MageNative_reguralprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mainHolder.MageNative_specialprice.setVisibility(View.VISIBLE);
            mainHolder.MageNative_specialprice.setText(temp);
            mainHolder.saletag.setVisibility(View.VISIBLE);
        }

        // Any wishlist value other than "yes", including "no", shows the plain heart.
        if (model.getWishlist().equals("yes"))
        {
            mainHolder.wish_icon.setImageResource(R.drawable.wishred);
        }
        else
        {
            mainHolder.wish_icon.setImageResource(R.drawable.wish);
        }

        mainHolder.id.setText(model.getId());

        // The font is reapplied on every bind, so reused rows always carry it.
        fontSetting.setFontforTextviews(mainHolder.title,"GE_SS_Unique_Light.ttf",context);

    }

    @Override
    public Ced_ProductList_RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        ViewGroup itemView = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magenative_productlist_item_row, viewGroup, false);
        Ced_ProductList_RecyclerViewHolder listHolder = new Ced_ProductList_RecyclerViewHolder(itemView, context);
        return listHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void setItem(String item)
        {

        }

        @Override
        public void onClick(View v)
        {

        }
    }
}
