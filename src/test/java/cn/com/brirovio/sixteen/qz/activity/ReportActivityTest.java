/*
 * Tests the report form. It is opened with the reported user's nickname and id as extras, which
 * prefill two fields, and it is submitted through the top-right button. A valid report finishes
 * the screen, toasts success, and leaves an acknowledgement in the reporter's server messages.
 * Local checks cover empty fields and a 300-character cap on the content, and a refusal from the
 * server keeps the screen open.
 */
package cn.com.brirovio.sixteen.qz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private JsonObject me;
    private JsonObject other;
    private ReportActivity activity;

    @Before
    public void setUp() {
        TestSupport.start();
        me = TestSupport.newUser("1");
        other = TestSupport.newUser("2");
        TestSupport.signIn(me);
        // These extras prefill the nickname and id fields, which the first test reads back before
        // submitting.
        Intent intent = new Intent().putExtra("nickName", other.get("nickname").getAsString())
                .putExtra("userId", other.get("user_id").getAsString());
        activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    private EditText edit(int id) {
        return activity.findViewById(id);
    }

    private void submit() {
        activity.findViewById(R.id.top_right_tv).performClick();
    }

    @Test
    public void reportIsSentAndAcknowledged() {
        assertEquals(other.get("nickname").getAsString(), edit(R.id.nick_name_et).getText().toString());
        assertEquals(other.get("user_id").getAsString(), edit(R.id.user_id_edt).getText().toString());
        edit(R.id.content_et).setText("发布不良信息");
        submit();
        // The report goes to the server asynchronously, so finishing is the signal that it was
        // accepted.
        TestSupport.await(activity::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The reporter's newest message is the acknowledgement, and its content carries the
        // reported user's id.
        JsonObject notice = TestSupport.api("Message/getAllMessage", "user_id", me.get("user_id").getAsString())
                .getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("举报已受理", notice.get("title").getAsString());
        assertTrue(notice.get("content").getAsString().contains("ID：" + other.get("user_id").getAsString()));
    }

    @Test
    public void checksTheFormAndShowsTheServersRefusal() {
        submit();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        StringBuilder text = new StringBuilder();
        // 301 characters is one over the cap: the field keeps 300, the toast fires, and the
        // counter reads "0/300".
        for (int i = 0; i < 301; i++) {
            text.append('字');
        }
        edit(R.id.content_et).setText(text);
        assertEquals("签名不能超过300个字符", ShadowToast.getTextOfLatestToast());
        assertEquals(300, edit(R.id.content_et).length());
        assertEquals("0/300", ((TextView) activity.findViewById(R.id.limit_tv)).getText().toString());
        // A paste that goes well past the limit is cut back to it too.
        edit(R.id.content_et).append(text);
        assertEquals(300, edit(R.id.content_et).length());
        assertEquals("0/300", ((TextView) activity.findViewById(R.id.limit_tv)).getText().toString());
        // Local checks run content, then id, then nickname; each one is reached by emptying only
        // that field while the earlier ones stay valid.
        edit(R.id.user_id_edt).setText("");
        submit();
        assertEquals("对方ID不能为空", ShadowToast.getTextOfLatestToast());
        edit(R.id.user_id_edt).setText("1");
        edit(R.id.nick_name_et).setText("");
        submit();
        assertEquals("对方昵称不能为空", ShadowToast.getTextOfLatestToast());

        // With id "1" and a nickname filled in, the form passes locally and the server refuses, so
        // the screen stays open.
        edit(R.id.nick_name_et).setText("无名");
        submit();
        TestSupport.awaitToast("被举报的用户不存在");
        assertFalse(activity.isFinishing());
    }
}
