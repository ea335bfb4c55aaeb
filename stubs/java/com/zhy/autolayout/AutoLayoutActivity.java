// Stand-in for AutoLayoutActivity (com.zhy.autolayout, AndroidAutoLayout), not served by the registry:
// a plain AppCompatActivity; views keep the sizes their layouts give, with no rescaling.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
