package com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.norbenix.app.Ced_MageNative_Activity.Ced_CartListing;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_MainActivity;
import com.norbenix.app.R;

/**
 * Base of the app's screens: a toolbar as the action bar, with the cart count, over the frame
 * (R.id.MageNative_frame_container) that each screen inflates its layout into.
 */
public class MageNative_NavigationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magenative_navigation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.MageNative_toolbar);
        setSupportActionBar(toolbar);
    }

    public void hide_toolbar() {
        getSupportActionBar().hide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.magenative_menu, menu);
        menu.findItem(R.id.MageNative_action_cart).setTitle(getString(R.string.cart) + " (" + MageNative_MainActivity.latestcartcount + ")");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.MageNative_action_cart) {
            startActivity(new Intent(this, Ced_CartListing.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
