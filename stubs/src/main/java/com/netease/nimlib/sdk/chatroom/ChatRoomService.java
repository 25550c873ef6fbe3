// Stands in for the IM SDK's client (not served by any registry): chat rooms: enter, leave, send, members, info.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.util.List;

public interface ChatRoomService {
    /** Fails with 404 for a room that does not exist. */
    AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data);

    /** The code of the last failed entry into the room (0 if none). */
    int getEnterErrorCode(String roomId);

    void exitChatRoom(String roomId);

    /** Fails with ResponseCode.RES_CHATROOM_MUTED for a muted member. */
    InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend);

    /** Members that entered before time (0: now), newest first, at most limit. */
    InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit);

    InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId);
}
