/*
 * Robolectric tests of the go-live button in ShowMainFragment inside MainActivity, which chooses
 * the next screen from the stored auth status. Without a passing status (as left by signIn, -2, or
 * -1 with nothing on the server) it opens ShowValidationActivity, and status 1 opens
 * LiveStreamingActivity. For -1 the button asks the server: with uploads and a tag pending, it
 * shows a "under review, can't go live yet" toast and opens nothing; once the stub verify endpoint
 * approves, it opens LiveStreamingActivity. setUp signs in a fresh user and waits until the
 * fragment and its view exist before taking the button.
 */
package cn.com.brirovio.sixteen.qz.fragmnet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.MainActivity;
import cn.com.brirovio.sixteen.qz.activity.LiveStreamingActivity;
import cn.com.brirovio.sixteen.qz.activity.ShowValidationActivity;
import cn.com.brirovio.sixteen.qz.utli.CatchUtil;

@RunWith(RobolectricTestRunner.class)
public class ShowMainFragmentTest {
    private JsonObject user;
    private View goLive;

    @Before
    public void setUp() {
        TestSupport.start();
        user = TestSupport.newUser("2");
        TestSupport.signIn(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Right after setup the fragment or its view may not exist yet, and showMain gives null
        // until the fragment is attached. Both must be present before findViewById can be called.
        TestSupport.await(() -> showMain(main) != null && showMain(main).getView() != null);
        goLive = showMain(main).getView().findViewById(R.id.show_live_tv);
    }

    private static Fragment showMain(MainActivity main) {
        // The fragment is found by type among the manager's fragments, not by tag or id, and the
        // first match wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShowMainFragment) {
                return f;
            }
        }
        return null;
    }

    private static String clickAndAwaitNextScreen(View v) {
        v.performClick();
        // Gives the class name of the activity the click started, as returned by
        // TestSupport.nextStarted.
        return TestSupport.nextStarted().getComponent().getClassName();
    }

    @Test
    public void unverifiedUserGoesToVerificationAndVerifiedOneGoesLive() {
        assertEquals(ShowValidationActivity.class.getName(), clickAndAwaitNextScreen(goLive));
        // -2 still leads to verification, just like the status a fresh sign-in leaves.
        CatchUtil.setAuthStatus(RuntimeEnvironment.getApplication(), "-2");
        assertEquals(ShowValidationActivity.class.getName(), clickAndAwaitNextScreen(goLive));
        // Only status 1 lets the button open the live screen directly.
        CatchUtil.setAuthStatus(RuntimeEnvironment.getApplication(), "1");
        assertEquals(LiveStreamingActivity.class.getName(), clickAndAwaitNextScreen(goLive));
    }

    @Test
    public void underReviewAsksTheServer() {
        CatchUtil.setAuthStatus(RuntimeEnvironment.getApplication(), "-1");
        // The server has nothing to review yet.
        assertEquals(ShowValidationActivity.class.getName(), clickAndAwaitNextScreen(goLive));

        String id = user.get("user_id").getAsString();
        // Two uploads and an anchor tag give the server a pending application, so the -1 check now
        // gets a "under review" answer instead of sending the user to verification.
        TestSupport.upload(id, true);
        TestSupport.upload(id, false);
        TestSupport.api("User/selAnchorTag", "user_id", id, "anchor_tag", "甜美萌妹");
        goLive.performClick();
        TestSupport.awaitToast("正在审核中，暂时无法直播");
        // The check is on the application's started intents, so null means the click opened no
        // screen at all.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // After the stub approves this user, the same stored -1 leads to LiveStreamingActivity.
        // The outcome therefore follows the server's answer, not the cached status.
        TestSupport.stub("/stub/verify?user_id=" + id + "&ok=1");
        assertEquals(LiveStreamingActivity.class.getName(), clickAndAwaitNextScreen(goLive));
    }
}
