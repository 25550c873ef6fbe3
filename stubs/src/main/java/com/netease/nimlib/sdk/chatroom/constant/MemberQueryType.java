// Stands in for the IM SDK's client (not served by any registry): which members fetchRoomMembers lists.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    /** The members now in the room. */
    ONLINE_NORMAL
}
