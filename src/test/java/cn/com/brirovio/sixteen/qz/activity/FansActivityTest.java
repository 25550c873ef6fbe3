/*
 * Tests the fans screen. Users are made to follow the signed-in user through the API, then the
 * activity is built and its list is polled. The tests cover paging ten rows at a time through the
 * footer, opening a fan's profile, ignoring a row that is tapped while a pull-to-refresh is still
 * loading, and the title and back arrow. Touches go straight into the list's onTouchEvent through
 * a small helper.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static cn.com.brirovio.sixteen.TestSupport.footer;
import static cn.com.brirovio.sixteen.TestSupport.names;
import static cn.com.brirovio.sixteen.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {
    private JsonObject me;

    @Before
    public void setUp() {
        TestSupport.start();
        me = TestSupport.newUser("2");
    }

    @Test
    public void fansAreListedNewestFirstPageByPageAndOpenTheirProfiles() {
        List<String> fans = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // Eleven fans fill one page of ten and leave one fan for a second page.
        for (int i = 0; i < 11; i++) {
            JsonObject fan = TestSupport.newUser("1");
            TestSupport.api("Follow/followUser", "from_user_id", fan.get("user_id").getAsString(), "user_id", me.get("user_id").getAsString());
            // Inserting at the front mirrors the screen's newest-first order, so fans.get(0) and
            // ids.get(0) are the last follower added.
            fans.add(0, fan.get("nickname").getAsString());
            ids.add(0, fan.get("user_id").getAsString());
        }
        TestSupport.signIn(me);
        FansActivity activity = Robolectric.setupActivity(FansActivity.class);
        ListView list = activity.findViewById(R.id.fans_list_view);
        TestSupport.await(() -> rows(list) == 10);
        assertEquals(fans.subList(0, 10), names(list));
        View more = footer(list).findViewById(R.id.xlistview_footer_hint_textview);
        // The first footer tap loads page two, which holds the one remaining fan.
        footer(list).performClick();
        TestSupport.await(() -> rows(list) == 11);
        assertEquals(fans, names(list));
        // A further tap finds nothing more, so the footer hint is hidden and the row count stays
        // at 11.
        footer(list).performClick();
        TestSupport.await(() -> more.getVisibility() == View.GONE);
        assertEquals(11, rows(list));

        // Position 1 is the first fan row after the header at position 0, so the newest fan's id
        // is expected.
        list.performItemClick(null, 1, 1);
        Intent person = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonDataActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(ids.get(0), person.getStringExtra("User_id"));
    }

    @Test
    public void aRowTappedWhilePullToRefreshLoadsIsIgnored() {
        for (int i = 0; i < 2; i++) {
            TestSupport.api("Follow/followUser", "from_user_id", TestSupport.newUser("1").get("user_id").getAsString(),
                    "user_id", me.get("user_id").getAsString());
        }
        TestSupport.signIn(me);
        FansActivity activity = Robolectric.setupActivity(FansActivity.class);
        XListView list = activity.findViewById(R.id.fans_list_view);
        TestSupport.await(() -> rows(list) == 2);
        // Child 0 is the header, so child 2 is the second fan, and 5 pixels below its top lands
        // inside that row. d converts the 150 dp pull into pixels.
        float y = list.getChildAt(2).getTop() + 5, d = list.getResources().getDisplayMetrics().density;
        // Pulled down to refresh, then the second row is tapped before the page comes back.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 10 + 150 * d);
        touch(list, MotionEvent.ACTION_UP, 10 + 150 * d);
        touch(list, MotionEvent.ACTION_DOWN, y);
        touch(list, MotionEvent.ACTION_UP, y);
        // Waiting until the rows are back lets the refresh finish before the test checks that no
        // profile was opened.
        TestSupport.await(() -> rows(list) == 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void touch(XListView list, int action, float y) {
        // Every event is built at x = 10 with the current uptime, so only the action and y differ
        // between calls.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    @Test
    public void backArrowFinishes() {
        TestSupport.signIn(me);
        FansActivity activity = Robolectric.setupActivity(FansActivity.class);
        assertEquals("我的粉丝", ((TextView) activity.findViewById(R.id.top_center_tv)).getText().toString());
        activity.findViewById(R.id.top_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
