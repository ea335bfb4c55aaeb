/*
 * Plays a game's sound effects through a SoundPool and its background music through a single
 * MediaPlayer, reading files from either the game's resource tree or its cache folder. setDir must
 * run first: it sets both roots and loads all.manifest, which the FromRes methods use to map a
 * logical resource name to a stored file. Effects are registered under caller-chosen ids that are
 * mapped to SoundPool ids in both directions, so load-complete callbacks can be translated back.
 * release frees both players and clears the maps.
 */
package com.ixletor.qupei.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.text.TextUtils;

import com.ixletor.base.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSoundUtil {
    private Context context;
    private SoundPool soundPool;
    private MediaPlayer mediaPlayer;

    private String gameRootPath;
    private String cacheRootPath;
    private JSONObject manifestJson;

    private Map<Integer, Integer> soundIdMap = new HashMap<>();
    private Map<Integer, Integer> soundIdUnMap = new HashMap<>();

    private PendingOp pendingAddSoundOp = null;
    private PendingOp pendingSetBgmOp = null;

    /**
     * API 21+ uses the builder with music attributes; older devices use the legacy constructor on
     * the system stream. Both allow 30 concurrent streams.
     */
    public GameSoundUtil(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(30);
            builder.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build());
            this.soundPool = builder.build();
        } else {
            this.soundPool = new SoundPool(30, AudioManager.STREAM_SYSTEM, 0);
        }
        this.mediaPlayer = new MediaPlayer();
    }

    public void setDir(String gamePath) {
        this.gameRootPath = gamePath + "/game";
        this.cacheRootPath = gamePath + "/cache";

        if(false == InitResMap()) {
            LogUtils.v("manifest load failed");
        }
    }

    /**
     * SoundPool reports its own sample ids when loading completes, and UnmapId converts them to
     * caller ids. The MediaPlayer callback fires after prepareAsync in _SetBGM and marks when
     * PlayBGM can start.
     */
    public void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener soundPoolListener, MediaPlayer.OnPreparedListener mediaPlayListener) {
        soundPool.setOnLoadCompleteListener(soundPoolListener);
        mediaPlayer.setOnPreparedListener(mediaPlayListener);
    }

    public class PendingOp {
        public int      SoundId;
        public String   filename     = "";
    }

    /**
     * Joins lines without their line breaks, which JSON tolerates; an I/O failure, including a
     * missing file, returns only what was read before it, often an empty string.
     */
    private String getJson(String fileName)
    {
        StringBuilder stringBuilder = new StringBuilder();//创建一个空字符

        try
        {
            File file = new File(fileName);
            FileInputStream fin = new FileInputStream(file);

            BufferedReader bf = new BufferedReader(new InputStreamReader(fin));
            // 按行读取字符串

            String str;

            while ((str = bf.readLine()) != null)
            {
                stringBuilder.append(str);

            }
            fin.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return stringBuilder.toString();

    }

    /**
     * On failure manifestJson is not replaced; on a first call it stays null and every FromRes
     * call returns false.
     */
    private boolean InitResMap() {
        boolean ok = false;
        String filename = gameRootPath + "/all.manifest";

        String content = getJson(filename);

        if(!TextUtils.isEmpty(content)) {
            try {

                manifestJson = new JSONObject(content);
                ok = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ok;
    }

    /**
     * Returns the suffix from the last dot, e.g. "sfx/hit.ogg" gives ".ogg"; with no dot, or a dot
     * at the end, the name comes back whole, and null stays null.
     */
    private String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot >-1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot);
            }
        }
        return filename;
    }

    /**
     * Translates a SoundPool sample id back to the caller's id, or -1 if none was registered.
     */
    public int UnmapId(int id) {
        return soundIdUnMap.get(id) == null ? -1 : soundIdUnMap.get(id);
    }

    /**
     * The manifest entry for resPathName must hold "v" and "s"; the file is resource/<first two
     * characters of v>/<v>_<s><extension>. Example: v "ab12", s "3" and name "sfx/hit.ogg" give
     * game/resource/ab/ab12_3.ogg. A name missing from the manifest throws JSONException and
     * returns false.
     */
    public boolean AddSoundFromRes(int soundId, String resPathName) {

        boolean ok = false;
        String vPart;
        String sPart;
        if (manifestJson == null)
            return ok;
        try {
            JSONObject jsonObject = manifestJson.getJSONObject(resPathName);

            if (!jsonObject.has("v"))
                return ok;
            vPart = jsonObject.getString("v");
            if (!jsonObject.has("s"))
                return ok;
            sPart = jsonObject.getString("s");

        } catch (JSONException e) {
            e.printStackTrace();
            return ok;
        }

        String filePathName = gameRootPath + "/resource/" + vPart.substring(0, 2) + "/" + vPart + "_" + sPart  + getExtensionName(resPathName);
        ok = _AddSound(soundId, filePathName);
        return ok;
    }

    public boolean AddSoundFromCache(int soundId, String cacheFileName) {
        String filePathName = cacheRootPath + "/" + cacheFileName;
        return _AddSound(soundId, filePathName);
    }
    /**
     * Returns false only when the file cannot be opened. SoundPool.load is asynchronous, so true
     * means loading was queued, not finished; the whole file from offset 0 is loaded at priority
     * 1.
     */
    private boolean _AddSound(int soundId, String filePathName) {
        boolean ok = true;
        File file = new File(filePathName);
        long length = file.length();
        FileInputStream fin;
        try {
            fin = new FileInputStream(filePathName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        FileDescriptor fd;
        try {
            fd = fin.getFD();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        int id = soundPool.load(fd, 0, length, 1);
        try {
            fin.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both directions are stored so PlaySound can go from caller id to pool id and UnmapId
        // from pool id to caller id.
        soundIdMap.put(soundId, id);
        soundIdUnMap.put(id, soundId);

        return ok;
    }

    /**
     * Uses the same path rule as AddSoundFromRes but without the has checks: a missing "v" or "s"
     * surfaces as JSONException and returns false.
     */
    public boolean SetBGMFromRes(String resPathName) {
        boolean ok = false;
        String vPart;
        String sPart;
        if (manifestJson == null)
            return ok;
        try {
            vPart = manifestJson.getJSONObject(resPathName).getString("v");
            sPart = manifestJson.getJSONObject(resPathName).getString("s");
        } catch (JSONException e) {
            e.printStackTrace();
            return ok;
        }

        String filePathName = gameRootPath + "/resource/" + vPart.substring(0, 2) + "/" + vPart + "_" + sPart + getExtensionName(resPathName);
        ok = _SetBGM(filePathName);
        return ok;
    }

    public boolean SetBGMFromCache(String cacheFileName) {
        String filePathName = cacheRootPath + "/" + cacheFileName;
        return _SetBGM(filePathName);
    }

    private boolean _SetBGM(String filePathName) {
        FileInputStream fin;
        try {
            fin = new FileInputStream(new File(filePathName));
            // Back to idle, so a second track can be set after the first was prepared.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fin.getFD());
            fin.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Preparation runs in the background; PlayBGM should wait for the prepared listener set in
        // setOnLoadCompleteListener.
        mediaPlayer.prepareAsync();
        return true;
    }
    /**
     * soundId must have been added first; the stored pool id is played with the caller's volume,
     * priority, loop and rate.
     */
    public void PlaySound(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        int id = soundIdMap.get(soundId);
        soundPool.play(id, leftVolume, rightVolume, priority, loop, rate);
    }

    /**
     * Only a negative loop makes the track repeat; zero or a positive value plays it once. seekTo
     * is in milliseconds, so a value returned by pause resumes where playback stopped. Player
     * state errors are caught and printed.
     */
    public void PlayBGM(float volume, int loop, int seekTo) {
        try {
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.setLooping(loop < 0);
            mediaPlayer.seekTo(seekTo);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stopped MediaPlayer must be prepared again before it can start; the SetBGM methods reset
     * it and call prepareAsync.
     */
    public void StopBGM() {
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void SetBGMVolumn(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    /**
     * Stops and unloads every registered sample before releasing the pool; the MediaPlayer is
     * nulled afterwards, so pause then returns -1.
     */
    public void release() {
        Set<Map.Entry<Integer, Integer>> entrys = soundIdMap.entrySet();
        Iterator<Map.Entry<Integer, Integer>> ite = entrys.iterator();

        while (ite.hasNext()
                )

        {
            Map.Entry<Integer, Integer> entity = ite.next();
            int id = entity.getValue();

            soundPool.stop(id);
            soundPool.unload(id);
        }

        soundPool.release();
        soundIdMap.clear();
        soundIdUnMap.clear();

        if (mediaPlayer != null)

        {
            StopBGM();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Returns the current position in milliseconds, or -1 after release.
     */
    public int pause() {
        int position = -1;
        if (mediaPlayer != null) {
            position = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
        return position;
    }
}
