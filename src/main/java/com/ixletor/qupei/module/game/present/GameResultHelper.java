/*
 * Fetches a finished round's results, writes them into the match model, and then tells the view
 * whether this worked. getGameResultData requests ContestData for a round ID through HttpMethods.
 * On success it stores the level and experience in the MySelfInfo singleton. It then copies each
 * team's result into the GameResult of the player found by team ID in the given MatchDataInfo, and
 * reports true. A request error reports false, and a JSONException while reading only prints its
 * trace, so the view gets no callback in that case.
 */
package com.ixletor.qupei.module.game.present;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnErrorListener;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.game.model.ContestData;
import com.ixletor.qupei.module.game.view.IGameResultView;
import com.ixletor.qupei.module.match.model.MatchDataInfo;

public class GameResultHelper {
    /**
     * The only receiver of the outcome; each path that calls back passes a single boolean.
     */
    private IGameResultView view;

    public GameResultHelper(IGameResultView view) {
        this.view = view;
    }

    /**
     * The match data is changed in place, so after a true callback the caller reads each player's
     * GameResult from the same object it passed in.
     */
    public void getGameResultData(final MatchDataInfo matchDataInfo, int gameContestId) {
        // Results arrive through the listener callbacks, not through a return value.
        HttpMethods.getInstance().getGameResultData(new ProgressSubscriber<ContestData>(new SubscriberOnNextListener<ContestData>() {
            @Override
            public void onNext(ContestData contestData) {
                try {
                    // Converting the bean lets values be read by getter-derived keys; for example
                    // getNetx_level_experience becomes the key netx_level_experience.
                    JSONObject data = (JSONObject) JSON.toJSON(contestData);
                    int gameContestId = data.getInteger("game_contest_id");
                    String msgUuid = data.getString("msg_uuid");
                    int userLevel = data.getInteger("game_level");
                    int nowExp = data.getInteger("level_experience");
                    int maxExp = data.getInteger("netx_level_experience");
                    // The profile level and experience are stored before the team loop, so they
                    // are saved even when no team matches a player.
                    MySelfInfo.getInstance(AppCache.getContext()).setLevel(userLevel);
                    MySelfInfo.getInstance(AppCache.getContext()).setNowExpValue(nowExp);
                    MySelfInfo.getInstance(AppCache.getContext()).setNowMaxExpValue(maxExp);

                    JSONArray teamData = data.getJSONArray("team");

                    for (int i = 0; i < teamData.size(); i++) {
                        int gameteamId = teamData.getJSONObject(i).getInteger("game_team_id");
                        int score = teamData.getJSONObject(i).getInteger("score");
                        int result = teamData.getJSONObject(i).getInteger("win_status");
                        int exp = teamData.getJSONObject(i).getInteger("experience");
                        int gold = teamData.getJSONObject(i).getInteger("win_coin");
                        int prize_number = teamData.getJSONObject(i).getInteger("prize_number");
                        int prize_type = teamData.getJSONObject(i).getInteger("prize_type");

                        // A team with no player in this match is skipped; for a matched player, a
                        // missing GameResult is created first so its fields can be set.
                        MatchDataInfo.MatchPlayer player = matchDataInfo.getPlayerByTeam(gameteamId);
                        if (player != null) {
                            if (player.getGameResult() == null) {
                                player.setGameResult(new MatchDataInfo.GameResult());
                            }
                            player.getGameResult().result = result;
                            player.getGameResult().score = score;
                            player.getGameResult().addExpValue = exp;
                            player.getGameResult().addGoldNum = gold;
                            // The round's single msgUuid is copied onto every matched player.
                            player.getGameResult().msgUuid = msgUuid;
                            player.getGameResult().prize_number = prize_number;
                            player.getGameResult().prize_type = prize_type;
                        }
                    }
                    // Sent after all teams are handled, including when the team list is empty and
                    // no player is updated.
                    view.getGameResultDataBack(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new SubscriberOnErrorListener() {
            @Override
            public boolean onError(Throwable e) {
                // A failed request leaves the match data untouched and reports false.
                view.getGameResultDataBack(false);
                return true;
            }
        }, AppCache.getContext(), false), gameContestId);
    }
}
