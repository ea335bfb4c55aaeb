// Stand-in for the NIM UIKit (com.netease.nim.uikit.business.session.actions), not served by the
// registry: the location entry of the "more" panel. This app's jobs send no locations, so the entry is
// only shown.
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;

public class LocationAction extends BaseAction {

    public LocationAction() {
        super(R.drawable.nim_action_location, R.string.input_panel_location);
    }

    @Override
    public void onClick() {
    }
}
