/*
 * Holds the outcome of one finished round: its status and ID, the current player's level,
 * experience and next-level threshold, the message UUID for the experience bar, and one TeamBean
 * per team. GameResultHelper converts an instance to a fastjson object and reads values by key.
 * Because of that, each getter name defines a key the helper relies on. The helper then matches
 * each TeamBean back to a player by game_team_id.
 */
package com.ixletor.qupei.module.game.model;

import java.io.Serializable;
import java.util.List;

public class ContestData implements Serializable {

    private int contest_status;
    private int game_contest_id;
    /**
     * 当前玩家等级
     */
    private int game_level;
    private int game_team_id;
    /**
     * 经验条消息UUID
     */
    private String msg_uuid;
    /**
     * 经验
     */
    private int level_experience;
    /**
     * 升级需要的经验
     */
    private int netx_level_experience;

    /**
     * One entry per team; the result helper walks this list in order and looks up a player for
     * each game_team_id.
     */
    private List<TeamBean> team;

    public int getContest_status() {
        return contest_status;
    }

    public void setContest_status(int contest_status) {
        this.contest_status = contest_status;
    }

    public int getGame_contest_id() {
        return game_contest_id;
    }

    public void setGame_contest_id(int game_contest_id) {
        this.game_contest_id = game_contest_id;
    }

    public int getGame_level() {
        return game_level;
    }

    public void setGame_level(int game_level) {
        this.game_level = game_level;
    }

    public int getGame_team_id() {
        return game_team_id;
    }

    public void setGame_team_id(int game_team_id) {
        this.game_team_id = game_team_id;
    }

    public int getLevel_experience() {
        return level_experience;
    }

    public void setLevel_experience(int level_experience) {
        this.level_experience = level_experience;
    }

    public String getMsg_uuid() {
        return msg_uuid;
    }

    public void setMsg_uuid(String msg_uuid) {
        this.msg_uuid = msg_uuid;
    }

    /**
     * The getter keeps the netx spelling because the result helper reads the key
     * netx_level_experience, and renaming it would break that lookup.
     */
    public int getNetx_level_experience() {
        return netx_level_experience;
    }

    public void setNetx_level_experience(int netx_level_experience) {
        this.netx_level_experience = netx_level_experience;
    }

    public List<TeamBean> getTeam() {
        return team;
    }

    public void setTeam(List<TeamBean> team) {
        this.team = team;
    }

    /**
     * Per-team result row, Serializable because it sits inside the outer Serializable object. Its
     * fields are primitive ints, so after conversion each key has a number, 0 when unset, and the
     * helper's int unboxing always gets a value.
     */
    public static class TeamBean implements Serializable {
        /**
         * 奖品数量
         */
        private int prize_number;
        /**
         * 奖品类型
         */
        private int prize_type;

        /**
         * Copied into the matched player's GameResult.addExpValue, just as win_coin goes into
         * addGoldNum.
         */
        private int experience;
        private int game_team_id;
        private int score;
        private int win_coin;
        /**
         * Copied unchanged into GameResult.result; nothing here interprets its values.
         */
        private int win_status;

        public int getPrize_number() {
            return prize_number;
        }

        public void setPrize_number(int prize_number) {
            this.prize_number = prize_number;
        }

        public int getPrize_type() {
            return prize_type;
        }

        public void setPrize_type(int prize_type) {
            this.prize_type = prize_type;
        }

        public int getExperience() {
            return experience;
        }

        public void setExperience(int experience) {
            this.experience = experience;
        }

        public int getGame_team_id() {
            return game_team_id;
        }

        public void setGame_team_id(int game_team_id) {
            this.game_team_id = game_team_id;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getWin_coin() {
            return win_coin;
        }

        public void setWin_coin(int win_coin) {
            this.win_coin = win_coin;
        }

        public int getWin_status() {
            return win_status;
        }

        public void setWin_status(int win_status) {
            this.win_status = win_status;
        }
    }
}
