/*
 * Binds product models to best-seller tiles, with one Ced_RecyclerViewHolder per item built from
 * the bestseller layout. Each bind loads the image with Glide, showing the placeholder while
 * loading and on failure. It then fills the id and name and applies the custom font to the name.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.norbenix.app.R;

import java.util.ArrayList;

public class Ced_RecyclerView_Adapter extends RecyclerView.Adapter<Ced_RecyclerViewHolder> {
    private Activity context;
    public ArrayList<Ced_Data_Model> featurelist;
    Ced_FontSetting fontSetting;

    public Ced_RecyclerView_Adapter(Activity context, ArrayList<Ced_Data_Model> featurelist) {
        this.context = context;
        this.featurelist = featurelist;
        fontSetting = new Ced_FontSetting();

       }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return featurelist != null ? featurelist.size() : 0;
    }

    @Override
    public void onBindViewHolder(Ced_RecyclerViewHolder holder, int position) {
        final Ced_Data_Model model = featurelist.get(position);
        Ced_RecyclerViewHolder mainHolder = holder;
        Glide.with(context).load(model.getImage()).asBitmap().placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
               .into(mainHolder.imageview);
        mainHolder.id.setText(model.getId());
        mainHolder.title.setText(model.getTitle());


        mainHolder.id.setText(model.getId());

        // The font is set on every bind, so reused tiles always carry it.
        fontSetting.setFontforTextviews(mainHolder.title, "GE_SS_Unique_Light.ttf", context);

    }

    @Override
    public Ced_RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Passing attachToRoot false leaves adding the tile to the RecyclerView itself, as the
        // adapter contract requires.
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magenative_bestseller_products, viewGroup, false);
        Ced_RecyclerViewHolder listHolder = new Ced_RecyclerViewHolder(itemView, context);
        return listHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void setItem(String item) {

        }

        @Override
        public void onClick(View v) {

        }
    }
}
