/*
 * Keeps every activity that has been created and not yet destroyed, fed by the application's
 * lifecycle callbacks once register is called, so releaseToMainActivity can finish every screen
 * except MainActivity. Activities created before register are never listed.
 */
package cn.com.brirovio.sixteen.uikit.common.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import cn.com.brirovio.sixteen.qz.MainActivity;

/**
 * 记录所有打开的页面（包括不继承 BaseActivity 的），NimApplication.onCreate 里调用 register
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static ActivityManager instance;
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Created lazily on the first call; synchronized so two threads cannot create two instances.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * Call once: a second registration adds every activity twice, and onActivityDestroyed removes
     * only one copy.
     */
    public void register(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 关闭除 MainActivity 以外的所有页面
     */
    public void releaseToMainActivity() {
        // Loops over a copy so that removals by onActivityDestroyed cannot disturb the iteration;
        // finish only asks for the close, and the activity leaves the list once destroyed.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
