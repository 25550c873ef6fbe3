// Stands in for the IM SDK's client (not served by any registry): the one object behind every service. It posts JSON to <sixteen.head>/im/..., polls the server for events while logged in and calls back on the main thread.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.IntConsumer;

final class NimCore implements AuthService, ChatRoomService, MsgService {
    static final NimCore INSTANCE = new NimCore();

    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "nim-io");
        t.setDaemon(true);
        return t;
    });
    private final CopyOnWriteArrayList<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<Observer<ChatRoomStatusChangeData>> roomStatusObservers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<Observer<ChatRoomKickOutEvent>> kickOutObservers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<Observer<List<ChatRoomMessage>>> roomMessageObservers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<Observer<List<IMMessage>>> messageObservers = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> enterErrors = new ConcurrentHashMap<>();
    private final Set<String> rooms = ConcurrentHashMap.newKeySet();
    private final Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(MsgAttachment.class, new Attachments()).create();
    private volatile MsgAttachmentParser parser;
    private volatile String sid;
    /** Bumped by every login and logout: pollers and events of an older session stop. */
    private volatile int generation;

    private final AuthServiceObserver authServiceObserver = (o, register) -> observe(statusObservers, o, register);
    private final MsgServiceObserve msgServiceObserve = (o, register) -> observe(messageObservers, o, register);
    private final ChatRoomServiceObserver chatRoomServiceObserver = new ChatRoomServiceObserver() {
        @Override
        public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> o, boolean register) {
            observe(roomStatusObservers, o, register);
        }

        @Override
        public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> o, boolean register) {
            observe(kickOutObservers, o, register);
        }

        @Override
        public void observeReceiveMessage(Observer<List<ChatRoomMessage>> o, boolean register) {
            observe(roomMessageObservers, o, register);
        }
    };

    /** The observer services are objects of their own (their methods share names); the rest is this one. */
    Object service(Class<?> service) {
        if (service == AuthServiceObserver.class) {
            return authServiceObserver;
        } else if (service == ChatRoomServiceObserver.class) {
            return chatRoomServiceObserver;
        } else if (service == MsgServiceObserve.class) {
            return msgServiceObserve;
        }
        return this;
    }

    static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    synchronized void init(LoginInfo info) {
        logout();
        statusObservers.clear();
        roomStatusObservers.clear();
        kickOutObservers.clear();
        roomMessageObservers.clear();
        messageObservers.clear();
        enterErrors.clear();
        parser = null;
        if (info != null) {
            login(info);
        }
    }

    // ---- auth

    @Override
    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        logout();
        final JsonObject body = new JsonObject();
        body.addProperty("accid", info.getAccount());
        body.addProperty("token", info.getToken());
        status(StatusCode.LOGINING);
        final Future<LoginInfo> f = new Future<>();
        io.execute(() -> {
            try {
                JsonObject r = post("login", body);
                int code = r.get("code").getAsInt();
                if (code != 200) {
                    status(StatusCode.UNLOGIN);
                    f.failed(code);
                    return;
                }
                int gen;
                synchronized (this) {
                    sid = r.get("sid").getAsString();
                    gen = ++generation;
                }
                poll(gen, sid);
                status(StatusCode.LOGINED);
                f.success(info);
            } catch (Exception e) {
                status(StatusCode.UNLOGIN);
                f.exception(e);
            }
        });
        return f;
    }

    @Override
    public synchronized void logout() {
        if (sid == null) {
            return;
        }
        call("logout", new JsonObject(), r -> null, null);
        generation++;
        sid = null;
        rooms.clear();
    }

    // ---- chat rooms

    @Override
    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        JsonObject body = gson.toJsonTree(data).getAsJsonObject();
        final String roomId = body.has("roomId") ? body.get("roomId").getAsString() : "";
        roomStatus(StatusCode.CONNECTING);
        roomStatus(StatusCode.LOGINING);
        return call("room/enter", body, r -> {
            rooms.add(roomId);
            enterErrors.remove(roomId);
            roomStatus(StatusCode.LOGINED);
            return gson.fromJson(r, EnterChatRoomResultData.class);
        }, code -> enterErrors.put(roomId, code));
    }

    @Override
    public int getEnterErrorCode(String roomId) {
        Integer code = roomId == null ? null : enterErrors.get(roomId);
        return code == null ? 0 : code;
    }

    @Override
    public void exitChatRoom(String roomId) {
        if (roomId != null && rooms.remove(roomId)) {
            JsonObject body = new JsonObject();
            body.addProperty("roomId", roomId);
            call("room/exit", body, r -> null, null);
        }
    }

    /**
     * The resend flag is ignored in this stub; the NIM SDK uses it to mark a retry of an earlier
     * send.
     */
    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        return call("room/send", messageBody(message), r -> null, null);
    }

    @Override
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
        JsonObject body = new JsonObject();
        body.addProperty("roomId", roomId);
        body.addProperty("type", type.name());
        body.addProperty("time", time);
        body.addProperty("limit", limit);
        Type listType = new TypeToken<List<ChatRoomMember>>() {
        }.getType();
        return call("room/members", body, r -> gson.fromJson(r.get("members"), listType), null);
    }

    @Override
    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        JsonObject body = new JsonObject();
        body.addProperty("roomId", roomId);
        return call("room/info", body, r -> gson.fromJson(r.get("roomInfo"), ChatRoomInfo.class), null);
    }

    // ---- one-to-one messages

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return call("msg/send", messageBody(message), r -> null, null);
    }

    /**
     * The NIM SDK reads this history from its local message store, while this stub asks the server
     * for it.
     */
    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        JsonObject body = new JsonObject();
        body.addProperty("sessionId", anchor.getSessionId());
        body.addProperty("uuid", anchor.getUuid());
        body.addProperty("time", anchor.getTime());
        body.addProperty("direction", direction.name());
        body.addProperty("limit", limit);
        body.addProperty("asc", asc);
        Type listType = new TypeToken<List<IMMessage>>() {
        }.getType();
        return call("msg/history", body, r -> gson.fromJson(r.get("messages"), listType), null);
    }

    /**
     * The NIM SDK builds recent contacts from its local store, while this stub fetches them from
     * the server.
     */
    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        Type listType = new TypeToken<List<RecentContact>>() {
        }.getType();
        return call("msg/recent", new JsonObject(), r -> gson.fromJson(r.get("contacts"), listType), null);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    // ---- plumbing

    private static <T> void observe(CopyOnWriteArrayList<T> list, T observer, boolean register) {
        if (register) {
            list.addIfAbsent(observer);
        } else {
            list.remove(observer);
        }
    }

    private void status(final StatusCode code) {
        main(() -> {
            for (Observer<StatusCode> o : statusObservers) {
                o.onEvent(code);
            }
        });
    }

    private void roomStatus(final StatusCode code) {
        main(() -> {
            ChatRoomStatusChangeData data = new ChatRoomStatusChangeData();
            data.status = code;
            for (Observer<ChatRoomStatusChangeData> o : roomStatusObservers) {
                o.onEvent(data);
            }
        });
    }

    /** The message as sent (the server fills in the sender); the attachment travels as its toJson(false) text. */
    private JsonObject messageBody(IMMessage message) {
        JsonObject body = new JsonObject();
        body.add("msg", gson.toJsonTree(message));
        return body;
    }

    /** Posts on the io thread; code 200 gives result(reply), any other code onFailed(code). */
    private <T> Future<T> call(String path, final JsonObject body, final Function<JsonObject, T> result, final IntConsumer failed) {
        body.addProperty("sid", sid);
        final Future<T> f = new Future<>();
        io.execute(() -> {
            try {
                JsonObject r = post(path, body);
                int code = r.get("code").getAsInt();
                if (code == 200) {
                    f.success(result.apply(r));
                } else {
                    if (failed != null) {
                        failed.accept(code);
                    }
                    f.failed(code);
                }
            } catch (Exception e) {
                f.exception(e);
            }
        });
        return f;
    }

    private void poll(final int gen, final String mySid) {
        Thread t = new Thread(() -> {
            boolean broken = false;
            while (gen == generation) {
                try {
                    JsonObject body = new JsonObject();
                    body.addProperty("sid", mySid);
                    JsonObject r = post("poll", body);
                    if (broken) {
                        broken = false;
                        status(StatusCode.LOGINED);
                        if (!rooms.isEmpty()) {
                            roomStatus(StatusCode.LOGINED);
                        }
                    }
                    if (r.get("code").getAsInt() != 200) {
                        break;
                    }
                    final List<JsonElement> events = new ArrayList<>();
                    r.getAsJsonArray("events").forEach(events::add);
                    if (!events.isEmpty()) {
                        main(() -> dispatch(gen, events));
                    }
                } catch (Exception e) {
                    if (!broken) {
                        broken = true;
                        status(StatusCode.NET_BROKEN);
                        if (!rooms.isEmpty()) {
                            roomStatus(StatusCode.NET_BROKEN);
                        }
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "nim-poll");
        t.setDaemon(true);
        t.start();
    }

    /** On the main thread: messages to their observers, in order with the kick-outs. */
    private void dispatch(int gen, List<JsonElement> events) {
        if (gen != generation) {
            return;
        }
        List<ChatRoomMessage> roomMessages = new ArrayList<>();
        List<IMMessage> messages = new ArrayList<>();
        for (JsonElement e : events) {
            JsonObject event = e.getAsJsonObject();
            String type = event.get("type").getAsString();
            if (type.equals("msg")) {
                JsonObject m = event.getAsJsonObject("msg");
                if ("ChatRoom".equals(m.get("sessionType").getAsString())) {
                    roomMessages.add(gson.fromJson(m, ChatRoomMessage.class));
                } else {
                    messages.add(gson.fromJson(m, IMMessage.class));
                }
                continue;
            }
            deliver(roomMessages, messages);
            if (type.equals("kick")) {
                rooms.remove(event.get("roomId").getAsString());
                ChatRoomKickOutEvent kick = gson.fromJson(event, ChatRoomKickOutEvent.class);
                for (Observer<ChatRoomKickOutEvent> o : kickOutObservers) {
                    o.onEvent(kick);
                }
            } else if (type.equals("kickout")) {
                synchronized (this) {
                    generation++;
                    sid = null;
                    rooms.clear();
                }
                for (Observer<StatusCode> o : statusObservers) {
                    o.onEvent(StatusCode.KICKOUT);
                }
            }
        }
        deliver(roomMessages, messages);
    }

    private void deliver(List<ChatRoomMessage> roomMessages, List<IMMessage> messages) {
        if (!roomMessages.isEmpty()) {
            List<ChatRoomMessage> list = new ArrayList<>(roomMessages);
            roomMessages.clear();
            for (Observer<List<ChatRoomMessage>> o : roomMessageObservers) {
                o.onEvent(list);
            }
        }
        if (!messages.isEmpty()) {
            List<IMMessage> list = new ArrayList<>(messages);
            messages.clear();
            for (Observer<List<IMMessage>> o : messageObservers) {
                o.onEvent(list);
            }
        }
    }

    private static JsonObject post(String path, JsonObject body) throws IOException {
        URL url = new URL(System.getProperty("sixteen.head", "http://app-server.example") + "/im/" + path);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(15000);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Attachments on the wire: their toJson(false) text, read back by the registered parser. */
    private class Attachments implements JsonSerializer<MsgAttachment>, JsonDeserializer<MsgAttachment> {
        @Override
        public JsonElement serialize(MsgAttachment src, Type type, JsonSerializationContext context) {
            return new JsonPrimitive(src.toJson(false));
        }

        @Override
        public MsgAttachment deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            MsgAttachmentParser p = parser;
            return p == null ? null : p.parse(json.getAsString());
        }
    }

    /** A request's result, given to the callback on the main thread after the call returned; none after abort. */
    static final class Future<T> implements AbortableFuture<T> {
        private RequestCallback<T> callback;
        private boolean done;
        private boolean aborted;
        private boolean delivered;
        private T result;
        private int code;
        private Throwable error;

        @Override
        public synchronized void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            if (done) {
                main(this::deliver);
            }
        }

        @Override
        public synchronized boolean abort() {
            aborted = true;
            return true;
        }

        synchronized void success(T result) {
            this.result = result;
            finish();
        }

        synchronized void failed(int code) {
            this.code = code;
            finish();
        }

        synchronized void exception(Throwable error) {
            this.error = error;
            finish();
        }

        private void finish() {
            done = true;
            if (callback != null) {
                main(this::deliver);
            }
        }

        private void deliver() {
            RequestCallback<T> cb;
            synchronized (this) {
                if (aborted || delivered || callback == null) {
                    return;
                }
                delivered = true;
                cb = callback;
            }
            if (error != null) {
                cb.onException(error);
            } else if (code != 0) {
                cb.onFailed(code);
            } else {
                cb.onSuccess(result);
            }
        }
    }
}
