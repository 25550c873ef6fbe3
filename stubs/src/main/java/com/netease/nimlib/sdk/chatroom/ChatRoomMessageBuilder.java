// Stands in for the IM SDK's client (not served by any registry): builds chat room messages.
package com.netease.nimlib.sdk.chatroom;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.UUID;

public class ChatRoomMessageBuilder {
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return create(roomId, MsgTypeEnum.text, text, null);
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        return create(roomId, MsgTypeEnum.custom, null, attachment);
    }

    private static ChatRoomMessage create(String roomId, MsgTypeEnum type, String text, final MsgAttachment attachment) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", UUID.randomUUID().toString());
        o.addProperty("sessionId", roomId);
        o.addProperty("sessionType", SessionTypeEnum.ChatRoom.name());
        o.addProperty("msgType", type.name());
        o.addProperty("content", text);
        o.addProperty("time", System.currentTimeMillis());
        if (attachment != null) {
            o.addProperty("attachment", "");
        }
        return new GsonBuilder().registerTypeAdapter(MsgAttachment.class,
                (JsonDeserializer<MsgAttachment>) (json, t, c) -> attachment).create().fromJson(o, ChatRoomMessage.class);
    }
}
