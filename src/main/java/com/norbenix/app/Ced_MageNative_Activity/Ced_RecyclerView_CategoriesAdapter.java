/*
 * Binds category models to rows of the categories layout, with one
 * Ced_CategoriesRecyclerViewHolder per item. The session's store id chooses the arrow direction,
 * and each category image is cropped to a circle with Picasso. Each bind also writes the
 * category's id and child flag into the holder's text views next to the title. FlipHorizontally
 * builds a double-width bitmap that holds an image beside its mirror.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class Ced_RecyclerView_CategoriesAdapter  extends RecyclerView.Adapter<Ced_CategoriesRecyclerViewHolder> {
    private Activity context;
    private ArrayList<Ced_Categories_Model> catlist;
    MageNative_SessionManagement sessison;
    Ced_FontSetting fontSetting;



    public Ced_RecyclerView_CategoriesAdapter(Activity context, ArrayList<Ced_Categories_Model> catlist){
        this.context = context;
        this.catlist = catlist;
        sessison=new MageNative_SessionManagement(context);
        fontSetting=new Ced_FontSetting();
    }
    @Override
    public int getItemCount() {
        return catlist != null ? catlist.size() : 0;
    }

    @Override
    public void onBindViewHolder(Ced_CategoriesRecyclerViewHolder holder, int position) {
        final Ced_Categories_Model model = catlist.get(position);
        Ced_CategoriesRecyclerViewHolder mainHolder = holder;

        // Store id "ar" gets the left arrow, matching right-to-left reading; every other id gets
        // the right arrow. Both branches set the image, so a recycled row never keeps the wrong
        // arrow.
        if (sessison.get_store_id().equals("ar")){
            mainHolder.right_arrow_image.setImageResource(R.drawable.left_arrow);
        }
        else
        {
            mainHolder.right_arrow_image.setImageResource(R.drawable.right_arrow);
        }

        // An empty image URL loads the local category placeholder instead. It is still
        // circle-cropped, so every row looks alike.
        if (model.getImage().equals(""))
            Picasso.with(context).load(R.drawable.categoryplaceholder).transform(new CropCircleTransformation()).into(mainHolder.imageview);
        else
            Picasso.with(context).load(model.getImage()).transform(new CropCircleTransformation()).into(mainHolder.imageview);

        mainHolder.title.setText(model.getTitle());
        mainHolder.id.setText(model.getId());
        mainHolder.has_child.setText(model.getHaschild());

        fontSetting.setFontforTextviews(mainHolder.title,"GE_SS_Unique_Light.ttf",context);

    }

    @Override
    public Ced_CategoriesRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        ViewGroup itemView = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magenative_main_categories, viewGroup, false);
        Ced_CategoriesRecyclerViewHolder listHolder = new Ced_CategoriesRecyclerViewHolder(itemView, context);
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

    /**
     * Returns a new bitmap with the original on the left and its mirror on the right, separated by
     * a 4-pixel gap. The gap stays transparent because a new ARGB_8888 bitmap starts fully
     * transparent. For a 100×60 input the result is 204×60, with the mirror drawn from x = 104.
     */
    public Bitmap FlipHorizontally(Bitmap originalImage)
    {
        int widthOriginal = originalImage.getWidth();
        int heightOriginal= originalImage.getHeight();
        int widthFlipped = widthOriginal;
        int heightFlipped = heightOriginal;

        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors the image left to right. createBitmap with this matrix returns
        // the mirror at the original size, with filtering on.
        matrix.preScale(-1.0f, 1.0f);

        Bitmap FlipImage = Bitmap.createBitmap(originalImage, 0, 0, widthOriginal, heightOriginal, matrix, true);

        int space = 4;
        int widthFinal = widthOriginal + widthFlipped + space;
        int heightFinal = heightOriginal;

        // set the flipped image to the right of original
        Bitmap ImageFlipped = Bitmap.createBitmap(widthFinal, heightFinal, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(ImageFlipped);
        canvas.drawBitmap(originalImage, 0f, 0f, null);
        canvas.drawBitmap(FlipImage, widthFlipped + space, 0f, null);

        return ImageFlipped;
    }
}
