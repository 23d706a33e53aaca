/*
 * Binds each cart row from a list of string maps to a list-item layout, and lets the user change
 * the quantity, open the product, send a quantity update or delete the item. The plus and minus
 * buttons only change the row's text. The edit button then posts that text to the update endpoint,
 * using the customer id when the session is logged in and the cart id otherwise. Deletion asks for
 * confirmation, posts to the remove endpoint, and on success slides the row out and drops it from
 * the shared list. Both successful calls end in refreshlistview, which reopens the cart listing
 * screen after one second.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Ced_CartListingAdapter extends BaseAdapter {

	private Activity act;
	/**
	 * Rows backing the list, read by the keys product_id, product_name, variation_id, quantity,
	 * currency_symbol, product_subtotal and product_image. The delete callback removes entries
	 * from this same list.
	 */
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	private MageNative_SessionManagement session;
	Ced_FontSetting fontSetting;
	private String updatecart_url = "";
	private String removecart_url = "";
	Ced_Load_Language ced_load_lang;
	// The constructor
	public Ced_CartListingAdapter(Activity activity,
			ArrayList<HashMap<String, String>> cartitems) {
		act = activity;
		data = cartitems;
		// Both endpoint URLs are built once, by appending a path to the base_url string resource.
		updatecart_url = act.getResources().getString(R.string.base_url)+"checkout/updatecart";
		removecart_url = act.getResources().getString(R.string.base_url)+"checkout/removecart";
		session = new MageNative_SessionManagement(act);
		fontSetting = new Ced_FontSetting();
		ced_load_lang = new Ced_Load_Language();
		ced_load_lang.setLanguagetoLoad(session.get_store_id(),act);
	}

	@Override
	public int getCount() {

		// The count follows the list size, so after a delete removes an entry the list reports one
		// row fewer.
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the row map; getView reads row data from data
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates only when no recycled view is given. Otherwise an earlier row's views are
		// reused, so every text, image and listener below is set again on each call.
		if (convertView == null) {
			inflater = (LayoutInflater) act
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.magenative_cart_list_item,
					null);
		}
			final TextView productid = (TextView) convertView
					.findViewById(R.id.MageNative_productId1);
			TextView productname = (TextView) convertView
					.findViewById(R.id.MageNative_productName1);
			final TextView variant = (TextView) convertView
					.findViewById(R.id.variant);
			final TextView item_qty = (TextView) convertView
					.findViewById(R.id.item_qty);
			final TextView down_quant = (TextView) convertView
					.findViewById(R.id.down_quant);
			final TextView productspecialprice = (TextView) convertView
					.findViewById(R.id.MageNative_productspecailPrice1);
			ImageView productimage = (ImageView) convertView
					.findViewById(R.id.MageNative_productImage1);
			TextView up_quant = (TextView) convertView
					.findViewById(R.id.up_quant);
			TextView edit_item = (TextView) convertView
					.findViewById(R.id.edit_item);
			TextView delete_item = (TextView) convertView
					.findViewById(R.id.delete_item);

			fontSetting
					.setFontforTextviews(productname, "GE_SS_Unique_Light.ttf",
							act);
			fontSetting.setFontforTextviews(variant, "GE_SS_Unique_Light.ttf",
					act);
			fontSetting.setFontforTextviews(item_qty,
					"GE_SS_Unique_Light.ttf", act);
			fontSetting.setFontforTextviews(edit_item,
					"GE_SS_Unique_Light.ttf", act);
			fontSetting.setFontforTextviews(delete_item,
					"GE_SS_Unique_Light.ttf", act);
			// The new map is replaced at once by the row map from data, so the reference is the
			// list's own entry, not a copy.
			HashMap<String, String> cart_prodlisting = new HashMap<String, String>();
			cart_prodlisting = data.get(position);
			// product_id and variation_id are captured as finals so the click handlers below send
			// this row's values.
			final String product_id = cart_prodlisting.get("product_id");

			final String variation_id = cart_prodlisting.get("variation_id");
			String quantity = cart_prodlisting.get("quantity");
			productid.setText(cart_prodlisting.get("product_id"));
			productname.setText(cart_prodlisting.get("product_name"));
			variant.setText(cart_prodlisting.get("variation_id"));
			item_qty.setText(cart_prodlisting.get("quantity"));
			// The price line is the currency symbol, a space, then the subtotal: "$" and "12.50"
			// give "$ 12.50".
			productspecialprice.setText(cart_prodlisting.get("currency_symbol")
					+ " "
					+ cart_prodlisting.get("product_subtotal"));
			// Glide loads the image as a bitmap scaled to 120 by 120 pixels and shows the
			// placeholder drawable while loading and on error.
			Glide.with(act).load(cart_prodlisting.get("product_image")).asBitmap()
			.placeholder(R.drawable.placeholder).error(R.drawable.placeholder).override(120, 120)
			.into(productimage);

			up_quant.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Changes only the displayed quantity; nothing is sent until edit is tapped.
					// The text must parse as an int: "3" becomes "4".
					item_qty.setText(String.valueOf(Integer.valueOf(item_qty
							.getText().toString()) + 1));
				}
			});
			down_quant.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Keeps a floor of 1: "3" becomes "2", while "1" or any smaller value is set
					// to "1".
					if (Integer.valueOf(item_qty.getText().toString()) > 1) {
						
						item_qty.setText(String.valueOf(Integer.valueOf(item_qty
								.getText().toString()) - 1));
					} else
						item_qty.setText("1");
				}
			});

			productimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(act, Ced_ProductView.class);
					intent.putExtra("product_id", product_id);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					act.startActivity(intent);
				}
			});

			edit_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					final HashMap<String, String> updatecart_hashmap = new HashMap<String, String>();
					// Logged-in users are identified by customer_id and guests by the session's
					// cart_id. Both send product_id and the current quantity text as qty.
					if (session.islogin()) {
						Log.i("updatecart", "if true" +session.getcustomer_id());
						updatecart_hashmap.put("customer_id",session.getcustomer_id());
						updatecart_hashmap.put("product_id",product_id);
						updatecart_hashmap.put("qty",item_qty.getText().toString());
						// A variation_id of "0" is left out of the request. The row map must
						// contain variation_id, since equals is called on it.
						if (!variation_id.equals("0")) {
							updatecart_hashmap.put("variation_id",variation_id);
						}
					} else {
						updatecart_hashmap.put("cart_id",session.getCartId());
						updatecart_hashmap.put("product_id",product_id);
						updatecart_hashmap.put("qty",item_qty.getText().toString());
						if (!variation_id.equals("0")) {
							updatecart_hashmap.put("variation_id",variation_id);
						}
					}

					// Posts the map to updatecart_url asynchronously. processFinish receives the
					// raw body, which must be a JSON object whose "cart_id" object holds success
					// and, when true, message.
					MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(
							new AsyncResponse() {
								@Override
								public void processFinish(Object output)
										throws JSONException {
									JSONObject jsonResponse = new JSONObject(
											output.toString());
									boolean success = jsonResponse
											.getJSONObject("cart_id")
											.getBoolean("success");
									if (success) {
										String msg = jsonResponse
												.getJSONObject("cart_id")
												.getString("message");
										Toast.makeText(act, msg,
												Toast.LENGTH_SHORT).show();
										// Reloads the whole cart screen after a delay instead of
										// updating this row in place.
										refreshlistview();
									} else {
										Toast.makeText(act,
												""
														+ act.getResources()
																.getString(
																		R.string.somethingwrong),
												Toast.LENGTH_SHORT).show();
									}
									Log.i("updatecart", "response"
											+ jsonResponse.toString());
								}
							}, act, "POST", updatecart_hashmap);
					response.execute(updatecart_url);
				}
			});
			// Captures the row view so the delete callback can animate and hide this exact view.
			final View deleteview = convertView;
			delete_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Deletion runs only from the positive button. The negative button's listener
					// does nothing, so the dialog simply closes.
					AlertDialog.Builder builder = new AlertDialog.Builder(act);
					builder.setTitle(R.string.app_name);
					builder.setIcon(R.mipmap.ic_launcher);
					builder.setMessage(R.string.confirm_first);
					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									final HashMap<String, String> deletecart_hashmap = new HashMap<String, String>();
									// Uses the same identity rules as the update call: customer_id
									// when logged in, cart_id otherwise, and variation_id only
									// when it is not "0". No qty is sent.
									if (session.islogin()) {
										Log.i("updatecart", "if true"
												+session.getcustomer_id());
										deletecart_hashmap
												.put("customer_id",session.getcustomer_id());
										deletecart_hashmap.put("product_id",product_id);
										if (!variation_id.equals("0")) {
											deletecart_hashmap.put("variation_id",variation_id);
										}
									} else {
										deletecart_hashmap.put("cart_id",session.getCartId());
										deletecart_hashmap.put("product_id",product_id);

										if (!variation_id.equals("0")) {
											deletecart_hashmap.put("variation_id",variation_id);

										}
									}

									// Expects the same response shape as the update call, with
									// success and message under "cart_id".
									MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(
											new AsyncResponse() {
												@Override
												public void processFinish(
														Object output)
														throws JSONException {
													JSONObject jsonResponse = new JSONObject(
															output.toString());
													Log.i("deletecart",
															"response"
																	+ jsonResponse
																			.toString());
													boolean success = jsonResponse
															.getJSONObject(
																	"cart_id")
															.getBoolean(
																	"success");
													if (success) {
														String msg = jsonResponse
																.getJSONObject(
																		"cart_id")
																.getString(
																		"message");
														Toast.makeText(act, msg,
																Toast.LENGTH_SHORT)
																.show();
														// On success the row starts sliding left and is then
														// set to GONE, its entry is removed, and the screen
														// reload is scheduled.
														deleteview
																.startAnimation(outToLeftAnimation());
														deleteview
																.setVisibility(View.GONE);
														// Removes the entry at the position captured when
														// this row was bound, so the shared list shrinks by
														// one before the reload.
														data.remove(position);
														refreshlistview();
													} else {
														Toast.makeText(
																act,
																""
																		+ act.getResources()
																				.getString(
																						R.string.somethingwrong),
																Toast.LENGTH_SHORT)
																.show();
													}
													Log.i("updatecart",
															"response"
																	+ jsonResponse
																			.toString());
												}
											}, act, "POST", deletecart_hashmap);
									response.execute(removecart_url);
								}
							});
					builder.show();
				}
			});
		return convertView;

	}

	/**
	 * Slides a view by its own full width to the left (X goes from 0 to -1 times its width, Y is
	 * unchanged) over 500 ms, speeding up as it goes.
	 */
	private Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so this must run on such a
	 * thread. After 1000 ms it starts Ced_CartListing with FLAG_ACTIVITY_CLEAR_TOP, which closes
	 * any activities above an existing instance of that screen.
	 */
	public void refreshlistview() {
		final Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(act, Ced_CartListing.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				act.startActivity(intent);
			}
		}, 1000);
	}
}
