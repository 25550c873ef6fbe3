/*
 * Tests the forgotten-password screen, reached from the login screen. A phone number is typed and
 * an SMS code is requested; the code is then read back from a stub endpoint and the new password
 * is submitted. A successful reset returns to the login screen and changes which password the
 * server accepts. Local input checks run before any request, and the server rejects both an
 * unregistered number and a code that has already been used.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    /**
     * Only fills the four fields; callers tap the code button or the submit button themselves. All
     * four fields are always overwritten, so values from an earlier case never carry over.
     */
    private static void fill(ForgetPasswordActivity a, String phone, String code, String password, String confirm) {
        ((EditText) a.findViewById(R.id.phone_edt)).setText(phone);
        ((EditText) a.findViewById(R.id.code_edt)).setText(code);
        ((EditText) a.findViewById(R.id.pass_word_tv)).setText(password);
        ((EditText) a.findViewById(R.id.enter_pass_word_tv)).setText(confirm);
    }

    @Test
    public void resetWithSmsCodeThenLoginWithNewPassword() {
        String phone = TestSupport.newUser("1").get("mobile").getAsString();
        LoginSetActivity login = Robolectric.setupActivity(LoginSetActivity.class);
        login.findViewById(R.id.forget_login_tv).performClick();
        Intent forget = shadowOf(login).getNextStartedActivity();
        // Building the screen from the intent the login screen started shows that the link really
        // leads here.
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class, forget).setup().get();
        fill(a, phone, "", "", "");
        a.findViewById(R.id.get_code_tv).performClick();
        TestSupport.awaitToast("验证码已发送");
        // Once a code is sent, the code button stays disabled, so a second request cannot be made
        // right away.
        assertFalse(a.findViewById(R.id.get_code_tv).isEnabled());
        // The stub returns the code sent to this phone, so the test can type it without a real
        // SMS.
        String code = TestSupport.stub("/stub/sms?phone=" + phone);
        fill(a, phone, code, "654321", "654321");
        a.findViewById(R.id.login_tv).performClick();
        TestSupport.awaitToast("密码重置成功");
        assertEquals(LoginSetActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(1, TestSupport.api("User/login", "mobile", phone, "password", "654321").get("status").getAsInt());
        // 123456 is the password a new user is created with, so status -2 shows that it was
        // replaced.
        assertEquals(-2, TestSupport.api("User/login", "mobile", phone, "password", "123456").get("status").getAsInt());
    }

    @Test
    public void inputChecks() {
        ForgetPasswordActivity a = Robolectric.setupActivity(ForgetPasswordActivity.class);
        // The code button checks the phone field on its own, before any request is sent.
        a.findViewById(R.id.get_code_tv).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Each case fills one more field than the last. The final case has matching five-character
        // passwords, so only the length check fails.
        String[][] cases = {
                {"", "", "", "", "请输入手机号码"},
                {"13900000000", "", "", "", "请输入验证码"},
                {"13900000000", "1234", "", "", "请输入密码"},
                {"13900000000", "1234", "123456", "", "请输入确认密码"},
                {"13900000000", "1234", "123456", "123457", "两次密码不一致"},
                {"13900000000", "1234", "12345", "12345", "请输入不小于6位的密码"},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            fill(a, c[0], c[1], c[2], c[3]);
            a.findViewById(R.id.login_tv).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void serverRefusesUnknownPhoneAndUsedCode() {
        ForgetPasswordActivity a = Robolectric.setupActivity(ForgetPasswordActivity.class);
        fill(a, TestSupport.newPhone(), "", "", "");
        a.findViewById(R.id.get_code_tv).performClick();
        // A phone number that was never registered is refused before any code is sent.
        TestSupport.awaitToast("该手机号未注册");
        String phone = TestSupport.newUser("1").get("mobile").getAsString();
        TestSupport.api("User/send_sms_findPassword_code", "mobile", phone);
        String code = TestSupport.stub("/stub/sms?phone=" + phone);
        // Resetting through the API with this code uses it up, so the screen's later submit with
        // the same code must fail on the server.
        TestSupport.api("User/findPassword", "mobile", phone, "code", code, "new_password", "111111", "confirm_password", "111111");
        fill(a, phone, code, "654321", "654321");
        a.findViewById(R.id.login_tv).performClick();
        TestSupport.awaitToast("验证码已使用，请重新获取");
        // A refused reset leaves the screen open, so the user can request a new code.
        assertFalse(a.isFinishing());
    }
}
