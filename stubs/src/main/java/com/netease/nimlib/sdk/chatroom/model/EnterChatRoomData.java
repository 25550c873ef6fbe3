// Stands in for the IM SDK's client (not served by any registry): what to enter.
package com.netease.nimlib.sdk.chatroom.model;

/**
 * This stub keeps only the room id, with no getter. The SDK's class also has setters such as
 * setNick and setAvatar.
 */
public class EnterChatRoomData {
    private final String roomId;

    public EnterChatRoomData(String roomId) {
        this.roomId = roomId;
    }
}
