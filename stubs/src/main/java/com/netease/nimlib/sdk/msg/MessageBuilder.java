// Stands in for the IM SDK's client (not served by any registry): builds one-to-one messages.
package com.netease.nimlib.sdk.msg;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return create(sessionId, sessionType, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return create(sessionId, sessionType, MsgTypeEnum.custom, null, attachment, System.currentTimeMillis());
    }

    /** A message that only marks a point of time in a session, as the anchor of a history query. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return create(sessionId, sessionType, null, null, null, time);
    }

    private static IMMessage create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type, String text,
                                    final MsgAttachment attachment, long time) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", UUID.randomUUID().toString());
        o.addProperty("sessionId", sessionId);
        o.addProperty("sessionType", sessionType == null ? null : sessionType.name());
        o.addProperty("msgType", type == null ? null : type.name());
        o.addProperty("content", text);
        o.addProperty("time", time);
        if (attachment != null) {
            o.addProperty("attachment", "");
        }
        return new GsonBuilder().registerTypeAdapter(MsgAttachment.class,
                (JsonDeserializer<MsgAttachment>) (json, t, c) -> attachment).create().fromJson(o, IMMessage.class);
    }
}
