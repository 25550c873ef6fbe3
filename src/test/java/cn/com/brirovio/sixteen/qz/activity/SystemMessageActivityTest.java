/*
 * Checks the system message list loaded from the server for the cached user id. One test creates
 * two messages, a registration notice and a report acknowledgement, and checks that they are
 * listed newest first with the right titles. The other test caches the id "0" and checks the
 * refusal toast and the empty list.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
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
public class SystemMessageActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void serverMessagesAreListedNewestFirst() {
        // "me" is created before the report, so its registration notice is older than the
        // acknowledgement and lands second.
        JsonObject me = TestSupport.newUser("2"), other = TestSupport.newUser("1");
        // Me reports other, and the acknowledgement's content names other's nickname, which is
        // checked on the first row.
        TestSupport.api("Report/report", "user_id", other.get("user_id").getAsString(),
                "from_user_id", me.get("user_id").getAsString(), "content", "广告");
        TestSupport.signIn(me);
        ListView list = Robolectric.setupActivity(SystemMessageActivity.class).findViewById(R.id.message_lv);
        // The list fills asynchronously, so the test waits for a row before asserting.
        TestSupport.await(() -> list.getAdapter().getCount() > 0);
        assertEquals("获取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so rows can be read without laying
        // out the ListView.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("举报已受理", ((TextView) first.findViewById(R.id.message_title_tv)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.message_content_tv)).getText().toString().contains(other.get("nickname").getAsString()));
        assertEquals("注册成功", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.message_title_tv)).getText().toString());
    }

    @Test
    public void refusalIsToasted() {
        // Only the cached id is set, with no sign-in, so the request asks for user "0" and the
        // server refuses it.
        CatchUtil.setUerId(RuntimeEnvironment.getApplication(), "0");
        ListView list = Robolectric.setupActivity(SystemMessageActivity.class).findViewById(R.id.message_lv);
        // The adapter stays empty on refusal, so the wait is for any toast rather than for rows.
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }
}
