// Stands in for the IM SDK's client (not served by any registry): a chat room.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomInfo {
    private String roomId;
    private String name;
    private String creator;
    private String announcement;
    private int onlineUserCount;

    public String getRoomId() {
        return roomId;
    }

    public String getName() {
        return name;
    }

    public String getCreator() {
        return creator;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }
}
