/*
 * Shows the play instructions for one game. The title comes from the gameName extra, and
 * PlaywayHelper fetches the body text and delivers it through result.
 */
package com.ixletor.qupei.module.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.qupei.R;
import com.ixletor.qupei.module.game.model.GameInfo;
import com.ixletor.qupei.module.mine.present.PlaywayHelper;
import com.ixletor.qupei.module.mine.view.PlayWayView;

import java.util.List;

public class GameDetailsActivity extends BaseActivity implements PlayWayView {

    private PlaywayHelper playwayHelper;
    private TextView game_detail;
    private TextView game_title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_details;
    }

    @Override
    protected void readIntent() {
        setTitleTxt("玩法说明");
        // A missing gameId extra gives -1, which is still sent to the helper, as the string "-1".
        int gameId = getIntent().getIntExtra("gameId", -1);
        String gameName = getIntent().getStringExtra("gameName");
        game_title = (TextView) findViewById(R.id.game_title);
        game_detail = (TextView) findViewById(R.id.game_detail);
        game_title.setText(gameName);
        playwayHelper = new PlaywayHelper(this, this);
        playwayHelper.getPlayway(gameId + "");
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

    }

    @Override
    public void list(List<GameInfo> gameInfos) {

    }

    @Override
    public void result(String result) {
        // The helper's text becomes the body unchanged; the title set earlier stays as it is.
        game_detail.setText(result);
    }
}
