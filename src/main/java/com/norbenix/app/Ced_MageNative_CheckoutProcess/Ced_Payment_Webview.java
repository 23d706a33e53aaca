package com.norbenix.app.Ced_MageNative_CheckoutProcess;

import com.norbenix.app.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;

public class Ced_Payment_Webview extends MageNative_NavigationActivity {
}
