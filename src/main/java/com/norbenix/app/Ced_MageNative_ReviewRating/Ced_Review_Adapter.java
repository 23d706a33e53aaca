/*
 * Binds a list of review maps to list view rows, one map per row. Each row shows the comment text,
 * date and author in a fixed font. Its star rating bar is shown or hidden by the row's
 * enable_star_review value and filled from its rating string.
 */
package com.norbenix.app.Ced_MageNative_ReviewRating;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norbenix.app.Ced_MageNative_Activity.Ced_FontSetting;
import com.norbenix.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Ced_Review_Adapter extends BaseAdapter {
	private Activity act;

	
	private static LayoutInflater inflater=null;
	private ArrayList<HashMap<String, String>> data;
	Ced_FontSetting fontSetting;
	public Ced_Review_Adapter(Activity view_review,
			ArrayList<HashMap<String, String>> reviewinfo) {
		act= view_review;
		data=reviewinfo;
		fontSetting=new Ced_FontSetting();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Rows are recycled: a view is inflated only when none is passed in, so every field below
		// is set again on each call to replace values left from an earlier position.
		if(convertView==null)
		{
			inflater=(LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.magenative_review_list, null);
		}
			TextView comment= (TextView) convertView.findViewById(R.id.comment);
			TextView date= (TextView) convertView.findViewById(R.id.date);
			
			RatingBar rating= (RatingBar) convertView.findViewById(R.id.rating);
			TextView comment_author= (TextView) convertView.findViewById(R.id.comment_author);

			fontSetting.setFontforTextviews(comment,"GE_SS_Unique_Light.ttf", act);
			fontSetting.setFontforTextviews(date,"GE_SS_Unique_Light.ttf", act);
			fontSetting.setFontforTextviews(comment_author,"GE_SS_Unique_Light.ttf", act);
			

			HashMap<String, String> review_listing = new HashMap<String, String>();
			review_listing = data.get(position);
			
			// In maps built by Ced_View_Review this value is the same product-wide flag for every
			// row, so all rows show or hide stars together; anything other than exactly yes hides
			// the bar.
			String enable_star_review = review_listing.get("enable_star_review");
			
			if(enable_star_review.equals("yes")){
				
				rating.setVisibility(View.VISIBLE);
			}else{
				
				rating.setVisibility(View.GONE);
			}
			
			comment.setText(review_listing.get("comment"));
             date.setText(review_listing.get("date"));
             comment_author.setText(review_listing.get("comment_author"));
             
            // The rating string must parse as a float: "4" gives 4.0 and fills four stars, while a
            // non-numeric string throws NumberFormatException out of getView.
            Float rate= Float.parseFloat(review_listing.get("rating"));
            Log.i("rating",""+rate);
            Log.i("rating","inresponse"+review_listing.get("rating"));
             
             rating.setRating(rate);

		
		return convertView;
	}

}
