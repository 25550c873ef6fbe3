/*
 * Tests for the level screen: one test builds real spending on the server and checks the level,
 * progress bar, remaining amount and bounds; the other signs in as user id "0" and expects the
 * server's refusal as a toast.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ProgressBar;
import android.widget.TextView;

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
public class MyGradeActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void levelAndProgressTowardTheNextLevelAreShown() {
        JsonObject me = TestSupport.newUser("1"), anchor = TestSupport.newUser("2");
        String id = me.get("user_id").getAsString();
        // The user buys 300 coins and sends gift 4 three times to another user; this spending is
        // what the level is computed from.
        TestSupport.buy(me, "300", "30");
        for (int i = 0; i < 3; i++) {
            TestSupport.api("Gift/sendGift", "send_user_id", id, "receive_user_id", anchor.get("user_id").getAsString(), "gift_id", "4");
        }
        TestSupport.signIn(me);
        MyGradeActivity activity = Robolectric.setupActivity(MyGradeActivity.class);
        TextView level = activity.findViewById(R.id.lv_tv);
        // The level arrives asynchronously, and the label starts with "LV." only once the answer
        // has been shown.
        TestSupport.await(() -> level.getText().toString().startsWith("LV."));
        assertEquals("LV.2", level.getText().toString());
        // The bar reads 50 while 150 remains below the upper bound of 300.
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("还需150", ((TextView) activity.findViewById(R.id.distance_tv)).getText().toString());
        assertEquals("100", ((TextView) activity.findViewById(R.id.min_tv)).getText().toString());
        assertEquals("300", ((TextView) activity.findViewById(R.id.max_tv)).getText().toString());
    }

    @Test
    public void refusalIsToasted() {
        // No user is signed in; only the cached id is set, to "0", which the server refuses.
        CatchUtil.setUerId(RuntimeEnvironment.getApplication(), "0");
        Robolectric.setupActivity(MyGradeActivity.class);
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }
}
