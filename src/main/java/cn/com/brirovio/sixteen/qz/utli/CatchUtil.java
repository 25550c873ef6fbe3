/*
 * Keeps app settings and login data in one private SharedPreferences file named by SP_NAME,
 * through static getters and setters that open the file lazily and cache it. Each setter opens an
 * editor, puts one value and commits it at once. Getters return a default when the key is absent:
 * the generic ones take it from the caller, and the named ones fix it, mostly an empty string or
 * "0" for strings. Flags read by key use true as the default in some getters and false in others.
 * Values written by one setter are read back by its paired getter with the same key.
 */
package cn.com.brirovio.sixteen.qz.utli;

import android.content.Context;
import android.content.SharedPreferences;

public class CatchUtil {
    //缓存文件名
    public static final String SP_NAME = "com.show.qz.demo";
    /**
     * Opened on the first call to getSharedPreferences and reused afterwards; a context passed on
     * a later call is not used to open it again.
     */
    private static SharedPreferences mSp;
    public static final String SHARE = "qz_Share";


    //第一次使用
    public final static String IS_FIRST_USE = "qz_is_first_use";
    /**
     * Private keys are reachable only through their named accessors, while public keys can also be
     * passed to getString, getBoolean or setString directly.
     */
    private final static String USER_NAME = "qz_user_name";
    private final static String PASSWORD  = "qz_password";
    private final static String TOKEN   = "qz_token";
    private final static String AREACODE  = "qz_areacode";


    private final static String STATUS  = "auth_status";
    private final static String LEVEL   = "level";
    public final static String IS_PUBLIC   = "qz_is_public";

    public final static String SHOW_TICKET_COUNT   = "qz_show_ticket_count";
    public final static String SHOW_MONEY   = "qz_show_money";
    public final static String FORM_ID   = "form_user_id";
    public final static String USER_ID   = "qz_user_id";
    public final static String NICKNAME   = "qz_nickname";
    public final static String HEAD_PIC   = "qz_head_pic";
    public final static String  ACC_ID = "acc_id";
    public final static String  UNIQUE_ID = "unique_id";
    public final static String  FROM = "qz_form";
    public final static String  GENDER = "qz_gender";
    public final static String  INVITER = "qz_inviter";
    public static final String PASSWORD_CODE = "PASSWORD_CODE_PLACEHOLDER";

    //分享链接
    public final static String  SHARE_URL = "qz_share_url";

    /**
     * Returns the cached instance when present, so every accessor shares one object and sees
     * writes made through any other.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (mSp == null) {
            mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return mSp;
    }

    /**
     * Falls back to the caller's default when the key is absent; the two-argument form below fixes
     * that default at false.
     */
    public static boolean getBoolean(Context context, String key, boolean delvalue) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(key, delvalue);
    }

    public static boolean getBoolean(Context context, String key) {
        return getSharedPreferences(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = getSharedPreferences(context);
        // commit writes to storage synchronously on the calling thread before returning, so each
        // setter call costs one disk write.
        sp.edit().putBoolean(key, value).commit();
    }


    /**
     * Generic string read for any key, such as the public keys above; the named getters wrap this
     * with fixed keys and defaults.
     */
    public static String getString(Context context, String key, String defvalue) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(key, defvalue);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        // A null value removes the key, since SharedPreferences treats putString with null as
        // remove.
        sp.edit().putString(key, value).commit();
    }



    public static void setLevel(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(LEVEL, value).commit();
    }

    public static String getLevel(Context context) {
        // Stored as a string; an account that never saved a level reads as "0".
        return getSharedPreferences(context).getString(LEVEL, "0");
    }
    /**
     * Reads the USER_NAME key, the pair of setUserAcount.
     */
    public static String getUserAcount(Context context) {
        return getSharedPreferences(context).getString(USER_NAME, "");
    }

    public static void setAreaCode(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(AREACODE, value).commit();
    }

    public static String getAreaCode(Context context) {
        return getSharedPreferences(context).getString(AREACODE, "");
    }

    /**
     * The public flag is kept as a string under IS_PUBLIC, separate from the boolean flags written
     * by setIsPublicBoolean under caller-chosen keys.
     */
    public static void setISPublic(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(IS_PUBLIC, value).commit();
    }

    public static String getISPublic(Context context) {
        return getSharedPreferences(context).getString(IS_PUBLIC, "0");
    }
    public static void setUserAcount(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(USER_NAME, value).commit();
    }

    /**
     * Empty string when nothing was saved, the same default as the token and account getters.
     */
    public static String getPassword(Context context) {
        return getSharedPreferences(context).getString(PASSWORD, "");
    }

    public static void setPassword(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PASSWORD, value).commit();
    }

    public static String getToken(Context context) {
        return getSharedPreferences(context).getString(TOKEN, "");
    }

    public static void setToken(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(TOKEN, value).commit();
    }

    /**
     * Unlike getBoolean, an absent key reads as true here. A key must be read with the type it was
     * written with, since SharedPreferences throws ClassCastException when, for example, the
     * string entry IS_PUBLIC is read as a boolean.
     */
    public static boolean getIsPublicBoolean(Context context, String key) {
        return getSharedPreferences(context).getBoolean(key, true);
    }

    /**
     * The argument order is value then key, the reverse of setShare and setBoolean.
     */
    public static void setIsPublicBoolean(Context context,boolean b, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putBoolean(key,b).commit();
    }


    /**
     * Ticket count and money are kept as strings, not numbers, so any arithmetic needs a parse
     * first.
     */
    public static String getShowTicketCount(Context context) {
        return getSharedPreferences(context).getString(SHOW_TICKET_COUNT, "0");
    }

    public static void setShowTicketCount(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(SHOW_TICKET_COUNT, value).commit();
    }

    public static String getShowMoney(Context context) {
        return getSharedPreferences(context).getString(SHOW_MONEY, "0");
    }

    public static void setShowMoney(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(SHOW_MONEY, value).commit();
    }

    /**
     * Reads the auth_status key, which, unlike most keys here, has no qz_ prefix.
     */
    public static String getAuthStatus(Context context) {
        return getSharedPreferences(context).getString(STATUS, "0");
    }

    public static void setAuthStatus(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(STATUS, value).commit();
    }

    public static String getUerId(Context context) {
        return getSharedPreferences(context).getString(USER_ID, "");
    }

    public static void setUerId(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(USER_ID, value).commit();
    }

    public static String getNickname(Context context) {
        return getSharedPreferences(context).getString(NICKNAME, "");
    }

    public static void setNickname(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(NICKNAME, value).commit();
    }

    public static String getHeadPic(Context context) {
        return getSharedPreferences(context).getString(HEAD_PIC, "");
    }

    public static void setHeadPic(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(HEAD_PIC, value).commit();
    }
    public static String getAccId(Context context) {
        return getSharedPreferences(context).getString(ACC_ID, "");
    }

    public static void setAccId(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(ACC_ID, value).commit();
    }
    /**
     * Reads FORM_ID, whose stored name is form_user_id.
     */
    public static String getFormId(Context context) {
        return getSharedPreferences(context).getString(FORM_ID, "");
    }

    public static void setFormId(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(FORM_ID, value).commit();
    }

    public static String getUniqueId(Context context) {
        return getSharedPreferences(context).getString(UNIQUE_ID, "");
    }

    public static void setUniqueId(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(UNIQUE_ID, value).commit();
    }

    public static String getFrom(Context context) {
        return getSharedPreferences(context).getString(FROM, "");
    }

    /**
     * Pair of getFrom; both use the FROM key.
     */
    public static void settFrom(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(FROM, value).commit();
    }
    public static String getGender(Context context) {
        return getSharedPreferences(context).getString(GENDER, "");
    }

    public static void setGender(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(GENDER, value).commit();
    }
    public static String getInviter(Context context) {
        return getSharedPreferences(context).getString(INVITER, "");
    }

    public static void setInviter(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(INVITER, value).commit();
    }

    /**
     * The id itself is the key, in the same file as the named keys, so an id equal to one of them
     * shares its entry; an id never set reads as true.
     */
    public static boolean getShare(Context context, String id) {
        return getSharedPreferences(context).getBoolean(id, true);
    }

    /**
     * Writes the per-id flag read by getShare.
     */
    public static void setShare(Context context,   String id,boolean b) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putBoolean(id,b).commit();
    }

    /**
     * Empty string until a share link is saved through setShareUrl.
     */
    public static String getShareUrl(Context context) {
        return getSharedPreferences(context).getString(SHARE_URL, "");
    }

    public static void setShareUrl(Context context, String value) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(SHARE_URL, value).commit();
    }
}
