/*
 * Stand-in for the app's backend API (the PHP controllers behind "index.php?m=Api&c=<Controller>&a=<action>"), part
 * of StubServer: accounts, social, live channels, money and room management, computed from the request and an
 * in-memory state that starts with no users. Catalogues (gifts, coin packages, exchange options, level thresholds)
 * come from stubs/server/seed.json. Every reply is {"status":int,"msg":..,"result":..}.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Api {

    static final class Part {
        final String filename;
        final String type;
        final byte[] data;

        Part(String filename, String type, byte[] data) {
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    private static final class User {
        String id, mobile, password, token, accid, imToken, openid, from;
        String sex = "0", nickname, picture = "", avatar = "", anchorTag = "", anchorMessage = "", city = "", video = "";
        String auth = "0";
        long points, coins, tickets, sent, received;
    }

    private static final class Channel {
        String owner, roomId, name, pushUrl, pullUrl;
        long started;
        boolean streaming;
    }

    private static final class Order {
        String id, user, money;
        long showMoney, give;
        boolean paid;
    }

    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    /**
     * All accounts, follows, rooms, orders, messages and files live only in these in-memory maps
     * and counters, so they are lost when the process ends. User ids start at 10001 and room ids
     * at 100001.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();        // purpose + ":" + mobile -> {code, "used"?}
    private final Map<String, String> lastSms = new HashMap<>();        // mobile -> last code sent
    private final List<String[]> follows = new ArrayList<>();           // {from_user_id, user_id}, oldest first
    private final Map<String, Channel> channels = new LinkedHashMap<>(); // owner user_id -> channel
    private final Map<String, String> rooms = new HashMap<>();          // roomid -> owner user_id
    private final Map<String, String[]> admins = new LinkedHashMap<>(); // admin id -> {roomid, accid}
    private final Map<String, Long> mutes = new HashMap<>();            // roomid + "/" + accid -> until (ms)
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> messages = new HashMap<>();
    private final Map<String, Object[]> files = new HashMap<>();        // name -> {content type, bytes}
    private long nextUser = 10000, nextRoom = 100000, nextAdmin, nextOrder, nextMessage, nextFile;

    Api() {
        try (InputStreamReader r = new InputStreamReader(
                Api.class.getResourceAsStream("/stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String scope : new String[]{"channel_gifts", "chat_gifts"}) {
            for (JsonElement g : seed.getAsJsonArray(scope)) {
                putFile("gift_" + s(g, "gift_id") + ".png", "image/png", png(s(g, "color")));
            }
        }
    }

    // ------------------------------------------------------------------ routing

    synchronized Map<String, Object> call(String c, String a, Map<String, String> p, Map<String, Part> parts, String host) {
        switch ((c + "/" + a).toLowerCase(Locale.ROOT)) {
            case "user/send_sms_reg_code": return sendCode(p, "reg");
            case "user/send_sms_findpassword_code": return sendCode(p, "find");
            case "user/reg": return register(p);
            case "user/login": return login(p);
            case "user/thirdlogin": return thirdLogin(p);
            case "user/selsex": return selSex(p);
            case "user/uploadanchorpic": return upload(p, parts.get("pic"), true, host);
            case "user/selanchorvideo": return upload(p, parts.get("video"), false, host);
            case "user/selanchortag": return selAnchorTag(p);
            case "user/userinfo": return userInfo(p);
            case "user/updateuserinfo": return updateUserInfo(p);
            case "user/password": return password(p);
            case "user/findpassword": return findPassword(p);
            case "user/findshowmoney": return findShowMoney(p);
            case "user/getlevelinfo": return levelInfo(p);
            case "follow/followuser": return follow(p, true);
            case "follow/cancelfollow": return follow(p, false);
            case "follow/getallfollow": return followList(p, true);
            case "follow/getallfans": return followList(p, false);
            case "yunxin/getuserinfo": return yunxinUserInfo(p);
            case "yunxin/yunxinalllist": return privateList(p);
            case "yunxin/sendprivatechat": return sendPrivateChat(p);
            case "report/report": return report(p);
            case "message/getallmessage": return allMessage(p);
            case "channel/channelcreate": return channelCreate(p, host);
            case "channel/channelalllist": return channelAllList(p);
            case "channel/getbycityanchorcount": return cityAnchorCount();
            case "chatroom/createchatroom": return createChatroom(p);
            case "chatroom/setchatroomadmin": return setAdmin(p);
            case "chatroom/chatroomadminlist": return adminList(p);
            case "chatroom/delchatadmin": return delAdmin(p);
            case "chatroom/temporarymute": return temporaryMute(p);
            case "gift/channelgiftlist": return ok("获取成功", gifts("channel_gifts"));
            case "gift/chatgiftlist": return ok("获取成功", gifts("chat_gifts"));
            case "gift/sendgift": return sendGift(p);
            case "showmoney/showmoneylist": return ok("获取成功", catalogue("show_money_packages"));
            case "payment/buyshowmoney": return buyShowMoney(p, host);
            case "showticket/showtickettoshowmoneylist": return ok("获取成功", catalogue("ticket_to_show_money"));
            case "showticket/showticketlist": return ok("获取成功", catalogue("ticket_to_cash"));
            case "showticket/showtickettoshowmoney": return ticketToShowMoney(p);
            case "showticket/showtickettomoney": return ticketToMoney(p);
            case "base/getservertime": return ok("获取成功", System.currentTimeMillis() / 1000);
            default: return fail(0, "接口不存在");
        }
    }

    // ------------------------------------------------------------------ accounts

    private Map<String, Object> sendCode(Map<String, String> p, String purpose) {
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches("\\d{11}")) {
            return fail(0, "请输入正确的手机号");
        }
        boolean registered = byMobile(mobile) != null;
        if (purpose.equals("reg") && registered) {
            return fail(0, "该手机号已注册");
        }
        if (purpose.equals("find") && !registered) {
            return fail(0, "该手机号未注册");
        }
        int digits = seed.get("sms_code_digits").getAsInt();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        codes.put(purpose + ":" + mobile, new String[]{code.toString(), ""});
        lastSms.put(mobile, code.toString());
        // The code is only printed to standard output and kept in lastSms for lastSms(phone) to
        // hand out. No text message leaves this stub.
        System.out.println("[StubServer] SMS to " + mobile + ": 您的验证码是" + code);
        return ok("验证码已发送", null);
    }

    /** Checks and consumes the last code of that purpose sent to mobile; null when it is right. */
    private Map<String, Object> useCode(String purpose, String mobile, String code) {
        String[] sent = codes.get(purpose + ":" + mobile);
        if (sent == null) {
            return fail(0, "请先获取验证码");
        }
        if (!sent[0].equals(code)) {
            return fail(0, "验证码错误");
        }
        if (!sent[1].isEmpty()) {
            return fail(0, "验证码已使用，请重新获取");
        }
        sent[1] = "used";
        return null;
    }

    private Map<String, Object> register(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", ""), password = p.getOrDefault("password", "");
        if (!mobile.matches("\\d{11}")) {
            return fail(0, "请输入正确的手机号");
        }
        if (byMobile(mobile) != null) {
            return fail(0, "该手机号已注册");
        }
        if (password.length() < 6 || password.length() > 20) {
            return fail(0, "密码长度为6-20位");
        }
        Map<String, Object> bad = useCode("reg", mobile, p.get("code"));
        if (bad != null) {
            return bad;
        }
        User u = newUser("用户" + mobile.substring(7));
        u.mobile = mobile;
        u.password = password;
        message(u, "注册成功", "欢迎加入，完善资料并通过主播认证后即可开播。");
        return ok("注册成功", null);
    }

    private Map<String, Object> login(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", ""), password = p.getOrDefault("password", "");
        if (mobile.isEmpty() || password.isEmpty()) {
            return fail(0, "请输入手机号和密码");
        }
        User u = byMobile(mobile);
        if (u == null || !u.password.equals(password)) {
            return fail(-2, "手机号或密码错误");
        }
        return ok("登录成功", loginResult(u));
    }

    private Map<String, Object> thirdLogin(Map<String, String> p) {
        String openid = p.getOrDefault("openid", ""), from = p.getOrDefault("from", "");
        if (openid.isEmpty() || from.isEmpty()) {
            return fail(0, "第三方登录信息不完整");
        }
        User u = null;
        for (User x : users.values()) {
            if (openid.equals(x.openid) && from.equals(x.from)) {
                u = x;
            }
        }
        if (u == null) {
            u = newUser(null);
            u.openid = openid;
            u.from = from;
        }
        Map<String, Object> r = loginResult(u);
        r.put("openid", openid);
        r.put("from", from);
        return ok("登录成功", r);
    }

    private Map<String, Object> selSex(Map<String, String> p) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        String sex = p.get("sex");
        if (!"1".equals(sex) && !"2".equals(sex)) {
            return fail(0, "请选择性别");
        }
        u.sex = sex;
        return ok("设置成功", m("user_id", u.id, "sex", u.sex, "accid", u.accid, "yx_token", u.imToken));
    }

    private Map<String, Object> upload(Map<String, String> p, Part part, boolean picture, String host) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        if (part == null || part.data.length == 0) {
            return fail(0, "请选择要上传的文件");
        }
        String name = part.filename == null ? "" : part.filename;
        int dot = name.lastIndexOf('.');
        String file = u.id + "_" + (++nextFile) + (dot >= 0 ? name.substring(dot).toLowerCase(Locale.ROOT) : "");
        String type = URLConnection.guessContentTypeFromName(file);
        String path = putFile(file, type != null ? type : part.type, part.data);
        if (picture) {
            u.picture = path;
            u.avatar = "http://" + host + path; // the IM service keeps whole addresses
            ImState.get().putAccount(u.accid, u.imToken, u.nickname, u.avatar);
        } else {
            u.video = path;
        }
        review(u);
        return ok("上传成功", picture ? m("user_picture", path, "head_pic", path) : m("video", path));
    }

    private Map<String, Object> selAnchorTag(Map<String, String> p) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        String tag = p.getOrDefault("anchor_tag", "").trim();
        if (tag.isEmpty()) {
            return fail(0, "请选择标签");
        }
        u.anchorTag = tag;
        review(u);
        return ok("设置成功", m("anchor_tag", u.anchorTag));
    }

    /** Avatar, tag and video all given: the verification goes under review ("-1") until /stub/verify decides. */
    private void review(User u) {
        // Nobody reviews the submission here. Once the avatar, tag and video are all set, the
        // status stays at "-1" until verify() is called from outside, through /stub/verify.
        if ((u.auth.equals("0") || u.auth.equals("-2"))
                && !u.picture.isEmpty() && !u.anchorTag.isEmpty() && !u.video.isEmpty()) {
            u.auth = "-1";
        }
    }

    private Map<String, Object> userInfo(Map<String, String> p) {
        User u = byToken(p.get("token"));
        if (u == null) {
            return fail(0, "用户不存在或登录已失效");
        }
        Map<String, Object> r = profile(u, p.get("user_id"));
        r.put("head_pic", u.picture);
        r.put("anchor_message", u.anchorMessage);
        r.put("show_money_count", String.valueOf(u.coins));
        r.put("user_money", "0");
        r.put("status", u.auth);
        Channel ch = live(u);
        r.put("channelStatus", ch != null ? 1 : 0);
        if (ch != null) {
            r.put("roomid", ch.roomId);
            r.put("httppullurl", ch.pullUrl);
        }
        return ok("获取成功", r);
    }

    private Map<String, Object> updateUserInfo(Map<String, String> p) {
        User u = users.get(p.get("user_id"));
        if (u == null || !u.token.equals(p.get("token"))) {
            return fail(0, "登录已失效，请重新登录");
        }
        String nickname = p.get("nickname"), message = p.get("anchor_message"), city = p.get("city");
        if (nickname != null && nickname.trim().isEmpty()) {
            return fail(0, "昵称不能为空");
        }
        if (message != null && message.length() > 50) {
            return fail(0, "主播寄语不能超过50字");
        }
        if (city != null) {
            u.city = city;
        }
        if (message != null) {
            u.anchorMessage = message;
        }
        if (nickname != null) {
            u.nickname = nickname.trim();
            ImState.get().putAccount(u.accid, u.imToken, u.nickname, u.avatar);
        }
        return ok("修改成功", null);
    }

    private Map<String, Object> password(Map<String, String> p) {
        User u = byToken(p.get("token"));
        if (u == null) {
            return fail(0, "登录已失效，请重新登录");
        }
        if (u.password == null || !u.password.equals(p.get("old_password"))) {
            return fail(0, "原密码错误");
        }
        Map<String, Object> bad = newPasswordError(p);
        if (bad != null) {
            return bad;
        }
        u.password = p.get("new_password");
        return ok("密码修改成功", null);
    }

    private Map<String, Object> findPassword(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        User u = byMobile(mobile);
        if (u == null) {
            return fail(0, "该手机号未注册");
        }
        Map<String, Object> bad = newPasswordError(p);
        if (bad == null) {
            bad = useCode("find", mobile, p.get("code"));
        }
        if (bad != null) {
            return bad;
        }
        u.password = p.get("new_password");
        return ok("密码重置成功", null);
    }

    private Map<String, Object> newPasswordError(Map<String, String> p) {
        String pw = p.getOrDefault("new_password", "");
        if (!pw.equals(p.get("confirm_password"))) {
            return fail(0, "两次密码不一致");
        }
        if (pw.length() < 6 || pw.length() > 20) {
            return fail(0, "密码长度为6-20位");
        }
        return null;
    }

    private Map<String, Object> levelInfo(Map<String, String> p) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        JsonArray t = seed.getAsJsonArray("levels");
        int level = level(u.points);
        int current = t.get(level - 1).getAsInt();
        int next = t.get(Math.min(level, t.size() - 1)).getAsInt();
        return ok("获取成功", m("level", String.valueOf(level), "currentLevelNeedPoints", current,
                "nextLevelNeedPoints", next, "nextLeveldiff", (int) Math.max(0, next - u.points)));
    }

    // ------------------------------------------------------------------ social

    private Map<String, Object> follow(Map<String, String> p, boolean on) {
        User target = users.get(p.get("user_id")), from = users.get(p.get("from_user_id"));
        if (target == null || from == null) {
            return fail(0, "用户不存在");
        }
        if (target == from) {
            return fail(0, "自己不能关注自己");
        }
        String[] f = followRecord(from.id, target.id);
        if (on) {
            if (f != null) {
                return fail(2, "已关注");
            }
            follows.add(new String[]{from.id, target.id});
            return ok("关注成功", null);
        }
        if (f == null) {
            return fail(2, "未关注");
        }
        follows.remove(f);
        return ok("已取消关注", null);
    }

    private Map<String, Object> followList(Map<String, String> p, boolean following) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            String[] f = follows.get(i);
            if (f[following ? 0 : 1].equals(u.id)) {
                all.add(listItem(users.get(f[following ? 1 : 0])));
            }
        }
        return ok("获取成功", page(all, p.get("page")));
    }

    private Map<String, Object> yunxinUserInfo(Map<String, String> p) {
        User u = byAccid(p.get("accid"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        Map<String, Object> r = profile(u, p.get("user_id"));
        r.put("send_show_money_count", String.valueOf(u.sent));
        r.put("receive_show_ticket_count", String.valueOf(u.received));
        return ok("获取成功", r);
    }

    /** Verified anchors for private chat. */
    private Map<String, Object> privateList(Map<String, String> p) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (User u : users.values()) {
            if (u.auth.equals("1")) {
                all.add(listItem(u));
            }
        }
        return ok("获取成功", pageOrNull(all, p.get("page")));
    }

    private Map<String, Object> sendPrivateChat(Map<String, String> p) {
        User from = users.get(p.get("send_user_id")), to = users.get(p.get("receive_user_id"));
        if (from == null || to == null) {
            return fail(0, "用户不存在");
        }
        long price = num(p.get("show_money"));
        if (price <= 0) {
            return fail(0, "金额错误");
        }
        if (from.coins < price) {
            return fail(-1, "秀币不足，请充值");
        }
        transfer(from, to, price);
        return ok("扣费成功", m("send_user_id", from.id, "receive_user_id", to.id,
                "show_money_count", String.valueOf(from.coins), "receive_show_ticket_count", String.valueOf(to.received)));
    }

    private Map<String, Object> report(Map<String, String> p) {
        User target = users.get(p.get("user_id")), from = users.get(p.get("from_user_id"));
        if (target == null) {
            return fail(0, "被举报的用户不存在");
        }
        if (from == null) {
            return fail(0, "用户不存在");
        }
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            return fail(0, "请输入举报内容");
        }
        message(from, "举报已受理", "您对用户" + target.nickname + "（ID：" + target.id + "）的举报已收到，我们会尽快处理。");
        return ok("举报成功", null);
    }

    private Map<String, Object> allMessage(Map<String, String> p) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>(messages.getOrDefault(u.id, new ArrayList<>()));
        Collections.reverse(list);
        return ok(list.isEmpty() ? "暂无消息" : "获取成功", list);
    }

    // ------------------------------------------------------------------ live

    private Map<String, Object> channelCreate(Map<String, String> p, String host) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        if (!u.auth.equals("1")) {
            return fail(-2, "请先进行主播认证");
        }
        String name = p.getOrDefault("name", "").trim();
        if (name.isEmpty()) {
            return fail(0, "请输入频道名称");
        }
        Channel ch = channels.get(u.id);
        int status = ch == null ? 1 : 2;
        if (ch == null) {
            ch = new Channel();
            ch.owner = u.id;
            ch.roomId = String.valueOf(++nextRoom);
            // No media server hands out these addresses. Push and pull are the same rtmp path on
            // the request's host, with any port removed. The channel counts as live only after
            // stream() has matched this exact push address.
            String hostName = host.replaceAll(":\\d+$", "");
            ch.pushUrl = "rtmp://" + hostName + "/live/" + ch.roomId;
            ch.pullUrl = "rtmp://" + hostName + "/live/" + ch.roomId;
            channels.put(u.id, ch);
            rooms.put(ch.roomId, u.id);
        }
        ch.name = name;
        if (!ImState.get().hasRoom(ch.roomId)) {
            ImState.get().createRoom(ch.roomId, u.accid, name);
            ch.started = System.currentTimeMillis();
            // A reopened room keeps its admins and running mutes.
            for (String[] a : admins.values()) {
                if (a[0].equals(ch.roomId)) {
                    ImState.get().setAdmin(ch.roomId, a[1], true);
                }
            }
            for (Map.Entry<String, Long> mute : mutes.entrySet()) {
                if (mute.getKey().startsWith(ch.roomId + "/") && mute.getValue() > ch.started) {
                    ImState.get().mute(ch.roomId, mute.getKey().substring(ch.roomId.length() + 1),
                            (mute.getValue() - ch.started + 999) / 1000);
                }
            }
        }
        Map<String, Object> r = reply(status, status == 1 ? "频道创建成功" : "频道已存在", m("pushurl", ch.pushUrl, "httppullurl", ch.pullUrl, "name", ch.name));
        r.put("chatroom", m("roomid", ch.roomId));
        return r;
    }

    private Map<String, Object> channelAllList(Map<String, String> p) {
        String sex = p.getOrDefault("sex", "0"), city = p.getOrDefault("city", "0");
        List<Map<String, Object>> all = new ArrayList<>();
        for (Channel ch : liveChannels()) {
            User u = users.get(ch.owner);
            if ((sex.isEmpty() || sex.equals("0") || sex.equals(u.sex)) && (city.isEmpty() || city.equals("0") || city.equals(u.city))) {
                all.add(liveItem(ch));
            }
        }
        return ok("获取成功", m("list", pageOrNull(all, p.get("pnum"))));
    }

    /** The show_url feed: every open room. */
    synchronized Map<String, Object> aggregation() {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Channel ch : liveChannels()) {
            all.add(liveItem(ch));
        }
        return ok("获取成功", m("list", all));
    }

    private Map<String, Object> cityAnchorCount() {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (Channel ch : liveChannels()) {
            String city = users.get(ch.owner).city;
            if (!city.isEmpty()) {
                count.merge(city, 1, Integer::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        count.forEach((city, n) -> list.add(m("city", city, "num", String.valueOf(n))));
        return ok("获取成功", list);
    }

    private Map<String, Object> createChatroom(Map<String, String> p) {
        User u = users.get(p.get("creator"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        String roomId = String.valueOf(++nextRoom);
        rooms.put(roomId, u.id);
        ImState.get().createRoom(roomId, u.accid, p.getOrDefault("name", ""));
        return ok("创建成功", m("roomid", roomId));
    }

    // ------------------------------------------------------------------ rooms

    private Map<String, Object> setAdmin(Map<String, String> p) {
        String roomId = p.get("roomid");
        User target = byAccid(p.get("accid"));
        if (roomId == null || !rooms.containsKey(roomId)) {
            return fail(0, "直播间不存在");
        }
        if (target == null) {
            return fail(0, "用户不存在");
        }
        if (adminId(roomId, target.accid) != null) {
            return fail(0, "该用户已是管理员");
        }
        admins.put(String.valueOf(++nextAdmin), new String[]{roomId, target.accid});
        ImState.get().setAdmin(roomId, target.accid, true);
        return ok("设置管理员成功", null);
    }

    private Map<String, Object> adminList(Map<String, String> p) {
        String roomId = p.get("roomid");
        if (roomId == null || !rooms.containsKey(roomId)) {
            return fail(0, "直播间不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        admins.forEach((id, a) -> {
            if (a[0].equals(roomId)) {
                Map<String, Object> item = listItem(byAccid(a[1]));
                item.put("id", id);
                item.put("roomid", roomId);
                list.add(item);
            }
        });
        return ok("获取成功", list);
    }

    private Map<String, Object> delAdmin(Map<String, String> p) {
        String[] a = admins.remove(p.getOrDefault("id", ""));
        if (a == null) {
            return fail(0, "管理员不存在");
        }
        ImState.get().setAdmin(a[0], a[1], false);
        return ok("删除管理员成功", null);
    }

    private Map<String, Object> temporaryMute(Map<String, String> p) {
        String roomId = p.get("roomid");
        if (roomId == null || !rooms.containsKey(roomId)) {
            return fail(0, "直播间不存在");
        }
        User owner = users.get(rooms.get(roomId)), operator = byAccid(p.get("operator")), target = byAccid(p.get("target"));
        if (operator == null || (operator != owner && adminId(roomId, operator.accid) == null)) {
            return fail(0, "无权限");
        }
        if (target == null) {
            return fail(0, "用户不存在");
        }
        if (target == owner) {
            return fail(0, "不能禁言主播");
        }
        Long until = mutes.get(roomId + "/" + target.accid);
        if (until != null && until > System.currentTimeMillis()) {
            return fail(0, "该用户已被禁言");
        }
        long seconds = seed.get("mute_seconds").getAsLong();
        mutes.put(roomId + "/" + target.accid, System.currentTimeMillis() + seconds * 1000);
        ImState.get().mute(roomId, target.accid, seconds);
        return ok("已禁言" + (seconds / 60) + "分钟", null);
    }

    // ------------------------------------------------------------------ money

    private Map<String, Object> findShowMoney(Map<String, String> p) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        if (u.coins <= 0) {
            return fail(-1, "余额不足，请充值");
        }
        return ok("获取成功", m("show_money_count", String.valueOf(u.coins)));
    }

    private Map<String, Object> sendGift(Map<String, String> p) {
        User from = users.get(p.get("send_user_id")), to = users.get(p.get("receive_user_id"));
        JsonObject gift = gift(p.get("gift_id"));
        if (from == null || to == null) {
            return fail(0, "用户不存在");
        }
        if (gift == null) {
            return fail(0, "礼物不存在");
        }
        long price = num(s(gift, "show_money"));
        if (from.coins < price) {
            return fail(-1, "秀币不足，请充值");
        }
        transfer(from, to, price);
        from.points += num(s(gift, "add_points"));
        return ok("赠送成功", m("send_user_id", from.id, "gift_id", s(gift, "gift_id"),
                "show_money_count", String.valueOf(from.coins), "receive_show_ticket_count", String.valueOf(to.received)));
    }

    private void transfer(User from, User to, long amount) {
        from.coins -= amount;
        from.sent += amount;
        to.tickets += amount;
        to.received += amount;
    }

    private Map<String, Object> buyShowMoney(Map<String, String> p, String host) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        JsonObject pack = null;
        for (JsonElement e : seed.getAsJsonArray("show_money_packages")) {
            if (s(e, "show_money").equals(p.get("show_money")) && s(e, "money").equals(p.get("money"))) {
                pack = e.getAsJsonObject();
            }
        }
        if (pack == null) {
            return fail(0, "充值套餐不存在");
        }
        String payCode = p.getOrDefault("pay_code", "");
        if (!payCode.equals("alipayApp") && !payCode.equals("weixin")) {
            return fail(0, "请选择支付方式");
        }
        // No payment provider is contacted and no money is checked. The order stays unpaid until
        // pay() receives its id, or the Alipay string that carries it, through /stub/pay. Only
        // then are the coins and the bonus credited, and only once per order.
        Order o = new Order();
        o.id = "SX" + System.currentTimeMillis() + (++nextOrder);
        o.user = u.id;
        o.money = s(pack, "money");
        o.showMoney = num(s(pack, "show_money"));
        o.give = num(s(pack, "give_show_money"));
        orders.put(o.id, o);
        JsonObject pay = seed.getAsJsonObject("pay");
        String key = s(pay, "sign_key");
        Map<String, String> ali = new LinkedHashMap<>();
        ali.put("partner", s(pay, "alipay_partner"));
        ali.put("out_trade_no", o.id);
        ali.put("subject", o.showMoney + "秀币");
        ali.put("total_fee", o.money);
        ali.put("notify_url", "http://" + host + "/stub/pay");
        StringBuilder payInfo = new StringBuilder();
        ali.forEach((k, v) -> payInfo.append(k).append("=\"").append(v).append("\"&"));
        // The signature is MD5 over the fields in insertion order plus the seed's sign key. The
        // WeChat fields sit in a TreeMap, so they are signed in key order instead.
        payInfo.append("sign=\"").append(sign(ali, key)).append("\"&sign_type=\"MD5\"");
        Map<String, String> wx = new TreeMap<>();
        wx.put("appid", s(pay, "wx_app_id"));
        wx.put("partnerid", s(pay, "wx_partner_id"));
        wx.put("prepayid", o.id);
        wx.put("package", "Sign=WXPay");
        wx.put("noncestr", Long.toHexString(random.nextLong()));
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return ok("订单已创建", m("order_id", o.id, "payInfo", payInfo.toString(),
                "appId", wx.get("appid"), "partnerId", wx.get("partnerid"), "prepayId", o.id,
                "packageValue", wx.get("package"), "nonceStr", wx.get("noncestr"), "timeStamp", wx.get("timestamp"),
                "sign", sign(wx, key)));
    }

    /** The billing service confirms an order: credits its coins once. */
    synchronized Map<String, Object> pay(String orderId) {
        // The Alipay order string handed to the billing service carries the id as out_trade_no.
        Matcher t = Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(orderId == null ? "" : orderId);
        Order o = orderId == null ? null : orders.get(t.find() ? t.group(1) : orderId);
        if (o == null) {
            return fail(0, "订单不存在");
        }
        if (o.paid) {
            return fail(2, "订单已支付");
        }
        o.paid = true;
        User u = users.get(o.user);
        u.coins += o.showMoney + o.give;
        message(u, "充值成功", "您已成功充值" + o.money + "元，获得" + (o.showMoney + o.give) + "秀币。");
        return ok("支付成功", m("order_id", o.id, "user_id", u.id, "show_money_count", String.valueOf(u.coins)));
    }

    private Map<String, Object> ticketToShowMoney(Map<String, String> p) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        // The app posts the option's show_money under the name show_ticket.
        JsonObject opt = option("ticket_to_show_money", "show_money", p.get("show_ticket"), null, null);
        if (opt == null) {
            return fail(0, "兑换选项不存在");
        }
        long cost = num(s(opt, "show_ticket"));
        if (u.tickets < cost) {
            return fail(0, "秀票不足");
        }
        u.tickets -= cost;
        u.coins += num(s(opt, "show_money"));
        return ok("兑换成功", balances(u));
    }

    private Map<String, Object> ticketToMoney(Map<String, String> p) {
        User u = users.get(p.get("user_id"));
        if (u == null) {
            return fail(0, "用户不存在");
        }
        JsonObject opt = option("ticket_to_cash", "show_ticket", p.get("show_ticket"), "money_int", p.get("money"));
        if (opt == null) {
            return fail(0, "提现选项不存在");
        }
        long cost = num(s(opt, "show_ticket"));
        if (u.tickets < cost) {
            return fail(0, "秀票不足");
        }
        u.tickets -= cost;
        // Only the tickets are deducted and a message is stored. No transfer to the given Alipay
        // account takes place in this stub.
        message(u, "提现申请已提交", "您用" + cost + "秀票提现" + s(opt, "money_int") + "元的申请已提交，将转入支付宝账号" + p.get("alipay") + "。");
        return ok("提现申请已提交", balances(u));
    }

    private Map<String, Object> balances(User u) {
        return m("show_ticket_count", String.valueOf(u.tickets), "show_money_count", String.valueOf(u.coins));
    }

    // ------------------------------------------------------------------ the outside world's calls

    synchronized String lastSms(String phone) {
        return phone == null ? null : lastSms.get(phone);
    }

    /** The verification review: approves ("1") or rejects ("-2") an anchor under review ("-1"). */
    synchronized Map<String, Object> verify(String userId, boolean approve) {
        User u = userId == null ? null : users.get(userId);
        if (u == null) {
            return fail(0, "用户不存在");
        }
        if (!u.auth.equals("-1")) {
            return fail(0, "该用户没有待审核的认证（认证状态 " + u.auth + "）");
        }
        u.auth = approve ? "1" : "-2";
        message(u, approve ? "认证通过" : "认证未通过",
                approve ? "恭喜，您的主播认证已通过，现在可以开播了。" : "很抱歉，您的主播认证未通过，请重新提交头像、标签和视频。");
        return ok(approve ? "已通过" : "已驳回", m("user_id", u.id, "status", u.auth));
    }

    /** The streaming service: the stream at a channel's push address went on or off. */
    synchronized Map<String, Object> stream(String pushUrl, boolean on) {
        for (Channel ch : channels.values()) {
            if (ch.pushUrl.equals(pushUrl)) {
                ch.streaming = on;
                return ok(on ? "推流开始" : "推流结束", m("roomid", ch.roomId));
            }
        }
        return fail(0, "频道不存在");
    }

    synchronized Object[] file(String name) {
        return files.get(name);
    }

    // ------------------------------------------------------------------ helpers

    private User newUser(String nickname) {
        User u = new User();
        u.id = String.valueOf(++nextUser);
        u.nickname = nickname != null ? nickname : "用户" + u.id;
        u.token = hex(16);
        u.accid = "u" + u.id;
        u.imToken = hex(16);
        users.put(u.id, u);
        ImState.get().putAccount(u.accid, u.imToken, u.nickname, u.avatar);
        return u;
    }

    private Map<String, Object> loginResult(User u) {
        return m("user_id", u.id, "mobile", u.mobile == null ? "" : u.mobile, "sex", u.sex, "token", u.token,
                "user_picture", u.picture, "head_pic", u.picture, "nickname", u.nickname, "status", u.auth,
                "show_ticket_count", String.valueOf(u.tickets), "show_money_count", String.valueOf(u.coins),
                "level", String.valueOf(level(u.points)), "accid", u.accid, "yx_token", u.imToken);
    }

    /** A user as seen by viewerId. */
    private Map<String, Object> profile(User u, String viewerId) {
        Map<String, Object> r = listItem(u);
        r.put("sex", u.sex);
        r.put("show_ticket_count", String.valueOf(u.tickets));
        r.put("follow_count", String.valueOf(follows.stream().filter(f -> f[0].equals(u.id)).count()));
        r.put("fans_count", String.valueOf(follows.stream().filter(f -> f[1].equals(u.id)).count()));
        r.put("isFollow", viewerId != null && followRecord(viewerId, u.id) != null ? "1" : "0");
        return r;
    }

    private Map<String, Object> listItem(User u) {
        return m("user_id", u.id, "token", u.token, "accid", u.accid, "nickname", u.nickname, "user_picture", u.picture,
                "level", String.valueOf(level(u.points)), "anchor_tag", u.anchorTag);
    }

    private Map<String, Object> liveItem(Channel ch) {
        Map<String, Object> r = listItem(users.get(ch.owner));
        r.put("sex", users.get(ch.owner).sex);
        r.put("city", users.get(ch.owner).city);
        r.put("name", ch.name);
        r.put("httppullurl", ch.pullUrl);
        r.put("roomid", ch.roomId);
        r.put("show_ticket_count", String.valueOf(users.get(ch.owner).received));
        r.put("online_count", String.valueOf(ImState.get().onlineCount(ch.roomId)));
        return r;
    }

    /** Channels whose stream is on, the fullest first. */
    private List<Channel> liveChannels() {
        List<Channel> list = new ArrayList<>();
        for (Channel ch : channels.values()) {
            if (ch.streaming) {
                list.add(ch);
            }
        }
        list.sort(Comparator.comparingInt((Channel ch) -> ImState.get().onlineCount(ch.roomId)).reversed()
                .thenComparing(Comparator.comparingLong((Channel ch) -> ch.started).reversed()));
        return list;
    }

    private Channel live(User u) {
        Channel ch = channels.get(u.id);
        return ch != null && ch.streaming ? ch : null;
    }

    private int level(long points) {
        JsonArray t = seed.getAsJsonArray("levels");
        int level = 1;
        while (level < t.size() && points >= t.get(level).getAsLong()) {
            level++;
        }
        return level;
    }

    private void message(User u, String title, String content) {
        messages.computeIfAbsent(u.id, k -> new ArrayList<>()).add(m("id", String.valueOf(++nextMessage),
                "title", title, "content", content, "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date())));
    }

    private List<Map<String, Object>> page(List<Map<String, Object>> all, String page) {
        int size = seed.get("page_size").getAsInt();
        int from = (int) Math.max(0, (num(page) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Like page, but null past the last page (the app stops loading more on a null list). */
    private List<Map<String, Object>> pageOrNull(List<Map<String, Object>> all, String page) {
        List<Map<String, Object>> list = page(all, page);
        return list.isEmpty() && num(page) > 1 ? null : list;
    }

    private List<Map<String, Object>> gifts(String scope) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement g : seed.getAsJsonArray(scope)) {
            list.add(m("gift_id", s(g, "gift_id"), "giftname", s(g, "giftname"), "giftpath", "/files/gift_" + s(g, "gift_id") + ".png",
                    "show_money", s(g, "show_money"), "add_points", s(g, "add_points")));
        }
        return list;
    }

    private JsonObject gift(String id) {
        for (String scope : new String[]{"channel_gifts", "chat_gifts"}) {
            for (JsonElement g : seed.getAsJsonArray(scope)) {
                if (s(g, "gift_id").equals(id)) {
                    return g.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private List<Map<String, Object>> catalogue(String name) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) {
            Map<String, Object> item = new LinkedHashMap<>();
            e.getAsJsonObject().entrySet().forEach(kv -> item.put(kv.getKey(), kv.getValue().getAsString()));
            list.add(item);
        }
        return list;
    }

    private JsonObject option(String name, String key, String value, String key2, String value2) {
        for (JsonElement e : seed.getAsJsonArray(name)) {
            if (s(e, key).equals(value) && (key2 == null || s(e, key2).equals(value2))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private User byToken(String token) {
        for (User u : users.values()) {
            if (token != null && token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    private User byAccid(String accid) {
        for (User u : users.values()) {
            if (accid != null && accid.trim().equals(u.accid)) {
                return u;
            }
        }
        return null;
    }

    private String[] followRecord(String from, String to) {
        for (String[] f : follows) {
            if (f[0].equals(from) && f[1].equals(to)) {
                return f;
            }
        }
        return null;
    }

    private String adminId(String roomId, String accid) {
        for (Map.Entry<String, String[]> e : admins.entrySet()) {
            if (e.getValue()[0].equals(roomId) && e.getValue()[1].equals(accid)) {
                return e.getKey();
            }
        }
        return null;
    }

    private String putFile(String name, String type, byte[] data) {
        files.put(name, new Object[]{type == null ? "application/octet-stream" : type, data});
        return "/files/" + name;
    }

    /** A plain solid square as the gift picture. */
    private static byte[] png(String color) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static String sign(Map<String, String> fields, String key) {
        StringBuilder sb = new StringBuilder();
        fields.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        sb.append("key=").append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String s(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static long num(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> reply(int status, String msg, Object result) {
        return m("status", status, "msg", msg, "result", result);
    }

    private static Map<String, Object> ok(String msg, Object result) {
        return reply(1, msg, result);
    }

    private static Map<String, Object> fail(int status, String msg) {
        return reply(status, msg, null);
    }
}
