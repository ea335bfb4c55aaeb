// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk), not served by the registry: how incoming
// messages are announced in the status bar.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public boolean ring = true;
    public boolean vibrate = true;
}
