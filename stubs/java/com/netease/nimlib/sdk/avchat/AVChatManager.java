// Stand-in for the NIM voice/video SDK (com.netease.nimlib.sdk.avchat), not served by the
// registry. A device service, so a plain stand-in: rooms are names kept in this process, create
// and join answer success (create answers 417 for a room that exists), and leave, the mute and
// the speaker settings are kept and can be read back. Answers come on the main thread.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVChatManager {

    private static final AVChatManager instance = new AVChatManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> rooms = new HashSet<>();
    private final List<AVChatStateObserver> observers = new ArrayList<>();
    private final Map<String, Object> parameters = new HashMap<>();
    private final Set<String> mutedRemote = new HashSet<>();
    private boolean rtcEnabled;
    private boolean speaker;
    private boolean localAudioMuted;
    private int channelProfile;
    private String joinedRoom;

    public static AVChatManager getInstance() {
        return instance;
    }

    public void createRoom(final String roomName, String extraMessage, final AVChatCallback<AVChatChannelInfo> callback) {
        final boolean exists = !rooms.add(roomName);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (exists) {
                    callback.onFailed(417);
                } else {
                    callback.onSuccess(new AVChatChannelInfo());
                }
            }
        });
    }

    public void joinRoom2(final String roomName, AVChatType type, final AVChatCallback<AVChatData> callback) {
        joinedRoom = roomName;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new AVChatData());
                for (AVChatStateObserver observer : new ArrayList<>(observers)) {
                    observer.onJoinedChannel(200, null, null, 0);
                }
            }
        });
    }

    public void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        if (roomName != null && roomName.equals(joinedRoom)) {
            joinedRoom = null;
        }
        rooms.remove(roomName);
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /** Another account of the room came in: the observers hear of it. */
    public void userJoined(String account) {
        for (AVChatStateObserver observer : new ArrayList<>(observers)) {
            observer.onUserJoined(account);
        }
    }

    public void enableRtc() {
        rtcEnabled = true;
    }

    public void disableRtc() {
        rtcEnabled = false;
    }

    public boolean isRtcEnabled() {
        return rtcEnabled;
    }

    public void setChannelProfile(int profile) {
        channelProfile = profile;
    }

    public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public Object getParameter(String key) {
        return parameters.get(key);
    }

    public void setSpeaker(boolean on) {
        speaker = on;
    }

    public boolean speakerEnabled() {
        return speaker;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public void muteRemoteAudio(String account, boolean mute) {
        if (mute) {
            mutedRemote.add(account);
        } else {
            mutedRemote.remove(account);
        }
    }

    public boolean isRemoteAudioMuted(String account) {
        return mutedRemote.contains(account);
    }

    /** The room joined and not yet left, or null. */
    public String getJoinedRoom() {
        return joinedRoom;
    }
}
