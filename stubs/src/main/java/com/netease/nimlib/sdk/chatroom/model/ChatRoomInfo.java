// Stands in for the IM SDK's client (not served by any registry): a chat room.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomInfo {
    private String roomId;
    private String announcement;

    public String getRoomId() {
        return roomId;
    }

    public String getAnnouncement() {
        return announcement;
    }
}
