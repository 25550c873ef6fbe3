/*
 * Placeholder controller whose constructor does nothing and which keeps no state.
 */
package cn.com.brirovio.sixteen.neliveplayerdemo;

import android.content.Context;

/**
 * 播放控制栏（本页面未显示控制栏）
 */
public class NEMediaController {
    public NEMediaController(Context context) {
    }
}
