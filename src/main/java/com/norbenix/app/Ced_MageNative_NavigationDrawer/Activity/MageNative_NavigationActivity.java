/*
 * Builds the shared shell that screens extend: onCreate sets the navigation layout, makes the
 * toolbar the action bar and links a drawer toggle. Subclasses must call super.onCreate before
 * inflating into the frame. onResume shows login and register only to a guest and logout only to a
 * logged-in user, then rebuilds the options menu so the cart title picks up the static
 * latestcartcount. A drawer pick closes the drawer and starts the matching screen. Logout clears
 * the session and the count, then restarts the task at the home page.
 */
package com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.norbenix.app.Ced_MageNative_Activity.Ced_CartListing;
import com.norbenix.app.Ced_MageNative_Activity.Ced_MyDownloadableProducts;
import com.norbenix.app.Ced_MageNative_Activity.Ced_Search;
import com.norbenix.app.Ced_MageNative_Activity.Ced_UserProfile;
import com.norbenix.app.Ced_MageNative_Activity.Login;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_Homepage;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_MainActivity;
import com.norbenix.app.Ced_MageNative_Activity.MageNative_MainCategories;
import com.norbenix.app.Ced_MageNative_Activity.Registration;
import com.norbenix.app.Ced_MageNative_Activity.WishList;
import com.norbenix.app.Ced_MageNative_CedSession.MageNative_SessionManagement;
import com.norbenix.app.Ced_MageNative_Notification.Ced_Notification_Activity;
import com.norbenix.app.Ced_MageNative_OrderActivity.MageNative_OrderListing;
import com.norbenix.app.R;

/**
 * Base of the app's screens: a toolbar as the action bar, with search and the cart count, a
 * navigation drawer to every screen, and the frame (R.id.MageNative_frame_container) that each
 * screen inflates its layout into.
 */
public class MageNative_NavigationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as a field so that a drawer pick can close it.
     */
    DrawerLayout drawer;
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magenative_navigation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.MageNative_toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.MageNative_drawer_layout);
        // The toggle draws the menu icon on the toolbar and opens or closes the drawer when it is
        // tapped. syncState matches the icon to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_menu, R.string.close_menu);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.MageNative_navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so coming back from login or logout updates the drawer without
        // recreating the screen.
        boolean login = new MageNative_SessionManagement(this).islogin();
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.MageNative_nav_login).setVisible(!login);
        menu.findItem(R.id.MageNative_nav_register).setVisible(!login);
        menu.findItem(R.id.MageNative_nav_logout).setVisible(login);
        // Makes onCreateOptionsMenu run again, so the cart title shows any count changed while
        // another screen was on top.
        invalidateOptionsMenu();
    }

    public void hide_toolbar() {
        // Relies on the action bar set in onCreate, so it can be called only after onCreate.
        getSupportActionBar().hide();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Closed first so the drawer is not still open when the user comes back to this screen.
        drawer.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.MageNative_nav_logout) {
            new MageNative_SessionManagement(this).logout();
            // The count is static and shared by every screen, so it is reset here to stop the
            // logged-out customer's count from showing.
            MageNative_MainActivity.latestcartcount = "0";
            Toast.makeText(this, R.string.loggedout, Toast.LENGTH_SHORT).show();
            Intent home = new Intent(this, MageNative_Homepage.class);
            // NEW_TASK together with CLEAR_TASK ends every activity in the task, so Back cannot
            // return to a screen of the ended session.
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(home);
            return true;
        }
        // Any id not matched by an earlier test, including the register item, falls through to
        // Registration.
        Class<?> screen = id == R.id.MageNative_nav_home ? MageNative_Homepage.class
                : id == R.id.MageNative_nav_categories ? MageNative_MainCategories.class
                : id == R.id.MageNative_nav_search ? Ced_Search.class
                : id == R.id.MageNative_nav_cart ? Ced_CartListing.class
                : id == R.id.MageNative_nav_wishlist ? WishList.class
                : id == R.id.MageNative_nav_orders ? MageNative_OrderListing.class
                : id == R.id.MageNative_nav_downloads ? Ced_MyDownloadableProducts.class
                : id == R.id.MageNative_nav_notifications ? Ced_Notification_Activity.class
                : id == R.id.MageNative_nav_profile ? Ced_UserProfile.class
                : id == R.id.MageNative_nav_login ? Login.class
                : Registration.class;
        startActivity(new Intent(this, screen));
        // Applies the slide animation to this transition only, and must follow startActivity.
        overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.magenative_menu, menu);
        // With a cart string of "Cart" and a count of "3", the title reads "Cart (3)".
        menu.findItem(R.id.MageNative_action_cart).setTitle(getString(R.string.cart) + " (" + MageNative_MainActivity.latestcartcount + ")");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.MageNative_action_cart) {
            startActivity(new Intent(this, Ced_CartListing.class));
            return true;
        }
        if (item.getItemId() == R.id.MageNative_action_search) {
            startActivity(new Intent(this, Ced_Search.class));
            return true;
        }
        // Other items, such as the home button, are left to AppCompatActivity.
        return super.onOptionsItemSelected(item);
    }
}
