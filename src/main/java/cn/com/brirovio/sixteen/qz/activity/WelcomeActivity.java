/*
 * Acts as a launch screen that waits a fixed delay and then picks how to sign the user in, using
 * values cached by CatchUtil. intiData stores a device id, loads the saved account, password, uid
 * and form, and posts intiLogin to the main Handler. intiLogin tries a password login over
 * HttpConnected first, then a third-party login through ShareLogin, and otherwise opens
 * LoginActivity and closes this screen. A successful password login copies the profile fields into
 * CatchUtil and starts the ShareLogin SDK sign-in.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.LoginBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.interfaces.LoginListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.DeviceUuidFactory;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.utli.MangerLoginBean;
import cn.com.brirovio.sixteen.sharelogin.ShareLogin;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView welcome_loading_iv;

    /**
     * Delay in milliseconds before intiLogin runs, so 3000 means three seconds.
     */
    private final int waitTime = 3000;
    private static final String TAG = "WelcomeActivity";
    /**
     * Created with the activity on the main thread, so it is bound to the main looper; onDestroy
     * empties its queue.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        LogUtils.setLogFlag(true);
        intiView();
        intiData();

    }

    /**
     * Cached values read once in intiData and checked by intiLogin; a saved account and password
     * take priority over a saved uid and form.
     */
    private String account;
    private String password;
    private String uid;
    private String form;

    private void intiData() {
        // The device id is written on every launch, before the saved credentials are read.
        CatchUtil.setUniqueId(this, DeviceUuidFactory.getUniquePsuedoID());
        account = CatchUtil.getUserAcount(this);
        password = CatchUtil.getPassword(this);
        uid = CatchUtil.getFormId(this);
        form = CatchUtil.getFrom(this);
        // onCreate runs on the main thread, so this Handler posts to the main looper and intiLogin
        // runs on the UI thread after the delay, unless the screen is destroyed first.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                intiLogin();
            }

        }, waitTime);

    }

    /**
     * Each branch needs both of its values to be non-empty; with an account but no password, and a
     * uid but no form, the user is sent to the login screen.
     */
    public void intiLogin() {

        //优先判断是否登录
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            login();

        } else if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(form)) {
            ShareLogin.thirdLogin(this, uid, form);
        } else {
            starIntent();
        }

    }

    /**
     * finish removes this screen from the back stack, so Back from the login screen does not
     * return here.
     */
    private void starIntent() {
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * The callback parses the response with Gson; a parse failure is logged, leaves the bean null,
     * and nothing further happens. Status 1 stores the result fields, status -2 sends the user to
     * the login screen with the server message, and any other status only shows the message.
     */
    private void login() {
        HttpConnected.getIntent().login(TAG,this, account, password, new DataListener() {
            @Override
            public void dataListener(String response) {
                LoginBean mLoginBean = null;
                try {
                    mLoginBean = new Gson().fromJson(response, LoginBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (mLoginBean != null) {
                    if (mLoginBean.getStatus() == 1) {
                        MangerLoginBean.setUserName(mLoginBean.getResult().getMobile());
                        CatchUtil.setUerId(WelcomeActivity.this,
                                mLoginBean.getResult().getUser_id());
                        CatchUtil.setGender(WelcomeActivity.this,
                                mLoginBean.getResult().getSex());
                        CatchUtil.setToken(WelcomeActivity.this,
                                mLoginBean.getResult().getToken());
                        CatchUtil.setHeadPic(WelcomeActivity.this,
                                mLoginBean.getResult().getUser_picture());
                        CatchUtil.setNickname(WelcomeActivity.this,
                                mLoginBean.getResult().getNickname());
                        CatchUtil.setAuthStatus(WelcomeActivity.this,
                                mLoginBean.getResult().getStatus());
                        CatchUtil.setShowTicketCount(WelcomeActivity.this,
                                mLoginBean.getResult().getShow_ticket_count());
                        CatchUtil.setLevel(WelcomeActivity.this,
                                mLoginBean.getResult().getLevel());
                        // mLoginBean is assigned twice, so it is not effectively final and the
                        // anonymous listener cannot capture it; this final copy can be captured.
                        final LoginBean finalLoginBean = mLoginBean;
                        ShareLogin.loginSdk(WelcomeActivity.this,
                                mLoginBean.getResult().getAccid(),
                                mLoginBean.getResult().getYx_token(), new LoginListener() {
                                    @Override
                                    public void loginListener() {
                                        // The accid is cached only when ShareLogin calls this
                                        // listener, not when the login result arrives.
                                        CatchUtil.setAccId(WelcomeActivity.this, finalLoginBean.getResult().getAccid());
                                    }
                                });
                    } else if (mLoginBean.getStatus() == -2) {
                        starIntent();
                        // Concatenating with an empty string turns a null message into the text
                        // "null" instead of passing null.
                        JUtils.Toast("" + mLoginBean.getMsg());
                    } else {
                        JUtils.Toast("" + mLoginBean.getMsg());
                    }
                }

            }
        });
    }




    private void intiView() {
        welcome_loading_iv = (ImageView) findViewById(R.id.welcome_loading_iv);
        welcome_loading_iv.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so the delayed intiLogin cannot
        // start a login or open a screen after this activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
