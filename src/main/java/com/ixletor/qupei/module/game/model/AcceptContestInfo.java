/*
 * Serializable holder for what a player gets on joining a game round: the round, conversation and
 * team IDs, the player's seat number, the total headcount, the list of rounds, and the player's
 * own team members. Both lists use nested types from MatchDataInfo, so this object carries
 * match-model data and does not build it. Each setter stores the given value directly, and each
 * getter returns the stored reference without copying it.
 */
package com.ixletor.qupei.module.game.model;

import com.ixletor.qupei.module.match.model.MatchDataInfo;

import java.io.Serializable;
import java.util.List;

public class AcceptContestInfo implements Serializable {

    /**
     * 游戏局ID
     */
    private int game_contest_id;
    /**
     * 会话ID
     */
    private int game_conversation_id;
    /**
     * 游戏局队伍ID
     */
    private int game_team_id;
    /**
     * 玩家序号
     */
    private int player_index;
    /**
     * 总人数
     */
    private int total_user_count;
    /**
     * 轮次
     */
    private List<MatchDataInfo.MatchGame> round_list;
    /**
     * 我的队伍成员
     */
    private List<MatchDataInfo.MatchPlayer> team_member;

    public int getGame_contest_id() {
        return game_contest_id;
    }

    public void setGame_contest_id(int game_contest_id) {
        this.game_contest_id = game_contest_id;
    }

    public int getGame_conversation_id() {
        return game_conversation_id;
    }

    public void setGame_conversation_id(int game_conversation_id) {
        this.game_conversation_id = game_conversation_id;
    }

    public int getGame_team_id() {
        return game_team_id;
    }

    public void setGame_team_id(int game_team_id) {
        this.game_team_id = game_team_id;
    }

    public int getPlayer_index() {
        return player_index;
    }

    public void setPlayer_index(int player_index) {
        this.player_index = player_index;
    }

    public int getTotal_user_count() {
        return total_user_count;
    }

    public void setTotal_user_count(int total_user_count) {
        this.total_user_count = total_user_count;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this object's round list;
     * it is null until set.
     */
    public List<MatchDataInfo.MatchGame> getRound_list() {
        return round_list;
    }

    public void setRound_list(List<MatchDataInfo.MatchGame> round_list) {
        this.round_list = round_list;
    }

    /**
     * Getter and setter names follow the snake_case fields, so a bean-property serializer such as
     * fastjson exposes keys like team_member and game_contest_id.
     */
    public List<MatchDataInfo.MatchPlayer> getTeam_member() {
        return team_member;
    }

    public void setTeam_member(List<MatchDataInfo.MatchPlayer> team_member) {
        this.team_member = team_member;
    }
}
