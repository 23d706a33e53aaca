/*
 * Callback for scroll changes of an InteractiveScrollView, giving the new and old offsets.
 */
package com.norbenix.app.Ced_MageNative_Activity;

public interface ScrollViewListener {
    void onScrollChanged(InteractiveScrollView scrollView,int x, int y, int oldx, int oldy);

}
