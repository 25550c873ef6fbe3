/*
 * Registers an account with a phone number, SMS code and password. The code button sends the SMS
 * request and starts a 60 second countdown that keeps the button disabled. The register button
 * checks the three fields in order and then sends the registration. A successful registration,
 * like the account-login link, opens LoginSetActivity and finishes this screen, and onDestroy
 * cancels the latest countdown.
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
import cn.com.brirovio.sixteen.qz.bean.RegisterBean;
import cn.com.brirovio.sixteen.qz.bean.SendCodeBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.InputUlits;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText phone_edt, code_edt, pass_word_edt;
    private TextView get_code_tv, top_center_tv;
    private String TAG = "RegisterActivity";
    /**
     * The most recent countdown, kept so onDestroy can cancel it.
     */
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        intiView();

    }

    private void intiView() {
        top_center_tv = (TextView) findViewById(R.id.top_center_tv);
        phone_edt = (EditText) findViewById(R.id.phone_edt);
        code_edt = (EditText) findViewById(R.id.code_edt);
        pass_word_edt = (EditText) findViewById(R.id.pass_word_edt);
        findViewById(R.id.login_tv).setOnClickListener(this);
        get_code_tv = (TextView) findViewById(R.id.get_code_tv);
        get_code_tv.setOnClickListener(this);
        findViewById(R.id.account_login_tv).setOnClickListener(this);
        // Input caps are 11 characters for the phone, 4 for the code and 20 for the password.
        // onLogin also requires at least 6 password characters, so a password of 6 to 20
        // characters is accepted.
        InputUlits.setEditTextLength(11, phone_edt);
        InputUlits.setEditTextLength(4, code_edt);
        InputUlits.setEditTextLength(20, pass_word_edt);
        top_center_tv.setText("注册");
        findViewById(R.id.top_back_iv).setOnClickListener(this);
    }

    private String getEditString(EditText editText) {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_tv:
                onGetCode();
                break;
            case R.id.account_login_tv:
                onAccountLogin();
                break;
            case R.id.login_tv:
                onLogin();
                break;
            case R.id.top_back_iv:
                finish();
                break;
        }
    }

    private void onGetCode() {
        // Only emptiness is checked here, not the length or format of the number.
        if (TextUtils.isEmpty(getEditString(phone_edt))) {
            JUtils.Toast("请输入手机号码");
            return;
        }
        // The countdown starts right after the request is sent, whatever the reply turns out to
        // be.
        sendCode();
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                get_code_tv.setEnabled(false);
                // Integer division drops the fraction: with 45300 ms left the label shows "45S".
                get_code_tv.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                // After the 60 seconds the label is restored and the button is enabled again.
                get_code_tv.setText("验证码");
                get_code_tv.setEnabled(true);
            }
        }.start();
    }

    private void sendCode() {
        HttpConnected.getIntent().sendSms(TAG, this, getEditString(phone_edt), new DataListener() {
            @Override
            public void dataListener(String strJson) {
                SendCodeBean sendCodeBean = null;
                try {
                    sendCodeBean = new Gson().fromJson(strJson, SendCodeBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                // The server message is shown whatever the status; a response that cannot be
                // parsed shows nothing.
                if (sendCodeBean != null) {
                    JUtils.Toast("" + sendCodeBean.getMsg());
                }
            }
        });
    }

    private void onAccountLogin() {
        Intent intent = new Intent(this, LoginSetActivity.class);
        startActivity(intent);
        // Finishing here means pressing back on the login screen does not return to registration.
        finish();
    }

    private void onLogin() {
        // Checks stop at the first failure, in the order phone, code, password, then length. For
        // example, the password "12345" has length 5, below 6, so only the length message appears
        // and nothing is sent.
        if (TextUtils.isEmpty(getEditString(phone_edt))) {
            JUtils.Toast("请输入手机号码");
            return;
        } else if (TextUtils.isEmpty(getEditString(code_edt))) {
            JUtils.Toast("请输入验证码");
            return;
        } else if (TextUtils.isEmpty(getEditString(pass_word_edt))) {
            JUtils.Toast("请输入密码");
            return;
        } else if (pass_word_edt.getText().toString().length() < 6) {
            JUtils.Toast("请输入不小于6位的密码");
            return;
        }
        register();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Only RESULT_OK is passed on as this screen's result; the screen finishes whatever the
        // code is.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void register() {
        LoadingDialog.show(this, " ");
        HttpConnected.getIntent().register(TAG, this, getEditString(phone_edt), getEditString(code_edt), getEditString(pass_word_edt), new DataListener() {
            @Override
            public void dataListener(String strJson) {
                RegisterBean registerBean = null;
                try {
                    registerBean = new Gson().fromJson(strJson, RegisterBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (registerBean != null) {
                    // On status 1 the screen moves to login and then shows the message. Any other
                    // status keeps the user here and shows the server message.
                    if (registerBean.getStatus() == 1) {
                        onAccountLogin();
                        JUtils.Toast("" + registerBean.getMsg());
                    } else {
                        JUtils.Toast("" + registerBean.getMsg());
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown ends with the screen.
        if (mTimer != null) {
            // Cancelling stops further onTick and onFinish calls, which would otherwise write to
            // get_code_tv after the screen is gone.
            mTimer.cancel();
        }
    }
}
