// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk.msg.model), not served by the registry:
// whether a custom notification is pushed and counted as unread.
package com.netease.nimlib.sdk.msg.model;

public class CustomNotificationConfig {
    public boolean enablePush = true;
    public boolean enableUnreadCount = true;
}
