// Part of the game-server stand-in (see GameServer): start, login, profile setup, phone binding.
package gameserver;

import java.util.LinkedHashMap;
import java.util.Map;

class LoginRoutes {

    static void register(Routes routes, State s) {
        routes.add("/qupei/system/getglobalconfig", r -> s.conf);
        routes.add("/qupei/phone/getlogincode", r -> {
            s.issueCode(r.str("phone"));
            return null;
        });
        routes.add("/qupei/phone/checklogincode", r -> {
            String phone = r.str("phone");
            s.checkCode(phone, r.str("validate_code"));
            Map<String, Object> user = s.userBy("phone", phone);
            boolean isNew = user == null;
            if (isNew) {
                user = s.newUser(phone, "玩家" + phone.substring(phone.length() - 4));
            }
            return loginData(s, user, isNew);
        });
        routes.add("/qupei/weixin/getcode", r -> {
            String code = r.str("code");
            if (code == null || code.isEmpty()) {
                throw new Routes.Fail(10003, "微信授权失败");
            }
            Integer id = s.wxUsers.get(code);
            boolean isNew = id == null;
            Map<String, Object> user = isNew ? s.newUser("", "微信用户") : s.users.get(id);
            s.wxUsers.put(code, (Integer) user.get("user_id"));
            return loginData(s, user, isNew);
        });
        routes.add("/qupei/user/getbaseinfo", s::user);
        routes.add("/qupei/user/updatesexandage", r -> {
            Map<String, Object> user = s.user(r);
            user.put("sex", Integer.valueOf(r.str("sex")));
            user.put("birthday", r.str("birthday"));
            return null;
        });
        // bind phone: getcode then checkcode; binding rewards 50 diamonds (prize_type 1)
        routes.add("/qupei/validate/getcode", r -> {
            s.user(r);
            s.issueCode(r.str("phone"));
            return null;
        });
        routes.add("/qupei/validate/checkcode", r -> {
            Map<String, Object> user = s.user(r);
            s.checkCode(r.str("phone"), r.str("code"));
            user.put("phone", r.str("phone"));
            int total = (Integer) user.get("total_diamond") + 50;
            user.put("total_diamond", total);
            Map<String, Object> prize = new LinkedHashMap<>();
            prize.put("total", total);
            prize.put("prize_type", 1);
            prize.put("prize_count", "50");
            return prize;
        });
    }

    /** Shaped for both PhoneLoginData and WXLoginInfo. */
    private static Map<String, Object> loginData(State s, Map<String, Object> user, boolean isNew) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : new String[]{"user_id", "nick_name", "header_url", "im_token"}) {
            data.put(key, user.get(key));
        }
        data.put("token", s.login(user));
        data.put("new_flag", isNew ? 1 : 0);
        data.put("host_flag", 0);
        data.put("tencent_sign", "");
        return data;
    }
}
