// Part of the game-server stand-in (see GameServer): the mine tab: its banners, the head picture,
// nickname and mood, the album, the version check, the play guide and the help page.
package gameserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploaded pictures become files; a user's album is the list under the user's "album" key. The
 * games (state.games, from GameRoutes) carry their play text under "play_way"; state.version is
 * the newest app.
 */
class MineRoutes {

    static void register(Routes routes, State s) {
        s.files.put("banner_mine.png", State.png(96, 32, 0x26A69A));
        s.files.put("help.html", "<html><body><h3>帮助中心</h3><p>匹配对手，赢取金币。</p></body></html>"
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        s.banners.computeIfAbsent("1", k -> new ArrayList<>())
                .add(banner("帮助中心", s.fileUrl("banner_mine.png"), 1, s.baseUrl + "html/help/help.html"));
        if (s.games.isEmpty()) {
            for (Map<String, Object> g : GameRoutes.GAMES.values()) {
                s.games.add(game(s, g));
            }
        }

        routes.add("/qupei/user/uploadheaderpic", r -> {
            Map<String, Object> user = s.user(r);
            user.put("header_url", save(s, r, "head_" + user.get("user_id")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("header_url", user.get("header_url"));
            return data;
        });
        routes.add("/qupei/user/updatenickname", r -> {
            s.user(r).put("nick_name", r.str("nick_name"));
            return null;
        });
        routes.add("/qupei/user/updatemoodsig", r -> {
            s.user(r).put("mood_sig", r.str("mood_sig"));
            return null;
        });
        routes.add("/qupei/user/getmyalbum", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pic_list", album(s.user(r)));
            return data;
        });
        routes.add("/qupei/user/uploadalbum", r -> {
            Map<String, Object> user = s.user(r);
            Map<String, Object> pic = new LinkedHashMap<>();
            pic.put("album_id", String.valueOf(s.nextAlbumId++));
            pic.put("pic_url", save(s, r, "album_" + pic.get("album_id")));
            album(user).add(pic);
            return pic;
        });
        routes.add("/qupei/user/deluseralbum", r -> {
            String id = r.str("album_id");
            if (!album(s.user(r)).removeIf(p -> p.get("album_id").equals(id))) {
                throw new Routes.Fail(10031, "照片不存在");
            }
            return null;
        });
        routes.add("/qupei/system/getversion", r -> s.version);
        routes.add("/qupei/game/getgamelist", r -> {
            s.user(r);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("game_list", s.games);
            return data;
        });
        routes.add("/qupei/game/getplayway", r -> {
            s.user(r);
            for (Map<String, Object> g : s.games) {
                if (String.valueOf(g.get("game_id")).equals(r.str("game_id"))) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("play_way", g.get("play_way"));
                    return data;
                }
            }
            throw new Routes.Fail(10032, "游戏不存在");
        });
    }

    /** Keeps the request's uploaded picture as a file and gives its URL. */
    private static String save(State s, Request r, String name) {
        if (r.files.isEmpty()) {
            throw new Routes.Fail(10030, "没有上传图片");
        }
        String file = name + "_" + System.nanoTime() + ".jpg";
        s.files.put(file, r.files.values().iterator().next());
        return s.fileUrl(file);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> album(Map<String, Object> user) {
        return (List<Map<String, Object>>) user.computeIfAbsent("album", k -> new ArrayList<>());
    }

    /** A game of GameRoutes with an icon, and its tips as the play text. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> game(State s, Map<String, Object> source) {
        Map<String, Object> g = new LinkedHashMap<>(source);
        int id = (Integer) g.get("game_id");
        s.files.put("game_" + id + ".png", State.png(32, 32, 0x5C6BC0 + id * 0x202000));
        g.put("icon_url", s.fileUrl("game_" + id + ".png"));
        StringBuilder playWay = new StringBuilder();
        for (Map<String, Object> tip : (List<Map<String, Object>>) g.get("load_progress_msg")) {
            playWay.append(playWay.length() > 0 ? "\n" : "").append(tip.get("msg"));
        }
        g.put("play_way", playWay.toString());
        return g;
    }

    private static Map<String, Object> banner(String name, String picUrl, int goType, String goUrl) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("banner_name", name);
        b.put("pic_url", picUrl);
        b.put("go_url", goUrl);
        b.put("go_type", goType);
        return b;
    }
}
