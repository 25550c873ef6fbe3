/*
 * Process-wide singleton that maps a room id to the current user's own member record in that room.
 */
package cn.com.brirovio.sixteen.chatroom.helper;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天室成员缓存：每个房间里自己的成员信息
 */
public class ChatRoomMemberCache {
    private static ChatRoomMemberCache instance;

    /**
     * Holds one entry per room, so saving again for the same room replaces the earlier record.
     * Only getInstance is synchronized, not access to the map.
     */
    private final Map<String, ChatRoomMember> myMembers = new HashMap<>();

    public static synchronized ChatRoomMemberCache getInstance() {
        if (instance == null) {
            instance = new ChatRoomMemberCache();
        }
        return instance;
    }

    /**
     * The member's room id must already be set, since it is the key; MediaPreviewActivity stamps
     * it before saving.
     */
    public void saveMyMember(ChatRoomMember member) {
        myMembers.put(member.getRoomId(), member);
    }

    public void clearRoomCache(String roomId) {
        myMembers.remove(roomId);
    }
}
