// Stand-in for the NIM IM SDK (com.netease.nimlib.sdk), not served by the registry. Not a class
// of the SDK: the account register of the in-process IM service. The game-server stand-in
// registers each account with the IM token it hands out; IM login checks against it. It also
// keeps each account's messages, friends and settings, and hands what is sent to the observers
// the receiving account registered.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class NimServer {

    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static void registerAccount(String account, String token) {
        tokens.put(account, token);
    }

    /** 200 when the token is the account's, 404 for an unknown account, 302 for a wrong token. */
    public static int check(String account, String token) {
        String known = account == null ? null : tokens.get(account);
        if (known == null) {
            return 404;
        }
        return known.equals(token) ? 200 : 302;
    }

    // ---- the rest of the in-process IM service: sessions, message stores, friends, delivery ----

    /** Answers a user id with what the game server knows of that user (nick_name, sex, header_url). */
    public static Function<String, Map<String, Object>> userSource;

    private static String current;
    private static final Set<String> online = new HashSet<>();
    /** account -> session id -> that account's messages, oldest first */
    private static final Map<String, Map<String, List<IMMessage>>> stores = new HashMap<>();
    private static final Map<String, Set<String>> friends = new HashMap<>();
    private static final Map<String, String> aliases = new HashMap<>();
    private static final Set<String> muted = new HashSet<>();
    /** Friend requests waiting for an answer, as "from/to". */
    public static final List<String> requests = new ArrayList<>();
    private static final List<Object[]> observers = new ArrayList<>();

    /** A new world (a new game server): no messages, friends or sign-in; accounts stay registered. */
    public static synchronized void reset() {
        current = null;
        online.clear();
        stores.clear();
        friends.clear();
        aliases.clear();
        muted.clear();
        requests.clear();
        observers.clear();
    }

    /** The account signed in on this device (the process). */
    public static String current() {
        return current;
    }

    public static void login(String account) {
        current = account;
        online.add(account);
    }

    public static void logout() {
        online.remove(current);
        current = null;
    }

    public static boolean isOnline(String account) {
        return online.contains(account);
    }

    /** Runs r as if on the device of account: what it stores and queries is that account's. */
    public static void runAs(String account, Runnable r) {
        String was = current;
        current = account;
        try {
            r.run();
        } finally {
            current = was;
        }
    }

    public static boolean exists(String account) {
        return account != null && tokens.containsKey(account);
    }

    public static NimUserInfo userInfo(String account) {
        Map<String, Object> u = !exists(account) || userSource == null ? null : userSource.apply(account);
        if (u == null) {
            return null;
        }
        String sex = String.valueOf(u.get("sex"));
        GenderEnum g = sex.startsWith("1") ? GenderEnum.MALE : sex.startsWith("2") ? GenderEnum.FEMALE : GenderEnum.UNKNOWN;
        return new NimUserInfo(account, (String) u.get("nick_name"), g, (String) u.get("header_url"));
    }

    public static synchronized List<IMMessage> messages(String account, String sessionId) {
        Map<String, List<IMMessage>> sessions = stores.get(account);
        if (sessions == null) {
            stores.put(account, sessions = new HashMap<>());
        }
        List<IMMessage> list = sessions.get(sessionId);
        if (list == null) {
            sessions.put(sessionId, list = new ArrayList<>());
        }
        return list;
    }

    /** All of the account's stored messages. */
    public static synchronized List<IMMessage> allMessages(String account) {
        List<IMMessage> all = new ArrayList<>();
        if (stores.containsKey(account)) {
            for (List<IMMessage> list : stores.get(account).values()) {
                all.addAll(list);
            }
        }
        return all;
    }

    /** Stores msg for its sender and a copy for the receiver, and hands the copy to the receiver's observers. */
    public static int send(IMMessage msg) {
        if (!exists(msg.getSessionId())) {
            return 404;
        }
        List<IMMessage> own = messages(msg.getFromAccount(), msg.getSessionId());
        if (!own.contains(msg)) {
            own.add(msg);
        }
        IMMessage copy = msg.copyForReceiver();
        messages(msg.getSessionId(), msg.getFromAccount()).add(copy);
        deliver(msg.getSessionId(), OBSERVE_MESSAGES, Collections.singletonList(copy));
        return 200;
    }

    /** The reader has read session peer up to now: the peer's sent messages are marked read and the peer told. */
    public static void receipt(String reader, String peer) {
        long now = System.currentTimeMillis();
        for (IMMessage m : messages(peer, reader)) {
            if (m.getDirect() == MsgDirectionEnum.Out) {
                m.setRemoteRead(true);
            }
        }
        deliver(peer, OBSERVE_RECEIPTS, Collections.singletonList(new MessageReceipt(reader, now)));
    }

    public static int notify(CustomNotification n) {
        if (!exists(n.getSessionId())) {
            return 404;
        }
        CustomNotification copy = new CustomNotification();
        copy.setSessionId(n.getFromAccount());
        copy.setFromAccount(n.getFromAccount());
        copy.setSessionType(n.getSessionType());
        copy.setConfig(n.getConfig());
        copy.setContent(n.getContent());
        deliver(n.getSessionId(), OBSERVE_NOTIFICATIONS, copy);
        return 200;
    }

    public static final int OBSERVE_MESSAGES = 1, OBSERVE_RECEIPTS = 2, OBSERVE_NOTIFICATIONS = 3;

    /** The observer belongs to the signed-in account. */
    public static synchronized void observe(int kind, Observer<?> observer, boolean register) {
        for (Iterator<Object[]> it = observers.iterator(); it.hasNext(); ) {
            if (it.next()[2] == observer) {
                it.remove();
            }
        }
        if (register) {
            observers.add(new Object[]{current, kind, observer});
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final String account, final int kind, final Object event) {
        final List<Observer<Object>> targets = new ArrayList<>();
        synchronized (NimServer.class) {
            for (Object[] o : observers) {
                if (account.equals(o[0]) && (Integer) o[1] == kind) {
                    targets.add((Observer<Object>) o[2]);
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (final Observer<Object> o : targets) {
                    runAs(account, new Runnable() {
                        @Override
                        public void run() {
                            o.onEvent(event);
                        }
                    });
                }
            }
        });
    }

    public static synchronized boolean isFriend(String a, String b) {
        Set<String> set = friends.get(a);
        return set != null && set.contains(b);
    }

    /** a and b become friends of each other. */
    public static synchronized void makeFriends(String a, String b) {
        for (String[] p : new String[][]{{a, b}, {b, a}}) {
            Set<String> set = friends.get(p[0]);
            if (set == null) {
                friends.put(p[0], set = new HashSet<>());
            }
            set.add(p[1]);
        }
    }

    public static synchronized void unfriend(String a, String b) {
        if (friends.containsKey(a)) {
            friends.get(a).remove(b);
        }
        if (friends.containsKey(b)) {
            friends.get(b).remove(a);
        }
    }

    /** owner's alias for account, or null. */
    public static synchronized String alias(String owner, String account) {
        return aliases.get(owner + "/" + account);
    }

    public static synchronized void setAlias(String owner, String account, String alias) {
        aliases.put(owner + "/" + account, alias);
    }

    public static synchronized boolean notifyOn(String owner, String account) {
        return !muted.contains(owner + "/" + account);
    }

    public static synchronized void setNotify(String owner, String account, boolean on) {
        if (on) {
            muted.remove(owner + "/" + account);
        } else {
            muted.add(owner + "/" + account);
        }
    }
}
