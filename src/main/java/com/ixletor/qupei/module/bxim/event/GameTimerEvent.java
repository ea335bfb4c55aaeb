package com.ixletor.qupei.module.bxim.event;

/**
 * EventBus event for the chat list: "startTime" redraws the invitation at position a second later
 * (its countdown), "reload" reloads the whole list.
 */
public class GameTimerEvent {

    private final String message;
    private final int position;

    public GameTimerEvent(String message) {
        this(message, -1);
    }

    public GameTimerEvent(String message, int position) {
        this.message = message;
        this.position = position;
    }

    public String getMessage() {
        return message;
    }

    public int getPosition() {
        return position;
    }
}
