package com.ixletor.base.eventbus;

/**
 * Posted on EventBus to close the app; every BaseActivity finishes itself when isExit is true.
 */
public class ExitAppEvent {
    private boolean isExit;

    public ExitAppEvent(boolean isExit) {
        this.isExit = isExit;
    }

    public boolean isExit() {
        return isExit;
    }
}
