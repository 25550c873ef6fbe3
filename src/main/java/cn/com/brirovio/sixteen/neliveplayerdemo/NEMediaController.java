package cn.com.brirovio.sixteen.neliveplayerdemo;

import android.content.Context;

/**
 * 播放控制栏：绑定到播放视图（本页面未显示控制栏）
 */
public class NEMediaController {
    private Context mContext;
    private NEVideoView mPlayer;

    public NEMediaController(Context context) {
        mContext = context;
    }

    public void setMediaPlayer(NEVideoView player) {
        mPlayer = player;
    }
}
