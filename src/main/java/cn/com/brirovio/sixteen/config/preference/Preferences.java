/*
 * Stores the NIM account and token as strings in a private SharedPreferences file, reached through
 * the Context held by DemoCache.
 */
package cn.com.brirovio.sixteen.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.brirovio.sixteen.DemoCache;

/**
 * 云信账号和 token 的本地缓存
 */
public class Preferences {
    private static final String SP_NAME = "qz_yx_user";
    private static final String KEY_USER_ACCOUNT = "yx_account";
    private static final String KEY_USER_TOKEN = "yx_token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    private static void saveString(String key, String value) {
        // apply writes to disk asynchronously, while the in-memory preferences update at once.
        getSharedPreferences().edit().putString(key, value).apply();
    }

    private static SharedPreferences getSharedPreferences() {
        // Requires DemoCache.setContext to have run, as NimApplication.onCreate does; before that
        // getContext returns null.
        return DemoCache.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
