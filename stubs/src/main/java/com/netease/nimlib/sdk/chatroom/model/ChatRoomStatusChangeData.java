// Stands in for the IM SDK's client (not served by any registry): a change of the chat room connection's state.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.StatusCode;

public class ChatRoomStatusChangeData {
    /**
     * This stub holds only status. The SDK's class also has a public roomId field.
     */
    public StatusCode status;
}
