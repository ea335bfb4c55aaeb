// Stand-in for the NIM UIKit (com.netease.nim.uikit.business.session.emoji), not served by the
// registry.
package com.netease.nim.uikit.business.session.emoji;

public interface IEmoticonSelectedListener {
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
