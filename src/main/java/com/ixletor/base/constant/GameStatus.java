/*
 * Maps integer codes 0 to 3 to game states; enumOfValue scans the constants and returns UNKONW for
 * any other code, e.g. 2 gives GAMING.
 */
package com.ixletor.base.constant;

public enum GameStatus {
    UNKONW(0),
    START(1),
    GAMING(2),
    FINISH(3);
    private int value = 0;

    GameStatus(int value) {
        this.value = value;
    }

    public static GameStatus enumOfValue(int localValue) {
        for (GameStatus status : values()) {
            if (status.getValue() == localValue) {
                return status;
            }
        }
        return UNKONW;
    }

    public int getValue() {
        return value;
    }
}
