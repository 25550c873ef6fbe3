/*
 * Takes a user from a third-party sign-in through the app server to the IM login and the main
 * screen. platformLogin gets an openid from SignInService and hands it to thirdLogin. thirdLogin
 * posts it to the server and caches the returned profile through CatchUtil. It then sends a user
 * with sex "0" to SexSelectActivity, and every other user to loginSdk with the returned IM account
 * and token. loginSdk stores the IM login and opens MainActivity on success; every failure path
 * ends in toLogin, which acts only when the caller is WelcomeActivity.
 */
package cn.com.brirovio.sixteen.sharelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.brirovio.sixteen.config.preference.Preferences;
import cn.com.brirovio.sixteen.qz.MainActivity;
import cn.com.brirovio.sixteen.qz.activity.LoginActivity;
import cn.com.brirovio.sixteen.qz.activity.SexSelectActivity;
import cn.com.brirovio.sixteen.qz.activity.WelcomeActivity;
import cn.com.brirovio.sixteen.qz.bean.LoginBean;
import cn.com.brirovio.sixteen.qz.connected.HttpConnected;
import cn.com.brirovio.sixteen.qz.dialog.LoadingDialog;
import cn.com.brirovio.sixteen.qz.interfaces.DataListener;
import cn.com.brirovio.sixteen.qz.interfaces.LoginListener;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.qz.utli.LogUtils;
import cn.com.brirovio.sixteen.qz.utli.MangerLoginBean;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import stubs.signin.SignInService;

/**
 * 登录云信、第三方登录
 */
public class ShareLogin {
    /**
     * Used both as the request tag for HttpConnected and as the log tag.
     */
    private static final String TAG = "ShareLogin";
    /**
     * 第三方平台
     */
    public static final String QQ = "QQ";
    public static final String WECHAT = "Wechat";
    public static final String WEIBO = "SinaWeibo";

    /**
     * 第三方授权，拿到openid后登录
     */
    public static void platformLogin(final Context context, String platform) {
        SignInService.authorize(context, platform, new SignInService.Callback() {
            @Override
            public void onSignedIn(String platform, String openid) {
                LoadingDialog.show(context, "");
                // The platform name (QQ, Wechat or SinaWeibo) becomes the from value sent to the
                // server and, after a successful IM login, saved with settFrom.
                thirdLogin(context, openid, platform);
            }
        });
    }

    /**
     * 第三方登录
     */
    public static void thirdLogin(final Context context, final String openid, final String from) {
        HttpConnected.getIntent().thirdLogin(TAG, context, openid, from, new DataListener() {
            @Override
            public void dataListener(String response) {
                // A reply Gson cannot parse is only logged; loginBean stays null and the method
                // then does nothing more, with no toast and no change of screen.
                LoginBean loginBean = null;
                try {
                    loginBean = new Gson().fromJson(response, LoginBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, e.toString());
                }
                if (loginBean != null) {
                    // Status 1 is the only success branch; the profile is cached before either
                    // sub-branch, so SexSelectActivity and MainActivity both find it.
                    if (loginBean.getStatus() == 1) {
                        CatchUtil.setUerId(context, loginBean.getResult().getUser_id());
                        CatchUtil.setGender(context, loginBean.getResult().getSex());
                        CatchUtil.setToken(context, loginBean.getResult().getToken());
                        CatchUtil.setHeadPic(context, loginBean.getResult().getUser_picture());
                        CatchUtil.setNickname(context, loginBean.getResult().getNickname());
                        CatchUtil.setAuthStatus(context, loginBean.getResult().getStatus());
                        CatchUtil.setLevel(context, loginBean.getResult().getLevel());
                        CatchUtil.setShowTicketCount(context, loginBean.getResult().getShow_ticket_count());
                        MangerLoginBean.setUserName(loginBean.getResult().getMobile());
                        // Sex "0" sends the user to SexSelectActivity with the user id, the openid
                        // as formId, the platform as form and type 1, instead of logging in to IM
                        // here.
                        if (loginBean.getResult().getSex().equals("0")) {
                            Intent sexIntent = new Intent(context, SexSelectActivity.class);
                            sexIntent.putExtra("user_id", loginBean.getResult().getUser_id());
                            sexIntent.putExtra("formId", openid);
                            sexIntent.putExtra("form", from);
                            sexIntent.putExtra("type", 1);
                            context.startActivity(sexIntent);
                            // Only the welcome screen closes itself; any other caller stays under
                            // the new screen.
                            if (context instanceof WelcomeActivity) {
                                ((Activity) context).finish();
                            }
                        } else {
                            // formId and from are stored only inside the listener, so they are
                            // saved only once the IM login has succeeded.
                            loginSdk(context, loginBean.getResult().getAccid(),
                                    loginBean.getResult().getYx_token(), new LoginListener() {
                                        @Override
                                        public void loginListener() {
                                            CatchUtil.setFormId(context, openid);
                                            CatchUtil.settFrom(context, from);
                                        }
                                    });
                        }
                    } else {
                        // Any other status shows the server's message and, when called from the
                        // welcome screen, moves on to the login page.
                        JUtils.Toast("" + loginBean.getMsg());
                        toLogin(context);
                    }
                }
            }
        });
    }

    /**
     * 登录云信，成功后保存账号并进入主页
     */
    public static void loginSdk(final Context context, final String accid, final String yxToken, final LoginListener listener) {
        // The application context outlives the calling screen, which may already be finished when
        // the IM callback arrives. toLogin still gets the original context, so it can tell whether
        // the caller is the welcome screen.
        final Context appContext = context.getApplicationContext();
        NIMClient.getService(AuthService.class).login(new LoginInfo(accid, yxToken))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // The account goes into CatchUtil, and the IM account and token into
                        // Preferences, before the listener runs, so both the listener and
                        // MainActivity see the new login.
                        CatchUtil.setAccId(appContext, accid);
                        Preferences.saveUserAccount(accid);
                        Preferences.saveUserToken(yxToken);
                        if (listener != null) {
                            listener.loginListener();
                        }
                        // 清掉启动页、登录页、性别选择页
                        Intent intent = new Intent(appContext, MainActivity.class);
                        // NEW_TASK is required when starting from the application context; with
                        // CLEAR_TASK, MainActivity is left as the only screen in its task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        appContext.startActivity(intent);
                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtils.e(TAG, "login failed " + code);
                        JUtils.Toast("登录失败，请重新登录");
                        toLogin(context);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtils.e(TAG, exception.toString());
                        JUtils.Toast("登录失败，请检查网络");
                        toLogin(context);
                    }
                });
    }

    /**
     * 启动页自动登录失败时进入登录页
     */
    private static void toLogin(Context context) {
        // Does nothing unless the context is a WelcomeActivity; on any other screen a failed login
        // leaves the user where they are, with the toast as the only sign.
        if (context instanceof WelcomeActivity) {
            context.startActivity(new Intent(context, LoginActivity.class));
            ((Activity) context).finish();
        }
    }
}
