/*
 * Keeps one application-wide Context in a static field; getContext returns null until setContext
 * has run.
 */
package cn.com.brirovio.sixteen;

import android.content.Context;

/**
 * 全局 Context，NimApplication 启动时设置
 */
public class DemoCache {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        DemoCache.context = context;
    }
}
