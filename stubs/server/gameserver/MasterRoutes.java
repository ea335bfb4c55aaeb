// Part of the game-server stand-in (see GameServer): the master tab: invite codes and binding,
// apprentices, the profit ranking, the notices, the share data with its pictures, the banners.
package gameserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's invite code is "QP" + user id. Binding one (validateinvite) makes the user an
 * apprentice ("inviter" = the master's id) who contributes 1.00 to the master's cash, adds a notice
 * and gives the user 50 diamonds.
 * Share pictures are files: "share_<pic_sub_type>.png" backgrounds, "qrcode.png".
 */
class MasterRoutes {

    static void register(Routes routes, State s) {
        List<Map<String, Object>> notices = new ArrayList<>();
        notices.add(notice("小鱼", "2.00", "2018-06-01 10:00:00"));
        notices.add(notice("阿花", "5.00", "2018-06-01 09:30:00"));
        Map<String, List<Map<String, Object>>> banners = s.banners;
        banners.put("2", new ArrayList<>());
        banners.get("2").add(banner("收徒", s.fileUrl("banner_master.png")));
        s.files.put("banner_master.png", State.png(96, 32, 0xFF7043));
        s.files.put("qrcode.png", State.png(48, 48, 0x212121));
        for (int type = 1; type <= 9; type++) {
            s.files.put("share_" + type + ".png", State.png(36, 64, 0x3949AB + type * 0x101010));
        }

        routes.add("/qupei/system/getbannerlist", r -> {
            s.user(r);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("banner_list", banners.getOrDefault(r.str("banner_type"), new ArrayList<>()));
            return data;
        });
        routes.add("/qupei/invite/getinvite", r -> {
            Map<String, Object> user = s.user(r);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("invite_code", code(user));
            info.put("invite_url", s.baseUrl + "invite/" + code(user));
            info.put("is_invited", inviter(user) != 0 ? 1 : 0);
            info.put("invited_user_info", apprentices(s, user));
            return info;
        });
        routes.add("/qupei/invite/validateinvite", r -> {
            Map<String, Object> user = s.user(r);
            String code = r.str("invite_code") == null ? "" : r.str("invite_code").trim();
            if (inviter(user) != 0) {
                throw new Routes.Fail(10021, "你已经绑定过邀请码了");
            }
            Map<String, Object> master = code.matches("QP\\d+") ? s.users.get(Integer.valueOf(code.substring(2))) : null;
            if (master == null || master == user) {
                throw new Routes.Fail(10022, "邀请码无效");
            }
            user.put("inviter", master.get("user_id"));
            user.put("invite_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            user.put("contribute_amount", "1.00");
            notices.add(0, notice((String) master.get("nick_name"), "1.00",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            GoldRoutes.reward(master, 3, 1, "收徒");
            GoldRoutes.reward(user, 1, 50, "填写邀请码");
            Map<String, Object> prize = new LinkedHashMap<>();
            prize.put("total", user.get("total_diamond"));
            prize.put("prize_type", 1);
            prize.put("prize_count", 50);
            return prize;
        });
        routes.add("/qupei/invite/getranklist", r -> {
            s.user(r);
            List<Map<String, Object>> rank = new ArrayList<>();
            for (Map<String, Object> u : s.users.values()) {
                List<Map<String, Object>> list = apprentices(s, u);
                if (!list.isEmpty()) {
                    double total = 0;
                    for (Map<String, Object> a : list) {
                        total += Double.parseDouble((String) a.get("contribute_amount"));
                    }
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("user_id", String.valueOf(u.get("user_id")));
                    row.put("nick_name", u.get("nick_name"));
                    row.put("apprentice_count", list.size());
                    row.put("total_amount", total);
                    rank.add(row);
                }
            }
            rank.sort((a, b) -> Double.compare((Double) b.get("total_amount"), (Double) a.get("total_amount")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rank_list", rank);
            return data;
        });
        routes.add("/qupei/invite/getinviteannouncement", r -> {
            s.user(r);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("invite_list", notices);
            return data;
        });
        // the share picture's data: its background type follows the share type asked for
        routes.add("/qupei/invite/getshareinviteinfo", r -> {
            Map<String, Object> user = s.user(r);
            int type = Integer.parseInt(r.str("share_type"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total_amount", Double.parseDouble(String.valueOf(user.get("total_amount"))));
            data.put("battle_count", user.getOrDefault("battle_count", 0));
            data.put("invite_code", code(user));
            data.put("qrcode_url", s.fileUrl("qrcode.png"));
            data.put("pic_sub_type", type);
            data.put("share_type", type);
            return data;
        });
    }

    private static String code(Map<String, Object> user) {
        return "QP" + user.get("user_id");
    }

    private static int inviter(Map<String, Object> user) {
        return ((Number) user.getOrDefault("inviter", 0)).intValue();
    }

    private static List<Map<String, Object>> apprentices(State s, Map<String, Object> master) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : s.users.values()) {
            if (master.get("user_id").equals(u.get("inviter"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("rank", list.size() + 1);
                row.put("user_id", String.valueOf(u.get("user_id")));
                row.put("nick_name", u.get("nick_name"));
                row.put("contribute_amount", u.get("contribute_amount"));
                row.put("expect_amount", "0.00");
                row.put("invite_time", u.get("invite_time"));
                list.add(row);
            }
        }
        return list;
    }

    private static Map<String, Object> notice(String nick, String amount, String time) {
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("user_nick_name", nick);
        n.put("contribute_amount", amount);
        n.put("create_time", time);
        return n;
    }

    private static Map<String, Object> banner(String name, String picUrl) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("banner_name", name);
        b.put("pic_url", picUrl);
        b.put("go_url", "");
        b.put("go_type", 0);
        return b;
    }
}
