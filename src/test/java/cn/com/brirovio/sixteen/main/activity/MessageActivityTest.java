/*
 * Checks that a text which another user sends to the signed-in user shows up in MessageActivity's
 * recent-conversation list, and that tapping that row starts the private chat with that peer. The
 * message is sent before sign-in and before the activity is built.
 */
package cn.com.brirovio.sixteen.main.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.brirovio.sixteen.R;
import cn.com.brirovio.sixteen.TestSupport;
import cn.com.brirovio.sixteen.session.P2PMessageActivity;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    @Before
    public void setUp() {
        TestSupport.start();
    }

    @Test
    public void conversationIsListedAndOpensThePrivateChat() {
        JsonObject me = TestSupport.newUser("1"), peer = TestSupport.newUser("2");
        // The Wire speaks for peer and addresses me by accid; 200 is the status that send must
        // return.
        assertEquals(200, new TestSupport.Wire(peer).send("msg/send", me.get("accid").getAsString(), "text", "你好", null));
        TestSupport.signIn(me);

        MessageActivity messages = Robolectric.setupActivity(MessageActivity.class);
        ListView list = messages.findViewById(R.id.recent_lv);
        TestSupport.await(() -> list.getAdapter().getCount() > 0);
        // The row text is the peer's accid, a full-width colon, then the body. For example, accid
        // x gives "x：你好".
        assertEquals(peer.get("accid").getAsString() + "：你好", list.getAdapter().getItem(0));
        // The view and id are null and 0, so only the position selects the row.
        list.performItemClick(null, 0, 0);
        Intent chat = TestSupport.nextStarted();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer.get("accid").getAsString(), chat.getStringExtra("account"));
        assertEquals(peer.get("user_id").getAsString(), chat.getStringExtra("userId"));
    }
}
