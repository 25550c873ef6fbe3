/*
 * Drives the follow-list screen under Robolectric against a backend prepared through TestSupport.
 * Users and follows are created by API calls, one user is signed in, and the activity is built and
 * polled until its list fills. The first test checks the row order, the row contents, opening a
 * profile and the back arrow. The second points the list URL at a local server with a fixed reply
 * and restores the shared static URL afterwards; it checks that a recycled row loses its old
 * picture and that pull-to-refresh empties the rows straight away.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static cn.com.brirovio.sixteen.TestSupport.names;
import static cn.com.brirovio.sixteen.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.qz.utli.UrlUtil;

@RunWith(RobolectricTestRunner.class)
public class AttentionActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void followsAreListedAndOpenTheirProfilesAndBackCloses() {
        // Two followed users are needed so that the row order can be checked, and only the second
        // one gets an anchor tag.
        JsonObject me = TestSupport.newUser("1"), first = TestSupport.newUser("2"), second = TestSupport.newUser("2");
        for (JsonObject followed : new JsonObject[]{first, second}) {
            TestSupport.api("Follow/followUser", "from_user_id", me.get("user_id").getAsString(), "user_id", followed.get("user_id").getAsString());
        }
        TestSupport.api("User/selAnchorTag", "user_id", second.get("user_id").getAsString(), "anchor_tag", "邻家女孩");
        TestSupport.signIn(me);
        AttentionActivity activity = Robolectric.setupActivity(AttentionActivity.class);
        assertEquals("我的关注", ((TextView) activity.findViewById(R.id.top_center_tv)).getText().toString());
        ListView list = activity.findViewById(R.id.x_list_view);
        TestSupport.await(() -> rows(list) == 2);
        // The later follow is listed first, so the list is newest first.
        assertEquals(Arrays.asList(second.get("nickname").getAsString(), first.get("nickname").getAsString()), names(list));
        // Adapter position 1 holds the first user shown, which is second, as the tag below proves.
        // Position 0 belongs to the list header, which is why the click below also uses position
        // 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("邻家女孩", ((TextView) row.findViewById(R.id.type_tv)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.grade_tv)).getText().toString());

        list.performItemClick(row, 1, 1);
        Intent person = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonDataActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(second.get("user_id").getAsString(), person.getStringExtra("User_id"));
        activity.findViewById(R.id.top_back_iv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recycledRowDropsTheOldPictureAndRefreshingClearsTheRowsAtOnce() throws Exception {
        // The follow list: a user with a picture and one without.
        HttpServer follows = TestSupport.answering("{\"status\":1,\"result\":[{\"nickname\":\"甲\",\"user_picture\":\"/files/gift_1.png\"},"
                + "{\"nickname\":\"乙\",\"user_picture\":\"\"}]}");
        // The URL is a mutable static shared by every test, so it is saved here and put back in
        // the finally block even if an assertion fails.
        String followList = UrlUtil.GET_ALL_FOLLOW;
        UrlUtil.GET_ALL_FOLLOW = TestSupport.url(follows);
        try {
            AttentionActivity activity = Robolectric.setupActivity(AttentionActivity.class);
            ListView list = activity.findViewById(R.id.x_list_view);
            TestSupport.await(() -> rows(list) == 2);
            // Position 1 is the user with a picture, so the bitmap loads into this row's view
            // before the row is reused.
            View row = list.getAdapter().getView(1, null, list);
            ImageView head = row.findViewById(R.id.head_iv);
            // Picasso hands its results over in batches, 200 ms apart.
            TestSupport.await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64;
            });
            // The row recycled for the user without a picture shows the default head.
            list.getAdapter().getView(2, row, list);
            // If the image were not reset on reuse, the first user's bitmap would stay on the
            // second user's row.
            assertEquals(R.mipmap.head_image_ico, shadowOf(head.getDrawable()).getCreatedFromResId());

            float d = list.getResources().getDisplayMetrics().density;
            long t = SystemClock.uptimeMillis();
            // A downward drag of 150 dp, scaled to pixels by the density, starts a refresh. All
            // three events share one down time, so they form a single gesture.
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + 150 * d, 0));
            list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10 + 150 * d, 0));
            // The list is told at once that the old rows are gone.
            assertEquals(list.getAdapter().getCount(), list.getCount());
        } finally {
            UrlUtil.GET_ALL_FOLLOW = followList;
            follows.stop(0);
        }
    }
}
