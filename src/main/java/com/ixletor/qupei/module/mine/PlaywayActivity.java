/*
 * Shows the game list for the play-instructions screen. PlaywayHelper is created with this
 * activity as its PlayWayView, and the games from getGames arrive in list, which stores them and
 * hands them to the adapter. Tapping a row opens GameDetailsActivity for that game.
 */
package com.ixletor.qupei.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.qupei.R;
import com.ixletor.qupei.module.game.model.GameInfo;
import com.ixletor.qupei.module.mine.adapter.GameListAdapter;
import com.ixletor.qupei.module.mine.present.PlaywayHelper;
import com.ixletor.qupei.module.mine.view.PlayWayView;

import java.util.List;

public class PlaywayActivity extends BaseActivity implements PlayWayView {
    private PlaywayHelper playwayHelper;
    private ListView game_list;
    private List<GameInfo> list;
    private GameListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playway;
    }

    @Override
    protected void readIntent() {
        game_list = (ListView) findViewById(R.id.game_list);
        adapter = new GameListAdapter(this);
        // The adapter is attached empty; rows appear once list is called back.
        game_list.setAdapter(adapter);
        setTitleTxt("玩法说明");
        addlistener();
        playwayHelper = new PlaywayHelper(this,this);
        playwayHelper.getGames();
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    private void addlistener() {
        game_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Indexes the list stored by the callback, so positions line up with the data
                // given to the adapter.
                GameInfo gameInfo = list.get(position);
                Intent intent = new Intent(PlaywayActivity.this, GameDetailsActivity.class);
                intent.putExtra("gameId", gameInfo.getGame_id());
                intent.putExtra("gameName", gameInfo.getGame_name());
                // If GameDetailsActivity is already in the task, the activities above it are
                // cleared and that instance receives this intent instead of a new one being
                // created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void list(List<GameInfo> game_list) {
        list = game_list;
        adapter.updateData(list);
    }

    @Override
    public void result(String result) {

    }
}
