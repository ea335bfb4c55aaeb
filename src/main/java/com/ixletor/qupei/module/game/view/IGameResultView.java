/*
 * Callback contract through which a game-result request reports a boolean outcome.
 */
package com.ixletor.qupei.module.game.view;

public interface IGameResultView {

    void getGameResultDataBack(boolean result);
}
