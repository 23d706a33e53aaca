/*
 * Holds one category row's views and wires its taps. The whole row opens either the subcategory
 * screen or the product listing, and the title always opens the product listing. Both handlers
 * read the category id, name and child flag from the row's text views at tap time, so the binding
 * code must fill those views.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenix.app.R;

public class Ced_CategoriesRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * id and has_child are text views that carry data for the click handlers, not only text for
     * display.
     */
    public TextView title, has_child,id;
    public ImageView imageview, right_arrow_image;
    public LinearLayout main_categories;
    Activity context;
    public Ced_CategoriesRecyclerViewHolder(View v, final Activity context)
    {
        super(v);
        has_child = (TextView) v.findViewById(R.id.has_child);
        title = (TextView) v.findViewById(R.id.MageNative_category_title);
        id= (TextView) v.findViewById(R.id.cat_id);
        imageview = (ImageView) v.findViewById(R.id.MageNative_category_image);
        main_categories= (LinearLayout) v.findViewById(R.id.main_categories);
        right_arrow_image= (ImageView) v.findViewById(R.id.right_arrow_image);
        this.context = context;
        // Any exception while the listeners are attached is printed and swallowed, which leaves
        // the holder without click handling.
        try
        {
            main_categories.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Only the exact text "true" opens subcategories. Any other value, including
                    // an empty one, goes to the product listing.
                    if(has_child.getText().toString().equals("true"))
                    {
                        // Subcategories receive both cat_id and cat_name plus a slide transition;
                        // the product listing below receives only cat_id.
                        Intent i=new Intent(context,Ced_Sub_Categories.class);
                        i.putExtra("cat_id",id.getText().toString());
                        i.putExtra("cat_name",title.getText().toString());
                        context.startActivity(i);
                        context.overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                        Log.i("magenative_image", "called");
                    }

                    else {
                        Intent intent = new Intent(context, Ced_ProductListing.class);
                        intent.putExtra("cat_id", id.getText().toString());
                        context.startActivity(intent);
                    }
                }
            });

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, Ced_ProductListing.class);
                    intent.putExtra("cat_id", id.getText().toString());
                    context.startActivity(intent);

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view)
    {

    }
}
