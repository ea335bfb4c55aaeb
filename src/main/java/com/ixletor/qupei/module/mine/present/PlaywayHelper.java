/*
 * Loads data for the play-way view with two independent requests: getPlayway fetches one entry by
 * id and getGames fetches the game list, and each forwards only one sub-field of its response to
 * the PlayWayView.
 */
package com.ixletor.qupei.module.mine.present;

import android.content.Context;

import com.ixletor.base.api.subscribers.ProgressSubscriber;
import com.ixletor.base.api.subscribers.SubscriberOnNextListener;
import com.ixletor.qupei.api.http.HttpMethods;
import com.ixletor.qupei.module.game.model.GameListData;
import com.ixletor.qupei.module.mine.model.PlayWayData;
import com.ixletor.qupei.module.mine.view.PlayWayView;

public class PlaywayHelper {
    private Context mContext;
    private PlayWayView playWayView;

    public PlaywayHelper(Context context, PlayWayView view) {
        this.mContext = context;
        this.playWayView = view;
    }

    public void getPlayway(String id) {
        HttpMethods.getInstance().getPlayWay(new ProgressSubscriber<>(new SubscriberOnNextListener<PlayWayData>() {
            @Override
            public void onNext(PlayWayData playWayData) {
                // Only getPlay_way() reaches the view through result, and in getGames only the
                // game_list part reaches list; the rest of each response is dropped.
                playWayView.result(playWayData.getPlay_way());
            }
        }, mContext), id);
    }

    public void getGames() {
        HttpMethods.getInstance().queryGameList(new ProgressSubscriber<>(new SubscriberOnNextListener<GameListData>() {
            @Override
            public void onNext(GameListData data) {
                playWayView.list(data.getGame_list());
            }
        }, mContext));
    }
}
