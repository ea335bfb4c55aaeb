// Stand-in for Banner's tap listener (com.youth.banner.listener), not served by the registry.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
