// Stand-in for the NIM UIKit (com.netease.nim.uikit.impl), not served by the registry: options,
// online states (an account is online while signed in to the in-process IM service) and their
// observers. No push content provider is set.
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nimlib.sdk.NimServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NimUIKitImpl {

    private static final UIKitOptions options = new UIKitOptions();
    private static final OnlineStateChangeObservable onlineObservable = new OnlineStateChangeObservable();

    public static UIKitOptions getOptions() {
        return options;
    }

    /**
     * Fixed at true here, whereas the kit reports true only when an online state content provider
     * has been set.
     */
    public static boolean enableOnlineState() {
        return true;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return new OnlineStateContentProvider();
    }

    public static OnlineStateChangeObservable getOnlineStateChangeObservable() {
        return onlineObservable;
    }

    /**
     * Fixed at null here, whereas the kit returns whichever push content provider was set.
     */
    public static CustomPushContentProvider getCustomPushContentProvider() {
        return null;
    }

    public static void onlineChanged(String account) {
        for (OnlineStateChangeObserver o : new ArrayList<>(onlineObservable.observers)) {
            o.onlineStateChange(Collections.singleton(account));
        }
    }

    public static class OnlineStateContentProvider {
        public String getDetailDisplay(String account) {
            return NimServer.isOnline(account) ? "在线" : "离线";
        }
    }

    public static class OnlineStateChangeObservable {
        private final List<OnlineStateChangeObserver> observers = new ArrayList<>();

        public void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
            if (register) {
                observers.add(observer);
            } else {
                observers.remove(observer);
            }
        }
    }
}
