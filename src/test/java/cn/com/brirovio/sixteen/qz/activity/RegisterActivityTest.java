/*
 * Drives the sign-up screen, which has phone, SMS code and password fields. Its get-code button
 * starts a countdown, and its register button checks input locally before calling the server. On
 * success the screen opens LoginSetActivity and finishes. The tests also cover the local checks in
 * order, the server's refusals, and the account-login link.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private RegisterActivity register;

    @Before
    public void setUp() {
        TestSupport.start();
        register = Robolectric.setupActivity(RegisterActivity.class);
    }

    /**
     * Writes all three fields every time, so each call fully defines the form, and earlier values
     * never leak into a later case.
     */
    private void fill(String phone, String code, String password) {
        ((EditText) register.findViewById(R.id.phone_edt)).setText(phone);
        ((EditText) register.findViewById(R.id.code_edt)).setText(code);
        ((EditText) register.findViewById(R.id.pass_word_edt)).setText(password);
    }

    @Test
    public void smsCodeThenRegisterOpensLogin() {
        String phone = TestSupport.newPhone();
        fill(phone, "", "");
        TextView getCode = register.findViewById(R.id.get_code_tv);
        getCode.performClick();
        TestSupport.awaitToast("验证码已发送");
        // The get-code button stays disabled while its countdown runs.
        assertFalse(getCode.isEnabled());
        // TestSupport.stub reads back the code the server issued for this phone, so the right code
        // is entered without a real SMS.
        fill(phone, TestSupport.stub("/stub/sms?phone=" + phone), "123456");
        register.findViewById(R.id.login_tv).performClick();
        assertEquals(LoginSetActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(register.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // A direct api login with the new password returns status 1, which shows the account
        // exists on the server.
        assertEquals(1, TestSupport.api("User/login", "mobile", phone, "password", "123456").get("status").getAsInt());

        // Advancing the main looper by sixty seconds runs the countdown out, after which the label
        // resets and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void inputChecks() {
        // With an empty phone the get-code button only toasts and stays enabled, so no countdown
        // starts.
        register.findViewById(R.id.get_code_tv).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(register.findViewById(R.id.get_code_tv).isEnabled());
        // Each row is phone, code, password, then the expected toast; the checks run in field
        // order, so each row fills just enough to pass the earlier ones, and "12345" is one short
        // of six.
        String[][] cases = {
                {"", "", "", "请输入手机号码"},
                {"13900000000", "", "", "请输入验证码"},
                {"13900000000", "1234", "", "请输入密码"},
                {"13900000000", "1234", "12345", "请输入不小于6位的密码"},
        };
        for (String[] c : cases) {
            // Resetting stops the previous row's toast from satisfying this row's assertion.
            ShadowToast.reset();
            fill(c[0], c[1], c[2]);
            register.findViewById(R.id.login_tv).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Idling runs any queued launch so it would be recorded before asserting that nothing
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void serverRefusesMissingAndWrongCodesAndTakenPhones() {
        String phone = TestSupport.newPhone();
        fill(phone, "1234", "123456");
        register.findViewById(R.id.login_tv).performClick();
        TestSupport.awaitToast("请先获取验证码");
        TestSupport.api("User/send_sms_reg_code", "mobile", phone);
        String code = TestSupport.stub("/stub/sms?phone=" + phone);
        // Adding one modulo 10000 and padding to four digits always yields a different four-digit
        // code: "0123" becomes "0124" and "9999" wraps to "0000".
        fill(phone, String.format("%04d", (Integer.parseInt(code) + 1) % 10000), "123456");
        register.findViewById(R.id.login_tv).performClick();
        TestSupport.awaitToast("验证码错误");
        // a phone that is taken gets no code
        fill(TestSupport.newUser("1").get("mobile").getAsString(), "", "");
        register.findViewById(R.id.get_code_tv).performClick();
        TestSupport.awaitToast("该手机号已注册");
    }

    @Test
    public void accountLoginOpensPhoneLogin() {
        // The account-login link opens LoginSetActivity and closes the sign-up screen.
        register.findViewById(R.id.account_login_tv).performClick();
        assertEquals(LoginSetActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.isFinishing());
    }
}
