/*
 * Checks that GameCacheFileUtil appends byte chunks to one file in call order, reports the file's
 * size, removes it, and gives a usable instance again after release. It also checks that a
 * ContestData with a team and a MatchDataInfo holding a game with a bitmap icon can both be
 * written by Java serialization. The file test polls with idleUntil after each write or removal
 * instead of reading at once, so its checks never run before the appends or the delete have
 * reached the file.
 */
package com.ixletor.qupei.module.game;

import android.graphics.Bitmap;

import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.module.game.model.ContestData;
import com.ixletor.qupei.module.match.model.MatchDataInfo;
import com.ixletor.qupei.utils.GameCacheFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import static com.ixletor.qupei.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The game's cache files and the game data handed between screens. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    @Test
    public void cacheFileAppendsInOrderAndRemoves() throws Exception {
        GameCacheFileUtil files = GameCacheFileUtil.getInstance();
        // The file sits in the app's files directory, and its absolute path is the key passed to
        // every GameCacheFileUtil call below.
        String name = new File(AppCache.getContext().getFilesDir(), "cache.dat").getAbsolutePath();
        files.AppandData(name, "ab".getBytes(StandardCharsets.UTF_8));
        files.AppandData(name, "cd".getBytes(StandardCharsets.UTF_8));
        // Two 2-byte appends give 4 bytes, so waiting for exactly 4 means both writes are on disk
        // before the content check expects "ab" followed by "cd".
        idleUntil(() -> files.GetFileSize(name) == 4);
        assertEquals("abcd", new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.UTF_8));
        files.RemoveFile(name);
        idleUntil(() -> !new File(name).exists());
        // Once the file is gone, its size reads as -1 and it counts as not in use.
        assertEquals(-1, files.GetFileSize(name));
        assertFalse(files.IsFileInUse(name, null));

        files.release(); // a later instance works again
        // One 2-byte append to the removed path must give size 2: a new file of its own, not 6
        // bytes on top of the old content.
        GameCacheFileUtil again = GameCacheFileUtil.getInstance();
        again.AppandData(name, "ef".getBytes(StandardCharsets.UTF_8));
        idleUntil(() -> again.GetFileSize(name) == 2);
    }

    /** Both are handed on as Serializable extras. */
    @Test
    public void contestWithTeamsAndMatchWithIconSerialize() throws Exception {
        ContestData contest = new ContestData();
        contest.setTeam(Collections.singletonList(new ContestData.TeamBean()));
        MatchDataInfo match = new MatchDataInfo();
        MatchDataInfo.MatchGame game = new MatchDataInfo.MatchGame();
        // A 1x1 ARGB_8888 bitmap is the smallest one that still puts a Bitmap into the match's
        // game list.
        game.setGameIcon(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        match.addGame(0, game);
        // The test passes only if neither writeObject throws; the written bytes are never read
        // back.
        ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
        out.writeObject(contest);
        out.writeObject(match);
    }
}
