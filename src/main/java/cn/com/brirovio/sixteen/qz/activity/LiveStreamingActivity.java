/*
 * Shows the broadcaster's screen before going live, or the summary after a broadcast ends, over a
 * front-camera preview drawn on a SurfaceView. Each surfaceCreated call releases any held camera,
 * reopens it and starts the preview, and onRequestPermissionsResult repeats that sequence once a
 * late grant arrives. The camera and previewing fields are shared by every open and close path, so
 * shutdownCamera always runs before a reopen. The start button either closes the summary or
 * creates a channel over HTTP. On success the push URL and room id go to MediaPreviewActivity. A
 * Baidu location client fills in the city label and uploads it.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.livestreamingcapture.MediaPreviewActivity;
import cn.com.brirovio.sixteen.qz.bean.ChannelBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.sharesdk.share.demo.ShareMain;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/*
主播播放界面
* */
@SuppressWarnings("deprecation")
public class LiveStreamingActivity extends BaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback {
    private String TAG = "LiveStreamingActivity";
    /**
     * Read from the "type" extra: 1 selects the end-of-broadcast summary layout, any other value
     * the first-entry layout.
     */
    private int mType;
    private TextView renshutv;
    private TextView showticktv;
    private TextView star_live_tv;
    private TextView share_tv;
    private RelativeLayout top_rl;
    private RelativeLayout center_rl;
    private TextView canter_top_tv;
    private EditText live_show_edt;

    //百度地图定位城市
    private LocationClient mLocationClient;

    private TextView city_tv;

    private String mUrlMedia = "rtmp://push.example/live/STREAM_KEY?wsSecret=WS_SECRET&wsTime=1478078704";
    /**
     * Passed unchanged to MediaPreviewActivity as the "videoResolution" extra.
     */
    private String mVideoResolution = "SD";
    private SurfaceView surfaceview;
    private Camera camera;
    /**
     * True only after startPreview succeeds; shutdownCamera uses it to decide whether stopPreview
     * must be called before release.
     */
    private boolean previewing = false;
    /**
     * Null until surfaceCreated runs; onRequestPermissionsResult reopens the camera only when this
     * is set.
     */
    private SurfaceHolder surfaceHolder;
    private MediaRecorder mediaRecorder;
    private boolean multiCamera = false;
    /**
     * Camera index handed to setCameraDisplayOrientation to look up sensor orientation and facing.
     */
    private int cameraId = 1;
    /**
     * Holds the display orientation in degrees last applied by setCameraParameters.
     */
    private int mAngle = 0;
    /**
     * Set from checkPublishPermission in onCreate, and set to true when every requested permission
     * comes back granted.
     */
    private boolean bPermission = false;
    private final int WRITE_PERMISSION_REQ_CODE = 100;




    /**
     * On API 23 and above this gathers every one of the four permissions not yet granted and
     * requests them in one batch. It returns false when a request was issued, because the answer
     * arrives later in onRequestPermissionsResult. Below API 23 permissions are granted at
     * install, so it returns true.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat
                    .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            // An empty list means all four are already granted, so no dialog is shown.
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        WRITE_PERMISSION_REQ_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_PERMISSION_REQ_CODE: {
                // A single denial returns early, leaving bPermission false and starting no
                // preview; for example, camera granted but audio denied still shows nothing.
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                bPermission = true;
                // The camera could not open before the grant, so the preview starts now.
                if (surfaceHolder != null) {
                    // Releases any camera held from an earlier attempt, so the reopen does not
                    // fail because this activity already holds it.
                    shutdownCamera();
                    if (initCamera()) {
                        startPreview();
                    }
                }
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_streaming);
        // Must run before intiView, because setData reads mType.
        intiData();
        intiView();
        // This may show the system permission dialog; until it is answered, Camera.open fails and
        // initCamera returns false.
        bPermission = checkPublishPermission();
        locationCity();
    }

    /*
    * 百度地图获取城市
    * */
    private void locationCity() {
        // Stops a previous client so that tapping the city label again does not leave two clients
        // delivering fixes.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        BDLocationListener myListener = new MyLocationListener();
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a fix every 5000 ms until the listener accepts one or onPause stops the client.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true); //表示地址
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
    }

    /*
    * 百度地图 定位监听器
    * */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location != null) {
                String city = location.getCity();
                // Only a city name whose last character is 市 is accepted. A null city, or any
                // other ending, shows the error text and leaves the client scanning.
                if (city != null && String.valueOf(city.charAt(city.length() - 1)).equals("市")) {
                    StringBuffer stringBuffer = new StringBuffer();

                    if (location.getProvince() == null) {
                        stringBuffer.append(location.getCity());
                    } else {
                        stringBuffer.append(location.getProvince());
                    }
                    stringBuffer.append(location.getCity());
                    stringBuffer.append(location.getDistrict());
                    stringBuffer.append(location.getAddrStr());
                    // Stopped after the first accepted fix, so later scans do not upload the city
                    // again.
                    mLocationClient.stop();
                    city_tv.setText("" + city);
                    //上报服务器
                    httpUpData("" + city);
                } else {
                    city_tv.setText("定位错误");
                }
            }
        }
    }

    /**
     * Removes one trailing 市 and reports the result with the cached user id and token. A name
     * ending in 市 loses that character; any other name is sent unchanged. The server reply is
     * ignored.
     */
    private void httpUpData(String cityDatas) {
        String citys = cityDatas;
        if (citys.lastIndexOf("市") == citys.length() - 1) {
            citys = citys.substring(0, citys.length() - 1);
        }
        HttpConnected.getIntent().updateUserAddressInfo(TAG, this,
                CatchUtil.getUerId(this), CatchUtil.getToken(this), citys, new DataListener() {
                    @Override
                    public void dataListener(String s) {
                    }
                });
    }


    /*
    * 获取传递数据
    * type
    * */
    private void intiData() {
        // Defaults to 0 when the extra is absent, which gives the first-entry layout.
        mType = getIntent().getIntExtra("type", 0);
    }

    /*
    * 初始化view
    * */
    private void intiView() {
        renshutv = (TextView) findViewById(R.id.renshu_tv);
        showticktv = (TextView) findViewById(R.id.showtick_tv);
        findViewById(R.id.close_iv).setOnClickListener(this);
        star_live_tv = (TextView) findViewById(R.id.star_live_tv);
        share_tv = (TextView) findViewById(R.id.share_tv);
        top_rl = (RelativeLayout) findViewById(R.id.top_rl);
        center_rl = (RelativeLayout) findViewById(R.id.center_rl);
        canter_top_tv = (TextView) findViewById(R.id.canter_top_tv);
        city_tv = (TextView) findViewById(R.id.city_tv);
        live_show_edt = (EditText) findViewById(R.id.live_show_edt);
        star_live_tv.setOnClickListener(this);
        surfaceview = (SurfaceView) findViewById(R.id.videoView);
        // This local variable shadows the field, which stays null until surfaceCreated assigns it.
        SurfaceHolder surfaceHolder = surfaceview.getHolder();
        // Push-buffer type is what camera preview needs on older platform versions; newer versions
        // ignore the setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
        setData();
        // Tapping the city label restarts location, which lets the user retry after the error
        // text.
        city_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationCity();
            }
        });

    }

    /*
    * 根据待办不同加载类型 不同界面
    * type==1
    * 1:为主播结束
    * 0:主播第一次进入直播间
    * */
    private void setData() {
        // Only type 1 alters the layout. It shows the viewer count and tickets from the "num" and
        // "showtick" extras, and it is the only place the share buttons get click listeners.
        if (mType == 1) {
            share_tv.setVisibility(View.VISIBLE);
            live_show_edt.setVisibility(View.GONE);
            canter_top_tv.setVisibility(View.VISIBLE);
            star_live_tv.setText(getText(R.string.back_up_text));
            top_rl.setVisibility(View.GONE);
            center_rl.setVisibility(View.VISIBLE);
            renshutv.setText(getIntent().getStringExtra("num"));
            showticktv.setText(getIntent().getStringExtra("showtick"));
            findViewById(R.id.qq_friend_iv).setOnClickListener(this);
            findViewById(R.id.qq_iv).setOnClickListener(this);
            findViewById(R.id.wechat_iv).setOnClickListener(this);
            findViewById(R.id.wechat_friend_iv).setOnClickListener(this);
            findViewById(R.id.star_iv).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_iv://关闭界面
                finish();
                break;
            case R.id.star_live_tv:
                onStarLive();
                break;
            case R.id.star_iv:
                onStar();
                break;
            case R.id.wechat_friend_iv:
                onWechatFriend();
                break;
            case R.id.wechat_iv:
                onWechat();
                break;
            case R.id.qq_iv:
                onQQ();
                break;
            case R.id.qq_friend_iv:
                onQQFriend();
                break;
        }
    }
    /*
    * 微信朋友圈
    * */
    private void onWechatFriend() {
        // Every share handler sends the same title, a body with the cached user id appended, an
        // image and a link; only the platform name given to ShareMain differs.
        ShareMain.showShare(LiveStreamingActivity.this,"WechatMoments",false,"我在这里直播","赶紧进入我的直播间"+CatchUtil.getUerId(this),"http://media.example/Public/upload/logo/logo.png",
                "http://sj.qq.com/myapp/detail.htm?apkName=cn.com.brirovio.sixteen");
    }
    /*
    * 微信好友
    * */
    private void onWechat() {
        ShareMain.showShare(LiveStreamingActivity.this,"Wechat",false,"我在这里直播","赶紧进入我的直播间"+CatchUtil.getUerId(this),"http://media.example/Public/upload/logo/logo.png",
                "http://sj.qq.com/myapp/detail.htm?apkName=cn.com.brirovio.sixteen");
    }
    /*
    * QQ好友
    * */
    private void onQQ() {
        ShareMain.showShare(LiveStreamingActivity.this,"QQ",false,"我在这里直播","赶紧进入我的直播间"+CatchUtil.getUerId(this),"http://media.example/Public/upload/logo/logo.png",
                "http://sj.qq.com/myapp/detail.htm?apkName=cn.com.brirovio.sixteen");
    }
    /*
    * QQ空间
    * */
    private void onQQFriend() {
        ShareMain.showShare(LiveStreamingActivity.this,"QZone",false,"我在这里直播","赶紧进入我的直播间"+CatchUtil.getUerId(this),"http://media.example/Public/upload/logo/logo.png",
                "http://sj.qq.com/myapp/detail.htm?apkName=cn.com.brirovio.sixteen");
    }
    /*
    * 新浪微博
    * */
    private void onStar() {
        ShareMain.showShare(LiveStreamingActivity.this, "SinaWeibo", false, "我在这里直播", "赶紧进入我的直播间" + CatchUtil.getUerId(this), "http://media.example/Public/upload/logo/logo.png",
                "http://sj.qq.com/myapp/detail.htm?apkName=cn.com.brirovio.sixteen");
    }

    /*
    * 退出主播间或创建直播频道
    * */
    private void onStarLive() {
        // In the summary layout the start button carries the back text and just closes the screen;
        // otherwise it tries to create a channel.
        if (mType == 1) {
            finish();
        } else {
            httpCrate();
        }
    }

    /*
    * 进入直播间
    * */
    private void starIntent(ChannelBean channelBean) {
        // A null bean does nothing, so the screen and the preview stay as they were.
        if (channelBean != null) {
            // The camera is released only now, so a refused start keeps the preview.
            shutdownCamera();
            Intent starLiveIntent = new Intent(this, MediaPreviewActivity.class);
            // The push address comes from the result part of the bean, and the room id from its
            // chatroom part, converted to a string for the extra.
            starLiveIntent.putExtra("mediaPath", channelBean.getResult().getPushurl());
            starLiveIntent.putExtra("videoResolution", mVideoResolution);
            starLiveIntent.putExtra("filter", true);
            starLiveIntent.putExtra("ROOM_ID", String.valueOf(channelBean.getChatroom().getRoomid()));
            startActivity(starLiveIntent);
            // Finishing removes this screen, so Back from the live screen does not return to it.
            finish();
        }
    }

    private String getEditTextString(EditText edt) {
        return edt.getText().toString();
    }

    /*
    * 创建直播频道
    * */
    private void httpCrate() {

        // An empty channel name only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(getEditTextString(live_show_edt))) {
            JUtils.Toast("请输入频道名称");
        } else {
            LoadingDialog.show(LiveStreamingActivity.this, "");
            HttpConnected.getIntent().channelCreate(TAG, this,
                    CatchUtil.getUerId(this),
                    getEditTextString(live_show_edt), new DataListener() {
                        @Override
                        public void dataListener(String s) {
                            ChannelBean channelBean = null;
                            // A reply that fails to parse is logged and leaves channelBean null,
                            // so nothing further happens.
                            try {
                                Gson gson = new Gson();
                                channelBean = gson.fromJson(s, ChannelBean.class);
                            } catch (Exception e) {
                                LogUtils.e(TAG, e.toString());
                            }
                            if (channelBean != null) {
                                // Status 1 or 2 starts the broadcast. Any other status shows the
                                // server message, and -2 also opens identity verification.
                                if (channelBean.getStatus() == 1 || channelBean.getStatus() == 2) {
                                    starIntent(channelBean);
                                } else {
                                    JUtils.Toast(channelBean.getMsg());
                                    if (channelBean.getStatus() == -2) {
                                        onIdentification();
                                    }

                                }
                            }
                        }
                    });
        }
    }

    /*
    * 身份认证
    * */
    private void onIdentification() {
        Intent intent = new Intent(this, ShowValidationActivity.class);
        startActivity(intent);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        shutdownCamera();
        if (initCamera()) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Only records the holder; the preview is not restarted when the surface size or format
        // changes.
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears mediaRecorder; the camera is released in onPause and onDestroy.
        mediaRecorder = null;
    }

    /**
     * Safe to call repeatedly: it does nothing when no camera is held. It clears camera and
     * previewing, so the next initCamera starts from a clean state.
     */
    private void shutdownCamera() {
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    @SuppressLint("NewApi")
    private boolean initCamera() {
        try {
            if (multiCamera) {
                this.camera = Camera.open(1);
            } else {
                this.camera = Camera.open(1);
            }
        } catch (RuntimeException e) {
            return false;
        }

        if (this.camera != null) {
            setCameraParameters();
        }

        return (this.camera != null);
    }

    /**
     * Requires a non-null camera, which callers ensure by calling this only after initCamera
     * returns true. Any failure releases the camera, so previewing stays false.
     */
    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            shutdownCamera();
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void setCameraParameters() {
        // Parameters are read once, changed locally and written back in a single setParameters
        // call at the end.
        Camera.Parameters params = this.camera.getParameters();


        // The video stabilization calls exist only from API 15, so the check avoids calling them
        // on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (params.isVideoStabilizationSupported()) {
                params.setVideoStabilization(true);
            }
        }

        // Continuous video focus is set only when the device lists it; otherwise the current focus
        // mode is kept.
        if (params.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        if (params != null) {
            // Display orientation is applied straight to the camera rather than through params,
            // and the angle is saved in mAngle.
            mAngle = setCameraDisplayOrientation(LiveStreamingActivity.this, cameraId, camera);
        }

        try {
            this.camera.setParameters(params);
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "setParameters failed", e);
        }
    }

    @SuppressLint("NewApi")
    public int setCameraDisplayOrientation(Context context, int cameraId,
                                           android.hardware.Camera camera) {
        boolean mirror = (cameraId == 1);
        int degrees = 90;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            degrees = info.orientation;
            mirror = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        int result;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Converts the Surface.ROTATION_* constant into degrees, so it can be added to the sensor
        // angle.
        rotation = roundRotation(rotation);
        if (mirror) {
            result = (degrees + rotation) % 360;
            // 前置摄像头需要镜像补偿
            result = (360 - result) % 360;
        } else {
            result = (degrees - rotation + 360) % 360;
            // One specific manufacturer and model string is forced to 90 degrees, and only for a
            // back-facing camera.
            if ("Xiaomi_MI-ONE Plus".equalsIgnoreCase(Build.MANUFACTURER + "_"
                    + Build.MODEL)) {
                result = 90;
            }
        }

        camera.setDisplayOrientation(result);
        return result;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the camera if the activity is destroyed without an intervening onPause release
        // having cleared it.
        shutdownCamera();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Releases the camera while the activity is in the background; surfaceCreated reopens it
        // when the surface returns. Location updates are stopped too, and only onCreate or a tap
        // on the city label starts them again.
        shutdownCamera();
        if (mLocationClient != null)
            mLocationClient.stop();
    }

    /**
     * Maps the Surface.ROTATION_* constants to 0, 90, 180 or 270 degrees; any unrecognised value
     * is treated as 0.
     */
    private int roundRotation(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
            case Surface.ROTATION_0:
            default:
                rotation = 0;
                break;
        }
        return rotation;
    }

}
