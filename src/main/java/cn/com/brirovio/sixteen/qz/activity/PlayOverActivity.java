/*
 * Shows a count passed in by the previous screen and offers sharing to five platforms. Each share
 * icon goes through onClick to a method that calls ShareMain.showShare with its own platform name
 * and the same title, text, image and link. The star_live_tv button only closes the screen.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.sharesdk.share.demo.ShareMain;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;

public class PlayOverActivity extends BaseActivity implements View.OnClickListener {


    private TextView cantertoptv, text_num;
    private RelativeLayout centerrl;
    private TextView sharetv, starlivetv;
    private ImageView stariv, wechatfriendiv, wechativ, qqiv, qqfriendiv;
    private LinearLayout sharell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_over);
        initialize();
    }

    private void initialize() {
        cantertoptv = (TextView) findViewById(R.id.canter_top_tv);
        centerrl = (RelativeLayout) findViewById(R.id.center_rl);
        sharetv = (TextView) findViewById(R.id.share_tv);
        starlivetv = (TextView) findViewById(R.id.star_live_tv);
        stariv = (ImageView) findViewById(R.id.star_iv);
        wechatfriendiv = (ImageView) findViewById(R.id.wechat_friend_iv);
        wechativ = (ImageView) findViewById(R.id.wechat_iv);
        qqiv = (ImageView) findViewById(R.id.qq_iv);
        text_num = (TextView) findViewById(R.id.text_num);
        qqfriendiv = (ImageView) findViewById(R.id.qq_friend_iv);
        sharell = (LinearLayout) findViewById(R.id.share_ll);
        qqfriendiv.setOnClickListener(this);
        qqiv.setOnClickListener(this);
        wechativ.setOnClickListener(this);
        wechatfriendiv.setOnClickListener(this);
        stariv.setOnClickListener(this);
        // This button has its own listener, so onClick does not handle it.
        starlivetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String num = getIntent().getStringExtra("num");
        System.out.println("num=" + num);
        // TextUtils.isEmpty covers both a missing extra and an empty one, so the count view always
        // gets text, at least "0".
        if (TextUtils.isEmpty(num)) {
            num = "0";
        }
        text_num.setText(num);
    }

    @Override
    public void onClick(View v) {
        // Icons map to platforms as follows: star_iv to SinaWeibo, wechat_friend_iv to
        // WechatMoments, wechat_iv to Wechat, qq_iv to QQ and qq_friend_iv to QZone.
        switch (v.getId()) {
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

    private void onWechatFriend() {
        // The five share methods differ only in the platform name. The share text ends with the id
        // that CatchUtil.getUerId returns, and the image and link are the same fixed addresses in
        // each.
        ShareMain.showShare(this, "WechatMoments", false, "我在这里直播", "赶紧进入我的直播间" + CatchUtil.getUerId(this), "http://cdn.example/Public/upload/logo/logo.png", "http://sj.qq.com/myapp/detail.htm?apkName=cn.com.brirovio.sixteen");
    }

    private void onWechat() {
        ShareMain.showShare(this, "Wechat", false, "我在这里直播", "赶紧进入我的直播间" + CatchUtil.getUerId(this), "http://cdn.example/Public/upload/logo/logo.png", "http://sj.qq.com/myapp/detail.htm?apkName=cn.com.brirovio.sixteen");
    }

    private void onQQ() {
        ShareMain.showShare(this, "QQ", false, "我在这里直播", "赶紧进入我的直播间" + CatchUtil.getUerId(this), "http://cdn.example/Public/upload/logo/logo.png", "http://sj.qq.com/myapp/detail.htm?apkName=cn.com.brirovio.sixteen");
    }

    private void onQQFriend() {
        ShareMain.showShare(this, "QZone", false, "我在这里直播", "赶紧进入我的直播间" + CatchUtil.getUerId(this), "http://cdn.example/Public/upload/logo/logo.png", "http://sj.qq.com/myapp/detail.htm?apkName=cn.com.brirovio.sixteen");
    }

    private void onStar() {
        ShareMain.showShare(this, "SinaWeibo", false, "我在这里直播", "赶紧进入我的直播间" + CatchUtil.getUerId(this), "http://cdn.example/Public/upload/logo/logo.png", "http://sj.qq.com/myapp/detail.htm?apkName=cn.com.brirovio.sixteen");
    }
}
