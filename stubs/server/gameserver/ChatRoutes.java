// Part of the game-server stand-in (see GameServer): chat profiles: the profile access token, a
// user's profile as another user sees it, likes, and most-played games (from the contests).
package gameserver;

import com.netease.nimlib.sdk.NimServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Registers the chat-profile routes on a shared State and points the in-process IM service at that
 * State's users. A caller first fetches a profile access token, which is bound to its user id in a
 * map local to register; finduserinfo only answers when the token maps back to the viewer. Likes
 * live in a set of "viewerId/targetId" strings, so counting and duplicate checks are string tests.
 * The favourite-game list is tallied from GameRoutes.contests.
 */
public class ChatRoutes {

    static void register(Routes routes, State s) {
        // a new server is a new world for the in-process IM service too; IM user infos come from here
        NimServer.reset();
        // IM user lookups accept only all-digit account ids, mapped to the integer key of s.users;
        // anything else, such as "abc" or "", yields null. The read synchronizes on s.
        NimServer.userSource = id -> {
            synchronized (s) {
                return id.matches("\\d+") ? s.users.get(Integer.valueOf(id)) : null;
            }
        };
        Map<String, Integer> accessTokens = new HashMap<>();
        Set<String> praises = new HashSet<>();
        routes.add("/qupei/user/getaccesstoken", r -> {
            // Each call mints a fresh token, "ac" plus a dashless random UUID, and earlier tokens
            // stay in the map, so one user may hold several at once.
            String token = "ac" + UUID.randomUUID().toString().replace("-", "");
            accessTokens.put(token, (Integer) s.user(r).get("user_id"));
            return token;
        });
        routes.add("/qupei/chat/finduserinfo", r -> {
            Map<String, Object> viewer = s.user(r);
            // An unknown or missing token gives null from the map, which never equals the viewer's
            // Integer id, so it fails with 10041 just as another user's token does.
            if (!viewer.get("user_id").equals(accessTokens.get(r.str("accessToken")))) {
                throw new Routes.Fail(10041, "访问凭证无效");
            }
            Map<String, Object> u = target(s, r);
            String id = String.valueOf(u.get("user_id"));
            Map<String, Object> info = new LinkedHashMap<>();
            // The master_* fields are added only when the target's inviter id names a known user;
            // otherwise they are left out rather than sent empty.
            Map<String, Object> master = s.users.get(u.get("inviter"));
            if (master != null) {
                info.put("master_user_id", master.get("user_id"));
                info.put("master_nick_name", master.get("nick_name"));
                info.put("master_header_url", master.get("header_url"));
            }
            info.put("nick_name", u.get("nick_name"));
            info.put("online_flg", NimServer.isOnline(id) ? "1" : "0");
            info.put("distance", "");
            info.put("sex", String.valueOf(u.get("sex")));
            info.put("constellation", u.get("constellation"));
            info.put("city", u.get("city"));
            info.put("mood_sig", u.get("mood_sig"));
            int count = 0;
            // Counts likes whose key ends in "/" plus the target id; the slash keeps target 3 from
            // matching "7/13", which ends in "/13".
            for (String p : praises) {
                count += p.endsWith("/" + id) ? 1 : 0;
            }
            info.put("praise_count", count);
            info.put("praise_flg", praises.contains(viewer.get("user_id") + "/" + id) ? 1 : 0);
            List<Map<String, Object>> albums = new ArrayList<>();
            Object album = u.get("album");
            if (album != null) {
                for (Object p : (List<?>) album) {
                    Map<String, Object> b = new LinkedHashMap<>();
                    b.put("pic_url", ((Map<?, ?>) p).get("pic_url"));
                    albums.add(b);
                }
            }
            info.put("album_list", albums);
            // 1: a friend of the viewer (the friend settings then offer removal)
            info.put("user_type", NimServer.isFriend(String.valueOf(viewer.get("user_id")), id) ? 1 : 0);
            return info;
        });
        routes.add("/qupei/chat/praiseuser", r -> {
            Map<String, Object> viewer = s.user(r);
            // Set.add returns false for a repeat of the same viewer/target pair, and that repeat
            // becomes error 10042.
            if (!praises.add(viewer.get("user_id") + "/" + target(s, r).get("user_id"))) {
                throw new Routes.Fail(10042, "已经点过赞了");
            }
            return null;
        });
        routes.add("/qupei/chat/favoritegamelist", r -> {
            s.user(r);
            Integer id = Integer.valueOf(r.str("comrade_user_id"));
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            // Each contest whose players list holds the id adds one to its game's tally;
            // Integer.valueOf gives an Integer, so List.contains matches the stored ids by equals.
            for (Map<String, Object> c : GameRoutes.contests.values()) {
                if (((List<?>) c.get("players")).contains(id)) {
                    counts.merge((Integer) c.get("game_id"), 1, Integer::sum);
                }
            }
            List<Map<String, Object>> games = new ArrayList<>();
            // Highest play count first; the sort is stable, so equal counts keep the order in
            // which games were first met while walking the contests. Two contests of game 2 and
            // one of game 1 list game 2 first.
            counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
                Map<String, Object> info = GameRoutes.gameInfo(s, e.getKey());
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("game_name", info.get("game_name"));
                g.put("pic_url", info.get("pic_url"));
                games.add(g);
            });
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("game_list", games);
            return data;
        });
    }

    /**
     * Resolves fuserId to a user; a missing or non-numeric id, or one with no user behind it, ends
     * the request with 10040.
     */
    private static Map<String, Object> target(State s, Request r) {
        String id = r.str("fuserId");
        Map<String, Object> u = id != null && id.matches("\\d+") ? s.users.get(Integer.valueOf(id)) : null;
        if (u == null) {
            throw new Routes.Fail(10040, "用户不存在");
        }
        return u;
    }
}
