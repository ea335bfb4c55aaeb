// Part of the game-server stand-in (see GameServer): the games, their packages, contests (from a
// match or an accepted invitation), their results and red packages, and rematch invitations.
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GameRoutes {

    /** The games, shaped like GameInfo (without the package fields, which getgameinfo adds). */
    public static final Map<Integer, Map<String, Object>> GAMES = new LinkedHashMap<>();
    /** Contests by id: game_id, conversation, round_id, players (user ids), finished/exited/opened sets. */
    public static final Map<Integer, Map<String, Object>> contests = new HashMap<>();
    /** Invitations by id: from, to, game_id, status (0 waiting, 1 accepted, 2 refused), contest. */
    public static final Map<String, Map<String, Object>> invitations = new HashMap<>();
    /** Package version of every game. */
    static final String VERSION = "3";

    /**
     * These counters are static like the maps, so they are not reset between register calls;
     * contest ids start at 501 and invitation ids at "9001".
     */
    private static int nextContest = 501;
    private static int nextInvitation = 9001;

    static {
        game(1, "五子棋", "先连成五子者胜", "对方下子时可以想想下一步");
        game(2, "台球", "先打进自己的球者胜", "白球落袋对方获得自由球");
    }

    /**
     * online_user_number is 100 plus the id (game 2 shows 102), and each tip becomes a {"msg":
     * tip} map in load_progress_msg, in the given order.
     */
    private static void game(int id, String name, String... tips) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("game_id", id);
        g.put("game_name", name);
        g.put("online_user_number", 100 + id);
        List<Map<String, Object>> msgs = new ArrayList<>();
        for (String tip : tips) {
            Map<String, Object> m = new HashMap<>();
            m.put("msg", tip);
            msgs.add(m);
        }
        g.put("load_progress_msg", msgs);
        GAMES.put(id, g);
    }

    static void register(Routes routes, State s) {
        for (int id : GAMES.keySet()) {
            // The key is built from the same parts gameInfo reports as update_url_prefix
            // ("games/") and update_url_package ("game_1.zip").
            s.files.put("games/game_" + id + ".zip", gamePackage(id));
        }
        routes.add("/qupei/game/getgameinfo", r -> {
            s.user(r);
            return gameInfo(s, Integer.valueOf(r.str("game_id")));
        });
        routes.add("/qupei/matching/conteststart", r -> {
            // Only marks the contest as started; unlike the other contest routes it does not call
            // s.user.
            contest(r).put("started", true);
            return null;
        });
        routes.add("/qupei/matching/contestfinish", r -> {
            // Adds the caller to the contest's finished set, created on first use; repeating the
            // call changes nothing.
            Map<String, Object> user = s.user(r);
            set(contest(r), "finished").add(user.get("user_id"));
            return null;
        });
        routes.add("/qupei/matching/contestexit", r -> {
            // Same as finish, but into the exited set.
            Map<String, Object> user = s.user(r);
            set(contest(r), "exited").add(user.get("user_id"));
            return null;
        });
        // Returns the caller's cached result when one exists; see result.
        routes.add("/qupei/matching/querycontestinfo", r -> result(s, s.user(r), contest(r)));
        routes.add("/qupei/matching/opencontestredpackage", r -> {
            Map<String, Object> user = s.user(r);
            // The opened set makes the red package one per user per contest: a second open fails
            // with 30001 before any diamonds are added.
            if (!set(contest(r), "opened").add(user.get("user_id"))) {
                throw new Routes.Fail(30001, "红包已经领过了");
            }
            // total_diamond must already hold an Integer; the 5 added here is the same 5 stated as
            // prize_number.
            user.put("total_diamond", (Integer) user.get("total_diamond") + 5);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("prize_type", 1);
            info.put("prize_number", 5);
            info.put("prize_msg", "恭喜获得5钻石");
            info.put("rich_mgs", "");
            return info;
        });
        routes.add("/qupei/chat/launchcontest", r -> {
            Map<String, Object> user = s.user(r);
            Map<String, Object> inv = new HashMap<>();
            // The invitation is stored with status 0 and no contest; a contest is only made on the
            // first accept.
            String id = String.valueOf(nextInvitation++);
            inv.put("from", user.get("user_id"));
            inv.put("to", Integer.valueOf(r.str("comrade_user_id")));
            inv.put("game_id", Integer.valueOf(r.str("game_id")));
            inv.put("status", 0);
            invitations.put(id, inv);
            Map<String, Object> data = new HashMap<>();
            data.put("battle_invitation_id", id);
            return data;
        });
        routes.add("/qupei/chat/acceptcontest", r -> {
            Map<String, Object> user = s.user(r);
            Map<String, Object> inv = invitation(r);
            // Status 2 fails even when an earlier accept already made a contest, since this check
            // runs before the contest lookup.
            if ((Integer) inv.get("status") == 2) {
                throw new Routes.Fail(30002, "邀请已失效");
            }
            if (inv.get("contest") == null) {
                // The inviter becomes player 0, and so the default winner (see newContest); the
                // accepting user is player 1. Later accepts skip this block and get the same
                // contest back.
                int contest = newContest((Integer) inv.get("game_id"), (Integer) inv.get("from"), (Integer) user.get("user_id"));
                inv.put("contest", contest);
                inv.put("status", 1);
                // The msg_uuid of the first accept stays on the contest and is echoed in every
                // result.
                contests.get(contest).put("msg_uuid", r.str("msg_uuid"));
            }
            return contestInfo(s, contests.get((Integer) inv.get("contest")), (Integer) user.get("user_id"));
        });
        routes.add("/qupei/chat/refusecontest", r -> {
            s.user(r);
            // Sets status 2 whatever the current status is.
            invitation(r).put("status", 2);
            return null;
        });
        routes.add("/qupei/chat/getcontestinfo", r -> {
            Map<String, Object> user = s.user(r);
            return contestInfo(s, contest(r), (Integer) user.get("user_id"));
        });
    }

    public static Map<String, Object> gameInfo(State s, int id) {
        Map<String, Object> g = GAMES.get(id);
        if (g == null) {
            throw new Routes.Fail(30003, "游戏不存在");
        }
        // Copies the catalogue entry so the URL and package fields never land in GAMES; an unknown
        // id fails with 30003 before this. version is "3" and resource_sign "sign3" for every
        // game.
        Map<String, Object> info = new LinkedHashMap<>(g);
        info.put("pic_url", s.fileUrl("head.png"));
        info.put("icon_url", s.fileUrl("head.png"));
        info.put("index_url", s.fileUrl("games/game_" + id + "/index.html"));
        info.put("version", VERSION);
        info.put("resource_sign", "sign" + VERSION);
        info.put("update_url_prefix", s.fileUrl("games/"));
        info.put("update_url_package", "game_" + id + ".zip");
        return info;
    }

    /** A new contest of two players (user ids), one round of the game. */
    static int newContest(int gameId, int... players) {
        // Derived ids follow the contest id: contest 501 gets conversation 7501 and round 3501.
        int id = nextContest++;
        Map<String, Object> c = new HashMap<>();
        c.put("game_contest_id", id);
        c.put("game_conversation_id", id + 7000);
        c.put("game_id", gameId);
        c.put("round_id", id + 3000);
        List<Integer> list = new ArrayList<>();
        for (int p : players) {
            list.add(p);
        }
        c.put("players", list);
        // the first player wins unless a test says otherwise (winner 0 is a draw)
        c.put("winner", players[0]);
        contests.put(id, c);
        return id;
    }

    static int team(Map<String, Object> contest, int userId) {
        List<?> players = (List<?>) contest.get("players");
        // Contest id times ten plus the one-based player index: in contest 501 player 0 is team
        // 5011 and player 1 team 5012; a user outside the contest gets indexOf -1 and so 5010.
        return (Integer) contest.get("game_contest_id") * 10 + players.indexOf(userId) + 1;
    }

    /** The user as MatchDataInfo.MatchPlayer reads it, in this contest. */
    static Map<String, Object> player(State s, Map<String, Object> contest, int userId) {
        // age is always 0 and province empty, and team_id and game_team_id carry the same value.
        Map<String, Object> u = s.users.get(userId);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("user_id", userId);
        p.put("nick_name", u.get("nick_name"));
        p.put("header_url", u.get("header_url"));
        p.put("sex", u.get("sex"));
        p.put("age", 0);
        p.put("city", u.get("city"));
        p.put("province", "");
        p.put("level", u.get("game_level"));
        p.put("player_index", ((List<?>) contest.get("players")).indexOf(userId));
        p.put("team_id", team(contest, userId));
        p.put("game_team_id", team(contest, userId));
        return p;
    }

    /** The round list: one round, index 0. */
    static List<Map<String, Object>> rounds(State s, Map<String, Object> contest) {
        int gameId = (Integer) contest.get("game_id");
        Map<String, Object> round = new LinkedHashMap<>();
        round.put("game_id", gameId);
        round.put("name", GAMES.get(gameId).get("game_name"));
        round.put("pic_url", s.fileUrl("head.png"));
        round.put("round_id", contest.get("round_id"));
        round.put("round_index", 0);
        round.put("index_url", s.fileUrl("games/game_" + gameId + "/index.html"));
        round.put("ip", "localhost");
        round.put("port", "0");
        // Arrays.asList alone is fixed-size; copying it into an ArrayList hands callers a growable
        // list.
        return new ArrayList<>(Arrays.asList(round));
    }

    /** Shaped like AcceptContestInfo for this user. */
    private static Map<String, Object> contestInfo(State s, Map<String, Object> contest, int userId) {
        List<?> players = (List<?>) contest.get("players");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("game_contest_id", contest.get("game_contest_id"));
        info.put("game_conversation_id", contest.get("game_conversation_id"));
        // A user who is not a player gets game_team_id -1 and player_index -1, yet still sees
        // every member.
        info.put("game_team_id", players.contains(userId) ? team(contest, userId) : -1);
        info.put("player_index", players.indexOf(userId));
        info.put("total_user_count", players.size());
        info.put("round_list", rounds(s, contest));
        List<Map<String, Object>> members = new ArrayList<>();
        for (Object p : players) {
            members.add(player(s, contest, (Integer) p));
        }
        info.put("team_member", members);
        return info;
    }

    /**
     * Shaped like ContestData. The user's experience and level are brought up to date once per
     * contest; level_experience is the value before this round's gain, which the app adds.
     */
    private static Map<String, Object> result(State s, Map<String, Object> user, Map<String, Object> contest) {
        int userId = (Integer) user.get("user_id");
        @SuppressWarnings("unchecked")
        Map<Integer, Map<String, Object>> done = (Map<Integer, Map<String, Object>>) contest.computeIfAbsent("results", k -> new HashMap<>());
        // Results are cached per user id inside the contest, so a repeat query returns the same
        // map and adds no experience again.
        if (done.containsKey(userId)) {
            return done.get(userId);
        }
        int winner = (Integer) contest.get("winner");
        List<Map<String, Object>> teams = new ArrayList<>();
        int gain = 0;
        for (Object p : (List<?>) contest.get("players")) {
            // win_status is 3 for every player when winner is 0 (a draw), otherwise 1 for the
            // winner and 2 for the rest; experience follows as 30, 20 or 10 and win_coin as 20, 10
            // or 0.
            int status = winner == 0 ? 3 : winner == (Integer) p ? 1 : 2;
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("game_team_id", team(contest, (Integer) p));
            t.put("score", status == 1 ? 1 : 0);
            t.put("win_status", status);
            t.put("experience", status == 1 ? 30 : status == 3 ? 20 : 10);
            t.put("win_coin", status == 1 ? 20 : status == 3 ? 10 : 0);
            t.put("prize_type", 1);
            t.put("prize_number", 5);
            teams.add(t);
            // gain stays 0 when the caller is not a player in the contest.
            if (p.equals(userId)) {
                gain = (Integer) t.get("experience");
            }
        }
        int before = (Integer) user.get("experience");
        user.put("experience", before + gain);
        // Level is 1 plus experience/100: from 90 a win gives 120 and level 2 stored, while the
        // reply below says level 1 with level_experience 90, leaving the app to add the 30.
        user.put("game_level", 1 + (before + gain) / 100);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("contest_status", 2);
        data.put("game_contest_id", contest.get("game_contest_id"));
        data.put("game_team_id", team(contest, userId));
        data.put("msg_uuid", contest.get("msg_uuid"));
        data.put("game_level", 1 + before / 100);
        data.put("level_experience", before % 100);
        // The level step is a fixed 100, matching the divisor used for the level above.
        data.put("netx_level_experience", 100);
        data.put("team", teams);
        done.put(userId, data);
        return data;
    }

    /**
     * Looks the contest up by game_contest_id; an id with no contest fails with 30004.
     */
    private static Map<String, Object> contest(Request r) {
        Map<String, Object> c = contests.get(Integer.valueOf(r.str("game_contest_id")));
        if (c == null) {
            throw new Routes.Fail(30004, "对局不存在");
        }
        return c;
    }

    /**
     * Invitation ids are matched as strings; one with no invitation fails with 30005.
     */
    private static Map<String, Object> invitation(Request r) {
        Map<String, Object> inv = invitations.get(r.str("battle_invitation_id"));
        if (inv == null) {
            throw new Routes.Fail(30005, "邀请不存在");
        }
        return inv;
    }

    @SuppressWarnings("unchecked")
    private static java.util.Set<Object> set(Map<String, Object> contest, String key) {
        // The set is created on first use and stored in the contest, so later adds under the same
        // key accumulate.
        return (java.util.Set<Object>) contest.computeIfAbsent(key, k -> new java.util.HashSet<>());
    }

    /** A small game package: the page the engine loads and its script. */
    static byte[] gamePackage(int id) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                // putNextEntry closes the previous entry itself, so only the last entry needs
                // closeEntry.
                zip.putNextEntry(new ZipEntry("index.html"));
                zip.write(("<html><body><script src=\"main.js\"></script>game " + id + "</body></html>").getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("js/main.js"));
                zip.write("egret.runtime.start();".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            // The bytes are read only after try-with-resources has closed the zip stream, which
            // writes the archive's central directory; reading them earlier would give an
            // incomplete zip.
            return out.toByteArray();
        } catch (IOException e) {
            // ByteArrayOutputStream writes never throw IOException, so this only satisfies the
            // checked exception the zip API declares.
            throw new IllegalStateException(e);
        }
    }
}
