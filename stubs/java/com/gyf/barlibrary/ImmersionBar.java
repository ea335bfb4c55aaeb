// Stand-in for ImmersionBar (com.gyf.barlibrary), not served by the registry: the builder calls are
// accepted and the status bar stays as the theme draws it, so title bars need no extra padding.
package com.gyf.barlibrary;

import android.app.Activity;
import android.view.View;

public class ImmersionBar {

    private ImmersionBar() {
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    public static void setTitleBar(Activity activity, View view) {
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        return this;
    }

    public ImmersionBar flymeOSStatusBarFontColor(int colorRes) {
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        return this;
    }

    public ImmersionBar keyboardMode(int mode) {
        return this;
    }

    public void init() {
    }

    public void destroy() {
    }
}
