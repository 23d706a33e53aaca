/*
 * Shows a screen for when there is no connection, with a tap target that restarts the main screen
 * in a fresh task. The stored store id doubles as a language code. attachBaseContext builds a
 * Locale from it and wraps the base context before onCreate runs. onCreate then applies the
 * language again before inflating the layout, so the screen's strings come out in that language.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.R;

import java.util.Locale;

public class Ced_NoInternetConnection extends Activity{

    MageNative_SessionManagement session;
    Ced_Load_Language ced_load_lang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ced_load_lang = new Ced_Load_Language();
        session =new MageNative_SessionManagement(this);

// load language
        ced_load_lang.setLanguagetoLoad(session.get_store_id(), getApplicationContext());
        setContentView(R.layout.magenative_nointernetconnection);
        TextView refresh = (TextView) findViewById(R.id.conti);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), MageNative_MainActivity.class);
                // Clearing the task together with NEW_TASK drops every activity below the main
                // screen, so Back from it does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        session=new MageNative_SessionManagement(newBase);
        ced_load_lang=new Ced_Load_Language();
        Locale locale = null;

        // The session yields the literal text "null" when no store is chosen. In that case locale
        // stays null and the context is wrapped without one.
        if (!session.get_store_id().equals("null")) {
            Log.i("contextcalled", "attachbasecontext");
            locale = new Locale(session.get_store_id());
            session.set_storeid(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(), newBase);
        }

        Context context = Ced_Context_Wraper.wrap(newBase, locale);
        super.attachBaseContext(context);
    }

}
