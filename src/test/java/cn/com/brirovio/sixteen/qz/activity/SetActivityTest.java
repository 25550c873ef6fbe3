/*
 * Checks the settings screen for a signed-in fixture user. Logout asks in a confirm dialog, then
 * clears the saved account, the password and the "yx_token" preference, and opens LoginActivity.
 * The change-password row opens ChangePasswordActivity for phone accounts and is hidden once the
 * stored login source is "QQ".
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    /**
     * The application context is shared by CatchUtil and by the SharedPreferences read below, so
     * both see the same stored values.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.start();
        TestSupport.signIn(TestSupport.newUser("1"));
    }

    @Test
    public void logoutClearsSavedLoginAndOpensLogin() {
        SetActivity set = Robolectric.setupActivity(SetActivity.class);
        set.findViewById(R.id.exit_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否退出？", ((TextView) dialog.findViewById(R.id.context_tv)).getText().toString());
        dialog.findViewById(R.id.enter_tv).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", CatchUtil.getUserAcount(app));
        assertEquals("", CatchUtil.getPassword(app));
        // The token is read with a null default, so "" shows it was overwritten with an empty
        // string rather than removed.
        assertEquals("", app.getSharedPreferences("qz_yx_user", Context.MODE_PRIVATE).getString("yx_token", null));
    }

    @Test
    public void changePasswordOnlyForPhoneAccounts() {
        SetActivity set = Robolectric.setupActivity(SetActivity.class);
        set.findViewById(R.id.change_ll).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // Row visibility is decided when the screen is built, so a new activity is set up after
        // the source changes.
        CatchUtil.settFrom(app, "QQ");
        set = Robolectric.setupActivity(SetActivity.class);
        assertEquals(View.GONE, set.findViewById(R.id.change_ll).getVisibility());
    }
}
