// Part of the game-server stand-in (see GameServer): the in-memory state all routes share.
package gameserver;

import com.netease.nimlib.sdk.NimServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Users are maps keyed like the UserInfo JSON, so getbaseinfo answers one as it is.
 */
public class State {

    static final String FILES = "/files/";

    public final String baseUrl;
    /** The global config, as GlobalConfData reads it. */
    public final Map<String, Object> conf = new LinkedHashMap<>();
    public final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    /** token -> user id */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** WeChat code -> user id */
    public final Map<String, Integer> wxUsers = new HashMap<>();
    /** Served under baseUrl + "files/": name -> bytes. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Banners by banner_type, as getbannerlist answers them. */
    public final Map<String, List<Map<String, Object>>> banners = new LinkedHashMap<>();
    /** The games, as GameInfo reads them (plus "play_way"). */
    public final List<Map<String, Object>> games = new ArrayList<>();
    /** The newest app version, as AppInfo reads it; the app itself is 18060602. */
    public final Map<String, Object> version = new LinkedHashMap<>();
    int nextAlbumId = 1;
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 10001;

    State(String baseUrl) {
        this.baseUrl = baseUrl;
        conf.put("login_flag", 1);
        conf.put("phone_login_flag", 2);
        conf.put("weixin_login_flag", 1);
        conf.put("weixin_withdraw_flag", 2);
        conf.put("weixin_pay_flag", 2);
        conf.put("apprentice_display_flag", 2);
        conf.put("send_message_diamond", 50);
        version.put("version_code", 18060602);
        version.put("version_name", "QP-2.2.3-180606-02");
        version.put("download_url", baseUrl + "files/qupei.apk");
        version.put("version_size", "20M");
        version.put("update_force_flag", 1);
        files.put("head.png", png(64, 64, 0x4FA3E0));
    }

    public String fileUrl(String name) {
        return baseUrl + FILES.substring(1) + name;
    }

    /** A new user with this phone ("" for none) and nick name. */
    public Map<String, Object> newUser(String phone, String nick) {
        int id = nextId++;
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("user_id", id);
        u.put("nick_name", nick);
        u.put("header_url", fileUrl("head.png"));
        u.put("sex", 0);
        u.put("phone", phone);
        u.put("im_token", "im" + UUID.randomUUID().toString().replace("-", ""));
        u.put("experience", 0);
        u.put("birthday", "");
        u.put("city", "");
        u.put("mood_sig", "");
        u.put("constellation", "");
        u.put("game_level", 1);
        u.put("total_amount", "0.00");
        u.put("total_diamond", 0);
        u.put("new_task_flag", 0);
        u.put("inviter", 0);
        users.put(id, u);
        // the IM service (NIM stand-in) accepts this account with this token
        NimServer.registerAccount(String.valueOf(id), (String) u.get("im_token"));
        return u;
    }

    public Map<String, Object> userBy(String key, Object value) {
        for (Map<String, Object> u : users.values()) {
            if (value != null && value.equals(u.get(key))) {
                return u;
            }
        }
        return null;
    }

    /** Issues a new token for the user. */
    public String login(Map<String, Object> user) {
        String token = "tk" + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, (Integer) user.get("user_id"));
        return token;
    }

    /** The user of the request's token; an unknown token is the server's "login expired". */
    public Map<String, Object> user(Request r) {
        Integer id = tokens.get(r.str("token"));
        if (id == null) {
            throw new Routes.Fail(98030008, "登录信息过期，请重新登录");
        }
        return users.get(id);
    }

    public String issueCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Routes.Fail(10001, "手机号格式不正确");
        }
        // four digits: BindPhoneActivity accepts only ^[0-9]{4}$
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        lastCodes.put(phone, code);
        return code;
    }

    /** Accepts the phone's pending code once; anything else is refused. */
    public void checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new Routes.Fail(10002, "验证码错误");
        }
        codes.remove(phone);
    }

    /** A solid-colour RGB PNG. */
    public static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < height; y++) {
                    z.write(0);
                    for (int x = 0; x < width; x++) {
                        z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
