/*
 * Maps integer codes to finish types; enumOfValue scans the constants in order and falls back to
 * UNKONW, e.g. 4 gives FINISH_FROM_GAME and 7 gives UNKONW.
 */
package com.ixletor.base.constant;

public enum GameFinishType {

    UNKONW(0),
    CANCEL(1),
    TIMEOUT(2),
    REJECT(3),
    FINISH_FROM_GAME(4);
    private int value = 0;

    GameFinishType(int value) {
        this.value = value;
    }

    public static GameFinishType enumOfValue(int localValue) {
        for (GameFinishType status : values()) {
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
