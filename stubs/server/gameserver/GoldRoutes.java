// Part of the game-server stand-in (see GameServer): gold, income, withdrawals, ranking, tasks.
package gameserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Kept on the user map: total_coin, sign_in_level, last_sign_in_date, last_prize_time (seconds),
 * withdraw_account, task_flags (task id -> complete_flag once changed), and the coin_detail,
 * diamond_detail and cash_detail lists, coin_orders (order id -> product, order_status, queries).
 * Coin orders stay unpaid (order_status 1): no WeChat pays here.
 */
class GoldRoutes {

    /** Seconds between two box openings. */
    static final int BOX_INTERVAL = 4 * 60 * 60;
    static final int[] SIGN_GOLD = {10, 20, 30, 40, 50, 60, 100};

    static void register(Routes routes, State s) {
        s.files.put("activity.html", "<html><body><h3>今日活动</h3><p>对战赢钻石，收徒得现金。</p></body></html>"
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        routes.add("/qupei/order/coinproductlist", r -> {
            s.user(r);
            List<Object> list = new ArrayList<>();
            list.add(map("coin_product_id", "1", "coin_number", "600", "free_coin_number", "0", "price", "¥6"));
            list.add(map("coin_product_id", "2", "coin_number", "3000", "free_coin_number", "300", "price", "¥30"));
            list.add(map("coin_product_id", "3", "coin_number", "9800", "free_coin_number", "1200", "price", "¥98"));
            return map("product_list", list);
        });
        routes.add("/qupei/order/createcoinorder", r -> {
            Map<String, Object> u = s.user(r);
            String id = "co" + System.nanoTime();
            orders(u).put(id, map("coin_product_id", r.str("coin_product_id"), "order_status", "1", "queries", 0));
            return map("order_id", id, "appid", "wx0000000000000000", "partnerid", "1900000000",
                    "prepayid", "wx" + id, "noncestr", id, "timestamp", String.valueOf(now()),
                    "package", "Sign=WXPay", "sign", "0");
        });
        // order_status 1 unpaid, 2 paid; only WeChat's notice to the real server would make it 2
        routes.add("/qupei/order/querycoinorder", r -> {
            Map<String, Object> u = s.user(r);
            Map<String, Object> order = orders(u).get(r.str("coin_order_id"));
            if (order == null) {
                throw new Routes.Fail(30001, "订单不存在");
            }
            order.put("queries", (Integer) order.get("queries") + 1);
            return map("order_status", order.get("order_status"), "coin_number", "0", "total_coin_number", String.valueOf(coins(u)));
        });
        routes.add("/qupei/user/getcoindetails", r -> map("coin_detail", list(s.user(r), "coin_detail")));
        routes.add("/qupei/user/getdiamonddetails", r -> {
            Map<String, Object> u = s.user(r);
            int today = 0;
            for (Object o : list(u, "diamond_detail")) {
                Map<?, ?> d = (Map<?, ?>) o;
                if (Integer.valueOf(1).equals(d.get("roll_flag")) && String.valueOf(d.get("create_time")).startsWith(today())) {
                    today += Integer.parseInt((String) d.get("diamond_number"));
                }
            }
            return map("today_total_diamond", String.valueOf(today), "exchange_diamond", "100", "exchange_cash", "1",
                    "yesterday_diamond", "0", "yesterday_cash", "0",
                    "diamond_detail", list(u, "diamond_detail"), "cash_detail", list(u, "cash_detail"));
        });
        routes.add("/qupei/order/withdrawproductlist", r -> {
            s.user(r);
            List<Object> list = new ArrayList<>();
            String[] prices = {"1.00", "10.00", "20.00", "50.00"};
            for (int i = 0; i < prices.length; i++) {
                list.add(map("withdraw_product_id", String.valueOf(i + 1), "price", prices[i]));
            }
            return map("product_list", list);
        });
        routes.add("/qupei/order/getwithdrawaccount", r -> s.user(r).get("withdraw_account"));
        routes.add("/qupei/order/setwithdrawaccount", r -> {
            s.user(r).put("withdraw_account", map("real_name", r.str("real_name"), "phone", r.str("phone"), "id_card", r.str("id_card")));
            return null;
        });
        routes.add("/qupei/order/dowithdraw", r -> {
            Map<String, Object> u = s.user(r);
            if (u.get("withdraw_account") == null) {
                throw new Routes.Fail(30002, "请先设置提现账户");
            }
            int id = Integer.parseInt(r.str("withdraw_product_id"));
            float price = new float[]{1, 10, 20, 50}[id - 1];
            float total = Float.parseFloat(String.valueOf(u.get("total_amount")));
            if (total < price) {
                throw new Routes.Fail(30003, "余额不足");
            }
            u.put("total_amount", String.format("%.2f", total - price));
            record(u, "cash_detail", "cash_number", String.format("%.2f", price), 2, "提现");
            return new LinkedHashMap<>();
        });
        // rank_type 1 cash, 2 gold; users with nothing are not ranked
        routes.add("/qupei/system/getranklist", r -> {
            Map<String, Object> me = s.user(r);
            boolean cash = "1".equals(r.str("rank_type"));
            List<Map<String, Object>> ranked = new ArrayList<>();
            for (Map<String, Object> u : s.users.values()) {
                if (amount(u, cash) > 0) {
                    ranked.add(u);
                }
            }
            ranked.sort((a, b) -> Float.compare(amount(b, cash), amount(a, cash)));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> u : ranked) {
                list.add(map("rank", String.valueOf(list.size() + 1), "nick_name", u.get("nick_name"),
                        "header_url", u.get("header_url"), "total_amount", String.valueOf(u.get("total_amount")),
                        "total_coin", String.valueOf(coins(u)), "total_number", "0"));
            }
            return map("total", String.valueOf(list.size()), "user_rank", String.valueOf(ranked.indexOf(me) + 1),
                    "total_amount", String.valueOf(me.get("total_amount")), "total_coin", String.valueOf(coins(me)),
                    "rank_list", list);
        });
        routes.add("/qupei/task/getsignininfo", r -> {
            Map<String, Object> u = s.user(r);
            List<Object> days = new ArrayList<>();
            for (int i = 0; i < SIGN_GOLD.length; i++) {
                days.add(map("prize_count", SIGN_GOLD[i], "prize_type", "2", "sign_level", i + 1));
            }
            boolean signed = today().equals(u.get("last_sign_in_date"));
            return map("sign_in_level", signLevel(u), "last_sign_in_date", u.get("last_sign_in_date"),
                    "sign_in_flag", signed ? 0 : 1, "sign_level_list", days);
        });
        // a sign-in on the day after the last one goes on the row, else it starts again at day 1
        routes.add("/qupei/task/usersignin", r -> {
            Map<String, Object> u = s.user(r);
            if (today().equals(u.get("last_sign_in_date"))) {
                throw new Routes.Fail(40001, "今天已经签到过了");
            }
            int level = signLevel(u) % SIGN_GOLD.length + 1;
            u.put("sign_in_level", level);
            u.put("last_sign_in_date", today());
            reward(u, 2, SIGN_GOLD[level - 1], "签到");
            return map("prize_count", SIGN_GOLD[level - 1], "prize_type", 2, "sign_in_level", level);
        });
        routes.add("/qupei/task/getcommontasklist", r -> {
            Map<String, Object> u = s.user(r);
            return map("task_list", map(
                    "1", map("list", Arrays.asList(
                            group("新手任务", 105, s,
                                    task(u, 10201, "绑定手机号", 1, "2", "home_pager_4", 2, 100),
                                    task(u, 10301, "填写邀请码", 2, "2", "home_pager_4", 2, 100),
                                    task(u, 10401, "首次收徒", 3, "2", "home_pager_3", 3, 1)),
                            group("新手对战", 101, s,
                                    task(u, 10101, "完成首局对战", 4, "2", "home_pager_1", 2, 50)))),
                    "2", map("list", Arrays.asList(
                            group("分享游戏", 9, s,
                                    share(task(u, 20901, "分享游戏给微信好友", 5, "", "", 2, 20), 1),
                                    share(task(u, 20902, "分享游戏到朋友圈", 5, "", "", 2, 20), 2)),
                            group("每日活动", 105, s,
                                    task(u, 20001, "看看今日活动", 6, "1", s.baseUrl + "html/activity.html", 2, 10))))));
        });
        Routes.Handler finish = r -> {
            Map<String, Object> u = s.user(r);
            String id = r.str("task_id");
            if (flag(u, id) != 2) {
                throw new Routes.Fail(40002, "任务还未完成");
            }
            return finishTask(u, id);
        };
        routes.add("/qupei/task/finishcommontask", finish);
        routes.add("/qupei/task/finishbattletask", finish);
        routes.add("/qupei/task/sharecallback", r -> {
            Map<String, Object> u = s.user(r);
            String id = r.str("task_id");
            if (flag(u, id) == 3) {
                throw new Routes.Fail(40003, "任务已经完成");
            }
            return finishTask(u, id);
        });
        routes.add("/qupei/task/gettreasureboxinfo", r -> {
            Map<String, Object> u = s.user(r);
            return map("sys_time", String.valueOf(now()), "last_prize_time", String.valueOf(u.getOrDefault("last_prize_time", 0L)),
                    "interval", String.valueOf(BOX_INTERVAL));
        });
        routes.add("/qupei/task/opentreasurebox", r -> {
            Map<String, Object> u = s.user(r);
            long last = ((Number) u.getOrDefault("last_prize_time", 0L)).longValue();
            if (now() < last + BOX_INTERVAL) {
                throw new Routes.Fail(40004, "宝箱还没到开启时间");
            }
            u.put("last_prize_time", now());
            reward(u, 2, 20, "开宝箱");
            return map("sys_time", String.valueOf(now()), "prize_type", "2", "prize_count", "20");
        });
    }

    private static Map<String, Object> finishTask(Map<String, Object> u, String id) {
        Map<String, Object> t = TASKS.get(id);
        int type = (Integer) t.get("prize_type");
        int count = (Integer) t.get("prize_count");
        flags(u).put(id, 3);
        reward(u, type, count, (String) t.get("task_title"));
        return map("task_id", Integer.valueOf(id), "prize_type", type, "prize_count", String.valueOf(count));
    }

    private static final Map<String, Map<String, Object>> TASKS = new LinkedHashMap<>();

    private static Map<String, Object> task(Map<String, Object> u, int id, String title, int clickType,
                                            String goType, String goUrl, int prizeType, int prizeCount) {
        Map<String, Object> t = map("task_id", String.valueOf(id), "task_title", title, "task_click_type", clickType,
                "task_go_type", goType, "task_go_url", goUrl, "prize_type", prizeType, "prize_count", prizeCount);
        TASKS.put(String.valueOf(id), t);
        Map<String, Object> shown = new LinkedHashMap<>(t);
        shown.put("prize_type", String.valueOf(prizeType));
        shown.put("prize_count", String.valueOf(prizeCount));
        shown.put("complete_flag", flag(u, String.valueOf(id)));
        return shown;
    }

    private static Map<String, Object> share(Map<String, Object> t, int weixinType) {
        t.put("share_type", 9);
        t.put("share_weixin_type", weixinType);
        return t;
    }

    private static Map<String, Object> group(String title, int type, State s, Object... tasks) {
        return map("task_sub_title", title, "task_sub_type", type, "url_icon_big", s.fileUrl("head.png"),
                "url_icon_small", s.fileUrl("head.png"), "task_sub_list", Arrays.asList(tasks));
    }

    /** 1 to do, 2 reward ready, 3 done. Binding a phone or an inviter readies those tasks. */
    private static int flag(Map<String, Object> u, String id) {
        Integer set = flags(u).get(id);
        if (set != null) {
            return set;
        }
        if ("10201".equals(id)) {
            return "".equals(u.get("phone")) ? 1 : 2;
        }
        if ("10301".equals(id)) {
            return Integer.valueOf(0).equals(u.get("inviter")) ? 1 : 2;
        }
        return 1;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> flags(Map<String, Object> u) {
        return (Map<String, Integer>) u.computeIfAbsent("task_flags", k -> new LinkedHashMap<String, Integer>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> orders(Map<String, Object> u) {
        return (Map<String, Map<String, Object>>) u.computeIfAbsent("coin_orders", k -> new LinkedHashMap<String, Map<String, Object>>());
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> u, String key) {
        return (List<Object>) u.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** prize_type 1 diamonds, 2 gold, 3 cash (yuan). */
    static void reward(Map<String, Object> u, int type, int count, String name) {
        if (type == 1) {
            u.put("total_diamond", ((Number) u.get("total_diamond")).intValue() + count);
            record(u, "diamond_detail", "diamond_number", String.valueOf(count), 1, name);
        } else if (type == 2) {
            u.put("total_coin", coins(u) + count);
            record(u, "coin_detail", "coin_number", String.valueOf(count), 1, name);
        } else {
            float total = Float.parseFloat(String.valueOf(u.get("total_amount"))) + count;
            u.put("total_amount", String.format("%.2f", total));
            record(u, "cash_detail", "cash_number", String.format("%.2f", (float) count), 1, name);
        }
    }

    /** Newest first; roll_flag 1 in, 2 out. */
    private static void record(Map<String, Object> u, String list, String numberKey, String number, int flag, String name) {
        list(u, list).add(0, map(numberKey, number, "roll_type", "1", "roll_flag", flag, "roll_name", name,
                "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    private static int coins(Map<String, Object> u) {
        return ((Number) u.getOrDefault("total_coin", 0)).intValue();
    }

    private static float amount(Map<String, Object> u, boolean cash) {
        return cash ? Float.parseFloat(String.valueOf(u.get("total_amount"))) : coins(u);
    }

    /** Days signed in a row; a gap of more than a day resets it. */
    private static int signLevel(Map<String, Object> u) {
        Object last = u.get("last_sign_in_date");
        if (today().equals(last) || yesterday().equals(last)) {
            return ((Number) u.getOrDefault("sign_in_level", 0)).intValue();
        }
        return 0;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String yesterday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
