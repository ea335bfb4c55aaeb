// Stand-in for the NIM UIKit (com.netease.nim.uikit.api.model.user), not served by the registry.
package com.netease.nim.uikit.api.model.user;

import java.util.List;

public interface UserInfoObserver {
    void onUserInfoChanged(List<String> accounts);
}
