/*
 * Serializable holder for a single list of NearbyUser entries, read and replaced through a plain
 * getter and setter.
 */
package com.ixletor.qupei.module.bxim.model;

import java.io.Serializable;
import java.util.List;

public class NearbyUserData implements Serializable {

    /**
     * Stays null until the setter runs.
     */
    private List<NearbyUser> nearby_list;

    public List<NearbyUser> getNearby_list() {
        return nearby_list;
    }

    public void setNearby_list(List<NearbyUser> nearby_list) {
        this.nearby_list = nearby_list;
    }



}
