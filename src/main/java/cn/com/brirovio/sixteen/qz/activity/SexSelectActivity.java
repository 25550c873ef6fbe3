/*
 * Final registration step where the user picks a sex. Checking a radio button records the choice
 * and opens a HintDialog, and confirming it sends the user id and sex to the server. On status 1
 * the returned gender is cached and the IM SDK is logged in with the returned account and token.
 * After that login the credentials from the intent are cached according to type. intiData reads
 * the extras before intiView attaches the radio listener, so they are ready whenever a request
 * starts.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.SexSelectBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.HintDialog;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.interfaces.LoginListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.sharelogin.ShareLogin;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;

import com.google.gson.Gson;

/**
 * 性别选择
 */
public class SexSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 标题
     */
    private TextView top_center_tv;
    private RadioGroup mGroup;
    /**
     * Filled from the intent. phone and password are used when type is 0, and formId and form
     * otherwise.
     */
    private String user_id, phone, password, formId, form;
    private int type;
    private String TAG = "SexSelectActivity";
    /**
     * Sent as the sex value: "1" for the man button and "2" for the woman button. The listener
     * sets it before any dialog opens, so the default "0" is never what setSex sends.
     */
    private String sex = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex_select);
        intiData();
        intiView();
    }

    /**
     * 数据初始化
     */
    private void intiData() {
        Intent intent = getIntent();
        user_id = intent.getStringExtra("user_id");
        phone = intent.getStringExtra("phone");
        password = intent.getStringExtra("password");
        formId = intent.getStringExtra("formId");
        form = intent.getStringExtra("form");
        // A missing type extra gives 0, which selects the phone-and-password branch when the
        // credentials are cached.
        type = intent.getIntExtra("type", 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.top_back_iv:
                finish();
                break;
        }
    }

    /**
     * 初始化控件
     */
    private void intiView() {
        top_center_tv = (TextView) findViewById(R.id.top_center_tv);
        top_center_tv.setText("选择性别");
        findViewById(R.id.top_back_iv).setOnClickListener(this);
        mGroup = (RadioGroup) findViewById(R.id.sex_select_gp);

        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_man:
                        // sex is assigned before the dialog opens, so the confirm callback sends
                        // the latest choice. Switching buttons opens a new dialog each time.
                        sex = "1";
                        onMan();
                        break;
                    case R.id.radio_woman:
                        sex = "2";
                        onWoman();
                        break;
                }
            }
        });
    }

    /**
     * 女
     */
    private void onWoman() {
        final HintDialog hintDialog = new HintDialog(SexSelectActivity.this);
        hintDialog.setEnterTv(new HintDialog.EnterTv() {
            @Override
            public void enter() {
                hintDialog.onDismiss();
                setSex();
            }
        });
    }

    /**
     * 设置性别
     */
    private void setSex() {
        LoadingDialog.show(SexSelectActivity.this, "");
        HttpConnected.getIntent().sexSelect(TAG, SexSelectActivity.this, user_id, sex, new DataListener() {
            @Override
            public void dataListener(String response) {
                SexSelectBean sexSelectBean = null;
                try {
                    sexSelectBean = new Gson().fromJson(response, SexSelectBean.class);
                } catch (Exception ex) {
                    LogUtils.e(TAG, ex.toString());
                }
                // A reply that fails to parse, or a status other than 1, changes nothing and shows
                // nothing, and the screen stays open.
                if (sexSelectBean != null) {
                    if (sexSelectBean.getStatus() == 1) {
                        CatchUtil.setGender(SexSelectActivity.this, sexSelectBean.getResult().getSex());
                        ShareLogin.loginSdk(SexSelectActivity.this, sexSelectBean.getResult().getAccid(), sexSelectBean.getResult().getYx_token(), new LoginListener() {
                            @Override
                            public void loginListener() {
                                // This runs only after the SDK login callback fires, so
                                // credentials are cached only for a session that logged in. A form
                                // login stores formId and form, which later hides the
                                // password-change row on the settings screen.
                                if (type == 0) {
                                    CatchUtil.setUserAcount(SexSelectActivity.this, phone);
                                    CatchUtil.setPassword(SexSelectActivity.this, password);
                                } else {
                                    CatchUtil.setFormId(SexSelectActivity.this, formId);
                                    CatchUtil.settFrom(SexSelectActivity.this, form);
                                }
                            }
                        });

                    }
                }
            }
        });

    }

    /**
     * 男
     */
    private void onMan() {
        final HintDialog hintDialog = new HintDialog(SexSelectActivity.this);
        hintDialog.setEnterTv(new HintDialog.EnterTv() {
            @Override
            public void enter() {
                hintDialog.onDismiss();
                setSex();
            }
        });
    }

}
