/*
 * Login landing page. Each button opens phone login, registration, the agreement page or a
 * third-party login through ShareLogin. The page registers for EventBus in onCreate and
 * unregisters in onDestroy, and it finishes when a CloseActivity event arrives. The back key sends
 * the task to the background instead of closing the page.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.event.EventFactory;
import cn.com.brirovio.sixteen.sharelogin.ShareLogin;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录首页：手机号登录、注册、服务协议、第三方登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EventBus.getDefault().register(this);
        intiView();
    }

    private void intiView() {
        findViewById(R.id.phone_login_btn).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.agreement_tv).setOnClickListener(this);
        findViewById(R.id.qq_login_btn).setOnClickListener(this);
        findViewById(R.id.wechat_login_btn).setOnClickListener(this);
        findViewById(R.id.weibo_login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phone_login_btn://手机号登录
                startActivity(new Intent(this, LoginSetActivity.class));
                break;
            case R.id.register_btn://注册
                // Registration is started for a result with request code 1.
                startActivityForResult(new Intent(this, RegisterActivity.class), 1);
                break;
            case R.id.agreement_tv://服务协议
                AgreeMentActivity.luncher(this);
                break;
            case R.id.qq_login_btn:
                ShareLogin.platformLogin(this, ShareLogin.QQ);
                break;
            case R.id.wechat_login_btn:
                ShareLogin.platformLogin(this, ShareLogin.WECHAT);
                break;
            case R.id.weibo_login_btn:
                ShareLogin.platformLogin(this, ShareLogin.WEIBO);
                break;
        }
    }

    /**
     * 主页打开后关闭登录页
     */
    @Subscribe
    public void onCloseActivity(EventFactory.CloseActivity data) {
        finish();
    }

    /**
     * 返回键退到后台，不回到已退出登录的主页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default back handling never runs.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the finished page stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}
