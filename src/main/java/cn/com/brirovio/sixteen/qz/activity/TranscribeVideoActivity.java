/*
 * Records a portrait MP4 clip with microphone audio into the app cache and uploads it once the
 * user stops. The surface callbacks and the permission result open the camera for preview. The
 * start button unlocks the camera, hands it to a newly configured recorder and sets recording. The
 * stop button stops and releases the recorder, relocks the camera and posts the file. The camera,
 * recorder, output stream and file are shared fields, and every teardown path releases the
 * recorder before the camera.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.BaseBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

import stubs.record.VideoRecorder;

/**
 * 录制验证视频并上传，上传成功后进入审核中
 */
public class TranscribeVideoActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    private String TAG = "TranscribeVideoActivity";
    private static final int PERMISSION_REQ_CODE = 100;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private VideoRecorder mediaRecorder;
    /**
     * Stays open for the recorder's whole run because the recorder writes through its file
     * descriptor, not a path; releaseRecorder closes it.
     */
    private FileOutputStream videoOut;
    /**
     * Kept after the recorder is released because the upload reads it; each take replaces it with
     * a new file named by the current millisecond time.
     */
    private File videoFile;
    /**
     * Blocks a second start and lets stop report that nothing was recorded; it is set only after
     * start succeeds and cleared before stop is attempted.
     */
    private boolean recording = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transcribe_video);
        intiView();
        // Only requests the permissions; the camera opens later, from surfaceCreated or from the
        // permission result, whichever finds a surface.
        checkPermission();
    }

    private void intiView() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.transcribe_surface_view);
        // Registering this activity as the callback is what drives the preview opening and the
        // teardown; without it the camera opens only when a recording is attempted.
        surfaceView.getHolder().addCallback(this);
        findViewById(R.id.start_record_btn).setOnClickListener(this);
        findViewById(R.id.stop_record_btn).setOnClickListener(this);
    }

    private void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, PERMISSION_REQ_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Waits for a surface: when none exists yet, surfaceCreated opens the camera instead.
        // Either arrival order ends with one open camera, because openCamera returns early once
        // camera is set.
        if (requestCode == PERMISSION_REQ_CODE && surfaceHolder != null) {
            openCamera();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_record_btn://开始录制
                startRecord();
                break;
            case R.id.stop_record_btn://停止并上传
                stopRecord();
                break;
        }
    }

    /**
     * 打开摄像头并预览
     */
    private void openCamera() {
        // Makes repeated calls from surfaceCreated, the permission result and startRecord
        // harmless.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() without an id picks the first back-facing camera and returns null when
            // the device has none, hence the null check.
            camera = Camera.open();
            if (camera != null) {
                // Rotates only the on-screen preview to portrait; the recorded file gets its own
                // rotation from setOrientationHint.
                camera.setDisplayOrientation(90);
                if (surfaceHolder != null) {
                    camera.setPreviewDisplay(surfaceHolder);
                }
                camera.startPreview();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
            // A failure partway through, such as a denied permission or a camera already in use,
            // drops the half-open camera so the next call starts again from scratch.
            releaseCamera();
        }
    }

    private void startRecord() {
        if (recording) {
            return;
        }
        // Reuses a camera that is already open; if opening failed, camera stays null and the
        // setCamera step below is skipped.
        openCamera();
        try {
            videoFile = new File(getCacheDir(), "show_video_" + System.currentTimeMillis() + ".mp4");
            videoOut = new FileOutputStream(videoFile);
            mediaRecorder = new VideoRecorder();
            if (camera != null) {
                // The camera must be unlocked before the recorder can take it over;
                // releaseRecorder locks it again afterwards.
                camera.unlock();
                mediaRecorder.setCamera(camera);
            }
            // These setters keep the order MediaRecorder requires: sources, then output format,
            // then encoders and size, then output file, then prepare and start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 640 by 480 is a landscape size; the 90 degree hint below marks the file to be played
            // rotated into portrait.
            mediaRecorder.setVideoSize(640, 480);
            mediaRecorder.setOrientationHint(90);
            // Writes through the descriptor of videoOut, so the stream has to stay open until the
            // recorder is released.
            mediaRecorder.setOutputFile(videoOut.getFD());
            if (surfaceHolder != null) {
                mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            }
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
            JUtils.Toast("开始录制");
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
            releaseRecorder();
            JUtils.Toast("录制失败，请检查相机和麦克风权限");
        }
    }

    private void stopRecord() {
        if (!recording) {
            JUtils.Toast("请先录制视频");
            return;
        }
        // Cleared first so that, even if stop fails, the next tap on start begins a new take.
        recording = false;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio or video was
            // captured, as when stop follows start almost at once; in that case the partial file
            // is not uploaded.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            LogUtils.e(TAG, e.toString());
            releaseRecorder();
            JUtils.Toast("录制时间太短，请重新录制");
            return;
        }
        // Releasing before the upload closes the stream, so the file is complete on disk when it
        // is read.
        releaseRecorder();
        upLoadVideo();
    }

    /**
     * 上传视频
     */
    private void upLoadVideo() {
        LoadingDialog.show(this, "");
        HttpConnected.getIntent().httpUpFile(TAG, this, videoFile, 2, new DataListener() {
            @Override
            public void dataListener(String response) {
                BaseBean baseBean = null;
                try {
                    // A body that is not valid JSON leaves baseBean null; then no toast is shown
                    // and the activity stays open.
                    baseBean = new Gson().fromJson(response, BaseBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (baseBean != null) {
                    JUtils.Toast("" + baseBean.getMsg());
                    // Only status 1 counts as success; any other status just shows the server's
                    // message and leaves the user on this screen to record again.
                    if (baseBean.getStatus() == 1) {
                        //审核中
                        CatchUtil.setAuthStatus(TranscribeVideoActivity.this, "-1");
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Can run repeatedly: each part is skipped once cleared, so calls from failure paths,
     * surfaceDestroyed and onDestroy do not clash.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // reset before release returns the recorder to its idle state before its resources are
            // freed.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (videoOut != null) {
            try {
                videoOut.close();
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
            videoOut = null;
        }
        if (camera != null) {
            try {
                // Takes the camera back from the recorder so the app can later stop and release
                // it; a failure to relock is only logged.
                camera.lock();
            } catch (RuntimeException e) {
                LogUtils.e(TAG, e.toString());
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Must run after releaseRecorder, because the recorder may still hold the unlocked
            // camera.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // This is the first point where a preview display exists, so the camera normally opens
        // here.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps later openCamera calls from attaching a destroyed surface; an
        // active take is dropped through reset without stop, so nothing is uploaded.
        surfaceHolder = null;
        recording = false;
        releaseRecorder();
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        // Repeats the teardown for cases where the surface was never destroyed first; both helpers
        // do nothing when their fields are already cleared.
        super.onDestroy();
        recording = false;
        releaseRecorder();
        releaseCamera();
    }
}
