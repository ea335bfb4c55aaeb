/*
 * Serializable wrapper for a list of GameInfo entries; the list is stored by reference and is null
 * until set.
 */
package com.ixletor.qupei.module.game.model;

import java.io.Serializable;
import java.util.List;

public class GameListData implements Serializable {

    private List<GameInfo> game_list;

    public List<GameInfo> getGame_list() {
        return game_list;
    }

    public void setGame_list(List<GameInfo> game_list) {
        this.game_list = game_list;
    }
}
