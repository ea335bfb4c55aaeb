/*
 * Serializable snapshot of one matching assignment: the contest and conversation ids, the client's
 * game team and player index, the total user count, a single opponent and the list of rounds. It
 * reuses MatchDataInfo's MatchPlayer and MatchGame types. Unlike MatchDataInfo's pre-built
 * collections, opponent and round_list stay null until they are set.
 */
package com.ixletor.qupei.module.match.model;

import com.ixletor.qupei.module.match.model.MatchDataInfo.MatchGame;
import com.ixletor.qupei.module.match.model.MatchDataInfo.MatchPlayer;

import java.io.Serializable;
import java.util.List;

public class MatchingData implements Serializable {
	/**
	 * 赛局ID
	 */
	private int game_contest_id;

	/**
	 * 场次ID
	 */
	private int game_conversation_id;

	/**
	 * 游戏队伍号
	 */
	private int game_team_id;

	/**
	 * 对手信息
	 */
	private MatchPlayer opponent;

	/**
	 * 玩家索引
	 */
	private int player_index;

	/**
	 * 总用户数
	 */
	private int total_user_count;

	/**
	 * 对局列表
	 */
	private List<MatchGame> round_list;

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

	/**
	 * A single opponent record, whereas MatchDataInfo keeps every player in one list.
	 */
	public MatchPlayer getOpponent() {
		return opponent;
	}

	public void setOpponent(MatchPlayer opponent) {
		this.opponent = opponent;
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
	 * Returns the stored list reference itself, or null if it was never set.
	 */
	public List<MatchGame> getRound_list() {
		return round_list;
	}

	public void setRound_list(List<MatchGame> round_list) {
		this.round_list = round_list;
	}
}
