package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The base context of every screen, with the store's locale applied when one is given.
 */
public class Ced_Context_Wraper extends ContextWrapper {

    public Ced_Context_Wraper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        if (locale != null) {
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        }
        return new Ced_Context_Wraper(context);
    }
}
