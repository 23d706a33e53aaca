/*
 * Shows each order as a collapsible row whose single child holds the order's amount, status and
 * id. Groups follow the order of order_data_list: a position gives an order id, order_data_map
 * turns that id into the group map, and that group map is itself the key into data for the child
 * map. All three collections are the caller's own references, so orders the caller appends appear
 * once the list is re-bound. Tapping the child's viewdata view opens MageNative_OrderView with the
 * order id.
 */
package com.norbenix.app.Ced_MageNative_OrderActivity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norbenix.app.Ced_MageNative_Activity.Ced_FontSetting;
import com.norbenix.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	/**
	 * Keys are whole group maps, and HashMap equality and hash come from their contents. A group
	 * map changed after insertion can no longer be found, and two orders with equal id and date
	 * share one key, so the later child map replaces the earlier.
	 */
	HashMap<HashMap<String, String>, HashMap<String, String>> data;
	/**
	 * Sets both the number and the order of groups. A repeated id gives two groups that resolve to
	 * the same map entries.
	 */
	ArrayList<String> order_data_list;
	/**
	 * Maps an order id to its group map, which holds the keys "order_id" and "date".
	 */
	HashMap<String, HashMap<String, String>> order_data_map;
	Ced_FontSetting fontSetting;

	public ExpandableListAdapter(Context context,
			HashMap<HashMap<String, String>, HashMap<String, String>> data,
			ArrayList<String> order_data_list,
			HashMap<String, HashMap<String, String>> order_data_map) {
		this._context = context;
		this.data = data;
		this.order_data_list = order_data_list;
		this.order_data_map = order_data_map;
		fontSetting = new Ced_FontSetting();
	}

	@Override
	public int getGroupCount() {
		// An empty list gives no rows at all.
		return order_data_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every order has exactly one detail row, whatever the group.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null when the id at this position has no entry in order_data_map.
		return order_data_map.get(order_data_list.get(groupPosition));
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Uses the group map as a key into data, so the lookup only succeeds while its contents
		// still equal those of the stored key.
		return data.get(order_data_map.get(order_data_list.get(groupPosition)));
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which fits hasStableIds returning false, since positions shift
		// as orders are added.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosititon) {
		return childPosititon;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HashMap<String, String> group = (HashMap<String, String>) getGroup(groupPosition);
		// Both branches bind the same fonts and text, and only the first inflates. A recycled row
		// therefore always shows the current order and never keeps stale values.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group, null);
			TextView ordertext = (TextView) convertView
					.findViewById(R.id.ordertext);
			TextView order_id = (TextView) convertView
					.findViewById(R.id.order_id);
			TextView placedontext = (TextView) convertView
					.findViewById(R.id.placedontext);
			TextView order_date = (TextView) convertView
					.findViewById(R.id.order_date);
			fontSetting.setFontforTextviews(order_id,	"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(order_date,	"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(placedontext,	"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(ordertext,	"GE_SS_Unique_Light.ttf", _context);
			// Reads the keys that the listing activity writes into each group map.
			order_id.setText(group.get("order_id"));
			order_date.setText(group.get("date"));
		} else {
			TextView ordertext = (TextView) convertView
					.findViewById(R.id.ordertext);
			TextView order_id = (TextView) convertView
					.findViewById(R.id.order_id);
			TextView placedontext = (TextView) convertView
					.findViewById(R.id.placedontext);
			TextView order_date = (TextView) convertView
					.findViewById(R.id.order_date);
			fontSetting.setFontforTextviews(order_id,	"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(order_date,	"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(placedontext,	"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(ordertext,	"GE_SS_Unique_Light.ttf", _context);
			order_id.setText(group.get("order_id"));
			order_date.setText(group.get("date"));
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The position passed in is ignored by getChild, so every order resolves to its single
		// detail map.
		HashMap<String, String> child_data = (HashMap<String, String>) getChild(groupPosition, childPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_item, null);
			TextView amount_text = (TextView) convertView
					.findViewById(R.id.amount_text);
			TextView amount_text_value = (TextView) convertView
					.findViewById(R.id.amount_text_value);
			TextView order_status_text = (TextView) convertView
					.findViewById(R.id.order_status_text);
			TextView order_status_text_value = (TextView) convertView
					.findViewById(R.id.order_status_text_value);
			final TextView incrementorder_id = (TextView) convertView
					.findViewById(R.id.incrementorder_id);
			TextView viewdata = (TextView) convertView
					.findViewById(R.id.viewdata);
			fontSetting.setFontforTextviews(viewdata,						"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(amount_text_value,	"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(order_status_text_value,	"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(incrementorder_id,	"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(order_status_text,	"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(amount_text,	"GE_SS_Unique_Light.ttf", _context);
			// String concatenation turns missing values into "null". For currency "$" and total
			// "12.50" the text is "$ 12.50".
			amount_text_value.setText(child_data.get("currency") +" " + child_data.get("total_amount"));
			order_status_text_value.setText(child_data.get("order_status"));
			incrementorder_id.setText(child_data.get("order_id"));
			// A new listener is set on every bind and replaces the old one. It reads the id from
			// the text view at click time, so a recycled row opens the order it currently shows.
			viewdata.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent orderview_intent = new Intent(_context,
							MageNative_OrderView.class);
					// The order view reads the id under the extra key "orderid".
					orderview_intent.putExtra("orderid", incrementorder_id
							.getText().toString());
					_context.startActivity(orderview_intent);

				}
			});
		} else {
			TextView amount_text = (TextView) convertView
					.findViewById(R.id.amount_text);
			TextView amount_text_value = (TextView) convertView
					.findViewById(R.id.amount_text_value);
			TextView order_status_text = (TextView) convertView
					.findViewById(R.id.order_status_text);
			TextView order_status_text_value = (TextView) convertView
					.findViewById(R.id.order_status_text_value);
			final TextView incrementorder_id = (TextView) convertView
					.findViewById(R.id.incrementorder_id);
			TextView viewdata = (TextView) convertView
					.findViewById(R.id.viewdata);
			fontSetting.setFontforTextviews(viewdata,						"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(amount_text_value,	"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(order_status_text_value,	"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(incrementorder_id,	"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(order_status_text,	"GE_SS_Unique_Light.ttf", _context);
			fontSetting.setFontforTextviews(amount_text,	"GE_SS_Unique_Light.ttf", _context);
			// Logs only the currency, and only for recycled rows.
			Log.i("ordersymbol","symbol adapter"+child_data.get("currency"));
			amount_text_value.setText(child_data.get("currency") +" "+ child_data.get("total_amount"));
			order_status_text_value.setText(child_data.get("order_status"));
			incrementorder_id.setText(child_data.get("order_id"));
			viewdata.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent orderview_intent = new Intent(_context,
							MageNative_OrderView.class);
					orderview_intent.putExtra("orderid", incrementorder_id
							.getText().toString());
					_context.startActivity(orderview_intent);

				}
			});
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable for the viewdata tap to reach its listener inside the row.
		return true;
	}
}
