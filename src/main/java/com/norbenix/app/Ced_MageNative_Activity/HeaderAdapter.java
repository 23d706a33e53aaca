/*
 * Feeds a RecyclerView with one header row followed by one product row per Ced_Data_Model in
 * featurelist. getItemViewType marks adapter position 0 as the header and every later position as
 * an item. onCreateViewHolder picks the layout and holder class from that type. onBindViewHolder
 * binds nothing for the header and maps item position p to list index p-1, filling the image,
 * title, id and prices. getItemCount adds one for the header, so the list itself never holds a
 * header entry.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbenix.app.R;

import java.util.ArrayList;

public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<Ced_Data_Model> featurelist;
    Context context;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public HeaderAdapter(Context context, ArrayList<Ced_Data_Model> featurelist) {
        this.context = context;
        this.featurelist = featurelist;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEADER) {
            // The header row uses the testing layout and gets a HeaderViewHolder; item rows use
            // magenative_item_row.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.testing, parent, false);//Inflating the layout
            viewHolder = new HeaderViewHolder(v); //Creating ViewHolder and passing the object of type view

        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.magenative_item_row, parent, false); //Inflating the layout

            viewHolder = new GenericViewHolder(v); //Creating ViewHolder and passing the object of type view

        }
        return viewHolder;

    }




    private Ced_Data_Model getItem(int position) {
        return featurelist.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header holder has no bound data, so nothing is set for position 0.
        if (holder instanceof HeaderViewHolder) {

           HeaderViewHolder VHheader = (HeaderViewHolder)holder;


        } else if (holder instanceof GenericViewHolder) {
            // position 0 is the header, so items are shifted by one
            Ced_Data_Model current = featurelist.get(position - 1);
            GenericViewHolder mainHolder = (GenericViewHolder) holder;
            // Loads the product image resized to 150x150, showing the placeholder drawable while
            // loading and on failure.
            Glide.with(context)
                    .load(current.getImage())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .override(150,150)
                    .into(mainHolder.imageview);
            mainHolder.title.setText(current.getTitle());
            mainHolder.id.setText(current.getId());
            // The price may arrive as HTML, so it is parsed and only its plain text is shown,
            // without markup.
            Spanned ss=Html.fromHtml(current.getRegural_price());
            String tempString = ss.toString();
            mainHolder.MageNative_reguralprice.setText( tempString);
            // Only the exact string "0" hides the special price, so a value such as "0.00" would
            // still be shown.
            if ((current.getSpecial_price()).equals("0")) {
                mainHolder.MageNative_specialprice.setVisibility(View.GONE);
            } else {
                Spanned s=Html.fromHtml(current.getSpecial_price());
                String temp = s.toString();
                mainHolder.MageNative_specialprice.setVisibility(View.VISIBLE);
                mainHolder.MageNative_specialprice.setText(temp);
            }
            mainHolder.id.setText(current.getId());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header; an empty list still yields a count of 1, showing the
        // header alone.
        return featurelist.size()+1;
    }

   class HeaderViewHolder extends RecyclerView.ViewHolder {

       TextView txtTitleHeader;
        public HeaderViewHolder(View itemView) {
            super(itemView);

        }
    }
     class GenericViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageview;
        public TextView title,MageNative_specialprice,MageNative_reguralprice;
        public TextView id;

        public GenericViewHolder(View view) {
            super(view);
            // Looks up the item row's views once per holder, so binding only sets their content.
            MageNative_specialprice=(TextView) view.findViewById(R.id.MageNative_specialprice);
            MageNative_reguralprice=(TextView) view.findViewById(R.id.MageNative_reguralprice);
            title = (TextView) view.findViewById(R.id.MageNative_title);
            id = (TextView) view.findViewById(R.id.MageNative_id);
            imageview = (ImageView) view.findViewById(R.id.MageNative_image);

            try {
                imageview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

}
