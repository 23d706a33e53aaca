/*
 * A plain ScrollView with only the context-and-attributes constructor, the one used when inflating
 * it from a layout.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView type that ScrollViewListener names.
 */
public class InteractiveScrollView extends ScrollView {

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
