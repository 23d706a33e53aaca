/*
 * Acts as the adapter of a list or grid view. getView reuses a recycled row when one is passed in
 * and rebinds every view in it from the map at that position, so each value and visibility is set
 * on every call. The row orientation is fixed for the whole adapter by the constructor and applied
 * only when a row is first inflated. Images are loaded asynchronously by Glide, tied to the
 * activity.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbenix.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The search results: image, name and price of each product map; regular_price other than "0"
 * is the price before the sale, shown struck through. A grid shows the image above the text, a
 * list beside it. A tap on the image opens the product page.
 */
public class MageNative_GridViewAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Each map is read by the keys product_name, product_price, regular_price, product_image and
     * product_id. The list is held as passed, so changes to it appear after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> data;
    /**
     * True stacks a row vertically, false lays it out horizontally; it is read only when a row is
     * inflated.
     */
    private boolean gridlayout;
    Ced_FontSetting fontSetting;

    public MageNative_GridViewAdapter(Activity activity, ArrayList<HashMap<String, String>> data, boolean gridlayout) {
        this.activity = activity;
        this.data = data;
        this.gridlayout = gridlayout;
        fontSetting = new Ced_FontSetting();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated view gets its orientation set; a recycled view already has it,
        // because every row shares the one gridlayout flag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.magenative_search_item, parent, false);
            ((LinearLayout) convertView).setOrientation(gridlayout ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        }
        // Final so that the click listener below captures this position's map.
        final HashMap<String, String> product = data.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.MageNative_image);
        TextView title = (TextView) convertView.findViewById(R.id.MageNative_title);
        TextView regular_price = (TextView) convertView.findViewById(R.id.MageNative_reguralprice);
        TextView price = (TextView) convertView.findViewById(R.id.MageNative_specialprice);
        fontSetting.setFontforTextviews(title, "GE_SS_Unique_Light.ttf", activity);
        title.setText(product.get("product_name"));
        // A missing price shows as empty text. Html.fromHtml turns the store's markup into plain
        // text, so "<span>10.00</span>" shows as "10.00".
        price.setText(product.get("product_price") == null ? "" : Html.fromHtml(product.get("product_price")).toString());
        // Both branches set the visibility, because a recycled row may still carry the previous
        // product's state. A regular_price of "0" counts as having no earlier price.
        if (product.get("regular_price") != null && !product.get("regular_price").equals("0")) {
            regular_price.setText(Html.fromHtml(product.get("regular_price")).toString());
            regular_price.setPaintFlags(regular_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            regular_price.setVisibility(View.VISIBLE);
        } else {
            regular_price.setVisibility(View.GONE);
        }
        // The placeholder shows while the image loads and also when the load fails. Loading into a
        // recycled ImageView replaces any Glide request still pending for it.
        Glide.with(activity).load(product.get("product_image")).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(image);
        // A new listener is set on each bind and replaces the old one, so a tap always opens the
        // product the row currently shows.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, Ced_ProductView.class);
                intent.putExtra("product_id", product.get("product_id"));
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
