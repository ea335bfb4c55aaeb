// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk.msg.model), not served by the registry: how
// a custom message is kept (history, roaming, sync to one's other devices).
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {
    public boolean enableHistory = true;
    public boolean enableRoaming = true;
    public boolean enableSelfSync = true;
}
