package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Sets the app font, a file in assets, on the views the screens name. Some screens pass views they
 * never looked up, so a null view is skipped.
 */
public class Ced_FontSetting {

    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    private static Typeface font(String name, Context context) {
        synchronized (fonts) {
            if (!fonts.containsKey(name)) {
                fonts.put(name, Typeface.createFromAsset(context.getApplicationContext().getAssets(), name));
            }
            return fonts.get(name);
        }
    }

    public void setFontforTextviews(TextView view, String name, Context context) {
        if (view != null) {
            view.setTypeface(font(name, context));
        }
    }

    public void setfontforEditText(EditText view, String name, Context context) {
        setFontforTextviews(view, name, context);
    }

    public void setfontforButtons(Button view, String name, Context context) {
        setFontforTextviews(view, name, context);
    }
}
