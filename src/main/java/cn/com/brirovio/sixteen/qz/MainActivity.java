/*
 * Home screen that pages between two fragments and sends header taps to a page, the live dialog,
 * the message center or the profile screen. onCreate fills the fragment list, then builds the
 * views and the pager adapter that reads that list, then registers a NetEase IM online-status
 * observer. If that observer reports the client will not log back in on its own, cached login
 * fields and the token are blanked, the IM session ends and the login screen opens. Page changes
 * update mPosition, which onLive reads before showing the dialog.
 */
package cn.com.brirovio.sixteen.qz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.config.preference.Preferences;
import cn.com.brirovio.sixteen.qz.activity.LoginActivity;
import cn.com.brirovio.sixteen.qz.activity.MessageCenterActivity;
import cn.com.brirovio.sixteen.qz.activity.MyInformationActivity;
import cn.com.brirovio.sixteen.qz.dialog.ShowLiveDialog;
import cn.com.brirovio.sixteen.qz.event.EventFactory;
import cn.com.brirovio.sixteen.qz.fragmnet.AttentionFragment;
import cn.com.brirovio.sixteen.qz.fragmnet.ManPrivateFragment;
import cn.com.brirovio.sixteen.qz.fragmnet.PrivateFragment;
import cn.com.brirovio.sixteen.qz.fragmnet.ShowMainFragment;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;
import cn.com.brirovio.sixteen.uikit.common.activity.ActivityManager;
import cn.com.brirovio.sixteen.uikit.common.activity.BaseActivity;
import cn.com.brirovio.sixteen.uikit.common.activity.JUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private String TAG="MainActivity";
    /**
     * Last page index reported by the pager listener; starts at 0, the pager's first page.
     */
    private int mPosition = 0;

    private TextView private_tv, attention_tv;
    private ImageView show_main_iv;
    private ViewPager mViewPager;
    private MainFragmentPager mMainFragmentPager;
    /**
     * Pages in order: index 0 is ShowMainFragment and index 1 is AttentionFragment. The adapter
     * reads this list directly.
     */
    private List<Fragment> mFragments;
    private ManPrivateFragment mManPrivateFragment;
    private PrivateFragment mPrivateFragment;
    private AttentionFragment mAttentionFragment;
    private ShowMainFragment mShowMainFragment;
    private ShowLiveDialog dialog;
    /**
     * Kept so onDestroy can unregister the same instance.
     */
    private Observer<StatusCode> mOnlineStatusObserver;


    private int sex=2;//性别


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_main);
        // Must run before intiView, because the adapter built there serves pages from mFragments.
        intiData();
        intiView();
        loginOut();
        // Posted on the default EventBus once setup is done, for any subscriber to CloseActivity.
        EventBus.getDefault().post(new EventFactory.CloseActivity());
    }


    /**
     * 异地登陆
     */
    private void loginOut() {
        // Passing true registers the observer; onDestroy passes false to remove it. When the status
        // code says the client won't log in again by itself, the user is sent back to the login page.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(mOnlineStatusObserver = new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                if (code.wontAutoLogin()) {
                    JUtils.Toast("账号在其它地方登陆");
                    ExitActivity();
                }
            }
        }, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(mOnlineStatusObserver, false);
    }

    /**
     * 异地登陆跳转回登陆页面
     */
    private void ExitActivity() {
        // Empty strings overwrite the cached account and password, and the values stored through
        // setFormId and settFrom.
        CatchUtil.setUserAcount(MainActivity.this, "");
        CatchUtil.setPassword(MainActivity.this, "");
        CatchUtil.setFormId(MainActivity.this, "");
        CatchUtil.settFrom(MainActivity.this, "");
        ActivityManager.getInstance().releaseToMainActivity();
        logout();
        Intent mIntent = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(mIntent);
    }


    /**
     * 退出登陆
     */
    private void logout() {
        // Ends the IM session, then stores an empty user token.
        NIMClient.getService(AuthService.class).logout();
        Preferences.saveUserToken("");
    }

    private void intiData() {
        mFragments = new ArrayList<>();
        mShowMainFragment = new ShowMainFragment();
        mFragments.add(mShowMainFragment);
        mAttentionFragment = new AttentionFragment();
        mFragments.add(mAttentionFragment);
    }

    private void intiView() {
        findViewById(R.id.show_live_tv).setOnClickListener(this);
        findViewById(R.id.show_attention_tv).setOnClickListener(this);
        findViewById(R.id.show_private_tv).setOnClickListener(this);
        findViewById(R.id.user_iv).setOnClickListener(this);
        findViewById(R.id.main_message_iv).setOnClickListener(this);

        private_tv = findViewById(R.id.private_tv);
        attention_tv = findViewById(R.id.attention_tv);
        show_main_iv = findViewById(R.id.show_main_iv);
        mViewPager = findViewById(R.id.view_pager);

        // The adapter serves the instances already in mFragments; it does not create new ones.
        mMainFragmentPager = new MainFragmentPager(getSupportFragmentManager());
        mViewPager.setAdapter(mMainFragmentPager);
        // The listener is attached after this call, so the first header visibilities come from the
        // layout, not from onVisibility.
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded so onLive can tell which page is showing.
                mPosition = position;
                // On page 0 only show_main_iv is visible; on page 1 only attention_tv is visible.
                // private_tv stays hidden on both pages.
                if (position == 0) {
                    onVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                } else {
                    onVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onVisibility(int privateVisibility, int attentionVisibility, int showMainVisibility) {
        private_tv.setVisibility(privateVisibility);
        attention_tv.setVisibility(attentionVisibility);
        show_main_iv.setVisibility(showMainVisibility);
    }

    /**
     * 点击返回键后的动作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing this activity, and
        // returning true marks the key as handled. Other keys fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回键后
            moveTaskToBack(true);//退到后台
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Sends the five clicks registered in intiView to the matching action by view id; any
        // other id is ignored.
        switch (v.getId()) {
            //直播
            case R.id.show_live_tv:
                onLive();
                break;
            //消息
            case R.id.main_message_iv:
                onMainMessage();
                break;
            //单聊
            case R.id.show_private_tv:
                onPrivate();
                break;
            //关注
            case R.id.show_attention_tv:
                onAttentionTv();
                break;
            //个人主页
            case R.id.user_iv:
                onUser();
                break;
            default:
                break;
        }
    }

    /**
     * 关注页
     */
    private void onAttentionTv() {
        mViewPager.setCurrentItem(1);
    }

    /**
     * 私聊页
     */
    private void onPrivate() {
        mViewPager.setCurrentItem(0);
    }


    /**
     * 消息中心
     */
    private void onMainMessage() {
        Intent mIntent = new Intent(MainActivity.this, MessageCenterActivity.class);
        startActivity(mIntent);
    }

    /**
     * 用户个人页
     */
    private void onUser() {
        Intent intent=new Intent(MainActivity.this, MyInformationActivity.class);
        startActivity(intent);
    }


    private void onLive() {//打开直播
        // Switches to page 0 first; the dialog step below runs only while mPosition is 0.
        mViewPager.setCurrentItem(0);
        if (mPosition == 0) {
            // The first qualifying tap only constructs ShowLiveDialog. From the second qualifying
            // tap on, showDialog is called on the kept instance.
            if (dialog == null){
                dialog = new ShowLiveDialog(this);
            }else {
                dialog.showDialog();
            }
        }
    }

    /**
     * Pages over the shared mFragments list; its size is 2, so only positions 0 and 1 are valid.
     */
    class MainFragmentPager extends FragmentStatePagerAdapter {

        public MainFragmentPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

}
