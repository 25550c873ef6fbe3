/*
 * Resets a forgotten password by phone: the user asks for an SMS code, which starts a 60-second
 * countdown on the code button, then enters the code and a new password twice. After client-side
 * checks, the phone, code and new password go to the server, and a status 1 reply opens
 * LoginSetActivity and closes this screen. Both server replies are parsed with Gson into
 * SendCodeBean and their message is shown as a toast. The countdown timer is kept in a field so it
 * can be stopped in onDestroy.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.SendCodeBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.InputUlits;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView codetv, getcodetv, logintv;
    private EditText phoneedt, codeedt, passwordtv, enterpasswordtv;
    private String TAG = "ForgetPasswordActivity";
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        intiView();
    }

    private void intiView() {
        codetv = (TextView) findViewById(R.id.code_tv);
        phoneedt = (EditText) findViewById(R.id.phone_edt);
        codeedt = (EditText) findViewById(R.id.code_edt);
        passwordtv = (EditText) findViewById(R.id.pass_word_tv);
        enterpasswordtv = (EditText) findViewById(R.id.enter_pass_word_tv);
        logintv = (TextView) findViewById(R.id.login_tv);
        getcodetv = (TextView) findViewById(R.id.get_code_tv);
        TextView top_center_tv = (TextView) findViewById(R.id.top_center_tv);
        top_center_tv.setText(getString(R.string.forget_password_text));
        findViewById(R.id.login_tv).setOnClickListener(this);
        getcodetv.setOnClickListener(this);
        // Phone numbers are held to 11 characters and the code to 4; 20 is passed for the
        // confirmation field.
        InputUlits.setEditTextLength(11, phoneedt);
        InputUlits.setEditTextLength(4, codeedt);
        InputUlits.setEditTextLength(20, enterpasswordtv);
        // The back arrow has its own listener, so the shared onClick only handles submit and code
        // requests.
        findViewById(R.id.top_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv:
                onDataVerified();
                break;
            case R.id.get_code_tv:
                onGetCode();
                break;
        }
    }

    private void onLogin() {
        Intent intent = new Intent(this, SexSelectActivity.class);
        startActivity(intent);
    }

    private void onGetCode() {
        // Only emptiness of the phone field is checked before the SMS is requested.
        if (TextUtils.isEmpty(phoneedt.getText())) {
            JUtils.Toast("请输入手机号码");
        } else {
            // The countdown starts right after the request is sent, without waiting for its reply,
            // so it runs even if sending fails.
            sendCode();
            // Ticks every 1000 ms for 60000 ms; the label shows whole seconds left, so 45500 ms
            // left shows 45S.
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The button is disabled from the first tick, which blocks another code
                    // request until the countdown ends.
                    getcodetv.setEnabled(false);
                    getcodetv.setText(millisUntilFinished / 1000 + "S");
                }

                @Override
                public void onFinish() {
                    // When time runs out the label is restored and the button can be tapped again.
                    getcodetv.setText("验证码");
                    getcodetv.setEnabled(true);
                }
            };
            timer.start();
        }
    }

    private void sendCode() {
        HttpConnected.getIntent().sendFindPSWSms(TAG, this, phoneedt.getText().toString(), new DataListener() {
            @Override
            public void dataListener(String response) {
                SendCodeBean sendCodeBean = null;
                try {
                    Gson gson = new Gson();
                    sendCodeBean = gson.fromJson(response, SendCodeBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }

                if (sendCodeBean != null) {
                    JUtils.Toast("" + sendCodeBean.getMsg());
                }
            }
        });
    }

    /**
     * Checks stop at the first failure: phone, code, password and confirmation must be non-empty,
     * the two passwords must match, and the password needs at least 6 characters; for example,
     * "12345" typed twice passes the match check and then fails on length.
     */
    private void onDataVerified() {
        if (TextUtils.isEmpty(phoneedt.getText())) {
            JUtils.Toast("请输入手机号码");
        } else if (TextUtils.isEmpty(codeedt.getText())) {
            JUtils.Toast("请输入验证码");
        } else if (TextUtils.isEmpty(passwordtv.getText())) {
            JUtils.Toast("请输入密码");
        } else if (TextUtils.isEmpty(enterpasswordtv.getText())) {
            JUtils.Toast("请输入确认密码");
        } else if (!passwordtv.getText().toString().equals(enterpasswordtv.getText().toString())) {
            JUtils.Toast("两次密码不一致");
        } else if (passwordtv.getText().toString().length() < 6) {
            JUtils.Toast("请输入不小于6位的密码");
        } else {
            findBackPassWord();
        }
    }

    private void findBackPassWord() {
        LoadingDialog.show(this, " ");
        // The confirmation value is not sent; the server only gets phone, code and the new
        // password.
        HttpConnected.getIntent().findPassWord(TAG, this, phoneedt.getText().toString(), codeedt.getText().toString(), passwordtv.getText().toString(), new DataListener() {
            @Override
            public void dataListener(String response) {
                SendCodeBean findPassWordBean = null;
                try {
                    Gson gson = new Gson();
                    findPassWordBean = gson.fromJson(response, SendCodeBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }

                if (findPassWordBean != null) {
                    if (findPassWordBean.getStatus() == 1) {
                        // LoginSetActivity is opened before the toast, and the toast is shown on
                        // both outcomes.
                        onAccountLogin();
                        JUtils.Toast("" + findPassWordBean.getMsg());
                    } else {
                        JUtils.Toast("" + findPassWordBean.getMsg());
                    }
                }
            }
        });
    }

    private void onAccountLogin() {
        Intent intent = new Intent(this, LoginSetActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }
}
