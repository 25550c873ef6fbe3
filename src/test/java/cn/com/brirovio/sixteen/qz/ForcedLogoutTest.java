/*
 * Checks that when the signed-in account logs in through another IM session, MainActivity shows
 * the 账号在其它地方登陆 toast, starts LoginActivity exactly once, and blanks the saved account, password
 * and yx_token.
 */
package cn.com.brirovio.sixteen.qz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.activity.LoginActivity;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;

@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void loginElsewhereSendsMainBackToLogin() {
        JsonObject user = TestSupport.newUser("1");
        TestSupport.signIn(user);
        // a main screen that was recreated (as on rotation) no longer answers
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the same account logs in on another device, through the IM service's own login call
        new TestSupport.Wire(user);
        TestSupport.await(() -> ShadowToast.showedToast("账号在其它地方登陆"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // No second start is queued, so the destroyed first instance did not also send the user to
        // login.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("", CatchUtil.getUserAcount(app));
        assertEquals("", CatchUtil.getPassword(app));
        // The token is written as an empty string rather than removed; a removed key would return
        // the null default here.
        assertEquals("", app.getSharedPreferences("qz_yx_user", Context.MODE_PRIVATE).getString("yx_token", null));
    }
}
