/*
 * Binds a list of RowItem objects to rows of the listview_row_element layout for a ListView. It
 * uses the view-holder pattern: getView looks up a row's views and sets their fonts once, keeps
 * them in the view's tag, and on every call rebinds all fields so recycled rows never show stale
 * data. The link type, link data and category text views it fills are the ones the notification
 * activity's click listener reads back.
 */
package com.norbenix.app.Ced_MageNative_Notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norbenix.app.Ced_MageNative_Activity.Ced_FontSetting;
import com.norbenix.app.R;

import java.util.List;

public class CustomBaseAdapter extends BaseAdapter {
    Context context;
    /**
     * The same list object the caller passed in; it is not copied.
     */
    List<RowItem> rowItems;
    Ced_FontSetting fontSetting;

    public CustomBaseAdapter(Context context, List<RowItem> items) {
        this.context = context;
        this.rowItems = items;
        fontSetting = new Ced_FontSetting();
    }

    /*private view holder class*/
    private class ViewHolder {
        TextView id,title, text,linkto,linktodata,cat_name_text;
        ImageView img;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf uses equals, and RowItem does not override it, so the match is by identity. This
        // returns the position itself unless the same object appears twice in the list, in which
        // case the first index is returned.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // New views are inflated, looked up and given their fonts only here; recycled views reuse
        // the holder from their tag and skip this work.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_row_element, null);
            holder = new ViewHolder();
            holder.id = (TextView) convertView.findViewById(R.id.Listview_element_id);
            holder.title = (TextView) convertView.findViewById(R.id.Listview_element_title);
            holder.text = (TextView) convertView.findViewById(R.id.Listview_element_text);
            holder.img = (ImageView) convertView.findViewById(R.id.listview_item_image);
            holder.linkto = (TextView) convertView.findViewById(R.id.Listview_element_linkto);
            holder.linktodata = (TextView) convertView.findViewById(R.id.Listview_element_linktodata);
            holder.cat_name_text = (TextView) convertView.findViewById(R.id.Listview_cat_name);
            fontSetting.setFontforTextviews(holder.title,"GE_SS_Unique_Light.ttf",context);
            fontSetting.setFontforTextviews(holder.text,"GE_SS_Unique_Light.ttf",context);
            fontSetting.setFontforTextviews(holder.cat_name_text,"GE_SS_Unique_Light.ttf",context);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // Every holder field is set on each call, including the link fields, so recycled rows
        // carry the current row's data.
        RowItem row_item = (RowItem) getItem(position);
        holder.id.setText(row_item.getid());
        holder.title.setText(row_item.gettitle());
        holder.text.setText(row_item.gettext());
        holder.linkto.setText(row_item.getLinkto());
        holder.linktodata.setText(row_item.getLinktodata());
        holder.cat_name_text.setText(row_item.catname());

        // A new Glide load is started on each bind, so a recycled ImageView is pointed at the
        // current row's image.
        Glide.with(context).load(row_item.getimage()).into(holder.img);

        return convertView;

    }

}
