/*
 * Drives the matchmaking requests and reports each outcome to a MatchingView. startMatching sends
 * a start request and passes the expected wait time to the view, or -1 if the request fails.
 * listenMatchingResult sends a query for the match result and keeps its subscriber in
 * mProgressSubscriber. cancelMatching unsubscribes that stored subscriber and then sends a stop
 * request. All results arrive later through listener callbacks, so listenMatchingResult must run
 * before cancelMatching.
 */
package com.ixletor.qupei.module.match.present;

import android.content.Context;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnErrorListener;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.cache.MySelfInfo;
import com.ixletor.qupei.module.match.model.MatchDataInfo;
import com.ixletor.qupei.module.match.model.MatchingData;
import com.ixletor.qupei.module.match.model.StartMatchInfo;
import com.ixletor.qupei.module.match.view.MatchingView;

public class MatchingHelper {

    private Context mContext;
    private MatchingView matchingView;
    /**
     * Assigned only by listenMatchingResult and null until then; cancelMatching dereferences it
     * without a check.
     */
    private ProgressSubscriber mProgressSubscriber;

    public MatchingHelper(Context context, MatchingView matchingView){
        this.matchingView = matchingView;
        this.mContext = context;
    }

    public void startMatching() {
        HttpMethods.getInstance().startMatching(new ProgressSubscriber<StartMatchInfo>(new SubscriberOnNextListener<StartMatchInfo>() {
            @Override
            public void onNext(StartMatchInfo matchInfo) {
                matchingView.startMatchingResult(matchInfo.getMatch_expect_time());
            }
        }, new SubscriberOnErrorListener() {
            @Override
            public boolean onError(Throwable e) {
                // -1 tells the view that the start request failed, in place of a real wait time.
                matchingView.startMatchingResult(-1);
                return true;
            }
        }, mContext,false));
    }

    public void cancelMatching() {
        // Dropping the pending query first means a match result that arrives after cancelling is
        // not delivered to the view.
        mProgressSubscriber.unsubscribe();
        // No error listener is passed, so the view only ever receives true here, once the stop
        // request succeeds.
        HttpMethods.getInstance().stopMatching(new ProgressSubscriber(new SubscriberOnNextListener() {
            @Override
            public void onNext(Object o) {
                matchingView.cancelMatchingResult(true);
            }
        }, mContext,false));
    }

    public void listenMatchingResult(){
        mProgressSubscriber = new ProgressSubscriber<MatchingData>(new SubscriberOnNextListener<MatchingData>() {
            @Override
            public void onNext(MatchingData matchingData) {
                // An incomplete result, with no opponent or no rounds, is ignored and the view is
                // not called at all.
                if (matchingData.getOpponent() == null || matchingData.getRound_list().size() <= 0) {
                    return;
                }
                // The local player is built from the cached self info; the user id is stored as a
                // string and parsed to an int.
                MatchDataInfo dataInfo = new MatchDataInfo();
                MatchDataInfo.MatchPlayer mPlayer = new MatchDataInfo.MatchPlayer();
                mPlayer.setNick_name(MySelfInfo.getInstance(AppCache.getContext()).getUserName());
                mPlayer.setUser_id(Integer.parseInt(MySelfInfo.getInstance(AppCache.getContext()).getUserId()));
                mPlayer.setSex(MySelfInfo.getInstance(AppCache.getContext()).getSex());
                mPlayer.setAge(MySelfInfo.getInstance(AppCache.getContext()).getAge());
                mPlayer.setPlayer_index(matchingData.getPlayer_index());
                mPlayer.setTeam_id(matchingData.getGame_team_id());
                // The local player is added before the opponent, so the player order is always
                // self first, then opponent.
                dataInfo.addPlayer(mPlayer);
                dataInfo.setTeamId(matchingData.getGame_team_id());
                dataInfo.setPlayerIndex(matchingData.getPlayer_index());
                dataInfo.setUserCount(matchingData.getTotal_user_count());
                dataInfo.setGameConversionId(matchingData.getGame_conversation_id());
                dataInfo.setGameContestId(matchingData.getGame_contest_id());
                dataInfo.addPlayer(matchingData.getOpponent());
                // Each round is stored under its own round_index rather than its position in the
                // list.
                for (MatchDataInfo.MatchGame matchGame : matchingData.getRound_list()) {
                    dataInfo.addGame(matchGame.getRound_index(), matchGame);
                }
                matchingView.listenMatchingResultBack(dataInfo);
            }
        }, new SubscriberOnErrorListener() {
            @Override
            public boolean onError(Throwable e) {
                // null tells the view that the result query failed.
                matchingView.listenMatchingResultBack(null);
                return true;
            }
        }, mContext,false);
        HttpMethods.getInstance().queryMatchResult(mProgressSubscriber);
    }

}
