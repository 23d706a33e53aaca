/*
 * Binds wishlist Ced_Data_Model rows into WishListHolder views, filling in the image, title, id
 * and prices. The regular price is struck through only when a special price is shown. The activity
 * passed in is used for image loading, fonts and the holders.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.norbenix.app.R;

import java.util.ArrayList;

/**
 * <h1>WishlistAdapter</h1>
 */

public class WishListAdapter extends RecyclerView.Adapter<WishListHolder>
{

    /**
     * Holds the caller's list reference; the adapter reads it but never changes it.
     */
    private ArrayList<Ced_Data_Model> featurelist;
    private Activity context;

    Ced_FontSetting fontSetting;
    public WishListAdapter(Activity context,ArrayList<Ced_Data_Model> featurelist) {

        this.context = context;

        this.featurelist = featurelist;
        fontSetting = new Ced_FontSetting();

    }

    @Override
    public int getItemCount()
    {
        // A null list counts as zero rows.
        return (null != featurelist ? featurelist.size() : 0);
    }

    @Override
    public void onBindViewHolder(WishListHolder mainHolder, int i)
    {
        Ced_Data_Model model = featurelist.get(i);


        // The placeholder shows while loading and on failure, and the image is sized to 150 by
        // 150.
        Glide.with(context)
                .load(model.getImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                .override(150,150)
                .into(mainHolder.imageview);


        mainHolder.title.setText(model.getTitle());

        mainHolder.id.setText(model.getId());

        // MageNative_reguralprice
        mainHolder.MageNative_reguralprice.setText(model.getRegural_price());

        // MageNative_specialprice

        if(model.getSpecial_price().equals("0"))
        {
            // A special price of "0" means there is none, so the special view is hidden and
            // strike-through is cleared. Both branches set the flag and the visibility explicitly
            // because holders are recycled; otherwise a row could keep a previous item's
            // strike-through or hidden view.
            mainHolder.MageNative_specialprice.setVisibility(View.GONE);
            mainHolder.MageNative_reguralprice.setPaintFlags(mainHolder.MageNative_reguralprice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else
        {
            // OR-ing the flag adds strike-through while keeping any other paint flags already set.
            mainHolder.MageNative_reguralprice.setPaintFlags(mainHolder.MageNative_reguralprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mainHolder.MageNative_specialprice.setVisibility(View.VISIBLE);
            mainHolder.MageNative_specialprice.setText(model.getSpecial_price());
        }

        mainHolder.id.setText(model.getId());


        // Fonts are applied again on every bind.
        fontSetting.setFontforTextviews(mainHolder.title,"GE_SS_Unique_Light.ttf",context);
        fontSetting.setFontforTextviews(mainHolder.MageNative_reguralprice,"GE_SS_Unique_Light.ttf",context);
        fontSetting.setFontforTextviews(mainHolder.MageNative_specialprice,"GE_SS_Unique_Light.ttf",context);

    }

    @Override
    public WishListHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // attachToRoot is false because the RecyclerView attaches row views itself.
        ViewGroup view = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wishlist_item,viewGroup,false);
        WishListHolder listHolder = new WishListHolder(view,context);
        return listHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        public ViewHolder(View itemView) {

            super(itemView);

            itemView.setOnClickListener(this);
        }

        public void setItem(String item) {


        }

        @Override
        public void onClick(View view) {


        }
    }
}
