/*
 * Full-screen popup window that hosts the game result view from a layout and passes each call from
 * its owner straight through to that view. The constructor hands the caller's send-command
 * listener to the view and consumes the view's key events. The popup itself is not focusable.
 * Clipping is turned off so the window may extend past the screen edges. The owner shows it with
 * showAtBottom and then feeds it match data, invitations, opponent-offline notices and accepted
 * battles.
 */
package com.ixletor.qupei.module.game.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixletor.qupei.R;
import com.ixletor.qupei.module.game.GameResultView;
import com.ixletor.qupei.module.match.model.MatchDataInfo;

/**
 * 对战比赛结算
 */
public class GameResPopup extends PopupWindow {

    private View mMenuView;
    private GameResultView gameResultView;

    public GameResPopup(Context mContext, GameResultView.OnSendCommandListener sendCommandListener) {
        super();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_game_res, null);
        gameResultView = (GameResultView) mMenuView.findViewById(R.id.game_result_view);

        // Makes the content focusable so it can take focus while the popup itself stays
        // unfocusable.
        mMenuView.setFocusable(true);
        mMenuView.setFocusableInTouchMode(true);

        setClippingEnabled(false);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(false);

        gameResultView.setOnSendCommandListener(sendCommandListener);

        //拦截结算视图的按键事件
        gameResultView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes every key event the result view receives, including
                // Back, so none reaches other handlers.
                return true;
            }
        });
    }

    public void getGameResultData(MatchDataInfo matchDataInfo, int gameContestId, int roundIndex, boolean isWaitOpponent) {
        gameResultView.getGameResultData(matchDataInfo, gameContestId, roundIndex, isWaitOpponent);
    }

    public void receivedInviteGame(String battleInvitationId, int lastGameId) {
        gameResultView.receivedInviteGame(battleInvitationId, lastGameId);
    }


    public void opponentOffLine(String battleInvitationId) {
        gameResultView.opponentOffLine(battleInvitationId);
    }

    public void acceptBattle(String game_conversation_id, String game_contest_id) {
        gameResultView.acceptBattle(game_conversation_id, game_contest_id);
    }

    public void showAtBottom(View view) {
        // Both offsets are zero, so the popup sits at the bottom centre of the anchor's window;
        // with match-parent sizes it fills that window.
        this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
