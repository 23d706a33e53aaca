package com.norbenix.app.Ced_MageNative_Activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MageNative_GridViewAdapter extends BaseAdapter {

    public MageNative_GridViewAdapter(Activity activity, ArrayList<HashMap<String, String>> data, boolean gridlayout) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
