/*
 * Lets a signed-in user change the password: three fields are checked on the client, and only when
 * all pass is the change sent to the server through HttpConnected. The JSON reply is parsed with
 * Gson into ChangePasswordBean; when it parses, its message is shown as a toast, and on status 1
 * the new password is saved through CatchUtil and the screen closes. The back arrow and the submit
 * button share one click handler.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.ChangePasswordBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.InputUlits;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText old_password_edt,pass_word_edt,enter_password_edt;
    private String TAG = "ChangePasswordActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        intiView();
    }

    private void intiView() {
        TextView top_center_tv = (TextView) findViewById(R.id.top_center_tv);
        findViewById(R.id.login_tv).setOnClickListener(this);
        // The old-password field lives under the phone_edt id in this layout.
        old_password_edt = (EditText) findViewById(R.id.phone_edt);
        pass_word_edt = (EditText) findViewById(R.id.pass_word_edt);
        enter_password_edt = (EditText) findViewById(R.id.enter_password_edt);
        top_center_tv.setText(getString(R.string.change_password_text));
        // Each of the three fields gets 20 passed as its length limit.
        InputUlits.setEditTextLength(20, old_password_edt);
        InputUlits.setEditTextLength(20, pass_word_edt);
        InputUlits.setEditTextLength(20, enter_password_edt);
        findViewById(R.id.top_back_iv).setOnClickListener(this);

    }

    private String getEditString(EditText editText){return  editText.getText().toString();}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_tv:
                onDataVerified();
                break;
            case R.id.top_back_iv:
                finish();
                break;
        }
    }

    /**
     * Checks run top to bottom and stop at the first failure with a toast: old, new and
     * confirmation must be non-empty, and new must equal confirmation exactly; no minimum length
     * is checked here.
     */
    private void onDataVerified() {
        if (TextUtils.isEmpty(getEditString(old_password_edt))){
            JUtils.Toast("请输入旧密码");
        }else if (TextUtils.isEmpty(getEditString(pass_word_edt))){
            JUtils.Toast("请输入新密码");
        }else if (TextUtils.isEmpty(getEditString(enter_password_edt))){
            JUtils.Toast("请输入确认密码");
        }else if (!getEditString(pass_word_edt).equals(getEditString(enter_password_edt))){
            JUtils.Toast("两次密码输入不一致");
        }else {
            changePassword();
        }
    }

    private void changePassword() {
        LoadingDialog.show(this, " ");
        // Old, new and confirmation values are all sent, read from the fields when the request is
        // built.
        HttpConnected.getIntent().changePassword(TAG,this, getEditString(old_password_edt),getEditString(pass_word_edt),getEditString(enter_password_edt), new DataListener() {
            @Override
            public void dataListener(String response) {
                ChangePasswordBean changePasswordBean = null;
                try {
                    Gson gson = new Gson();
                    changePasswordBean = gson.fromJson(response , ChangePasswordBean.class);
                }catch (Exception e){
                    LogUtils.e(TAG , e.toString());
                }

                if (changePasswordBean != null){
                    JUtils.Toast(""+changePasswordBean.getMsg());
                    if (changePasswordBean.getStatus() == 1){
                        // The new password is read from the field again at reply time, so it is
                        // whatever the field holds when the answer arrives.
                        CatchUtil.setPassword(ChangePasswordActivity.this ,getEditString(pass_word_edt));
                        finish();
                    }
                }
            }
        });
    }
}
