/*
 * Feeds a view pager one Ced_HomeFragment per banner map, passing that map's banner_image, link_to
 * and id values as the fragment's arguments.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Ced_HomePageBanner extends FragmentPagerAdapter  {
    Context c;
    ArrayList<HashMap<String,String>> banners;

    public Ced_HomePageBanner(FragmentManager fm, Context context, ArrayList<HashMap<String, String>> banners) {
        super(fm);
        c = context;
        this.banners= banners;

    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter keeps fragments it has created in the FragmentManager, so this runs
        // only for pages it does not hold yet.
        Ced_HomeFragment myFragment = new Ced_HomeFragment();
        Bundle args=new Bundle();
        // A key missing from a map yields a null argument, not an error.
        args.putString("banner_image",banners.get(position).get("banner_image"));
        args.putString("link_to", banners.get(position).get("link_to"));
        args.putString("id",banners.get(position).get("id"));
        myFragment.setArguments(args);
        return myFragment;
    }
    @Override
    public int getCount() {
        return banners.size();
    }


}
