/*
 * Robolectric tests for the sign-in screen: each click is checked by reading the next started
 * intent from TestSupport, and the agreement and gender screens are then built from those captured
 * intents. The third-party test follows the whole path: QQ login, gender choice, main screen, then
 * the values cached in CatchUtil. setUp starts TestSupport and sets a per-test device system
 * property, which tearDown clears.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.MainActivity;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Application context used only to read what the screens cached through CatchUtil.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.start();
        // a device of its own, so that the sign-in service hands out openids no earlier test has used
        System.setProperty("sixteen.signin.device", TestSupport.newPhone());
    }

    @After
    public void tearDown() {
        // Cleared so that no later test runs under this test's device value.
        System.clearProperty("sixteen.signin.device");
    }

    @Test
    public void buttonsOpenPhoneLoginAndRegister() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.phone_login_btn).performClick();
        // Each nextStarted call is checked straight after its click, so the second assertion sees
        // the register intent and not the phone-login one.
        assertEquals(LoginSetActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        login.findViewById(R.id.register_btn).performClick();
        assertEquals(RegisterActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void agreementShowsTheServicePageAndBackCloses() {
        Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.agreement_tv).performClick();
        Intent intent = TestSupport.nextStarted();
        assertEquals(AgreeMentActivity.class.getName(), intent.getComponent().getClassName());
        // The agreement screen is built from the captured intent, so whatever extras the login
        // screen put on it reach the screen.
        AgreeMentActivity agreement = Robolectric.buildActivity(AgreeMentActivity.class, intent).setup().get();
        assertEquals("服务协议", ((TextView) agreement.findViewById(R.id.top_center_tv)).getText().toString());
        // The WebView shadow remembers the last URL given to loadUrl, which must be the screen's
        // own Url constant.
        assertEquals(AgreeMentActivity.Url, shadowOf((WebView) agreement.findViewById(R.id.agreed_webview)).getLastLoadedUrl());
        agreement.findViewById(R.id.top_back_iv).performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void closesWhenMainOpens() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The user is signed in before the main screen is set up; opening the main screen must
        // then finish the login screen that is still open.
        TestSupport.signIn(TestSupport.newUser("1"));
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void newThirdPartyAccountPicksGenderThenMain() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.qq_login_btn).performClick();
        Intent sex = TestSupport.nextStarted();
        assertEquals(SexSelectActivity.class.getName(), sex.getComponent().getClassName());
        // A new QQ account is handed on with a non-empty user id and openid-derived formId, origin
        // "QQ" and type 1.
        assertFalse(sex.getStringExtra("user_id").isEmpty());
        assertFalse(sex.getStringExtra("formId").isEmpty());
        assertEquals("QQ", sex.getStringExtra("form"));
        assertEquals(1, sex.getIntExtra("type", 0));

        SexSelectActivity select = Robolectric.buildActivity(SexSelectActivity.class, sex).setup().get();
        select.findViewById(R.id.radio_woman).performClick();
        // Choosing a radio button only arms the choice; the dialog's enter button confirms it and
        // starts the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.enter_tv).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        // radio_woman is stored as gender "2", the origin and formId are cached, and the phone
        // account stays the empty string for a third-party login.
        assertEquals("2", CatchUtil.getGender(app));
        assertEquals("QQ", CatchUtil.getFrom(app));
        assertEquals(sex.getStringExtra("formId"), CatchUtil.getFormId(app));
        assertEquals("", CatchUtil.getUserAcount(app));

        // the same account again: it has a gender now and goes straight to the main screen
        Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.qq_login_btn).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }
}
