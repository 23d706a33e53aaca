package com.norbenix.app.Ced_MageNative_Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the home page. It also holds the cart count that the action bar shows.
 */
public class MageNative_MainActivity extends Activity {

    public static String latestcartcount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MageNative_Homepage.class));
        finish();
    }
}
