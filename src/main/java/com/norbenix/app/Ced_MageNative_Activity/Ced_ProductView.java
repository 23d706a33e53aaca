package com.norbenix.app.Ced_MageNative_Activity;

import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;

public class Ced_ProductView extends MageNative_NavigationActivity {
}
