package cn.com.brirovio.sixteen.uikit.common.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 所有页面的基类。页面的登记由 ActivityManager 通过 Application 的生命周期回调完成，
 * 这里不覆盖任何生命周期方法，子类照常以 protected 覆盖
 */
public class BaseActivity extends FragmentActivity {
}
