package com.ixletor.qupei;

import android.app.Application;

import com.ixletor.base.utils.ActivityHelper;
import com.ixletor.base.utils.BaseAppCache;
import com.ixletor.qupei.module.bxim.adapter.viewholder.MsgViewHolderGame;
import com.ixletor.qupei.module.bxim.session.extension.GameAttachment;
import com.netease.nim.uikit.api.NimUIKit;

/**
 * Sets the one context that AppCache and BaseAppCache hand out, and lets ActivityHelper track the
 * open activities.
 */
public class QupeiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BaseAppCache.setContext(this);
        ActivityHelper.register(this);
        // game invitations show in the chat list as MsgViewHolderGame cards
        NimUIKit.registerMsgItemViewHolder(GameAttachment.class, MsgViewHolderGame.class);
    }
}
