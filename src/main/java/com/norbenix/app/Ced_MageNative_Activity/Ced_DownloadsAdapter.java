/*
 * Binds each purchased download, given as a string map, to a list row and lets the user fetch the
 * file. Tapping the download icon posts the row's order key, product id and download id to the
 * getdownloadlink endpoint. When the reply's data.status is true, the returned download_url and
 * the row's file name go to Ced_DownloadFileFromURL; otherwise an error toast is shown. The ids
 * travel through text views in the row, so the handler sends what the row currently displays.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.Ced_DownloadFileFromURL;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Ced_DownloadsAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, so it is set from the activity in the constructor and shared by every instance of
	 * this adapter.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<HashMap<String, String>> data;
	String Jstring = "";
	Ced_FontSetting fontSetting;
	String get_downloadlink = "";
	/**
	 * One request map serves every tap. Each tap overwrites the same three keys, so no values from
	 * an earlier row remain.
	 */
	HashMap<String, String> hashMap;

	public Ced_DownloadsAdapter(Activity act,
			ArrayList<HashMap<String, String>> downloads) {
		activity = act;
		data = downloads;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The endpoint URL is built once by appending a path to the base_url string resource.
		get_downloadlink = activity.getResources().getString(R.string.base_url)+"getdownloadlink";
		hashMap= new HashMap<String, String>();
		fontSetting = new Ced_FontSetting();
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

	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates only when no recycled view is given; a reused row has every text and the
		// listener set again below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.magenative_downloads_items,
					null);
		}
			HashMap<String, String> downloadmap = new HashMap<String, String>();
			downloadmap = data.get(position);
			TextView order_id = (TextView) convertView
					.findViewById(R.id.MageNative_order_id);
			TextView date = (TextView) convertView
					.findViewById(R.id.MageNative_date);
			TextView title = (TextView) convertView
					.findViewById(R.id.MageNative_title);
			TextView download_url = (TextView) convertView
					.findViewById(R.id.MageNative_download_url);
			final TextView file_name = (TextView) convertView
					.findViewById(R.id.MageNative_file_name);
			TextView link_title = (TextView) convertView
					.findViewById(R.id.MageNative_link_title);
			TextView status = (TextView) convertView
					.findViewById(R.id.MageNative_status);
			final TextView remaining_dowload = (TextView) convertView
					.findViewById(R.id.MageNative_remaining_dowload);
			ImageView Downloadlink = (ImageView) convertView
					.findViewById(R.id.MageNative_Downloadlink);
			// These three views hold request parameters rather than labels, and the click handler
			// reads them at tap time.
			final TextView product_id = (TextView) convertView
					.findViewById(R.id.productid);
			final TextView download_id = (TextView) convertView
					.findViewById(R.id.downloadid);
			final TextView order_key = (TextView) convertView
					.findViewById(R.id.orderkey);
			// label views
			TextView orderid_tag = (TextView) convertView
					.findViewById(R.id.MageNative_order_id_tag);
			TextView title_tag = (TextView) convertView
					.findViewById(R.id.MageNative_title_tag);
			TextView link_title_tag = (TextView) convertView
					.findViewById(R.id.MageNative_link_title_tag);
			TextView access_expire_text = (TextView) convertView
					.findViewById(R.id.MageNative_status_tag);
			TextView remainingdownload_text = (TextView) convertView
					.findViewById(R.id.MageNative_remaining_dowload_tag);
			// setting fonts
			fontSetting.setFontforTextviews(date, "GE_SS_Unique_Light.ttf",
					activity);
			fontSetting.setFontforTextviews(title, "GE_SS_Unique_Light.ttf",
					activity);
			fontSetting.setFontforTextviews(download_url,
					"GE_SS_Unique_Light.ttf", activity);
			fontSetting.setFontforTextviews(file_name,
					"GE_SS_Unique_Light.ttf", activity);
			fontSetting.setFontforTextviews(link_title,
					"GE_SS_Unique_Light.ttf", activity);
			fontSetting.setFontforTextviews(status, "GE_SS_Unique_Light.ttf",
					activity);
			fontSetting.setFontforTextviews(remaining_dowload,
					"GE_SS_Unique_Light.ttf", activity);

			// label font settings
			fontSetting.setFontforTextviews(orderid_tag,
					"GE_SS_Unique_Light.ttf", activity);
			fontSetting.setFontforTextviews(title_tag,
					"GE_SS_Unique_Light.ttf", activity);
			fontSetting.setFontforTextviews(link_title_tag,
					"GE_SS_Unique_Light.ttf", activity);
			fontSetting.setFontforTextviews(access_expire_text,
					"GE_SS_Unique_Light.ttf", activity);
			fontSetting.setFontforTextviews(remainingdownload_text,
					"GE_SS_Unique_Light.ttf", activity);
			fontSetting.setFontforTextviews(order_id, "GE_SS_Unique_Light.ttf",
					activity);

			order_id.setText(downloadmap.get("order_id"));
			// The date field always shows a fixed dash string rather than a value from the row
			// map.
			date.setText("-------");
			title.setText(downloadmap.get("product_name"));
			download_url.setText(downloadmap.get("downloads_url"));
			file_name.setText(downloadmap.get("file_name"));
			link_title.setText(downloadmap.get("file"));
			status.setText(downloadmap.get("access_expires"));
			// The remaining-downloads view shows the value stored under the key
			// "downloads_remaing".
			remaining_dowload.setText(downloadmap.get("downloads_remaing"));
			product_id.setText(downloadmap.get("product_id"));
			order_key.setText(downloadmap.get("order_key"));
			download_id.setText(downloadmap.get("download_id"));

			Downloadlink.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Parameters are read from the row's text views, so they match the order_key,
					// product_id and download_id set in getView.
					hashMap.put("order_key", order_key.getText().toString());
                    hashMap.put("product_id", product_id.getText().toString());
                    hashMap.put("download_id", download_id.getText().toString());

					MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(
							new AsyncResponse() {

								@Override
								public void processFinish(Object output)
										throws JSONException {
									// Expects a JSON object whose "data" object holds a boolean
									// status and, when true, a download_url string. A missing key
									// throws JSONException out of processFinish.
									JSONObject jsonResponse = new JSONObject(output.toString());
									boolean status = jsonResponse.getJSONObject("data").getBoolean("status");
									if(status) {
										// The downloader gets the file name and the URL, and the
										// same URL is passed again to execute.
										Ced_DownloadFileFromURL downloadFileFromURL = new Ced_DownloadFileFromURL(
												activity,
												file_name.getText().toString(),
										jsonResponse
												.getJSONObject("data")
												.getString("download_url"));
										downloadFileFromURL
												.execute(jsonResponse
														.getJSONObject("data").getString("download_url"));
									} else {
										Toast.makeText(activity,""+activity.getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
									}
								}
							},activity, "POST", hashMap);
					response.execute(get_downloadlink);
				}
			});
		return convertView;
	}

}
