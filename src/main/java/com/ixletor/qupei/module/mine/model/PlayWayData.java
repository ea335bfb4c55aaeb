/*
 * Holds a single play_way String; unlike its sibling models, it does not implement Serializable.
 */
package com.ixletor.qupei.module.mine.model;

public class PlayWayData {

    private String play_way;

    public String getPlay_way() {
        return play_way;
    }

    public void setPlay_way(String play_way) {
        this.play_way = play_way;
    }

}
