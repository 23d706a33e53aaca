/*
 * Shows the reviews of one product, whose id arrives in the launching intent. onCreate builds a
 * request map and posts it asynchronously to the fetchproductreview endpoint. The callback hands
 * the raw reply to fetchProductReview, which checks the status, keeps approved reviews as string
 * maps, binds them through Ced_Review_Adapter and stretches the list to fit every row. The
 * add-review button opens Ced_Add_Review with the same product id. attachBaseContext runs before
 * onCreate and wraps the context with a locale taken from the stored store id.
 */
package com.norbenix.app.Ced_MageNative_ReviewRating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenix.app.Ced_MageNative_Activity.Ced_Context_Wraper;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Load_Language;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ced_View_Review extends MageNative_NavigationActivity {

	Button addreviewbtn;
	String product_id = "";
	ListView reviewlist;
	Ced_Review_Adapter adapter;
	ArrayList<HashMap<String, String>> review_data_arraylist;
	HashMap<String, String> review_request_hashmap;
	String review_url = "";
	String enable_review = "";
	String enable_star_review = "";
	String enable_star_review_required = "";
	String only_verified_review = "";
	String add_review_url = "";
	Boolean customer_bought = false;
	String review_logged_in = "";
	LinearLayout reviewsection;
	MageNative_SessionManagement session;
	TextView ratingtext,nametext,emailtext;
	Ced_Load_Language ced_load_lang;
	
	RatingBar userrating;
	EditText userreview,username,useremail;
	TextView addreview,submitreview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: the frame container looked up below comes from the layout the parent
		// navigation activity sets up, and this screen's layout is inflated into it.
		super.onCreate(savedInstanceState);
		session=new MageNative_SessionManagement(this);
		ced_load_lang = new Ced_Load_Language();
		ced_load_lang.setLanguagetoLoad(session.get_store_id(), getApplicationContext());
		
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.MageNative_frame_container);
		getLayoutInflater().inflate(R.layout.magenative_view_review, viewGroup,
				true);
		
			hide_toolbar();
		
			product_id = getIntent().getStringExtra("product_id");
			review_url = getResources().getString(R.string.base_url)
					+ "fetchproductreview";
			add_review_url = getResources().getString(R.string.base_url)
					+ "productreview";
			addreviewbtn=(Button)findViewById(R.id.addreviewbtn);
			review_request_hashmap = new HashMap<String, String>();
			reviewlist = (ListView) findViewById(R.id.reviewlist);
			
			userrating= (RatingBar) findViewById(R.id.userrating);
			userreview= (EditText) findViewById(R.id.userreview);
			username= (EditText) findViewById(R.id.user_name);
			useremail= (EditText) findViewById(R.id.useremail);
			addreview= (TextView) findViewById(R.id.addreview);
			submitreview= (TextView) findViewById(R.id.submitreview);
			reviewsection = (LinearLayout) findViewById(R.id.addreviewsection);
			
			ratingtext=(TextView)findViewById(R.id.ratingtext);
			nametext=(TextView)findViewById(R.id.nametext);
			emailtext=(TextView)findViewById(R.id.emailtext);
			
			addreviewbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in=new Intent(Ced_View_Review.this,Ced_Add_Review.class);
					in.putExtra("product_id", product_id);
					startActivity(in);
					
				}
			});
			review_data_arraylist = new ArrayList<HashMap<String, String>>();
			
			// A guest request carries only the product id; a logged-in one also sends the customer
			// id under user-id.
			if (session.islogin()) {
				review_request_hashmap.put("user-id",
						session.getcustomer_id());
				review_request_hashmap.put("product-id",
						product_id);

			} else {

				review_request_hashmap.put("product-id",
						product_id);

			}

			// The reply arrives later on this callback, so the list stays empty until
			// fetchProductReview runs; a JSONException from parsing propagates out of
			// processFinish.
			MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(
					new AsyncResponse() {
						@Override
						public void processFinish(Object output)
								throws JSONException {
							fetchProductReview(output.toString());

						}

					}, Ced_View_Review.this, "POST",
					review_request_hashmap);
			response.execute(review_url);

		

	}

	/**
	 * Does nothing unless status is exactly 200Ok and message is exactly success, both compared
	 * case-sensitively. Five product_data flags are stored in fields, but only enable-review
	 * decides whether the list is filled; enable-star-review is copied into every row map for the
	 * adapter.
	 */
	public void fetchProductReview(String output) throws JSONException {
		JSONObject reviewobject = new JSONObject(output);
		String status = reviewobject.getString("status");
		String msg = reviewobject.getString("message");

		if (status.equals("200Ok") && msg.equals("success")) {
			enable_review = reviewobject.getJSONObject("product_data").getString(
					"enable-review");
			enable_star_review = reviewobject.getJSONObject("product_data").getString(
					"enable-star-review");
			enable_star_review_required = reviewobject.getJSONObject("product_data").getString(
					"enable-star-review-required");
			only_verified_review = reviewobject.getJSONObject("product_data").getString(
					"only-verified-review");
			review_logged_in = reviewobject.getJSONObject("product_data").getString(
					"review_logged_in");
			if (enable_review.equals("yes")) {
				reviewlist.setVisibility(View.VISIBLE);
				JSONArray review_data = reviewobject.getJSONObject(
						"product_data").getJSONArray("review-data");

				// A non-empty array whose reviews are all unapproved still takes this branch, so
				// the list is bound to zero rows and no toast appears; the toast covers only an
				// empty array or disabled reviews.
				if (review_data.length() > 0) {
					reviewlist.setVisibility(View.VISIBLE);
					// comment_approved is compared as the string 1, so three entries with values
					// 1, 0 and 1 yield two maps, kept in the server's order.
					for(int i=0;i<review_data.length();i++){
						JSONObject review = review_data.getJSONObject(i);
						// only approved review are listed
						if (review.getString("comment_approved").equals("1")) {
							HashMap<String, String> review_data_hashmap = new HashMap<String, String>();
							String comment = review.getString("comment_content");
							String date = review.getString("comment_date");
							String rating = review.getString("rating");
							String comment_author = review.getString("comment_author");
							Log.i("rating","storing"+rating);
							review_data_hashmap.put("comment", comment);
							review_data_hashmap.put("date", date);
							review_data_hashmap.put("rating", rating);
							review_data_hashmap.put("enable_star_review", enable_star_review);
							review_data_hashmap.put("comment_author", comment_author);
							
							review_data_arraylist.add(review_data_hashmap);
						}
					}
					// Rows are appended to the list created in onCreate. The adapter must be set
					// before setlistviewheight, which reads it back from the list view.
					adapter = new Ced_Review_Adapter(this,review_data_arraylist);
					reviewlist.setAdapter(adapter);
					setlistviewheight(reviewlist);
				} else {
					reviewlist.setVisibility(View.GONE);
					Toast.makeText(this, ""+getResources().getString(R.string.reviewsnotavailable), Toast.LENGTH_SHORT).show();
				}
			} else {
				reviewlist.setVisibility(View.GONE);
				Toast.makeText(this, ""+getResources().getString(R.string.reviewsnotavailable), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shows the success toast only when status is exactly 200ok, with a lower-case k, and the
	 * error toast for any other status; the message field is not read.
	 */
	public void addReviewResponse(String output) throws JSONException {
		JSONObject add_review_object = new JSONObject(output);
		String status = add_review_object.getString("status");

		if (status.equals("200ok")) {
			
			Toast.makeText(this, ""+getResources().getString(R.string.commentsuccessful), Toast.LENGTH_SHORT).show();
		} else{
			Toast.makeText(this, ""+getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
		}
	}
	
	// Sizes the list to the summed height of all its rows plus a fixed extra
	public static void setlistviewheight(ListView listView){
		
		// With no adapter only a log line is written and the height is left unchanged.
		ListAdapter adapter=listView.getAdapter();
		if(adapter == null){
			Log.i("listviewheight", "list adapter null");
		}
		
		else{
			int totalheight =0;
			Log.i("listviewheight", "childrens- "+adapter.getCount());
			for(int i=0;i<adapter.getCount();i++)
			{
				// Passing null makes the adapter inflate and fill a fresh view for each position
				// before it is measured.
				View listitem = adapter.getView(i, null, listView);
				// A zero measure spec is UNSPECIFIED in both directions, so each row reports its
				// natural height; for example, three rows of 120 px sum to 360.
				listitem.measure(0, 0);
				totalheight=totalheight+listitem.getMeasuredHeight();
				
				
			}
		
			Log.i("listviewheight", "total height "+totalheight);
			
			ViewGroup.LayoutParams par=listView.getLayoutParams();
			// A fixed 80 px is added to the row sum, so 360 becomes 440; divider heights do not
			// enter this value.
			par.height=totalheight+80;
			Log.i("listviewheight", ""+totalheight+(listView.getDividerHeight()*(adapter.getCount()-1)));
			listView.setLayoutParams(par);
			listView.requestLayout();
				}
			
			}
		
	
	
	
	 @Override
     public boolean onOptionsItemSelected(MenuItem item) {
         // The home item closes this screen; every other item goes to the parent activity's
         // handling.
         boolean ret=true;
         switch (item.getItemId()) {
             case android.R.id.home:
                 Ced_View_Review.this.finish();
                 ret=true;
                 break;

             default:
                 ret=super.onOptionsItemSelected(item);
                 break;
         }
         return ret;
     }

	 @Override
	 public void onBackPressed() {
	  super.onBackPressed(); 
	  Ced_View_Review.this.finish();
	 }

	 
		@Override
		protected void attachBaseContext(Context newBase) {
			
			// attachBaseContext runs before onCreate, so the session and language loader are built
			// here from newBase and built again in onCreate.
			Locale locale = null;
			session=new MageNative_SessionManagement(newBase);
			ced_load_lang = new Ced_Load_Language();
			
			// The stored store id is used as the locale's language code. The literal string null
			// marks it as unset, and then locale stays null and the wrapper receives null.
			if(!session.get_store_id().equals("null"))
			{
				Log.i("contextcalled", "attachbasecontext");
				locale=new Locale(session.get_store_id());
				session.set_storeid(session.get_store_id());
				ced_load_lang.setLanguagetoLoad(session.get_store_id(), newBase);
			}
						
			Context context = Ced_Context_Wraper.wrap(newBase, locale);
			super.attachBaseContext(context);
		}

}
