package com.norbenix.app.Ced_MageNative_ReviewRating;

import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;

public class Ced_Add_Review extends MageNative_NavigationActivity {
}
