/*
 * Lets callers without a Context of their own, such as the IM login callbacks, show a short toast
 * with one static call.
 */
package cn.com.brirovio.sixteen.uikit.common.activity;

import cn.com.brirovio.sixteen.qz.utli.Comm;

/**
 * 短提示，交给 Comm（NimApplication 里已 setContext）
 */
public class JUtils {
    public static void Toast(String text) {
        // 服务器的 msg 可能为空，和调用方的 getMsg() + "" 一样转成字符串
        Comm.showShortToast(String.valueOf(text));
    }
}
