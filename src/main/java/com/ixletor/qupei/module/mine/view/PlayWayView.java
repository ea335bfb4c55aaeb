/*
 * Callbacks that deliver a text result and a list of GameInfo entries to the screen.
 */
package com.ixletor.qupei.module.mine.view;

import com.ixletor.qupei.module.game.model.GameInfo;

import java.util.List;

public interface PlayWayView {

    void result(String result);
    void list(List<GameInfo> list);
}
