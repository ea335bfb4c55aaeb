package com.ixletor.qupei.module.game;

import com.ixletor.qupei.cache.AppCache;
import com.ixletor.qupei.utils.GameCacheFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.ixletor.qupei.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The game's cache files. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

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
