// Stand-in for PushAgent (com.umeng.message, Umeng Push), not served by the registry: a push service,
// so app-start reports go nowhere.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }
}
