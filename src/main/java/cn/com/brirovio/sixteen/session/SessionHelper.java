/*
 * Opens one-to-one chats and records the user id for each IM account opened with a non-null user
 * id, so getUserId can later map the account back, or return null if it is unknown.
 */
package cn.com.brirovio.sixteen.session;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 私聊入口
 */
public class SessionHelper {
    // 已知的 云信账号 -> 用户id
    private static final Map<String, String> userIds = new HashMap<>();

    public static void startP2PSession(Context context, String account, String userId) {
        if (userId != null) {
            userIds.put(account, userId);
        }
        P2PMessageActivity.start(context, account, userId);
    }

    public static String getUserId(String account) {
        return userIds.get(account);
    }
}
