/*
 * Tests for phone-number login. The login helper fills in the phone and password fields and taps
 * login. A freshly registered phone, which has no gender yet, is routed through gender selection.
 * A user created with a gender goes straight to the main screen. Missing input and a wrong
 * password must start nothing and cache no token.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.MainActivity;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginSetActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.start();
    }

    /**
     * The fields are filled before the click because the click reads them; the activity is
     * returned so callers can check whether it finished.
     */
    private LoginSetActivity login(String phone, String password) {
        LoginSetActivity login = Robolectric.setupActivity(LoginSetActivity.class);
        ((EditText) login.findViewById(R.id.phone_edt)).setText(phone);
        ((EditText) login.findViewById(R.id.pass_word_edt)).setText(password);
        login.findViewById(R.id.login_tv).performClick();
        return login;
    }

    @Test
    public void firstLoginPicksGenderThenMain() {
        String phone = TestSupport.newPhone();
        // Registers through the server API with the code read back from the /stub/sms endpoint,
        // leaving an account with a password but no gender.
        TestSupport.api("User/send_sms_reg_code", "mobile", phone);
        TestSupport.api("User/reg", "mobile", phone, "code", TestSupport.stub("/stub/sms?phone=" + phone), "password", "123456");
        LoginSetActivity login = login(phone, "123456");
        Intent sex = TestSupport.nextStarted();
        assertEquals(SexSelectActivity.class.getName(), sex.getComponent().getClassName());
        assertFalse(sex.getStringExtra("user_id").isEmpty());
        assertEquals(phone, sex.getStringExtra("phone"));
        assertEquals("123456", sex.getStringExtra("password"));
        // The login screen finishes itself once it has handed the user over to gender selection.
        assertTrue(login.isFinishing());

        SexSelectActivity select = Robolectric.buildActivity(SexSelectActivity.class, sex).setup().get();
        select.findViewById(R.id.radio_man).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.enter_tv).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        // radio_man is stored as "1", and the phone and password typed at login are what get
        // cached.
        assertEquals("1", CatchUtil.getGender(app));
        assertEquals(phone, CatchUtil.getUserAcount(app));
        assertEquals("123456", CatchUtil.getPassword(app));
        // A phone login leaves the third-party origin empty.
        assertEquals("", CatchUtil.getFrom(app));
    }

    @Test
    public void loginWithGenderOpensMain() {
        // newUser is given gender "2", so the server already knows a gender and no selection
        // screen is needed.
        JsonObject user = TestSupport.newUser("2");
        LoginSetActivity login = login(user.get("mobile").getAsString(), "123456");
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(user.get("mobile").getAsString(), CatchUtil.getUserAcount(app));
        assertEquals("123456", CatchUtil.getPassword(app));
        assertEquals(user.get("accid").getAsString(), CatchUtil.getAccId(app));
        assertEquals(user.get("token").getAsString(), CatchUtil.getToken(app));
        assertEquals("2", CatchUtil.getGender(app));
    }

    @Test
    public void inputChecksAndWrongPassword() {
        // Empty fields are rejected on the spot, so the toast is read at once without waiting.
        login("", "123456");
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        login("13900000000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A wrong password is only refused by the server, so the toast must be awaited.
        LoginSetActivity login = login(TestSupport.newUser("1").get("mobile").getAsString(), "654321");
        TestSupport.awaitToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        // After the refusal nothing was started, and the cached token is still the empty string.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", CatchUtil.getToken(app));
    }
}
