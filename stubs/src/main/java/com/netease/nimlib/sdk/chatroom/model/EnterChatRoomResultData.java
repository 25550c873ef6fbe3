// Stands in for the IM SDK's client (not served by any registry): the room entered and one's own member record.
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {
    private ChatRoomInfo roomInfo;
    private ChatRoomMember member;

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public ChatRoomMember getMember() {
        return member;
    }
}
