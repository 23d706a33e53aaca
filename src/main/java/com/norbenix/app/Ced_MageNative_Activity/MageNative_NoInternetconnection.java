/*
 * Bare activity that only runs the base onCreate and sets no layout.
 */
package com.norbenix.app.Ced_MageNative_Activity;

import android.app.Activity;
import android.os.Bundle;

public class MageNative_NoInternetconnection extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
