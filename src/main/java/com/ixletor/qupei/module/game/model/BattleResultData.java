/*
 * Serializable wrapper for a single battle invitation ID, held as a string and null until it is
 * set.
 */
package com.ixletor.qupei.module.game.model;

import java.io.Serializable;

public class BattleResultData implements Serializable {

    private String battle_invitation_id;

    public String getBattle_invitation_id() {
        return battle_invitation_id;
    }

    public void setBattle_invitation_id(String battle_invitation_id) {
        this.battle_invitation_id = battle_invitation_id;
    }

}
