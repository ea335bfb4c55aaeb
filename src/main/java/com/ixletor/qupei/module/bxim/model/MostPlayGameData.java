/*
 * Serializable holder of a list of games, each with a name and a picture URL. There are only
 * getters, so the values are set by whatever builds these objects.
 */
package com.ixletor.qupei.module.bxim.model;

import java.io.Serializable;
import java.util.List;

/**
 * The games another user plays most.
 */
public class MostPlayGameData implements Serializable {

    private List<MostPlayGameBean> game_list;

    public List<MostPlayGameBean> getGame_list() {
        return game_list;
    }

    public static class MostPlayGameBean implements Serializable {
        private String game_name;
        private String pic_url;

        public String getGame_name() {
            return game_name;
        }

        public String getPic_url() {
            return pic_url;
        }
    }
}
