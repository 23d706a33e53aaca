/*
 * Lists the logged-in customer's orders and loads further pages as the user scrolls. onCreate
 * applies the store language and checks the session: a guest is sent to Login, while a customer
 * gets the list layout, POST parameters "user-id" and "current_page", and a first request.
 * applydata parses that first page into three collections shared with ExpandableListAdapter and
 * sets up the scroll listener. That listener requests the next page, and scrolldata appends it to
 * the same collections and re-binds the list. attachBaseContext runs before onCreate and sets the
 * locale from the stored store id.
 */
package com.norbenix.app.Ced_MageNative_OrderActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norbenix.app.Ced_MageNative_Activity.Ced_Context_Wraper;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Load_Language;
import com.norbenix.app.Ced_MageNative_Activity.Login;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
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

public class MageNative_OrderListing extends MageNative_NavigationActivity {
	HashMap<String, String> hashmap;
	ExpandableListView OrderList;
	ExpandableListAdapter adapter;
	/**
	 * Set only on the logged-in path, so request() is reached only after it is filled.
	 */
	String Url = "";
	/**
	 * Page number sent as "current_page". It starts at 1 and is incremented before each scroll
	 * request.
	 */
	int current = 1;
	private int visible = 1;
	String cst_id;
	ViewGroup content;
	JSONArray orders;
	String Jstring = "";
	/**
	 * Paging gate. It is true when another page may be requested, false while a request is in
	 * flight, and stays false after a failed status.
	 */
	boolean load = true;
	/**
	 * These three collections are the adapter's data. Later pages add to them rather than
	 * replacing them.
	 */
	HashMap<HashMap<String, String>, HashMap<String, String>> orderdata;
	HashMap<String, HashMap<String, String>> order_data_map;
	ArrayList<String> order_data_list;
	MageNative_SessionManagement session;
	Ced_Load_Language ced_load_lang;
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = new MageNative_SessionManagement(this);

		ced_load_lang = new Ced_Load_Language();
		ced_load_lang.setLanguagetoLoad(session.get_store_id(),
				getApplicationContext());

		// One parameter map serves every request. Later pages change "current_page" in place.
		hashmap = new HashMap<String, String>();
		orderdata = new HashMap<HashMap<String, String>, HashMap<String, String>>();

		order_data_map = new HashMap<String, HashMap<String, String>>();
		order_data_list = new ArrayList<String>();

		// Everything that follows in this branch depends on a logged-in session.
		if (session.islogin()) {
			content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
			// The list layout is added into the drawer frame, and content is kept so an
			// empty-order layout can later be added to it.
			getLayoutInflater().inflate(R.layout.magenative_orderlist, content, true);
			Url = getResources().getString(R.string.base_url)
					+ "fetch_user_orderslist";
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			OrderList = (ExpandableListView) findViewById(R.id.MageNative_orderlist);
			try {
				cst_id = session.getcustomer_id();
				hashmap.put("user-id", cst_id);
				hashmap.put("current_page", String.valueOf(current));

			} catch (Exception e) {
				e.printStackTrace();
			}
			request();
		} else {
			Intent goto_login = new Intent(getApplicationContext(), Login.class);
			goto_login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			goto_login.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// finish() comes before startActivity, so the order list leaves no entry to return to
			// from login.
			finish();
			startActivity(goto_login);
			overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
		}
	}

	/**
	 * Sends the POST asynchronously. The response string is stored in Jstring and parsed on the
	 * callback.
	 */
	private void request() {
		MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(
				new AsyncResponse() {

					@Override
					public void processFinish(Object output)
							throws JSONException {
						Jstring = output.toString();
						applydata(Jstring);
					}
				}, this, "POST", hashmap);

		response.execute(Url);
	}

	/**
	 * Holds the most recently parsed response. It is shared by applydata, the scroll callback,
	 * scrolldata and the final log.
	 */
	JSONObject object = null;

	/**
	 * Orders are shown only when status is "200ok" and message is "success". Either failing adds
	 * the empty-order layout with a continue link to home. getString throws JSONException on a
	 * missing key, and the exception goes out through processFinish.
	 */
	private void applydata(String output) throws JSONException {
		object = new JSONObject(output);
		String status = object.getString("status");
		String message = object.getString("message");
		if (status.equals("200ok")) {
			if (message.equals("success")) {

				orders = object.getJSONArray("orders");
				// A missing field in any order throws mid-loop and leaves the orders already added
				// in the collections.
				for (int i = 0; i < orders.length(); i++) {

					// group_data is the group row (id, date) and also the key under which child_data, the
					// child row details, is stored in orderdata.
					HashMap<String, String> group_data = new HashMap<String, String>();
					HashMap<String, String> child_data = new HashMap<String, String>();

					JSONObject c = orders.getJSONObject(i);
					String total_amount = c.getString("order-total");
					String date = c.getString("order-date");
					String order_id = c.getString("order-number");
					String order_status = c.getString("order-status");
					String quantity = c.getString("total-items");
					String currency = c.getString("currency");
					Log.i("ordersymbol","symbol "+currency);
					group_data.put("order_id", order_id);
					group_data.put("date", date);
					child_data.put("quantity", quantity);
					child_data.put("total_amount", total_amount);
					child_data.put("order_status", order_status);
					child_data.put("qty_ordered", order_id);
					child_data.put("order_id", order_id);
					child_data.put("currency", currency);
					// Child details are stored under the group map. After this the group map must
					// not be changed.
					orderdata.put(group_data, child_data);

					// A repeated order number adds a second list entry but replaces the single map
					// entry.
					order_data_list.add(order_id);
					order_data_map.put(order_id, group_data);
					Log.i("orderlistin", total_amount + " " + date + " "
							+ order_id + " " + order_status + " " + quantity);
				}

				adapter = new ExpandableListAdapter(MageNative_OrderListing.this,
						orderdata, order_data_list, order_data_map);
				// The list is bound only after the whole page has been added.
				OrderList.setAdapter(adapter);

				OrderList.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						// Load the next page once the end of the list is reached
						if ((firstVisibleItem + visibleItemCount != 0)
								&& ((firstVisibleItem + visibleItemCount) == totalItemCount)
								&& load) {
							// Example: first item 0, five visible, five in total gives 0+5 == 5,
							// so current goes from 1 to 2. totalItemCount counts expanded child
							// rows too. The non-zero check skips the callback for an empty list.
							current = current + 1;
							hashmap.put("current_page",
									String.valueOf(current));
							// Cleared at once, because onScroll keeps firing while the request is
							// in flight and would otherwise send duplicate page requests.
							load = false;
							visible = firstVisibleItem;
							MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(
									new AsyncResponse() {

										@Override
										public void processFinish(Object output)
												throws JSONException {
											Jstring = output.toString();
											object = new JSONObject(Jstring);
											String status = object
													.getString("status");

											// Only status is checked here, and scrolldata parses
											// Jstring again itself.
											if (status.equals("200ok")) {

												scrolldata();

											} else {
												// With load left false, no further pages are
												// requested during this activity.
												load = false;
											}
										}
									}, MageNative_OrderListing.this,
									"POST", hashmap);
							response.execute(Url);

						}

					}
				});
			} else {
				// Added as another child of content, alongside the list layout already inflated
				// there.
				getLayoutInflater().inflate(R.layout.magenative_empty_order, content, true);
				TextView conti = (TextView) findViewById(R.id.orderconti);
				conti.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								MageNative_Homepage.class);
						// NEW_TASK together with CLEAR_TASK starts home in a fresh task and drops
						// the back stack.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
						finish();						
					}
				});
			}
		} else {
			getLayoutInflater().inflate(R.layout.magenative_empty_order, content, true);
			TextView conti = (TextView) findViewById(R.id.orderconti);
			conti.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							MageNative_Homepage.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
					finish();
				}
			});
		}
		
		// Logs the whole response on every branch of the first-page parse.
		Log.i("orderlist", "" + object.toString());
		
	}

	/**
	 * Message is not checked for later pages. Any exception is caught and printed, which leaves
	 * load false and so stops paging.
	 */
	private void scrolldata() {
		try {
			object = new JSONObject(Jstring);
			String status = object.getString("status");

			if (status.equals("200ok")) {

				orders = object.getJSONArray("orders");
				for (int i = 0; i < orders.length(); i++) {

					HashMap<String, String> group_data = new HashMap<String, String>();
					HashMap<String, String> child_data = new HashMap<String, String>();

					JSONObject c = orders.getJSONObject(i);
					String total_amount = c.getString("order-total");
					String date = c.getString("order-date");
					String order_id = c.getString("order-number");
					String order_status = c.getString("order-status");
					String quantity = c.getString("total-items");
					String currency = c.getString("currency");
					group_data.put("order_id", order_id);
					group_data.put("date", date);
					child_data.put("quantity", quantity);
					child_data.put("total_amount", total_amount);
					child_data.put("order_status", order_status);
					child_data.put("qty_ordered", order_id);
					child_data.put("order_id", order_id);
					child_data.put("currency", currency);					
					orderdata.put(group_data, child_data);

					order_data_list.add(order_id);
					order_data_map.put(order_id, group_data);
					Log.i("orderlistin", total_amount + " " + date + " "
							+ order_id + " " + order_status + " " + quantity);
				}

				// The new adapter wraps the same, now larger, collections.
				adapter = new ExpandableListAdapter(MageNative_OrderListing.this,
						orderdata, order_data_list, order_data_map);
				// setAdapter resets the scroll, so the first visible position is read before it.
				// For example, 7 restores the list to 8 at the top.
				int first_visible = OrderList.getFirstVisiblePosition();

				OrderList.setAdapter(adapter);
				OrderList.setSelectionFromTop(first_visible + 1, 0);
				adapter.notifyDataSetChanged();
				// Re-enables the scroll listener for the next page.
				load = true;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up button simply closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();		
	}
	
	
	/**
	 * Runs before onCreate. The literal string "null" means no store is saved, and then a null
	 * locale goes to Ced_Context_Wraper. Otherwise the store id is used as the Locale language.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		session = new MageNative_SessionManagement(newBase);
		ced_load_lang = new Ced_Load_Language();
		Locale newLocale = null;
		if (!session.get_store_id().equals("null")) {
			Log.i("contextcalled", "attachbasecontext");
			newLocale = new Locale(session.get_store_id());
			session.set_storeid(session.get_store_id());
			ced_load_lang.setLanguagetoLoad(session.get_store_id(), newBase);
		}
		Context context = Ced_Context_Wraper.wrap(newBase, newLocale);
		super.attachBaseContext(context);
	}

}
