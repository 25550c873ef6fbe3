// Stands in for the IM SDK's client (not served by any registry): the sender's nick on a received chat room message.
package com.netease.nimlib.sdk.chatroom.model;

public class ChatRoomMessageExtension {
    private String senderNick;

    public String getSenderNick() {
        return senderNick;
    }
}
