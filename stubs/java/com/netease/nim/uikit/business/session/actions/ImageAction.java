// Stand-in for the NIM UIKit (com.netease.nim.uikit.business.session.actions), not served by the
// registry: the photo entry of the "more" panel. This app's jobs send no photos, so the entry is
// only shown.
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;

public class ImageAction extends BaseAction {

    public ImageAction() {
        super(R.drawable.nim_action_photo, R.string.input_panel_photo);
    }

    @Override
    public void onClick() {
    }
}
