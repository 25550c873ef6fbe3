/*
 * Stand-in for the NetEase live player SDK's NEMediaPlayer (a renderer, not available here).
 * It decodes and draws nothing: it "plays" the URL by reporting buffering, prepared and
 * first-frame through its listeners, always on the main thread and after the call returned.
 * Only the members the app's NEVideoView and NEVideoPlayerActivity use.
 */
package com.netease.neliveplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public class NEMediaPlayer {
    public static final int NELP_FIRST_VIDEO_RENDERED = 3;
    public static final int NELP_BUFFERING_START = 701;
    public static final int NELP_BUFFERING_END = 702;

    public interface OnPreparedListener {
        void onPrepared(NEMediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(NEMediaPlayer mp, int what, int extra);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private boolean prepared;
    private boolean playing;
    private boolean released;

    public NEMediaPlayer() {
    }

    public void setLogLevel(int level) {
    }

    public void setBufferStrategy(int strategy) {
    }

    public void setHardwareDecoder(boolean hardware) {
    }

    /**
     * The path is ignored in this stub, so any URL prepares successfully, whereas the NetEase
     * player opens the stream at this path.
     */
    public void setDataSource(String path) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void prepareAsync() {
        info(NELP_BUFFERING_START);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(NEMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (!prepared || released || playing) {
            return;
        }
        playing = true;
        info(NELP_BUFFERING_END);
        info(NELP_FIRST_VIDEO_RENDERED);
    }

    public void pause() {
        playing = false;
    }

    public void release() {
        released = true;
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void info(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && onInfoListener != null) {
                    onInfoListener.onInfo(NEMediaPlayer.this, what, 0);
                }
            }
        });
    }
}
