// Stand-in for the NIM UIKit (com.netease.nim.uikit.api.model.main), not served by the registry.
package com.netease.nim.uikit.api.model.main;

import java.util.Set;

public interface OnlineStateChangeObserver {
    void onlineStateChange(Set<String> accounts);
}
