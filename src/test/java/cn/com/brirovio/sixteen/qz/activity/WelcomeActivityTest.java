/*
 * Robolectric tests of the splash screen's timed hand-off. With no saved login, it opens
 * LoginActivity only after three seconds of main-looper time, and opens nothing if it was left
 * with back first. With a saved account and password, it logs in by itself, opens MainActivity and
 * stores the user's accid. Each test starts from TestSupport.start(), and time moves only when the
 * tests call idleFor on the main looper.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.MainActivity;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void freshInstallOpensLoginAfterThreeSeconds() {
        WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);
        // The 3 s delay runs in looper time, so idling 2900 ms and then 200 ms more places the
        // launch between 2.9 s and 3.1 s. Null at 2.9 s shows that nothing starts early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Left with back before the 3 s are up: nothing opens afterwards.
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Four seconds is past the 3 s mark, so a launch still pending after destroy would have
        // fired by the check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void savedCredentialsLogInAndOpenMain() {
        JsonObject user = TestSupport.newUser("1");
        // The stored account (the user's mobile number) and password are what the splash finds on
        // start, which sends it down the login path instead of to LoginActivity.
        CatchUtil.setUserAcount(RuntimeEnvironment.getApplication(), user.get("mobile").getAsString());
        CatchUtil.setPassword(RuntimeEnvironment.getApplication(), "123456");
        Robolectric.setupActivity(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        // The accid that newUser returned must now be cached, which shows the login reply was
        // stored and did not just lead to navigation.
        assertEquals(user.get("accid").getAsString(), CatchUtil.getAccId(RuntimeEnvironment.getApplication()));
    }
}
