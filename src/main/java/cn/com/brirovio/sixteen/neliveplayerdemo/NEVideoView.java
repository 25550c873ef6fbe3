/*
 * A SurfaceView that drives one NEMediaPlayer at a time. Settings are stored in fields and applied
 * only when setVideoPath calls openVideo, which releases any previous player, builds a new one,
 * attaches the current surface and prepares asynchronously. start and pause work through
 * mStartWhenPrepared, so a start issued before preparation completes takes effect in onPrepared.
 * The surface callbacks attach and detach the display as the surface comes and goes.
 */
package cn.com.brirovio.sixteen.neliveplayerdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.netease.neliveplayer.NEMediaPlayer;

/**
 * 播放视图：用 NEMediaPlayer 打开地址，异步准备后开始播放，缓冲时显示缓冲提示。
 * 控制栏、媒体类型、后台暂停（由页面自己处理）和缩放模式的设置在这里不起作用
 */
public class NEVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private NEMediaPlayer mMediaPlayer;
    private View mBufferingIndicator;
    private SurfaceHolder mSurfaceHolder;
    private String mPath;
    /**
     * Read only in openVideo, so set it before setVideoPath.
     */
    private int mBufferStrategy;
    private boolean mHardwareDecoder;
    /**
     * True from onPrepared until the next release; start plays immediately only when this is set.
     */
    private boolean mPrepared;
    /**
     * Remembers a start request so that onPrepared begins playback.
     */
    private boolean mStartWhenPrepared;
    private boolean mPaused;

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setBufferStrategy(int bufferStrategy) {
        mBufferStrategy = bufferStrategy;
    }

    public void setMediaController(NEMediaController controller) {
    }

    public void setBufferingIndicator(View view) {
        mBufferingIndicator = view;
    }

    public void setMediaType(String mediaType) {
    }

    public void setHardwareDecoder(boolean hardware) {
        mHardwareDecoder = hardware;
    }

    public void setPauseInBackground(boolean pause) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    private void openVideo() {
        // Releasing first keeps only one player alive and resets mPrepared for the new source.
        release_resource();
        mMediaPlayer = new NEMediaPlayer();
        mMediaPlayer.setBufferStrategy(mBufferStrategy);
        mMediaPlayer.setHardwareDecoder(mHardwareDecoder);
        mMediaPlayer.setOnPreparedListener(new NEMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NEMediaPlayer mp) {
                mPrepared = true;
                if (mStartWhenPrepared) {
                    mp.start();
                }
            }
        });
        mMediaPlayer.setOnInfoListener(new NEMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(NEMediaPlayer mp, int what, int extra) {
                if (mBufferingIndicator != null) {
                    // Buffering start shows the indicator, and the end of buffering or the first
                    // rendered frame hides it.
                    if (what == NEMediaPlayer.NELP_BUFFERING_START) {
                        mBufferingIndicator.setVisibility(View.VISIBLE);
                    } else if (what == NEMediaPlayer.NELP_BUFFERING_END || what == NEMediaPlayer.NELP_FIRST_VIDEO_RENDERED) {
                        mBufferingIndicator.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });
        mMediaPlayer.setDataSource(mPath);
        // mSurfaceHolder may still be null if the surface has not been created yet; surfaceCreated
        // attaches it later.
        mMediaPlayer.setDisplay(mSurfaceHolder);
        mMediaPlayer.prepareAsync();
    }

    public void start() {
        mPaused = false;
        mStartWhenPrepared = true;
        // Before preparation completes, only the flag is set.
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        mPaused = true;
        // Clearing the flag stops a pending start from firing in onPrepared.
        mStartWhenPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    /**
     * 释放播放器，可重复调用
     */
    public void release_resource() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // mStartWhenPrepared is kept, so after start a later setVideoPath plays automatically once
        // prepared.
        mPrepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a later openVideo gives the player no stale surface.
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
