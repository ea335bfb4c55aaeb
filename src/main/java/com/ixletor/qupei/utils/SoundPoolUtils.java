/*
 * Plays six fixed app sounds from raw resources through one shared SoundPool. The single instance
 * is built when the class is first loaded; it loads every sound and records its pool id under a
 * string key, and play looks up that key and plays the sound once.
 */
package com.ixletor.qupei.utils;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.ixletor.base.utils.BaseAppCache;
import com.ixletor.qupei.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPoolUtils {
    public static final String MATCH_SUCCESS = "match_success";
    public static final String PLAY_DRAW = "play_draw";
    public static final String PLAY_FAIL = "play_fail";
    public static final String PLAY_SUCCESS = "play_success";
    public static final String REWARD = "reward";//奖励
    public static final String UPGRADE = "upgrade";//升级

    /**
     * Created eagerly at class initialization, so BaseAppCache must already hold a context the
     * first time this class is touched.
     */
    private static SoundPoolUtils instance = new SoundPoolUtils();
    private Map<String, Integer> soundList = new HashMap<>();
    private SoundPool soundPool;

    private SoundPoolUtils() {
        // Music attributes on API 21+, the legacy system stream on older devices, 30 streams in
        // both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(30);
            builder.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(30, AudioManager.STREAM_SYSTEM, 0);
        }
        //根据声音名称注册
        int match_success = soundPool.load(BaseAppCache.getContext(), R.raw.match_success, 1);
        int play_draw = soundPool.load(BaseAppCache.getContext(), R.raw.play_draw, 1);
        int play_success = soundPool.load(BaseAppCache.getContext(), R.raw.play_success, 1);
        int play_fail = soundPool.load(BaseAppCache.getContext(), R.raw.play_fail, 1);
        int reward = soundPool.load(BaseAppCache.getContext(), R.raw.reward, 1);
        int upgrade = soundPool.load(BaseAppCache.getContext(), R.raw.upgrade, 1);
        soundList.put(MATCH_SUCCESS, match_success);
        soundList.put(PLAY_DRAW, play_draw);
        soundList.put(PLAY_SUCCESS, play_success);
        soundList.put(PLAY_FAIL, play_fail);
        soundList.put(REWARD, reward);
        soundList.put(UPGRADE, upgrade);

    }

    /**
     * Despite the name, always returns the one shared instance.
     */
    public static SoundPoolUtils newInstance() {
        return instance;
    }

    /**
     * type must be one of the six key constants; playback is at 0.8 volume on both channels,
     * priority 1, no loop and normal rate. Loads are asynchronous, so a sound played right after
     * construction may not be ready yet.
     */
    public void play(String type) {
        if (soundPool != null) {
            soundPool.play(soundList.get(type), 0.8f, 0.8f, 1, 0, 1);
        }
    }


}
