// The IM service's server side of the stand-in for the IM SDK's client (com.netease.nimlib.sdk in stubs/): accounts, sessions, chat rooms, messages, in memory; JSON over POST at /im/<call>.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpHandler;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Runs an in-memory chat server: the handler reads a JSON object from each POST, takes the call
 * name from the path after "/im/", and always answers status 200 with a JSON body whose "code"
 * field carries the outcome. Only "login" works without a session; it checks the token, issues a
 * random "sid", and marks any earlier session of the same account as dead after queuing its kick
 * events, and every later call must send that "sid". Room and P2P messages are not pushed to
 * clients but appended to each live recipient's event list, which a "poll" call returns and
 * empties, and the final poll of a dead session also discards it. P2P messages are kept per sorted
 * account pair and as each account's latest message per peer, while "time()" hands out strictly
 * increasing timestamps. All state changes happen inside synchronized methods on the single
 * instance from "get()".
 */
public class ImState {
    private static ImState instance;

    private static class Account {
        String accid, token, nick, avatar;
        Session session;
    }

    private static class Session {
        String sid, accid;
        final List<JsonObject> events = new ArrayList<>();
        final Set<String> rooms = new LinkedHashSet<>();
        boolean dead;
    }

    private static class Room {
        String id, creator, name, announcement = "";
        final LinkedHashMap<String, Long> members = new LinkedHashMap<>();
        final Set<String> admins = new HashSet<>();
        final Map<String, Long> mutedUntil = new HashMap<>();
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    /** P2P messages per pair of accounts ("a|b", sorted). */
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    /** Per account: peer -> the last message exchanged. */
    private final Map<String, Map<String, JsonObject>> recent = new HashMap<>();
    private long lastTime;

    public static synchronized ImState get() {
        if (instance == null) {
            instance = new ImState();
        }
        return instance;
    }

    public synchronized void putAccount(String accid, String token, String nick, String avatar) {
        Account a = accounts.computeIfAbsent(accid, k -> new Account());
        a.accid = accid;
        a.token = token;
        a.nick = nick;
        a.avatar = avatar;
    }

    public synchronized void createRoom(String roomId, String creatorAccid, String name) {
        Room r = rooms.computeIfAbsent(roomId, k -> new Room());
        r.id = roomId;
        r.creator = creatorAccid;
        r.name = name;
    }

    public synchronized boolean hasRoom(String roomId) {
        return rooms.containsKey(roomId);
    }

    /** The room goes away; its members are put out of it. */
    public synchronized void closeRoom(String roomId) {
        Room r = rooms.remove(roomId);
        if (r == null) {
            return;
        }
        for (String accid : r.members.keySet()) {
            Session s = live(accid);
            if (s != null) {
                s.rooms.remove(roomId);
                s.events.add(kick(roomId, "CHAT_ROOM_INVALID"));
            }
        }
    }

    public synchronized void setAdmin(String roomId, String accid, boolean admin) {
        Room r = rooms.get(roomId);
        if (r != null) {
            if (admin) {
                r.admins.add(accid);
            } else {
                r.admins.remove(accid);
            }
        }
    }

    public synchronized void mute(String roomId, String accid, long seconds) {
        Room r = rooms.get(roomId);
        if (r != null) {
            r.mutedUntil.put(accid, System.currentTimeMillis() + seconds * 1000);
        }
    }

    public synchronized int onlineCount(String roomId) {
        Room r = rooms.get(roomId);
        return r == null ? 0 : r.members.size();
    }

    public HttpHandler handler() {
        return ex -> {
            JsonObject reply;
            try (Reader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
                reply = handle(ex.getRequestURI().getPath().substring("/im/".length()), JsonParser.parseReader(in).getAsJsonObject());
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        };
    }

    private synchronized JsonObject handle(String call, JsonObject req) {
        if (call.equals("login")) {
            return login(str(req, "accid"), str(req, "token"));
        }
        Session s = sessions.get(str(req, "sid"));
        if (s == null) {
            return code(403);
        }
        if (call.equals("poll")) {
            JsonArray events = new JsonArray();
            s.events.forEach(events::add);
            s.events.clear();
            if (s.dead) {
                sessions.remove(s.sid);
            }
            JsonObject reply = code(200);
            reply.add("events", events);
            return reply;
        }
        if (s.dead) {
            return code(403);
        }
        Account me = accounts.get(s.accid);
        JsonObject msg = req.has("msg") ? req.getAsJsonObject("msg") : null;
        Room r = rooms.get(msg != null ? str(msg, "sessionId") : str(req, "roomId"));
        switch (call) {
            case "logout":
                for (String roomId : new ArrayList<>(s.rooms)) {
                    leave(s, roomId);
                }
                sessions.remove(s.sid);
                me.session = null;
                return code(200);
            case "room/enter": {
                if (r == null) {
                    return code(404);
                }
                r.members.remove(me.accid);
                r.members.put(me.accid, time());
                s.rooms.add(r.id);
                toRoom(r, notification(r, me, "进入了直播间"), null);
                JsonObject reply = code(200);
                reply.add("roomInfo", info(r));
                reply.add("member", member(r, me));
                return reply;
            }
            case "room/exit":
                leave(s, str(req, "roomId"));
                return code(200);
            case "room/send": {
                if (r == null) {
                    return code(404);
                }
                if (!r.members.containsKey(me.accid)) {
                    return code(403);
                }
                Long mutedUntil = r.mutedUntil.get(me.accid);
                if (mutedUntil != null && mutedUntil > System.currentTimeMillis()) {
                    return code(13004);
                }
                stamp(msg, me, "ChatRoom");
                msg.add("chatRoomMessageExtension", sender(me));
                toRoom(r, msg, me.accid);
                return code(200);
            }
            case "room/members": {
                if (r == null) {
                    return code(404);
                }
                List<Map.Entry<String, Long>> entries = new ArrayList<>(r.members.entrySet());
                Collections.reverse(entries);
                long before = req.get("time").getAsLong();
                int limit = req.get("limit").getAsInt();
                JsonArray members = new JsonArray();
                for (Map.Entry<String, Long> e : entries) {
                    if ((before <= 0 || e.getValue() < before) && (limit <= 0 || members.size() < limit)) {
                        members.add(member(r, accounts.get(e.getKey())));
                    }
                }
                JsonObject reply = code(200);
                reply.add("members", members);
                return reply;
            }
            case "room/info": {
                if (r == null) {
                    return code(404);
                }
                JsonObject reply = code(200);
                reply.add("roomInfo", info(r));
                return reply;
            }
            case "msg/send": {
                String to = str(msg, "sessionId");
                if (!accounts.containsKey(to)) {
                    return code(404);
                }
                stamp(msg, me, "P2P");
                history.computeIfAbsent(pair(me.accid, to), k -> new ArrayList<>()).add(msg);
                recent.computeIfAbsent(me.accid, k -> new HashMap<>()).put(to, msg);
                recent.computeIfAbsent(to, k -> new HashMap<>()).put(me.accid, msg);
                Session peer = live(to);
                if (peer != null) {
                    peer.events.add(event(seenBy(msg, to)));
                }
                return code(200);
            }
            case "msg/history": {
                String peer = str(req, "sessionId");
                long before = req.get("time").getAsLong();
                String anchor = str(req, "uuid");
                int limit = req.get("limit").getAsInt();
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject m : history.getOrDefault(pair(me.accid, peer), Collections.emptyList())) {
                    if ((before <= 0 || m.get("time").getAsLong() < before) && !str(m, "uuid").equals(anchor)) {
                        found.add(m);
                    }
                }
                found = found.subList(Math.max(0, found.size() - Math.max(limit, 0)), found.size());
                JsonArray messages = new JsonArray();
                for (JsonObject m : found) {
                    messages.add(seenBy(m, me.accid));
                }
                if (!req.get("asc").getAsBoolean()) {
                    JsonArray reversed = new JsonArray();
                    for (int i = messages.size() - 1; i >= 0; i--) {
                        reversed.add(messages.get(i));
                    }
                    messages = reversed;
                }
                JsonObject reply = code(200);
                reply.add("messages", messages);
                return reply;
            }
            case "msg/recent": {
                List<Map.Entry<String, JsonObject>> entries = new ArrayList<>(recent.getOrDefault(me.accid, Collections.emptyMap()).entrySet());
                entries.sort((a, b) -> Long.compare(b.getValue().get("time").getAsLong(), a.getValue().get("time").getAsLong()));
                JsonArray contacts = new JsonArray();
                for (Map.Entry<String, JsonObject> e : entries) {
                    JsonObject c = new JsonObject();
                    c.addProperty("contactId", e.getKey());
                    for (String key : new String[]{"fromAccount", "content", "time", "msgType", "attachment"}) {
                        if (e.getValue().has(key)) {
                            c.add(key, e.getValue().get(key));
                        }
                    }
                    contacts.add(c);
                }
                JsonObject reply = code(200);
                reply.add("contacts", contacts);
                return reply;
            }
            default:
                return code(404);
        }
    }

    /** One live session per account: a new login puts the old one out of its rooms and kicks it. */
    private JsonObject login(String accid, String token) {
        Account a = accounts.get(accid);
        if (a == null || token == null || !token.equals(a.token)) {
            return code(302);
        }
        Session old = a.session;
        if (old != null) {
            for (String roomId : new ArrayList<>(old.rooms)) {
                leave(old, roomId);
                old.events.add(kick(roomId, "KICK_OUT_BY_CONFLICT_LOGIN"));
            }
            JsonObject kickout = new JsonObject();
            kickout.addProperty("type", "kickout");
            old.events.add(kickout);
            old.dead = true;
        }
        Session s = new Session();
        s.sid = UUID.randomUUID().toString();
        s.accid = accid;
        sessions.put(s.sid, s);
        a.session = s;
        JsonObject reply = code(200);
        reply.addProperty("sid", s.sid);
        return reply;
    }

    private void leave(Session s, String roomId) {
        s.rooms.remove(roomId);
        Room r = rooms.get(roomId);
        if (r != null && r.members.remove(s.accid) != null) {
            toRoom(r, notification(r, accounts.get(s.accid), "离开了直播间"), null);
        }
    }

    private void toRoom(Room r, JsonObject msg, String exceptAccid) {
        for (String accid : r.members.keySet()) {
            Session s = live(accid);
            if (s != null && !accid.equals(exceptAccid)) {
                s.events.add(event(msg));
            }
        }
    }

    private JsonObject notification(Room r, Account who, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("uuid", UUID.randomUUID().toString());
        m.addProperty("sessionId", r.id);
        m.addProperty("msgType", "notification");
        m.addProperty("content", who.nick + " " + text);
        stamp(m, who, "ChatRoom");
        m.add("chatRoomMessageExtension", sender(who));
        return m;
    }

    private void stamp(JsonObject msg, Account from, String sessionType) {
        msg.addProperty("fromAccount", from.accid);
        msg.addProperty("sessionType", sessionType);
        msg.addProperty("time", time());
    }

    /** A P2P message as the given account sees it: its session is the other account. */
    private static JsonObject seenBy(JsonObject msg, String accid) {
        JsonObject copy = msg.deepCopy();
        if (accid.equals(str(msg, "sessionId"))) {
            copy.addProperty("sessionId", str(msg, "fromAccount"));
        }
        return copy;
    }

    private Session live(String accid) {
        Account a = accounts.get(accid);
        return a == null ? null : a.session;
    }

    private long time() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static JsonObject info(Room r) {
        JsonObject o = new JsonObject();
        o.addProperty("roomId", r.id);
        o.addProperty("name", r.name);
        o.addProperty("creator", r.creator);
        o.addProperty("announcement", r.announcement);
        o.addProperty("onlineUserCount", r.members.size());
        return o;
    }

    private static JsonObject member(Room r, Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("roomId", r.id);
        o.addProperty("account", a.accid);
        o.addProperty("nick", a.nick);
        o.addProperty("avatar", a.avatar);
        return o;
    }

    private static JsonObject sender(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("senderNick", a.nick);
        o.addProperty("senderAvatar", a.avatar);
        return o;
    }

    private static JsonObject event(JsonObject msg) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "msg");
        o.add("msg", msg);
        return o;
    }

    private static JsonObject kick(String roomId, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "kick");
        o.addProperty("roomId", roomId);
        o.addProperty("reason", reason);
        return o;
    }

    private static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
