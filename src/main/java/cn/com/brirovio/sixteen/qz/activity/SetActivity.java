/*
 * Settings screen with a password-change row, a log-out row and a back button. The password-change
 * row is hidden when a stored "from" value exists, which SexSelectActivity writes after a login
 * made with a form id; otherwise the row opens ChangePasswordActivity. Log-out asks for
 * confirmation through a HintDialog. On confirm it clears the stored login data, signs out of the
 * NIM client and opens LoginActivity.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.config.preference.Preferences;
import cn.com.brirovio.sixteen.qz.dialog.HintDialog;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.uikit.common.activity.ActivityManager;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * 设置页面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout change_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        intiView();
    }

    /**
     * 初始化控件
     */
    private void intiView() {
        TextView top_center_tv = (TextView) findViewById(R.id.top_center_tv);
        top_center_tv.setText(getString(R.string.set_text));
        findViewById(R.id.top_back_iv).setOnClickListener(this);
        change_ll = (LinearLayout) findViewById(R.id.change_ll);
        // A hidden row also gets no click listener, so onChange can only be reached when getFrom
        // returns empty.
        if (!TextUtils.isEmpty(CatchUtil.getFrom(this))) {
            change_ll.setVisibility(View.GONE);
        } else {
            change_ll.setOnClickListener(this);
        }
        findViewById(R.id.exit_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_ll:
                onChange();
                break;
            case R.id.exit_ll:
                onExit();
                break;
            case R.id.top_back_iv:
                finish();
                break;
        }
    }

    /**
     * 退出登录
     */
    private void onExit() {
        final HintDialog dialog = new HintDialog(this);
        dialog.getContextTv().setText("是否退出？");
        dialog.setEnterTv(new HintDialog.EnterTv() {
            @Override
            public void enter() {
                dialog.onDismiss();
                ExitActivity();
            }
        });
    }

    /**
     * 退出
     */
    private void ExitActivity() {
        // All four stored login fields are cleared, covering both the phone-and-password path and
        // the form-id path that SexSelectActivity stores.
        CatchUtil.setUserAcount(this, "");
        CatchUtil.setPassword(this, "");
        CatchUtil.setFormId(this, "");
        CatchUtil.settFrom(this, "");
        // The activity stack is released before LoginActivity starts, and the NIM logout and token
        // wipe happen in between.
        ActivityManager.getInstance().releaseToMainActivity();
        logout();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 修改密码
     */
    private void onChange() {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    private void logout() {
        NIMClient.getService(AuthService.class).logout();
        Preferences.saveUserToken("");
    }
}
