// Stands in for the IM SDK's client (not served by any registry): a chat room message, with its sender's nick.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * ChatRoomMessage is a class in this stub. In the SDK it is an interface that extends IMMessage.
 */
public class ChatRoomMessage extends IMMessage {
    private ChatRoomMessageExtension chatRoomMessageExtension;

    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return chatRoomMessageExtension;
    }
}
