/*
 * Shows one banner in a fragment: Glide loads the banner_image argument into the inflated
 * ImageView, with a placeholder until it arrives. A tap reads link_to and starts either the
 * product page with product_id or the category listing with cat_id, both taken from the id
 * argument.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norbenix.app.R;

/**
 * One banner of a home page pager: its image; a tap opens the product or the category that the
 * banner links to.
 */
public class Ced_HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView banner = (ImageView) inflater.inflate(R.layout.magenative_home_fragment, container, false);
        // Final so the click listener reads link_to and id at tap time, from the same bundle the
        // fragment was created with.
        final Bundle args = getArguments();
        Glide.with(this).load(args.getString("banner_image")).placeholder(R.drawable.placeholder).into(banner);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if ("product".equals(args.getString("link_to"))) {
                    intent = new Intent(getActivity(), Ced_ProductView.class);
                    intent.putExtra("product_id", args.getString("id"));
                } else if ("category".equals(args.getString("link_to"))) {
                    intent = new Intent(getActivity(), Ced_ProductListing.class);
                    intent.putExtra("cat_id", args.getString("id"));
                } else {
                    // Any other link_to value, or none, makes the tap do nothing.
                    return;
                }
                startActivity(intent);
            }
        });
        return banner;
    }
}
