/*
 * Hosts a WebView inside the navigation base's frame and loads the URL passed as the link extra,
 * with JavaScript on and a Ced_WebAppInterface exposed to the page as window.Android.
 * attachBaseContext runs before onCreate and wraps the base context in the store's locale, so
 * resources resolve in that language.
 */
package com.norbenix.app.Ced_MageNative_CheckoutProcess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbenix.app.Ced_MageNative_Activity.Ced_Context_Wraper;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Load_Language;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.norbenix.app.R;

import java.util.Locale;

/**
 * Shows a store web page (extra link), such as a payment page. The page reports the payment's
 * end through the JavaScript interface "Android" (Ced_WebAppInterface.ContinueShopping).
 */
public class Ced_Payment_Webview extends MageNative_NavigationActivity {
    WebView webView;
    MageNative_SessionManagement session;
    Ced_Load_Language ced_load_lang;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new MageNative_SessionManagement(this);
        ced_load_lang = new Ced_Load_Language();
        ced_load_lang.setLanguagetoLoad(session.get_store_id(), getApplicationContext());
        ViewGroup content = (ViewGroup) findViewById(R.id.MageNative_frame_container);
        // The frame comes from the layout that super.onCreate set, so super must run first.
        getLayoutInflater().inflate(R.layout.magenative_payment_webview, content, true);
        webView = (WebView) findViewById(R.id.MageNative_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Ced_WebAppInterface(this), "Android");
        // A plain WebViewClient keeps link taps inside this WebView instead of passing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // String.valueOf turns a missing extra into the text "null", which is then loaded as the
        // URL.
        webView.loadUrl(String.valueOf(getIntent().getCharSequenceExtra("link")));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        session = new MageNative_SessionManagement(newBase);
        ced_load_lang = new Ced_Load_Language();
        Locale newLocale = null;
        // A store id of "null" leaves newLocale null, and the wrapper receives it as is. Any other
        // id becomes the language code of the locale, e.g. "ar" gives new Locale("ar").
        if (!session.get_store_id().equals("null")) {
            Log.i("contextcalled", "attachbasecontext");
            newLocale = new Locale(session.get_store_id());
            ced_load_lang.setLanguagetoLoad(session.get_store_id(), newBase);
        }
        Context context = Ced_Context_Wraper.wrap(newBase, newLocale);
        // Must receive the wrapped context, because a base context can be attached only once.
        super.attachBaseContext(context);
    }
}
