/*
 * Logs a user in with phone number and password. Both fields are checked for content, then sent
 * through HttpConnected, and the reply is parsed into a LoginBean. On status 1 the profile, token
 * and counters are cached through CatchUtil. A sex value of "0" opens SexSelectActivity with the
 * typed credentials; any other value logs into the SDK through ShareLogin. The screen finishes
 * after any successful reply.
 */
package cn.com.brirovio.sixteen.qz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.qz.bean.LoginBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.interfaces.LoginListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.InputUlits;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.utli.MangerLoginBean;
import cn.com.brirovio.sixteen.sharelogin.ShareLogin;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;

/*
* 登录界面
* */
public class LoginSetActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "LoginSetActivity";
    private EditText phone_edt;
    private EditText pass_word_edt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_set);
        intiView();
    }

    /*
    * 初始化view
    * */
    private void intiView() {
        ((TextView)findViewById(R.id.top_center_tv)).setText(getString(R.string.login_text));
        findViewById(R.id.login_tv).setOnClickListener(this);
        findViewById(R.id.top_back_iv).setOnClickListener(this);
        findViewById(R.id.forget_login_tv).setOnClickListener(this);
        phone_edt=(EditText)findViewById(R.id.phone_edt);
        pass_word_edt=(EditText)findViewById(R.id.pass_word_edt);
        //设置文本输入的长度
        InputUlits.setEditTextLength(11,phone_edt);
        InputUlits.setEditTextLength(20,pass_word_edt);
    }
    private String getEditString(EditText edt){
        return edt.getText().toString();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login_tv://登录
                onLogin();
                break;
            case R.id.forget_login_tv://忘记密码
                onForget();
                break;
            case R.id.top_back_iv://返回
                finish();
                break;
        }
    }

    /*
    * 忘记密码
    * */
    private void onForget() {
        Intent forgetIntent=new Intent(this,ForgetPasswordActivity.class);
        startActivity(forgetIntent);
    }

    /*
    * login
    * */
    private void onLogin() {
        // Fields are checked in order, so when both are empty only the phone prompt appears.
        if(TextUtils.isEmpty(getEditString(phone_edt))){
            JUtils.Toast("请输入手机号码");
        }else if(TextUtils.isEmpty(getEditString(pass_word_edt))){
            JUtils.Toast("请输入密码");
        }else{
            login();
        }
    }

    /*
    * http请求登录
    * */
    private void login() {
        LoadingDialog.show(LoginSetActivity.this,"");
        HttpConnected.getIntent().login(TAG,this, getEditString(phone_edt), getEditString(pass_word_edt), new DataListener() {
            @Override
            public void dataListener(String s) {
                LoginBean loginBean=null;
                // A reply that fails to parse is logged and leaves loginBean null, so the user
                // sees no message.
                try{
                    Gson gson=new Gson();
                    loginBean=gson.fromJson(s,LoginBean.class);
                }catch (Exception e){
                    LogUtils.e(TAG,e.toString());
                }
                if(loginBean!=null){
                    if(loginBean.getStatus()==1){
                        // Every cached value is written before the branch below, so both follow-up
                        // paths already have the user id and token available.
                        CatchUtil.setUerId(LoginSetActivity.this,loginBean.getResult().getUser_id());
                        CatchUtil.setGender(LoginSetActivity.this,loginBean.getResult().getSex());
                        CatchUtil.setToken(LoginSetActivity.this,loginBean.getResult().getToken());
                        CatchUtil.setHeadPic(LoginSetActivity.this,loginBean.getResult().getUser_picture());
                        CatchUtil.setNickname(LoginSetActivity.this,loginBean.getResult().getNickname());
                        CatchUtil.setAuthStatus(LoginSetActivity.this,loginBean.getResult().getStatus());
                        CatchUtil.setLevel(LoginSetActivity.this,loginBean.getResult().getLevel());
                        CatchUtil.setShowTicketCount(LoginSetActivity.this,loginBean.getResult().getShow_ticket_count());
                        MangerLoginBean.setUserName(loginBean.getResult().getMobile());
                        // Only the exact string "0" routes to sex selection; every other value
                        // goes to the SDK login.
                        if (loginBean.getResult().getSex().equals("0")){
                            starIntent(loginBean);
                        }else {
                            loginSdk(loginBean);
                        }
                        finish();
                    }else{
                        // Concatenating with an empty string turns a null message into the text
                        // "null" instead of passing null to the toast.
                        JUtils.Toast(""+loginBean.getMsg());
                    }
                }
            }
        });
    }
    /*
   * set sex 
   * */
    private void starIntent(LoginBean loginBean) {
        // Sends the user id together with the phone and password read from the fields at this
        // moment, so the next screen can complete login.
        Intent sexIntent=new Intent(this,SexSelectActivity.class);
        sexIntent.putExtra("user_id",loginBean.getResult().getUser_id());
        sexIntent.putExtra("phone",getEditString(phone_edt));
        sexIntent.putExtra("password",getEditString(pass_word_edt));
        startActivity(sexIntent);
        finish();
    }

    /*
    * loginSDk
    * */
    private void loginSdk(LoginBean loginBean){
        // Uses the account id and token from the reply. The phone number, password and account id
        // are saved only when the listener fires, and the fields are read at that time, after
        // finish has already been called on this activity.
        ShareLogin.loginSdk(LoginSetActivity.this, loginBean.getResult().getAccid(),
                loginBean.getResult().getYx_token(), new LoginListener() {
                    @Override
                    public void loginListener() {
                        CatchUtil.setUserAcount(LoginSetActivity.this,getEditString(phone_edt));
                        CatchUtil.setPassword(LoginSetActivity.this,getEditString(pass_word_edt));
                        CatchUtil.setAccId(LoginSetActivity.this,loginBean.getResult().getAccid());
                    }
                });
    }
}
