// Stand-in for the NIM UIKit (com.netease.nim.uikit.business.session.actions), not served by the
// registry: the video entry of the "more" panel. This app's jobs send no videos, so the entry is
// only shown.
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;

public class VideoAction extends BaseAction {

    public VideoAction() {
        super(R.drawable.nim_action_video, R.string.input_panel_video);
    }

    @Override
    public void onClick() {
    }
}
