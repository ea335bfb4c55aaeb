// Part of the game-server stand-in (see GameServer): the match tab's bullet comments and matching.
// Two players waiting are matched with each other; one waiting alone gets a bot opponent after a
// few polls.
package gameserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MatchRoutes {

    /** Polls of querymatchresult before a player waiting alone is matched with a bot. */
    public static int pollsBeforeMatch = 3;
    /** Seconds the app is told to expect (StartMatchInfo.match_expect_time). */
    public static int expectTime = 30;
    /** Game the next match plays. */
    public static int matchGameId = 1;
    /** The bullet comments, oldest first, shaped like DanmuData.DanmuBean. */
    public static final List<Map<String, Object>> messages = new ArrayList<>();

    /** user id -> polls so far, for the players waiting. */
    private static final Map<Integer, Integer> waiting = new LinkedHashMap<>();
    /** user id -> contest id, for the players matched and not yet told. */
    private static final Map<Integer, Integer> matched = new HashMap<>();

    static void register(Routes routes, State s) {
        messages.clear();
        Map<String, Object> bot = s.newUser("", "小配");
        for (String text : new String[]{"有人来一局五子棋吗", "今天手气不错", "求高手带", "台球走起", "晚上好呀"}) {
            messages.add(message(bot, text));
        }
        routes.add("/qupei/square/getmessagelist", r -> {
            s.user(r);
            Map<String, Object> data = new HashMap<>();
            data.put("message_list", new ArrayList<>(messages.subList(Math.max(0, messages.size() - 20), messages.size())));
            return data;
        });
        routes.add("/qupei/square/useraddmessage", r -> {
            Map<String, Object> user = s.user(r);
            int cost = (Integer) s.conf.get("send_message_diamond");
            int diamonds = (Integer) user.get("total_diamond");
            if (diamonds < cost) {
                throw new Routes.Fail(20001, "钻石不足");
            }
            user.put("total_diamond", diamonds - cost);
            messages.add(message(user, r.str("message")));
            return null;
        });
        routes.add("/qupei/matching/userstartmatch", r -> {
            int id = (Integer) s.user(r).get("user_id");
            matched.remove(id);
            waiting.put(id, 0);
            Map<String, Object> data = new HashMap<>();
            data.put("match_expect_time", expectTime);
            return data;
        });
        routes.add("/qupei/matching/usercancelmatch", r -> {
            waiting.remove((Integer) s.user(r).get("user_id"));
            return null;
        });
        routes.add("/qupei/matching/querymatchresult", r -> {
            int id = (Integer) s.user(r).get("user_id");
            if (!matched.containsKey(id)) {
                Integer polls = waiting.get(id);
                if (polls == null) {
                    throw new Routes.Fail(20002, "未在匹配中");
                }
                waiting.put(id, ++polls);
                Integer other = null;
                for (int w : waiting.keySet()) {
                    if (w != id) {
                        other = w;
                        break;
                    }
                }
                if (other == null && polls >= pollsBeforeMatch) {
                    other = (Integer) s.newUser("", "对手" + polls).get("user_id");
                }
                if (other == null) {
                    return new HashMap<>();     // still matching: no opponent yet
                }
                int contest = GameRoutes.newContest(matchGameId, id, other);
                waiting.remove(id);
                waiting.remove(other);
                matched.put(id, contest);
                matched.put(other, contest);
            }
            return matchingData(s, GameRoutes.contests.get(matched.remove(id)), id);
        });
    }

    private static Map<String, Object> message(Map<String, Object> user, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", user.get("user_id"));
        m.put("nick_name", user.get("nick_name"));
        m.put("header_url", user.get("header_url"));
        m.put("message", text);
        return m;
    }

    /** Shaped like MatchingData for this user. */
    private static Map<String, Object> matchingData(State s, Map<String, Object> contest, int userId) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("game_contest_id", contest.get("game_contest_id"));
        data.put("game_conversation_id", contest.get("game_conversation_id"));
        data.put("game_team_id", GameRoutes.team(contest, userId));
        data.put("player_index", ((List<?>) contest.get("players")).indexOf(userId));
        data.put("total_user_count", 2);
        for (Object p : (List<?>) contest.get("players")) {
            if (!p.equals(userId)) {
                data.put("opponent", GameRoutes.player(s, contest, (Integer) p));
            }
        }
        data.put("round_list", GameRoutes.rounds(s, contest));
        return data;
    }
}
