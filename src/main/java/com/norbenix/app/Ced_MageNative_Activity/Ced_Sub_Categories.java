/*
 * Reuses the main categories screen and swaps only its request: requestforcategories posts the
 * cat_id extra as category-id to category/get_sub_categories and hands the answer text to the
 * inherited createcategories.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import com.norbenix.app.Ced_MageNative_Network.AsyncResponse;
import com.norbenix.app.Ced_MageNative_Network.MageNative_ClientRequestResponse;
import com.norbenix.app.R;

import java.util.HashMap;

import org.json.JSONException;

/**
 * The sub-categories of one category (extra cat_id, titled with the extra cat_name when given),
 * listed like the main categories.
 */
public class Ced_Sub_Categories extends MageNative_MainCategories {

    @Override
    protected void requestforcategories() {
        // The title is set only when cat_name came with the intent.
        if (getIntent().getCharSequenceExtra("cat_name") != null) {
            setTitle(getIntent().getCharSequenceExtra("cat_name"));
        }
        HashMap<String, String> subcategories_map = new HashMap<>();
        // String.valueOf sends a missing cat_id as the text "null".
        subcategories_map.put("category-id", String.valueOf(getIntent().getCharSequenceExtra("cat_id")));
        MageNative_ClientRequestResponse request_get_sub = new MageNative_ClientRequestResponse(new AsyncResponse() {
            @Override
            public void processFinish(Object output) throws JSONException {
                createcategories(output.toString());
            }
        }, this, "POST", subcategories_map);
        request_get_sub.execute(getResources().getString(R.string.base_url) + "category/get_sub_categories");
    }
}
