// Stand-in for the NIM UIKit (com.netease.nim.uikit.business.session.actions), not served by the
// registry: one entry of an actions panel. The title is titleString when bTitleString is set, and
// the icon is loaded from iconUrl when bIconUrl is set.
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class BaseAction {

    private final int iconResId;
    private final int titleId;
    private transient int index;
    private transient Container container;

    protected boolean bTitleString = false;
    protected String titleString;
    protected boolean bIconUrl = false;
    protected String iconUrl;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public boolean hasTitleString() {
        return bTitleString;
    }

    public String getTitleString() {
        return titleString;
    }

    public boolean hasIconUrl() {
        return bIconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }
}
