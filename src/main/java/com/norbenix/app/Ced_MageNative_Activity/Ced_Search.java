/*
 * Runs the search screen: as the user types, it fetches product-name suggestions from the
 * autosuggestions endpoint and shows them in the autocomplete dropdown. Choosing a suggestion
 * opens that product by id, and the keyboard's search action opens the results screen with the
 * typed text. onTextChanged lets at most one request run at a time through the request flag, and
 * only while the suggestion list is empty, so names gathered for one query stay until the box is
 * cleared. applydata fills suggestions and product_name_id together, and addautocomplete rebuilds
 * the adapter from them.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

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

public class Ced_Search extends MageNative_NavigationActivity {
    AutoCompleteTextView search;
    HashMap<String,String> hashmap;
    JSONObject object;
    /**
     * Product names shown in the dropdown, in arrival order and without duplicates. The list is
     * cleared only when the text becomes empty.
     */
    ArrayList<String> suggestions;
    JSONArray suggestion=null;
    String search_url = "";
    String suggestion_url = "";
    /**
     * Maps each suggested name to its product id so a dropdown click can send an id. Within one
     * reply, if two products share a name, the first id is kept because the repeat is skipped.
     */
    HashMap<String,String>product_name_id;
    /**
     * True when a new suggestion request may start. It is set false as soon as a request is
     * considered, and set true again when a reply arrives or the box is emptied.
     */
    boolean request=true;
    String Jstring="";
    String product_name="";
    String product_id;
    /**
     * Latest text seen by onTextChanged. addautocomplete writes it back into the box after
     * swapping the adapter.
     */
    CharSequence change_text = "";
    TextView cancel;
    Ced_FontSetting fontSetting;
    MageNative_SessionManagement session;
    Ced_Load_Language ced_load_lang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new MageNative_SessionManagement(getApplicationContext());
        ced_load_lang = new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(session.get_store_id(), getApplicationContext());
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        getLayoutInflater().inflate(R.layout.magenative_searchpage, contentFrameLayout);
        fontSetting = new Ced_FontSetting();
        search =(AutoCompleteTextView) findViewById(R.id.MageNative_editText);
        cancel = (TextView) findViewById(R.id.MageNative_cancel);
        fontSetting.setFontforTextviews(cancel,"GE_SS_Unique_Light.ttf",Ced_Search.this);
        hashmap = new HashMap<>();
        product_name_id = new HashMap<>();
        object = new JSONObject();
        suggestions = new ArrayList<String>();
        search_url = getResources().getString(R.string.base_url) + "getsearchedproducts";
        suggestion_url = getResources().getString(R.string.base_url) + "autosuggestions";

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning false for any other
                // action leaves it to the default editor handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                        Log.i("searchpage", "activity called");
                        Intent intent = new Intent(getApplicationContext(), Ced_Searchview.class);
                        intent.putExtra("ID",search.getText().toString());
                        // CLEAR_TOP closes any screens above an existing results screen in the
                        // back stack, so searches do not pile up copies.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    return  true;
                }
                return false;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Showing the suggestions for searched product
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
                Log.i("searchpage", "activity called before");
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("searchpage", "activity called on text");
                change_text = s;
                // Emptying the box resets the list and the flag, so the next query of three or
                // more characters fetches fresh suggestions.
                if(s.length()==0)  {
                    suggestions.clear();
                    request = true;
                    Log.i("currentLenght1:", "" + suggestions.size());
                }
                    // A request goes out only with at least three characters, the flag set and an
                    // empty list. For example, typing "s", "sh", "shi" sends one request for
                    // "shi". After names arrive, typing "shir" only clears the flag, and the
                    // adapter filters the names it already holds. If a reply adds no names, the
                    // list stays empty and the next keystroke asks again.
                    if (s.length() >= 3) {
                        if (request) {
                            request=false;
                        if (suggestions.size() == 0) {
                            Log.i("search", "suggestions == 0");
                            // The same map is reused for every request, and only its search key is
                            // overwritten.
                            hashmap.put("search", s.toString());
                            MageNative_ClientRequestResponse response = new MageNative_ClientRequestResponse(new AsyncResponse() {
                                @Override
                                public void processFinish(Object output) throws JSONException {
                                Jstring=output.toString();
                                // The flag is reset before parsing, so a reply that makes
                                // applydata throw still lets the next keystroke send a request.
                                request = true;
                                applydata(Jstring);
                                }
                            }, Ced_Search.this, "POST", hashmap);
                            response.execute(suggestion_url);
                        }
                    }
                }

        }
            @Override
            public void afterTextChanged(Editable s) {
                Log.i("searchpage", "activity called after");
            }
        });
    }

    /**
     * On status 200ok with message success, appends each new product name and its id, then
     * refreshes the dropdown. Any other status or message shows the no-product toast. A reply
     * missing status, message or products, or a product missing product_name or product_id, throws
     * JSONException.
     */
    private void applydata(String Jstring) throws JSONException {
        object = new JSONObject(Jstring);
        Log.i("searchview", object.toString());
        String status = object.getString("status");
        String message = object.getString("message");
        if (status.equals("200ok")) {
            if (message.equals("success")) {
                suggestion= object.getJSONArray("products");
                for (int i = 0; i < suggestion.length(); i++) {
                    JSONObject product = suggestion.getJSONObject(i);
                    product_name = product.getString("product_name");
                    product_id=product.getString("product_id");
                    // Names already listed are skipped. An empty list goes straight to the else
                    // branch, which adds the name the same way.
                    if (suggestions.size() > 0) {
                        if (suggestions.contains(product_name)) {
                            continue;
                        } else {
                            suggestions.add(product_name);
                            product_name_id.put(product_name,product_id);
                        }
                    } else {
                        suggestions.add(product_name);
                        product_name_id.put(product_name,product_id);

                    }
                    // Runs after each newly added name, so a reply with three new names builds
                    // three adapters, and only the last one holds all of them.
                    addautocomplete(change_text);
                }
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.NoProductFound), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.NoProductFound), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Replaces the adapter with an array snapshot of the current names and does nothing when the
     * list is empty. Threshold 1 lets the dropdown filter from the first character.
     */
    public void addautocomplete(CharSequence text){
        if (suggestions.size() > 0) {
            String[] array = suggestions.toArray(new String[suggestions.size()]);
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.textview,array);
            // The listener asks this adapter for the item at the tapped position, which is the
            // filtered entry the user saw, and then maps that name to its id.
            search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getApplicationContext(), Ced_ProductView.class);
                    intent.putExtra("product_id", product_name_id.get(adapter.getItem(position)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
                    Log.i("searchkey", "serach key-- " + product_name_id.get(adapter.getItem(position)));
                }
            });
            search.setThreshold(1);
            search.setAdapter(adapter);
            // Setting the text fires onTextChanged again. There, request is true but the list is
            // no longer empty, so it only clears the flag and sends nothing. setSelection then
            // puts the cursor after the last character.
            search.setText(text);
            search.showDropDown();
            search.setSelection(search.getText().length());
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        session = new MageNative_SessionManagement(newBase);
        ced_load_lang = new Ced_Load_Language();
        Locale locale = null;
        if(!session.get_store_id().equals("null")) {
            Log.i("contextcalled","attachbasecontext");
            locale = new Locale(session.get_store_id());
            session.set_storeid(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(),newBase);
        }
        Context context = Ced_Context_Wraper.wrap(newBase, locale);
        super.attachBaseContext(context);

    }
}
