package cn.com.brirovio.sixteen.qz.activity;

import static cn.com.brirovio.sixteen.TestSupport.names;
import static cn.com.brirovio.sixteen.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AttentionActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void followsAreListedAndOpenTheirProfilesAndBackCloses() {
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
        assertEquals(Arrays.asList(second.get("nickname").getAsString(), first.get("nickname").getAsString()), names(list));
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
}
