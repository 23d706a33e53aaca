/*
 * Binds product models to rows of the item-row layout using Ced_RelatedProducts_Holder.
 * Construction reads the store id from the session and applies it as the language, so the rows'
 * texts follow the chosen store. Each bind passes the model to the holder and loads a 150×150
 * image with Glide. It then fills the title and id, sets the sale display from the special price
 * and sets the heart from the wishlist flag.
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
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.R;

import java.util.ArrayList;

public class Ced_RelatedProducts_Adapter extends RecyclerView.Adapter<Ced_RelatedProducts_Holder> {
    private Activity context;
    public ArrayList<Ced_Data_Model> featurelist;
    Ced_FontSetting fontSetting;
    MageNative_SessionManagement session;
    Ced_Load_Language ced_load_lang;



    public Ced_RelatedProducts_Adapter(Activity context, ArrayList<Ced_Data_Model> featurelist){
        this.context = context;
        this.featurelist = featurelist;
        fontSetting=new Ced_FontSetting();
        session=new MageNative_SessionManagement(context);
        ced_load_lang=new Ced_Load_Language();
        // The language is applied once per adapter, using the activity passed in, before any row
        // is inflated.
        ced_load_lang.setLanguagetoLoad(session.get_store_id(),context);
    }
    @Override
    public int getItemCount() {
        return featurelist != null ? featurelist.size() : 0;
    }

    @Override
    public void onBindViewHolder(final Ced_RelatedProducts_Holder holder, int position) {
        final Ced_Data_Model model = featurelist.get(position);
        Ced_RelatedProducts_Holder mainHolder = holder;
        mainHolder.model = model;
        // override(150, 150) makes Glide decode the image at 150 by 150 pixels instead of the full
        // source size, which bounds the memory each row uses.
        Glide.with(context).load(model.getImage()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
                .override(150, 150)
                .into(mainHolder.imageview);

        mainHolder.title.setText(model.getTitle());
        mainHolder.id.setText(model.getId());
        Spanned ss=Html.fromHtml(model.getRegural_price());
        String  tempString=ss.toString();
        mainHolder.MageNative_reguralprice.setText(tempString);
        // A special price of "0" marks no sale, so the special price and tag are hidden and the
        // strike-through is cleared. Any other value, for example "45.00", strikes through the
        // regular price and shows the special one. Both branches set every flag because holders
        // are reused.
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

        // Only "yes" shows the red heart; any other value shows the plain one.
        if (model.getWishlist().equals("yes"))
        {
            mainHolder.wish_icon.setImageResource(R.drawable.wishred);
        }
        else
        {
            mainHolder.wish_icon.setImageResource(R.drawable.wish);
        }

        mainHolder.id.setText(model.getId());

        // Reapplying the font on each bind keeps recycled rows consistent.
        fontSetting.setFontforTextviews(mainHolder.title,"GE_SS_Unique_Light.ttf",context);

    }

    @Override
    public Ced_RelatedProducts_Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        ViewGroup itemView = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magenative_item_row, viewGroup, false);
        Ced_RelatedProducts_Holder listHolder = new Ced_RelatedProducts_Holder(itemView, context);
        return listHolder;
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ViewHolder(View itemView)
        {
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
