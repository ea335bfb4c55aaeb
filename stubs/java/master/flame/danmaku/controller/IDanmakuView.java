// Stand-in for DanmakuFlameMaster (master.flame.danmaku), not served by the registry: the view
// interface with its click listener, as MatchFragment uses it.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.IDanmakus;

public interface IDanmakuView {

    interface OnDanmakuClickListener {
        /** The items under the tap, the topmost first. */
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);
    }

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);
}
