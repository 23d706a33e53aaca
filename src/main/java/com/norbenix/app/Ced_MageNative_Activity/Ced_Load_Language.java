package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Makes the store's language (its store id is the language code) the locale of a context's
 * resources. The session reports an unset store id as the text "null", which changes nothing.
 */
public class Ced_Load_Language {

    public void setLanguagetoLoad(String language, Context context) {
        if (language == null || language.equals("null")) {
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
