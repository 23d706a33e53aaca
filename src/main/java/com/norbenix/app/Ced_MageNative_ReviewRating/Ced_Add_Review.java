/*
 * Reuses the whole page of Ced_View_Review and changes only what onCreate sets after
 * super.onCreate: it hides the add button, shows the form and attaches a submit listener. A blank
 * or whitespace-only comment is refused with an error on its field and nothing is sent. Otherwise
 * the form goes out as a POST.
 */
package com.norbenix.app.Ced_MageNative_ReviewRating;

import android.os.Bundle;
import android.view.View;

import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;

import java.util.HashMap;

import org.json.JSONException;

/**
 * The review page of a product (extra product_id) with its add-review form shown: the rating,
 * name, email and comment go to the review URL of Ced_View_Review, whose addReviewResponse reads
 * the answer.
 */
public class Ced_Add_Review extends Ced_View_Review {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come after super.onCreate, which finds these views and reads product_id and
		// add_review_url.
		addreviewbtn.setVisibility(View.GONE);
		reviewsection.setVisibility(View.VISIBLE);
		submitreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userreview.getText().toString().trim().isEmpty()) {
					userreview.setError(getResources().getString(R.string.fillsomevalue));
					return;
				}
				HashMap<String, String> review_hashmap = new HashMap<String, String>();
				review_hashmap.put("product-id", product_id);
				// The rating is cut down to a whole number, so 3.5 stars is sent as 3.
				review_hashmap.put("rating", String.valueOf((int) userrating.getRating()));
				review_hashmap.put("comment", userreview.getText().toString());
				review_hashmap.put("author", username.getText().toString());
				review_hashmap.put("email", useremail.getText().toString());
				// Guests send no user-id. Name and email are sent in both cases, even when they
				// are blank.
				if (session.islogin()) {
					review_hashmap.put("user-id", session.getcustomer_id());
				}
				MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
					@Override
					public void processFinish(Object output) throws JSONException {
						addReviewResponse(output.toString());
					}
				}, Ced_Add_Review.this, "POST", review_hashmap);
				response.execute(add_review_url);
			}
		});
	}
}
