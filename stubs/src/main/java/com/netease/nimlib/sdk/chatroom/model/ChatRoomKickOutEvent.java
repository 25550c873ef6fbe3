// Stands in for the IM SDK's client (not served by any registry): being put out of a chat room, and why.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomKickOutEvent {
    public enum ChatRoomKickOutReason {
        /** The account logged in elsewhere. */
        KICK_OUT_BY_CONFLICT_LOGIN,
        /** The room was closed. */
        CHAT_ROOM_INVALID
    }

    private ChatRoomKickOutReason reason;

    public ChatRoomKickOutReason getReason() {
        return reason;
    }
}
