/*
 * Wraps android.util.Log so that every call passes through one static switch, logFlag. The switch
 * is on by default, and turning it off with setLogFlag silences all the wrappers at once for the
 * whole process.
 */
package cn.com.brirovio.sixteen.qz.utli;

import android.util.Log;

public class LogUtils {
    private static boolean logFlag = true;

    public static boolean isLogFlag() {
        return logFlag;
    }

    public static void setLogFlag(boolean logFlag) {
        LogUtils.logFlag = logFlag;
    }
    public static void i(String tag, String str) {
        if (logFlag)
            Log.i(tag, str);
    }

    public static void d(String tag, String str) {
        if (logFlag)
            Log.d(tag, str);
    }

    public static void v(String tag, String str) {
        if (logFlag)
            Log.v(tag, str);
    }

    public static void e(String tag, String str) {
        if (logFlag)
            Log.e(tag, str);
    }

    public static void e(String tag, String str, Throwable tr) {
        if (logFlag)
            Log.e(tag, str, tr);
    }

    /**
     * Logs at info level under the fixed tag "ui", for callers that pass no tag.
     */
    public static void ui(String str) {
        if (logFlag)
            Log.i("ui", str);
    }


}
