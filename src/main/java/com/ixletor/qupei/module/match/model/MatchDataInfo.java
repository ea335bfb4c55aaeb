/*
 * Holds one matched contest for the current client: the players, the games keyed by index, and the
 * contest, count, index and team numbers. MatchingActivity passes an instance to GameActivity as a
 * Serializable Intent extra, so every nested type is Serializable and the Bitmap in MatchGame is
 * transient. Player lookups scan playerList in order and return the first match or null.
 * getOpponentPlayer combines those lookups with the current user's id from MySelfInfo.
 */
package com.ixletor.qupei.module.match.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ixletor.qupei.R;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchDataInfo implements Serializable {

	
	/**
	 * 玩家列表
	 */
	private List<MatchPlayer> playerList=new ArrayList<>();
	
	/**
	 * 对局列表
	 */
	private Map<Integer, MatchGame> gameList = new HashMap<>();
	/**
	 * 赛局ID
	 */
	private int gameContestId;
	/**
	 * 对局数量
	 */
	private int totalContestCount;
	/**
	 * 当前对局索引
	 */
	private int nCurContestIndex;
	/**
	 * 场次ID
	 */
	private int gameConversionId;
	/**
	 * 玩家数量
	 */
	private int userCount;
	/**
	 * 对应客户端本身的索引
	 */
	private int playerIndex;
	/**
	 * 队伍号
	 */
	private int teamId;
	
	
	public int getGameContestId() {
		return gameContestId;
	}
	public void setGameContestId(int gameContestId) {
		this.gameContestId = gameContestId;
	}
	public int getTotalContestCount() {
		return totalContestCount;
	}
	public void setTotalContestCount(int totalContestCount) {
		this.totalContestCount = totalContestCount;
	}
	public int getnCurContestIndex() {
		return nCurContestIndex;
	}
	public void setnCurContestIndex(int nCurContestIndex) {
		this.nCurContestIndex = nCurContestIndex;
	}
	public int getGameConversionId() {
		return gameConversionId;
	}
	public void setGameConversionId(int gameConversionId) {
		this.gameConversionId = gameConversionId;
	}
	public int getUserCount() {
		return userCount;
	}
	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
	public int getPlayerIndex() {
		return playerIndex;
	}
	public void setPlayerIndex(int playerIndex) {
		this.playerIndex = playerIndex;
	}
	public int getTeamId() {
		return teamId;
	}
	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}
	public List<MatchPlayer> getPlayerList() {
		return playerList;
	}
	/**
	 * Appends without checking for duplicates; if the same user id is added twice, getPlayerById
	 * returns the earlier entry.
	 */
	public void addPlayer(MatchPlayer player) {
		this.playerList.add(player);
	}
	
	public Map<Integer, MatchGame> getGameList() {
		return gameList;
	}
	/**
	 * Uses Map.put, so a second game with the same index replaces the first; HashMap iteration
	 * order is not guaranteed to follow the index order.
	 */
	public void addGame(Integer index, MatchGame game) {
		this.gameList.put(index, game);
	}
	/**
	 * Linear scan by user_id; returns null when the id is absent or the list is empty.
	 */
	public MatchPlayer getPlayerById(int userID) {
		for(int i = 0; i < getPlayerList().size(); i++) {
			MatchPlayer player = getPlayerList().get(i);
			if(player.getUser_id() == userID)
				return player;
		}
		
		return null;
	}
	
	/**
	 * Matches on team_id, not game_team_id, and returns only the first player of that team.
	 */
	public MatchPlayer getPlayerByTeam(int teamId) {
		for(int i = 0; i < getPlayerList().size();i++) {
			MatchPlayer player = getPlayerList().get(i);
			if(player.getTeam_id() == teamId)
				return player;	
		}
		return null;
	}

	/**
	 * Returns the first player whose user id differs from the current user's and whose team_id
	 * differs from the current user's team. Example: self id 7 on team 1 with players 7/1, 9/1 and
	 * 12/2 returns player 12, because 9 is skipped as a teammate. The current user's id is parsed
	 * from MySelfInfo on each pass, and that id must be present in playerList, since its entry's
	 * team is read.
	 */
	public MatchPlayer getOpponentPlayer() {
		for(int i = 0; i < getPlayerList().size(); i++) {
			MatchPlayer player = getPlayerList().get(i);
			if(player.getUser_id() != Integer.parseInt(MySelfInfo.getInstance(AppCache.getContext()).getUserId()) && player.getTeam_id() != getPlayerById(Integer.parseInt(MySelfInfo.getInstance(AppCache.getContext()).getUserId())).getTeam_id())
				return player;
		}
		
		return null;
	}
	
	@Override
	public String toString() {
		return "MatchDataInfo{" +
				"playerList=" + playerList +
				", gameList=" + gameList +
				", gameContestId=" + gameContestId +
				", totalContestCount=" + totalContestCount +
				", nCurContestIndex=" + nCurContestIndex +
				", gameConversionId=" + gameConversionId +
				", userCount=" + userCount +
				", playerIndex=" + playerIndex +
				", teamId=" + teamId +
				'}';
	}
	/**
	 * Per-player outcome of a game, with public fields set directly; MatchPlayer starts with an
	 * empty instance rather than null.
	 */
	public static class GameResult implements Serializable{
		/**
		 * 消息验证串
		 */
		public String msgUuid;
		/**
		 * 结果
		 */
		public int result;
		/**
		 * 结果说明
		 */
		public String resultDes;
		/**
		 * 积分
		 */
		public int score;
		/**
		 * 获取经验值
		 */
		public int addExpValue;
		/**
		 * 获取金币数量
		 */
		public int addGoldNum;

		/**
		 * 领奖类型
		 */
		public int prize_type;

		/**
		 * 奖品数量
		 */
		public int prize_number;
	}
	/**
	 * Player record. nowExpValue and nextLevalExpValue keep their nonzero initial values until
	 * their setters run, and isFiveStraight starts false.
	 */
	public static class MatchPlayer implements Serializable{
		/**
		 * 年齡
		 */
		private int age;
		/**
		 * 城市
		 */
		private String city;
		/**
		 * 用户头像
		 */
		private String header_url;
		/**
		 * 用户昵称
		 */
		private String nick_name;
		/**
		 * 玩家索引
		 */
		private int player_index;
		/**
		 * 玩家省份
		 */
		private String province;
		/**
		 * 玩家性别，1：男
		 */
		private int sex;
		/**
		 * 比赛队伍号
		 */
		private int team_id;

		/**
		 * 游戏队伍号
		 */
		private int game_team_id;

		/**
		 * 用户id
		 */
		private int user_id;
		/**
		 * 用户等级
		 */
		private int level;
		/**
		 * 是否五连胜
		 */
		private boolean isFiveStraight=false;
		
		/**
		 * 当前经验值
		 */
		private int nowExpValue=10003;
		
		/**
		 * 当前等级升级经验值
		 */
		private int nextLevalExpValue=19999;
		
		public int getGame_team_id() {
			return game_team_id;
		}
		public void setGame_team_id(int game_team_id) {
			this.game_team_id = game_team_id;
		}
		/**
		 * 对局结果
		 */
		private GameResult gameResult=new GameResult();
		
		
		/**
		 * Nests gameResult, which prints through Object's default toString because GameResult does
		 * not override it.
		 */
		@Override
		public String toString() {
			return "MatchPlayer{" +
					"age=" + age +
					", city='" + city + '\'' +
					", header_url='" + header_url + '\'' +
					", nick_name='" + nick_name + '\'' +
					", player_index=" + player_index +
					", province='" + province + '\'' +
					", sex=" + sex +
					", team_id=" + team_id +
					", game_team_id=" + game_team_id +
					", user_id=" + user_id +
					", level=" + level +
					", isFiveStraight=" + isFiveStraight +
					", nowExpValue=" + nowExpValue +
					", nextLevalExpValue=" + nextLevalExpValue +
					", gameResult=" + gameResult +
					'}';
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getProvince() {
			return province;
		}
		public void setProvince(String province) {
			this.province = province;
		}
		public int getSex() {
			return sex;
		}
		public void setSex(int sex) {
			this.sex = sex;
		}
		
		/**
		 * Only sex == 1 selects the man icon; every other value, including 0, shows the woman
		 * icon.
		 */
		public void setSexImage(ImageView picSex) {
			if(sex==1)
			picSex.setImageResource(R.drawable.icon_man);
			else picSex.setImageResource(R.drawable.icon_woman);
		}
		
		
		public int getAge() {
			return age;
		}
		public void setAge(int age) {
			this.age = age;
		}
		public String getHeader_url() {
			return header_url;
		}
		public void setHeader_url(String header_url) {
			this.header_url = header_url;
		}
		public String getNick_name() {
			return nick_name;
		}
		public void setNick_name(String nick_name) {
			this.nick_name = nick_name;
		}
		public int getPlayer_index() {
			return player_index;
		}
		public void setPlayer_index(int player_index) {
			this.player_index = player_index;
		}
		public int getTeam_id() {
			return team_id;
		}
		public void setTeam_id(int team_id) {
			this.team_id = team_id;
		}
		public int getUser_id() {
			return user_id;
		}
		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}
		/**
		 * Returns the same field as getIsFiveStraight.
		 */
		public boolean isFiveStraight() {
			return isFiveStraight;
		}

		public void setGameResult(GameResult gameResult) {
			this.gameResult = gameResult;
		}
		public GameResult getGameResult() {
			return gameResult;
		}
		public int getNowExpValue() {
			return nowExpValue;
		}
		public void setNowExpValue(int nowExpValue) {
			this.nowExpValue = nowExpValue;
		}
		public int getNextLevalExpValue() {
			return nextLevalExpValue;
		}
		public void setNextLevalExpValue(int nextLevalExpValue) {
			this.nextLevalExpValue = nextLevalExpValue;
		}
		public boolean getIsFiveStraight() {
			return isFiveStraight;
		}
		public void setFiveStraight(boolean isFiveStraight) {
			this.isFiveStraight = isFiveStraight;
		}
		public int getLevel() {
			return level;
		}
		public void setLevel(int level) {
			this.level = level;
		}
	}

	/**
	 * Describes one game of the contest. gameIcon is transient because Bitmap is not Serializable,
	 * so it is null after the object is deserialized, for example after passing through the Intent
	 * extra.
	 */
	public static class MatchGame implements Serializable{
		/**
		 * 对局id
		 */
		private int game_id;
		/**
		 * 对局名称
		 */
		private String name;
		/**
		 * 对局图标
		 */
		private String pic_url;
		/**
		 * 对局纹理图标
		 */
		private transient Bitmap gameIcon;
		
		/**
		 * 对局信息
		 */
		private String gameInfo;

		// 轮次ID
		private int round_id;

		/**
		 * 对局顺序
		 */
		private int round_index;

		private String index_url;

		private String ip;
		private String port;
		
		public String getIndex_url() {
			return index_url;
		}

		public void setIndex_url(String index_url) {
			this.index_url = index_url;
		}

		public int getGame_id() {
			return game_id;
		}

		public void setGame_id(int game_id) {
			this.game_id = game_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPic_url() {
			return pic_url;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

		public Bitmap getGameIcon() {
			return gameIcon;
		}

		public void setGameIcon(Bitmap gameIcon) {
			this.gameIcon = gameIcon;
		}

		public String getGameInfo() {
			return gameInfo;
		}

		public void setGameInfo(String gameInfo) {
			this.gameInfo = gameInfo;
		}

		public int getRound_id() {
			return round_id;
		}

		public void setRound_id(int round_id) {
			this.round_id = round_id;
		}

		public int getRound_index() {
			return round_index;
		}

		public void setRound_index(int round_index) {
			this.round_index = round_index;
		}
		public String getIp() {
			return ip;
		}
		public void setIp(String ip) {
			this.ip = ip;
		}
		public String getPort() {
			return port;
		}
		public void setPort(String port) {
			this.port = port;
		}
	}
}
