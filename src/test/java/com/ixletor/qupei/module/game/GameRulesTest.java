package com.ixletor.qupei.module.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixletor.qupei.AppTestSupport;
import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.module.game.model.GameInfo;
import com.ixletor.qupei.utils.GameCacheFileUtil;
import com.ixletor.qupei.utils.GameHotUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import gameserver.GameRoutes;

import static com.ixletor.qupei.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The game package update and the game's cache files. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    private GameInfo gameInfo(int id) {
        Object json = GameRoutes.gameInfo(AppTestSupport.server().state, id);
        return new Gson().fromJson(new Gson().toJson(json), GameInfo.class);
    }

    @Test
    public void hotUpdateDownloadsAndUnzipsOnlyANewVersion() throws Exception {
        SharedPreferences prefs = AppCache.getContext().getSharedPreferences("game_2", Context.MODE_PRIVATE);
        File gameDir = new File(AppCache.getContext().getFilesDir(), "bx_game/game_2/game");

        new GameHotUpdate(gameInfo(2)).loadBackground();
        idleUntil(() -> "3".equals(prefs.getString("version", "")));
        idleUntil(() -> new File(gameDir, "js/main.js").exists());
        assertEquals("egret.runtime.start();", new String(Files.readAllBytes(new File(gameDir, "js/main.js").toPath()), StandardCharsets.UTF_8));
        assertEquals(AppTestSupport.server().state.fileUrl("games/game_2.zip"), prefs.getString("game_zip_url", ""));

        // same version: nothing happens, a file put there stays
        File mark = new File(gameDir, "mark");
        assertTrue(mark.createNewFile());
        new GameHotUpdate(gameInfo(2)).loadBackground();
        Thread.sleep(300);
        assertTrue(mark.exists());

        // a newer version replaces the folder
        GameRoutes.versions.put(2, "4");
        try {
            new GameHotUpdate(gameInfo(2)).loadBackground();
            idleUntil(() -> "4".equals(prefs.getString("version", "")));
            assertFalse(mark.exists());
            assertTrue(new File(gameDir, "index.html").exists());
        } finally {
            GameRoutes.versions.put(2, "3");
        }
    }

    @Test
    public void cacheFileAppendsInOrderAndRemoves() throws Exception {
        GameCacheFileUtil files = GameCacheFileUtil.getInstance();
        String name = new File(AppCache.getContext().getFilesDir(), "cache.dat").getAbsolutePath();
        files.AppandData(name, "ab".getBytes(StandardCharsets.UTF_8));
        files.AppandData(name, "cd".getBytes(StandardCharsets.UTF_8));
        idleUntil(() -> files.GetFileSize(name) == 4);
        assertEquals("abcd", new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.UTF_8));
        files.RemoveFile(name);
        idleUntil(() -> !new File(name).exists());
        assertEquals(-1, files.GetFileSize(name));
        assertFalse(files.IsFileInUse(name, null));
    }
}
