// Stand-in for AutoUtils (com.zhy.autolayout.utils, AndroidAutoLayout), not served by the registry:
// rescaling to the design size is left out, so the view keeps its layout sizes.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    public static void auto(View view) {
    }
}
