/*
 * Checks the change-password screen for a newly registered, signed-in user whose password starts
 * as 123456. A good change finishes the screen and updates both the locally cached password and
 * the server login. Empty fields, mismatched fields and a wrong old password each show their own
 * toast and change nothing.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private JsonObject user;
    private ChangePasswordActivity a;

    @Before
    public void setUp() {
        TestSupport.start();
        user = TestSupport.newUser("1");
        TestSupport.signIn(user);
        a = Robolectric.setupActivity(ChangePasswordActivity.class);
    }

    /**
     * Fills the old, new and confirm fields in that order, then taps the submit view; every case
     * below goes through this helper.
     */
    private void fill(String old, String password, String confirm) {
        ((EditText) a.findViewById(R.id.phone_edt)).setText(old);
        ((EditText) a.findViewById(R.id.pass_word_edt)).setText(password);
        ((EditText) a.findViewById(R.id.enter_password_edt)).setText(confirm);
        a.findViewById(R.id.login_tv).performClick();
    }

    /**
     * Asks the server directly, so the result does not depend on the screen. The tests expect
     * status 1 for whichever password should work at that point.
     */
    private int login(String password) {
        return TestSupport.api("User/login", "mobile", user.get("mobile").getAsString(), "password", password)
                .get("status").getAsInt();
    }

    @Test
    public void changeStoresNewPassword() {
        fill("123456", "abcdef", "abcdef");
        TestSupport.awaitToast("密码修改成功");
        assertTrue(a.isFinishing());
        assertEquals("abcdef", CatchUtil.getPassword(RuntimeEnvironment.getApplication()));
        assertEquals(1, login("abcdef"));
    }

    @Test
    public void inputChecksAndWrongOldPassword() {
        // Each case fills one more field than the case before, so each expected message belongs to
        // the first check that fails.
        String[][] cases = {
                {"", "", "", "请输入旧密码"},
                {"123456", "", "", "请输入新密码"},
                {"123456", "abcdef", "", "请输入确认密码"},
                {"123456", "abcdef", "abcdeg", "两次密码输入不一致"},
        };
        for (String[] c : cases) {
            // Resetting first ties the latest toast to this click alone, so a case that shows no
            // toast fails instead of passing on the previous case's text.
            ShadowToast.reset();
            fill(c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        fill("111111", "abcdef", "abcdef");
        TestSupport.awaitToast("原密码错误");
        assertFalse(a.isFinishing());
        // After the refusal, both the cached password and the server still hold the original
        // password.
        assertEquals("123456", CatchUtil.getPassword(RuntimeEnvironment.getApplication()));
        assertEquals(1, login("123456"));
    }
}
